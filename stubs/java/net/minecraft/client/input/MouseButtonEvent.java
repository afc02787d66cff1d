package net.minecraft.client.input;

/** Stand-in for the game's mouse button event: where, in GUI pixels, and which button. */
public final class MouseButtonEvent {
  private final double x;
  private final double y;
  private final MouseButtonInfo buttonInfo;

  public MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) { this.x = x; this.y = y; this.buttonInfo = buttonInfo; }

  public double x() { return x; }
  public double y() { return y; }
  public MouseButtonInfo buttonInfo() { return buttonInfo; }
}
