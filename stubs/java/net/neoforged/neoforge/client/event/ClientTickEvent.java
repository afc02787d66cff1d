package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for the loader's client tick events; Post is posted at the end of every game tick. */
public abstract class ClientTickEvent extends Event {
  public static class Post extends ClientTickEvent { }
}
