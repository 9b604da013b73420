// Stand-in for the game's Options (the game can't be had here): the shift key.
package net.minecraft.client;

public class Options {
    /** keyShift. */
    public final KeyMapping f_92090_ = new KeyMapping();
}
