package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

/** Stand-in for the game's resource: one pack's copy of a file. */
public final class Resource {
  private final PackResources pack;
  private final File file;

  public Resource(PackResources pack, File file) { this.pack = pack; this.file = file; }

  public InputStream open() throws IOException { return pack.open(file); }
}
