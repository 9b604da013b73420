/*
 * Copies every node of one research tree into flat EditableNode records on the server and sends
 * them, with the tree id, to one player. That player's client opens the node editor with them.
 * DeleteNodePacket and ExportImportTreePacket call sendTo after changing a tree, so an open editor
 * shows the new state. encode and decode walk each node's fields in one fixed order, with a length
 * before every list, so any added field must be written and read at the same position.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.client.gui.NodeEditorScreenOpener;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server -> client: sends the tree's full current contents so the node editor can
 * open populated. Also used to refresh the editor after server-side changes.
 */
public class OpenNodeEditorPacket {

    /**
     * Item id and amount of one extra cost, taken from a ResearchNode.ExtraCost.
     */
    public record EditableExtraCost(String itemId, int amount) {
    }

    public record EditableNode(
            String id,
            String displayName,
            String description,
            String itemId,
            List<String> additionalItemIds,
            List<String> prerequisiteIds,
            int baseCurrencyCost,
            int baseXpLevels,
            List<EditableExtraCost> extraCosts,
            boolean startingNode,
            int gridX,
            int gridY
    ) {
    }

    private final String treeId;
    private final List<EditableNode> nodes;

    public OpenNodeEditorPacket(String treeId, List<EditableNode> nodes) {
        this.treeId = treeId;
        this.nodes = nodes;
    }

    public static void sendTo(ServerPlayer player, String treeId) {
        ResearchSaveData data = ResearchSaveData.get(player.m_284548_());
        List<EditableNode> nodes = new ArrayList<>();
        // Nodes go out in the order getNodesForTree returns them.
        for (ResearchNode n : data.getNodesForTree(treeId)) {
            List<EditableExtraCost> extras = new ArrayList<>();
            for (ResearchNode.ExtraCost c : n.getExtraCosts()) {
                extras.add(new EditableExtraCost(c.itemId(), c.amount()));
            }
            nodes.add(new EditableNode(
                    n.getId(),
                    n.getDisplayName(),
                    n.getDescription(),
                    n.getItemId(),
                    n.getAdditionalItemIds(),
                    n.getPrerequisiteNodeIds(),
                    n.getBaseCurrencyCost(),
                    n.getBaseXpLevels(),
                    extras,
                    n.isStartingNode(),
                    n.getGridX(),
                    n.getGridY()
            ));
        }
        TechupNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenNodeEditorPacket(treeId, nodes));
    }

    public static void encode(OpenNodeEditorPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.treeId);
        // Layout per node: id, display name, description, item id, additional items (count then
        // strings), prerequisites (count then strings), currency cost, XP levels, extra costs
        // (count then item/amount pairs), starting flag, grid x and grid y.
        buf.m_130130_(packet.nodes.size());
        for (EditableNode n : packet.nodes) {
            buf.m_130070_(n.id());
            buf.m_130070_(n.displayName());
            buf.m_130070_(n.description());
            buf.m_130070_(n.itemId());
            // Example: a node with two additional items writes 2 followed by the two id strings; a
            // node with none writes only 0.
            buf.m_130130_(n.additionalItemIds().size());
            for (String extraItem : n.additionalItemIds()) {
                buf.m_130070_(extraItem);
            }
            buf.m_130130_(n.prerequisiteIds().size());
            for (String p : n.prerequisiteIds()) {
                buf.m_130070_(p);
            }
            buf.m_130130_(n.baseCurrencyCost());
            buf.m_130130_(n.baseXpLevels());
            buf.m_130130_(n.extraCosts().size());
            for (EditableExtraCost e : n.extraCosts()) {
                buf.m_130070_(e.itemId());
                buf.m_130130_(e.amount());
            }
            // Written after the extra-cost list, so decode reads the flag only after all
            // extraCount pairs.
            buf.writeBoolean(n.startingNode());
            buf.m_130130_(n.gridX());
            buf.m_130130_(n.gridY());
        }
    }

    public static OpenNodeEditorPacket decode(FriendlyByteBuf buf) {
        String treeId = buf.m_130277_();
        // This count sizes the list and drives the loop. Each pass must consume exactly one node's
        // fields, or every later node is read out of line.
        int count = buf.m_130242_();
        List<EditableNode> nodes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String id = buf.m_130277_();
            String name = buf.m_130277_();
            String desc = buf.m_130277_();
            String itemId = buf.m_130277_();
            int additionalCount = buf.m_130242_();
            List<String> additionalItemIds = new ArrayList<>(additionalCount);
            for (int j = 0; j < additionalCount; j++) {
                additionalItemIds.add(buf.m_130277_());
            }
            int prereqCount = buf.m_130242_();
            List<String> prereqs = new ArrayList<>(prereqCount);
            for (int j = 0; j < prereqCount; j++) {
                prereqs.add(buf.m_130277_());
            }
            int currency = buf.m_130242_();
            int xp = buf.m_130242_();
            int extraCount = buf.m_130242_();
            List<EditableExtraCost> extras = new ArrayList<>(extraCount);
            for (int j = 0; j < extraCount; j++) {
                // Item id is read before amount because arguments are evaluated left to right,
                // matching encode.
                extras.add(new EditableExtraCost(buf.m_130277_(), buf.m_130242_()));
            }
            boolean starting = buf.readBoolean();
            int gridX = buf.m_130242_();
            int gridY = buf.m_130242_();
            // Arguments bind by position, not by name, so swapping gridX and gridY here would
            // transpose the layout without any error.
            nodes.add(new EditableNode(id, name, desc, itemId, additionalItemIds, prereqs, currency, xp, extras, starting, gridX, gridY));
        }
        return new OpenNodeEditorPacket(treeId, nodes);
    }

    public static void handle(OpenNodeEditorPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Queued onto the client's main thread before the editor screen is opened.
        ctx.enqueueWork(() -> NodeEditorScreenOpener.open(packet.treeId, packet.nodes));
        ctx.setPacketHandled(true);
    }
}
