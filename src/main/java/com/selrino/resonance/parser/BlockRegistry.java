/*
 * Holds a fixed, ordered catalogue of block names grouped under upper-case category keys, filled
 * once when the class loads. BlockParser reads it to build its search set and fetches the STONE,
 * WOOD and BRICKS lists by key, so those keys must stay present. The two string methods render the
 * same data either as one de-duplicated comma list or as one line per category, both in insertion
 * order.
 */
package com.selrino.resonance.parser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlockRegistry {
    /**
     * A LinkedHashMap, so categories iterate in the order they are put below; each value is an
     * immutable List.of list, which keeps duplicates and rejects null entries. Names carry no
     * "minecraft:" prefix; BlockParser adds it.
     */
    public static final Map<String, List<String>> BLOCKS_BY_CATEGORY = new LinkedHashMap<>();
    static {
        // STONE is searched first by BlockParser.extractMainMaterial, so a name's position here
        // decides which stone wins when several appear in the text.
        BLOCKS_BY_CATEGORY.put("STONE", List.of(
                "stone", "cobblestone", "stone_bricks", "mossy_stone_bricks", "cracked_stone_bricks",
                "chiseled_stone_bricks", "smooth_stone", "granite", "polished_granite", "diorite",
                "polished_diorite", "andesite", "polished_andesite", "deepslate", "cobbled_deepslate",
                "deepslate_bricks", "deepslate_tiles", "polished_deepslate", "tuff", "dripstone_block",
                "obsidian", "crying_obsidian", "bedrock", "basalt", "polished_basalt", "smooth_basalt",
                "blackstone", "polished_blackstone", "polished_blackstone_bricks"
        ));
        // WOOD comes second in that priority and is reached only after every STONE name fails to
        // match.
        BLOCKS_BY_CATEGORY.put("WOOD", List.of(
                "oak_planks", "spruce_planks", "birch_planks", "jungle_planks", "acacia_planks",
                "dark_oak_planks", "mangrove_planks", "cherry_planks", "bamboo_planks", "crimson_planks",
                "warped_planks", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log",
                "dark_oak_log", "mangrove_log", "cherry_log", "stripped_oak_log", "stripped_spruce_log",
                "stripped_dark_oak_log", "oak_wood", "spruce_wood", "dark_oak_wood"
        ));
        BLOCKS_BY_CATEGORY.put("COLORED", List.of(
                "white_wool", "orange_wool", "magenta_wool", "light_blue_wool", "yellow_wool", "lime_wool",
                "pink_wool", "gray_wool", "light_gray_wool", "cyan_wool", "purple_wool", "blue_wool",
                "brown_wool", "green_wool", "red_wool", "black_wool", "terracotta", "white_terracotta",
                "red_terracotta", "yellow_terracotta", "white_concrete", "red_concrete", "black_concrete",
                "gray_concrete", "light_blue_concrete", "cyan_concrete"
        ));
        BLOCKS_BY_CATEGORY.put("GLASS", List.of(
                "glass", "glass_pane", "white_stained_glass", "red_stained_glass", "blue_stained_glass",
                "green_stained_glass", "yellow_stained_glass", "purple_stained_glass", "black_stained_glass",
                "gray_stained_glass", "light_blue_stained_glass", "cyan_stained_glass", "magenta_stained_glass",
                "tinted_glass"
        ));
        // ROOF holds stairs and slabs; BlockParser.extractRoofMaterial does not read this list.
        BLOCKS_BY_CATEGORY.put("ROOF", List.of(
                "oak_stairs", "spruce_stairs", "dark_oak_stairs", "stone_stairs", "stone_brick_stairs",
                "cobblestone_stairs", "brick_stairs", "deepslate_tile_stairs", "blackstone_stairs",
                "polished_deepslate_stairs", "oak_slab", "spruce_slab", "dark_oak_slab", "stone_slab",
                "stone_brick_slab", "cobblestone_slab", "brick_slab"
        ));
        // Several names here, such as stone_bricks, deepslate_bricks and
        // polished_blackstone_bricks, also appear in STONE; because STONE is searched first, they
        // resolve there.
        BLOCKS_BY_CATEGORY.put("BRICKS", List.of(
                "bricks", "stone_bricks", "deepslate_bricks", "polished_blackstone_bricks",
                "mud_bricks", "nether_bricks", "red_nether_bricks", "prismarine_bricks",
                "dark_prismarine", "end_stone_bricks", "quartz_bricks"
        ));
        // lantern and soul_lantern are listed both here and in LIGHT.
        BLOCKS_BY_CATEGORY.put("VALUABLE", List.of(
                "iron_block", "gold_block", "diamond_block", "emerald_block", "netherite_block",
                "copper_block", "quartz_block", "smooth_quartz", "iron_bars", "chain", "lantern",
                "soul_lantern", "iron_door", "oak_door", "spruce_door", "dark_oak_door",
                "iron_trapdoor", "oak_trapdoor"
        ));
        BLOCKS_BY_CATEGORY.put("LIGHT", List.of(
                "torch", "soul_torch", "lantern", "soul_lantern", "glowstone", "sea_lantern",
                "shroomlight", "campfire", "soul_campfire", "candle", "end_rod"
        ));
        BLOCKS_BY_CATEGORY.put("NATURE", List.of(
                "dirt", "grass_block", "podzol", "mycelium", "sand", "red_sand", "gravel",
                "clay", "moss_block", "moss_carpet", "snow_block", "ice", "packed_ice",
                "blue_ice", "water", "lava", "rooted_dirt", "coarse_dirt", "mud"
        ));
        BLOCKS_BY_CATEGORY.put("DECORATION", List.of(
                "bookshelf", "crafting_table", "furnace", "blast_furnace", "smoker", "loom",
                "cartography_table", "fletching_table", "smithing_table", "enchanting_table",
                "anvil", "cauldron", "flower_pot", "painting", "item_frame", "armor_stand",
                "bell", "scaffolding", "ladder", "vine", "glow_lichen", "amethyst_block",
                "budding_amethyst", "calcite", "sculk", "sculk_catalyst", "sculk_shrieker"
        ));
        // dead_bush appears twice in this list; getBlocksByCategory prints it twice while
        // getAllBlocksFlat keeps one copy.
        BLOCKS_BY_CATEGORY.put("NATURE_DECOR", List.of(
                "oak_leaves", "spruce_leaves", "dark_oak_leaves", "birch_leaves",
                "flowering_azalea_leaves", "azalea", "flowering_azalea",
                "grass", "tall_grass", "fern", "large_fern", "dead_bush",
                "dandelion", "poppy", "blue_orchid", "allium", "azure_bluet",
                "red_tulip", "orange_tulip", "white_tulip", "pink_tulip",
                "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose",
                "sunflower", "lilac", "rose_bush", "peony",
                "bamboo", "sugar_cane", "cactus", "dead_bush",
                "brown_mushroom", "red_mushroom"
        ));
        // basalt, blackstone, shroomlight and glowstone repeat names from STONE and LIGHT.
        BLOCKS_BY_CATEGORY.put("NETHER_END", List.of(
                "netherrack", "soul_sand", "soul_soil", "basalt", "blackstone",
                "crimson_stem", "warped_stem", "shroomlight", "nether_wart_block",
                "warped_wart_block", "magma_block", "glowstone",
                "end_stone", "purpur_block", "purpur_pillar", "purpur_stairs",
                "purpur_slab"
        ));
    }

    /**
     * The LinkedHashSet drops repeats and keeps each name at its first position, so a name shared
     * by STONE and BRICKS is listed once, where STONE places it. Entries are joined with ", " and
     * have no trailing separator.
     */
    public static String getAllBlocksFlat() {
        Set<String> all = new LinkedHashSet<>();
        for (List<String> list : BLOCKS_BY_CATEGORY.values()) {
            all.addAll(list);
        }
        return String.join(", ", all);
    }

    /**
     * Produces one "KEY: a, b, c" line per category, each ending in a newline, the last included;
     * duplicates inside or across lists are kept.
     */
    public static String getBlocksByCategory() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : BLOCKS_BY_CATEGORY.entrySet()) {
            sb.append(entry.getKey()).append(": ");
            sb.append(String.join(", ", entry.getValue()));
            sb.append("\n");
        }
        return sb.toString();
    }
}
