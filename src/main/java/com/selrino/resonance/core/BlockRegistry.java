/*
 * Holds a fixed catalogue of block IDs grouped under category names and renders them all as one
 * comma-separated string. The static initializer fills BLOCKS once, when the class is first
 * initialised, in a set order. getBlockList then walks the categories in that order and skips IDs
 * it has already seen. Several IDs sit in more than one category, so the flattened list is shorter
 * than the sum of the category sizes.
 */
package com.selrino.resonance.core;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members and makes no game calls, so all its data is fixed once class
 * initialisation finishes.
 */
public class BlockRegistry {

    /**
     * The LinkedHashMap's insertion order is the order in which categories appear in getBlockList.
     * Each value comes from List.of, so a category list cannot be changed and rejects null
     * entries. The map itself is public and mutable, and a put with an existing key replaces that
     * category's whole list.
     */
    public static final Map<String, List<String>> BLOCKS = new LinkedHashMap<>();

    static {
        // STONE variants
        BLOCKS.put("STONE", List.of(
            "stone","cobblestone","stone_bricks","mossy_stone_bricks","cracked_stone_bricks",
            "chiseled_stone_bricks","smooth_stone","granite","polished_granite","diorite",
            "polished_diorite","andesite","polished_andesite","deepslate","cobbled_deepslate",
            "deepslate_bricks","deepslate_tiles","polished_deepslate","chiseled_deepslate",
            "cracked_deepslate_bricks","tuff","dripstone_block","obsidian","crying_obsidian",
            "bedrock","basalt","polished_basalt","smooth_basalt","blackstone",
            "polished_blackstone","polished_blackstone_bricks","chiseled_polished_blackstone",
            "cracked_polished_blackstone_bricks","gilded_blackstone"
        ));
        // Wood variants
        BLOCKS.put("WOOD_PLANKS", List.of(
            "oak_planks","spruce_planks","birch_planks","jungle_planks","acacia_planks",
            "dark_oak_planks","mangrove_planks","cherry_planks","bamboo_planks",
            "crimson_planks","warped_planks"
        ));
        // Puts logs, stripped logs, wood blocks and the nether stems under one key. IDs are stored
        // lowercase, with underscores and no namespace, which is the form
        // AIInterpreter.cleanBlockName produces. Categories overlap: stone_bricks and
        // deepslate_bricks are in STONE and BRICKS, basalt and blackstone in STONE and NETHER, and
        // purpur_block in BRICKS and END. dark_prismarine is in BRICKS and PRISMARINE, glowstone
        // and shroomlight in NETHER and LIGHTING, iron_block in VALUABLE and METAL_BARS, and
        // iron_door in METAL_BARS and DOORS.
        BLOCKS.put("WOOD_LOGS", List.of(
            "oak_log","spruce_log","birch_log","jungle_log","acacia_log","dark_oak_log",
            "mangrove_log","cherry_log","stripped_oak_log","stripped_spruce_log",
            "stripped_dark_oak_log","oak_wood","spruce_wood","dark_oak_wood",
            "crimson_stem","warped_stem"
        ));
        // Brick variants
        BLOCKS.put("BRICKS", List.of(
            "bricks","stone_bricks","deepslate_bricks","polished_blackstone_bricks",
            "mud_bricks","nether_bricks","red_nether_bricks","prismarine_bricks",
            "dark_prismarine","end_stone_bricks","quartz_bricks","purpur_block","purpur_pillar"
        ));
        // Concrete
        BLOCKS.put("CONCRETE", List.of(
            "white_concrete","red_concrete","black_concrete","gray_concrete",
            "light_gray_concrete","yellow_concrete","orange_concrete","lime_concrete",
            "green_concrete","cyan_concrete","light_blue_concrete","blue_concrete",
            "purple_concrete","magenta_concrete","pink_concrete","brown_concrete"
        ));
        // Wool
        BLOCKS.put("WOOL", List.of(
            "white_wool","red_wool","black_wool","gray_wool","light_gray_wool",
            "yellow_wool","orange_wool","lime_wool","green_wool","cyan_wool",
            "light_blue_wool","blue_wool","purple_wool","magenta_wool","pink_wool","brown_wool"
        ));
        // Terracotta
        BLOCKS.put("TERRACOTTA", List.of(
            "terracotta","white_terracotta","red_terracotta","black_terracotta",
            "yellow_terracotta","orange_terracotta","lime_terracotta","green_terracotta",
            "cyan_terracotta","light_blue_terracotta","blue_terracotta","purple_terracotta",
            "magenta_terracotta","pink_terracotta","brown_terracotta","gray_terracotta",
            "light_gray_terracotta"
        ));
        // Glass
        BLOCKS.put("GLASS", List.of(
            "glass","glass_pane","white_stained_glass","red_stained_glass","black_stained_glass",
            "yellow_stained_glass","orange_stained_glass","lime_stained_glass","green_stained_glass",
            "cyan_stained_glass","light_blue_stained_glass","blue_stained_glass","purple_stained_glass",
            "magenta_stained_glass","pink_stained_glass","brown_stained_glass","gray_stained_glass",
            "light_gray_stained_glass","tinted_glass"
        ));
        // Valuable
        BLOCKS.put("VALUABLE", List.of(
            "iron_block","gold_block","diamond_block","emerald_block","netherite_block",
            "copper_block","quartz_block","smooth_quartz","amethyst_block","lapis_block",
            "redstone_block","coal_block"
        ));
        // Nature
        BLOCKS.put("NATURE", List.of(
            "dirt","grass_block","podzol","mycelium","sand","red_sand","sandstone",
            "smooth_sandstone","red_sandstone","smooth_red_sandstone","gravel","clay",
            "moss_block","moss_carpet","snow_block","ice","packed_ice","blue_ice",
            "rooted_dirt","coarse_dirt","mud","dried_kelp_block","sponge","wet_sponge"
        ));
        // Nether
        BLOCKS.put("NETHER", List.of(
            "netherrack","soul_sand","soul_soil","basalt","blackstone","magma_block",
            "glowstone","nether_wart_block","warped_wart_block","shroomlight","ancient_debris"
        ));
        // End
        BLOCKS.put("END", List.of("end_stone","purpur_block","purpur_pillar","purpur_stairs","purpur_slab"));
        // Prismarine
        BLOCKS.put("PRISMARINE", List.of("prismarine","prismarine_bricks","dark_prismarine","sea_lantern"));
        // Lighting
        BLOCKS.put("LIGHTING", List.of(
            "torch","soul_torch","lantern","soul_lantern","glowstone","sea_lantern",
            "shroomlight","campfire","soul_campfire","candle","end_rod","redstone_lamp"
        ));
        // Metal/Iron
        BLOCKS.put("METAL_BARS", List.of(
            "iron_bars","chain","iron_trapdoor","iron_door","heavy_weighted_pressure_plate",
            "light_weighted_pressure_plate","lightning_rod","iron_block"
        ));
        // Fences
        BLOCKS.put("FENCES_GATES", List.of(
            "oak_fence","spruce_fence","dark_oak_fence","birch_fence","jungle_fence",
            "acacia_fence","mangrove_fence","cherry_fence","bamboo_fence","crimson_fence",
            "warped_fence","nether_brick_fence","oak_fence_gate","spruce_fence_gate",
            "dark_oak_fence_gate"
        ));
        // Doors
        BLOCKS.put("DOORS", List.of(
            "oak_door","spruce_door","dark_oak_door","birch_door","jungle_door","acacia_door",
            "mangrove_door","cherry_door","bamboo_door","crimson_door","warped_door",
            "iron_door"
        ));
        // Stairs/Slabs
        BLOCKS.put("STAIRS_SLABS", List.of(
            "oak_stairs","spruce_stairs","dark_oak_stairs","stone_stairs","stone_brick_stairs",
            "cobblestone_stairs","brick_stairs","sandstone_stairs","quartz_stairs",
            "purpur_stairs","deepslate_tile_stairs","blackstone_stairs",
            "oak_slab","spruce_slab","dark_oak_slab","stone_slab","stone_brick_slab",
            "cobblestone_slab","brick_slab"
        ));
        // Decoration
        BLOCKS.put("DECORATION", List.of(
            "bookshelf","crafting_table","furnace","blast_furnace","smoker","enchanting_table",
            "anvil","loom","cartography_table","fletching_table","smithing_table","grindstone",
            "stonecutter","cauldron","composter","barrel","flower_pot","bell","scaffolding",
            "ladder","painting","item_frame","glow_item_frame","armor_stand","jukebox",
            "note_block","lectern","beehive","bee_nest","chest","trapped_chest","ender_chest",
            "decorated_pot"
        ));
        // Plants
        BLOCKS.put("PLANTS", List.of(
            "oak_leaves","spruce_leaves","dark_oak_leaves","birch_leaves","jungle_leaves",
            "acacia_leaves","mangrove_leaves","flowering_azalea_leaves","azalea","flowering_azalea",
            "grass","tall_grass","fern","large_fern","dead_bush","dandelion","poppy","blue_orchid",
            "allium","azure_bluet","red_tulip","orange_tulip","white_tulip","pink_tulip","oxeye_daisy",
            "cornflower","lily_of_the_valley","wither_rose","sunflower","lilac","rose_bush","peony",
            "bamboo","sugar_cane","cactus","brown_mushroom","red_mushroom","vine","glow_lichen",
            "weeping_vines","twisting_vines"
        ));
        // Beds
        BLOCKS.put("BEDS", List.of(
            "white_bed","red_bed","black_bed","blue_bed","brown_bed","cyan_bed","gray_bed",
            "green_bed","light_blue_bed","light_gray_bed","lime_bed","magenta_bed","orange_bed",
            "pink_bed","purple_bed","yellow_bed"
        ));
    }

    /**
     * Rebuilds the string on every call by flattening all categories, so any change to BLOCKS
     * shows up in the next result.
     */
    public static String getBlockList() {
        // LinkedHashSet keeps each ID at its first position and drops later repeats, so
        // stone_bricks is listed among the STONE entries and not again after bricks.
        Set<String> unique = new LinkedHashSet<>();
        // Categories are read in BLOCKS insertion order, from STONE first to BEDS last, and each
        // list keeps its own order.
        for (List<String> list : BLOCKS.values()) unique.addAll(list);
        // Entries are joined with a comma and a space, with no leading or trailing separator,
        // giving for example "stone, cobblestone, stone_bricks, ...".
        return String.join(", ", unique);
    }
}
