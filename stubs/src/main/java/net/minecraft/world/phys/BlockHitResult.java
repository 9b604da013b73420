// Stand-in for the game's BlockHitResult (the game can't be had here): handed to a block's use; nothing is read from it.
package net.minecraft.world.phys;

public final class BlockHitResult {
}
