/*
 * Turns labelled "key: value" text into a fixed-shape JSON string by hand formatting, without a
 * JSON library. Each value is found in the lower-cased text by its key, trimmed to its line,
 * turned into an int or a cleaned block id, and escaped before it goes into the template. Missing
 * or unusable values take per-field defaults, so every key is always present.
 */
package com.selrino.resonance.parser;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class TextParser {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static String parse(String aiText) {
        String lower = aiText.toLowerCase();

        String type     = extract(lower, "type:", "custom");
        // The roof and floor material keys are taken out first, so "material:" finds the main one,
        // also inside "main material:"; the inner lookup only supplies the default.
        String mainMat  = extract(lower.replace("roof material:", "").replace("floor material:", ""), "material:",
                extract(lower, "main material:", "stone"));
        // The "length:" value fills the depth slot of the output.
        int width       = extractIntSafe(lower, "width:", 5);
        int length      = extractIntSafe(lower, "length:", 5);
        int height      = extractIntSafe(lower, "height:", 4);
        String featuresStr = extract(lower, "features:", "");

        // Every separator becomes a comma, so multi-word entries split apart: "moat, great hall."
        // becomes "moat,great,hall" after the next line.
        featuresStr = featuresStr.replace(", ", ",").replace(" ,", ",").replace(" ", ",");
        featuresStr = featuresStr.replace("\n", "").replace(".", "");
        if (featuresStr.equals("none") || featuresStr.equals("n/a") || featuresStr.isEmpty()) {
            featuresStr = "";
        }

        // Blank pieces from doubled commas and stray "none" or "n/a" entries are skipped below.
        String[] feats = featuresStr.isEmpty() ? new String[0] : featuresStr.split(",");
        List<String> cleanFeats = new ArrayList<>();
        for (String f : feats) {
            String cf = f.trim().toLowerCase();
            if (!cf.isEmpty() && !cf.equals("none") && !cf.equals("n/a") && !cf.contains("or ")) {
                cleanFeats.add(escape(cf));
            }
        }

        // The template adds "minecraft:" to all three materials, so cleanBlockName strips any
        // prefix already present.
        mainMat = cleanBlockName(mainMat);
        String roofMat = cleanBlockName(extract(lower, "roof material:", "dark_oak_planks"));
        String floorMat = cleanBlockName(extract(lower, "floor material:", "cobblestone"));

        // Quotes and backslashes in the values are escaped for JSON. Result always contains
        // width, depth and height as integers.
        return String.format(
                "{\"type\":\"%s\",\"width\":%d,\"depth\":%d,\"height\":%d,"
                        + "\"mainMaterial\":\"minecraft:%s\",\"roofMaterial\":\"minecraft:%s\",\"floorMaterial\":\"minecraft:%s\","
                        + "\"features\":[%s]}",
                escape(type), width, length, height, escape(mainMat), escape(roofMat), escape(floorMat),
                cleanFeats.isEmpty() ? "" : "\"" + String.join("\",\"", cleanFeats) + "\""
        );
    }

    /**
     * Returns the text after the first occurrence of key, cut at the line end, then before " or "
     * and before " (", and trimmed; e.g. "material: oak planks or spruce (rustic)" gives "oak
     * planks". The result is never null.
     */
    private static String extract(String text, String key, String def) {
        int idx = text.indexOf(key);
        if (idx < 0) return def;
        String after = text.substring(idx + key.length());
        int end = after.indexOf('\n');
        // The value ends at the line's end, so an empty value stays empty.
        if (end >= 0) after = after.substring(0, end);
        int or = after.indexOf(" or ");
        // Cuts only when the marker is not at the very start, so a value beginning with it is kept
        // whole.
        if (or > 0) after = after.substring(0, or);
        int paren = after.indexOf(" (");
        if (paren > 0) after = after.substring(0, paren);
        return after.trim();
    }

    private static int extractIntSafe(String text, String key, int def) {
        String val = extract(text, key, "");
        // Placeholder answers such as "n/a", "variable" or anything containing "?" fall back to
        // def.
        if (val.isEmpty() || val.equals("n/a") || val.equals("variable") || val.contains("?")) return def;
        try {
            // Takes the first number in the value, so "10-12" gives 10; parse overflow falls back
            // to def.
            Matcher m = Pattern.compile("\\d+").matcher(val);
            return m.find() ? Integer.parseInt(m.group()) : def;
        } catch (Exception e) { return def; }
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Normalizes a block name by trimming it, stripping "minecraft:", turning spaces into
     * underscores and mapping bare aliases, e.g. "Stone Brick" becomes "stone_brick" and then
     * "stone_bricks". Empty input gives "stone".
     */
    private static String cleanBlockName(String name) {
        if (name == null || name.isEmpty()) return "stone";
        name = name.trim().toLowerCase().replace("minecraft:", "").replace(" ", "_").replace("wood_planks", "oak_planks");

        if (name.equals("brick")) return "bricks";
        if (name.equals("wood")) return "oak_planks";
        if (name.equals("stone_brick")) return "stone_bricks";
        if (name.equals("cobble")) return "cobblestone";
        if (name.equals("glass_pane")) return "glass";
        if (name.equals("planks")) return "oak_planks";
        if (name.equals("log")) return "oak_log";
        if (name.equals("wool")) return "white_wool";
        if (name.equals("concrete")) return "white_concrete";

        return name;
    }
}
