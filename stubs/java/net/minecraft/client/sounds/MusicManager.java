package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Stand-in for the game's music manager: plays the situational music whenever nothing plays, a second after the last track. */
public class MusicManager {
  private final Minecraft minecraft;
  private SoundInstance currentMusic;
  private int delay;

  public MusicManager(Minecraft minecraft) { this.minecraft = minecraft; }

  public void tick() {
    // A fixed 20-tick pause follows each track; the game picks the pause at random between the
    // music's minimum and maximum delay.
    if (currentMusic != null && !minecraft.getSoundManager().isActive(currentMusic)) { currentMusic = null; delay = 20; }
    Music music = minecraft.getSituationalMusic();
    if (currentMusic == null && music != null && --delay <= 0) startPlaying(music);
  }

  public void startPlaying(Music music) {
    stopPlaying();
    currentMusic = new AbstractSoundInstance(music.sound().value().location(), SoundSource.MUSIC, RandomSource.create()) { };
    minecraft.getSoundManager().play(currentMusic);
  }

  public void stopPlaying() {
    if (currentMusic != null) minecraft.getSoundManager().stop(currentMusic);
    currentMusic = null;
  }
}
