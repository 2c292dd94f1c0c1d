/*
 * Classifies a description into one building type and one style by substring search; the first
 * matching check wins and a miss falls back to a default.
 */
package com.selrino.resonance.parser;

public class TypeParser {
    public static String extractType(String text) {
        String lower = text.toLowerCase();
        // Order settles ties: "church tower" is a cathedral, and "drawbridge" becomes a bridge
        // unless an earlier check matches.
        if (lower.contains("cathedral") || lower.contains("church") || lower.contains("temple")) return "cathedral";
        if (lower.contains("castle") || lower.contains("fortress") || lower.contains("крепость")) return "fortress";
        if (lower.contains("tower") || lower.contains("башня")) return "tower";
        if (lower.contains("bridge") || lower.contains("мост")) return "bridge";
        if (lower.contains("house") || lower.contains("дом")) return "house";
        if (lower.contains("wall") || lower.contains("стена")) return "wall";
        return "custom";
    }

    public static String extractStyle(String text) {
        String lower = text.toLowerCase();
        if (lower.contains("gothic")) return "gothic";
        if (lower.contains("norman")) return "norman";
        if (lower.contains("medieval") || lower.contains("средневеков")) return "medieval";
        if (lower.contains("modern")) return "modern";
        if (lower.contains("fantasy")) return "fantasy";
        if (lower.contains("asian") || lower.contains("japanese")) return "asian";
        // The default equals a real style, so "medieval" also means no style was found.
        return "medieval";
    }
}
