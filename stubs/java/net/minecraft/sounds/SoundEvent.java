package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's sound event: the id of an event in sounds.json. */
public final class SoundEvent {
  private final Identifier location;

  public SoundEvent(Identifier location) { this.location = location; }

  public Identifier location() { return location; }
}
