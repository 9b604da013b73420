/*
 * Carries only a tree id, and its handler is a permission gate in front of
 * OpenNodeEditorPacket.sendTo.
 */
package com.obbelix.techup.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client asks to open the node editor for a given tree. Server replies with
 * OpenNodeEditorPacket carrying current data.
 */
public class RequestNodeEditorPacket {

    private final String treeId;

    public RequestNodeEditorPacket(String treeId) {
        this.treeId = treeId;
    }

    public static void encode(RequestNodeEditorPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.treeId);
    }

    public static RequestNodeEditorPacket decode(FriendlyByteBuf buf) {
        return new RequestNodeEditorPacket(buf.m_130277_());
    }

    public static void handle(RequestNodeEditorPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // The null test runs first, so m_20310_ is never called on a null sender. A refused
            // request gets no reply at all.
            if (player == null || !player.m_20310_(2)) return;
            OpenNodeEditorPacket.sendTo(player, packet.treeId);
        });
        ctx.setPacketHandled(true);
    }
}
