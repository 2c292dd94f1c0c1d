/*
 * Tags a description with feature names by substring search over its lower-cased text, accepting
 * an English or a Russian keyword for most features. Each tag is added at most once, in the fixed
 * order of the checks, and an empty list comes back when nothing matches.
 */
package com.selrino.resonance.parser;

import java.util.ArrayList;
import java.util.List;

public class FeatureParser {
    public static List<String> extractFeatures(String text) {
        List<String> features = new ArrayList<>();
        String lower = text.toLowerCase();

        if (lower.contains("moat") || lower.contains("ров")) features.add("moat");
        if (lower.contains("tower") || lower.contains("башня")) features.add("towers");
        if (lower.contains("battlement") || lower.contains("зубцы")) features.add("battlements");
        if (lower.contains("drawbridge") || lower.contains("мост")) features.add("drawbridge");
        if (lower.contains("dungeon") || lower.contains("подземелье")) features.add("dungeon");
        if (lower.contains("gate") || lower.contains("ворота")) features.add("gatehouse");
        // A stem rather than a full word, so inflected Russian forms also match.
        if (lower.contains("window") || lower.contains("окн")) features.add("windows");
        if (lower.contains("stained_glass")) features.add("stained_glass");
        if (lower.contains("great_hall") || lower.contains("зал")) features.add("great_hall");
        if (lower.contains("chapel") || lower.contains("часовня")) features.add("chapel");
        if (lower.contains("garden") || lower.contains("сад")) features.add("garden");

        return features;
    }
}
