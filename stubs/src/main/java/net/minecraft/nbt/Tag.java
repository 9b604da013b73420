// Stand-in for the game's NBT Tag (the game can't be had here): a tag with the game's type id
// (1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int array).
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}

/** A byte, int, long, double or int-array tag. */
record ValueTag(byte id, Object value) implements Tag {
    @Override
    public byte getId() {
        return id;
    }

    @Override
    public String toString() {
        return switch (id) {
            case 1 -> value + "b";
            case 4 -> value + "L";
            case 6 -> value + "d";
            case 11 -> java.util.Arrays.toString((int[]) value);
            default -> String.valueOf(value);
        };
    }
}
