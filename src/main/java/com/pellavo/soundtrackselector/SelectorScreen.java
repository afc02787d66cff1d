/*
 * Hosts the selector player as a game screen. PlayerView owns layout, state and drawing, and this
 * class supplies the widgets and implements PlayerView's Canvas drawing calls over the current
 * GuiGraphics. init builds two edit boxes and up to 25 buttons from PlayerView's layout, and is
 * run again on resize and after layout-changing actions, carrying over text and focus. Button
 * presses and mouse and key events copy edit box text into PlayerView before acting. Canvas
 * drawing works only during render, since graphics is set at its start and cleared at its end.
 */
package com.pellavo.soundtrackselector;

import com.pellavo.soundtrackselector.domain.PlayerLayout;
import com.pellavo.soundtrackselector.domain.PlayerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

import org.lwjgl.glfw.GLFW;

public final class SelectorScreen extends Screen implements PlayerView.Canvas {
  private final Screen parent;
  private final PlayerView player = new PlayerView(ClientAdapter.library);
  /**
   * Keyed by button id in insertion order; render refreshes each button's label, state and
   * visibility from PlayerView every frame.
   */
  private final Map<Integer, Button> controls = new LinkedHashMap<>();
  private EditBox search;
  private EditBox playlistName;
  /**
   * Set only for the duration of render; the Canvas methods draw through it.
   */
  private GuiGraphics graphics;

  public SelectorScreen(Screen parent) { super(Component.literal("Soundtrack Selector")); this.parent = parent; }

  @Override protected void init() {
    // Old widget values are read before the widgets are replaced, so text survives a rebuild; on
    // the first init both start empty.
    String name = playlistName == null ? "" : playlistName.getValue(), query = search == null ? "" : search.getValue();
    boolean searchFocus = search != null && search.isFocused(), nameFocus = playlistName != null && playlistName.isFocused();
    // Resize must come first, because the edit box and button positions below come from the new
    // layout.
    player.resize(width, height); prepareTextures();
    PlayerLayout.Box searchBox = player.layout.search, nameBox = player.layout.name;
    search = new EditBox(font, searchBox.x + 6, searchBox.y + 6, searchBox.w - 12, 14, Component.literal("Search name, source or resource"));
    search.setMaxLength(128); search.setValue(query); search.setBordered(false); search.setTextShadow(!player.theme.light); search.setTextColor(player.theme.text); addRenderableWidget(search);
    playlistName = new EditBox(font, nameBox.x + 6, nameBox.y + 6, nameBox.w - 12, 14, Component.literal("New playlist name"));
    playlistName.setMaxLength(48); playlistName.setValue(name); playlistName.setBordered(false); playlistName.setTextShadow(!player.theme.light); playlistName.setTextColor(player.theme.text); addRenderableWidget(playlistName);
    // Focus is restored only while the settings panel is closed, because both edit boxes are
    // hidden while it is open.
    search.setFocused(searchFocus && !player.settingsOpen); playlistName.setFocused(nameFocus && !player.settingsOpen);
    if (searchFocus && !player.settingsOpen) setFocused(search); else if (nameFocus && !player.settingsOpen) setFocused(playlistName);
    // Old buttons are dropped from the map so render does not update buttons that are no longer on
    // screen.
    controls.clear();
    // Ids 0 to 24 are tried; an id whose layout box is null gets no button.
    for (int id = 0; id < 25; id++) { PlayerLayout.Box box = player.layout.buttons[id]; if (box != null) add(id, box.x, box.y, box.w, player.label(id)); }
  }

  private void add(int id, int x, int y, int w, String fallback) {
    Button button = new PlayerButton(id, x, y, w, fallback); button.visible = player.shown(id); button.active = player.available(id); controls.put(id, button); addRenderableWidget(button);
  }

  private void act(int id) {
    // button 3 closes the screen
    if (id == 3) { onClose(); return; }
    // Edit box text is copied into PlayerView before the action runs, so the action sees what was
    // typed.
    player.query = search.getValue(); player.playlistName = playlistName.getValue(); player.action(id);
    // buttons from 20 on change the layout, so the widgets are rebuilt
    if (id >= 20) { clearWidgets(); init(); return; }
    // After action 18 PlayerView's query is written back into the search box, which then takes
    // focus.
    if (id == 18) { search.setValue(player.query); search.setFocused(true); }
  }

  @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
    // The query is synced every frame so drawing reflects the current search text.
    this.graphics = graphics; player.query = search.getValue(); player.draw(this, mouseX, mouseY);
    for (Map.Entry<Integer, Button> widget : controls.entrySet()) {
      int id = widget.getKey(); Button button = widget.getValue(); String label = player.label(id);
      // The message is replaced only when the label text differs, so no new component is built
      // each frame.
      if (!button.getMessage().getString().equals(label)) button.setMessage(Component.literal(label));
      button.active = player.available(id); button.visible = player.shown(id);
    }
    search.visible = !player.settingsOpen; playlistName.visible = !player.settingsOpen;
    if (!player.settingsOpen) {
      // Frames are drawn before super.render so the borderless edit boxes appear on top; the last
      // argument is 3 for a focused box and 1 otherwise.
      player.theme.nine(this, player.layout.search.x, player.layout.search.y, player.layout.search.w, player.layout.search.h, search.isFocused() ? 3 : 1);
      player.theme.nine(this, player.layout.name.x, player.layout.name.y, player.layout.name.w, player.layout.name.h, playlistName.isFocused() ? 3 : 1);
    }
    super.render(graphics, mouseX, mouseY, partial);
    if (!player.settingsOpen) {
      // A placeholder shows only for an empty, unfocused box, and the search placeholder changes
      // while a nickname is being edited.
      if (search.getValue().length() == 0 && !search.isFocused()) text(player.editingNickname ? "Nickname (empty clears)" : "Search tracks or source", player.layout.search.x + 6, player.layout.search.y + 6, player.layout.search.w - 12, player.theme.muted);
      if (playlistName.getValue().length() == 0 && !playlistName.isFocused()) text("New name", player.layout.name.x + 6, player.layout.name.y + 6, player.layout.name.w - 12, player.theme.muted);
    }
    // The overlay draws after all widgets, and graphics is cleared once the frame is done.
    player.overlay(this, mouseX, mouseY); this.graphics = null;
  }

  @Override public int textWidth(String value) { return font.width(value); }
  @Override public void rectangle(int x0, int y0, int x1, int y1, int color) { graphics.fill(x0, y0, x1, y1, color); }
  /**
   * Text is cut to fit the width, with a negative width treated as zero; the shadow is off for a
   * light theme.
   */
  @Override public void text(String text, int x, int y, int width, int color) { text = font.plainSubstrByWidth(text, Math.max(0, width)); graphics.drawString(font, text, x, y, color, !player.theme.light); }

  @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    // Widgets get the click first; PlayerView sees only clicks they did not take.
    if (super.mouseClicked(event, doubleClick)) return true; player.query = search.getValue();
    // Only the left button reaches PlayerView, and a click it handles takes focus from both edit
    // boxes so the key shortcuts apply again.
    if (event.buttonInfo().button() == 0 && player.click(event.x(), event.y(), this)) { setFocused(null); search.setFocused(false); playlistName.setFocused(false); return true; }
    return false;
  }

  @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return player.drag(event.x(), event.y(), this) || super.mouseDragged(event, dx, dy); }
  @Override public boolean mouseReleased(MouseButtonEvent event) { player.release(this); return super.mouseReleased(event); }

  @Override public boolean keyPressed(KeyEvent event) {
    int key = event.key();
    // With settings open, Escape runs action 24 instead of closing the screen, and since 24 is 20
    // or above the widgets are rebuilt.
    if (player.settingsOpen && key == GLFW.GLFW_KEY_ESCAPE) { act(24); return true; }
    // Shortcuts apply only with neither edit box focused and settings closed, so typing is not
    // intercepted.
    if (!search.isFocused() && !playlistName.isFocused() && !player.settingsOpen) {
      if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN) { player.moveSelection(key == GLFW.GLFW_KEY_UP ? -1 : 1); return true; }
      // Page keys scroll by one page, the number of rows PlayerView reports as visible.
      if (key == GLFW.GLFW_KEY_PAGE_UP || key == GLFW.GLFW_KEY_PAGE_DOWN) { player.scroll(key == GLFW.GLFW_KEY_PAGE_UP ? -player.visible() : player.visible()); return true; }
      // Volume steps by 0.05, is clamped to 0..1 and saved; for example 0.98 plus a step gives
      // 1.03, stored as 1.
      if (key == GLFW.GLFW_KEY_EQUAL || key == GLFW.GLFW_KEY_MINUS) { musicVolume(Math.max(0, Math.min(1, musicVolume() + (key == GLFW.GLFW_KEY_EQUAL ? .05f : -.05f))), true); return true; }
      // Enter and Space are consumed even when actions 6 or 7 are unavailable.
      if (key == GLFW.GLFW_KEY_ENTER && getFocused() == null) { if (player.available(6)) act(6); return true; }
      if (key == GLFW.GLFW_KEY_SPACE && getFocused() == null) { if (player.available(7)) act(7); return true; }
    }
    return super.keyPressed(event);
  }
  /**
   * Only the sign of delta counts: each event scrolls 3 rows, up for positive delta, and the event
   * is always consumed.
   */
  @Override public boolean mouseScrolled(double x, double y, double horizontal, double delta) { player.scroll(delta > 0 ? -3 : delta < 0 ? 3 : 0); return true; }
  @Override public void onClose() { minecraft.setScreen(parent); }
  /**
   * Runs whenever the screen is closed or replaced, ending any drag in PlayerView and saving the
   * Library.
   */
  @Override public void removed() { player.release(this); ClientAdapter.library.save(); }
  /**
   * Returning false keeps a single-player game running while the screen is open.
   */
  @Override public boolean isPauseScreen() { return false; }

  /**
   * Parsed identifiers cached by path string, so each path is parsed once.
   */
  private final Map<String, Identifier> guiTextures = new HashMap<>();
  private final Map<String, String> discTextures = new HashMap<>();
  private boolean texturesPrepared;

  private Identifier resource(String path) {
    Identifier id = guiTextures.get(path);
    if (id == null) { id = Identifier.parse(path); guiTextures.put(path, id); }
    return id;
  }

  private void prepareTextures() {
    // Runs once per screen instance; later init calls skip the lookup.
    if (texturesPrepared) return; texturesPrepared = true;
    for (String disc : new String[]{"13", "cat", "blocks", "chirp", "far", "mall", "mellohi", "stal", "strad", "ward", "11", "wait", "pigstep", "otherside", "5", "relic", "creator", "creator_music_box", "precipice", "tears", "lava_chicken"}) {
      String path = "minecraft:textures/item/music_disc_" + disc + ".png";
      // Only discs whose texture the resource manager finds are recorded, so disc returns false
      // for the rest.
      if (minecraft.getResourceManager().getResource(resource(path)).isPresent()) discTextures.put(disc, path);
    }
  }

  /**
   * Returns false without drawing when the key has no texture; otherwise draws the full 16 by 16
   * image scaled to size.
   */
  @Override public boolean disc(String key, int x, int y, int size) {
    String texture = discTextures.get(key);
    if (texture == null) return false;
    texture(texture, x, y, size, size, 0, 0, 16, 16, 16, 16, 0);
    return true;
  }

  @Override public void texture(String path, int x, int y, int width, int height, int u, int v, int regionWidth, int regionHeight, int textureWidth, int textureHeight, float degrees) {
    // pushMatrix is paired with popMatrix in finally, so a failing blit still leaves the pose
    // stack balanced.
    graphics.pose().pushMatrix();
    try {
      // The pose moves to the box centre, rotates, then shifts back by half the size, so the image
      // turns about its centre; for x 10 and width 16 the pivot is at 18 and drawing starts at 10.
      graphics.pose().translate(x + width / 2f, y + height / 2f);
      graphics.pose().rotate((float) Math.toRadians(degrees));
      graphics.pose().translate(-width / 2f, -height / 2f);
      graphics.blit(RenderPipelines.GUI_TEXTURED, resource(path), 0, 0, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight);
    } finally { graphics.pose().popMatrix(); }
  }

  /**
   * Width and height become the right and bottom edges that enableScissor expects.
   */
  @Override public void clip(int x, int y, int width, int height) { graphics.enableScissor(x, y, x + width, y + height); }
  @Override public void unclip() { graphics.disableScissor(); }
  @Override public float musicVolume() { return minecraft.options.getSoundSourceVolume(SoundSource.MUSIC); }
  /**
   * Sets the music volume option, writing options to disk only when save is true.
   */
  @Override public void musicVolume(float value, boolean save) { minecraft.options.getSoundSourceOptionInstance(SoundSource.MUSIC).set((double) value); if (save) minecraft.options.save(); }

  private final class PlayerButton extends Button {
    private final int id;
    /**
     * The height comes from this id's layout box, and pressing the button calls act with the id.
     */
    PlayerButton(int id, int x, int y, int w, String fallback) {
      super(x, y, w, SelectorScreen.this.player.layout.buttons[id].h, Component.literal(fallback),
          button -> SelectorScreen.this.act(id), DEFAULT_NARRATION);
      this.id = id;
    }
    @Override public void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
      // Drawing is left to PlayerView, with hover tested against the layout box rather than the
      // widget's own bounds.
      SelectorScreen.this.player.button(SelectorScreen.this, id, SelectorScreen.this.player.layout.buttons[id].contains(mouseX, mouseY), isFocused());
    }
  }
}
