// Stand-in for the game's HorizontalDirectionalBlock (the game can't be had here): holds the horizontal FACING property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    /** FACING. */
    public static final DirectionProperty f_54117_ = new DirectionProperty("facing");

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
