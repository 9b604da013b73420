// Stand-in for the loader's ModConfig (the loader can't be had here): the config type the mod registers.
package net.minecraftforge.fml.config;

public final class ModConfig {
    public enum Type { SERVER }

    private ModConfig() {}
}
