// Stand-in for Minecraft's block state properties (the host program), not the game's code.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
}
