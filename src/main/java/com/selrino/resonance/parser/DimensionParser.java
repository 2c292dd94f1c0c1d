/*
 * Reads building sizes out of free text with regular expressions and returns fixed defaults for
 * anything it cannot find.
 */
package com.selrino.resonance.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimensionParser {
    public static int[] extractDimensions(String text) {
        int width = 5;
        int depth = 5;
        int height = 4;

        // Matched on the lower-cased text, so "12X8X6" is read as well.
        Matcher m = Pattern.compile("(\\d+)\\s*[x×]\\s*(\\d+)\\s*[x×]\\s*(\\d+)").matcher(text.toLowerCase());
        // A full "W x D x H" triple wins outright and labelled values are ignored, e.g. "12 x 8 x
        // 6" gives [12, 8, 6].
        if (m.find()) {
            width = Integer.parseInt(m.group(1));
            depth = Integer.parseInt(m.group(2));
            height = Integer.parseInt(m.group(3));
            return new int[]{width, depth, height};
        }

        // Without a triple, each labelled value is read on its own, so missing labels keep 5, 5
        // and 4.
        m = Pattern.compile("width[:\\s]+(\\d+)").matcher(text.toLowerCase());
        if (m.find()) width = Integer.parseInt(m.group(1));

        m = Pattern.compile("(?:length|depth)[:\\s]+(\\d+)").matcher(text.toLowerCase());
        if (m.find()) depth = Integer.parseInt(m.group(1));

        m = Pattern.compile("(?:height|tall)[:\\s]+(\\d+)").matcher(text.toLowerCase());
        if (m.find()) height = Integer.parseInt(m.group(1));

        return new int[]{width, depth, height};
    }

    public static int[] extractTotalSize(String text) {
        // Only a pair followed by "blocks" counts: "20x30 blocks" gives [20, 30]; anything else
        // gives [10, 10].
        Matcher m = Pattern.compile("(\\d+)\\s*[x×]\\s*(\\d+)\\s*blocks").matcher(text.toLowerCase());
        if (m.find()) {
            return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        return new int[]{10, 10};
    }
}
