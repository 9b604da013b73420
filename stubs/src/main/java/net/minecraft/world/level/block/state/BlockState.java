// Stand-in for the game's BlockState (the game can't be had here): a block with a value for each of its properties.
// States are values; reading or setting a property the state lacks throws IllegalArgumentException.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock. */
    public Block m_60734_() {
        return block;
    }

    /** is. */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** getValue. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " in " + this);
        return (T) values.get(property);
    }

    /** setValue. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " in " + this);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        // Any value is stored, even one outside the property's possible values, where the game
        // throws IllegalArgumentException.
        changed.put(property, value);
        // Each call makes a new object, whereas the game returns a shared instance, so states here
        // match only by equals and not by ==.
        return new BlockState(block, changed);
    }

    /** canBeReplaced: only air is. */
    public boolean m_60629_(BlockPlaceContext context) {
        // The context is ignored here; the game asks the block, so replaceable blocks such as tall
        // grass pass there too.
        return block == Blocks.f_50016_;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && block == other.block && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner joiner = new StringJoiner(",", block + "[", "]");
        values.forEach((property, value) -> joiner.add(property.getName() + "=" + ((Property) property).valueName(value)));
        return joiner.toString();
    }
}
