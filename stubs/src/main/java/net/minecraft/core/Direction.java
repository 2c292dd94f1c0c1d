// Stand-in for Minecraft (the host program), not the game's code.
package net.minecraft.core;

public enum Direction {
    /**
     * Only NORTH, unlike the game's six directions.
     */
    NORTH
}
