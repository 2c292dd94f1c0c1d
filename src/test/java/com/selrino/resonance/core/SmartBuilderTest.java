/*
 * Checks SmartBuilder.build, which turns a parsed spec into blocks from the origin by type: tower,
 * house, fortress, bridge, pool and tree. Any other type is built as a house. A style replaces the
 * wall material and may add features, and some tests compare the returned count with the blocks
 * actually in the world.
 */
package com.selrino.resonance.core;

import static com.selrino.resonance.TestGame.assertBlocks;
import static com.selrino.resonance.TestGame.blockAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrino.resonance.ai.AIInterpreter;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class SmartBuilderTest {
    private final ServerLevel level = new ServerLevel();

    private int build(String commands) {
        return SmartBuilder.build(level, AIInterpreter.parse(commands), 0, 0, 0);
    }

    @Test
    void towerIsHollowWithBattlementsOnFrontAndBackAndALantern() {
        // 105 fits a hollow 16-block ring over 6 layers (96), 3 merlons on each of front and back,
        // one lantern and two torches.
        assertEquals(105, build("@TYPE tower\n@WIDTH 5\n@LENGTH 5\n@HEIGHT 6\n@MATERIAL stone\n@FEATURES battlements, torches"));
        assertBlocks(level, "stone", new int[]{0, 0, 0}, new int[]{4, 5, 4}, new int[]{0, 6, 0}, new int[]{2, 6, 0}, new int[]{4, 6, 4});
        // The side tops stay open at 0 6 2, so battlements go only on the front and back faces.
        assertBlocks(level, "air", new int[]{2, 0, 2}, new int[]{1, 6, 0}, new int[]{0, 6, 2});
        assertBlocks(level, "lantern", new int[]{2, 6, 2});
        assertBlocks(level, "torch", new int[]{1, 2, 1}, new int[]{3, 2, 3});
    }

    @Test
    void houseHasFloorWallsDoorWindowsFurnitureAndGableRoof() {
        build("@TYPE house\n@WIDTH 7\n@LENGTH 5\n@HEIGHT 4\n@MATERIAL oak_planks\n@FEATURES door, windows:2");
        // The floor is cobblestone whatever the wall material.
        assertBlocks(level, "cobblestone", new int[]{0, 0, 0}, new int[]{1, 1, 1});
        assertBlocks(level, "oak_planks", new int[]{0, 1, 0}, new int[]{6, 3, 4});
        // The door is centred on the front: x = 7 / 2 = 3.
        assertBlocks(level, "oak_door", new int[]{3, 1, 0}, new int[]{3, 2, 0});
        assertBlocks(level, "glass_pane", new int[]{3, 3, 0}, new int[]{3, 3, 4});
        assertBlocks(level, "crafting_table", new int[]{3, 2, 2});
        assertBlocks(level, "red_bed", new int[]{5, 2, 1});
        // The gable roof overhangs by one on every side, at x -1 and 7 and at z -1 and 5, and its
        // ridge reaches y 7.
        assertBlocks(level, "dark_oak_planks", new int[]{3, 4, -1}, new int[]{3, 4, 5}, new int[]{0, 5, 0}, new int[]{6, 6, 3},
                new int[]{3, 7, 2}, new int[]{-1, 4, 2}, new int[]{7, 5, 1});
        ServerLevel modded = new ServerLevel();
        SmartBuilder.build(modded, AIInterpreter.parse("@TYPE house\n@MATERIAL othermod:marble"), 0, 0, 0);
        // An unknown modded material still gets the cobblestone floor.
        assertBlocks(modded, "cobblestone", new int[]{4, 0, 4});
        ServerLevel open = new ServerLevel();
        // With "@ROOF none" the count equals the distinct blocks and nothing rises to y 4 or
        // above.
        assertEquals(SmartBuilder.build(open, AIInterpreter.parse("@TYPE house\n@WIDTH 7\n@ROOF none"), 0, 0, 0), open.getBlocks().size());
        assertTrue(open.getBlocks().keySet().stream().allMatch(pos -> pos.y() < 4));
        ServerLevel ridged = new ServerLevel();
        // With a roof the count still equals the distinct blocks, so no position is written twice.
        assertEquals(SmartBuilder.build(ridged, AIInterpreter.parse("@TYPE house\n@WIDTH 7\n@LENGTH 5"), 0, 0, 0), ridged.getBlocks().size());
    }

    @Test
    void fortressAddsCornerTowersMoatAndPyramidRoof() {
        build("@TYPE fortress\n@WIDTH 7\n@LENGTH 7\n@HEIGHT 5\n@MATERIAL cobblestone\n@FEATURES towers, moat");
        assertBlocks(level, "cobblestone", new int[]{0, 5, 0}, new int[]{6, 8, 6});
        // The corner towers rise to y 8 with a lantern on top.
        assertBlocks(level, "lantern", new int[]{0, 9, 0}, new int[]{6, 9, 0});
        assertBlocks(level, "water", new int[]{-2, -1, -2}, new int[]{8, -2, 3});
        // The moat ring starts two blocks out, leaving the first ring empty; at width 7 its far
        // side is x 8.
        assertBlocks(level, "air", new int[]{-1, -1, -1});
        assertBlocks(level, "dark_oak_planks", new int[]{1, 5, 1}, new int[]{3, 7, 3});
        ServerLevel wide = new ServerLevel();
        SmartBuilder.build(wide, AIInterpreter.parse("@TYPE fortress\n@WIDTH 9\n@LENGTH 5\n@HEIGHT 5"), 0, 0, 0);
        // On a 9 × 5 fortress the pyramid layers span x 1..7 at y 5 and x 2..6 at y 6.
        assertBlocks(wide, "dark_oak_planks", new int[]{1, 5, 1}, new int[]{7, 5, 3}, new int[]{2, 6, 2}, new int[]{6, 6, 2});
    }

    @Test
    void bridgeHasDeckFencesAndPillars() {
        assertEquals(36, build("@TYPE bridge\n@WIDTH 3\n@LENGTH 9\n@HEIGHT 1\n@MATERIAL stone\n@FEATURES fence, pillars"));
        // The returned 36 equals the blocks in the world.
        assertEquals(36, level.getBlocks().size());
        assertBlocks(level, "stone", new int[]{2, 0, 8}, new int[]{1, -3, 4});
        assertBlocks(level, "oak_fence", new int[]{0, 1, 0}, new int[]{2, 1, 8});
        // The path between the fences is open, and the pillar stops at y -3.
        assertBlocks(level, "air", new int[]{1, 1, 4}, new int[]{1, -4, 4});
    }

    @Test
    void poolHoldsWaterInsideARimOnAllFourSides() {
        build("@TYPE pool\n@WIDTH 4\n@LENGTH 5\n@MATERIAL white_wool");
        assertBlocks(level, "white_wool", new int[]{3, 0, 4}, new int[]{1, 1, 0}, new int[]{2, 1, 4}, new int[]{0, 1, 2}, new int[]{3, 1, 2});
        // The rim stands at y 1 on all four sides around the water, over a floor at y 0.
        assertBlocks(level, "water", new int[]{1, 1, 1}, new int[]{2, 1, 3});
    }

    @Test
    void treeHasTrunkAndLeaves() {
        assertEquals(88, build("@TYPE tree\n@HEIGHT 6\n@MATERIAL oak_log"));
        assertBlocks(level, "oak_log", new int[]{0, 2, 0});
        // Leaves reach the top of the trunk at 0 6 0, but the corner at 2 6 0 stays empty.
        assertBlocks(level, "oak_leaves", new int[]{2, 3, 2}, new int[]{0, 6, 0});
        assertBlocks(level, "air", new int[]{2, 6, 0});
    }

    @Test
    void stylesChangeMaterialsAndAddFeatures() {
        Map<String, List<String>> expected = Map.of(
                "gothic", List.of("deepslate_tiles", "spire", "stained_glass"),
                "medieval", List.of("stone_bricks", "battlements"),
                "modern", List.of("white_concrete", "large_windows"),
                "fantasy", List.of("mossy_stone_bricks", "glowstone_accents"),
                "baroque", List.of("white_wool", "gold_accents"),
                "default", List.of("stone_bricks"));
        expected.forEach((style, result) -> {
            AIInterpreter.StructureSpec spec = AIInterpreter.parse("@TYPE house\n@STYLE " + style);
            ServerLevel styled = new ServerLevel();
            SmartBuilder.build(styled, spec, 0, 0, 0);
            // The style's material shows on the wall block above the floor corner.
            assertEquals(result.get(0), blockAt(styled, 0, 1, 0), style);
            // Each style appends its features to spec.features during the build; default adds
            // none.
            assertEquals(result.subList(1, result.size()), spec.features, style);
            // Only modern changes the floor, to smooth_stone.
            assertEquals(style.equals("modern") ? "smooth_stone" : "cobblestone", blockAt(styled, 0, 0, 0), style);
        });
        build("@TYPE tower\n@WIDTH 3\n@LENGTH 3\n@HEIGHT 3\n@STYLE medieval");
        // Medieval adds battlements, so stone_bricks also appear one above the 3-high walls at the
        // corners.
        assertBlocks(level, "stone_bricks", new int[]{0, 3, 0}, new int[]{2, 3, 2});
    }

    @Test
    void unknownTypeIsBuiltAsAHouse() {
        build("@TYPE castle_keep\n@WIDTH 5\n@LENGTH 5\n@HEIGHT 4\n@MATERIAL bricks");
        assertBlocks(level, "cobblestone", new int[]{0, 0, 0}, new int[]{1, 1, 1});
        assertBlocks(level, "bricks", new int[]{0, 1, 0}, new int[]{4, 3, 4});
        // The bed sits at x = width - 2, here 3, matching 5 for the width-7 house above.
        assertBlocks(level, "red_bed", new int[]{3, 2, 1});
    }
}
