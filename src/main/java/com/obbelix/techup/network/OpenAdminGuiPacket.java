/*
 * Takes a snapshot of module and age state on the server and sends it to one player, whose client
 * opens the admin screen with it. sendTo copies each registered module's id, display name and
 * enabled flag in ModuleManager's registration order, and each age from AgeTrackSaveData with its
 * unlock count. encode writes the module count and entries, then the age count and entries. decode
 * reads them in exactly that order, so the two methods must change together.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.age.Age;
import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.client.gui.TechupAdminScreenOpener;
import com.obbelix.techup.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server -> client request to open the admin GUI, carrying its current contents
 * (every registered module plus each age's live unlock progress).
 */
public class OpenAdminGuiPacket {

    /**
     * Plain value records, so the packet carries copied values instead of module objects.
     */
    public record ModuleState(String id, String displayName, boolean enabled) {
    }

    public record AgeState(String id, int order, String name, String description, int unlockedCount) {
    }

    private final List<ModuleState> modules;
    private final List<AgeState> ages;

    public OpenAdminGuiPacket(List<ModuleState> modules, List<AgeState> ages) {
        this.modules = modules;
        this.ages = ages;
    }

    /** Builds a fresh snapshot of current server-side state for one player. */
    public static void sendTo(ServerPlayer player) {
        List<ModuleState> moduleStates = new ArrayList<>();
        for (com.obbelix.techup.module.Module module : ModuleManager.getAll()) {
            // isEnabled is read at send time, so a later toggle is not shown until sendTo runs
            // again.
            moduleStates.add(new ModuleState(module.getId(), module.getDisplayName(), module.isEnabled()));
        }

        List<AgeState> ageStates = new ArrayList<>();
        AgeTrackSaveData data = AgeTrackSaveData.get(player.m_284548_());
        for (Age age : data.getAges()) {
            ageStates.add(new AgeState(
                    age.getId(),
                    age.getOrder(),
                    age.getName(),
                    age.getDescription(),
                    data.getPlayersUnlockedFor(age.getId()).size()
            ));
        }

        TechupNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenAdminGuiPacket(moduleStates, ageStates)
        );
    }

    public static void encode(OpenAdminGuiPacket packet, FriendlyByteBuf buf) {
        // Each list is preceded by its length so decode knows how many entries to read.
        buf.m_130130_(packet.modules.size());
        for (ModuleState m : packet.modules) {
            buf.m_130070_(m.id());
            buf.m_130070_(m.displayName());
            buf.writeBoolean(m.enabled());
        }
        buf.m_130130_(packet.ages.size());
        for (AgeState a : packet.ages) {
            buf.m_130070_(a.id());
            buf.m_130130_(a.order());
            buf.m_130070_(a.name());
            buf.m_130070_(a.description());
            buf.m_130130_(a.unlockedCount());
        }
    }

    public static OpenAdminGuiPacket decode(FriendlyByteBuf buf) {
        int moduleCount = buf.m_130242_();
        List<ModuleState> modules = new ArrayList<>(moduleCount);
        for (int i = 0; i < moduleCount; i++) {
            modules.add(new ModuleState(buf.m_130277_(), buf.m_130277_(), buf.readBoolean()));
        }
        int ageCount = buf.m_130242_();
        List<AgeState> ages = new ArrayList<>(ageCount);
        for (int i = 0; i < ageCount; i++) {
            // Arguments are evaluated left to right, so the reads follow encode's order: id,
            // order, name, description, count.
            ages.add(new AgeState(buf.m_130277_(), buf.m_130242_(), buf.m_130277_(), buf.m_130277_(), buf.m_130242_()));
        }
        return new OpenAdminGuiPacket(modules, ages);
    }

    public static void handle(OpenAdminGuiPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Queued onto the client's main thread before the screen is opened.
        ctx.enqueueWork(() -> TechupAdminScreenOpener.open(packet.modules, packet.ages));
        ctx.setPacketHandled(true);
    }
}
