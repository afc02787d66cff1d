package net.minecraft.client.sounds;

import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;

/** Stand-in for the game's channel access; a handle runs work on its channel. */
public final class ChannelAccess {
  private ChannelAccess() { }

  public static final class ChannelHandle {
    final Channel channel;

    ChannelHandle(Channel channel) { this.channel = channel; }

    public void execute(Consumer<Channel> task) { task.accept(channel); }
  }
}
