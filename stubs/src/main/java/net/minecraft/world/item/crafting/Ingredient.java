// Stand-in for the game's Ingredient (the game can't be had here): one recipe slot, matching one item or, when empty, nothing.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient {
    private final Item item;

    public Ingredient(Item item) {
        this.item = item;
    }

    /** isEmpty. */
    public boolean m_43947_() {
        return item == null;
    }

    /** getItems. */
    public ItemStack[] m_43908_() {
        return item == null ? new ItemStack[0] : new ItemStack[]{new ItemStack(item)};
    }
}
