package net.minecraft.server.packs.resources;

/** Stand-in for the game's reload listener, called after the resources are reloaded. */
public interface ResourceManagerReloadListener {
  void onResourceManagerReload(ResourceManager resources);
}
