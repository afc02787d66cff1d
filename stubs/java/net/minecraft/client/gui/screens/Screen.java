package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's screen: holds its widgets, sends a click to the widget under it (which
 * then has the focus), keys and typed characters to the focused widget, and closes on Escape.
 */
public abstract class Screen {
  protected Minecraft minecraft;
  protected Font font;
  public int width;
  public int height;
  private final List<AbstractWidget> children = new ArrayList<>();
  private AbstractWidget focused;

  protected Screen(Component title) { }

  /** Called when the screen is opened or resized. */
  public final void init(Minecraft minecraft, int width, int height) {
    this.minecraft = minecraft; font = minecraft.font; this.width = width; this.height = height;
    clearWidgets(); init();
  }

  protected void init() { }
  protected <T extends AbstractWidget> T addRenderableWidget(T widget) { children.add(widget); return widget; }
  protected void clearWidgets() { children.clear(); focused = null; }

  public AbstractWidget getFocused() { return focused; }

  public void setFocused(AbstractWidget widget) {
    if (focused != null && focused != widget) focused.setFocused(false);
    focused = widget;
    if (widget != null) widget.setFocused(true);
  }

  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) { for (AbstractWidget widget : children) widget.render(graphics, mouseX, mouseY, partial); }

  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    // A press that rebuilt the widgets leaves the focus to the new ones.
    for (AbstractWidget widget : new ArrayList<>(children)) if (widget.mouseClicked(event, doubleClick)) { if (children.contains(widget)) setFocused(widget); return true; }
    return false;
  }

  public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }
  public boolean mouseReleased(MouseButtonEvent event) { return false; }
  public boolean mouseScrolled(double x, double y, double horizontal, double vertical) { return false; }

  public boolean keyPressed(KeyEvent event) {
    if (event.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
    return focused != null && focused.keyPressed(event);
  }

  public boolean charTyped(char character) { return focused != null && focused.charTyped(character); }
  public void onClose() { minecraft.setScreen(null); }
  public void removed() { }
  public boolean isPauseScreen() { return true; }
}
