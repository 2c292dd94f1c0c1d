// Stand-in for Minecraft (the host program), not the game's code.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** above */
    public BlockPos m_7494_() {
        return new BlockPos(x, y + 1, z);
    }
}
