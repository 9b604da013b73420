// Stand-in for the game's Blocks (the game can't be had here): the air block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    /** AIR. */
    public static final Block f_50016_ = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation("air"));

    private Blocks() {}
}
