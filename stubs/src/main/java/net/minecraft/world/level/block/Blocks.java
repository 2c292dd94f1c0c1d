// Stand-in for Minecraft's blocks (the host program), not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Blocks {
    /** air */
    public static final Block f_50016_ = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("air"));
    /** oak_door */
    public static final Block f_50154_ = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("oak_door"));
}
