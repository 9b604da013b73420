// Stand-in for the game's CraftingRecipe (the game can't be had here): an ingredient list (empty entries allowed) and a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public final class CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public CraftingRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = ingredients;
        this.result = result;
    }

    /** getIngredients. */
    public List<Ingredient> m_7527_() {
        return ingredients;
    }

    /** getResultItem. */
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }
}
