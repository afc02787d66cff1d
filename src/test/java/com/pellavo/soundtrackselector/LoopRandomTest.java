package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoopRandomTest {
  @TempDir File folder;

  @Test void loopAndRandomSetTheNextTrackAndAreSaved() throws Exception {
    Game game = new Game(folder);
    Path json = folder.toPath().resolve("config/soundtrackselector.json");
    game.run("key M");
    game.press(16);
    game.press(17);
    assertTrue(Files.readString(json).contains("\"loop\": true") && Files.readString(json).contains("\"randomOrder\": true"));
    game.run("click 300 140", "key ENTER");
    List<String> seen = new ArrayList<>();
    for (int i = 0; i < 12; i++) { seen.add(game.library().playback.current().id); game.press(9); }
    List<String> one = seen.subList(0, 6), two = seen.subList(6, 12);
    assertEquals(6, new HashSet<>(one).size());
    assertEquals(new HashSet<>(one), new HashSet<>(two));
    assertFalse(one.equals(one.stream().sorted().toList()) && two.equals(two.stream().sorted().toList()));
    game.press(17);
    assertTrue(Files.readString(json).contains("\"randomOrder\": false"));
    game.run("click 300 290", "click 300 290", "wait 11");
    assertEquals("Music Game Calm1", game.library().playback.current().name);
  }
}
