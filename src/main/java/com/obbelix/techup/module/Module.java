package com.obbelix.techup.module;

/**
 * A self-contained feature the server administrator can switch on or off.
 *
 * Toggle state is persisted by {@link ModuleManager} rather than the config file.
 *
 * Modules register their own Forge event listeners from {@link #onEnable()} and
 * unregister them from {@link #onDisable()}, so a disabled module receives no events.
 */
public interface Module {

    /** Stable machine identifier, used as the persistence key (e.g. {@code "guidebook"}). */
    String getId();

    /**
     * Human-readable label, sent with the id to the admin GUI.
     */
    String getDisplayName();

    void onEnable();

    void onDisable();

    /**
     * Current state, as reported to the admin GUI.
     */
    boolean isEnabled();
}
