// Stand-in for the game's EquipmentSlot (the game can't be had here): the main hand and the four armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, HEAD, CHEST, LEGS, FEET
}
