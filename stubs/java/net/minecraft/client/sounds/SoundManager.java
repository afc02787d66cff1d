package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.valueproviders.ConstantFloat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Stand-in for the game's sound manager: the events of every pack's sounds.json, and playback through the engine. */
public class SoundManager {
  private static final Logger LOG = LogManager.getLogger("SoundManager");
  private final SoundEngine soundEngine = new SoundEngine();
  private final Map<Identifier, WeighedSoundEvents> registry = new LinkedHashMap<>();
  private MultiPackResourceManager resources;

  /** Reads the events again, lowest pack first; a definition with "replace" drops what lower packs gave. */
  public void reload(MultiPackResourceManager resources) {
    this.resources = resources; registry.clear();
    for (String namespace : resources.getNamespaces()) for (Resource resource : resources.getResourceStack(Identifier.fromNamespaceAndPath(namespace, "sounds.json"))) {
      try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
        for (Map.Entry<String, JsonElement> event : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
          JsonObject definition = event.getValue().getAsJsonObject(); Identifier id = Identifier.fromNamespaceAndPath(namespace, event.getKey());
          if (definition.has("replace") && definition.get("replace").getAsBoolean()) registry.remove(id);
          if (!definition.has("sounds")) continue;
          WeighedSoundEvents events = registry.computeIfAbsent(id, key -> new WeighedSoundEvents(key, null));
          for (JsonElement entry : definition.getAsJsonArray("sounds")) {
            JsonObject item = entry.isJsonObject() ? entry.getAsJsonObject() : new JsonObject();
            String name = entry.isJsonObject() ? item.get("name").getAsString() : entry.getAsString();
            // Any type other than event counts as a file here, whereas the game rejects an unknown
            // type as invalid.
            Sound.Type type = item.has("type") && item.get("type").getAsString().equals("event") ? Sound.Type.SOUND_EVENT : Sound.Type.FILE;
            // Volume and pitch are fixed at 1 and stream at true whatever the entry says; the game
            // reads volume, pitch, stream, preload and attenuation_distance from each entry, with
            // stream false by default.
            events.addSound(new Sound(Identifier.parse(name), ConstantFloat.of(1.0F), ConstantFloat.of(1.0F), item.has("weight") ? item.get("weight").getAsInt() : 1, type, true, false, 16));
          }
        }
      } catch (IOException | RuntimeException failure) { LOG.warn("Invalid sounds.json in " + namespace, failure); }
    }
  }

  public Collection<Identifier> getAvailableSounds() { return new ArrayList<>(registry.keySet()); }
  public WeighedSoundEvents getSoundEvent(Identifier id) { return registry.get(id); }

  /** Resolves the instance to one of its event's files and plays that file. */
  public void play(SoundInstance sound) {
    WeighedSoundEvents events = sound.resolve(this);
    if (events == null || sound.getSound() == null) { LOG.warn("Unable to play unknown sound event " + sound.getIdentifier()); return; }
    soundEngine.play(sound, sound.getSound().getPath(), resources);
  }

  public void stop(SoundInstance sound) { soundEngine.stop(sound); }
  public boolean isActive(SoundInstance sound) { return soundEngine.isActive(sound); }
  public void tick() { soundEngine.tick(); }
}
