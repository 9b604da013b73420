// Stand-in for the game's SoundSource (the game can't be had here): the sound category the mod plays in.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER
}
