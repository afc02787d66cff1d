package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** Stand-in for the game's situational music: the sound event the music manager plays. */
public final class Music {
  private final Holder<SoundEvent> sound;

  public Music(Holder<SoundEvent> sound) { this.sound = sound; }

  public Holder<SoundEvent> sound() { return sound; }
}
