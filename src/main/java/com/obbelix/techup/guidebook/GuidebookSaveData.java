/*
 * Stores the set of player UUIDs that have received the guidebook as saved data under DATA_NAME.
 * get() returns the stored record or a new empty one. m_7176_ writes the set as a list of UUID
 * strings under "givenTo", and load reads that list back into a fresh instance. markGiven marks
 * the data dirty only when a UUID is new.
 */
package com.obbelix.techup.guidebook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks which players have already received their one-time guidebook, so the
 * join listener can check before giving it out again. Keyed only by UUID.
 */
public class GuidebookSaveData extends SavedData {

    private static final String DATA_NAME = "techup_guidebook";

    private final Set<UUID> givenTo = new HashSet<>();

    public static GuidebookSaveData get(ServerLevel level) {
        // Goes through the given level's server, so load runs when data named DATA_NAME already
        // exists and the no-argument constructor runs otherwise.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                GuidebookSaveData::load,
                GuidebookSaveData::new,
                DATA_NAME
        );
    }

    private static GuidebookSaveData load(CompoundTag tag) {
        GuidebookSaveData data = new GuidebookSaveData();
        // 8 is the string tag type
        ListTag list = tag.m_128437_("givenTo", 8);
        for (int i = 0; i < list.size(); i++) {
            data.givenTo.add(UUID.fromString(list.m_128778_(i)));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (UUID id : givenTo) {
            list.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("givenTo", list);
        return tag;
    }

    public boolean hasBeenGiven(UUID playerId) {
        return givenTo.contains(playerId);
    }

    public void markGiven(UUID playerId) {
        // Set.add returns false for a UUID already present, so repeat calls leave the data
        // unchanged and not marked dirty.
        if (givenTo.add(playerId)) {
            m_77762_();
        }
    }
}
