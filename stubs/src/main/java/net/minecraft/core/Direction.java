// Stand-in for the game's Direction (the game can't be had here): the four horizontal directions.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    NORTH(0, -1), SOUTH(0, 1), WEST(-1, 0), EAST(1, 0);

    private final int dx;
    private final int dz;

    Direction(int dx, int dz) {
        this.dx = dx;
        this.dz = dz;
    }

    int dx() { return dx; }

    int dz() { return dz; }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    @Override
    public String m_7912_() {
        return name().toLowerCase();
    }
}
