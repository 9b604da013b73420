// Stand-in for the game's RegistryAccess (the game can't be had here): handed to recipes, which need nothing from it here.
package net.minecraft.core;

public final class RegistryAccess {
}
