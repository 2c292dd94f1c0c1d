/*
 * Tests two ways a request becomes structure JSON. StructureAssembler reads free text in English
 * or Russian for type, style, WxDxH size, blocks and features. TextParser reads "Key: value" lines
 * and has its own defaults. A third test checks the block lists of the core and parser
 * BlockRegistry classes.
 */
package com.selrino.resonance.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParsersTest {

    /**
     * Flattens the JSON into type, width x depth x height, the main, roof and floor materials, and
     * the features array, so one string compare checks them all.
     */
    private static String summary(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return String.join(" ", o.get("type").getAsString(), o.get("width") + "x" + o.get("depth") + "x" + o.get("height"),
                o.get("mainMaterial").getAsString(), o.get("roofMaterial").getAsString(),
                o.get("floorMaterial").getAsString(), o.get("features").toString());
    }

    @Test
    void assemblerJoinsTypeStyleDimensionsBlocksAndFeatures() {
        String json = StructureAssembler.assemble("A Gothic castle 12x8x6 of obsidian, dark_oak roof, gravel floor, moat, windows and a garden");
        assertEquals("gothic", JsonParser.parseString(json).getAsJsonObject().get("style").getAsString());
        // castle becomes fortress, dark_oak becomes dark_oak_planks, and the features keep their
        // order in the text.
        assertEquals("fortress 12x8x6 minecraft:obsidian minecraft:dark_oak_planks minecraft:gravel [\"moat\",\"windows\",\"garden\"]",
                summary(json));
        json = StructureAssembler.assemble("Маленький дом, width: 9, tall: 3, окна");
        assertEquals("medieval", JsonParser.parseString(json).getAsJsonObject().get("style").getAsString());
        // Only width and height are given, so depth falls back to 5; the materials and the
        // medieval style are defaults, and the Russian words for house and windows are recognized.
        assertEquals("house 9x5x3 minecraft:stone_bricks minecraft:dark_oak_planks minecraft:stone [\"windows\"]", summary(json));
        // The size also parses with a capital X; the first 37 characters cover only type, size and
        // main material.
        assertEquals("fortress 12x8x6 minecraft:cobblestone", summary(StructureAssembler.assemble("A cobblestone keep, castle 12X8X6")).substring(0, 37));
        assertEquals(List.of("minecraft:stone_bricks", "minecraft:mossy_stone_bricks", "minecraft:stone"),
                List.of(BlockParser.extractMainMaterial("walls of stone_bricks"), BlockParser.extractMainMaterial("mossy_stone_bricks"),
                        BlockParser.extractMainMaterial("plain stone")));
    }

    @Test
    void textParserReadsKeyValueLinesAndDefaults() {
        String json = TextParser.parse("Type: tower\nMain material: Stone Brick\nWidth: 7\nLength: 10\nHeight: ?\n"
                + "Roof material: spruce planks (or oak)\nFeatures: windows, door or gate");
        // Stone Brick maps to stone_bricks, and Height ? leaves the default 4. The choice after
        // each "or" is dropped, so oak and gate are lost.
        assertEquals("tower 7x10x4 minecraft:stone_bricks minecraft:spruce_planks minecraft:cobblestone [\"windows\",\"door\"]",
                summary(json));
        // TextParser defaults differ from the assembler's: a stone main material and a cobblestone
        // floor.
        assertEquals("custom 5x5x4 minecraft:stone minecraft:dark_oak_planks minecraft:cobblestone []",
                summary(TextParser.parse("nothing useful")));
        // A range keeps its first number.
        assertEquals("custom 5x5x10 minecraft:stone minecraft:dark_oak_planks minecraft:cobblestone []",
                summary(TextParser.parse("height: 10-12")));
        // Quotes stay in the type, an empty roof gives stone rather than the default, and key
        // order doesn't matter.
        assertEquals("\"tower\" 5x5x4 minecraft:bricks minecraft:stone minecraft:gravel []",
                summary(TextParser.parse("Type: \"tower\"\nRoof material:\nFloor material: gravel\nMain material: bricks")));
    }

    @Test
    void blockListsHoldEachIdOnceAndCategoriesKeepTheirOrder() {
        List<String> core = Arrays.asList(com.selrino.resonance.core.BlockRegistry.getBlockList().split(", "));
        List<String> parser = Arrays.asList(BlockRegistry.getAllBlocksFlat().split(", "));
        for (List<String> ids : List.of(core, parser)) {
            assertEquals(ids.size(), new HashSet<>(ids).size());
            assertTrue(ids.containsAll(List.of("stone_bricks", "oak_door", "glowstone")));
        }
        String[] categories = BlockRegistry.getBlocksByCategory().split("\n");
        assertEquals(12, categories.length);
        assertTrue(categories[0].startsWith("STONE: stone, cobblestone, stone_bricks"));
        // Flat lists hold each id once, but a category may repeat one: dead_bush appears twice in
        // NATURE_DECOR.
        assertTrue(categories[10].startsWith("NATURE_DECOR: ") && categories[10].indexOf("dead_bush") != categories[10].lastIndexOf("dead_bush"));
    }
}
