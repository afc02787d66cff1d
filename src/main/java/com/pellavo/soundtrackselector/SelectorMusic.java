/*
 * Replaces the game's music manager with itself while a chosen track plays, and hands control back
 * when playback ends or vanilla music is requested. play swaps this object into Minecraft's music
 * manager field, keeping the previous manager in original; reset puts it back only if this object
 * is still installed. tick stops the Library when the level changes, when another manager takes
 * over, or when Library.specialMusic accepts the situational music. Pausing goes through
 * TrackPlayback on the sound's channel.
 */
package com.pellavo.soundtrackselector;

import com.pellavo.soundtrackselector.domain.FieldAccess;
import com.pellavo.soundtrackselector.domain.Library;
import com.pellavo.soundtrackselector.domain.Track;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.Music;

final class SelectorMusic extends MusicManager implements Library.Playback {
  private static final Field CONTROLLER = FieldAccess.unique(Minecraft.class, MusicManager.class);
  private static final Field NATIVE_CURRENT = FieldAccess.unique(MusicManager.class, SoundInstance.class);
  private final Minecraft mc;
  /**
   * Non-null only while this object has replaced the game's manager; reset restores it.
   */
  private MusicManager original;
  private SoundInstance sound;
  private Track selected;
  private boolean paused;
  private int grace;
  /**
   * The level seen at construction, at the last play or at the last change, compared by identity
   * in tick.
   */
  private Object world;

  SelectorMusic(Minecraft mc) { super(mc); this.mc = mc; world = mc.level; }

  /**
   * Stops the sound and clears all state. original is restored only when the controller field
   * still holds this object, so a later replacement is not overwritten. The Library is then told
   * playback was relinquished.
   */
  void reset() {
    if (sound != null) mc.getSoundManager().stop(sound); sound = null; selected = null; paused = false; grace = 0;
    if (original != null && FieldAccess.get(CONTROLLER, mc) == this) FieldAccess.set(CONTROLLER, mc, original);
    original = null; ClientAdapter.library.relinquished();
  }

  @Override public void tick() {
    // A level change or losing the controller field ends playback through the Library rather than
    // by resetting here directly.
    if (world != mc.level || FieldAccess.get(CONTROLLER, mc) != this) { world = mc.level; ClientAdapter.library.stop(); return; }
    if (mc.getSituationalMusic() != null && Library.specialMusic(mc.getSituationalMusic().sound().value().location().toString())) { ClientAdapter.library.stop(); return; }
    if (grace > 0) grace--;
    // A track that is not paused but no longer reported by current() has ended, so the Library's
    // trackFinished is called.
    if (!paused && selected != null && current() == null) ClientAdapter.library.trackFinished();
  }

  @Override public void play(Track track) {
    if (mc.getSituationalMusic() != null && Library.specialMusic(mc.getSituationalMusic().sound().value().location().toString())) {
      ClientAdapter.library.status = "Playback unavailable during dragon/credits music"; return;
    }
    if (original == null) {
      // The first play captures the installed manager and stops the sound it holds, so its music
      // does not overlap the track.
      original = (MusicManager) FieldAccess.get(CONTROLLER, mc); SoundInstance old = (SoundInstance) FieldAccess.get(NATIVE_CURRENT, original);
      if (old != null) mc.getSoundManager().stop(old); FieldAccess.set(CONTROLLER, mc, this);
    }
    // The grace of 40 ticks makes current() report the track before the engine marks it active, so
    // trackFinished does not fire at start.
    if (sound != null) mc.getSoundManager().stop(sound); world = mc.level; paused = false; grace = 40;
    sound = new TrackSound(Identifier.parse("minecraft:music.menu"), track); selected = track; mc.getSoundManager().play(sound);
    ClientAdapter.library.played(track);
  }

  /**
   * Runs on every client tick from ClientAdapter, catching a replacement of the controller even
   * when this object's own tick is not being run.
   */
  void checkOwnership() { if (original != null && FieldAccess.get(CONTROLLER, mc) != this) ClientAdapter.library.stop(); }

  @Override public void stop() { reset(); }
  /**
   * While paused or during the grace period the track counts as current even if the engine reports
   * the sound inactive.
   */
  @Override public Track current() { return selected != null && sound != null && (paused || grace > 0 || mc.getSoundManager().isActive(sound)) ? selected : null; }
  @Override public boolean paused() { return paused; }
  /**
   * paused flips only when TrackPlayback found a channel for the sound.
   */
  @Override public void togglePause() { if (sound != null && TrackPlayback.pause(mc.getSoundManager(), sound, !paused)) { paused = !paused; } }
  @Override public void release() { ClientAdapter.library.stop(); }
  /**
   * original is saved before reset clears it, so the vanilla request is forwarded to the manager
   * that was just restored.
   */
  @Override public void startPlaying(Music music) { MusicManager back = original; reset(); if (back != null) back.startPlaying(music); }
  @Override public void stopPlaying() { reset(); }
}
