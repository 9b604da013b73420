/*
 * Converts a sound id string into a resource location, looks up the matching sound event in the
 * built-in sound registry and plays it for one server-side player.
 */
package com.obbelix.techup.util;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Plays a registered sound, looked up by id, for the given player. */
public final class SoundHelper {

    public static void play(ServerPlayer player, String soundId) {
        SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation(soundId));
        // Nothing is played when the lookup yields null.
        if (sound != null) {
            player.m_6330_(sound, SoundSource.MASTER, 1.0f, 1.0f);
        }
    }

    private SoundHelper() {}
}
