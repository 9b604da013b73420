// Stand-in for the game's BlockPos (the game can't be had here): a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {

    /** relative: the neighbour one block away in the direction. */
    public BlockPos m_121945_(Direction direction) {
        return new BlockPos(x + direction.dx(), y, z + direction.dz());
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
