/*
 * Keeps a map from module id to enabled flag in saved data under DATA_NAME. Saving writes one
 * boolean per id into a "modules" compound, and loading copies every key of that compound back
 * into the map. ModuleManager asks for each flag with a default of true, so a module that was
 * never toggled counts as enabled.
 */
package com.obbelix.techup.module;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists which modules are enabled/disabled in the world's saved data, so
 * toggling a module survives server restarts.
 */
public class ModuleStateSaveData extends SavedData {

    private static final String DATA_NAME = "techup_module_state";

    /** Module id -> enabled flag. Missing entries fall back to the caller's default. */
    private final Map<String, Boolean> enabledById = new HashMap<>();

    public static ModuleStateSaveData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                ModuleStateSaveData::load,
                ModuleStateSaveData::new,
                DATA_NAME
        );
    }

    private static ModuleStateSaveData load(CompoundTag tag) {
        ModuleStateSaveData data = new ModuleStateSaveData();
        CompoundTag modules = tag.m_128469_("modules");
        for (String key : modules.m_128431_()) {
            data.enabledById.put(key, modules.m_128471_(key));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag modules = new CompoundTag();
        enabledById.forEach(modules::m_128379_);
        tag.m_128365_("modules", modules);
        return tag;
    }

    public boolean isEnabled(String moduleId, boolean defaultValue) {
        // Example: with no stored entry, isEnabled("guidebook", true) returns true; after
        // setEnabled("guidebook", false) it returns false.
        return enabledById.getOrDefault(moduleId, defaultValue);
    }

    public void setEnabled(String moduleId, boolean value) {
        enabledById.put(moduleId, value);
        // Marks the data dirty on every call, even when the value is unchanged, so the map is
        // written on the next save.
        m_77762_();
    }
}
