package com.obbelix.techup.network;

import com.obbelix.techup.TechupConfigBridge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server config edits from the config screen, as the key/value strings
 * {@link TechupConfigBridge} applies.
 */
public class SaveConfigPacket {

    private final Map<String, String> values;

    public SaveConfigPacket(Map<String, String> values) {
        this.values = values;
    }

    public static void encode(SaveConfigPacket packet, FriendlyByteBuf buf) {
        // Same layout as OpenConfigPacket: count first, then key and value pairs.
        buf.m_130130_(packet.values.size());
        for (Map.Entry<String, String> entry : packet.values.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }
    }

    public static SaveConfigPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = buf.m_130277_();
            String value = buf.m_130277_();
            values.put(key, value);
        }
        return new SaveConfigPacket(values);
    }

    public static void handle(SaveConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Only senders passing m_20310_(2) may change the config; others are ignored.
            if (player == null || !player.m_20310_(2)) return;
            TechupConfigBridge.applyAll(packet.values);
        });
        ctx.setPacketHandled(true);
    }
}
