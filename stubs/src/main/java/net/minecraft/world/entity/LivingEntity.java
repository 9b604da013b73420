// Stand-in for the game's LivingEntity (the game can't be had here): the type events and item damage name;
// players are the only living entities here.
package net.minecraft.world.entity;

public abstract class LivingEntity {
}
