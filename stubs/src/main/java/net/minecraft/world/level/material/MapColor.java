// Stand-in for the game's MapColor (the game can't be had here): the map colour the workbenches name.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283825_ = new MapColor();

    private MapColor() {}
}
