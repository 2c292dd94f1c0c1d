/*
 * Exercises the structure genome file resonance_structures.conf in the Forge config folder.
 * Loading creates five default genes under a comment header. Saving adds a new type or raises the
 * score of one already there. Lookups take a type's top-scoring gene and skip lines that don't
 * parse. Each test deletes the file first, so every test starts from the defaults.
 */
package com.selrino.resonance.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StructureEvolutionTest {
    private final Path genome = FMLPaths.CONFIGDIR.get().resolve("resonance_structures.conf");

    @BeforeEach
    void noGenome() throws Exception {
        Files.deleteIfExists(genome);
    }

    @Test
    void loadGenomeCreatesTheDefaultGenomeWithItsHeader() throws Exception {
        List<StructureEvolution.StructureGene> genes = StructureEvolution.loadGenome();
        assertEquals(List.of("tower", "house", "bridge", "fortress", "pool"), genes.stream().map(g -> g.type).toList());
        assertEquals("white_wool", genes.get(4).material);
        String text = Files.readString(genome);
        assertTrue(text.startsWith("# ====") && text.contains("# Format: TYPE|WIDTH|LENGTH|HEIGHT|MATERIAL|FEATURES|SCORE"));
    }

    @Test
    void saveGeneAddsAGeneAndRaisesTheScoreOfASavedType() throws Exception {
        StructureEvolution.saveGene("gazebo", 3, 4, 5, "spruce_planks", "lantern");
        assertTrue(Files.readString(genome).startsWith("# ===="));
        // A type not yet in the genome is added with score 1.
        assertEquals(1, StructureEvolution.findBest("gazebo").score);
        StructureEvolution.saveGene("gazebo", 9, 9, 9, "stone", "");
        StructureEvolution.saveGene("tower", 3, 3, 10, "stone_bricks", "door");
        StructureEvolution.StructureGene gazebo = StructureEvolution.findBest("gazebo");
        // Saving gazebo again only raised its score to 2; the 9x9x9 stone values of the second
        // save were not kept.
        assertEquals(List.of(2, 3, 4, 5, "spruce_planks"), List.of(gazebo.score, gazebo.width, gazebo.length, gazebo.height, gazebo.material));
        assertEquals(6, StructureEvolution.findBest("tower").score);
        // Five defaults plus one gazebo: repeat saves add no lines.
        assertEquals(6, StructureEvolution.loadGenome().size());
    }

    @Test
    void findBestPicksTheHighestScoreAndCorruptedLinesAreSkipped() throws Exception {
        StructureEvolution.loadGenome();
        Files.writeString(genome, "house|9|9|6|bricks|door|8\nhouse|x|5|4|oak_planks|door|20\nbroken|line\nhouse|7|7|5|stone|door|6\n",
                StandardOpenOption.APPEND);
        // Five defaults and two of the four appended lines; the line with width x and the
        // two-field line are dropped.
        assertEquals(7, StructureEvolution.loadGenome().size());
        StructureEvolution.StructureGene best = StructureEvolution.findBest("HOUSE");
        // The type match ignores case, and the dropped line scoring 20 can't win, so the score-8
        // bricks house comes out on top.
        assertEquals(List.of(8, "bricks"), List.of(best.score, best.material));
    }
}
