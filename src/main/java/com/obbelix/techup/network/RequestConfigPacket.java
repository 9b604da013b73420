package com.obbelix.techup.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client asks to open the config editor. Server replies with OpenConfigPacket carrying the
 * current values. No payload.
 */
public class RequestConfigPacket {

    public static void encode(RequestConfigPacket packet, FriendlyByteBuf buf) {
    }

    public static RequestConfigPacket decode(FriendlyByteBuf buf) {
        return new RequestConfigPacket();
    }

    public static void handle(RequestConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A missing sender, or one failing m_20310_(2), gets no reply.
            if (player == null || !player.m_20310_(2)) return;
            OpenConfigPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
