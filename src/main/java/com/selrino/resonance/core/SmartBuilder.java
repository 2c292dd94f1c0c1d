package com.selrino.resonance.core;

import com.mojang.logging.LogUtils;
import com.selrino.resonance.ai.AIInterpreter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.slf4j.Logger;

public class SmartBuilder {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entry point. It dispatches on spec.type, and any unknown type is built as a house. The
     * returned count is the number of successful placements.
     */
    public static int build(ServerLevel level, AIInterpreter.StructureSpec spec, int px, int py, int pz) {
        LOGGER.info("Building: {}", spec);
        // Apply style to materials
        applyStyle(spec);

        int placed = switch (spec.type) {
            case "tower" -> buildTower(level, spec, px, py, pz);
            case "house" -> buildHouse(level, spec, px, py, pz);
            case "fortress" -> buildFortress(level, spec, px, py, pz);
            case "bridge" -> buildBridge(level, spec, px, py, pz);
            case "wall" -> buildWall(level, spec, px, py, pz);
            case "pool" -> buildPool(level, spec, px, py, pz);
            case "tree" -> buildTree(level, spec, px, py, pz);
            default -> buildHouse(level, spec, px, py, pz);
        };

        LOGGER.info("Built {} blocks", placed);
        return placed;
    }

    /**
     * Mutates the spec in place, changing material, roof, floor and the features list. It must run
     * before dispatch so the builders see the styled, namespaced names. Features are appended
     * without checking for duplicates.
     */
    private static void applyStyle(AIInterpreter.StructureSpec spec) {
        switch (spec.style) {
            case "gothic":
                if (spec.material.equals("stone_bricks")) spec.material = "deepslate_tiles";
                if (spec.roof.isEmpty()) spec.roof = "dark_prismarine";
                spec.features.add("spire");
                spec.features.add("stained_glass");
                break;
            case "medieval":
                if (spec.material.isEmpty()) spec.material = "cobblestone";
                spec.roof = "dark_oak_planks";
                spec.features.add("battlements");
                break;
            case "modern":
                spec.material = "white_concrete";
                spec.floor = "smooth_stone";
                spec.features.add("large_windows");
                break;
            case "fantasy":
                spec.material = "mossy_stone_bricks";
                spec.features.add("glowstone_accents");
                break;
            case "baroque":
                spec.material = "white_wool";
                spec.roof = "dark_oak_planks";
                spec.features.add("gold_accents");
                break;
        }

        // The material is always namespaced. Roof and floor are prefixed only when non-empty, so
        // an empty value still selects the builders' own defaults; a roof of "none" stays as it is.
        // A name with its own namespace, such as a modded block, is kept.
        if (!spec.material.contains(":")) spec.material = "minecraft:" + spec.material;
        if (!spec.roof.isEmpty() && !spec.roof.equals("none") && !spec.roof.contains(":")) spec.roof = "minecraft:" + spec.roof;
        if (!spec.floor.isEmpty() && !spec.floor.contains(":")) spec.floor = "minecraft:" + spec.floor;
    }

    private static int buildTower(ServerLevel level, AIInterpreter.StructureSpec spec, int px, int py, int pz) {
        int placed = 0;
        int w = spec.width, d = spec.length, h = spec.height;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int z = 0; z < d; z++) {
                    // Only the perimeter of each layer is placed, which leaves the tower hollow.
                    // With width or length at 2 or less, every cell is on the perimeter.
                    if (x == 0 || x == w - 1 || z == 0 || z == d - 1) {
                        if (setBlock(level, px + x, py + y, pz + z, spec.material)) placed++;
                    }
                }
            }
        }

        // Apply features
        placed += placeFeatures(level, spec, px, py, pz, w, d, h);

        // Battlements
        if (hasFeature(spec, "battlements")) {
            // The battlements sit one layer above the walls, on every second column of the front
            // and back rows only. With w=5 they fall on x=0, 2 and 4.
            for (int x = 0; x < w; x += 2) {
                if (setBlock(level, px + x, py + h, pz, spec.material)) placed++;
                if (setBlock(level, px + x, py + h, pz + d - 1, spec.material)) placed++;
            }
        }

        // Torches
        if (hasFeature(spec, "torches")) {
            // This lantern goes at the centre of the top layer, separate from the torches placed
            // by placeFeatures.
            if (setBlock(level, px + w / 2, py + h, pz + d / 2, "minecraft:lantern")) placed++;
        }

        return placed;
    }

    private static int buildHouse(ServerLevel level, AIInterpreter.StructureSpec spec, int px, int py, int pz) {
        int placed = 0;
        int w = spec.width, d = spec.length, h = spec.height;

        // Floor
        String floorMat = spec.floor.isEmpty() ? "minecraft:cobblestone" : spec.floor;
        // The floor occupies layer py. The walls then start at py+1 and run to py+h-1, so h counts
        // the floor layer.
        for (int x = 0; x < w; x++)
            for (int z = 0; z < d; z++)
                if (setBlock(level, px + x, py, pz + z, floorMat)) placed++;

        // Walls
        for (int y = 1; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (setBlock(level, px + x, py + y, pz, spec.material)) placed++;
                if (setBlock(level, px + x, py + y, pz + d - 1, spec.material)) placed++;
            }
            // The z range skips both ends because the corner columns were already set by the x
            // loop above.
            for (int z = 1; z < d - 1; z++) {
                if (setBlock(level, px, py + y, pz + z, spec.material)) placed++;
                if (setBlock(level, px + w - 1, py + y, pz + z, spec.material)) placed++;
            }
        }

        // Interior
        placed += buildInterior(level, spec, px, py, pz, w, d, h);

        // Features (windows, doors, torches)
        placed += placeFeatures(level, spec, px, py, pz, w, d, h);

        // Roof
        String roofMat = spec.roof.isEmpty() ? "minecraft:dark_oak_planks" : spec.roof;
        if (!spec.roof.equals("none")) {
            // Interior and features are placed before the roof, and features come after the walls.
            // This order lets windows and the door replace wall blocks.
            placed += buildRoof(level, spec, px, py, pz, w, d, h, roofMat);
        }

        return placed;
    }

    private static int buildInterior(ServerLevel level, AIInterpreter.StructureSpec spec,
                                     int px, int py, int pz, int w, int d, int h) {
        int placed = 0;
        // Below 4 in either dimension there is no interior room, so nothing is placed and 0 is
        // returned.
        if (w < 4 || d < 4) return placed;

        String innerFloor = spec.floor.isEmpty() ? "minecraft:oak_planks" : spec.floor;
        // The inner floor sits on layer py+1 inside the walls, one above the outer floor.
        // Furniture therefore goes on py+2.
        for (int x = 1; x < w - 1; x++)
            for (int z = 1; z < d - 1; z++)
                if (setBlock(level, px + x, py + 1, pz + z, innerFloor)) placed++;

        // Furniture
        if (setBlock(level, px + w / 2, py + 2, pz + d / 2, "minecraft:crafting_table")) placed++;
        if (setBlock(level, px + w - 2, py + 2, pz + 1, "minecraft:red_bed")) placed++;
        if (setBlock(level, px + 1, py + 2, pz + d - 2, "minecraft:furnace")) placed++;
        if (setBlock(level, px + 2, py + 2, pz + 2, "minecraft:torch")) placed++;
        if (setBlock(level, px + w - 3, py + 2, pz + d - 3, "minecraft:torch")) placed++;

        return placed;
    }

    private static int buildRoof(ServerLevel level, AIInterpreter.StructureSpec spec,
                                 int px, int py, int pz, int w, int d, int h, String roofMat) {
        return switch (spec.type) {
            case "house" -> buildGableRoof(level, px, py, pz, w, d, h, roofMat);
            case "tower" -> 0;
            case "fortress" -> buildPyramidRoof(level, px, py, pz, w, d, h, roofMat);
            default -> buildPyramidRoof(level, px, py, pz, w, d, h, roofMat);
        };
    }

    private static int buildGableRoof(ServerLevel level, int px, int py, int pz,
                                      int w, int d, int h, String mat) {
        int placed = 0;
        // The layers run until the two slopes meet over the middle. For d=5 it is 6/2+1 = 4
        // layers.
        int roofH = (d + 1) / 2 + 1;
        for (int y = 0; y < roofH; y++) {
            for (int x = -y; x < w + y; x++) {
                // Together with the loop bounds, this limits each row to x from -1 to w. Upper
                // layers therefore do not widen along x.
                if (x < -1 || x > w) continue;
                // Each layer steps inward by y from the eaves outside the front and back walls,
                // at pz-1+y and pz+d-y. For an odd d both meet on the top layer in the ridge,
                // which is set once.
                if (setBlock(level, px + x, py + h + y, pz - 1 + y, mat)) placed++;
                if (d - y != y - 1 && setBlock(level, px + x, py + h + y, pz + d - y, mat)) placed++;
            }
            // The side gables at x=-1 and x=w close each layer between the two slopes.
            for (int z = y; z < d - y; z++) {
                if (setBlock(level, px - 1, py + h + y, pz + z, mat)) placed++;
                if (setBlock(level, px + w, py + h + y, pz + z, mat)) placed++;
            }
        }
        return placed;
    }

    private static int buildPyramidRoof(ServerLevel level, int px, int py, int pz,
                                        int w, int d, int h, String mat) {
        int placed = 0;
        // The height is at least 2. For w=7, d=5: max(2, 5/2) = 2. Layer 0 is then a 5x3 ring,
        // and layer 1 a 3-block ridge: the longer side's radius adds half the difference.
        int roofH = Math.max(2, Math.min(w, d) / 2);
        for (int y = 0; y < roofH; y++) {
            int r = Math.max(0, roofH - y - 1);
            int rx = r + Math.max(0, (w - d + 1) / 2), rz = r + Math.max(0, (d - w + 1) / 2);
            for (int x = -rx; x <= rx; x++) {
                for (int z = -rz; z <= rz; z++) {
                    // Only the ring edge is set on each layer, which leaves the pyramid hollow.
                    // The r==0 case places the apex or ridge.
                    if (Math.abs(x) == rx || Math.abs(z) == rz || r == 0) {
                        if (setBlock(level, px + w / 2 + x, py + h + y, pz + d / 2 + z, mat)) placed++;
                    }
                }
            }
        }
        return placed;
    }

    private static int buildFortress(ServerLevel level, AIInterpreter.StructureSpec spec,
                                     int px, int py, int pz) {
        int placed = 0;
        int w = spec.width, d = spec.length, h = spec.height;
        // Build as large house + towers at corners
        placed += buildHouse(level, spec, px, py, pz);

        // Corner towers
        if (hasFeature(spec, "towers")) {
            int[][] corners = {{0, 0}, {w - 1, 0}, {0, d - 1}, {w - 1, d - 1}};
            for (int[] c : corners) {
                // The corner posts start at py+h, directly above the wall corners. They are 4
                // blocks tall and capped with a lantern.
                for (int ty = 0; ty < 4; ty++) if (setBlock(level, px + c[0], py + h + ty, pz + c[1], spec.material)) placed++;
                if (setBlock(level, px + c[0], py + h + 4, pz + c[1], "minecraft:lantern")) placed++;
            }
        }

        // Moat
        if (hasFeature(spec, "moat")) {
            // The moat is a one-block ring two cells outside the footprint, two layers deep below
            // py.
            for (int x = -2; x < w + 2; x++)
                for (int z = -2; z < d + 2; z++)
                    if (x == -2 || x == w + 1 || z == -2 || z == d + 1)
                        for (int y = -1; y >= -2; y--)
                            if (setBlock(level, px + x, py + y, pz + z, "minecraft:water")) placed++;
        }

        return placed;
    }

    private static int buildBridge(ServerLevel level, AIInterpreter.StructureSpec spec,
                                   int px, int py, int pz) {
        int placed = 0;
        int w = spec.width, d = spec.length;

        // Deck
        for (int x = 0; x < w; x++)
            for (int z = 0; z < d; z++)
                if (setBlock(level, px + x, py, pz + z, spec.material)) placed++;

        // Fences
        if (hasFeature(spec, "fence")) {
            for (int x = 0; x < w; x++) {
                if (setBlock(level, px + x, py + 1, pz, "minecraft:oak_fence")) placed++;
                if (setBlock(level, px + x, py + 1, pz + d - 1, "minecraft:oak_fence")) placed++;
            }
        }

        // Supports
        if (hasFeature(spec, "pillars")) {
            // The supports go every 3 blocks from x=1 under the deck's middle row. Each hangs 3
            // blocks down.
            for (int x = 1; x < w - 1; x += 3)
                for (int y = -1; y >= -3; y--)
                    if (setBlock(level, px + x, py + y, pz + d / 2, spec.material)) placed++;
        }

        return placed;
    }

    private static int buildWall(ServerLevel level, AIInterpreter.StructureSpec spec,
                                 int px, int py, int pz) {
        int placed = 0;
        for (int y = 0; y < spec.height; y++)
            for (int x = 0; x < spec.width; x++)
                if (setBlock(level, px + x, py + y, pz, spec.material)) placed++;
        // The wall is a single block thick at pz.
        return placed;
    }

    private static int buildPool(ServerLevel level, AIInterpreter.StructureSpec spec,
                                 int px, int py, int pz) {
        int placed = 0;
        int w = spec.width, d = spec.length;
        for (int x = 0; x < w; x++)
            for (int z = 0; z < d; z++)
                if (setBlock(level, px + x, py, pz + z, spec.material)) placed++;
        // The water fills the interior one layer above the basin, and the rim is raised around it.
        for (int x = 1; x < w - 1; x++)
            for (int z = 1; z < d - 1; z++)
                if (setBlock(level, px + x, py + 1, pz + z, "minecraft:water")) placed++;
        for (int x = 0; x < w; x++) {
            if (setBlock(level, px + x, py + 1, pz, spec.material)) placed++;
            if (setBlock(level, px + x, py + 1, pz + d - 1, spec.material)) placed++;
        }
        for (int z = 1; z < d - 1; z++) {
            if (setBlock(level, px, py + 1, pz + z, spec.material)) placed++;
            if (setBlock(level, px + w - 1, py + 1, pz + z, spec.material)) placed++;
        }
        return placed;
    }

    private static int buildTree(ServerLevel level, AIInterpreter.StructureSpec spec,
                                 int px, int py, int pz) {
        // The trunk is at least 3 tall. For height 10, trunk=8 and leaves span y=7..10 with radii
        // 2, 2, 2, 1.
        int placed = 0;
        int trunkH = Math.max(3, spec.height - 2);
        for (int y = 0; y < trunkH; y++) if (setBlock(level, px, py + y, pz, spec.material)) placed++;
        for (int y = trunkH - 1; y < trunkH + 3; y++) {
            int r = y <= trunkH ? 2 : Math.max(1, 3 - (y - trunkH));
            for (int x = -r; x <= r; x++)
                for (int z = -r; z <= r; z++)
                    if (setBlock(level, px + x, py + y, pz + z, "minecraft:oak_leaves")) placed++;
        }
        return placed;
    }

    // ========== FEATURE PLACEMENT ==========

    private static int placeFeatures(ServerLevel level, AIInterpreter.StructureSpec spec,
                                     int px, int py, int pz, int w, int d, int h) {
        int placed = 0;
        int midX = px + w / 2;

        // Windows
        int windowCount = countFeature(spec, "windows");
        // At most four windows are placed, one per wall midpoint in the order front, back, west,
        // east, all at py+3, one layer above the door's top. Only exact "windows" entries count.
        for (int i = 0; i < Math.min(windowCount, 4); i++) {
            int wx, wz;
            if (i == 0) { wx = midX; wz = pz; }
            else if (i == 1) { wx = midX; wz = pz + d - 1; }
            else if (i == 2) { wx = px; wz = pz + d / 2; }
            else { wx = px + w - 1; wz = pz + d / 2; }
            if (setBlock(level, wx, py + 3, wz, "minecraft:glass_pane")) placed++;
        }

        // Door
        if (hasFeature(spec, "door")) {
            // The door goes in the front wall at midX, replacing the wall block. It occupies py+1
            // and py+2.
            placed += placeDoor(level, midX, py + 1, pz, Direction.NORTH);
        }

        // Torches
        if (hasFeature(spec, "torches")) {
            if (setBlock(level, px + 1, py + 2, pz + 1, "minecraft:torch")) placed++;
            if (setBlock(level, px + w - 2, py + 2, pz + d - 2, "minecraft:torch")) placed++;
        }

        return placed;
    }

    /**
     * Both cells of the opening are cleared first, then the lower half is set, then the upper
     * half. A door made of two blocks is still counted as 1.
     */
    private static int placeDoor(ServerLevel level, int x, int y, int z, Direction facing) {
        BlockPos pos = new BlockPos(x, y, z);
        // Clear opening (2 high)
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        // Place door
        BlockState doorState = Blocks.f_50154_.m_49966_()
                .m_61124_(DoorBlock.f_52726_, facing)
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT);
        level.m_7731_(pos, doorState, 3);
        level.m_7731_(pos.m_7494_(), doorState.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        return 1;
    }

    // ========== HELPERS ==========

    private static boolean hasFeature(AIInterpreter.StructureSpec spec, String feature) {
        // This matches either the exact name or a "name:" prefix, so a parameterised entry like
        // "towers:..." also enables the feature.
        return spec.features.stream().anyMatch(f -> f.equals(feature) || f.startsWith(feature + ":"));
    }

    private static int countFeature(AIInterpreter.StructureSpec spec, String feature) {
        // Exact matches only, unlike hasFeature, so prefixed entries are not counted.
        return (int) spec.features.stream().filter(f -> f.equals(feature)).count();
    }

    /**
     * Returns true only when the block was actually set. Null, empty or air names, and ids missing
     * from the block registry, place nothing and return false. Names without a namespace get
     * "minecraft:".
     */
    private static boolean setBlock(ServerLevel level, int x, int y, int z, String name) {
        if (name == null || name.isEmpty() || name.equals("minecraft:air")) return false;
        if (!name.contains(":")) name = "minecraft:" + name;
        ResourceLocation rl = new ResourceLocation(name);
        if (BuiltInRegistries.f_256975_.m_7804_(rl)) {
            level.m_7731_(new BlockPos(x, y, z),
                    BuiltInRegistries.f_256975_.m_7745_(rl).m_49966_(), 3);
            return true;
        }
        return false;
    }
}
