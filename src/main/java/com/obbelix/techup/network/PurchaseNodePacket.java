/*
 * Client-to-server request to buy one node of a research tree. handle finds the sender and the
 * research module and leaves the whole decision to the module's purchase method. It turns the
 * result into a text message, plays a sound only on success, and then sends back a fresh
 * OpenResearchTreePacket for the same tree and a SyncResearchCachePacket, whatever the result was.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.research.ResearchModule;
import com.obbelix.techup.research.ResearchSaveData;
import com.obbelix.techup.util.SoundHelper;
import com.obbelix.techup.util.TechupText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PurchaseNodePacket {

    private final String treeId;
    private final String nodeId;

    public PurchaseNodePacket(String treeId, String nodeId) {
        this.treeId = treeId;
        this.nodeId = nodeId;
    }

    /**
     * The tree id is written before the node id. decode's constructor call reads them in that same
     * order, because arguments are evaluated left to right.
     */
    public static void encode(PurchaseNodePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.treeId);
        buf.m_130070_(packet.nodeId);
    }

    public static PurchaseNodePacket decode(FriendlyByteBuf buf) {
        return new PurchaseNodePacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(PurchaseNodePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A packet with no sending player is dropped, and nothing is sent back.
            if (player == null) return;
            ResearchModule module =
                    (ResearchModule) ModuleManager.get(ResearchModule.ID);
            if (module == null) return;

            ResearchSaveData data = ResearchSaveData.get(player.m_284548_());
            // Cost, prerequisite and duplicate checks all happen inside purchase; this handler
            // only reports what it returns.
            ResearchModule.PurchaseResult result = module.purchase(player, packet.treeId, packet.nodeId, data);

            // This switch expression has no default branch. If a constant is added to
            // PurchaseResult, the code will not compile until a matching case is added here.
            String message = switch (result) {
                case SUCCESS -> "Research unlocked: " + packet.nodeId;
                case MODULE_DISABLED -> "Research is currently disabled.";
                case NODE_NOT_FOUND -> "That research no longer exists.";
                case ALREADY_UNLOCKED -> "You've already unlocked that.";
                case PREREQUISITES_NOT_MET -> "You haven't unlocked the prerequisite yet.";
                case INSUFFICIENT_CURRENCY -> "Not enough currency.";
                case INSUFFICIENT_XP -> "Not enough experience levels.";
                case INSUFFICIENT_EXTRA_COST -> "Missing one of the additional required items for this research.";
            };
            player.m_213846_(TechupText.body(message));
            // Failed results still produce a message, but only SUCCESS plays the toast sound.
            if (result == ResearchModule.PurchaseResult.SUCCESS) {
                SoundHelper.play(player, "minecraft:ui.toast.in");
            }

            // Refresh the open tree screen with the player's new unlock state.
            OpenResearchTreePacket.sendTo(player, packet.treeId);
            // Keep the client's item tooltip cache in sync.
            SyncResearchCachePacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
