// Stand-in for the loader's Event (the loader can't be had here): the base of every posted event.
package net.minecraftforge.eventbus.api;

public class Event {
}
