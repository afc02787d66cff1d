package net.minecraft.util.valueproviders;

/** Stand-in for the game's constant float provider (a sound's volume and pitch). */
public final class ConstantFloat {
  private final float value;

  private ConstantFloat(float value) { this.value = value; }

  public static ConstantFloat of(float value) { return new ConstantFloat(value); }
}
