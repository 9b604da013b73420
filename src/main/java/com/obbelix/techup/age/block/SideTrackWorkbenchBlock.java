package com.obbelix.techup.age.block;

import com.obbelix.techup.network.OpenResearchTreePacket;
import com.obbelix.techup.util.SoundHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A workbench block that opens a specific research tree rather than
 * an age level.
 * <p>
 * Unlike an age workbench ({@link AgeWorkbenchBlock}), interacting with one does
 * not advance the server's age index or join an age-unlock population count; it
 * simply tells the client to open that one specific research tree directly.
 */
public class SideTrackWorkbenchBlock extends TwoTileWorkbenchBlock {

    private final String treeId;

    public SideTrackWorkbenchBlock(BlockBehaviour.Properties props, String treeId) {
        super(props);
        this.treeId = treeId;
    }

    @Override
    protected InteractionResult onWorkbenchUse(ServerPlayer player) {
        SoundHelper.play(player, "minecraft:block.anvil.use");
        OpenResearchTreePacket.sendTo(player, treeId);
        return InteractionResult.CONSUME;
    }
}
