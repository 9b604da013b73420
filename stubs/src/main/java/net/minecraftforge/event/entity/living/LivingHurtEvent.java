// Stand-in for the loader's LivingHurtEvent (the loader can't be had here).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingHurtEvent extends LivingEvent {
    public LivingHurtEvent(LivingEntity entity) {
        super(entity);
    }
}
