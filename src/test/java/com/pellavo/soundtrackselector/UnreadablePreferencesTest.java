package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnreadablePreferencesTest {
  @TempDir File folder;

  @Test void malformedFileIsKeptAndTheSessionRunsOnVanilla() throws Exception {
    File json = new File(folder, "config/soundtrackselector.json");
    json.getParentFile().mkdirs();
    byte[] bytes = "{\"active\": \"Mine\", \"loop\": tru".getBytes();
    Files.write(json.toPath(), bytes);
    Game game = new Game(folder);
    game.run("key M");
    game.press(16);
    String look = game.run("look");
    for (String text : new String[] {"Preferences file unreadable; changes are session-only (see log)", "Loop: On", "138,46 Vanilla"}) assertTrue(look.contains(text), text);
    game.run("key ESCAPE");
    assertNull(game.launcher.minecraft.screen);
    assertArrayEquals(bytes, Files.readAllBytes(json.toPath()));
  }
}
