// Stand-in for Minecraft's player (the host program), not the game's code.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/** A player standing at a fixed position; what they are told is kept in chat and handed to onMessage. */
public class ServerPlayer {
    /** server */
    public final MinecraftServer f_8924_;
    public final List<String> chat = new CopyOnWriteArrayList<>();
    public Consumer<String> onMessage = text -> { };
    private final ServerLevel level;
    private final UUID id = UUID.randomUUID();
    private final BlockPos pos;

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos pos) {
        this.f_8924_ = server;
        this.level = level;
        this.pos = pos;
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        chat.add(message.getString());
        onMessage.accept(message.getString());
    }

    /** getUUID */
    public UUID m_20148_() {
        return id;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return level;
    }

    /** getBlockX */
    public int m_146903_() {
        return pos.x();
    }

    /** getBlockY */
    public int m_146904_() {
        return pos.y();
    }

    /** getBlockZ */
    public int m_146907_() {
        return pos.z();
    }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this);
    }
}
