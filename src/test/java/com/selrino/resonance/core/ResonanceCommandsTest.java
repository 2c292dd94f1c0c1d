/*
 * Drives the /resonance subcommands through the server's command dispatcher: status, help, build,
 * confirm and retry. A build request shows its proposal in chat when the AI answers and writes the
 * raw reply and the parsed spec to a log file. Confirm then places the pending proposal at the
 * player and records a gene in the structures config. Retry drops the pending proposal, while a
 * failed request leaves it in place. Tests that take the AI offline rely on the @AfterEach to
 * bring it back.
 */
package com.selrino.resonance.core;

import static com.selrino.resonance.TestGame.awaitChat;
import static com.selrino.resonance.TestGame.blockAt;
import static com.selrino.resonance.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrino.resonance.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResonanceCommandsTest {
    private static final String TOWER = "/resonance build a stone_bricks tower 3x3x10 with windows, door, torches";
    /**
     * The proposal line with its colour codes, used as the sign that the asynchronous build
     * request has finished.
     */
    private static final String PROPOSAL = "§6tower §73x3x10 §8[§7default§8]";

    private final ServerPlayer player = TestGame.newPlayer();

    @AfterEach
    void backOnline() {
        TestGame.aiOnline();
    }

    @Test
    void statusTellsWhetherTheAiAnswers() {
        TestGame.aiOnline();
        run(player, "/resonance status");
        TestGame.aiOffline();
        run(player, "/resonance status");
        // Online status adds a port line; offline status is a single line.
        assertEquals(List.of("§aAI: Online", "§7Port: " + TestGame.AI.getAddress().getPort(), "§cAI: Offline"), player.chat);
    }

    @Test
    void helpListsTheCommands() {
        run(player, "/resonance help");
        // The help text is six lines, and the build entry is the fourth.
        assertEquals(6, player.chat.size());
        assertEquals("§7/resonance build <description> §8- AI proposes structure", player.chat.get(3));
    }

    @Test
    void buildShowsTheProposalAndLogsIt() throws Exception {
        run(player, TOWER);
        awaitChat(player, PROPOSAL);
        assertTrue(player.chat.containsAll(List.of("§8[AI] Analyzing request...",
                "§7Material: stone_bricks | Roof: dark_oak_planks", "§7Features: windows, door, torches")));
        try (Stream<Path> logs = Files.list(FMLPaths.GAMEDIR.get().resolve("resonance_logs"))) {
            // Any log file may match, since logs from earlier runs stay in the folder.
            assertTrue(logs.anyMatch(log -> read(log).contains("@TYPE tower") && read(log).contains("=== PARSED SPEC ===")));
        }
    }

    @Test
    void confirmBuildsTheTowerWhereThePlayerStandsAndSavesItsGene() throws Exception {
        Path genome = FMLPaths.CONFIGDIR.get().resolve("resonance_structures.conf");
        // Starts from no saved genome, so the gene checked below is written by this confirm.
        Files.deleteIfExists(genome);
        run(player, TOWER);
        awaitChat(player, PROPOSAL);
        run(player, "/resonance confirm");
        // 85 placements are reported, yet the world holds 82 positions, so three are written
        // twice.
        awaitChat(player, "§aBuilt! 85 blocks placed.");
        assertEquals("stone_bricks", blockAt(player.m_284548_(), 0, 64, 0));
        assertEquals("stone_bricks", blockAt(player.m_284548_(), 2, 73, 2));
        assertEquals("air", blockAt(player.m_284548_(), 1, 64, 1));
        assertEquals("oak_door", blockAt(player.m_284548_(), 1, 66, 0));
        // The lantern sits at 64 + 10 = 74, one block above the 10-high walls, in the middle of
        // the 3 × 3 top.
        assertEquals("lantern", blockAt(player.m_284548_(), 1, 74, 1));
        assertEquals(82, player.m_284548_().getBlocks().size());
        assertTrue(Files.readString(genome).contains("tower|3|3|10|stone|windows,battlements|6"));
    }

    @Test
    void confirmNeedsAProposalAndRetryDropsIt() throws Exception {
        run(player, "/resonance confirm");
        run(player, TOWER);
        awaitChat(player, PROPOSAL);
        run(player, "/resonance retry");
        run(player, "/resonance confirm");
        String nothing = "§cNothing to confirm. Use /resonance build first.";
        // Confirm with no proposal at all gives the same message as confirm after a retry.
        assertEquals(nothing, player.chat.get(0));
        assertEquals(List.of("§cCancelled. Use /resonance build <description> to try again.", nothing),
                player.chat.subList(player.chat.size() - 2, player.chat.size()));
        // Neither confirm placed anything.
        assertTrue(player.m_284548_().getBlocks().isEmpty());
    }

    @Test
    void aFailedRequestKeepsTheEarlierProposal() throws Exception {
        run(player, TOWER);
        awaitChat(player, PROPOSAL);
        TestGame.aiOffline();
        // With the AI offline this request fails.
        run(player, "/resonance build a house");
        awaitChat(player, "§cBuild request failed.");
        run(player, "/resonance confirm");
        // The tower proposed before the failure is still pending and builds as usual.
        awaitChat(player, "§aBuilt! 85 blocks placed.");
    }

    /**
     * Turns the checked IOException into an unchecked one so it can be used inside the anyMatch
     * lambda.
     */
    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
