package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.ConstantFloat;

/** Stand-in for the game's sound entry of sounds.json: a file (or another event) with a weight. */
public final class Sound {
  public enum Type { FILE, SOUND_EVENT }

  private final Identifier location;
  private final int weight;
  private final Type type;

  public Sound(Identifier location, ConstantFloat volume, ConstantFloat pitch, int weight, Type type, boolean stream, boolean preload, int attenuationDistance) {
    this.location = location; this.weight = weight; this.type = type;
  }

  public Identifier getLocation() { return location; }
  /** The file the entry names: "ns:x" is "ns:sounds/x.ogg". */
  public Identifier getPath() { return Identifier.fromNamespaceAndPath(location.getNamespace(), "sounds/" + location.getPath() + ".ogg"); }
  public Type getType() { return type; }
  public int getWeight() { return weight; }
}
