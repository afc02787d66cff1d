/*
 * Client-only mod entry point; the loader passes the mod event bus, which ClientAdapter.register
 * wires up.
 */
package com.pellavo.soundtrackselector;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(value = "soundtrackselector", dist = Dist.CLIENT)
public final class SoundtrackSelector {
  public SoundtrackSelector(IEventBus bus) { ClientAdapter.register(bus); }
}
