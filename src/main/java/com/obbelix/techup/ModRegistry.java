/*
 * Registers eight workbench blocks into one deferred register, and for each a BlockItem under the
 * same registry name into a second one; register attaches both to the mod event bus. Two helpers
 * build the blocks and differ only in block class, id argument and one property call. Age
 * workbenches become AgeWorkbenchBlock with an age id. Side-track workbenches become
 * SideTrackWorkbenchBlock with a tree id.
 */
package com.obbelix.techup;

import com.obbelix.techup.age.block.AgeWorkbenchBlock;
import com.obbelix.techup.age.block.SideTrackWorkbenchBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers blocks and items for Techup: the eight workbenches and their
 * {@code BlockItem}s.
 */
public final class ModRegistry {
    /**
     * These come before the workbench fields because static initializers run in text order, and
     * the helpers those fields call need BLOCKS and ITEMS to be non-null already.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, Techup.MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, Techup.MOD_ID);

    // Five age workbenches.
    public static final RegistryObject<Block> TRIBAL_WORKBENCH = registerAgeWorkbench("tribal_workbench", "tribal");
    public static final RegistryObject<Block> ANCIENT_WORKBENCH = registerAgeWorkbench("ancient_workbench", "ancient");
    public static final RegistryObject<Block> IRON_WORKBENCH = registerAgeWorkbench("iron_workbench", "iron");
    public static final RegistryObject<Block> GUNPOWDER_WORKBENCH = registerAgeWorkbench("gunpowder_workbench", "gunpowder");
    public static final RegistryObject<Block> STEAM_WORKBENCH = registerAgeWorkbench("steam_workbench", "steam");

    // Three side-track workbenches.
    public static final RegistryObject<Block> MAGIC_WORKBENCH =
            registerSideTrackWorkbench("magic_workbench", "magic");
    public static final RegistryObject<Block> NETHER_WORKBENCH =
            registerSideTrackWorkbench("nether_workbench", "nether");
    public static final RegistryObject<Block> END_WORKBENCH =
            registerSideTrackWorkbench("end_workbench", "end");

    /**
     * Both block and item are built lazily by suppliers, and the returned block handle is what the
     * public field keeps.
     */
    private static RegistryObject<Block> registerAgeWorkbench(String registryName, String ageId) {
        var block = BLOCKS.register(registryName, () -> new AgeWorkbenchBlock(
                BlockBehaviour.Properties.m_284310_()
                        .m_284180_(MapColor.f_283825_)
                        .m_60978_(2.5F)
                        .m_60999_(),
                ageId));
        // block.get() runs only inside the item supplier when items are registered, which relies
        // on Forge registering blocks before items.
        ITEMS.register(registryName, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Same steps as registerAgeWorkbench, except for the block class, the id passed in and the
     * absent m_60999_ call in the property chain.
     */
    private static RegistryObject<Block> registerSideTrackWorkbench(String registryName, String treeId) {
        var block = BLOCKS.register(registryName, () -> new SideTrackWorkbenchBlock(
                BlockBehaviour.Properties.m_284310_()
                        .m_284180_(MapColor.f_283825_)
                        .m_60978_(2.5F),
                treeId));
        ITEMS.register(registryName, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    private ModRegistry() {}

    /**
     * Both registers must be attached here, during construction, before the registry events fire;
     * Techup's constructor makes this call.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}
