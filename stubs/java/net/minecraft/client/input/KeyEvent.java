package net.minecraft.client.input;

/** Stand-in for the game's key event: the GLFW key code. */
public final class KeyEvent {
  private final int key;

  public KeyEvent(int key) { this.key = key; }

  public int key() { return key; }
}
