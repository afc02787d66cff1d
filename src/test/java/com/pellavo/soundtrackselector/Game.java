package com.pellavo.soundtrackselector;

import com.pellavo.soundtrackselector.domain.Library;
import com.pellavo.soundtrackselector.domain.PlayerLayout;

import java.io.File;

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

  /** Clicks the middle of the selector's control with the given id, where the 854x480 classic layout puts it. */
  String press(int id) throws Exception {
    PlayerLayout.Box box = new PlayerLayout(854, 480, false).buttons[id];
    return run("click " + (box.x + box.w / 2) + " " + (box.y + box.h / 2));
  }
}
