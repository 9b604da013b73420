/*
 * Makes a block occupy two adjacent tiles: placement is refused unless the tile ahead in the
 * player's facing is replaceable, the placed FOOT then creates a HEAD in that tile, and removing
 * either half clears its partner. Both halves carry FACING and PART, so each finds the other
 * through otherHalfPos. Server-side use of either half goes to the subclass's onWorkbenchUse.
 */
package com.obbelix.techup.age.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Shared behaviour for Techup's two-tile workbench blocks (both
 * {@link AgeWorkbenchBlock} and {@link SideTrackWorkbenchBlock}), handling
 * everything to do with the block being two blocks long rather than what
 * opening it does (see {@link #onWorkbenchUse}).
 */
public abstract class TwoTileWorkbenchBlock extends Block {

    public static final EnumProperty<TechtablePart> PART = EnumProperty.m_61587_("part", TechtablePart.class);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    protected TwoTileWorkbenchBlock(BlockBehaviour.Properties props) {
        super(props);
        // Defaults to a north-facing FOOT; placement replaces FACING with the player's direction.
        m_49959_(this.m_49965_().m_61090_()
                .m_61124_(PART, TechtablePart.FOOT)
                .m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, since the code below sets FACING and PART on
        // states of this block.
        builder.m_61104_(FACING, PART);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction facing = ctx.m_8125_();
        BlockPos secondPos = ctx.m_8083_().m_121945_(facing);
        Level level = ctx.m_43725_();
        // The second tile is checked with the same placement context; if it cannot be replaced,
        // returning null cancels placement.
        if (level.m_8055_(secondPos).m_60629_(ctx)) {
            return m_49966_()
                    .m_61124_(FACING, facing)
                    .m_61124_(PART, TechtablePart.FOOT);
        }
        return null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        Direction facing = state.m_61143_(FACING);
        BlockPos head = pos.m_121945_(facing);
        // Runs after the FOOT is in the world and puts the HEAD one tile further along FACING,
        // keeping the same facing.
        level.m_7731_(head, state.m_61124_(PART, TechtablePart.HEAD), 3);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to a different block removes the partner; state changes within this block
        // keep both halves.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockPos otherPos = otherHalfPos(pos, state);
            BlockState otherState = level.m_8055_(otherPos);
            // The partner is cleared only if it is this block with the opposite PART, so a
            // neighbouring block or another workbench's half is left alone.
            if (otherState.m_60713_(state.m_60734_()) && otherState.m_61143_(PART) != state.m_61143_(PART)) {
                level.m_7731_(otherPos, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    private BlockPos otherHalfPos(BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(FACING);
        // For a FOOT at z=0 facing north the HEAD is at z=-1; from that HEAD the opposite
        // direction leads back to z=0.
        return state.m_61143_(PART) == TechtablePart.HEAD ? pos.m_121945_(facing.m_122424_()) : pos.m_121945_(facing);
    }

    @Override
    public final InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                           InteractionHand hand, BlockHitResult hit) {
        // The client reports success without running onWorkbenchUse; the server does the real
        // work.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            return onWorkbenchUse(sp);
        }
        return InteractionResult.PASS;
    }

    /** Called server-side when a player uses either half of the workbench. */
    protected abstract InteractionResult onWorkbenchUse(ServerPlayer player);
}
