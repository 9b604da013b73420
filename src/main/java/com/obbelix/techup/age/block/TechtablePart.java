package com.obbelix.techup.age.block;

import net.minecraft.util.StringRepresentable;

/**
 * Which half of a two-tile Techup workbench a given block position represents.
 * <p>
 * A workbench is two blocks long, like a bed: the block the player actually
 * placed becomes the {@link #FOOT}, and the adjacent block in the direction
 * the player was facing becomes the {@link #HEAD}. Breaking EITHER half
 * removes both; see {@link TwoTileWorkbenchBlock} for that logic.
 */
public enum TechtablePart implements StringRepresentable {
    HEAD("head"),
    FOOT("foot");

    /**
     * These strings are the stored block-state values, so renaming them changes how existing
     * workbench states are read.
     */
    private final String name;

    TechtablePart(String name) { this.name = name; }

    @Override
    public String m_7912_() { return name; }
}
