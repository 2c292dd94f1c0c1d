/*
 * Exercises ResonanceAPI end to end against TestGame: AI replies reaching chat, online and offline
 * status, building from commands or a spec, and vanilla commands sent through the server's
 * dispatcher. The AI is switched online or offline by rewriting the ai_port setting and running
 * AIHandler.init. That handler keeps its state in statics shared by every test, so each test must
 * restore it.
 */
package com.selrino.resonance.api;

import static com.selrino.resonance.TestGame.awaitChat;
import static com.selrino.resonance.TestGame.blockAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.selrino.resonance.TestGame;
import com.selrino.resonance.ai.AIInterpreter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResonanceAPITest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server, world and player at 0
     * 64 0.
     */
    private final ServerPlayer player = TestGame.newPlayer();
    private final ServerLevel level = player.m_284548_();

    @AfterEach
    void backOnline() {
        TestGame.aiOnline();
    }

    @Test
    void askPutsTheReplyInChat() throws Exception {
        TestGame.aiOnline();
        ResonanceAPI.ask(player, "What should I build?", "builder");
        // The reply arrives on another thread, so the test polls chat instead of checking it at
        // once.
        awaitChat(player, "§b[AI] §fYou asked \"What should I build?\", and this stand-in AI server has no language model to answer it.");
    }

    @Test
    void askWithNoServerTellsThePlayer() throws Exception {
        // Nothing listens on the port, so both the check and the retry inside generateResponse
        // fail.
        TestGame.aiOffline();
        ResonanceAPI.ask(player, "Anyone there?", "default");
        awaitChat(player, "§cAI request failed.");
    }

    @Test
    void askWhileOfflineFindsAServerStartedLater() throws Exception {
        TestGame.aiOffline();
        // Only the setting is changed, with no init call, so the retry inside the request is what
        // finds the server.
        TestGame.usePort(TestGame.AI.getAddress().getPort());
        ResonanceAPI.ask(player, "Now?", "default");
        awaitChat(player, "§b[AI] §fYou asked \"Now?\", and this stand-in AI server has no language model to answer it.");
        // The retry inside the request also set the shared online flag.
        assertTrue(ResonanceAPI.isReady());
    }

    @Test
    void statusReportsTheCheckedServer() {
        TestGame.aiOnline();
        assertTrue(ResonanceAPI.isReady());
        assertEquals(TestGame.AI.getAddress().getPort(), ResonanceAPI.getPort());
        // The model name comes from the first entry of the server's model list.
        assertEquals("resonance-standin", ResonanceAPI.getModelName());
        TestGame.aiOffline();
        assertFalse(ResonanceAPI.isReady());
    }

    @Test
    void buildFromCommandsBuildsAtThePlayer() {
        // A 4-wide, 3-high wall gives 4 × 3 = 12 blocks, starting at the player's position;
        // "brick" maps to bricks, and 3 66 0 is its top far corner.
        assertEquals(12, ResonanceAPI.buildFromCommands(player, "@TYPE wall\n@WIDTH 4\n@HEIGHT 3\n@MATERIAL brick"));
        assertEquals("bricks", blockAt(level, 3, 66, 0));
        // The world holds exactly the reported blocks, so nothing was placed twice and nothing
        // else was set.
        assertEquals(12, level.getBlocks().size());
        assertEquals(List.of("§aBuilt! 12 blocks."), player.chat);
    }

    @Test
    void buildSimpleBuildsAtThePlayer() {
        assertEquals(24, ResonanceAPI.buildSimple(player, "bridge", 3, 6, 1, "oak_planks", "none", "fence"));
        assertEquals("oak_planks", blockAt(level, 2, 64, 5));
        assertEquals("oak_fence", blockAt(level, 0, 65, 5));
        assertEquals(List.of("§aBuilt! 24 blocks."), player.chat);
    }

    @Test
    void parseCommandsThenBuildFromSpec() {
        AIInterpreter.StructureSpec spec = ResonanceAPI.parseCommands("@TYPE pool\n@WIDTH 4\n@LENGTH 5\n@MATERIAL white_wool");
        // Height was not given and defaults to 4.
        assertEquals("pool 4x5x4 white_wool", spec.type + " " + spec.width + "x" + spec.length + "x" + spec.height + " " + spec.material);
        assertEquals(40, ResonanceAPI.buildFromSpec(player, spec));
        // The water sits one block above the player's height, inside the rim.
        assertEquals("water", blockAt(level, 1, 65, 2));
        assertEquals(List.of("§aBuilt! 40 blocks."), player.chat);
    }

    @Test
    void gameCommandsReachTheServer() {
        List<String> received = new CopyOnWriteArrayList<>();
        // Each stub command records the exact argument string it gets, so the assertion sees the
        // text the API dispatched.
        for (String name : List.of("summon", "give", "tp", "weather", "time", "gamemode")) {
            player.f_8924_.m_129892_().getDispatcher().register(Commands.m_82127_(name)
                    .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(ctx -> {
                        received.add(name + " " + StringArgumentType.getString(ctx, "args"));
                        return 1;
                    })));
        }
        ResonanceAPI.spawnEntity(player, "minecraft:pig", 2);
        ResonanceAPI.giveItem(player, "minecraft:diamond", 5);
        ResonanceAPI.teleport(player, "10 64 10");
        ResonanceAPI.setWeather(player, "rain");
        ResonanceAPI.setTime(player, "day");
        ResonanceAPI.setGamemode(player, "creative");
        // A count of 2 dispatches summon twice, and give and tp target @p; time is sent as "time
        // set".
        assertEquals(List.of("summon minecraft:pig ~ ~ ~", "summon minecraft:pig ~ ~ ~", "give @p minecraft:diamond 5",
                "tp @p 10 64 10", "weather rain", "time set day", "gamemode creative"), received);
        // Only spawnEntity writes to chat.
        assertEquals(List.of("§a✓ Spawned 2 minecraft:pig"), player.chat);
    }

    @Test
    void executeCommandRunsTheModsOwnCommands() {
        // The leading slash is accepted, and the mod's own command runs through the same
        // dispatcher.
        assertTrue(ResonanceAPI.executeCommand(player, "/resonance help"));
        assertEquals("§bCommands:", player.chat.get(0));
    }
}
