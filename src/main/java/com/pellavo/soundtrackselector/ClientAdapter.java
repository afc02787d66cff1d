/*
 * Wires the client side of the mod into the game and feeds the shared Library. Registration adds a
 * setup task that builds the Library, a resource reload listener that marks discovery stale, the
 * key mapping, and a per-tick handler. Once the Library exists, each tick installs SelectorMusic
 * as its playback and checks that it still owns music. It also starts a discovery when a reload or
 * refresh is pending, polls any running discovery and opens the selector screen on key presses.
 * Discovery snapshots sound events on the calling thread, then submits a scan that reads
 * sounds.json from the selected packs.
 */
package com.pellavo.soundtrackselector;

import com.pellavo.soundtrackselector.domain.Discovery;
import com.pellavo.soundtrackselector.domain.FieldAccess;
import com.pellavo.soundtrackselector.domain.Library;
import com.pellavo.soundtrackselector.domain.SoundDefinitions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;

/** Client-only composition root. */
public final class ClientAdapter {
  static final Logger LOG = LogManager.getLogger("Soundtrack Selector");
  /**
   * Null until the setup task has run; tick and the reload listener check it for null before use.
   */
  static Library library;
  static final KeyMapping OPEN = new KeyMapping("key.soundtrackselector.open", GLFW.GLFW_KEY_M, KeyMapping.Category.MISC);

  /**
   * Collects the sound event location of every static Music field declared on Musics, read by
   * reflection; the list is passed to the Library constructor.
   */
  private static Collection<String> vanillaEvents() {
    List<String> out = new ArrayList<>();
    for (Field field : Musics.class.getDeclaredFields()) if (field.getType() == Music.class && Modifier.isStatic(field.getModifiers())) {
      field.setAccessible(true); Music music = (Music) FieldAccess.get(field, null); out.add(music.sound().value().location().toString()); }
    return out;
  }

  /**
   * Starts true so the first tick with a Library runs discovery; the reload listener sets it
   * again, and tick clears it with getAndSet so each request starts one discovery.
   */
  private static final AtomicBoolean reload = new AtomicBoolean(true);
  /**
   * Created lazily on the first tick after setup, then reused for the rest of the session.
   */
  private static SelectorMusic music;

  public static void register(IEventBus bus) {
    // enqueueWork runs the construction on the main thread after setup; the Log adapter forwards
    // Library messages to this logger at matching levels.
    bus.addListener((FMLClientSetupEvent e) -> e.enqueueWork(() -> {
      Minecraft mc = Minecraft.getInstance();
      library = new Library(new File(mc.gameDirectory, "config"), new Library.Log() {
        @Override public void info(String message) { LOG.info(message); }
        @Override public void warning(String message, Throwable cause) { LOG.warn(message, cause); }
        @Override public void debug(String message, Throwable cause) { LOG.debug(message, cause); }
      }, "1.21.11", vanillaEvents());
    }));
    // After each resource reload the Library's discovery is invalidated and a new discovery is
    // flagged for the next tick; a reload before setup only sets the flag.
    bus.addListener((AddClientReloadListenersEvent e) -> e.addListener(Identifier.fromNamespaceAndPath("soundtrackselector", "catalog"),
        (ResourceManagerReloadListener) resources -> { if (library != null) library.invalidateDiscovery(); reload.set(true); }));
    bus.addListener((RegisterKeyMappingsEvent e) -> e.register(OPEN));
    // The tick handler goes on the game event bus, not the mod bus that carries the lifecycle
    // events above.
    NeoForge.EVENT_BUS.addListener(ClientAdapter::tick);
  }

  private static void tick(ClientTickEvent.Post event) {
    if (library == null) return;
    Minecraft mc = Minecraft.getInstance();
    // SelectorMusic calls into the Library, so it is made here, after setup, rather than during
    // registration.
    if (music == null) { music = new SelectorMusic(mc); library.playback = music; }
    // Checked every tick so a replacement of the installed music manager is noticed from outside
    // SelectorMusic's own tick.
    music.checkOwnership();
    // getAndSet reads and clears the reload flag in one step; because of short-circuiting, the
    // refresh request is taken only when no reload is pending.
    if (reload.getAndSet(false) || library.takeRefreshRequest()) discover(mc);
    library.pollDiscovery();
    while (OPEN.consumeClick()) if (mc.screen == null) mc.setScreen(new SelectorScreen(null));
  }

  /**
   * Maps each sound file path to the first sound event that lists it as a FILE entry with positive
   * weight. A route string is built alongside: the event id, '#', and the entry's index in that
   * event's list. The scan then overlays pack sounds.json definitions on these maps.
   */
  private static void discover(Minecraft mc) {
    long started = System.nanoTime();
    List<Pack> packs = new ArrayList<>(mc.getResourcePackRepository().getSelectedPacks());
    // A TreeMap keeps paths sorted, so the scan below walks them in path order.
    Map<String, String> events = new TreeMap<>();
    Map<String, String> routes = new HashMap<>();
    // The sound list inside WeighedSoundEvents is read through the List-typed field found by
    // FieldAccess.unique.
    Field sounds = FieldAccess.unique(WeighedSoundEvents.class, List.class);
    for (Identifier eventId : mc.getSoundManager().getAvailableSounds()) {
      WeighedSoundEvents group = mc.getSoundManager().getSoundEvent(eventId);
      if (group == null) continue;
      int index = 0;
      // The index counts every entry, including skipped ones, so a route names the entry's real
      // position; a file that is the third entry of minecraft:music.game gets route
      // minecraft:music.game#2.
      for (Object item : (List<?>) FieldAccess.get(sounds, group)) { int route = index++;
        if (item instanceof Sound sound && sound.getType() == Sound.Type.FILE && sound.getWeight() > 0) {
          String path = sound.getPath().toString();
          // Only the first event met for a path is kept; the iteration order of getAvailableSounds
          // decides which one.
          if (!events.containsKey(path)) { events.put(path, eventId.toString()); routes.put(path, eventId + "#" + route); }
        }
      }
    }
    library.submit(new Discovery.Scan() {
      @Override public Library.Result run() throws Exception {
        List<PackResources> opened = new ArrayList<>();
        MultiPackResourceManager manager = null;
        try {
          // Packs are opened one at a time with a cancellation check before each, and every opened
          // pack is recorded so the finally block can close it if building the manager fails.
          for (Pack pack : packs) { Discovery.checkCancelled(); opened.add(pack.open()); }
          manager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, opened);
          // An effectively final copy for the opener lambda below, since manager is reassigned and
          // cannot be captured.
          MultiPackResourceManager resources = manager;
          SoundDefinitions definitions = new SoundDefinitions();
          for (String namespace : manager.getNamespaces()) { Discovery.checkCancelled();
            // Every sounds.json in the namespace's resource stack is added, not just the top one;
            // a file that fails to read or parse is logged at debug level and skipped.
            for (Resource resource : manager.getResourceStack(Identifier.fromNamespaceAndPath(namespace, "sounds.json"))) { Discovery.checkCancelled();
              try (Reader reader = new InputStreamReader(new BufferedInputStream(resource.open()), "UTF-8")) { definitions.add(namespace, reader); }
              catch (IOException failure) { LOG.debug("Cannot read sounds.json in " + namespace, failure); }
              catch (RuntimeException failure) { LOG.debug("Invalid sounds.json in " + namespace, failure); }
            } }
          Map<String, String> definitionEvents = definitions.files();
          Map<String, String> definitionRoutes = definitions.aliasIds();
          // Entries from sounds.json take precedence; sound manager paths fill in only the paths
          // the definitions lack, bringing their routes along.
          for (Map.Entry<String, String> item : events.entrySet()) if (!definitionEvents.containsKey(item.getKey())) {
            definitionEvents.put(item.getKey(), item.getValue()); definitionRoutes.put(item.getKey(), routes.get(item.getKey())); }
          // The opener resolves an id through the same manager and throws FileNotFoundException
          // when it is absent; it works only until run returns, because the finally block closes
          // the manager.
          return library.inspect(definitionEvents, id -> resources.getResource(Identifier.parse(id)).orElseThrow(() -> new FileNotFoundException(id)).open(), definitionRoutes);
        } finally {
          // Once the manager is built only it is closed here; before that, the packs opened so far
          // are closed one by one.
          if (manager != null) manager.close(); else for (PackResources pack : opened) pack.close();
        }
      }

      @Override public void published() { }
    });
    // The measured time runs from the start of discover to the return of submit.
    LOG.info("Soundtrack Selector client snapshot/submission: " + (System.nanoTime() - started) / 1_000_000.0 + " ms");
  }
}
