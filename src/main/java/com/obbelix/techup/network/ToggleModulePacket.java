/*
 * Carries a module id and an enabled flag. Once the sender passes the checks, the handler calls
 * ModuleManager.setEnabled with the sender's level.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.module.ModuleManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server packet to enable/disable a module.
 * Server side re-checks that the sender has admin permission before applying.
 */
public class ToggleModulePacket {

    private final String moduleId;
    private final boolean enabled;

    public ToggleModulePacket(String moduleId, boolean enabled) {
        this.moduleId = moduleId;
        this.enabled = enabled;
    }

    public static void encode(ToggleModulePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.moduleId);
        // The flag follows the id, and decode reads them in that same order.
        buf.writeBoolean(packet.enabled);
    }

    public static ToggleModulePacket decode(FriendlyByteBuf buf) {
        return new ToggleModulePacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(ToggleModulePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Server re-validates permission - never trust the client
            if (sender == null) return;
            // This is the same m_20310_(2) test used by RenameAgePacket, RequestNodeEditorPacket
            // and SaveNodePacket. A refused toggle is dropped without any message.
            if (!sender.m_20310_(2)) return;

            // The toggle takes effect only after both early returns have passed.
            ModuleManager.setEnabled(packet.moduleId, packet.enabled, sender.m_284548_());
        });
        ctx.setPacketHandled(true);
    }
}
