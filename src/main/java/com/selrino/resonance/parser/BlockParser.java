/*
 * Matches block names from the shared category registry against free text and turns the hits into
 * namespaced "minecraft:" ids. All four methods lower-case the input first and fall back to fixed
 * defaults when nothing matches, so each always returns at least one block. Lookup is plain
 * substring search, except for the main material, which needs whole-name matches and checks
 * categories in a fixed priority.
 */
package com.selrino.resonance.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class BlockParser {
    /**
     * Built once, lower-cased, from every category; the set keeps one copy of a name listed in
     * more than one category.
     */
    private static final Set<String> ALL_BLOCKS = new HashSet<>();

    static {
        for (List<String> list : BlockRegistry.BLOCKS_BY_CATEGORY.values()) {
            for (String block : list) {
                ALL_BLOCKS.add(block.toLowerCase());
            }
        }
    }

    public static List<String> extractBlocks(String text) {
        List<String> found = new ArrayList<>();
        String lower = text.toLowerCase();

        // Plain substring search, so "stone_bricks" in the text also adds "stone" and "bricks";
        // result order follows set iteration, not the text.
        for (String block : ALL_BLOCKS) {
            if (lower.contains(block)) {
                found.add("minecraft:" + block);
            }
        }

        // The two defaults are added only when no name matched at all.
        if (found.isEmpty()) {
            found.add("minecraft:stone_bricks");
            found.add("minecraft:oak_planks");
        }

        return found;
    }

    /**
     * Checks STONE, then WOOD, then BRICKS, in list order. A block matches only where the text names
     * it in full, so "stone_bricks" and "cobblestone" do not match "stone".
     */
    public static String extractMainMaterial(String text) {
        String lower = text.toLowerCase();

        String[][] priorityCategories = {
                BlockRegistry.BLOCKS_BY_CATEGORY.get("STONE").toArray(new String[0]),
                BlockRegistry.BLOCKS_BY_CATEGORY.get("WOOD").toArray(new String[0]),
                BlockRegistry.BLOCKS_BY_CATEGORY.get("BRICKS").toArray(new String[0])
        };

        for (String[] category : priorityCategories) {
            for (String block : category) {
                if (Pattern.compile("(?<![a-z_])" + Pattern.quote(block) + "(?![a-z_])").matcher(lower).find()) {
                    return "minecraft:" + block;
                }
            }
        }

        return "minecraft:stone_bricks";
    }

    public static String extractRoofMaterial(String text) {
        String lower = text.toLowerCase();
        // dark_oak is tested before oak because any text containing "dark_oak" also contains
        // "oak".
        if (lower.contains("dark_oak")) return "minecraft:dark_oak_planks";
        if (lower.contains("spruce")) return "minecraft:spruce_planks";
        if (lower.contains("oak")) return "minecraft:oak_planks";
        if (lower.contains("stone")) return "minecraft:stone_bricks";
        return "minecraft:dark_oak_planks";
    }

    public static String extractFloorMaterial(String text) {
        String lower = text.toLowerCase();
        // Checked in order and the first hit wins; text naming none of the three gives plain
        // stone.
        if (lower.contains("cobblestone")) return "minecraft:cobblestone";
        if (lower.contains("gravel")) return "minecraft:gravel";
        if (lower.contains("stone_bricks")) return "minecraft:stone_bricks";
        return "minecraft:stone";
    }
}
