package com.mojang.blaze3d.audio;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Stand-in for the game's audio channel: no device here, so it only keeps the play time of its file. */
public final class Channel {
  private static final Logger LOG = LogManager.getLogger("Channel");
  private final String name;
  private final long length;
  private long played;
  private long since = System.nanoTime();
  private boolean stopped;

  public Channel(String name, double seconds) { this.name = name; length = (long) (seconds * 1e9); }

  public void pause() { if (since != 0) { played += System.nanoTime() - since; since = 0; LOG.info("Paused " + name); } }
  public void unpause() { if (since == 0) { since = System.nanoTime(); LOG.info("Resumed " + name); } }
  public void stop() { stopped = true; }
  public boolean stopped() { return stopped || played + (since == 0 ? 0 : System.nanoTime() - since) >= length; }
}
