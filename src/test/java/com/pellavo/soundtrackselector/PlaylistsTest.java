package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaylistsTest {
  @TempDir File folder;

  @Test void listsAreCycledMadeFilledAndDeleted() throws Exception {
    Game game = new Game(folder);
    game.run("key M", "click 140 143");
    assertTrue(game.run("look").contains("6 enabled"));
    game.press(13);
    assertTrue(game.run("look").contains("138,46 Default"));
    game.run("click 440 46", "type Mine");
    game.press(14);
    game.press(14);
    assertTrue(game.run("look").contains("Use a unique playlist name (1-48 characters)"));
    game.run("click 140 143", "click 300 76", "type end");
    game.press(1);
    assertTrue(game.run("look").contains("4 enabled"));
    game.press(2);
    assertTrue(game.run("look").contains("1 enabled"));
    assertEquals("Mine", saved().get("active").getAsString());
    assertEquals("[\"minecraft:sounds/music/game/calm1.ogg\"]", saved().getAsJsonObject("playlists").get("Mine").toString());
    game.press(15);
    assertTrue(game.run("look").contains("Sure?"));
    game.press(15);
    assertEquals("Default", saved().get("active").getAsString());
    assertFalse(saved().getAsJsonObject("playlists").has("Mine"));
    assertEquals("Nothing there", game.press(15));
  }

  JsonObject saved() throws Exception {
    return JsonParser.parseString(Files.readString(new File(folder, "config/soundtrackselector.json").toPath())).getAsJsonObject();
  }
}
