// Stand-in for the game's InteractionHand (the game can't be had here).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
