package net.minecraft.client.renderer;

/** Stand-in for the game's render pipelines; the Java2D GuiGraphics has one way to draw a texture. */
public final class RenderPipelines {
  public static final RenderPipelines GUI_TEXTURED = new RenderPipelines();

  private RenderPipelines() { }
}
