package com.mojang.blaze3d.audio;

/** Stand-in for the game's audio channel: no device here, so it only keeps the play time of its file. */
public final class Channel {
  private final long length;
  private long played;
  private long since = System.nanoTime();
  private boolean stopped;

  public Channel(double seconds) { length = (long) (seconds * 1e9); }

  public void pause() { if (since != 0) { played += System.nanoTime() - since; since = 0; } }
  public void unpause() { if (since == 0) since = System.nanoTime(); }
  public void stop() { stopped = true; }
  public boolean stopped() { return stopped || played + (since == 0 ? 0 : System.nanoTime() - since) >= length; }
}
