/*
 * Tells one player, for each item id attached to a research node, whether that player has unlocked
 * the node, so the client's ResearchTooltipCache can answer per item. sendTo walks every tree in
 * ResearchTrees.ALL_TREE_IDS and every node in each tree. On the client, handle clears the cache
 * and refills it from the entries, so the cache matches the latest packet instead of merging with
 * older data.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.client.ResearchTooltipCache;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;
import com.obbelix.techup.research.ResearchTrees;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncResearchCachePacket {

    private final List<Entry> entries;

    public record Entry(String itemId, boolean unlockedByMe) {}

    public SyncResearchCachePacket(List<Entry> entries) {
        this.entries = entries;
    }

    public static void sendTo(ServerPlayer player) {
        ResearchSaveData data = ResearchSaveData.get(player.m_284548_());
        List<Entry> entries = new ArrayList<>();
        for (String treeId : ResearchTrees.ALL_TREE_IDS) {
            for (ResearchNode node : data.getNodesForTree(treeId)) {
                boolean unlocked = data.isUnlockedByPlayer(node.getId(), player.m_20148_());
                // Each node adds one entry per id from getAllItemIds. An item named by two nodes
                // therefore yields two entries, each with its own node's flag, and both are put
                // into the cache in list order.
                for (String itemId : node.getAllItemIds()) {
                    entries.add(new Entry(itemId, unlocked));
                }
            }
        }
        TechupNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncResearchCachePacket(entries));
    }

    public static void encode(SyncResearchCachePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entries.size());
        for (Entry e : packet.entries) {
            buf.m_130070_(e.itemId());
            buf.writeBoolean(e.unlockedByMe());
        }
    }

    public static SyncResearchCachePacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The capacity is capped at the remaining readable bytes, and the loop still reads count
        // entries.
        List<Entry> entries = new ArrayList<>(Math.min(count, buf.readableBytes()));
        for (int i = 0; i < count; i++) {
            // The id is read before the flag, which matches encode's write order.
            entries.add(new Entry(buf.m_130277_(), buf.readBoolean()));
        }
        return new SyncResearchCachePacket(entries);
    }

    public static void handle(SyncResearchCachePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Clearing first removes items that are no longer attached to any node.
            ResearchTooltipCache.clear();
            for (Entry e : packet.entries) {
                ResearchTooltipCache.put(e.itemId(), e.unlockedByMe());
            }
        });
        ctx.setPacketHandled(true);
    }
}
