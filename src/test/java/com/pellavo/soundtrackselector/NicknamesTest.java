package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NicknamesTest {
  @TempDir File folder;

  @Test void nicknameIsShownSavedAndClearedWhenEmpty() throws Exception {
    Game game = new Game(folder);
    File json = new File(folder, "config/soundtrackselector.json");
    game.run("key M", "click 300 140");
    game.press(18);
    game.run("click 300 76", "type Hello");
    game.press(18);
    String look = game.run("look");
    assertTrue(look.contains("182,132 Hello\n") && look.contains("Selected: Hello\n") && look.contains("Calm2"));
    assertTrue(Files.readString(json.toPath()).contains("\"minecraft:sounds/music/game/calm1.ogg\": \"Hello\""));
    game.press(18);
    assertTrue(game.run("click 300 76").isEmpty() && game.run("look").contains("138,72 Hello_"));
    for (int i = 0; i < 5; i++) game.run("key BACKSPACE");
    game.press(18);
    assertTrue(game.run("look").contains("Selected: Music Game Calm1\n"));
    assertFalse(Files.readString(json.toPath()).contains("Hello"));
  }
}
