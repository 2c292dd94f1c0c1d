// Stand-in for Minecraft (the host program), not the game's code.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    /**
     * Only LEFT; the game also has RIGHT.
     */
    LEFT
}
