package com.obbelix.techup.age.block;

import com.obbelix.techup.age.AgeTrackModule;
import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.network.OpenResearchTreePacket;
import com.obbelix.techup.util.SoundHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A workbench block tied to a specific age id. Interacting
 * with one marks that player as having unlocked that age, and informs the
 * Age Track module so it can check whether the server has met its
 * population threshold for the next age.
 */
public class AgeWorkbenchBlock extends TwoTileWorkbenchBlock {

    /**
     * Unlocks are recorded under this id. checkAdvance only counts them when it equals an Age id
     * in the save data.
     */
    private final String ageId;

    public AgeWorkbenchBlock(BlockBehaviour.Properties props, String ageId) {
        super(props);
        this.ageId = ageId;
    }

    @Override
    protected InteractionResult onWorkbenchUse(ServerPlayer player) {
        AgeTrackModule module = (AgeTrackModule) ModuleManager.get(AgeTrackModule.ID);
        // Use is refused when the module is missing or disabled: no unlock is recorded and no tree
        // is opened.
        if (module == null || !module.isEnabled()) {
            player.m_213846_(Component.m_237113_("Age Track module is currently disabled."));
            return InteractionResult.FAIL;
        }

        module.onAgeWorkbenchUnlocked(player.m_284548_(), ageId, player.m_20148_());
        // The sound and the tree opening happen on every use, not only on a player's first unlock.
        SoundHelper.play(player, "minecraft:block.anvil.use");

        // Open this age's research tree on the client.
        OpenResearchTreePacket.sendTo(player, ageId);
        return InteractionResult.CONSUME;
    }
}
