package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;

import org.apache.logging.log4j.LogManager;

/** Stand-in for the game client: its folder, packs, sound, music, options and open screen. */
public class Minecraft {
  private static Minecraft instance;
  public final File gameDirectory;
  public final Options options;
  public final Font font = new Font();
  /** The joined world, or null; the stand-in world has no content. */
  public Object level;
  public Screen screen;
  /** The music the launcher's music command set, or null to follow the world. */
  public Music music;
  /** The window's size in GUI pixels. */
  public int guiWidth = 854;
  public int guiHeight = 480;
  private final PackRepository packRepository = new PackRepository();
  private final SoundManager soundManager = new SoundManager();
  private MusicManager musicManager;
  private MultiPackResourceManager resourceManager;
  private final Map<Identifier, Optional<BufferedImage>> textures = new HashMap<>();

  public Minecraft(File gameDirectory) {
    instance = this; this.gameDirectory = gameDirectory;
    options = new Options(gameDirectory); musicManager = new MusicManager(this);
  }

  public static Minecraft getInstance() { return instance; }

  /** Selects the packs, lowest first, and reads the resources and the sound events again. */
  public void reloadResources(List<Pack> packs) {
    packRepository.select(packs);
    if (resourceManager != null) resourceManager.close();
    List<PackResources> opened = new ArrayList<>();
    for (Pack pack : packs) opened.add(pack.open());
    resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, opened);
    soundManager.reload(resourceManager); textures.clear();
  }

  public ResourceManager getResourceManager() { return resourceManager; }
  public PackRepository getResourcePackRepository() { return packRepository; }
  public SoundManager getSoundManager() { return soundManager; }
  public MusicManager getMusicManager() { return musicManager; }
  public Music getSituationalMusic() { return music != null ? music : level == null ? Musics.MENU : Musics.GAME; }

  public void setScreen(Screen screen) {
    if (this.screen != null) this.screen.removed();
    this.screen = screen;
    if (screen != null) screen.init(this, guiWidth, guiHeight);
  }

  /** A PNG read through the resources, or null when there is none. */
  public BufferedImage texture(Identifier id) {
    return textures.computeIfAbsent(id, key -> {
      Optional<Resource> resource = resourceManager.getResource(key);
      if (resource.isEmpty()) return Optional.empty();
      try (InputStream in = resource.get().open()) { return Optional.ofNullable(ImageIO.read(in)); }
      catch (IOException failure) { LogManager.getLogger("Minecraft").warn("Cannot read texture " + key, failure); return Optional.empty(); }
    }).orElse(null);
  }
}
