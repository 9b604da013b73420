// Stand-in for the game's ChatFormatting (the game can't be had here): the colour the mod's headers use.
package net.minecraft;

public enum ChatFormatting {
    GOLD
}
