/*
 * Client-to-server request to give an age a new name and description. The handler runs in queued
 * work. It ignores senders that are null or for whom m_20310_(2) is false, looks the age up by id
 * in the save data of the sender's level, and passes it to renameAge. The client gets no reply.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.age.Age;
import com.obbelix.techup.age.AgeTrackSaveData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RenameAgePacket {

    private final String ageId;
    private final String newName;
    private final String newDescription;

    public RenameAgePacket(String ageId, String newName, String newDescription) {
        this.ageId = ageId;
        this.newName = newName;
        this.newDescription = newDescription;
    }

    /**
     * The three strings are written in the order the constructor in decode reads them: id, name,
     * description.
     */
    public static void encode(RenameAgePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.ageId);
        buf.m_130070_(packet.newName);
        buf.m_130070_(packet.newDescription);
    }

    public static RenameAgePacket decode(FriendlyByteBuf buf) {
        return new RenameAgePacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(RenameAgePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (!sender.m_20310_(2)) return;
            AgeTrackSaveData data = AgeTrackSaveData.get(sender.m_284548_());
            Age age = data.getAgeById(packet.ageId);
            data.renameAge(age, packet.newName, packet.newDescription);
        });
        ctx.setPacketHandled(true);
    }
}
