// Stand-in for the game's Player (the game can't be had here): the type events and blocks name; see ServerPlayer.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
}
