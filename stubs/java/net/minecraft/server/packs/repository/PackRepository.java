package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for the game's pack repository: the selected packs, lowest first. */
public final class PackRepository {
  private final List<Pack> selected = new ArrayList<>();

  public void select(List<Pack> packs) { selected.clear(); selected.addAll(packs); }
  public Collection<Pack> getSelectedPacks() { return new ArrayList<>(selected); }
}
