// Stand-in for the game's ServerLevel (the game can't be had here): the server's overworld with its data storage and recipes.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage;
    /**
     * Each level owns a recipe manager here, while the game's levels all return the server's one,
     * so recipes added through one level aren't seen by the other.
     */
    private final RecipeManager recipeManager = new RecipeManager();
    private final RegistryAccess registryAccess = new RegistryAccess();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = dataStorage;
    }

    /** getServer. */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getRecipeManager. */
    public RecipeManager m_7465_() {
        return recipeManager;
    }

    /** registryAccess. */
    public RegistryAccess m_9598_() {
        return registryAccess;
    }
}
