/*
 * Holds the mod's single network channel and registers each message type on it with its encoder,
 * decoder and handler. Message ids come from nextId in call order, so the fourteen registrations
 * get ids 0 through 13. Both sides must register the same classes in the same order for an id to
 * mean the same message. nextId is never reset, so a second call to register would continue
 * numbering from 14.
 */
package com.obbelix.techup.network;

import com.obbelix.techup.Techup;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Simple channel wrapper so we only build the SimpleChannel once.
 */
public final class TechupNetwork {

    /**
     * Both acceptance predicates accept only this exact string. If a packet's field order changes
     * but this string does not, old and new builds will still accept each other.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The first supplier gives this side's version. The two predicates decide which versions the
     * client and the server accept.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(Techup.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * This shared counter is the only source of message ids, so each registerMessage call takes
     * the next number.
     */
    private static int nextId = 0;

    public static void register() {
        // OpenAdminGuiPacket is registered first and gets id 0. Inserting a registration before it
        // would shift every later id.
        CHANNEL.registerMessage(
                nextId++,
                OpenAdminGuiPacket.class,
                OpenAdminGuiPacket::encode,
                OpenAdminGuiPacket::decode,
                OpenAdminGuiPacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                ToggleModulePacket.class,
                ToggleModulePacket::encode,
                ToggleModulePacket::decode,
                ToggleModulePacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                RenameAgePacket.class,
                RenameAgePacket::encode,
                RenameAgePacket::decode,
                RenameAgePacket::handle);

        // This is the fourth registration, so OpenResearchTreePacket gets id 3 and
        // PurchaseNodePacket gets id 4.
        CHANNEL.registerMessage(
                nextId++,
                OpenResearchTreePacket.class,
                OpenResearchTreePacket::encode,
                OpenResearchTreePacket::decode,
                OpenResearchTreePacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                PurchaseNodePacket.class,
                PurchaseNodePacket::encode,
                PurchaseNodePacket::decode,
                PurchaseNodePacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                RequestNodeEditorPacket.class,
                RequestNodeEditorPacket::encode,
                RequestNodeEditorPacket::decode,
                RequestNodeEditorPacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                OpenNodeEditorPacket.class,
                OpenNodeEditorPacket::encode,
                OpenNodeEditorPacket::decode,
                OpenNodeEditorPacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                SaveNodePacket.class,
                SaveNodePacket::encode,
                SaveNodePacket::decode,
                SaveNodePacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                DeleteNodePacket.class,
                DeleteNodePacket::encode,
                DeleteNodePacket::decode,
                DeleteNodePacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                RequestConfigPacket.class,
                RequestConfigPacket::encode,
                RequestConfigPacket::decode,
                RequestConfigPacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                OpenConfigPacket.class,
                OpenConfigPacket::encode,
                OpenConfigPacket::decode,
                OpenConfigPacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                SaveConfigPacket.class,
                SaveConfigPacket::encode,
                SaveConfigPacket::decode,
                SaveConfigPacket::handle);

        // SyncResearchCachePacket gets id 12 and ExportImportTreePacket gets 13. Adding new
        // messages after the last one leaves the existing ids unchanged.
        CHANNEL.registerMessage(
                nextId++,
                SyncResearchCachePacket.class,
                SyncResearchCachePacket::encode,
                SyncResearchCachePacket::decode,
                SyncResearchCachePacket::handle);

        CHANNEL.registerMessage(
                nextId++,
                ExportImportTreePacket.class,
                ExportImportTreePacket::encode,
                ExportImportTreePacket::decode,
                ExportImportTreePacket::handle);
    }

    /**
     * The class holds only static members, so the constructor is private.
     */
    private TechupNetwork() {}
}
