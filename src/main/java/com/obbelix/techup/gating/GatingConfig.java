package com.obbelix.techup.gating;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuration for the {@link GatingModule}.
 *
 * <p>These tune how punishing using unresearched items feels without editing any code.
 */
public class GatingConfig {

    /**
     * If true (default), crafting a gated item you haven't researched voids the crafted
     * result and refunds one of each ingredient of the first crafting recipe that produces
     * the same item.
     */
    public final ForgeConfigSpec.BooleanValue blockCrafting;

    /**
     * Extra durability damage per age the item is ahead of the player's personal progress
     * (main track only), rounded up and added on each block broken, attack, hit taken or
     * ranged use.
     */
    public final ForgeConfigSpec.DoubleValue durabilityExtraLossPerAgeAhead;
    /** Mining speed reduction per age ahead, as a fraction (0.15 = 15% slower per age ahead). */
    public final ForgeConfigSpec.DoubleValue miningSpeedReductionPerAgeAhead;
    /** Attack speed reduction per age ahead, as a fraction (0.15 = 15% slower per age ahead). */
    public final ForgeConfigSpec.DoubleValue attackSpeedReductionPerAgeAhead;
    /** Armor points lost per age ahead, for each worn piece that is gated and unresearched. */
    public final ForgeConfigSpec.IntValue armorReductionPerAgeAhead;
    /** Armor toughness lost per age ahead, for each worn piece that is gated and unresearched. */
    public final ForgeConfigSpec.DoubleValue toughnessReductionPerAgeAhead;

    // Side tracks (Magic/Nether/End) have no age order - flat penalties instead of per-age scaling.
    public final ForgeConfigSpec.DoubleValue sideTrackDurabilityExtraLoss;
    public final ForgeConfigSpec.DoubleValue sideTrackMiningSpeedReduction;
    public final ForgeConfigSpec.DoubleValue sideTrackAttackSpeedReduction;
    public final ForgeConfigSpec.IntValue sideTrackArmorReduction;
    public final ForgeConfigSpec.DoubleValue sideTrackToughnessReduction;

    /**
     * Every key below sits under the "gating" section. This push and the pop at the end must stay
     * paired, or keys defined later would land inside this section.
     */
    public GatingConfig(ForgeConfigSpec.Builder builder) {
        builder.push("gating");

        this.blockCrafting = builder
                .comment("If true, crafting an item you haven't researched voids the result " +
                        "(materials are still consumed - see docs).")
                .define("blockCrafting", true);

        // The module uses this as flat extra damage per use: this value times the age distance (at
        // least 1), rounded up. With the default 2.0 and an item 3 ages ahead, each use costs 6
        // extra points.
        this.durabilityExtraLossPerAgeAhead = builder
                .comment("Extra durability damage multiplier per age the item is ahead of your " +
                        "own research progress (main track only). 0.5 = +50% wear per age ahead.")
                .defineInRange("durabilityExtraLossPerAgeAhead", 2.0, 0.0, 10.0);
        // The upper bound of 0.95 means one age ahead never stops mining outright. The module also
        // caps the multiplied total at 0.95.
        this.miningSpeedReductionPerAgeAhead = builder
                .comment("Mining speed reduction fraction per age ahead (0.15 = 15% slower per age ahead).")
                .defineInRange("miningSpeedReductionPerAgeAhead", 0.40, 0.0, 0.95);
        this.attackSpeedReductionPerAgeAhead = builder
                .comment("Attack speed attribute reduction per age ahead.")
                .defineInRange("attackSpeedReductionPerAgeAhead", 0.15, 0.0, 0.95);
        // Whole points, summed over worn pieces. Four pieces one age ahead at the default 1 remove
        // 4 armor.
        this.armorReductionPerAgeAhead = builder
                .comment("Armor points removed per age ahead (worn armor).")
                .defineInRange("armorReductionPerAgeAhead", 1, 0, 20);
        this.toughnessReductionPerAgeAhead = builder
                .comment("Armor toughness removed per age ahead (worn armor).")
                .defineInRange("toughnessReductionPerAgeAhead", 1.0, 0.0, 20.0);

        // The side-track values replace the per-age values whenever a node's tree is not on the
        // main track. The default 2.5 rounds up to 3 extra damage per use.
        this.sideTrackDurabilityExtraLoss = builder
                .comment("Flat extra durability damage multiplier for unresearched side-track items (Magic/Nether/End - no age order to scale by).")
                .defineInRange("sideTrackDurabilityExtraLoss", 2.5, 0.0, 10.0);
        this.sideTrackMiningSpeedReduction = builder
                .comment("Flat mining speed reduction fraction for unresearched side-track tools.")
                .defineInRange("sideTrackMiningSpeedReduction", 0.50, 0.0, 0.95);
        this.sideTrackAttackSpeedReduction = builder
                .comment("Flat attack speed reduction for unresearched side-track weapons.")
                .defineInRange("sideTrackAttackSpeedReduction", 0.25, 0.0, 0.95);
        this.sideTrackArmorReduction = builder
                .comment("Flat armor points removed for unresearched side-track armor.")
                .defineInRange("sideTrackArmorReduction", 2, 0, 20);
        this.sideTrackToughnessReduction = builder
                .comment("Flat armor toughness removed for unresearched side-track armor.")
                .defineInRange("sideTrackToughnessReduction", 2.0, 0.0, 20.0);

        builder.pop();
    }
}
