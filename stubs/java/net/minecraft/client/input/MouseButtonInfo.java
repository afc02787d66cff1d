package net.minecraft.client.input;

/** Stand-in for the game's mouse button info: which button (0 is the left). */
public final class MouseButtonInfo {
  private final int button;

  public MouseButtonInfo(int button) { this.button = button; }

  public int button() { return button; }
}
