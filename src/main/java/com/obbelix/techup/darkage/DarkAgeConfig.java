/*
 * Declares five range-checked server settings under a darkAge section; the Dark Age code reads
 * each through get(), scaling the second counts to milliseconds.
 */
package com.obbelix.techup.darkage;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge server config for the Dark Age module: how many deaths trigger one,
 * how long it lasts, how expensive research gets, and the cooldown before it
 * can trigger again.
 */
public class DarkAgeConfig {

    /**
     * DeathListener rounds this share up, so 20.0 with 12 known players needs ceil(2.4) = 3
     * distinct deaths, and never fewer than one.
     */
    public final ForgeConfigSpec.DoubleValue triggerThresholdPercent;
    public final ForgeConfigSpec.IntValue deathWindowSeconds;
    public final ForgeConfigSpec.IntValue darkAgeDurationSeconds;
    /**
     * At 0, isOnCooldown is false the moment a Dark Age ends, so the next wave can trigger at
     * once.
     */
    public final ForgeConfigSpec.IntValue cooldownSeconds;
    /**
     * The minimum of 1.0 keeps a triggered Dark Age from ever lowering research costs.
     */
    public final ForgeConfigSpec.DoubleValue costMultiplier;

    public DarkAgeConfig(ForgeConfigSpec.Builder builder) {
        // Every key below sits inside this section until the matching pop at the end of the
        // constructor.
        builder.push("darkAge");

        triggerThresholdPercent = builder
                .comment("Percent of known players who must die (each counted once per rolling window) to trigger or extend a Dark Age.")
                .defineInRange("triggerThresholdPercent", 20.0, 0.0, 100.0);

        deathWindowSeconds = builder
                .comment("Rolling time window (real seconds) deaths are counted within.")
                .defineInRange("deathWindowSeconds", 3600, 10, 604_800);

        darkAgeDurationSeconds = builder
                .comment("How long a Dark Age lasts (real seconds) before ending on its own if not extended by another death wave.")
                .defineInRange("darkAgeDurationSeconds", 86_400, 60, 2_592_000);

        cooldownSeconds = builder
                .comment("Real seconds after a Dark Age ends before another one can trigger.")
                .defineInRange("cooldownSeconds", 3600, 0, 604_800);

        costMultiplier = builder
                .comment("Research cost multiplier (currency, XP, and extra item costs) while a Dark Age is active.")
                .defineInRange("costMultiplier", 2.0, 1.0, 100.0);

        builder.pop();
    }
}
