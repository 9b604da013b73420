/*
 * Sends every config value from TechupConfigBridge.snapshotAll() to one player as string pairs. On
 * the client, the decoded map is handed to ConfigScreenOpener. encode writes the entry count and
 * then each key and value. decode reads that many pairs back.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.TechupConfigBridge;
import com.obbelix.techup.client.gui.ConfigScreenOpener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server -> client request to open the config GUI, carrying the server's current
 * config values as strings in one payload, keyed by the names
 * {@link TechupConfigBridge} uses.
 */
public class OpenConfigPacket {

    private final Map<String, String> values;

    public OpenConfigPacket(Map<String, String> values) {
        this.values = values;
    }

    public static void sendTo(ServerPlayer player) {
        TechupNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenConfigPacket(TechupConfigBridge.snapshotAll())
        );
    }

    public static void encode(OpenConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.values.size());
        for (Map.Entry<String, String> entry : packet.values.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }
    }

    public static OpenConfigPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // LinkedHashMap keeps entries in arrival order, which is the iteration order of the map
        // that encode was given.
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = buf.m_130277_();
            String value = buf.m_130277_();
            // A repeated key overwrites the earlier value, leaving fewer entries than count.
            values.put(key, value);
        }
        return new OpenConfigPacket(values);
    }

    public static void handle(OpenConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Queued so the config screen opens on the client's main thread.
        ctx.enqueueWork(() -> ConfigScreenOpener.open(packet.values));
        ctx.setPacketHandled(true);
    }
}
