package com.obbelix.techup.age;

import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * Read-only helpers for reasoning about a PLAYER's own progression through
 * the tech tree, as opposed to the SERVER's overall current age (see
 * {@link AgeTrackSaveData}'s {@code currentUnlockedIndex}).
 */
public final class PlayerProgressUtil {

    /**
     * Returns the highest age order for which the player has unlocked at least
     * one node in that age's research tree, counting only a strictly contiguous
     * run from order 0 upward, or -1 if none. A gap (an age with no unlocked
     * node, or a non-consecutive order) stops the level from advancing past it.
     * <p>
     * NOTE: this is a per-player research level, NOT necessarily the same as
     * {@link AgeTrackSaveData}'s global workbench-unlocked age index.
     */
    public static int computePersonalAgeLevel(ServerLevel level, UUID playerId) {
        AgeTrackSaveData ageTrack = AgeTrackSaveData.get(level);
        ResearchSaveData research = ResearchSaveData.get(level);
        // -1 means not even the first age qualifies.
        int contiguous = -1;
        for (Age age : ageTrack.getAges()) {
            List<ResearchNode> nodes = research.getNodesForTree(age.getId());
            // An age with no research nodes counts as having none unlocked and ends the run.
            boolean anyUnlocked = nodes.stream().anyMatch(n -> research.isUnlockedByPlayer(n.getId(), playerId));
            if (!anyUnlocked) break;
            // Ages are visited in list order. Example: orders 0, 1 and 3, all with unlocked nodes,
            // give 1, since 3 does not follow 1.
            if (age.getOrder() == contiguous + 1) {
                contiguous = age.getOrder();
            } else {
                break;
            }
        }
        return contiguous;
    }

    private PlayerProgressUtil() {}
}
