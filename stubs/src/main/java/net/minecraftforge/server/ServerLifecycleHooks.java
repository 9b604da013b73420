// Stand-in for the loader's ServerLifecycleHooks (the loader can't be had here): answers the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host: set when a server starts, cleared when it stops. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }

    private ServerLifecycleHooks() {}
}
