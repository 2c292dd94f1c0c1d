/*
 * Checks SemanticBuilder.build, which reads the structure type and flags from keywords in an
 * English or Russian description. It then places that structure from the origin with the given
 * size and materials, unless a gene saved under a matching name overrides size and material. The
 * helper passes bricks, dark oak planks and oak planks, which these tests show become the walls,
 * the roof and the floor.
 */
package com.selrino.resonance.core;

import static com.selrino.resonance.TestGame.assertBlocks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SemanticBuilderTest {
    private final ServerLevel level = new ServerLevel();

    @BeforeEach
    void defaultGenome() throws Exception {
        Files.deleteIfExists(FMLPaths.CONFIGDIR.get().resolve("resonance_structures.conf"));
    }

    private int build(ServerLevel in, String description, int w, int d, int h, Set<String> features) {
        return SemanticBuilder.build(in, description, 0, 0, 0, w, d, h,
                "minecraft:bricks", "minecraft:dark_oak_planks", "minecraft:oak_planks", features);
    }

    @Test
    void bridgeWithRailingPillarsAndLightsFromAnEnglishDescription() {
        // The flags come from the words: "railing" gives fences and "lights" gives torches, with
        // 99 blocks for a 5 × 9 deck three high.
        assertEquals(99, build(level, "A small bridge with railing and lights", 5, 9, 3, Set.of()));
        // The deck is at y 0 and a pillar reaches down to y -3, with open space under the deck at
        // 2 -1 1.
        assertBlocks(level, "bricks", new int[]{4, 0, 8}, new int[]{1, -3, 1}, new int[]{3, -1, 7});
        assertBlocks(level, "oak_fence", new int[]{0, 1, 4}, new int[]{4, 1, 8});
        assertBlocks(level, "torch", new int[]{0, 2, 0}, new int[]{4, 2, 8});
        assertBlocks(level, "air", new int[]{2, -1, 1}, new int[]{2, 1, 4});
    }

    @Test
    void englishAndRussianKeywordsDetectTheTypeAndFlags() {
        ServerLevel lighthouse = new ServerLevel();
        build(lighthouse, "a lighthouse", 5, 5, 8, Set.of());
        // The glowstone sits at the centre top, at y = height 8.
        assertBlocks(lighthouse, "glowstone", new int[]{2, 8, 2});
        build(level, "маяк", 5, 5, 8, Set.of());
        assertBlocks(level, "bricks", new int[]{0, 0, 0}, new int[]{4, 7, 4});
        assertBlocks(level, "glowstone", new int[]{2, 8, 2});
        // The Russian word selects the same lighthouse, built as a hollow shell with empty centre
        // at ground level.
        assertBlocks(level, "air", new int[]{2, 0, 2});
        ServerLevel wall = new ServerLevel();
        build(wall, "каменная стена, зубцы", 5, 5, 3, Set.of());
        // The wall runs along z 0 and is one block thick; the battlements word adds merlons at y 3
        // on even x, with the odd x left open.
        assertBlocks(wall, "bricks", new int[]{4, 2, 0}, new int[]{0, 3, 0}, new int[]{2, 3, 0});
        assertBlocks(wall, "air", new int[]{1, 3, 0}, new int[]{0, 0, 1});
        ServerLevel castle = new ServerLevel();
        build(castle, "a stone castle with a gate", 5, 5, 4, Set.of());
        // "gate" gives a two-high door in the middle of the front.
        assertBlocks(castle, "oak_door", new int[]{2, 1, 0}, new int[]{2, 2, 0});
    }

    @Test
    void aLearnedGeneGivesItsSizeAndMaterial() {
        // saveGene needs a loaded genome; the gazebo gene then overrides the requested 7 with 3
        // and sets spruce walls.
        StructureEvolution.loadGenome();
        StructureEvolution.saveGene("gazebo", 3, 3, 3, "spruce_planks", "lantern");
        build(level, "a gazebo please", 7, 7, 7, Set.of());
        assertBlocks(level, "oak_planks", new int[]{0, 0, 0});
        assertBlocks(level, "spruce_planks", new int[]{0, 1, 0}, new int[]{2, 2, 2});
        // Air at 3 1 0 shows the footprint really is 3 wide; the floor keeps the passed oak
        // planks.
        assertBlocks(level, "air", new int[]{1, 1, 1}, new int[]{3, 1, 0}, new int[]{1, 3, 1});
    }

    @Test
    void houseReadsSolidDoorAndWindowFlags() {
        build(level, "a solid house", 5, 5, 4, Set.of("door", "windows"));
        assertBlocks(level, "oak_planks", new int[]{0, 0, 0});
        // "solid" fills the inside with wall material instead of leaving it hollow.
        assertBlocks(level, "bricks", new int[]{2, 2, 2});
        assertBlocks(level, "oak_door", new int[]{2, 1, 0});
        assertBlocks(level, "oak_door", new int[]{2, 2, 0});
        // The window flag sets glass at y 3 in the middle of both the front and the back.
        assertBlocks(level, "glass_pane", new int[]{2, 3, 0}, new int[]{2, 3, 4});
        // The roof steps inward by one per layer: 1..3 at y 4, then 2 2 at y 5.
        assertBlocks(level, "dark_oak_planks", new int[]{1, 4, 1}, new int[]{2, 5, 2});
        ServerLevel hollow = new ServerLevel();
        build(hollow, "a house", 5, 5, 4, Set.of());
        assertBlocks(hollow, "air", new int[]{2, 2, 2});
        // Without flags, the door and window spots stay wall.
        assertBlocks(hollow, "bricks", new int[]{2, 3, 0}, new int[]{2, 1, 0});
        ServerLevel wide = new ServerLevel();
        SemanticBuilder.build(wide, "a house", 0, 0, 0, 7, 5, 4, "othermod:marble", "minecraft:dark_oak_planks", "minecraft:oak_planks", Set.of());
        // A material id from an unknown namespace does not stop the build; the floor still covers
        // the far corner.
        assertBlocks(wide, "oak_planks", new int[]{6, 0, 4});
        // For width 7 the roof layers span x 1..5 at y 4 and x 2..4 at y 5.
        assertBlocks(wide, "dark_oak_planks", new int[]{1, 4, 1}, new int[]{5, 4, 3}, new int[]{2, 5, 2}, new int[]{4, 5, 2});
    }

    @Test
    void fortressMoatIsDugDryOrHoldsWaterWhenTheDescriptionSaysSo() {
        BlockState dirt = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("dirt")).m_49966_();
        // Solid dirt under and around the footprint lets the dug moat show up as air.
        for (int x = -3; x < 8; x++) for (int y = -3; y < 0; y++) for (int z = -3; z < 8; z++) level.m_7731_(new BlockPos(x, y, z), dirt, 3);
        build(level, "a fortress with a moat", 5, 5, 4, Set.of());
        assertBlocks(level, "air", new int[]{-2, -1, -2}, new int[]{-1, -2, 3}, new int[]{6, -1, 6});
        // The moat is a ring two blocks out and two deep; ground outside it, under the fortress
        // and below it stays dirt.
        assertBlocks(level, "dirt", new int[]{-3, -1, -3}, new int[]{0, -1, 0}, new int[]{-2, -3, -2});
        ServerLevel wet = new ServerLevel();
        build(wet, "a fortress with a moat full of water", 5, 5, 4, Set.of());
        assertBlocks(wet, "water", new int[]{-2, -1, -2}, new int[]{-1, -2, 3}, new int[]{6, -1, 6});
        // "water" in the text fills the ring; under the fortress nothing is placed.
        assertBlocks(wet, "air", new int[]{0, -1, 0});
    }
}
