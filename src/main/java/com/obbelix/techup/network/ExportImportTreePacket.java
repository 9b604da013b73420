/*
 * Sends a tree id and an export/import flag from client to server. On the server's work queue,
 * handle checks the sender and fetches ResearchSaveData. It then either writes the tree with
 * NodeJsonIO.exportTree or reads it with NodeJsonIO.importTree. Each outcome, including an
 * IOException, is reported to the player as a chat message. Only a successful import reopens the
 * node editor with the new contents.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.research.NodeJsonIO;
import com.obbelix.techup.research.ResearchSaveData;
import com.obbelix.techup.util.TechupText;

import java.io.IOException;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server request to export a tree to its JSON file on disk, or import
 * it from that file. After a successful import the server re-sends the tree so
 * the open editor reflects what was read.
 */
public class ExportImportTreePacket {

    private final String treeId;
    /**
     * True selects export and false selects import.
     */
    private final boolean isExport;

    public ExportImportTreePacket(String treeId, boolean isExport) {
        this.treeId = treeId;
        this.isExport = isExport;
    }

    public static void encode(ExportImportTreePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.treeId);
        // The flag follows the tree id on the wire, and decode reads them in that same order.
        buf.writeBoolean(packet.isExport);
    }

    public static ExportImportTreePacket decode(FriendlyByteBuf buf) {
        return new ExportImportTreePacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(ExportImportTreePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !player.m_20310_(2)) {
                return;
            }

            ResearchSaveData data = ResearchSaveData.get(player.m_284548_());

            if (packet.isExport) {
                try {
                    NodeJsonIO.exportTree(packet.treeId, data);
                    player.m_213846_(TechupText.body("Exported " + packet.treeId + " to " + NodeJsonIO.fileFor(packet.treeId)));
                } catch (IOException e) {
                    // The exception message is shown as is; a null message prints as the word null
                    // through string concatenation.
                    player.m_213846_(TechupText.body("Export failed: " + e.getMessage()));
                }
            } else {
                try {
                    // A false result is reported as a prerequisite cycle. The editor is not
                    // refreshed in that case, so the client keeps its previous view.
                    boolean ok = NodeJsonIO.importTree(packet.treeId, data);
                    if (ok) {
                        player.m_213846_(TechupText.body("Imported " + packet.treeId + "."));
                        OpenNodeEditorPacket.sendTo(player, packet.treeId);
                    } else {
                        player.m_213846_(TechupText.body("Import failed: that file's prerequisite chain has a cycle."));
                    }
                } catch (IOException e) {
                    player.m_213846_(TechupText.body("Import failed: " + e.getMessage()));
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
