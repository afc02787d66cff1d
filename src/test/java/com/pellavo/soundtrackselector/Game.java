package com.pellavo.soundtrackselector;

import com.pellavo.soundtrackselector.domain.Library;
import com.pellavo.soundtrackselector.domain.PlayerLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Launcher;

/** Starts the stand-in game with the mod on a game folder and drives it with the player's commands. */
final class Game {
  final Launcher launcher;
  final File folder;

  Game(File folder) throws Exception {
    this.folder = folder;
    launcher = new Launcher(folder);
    for (int i = 0; i < 100 && (library().status.startsWith("Discovering") || library().status.startsWith("Waiting")); i++) run("wait 0.05");
  }

  Library library() { return ClientAdapter.library; }

  /** Runs the commands in order; returns what the last one printed. */
  String run(String... commands) throws Exception {
    String out = "";
    for (String command : commands) out = launcher.run(command);
    return out;
  }

  /**
   * Adds resource pack "p" to the game folder with one event, mypack:ambient.long, naming the given
   * sounds; each is a copy of the stand-in's 12 s cat.ogg. Returns the pack's sounds folder.
   */
  static Path pack(File folder, String... names) throws Exception {
    Path sounds = Files.createDirectories(folder.toPath().resolve("resourcepacks/p/assets/mypack/sounds"));
    Files.writeString(sounds.resolveSibling("sounds.json"), "{\"ambient.long\": {\"sounds\": [\"mypack:" + String.join("\", \"mypack:", names) + "\"]}}");
    for (String name : names) Files.copy(Path.of("stubs/vanilla/assets/minecraft/sounds/records/cat.ogg"), sounds.resolve(name + ".ogg"));
    return sounds;
  }

  /** Clicks the middle of the selector's control with the given id, where the 854x480 classic layout puts it. */
  String press(int id) throws Exception {
    PlayerLayout.Box box = new PlayerLayout(854, 480, false).buttons[id];
    return run("click " + (box.x + box.w / 2) + " " + (box.y + box.h / 2));
  }
}
