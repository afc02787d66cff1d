package net.minecraft.resources;

/** Stand-in for the game's resource identifier "namespace:path"; a bare path is in minecraft. */
public final class Identifier {
  private final String namespace;
  private final String path;

  private Identifier(String namespace, String path) { this.namespace = namespace; this.path = path; }

  public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

  /**
   * Accepts any characters; the game's parse throws on a namespace or path with invalid
   * characters.
   */
  public static Identifier parse(String id) {
    int colon = id.indexOf(':');
    return colon < 0 ? new Identifier("minecraft", id) : new Identifier(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
  }

  public String getNamespace() { return namespace; }
  public String getPath() { return path; }
  @Override public String toString() { return namespace + ":" + path; }
  @Override public boolean equals(Object other) { return other instanceof Identifier && other.toString().equals(toString()); }
  @Override public int hashCode() { return toString().hashCode(); }
}
