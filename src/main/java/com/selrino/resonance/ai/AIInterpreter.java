/*
 * Turns a line-based reply made of "@KEY value" directives into a StructureSpec that describes a
 * structure to build. parse walks the lines in order and hands each known directive to a small
 * helper, which writes into the one spec object. It then fills defaults for anything left unset
 * and caps the three sizes. The helpers only read their argument and write to the spec, and no
 * state is kept between calls.
 */
package com.selrino.resonance.ai;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class AIInterpreter {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MAX_SIZE = 64;

    /**
     * Blank type, material, roof and floor mark a value that was never set, so parse can supply
     * its own defaults. The numeric fields start at the same values that extractFirstNumber falls
     * back to.
     */
    public static class StructureSpec {
        public String type = "";
        public String style = "default";
        public int width = 5;
        public int length = 5;
        public int height = 4;
        public String material = "";
        public String roof = "";
        public String floor = "";
        public List<String> features = new ArrayList<>();
        public Map<String, String> copyRules = new HashMap<>();
        public Map<String, Integer> repeatRules = new HashMap<>();

        @Override
        public String toString() {
            // Leaves out style, roof, floor and the copy and repeat rules.
            return String.format("StructureSpec{type=%s, size=%dx%dx%d, mat=%s, features=%s}",
                type, width, length, height, material, features);
        }
    }

    public static StructureSpec parse(String aiResponse) {
        StructureSpec spec = new StructureSpec();
        // Splitting on "\n" alone leaves a trailing "\r" on CRLF text, and the trim below removes
        // it.
        String[] lines = aiResponse.split("\n");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty()) continue;
            try {
                // Prefixes are case-sensitive and include the space, so a bare "@TYPE" with no
                // value matches nothing once trimmed. A repeated directive overwrites the earlier
                // value, except @FEATURES, which appends.
                if (line.startsWith("@TYPE ")) {
                    spec.type = after(line, "@TYPE ").toLowerCase().trim();
                } else if (line.startsWith("@WIDTH ")) {
                    // Takes the first run of digits, so "about 12 blocks" gives 12 and "-3" gives
                    // 3. Text with no digits gives the default.
                    spec.width = extractFirstNumber(after(line, "@WIDTH "), 5);
                } else if (line.startsWith("@LENGTH ")) {
                    spec.length = extractFirstNumber(after(line, "@LENGTH "), 5);
                } else if (line.startsWith("@HEIGHT ")) {
                    spec.height = extractFirstNumber(after(line, "@HEIGHT "), 4);
                } else if (line.startsWith("@MATERIAL ")) {
                    spec.material = cleanBlockName(after(line, "@MATERIAL "));
                } else if (line.startsWith("@ROOF ")) {
                    // "none" is kept, so that the builders leave the roof off.
                    String roof = after(line, "@ROOF ");
                    // Without this check cleanBlockName would turn "none" into "", and the default
                    // fill below would then replace it with dark_oak_planks.
                    spec.roof = roof.equalsIgnoreCase("none") ? "none" : cleanBlockName(roof);
                } else if (line.startsWith("@FLOOR ")) {
                    spec.floor = cleanBlockName(after(line, "@FLOOR "));
                } else if (line.startsWith("@STYLE ")) {
                    spec.style = after(line, "@STYLE ").toLowerCase().trim();
                } else if (line.startsWith("@FEATURES ")) {
                    parseFeatures(after(line, "@FEATURES "), spec);
                } else if (line.startsWith("@COPY ")) {
                    parseCopy(after(line, "@COPY "), spec);
                } else if (line.startsWith("@REPEAT ")) {
                    parseRepeat(after(line, "@REPEAT "), spec);
                }
            } catch (Exception e) {
                // Only this line is lost. Values set by earlier lines stay, as do features that a
                // failing @FEATURES line had already added.
                LOGGER.debug("Skipping line: {} — {}", line, e.getMessage());
            }
        }
        if (spec.type.isEmpty()) spec.type = "custom";
        if (spec.material.isEmpty()) spec.material = "stone_bricks";
        if (spec.roof.isEmpty()) spec.roof = "dark_oak_planks";
        if (spec.floor.isEmpty()) spec.floor = "cobblestone";
        // A parsed 0 lands here. Negatives cannot reach this point, because the digit pattern has
        // no sign.
        if (spec.width < 1) spec.width = 5;
        if (spec.length < 1) spec.length = 5;
        if (spec.height < 1) spec.height = 4;
        // Sizes above MAX_SIZE are cut to it, so that a reply cannot ask for a vast build.
        spec.width = Math.min(spec.width, MAX_SIZE);
        spec.length = Math.min(spec.length, MAX_SIZE);
        spec.height = Math.min(spec.height, MAX_SIZE);
        LOGGER.info("Interpreted: type={} size={}x{}x{} mat={} features={}",
            spec.type, spec.width, spec.length, spec.height, spec.material, spec.features);
        return spec;
    }

    /**
     * Entries are comma-separated and lowercased. "door, window:3, roof:flat, chimney:true" adds
     * door, window three times, roof:flat and chimney. A count of 0 adds nothing, and only the
     * text after the first colon is read. A count too big for int throws out to parse, which keeps
     * the entries added before it.
     */
    private static void parseFeatures(String featuresStr, StructureSpec spec) {
        String[] parts = featuresStr.split(",");
        for (String part : parts) {
            part = part.trim().toLowerCase();
            if (part.isEmpty()) continue;
            String[] kv = part.split(":");
            String feature = kv[0].trim();
            String value = kv.length > 1 ? kv[1].trim() : "";
            if (value.matches("\\d+")) {
                int count = Integer.parseInt(value);
                for (int i = 0; i < count; i++) spec.features.add(feature);
            } else if (!value.isEmpty() && !value.equals("true")) {
                spec.features.add(feature + ":" + value);
            } else {
                spec.features.add(feature);
            }
        }
    }

    /**
     * Splits on every colon and keeps the first two parts, so "wall:mirror" maps wall to mirror.
     * Input with fewer than two parts is ignored, a repeated feature overwrites its earlier value,
     * and case is kept.
     */
    private static void parseCopy(String copyStr, StructureSpec spec) {
        // Format: feature:param
        String[] parts = copyStr.split(":");
        if (parts.length >= 2) {
            String feature = parts[0].trim();
            String param = parts[1].trim();
            spec.copyRules.put(feature, param);
        }
    }

    /**
     * Only the shape name:count:N is accepted; for example "tower:count:3" stores tower → 3. A
     * non-numeric N throws to parse, and a negative N is stored as it is.
     */
    private static void parseRepeat(String repeatStr, StructureSpec spec) {
        // Format: feature:count:N
        String[] parts = repeatStr.split(":");
        if (parts.length >= 3 && parts[1].trim().equals("count")) {
            String feature = parts[0].trim();
            int count = Integer.parseInt(parts[2].trim());
            spec.repeatRules.put(feature, count);
        }
    }

    private static String after(String line, String prefix) {
        return line.substring(prefix.length()).trim();
    }

    private static int extractFirstNumber(String text, int def) {
        try {
            // Digits that overflow int make parseInt throw, and the catch then returns the
            // default. The pattern is compiled again on each call.
            Matcher m = Pattern.compile("\\d+").matcher(text);
            return m.find() ? Integer.parseInt(m.group()) : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Empty, none and n/a give "", which parse then replaces with its default.
     */
    private static String cleanBlockName(String name) {
        if (name == null || name.isEmpty() || name.equalsIgnoreCase("none") || name.equalsIgnoreCase("n/a"))
            return "";
        // The space rule runs before the wood_planks rule, so "Wood Planks" becomes oak_planks.
        // "minecraft:" is removed wherever it appears in the name.
        name = name.trim().toLowerCase()
            .replace("minecraft:", "")
            .replace(" ", "_")
            .replace("wood_planks", "oak_planks");
        // Aliases match only the whole name after normalising: "Stone Brick" → stone_brick →
        // stone_bricks.
        if (name.equals("brick")) return "bricks";
        if (name.equals("wood")) return "oak_planks";
        if (name.equals("stone_brick")) return "stone_bricks";
        if (name.equals("cobble")) return "cobblestone";
        if (name.equals("glass_pane")) return "glass";
        if (name.equals("planks")) return "oak_planks";
        return name;
    }
}
