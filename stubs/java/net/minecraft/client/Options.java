package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.sounds.SoundSource;

import org.apache.logging.log4j.LogManager;

/** Stand-in for the game's options: the music volume (0 to 1), kept in options.txt. */
public final class Options {
  private static final String KEY = "soundCategory_music:";
  private final File file;
  private final OptionInstance<Double> music = new OptionInstance<>(1.0);

  public Options(File gameDirectory) {
    file = new File(gameDirectory, "options.txt");
    try {
      if (file.exists()) for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) if (line.startsWith(KEY)) music.set(Double.parseDouble(line.substring(KEY.length())));
    } catch (IOException | NumberFormatException failure) { LogManager.getLogger("Options").warn("Cannot read " + file, failure); }
  }

  /** SoundSource has only MUSIC here. */
  public float getSoundSourceVolume(SoundSource source) { return music.get().floatValue(); }
  /**
   * Every source gets the music option and save writes only its line, whereas the game's Options
   * keeps one option per source and saves them all.
   */
  public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) { return music; }

  public void save() {
    try { Files.createDirectories(file.getParentFile().toPath()); Files.write(file.toPath(), (KEY + music.get() + "\n").getBytes(StandardCharsets.UTF_8)); }
    catch (IOException failure) { LogManager.getLogger("Options").warn("Cannot save " + file, failure); }
  }
}
