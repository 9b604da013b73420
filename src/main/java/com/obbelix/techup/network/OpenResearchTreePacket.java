/*
 * Carries a snapshot of one research tree, as one player sees it, from the server to the client so
 * the client can show the tree screen. sendTo builds the snapshot: for each node of the tree it
 * copies the node's fixed data, asks the research module for the current currency, XP and
 * extra-item amounts, and records whether this player has unlocked the node and met its
 * prerequisites. encode and decode must handle the fields in the same order, with a count written
 * before each list. handle passes the screen opening to enqueueWork rather than doing it directly.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.client.gui.ResearchTreeScreenOpener;
import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.research.ResearchModule;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class OpenResearchTreePacket {

    private final String treeId;
    private final List<NodeState> nodes;

    /**
     * The amount here has already been worked out on the server by computeExtraCostAmount, so the
     * client shows it without further calculation.
     */
    public record ExtraCostDisplay(String itemId, int amount) {}

    /**
     * currencyCost and xpCost hold the current cost from computeCurrentCost, not the node's base
     * cost. unlockedByMe and prerequisitesMet apply only to the player the packet was built for.
     */
    public record NodeState(
            String id,
            String displayName,
            String description,
            String itemId,
            List<String> additionalItemIds,
            List<String> prerequisiteIds,
            int currencyCost,
            int xpCost,
            List<ExtraCostDisplay> extraCosts,
            boolean unlockedByMe,
            boolean prerequisitesMet,
            int gridX,
            int gridY
    ) {}

    public OpenResearchTreePacket(String treeId, List<NodeState> nodes) {
        this.treeId = treeId;
        this.nodes = nodes;
    }

    public static void sendTo(ServerPlayer player, String treeId) {
        ResearchSaveData data = ResearchSaveData.get(player.m_284548_());
        ResearchModule module = (ResearchModule) ModuleManager.get(ResearchModule.ID);
        // Without the research module, nothing is sent and the client's tree screen is neither
        // opened nor refreshed. PurchaseNodePacket relies on this method for its refresh, so that
        // refresh is skipped as well.
        if (module == null) return;

        List<NodeState> states = new ArrayList<>();
        for (ResearchNode node : data.getNodesForTree(treeId)) {
            // The cost is computed again on every send, so a purchase that changes the save data
            // is reflected in the next snapshot.
            ResearchModule.CurrentCost cost = module.computeCurrentCost(node, data, player.m_284548_());

            List<ExtraCostDisplay> extras = new ArrayList<>();
            for (ResearchNode.ExtraCost c : node.getExtraCosts()) {
                extras.add(new ExtraCostDisplay(c.itemId(), module.computeExtraCostAmount(c, player.m_284548_())));
            }

            states.add(new NodeState(
                    node.getId(),
                    node.getDisplayName(),
                    node.getDescription(),
                    node.getItemId(),
                    node.getAdditionalItemIds(),
                    node.getPrerequisiteNodeIds(),
                    cost.currency(),
                    cost.xpLevels(),
                    extras,
                    data.isUnlockedByPlayer(node.getId(), player.m_20148_()),
                    data.arePrerequisitesMet(node, player.m_20148_()),
                    node.getGridX(),
                    node.getGridY()
            ));
        }

        // The packet goes only to this player, because the unlock flags inside it belong to this
        // player.
        TechupNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenResearchTreePacket(treeId, states));
    }

    public static void encode(OpenResearchTreePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.treeId);
        // The node count comes first so that decode knows how many node records to read. Each
        // count written with m_130130_ is read back with m_130242_.
        buf.m_130130_(packet.nodes.size());
        for (NodeState n : packet.nodes) {
            buf.m_130070_(n.id());
            buf.m_130070_(n.displayName());
            buf.m_130070_(n.description());
            buf.m_130070_(n.itemId());

            // Each list is written as its size followed by its elements. Without the size, decode
            // could not tell where the list ends and the prerequisite list begins.
            buf.m_130130_(n.additionalItemIds().size());
            for (String extraItem : n.additionalItemIds()) buf.m_130070_(extraItem);

            buf.m_130130_(n.prerequisiteIds().size());
            for (String p : n.prerequisiteIds()) buf.m_130070_(p);

            buf.m_130130_(n.currencyCost());
            buf.m_130130_(n.xpCost());

            buf.m_130130_(n.extraCosts().size());
            for (ExtraCostDisplay e : n.extraCosts()) {
                buf.m_130070_(e.itemId());
                buf.m_130130_(e.amount());
            }
            // The two flags and the two grid values must stay in this order to match the reads in
            // decode.
            buf.writeBoolean(n.unlockedByMe());
            buf.writeBoolean(n.prerequisitesMet());
            buf.m_130130_(n.gridX());
            buf.m_130130_(n.gridY());
        }
    }

    public static OpenResearchTreePacket decode(FriendlyByteBuf buf) {
        String treeId = buf.m_130277_();
        int count = buf.m_130242_();
        // The initial capacity is capped at the bytes still readable, so a very large count in the
        // stream does not pre-size a huge list. The loop still runs count times, and the list
        // grows if it needs to.
        List<NodeState> nodes = new ArrayList<>(Math.min(count, buf.readableBytes()));
        for (int i = 0; i < count; i++) {
            String id = buf.m_130277_();
            String displayName = buf.m_130277_();
            String description = buf.m_130277_();
            String itemId = buf.m_130277_();

            int additionalCount = buf.m_130242_();
            List<String> additionalItemIds = new ArrayList<>(Math.min(additionalCount, buf.readableBytes()));
            for (int j = 0; j < additionalCount; j++) additionalItemIds.add(buf.m_130277_());

            int prereqCount = buf.m_130242_();
            List<String> prereqs = new ArrayList<>(Math.min(prereqCount, buf.readableBytes()));
            for (int j = 0; j < prereqCount; j++) prereqs.add(buf.m_130277_());

            int currencyCost = buf.m_130242_();
            int xpCost = buf.m_130242_();

            int extraCount = buf.m_130242_();
            List<ExtraCostDisplay> extras = new ArrayList<>(Math.min(extraCount, buf.readableBytes()));
            for (int j = 0; j < extraCount; j++) {
                // Java evaluates constructor arguments from left to right, so the item id is read
                // before the amount, which matches the write order in encode.
                extras.add(new ExtraCostDisplay(buf.m_130277_(), buf.m_130242_()));
            }

            boolean unlocked = buf.readBoolean();
            boolean prereqsMet = buf.readBoolean();
            int gridX = buf.m_130242_();
            int gridY = buf.m_130242_();

            nodes.add(new NodeState(id, displayName, description, itemId, additionalItemIds,
                    prereqs, currencyCost, xpCost, extras, unlocked, prereqsMet, gridX, gridY));
        }
        return new OpenResearchTreePacket(treeId, nodes);
    }

    public static void handle(OpenResearchTreePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The packet's tree id and node list are handed to ResearchTreeScreenOpener inside the
        // queued work.
        ctx.enqueueWork(() -> ResearchTreeScreenOpener.open(packet.treeId, packet.nodes));
        ctx.setPacketHandled(true);
    }
}
