package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppearanceTest {
  @TempDir File folder;

  @Test void settingsApplyAtOnceAndAreSaved() throws Exception {
    Game game = new Game(folder);
    game.run("key M");
    game.press(20);
    assertTrue(game.run("look").contains("Changes apply immediately"));
    game.run("key ESCAPE");
    assertFalse(game.run("look").contains("Changes apply immediately"));
    game.press(20);
    game.press(21);
    game.press(22);
    game.press(23);
    String look = game.run("look");
    for (String text : new String[] {"Style: Modern", "Appearance: Light", "Reduced animations: On", "NOW PLAYING"}) assertTrue(look.contains(text), text);
    game.run("wait 0.2");
    String saved = Files.readString(new File(folder, "config/soundtrackselector.appearance.properties").toPath());
    assertTrue(saved.contains("style=modern") && saved.contains("mode=light") && saved.contains("reducedAnimations=true"));
    game.press(24);
    assertFalse(game.run("look").contains("Changes apply immediately"));
    assertTrue(game.launcher.minecraft.screen instanceof SelectorScreen);
  }
}
