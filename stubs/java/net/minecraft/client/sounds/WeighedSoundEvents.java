package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/** Stand-in for the game's sound event: its entries from sounds.json, in order. */
public class WeighedSoundEvents {
  private final List<Sound> list = new ArrayList<>();

  public WeighedSoundEvents(Identifier location, String subtitle) { }

  public void addSound(Sound sound) { list.add(sound); }

  /** A file entry picked by weight, or null when the event has none. */
  public Sound getSound(RandomSource random) {
    int total = 0;
    for (Sound sound : list) if (sound.getType() == Sound.Type.FILE && sound.getWeight() > 0) total += sound.getWeight();
    int pick = total == 0 ? -1 : random.nextInt(total);
    for (Sound sound : list) if (sound.getType() == Sound.Type.FILE && sound.getWeight() > 0 && (pick -= sound.getWeight()) < 0) return sound;
    return null;
  }
}
