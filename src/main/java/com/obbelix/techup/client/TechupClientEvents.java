/*
 * Adds a warning line to an item's tooltip on the client when ResearchTooltipCache holds an
 * explicit false for the hovered item's registry id string, and leaves the tooltip unchanged
 * otherwise.
 */
package com.obbelix.techup.client;

import com.obbelix.techup.Techup;
import com.obbelix.techup.util.TechupText;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes to client-side Forge events for Techup — currently just the
 * tooltip event that annotates research-locked items with a warning.
 */
@Mod.EventBusSubscriber(modid = Techup.MOD_ID, value = Dist.CLIENT)
public final class TechupClientEvents {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(event.getItemStack().m_41720_());
        Boolean unlocked = ResearchTooltipCache.isUnlocked(id.toString());
        // A missing cache entry (null) counts the same as unlocked, so items the cache has no data
        // for get no warning; only a stored false adds the line.
        if (unlocked == null || unlocked) return;
        event.getToolTip().add(TechupText.body("Unresearched — reduced performance"));
    }

    private TechupClientEvents() {}
}
