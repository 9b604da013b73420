package com.obbelix.techup.module;

import com.obbelix.techup.TechupConfig;
import com.obbelix.techup.age.AgeTrackModule;
import com.obbelix.techup.darkage.DarkAgeModule;
import com.obbelix.techup.gating.GatingModule;
import com.obbelix.techup.guidebook.GuidebookModule;
import com.obbelix.techup.research.ResearchModule;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * Registry of every {@link Module} the mod knows about, plus the logic that
 * persists each module's on/off state and re-applies it.
 *
 * Modules are registered explicitly in a fixed order (see {@link #bootstrap()})
 * rather than discovered dynamically.
 */
public final class ModuleManager {

    /**
     * Keyed by module id, with insertion order kept. Registering a second module under the same id
     * replaces the first but keeps its original position.
     */
    private static final Map<String, AbstractModule> MODULES = new LinkedHashMap<>();

    private static boolean bootstrapped = false;

    private ModuleManager() {
    }

    /**
     * Registers every module with its configuration in a fixed order. Safe to
     * call more than once; subsequent calls are no-ops.
     */
	public static void bootstrap() {
        if (bootstrapped) {
            return;
        }
        // Set before registering, so a call made during registration returns early instead of
        // registering everything twice.
        bootstrapped = true;

        // Registration order is kept, so it is also the order modules are listed
        // and the order loadState() applies their states in.
        register(new AgeTrackModule(TechupConfig.AGE_TRACK));
        register(new ResearchModule(TechupConfig.RESEARCH));
        register(new GatingModule(TechupConfig.GATING));
        register(new GuidebookModule());
        register(new DarkAgeModule(TechupConfig.DARK_AGE));
    }

    private static void register(AbstractModule module) {
        MODULES.put(module.getId(), module);
    }

    public static Collection<AbstractModule> getAll() {
        // Live view of the registry in registration order. It is empty until bootstrap() has run.
        return MODULES.values();
    }

    public static Module get(String id) {
        // Returns null for an unknown id.
        return MODULES.get(id);
    }

    /**
     * Reads each module's last-persisted on/off state and enables or disables it
     * accordingly, defaulting all never-before-seen modules to enabled.
     */
    public static void loadState(ServerLevel level) {
        ModuleStateSaveData data = ModuleStateSaveData.get(level);
        for (AbstractModule module : MODULES.values()) {
            // A module with no saved entry is enabled. Nothing is written here, so only explicit
            // toggles are ever persisted.
            boolean enabled = data.isEnabled(module.getId(), true);
            setEnabledInternal(module, enabled);
        }
    }

    /**
     * Toggles a module at runtime and persists the change. Unknown ids are ignored.
     */
	public static void setEnabled(String id, boolean value, ServerLevel level) {
        AbstractModule module = MODULES.get(id);
        if (module == null) {
            return;
        }
        // Applied in memory first, then written. An unknown id returns above, before anything is
        // persisted.
        setEnabledInternal(module, value);
        ModuleStateSaveData.get(level).setEnabled(id, value);
    }

    private static void setEnabledInternal(AbstractModule module, boolean value) {
        module.setEnabledInternal(value);
    }
}
