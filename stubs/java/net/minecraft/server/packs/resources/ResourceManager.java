package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's resource manager: the highest pack's copy of a file. */
public interface ResourceManager {
  Optional<Resource> getResource(Identifier id);
}
