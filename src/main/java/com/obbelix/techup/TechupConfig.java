/*
 * Builds the single server config spec. The four section objects share one builder in a static
 * block, and the spec is built afterwards, so every section's entries are defined before SPEC
 * exists.
 */
package com.obbelix.techup;

import com.obbelix.techup.age.AgeTrackConfig;
import com.obbelix.techup.darkage.DarkAgeConfig;
import com.obbelix.techup.gating.GatingConfig;
import com.obbelix.techup.research.ResearchConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server config. {@link #SPEC} is registered as
 * {@link net.minecraftforge.fml.config.ModConfig.Type#SERVER} on mod init.
 */
public final class TechupConfig {

    public static final ForgeConfigSpec SPEC;
    public static final AgeTrackConfig AGE_TRACK;
    public static final ResearchConfig RESEARCH;
    public static final GatingConfig GATING;
    public static final DarkAgeConfig DARK_AGE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Section order here is the order in which their entries are added to the builder.
        AGE_TRACK = new AgeTrackConfig(builder);
        RESEARCH = new ResearchConfig(builder);
        GATING = new GatingConfig(builder);
        DARK_AGE = new DarkAgeConfig(builder);
        SPEC = builder.build();
    }

    private TechupConfig() {
    }
}
