/*
 * Collects the parts of a structure from JSON response text and turns them into block placements
 * around a player. addPart trims the text, rewrites two malformed "type" patterns, and finds part
 * objects under several possible keys. Each part is normalized by parsePart and isValidPart and
 * then appended to parts. compileAndBuild later expands every stored part through generatePart and
 * addBlock into relative block records, then offsets them by the player's X, Y and Z and places
 * each name found in the block registry. A step counter and a completion flag track progress; they
 * are set by nextStep, setComplete or a "done" response once at least three parts exist.
 */
package com.selrino.resonance.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;

public class BuildingPlan {

    private static final Logger LOGGER = LogUtils.getLogger();

    private String description;
    /**
     * Parts in the order they were added. addPart only appends, no shown code removes entries, and
     * compileAndBuild expands them in this same order.
     */
    private List<Part> parts = new ArrayList<>();
    /**
     * Counts calls to nextStep. With MAX_STEPS at 5, the fifth call also sets complete.
     */
    private int currentStep = 0;
    private static final int MAX_STEPS = 5;
    private static final int MAX_SIZE = 64;
    private boolean complete = false;

    public BuildingPlan(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxSteps() {
        return MAX_STEPS;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void nextStep() {
        currentStep++;
        if (currentStep >= MAX_STEPS) complete = true;
    }

    public boolean isComplete() {
        // Returns true once the flag has been set by nextStep, setComplete or an accepted "done"
        // response, or once the counter has reached MAX_STEPS.
        return complete || currentStep >= MAX_STEPS;
    }

    public void setComplete() {
        this.complete = true;
    }

    public String getAllowedBlocks() {
        return "ANY minecraft block";
    }

    public String getProgressSummary() {
        // Lists the parts one per line as width x depth x height, for example "1. wall size 5x1x3
        // material=minecraft:stone".
        if (parts.isEmpty()) return "(nothing built yet)";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            Part p = parts.get(i);
            sb.append(i + 1).append(". ")
                    .append(p.type)
                    .append(" size ").append(p.width).append("x").append(p.depth).append("x").append(p.height)
                    .append(" material=").append(p.material)
                    .append("\n");
        }
        return sb.toString();
    }

    public String getNextTask() {
        return "Generate next part for: " + description;
    }

    // ── PARSE AI RESPONSE ─────────────────────────────────────────────────
    public void addPart(String json) {
        try {
            json = json.trim();
            LOGGER.info("Parsing AI response: {}", json);

            // Fix malformed JSON
            json = json.replaceAll("\"type\"\\s*:\\s*\"wall\\|floor\\|roof\\|tower\"", "\"type\":\"wall\"");
            // A two-option value keeps the first option, so "type":"roof|tower" becomes
            // "type":"roof". Other values pass through unchanged.
            json = json.replaceAll("\"type\"\\s*:\\s*\"(wall|floor|roof|tower)\\|(wall|floor|roof|tower)\"", "\"type\":\"$1\"");

            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();

            // A done:true that arrives with fewer than three stored parts is ignored; for example,
            // after two parts nothing changes. A non-boolean "done" makes getAsBoolean throw,
            // which the outer catch logs.
            if (obj.has("done") && obj.get("done").getAsBoolean()) {
                if (parts.size() < 3) {
                    LOGGER.info("AI tried to finish early (only {} parts). Ignoring done.", parts.size());
                    return;
                }
                complete = true;
                LOGGER.info("AI signaled completion with {} parts", parts.size());
                return;
            }

            // A response with a "plan" array is only logged and adds no parts, even if it also
            // carries part keys.
            if (obj.has("plan") && obj.get("plan").isJsonArray()) {
                LOGGER.info("AI proposed plan: {}", obj.getAsJsonArray("plan"));
                return;
            }

            // done:false is skipped only when it is the sole key. With other keys present, parsing
            // goes on to look for parts.
            if (obj.has("done") && !obj.get("done").getAsBoolean() && obj.size() == 1) {
                LOGGER.info("AI responded with done:false only. Waiting for next step.");
                return;
            }

            // ── FLEXIBLE KEY SEARCH ─────────────────────────────────────────
            // Supports multiple AI response formats:
            //  {"part": {...}}  
            //  {"parts": [...]}   
            //  {"walls": [...]}  
            //  {"blocks": [...]} 
            //  {"type":..., "width":...}
            List<JsonObject> foundParts = new ArrayList<>();

            // Every key is checked, not just the first that matches, so {"walls":[...],"roof":...}
            // collects the walls plus any "roofs" entries in key order. Array entries that are not
            // objects are dropped.
            String[] possibleKeys = {"part", "parts", "walls", "blocks", "floors", "roofs", "towers", "components"};

            for (String key : possibleKeys) {
                if (obj.has(key)) {
                    if (obj.get(key).isJsonArray()) {
                        JsonArray arr = obj.getAsJsonArray(key);
                        for (int i = 0; i < arr.size(); i++) {
                            if (arr.get(i).isJsonObject()) {
                                foundParts.add(arr.get(i).getAsJsonObject());
                            }
                        }
                    } else if (obj.get(key).isJsonObject()) {
                        foundParts.add(obj.getAsJsonObject(key));
                    }
                }
            }

            // The top-level object counts as a single part only when no listed key produced
            // anything and it carries its own "type".
            if (foundParts.isEmpty() && obj.has("type")) {
                foundParts.add(obj);
            }

            int addedCount = 0;
            for (JsonObject partObj : foundParts) {
                // Each part has its own try, so a part whose fields throw, such as a "type" that
                // is an object, is skipped while the rest are still added.
                try {
                    Part part = parsePart(partObj);
                    if (part != null && isValidPart(part)) {
                        parts.add(part);
                        addedCount++;
                        LOGGER.info("✅ Added part: {} size {}x{}x{} material={}",
                                part.type, part.width, part.depth, part.height, part.material);
                    }
                } catch (Exception e) {
                    LOGGER.debug("Skipping invalid part: {}", e.getMessage());
                }
            }

            // Also logged when parts were found but every one of them threw.
            if (addedCount == 0) LOGGER.warn("No valid parts found");

        } catch (Exception e) {
            // Catches text that is not JSON, a top level that is not an object, and a non-boolean
            // "done"; no part is added in those cases.
            LOGGER.warn("Failed to parse JSON: {}", e.getMessage());
        }
    }

    // ── PARSE INDIVIDUAL PART ─────────────────────────────────────────────
    private Part parsePart(JsonObject obj) {
        Part part = new Part();
        // Lower-cases, then removes every character outside a-z and underscore, so "Wall" becomes
        // "wall". An all-stripped value falls back to "wall" on the next step.
        part.type = obj.has("type") ?
                obj.get("type").getAsString().toLowerCase().replaceAll("[^a-z_]", "") : "wall";
        if (part.type.isEmpty()) part.type = "wall";

        // Read as doubles and cast, so fractions are truncated toward zero: 2.7 becomes 2 and -2.7
        // becomes -2. A missing or non-numeric value becomes 0.
        part.x = (int) getDouble(obj, "x", 0);
        part.z = (int) getDouble(obj, "z", 0);
        // Negative sizes are mirrored to positive, and zero falls back to the default below. A
        // width of -4 becomes 4. Sizes above MAX_SIZE are cut to it.
        part.width = Math.min(MAX_SIZE, Math.abs(getInt(obj, "width", 3)));
        part.depth = Math.min(MAX_SIZE, Math.abs(getInt(obj, "depth", 1)));
        part.height = Math.min(MAX_SIZE, Math.abs(getInt(obj, "height", 3)));

        if (part.width == 0) part.width = 3;
        if (part.depth == 0) part.depth = 1;
        if (part.height == 0) part.height = 3;

        // "material" takes precedence over "block"; when neither is present, oak planks is used.
        part.material = obj.has("material") ?
                obj.get("material").getAsString() :
                obj.has("block") ? obj.get("block").getAsString() : "minecraft:oak_planks";

        // A bare name gets the minecraft namespace, so "stone" becomes "minecraft:stone". Spaces
        // are replaced and capitals lowered afterwards, so "Stone bricks" becomes
        // "minecraft:stone_bricks".
        if (!part.material.contains(":"))
            part.material = "minecraft:" + part.material;

        part.material = part.material.replace(" ", "_").toLowerCase(Locale.ROOT);
        return part;
    }

    /**
     * A missing key, or a value getAsDouble can't read such as "x":"abc", gives def rather than an
     * exception.
     */
    private double getDouble(JsonObject obj, String key, double def) {
        try {
            return obj.has(key) ? obj.get(key).getAsDouble() : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Same fallback as getDouble, for integer fields.
     */
    private int getInt(JsonObject obj, String key, int def) {
        try {
            return obj.has(key) ? obj.get(key).getAsInt() : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Reapplies the defaults that parsePart sets, and returns true on every path, so addPart keeps
     * every part that parsePart builds without throwing.
     */
    private boolean isValidPart(Part part) {
        if (part.type == null || part.type.isEmpty()) part.type = "custom";
        if (!part.material.contains(":")) part.material = "minecraft:" + part.material;
        // Math.abs(Integer.MIN_VALUE) stays negative, so a width of -2147483648 passes both the
        // MAX_SIZE cut and the zero check and is raised to 1 here.
        if (part.width < 1) part.width = 1;
        if (part.depth < 1) part.depth = 1;
        if (part.height < 1) part.height = 1;
        return true;
    }

    // ── BUILD EXECUTION ───────────────────────────────────────────────────
    public void compileAndBuild(ServerPlayer player) {
        // With no parts, nothing is placed and the player only gets the red message.
        if (parts.isEmpty()) {
            player.m_213846_(Component.m_237113_("§cNo parts to build!"));
            return;
        }

        LOGGER.info("=== STARTING BUILD ===");
        LOGGER.info("Player position: {}, {}, {}", player.m_146903_(), player.m_146904_(), player.m_146907_());
        LOGGER.info("Number of parts to build: {}", parts.size());

        JsonArray allBlocks = new JsonArray();
        // Every part shares this one base Y, so a part's y offsets are measured from the player's
        // Y at the time of this call.
        int startY = player.m_146904_();

        for (Part part : parts) {
            LOGGER.info("Generating part: type={} x={} z={} w={} d={} h={} mat={}",
                    part.type, part.x, part.z, part.width, part.depth, part.height, part.material);

            JsonArray partBlocks = generatePart(part, startY);
            LOGGER.info("  → Generated {} blocks for this part", partBlocks.size());
            allBlocks.addAll(partBlocks);
        }

        LOGGER.info("Total blocks to place: {}", allBlocks.size());

        try {
            ServerLevel level = player.m_284548_();
            int playerX = player.m_146903_();
            int playerZ = player.m_146907_();
            int placedBlocks = 0;

            // Each record holds offsets relative to the player. Adding playerX, startY and playerZ
            // turns a record such as x=2,y=0,z=-1 into a world position beside the player.
            for (JsonElement element : allBlocks) {
                JsonObject obj = element.getAsJsonObject();

                int x = playerX + obj.get("x").getAsInt();
                int y = startY + obj.get("y").getAsInt();
                int z = playerZ + obj.get("z").getAsInt();
                String blockName = obj.get("block").getAsString();

                LOGGER.debug("Placing block: {} at ({}, {}, {})", blockName, x, y, z);

                // Malformed names, and names missing from the block registry, are logged and
                // skipped without stopping the build.
                ResourceLocation rl;
                try {
                    // A name the ResourceLocation constructor rejects skips only this block.
                    rl = new ResourceLocation(blockName);
                } catch (Exception e) {
                    LOGGER.warn("Invalid block name: {}", blockName);
                    continue;
                }
                // Only names present in the block registry are placed and counted, so placedBlocks
                // can be lower than the number of records.
                if (BuiltInRegistries.f_256975_.m_7804_(rl)) {
                    Block block = BuiltInRegistries.f_256975_.m_7745_(rl);
                    level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
                    placedBlocks++;
                } else {
                    LOGGER.warn("Block not found: {}", blockName);
                }
            }

            // The message reports placed blocks, not generated records.
            LOGGER.info("Placed {} blocks in world", placedBlocks);
            player.m_213846_(Component.m_237113_(
                    "§aBuilt! " + parts.size() + " parts, " + placedBlocks + " blocks."
            ));

        } catch (Exception e) {
            LOGGER.error("Build failed", e);
            player.m_213846_(Component.m_237113_("§cBuild failed. Check logs."));
        }
    }

    // ── COORDINATE GENERATION ────────────────────────────────────────────
    private JsonArray generatePart(Part part, int startY) {
        JsonArray blocks = new JsonArray();
        String b = part.material;
        int w = part.width;
        int d = part.depth;
        int h = part.height;
        int px = part.x;
        int pz = part.z;

        // Types are already lowercased and stripped by parsePart. Any value not matched below,
        // such as "house" or "custom", uses the default solid fill.
        switch (part.type) {
            case "tower":
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++)
                        for (int z = 0; z < d; z++)
                            addBlock(blocks, px + x, y, pz + z, b);
                break;

            // Keeps only the outer ring of each layer, a hollow shell. For w=5, d=3 each layer
            // places 15 minus the 3 interior cells, so 12 blocks. When w or d is 1, every cell is
            // placed.
            case "wall":
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++)
                        for (int z = 0; z < d; z++)
                            if (x == 0 || x == w-1 || z == 0 || z == d-1 || w == 1 || d == 1)
                                addBlock(blocks, px + x, y, pz + z, b);
                break;

            // One layer at y offset 0; the part's height is not used.
            case "floor":
                for (int x = 0; x < w; x++)
                    for (int z = 0; z < d; z++)
                        addBlock(blocks, px + x, 0, pz + z, b);
                break;

            case "roof":
                // The roof is centred on the part's middle, at (w/2, d/2) from the part's origin;
                // width and depth set only that centre.
                int cx = w / 2;
                int cz = d / 2;
                for (int y = 0; y < h; y++) {
                    // Rings shrink as y rises and start at height h, above a wall of the same
                    // height. For h=4 the radius runs 2,1,1,0, giving a 5x5 ring of 16 blocks at
                    // y=4, two 3x3 rings of 8 at y=5 and 6, and a single block at y=7.
                    int r = Math.max(0, (h - y) / 2);
                    for (int x = -r; x <= r; x++)
                        for (int z = -r; z <= r; z++)
                            if (Math.abs(x) == r || Math.abs(z) == r || r == 0)
                                addBlock(blocks, px + cx + x, h + y, pz + cz + z, b);
                }
                break;

            // The same solid box as "tower", but with y as the innermost loop, so the records come
            // out in a different order.
            default:
                for (int x = 0; x < w; x++)
                    for (int z = 0; z < d; z++)
                        for (int y = 0; y < h; y++)
                            addBlock(blocks, px + x, y, pz + z, b);
        }

        return blocks;
    }

    /**
     * Records hold offsets relative to the player, not world coordinates; compileAndBuild adds the
     * player's position.
     */
    private void addBlock(JsonArray arr, int x, int y, int z, String block) {
        JsonObject obj = new JsonObject();
        obj.addProperty("x", x);
        obj.addProperty("y", y);
        obj.addProperty("z", z);
        obj.addProperty("block", block);
        arr.add(obj);
    }

    // ── PART DATA MODEL ──────────────────────────────────────────────────
    static class Part {
        String type;
        int x, z;
        int width, depth, height;
        String material;
    }
}
