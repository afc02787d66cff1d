package net.minecraft.server.packs.repository;

import java.io.File;

import net.minecraft.server.packs.PackResources;

/** Stand-in for the game's resource pack: a folder that opens into PackResources. */
public final class Pack {
  private final File folder;

  public Pack(File folder) { this.folder = folder; }

  public PackResources open() { return new PackResources(folder); }
  @Override public String toString() { return folder.toString(); }
}
