/*
 * Mod entry class. Its constructor attaches the creative tab and the block and item registers to
 * the mod event bus, sets up networking, registers the server config and bootstraps modules.
 * Common setup later logs how many modules ModuleManager holds.
 */
package com.obbelix.techup;

import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.network.TechupNetwork;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(Techup.MOD_ID)
public class Techup {
    public static final String MOD_ID = "techup";

    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public Techup() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The common setup listener only fires later in mod loading, whereas the registers below
        // have to be attached now, before registry events.
        modEventBus.addListener(this::commonSetup);

        ModCreativeTabs.register(modEventBus);
        ModRegistry.register(modEventBus);
        TechupNetwork.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, TechupConfig.SPEC);
        ModuleManager.bootstrap();
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // This runs after the constructor, so the count includes whatever ModuleManager.bootstrap
        // registered.
        LOGGER.info("Techup common setup — {} modules registered", ModuleManager.getAll().size());
    }
}
