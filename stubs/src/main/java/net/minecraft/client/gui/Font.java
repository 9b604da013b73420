// Stand-in for the game's Font (the game can't be had here): handed to widgets and drawing calls; nothing is rendered.
package net.minecraft.client.gui;

public class Font {
}
