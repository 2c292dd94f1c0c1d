// Stand-in for the local AI server that players run beside the game (Ollama, LM Studio,
// llama.cpp's server). It is no language model: it speaks the same OpenAI-compatible HTTP API and
// answers from the words of the request itself.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalAIServer {
    static final String MODEL = "resonance-standin";
    private static final Pattern OPTIONS = Pattern.compile("@(TYPE|MATERIAL|STYLE|FEATURES) \\(([^)]*)\\)");
    private static final Pattern SIZE = Pattern.compile("(\\d+)\\s*[x×]\\s*(\\d+)\\s*[x×]\\s*(\\d+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 11434;
        start(port);
        System.out.println("AI stand-in listening on http://localhost:" + port + "/v1");
    }

    /** Starts the server on localhost at the port, 0 for a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Always lists this one fixed model, where a real local server lists the models it has
        // installed or loaded.
        server.createContext("/v1/models", exchange -> {
            JsonObject model = new JsonObject();
            model.addProperty("id", MODEL);
            model.addProperty("object", "model");
            JsonArray data = new JsonArray();
            data.add(model);
            JsonObject list = new JsonObject();
            list.addProperty("object", "list");
            list.add("data", data);
            reply(exchange, 200, list.toString());
        });
        // Any HTTP method is accepted, and the request's model, stream and sampling fields are
        // ignored; the real servers expect POST and honor those fields.
        server.createContext("/v1/chat/completions", exchange -> {
            String system = "", user = "";
            try {
                JsonObject request = JsonParser.parseString(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // Only the last system and the last user message survive this loop, while a real
                // model reads the whole conversation.
                for (JsonElement element : request.getAsJsonArray("messages")) {
                    JsonObject message = element.getAsJsonObject();
                    String role = message.get("role").getAsString();
                    if (role.equals("system")) system = message.get("content").getAsString();
                    if (role.equals("user")) user = message.get("content").getAsString();
                }
            } catch (RuntimeException e) {
                reply(exchange, 400, "{\"error\":{\"message\":\"bad request: " + e.getMessage().replace("\"", "'") + "\"}}");
                return;
            }
            JsonObject message = new JsonObject();
            message.addProperty("role", "assistant");
            message.addProperty("content", answer(system, user));
            JsonObject choice = new JsonObject();
            choice.addProperty("index", 0);
            choice.add("message", message);
            choice.addProperty("finish_reason", "stop");
            JsonArray choices = new JsonArray();
            choices.add(choice);
            // The reply has no id, created or usage fields, which the real servers'
            // OpenAI-compatible completions include.
            JsonObject completion = new JsonObject();
            completion.addProperty("object", "chat.completion");
            completion.addProperty("model", MODEL);
            completion.add("choices", choices);
            reply(exchange, 200, completion.toString());
        });
        server.start();
        return server;
    }

    /**
     * When the system message lists the @ options of a build, the @ lines that the user message
     * fills; otherwise one sentence that quotes the question.
     */
    static String answer(String system, String user) {
        Map<String, List<String>> options = new LinkedHashMap<>();
        Matcher m = OPTIONS.matcher(system);
        while (m.find()) {
            String list = m.group(2).substring(m.group(2).lastIndexOf(':') + 1);
            List<String> names = new ArrayList<>();
            for (String name : list.split("[/,]")) if (!name.isBlank()) names.add(name.strip().toLowerCase());
            options.put(m.group(1), names);
        }
        if (options.size() < 4) {
            return "You asked \"" + user + "\", and this stand-in AI server has no language model to answer it.";
        }
        String text = user.toLowerCase();
        StringBuilder lines = new StringBuilder();
        for (String key : List.of("TYPE", "MATERIAL", "STYLE")) {
            firstNamed(options.get(key), text).ifPresent(name -> lines.append('@').append(key).append(' ').append(name).append('\n'));
        }
        List<String> numbers = new ArrayList<>();
        Matcher size = SIZE.matcher(text);
        if (size.find()) {
            numbers = List.of(size.group(1), size.group(2), size.group(3));
        } else {
            Matcher number = Pattern.compile("\\d+").matcher(text);
            while (number.find() && numbers.size() < 3) numbers.add(number.group());
        }
        List<String> sizeKeys = List.of("WIDTH", "LENGTH", "HEIGHT");
        for (int i = 0; i < numbers.size(); i++) lines.append('@').append(sizeKeys.get(i)).append(' ').append(numbers.get(i)).append('\n');
        List<String> features = options.get("FEATURES").stream().filter(name -> indexOf(name, text) >= 0).toList();
        if (!features.isEmpty()) lines.append("@FEATURES ").append(String.join(", ", features)).append('\n');
        return lines.toString();
    }

    /** The option that the text names first, as a whole word. */
    private static Optional<String> firstNamed(List<String> names, String text) {
        return names.stream().filter(name -> indexOf(name, text) >= 0)
                .min(Comparator.comparingInt(name -> indexOf(name, text)));
    }

    private static int indexOf(String name, String text) {
        Matcher m = Pattern.compile("(?<![a-z0-9_])" + Pattern.quote(name) + "(?![a-z0-9_])").matcher(text);
        return m.find() ? m.start() : -1;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
