/*
 * Registers the "resonance" command tree and runs a two-step propose-then-confirm flow for each
 * player. "build" sends a prompt containing the player's description to
 * AIHandler.generateResponse. When the future completes, the response is parsed by
 * AIInterpreter.parse, written to a log file, stored in pendingBuilds under the player's UUID and
 * shown as a proposal. "confirm" removes that entry and schedules buildFromSpec, which places the
 * structure through SmartBuilder.build and, above a block count, records it with
 * StructureEvolution.saveGene. "retry" just drops the entry, and "status" and "help" only print
 * text.
 */
package com.selrino.resonance.core;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.logging.LogUtils;
import com.selrino.resonance.ai.AIHandler;
import com.selrino.resonance.ai.AIInterpreter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class ResonanceCommands {

    /**
     * Keyed by player UUID. A new proposal replaces any earlier one.
     */
    private static final Map<UUID, PendingBuild> pendingBuilds = new ConcurrentHashMap<>();

    /**
     * Holds one parsed proposal from "build" for "confirm". The raw response travels with it to
     * buildFromSpec.
     */
    private static class PendingBuild {
        AIInterpreter.StructureSpec spec;
        String rawResponse;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each subcommand returns 1, except "confirm", which returns 0 when the player has no
     * proposal.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
                Commands.m_82127_("resonance")

                        .then(Commands.m_82127_("status")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    // The port line is shown only while AIHandler reports itself
                                    // initialized.
                                    if (AIHandler.isInitialized()) {
                                        player.m_213846_(Component.m_237113_("§aAI: Online"));
                                        player.m_213846_(Component.m_237113_("§7Port: " + AIHandler.getActivePort()));
                                    } else {
                                        player.m_213846_(Component.m_237113_("§cAI: Offline"));
                                    }
                                    return 1;
                                }))

                        .then(Commands.m_82127_("help")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    player.m_213846_(Component.m_237113_("§bCommands:"));
                                    player.m_213846_(Component.m_237113_("§7/resonance status §8- Check AI status"));
                                    player.m_213846_(Component.m_237113_("§7/resonance help §8- Show commands"));
                                    player.m_213846_(Component.m_237113_("§7/resonance build <description> §8- AI proposes structure"));
                                    player.m_213846_(Component.m_237113_("§7/resonance confirm §8- Build proposed structure"));
                                    player.m_213846_(Component.m_237113_("§7/resonance retry §8- Regenerate proposal"));
                                    return 1;
                                }))

                        .then(Commands.m_82127_("confirm")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    // remove both reads and clears the entry, so a second confirm
                                    // finds nothing and the same proposal cannot be built twice.
                                    PendingBuild pending = pendingBuilds.remove(player.m_20148_());
                                    if (pending == null) {
                                        player.m_213846_(Component.m_237113_("§cNothing to confirm. Use /resonance build first."));
                                        return 0;
                                    }
                                    player.m_213846_(Component.m_237113_("§aBuilding..."));
                                    // The build runs as a task passed to f_8924_.execute rather
                                    // than inline. The captured pending object is used, since the
                                    // map entry is already gone.
                                    player.f_8924_.execute(() -> buildFromSpec(player, pending.spec, pending.rawResponse));
                                    return 1;
                                }))

                        .then(Commands.m_82127_("retry")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    // Only discards the proposal and asks for a new build; no
                                    // request is sent. Removing an absent entry is harmless.
                                    pendingBuilds.remove(player.m_20148_());
                                    player.m_213846_(Component.m_237113_("§cCancelled. Use /resonance build <description> to try again."));
                                    return 1;
                                }))

                        .then(Commands.m_82127_("build")
                                .then(Commands.m_82129_("description", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // greedyString takes the rest of the command line, so
                                            // "/resonance build stone tower with moat" yields
                                            // "stone tower with moat".
                                            String buildDesc = StringArgumentType.getString(ctx, "description");

                                            player.m_213846_(Component.m_237113_("§8[AI] Analyzing request..."));

                                            // The description is inserted at %s by formatted. The
                                            // reply is asked for as @-prefixed lines, and that
                                            // text is handed unchanged to AIInterpreter.parse.
                                            String prompt = """
                                                    You are a Minecraft builder. Reply ONLY with @commands.

                                                    COMMAND FORMAT:
                                                    @TYPE (tower/house/fortress/bridge/wall/pool/tree)
                                                    @WIDTH (number)
                                                    @LENGTH (number)
                                                    @HEIGHT (number)
                                                    @MATERIAL (one block from: stone, cobblestone, stone_bricks, bricks, oak_planks, dark_oak_planks, white_wool, obsidian)
                                                    @ROOF (block_name or none)
                                                    @FLOOR (block_name)
                                                    @STYLE (medieval/gothic/baroque/modern/fantasy/industrial/default)
                                                    @FEATURES (comma separated: windows, door, torches, fence, moat, towers, battlements, pillars)

                                                    EXAMPLE:
                                                    @TYPE tower
                                                    @WIDTH 3
                                                    @LENGTH 3
                                                    @HEIGHT 10
                                                    @MATERIAL stone_bricks
                                                    @ROOF dark_oak_planks
                                                    @FLOOR cobblestone
                                                    @STYLE gothic
                                                    @FEATURES windows, battlements, door, torches

                                                    Structure: %s
                                                    Reply with @commands ONLY.
                                                    """.formatted(buildDesc);

                                            // Asynchronous: the command returns 1 straight away,
                                            // and the proposal appears only when the future
                                            // completes.
                                            AIHandler.generateResponse(prompt, buildDesc).thenAccept(response -> {
                                                LOGGER.info("AI response: {}", response);
                                                AIInterpreter.StructureSpec spec = AIInterpreter.parse(response);
                                                // The log is written before the proposal is stored,
                                                // and a failed write only logs a warning, so it
                                                // never blocks the proposal.
                                                saveBuildLog(response, spec);

                                                PendingBuild pending = new PendingBuild();
                                                pending.spec = spec;
                                                pending.rawResponse = response;
                                                // A later build by the same player replaces the
                                                // stored proposal, so confirm always builds the most
                                                // recent one.
                                                pendingBuilds.put(player.m_20148_(), pending);

                                                player.m_213846_(Component.m_237113_("§e═══ AI PROPOSAL ═══"));
                                                player.m_213846_(Component.m_237113_(
                                                        "§6" + spec.type + " §7" + spec.width + "x" + spec.length + "x" + spec.height +
                                                                " §8[§7" + spec.style + "§8]"
                                                ));
                                                player.m_213846_(Component.m_237113_(
                                                        "§7Material: " + spec.material + " | Roof: " + spec.roof
                                                ));
                                                player.m_213846_(Component.m_237113_(
                                                        "§7Features: " + String.join(", ", spec.features)
                                                ));
                                                player.m_213846_(Component.m_237113_(
                                                        "§8/resonance confirm §a↻ build §8| §c/resonance retry §8↺ regenerate"
                                                ));
                                            }).exceptionally(e -> {
                                                // Reached when generateResponse fails or the accept
                                                // body throws; a failure before the put leaves no
                                                // proposal to confirm.
                                                LOGGER.error("Build failed", e);
                                                player.m_213846_(Component.m_237113_("§cBuild request failed."));
                                                return null;
                                            });

                                            return 1;
                                        })))
        );
    }
    private void buildFromSpec(ServerPlayer player, AIInterpreter.StructureSpec spec, String rawResponse) {

        // The origin is read when the scheduled task runs, so moving between "build" and "confirm"
        // moves the structure.
        ServerLevel level = player.m_284548_();
        int px = player.m_146903_();
        int py = player.m_146904_();
        int pz = player.m_146907_();

        player.m_213846_(Component.m_237113_(
                "§aBuilding: " + spec.type + " " + spec.width + "x" + spec.length + "x" + spec.height +
                        " §7[style: " + spec.style + "]"
        ));

        // SmartBuilder.build returns the number of blocks it placed; that count drives the message
        // and the gene threshold below.
        int placed = SmartBuilder.build(level, spec, px, py, pz);

        player.m_213846_(Component.m_237113_("§aBuilt! " + placed + " blocks placed."));

        // Save to gene bank if good enough
        if (placed > 10) {
            String featuresStr = String.join(",", spec.features);
            StructureEvolution.saveGene(
                    spec.type, spec.width, spec.length, spec.height,
                    spec.material.replace("minecraft:", ""), featuresStr
            );
        }

        LOGGER.info("Structure built: type={} style={} {} blocks", spec.type, spec.style, placed);
    }

    private void saveBuildLog(String aiResponse, AIInterpreter.StructureSpec spec) {
        try {
            // Logs go to a resonance_logs folder under the game directory. createDirectories does
            // nothing when the folder already exists.
            Path logDir = FMLPaths.GAMEDIR.get().resolve("resonance_logs");
            Files.createDirectories(logDir);
            // Colons become dashes so the timestamp is usable in a file name, and the first 19
            // characters keep date and time to the second with the fraction dropped.
            String ts = LocalDateTime.now().toString().replace(":", "-").substring(0, 19);
            Files.writeString(logDir.resolve("build_" + ts + ".txt"),
                    "=== AI RAW RESPONSE ===\n" + aiResponse + "\n\n=== PARSED SPEC ===\n" + spec.toString());
        } catch (Exception e) {
            // Write failures are only logged, and the build flow continues.
            LOGGER.warn("Failed to save build log: {}", e.getMessage());
        }
    }
}
