package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;

/** Stand-in for the game's playing sound: an event id resolved to one Sound when played. */
public interface SoundInstance {
  enum Attenuation { NONE, LINEAR }

  Identifier getIdentifier();
  WeighedSoundEvents resolve(SoundManager manager);
  Sound getSound();
}
