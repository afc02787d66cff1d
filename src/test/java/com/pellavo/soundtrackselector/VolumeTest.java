package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VolumeTest {
  @TempDir File folder;

  @Test void sliderAndKeysSetAndSaveTheMusicVolume() throws Exception {
    Game game = new Game(folder);
    game.run("key M", "drag 760 420 792 420");
    check(game, 39 / 79.0);
    game.run("key EQUAL");
    check(game, 39 / 79.0 + .05);
    game.run("key MINUS", "key MINUS");
    check(game, 39 / 79.0 - .05);
  }

  void check(Game game, double volume) throws Exception {
    assertEquals(volume, game.launcher.minecraft.options.getSoundSourceVolume(SoundSource.MUSIC), 1e-4);
    String saved = Files.readString(new File(folder, "options.txt").toPath()).replaceAll("(?s).*soundCategory_music:([^\n]*).*", "$1");
    assertEquals(volume, Double.parseDouble(saved), 1e-4);
  }
}
