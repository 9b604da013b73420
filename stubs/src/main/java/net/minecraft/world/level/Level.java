// Stand-in for the game's Level (the game can't be had here): block states by position (air elsewhere). setBlock
// stores the new state first, prints the change, then calls the old block's onRemove when the block changed.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    /** getBlockState. */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** setBlock. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.m_60713_(Blocks.f_50016_)) blocks.remove(pos); else blocks.put(pos, state);
        System.out.println("[block] " + pos + " " + state);
        if (!old.m_60713_(state.m_60734_())) old.m_60734_().m_6810_(old, this, pos, state, false);
        return true;
    }

    /** isClientSide. */
    public boolean m_5776_() {
        return false;
    }
}
