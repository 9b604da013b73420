package com.obbelix.techup.age;

import com.obbelix.techup.Techup;
import com.obbelix.techup.module.AbstractModule;
import com.obbelix.techup.util.TechupText;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Techup's built-in Age Track module: tracks, per age, which players have
 * interacted with that age's workbench block via {@link AgeTrackSaveData}.
 * <p>
 * When a configurable percentage of all currently-known players
 * ({@link AgeTrackConfig#populationThresholdPercent}) have unlocked the NEXT
 * age level's workbench, the server advances its own current age level to
 * that next one and broadcasts an in-chat announcement to every connected player.
 */
public class AgeTrackModule extends AbstractModule {

    public static final String ID = "age_track";

    private final AgeTrackConfig config;
    /**
     * A single listener instance is kept so that onDisable unregisters the same object that
     * onEnable registered.
     */
    private final JoinListener joinListener = new JoinListener();

    public AgeTrackModule(AgeTrackConfig config) {
        this.config = config;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return "Age Track";
    }

    @Override
    public void onEnable() {
        MinecraftForge.EVENT_BUS.register(joinListener);
        Techup.LOGGER.info("Age Track module enabled");
    }

    @Override
    public void onDisable() {
        MinecraftForge.EVENT_BUS.unregister(joinListener);
        Techup.LOGGER.info("Age Track module disabled");
    }

    private class JoinListener {
        @SubscribeEvent
        public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            // Every player who logs in while the module is enabled joins the known set, which is
            // the threshold's denominator. Nothing shown ever removes a player from it.
            if (!isEnabled()) return;
            if (event.getEntity() instanceof ServerPlayer sp) {
                AgeTrackSaveData data = AgeTrackSaveData.get(sp.m_284548_());
                data.markPlayerKnown(sp.m_20148_());
            }
        }
    }

    /**
     * Called by {@link com.obbelix.techup.age.block.AgeWorkbenchBlock} when a player interacts with the
     * workbench for a given age. Marks that player as unlocked for that age
     * and, if the server population threshold is now met for the next age,
     * advances the server's current age level and broadcasts the change.
     */
    public void onAgeWorkbenchUnlocked(ServerLevel level, String ageId, UUID playerId) {
        if (!isEnabled()) return;
        AgeTrackSaveData data = AgeTrackSaveData.get(level);
        // The user is added to the known set first, so they count in the denominator as well as
        // the numerator.
        data.markPlayerKnown(playerId);
        boolean newlyUnlocked = data.markPlayerUnlocked(ageId, playerId);
        // Repeat uses by the same player leave the counts unchanged, so the check is skipped.
        if (!newlyUnlocked) return;

        checkAdvance(level);
    }

    /**
     * Only the age right after the current one is checked, so a single call advances at most one
     * age.
     */
    private void checkAdvance(ServerLevel level) {
        AgeTrackSaveData data = AgeTrackSaveData.get(level);
        List<Age> ages = data.getAges();
        int currentIndex = data.getCurrentUnlockedIndex();
        int nextIndex = currentIndex + 1;
        if (nextIndex >= ages.size()) return; // already at the final age

        Age nextAge = ages.get(nextIndex);
        int unlockedCount = data.getPlayersUnlockedFor(nextAge.getId()).size();
        // The floor of 1 avoids dividing by zero. Example: 3 unlocked of 5 known gives 60.0, which
        // meets the default threshold.
        int knownCount = Math.max(1, data.getKnownPlayerCount());
        double percent = (unlockedCount * 100.0) / knownCount;

        if (percent >= config.populationThresholdPercent.get()) {
            data.advanceUnlockedIndex(nextIndex);
            Techup.LOGGER.info("Age Track: server advanced to {}", nextAge.getName());

            // Broadcast the new age to every connected player.
            level.m_7654_().m_6846_().m_240416_(
                    TechupText.header("The server has entered the " + nextAge.getName() + "!"), false);
            for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
                sp.m_6330_(SoundEvents.f_11891_, SoundSource.MASTER, 1f, 1f);
            }
        }
    }

    public String getCurrentAgeName(ServerLevel level) {
        AgeTrackSaveData data = AgeTrackSaveData.get(level);
        List<Age> ages = data.getAges();
        // An index past the end is clamped to the last age. With no ages idx is -1, but the
        // isEmpty check returns before get is reached.
        int idx = Math.min(data.getCurrentUnlockedIndex(), ages.size() - 1);
        return ages.isEmpty() ? "Unknown" : ages.get(idx).getName();
    }
}
