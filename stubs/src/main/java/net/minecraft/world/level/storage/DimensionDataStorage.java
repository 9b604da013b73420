// Stand-in for the game's DimensionDataStorage (the game can't be had here): saved data cached per name, read from
// the world save when it holds a tag for the name, and written back into it on save when dirty.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> worldSave;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Map<String, CompoundTag> worldSave) {
        this.worldSave = worldSave;
    }

    /** computeIfAbsent. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        CompoundTag saved = worldSave.get(name);
        T data = saved != null ? load.apply(saved) : create.get();
        cache.put(name, data);
        return data;
    }

    /** Host: writes every dirty data into the world save. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                worldSave.put(name, data.m_7176_(new CompoundTag()));
                data.setDirty(false);
            }
        });
    }
}
