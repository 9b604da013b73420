package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.OpenResearchTreePacket;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Client-only helper that constructs and opens {@link ResearchTreeScreen} on the client
 * thread.
 */
public final class ResearchTreeScreenOpener {

    /**
     * Opens a {@link ResearchTreeScreen} for the given tree with the supplied node snapshots.
     * The screen is opened from a task scheduled on the Minecraft main thread.
     *
     * @param treeId the tree's registry name (e.g. {@code "tribal"})
     * @param nodes  full per-node state snapshot from the packet
     */
    public static void open(String treeId, List<OpenResearchTreePacket.NodeState> nodes) {
        // Both construction and display of the screen run inside the scheduled task. This lets
        // open be called from packet handling off the main thread.
        Minecraft.m_91087_().execute(
                () -> Minecraft.m_91087_().m_91152_(
                        new ResearchTreeScreen(treeId, nodes)));
    }

    private ResearchTreeScreenOpener() {}
}
