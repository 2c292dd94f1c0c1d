/*
 * Turns a text description, a footprint and material names into block placements in a server
 * level, and returns how many blocks were counted as placed. build lowercases the text, loads the
 * learned genome, and asks detectType for a structure type. It then reads keyword flags and runs
 * the first matching branch of an ordered chain, which calls the shape helpers. Every placement
 * goes through setBlock, which reports whether it wrote anything, and the helpers add up those
 * results. A type with no branch is looked up in the genome and rebuilt through buildFromGene with
 * the gene's sizes, otherwise it becomes a generic box. (px, py, pz) is the minimum corner: x
 * spans width, z spans depth and y spans height.
 */
package com.selrino.resonance.core;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.slf4j.Logger;

public class SemanticBuilder {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * Build a structure from semantic description
     * @param description Natural language description
     * @return number of blocks counted as placed
     */
    public static int build(
        ServerLevel level,
        String description,
        int px, int py, int pz,
        int width, int depth, int height,
        String mainMat, String roofMat, String floorMat,
        Set<String> features
    ) {
        // Lowercasing once lets every keyword test below be a plain substring check on the same
        // text that detectType receives.
        String desc = description.toLowerCase();
        int placed = 0;
        
        // Get learned structures
        List<StructureEvolution.StructureGene> genome = 
            StructureEvolution.loadGenome();
        
        // Detect structure type from description
        String detectedType = detectType(desc, genome);
        
        // Apply feature flags
        boolean hasWindows = features.contains("windows") || 
                            desc.contains("window") || desc.contains("glass");
        boolean hasDoors = features.contains("door") || 
                          desc.contains("door") || desc.contains("gate");
        boolean hasMoat = features.contains("moat") || 
                         desc.contains("moat") || desc.contains("ров");
        boolean hasTowers = features.contains("towers") || 
                           desc.contains("tower") || desc.contains("башня");
        boolean hasBattlements = features.contains("battlements") || 
                                desc.contains("battlement") || desc.contains("зубцы");
        // Fences, lanterns, water, hollow and solid come only from the description text, never
        // from the features set.
        boolean hasFences = desc.contains("fence") || 
                           desc.contains("railing") || desc.contains("перила");
        // The tests are substring matches, so a description containing "lighthouse" also contains
        // "light" and turns lanterns on.
        boolean hasLanterns = desc.contains("lantern") || 
                             desc.contains("torch") || desc.contains("фонарь") ||
                             desc.contains("light");
        boolean hasWater = desc.contains("water") || desc.contains("вода") ||
                          desc.contains("river") || desc.contains("lake");
        boolean isHollow = desc.contains("hollow") || desc.contains("полый") ||
                          desc.contains("empty") || desc.contains("пустой");
        boolean isSolid = desc.contains("solid") || desc.contains("сплошной") ||
                         desc.contains("filled");
        // These type flags test only the detected type, not the whole description, so a pool is
        // chosen by detectType and not by a passing mention.
        boolean isPool = detectedType.contains("pool") || detectedType.contains("бассейн") ||
                        detectedType.contains("fountain") || detectedType.contains("фонтан");
        boolean isBridge = detectedType.contains("bridge") || detectedType.contains("мост");
        boolean isTower = detectedType.contains("tower") || detectedType.contains("башня") ||
                         detectedType.contains("lighthouse") || detectedType.contains("маяк") ||
                         detectedType.contains("spire") || detectedType.contains("column");
        boolean isWall = detectedType.contains("wall") || detectedType.contains("стена");
        // "lighthouse" contains "house", so isHouse is also true for a lighthouse; the tower
        // branch handles it only because that branch comes earlier in the chain below.
        boolean isHouse = detectedType.contains("house") || detectedType.contains("дом") ||
                         detectedType.contains("cottage") || detectedType.contains("cabin") ||
                         detectedType.contains("mansion") || detectedType.contains("особняк");
        boolean isFortress = detectedType.contains("fortress") || detectedType.contains("крепость") ||
                            detectedType.contains("castle") || detectedType.contains("замок");
        
        // Apply type-specific building logic
        if (isBridge) {
            // The bridge deck lies at py, the railing one block above it, the pillars below it,
            // and the lights two blocks up.
            placed += buildPlatform(level, px, py, pz, width, depth, mainMat);
            if (hasFences) placed += buildRailing(level, px, py + 1, pz, width, depth, "minecraft:oak_fence");
            placed += buildPillars(level, px, py, pz, width, depth, mainMat, 3);
            if (hasLanterns) placed += addCornerLights(level, px, py + 2, pz, width, depth);
        } else if (isPool) {
            // For width 5 and depth 4 the bottom covers 20 cells, and the water fills the 3x2
            // interior one layer up. The one-high ring placed after it takes the edge cells, so
            // the water and the ring never share a cell.
            placed += buildFloor(level, px, py, pz, width, depth, mainMat); // bottom
            for (int x = 1; x < width - 1; x++) {
                for (int z = 1; z < depth - 1; z++) {
                    if (setBlock(level, px+x, py+1, pz+z, "minecraft:water")) placed++;
                }
            }
            placed += buildHollowBox(level, px, py + 1, pz, width, depth, 1, mainMat);
        } else if (isWall) {
            // The wall is one block thick along x at pz, and depth plays no part in it. Its
            // battlements sit on top at py + height.
            placed += buildSolidWall(level, px, py, pz, width, height, mainMat);
            if (hasBattlements) placed += buildBattlements(level, px, py + height, pz, width, 1, mainMat);
        } else if (isTower) {
            // The walls run from py through py + height - 1, so the battlements and the glowstone
            // at py + height crown the top, and the lights sit one layer higher.
            placed += buildHollowBox(level, px, py, pz, width, depth, height, mainMat);
            if (hasBattlements) placed += buildBattlements(level, px, py + height, pz, width, depth, mainMat);
            if (hasWindows) placed += addWindows(level, px, py + 2, pz, width, depth, height);
            if (hasLanterns) placed += addCornerLights(level, px, py + height + 1, pz, width, depth);
            // Lighthouse special: glowing top
            if (detectedType.contains("lighthouse") || detectedType.contains("маяк")) {
                setBlock(level, px + width/2, py + height, pz + depth/2, "minecraft:glowstone");
                placed++;
            }
        } else if (isHouse) {
            // The floor takes py, the walls take py+1 through py+height-1, and the roof starts at
            // py+height, so the layers do not overlap.
            placed += buildFloor(level, px, py, pz, width, depth, floorMat);
            if (isSolid) {
                placed += buildSolidBox(level, px, py + 1, pz, width, depth, height - 1, mainMat);
            } else {
                placed += buildHollowBox(level, px, py + 1, pz, width, depth, height - 1, mainMat);
            }
            // addWindows adds one more level, so for a height of 5 the panes land at py+3, in the
            // middle of the front and back walls.
            if (hasWindows) placed += addWindows(level, px, py + 2, pz, width, depth, height);
            if (hasDoors) placed += addDoor(level, px + width/2, py + 1, pz, "minecraft:oak_door");
            placed += buildPyramidRoof(level, px, py + height, pz, width, depth, roofMat);
        } else if (isFortress) {
            placed += buildFloor(level, px, py, pz, width, depth, floorMat);
            placed += buildHollowBox(level, px, py + 1, pz, width, depth, height - 1, mainMat);
            if (hasWindows) placed += addWindows(level, px, py + 2, pz, width, depth, height);
            if (hasDoors) placed += addDoor(level, px + width/2, py + 1, pz, "minecraft:oak_door");
            // Without water in the description the moat is dug dry: its cells are cleared, and
            // cleared cells add nothing to the count.
            if (hasMoat) placed += buildMoat(level, px, py, pz, width, depth, hasWater ? "minecraft:water" : "minecraft:air");
            // The towers start at roof level, py + height, and rise four blocks above the walls'
            // top edge.
            if (hasTowers) placed += buildCornerTowers(level, px, py + height, pz, width, depth, mainMat, 4);
            placed += buildPyramidRoof(level, px, py + height, pz, width, depth, roofMat);
            if (hasLanterns) placed += addCornerLights(level, px, py + 2, pz, width, depth);
        } else {
            // Try learned gene first
            StructureEvolution.StructureGene learnedGene = findMatchingGene(detectedType, genome);
            // A gene is found only when its type equals the detected type, ignoring case.
            if (learnedGene != null) {
                // The recursive call passes "type:<gene type>". The colon is not a split
                // character, so that token is not the bare gene type. Detection then falls back to
                // keywords or to the first word, which keeps the recursion from finding the same
                // gene again.
                placed += buildFromGene(level, px, py, pz, learnedGene, mainMat, roofMat, floorMat, features);
            } else {
                // Generic hollow building
                placed += buildFloor(level, px, py, pz, width, depth, floorMat);
                placed += buildHollowBox(level, px, py + 1, pz, width, depth, height - 1, mainMat);
                if (height > 3 && !isPool) placed += buildPyramidRoof(level, px, py + height, pz, width, depth, roofMat);
                if (hasWater) {
                    for (int x = 1; x < width - 1; x++) {
                        for (int z = 1; z < depth - 1; z++) {
                            if (setBlock(level, px+x, py+1, pz+z, "minecraft:water")) placed++;
                        }
                    }
                }
                if (hasLanterns) {
                    // Both torches go one block in from opposite corners, inside the walls, at the
                    // first layer above the floor.
                    setBlock(level, px + 1, py + 2, pz + 1, "minecraft:torch");
                    setBlock(level, px + width - 2, py + 2, pz + depth - 2, "minecraft:torch");
                    placed += 2;
                }
                // Log the unknown type
                LOGGER.info("New structure type discovered: {}", detectedType);
            }
        }
        
        return placed;
    }
    
    private static String detectType(String desc, List<StructureEvolution.StructureGene> genome) {
        // Splitting on whitespace and the punctuation , ; . ! ? yields words such as "stone" and
        // "tower" from "stone tower, tall!".
        String[] words = desc.toLowerCase().split("[\\s,;.!?]+");
        
        // Check if any word matches a known structure type
        for (String word : words) {
            // One-letter words are skipped, so they can never select a learned type.
            if (word.length() >= 2) {
                for (StructureEvolution.StructureGene gene : genome) {
                    if (gene.type.equalsIgnoreCase(word)) {
                        // Words are tried in description order, and for each word the genome is
                        // tried in list order, so the earliest matching word wins.
                        return gene.type;
                    }
                }
            }
        }
        
        // Keyword-based detection fallback
        if (desc.contains("bridge") || desc.contains("мост")) return "bridge";
        // The order matters: bridge is tested before tower and lighthouse, and lighthouse before
        // house, since "lighthouse" contains "house".
        if (desc.contains("tower") || desc.contains("башня")) return "tower";
        if (desc.contains("lighthouse") || desc.contains("маяк")) return "lighthouse";
        if (desc.contains("house") || desc.contains("дом")) return "house";
        if (desc.contains("fortress") || desc.contains("крепость")) return "fortress";
        if (desc.contains("pool") || desc.contains("бассейн")) return "pool";
        if (desc.contains("wall") || desc.contains("стена")) return "wall";
        // The other shapes that the flags in build know, wherever they stand in the description
        Matcher shape = Pattern.compile("castle|замок|cottage|cabin|mansion|особняк|fountain|фонтан|spire|column").matcher(desc);
        // The match is returned as written, for example "castle", which then sets the fortress
        // flag in build.
        if (shape.find()) return shape.group();
        
        // Return first word as new type
        return words.length > 0 ? words[0] : "unknown";
    }
    
    private static StructureEvolution.StructureGene findMatchingGene(
        String type, List<StructureEvolution.StructureGene> genome
    ) {
        // The first gene whose type equals the given type, ignoring case, is returned, so a later
        // duplicate type is never used.
        for (StructureEvolution.StructureGene gene : genome) {
            if (gene.type.equalsIgnoreCase(type)) {
                return gene;
            }
        }
        return null;
    }
    
    private static int buildFromGene(
        ServerLevel level, int px, int py, int pz,
        StructureEvolution.StructureGene gene,
        String mainMat, String roofMat, String floorMat, Set<String> features
    ) {
        // Apply learned structure with the gene's material and the user's roof and floor materials
        // The gene's comma-separated features are added to the caller's features, and duplicates
        // collapse. Spaces around the commas are kept, so " door" would not match "door".
        Set<String> geneFeatureSet = new HashSet<>(Arrays.asList(gene.features.split(",")));
        // The union lets the caller's flags and the gene's flags both switch on features in the
        // rebuild. The gene's width, length, height and material replace the caller's values.
        geneFeatureSet.addAll(features);
        
        // Rebuild with gene parameters
        return build(level, "type:" + gene.type, px, py, pz, 
            gene.width, gene.length, gene.height,
            gene.material, roofMat, floorMat, geneFeatureSet);
    }
    
    private static int buildSolidBox(ServerLevel level, int px, int py, int pz, int w, int d, int h, String mat) {
        int placed = 0;
        // Every cell of the w x d x h block is written, so accepted names give w*d*h.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int z = 0; z < d; z++) {
                    if (setBlock(level, px+x, py+y, pz+z, mat)) placed++;
                }
            }
        }
        return placed;
    }
    
    private static int buildFloor(ServerLevel level, int px, int py, int pz, int w, int d, String mat) {
        int placed = 0;
        for (int x = 0; x < w; x++) {
            for (int z = 0; z < d; z++) {
                if (setBlock(level, px+x, py, pz+z, mat)) placed++;
            }
        }
        return placed;
    }
    
    private static int buildPlatform(ServerLevel level, int px, int py, int pz, int w, int d, String mat) {
        return buildFloor(level, px, py, pz, w, d, mat);
    }
    
    private static int buildHollowBox(ServerLevel level, int px, int py, int pz, int w, int d, int h, String mat) {
        int placed = 0;
        // Each layer is a rectangular ring. For w=5 and d=4 a layer writes 5+5 blocks along x and
        // 2+2 along z, which is 14.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (setBlock(level, px+x, py+y, pz, mat)) placed++;
                if (setBlock(level, px+x, py+y, pz+d-1, mat)) placed++;
            }
            // The side runs skip z=0 and z=d-1 because the x runs above already covered those
            // corners.
            for (int z = 1; z < d-1; z++) {
                if (setBlock(level, px, py+y, pz+z, mat)) placed++;
                if (setBlock(level, px+w-1, py+y, pz+z, mat)) placed++;
            }
        }
        return placed;
    }
    
    private static int buildSolidWall(ServerLevel level, int px, int py, int pz, int w, int h, String mat) {
        int placed = 0;
        // Only the pz row is filled, so w blocks per layer.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (setBlock(level, px+x, py+y, pz, mat)) placed++;
            }
        }
        return placed;
    }
    
    private static int buildPyramidRoof(ServerLevel level, int px, int py, int pz, int w, int d, String mat) {
        int placed = 0;
        // The roof height is at least 2, and half of the smaller side otherwise. For example, w=7
        // and d=5 give roofH=2: a 5x3 ring at py, then a 3-block ridge at py+1, centered on
        // (px+3, pz+2).
        int roofH = Math.max(2, Math.min(w, d) / 2);
        // For a square w=d=6, roofH is 3: a 5x5 ring, then a 3x3 ring, then one apex block, all
        // centered on (px+3, pz+3).
        for (int y = 0; y < roofH; y++) {
            // The radius shrinks by one per layer and reaches 0 on the top layer. There, the r ==
            // 0 test lets the apex or ridge through. The longer side's radius adds half the difference.
            int r = Math.max(0, roofH - y - 1);
            // Java integer division truncates, so for the shorter side the term (w-d+1)/2 or
            // (d-w+1)/2 is zero or negative and the max keeps it at 0. For w=7 and d=5 this gives
            // rx=r+1 and rz=r.
            int rx = r + Math.max(0, (w - d + 1) / 2), rz = r + Math.max(0, (d - w + 1) / 2);
            for (int x = -rx; x <= rx; x++) {
                for (int z = -rz; z <= rz; z++) {
                    if (Math.abs(x) == rx || Math.abs(z) == rz || r == 0) {
                        // The offsets are taken from the footprint center (px+w/2, pz+d/2), so the
                        // roof is centered there rather than on the corner.
                        if (setBlock(level, px+w/2+x, py+y, pz+d/2+z, mat)) placed++;
                    }
                }
            }
        }
        return placed;
    }
    
    private static int buildRailing(ServerLevel level, int px, int py, int pz, int w, int d, String mat) {
        int placed = 0;
        // The railing is one layer high at py and runs around the full edge of the footprint.
        for (int x = 0; x < w; x++) {
            if (setBlock(level, px+x, py, pz, mat)) placed++;
            if (setBlock(level, px+x, py, pz+d-1, mat)) placed++;
        }
        for (int z = 0; z < d; z++) {
            if (setBlock(level, px, py, pz+z, mat)) placed++;
            if (setBlock(level, px+w-1, py, pz+z, mat)) placed++;
        }
        return placed;
    }
    
    private static int buildPillars(ServerLevel level, int px, int py, int pz, int w, int d, String mat, int pillarDepth) {
        int placed = 0;
        // The spacing is a quarter of the side, but at least 2. For w=10, x takes the values 1, 3,
        // 5 and 7. The pillars extend pillarDepth blocks below py, under the platform.
        for (int x = 1; x < w - 1; x += Math.max(2, w/4)) {
            for (int z = 1; z < d - 1; z += Math.max(2, d/4)) {
                // Each pillar runs from py-1 down to py-pillarDepth, so depth 3 gives three blocks
                // below the deck.
                for (int y = -1; y >= -pillarDepth; y--) {
                    if (setBlock(level, px+x, py+y, pz+z, mat)) placed++;
                }
            }
        }
        return placed;
    }
    
    private static int buildBattlements(ServerLevel level, int px, int py, int pz, int w, int d, String mat) {
        int placed = 0;
        // Merlons stand on every second block from x=0, along the front (pz) and back (pz+d-1)
        // edges only.
        for (int x = 0; x < w; x += 2) {
            if (setBlock(level, px+x, py, pz, mat)) placed++;
            if (setBlock(level, px+x, py, pz+d-1, mat)) placed++;
        }
        return placed;
    }
    
    private static int buildCornerTowers(ServerLevel level, int px, int py, int pz, int w, int d, String mat, int towerH) {
        int placed = 0;
        // These are the four corner columns of the footprint, relative to (px, pz).
        int[][] corners = {{0,0},{w-1,0},{0,d-1},{w-1,d-1}};
        for (int[] c : corners) {
            for (int ty = 0; ty < towerH; ty++) {
                if (setBlock(level, px+c[0], py+ty, pz+c[1], mat)) placed++;
            }
            // Corner tower top
            setBlock(level, px+c[0], py+towerH, pz+c[1], "minecraft:lantern");
            placed++;
        }
        return placed;
    }
    
    private static int buildMoat(ServerLevel level, int px, int py, int pz, int w, int d, String fill) {
        int placed = 0;
        int moatW = 2;
        int moatD = 2;
        // The loop spans the footprint widened by two blocks on each side. Only the cells within
        // two blocks of that outer border count as edge, which excludes the footprint itself.
        for (int x = -moatW; x < w + moatW; x++) {
            for (int z = -moatD; z < d + moatD; z++) {
                // For w=6 and d=5 this ring has 10*9 - 6*5 = 60 cells. Dug two deep with water it
                // counts 120.
                boolean edge = (x == -moatW || x == w+moatW-1 || z == -moatD || z == d+moatD-1 ||
                               x == -moatW+1 || x == w+moatW-2 || z == -moatD+1 || z == d+moatD-2);
                if (edge) {
                    // The moat occupies the two layers directly under the footprint's base level.
                    for (int y = -1; y >= -2; y--) {
                        // setBlock never places air, so a dry moat is cleared through the level.
                        if (fill.equals("minecraft:air")) level.m_7731_(new BlockPos(px+x, py+y, pz+z), Blocks.f_50016_.m_49966_(), 3);
                        else if (setBlock(level, px+x, py+y, pz+z, fill)) placed++;
                    }
                }
            }
        }
        return placed;
    }
    
    private static int addWindows(ServerLevel level, int px, int py, int pz, int w, int d, int h) {
        int placed = 0;
        // The pane is centered on the x axis: for w=7, midX is px+3.
        int midX = px + w/2;
        if (setBlock(level, midX, py+1, pz, "minecraft:glass_pane")) placed++;
        if (setBlock(level, midX, py+1, pz+d-1, "minecraft:glass_pane")) placed++;
        return placed;
    }
    
    private static int addDoor(ServerLevel level, int x, int y, int z, String doorMat) {
        int placed = 0;
        // Clears the two-high opening through the level, because setBlock never places air.
        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        // Clearing both cells first means a door name that setBlock rejects still leaves an open
        // doorway, with nothing counted.
        level.m_7731_(new BlockPos(x, y+1, z), Blocks.f_50016_.m_49966_(), 3);
        // Only the lower placement counts, even though the door fills two cells.
        if (setBlock(level, x, y, z, doorMat)) {
            placed++;
            // The upper half of the door fills the top of the opening.
            level.m_7731_(new BlockPos(x, y+1, z), level.m_8055_(new BlockPos(x, y, z)).m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        }
        return placed;
    }
    
    private static int addCornerLights(ServerLevel level, int px, int py, int pz, int w, int d) {
        int placed = 0;
        // The torches go on two opposite corners only, the minimum corner and the far corner, at
        // the given height.
        if (setBlock(level, px, py, pz, "minecraft:torch")) placed++;
        if (setBlock(level, px+w-1, py, pz+d-1, "minecraft:torch")) placed++;
        return placed;
    }
    
    // Air, null and empty names are never placed
    private static boolean setBlock(ServerLevel level, int x, int y, int z, String name) {
        // Returning false here keeps air and blank names out of every count. Clearing cells to air
        // is done directly through the level elsewhere.
        if (name == null || name.isEmpty() || name.equals("minecraft:air")) return false;
        // A bare name such as "stone" becomes "minecraft:stone".
        if (!name.contains(":")) name = "minecraft:" + name;
        ResourceLocation rl = new ResourceLocation(name);
        // Only a name that this registry check accepts is written and returns true. An unknown
        // name leaves the cell unchanged and adds nothing to the caller's count.
        if (BuiltInRegistries.f_256975_.m_7804_(rl)) {
            level.m_7731_(new BlockPos(x, y, z), BuiltInRegistries.f_256975_.m_7745_(rl).m_49966_(), 3);
            return true;
        }
        return false;
    }
}
