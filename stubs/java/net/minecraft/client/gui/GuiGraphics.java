package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/** Stand-in for the game's GUI drawing: draws into an image with Java2D, through the pose matrix and the scissor. */
public class GuiGraphics {
  private final Graphics2D graphics;
  private final Function<Identifier, BufferedImage> textures;
  private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
  /** Each string drawn, as "x,y text", so the launcher can print what the screen shows. */
  public final List<String> texts = new ArrayList<>();

  public GuiGraphics(BufferedImage image, Function<Identifier, BufferedImage> textures) {
    graphics = image.createGraphics(); this.textures = textures;
    graphics.setFont(Font.AWT); graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  public Matrix3x2fStack pose() { return pose; }

  private Graphics2D posed() {
    graphics.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
    return graphics;
  }

  public void fill(int x0, int y0, int x1, int y1, int color) {
    posed().setColor(new Color(color, true)); graphics.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
  }

  public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
    if (text.isEmpty()) return;
    Rectangle clip = posed().getClipBounds();
    if (clip == null || clip.contains(x, y)) texts.add(x + "," + y + " " + text);
    if (shadow) { graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true)); graphics.drawString(text, x + 1, y + 9); }
    graphics.setColor(new Color(color, true)); graphics.drawString(text, x, y + 8);
  }

  /** Draws a region of a texture (read through the resources) into the given box; a missing texture draws nothing. */
  public void blit(RenderPipelines pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    // The pipeline argument is never read here, while the game's blit draws through the pipeline
    // it is given.
    BufferedImage image = textures.apply(texture);
    if (image == null) return;
    double sx = image.getWidth() / (double) textureWidth, sy = image.getHeight() / (double) textureHeight;
    posed().drawImage(image, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy), (int) ((u + regionWidth) * sx), (int) ((v + regionHeight) * sy), null);
  }

  /**
   * Replaces any earlier clip with this one box; the game's scissor is a stack that intersects
   * each box with the one below, and disabling restores that one.
   */
  public void enableScissor(int x0, int y0, int x1, int y1) { graphics.setTransform(new AffineTransform()); graphics.setClip(x0, y0, x1 - x0, y1 - y0); }
  public void disableScissor() { graphics.setClip(null); }
}
