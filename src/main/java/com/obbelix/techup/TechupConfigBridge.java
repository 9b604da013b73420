/*
 * Converts server config values to and from a flat map of string keys and string values.
 * snapshotAll reads 22 entries into an ordered map, and applyAll parses each incoming entry by key
 * and sets the matching config value. Keys have the form section.field, and the same 22 keys
 * appear in both methods, so feeding a snapshot back to applyAll writes every value unchanged.
 * Unknown keys are logged and skipped, and unparsable numbers leave the prior value.
 */
package com.obbelix.techup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bridges client config edits to the server-side {@link TechupConfig#SPEC}. Both
 * snapshotting for the menu and applying edits go through plain key/value maps.
 */
public final class TechupConfigBridge {

    private TechupConfigBridge() {}

    public static Map<String, String> snapshotAll() {
        // LinkedHashMap keeps insertion order, so the map iterates in the order written below,
        // grouped by section.
        Map<String, String> out = new LinkedHashMap<>();
        // Numbers and booleans become text through String.valueOf; for example a double 50.0
        // becomes "50.0" and an int 3 becomes "3", while currencyItemId is already a string.
        out.put("ageTrack.populationThresholdPercent", String.valueOf(TechupConfig.AGE_TRACK.populationThresholdPercent.get()));

        out.put("research.currencyItemId", TechupConfig.RESEARCH.currencyItemId.get());
        out.put("research.currencyDiscountPerUnlock", String.valueOf(TechupConfig.RESEARCH.currencyDiscountPerUnlock.get()));
        out.put("research.currencyFloorPercent", String.valueOf(TechupConfig.RESEARCH.currencyFloorPercent.get()));
        out.put("research.xpDiscountPerUnlock", String.valueOf(TechupConfig.RESEARCH.xpDiscountPerUnlock.get()));
        out.put("research.xpFloorPercent", String.valueOf(TechupConfig.RESEARCH.xpFloorPercent.get()));

        out.put("gating.blockCrafting", String.valueOf(TechupConfig.GATING.blockCrafting.get()));
        out.put("gating.durabilityExtraLossPerAgeAhead", String.valueOf(TechupConfig.GATING.durabilityExtraLossPerAgeAhead.get()));
        out.put("gating.miningSpeedReductionPerAgeAhead", String.valueOf(TechupConfig.GATING.miningSpeedReductionPerAgeAhead.get()));
        out.put("gating.attackSpeedReductionPerAgeAhead", String.valueOf(TechupConfig.GATING.attackSpeedReductionPerAgeAhead.get()));
        out.put("gating.armorReductionPerAgeAhead", String.valueOf(TechupConfig.GATING.armorReductionPerAgeAhead.get()));
        out.put("gating.toughnessReductionPerAgeAhead", String.valueOf(TechupConfig.GATING.toughnessReductionPerAgeAhead.get()));
        out.put("gating.sideTrackDurabilityExtraLoss", String.valueOf(TechupConfig.GATING.sideTrackDurabilityExtraLoss.get()));
        out.put("gating.sideTrackMiningSpeedReduction", String.valueOf(TechupConfig.GATING.sideTrackMiningSpeedReduction.get()));
        out.put("gating.sideTrackAttackSpeedReduction", String.valueOf(TechupConfig.GATING.sideTrackAttackSpeedReduction.get()));
        out.put("gating.sideTrackArmorReduction", String.valueOf(TechupConfig.GATING.sideTrackArmorReduction.get()));
        out.put("gating.sideTrackToughnessReduction", String.valueOf(TechupConfig.GATING.sideTrackToughnessReduction.get()));

        out.put("darkAge.triggerThresholdPercent", String.valueOf(TechupConfig.DARK_AGE.triggerThresholdPercent.get()));
        out.put("darkAge.deathWindowSeconds", String.valueOf(TechupConfig.DARK_AGE.deathWindowSeconds.get()));
        out.put("darkAge.darkAgeDurationSeconds", String.valueOf(TechupConfig.DARK_AGE.darkAgeDurationSeconds.get()));
        out.put("darkAge.cooldownSeconds", String.valueOf(TechupConfig.DARK_AGE.cooldownSeconds.get()));
        out.put("darkAge.costMultiplier", String.valueOf(TechupConfig.DARK_AGE.costMultiplier.get()));
        return out;
    }

    /**
     * Entries are applied one at a time in the map's iteration order. Each sits in its own try, so
     * a bad value for one key is dropped while later keys still apply.
     */
    public static void applyAll(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            try {
                // Only NumberFormatException is caught, which the Integer and Double parsers throw
                // for text like "abc", or for "2.5" given to an int key.
                apply(e.getKey(), e.getValue());
            } catch (NumberFormatException ignored) {
                // Bad client payload — keep prior value silently.
            }
        }
    }

    /**
     * Maps each key to its config field and a parser matching that field's type: Integer.parseInt
     * for int fields and Double.parseDouble for double fields.
     */
    private static void apply(String key, String value) {
        switch (key) {
            // Double.parseDouble also accepts whole-number text, so "5" sets 5.0.
            case "ageTrack.populationThresholdPercent" -> TechupConfig.AGE_TRACK.populationThresholdPercent.set(Double.parseDouble(value));
            case "research.currencyItemId" -> TechupConfig.RESEARCH.currencyItemId.set(value);
            case "research.currencyDiscountPerUnlock" -> TechupConfig.RESEARCH.currencyDiscountPerUnlock.set(Double.parseDouble(value));
            case "research.currencyFloorPercent" -> TechupConfig.RESEARCH.currencyFloorPercent.set(Double.parseDouble(value));
            case "research.xpDiscountPerUnlock" -> TechupConfig.RESEARCH.xpDiscountPerUnlock.set(Double.parseDouble(value));
            case "research.xpFloorPercent" -> TechupConfig.RESEARCH.xpFloorPercent.set(Double.parseDouble(value));
            // Boolean.parseBoolean never throws. Only "true" in any letter case gives true, so
            // "yes" or "1" sets false rather than keeping the old value.
            case "gating.blockCrafting" -> TechupConfig.GATING.blockCrafting.set(Boolean.parseBoolean(value));
            case "gating.durabilityExtraLossPerAgeAhead" -> TechupConfig.GATING.durabilityExtraLossPerAgeAhead.set(Double.parseDouble(value));
            case "gating.miningSpeedReductionPerAgeAhead" -> TechupConfig.GATING.miningSpeedReductionPerAgeAhead.set(Double.parseDouble(value));
            case "gating.attackSpeedReductionPerAgeAhead" -> TechupConfig.GATING.attackSpeedReductionPerAgeAhead.set(Double.parseDouble(value));
            // Int field: "2" works, but "2.0" throws and the old value stays.
            case "gating.armorReductionPerAgeAhead" -> TechupConfig.GATING.armorReductionPerAgeAhead.set(Integer.parseInt(value));
            case "gating.toughnessReductionPerAgeAhead" -> TechupConfig.GATING.toughnessReductionPerAgeAhead.set(Double.parseDouble(value));
            case "gating.sideTrackDurabilityExtraLoss" -> TechupConfig.GATING.sideTrackDurabilityExtraLoss.set(Double.parseDouble(value));
            case "gating.sideTrackMiningSpeedReduction" -> TechupConfig.GATING.sideTrackMiningSpeedReduction.set(Double.parseDouble(value));
            case "gating.sideTrackAttackSpeedReduction" -> TechupConfig.GATING.sideTrackAttackSpeedReduction.set(Double.parseDouble(value));
            case "gating.sideTrackArmorReduction" -> TechupConfig.GATING.sideTrackArmorReduction.set(Integer.parseInt(value));
            case "gating.sideTrackToughnessReduction" -> TechupConfig.GATING.sideTrackToughnessReduction.set(Double.parseDouble(value));
            case "darkAge.triggerThresholdPercent" -> TechupConfig.DARK_AGE.triggerThresholdPercent.set(Double.parseDouble(value));
            // Second counts go through Integer.parseInt, so a value outside int range such as
            // "3000000000" throws and is skipped.
            case "darkAge.deathWindowSeconds" -> TechupConfig.DARK_AGE.deathWindowSeconds.set(Integer.parseInt(value));
            case "darkAge.darkAgeDurationSeconds" -> TechupConfig.DARK_AGE.darkAgeDurationSeconds.set(Integer.parseInt(value));
            case "darkAge.cooldownSeconds" -> TechupConfig.DARK_AGE.cooldownSeconds.set(Integer.parseInt(value));
            case "darkAge.costMultiplier" -> TechupConfig.DARK_AGE.costMultiplier.set(Double.parseDouble(value));
            // An unknown key is not fatal: it is logged as a warning and nothing changes.
            default -> Techup.LOGGER.warn("Unknown config key from client: {}", key);
        }
    }
}
