package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowseTest {
  @TempDir File folder;

  /** The names of the rows shown, top to bottom. */
  static List<String> rows(Game game) throws Exception {
    return game.run("look").lines().filter(l -> l.matches("182,\\d\\d2 .*")).map(l -> l.substring(8)).toList();
  }

  @Test void viewsSortSearchScrollSelectionAndTooltip() throws Exception {
    Game.pack(folder, "a");
    Game game = new Game(folder);
    game.run("key M");
    assertEquals(7, rows(game).size());
    game.press(11);
    assertEquals(6, rows(game).size());
    game.press(12);
    assertEquals(List.of(8, "A"), List.of(rows(game).size(), rows(game).get(0)));
    game.press(5);
    assertEquals("Music Game Calm1", rows(game).get(0));
    game.press(5);
    assertEquals("Records Cat", rows(game).get(0));
    game.press(5);
    game.press(10);
    game.run("size 854 300", "scroll 300 150 -1");
    assertEquals("Music Game End Credits", rows(game).get(0));
    game.run("key PAGE_DOWN");
    assertEquals("Music Menu Menu1", rows(game).get(0));
    game.run("drag 840 180 840 128");
    assertEquals("Music Game Calm1", rows(game).get(0));
    String look = game.run("click 300 140", "look");
    assertTrue(look.contains("Selected: Music Game Calm1"));
    assertTrue(look.matches("(?s).* Music Game Calm1\n\\S+ minecraft:music.game\n\\S+ minecraft:sounds/music/game/calm1.ogg"));
    assertTrue(game.run("key DOWN", "key DOWN", "key UP", "look").contains("Selected: Music Game Calm2"));
    game.run("click 300 76", "type the");
    assertEquals(List.of("Music Game End The End"), rows(game));
  }
}
