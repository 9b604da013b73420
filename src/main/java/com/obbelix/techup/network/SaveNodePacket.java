/*
 * Client-to-server packet that carries every editable field of one research node. encode and
 * decode move the fields in one fixed order, with each list preceded by its size. handle drops
 * senders that are null or fail m_20310_(2), rejects blank ids, builds a new ResearchNode from the
 * fields, and passes it to addOrUpdateNode. Once those checks pass, the tree's editor state is
 * always sent back through OpenNodeEditorPacket, whether or not the save succeeded.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;
import com.obbelix.techup.util.TechupText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Create-or-replace the given node in the given tree.
 */
public class SaveNodePacket {

    private final String treeId;
    private final String id;
    private final String displayName;
    private final String description;
    private final String itemId;
    private final List<String> additionalItemIds;
    private final List<String> prerequisiteIds;
    /**
     * These are the stored base values. OpenResearchTreePacket instead shows the cost returned by
     * computeCurrentCost.
     */
    private final int baseCurrencyCost;
    private final int baseXpLevels;
    private final List<ExtraCostInput> extraCosts;
    private final boolean startingNode;
    private final int gridX;
    private final int gridY;

    /**
     * Has the same shape as OpenResearchTreePacket.ExtraCostDisplay, but the amount here is the
     * configured one. It is copied unchanged into a ResearchNode.ExtraCost.
     */
    public record ExtraCostInput(String itemId, int amount) {}

    public SaveNodePacket(String treeId, String id, String displayName, String description,
                          String itemId, List<String> additionalItemIds, List<String> prerequisiteIds,
                          int baseCurrencyCost, int baseXpLevels, List<ExtraCostInput> extraCosts,
                          boolean startingNode, int gridX, int gridY) {
        this.treeId = treeId;
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.itemId = itemId;
        this.additionalItemIds = additionalItemIds;
        this.prerequisiteIds = prerequisiteIds;
        this.baseCurrencyCost = baseCurrencyCost;
        this.baseXpLevels = baseXpLevels;
        this.extraCosts = extraCosts;
        this.startingNode = startingNode;
        this.gridX = gridX;
        this.gridY = gridY;
    }

    /**
     * The write order is treeId, id, name, description, itemId, the additional-item list, the
     * prerequisite list, currency, XP, the extra-cost pairs, the starting flag, gridX, gridY.
     * decode reads them back in exactly this sequence, so any new field must be added to both
     * methods at the same position.
     */
    public static void encode(SaveNodePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.treeId);
        buf.m_130070_(packet.id);
        buf.m_130070_(packet.displayName);
        buf.m_130070_(packet.description);
        buf.m_130070_(packet.itemId);

        buf.m_130130_(packet.additionalItemIds.size());
        for (String extraItem : packet.additionalItemIds) buf.m_130070_(extraItem);

        buf.m_130130_(packet.prerequisiteIds.size());
        for (String p : packet.prerequisiteIds) buf.m_130070_(p);

        buf.m_130130_(packet.baseCurrencyCost);
        buf.m_130130_(packet.baseXpLevels);

        buf.m_130130_(packet.extraCosts.size());
        for (ExtraCostInput e : packet.extraCosts) {
            buf.m_130070_(e.itemId());
            buf.m_130130_(e.amount());
        }
        buf.writeBoolean(packet.startingNode);
        buf.m_130130_(packet.gridX);
        buf.m_130130_(packet.gridY);
    }

    public static SaveNodePacket decode(FriendlyByteBuf buf) {
        String treeId = buf.m_130277_();
        String id = buf.m_130277_();
        String name = buf.m_130277_();
        String desc = buf.m_130277_();
        String itemId = buf.m_130277_();

        int additionalCount = buf.m_130242_();
        // Capping the capacity at the remaining bytes keeps a large count from pre-sizing a huge
        // list. The loop still reads count strings.
        List<String> additionalItemIds = new ArrayList<>(Math.min(additionalCount, buf.readableBytes()));
        for (int i = 0; i < additionalCount; i++) additionalItemIds.add(buf.m_130277_());

        int prereqCount = buf.m_130242_();
        List<String> prereqs = new ArrayList<>(Math.min(prereqCount, buf.readableBytes()));
        for (int i = 0; i < prereqCount; i++) prereqs.add(buf.m_130277_());

        int currency = buf.m_130242_();
        int xp = buf.m_130242_();

        int extraCount = buf.m_130242_();
        List<ExtraCostInput> extras = new ArrayList<>(Math.min(extraCount, buf.readableBytes()));
        for (int i = 0; i < extraCount; i++) {
            // The item id is read before the amount because arguments are evaluated left to right,
            // which matches encode.
            extras.add(new ExtraCostInput(buf.m_130277_(), buf.m_130242_()));
        }
        boolean starting = buf.readBoolean();
        int gridX = buf.m_130242_();
        int gridY = buf.m_130242_();
        return new SaveNodePacket(treeId, id, name, desc, itemId, additionalItemIds, prereqs,
                currency, xp, extras, starting, gridX, gridY);
    }

    public static void handle(SaveNodePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !player.m_20310_(2)) return;
            // isBlank also rejects ids made only of whitespace. This early return sends an error
            // message but no editor refresh.
            if (packet.id == null || packet.id.isBlank()) {
                player.m_213846_(Component.m_237113_("Node id cannot be empty."));
                return;
            }

            // The constructor takes only the single-value fields. The three lists are filled
            // through the node's getters afterwards.
            ResearchNode node = new ResearchNode(
                    packet.id, packet.treeId, packet.displayName, packet.description,
                    packet.itemId, packet.baseCurrencyCost, packet.baseXpLevels,
                    packet.startingNode, packet.gridX, packet.gridY);
            node.getAdditionalItemIds().addAll(packet.additionalItemIds);
            node.getPrerequisiteNodeIds().addAll(packet.prerequisiteIds);
            for (ExtraCostInput e : packet.extraCosts) {
                node.getExtraCosts().add(new ResearchNode.ExtraCost(e.itemId(), e.amount()));
            }

            ResearchSaveData data = ResearchSaveData.get(player.m_284548_());
            // addOrUpdateNode decides whether the node is stored. The handler reports a false
            // result to the player as a prerequisite cycle.
            boolean ok = data.addOrUpdateNode(packet.treeId, node);
            if (!ok) {
                player.m_213846_(TechupText.body("Couldn't save: that prerequisite chain creates a cycle."));
            } else {
                player.m_213846_(TechupText.body("Saved node: " + packet.id));
            }
            // Always push the current state back so the client can refresh.
            OpenNodeEditorPacket.sendTo(player, packet.treeId);
        });
        ctx.setPacketHandled(true);
    }
}
