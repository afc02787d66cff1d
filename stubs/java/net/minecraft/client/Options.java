package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

import org.apache.logging.log4j.LogManager;

/** Stand-in for the game's options: the sound volumes (0 to 1), kept in options.txt. */
public final class Options {
  private final File file;
  private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

  public Options(File gameDirectory) {
    file = new File(gameDirectory, "options.txt");
    for (SoundSource source : SoundSource.values()) volumes.put(source, new OptionInstance<>(1.0));
    try {
      if (file.exists()) for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) for (SoundSource source : SoundSource.values())
        if (line.startsWith(key(source) + ":")) volumes.get(source).set(Double.parseDouble(line.substring(key(source).length() + 1)));
    } catch (IOException | NumberFormatException failure) { LogManager.getLogger("Options").warn("Cannot read " + file, failure); }
  }

  private static String key(SoundSource source) { return "soundCategory_" + source.name().toLowerCase(Locale.ROOT); }

  public float getSoundSourceVolume(SoundSource source) { return volumes.get(source).get().floatValue(); }
  public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) { return volumes.get(source); }

  public void save() {
    StringBuilder out = new StringBuilder();
    for (SoundSource source : SoundSource.values()) out.append(key(source)).append(':').append(volumes.get(source).get()).append('\n');
    try { Files.createDirectories(file.getParentFile().toPath()); Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8)); }
    catch (IOException failure) { LogManager.getLogger("Options").warn("Cannot save " + file, failure); }
  }
}
