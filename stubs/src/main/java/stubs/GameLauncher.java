// Stand-in for the host: does the part of Minecraft with Forge that a mod meets, and no more. It
// constructs the mod, lets it register its commands, and runs each line of standard input as the
// command of one player standing in a stand-in world. The working directory is the game folder.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;

public class GameLauncher {
    public static void main(String[] args) throws Exception {
        Class<?> modClass = Class.forName(args[0]);
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(args[0] + " carries no @Mod");
        modClass.getConstructor().newInstance();

        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(server, level, new BlockPos(0, 64, 0));
        // § and the character after it form a Minecraft formatting code, so stripping the pair
        // leaves plain chat text.
        player.onMessage = text -> System.out.println("[chat] " + text.replaceAll("§.", ""));
        System.out.println("Player at 0 64 0. Type commands, such as /resonance help.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            server.m_129892_().m_230957_(player.m_20203_(), line.strip());
            Map<String, Integer> counts = new TreeMap<>();
            for (BlockState state : level.getBlocks().values()) counts.merge(state.getBlock().getId().toString(), 1, Integer::sum);
            System.out.println("[world] " + (counts.isEmpty() ? "no blocks" : counts));
        }
    }
}
