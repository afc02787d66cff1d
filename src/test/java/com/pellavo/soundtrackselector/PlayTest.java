package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import com.pellavo.soundtrackselector.domain.FieldAccess;
import com.pellavo.soundtrackselector.domain.Track;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayTest {
  @TempDir File folder;

  static String playing(Game game) {
    Track track = game.library().playback.current();
    return track == null ? null : track.name;
  }

  @Test void playPauseStepStopAndTheStopConditions() throws Exception {
    Path sounds = Game.pack(folder, "x");
    Game game = new Game(folder);
    game.run("key M");
    game.press(13);
    game.press(1);
    String look = game.run("click 300 140", "key ENTER", "look");
    assertTrue(look.contains(" Music Game Calm1\n") && look.contains("PLAYING  minecraft:music.game") && look.contains("0:00 / 0:11"));
    assertTrue(game.run("key SPACE", "look").contains("PAUSED  minecraft:music.game"));
    assertTrue(game.run("key SPACE", "look").contains("PLAYING  minecraft:music.game"));
    game.press(9);
    assertEquals("Music Game Calm2", playing(game));
    game.press(0);
    assertEquals("Music Game Calm1", playing(game));
    game.run("click 300 200", "click 300 200");
    assertEquals("Music Game End Boss", playing(game));
    game.press(8);
    assertTrue(game.run("wait 1.2", "look").contains("Vanilla - Minecraft controls music"));
    assertEquals("Vanilla", game.library().catalog.preferences.activePlaylist());
    Minecraft mc = game.launcher.minecraft;
    assertTrue(mc.getSoundManager().isActive((SoundInstance) FieldAccess.get(FieldAccess.unique(MusicManager.class, SoundInstance.class), mc.getMusicManager())));
    game.run("click 300 260", "click 300 260", "wait 11");
    assertEquals("Music Menu Menu1", playing(game));
    game.run("world join");
    assertNull(playing(game));
    game.run("click 300 260", "click 300 260", "music dragon");
    assertNull(playing(game));
    Files.delete(sounds.resolve("x.ogg"));
    game.press(12);
    game.run("music game", "click 300 350", "click 300 350");
    assertEquals("X", playing(game));
    game.run("wait 2.5");
    assertNull(playing(game));
    assertEquals("Playback stopped: sound unavailable or music muted", game.library().status);
  }
}
