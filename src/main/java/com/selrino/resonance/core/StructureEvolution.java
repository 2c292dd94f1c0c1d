package com.selrino.resonance.core;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Structure Evolution Engine.
 * Stores structure genes with scores in a config file; repeated saves of a type raise its score.
 */
public class StructureEvolution {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Path GENOME_FILE = FMLPaths.CONFIGDIR.get().resolve("resonance_structures.conf");

    // Warning header written at the top of the genome file
    private static final String WARNING_HEADER =
            "# ========================================================\n" +
                    "# STAY OUT! This technical part, changing it, can lead\n" +
                    "# to instability of the entire PC!\n" +
                    "# ========================================================\n" +
                    "# Resonance Auto-Learned Structures Database\n" +
                    "# DO NOT EDIT MANUALLY unless you know what you're doing!\n" +
                    "# ========================================================\n" +
                    "# Format: TYPE|WIDTH|LENGTH|HEIGHT|MATERIAL|FEATURES|SCORE\n" +
                    "# Score: higher = more stable = better results\n" +
                    "# ========================================================\n\n";

    public static class StructureGene {
        public final String type;
        public final int width, length, height;
        public final String material;
        public final String features;
        public final int score;

        public StructureGene(String type, int width, int length, int height, String material, String features, int score) {
            this.type = type; this.width = width; this.length = length; this.height = height;
            this.material = material; this.features = features; this.score = score;
        }
    }

    public static List<StructureGene> loadGenome() {
        List<StructureGene> genes = new ArrayList<>();
        try {
            if (!Files.exists(GENOME_FILE)) {
                createDefaultGenome();
            }
            List<String> lines = Files.readAllLines(GENOME_FILE);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    String[] parts = line.split("\\|");
                    genes.add(new StructureGene(
                            parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                            Integer.parseInt(parts[3]), parts[4], parts[5], Integer.parseInt(parts[6])
                    ));
                } catch (Exception e) {
                    LOGGER.debug("Skipping corrupted gene: {}", line);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not load genome: {}", e.getMessage());
        }
        return genes;
    }

    public static void saveGene(String type, int width, int length, int height, String material, String features) {
        try {
            List<String> allLines = new ArrayList<>();
            if (!Files.exists(GENOME_FILE)) {
                createDefaultGenome();
            }
            if (Files.exists(GENOME_FILE)) {
                allLines = Files.readAllLines(GENOME_FILE);
            }

            String newGene = String.format("%s|%d|%d|%d|%s|%s|1",
                    type, width, length, height, material, features);

            // Check for existing gene
            for (int i = 0; i < allLines.size(); i++) {
                String line = allLines.get(i);
                if (line.startsWith(type + "|")) {
                    String[] parts = line.split("\\|");
                    int score = Integer.parseInt(parts[6]) + 1;
                    allLines.set(i, line.substring(0, line.lastIndexOf('|') + 1) + score);
                    Files.write(GENOME_FILE, allLines);
                    LOGGER.info("Increased score for: {}", type);
                    return;
                }
            }

            allLines.add(newGene);
            Files.write(GENOME_FILE, allLines);
            LOGGER.info("New structure gene saved: {}", newGene);
        } catch (Exception e) {
            LOGGER.warn("Could not save gene: {}", e.getMessage());
        }
    }

    private static void createDefaultGenome() {
        try {
            String defaultGenome = WARNING_HEADER +
                    "tower|3|3|10|stone|windows,battlements|5\n" +
                    "house|5|5|4|oak_planks|door,windows|5\n" +
                    "bridge|3|15|1|stone|fence,torches|5\n" +
                    "fortress|7|7|5|cobblestone|towers,moat,gate|5\n" +
                    "pool|4|8|2|white_wool|water|5\n";

            Files.writeString(GENOME_FILE, defaultGenome);
            LOGGER.info("Created default genome with warning header");
        } catch (Exception e) {
            LOGGER.warn("Could not create genome file: {}", e.getMessage());
        }
    }

    public static StructureGene findBest(String type) {
        List<StructureGene> genes = loadGenome();
        StructureGene best = null;
        for (StructureGene g : genes) {
            if (g.type.equalsIgnoreCase(type)) {
                if (best == null || g.score > best.score) {
                    best = g;
                }
            }
        }
        return best;
    }
}
