/*
 * Gives each player one guidebook on login and uses GuidebookSaveData to remember who already
 * received it. onEnable registers the single JoinListener instance on the Forge event bus, and
 * onDisable unregisters that same instance, so toggling the module starts and stops delivery. The
 * listener is an inner class so it can read the module's own isEnabled().
 */
package com.obbelix.techup.guidebook;

import com.obbelix.techup.Techup;
import com.obbelix.techup.module.AbstractModule;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Gates the guidebook feature: gives each player the guidebook once, the first
 * time they log in while the module is enabled.
 */
public class GuidebookModule extends AbstractModule {

    public static final String ID = "guidebook";

    /**
     * Held in one field so that unregister receives the exact object that register added.
     */
    private final JoinListener joinListener = new JoinListener();

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return "Guidebook";
    }

    @Override
    public void onEnable() {
        MinecraftForge.EVENT_BUS.register(joinListener);
        Techup.LOGGER.info("Guidebook module enabled");
    }

    @Override
    public void onDisable() {
        MinecraftForge.EVENT_BUS.unregister(joinListener);
        Techup.LOGGER.info("Guidebook module disabled");
    }

    private class JoinListener {

        @SubscribeEvent
        public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            // Drops any login event that still reaches the listener while the module is switched
            // off.
            if (!isEnabled()) {
                return;
            }
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }

            GuidebookSaveData data = GuidebookSaveData.get(player.m_284548_());
            if (data.hasBeenGiven(player.m_20148_())) {
                return;
            }

            ItemStack book = GuidebookItemFactory.build();
            if (!player.m_150109_().m_36054_(book)) {
                // Inventory is full; drop it at their feet instead of losing it.
                player.m_36176_(book, false);
            }
            // Marked only after the book went into the inventory or was dropped, so delivery has
            // happened either way. Later logins then return early at the hasBeenGiven check.
            data.markGiven(player.m_20148_());
        }
    }
}
