package com.obbelix.techup.client.gui;

import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Client-only helper that opens the config GUI on the client thread.
 */
public final class ConfigScreenOpener {

    public static void open(Map<String, String> values) {
        // Scheduling through execute lets this be called from a non-client thread.
        Minecraft.m_91087_().execute(() ->
            Minecraft.m_91087_().m_91152_(new ConfigScreen(values)));
    }

    private ConfigScreenOpener() {}
}
