/*
 * Accepts only a ResourceManagerReloadListener, whereas the loader's event takes any
 * PreparableReloadListener.
 */
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

/** Stand-in for the loader's event that collects resource reload listeners. */
public class AddClientReloadListenersEvent extends Event {
  public final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

  public void addListener(Identifier id, ResourceManagerReloadListener listener) { listeners.put(id, listener); }
}
