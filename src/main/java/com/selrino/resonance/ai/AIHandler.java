/*
 * Finds and queries a chat-completion server on localhost over HTTP and hands its answers to
 * players. init reads the port from the config file, fetches the model list and stores the port,
 * the first model id and an online flag in volatile statics that other threads read.
 * generateResponse first runs init on a pool thread while the flag is false, then posts the two
 * messages to the stored port and model. It takes the first choice's text from the JSON reply. ask
 * chains that future to the player's chat, and any failure along the chain ends in one error line
 * and a log entry.
 */
package com.selrino.resonance.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.selrino.resonance.core.ResonanceCore;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Talks to the local AI server that players run beside the game (Ollama, LM Studio, llama.cpp's
 * server), through the OpenAI-compatible HTTP API on localhost. The port is the ai_port setting in
 * config/resonance.properties, 11434 when it is absent.
 */
public class AIHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int DEFAULT_PORT = 11434;
    /**
     * Shared by every request; the three-second connect timeout makes a closed port fail fast,
     * before the longer per-request timeouts apply.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();

    /**
     * These are written by init, which may run on a pool thread, and read from other threads,
     * hence volatile.
     */
    private static volatile boolean initialized = false;
    /**
     * Changed only after a successful check, so a failed init leaves the last working port in
     * place.
     */
    private static volatile int activePort = DEFAULT_PORT;
    /**
     * Stays empty until the first successful check.
     */
    private static volatile String activeModelName = "";

    /** Asks the server for its models; when it answers, its first model becomes the active one. */
    public static void init() {
        // Set before readPort so the warning below still names a port when reading the config
        // throws.
        int port = DEFAULT_PORT;
        try {
            // A value that is not a number makes parseInt throw, which the catch turns into the
            // offline state.
            port = readPort();
            HttpResponse<String> response = CLIENT.send(
                    HttpRequest.newBuilder(endpoint(port, "/v1/models")).timeout(Duration.ofSeconds(5)).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode());
            // Expects {"data":[{"id":...}]}; an empty array makes get(0) throw, which also marks
            // the server offline.
            JsonArray models = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("data");
            activeModelName = models.get(0).getAsJsonObject().get("id").getAsString();
            activePort = port;
            initialized = true;
            LOGGER.info("AI server online on port {}, model {}", port, activeModelName);
        } catch (Exception e) {
            // Any failure, including malformed JSON, lands here; the port and model from an
            // earlier success are left untouched.
            initialized = false;
            LOGGER.warn("AI server not reachable on port {}: {}", port, e.toString());
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int getActivePort() {
        return activePort;
    }

    public static String getActiveModelName() {
        return activeModelName;
    }

    /**
     * Sends a system and a user message to the active model. While offline, the server is checked
     * again first, so a server started after the game is picked up.
     */
    public static CompletableFuture<String> generateResponse(String systemPrompt, String userMessage) {
        // init blocks on CLIENT.send, so it runs on the common pool rather than on the caller's
        // thread.
        return CompletableFuture.runAsync(() -> {
            // When the flag is already true, the server is not checked again here.
            if (!initialized) init();
        }).thenCompose(ignored -> {
            // Throwing inside thenCompose completes the returned future exceptionally, which ask's
            // exceptionally handler catches.
            if (!initialized) throw new IllegalStateException("AI server is offline");
            JsonArray messages = new JsonArray();
            messages.add(message("system", systemPrompt));
            messages.add(message("user", userMessage));
            JsonObject body = new JsonObject();
            body.addProperty("model", activeModelName);
            body.add("messages", messages);
            // Generation gets two minutes, against five seconds for the model list.
            HttpRequest request = HttpRequest.newBuilder(endpoint(activePort, "/v1/chat/completions"))
                    .timeout(Duration.ofMinutes(2))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            // sendAsync returns its own future; thenCompose flattens it so the next stage receives
            // the response itself.
            return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString());
        }).thenApply(response -> {
            if (response.statusCode() != 200) {
                // The body is kept in the message so the logged error shows what the server said.
                throw new IllegalStateException("AI server answered HTTP " + response.statusCode() + ": " + response.body());
            }
            // Reads choices[0].message.content; a missing part throws and fails the future the
            // same way a bad status does.
            return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("choices")
                    .get(0).getAsJsonObject().getAsJsonObject("message").get("content").getAsString();
        });
    }

    /** Answers the player's question in the chosen personality, in their chat. */
    public static void ask(ServerPlayer player, String question, String personality) {
        generateResponse(ResonanceCore.getPersonalityPrompt(personality), question)
                .thenAccept(reply -> player.m_213846_(Component.m_237113_("§b[AI] §f" + reply)))
                .exceptionally(e -> {
                    LOGGER.error("AI request failed", e);
                    player.m_213846_(Component.m_237113_("§cAI request failed."));
                    return null;
                });
    }

    /**
     * A missing file or a missing key gives 11434; the value is trimmed, so "ai_port=8080 " with a
     * trailing space still reads as 8080.
     */
    private static int readPort() throws IOException {
        Properties settings = new Properties();
        Path file = FMLPaths.CONFIGDIR.get().resolve("resonance.properties");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                settings.load(reader);
            }
        }
        return Integer.parseInt(settings.getProperty("ai_port", String.valueOf(DEFAULT_PORT)).trim());
    }

    private static URI endpoint(int port, String path) {
        return URI.create("http://localhost:" + port + path);
    }

    private static JsonObject message(String role, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("role", role);
        message.addProperty("content", content);
        return message;
    }
}
