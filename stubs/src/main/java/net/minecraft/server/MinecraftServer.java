// Stand-in for Minecraft's server (the host program), not the game's code.
package net.minecraft.server;

import net.minecraft.commands.Commands;

public class MinecraftServer {
    private final Commands commands = new Commands();

    /** Runs the task on the server thread, which in this stand-in is the caller's. */
    public void execute(Runnable task) {
        task.run();
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }
}
