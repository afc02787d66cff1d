package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.sounds.Musics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's launcher and its mod loader. It makes the game on a game folder, loads
 * the mod found beside META-INF/neoforge.mods.toml on the class path, runs the game's loop at 20
 * ticks a second and reads the player's input as typed commands, one a line (see USAGE).
 */
public final class Launcher {
  static final String USAGE = "Commands: key NAME | type TEXT | click X Y | drag X1 Y1 X2 Y2 | scroll X Y DELTA | wait SECONDS | size W H"
      + " | screenshot FILE.png | look | reload | world join|leave | music menu|game|dragon|credits | quit";
  private static final Logger LOG = LogManager.getLogger("Launcher");
  private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("M", GLFW.GLFW_KEY_M), Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE),
      Map.entry("ENTER", GLFW.GLFW_KEY_ENTER), Map.entry("SPACE", GLFW.GLFW_KEY_SPACE), Map.entry("UP", GLFW.GLFW_KEY_UP), Map.entry("DOWN", GLFW.GLFW_KEY_DOWN),
      Map.entry("PAGE_UP", GLFW.GLFW_KEY_PAGE_UP), Map.entry("PAGE_DOWN", GLFW.GLFW_KEY_PAGE_DOWN), Map.entry("EQUAL", GLFW.GLFW_KEY_EQUAL),
      Map.entry("MINUS", GLFW.GLFW_KEY_MINUS), Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE));
  public final Minecraft minecraft;
  private final File modFolder;
  private final List<KeyMapping> keys;
  private final Collection<ResourceManagerReloadListener> reloadListeners;
  private int mouseX;
  private int mouseY;
  private BufferedImage frame;
  private List<String> texts;

  public Launcher(File gameDirectory) throws Exception {
    Configurator.setRootLevel(Level.INFO);
    modFolder = new File(Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParentFile().getParentFile();
    minecraft = new Minecraft(gameDirectory);
    minecraft.reloadResources(packs());
    LOG.info("Game folder " + gameDirectory + "; packs " + minecraft.getResourcePackRepository().getSelectedPacks());
    // One bus is shared by every mod loaded here, whereas the loader gives each mod container a
    // bus of its own.
    IEventBus modBus = BusBuilder.builder().build();
    // Only a public constructor taking just an IEventBus is looked up, so a mod class whose
    // constructor also takes a ModContainer or a Dist, as the loader allows, fails here with
    // NoSuchMethodException.
    for (Class<?> mod : modClasses(modFolder, "")) { LOG.info("Loading mod " + mod.getAnnotation(Mod.class).value()); mod.getConstructor(IEventBus.class).newInstance(modBus); }
    modBus.post(new FMLClientSetupEvent()).runWork();
    keys = modBus.post(new RegisterKeyMappingsEvent()).mappings;
    // The listeners are gathered only after the first resource load, so they first run on a reload
    // command, whereas the game also runs its reload listeners during its initial resource load.
    reloadListeners = modBus.post(new AddClientReloadListenersEvent()).listeners.values();
    tick();
  }

  /** The mod's own resources, the stand-in vanilla pack, then each folder in resourcepacks/ (later packs win). */
  private List<Pack> packs() {
    List<Pack> packs = new ArrayList<>(List.of(new Pack(modFolder), new Pack(new File(System.getProperty("standin.vanilla", "stubs/vanilla")))));
    File[] folders = new File(minecraft.gameDirectory, "resourcepacks").listFiles(File::isDirectory);
    if (folders != null) { Arrays.sort(folders); for (File folder : folders) packs.add(new Pack(folder)); }
    return packs;
  }

  /** The client classes annotated with Mod under the mod's folder. */
  private static List<Class<?>> modClasses(File folder, String prefix) throws ClassNotFoundException {
    List<Class<?>> out = new ArrayList<>();
    File[] files = folder.listFiles();
    if (files != null) for (File file : files) {
      if (file.isDirectory()) out.addAll(modClasses(file, prefix + file.getName() + "."));
      else if (file.getName().endsWith(".class")) {
        Class<?> type = Class.forName(prefix + file.getName().substring(0, file.getName().length() - 6), false, Launcher.class.getClassLoader());
        Mod mod = type.getAnnotation(Mod.class);
        if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) out.add(type);
      }
    }
    return out;
  }

  /** One game tick: sound, the music manager held by the game, the tick event; then a frame is drawn. */
  private void tick() {
    minecraft.getSoundManager().tick();
    minecraft.getMusicManager().tick();
    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    // Exactly one frame is drawn per tick, whereas the game renders frames at its own frame rate,
    // apart from its 20 ticks a second.
    frame = new BufferedImage(minecraft.guiWidth, minecraft.guiHeight, BufferedImage.TYPE_INT_ARGB);
    GuiGraphics graphics = new GuiGraphics(frame, minecraft::texture);
    graphics.fill(0, 0, minecraft.guiWidth, minecraft.guiHeight, 0xFF3C5A32);
    graphics.drawString(minecraft.font, minecraft.level == null ? "Title screen" : "In the world", 8, 8, 0xFFFFFFFF, true);
    if (minecraft.screen != null) minecraft.screen.render(graphics, mouseX, mouseY, 0);
    texts = graphics.texts;
  }

  private MouseButtonEvent mouse(String x, String y) {
    mouseX = Integer.parseInt(x); mouseY = Integer.parseInt(y);
    return new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(0));
  }

  /** Runs one command, then at least one tick; returns what the command prints. */
  public String run(String line) throws Exception {
    String[] words = line.trim().split(" +");
    String out = "";
    switch (words[0]) {
      case "key":
        Integer key = KEYS.get(words[1].toUpperCase());
        if (key == null) throw new IllegalArgumentException("Keys: " + KEYS.keySet());
        if (minecraft.screen != null) minecraft.screen.keyPressed(new KeyEvent(key));
        else for (KeyMapping mapping : keys) if (mapping.getKey() == key) mapping.click();
        break;
      case "type":
        for (char character : line.trim().substring(4).trim().toCharArray()) if (minecraft.screen != null) minecraft.screen.charTyped(character);
        break;
      case "click":
      case "drag":
        // A press may close the screen, so each later event checks that one is still open.
        MouseButtonEvent from = mouse(words[1], words[2]), to = words[0].equals("drag") ? mouse(words[3], words[4]) : from;
        if (minecraft.screen != null && !minecraft.screen.mouseClicked(from, false)) out = "Nothing there";
        if (minecraft.screen != null && to != from) minecraft.screen.mouseDragged(to, to.x() - from.x(), to.y() - from.y());
        if (minecraft.screen != null) minecraft.screen.mouseReleased(to);
        break;
      case "scroll":
        mouse(words[1], words[2]);
        if (minecraft.screen != null) minecraft.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
        break;
      case "wait":
        long end = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
        for (long next = System.nanoTime(); next < end; next += 50_000_000L) { tick(); Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000)); }
        break;
      case "size":
        minecraft.guiWidth = Integer.parseInt(words[1]); minecraft.guiHeight = Integer.parseInt(words[2]);
        if (minecraft.screen != null) minecraft.screen.init(minecraft, minecraft.guiWidth, minecraft.guiHeight);
        break;
      case "screenshot":
        tick(); ImageIO.write(frame, "png", new File(words[1])); out = "Saved " + words[1];
        break;
      case "look":
        tick(); out = String.join("\n", texts);
        break;
      case "reload":
        minecraft.reloadResources(packs());
        for (ResourceManagerReloadListener listener : reloadListeners) listener.onResourceManagerReload(minecraft.getResourceManager());
        break;
      case "world":
        minecraft.level = words[1].equals("join") ? new Object() : null;
        break;
      case "music":
        minecraft.music = Map.of("menu", Musics.MENU, "game", Musics.GAME, "dragon", Musics.DRAGON, "credits", Musics.CREDITS).get(words[1]);
        break;
      default:
        throw new IllegalArgumentException(USAGE);
    }
    tick();
    return out;
  }

  /** Closes the open screen as the game does when its window closes. */
  public void quit() { minecraft.setScreen(null); }

  public static void main(String[] args) throws Exception {
    Launcher game = new Launcher(new File(args.length > 0 ? args[0] : "run"));
    BlockingQueue<String> input = new LinkedBlockingQueue<>();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) { for (String line; (line = in.readLine()) != null; ) input.add(line); }
      catch (Exception ignored) { }
      input.add("quit");
    }, "Input");
    reader.setDaemon(true); reader.start();
    System.out.println(USAGE);
    long next = System.nanoTime();
    for (;;) {
      String line = input.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
      if (line == null) { game.tick(); next += 50_000_000L; continue; }
      if (line.trim().equals("quit")) break;
      try { if (!line.isBlank()) { String out = game.run(line); if (!out.isEmpty()) System.out.println(out); } }
      catch (IllegalArgumentException | IndexOutOfBoundsException mistake) { System.out.println("Cannot run '" + line + "': " + mistake.getMessage()); }
      next = System.nanoTime() + 50_000_000L;
    }
    game.quit();
  }
}
