package com.obbelix.techup.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side cache of "is this item unlocked for the local player?" state.
 */
public final class ResearchTooltipCache {

    /** Item id → whether it's currently unlocked by this player. */
    private static final Map<String, Boolean> STATE = new HashMap<>();

    public static void put(String itemId, boolean unlockedByMe) {
        STATE.put(itemId, unlockedByMe);
    }

    /**
     * Drops every entry, so until new states are put every item reads as unknown and shows no
     * warning.
     */
    public static void clear() {
        STATE.clear();
    }

    /** Returns null if we don't have info (treat as "unknown / OK"). */
    public static Boolean isUnlocked(String itemId) {
        return STATE.get(itemId);
    }

    private ResearchTooltipCache() {}
}
