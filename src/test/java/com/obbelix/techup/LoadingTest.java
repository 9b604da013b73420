/*
 * Tests mod loading and startup. It checks the modules ModuleManager registers and their order,
 * that a server config exists, that the eight workbench block items are registered, and the
 * creative tab's title, icon and order. It also checks that an enabled flag saved in a world
 * survives a restart while a new world starts with every module on.
 */
package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.guidebook.GuidebookModule;
import com.obbelix.techup.module.AbstractModule;
import com.obbelix.techup.module.ModuleManager;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 3: loading the mod, its creative tab, and the server start applying saved module state. */
class LoadingTest {

    /**
     * The expected creative tab order: item ids are built as techup:<name>_workbench and compared
     * as a list.
     */
    private static final List<String> WORKBENCHES = List.of("tribal", "ancient", "iron", "gunpowder", "steam",
            "magic", "nether", "end");

    @Test
    void loadingRegistersModulesConfigBlocksAndItems() {
        TestWorld.start();
        // Compared as a list, so the registration order of the modules is part of the test.
        assertEquals(List.of("age_track", "research", "gating", "guidebook", "dark_age"),
                ModuleManager.getAll().stream().map(AbstractModule::getId).toList());
        assertNotNull(ModLoadingContext.get().getConfig(ModConfig.Type.SERVER));
        for (String name : WORKBENCHES) {
            assertTrue(TestWorld.item("techup:" + name + "_workbench") instanceof BlockItem, name);
        }
        assertTrue(ModRegistry.TRIBAL_WORKBENCH.get().asItem() instanceof BlockItem);
    }

    @Test
    void creativeTabListsTheEightWorkbenchesWithTheTribalIcon() {
        TestWorld.start();
        // Takes the first tab the registry yields, so Techup's tab must come first in its
        // iteration.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.iterator().next();
        assertEquals("Techup", tab.getTitle().getString());
        assertEquals("techup:tribal_workbench", tab.getIcon().m_41720_().toString());
        assertEquals(WORKBENCHES.stream().map(n -> "techup:" + n + "_workbench").toList(),
                tab.getDisplayItems().stream().map(ItemStack::m_41720_).map(Object::toString).toList());
    }

    @Test
    void serverStartEnablesModulesAndAppliesSavedStateAfterRestart() {
        TestWorld world = TestWorld.start();
        ModuleManager.getAll().forEach(module -> assertTrue(module.isEnabled(), module.getId()));

        // The disabled flag is saved in this world's level. After the restart the module is still
        // off and Ann's first login gives no book.
        ModuleManager.setEnabled(GuidebookModule.ID, false, world.level());
        world.restart();
        assertFalse(ModuleManager.get(GuidebookModule.ID).isEnabled());
        assertTrue(world.join("Ann").m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_),
                "a disabled guidebook module gives no book");

        // A new world carries no saved state, so every module starts enabled again.
        TestWorld.start();
        assertTrue(ModuleManager.get(GuidebookModule.ID).isEnabled(), "a new world starts every module enabled");
    }
}
