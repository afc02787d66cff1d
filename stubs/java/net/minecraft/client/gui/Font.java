package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** Stand-in for the game's font: a monospaced Java2D font, measured as it is drawn. */
public class Font {
  public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
  private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT);

  public int width(String text) { return metrics.stringWidth(text); }

  /** The longest start of text that fits in width pixels. */
  public String plainSubstrByWidth(String text, int width) {
    int end = 0;
    while (end < text.length() && width(text.substring(0, end + 1)) <= width) end++;
    return text.substring(0, end);
  }
}
