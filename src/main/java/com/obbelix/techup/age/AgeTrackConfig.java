package com.obbelix.techup.age;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Techup's Age Track configuration: settings governing how
 * {@link AgeTrackModule} advances the server through ages based on
 * player unlock progress.
 */
public class AgeTrackConfig {

    /** Percent (0-100) of known players who must unlock an age's workbench before the server advances to that age. */
    public final ForgeConfigSpec.DoubleValue populationThresholdPercent;

    public AgeTrackConfig(ForgeConfigSpec.Builder builder) {
        // Settings below are grouped under an ageTrack section.
        builder.push("ageTrack");
        // Default 60 means that with 5 known players, 3 must have used the next age's workbench.
        // The comparison is >=, so 0 lets any new unlock advance the age.
        populationThresholdPercent = builder.comment(
                "Percent (0-100) of known players who must unlock an age's workbench before the server advances to that age.")
                .defineInRange("populationThresholdPercent", 60.0, 0.0, 100.0);
        builder.pop();
    }
}
