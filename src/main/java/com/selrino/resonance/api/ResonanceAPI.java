/*
 * Static entry points that forward to AIHandler, AIInterpreter and SmartBuilder, or that run
 * command strings on the player's behalf. Building either parses directive text into a
 * StructureSpec or takes a ready spec, then passes it with the player's level and three position
 * values to SmartBuilder.build. The player is then told the returned block count. The command
 * helpers paste their arguments into command text and dispatch it through the same call chain that
 * executeCommand uses.
 */
package com.selrino.resonance.api;

import com.selrino.resonance.ai.AIHandler;
import com.selrino.resonance.ai.AIInterpreter;
import com.selrino.resonance.core.SmartBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class ResonanceAPI {

    public static void ask(ServerPlayer player, String question, String personality) {
        AIHandler.ask(player, question, personality);
    }

    public static boolean isReady() { return AIHandler.isInitialized(); }
    public static int getPort() { return AIHandler.getActivePort(); }
    public static String getModelName() { return AIHandler.getActiveModelName(); }

    /**
     * Returns the count SmartBuilder.build reports, and the same count is sent to the player, with
     * §a colouring the message green.
     */
    public static int buildFromCommands(ServerPlayer player, String commands) {
        AIInterpreter.StructureSpec spec = AIInterpreter.parse(commands);
        ServerLevel level = player.m_284548_();
        int px = player.m_146903_(), py = player.m_146904_(), pz = player.m_146907_();
        int placed = SmartBuilder.build(level, spec, px, py, pz);
        player.m_213846_(Component.m_237113_("§aBuilt! " + placed + " blocks."));
        return placed;
    }

    /**
     * Joins the arguments into directive lines, so the values still go through parse's fallbacks,
     * cleanup and 64 cap. Example: type "house", 7, 9, 5, "Oak Planks", "none", "door,window:2"
     * yields material oak_planks, no roof, and features door, window, window.
     */
    public static int buildSimple(ServerPlayer player, String type, int w, int l, int h,
                                  String material, String roof, String features) {
        String cmds =
            "@TYPE " + type + "\n" +
            "@WIDTH " + w + "\n" +
            "@LENGTH " + l + "\n" +
            "@HEIGHT " + h + "\n" +
            "@MATERIAL " + material + "\n" +
            "@ROOF " + roof + "\n" +
            "@STYLE default\n" +
            "@FEATURES " + features;
        return buildFromCommands(player, cmds);
    }

    public static AIInterpreter.StructureSpec parseCommands(String commands) {
        return AIInterpreter.parse(commands);
    }

    /**
     * Skips parsing, so the spec is used exactly as given, without parse's defaults or its size
     * cap.
     */
    public static int buildFromSpec(ServerPlayer player, AIInterpreter.StructureSpec spec) {
        ServerLevel level = player.m_284548_();
        int px = player.m_146903_(), py = player.m_146904_(), pz = player.m_146907_();
        int placed = SmartBuilder.build(level, spec, px, py, pz);
        player.m_213846_(Component.m_237113_("§aBuilt! " + placed + " blocks."));
        return placed;
    }

    /**
     * true only means the dispatch call did not throw; any exception is swallowed and reported as
     * false.
     */
    public static boolean executeCommand(ServerPlayer player, String command) {
        try {
            player.f_8924_.m_129892_().m_230957_(player.m_20203_(), command);
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * Dispatches one summon per count, so a count of 0 or less summons nothing yet still sends the
     * confirmation. Unlike executeCommand, this method does not catch exceptions.
     */
    public static void spawnEntity(ServerPlayer player, String entityId, int count) {
        for (int i = 0; i < count; i++) {
            player.f_8924_.m_129892_().m_230957_(
                player.m_20203_(), "/summon " + entityId + " ~ ~ ~");
        }
        player.m_213846_(Component.m_237113_("§a✓ Spawned " + count + " " + entityId));
    }

    public static void giveItem(ServerPlayer player, String itemId, int count) {
        player.f_8924_.m_129892_().m_230957_(
            player.m_20203_(), "/give @p " + itemId + " " + count);
    }

    public static void teleport(ServerPlayer player, String pos) {
        player.f_8924_.m_129892_().m_230957_(
            player.m_20203_(), "/tp @p " + pos);
    }

    /**
     * setWeather, setTime and setGamemode all go through executeCommand and ignore its boolean
     * result.
     */
    public static void setWeather(ServerPlayer player, String weather) {
        executeCommand(player, "/weather " + weather);
    }

    public static void setTime(ServerPlayer player, String time) {
        executeCommand(player, "/time set " + time);
    }

    public static void setGamemode(ServerPlayer player, String mode) {
        executeCommand(player, "/gamemode " + mode);
    }
}
