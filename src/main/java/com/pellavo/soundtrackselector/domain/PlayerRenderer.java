/*
 * Paints the player screen from a PlayerView's state through its Canvas. draw paints, in order,
 * the header, the sidebar, the clipped track list and its scrollbar, the now-playing panel, the
 * footer and the settings dialog, so later pieces cover earlier ones. button paints one control
 * per call, and overlay paints one tooltip on top. draw also measures the frame time that button
 * uses to ease each control's hover glow, which is kept per control id across frames. Every
 * position comes from the view's PlayerLayout, and every color and shape comes from its GuiTheme.
 */
package com.pellavo.soundtrackselector.domain;

import java.util.List;

final class PlayerRenderer {

    /**
     * Hover glow level per control id, from 0 to 1, eased toward 1 while the control is hovered
     * and toward 0 otherwise; the length matches the 25 ids PlayerView numbers its controls with.
     */
    private final float[] hover = new float[25];
    /**
     * nanoTime of the previous draw; it starts at 0, so the first frame's step is capped at 1 and
     * glows snap at once.
     */
    private long lastFrame;
    /**
     * Fraction of the remaining gap a hover glow closes this frame, set by draw and read by
     * button.
     */
    private float frameStep;
    private static final String DISC = "soundtrackselector:textures/gui/common/disc.png";
    private static final String TONEARM = "soundtrackselector:textures/gui/common/tonearm.png";
    // Icon index for each control id, -1 where the control has no icon.
    private static final int[] CONTROL_ICONS = {
        0, -1, -1, -1, -1, -1,
        1, 2, 3, 4,
        6, 7, 8, -1, -1, -1, 9, 10, -1, -1, -1, -1, -1, -1, -1
    };

    public void draw(PlayerView p, PlayerView.Canvas canvas, int mouseX, int mouseY) {
        long nanos = System.nanoTime();
        // The step is the frame time over 120 ms, capped at 1: a 16 ms frame gives about 0.133, so
        // a glow closes about 13% of its gap that frame, and a stall of 120 ms or more snaps it.
        // Reduced motion forces 1, so glows change without easing.
        frameStep = p.library.appearance.reducedMotion ? 1F
                : Math.min(1F, (nanos - lastFrame) / 120_000_000F);
        lastFrame = nanos;
        GuiTheme theme = p.theme;
        PlayerLayout layout = p.layout;
        canvas.rectangle(0, 0, p.width, p.height, theme.background);
        // The classic style adds a framed border and two icons in the top corners; the modern
        // style draws only the flat background.
        if (!theme.modern) {
            theme.nine(canvas, 4, 4, p.width - 8, p.height - 8, 0);
            theme.icon(canvas, 14, 7, 7, 16);
            theme.icon(canvas, 14, p.width - 23, 7, 16);
        }
        disc(p, canvas, 14, 8, 22);
        canvas.text("Soundtrack Selector", 42, 10, p.width - 154, theme.text);
        // The status line under the title fits only at 520 px or wider; narrower screens omit it.
        if (p.width >= 520) {
            canvas.text(
                    p.library.discovering()
                            ? "Discovering audio in background..."
                            : p.library.status,
                    42,
                    23,
                    p.width - 154,
                    theme.muted);
        }

        theme.panel(canvas, layout.libraryPanel, true);
        // The layout sets the sidebar width to 0 when it has no room for it, and then the whole
        // sidebar is skipped.
        if (layout.sidebar.w > 0) {
            theme.panel(canvas, layout.sidebar, false);
            canvas.text(
                    theme.modern ? "YOUR LIBRARY" : "LIBRARY VIEWS",
                    layout.sidebar.x + 9,
                    45,
                    layout.sidebar.w - 18,
                    theme.muted);
            // The artwork, the enabled count and the volume caption need at least 180 px of
            // sidebar height.
            if (layout.sidebar.h >= 180) {
                theme.artwork(canvas, null, layout.sidebar.x + 31, layout.sidebar.y + 133, 40);
                canvas.text(
                        p.library.catalog.enabledCount() + " enabled",
                        layout.sidebar.x + 9,
                        layout.sidebar.y + layout.sidebar.h - 31,
                        layout.sidebar.w - 18,
                        theme.accent);
                canvas.text(
                        "Music volume",
                        layout.sidebar.x + 9,
                        layout.sidebar.y + layout.sidebar.h - 17,
                        layout.sidebar.w - 18,
                        theme.muted);
            }
        }
        canvas.text("TRACK / SOURCE", layout.library.x + 27, 117, layout.library.w - 82, theme.muted);
        canvas.text("TIME", layout.library.x + layout.library.w - 46, 117, 36, theme.muted);
        canvas.rectangle(
                layout.library.x,
                126,
                layout.library.x + layout.library.w,
                127,
                theme.line);

        // rows() also clamps the list offset to the current visible count, so fetching it before
        // the loop keeps offset + i valid for indexing.
        List<Track> rows = p.rows();
        // Clipping confines the rows to the list box; the finally block always unclips, even if a
        // draw call throws, so the panels drawn after it are not cut off.
        canvas.clip(layout.library.x, layout.library.y, layout.library.w, layout.library.h);
        try {
            Track current = p.playing();
            // The loop stops at the visible count or at the end of the rows, whichever comes
            // first; for example, offset 38 with 40 rows and 10 visible draws only 2 rows.
            for (int i = 0; i < p.visible() && p.list.offset + i < rows.size(); i++) {
                Track track = rows.get(p.list.offset + i);
                int x = layout.library.x;
                int y = layout.library.y + i * layout.rowHeight;
                int width = layout.library.w - 10;
                // Selection and the playing track are matched by id, not by reference, so a track
                // still matches after the list is rebuilt.
                boolean selected = p.list.selected != null && p.list.selected.id.equals(track.id);
                boolean active = current != null && current.id.equals(track.id);
                // The hover test spans the row width, which leaves the last 10 px of the box for
                // the scrollbar.
                boolean hovered = mouseX >= x && mouseX < x + width
                        && mouseY >= y && mouseY < y + layout.rowHeight;
                boolean enabled = p.library.catalog.preferences.enabled(track);
                canvas.rectangle(
                        x,
                        y,
                        x + width,
                        y + layout.rowHeight - 1,
                        selected ? theme.selection
                                : hovered ? theme.hover : theme.panel);
                if (selected) {
                    canvas.rectangle(x, y, x + 2, y + layout.rowHeight - 1, theme.accent);
                }
                if (!theme.modern) {
                    canvas.rectangle(x + 3, y + layout.rowHeight - 1, x + width, y + layout.rowHeight, theme.line);
                }
                // The 12 px checkbox is centered vertically; with a row height of 26 its top sits
                // 7 px below the row's top.
                int checker = y + (layout.rowHeight - 12) / 2;
                canvas.rectangle(x + 6, checker, x + 18, checker + 12, theme.line);
                canvas.rectangle(
                        x + 7,
                        checker + 1,
                        x + 17,
                        checker + 11,
                        enabled ? theme.selection : theme.panel);
                canvas.text(enabled ? "+" : "-", x + 9, y + (layout.rowHeight - 8) / 2, 8, theme.text);
                theme.artwork(canvas, track, x + 26, y + 5, 18);
                canvas.text(
                        p.library.catalog.preferences.displayName(track),
                        x + 50,
                        y + 4,
                        width - 98,
                        theme.text);
                canvas.text(track.event, x + 50, y + 16, width - 98, theme.muted);
                canvas.text(track.durationText(), x + width - 38, y + 10, 36, theme.muted);
                // Only the playing row gets an icon, and which icon depends on whether playback is
                // paused.
                if (active) {
                    theme.icon(
                            canvas,
                            p.paused() ? 2 : 1,
                            x + width - 55,
                            y + 9,
                            10);
                }
            }
            // An empty list shows either a discovery message or a hint to widen the search, drawn
            // inside the clip.
            if (rows.isEmpty()) {
                canvas.text(
                        p.library.discovering()
                                ? "Discovering audio..."
                                : "No tracks. Try Long audio or another search.",
                        layout.library.x + 8,
                        layout.library.y + 12,
                        layout.library.w - 16,
                        theme.muted);
            }
        } finally {
            canvas.unclip();
        }

        // The scrollbar track and thumb appear only when there are more rows than fit; thumbTop
        // and thumbHeight come from the view so drawing and dragging agree.
        if (rows.size() > p.visible()) {
            int x = layout.library.x + layout.library.w - 7;
            canvas.rectangle(x, layout.library.y, x + 5, layout.library.y + layout.library.h, theme.line);
            theme.nine(canvas, x, p.thumbTop(), 5, p.thumbHeight(), 3);
        }

        // The layout gives the now-playing panel a width of 0 when it has no room, and then the
        // panel is skipped.
        if (layout.nowPlaying.w > 0) {
            nowPlaying(p, canvas);
        }
        footer(p, canvas);

        // The settings dialog is drawn last, so its full-screen rectangle covers everything
        // beneath it before the panel goes on top.
        if (p.settingsOpen) {
            canvas.rectangle(0, 0, p.width, p.height, 0x99000000);
            theme.panel(canvas, layout.settings, false);
            canvas.text(
                    "Appearance",
                    layout.settings.x + 14,
                    layout.settings.y + 12,
                    240,
                    theme.text);
            canvas.text(
                    "Changes apply immediately",
                    layout.settings.x + 14,
                    layout.settings.y + 131,
                    166,
                    theme.muted);
        }
    }

    /**
     * Draws a spinning disc with a still tonearm over it, each a full 32x32 texture scaled to
     * size. The rotation grows 36 degrees per unit of elapsed time and wraps at 360; with elapsed
     * counted in seconds, as the footer formats it, that is one turn every 10 seconds. It stays at
     * 0 when nothing plays or when reduced motion is on.
     */
    private void disc(PlayerView p, PlayerView.Canvas canvas, int x, int y, int size) {
        float rotation = p.playing() != null && !p.library.appearance.reducedMotion
                ? (float) ((p.library.elapsed() * 36) % 360)
                : 0F;
        canvas.texture(DISC, x, y, size, size, 0, 0, 32, 32, 32, 32, rotation);
        canvas.texture(TONEARM, x, y, size, size, 0, 0, 32, 32, 32, 32, 0);
    }

    private void nowPlaying(PlayerView p, PlayerView.Canvas canvas) {
        PlayerLayout.Box box = p.layout.nowPlaying;
        GuiTheme theme = p.theme;
        theme.panel(canvas, box, false);
        canvas.text("NOW PLAYING", box.x + 12, box.y + 12, box.w - 24, theme.muted);
        // The disc fills the height left after about 154 px of text, never less than 48 px and
        // never wider than the box minus 40; for a 200x300 box, max(48, 146) = 146 and min(160,
        // 146) = 146.
        int disc = Math.min(box.w - 40, Math.max(48, box.h - 154));
        int x = box.x + (box.w - disc) / 2;
        int y = box.y + 34;
        theme.nine(canvas, x - 5, y - 5, disc + 10, disc + 10, 1);
        disc(p, canvas, x, y, disc);
        Track track = p.playing();
        theme.artwork(canvas, track, x + disc - 26, y + disc - 26, 26);

        // The text block starts 17 px under the disc, so its position follows the disc size
        // computed above.
        int textY = y + disc + 17;
        canvas.text(
                track == null ? "Vanilla music" : p.library.catalog.preferences.displayName(track),
                box.x + 12,
                textY,
                box.w - 24,
                theme.text);
        canvas.text(track == null ? "Minecraft is in control" : track.namespace,
                box.x + 12,
                textY + 15,
                box.w - 24,
                theme.muted);
        canvas.text(track == null ? "No custom track" : p.paused() ? "Paused" : "Playing",
                box.x + 12,
                textY + 32,
                box.w - 24,
                theme.accent);
        // The playlist block is drawn only when its caption, 39 px above the bottom, falls at least
        // a line (16 px) below the status line.
        if (textY + 32 + 16 <= box.y + box.h - 39) {
            canvas.text(
                    "PLAYLIST",
                    box.x + 12,
                    box.y + box.h - 39,
                    box.w - 24,
                    theme.muted);
            canvas.text(
                    p.library.catalog.preferences.activePlaylist(),
                    box.x + 12,
                    box.y + box.h - 23,
                    box.w - 24,
                    theme.text);
        }
    }

    /**
     * Draws the bottom bar: artwork and two lines for the track, the volume slider, and a progress
     * bar with its time. When nothing plays, the second line falls back to the selected track or
     * to a prompt.
     */
    private void footer(PlayerView p, PlayerView.Canvas canvas) {
        GuiTheme theme = p.theme;
        PlayerLayout layout = p.layout;
        PlayerLayout.Box box = layout.footer;
        theme.panel(canvas, box, false);
        Track track = p.playing();
        theme.artwork(canvas, track, box.x + 8, box.y + 8, 24);
        canvas.text(
                track == null
                        ? "Vanilla - Minecraft controls music"
                        : p.library.catalog.preferences.displayName(track),
                box.x + 40,
                box.y + 7,
                box.w - 144,
                theme.text);
        canvas.text(
                track == null
                        ? p.list.selected == null
                                ? "Select a track, then Play"
                                : "Selected: " + p.library.catalog.preferences.displayName(p.list.selected)
                        : (p.paused() ? "PAUSED  " : "PLAYING  ") + track.event,
                box.x + 40,
                box.y + 20,
                box.w - 144,
                theme.muted);

        PlayerLayout.Box volume = layout.volume;
        theme.icon(canvas, 13, volume.x - 14, volume.y, 10);
        // The percentage is truncated, so a volume of 0.999 shows 99%.
        canvas.text((int) (canvas.musicVolume() * 100) + "%", volume.x + volume.w - 24, volume.y - 9, 28, theme.muted);
        canvas.rectangle(volume.x, volume.y + 4, volume.x + volume.w, volume.y + 7, theme.line);
        // The knob sits at (w - 1) * volume from the left edge; with w 101 and volume 0.5 that is
        // x + 50. PlayerView.drag maps a mouse x back with the same w - 1 so the two agree.
        int knob = volume.x + (int) ((volume.w - 1) * canvas.musicVolume());
        canvas.rectangle(volume.x, volume.y + 4, knob, volume.y + 7, theme.accent);
        theme.nine(canvas, knob - 2, volume.y, 5, 12, 3);

        int progressX = box.x + 8;
        int progressY = box.y + 35;
        int progressW = box.w - 98;
        canvas.rectangle(progressX, progressY, progressX + progressW, progressY + 3, theme.line);
        if (track != null) {
            // The ratio is capped at 1, so the bar never overruns its track when elapsed time
            // passes the stated duration.
            int filled = (int) (progressW * Math.min(1D, p.library.elapsed() / track.seconds));
            canvas.rectangle(progressX, progressY, progressX + filled, progressY + 3, theme.accent);
            // Elapsed time is capped at the duration and shown as m:ss; 65 becomes "1:05" because
            // a seconds value under 10 gets a leading zero.
            int elapsed = (int) Math.min(track.seconds, p.library.elapsed());
            canvas.text(
                    (elapsed / 60)
                            + ":"
                            + (elapsed % 60 < 10 ? "0" : "")
                            + (elapsed % 60)
                            + " / "
                            + track.durationText(),
                    progressX + progressW + 6,
                    progressY - 2,
                    82,
                    theme.muted);
        } else {
            canvas.text("Stopped", progressX + progressW + 6, progressY - 2, 82, theme.muted);
        }
    }

    /**
     * Paints control id with its eased hover level. Icon-only controls get an empty label, and the
     * narrow nickname control gets a shorter word. Ids must be 0 to 24, the bounds of both arrays.
     */
    public void button(PlayerView p, PlayerView.Canvas canvas, int id, boolean hovered, boolean focused) {
        // Moves the glow by frameStep of its gap to the target; at a step of 0.133, a glow at 0
        // reaches about 0.133 after one hovered frame.
        hover[id] += (hovered ? 1F - hover[id] : -hover[id]) * frameStep;
        int icon = CONTROL_ICONS[id];
        String text = p.label(id);
        // When the nickname button is narrower than 64 px, a one-word label replaces the longer
        // one from label().
        if (id == 18 && p.layout.buttons[id].w < 64) {
            text = p.editingNickname ? "Save" : "Name";
        }
        // These ids are drawn as icons alone, so their label text is cleared; the pause control's
        // icon is then picked from the paused state instead of the table.
        if (id == 0
                || id == 6
                || id == 7
                || id == 8
                || id == 9
                || id == 16
                || id == 17) {
            text = "";
            if (id == 7) {
                icon = p.paused() ? 1 : 2;
            }
        }
        p.theme.button(
                canvas,
                p.layout.buttons[id],
                text,
                icon,
                p.available(id),
                hovered,
                focused,
                p.selected(id),
                hover[id]);
    }

    /**
     * Shows at most one tooltip, the last applicable one winning: first the control under the
     * mouse or holding keyboard focus, then the volume slider, then the checkbox column. A track
     * row draws its own larger tooltip and returns early, which drops any control tooltip found
     * before it.
     */
    public void overlay(PlayerView p, PlayerView.Canvas canvas, int mouseX, int mouseY) {
        String tooltip = null;
        // Only the first shown control that is hovered or focused is used, because the loop breaks
        // on it.
        for (int id = 0; id < 25; id++) {
            if (p.shown(id)
                    && (p.layout.buttons[id].contains(mouseX, mouseY) || p.focusControl == id)) {
                tooltip = p.label(id);
                if (id == 6) {
                    tooltip = "Play selected track (or double-click a row)";
                }
                if (id == 8) {
                    tooltip = "Stop custom music and return to Vanilla";
                }
                if (id == 0) {
                    tooltip = "Previous track in playback history";
                }
                // A disabled control keeps its label and gets an unavailable suffix.
                if (!p.available(id)) {
                    tooltip += " (unavailable)";
                }
                break;
            }
        }
        if (!p.settingsOpen && p.layout.volume.contains(mouseX, mouseY)) {
            tooltip = "Music volume - drag or use +/- keys";
        }
        // The same 23 px checkbox column that PlayerView.click treats as a toggle; the hint
        // changes on the vanilla playlist.
        if (!p.settingsOpen
                && p.layout.library.contains(mouseX, mouseY)
                && mouseX < p.layout.library.x + 23) {
            tooltip = p.library.catalog.preferences.vanilla()
                    ? "Vanilla is protected; choose a user playlist"
                    : "+ enabled / - disabled in this playlist";
        }
        if (!p.settingsOpen
                && p.layout.library.contains(mouseX, mouseY)
                && mouseX >= p.layout.library.x + 23) {
            // The row index is the scroll offset plus the mouse's row, checked against the row
            // count so blank space below the last row shows nothing.
            int row = p.list.offset + (mouseY - p.layout.library.y) / p.layout.rowHeight;
            if (row < p.rows().size()) {
                Track track = p.rows().get(row);
                // The width is estimated at 6 px per character of the longer of id and event plus
                // 12, at least 180 and at most the screen minus 16; a 40-character id gives 252.
                int width = Math.min(
                        p.width - 16,
                        Math.max(180, Math.max(track.id.length(), track.event.length()) * 6 + 12));
                int x = Math.max(8, Math.min(mouseX + 10, p.width - width - 8));
                // The box is placed below and right of the cursor, then clamped so its 44 px stays
                // on screen.
                int y = Math.max(4, Math.min(mouseY + 15, p.height - 48));
                p.theme.nine(canvas, x, y, width, 44, 1);
                canvas.text(
                        p.library.catalog.preferences.displayName(track),
                        x + 6,
                        y + 6,
                        width - 12,
                        p.theme.text);
                canvas.text(track.event, x + 6, y + 18, width - 12, p.theme.muted);
                canvas.text(track.id, x + 6, y + 30, width - 12, p.theme.muted);
                return;
            }
        }
        if (tooltip == null) {
            return;
        }
        // Same sizing as the row tooltip with a 130 px floor: a 20-character tooltip gives 6 * 20
        // + 12 = 132.
        int width = Math.min(p.width - 16, Math.max(130, tooltip.length() * 6 + 12));
        int x = Math.max(8, Math.min(mouseX + 10, p.width - width - 8));
        int y = Math.max(4, Math.min(mouseY + 15, p.height - 25));
        p.theme.nine(canvas, x, y, width, 21, 1);
        canvas.text(tooltip, x + 6, y + 7, width - 12, p.theme.text);
    }
}
