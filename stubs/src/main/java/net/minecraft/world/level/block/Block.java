// Stand-in for Minecraft's blocks (the host program), not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;

    public Block(ResourceLocation id) {
        this.id = id;
        this.defaultState = new BlockState(this);
    }

    public ResourceLocation getId() {
        return id;
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }
}
