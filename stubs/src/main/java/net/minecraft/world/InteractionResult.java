// Stand-in for the game's InteractionResult (the game can't be had here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
