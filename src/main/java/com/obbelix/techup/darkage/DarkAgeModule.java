package com.obbelix.techup.darkage;

import com.obbelix.techup.Techup;
import com.obbelix.techup.age.Age;
import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.module.AbstractModule;
import com.obbelix.techup.util.TechupText;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Dark Age module. When a large enough share of known players die within a
 * rolling window, a Dark Age starts and research costs are raised for a while.
 * Further death waves during an active Dark Age regress the server's age track
 * by one step. Dark Ages end on their own after a configured duration, followed
 * by a cooldown before another can trigger.
 */
public class DarkAgeModule extends AbstractModule {

    public static final String ID = "dark_age";

    private final DarkAgeConfig config;
    private final DeathListener deathListener = new DeathListener();
    private final TickListener tickListener = new TickListener();

    public DarkAgeModule(DarkAgeConfig config) {
        this.config = config;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return "Dark Age";
    }

    @Override
    public void onEnable() {
        MinecraftForge.EVENT_BUS.register(deathListener);
        MinecraftForge.EVENT_BUS.register(tickListener);
        Techup.LOGGER.info("Dark Age module enabled");
    }

    @Override
    public void onDisable() {
        MinecraftForge.EVENT_BUS.unregister(deathListener);
        MinecraftForge.EVENT_BUS.unregister(tickListener);
        Techup.LOGGER.info("Dark Age module disabled");
    }

    /**
     * Returns the research cost multiplier in effect right now: the active
     * Dark Age multiplier, or 1.0 when no Dark Age is active.
     */
    public double getCurrentCostMultiplier(ServerLevel level) {
        DarkAgeSaveData data = DarkAgeSaveData.get(level);
        return data.isDarkAgeActive() ? data.getActiveMultiplier() : 1.0;
    }

    /**
     * Shared announcement for starts and ends: sends the text, then plays one sound to every
     * listed player at volume and pitch 1.0.
     */
    private static void announceDarkAgeEvent(ServerLevel level, String text) {
        level.m_7654_().m_6846_().m_240416_(TechupText.darkAge(text), false);
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            player.m_6330_(SoundEvents.f_11891_, SoundSource.MASTER, 1.0F, 1.0F);
        }
    }

    /**
     * Outcome of an admin-forced Dark Age start. The start ignores any current
     * cooldown; if a Dark Age was already active it is replaced.
     */
    public enum ManualStartResult {
        SUCCESS,
        ALREADY_ACTIVE_OVERRIDDEN
    }

    /**
     * Takes its duration and multiplier from the caller, not from the config ranges. Recent deaths
     * are cleared, so regression counting starts fresh.
     */
    public ManualStartResult manualStart(ServerLevel level, long durationSeconds, double multiplier) {
        DarkAgeSaveData data = DarkAgeSaveData.get(level);
        // Must be read before startDarkAge sets the flag, or the result would always report an
        // override.
        boolean wasActive = data.isDarkAgeActive();
        long now = System.currentTimeMillis();
        // Replacing an active Dark Age resets both its end time and its multiplier.
        data.startDarkAge(now + durationSeconds * 1000L, multiplier);
        data.clearDeaths();
        announceDarkAgeEvent(level, "A Dark Age has begun. Research costs are elevated.");
        Techup.LOGGER.info("Dark Age manually started by admin — duration {}s, multiplier {}x", durationSeconds, multiplier);
        return wasActive ? ManualStartResult.ALREADY_ACTIVE_OVERRIDDEN : ManualStartResult.SUCCESS;
    }

    /**
     * Outcome of an admin-forced end to a Dark Age — same effects an organic
     * end would have (normal costs return, cooldown still starts).
     */
    public enum ManualEndResult {
        SUCCESS,
        NOT_ACTIVE
    }

    /**
     * Matches the natural expiry in TickListener: the cooldown runs from now and recent deaths are
     * cleared.
     */
    public ManualEndResult manualEnd(ServerLevel level) {
        DarkAgeSaveData data = DarkAgeSaveData.get(level);
        if (!data.isDarkAgeActive()) return ManualEndResult.NOT_ACTIVE;
        long now = System.currentTimeMillis();
        long cooldownExpiry = now + config.cooldownSeconds.get() * 1000L;
        data.endDarkAge(cooldownExpiry);
        data.clearDeaths();
        announceDarkAgeEvent(level, "The Dark Age has ended. Research costs have returned to normal.");
        Techup.LOGGER.info("Dark Age manually ended by admin");
        return ManualEndResult.SUCCESS;
    }

    // ---- Death wave detection ----

    private class DeathListener {

        @SubscribeEvent
        public void onDeath(LivingDeathEvent event) {
            if (!isEnabled()) return; // module must stay dormant if disabled
            // Only player deaths count toward a wave.
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            ServerLevel level = player.m_284548_();
            DarkAgeSaveData darkAgeData = DarkAgeSaveData.get(level);
            AgeTrackSaveData ageData = AgeTrackSaveData.get(level);

            long now = System.currentTimeMillis();
            long windowMillis = config.deathWindowSeconds.get() * 1000L;
            // The death is recorded before pruning so that it counts. A player dying twice in the
            // window still counts once.
            darkAgeData.recordDeath(player.m_20148_(), now);
            int distinctRecentDeaths = darkAgeData.pruneAndCountDistinctRecentDeaths(now, windowMillis);

            // Guards against zero known players. In that case one death meets the threshold.
            int knownPlayers = Math.max(1, ageData.getKnownPlayerCount());
            int threshold = (int) Math.ceil((config.triggerThresholdPercent.get() * knownPlayers) / 100.0);
            // Only reachable with a 0% threshold, where ceil gives 0.
            if (threshold < 1) threshold = 1;

            // Below the threshold, deaths stay recorded so later deaths in the window can add to
            // them.
            if (distinctRecentDeaths < threshold) return;

            if (!darkAgeData.isDarkAgeActive()) {
                if (darkAgeData.isOnCooldown(now)) return; // cooldown blocks new waves, not extensions of an active one
                long endTime = now + config.darkAgeDurationSeconds.get() * 1000L;
                darkAgeData.startDarkAge(endTime, config.costMultiplier.get());
                darkAgeData.clearDeaths(); // start a fresh count toward any later regression
                announceDarkAgeEvent(level, "A Dark Age has begun. Research costs are elevated.");
                Techup.LOGGER.info("Dark Age triggered — {} distinct deaths in the last {}s", distinctRecentDeaths, config.deathWindowSeconds.get());
            } else {
                // Repeated wave deaths during an active Dark Age regress the age track by one step.
                int currentIndex = ageData.getCurrentUnlockedIndex();
                // At index 0 nothing regresses and no message is sent, but the deaths are still
                // cleared. The end time and multiplier stay as they were.
                int newIndex = Math.max(0, currentIndex - 1);
                if (newIndex != currentIndex) {
                    ageData.forceSetUnlockedIndex(newIndex);
                    // Resolve the new age's name purely for the message; index is authoritative
                    List<Age> ages = ageData.getAges();
                    // Matches by Age order against the index. The fallback text is used when no
                    // age has that order.
                    String ageName = ages.stream().filter(a -> a.getOrder() == newIndex).findFirst().map(Age::getName).orElse("an earlier age");
                    level.m_7654_().m_6846_().m_240416_(
                            TechupText.header("The instability has worsened — the server has regressed to " + ageName + "."),
                            false);
                    Techup.LOGGER.info("Dark Age regression — server age index {} -> {}", currentIndex, newIndex);
                }
                darkAgeData.clearDeaths(); // each wave gets its own count, even if it regresses the age
            }
        }
    }

    // ---- Periodic expiry check ----

    private class TickListener {

        /**
         * Starts at 0, so the first tick after registration checks right away. It is held in
         * memory only.
         */
        private long lastCheckMillis = 0L;

        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            // END only, so the check runs at most once per tick.
            if (!isEnabled() || event.phase != TickEvent.Phase.END) return;
            long now = System.currentTimeMillis();
            if (now - lastCheckMillis < 5000L) return; // check expiry every five seconds, not every tick
            lastCheckMillis = now;

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // There is no server to read from outside a running server.
            if (server == null) return;
            ServerLevel level = server.m_129783_();
            DarkAgeSaveData data = DarkAgeSaveData.get(level);
            // Uses wall-clock time, so time spent while the server is offline counts. A Dark Age
            // already past its end ends on the first check.
            if (data.isDarkAgeActive() && now >= data.getDarkAgeEndTimeMillis()) {
                // The cooldown starts when the check notices expiry, which can be up to about five
                // seconds after the stored end.
                long cooldownExpiry = now + config.cooldownSeconds.get() * 1000L;
                data.endDarkAge(cooldownExpiry);
                data.clearDeaths();
                announceDarkAgeEvent(level, "The Dark Age has ended. Research costs have returned to normal.");
                Techup.LOGGER.info("Dark Age ended naturally");
            }
        }
    }
}
