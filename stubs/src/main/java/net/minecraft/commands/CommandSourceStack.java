// Stand-in for Minecraft (the host program), not the game's code.
package net.minecraft.commands;

import net.minecraft.server.level.ServerPlayer;

/** The source of a command: here always a player. */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() {
        return player;
    }
}
