package com.obbelix.techup.age;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide persistent data for the Age Track module: defines the ordered
 * sequence of ages and records, per age, which players have unlocked it
 * (i.e. used its workbench).
 * <p>
 * The server's current age is advanced by {@link AgeTrackModule} once enough
 * known players have unlocked the next age.
 * Ages can be renamed at runtime via {@link #renameAge}, and unlocked by
 * index via {@link #forceSetUnlockedIndex}.
 */
public class AgeTrackSaveData extends SavedData {

    private static final String DATA_NAME = "techup_age_track";

    private final List<Age> ages = new ArrayList<>();
    private int currentUnlockedIndex = 0; // index into ages of the highest age currently reached
    /**
     * Keyed by age id. Ids that have no Age entry are still stored and written out.
     */
    private final Map<String, Set<UUID>> unlockedByAge = new HashMap<>();
    /**
     * Only ever grows: resetPlayer and resetAll leave this set untouched.
     */
    private final Set<UUID> knownPlayers = new HashSet<>();

    /**
     * Uses load when there is saved data, otherwise starts from withDefaults.
     */
    public static AgeTrackSaveData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                AgeTrackSaveData::load,
                () -> withDefaults(new AgeTrackSaveData()),
                DATA_NAME);
    }

    /**
     * Orders run from 0 to 4 in list position. computePersonalAgeLevel needs orders that start at
     * 0 and have no gaps.
     */
    private static AgeTrackSaveData withDefaults(AgeTrackSaveData data) {
        data.ages.add(new Age("tribal",    0, "Tribal Age",    "Stone tools and a base location."));
        data.ages.add(new Age("ancient",   1, "Ancient Age",   "Copper/bronze, ballistae, crossbows, basic ships."));
        data.ages.add(new Age("iron",      2, "Iron Age",      "Iron armor/tools, steel, better ships."));
        data.ages.add(new Age("gunpowder", 3, "Gunpowder Age", "Cannons, gunpowder, guns."));
        data.ages.add(new Age("steam",     4, "Steam Age",     "Simple machinery, steampunk level. Nothing beyond."));
        return data;
    }

    private static AgeTrackSaveData load(CompoundTag tag) {
        AgeTrackSaveData data = new AgeTrackSaveData();

        // 10 = compound tag type
        ListTag agesTag = tag.m_128437_("ages", 10);
        for (int i = 0; i < agesTag.size(); i++) {
            CompoundTag at = agesTag.m_128728_(i);
            data.ages.add(new Age(at.m_128461_("id"), at.m_128451_("order"),
                    at.m_128461_("name"), at.m_128461_("description")));
        }
        // Sorting by order makes list index follow order, which checkAdvance relies on when it
        // treats index + 1 as the next age.
        data.ages.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));

        data.currentUnlockedIndex = tag.m_128451_("currentUnlockedIndex");

        CompoundTag byAge = tag.m_128469_("unlockedByAge");
        for (String ageId : byAge.m_128431_()) {
            Set<UUID> players = new HashSet<>();
            // 8 = string tag type
            ListTag list = byAge.m_128437_(ageId, 8);
            // UUID.fromString throws on a malformed entry, which stops the whole load.
            for (int i = 0; i < list.size(); i++) players.add(UUID.fromString(list.m_128778_(i)));
            data.unlockedByAge.put(ageId, players);
        }

        // Defaults are only added when no ages were saved. The unlock and known-player data loaded
        // here are kept either way.
        if (data.ages.isEmpty()) withDefaults(data);

        ListTag knownTag = tag.m_128437_("knownPlayers", 8);
        for (int i = 0; i < knownTag.size(); i++) {
            data.knownPlayers.add(UUID.fromString(knownTag.m_128778_(i)));
        }

        return data;
    }

    /**
     * Writes every field under the same keys that load reads. Age order is written explicitly so
     * load can re-sort.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag agesTag = new ListTag();
        for (Age age : ages) {
            CompoundTag at = new CompoundTag();
            at.m_128359_("id", age.getId());
            at.m_128405_("order", age.getOrder());
            at.m_128359_("name", age.getName());
            at.m_128359_("description", age.getDescription());
            agesTag.add(at);
        }
        tag.m_128365_("ages", agesTag);
        tag.m_128405_("currentUnlockedIndex", currentUnlockedIndex);

        CompoundTag byAge = new CompoundTag();
        for (Map.Entry<String, Set<UUID>> e : unlockedByAge.entrySet()) {
            ListTag list = new ListTag();
            for (UUID id : e.getValue()) list.add(StringTag.m_129297_(id.toString()));
            byAge.m_128365_(e.getKey(), list);
        }
        tag.m_128365_("unlockedByAge", byAge);

        ListTag knownTag = new ListTag();
        for (UUID id : knownPlayers) knownTag.add(StringTag.m_129297_(id.toString()));
        tag.m_128365_("knownPlayers", knownTag);

        return tag;
    }

    // ---- Ages ----

    public List<Age> getAges() { return ages; }

    public Age getAgeById(String id) {
        return ages.stream().filter(a -> a.getId().equals(id)).findFirst().orElse(null);
    }

    /** Resolves an age by id OR by order. Returns null if no match. */
    public Age resolveAge(String idOrOrder) {
        // An id match wins: input "2" returns an age whose id is "2" before the age with order 2.
        Age byId = getAgeById(idOrOrder);
        if (byId != null) return byId;
        try {
            int order = Integer.parseInt(idOrOrder);
            return ages.stream().filter(a -> a.getOrder() == order).findFirst().orElse(null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getCurrentUnlockedIndex() { return currentUnlockedIndex; }

    /**
     * Only moves forward, and marks the data dirty only when the index actually changes.
     */
    public void advanceUnlockedIndex(int newIndex) {
        if (newIndex > currentUnlockedIndex) {
            currentUnlockedIndex = newIndex;
            m_77762_();
        }
    }

    /** Force-sets the unlocked age index. Unlike
     *  {@link #advanceUnlockedIndex} this can move backwards. */
    public void forceSetUnlockedIndex(int newIndex) {
        currentUnlockedIndex = newIndex;
        m_77762_();
    }

    public Set<UUID> getPlayersUnlockedFor(String ageId) {
        // Returns the live set, or an immutable empty set for an age nobody has unlocked. Callers
        // should not modify either.
        return unlockedByAge.getOrDefault(ageId, Set.of());
    }

    /** Returns true if this is the first time this player has unlocked this age. */
    public boolean markPlayerUnlocked(String ageId, UUID playerId) {
        boolean added = unlockedByAge.computeIfAbsent(ageId, k -> new HashSet<>()).add(playerId);
        if (added) m_77762_();
        return added;
    }

    /** Removes a single player's unlock record across all ages. */
    public void resetPlayer(UUID playerId) {
        // The known set and current index stay as they are, so the server does not move back an
        // age.
        for (Set<UUID> players : unlockedByAge.values()) players.remove(playerId);
        m_77762_();
    }

    /** Clears ALL unlock progress: no one has unlocked any age, server back at the first age index.
     *  Does NOT affect research progress. */
    public void resetAll() {
        // Known players are kept, so the threshold's denominator is unchanged after a reset.
        unlockedByAge.clear();
        currentUnlockedIndex = 0;
        m_77762_();
    }

    /** Renames an age's display name and description by id. */
    public void renameAge(String ageId, String newName, String newDescription) {
        Age age = getAgeById(ageId);
        renameAge(age, newName, newDescription);
    }

    /** Renames an age's display name and description directly. */
    public void renameAge(Age age, String newName, String newDescription) {
        // A null age, such as an unknown id passed through the other overload, is ignored without
        // marking dirty.
        if (age != null) { age.setName(newName); age.setDescription(newDescription); m_77762_(); }
    }

    // ---- Players ----

    public void markPlayerKnown(UUID id) {
        // Set.add returns false for an id already present, so repeats do not mark the data dirty.
        if (knownPlayers.add(id)) m_77762_();
    }

    public int getKnownPlayerCount() { return knownPlayers.size(); }
}
