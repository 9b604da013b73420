// Stand-in for the loader's FMLPaths (the loader can't be had here): the config folder inside the game folder
// ("run" under the working folder unless the host points it elsewhere).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of("run");

    public Path get() {
        return gameDir.resolve("config");
    }

    /** Host: moves the game folder. */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }
}
