package com.selrino.resonance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selrino.resonance.ai.AIHandler;
import com.selrino.resonance.core.ResonanceCore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import stubs.LocalAIServer;

/** Joins the mod as the launcher does: the AI stand-in, the mod, and a player in a fresh world. */
public class TestGame {
    /**
     * One HTTP server serves every test in the JVM.
     */
    public static final HttpServer AI;

    static {
        try {
            // Port 0 lets the system pick a free port, so runs never clash over a fixed number.
            AI = LocalAIServer.start(0);
            // The setting is written before ResonanceCore is created, so a server check made at
            // that point finds this server.
            usePort(AI.getAddress().getPort());
            new ResonanceCore();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the ai_port setting at the AI stand-in and checks the server. */
    public static void aiOnline() {
        usePort(AI.getAddress().getPort());
        AIHandler.init();
    }

    /** Points the ai_port setting at a port where nothing listens and checks the server. */
    public static void aiOffline() {
        // Binding port 0 and closing the socket leaves a port that refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            usePort(socket.getLocalPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // init runs only after the socket is closed, because while it is open the port would still
        // accept the connection.
        AIHandler.init();
    }

    public static void usePort(int port) {
        try {
            // This overwrites the whole file, so ai_port is the only setting left in it.
            Files.writeString(FMLPaths.CONFIGDIR.get().resolve("resonance.properties"), "ai_port=" + port + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A player at 0 64 0 in a new world, on a server whose commands the mod has registered. */
    public static ServerPlayer newPlayer() {
        MinecraftServer server = new MinecraftServer();
        // Posting the event lets the mod register its commands on this server's dispatcher.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        return new ServerPlayer(server, new ServerLevel(), new BlockPos(0, 64, 0));
    }

    public static void run(ServerPlayer player, String command) {
        player.f_8924_.m_129892_().m_230957_(player.m_20203_(), command);
    }

    /** Waits up to ten seconds for the player to be told this line. */
    public static void awaitChat(ServerPlayer player, String line) throws InterruptedException {
        // The deadline uses nanoTime so changes to the wall clock cannot shorten or stretch the
        // wait.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Replies arrive on another thread, so the chat is polled every 20 ms until the line
        // appears.
        while (!player.chat.contains(line)) {
            if (System.nanoTime() > end) throw new AssertionError("Never told \"" + line + "\"; chat: " + player.chat);
            Thread.sleep(20);
        }
    }

    /** The path of the block id at the position, "air" where nothing stands. */
    public static String blockAt(ServerLevel level, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).getBlock().getId().path();
    }

    /** Asserts that the block stands at each of the positions. */
    public static void assertBlocks(ServerLevel level, String block, int[]... positions) {
        // The failure message names the position that held the wrong block.
        for (int[] p : positions) assertEquals(block, blockAt(level, p[0], p[1], p[2]), "at " + List.of(p[0], p[1], p[2]));
    }
}
