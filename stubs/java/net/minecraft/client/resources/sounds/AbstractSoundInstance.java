package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Stand-in for the game's base sound instance: resolving picks one of its event's files. */
public abstract class AbstractSoundInstance implements SoundInstance {
  protected Sound sound;
  protected final Identifier location;
  protected final SoundSource source;
  protected final RandomSource random;
  protected float volume = 1.0F;
  protected float pitch = 1.0F;
  protected boolean relative;
  protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;

  protected AbstractSoundInstance(Identifier location, SoundSource source, RandomSource random) { this.location = location; this.source = source; this.random = random; }

  @Override public Identifier getIdentifier() { return location; }
  @Override public Sound getSound() { return sound; }

  @Override public WeighedSoundEvents resolve(SoundManager manager) {
    WeighedSoundEvents events = manager.getSoundEvent(location);
    // An unknown event leaves sound null here, whereas the game's instance stores the sound
    // manager's shared empty sound.
    sound = events == null ? null : events.getSound(random);
    return events;
  }
}
