/*
 * Carries a tree id and a node id from client to server. handle runs on the server's work queue,
 * checks the sender and deletes the node from ResearchSaveData. It then tells the player and
 * resends the tree through OpenNodeEditorPacket, so the open editor shows the result.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.research.ResearchSaveData;
import com.obbelix.techup.util.TechupText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server request to delete a single node from a tree. Requires
 * permission level 2; the updated tree is sent back to the editor afterwards.
 */
public class DeleteNodePacket {

    private final String treeId;
    private final String nodeId;

    public DeleteNodePacket(String treeId, String nodeId) {
        this.treeId = treeId;
        this.nodeId = nodeId;
    }

    public static void encode(DeleteNodePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.treeId);
        buf.m_130070_(packet.nodeId);
    }

    public static DeleteNodePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first string read becomes treeId,
        // matching the order encode writes.
        return new DeleteNodePacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(DeleteNodePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender means no player sent the packet. That case, and a player failing the
            // level-2 check, ends here with no reply.
            if (player == null || !player.m_20310_(2)) {
                return;
            }

            ResearchSaveData data = ResearchSaveData.get(player.m_284548_());
            data.deleteNode(packet.treeId, packet.nodeId);
            player.m_213846_(TechupText.body("Deleted node: " + packet.nodeId));

            OpenNodeEditorPacket.sendTo(player, packet.treeId);
        });
        ctx.setPacketHandled(true);
    }
}
