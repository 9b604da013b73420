// Stand-in for the game's Items (the game can't be had here): the item constants the sources and the host name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("air"));
    /** WRITTEN_BOOK. */
    public static final Item f_42615_ = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("written_book"));

    private Items() {}
}
