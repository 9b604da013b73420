// Stand-in for the loader's FMLCommonSetupEvent (the loader can't be had here).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
