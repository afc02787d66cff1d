package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenCloseTest {
  @TempDir File folder;

  @Test void keyMOpensTheSelectorAndDoneOrEscapeClosesAndSaves() throws Exception {
    Game game = new Game(folder);
    File json = new File(folder, "config/soundtrackselector.json");
    assertTrue(game.run("key M", "look").contains("42,10 Soundtrack Selector"));
    assertTrue(json.delete());
    game.press(3);
    assertNull(game.launcher.minecraft.screen);
    assertTrue(json.delete());
    game.run("key M");
    assertInstanceOf(SelectorScreen.class, game.launcher.minecraft.screen);
    game.run("key ESCAPE");
    assertNull(game.launcher.minecraft.screen);
    assertTrue(json.exists());
  }
}
