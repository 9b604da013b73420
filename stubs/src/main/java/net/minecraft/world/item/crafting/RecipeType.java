// Stand-in for the game's RecipeType (the game can't be had here): the crafting recipe type.
package net.minecraft.world.item.crafting;

public final class RecipeType<T> {
    /** CRAFTING. */
    public static final RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>();

    private RecipeType() {}
}
