package com.obbelix.techup.research;

import net.minecraftforge.common.ForgeConfigSpec;

/** Research module config values. */
public class ResearchConfig {
    public final ForgeConfigSpec.ConfigValue<String> currencyItemId;

    /**
     * Fraction by which each unlocked player reduces the currency cost (0.05 = 5% off per unlock).
     * Applied exponentially and clamped at {@link #currencyFloorPercent}.
     */
    public final ForgeConfigSpec.DoubleValue currencyDiscountPerUnlock;
    /** Minimum currency cost even when many players have unlocked (fraction of base, e.g. 0.1 = 10%). */
    public final ForgeConfigSpec.DoubleValue currencyFloorPercent;

    /**
     * Fraction by which each unlocked player reduces the XP cost (0.05 = 5% off per unlock).
     * Applied exponentially and clamped at {@link #xpFloorPercent}.
     */
    public final ForgeConfigSpec.DoubleValue xpDiscountPerUnlock;
    /** Minimum XP cost even when many players have unlocked (fraction of base, e.g. 0.5 = 50%). */
    public final ForgeConfigSpec.DoubleValue xpFloorPercent;

    public ResearchConfig(ForgeConfigSpec.Builder builder) {
        // Every key defined below sits under a "research" section until the pop at the end.
        builder.push("research");

        currencyItemId = builder
                .comment("Item id used as research currency, e.g. 'minecraft:emerald'.")
                .define("currencyItemId", "minecraft:emerald");

        // A value of 1.0 drops the cost straight to currencyFloorPercent after the first unlock.
        // With 0.0 the cost never changes.
        currencyDiscountPerUnlock = builder
                .comment("Currency cost multiplier reduction per player who has already unlocked a node (0.05 = 5% cheaper per unlock).")
                .defineInRange("currencyDiscountPerUnlock", 0.05, 0.0, 1.0);

        currencyFloorPercent = builder
                .comment("Minimum currency cost as a fraction of base cost, regardless of adoption (0.1 = never below 10%).")
                .defineInRange("currencyFloorPercent", 0.10, 0.0, 1.0);

        // The default 0.0 keeps the XP cost at the full base however many players unlock, so
        // xpFloorPercent has no effect until this is raised.
        xpDiscountPerUnlock = builder
                .comment("XP cost multiplier reduction per player who has already unlocked a node.")
                .defineInRange("xpDiscountPerUnlock", 0.0, 0.0, 1.0);

        // This floor only applies once the discount pushes the factor below it.
        xpFloorPercent = builder
                .comment("Minimum XP cost as a fraction of base cost, regardless of adoption.")
                .defineInRange("xpFloorPercent", 0.5, 0.0, 1.0);

        builder.pop();
    }
}
