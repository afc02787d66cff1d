/*
 * Holds the player screen's interaction state and turns input into Library calls, leaving drawing
 * to a PlayerRenderer that reads this state back. resize must run before any other call, since it
 * builds the layout and theme every other method reads, and it runs again when appearance settings
 * change. Controls are numbered 0 to 24: shown, available, selected and label describe each id,
 * action carries it out, and focus cycling loops over that range. rows re-reads the filtered list
 * and clamps the scroll offset, so methods fetch it before relying on the offset.
 */
package com.pellavo.soundtrackselector.domain;

import java.util.List;

public final class PlayerView {

    public final ListView list;
    final Library library;
    public PlayerLayout layout;
    public GuiTheme theme;
    public int width;
    public int height;
    public String query = "";
    public String playlistName = "";
    public boolean editingNickname;
    public boolean settingsOpen;
    public int focusControl = -1;
    /**
     * Search text saved while query holds the nickname being edited; it is restored when the name
     * is saved.
     */
    private String previousQuery;
    /**
     * Id and time of the last row click, used to detect a double click.
     */
    private String clickedTrack;
    private Track nicknameTrack;
    /**
     * Set by the first delete press; a second press deletes.
     */
    private boolean deleteArmed;
    private boolean draggingScroll;
    private boolean draggingVolume;
    /**
     * Distance in px from the thumb top to the point grabbed, so dragging keeps that point under
     * the cursor.
     */
    private int scrollGrab;
    private long clickedAt;
    private final PlayerRenderer renderer = new PlayerRenderer();

    public PlayerView(Library library) {
        this.library = library;
        this.list = new ListView(library.catalog);
    }

    /**
     * Rebuilds layout and theme from scratch, so any change to the size or to the appearance flags
     * takes effect only through this call.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        layout = new PlayerLayout(width, height, library.appearance.modern);
        theme = new GuiTheme(library.appearance);
    }

    public int left() { return layout.library.x; }

    /**
     * At least 1, so the scroll math that divides by or subtracts this never works with zero rows;
     * a 260 px list with 26 px rows gives 10.
     */
    public int visible() { return Math.max(1, layout.library.h / layout.rowHeight); }

    public List<Track> rows() {
        // While a nickname is edited, query holds the name text, so the list keeps filtering by
        // the saved search instead.
        List<Track> tracks = list.rows(editingNickname ? previousQuery : query);
        list.clamp(visible());
        return tracks;
    }

    /**
     * With settings open only ids 21 to 24 show, otherwise only 0 to 20; ids without a layout box
     * never show.
     */
    public boolean shown(int id) {
        return layout.buttons[id] != null
                && (settingsOpen ? id >= 21 && id <= 24
                : id <= 20);
    }

    /**
     * Filter buttons 10 to 12 map to filter indexes 0 to 2.
     */
    public boolean selected(int id) {
        if (id >= 10 && id <= 12) {
            return list.filterIndex() == id - 10;
        }
        if (id == 16) {
            return library.catalog.preferences.loop();
        }
        return id == 17 && library.catalog.preferences.randomOrder();
    }

    public void action(int id) {
        // Any action ends a pending double click, so a click after a button press never plays a
        // row.
        clickedTrack = null;
        if (id == 20 || id == 24) {
            settingsOpen = !settingsOpen;
            return;
        }
        // Each appearance toggle is saved, then resize rebuilds the layout and theme so the change
        // shows at once.
        if (id >= 21 && id <= 23) {
            if (id == 21) {
                library.appearance.modern = !library.appearance.modern;
            }
            if (id == 22) {
                library.appearance.light = !library.appearance.light;
            }
            if (id == 23) {
                library.appearance.reducedMotion = !library.appearance.reducedMotion;
            }
            library.appearance.save();
            resize(width, height);
            return;
        }
        if (id == 0) {
            library.previous();
            return;
        }
        if (id == 19) {
            library.requestRefresh();
            return;
        }
        // First press loads the selected track's nickname into the query field; the second renames
        // that track and restores the search.
        if (id == 18) {
            if (editingNickname) {
                library.rename(nicknameTrack, query);
                query = previousQuery;
                editingNickname = false;
            } else if (list.selected != null) {
                nicknameTrack = list.selected;
                previousQuery = query;
                query = library.catalog.preferences.nickname(nicknameTrack);
                editingNickname = true;
            }
            return;
        }
        // Every action that reaches this point other than delete disarms a pending delete; ids
        // handled above return first and leave it armed.
        if (id != 15) {
            deleteArmed = false;
        }
        if (id == 13) {
            library.nextPlaylist();
        }
        if (id == 14) {
            library.createPlaylist(playlistName);
        }
        if (id == 15) {
            // Deleting needs a second press to confirm.
            if (deleteArmed) {
                library.deletePlaylist();
                deleteArmed = false;
            } else {
                deleteArmed = true;
            }
        }
        if (id == 1) {
            library.setTracks(rows(), true);
        }
        if (id == 2) {
            library.setTracks(rows(), false);
        }
        if (id == 4) {
            list.cycleFilter();
        }
        if (id == 5) {
            list.cycleSort();
        }
        if (id == 6) {
            library.play(list.selected);
        }
        if (id == 7) {
            library.togglePause();
        }
        if (id == 8) {
            library.stop();
        }
        if (id == 9) {
            library.next();
        }
        if (id == 16) {
            library.toggleLoop();
        }
        if (id == 17) {
            library.toggleRandomOrder();
        }
        if (id >= 10 && id <= 12) {
            list.filter(id - 10);
        }
    }

    public String label(int id) {
        if (id == 0) {
            return "Previous";
        }
        if (id == 3) {
            return "Done";
        }
        if (id == 6) {
            return "Play selected";
        }
        if (id == 8) {
            return "Stop";
        }
        if (id == 1) {
            return "All on";
        }
        if (id == 2) {
            return "All off";
        }
        if (id == 10) {
            return "Music";
        }
        if (id == 11) {
            return "Soundtrack";
        }
        if (id == 12) {
            return "Long audio";
        }
        if (id == 14) {
            return "New";
        }
        if (id == 19) {
            return "Refresh";
        }
        if (id == 20) {
            return "Appearance";
        }
        if (id == 21) {
            return "Style: " + (library.appearance.modern ? "Modern" : "Classic");
        }
        if (id == 22) {
            return "Appearance: " + (library.appearance.light ? "Light" : "Dark");
        }
        if (id == 23) {
            return "Reduced animations: " + (library.appearance.reducedMotion ? "On" : "Off");
        }
        if (id == 24) {
            return "Back";
        }
        if (id == 18) {
            return editingNickname ? "Save name" : "Nickname";
        }
        if (id == 9) {
            return library.custom() ? "Next" : "Start";
        }
        if (id == 13) {
            return library.catalog.preferences.activePlaylist();
        }
        if (id == 15) {
            return deleteArmed ? "Sure?" : "Delete";
        }
        if (id == 16) {
            return "Loop: " + (library.catalog.preferences.loop() ? "On" : "Off");
        }
        if (id == 17) {
            return "Random: " + (library.catalog.preferences.randomOrder() ? "On" : "Off");
        }
        if (id == 4) {
            return list.filterLabel();
        }
        if (id == 5) {
            return "Sort: " + list.sortLabel();
        }
        if (id == 7) {
            return library.playback != null && library.playback.paused() ? "Resume" : "Pause";
        }
        return "";
    }

    /**
     * Ids 20 and up are always enabled. While a nickname is edited, only 3, 18 and those stay
     * enabled. Delete is blocked on the vanilla playlist and on the one named "Default".
     */
    public boolean available(int id) {
        if (id >= 20) {
            return true;
        }
        if (id == 0) {
            return !editingNickname && library.hasPrevious();
        }
        if (id == 18) {
            return editingNickname || list.selected != null;
        }
        if (editingNickname && id != 3) {
            return false;
        }
        if (id == 1 || id == 2) {
            return !library.catalog.preferences.vanilla();
        }
        if (id == 15) {
            return !library.catalog.preferences.vanilla()
                    && !library.catalog.preferences.activePlaylist().equals("Default");
        }
        if (id == 6) {
            return list.selected != null && library.playback != null;
        }
        if (id == 8) {
            return library.custom();
        }
        if (id == 7) {
            return library.playback != null && library.playback.current() != null;
        }
        if (id == 9) {
            return library.playback != null && library.catalog.hasEnabled();
        }
        return true;
    }

    /**
     * Returns true when the click was used. With settings open, every click is swallowed here. A
     * press on the volume slider or on the scrollbar starts a drag, and a press on a row selects
     * it.
     */
    public boolean click(double mouseX, double mouseY, Canvas canvas) {
        if (settingsOpen) {
            return true;
        }
        if (layout.volume.contains(mouseX, mouseY)) {
            draggingVolume = true;
            drag(mouseX, mouseY, canvas);
            return true;
        }
        PlayerLayout.Box library = layout.library;
        // The scrollbar hit area is the last 8 px of the list, and only counts while the list can
        // scroll.
        if (mouseX >= library.x + library.w - 8
                && mouseX < library.x + library.w
                && mouseY >= library.y
                && mouseY < library.y + library.h
                && rows().size() > visible()) {
            draggingScroll = true;
            int thumb = thumbHeight();
            int top = thumbTop();
            // A press inside the thumb keeps the grabbed point under the cursor; elsewhere the
            // thumb centers on it. Thumb top 75 and a click at 90 give a grab of 15.
            scrollGrab = mouseY >= top && mouseY < top + thumb ? (int) mouseY - top : thumb / 2;
            drag(mouseX, mouseY, canvas);
            return true;
        }
        if (editingNickname || !library.contains(mouseX, mouseY)) {
            clickedTrack = null;
            return false;
        }
        List<Track> rows = rows();
        int index = list.offset + (int) ((mouseY - library.y) / layout.rowHeight);
        if (index >= rows.size()) {
            clickedTrack = null;
            return false;
        }
        Track track = rows.get(index);
        list.selected = track;
        // The 23 px checkbox column toggles the track instead of counting toward a double click.
        if (mouseX < library.x + 23) {
            clickedTrack = null;
            this.library.toggle(track);
            return true;
        }
        // A second click on the same row within 250 ms plays it.
        long now = System.nanoTime();
        // A second click on the same row within 250 ms plays it.
        if (track.id.equals(clickedTrack) && now - clickedAt <= 250_000_000L) {
            clickedTrack = null;
            this.library.play(track);
        } else {
            clickedTrack = track.id;
            clickedAt = now;
        }
        return true;
    }

    /**
     * The thumb size is the visible share of the track, at least 12 px; a 200 px list showing 10
     * of 40 rows gives 50.
     */
    public int thumbHeight() {
        return Math.max(12, layout.library.h * visible() / Math.max(1, rows().size()));
    }

    /**
     * The top is scaled by offset over the largest offset; with the numbers above and offset 15,
     * 150 * 15 / 30 gives 75 below the list top.
     */
    public int thumbTop() {
        return layout.library.y
                + (layout.library.h - thumbHeight())
                * list.offset
                / Math.max(1, rows().size() - visible());
    }

    public boolean drag(double mouseX, double mouseY, Canvas canvas) {
        if (draggingVolume) {
            canvas.musicVolume((float) Math.max(0D, Math.min(1D,
                    (mouseX - layout.volume.x) / (layout.volume.w - 1D))), false);
            return true;
        }
        if (!draggingScroll) {
            return false;
        }
        // Inverts thumbTop: with a 200 px list, a 50 px thumb, 40 rows, 10 visible, list top 0,
        // grab 15 and mouse at 90, (90 - 0 - 15) * 30 / 150 = 15. A thumb that fills the track
        // leaves no travel, so the offset becomes 0.
        int travel = layout.library.h - thumbHeight();
        list.offset = travel <= 0
                ? 0
                : (int) Math.round(
                (mouseY - layout.library.y - scrollGrab)
                        * Math.max(0, rows().size() - visible())
                        / travel);
        list.clamp(visible());
        return true;
    }

    public void release(Canvas canvas) {
        if (draggingVolume) {
            // Drags set the volume without saving; release saves the final value once.
            canvas.musicVolume(canvas.musicVolume(), true);
        }
        draggingVolume = false;
        draggingScroll = false;
    }

    public void scroll(int amount) {
        if (settingsOpen || editingNickname) {
            return;
        }
        clickedTrack = null;
        // Called only for its offset clamp before scrolling.
        rows();
        list.scroll(amount, visible());
    }

    public void moveSelection(int amount) {
        if (settingsOpen || editingNickname) {
            return;
        }
        List<Track> tracks = rows();
        if (tracks.isEmpty()) {
            return;
        }
        // With no selection, the index starts at -1, so moving down by 1 selects the first row.
        // The result is clamped to the list ends, and the offset then moves just enough to keep
        // the selection in view.
        int index = list.selected == null ? -1 : tracks.indexOf(list.selected);
        index = Math.max(0, Math.min(tracks.size() - 1, index + amount));
        list.selected = tracks.get(index);
        if (index < list.offset) {
            list.offset = index;
        }
        if (index >= list.offset + visible()) {
            list.offset = index - visible() + 1;
        }
    }

    /**
     * Steps through ids in a wrapping cycle and stops at the first one that is shown and enabled;
     * after 25 steps with no match it returns -1.
     */
    public int nextFocus() {
        for (int i = 0; i < 25; i++) {
            focusControl = (focusControl + 1) % 25;
            if (shown(focusControl) && available(focusControl)) {
                return focusControl;
            }
        }
        return -1;
    }

    /**
     * Drawing and volume access the renderer and this view need from the host screen.
     */
    public interface Canvas {
        void rectangle(int x1, int y1, int x2, int y2, int color);

        void text(String value, int x, int y, int width, int color);

        int textWidth(String text);

        void texture(
                String name,
                int x,
                int y,
                int width,
                int height,
                int u,
                int v,
                int regionWidth,
                int regionHeight,
                int textureWidth,
                int textureHeight,
                float rotation);

        void clip(int x, int y, int width, int height);

        void unclip();

        boolean disc(String key, int x, int y, int size);

        float musicVolume();

        /**
         * persist false only changes the volume; true also stores it, which release uses.
         */
        void musicVolume(float value, boolean persist);
    }

    public void draw(Canvas canvas, int mouseX, int mouseY) {
        renderer.draw(this, canvas, mouseX, mouseY);
    }

    public void overlay(Canvas canvas, int mouseX, int mouseY) {
        renderer.overlay(this, canvas, mouseX, mouseY);
    }

    public void button(Canvas canvas, int id, boolean hovered, boolean focused) {
        renderer.button(this, canvas, id, hovered, focused);
    }

    public Track playing() {
        // Null when no playback exists or nothing is current; paused() is likewise false without
        // playback.
        return library.playback == null ? null : library.playback.current();
    }

    public boolean paused() {
        return library.playback != null && library.playback.paused();
    }
}
