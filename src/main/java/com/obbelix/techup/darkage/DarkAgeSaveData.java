package com.obbelix.techup.darkage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Dark Age module-owned saved data, attached to the overworld so it persists
 * across restarts. Tracks the rolling window of recent player deaths, whether
 * a Dark Age is currently active, when it ends, and when the next one can
 * trigger again after that (the post-Dark-Age cooldown).
 */
public class DarkAgeSaveData extends SavedData {

    /**
     * Storage key. Renaming it would leave existing saved state unread.
     */
    private static final String DATA_NAME = "techup_dark_age";

    /** A single recorded death, for rolling-window distinct-player counting. */
    public record DeathRecord(UUID playerId, long timestampMillis) {}

    /**
     * Can hold several records per player. Distinct counting happens only in
     * pruneAndCountDistinctRecentDeaths.
     */
    private final List<DeathRecord> recentDeaths = new ArrayList<>();
    private boolean darkAgeActive = false;
    private long darkAgeEndTimeMillis = 0L;
    private long cooldownExpiryMillis = 0L;
    /**
     * Matches the config default. It is also the value load uses when the tag has no
     * activeMultiplier.
     */
    private double activeMultiplier = 2.0;

    public static DarkAgeSaveData get(ServerLevel level) {
        // Always use the overworld's storage so every dimension shares one state
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                DarkAgeSaveData::load,
                DarkAgeSaveData::new,
                DATA_NAME
        );
    }

    /**
     * Key names must match those written in m_7176_.
     */
    private static DarkAgeSaveData load(CompoundTag tag) {
        DarkAgeSaveData data = new DarkAgeSaveData();
        data.darkAgeActive = tag.m_128471_("darkAgeActive");
        data.darkAgeEndTimeMillis = tag.m_128454_("darkAgeEndTimeMillis");
        data.cooldownExpiryMillis = tag.m_128454_("cooldownExpiryMillis");
        data.activeMultiplier = tag.m_128441_("activeMultiplier") ? tag.m_128459_("activeMultiplier") : 2.0;

        ListTag deaths = tag.m_128437_("recentDeaths", 10);
        for (int i = 0; i < deaths.size(); i++) {
            CompoundTag d = deaths.m_128728_(i);
            data.recentDeaths.add(new DeathRecord(d.m_128342_("playerId"), d.m_128454_("time")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("darkAgeActive", darkAgeActive);
        tag.m_128356_("darkAgeEndTimeMillis", darkAgeEndTimeMillis);
        tag.m_128356_("cooldownExpiryMillis", cooldownExpiryMillis);
        tag.m_128347_("activeMultiplier", activeMultiplier);

        ListTag deaths = new ListTag();
        for (DeathRecord d : recentDeaths) {
            CompoundTag dt = new CompoundTag();
            dt.m_128362_("playerId", d.playerId());
            dt.m_128356_("time", d.timestampMillis());
            deaths.add(dt);
        }
        tag.m_128365_("recentDeaths", deaths);
        return tag;
    }

    /** Records a death at the given moment. */
    public void recordDeath(UUID playerId, long nowMillis) {
        recentDeaths.add(new DeathRecord(playerId, nowMillis));
        m_77762_();
    }

    /** Drops deaths older than the window and returns how many distinct players died within it. */
    public int pruneAndCountDistinctRecentDeaths(long nowMillis, long windowMillis) {
        // Removes only deaths strictly older than the window. With a 3,600,000 ms window, a death
        // exactly 3,600,000 ms old is kept.
        recentDeaths.removeIf(d -> nowMillis - d.timestampMillis() > windowMillis);
        m_77762_();
        return (int) recentDeaths.stream().map(DeathRecord::playerId).distinct().count();
    }

    public void clearDeaths() {
        recentDeaths.clear();
        m_77762_();
    }

    public boolean isDarkAgeActive() {
        return darkAgeActive;
    }

    /**
     * Leaves the cooldown expiry untouched. It is only consulted while no Dark Age is active.
     */
    public void startDarkAge(long endTimeMillis, double multiplier) {
        this.darkAgeActive = true;
        this.darkAgeEndTimeMillis = endTimeMillis;
        this.activeMultiplier = multiplier;
        m_77762_();
    }

    /**
     * The end time is kept but no longer read once the flag is false.
     */
    public void endDarkAge(long cooldownExpiryMillis) {
        this.darkAgeActive = false;
        this.cooldownExpiryMillis = cooldownExpiryMillis;
        m_77762_();
    }

    public long getDarkAgeEndTimeMillis() {
        return darkAgeEndTimeMillis;
    }

    public double getActiveMultiplier() {
        return activeMultiplier;
    }

    /**
     * With the initial expiry of 0, no current time is on cooldown.
     */
    public boolean isOnCooldown(long nowMillis) {
        return nowMillis < cooldownExpiryMillis;
    }
}
