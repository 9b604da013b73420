// Stand-in for the game's BuiltInRegistries (the game can't be had here): the item, block, sound and creative tab
// registries, filled with the little game content the mod's sources and the console use.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's registries, which hold all vanilla content, these hold only the entries below;
 * other ids resolve to air for items and blocks and to null for sounds.
 */
public final class BuiltInRegistries {
    /** ITEM. */
    public static final Registry<Item> f_257033_ = new Registry<>("minecraft:air");
    /** SOUND_EVENT. */
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(null);
    public static final Registry<Block> BLOCK = new Registry<>("minecraft:air");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(null);

    private static final Map<ResourceLocation, Registry<?>> BY_KEY = Map.of(
            new ResourceLocation("minecraft:item"), f_257033_,
            new ResourceLocation("minecraft:block"), BLOCK,
            new ResourceLocation("minecraft:creative_mode_tab"), CREATIVE_MODE_TAB);

    static {
        Block air = BLOCK.register(new ResourceLocation("air"), new Block(BlockBehaviour.Properties.m_284310_()));
        f_257033_.register(new ResourceLocation("air"), new BlockItem(air, new Item.Properties()));
        // name, max damage, worn slot
        Object[][] items = {
                {"wooden_pickaxe", 59, null}, {"stone_pickaxe", 131, null}, {"stone_sword", 131, null},
                {"raw_copper", 0, null}, {"copper_ingot", 0, null}, {"crossbow", 465, null},
                {"iron_ingot", 0, null}, {"iron_pickaxe", 250, null}, {"iron_chestplate", 240, EquipmentSlot.CHEST},
                {"gunpowder", 0, null}, {"tnt", 0, null}, {"firework_rocket", 0, null},
                {"iron_block", 0, null}, {"hopper", 0, null}, {"piston", 0, null},
                {"enchanted_book", 0, null}, {"experience_bottle", 0, null}, {"nether_star", 0, null},
                {"netherrack", 0, null}, {"blaze_rod", 0, null}, {"ender_pearl", 0, null},
                {"ender_eye", 0, null}, {"elytra", 432, EquipmentSlot.CHEST},
                {"emerald", 0, null}, {"stick", 0, null}, {"cobblestone", 0, null}, {"written_book", 0, null}};
        // Each entry becomes a plain Item, though tnt, iron_block, hopper, piston, netherrack and
        // cobblestone are block items in the game.
        for (Object[] item : items) {
            Item.Properties props = new Item.Properties().durability((Integer) item[1]).wornIn((EquipmentSlot) item[2]);
            f_257033_.register(new ResourceLocation((String) item[0]), new Item(props));
        }
        for (String sound : new String[]{"block.anvil.use", "ui.toast.in", "ui.toast.challenge_complete"}) {
            f_256894_.register(new ResourceLocation(sound), new SoundEvent(new ResourceLocation(sound)));
        }
    }

    /** Host: the registry a registry key names. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key.m_135782_());
    }

    private BuiltInRegistries() {}
}
