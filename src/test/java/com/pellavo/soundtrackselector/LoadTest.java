package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
  @TempDir File folder;

  @Test void setupBuildsTheLibraryFromConfigAndRegistersTheKey() throws Exception {
    File config = new File(folder, "config");
    config.mkdirs();
    Files.writeString(new File(config, "soundtrackselector.appearance.properties").toPath(), "style=modern\nmode=light\n");
    Game game = new Game(folder);
    assertTrue(game.library().appearance.modern);
    assertTrue(game.library().appearance.light);
    assertTrue(game.library().catalog.preferences.vanilla());
    assertTrue(Files.readString(new File(config, "soundtrackselector.json").toPath()).contains("minecraft:music.dragon"));
    game.run("key M");
    assertTrue(game.launcher.minecraft.screen instanceof SelectorScreen);
  }
}
