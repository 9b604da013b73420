/*
 * On each server start, loads module state through ModuleManager from the level returned by
 * m_129783_, then logs an identifier taken from that level.
 */
package com.obbelix.techup;

import com.obbelix.techup.module.ModuleManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hooks server lifecycle events. The {@code ServerStartingEvent} handler loads
 * the module state from the overworld.
 */
@Mod.EventBusSubscriber(modid = Techup.MOD_ID)
public final class ServerLifecycleListener {

    /**
     * The class annotation leaves the bus unset, so this handler goes on the Forge game bus rather
     * than the mod bus.
     */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        ServerLevel overworld = event.getServer().m_129783_();
        ModuleManager.loadState(overworld);
        Techup.LOGGER.info("Techup module state loaded from {}", overworld.m_46472_().m_135782_());
    }

    private ServerLifecycleListener() {}
}
