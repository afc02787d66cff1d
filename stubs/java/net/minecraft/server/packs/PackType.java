package net.minecraft.server.packs;

/** Stand-in for the game's pack types; client resources live under a pack's assets/ folder. */
public enum PackType {
  CLIENT_RESOURCES("assets");

  public final String directory;

  PackType(String directory) { this.directory = directory; }
}
