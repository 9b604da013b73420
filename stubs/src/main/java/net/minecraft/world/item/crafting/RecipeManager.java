// Stand-in for the game's RecipeManager (the game can't be had here): the three crafting recipes the console example uses.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    /**
     * Only these three fixed crafting recipes exist in this stub, unlike the game, which loads its
     * recipes from data packs.
     */
    private final List<CraftingRecipe> crafting = List.of(
            recipe("stone_pickaxe", "cobblestone", "cobblestone", "cobblestone", "", "stick", "", "", "stick", ""),
            recipe("stone_sword", "cobblestone", "cobblestone", "stick"),
            recipe("iron_pickaxe", "iron_ingot", "iron_ingot", "iron_ingot", "", "stick", "", "", "stick", ""));

    private static CraftingRecipe recipe(String result, String... slots) {
        List<Ingredient> ingredients = new ArrayList<>();
        for (String slot : slots) ingredients.add(new Ingredient(slot.isEmpty() ? null : item(slot)));
        return new CraftingRecipe(ingredients, new ItemStack(item(result)));
    }

    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    /** getAllRecipesFor. */
    @SuppressWarnings("unchecked")
    public <T> List<T> m_44013_(RecipeType<T> type) {
        return type == RecipeType.f_44107_ ? (List<T>) crafting : List.of();
    }
}
