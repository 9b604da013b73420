// Stand-in for the game's EnumProperty (the game can't be had here): a property over an enum's constants, named by StringRepresentable.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {

    protected EnumProperty(String name, Class<T> type) {
        super(name, List.of(type.getEnumConstants()));
    }

    /** create. */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> type) {
        return new EnumProperty<>(name, type);
    }

    @Override
    public String valueName(T value) {
        return value.m_7912_();
    }
}
