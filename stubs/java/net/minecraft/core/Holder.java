package net.minecraft.core;

/** Stand-in for the game's registry holder: hands out the value it holds. */
public interface Holder<T> {
  T value();

  static <T> Holder<T> direct(T value) { return () -> value; }
}
