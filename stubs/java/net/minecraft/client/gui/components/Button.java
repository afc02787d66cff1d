package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's button: a click presses it; a subclass draws its contents. */
public abstract class Button extends AbstractWidget {
  public interface OnPress { void onPress(Button button); }
  public interface CreateNarration { Component createNarration(Button button); }

  protected static final CreateNarration DEFAULT_NARRATION = Button::getMessage;
  private final OnPress onPress;

  protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
    super(x, y, width, height, message); this.onPress = onPress;
  }

  /**
   * Only a click presses this button; the game's button is also pressed by Enter or Space while
   * focused.
   */
  @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    if (!super.mouseClicked(event, doubleClick)) return false;
    onPress.onPress(this);
    return true;
  }

  @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) { renderContents(graphics, mouseX, mouseY, partial); }
  protected abstract void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float partial);
}
