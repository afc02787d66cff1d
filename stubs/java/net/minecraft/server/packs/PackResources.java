package net.minecraft.server.packs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's opened pack: a folder whose files can be read until it is closed. */
public class PackResources implements AutoCloseable {
  private final File folder;
  private volatile boolean closed;

  public PackResources(File folder) { this.folder = folder; }

  public Set<String> getNamespaces(PackType type) {
    Set<String> out = new TreeSet<>();
    File[] namespaces = new File(folder, type.directory).listFiles(File::isDirectory);
    if (namespaces != null) for (File namespace : namespaces) out.add(namespace.getName());
    return out;
  }

  /** The file behind an id, or null when this pack has none. */
  public File file(PackType type, Identifier id) {
    File file = new File(folder, type.directory + "/" + id.getNamespace() + "/" + id.getPath());
    return file.isFile() ? file : null;
  }

  public InputStream open(File file) throws IOException {
    if (closed) throw new IOException("Pack closed: " + folder);
    return new FileInputStream(file);
  }

  @Override public void close() { closed = true; }
}
