package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** Stand-in for the game's built-in music, one constant for each music event of the stand-in pack. */
public final class Musics {
  public static final Music MENU = of("music.menu");
  public static final Music GAME = of("music.game");
  public static final Music CREATIVE = of("music.creative");
  public static final Music UNDER_WATER = of("music.under_water");
  public static final Music END = of("music.end");
  public static final Music DRAGON = of("music.dragon");
  public static final Music CREDITS = of("music.credits");

  private Musics() { }

  private static Music of(String event) { return new Music(Holder.direct(new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", event)))); }
}
