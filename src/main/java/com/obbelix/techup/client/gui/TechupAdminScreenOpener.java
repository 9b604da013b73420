package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.OpenAdminGuiPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Client-only helper that builds and opens {@link TechupAdminScreen} on the game thread.
 */
public final class TechupAdminScreenOpener {

    /**
     * Opens the admin screen showing the given modules and ages. Runs on the Minecraft main thread.
     */
    public static void open(List<OpenAdminGuiPacket.ModuleState> modules,
                            List<OpenAdminGuiPacket.AgeState> ages) {
        // The screen is created and shown on the main thread, whichever thread calls open.
        Minecraft.m_91087_().execute(() -> Minecraft.m_91087_().m_91152_(new TechupAdminScreen(modules, ages)));
    }

    private TechupAdminScreenOpener() {}
}
