package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's widget: a box with a message that can be shown, active and focused. */
public abstract class AbstractWidget {
  protected final int x;
  protected final int y;
  protected final int width;
  protected final int height;
  public boolean visible = true;
  public boolean active = true;
  private Component message;
  private boolean focused;

  protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }

  public Component getMessage() { return message; }
  public void setMessage(Component message) { this.message = message; }
  public boolean isFocused() { return focused; }
  public void setFocused(boolean focused) { this.focused = focused; }

  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) { if (visible) renderWidget(graphics, mouseX, mouseY, partial); }
  protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial);

  /** A visible, active widget takes a left click inside its box. */
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    // No click sound is played here, whereas the game's widget plays its press sound on an
    // accepted click.
    return visible && active && event.buttonInfo().button() == 0 && event.x() >= x && event.y() >= y && event.x() < x + width && event.y() < y + height;
  }

  public boolean keyPressed(KeyEvent event) { return false; }
  public boolean charTyped(char character) { return false; }
}
