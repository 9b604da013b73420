// Stand-in for the loader's Dist (the loader can't be had here): the physical side.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
