// Stand-in for the game's Attributes (the game can't be had here): the three attributes the mod modifies.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** ATTACK_SPEED. */
    public static final Attribute f_22283_ = new Attribute("attack_speed", 4.0);
    /** ARMOR. */
    public static final Attribute f_22284_ = new Attribute("armor", 0.0);
    /** ARMOR_TOUGHNESS. */
    public static final Attribute f_22285_ = new Attribute("armor_toughness", 0.0);

    private Attributes() {}
}
