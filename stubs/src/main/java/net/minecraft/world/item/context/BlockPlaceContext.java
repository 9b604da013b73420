// Stand-in for the game's BlockPlaceContext (the game can't be had here): where a block is placed, facing which way, in which level.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class BlockPlaceContext {
    private final Level level;
    private final BlockPos pos;
    private final Direction facing;

    public BlockPlaceContext(Level level, BlockPos pos, Direction facing) {
        this.level = level;
        this.pos = pos;
        this.facing = facing;
    }

    /** getHorizontalDirection. */
    public Direction m_8125_() {
        return facing;
    }

    /** getClickedPos. */
    public BlockPos m_8083_() {
        return pos;
    }

    /** getLevel. */
    public Level m_43725_() {
        return level;
    }
}
