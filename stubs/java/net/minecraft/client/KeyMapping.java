package net.minecraft.client;

/** Stand-in for the game's key mapping: presses of its key are counted and handed out once each. */
public class KeyMapping {
  public enum Category { MISC }

  private final int key;
  private int clicks;

  public KeyMapping(String name, int key, Category category) { this.key = key; }

  public int getKey() { return key; }
  public void click() { clicks++; }

  public boolean consumeClick() {
    if (clicks == 0) return false;
    clicks--;
    return true;
  }
}
