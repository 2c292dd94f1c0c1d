// Stand-in for Minecraft's world (the host program), not the game's code.
package net.minecraft.server.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Keeps the block states set in it in memory; every other position holds air. */
public class ServerLevel {
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.getBlock() == Blocks.f_50016_) blocks.remove(pos);
        else blocks.put(pos, state);
        // Always true; the game returns false if nothing changes.
        return true;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** Every position that holds something other than air. */
    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }
}
