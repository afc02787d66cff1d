package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Stand-in for the game's text field: typing appends up to its maximum length, backspace removes the last character. */
public class EditBox extends AbstractWidget {
  private final Font font;
  private String value = "";
  private int maxLength = 32;
  private boolean bordered = true;
  private boolean shadow = true;
  private int color = 0xFFE0E0E0;

  public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }

  public void setMaxLength(int maxLength) { this.maxLength = maxLength; setValue(value); }
  public void setValue(String value) { this.value = value.length() > maxLength ? value.substring(0, maxLength) : value; }
  public String getValue() { return value; }
  public void setBordered(boolean bordered) { this.bordered = bordered; }
  public void setTextShadow(boolean shadow) { this.shadow = shadow; }
  public void setTextColor(int color) { this.color = color; }

  @Override public boolean keyPressed(KeyEvent event) {
    // Only Backspace is handled, always at the text's end; the game's field also has a movable
    // cursor, Delete, selection and clipboard keys.
    if (!isFocused() || event.key() != GLFW.GLFW_KEY_BACKSPACE) return false;
    if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
    return true;
  }

  @Override public boolean charTyped(char character) {
    if (!isFocused() || Character.isISOControl(character)) return false;
    if (value.length() < maxLength) value += character;
    return true;
  }

  /** Shows the end of the text that fits, with a caret while focused. */
  @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
    if (bordered) graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
    String shown = value + (isFocused() ? "_" : "");
    while (font.width(shown) > width) shown = shown.substring(1);
    graphics.drawString(font, shown, x, y, color, shadow);
  }
}
