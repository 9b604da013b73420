package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.OpenNodeEditorPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Opens the node editor on the client from an {@link OpenNodeEditorPacket} payload.
 */
public final class NodeEditorScreenOpener {

    public static void open(String treeId, List<OpenNodeEditorPacket.EditableNode> nodes) {
        // Queued on the client's main thread, so the screen is switched there whichever thread
        // calls open.
        Minecraft.m_91087_().execute(() -> Minecraft.m_91087_().m_91152_(new NodeEditorScreen(treeId, nodes)));
    }

    private NodeEditorScreenOpener() {
    }
}
