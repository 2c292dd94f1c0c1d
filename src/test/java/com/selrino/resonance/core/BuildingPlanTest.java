/*
 * Tests BuildingPlan, which collects building parts from JSON replies in several shapes. It
 * records whether the AI has signalled completion, summarises what it holds and turns the parts
 * into blocks around a player. Sizes are clamped, material names are normalised to ids, and
 * unknown or malformed blocks are skipped part by part.
 */
package com.selrino.resonance.core;

import static com.selrino.resonance.TestGame.blockAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrino.resonance.TestGame;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class BuildingPlanTest {
    private final ServerPlayer player = TestGame.newPlayer();
    private final ServerLevel level = player.m_284548_();
    /**
     * A fresh plan for each test; its description string does not affect the parts checked here.
     */
    private final BuildingPlan plan = new BuildingPlan("a small keep");

    @Test
    void addPartReadsEachResponseShapeAndDoneOnlyAfterThreeParts() {
        // "done" before three parts is ignored.
        plan.addPart("{\"done\": true}");
        // A "plan" key is not read, so the summary stays empty.
        plan.addPart("{\"plan\": [{\"type\": \"wall\"}]}");
        assertEquals("(nothing built yet)", plan.getProgressSummary());
        plan.addPart("{\"part\": {\"type\": \"floor\", \"width\": 4, \"depth\": 4, \"material\": \"stone\"}}");
        // "wall|roof" keeps its first word, and "block" works like "material", with spaced names
        // made into ids.
        plan.addPart("{\"parts\": [{\"type\": \"wall|roof\", \"height\": 2}, {\"type\": \"roof\", \"block\": \"dark oak planks\"}]}");
        assertFalse(plan.isComplete());
        // Out-of-range sizes come back in range: width -2 becomes 2, depth 100000 becomes 64, and
        // a zero height falls back to 3.
        plan.addPart("{\"type\": \"tower\", \"width\": -2, \"depth\": 100000, \"height\": 0}");
        plan.addPart("{\"done\": true}");
        // With four parts stored, this second "done" is accepted.
        assertTrue(plan.isComplete());
        // Sizes print as width x depth x height, and an absent material becomes
        // minecraft:oak_planks.
        assertEquals("1. floor size 4x4x3 material=minecraft:stone\n"
                + "2. wall size 3x1x2 material=minecraft:oak_planks\n"
                + "3. roof size 3x1x3 material=minecraft:dark_oak_planks\n"
                + "4. tower size 2x64x3 material=minecraft:oak_planks\n", plan.getProgressSummary());
    }

    @Test
    void compileAndBuildPlacesThePartsAroundThePlayer() {
        plan.addPart("{\"parts\": [{\"type\": \"floor\", \"x\": -1, \"z\": -1, \"width\": 3, \"depth\": 3, \"material\": \"stone\"},"
                + "{\"type\": \"tower\", \"width\": 1, \"depth\": 1, \"height\": 2, \"block\": \"minecraft:oak_log\"}]}");
        plan.compileAndBuild(player);
        // The 3 × 3 floor gives 9 blocks and the 1 × 1 × 2 tower gives 2, so 11 are reported.
        assertEquals(List.of("§aBuilt! 2 parts, 11 blocks."), player.chat);
        assertEquals("stone", blockAt(level, -1, 64, -1));
        assertEquals("stone", blockAt(level, 1, 64, 1));
        assertEquals("oak_log", blockAt(level, 0, 65, 0));
        // Only 10 positions are filled, because the tower's lowest block lands on the floor block
        // at 0 64 0.
        assertEquals(10, level.getBlocks().size());
    }

    @Test
    void aWallPartIsAHollowShellWhateverTheCaseOfItsType() {
        plan.addPart("{\"type\": \"Wall\", \"width\": 3, \"depth\": 3, \"height\": 2, \"material\": \"bricks\"}");
        plan.compileAndBuild(player);
        // A 3 × 3 ring has 8 blocks, and two layers make 16; "Wall" in any case is treated as a
        // wall.
        assertEquals(List.of("§aBuilt! 1 parts, 16 blocks."), player.chat);
        assertEquals("bricks", blockAt(level, 2, 65, 2));
        // The inside of the shell stays empty.
        assertEquals("air", blockAt(level, 1, 64, 1));
    }

    @Test
    void unknownAndMalformedBlocksAreSkippedWithoutStoppingTheBuild() {
        // An empty plan only reports that there are no parts.
        plan.compileAndBuild(player);
        // "marble" is no known block, so the part counts but places nothing.
        plan.addPart("{\"type\": \"floor\", \"width\": 1, \"depth\": 1, \"material\": \"marble\"}");
        plan.compileAndBuild(player);
        BuildingPlan malformed = new BuildingPlan("broken");
        malformed.addPart("{\"parts\": [{\"type\": \"floor\", \"width\": 1, \"depth\": 1, \"material\": \"stone\"},"
                + "{\"type\": \"floor\", \"x\": 3, \"width\": 1, \"depth\": 1, \"material\": \"Stone!\"}]}");
        malformed.compileAndBuild(player);
        // The bad id "Stone!" skips only its own part; the other part still places its one block.
        assertEquals(List.of("§cNo parts to build!", "§aBuilt! 1 parts, 0 blocks.", "§aBuilt! 2 parts, 1 blocks."), player.chat);
        assertEquals("stone", blockAt(level, 0, 64, 0));
        assertEquals(1, level.getBlocks().size());
    }
}
