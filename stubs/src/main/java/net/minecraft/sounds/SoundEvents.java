// Stand-in for the game's SoundEvents (the game can't be had here): the sound the mod broadcasts on age and Dark Age news.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11891_ =
            BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("ui.toast.challenge_complete"));

    private SoundEvents() {}
}
