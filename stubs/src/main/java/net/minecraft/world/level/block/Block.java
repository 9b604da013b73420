// Stand-in for the game's Block (the game can't be had here): a block type with its state definition (built in the
// constructor through m_7926_), a default state, the behaviour hooks the game calls, and its item.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour implements ItemLike {
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private Item item;

    /**
     * This stub ignores the properties, unlike the game, where BlockBehaviour keeps them for
     * strength, map colour and drops.
     */
    public Block(BlockBehaviour.Properties properties) {
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        stateDefinition = builder.build();
        defaultState = stateDefinition.m_61090_();
    }

    /** createBlockStateDefinition. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** getStateDefinition. */
    public final StateDefinition<Block, BlockState> m_49965_() {
        return stateDefinition;
    }

    /** registerDefaultState. */
    protected final void m_49959_(BlockState state) {
        defaultState = state;
    }

    /** defaultBlockState. */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** getStateForPlacement. */
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /** setPlacedBy. */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** onRemove. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
    }

    /** use. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    @Override
    public Item asItem() {
        // This stays null until a BlockItem sets it, unlike the game, which looks the item up by
        // block and gives air when there is none.
        return item;
    }

    /** Host: set by the block's BlockItem. */
    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.m_7981_(this));
    }
}
