/*
 * Pauses or resumes one playing sound by reaching, through reflection, the SoundEngine inside a
 * SoundManager and that engine's map from sound instances to channel handles.
 */
package com.pellavo.soundtrackselector;

import com.pellavo.soundtrackselector.domain.FieldAccess;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

final class TrackPlayback {
  private static final Field ENGINE = FieldAccess.unique(SoundManager.class, SoundEngine.class);
  private static final Field CHANNELS = FieldAccess.mapValue(SoundEngine.class, ChannelAccess.ChannelHandle.class);

  static boolean pause(SoundManager manager, SoundInstance sound, boolean paused) {
    SoundEngine engine = (SoundEngine) FieldAccess.get(ENGINE, manager);
    Object handle = ((Map<?, ?>) FieldAccess.get(CHANNELS, engine)).get(sound);
    // Returns false when the instance has no handle in the map, so SelectorMusic leaves its paused
    // flag unchanged.
    if (handle == null) return false;
    ((ChannelAccess.ChannelHandle) handle).execute(channel -> { if (paused) channel.pause(); else channel.unpause(); });
    return true;
  }
}
