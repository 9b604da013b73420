package com.obbelix.techup.module;

/**
 * Base of every {@link Module}: holds the enabled flag. A module starts disabled and is
 * switched by {@link ModuleManager}, which applies the saved state at server start.
 */
public abstract class AbstractModule implements Module {

    private boolean enabled = false;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs {@link #onEnable()} or {@link #onDisable()} only when the flag actually changes.
     */
    public void setEnabledInternal(boolean value) {
        if (enabled == value) {
            return;
        }
        enabled = value;
        if (value) {
            onEnable();
        } else {
            onDisable();
        }
    }
}
