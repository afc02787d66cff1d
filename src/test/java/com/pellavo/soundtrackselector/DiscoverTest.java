package com.pellavo.soundtrackselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscoverTest {
  @TempDir File folder;

  static String settle(Game game) throws Exception {
    for (int i = 0; i < 100 && game.library().discovering(); i++) game.run("wait 0.05");
    return game.library().status;
  }

  @Test void longAudioIsFoundAtStartOnReloadAndOnRefresh() throws Exception {
    Game game = new Game(folder);
    assertEquals("7 music tracks; 0 other long audio", game.library().status);
    game.run("key M");
    game.press(12);
    assertEquals(14, game.run("look").lines().filter(l -> l.startsWith("182,")).count());
    Path sounds = Game.pack(folder, "x", "bad");
    Files.writeString(sounds.resolve("bad.ogg"), "garbage, not an Ogg file");
    game.run("reload");
    assertEquals("7 music tracks; 1 other long audio", settle(game));
    assertTrue(game.run("look").contains(" mypack:ambient.long"));
    Files.copy(sounds.resolve("x.ogg"), sounds.resolve("bad.ogg"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    game.press(19);
    assertEquals("7 music tracks; 2 other long audio", settle(game));
  }
}
