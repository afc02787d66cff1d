package net.minecraft.server.packs.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** Stand-in for the game's resource manager over several packs; later packs win, closing closes them all. */
public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
  private final PackType type;
  private final List<PackResources> packs;

  public MultiPackResourceManager(PackType type, List<PackResources> packs) { this.type = type; this.packs = new ArrayList<>(packs); }

  public Set<String> getNamespaces() {
    Set<String> out = new TreeSet<>();
    for (PackResources pack : packs) out.addAll(pack.getNamespaces(type));
    return out;
  }

  /** Every pack's copy, lowest pack first. */
  public List<Resource> getResourceStack(Identifier id) {
    // Lower packs' copies are never hidden here, while the game's manager drops those that a
    // higher pack's pack.mcmeta filter section matches.
    List<Resource> out = new ArrayList<>();
    for (PackResources pack : packs) { File file = pack.file(type, id); if (file != null) out.add(new Resource(pack, file)); }
    return out;
  }

  @Override public Optional<Resource> getResource(Identifier id) {
    List<Resource> stack = getResourceStack(id);
    return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
  }

  @Override public void close() { for (PackResources pack : packs) pack.close(); }
}
