/*
 * Defines one creative-mode tab that shows the eight workbench items from ModRegistry, registered
 * through a deferred register keyed by the mod id. The tab exists only once register has been
 * handed the mod event bus.
 */
package com.obbelix.techup;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Techup creative tab listing the eight workbenches.
 */
public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, Techup.MOD_ID);

    /**
     * Every workbench lookup sits inside a lambda, so the RegistryObject get calls run only when
     * the builder and its callbacks are invoked, not when this class loads.
     */
    public static final RegistryObject<CreativeModeTab> TECHUP_TAB = CREATIVE_MODE_TABS.register("techup_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(ModRegistry.TRIBAL_WORKBENCH.get()))
                    .m_257941_(Component.m_237113_("Techup"))
                    .m_257501_((params, output) -> {
                        // Call order sets the tab order: the five age workbenches from tribal to
                        // steam, then the magic, nether and end side-track ones.
                        output.m_246342_(new ItemStack(ModRegistry.TRIBAL_WORKBENCH.get()));
                        output.m_246342_(new ItemStack(ModRegistry.ANCIENT_WORKBENCH.get()));
                        output.m_246342_(new ItemStack(ModRegistry.IRON_WORKBENCH.get()));
                        output.m_246342_(new ItemStack(ModRegistry.GUNPOWDER_WORKBENCH.get()));
                        output.m_246342_(new ItemStack(ModRegistry.STEAM_WORKBENCH.get()));
                        output.m_246342_(new ItemStack(ModRegistry.MAGIC_WORKBENCH.get()));
                        output.m_246342_(new ItemStack(ModRegistry.NETHER_WORKBENCH.get()));
                        output.m_246342_(new ItemStack(ModRegistry.END_WORKBENCH.get()));
                    })
                    .m_257652_());

    private ModCreativeTabs() {}

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
