package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import com.mojang.blaze3d.audio.Channel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the game's sound engine. There is no audio device here: a playing sound is a
 * channel that stays active for its file's play time, read from the Ogg headers.
 */
public class SoundEngine {
  private static final Logger LOG = LogManager.getLogger("SoundEngine");
  private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();

  void play(SoundInstance sound, Identifier file, ResourceManager resources) {
    Optional<Resource> resource = resources.getResource(file);
    if (resource.isEmpty()) { LOG.warn("Unable to play missing sound file " + file); return; }
    double seconds;
    try (InputStream in = resource.get().open()) { seconds = length(in.readAllBytes()); }
    catch (IOException | RuntimeException failure) { LOG.warn("Unable to play broken sound file " + file, failure); return; }
    instanceToChannel.put(sound, new ChannelAccess.ChannelHandle(new Channel(file.toString(), seconds)));
    LOG.info("Playing " + file + " (" + sound.getIdentifier() + ", " + Math.round(seconds * 10) / 10.0 + " s)");
  }

  /** The last page's granule over the sample rate of the Vorbis identification header. */
  private static double length(byte[] ogg) {
    int packet = 27 + (ogg[26] & 0xff), last = new String(ogg, java.nio.charset.StandardCharsets.ISO_8859_1).lastIndexOf("OggS");
    return little(ogg, last + 6, 8) / (double) little(ogg, packet + 12, 4);
  }

  private static long little(byte[] bytes, int offset, int count) {
    long value = 0;
    for (int i = count - 1; i >= 0; i--) value = value << 8 | (bytes[offset + i] & 0xff);
    return value;
  }

  void stop(SoundInstance sound) {
    ChannelAccess.ChannelHandle handle = instanceToChannel.remove(sound);
    if (handle != null) { handle.channel.stop(); LOG.info("Stopped " + sound.getIdentifier()); }
  }

  boolean isActive(SoundInstance sound) {
    ChannelAccess.ChannelHandle handle = instanceToChannel.get(sound);
    return handle != null && !handle.channel.stopped();
  }

  /** Drops the channels whose file has played to its end. */
  void tick() {
    for (Iterator<Map.Entry<SoundInstance, ChannelAccess.ChannelHandle>> it = instanceToChannel.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<SoundInstance, ChannelAccess.ChannelHandle> entry = it.next();
      if (entry.getValue().channel.stopped()) { it.remove(); LOG.info("Finished " + entry.getKey().getIdentifier()); }
    }
  }
}
