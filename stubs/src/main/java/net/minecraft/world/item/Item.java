// Stand-in for the game's Item (the game can't be had here): an item type with a max damage and, for armour, the slot it is worn in.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxDamage;
    private final EquipmentSlot wornIn;

    public Item(Item.Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.wornIn = properties.wornIn;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** The armour slot this item is worn in, or null. */
    public EquipmentSlot getWornIn() {
        return wornIn;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }

    public static class Properties {
        private int maxDamage;
        private EquipmentSlot wornIn;

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public Properties wornIn(EquipmentSlot slot) {
            this.wornIn = slot;
            return this;
        }
    }
}
