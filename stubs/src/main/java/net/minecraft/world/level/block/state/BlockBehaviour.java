// Stand-in for the game's BlockBehaviour (the game can't be had here): holds the block properties builder, which keeps nothing here.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {

    public static class Properties {
        /** of. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor. */
        public Properties m_284180_(MapColor color) {
            return this;
        }

        /** strength. */
        public Properties m_60978_(float strength) {
            return this;
        }

        /** requiresCorrectToolForDrops. */
        public Properties m_60999_() {
            return this;
        }
    }
}
