/*
 * Computes the player screen's boxes as integer pixel rectangles from the window size and the
 * modern flag, with no other state. Side columns appear only when the window is large enough, and
 * the central panel between them sets the widths of the header, tab row and track list. Buttons
 * are stored by fixed index in one 25-slot array. Slots for controls that the size leaves out stay
 * null, so callers must check them.
 */
package com.pellavo.soundtrackselector.domain;

/** A pure, resolution-adaptive player geometry. */
public final class PlayerLayout {
    public static final class Box {
        public final int x, y, w, h;

        public Box(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public boolean contains(double mx, double my) {
            // Half-open: the left and top edges are inside, the right and bottom edges are not.
            return mx >= x && my >= y && mx < x + w && my < y + h;
        }
    }

    public final Box[] buttons = new Box[25];
    public final Box search, name, library, libraryPanel, sidebar, nowPlaying, footer, volume, settings;
    public final int rowHeight;

    public PlayerLayout(int width, int height, boolean modern) {
        int outer = modern ? 8 : 10;
        // In the modern style, a 1000-pixel-wide window gives a sidebar of 106 and a now-playing
        // column of 210, so x is 120, right is 776 and the panel is 656 wide.
        int sidebarWidth = width >= 520 ? (modern ? 106 : 116) : 0;
        int nowPlaying = modern && width >= 820 && height >= 340 ? Math.min(210, width / 4) : 0;
        int x = outer + (sidebarWidth == 0 ? 0 : sidebarWidth + 6);
        int right = width - outer - (nowPlaying == 0 ? 0 : nowPlaying + 6);
        int top = 36, panelWidth = right - x;
        // Optional side columns: sidebar on the left, now-playing on the right.
        this.sidebar = new Box(outer, top, sidebarWidth, height - 124);
        this.nowPlaying = new Box(right + 6, top, nowPlaying, height - 124);
        this.footer = new Box(outer, height - 82, width - outer * 2, 74);
        this.volume = new Box(width - outer - 91, height - 65, 80, 12);

        // For a 656-wide panel each half is 270, so the button at index 15 starts at 720 and is 56
        // wide, ending exactly at right (776).
        int playlistWidth = Math.max(44, (panelWidth - 116) / 2);
        buttons[13] = new Box(x, 40, playlistWidth, 20);
        this.name = new Box(x + playlistWidth + 4, 40, playlistWidth, 20);
        buttons[14] = new Box(x + playlistWidth * 2 + 8, 40, 48, 20);
        buttons[15] = new Box(x + playlistWidth * 2 + 60, 40, panelWidth - playlistWidth * 2 - 60, 20);
        search = new Box(x, 66, panelWidth - 64, 20);
        // The search box stops 4 pixels before this 60-wide button at the panel's right edge.
        buttons[19] = new Box(right - 60, 66, 60, 20);

        int tabX = x;
        // With no sidebar, slot 4 moves into the tab row and later tabs shift right by 81; with a
        // sidebar, slot 4 and the sidebar slots 10-12 are used instead.
        if (sidebarWidth == 0) {
            buttons[4] = new Box(tabX, 92, 77, 20);
            tabX += 81;
        }
        // The sort button shrinks to fit narrow panels.
        int optionWidth = Math.min(82, Math.max(64, panelWidth - (sidebarWidth == 0 ? 81 : 0) - 152));
        buttons[5] = new Box(tabX, 92, optionWidth, 20);
        tabX += optionWidth + 4;
        buttons[1] = new Box(tabX, 92, 42, 20);
        tabX += 46;
        buttons[2] = new Box(tabX, 92, 42, 20);
        tabX += 46;
        buttons[18] = new Box(tabX, 92, Math.max(46, right - tabX), 20);

        if (sidebarWidth != 0) {
            for (int i = 0; i < 3; i++) {
                buttons[10 + i] = new Box(outer + 8, 62 + i * (modern ? 26 : 30), sidebarWidth - 16, 24);
            }
        }
        buttons[20] = new Box(width - outer - 88, 8, 88, 20);
        // Transport buttons run along the footer.
        int[] transportIds = {0, 6, 7, 8, 9, 16, 17};
        // Seven icons, each iconWidth + 4 apart: at 42 they span 7 × 46 − 4 = 318 pixels from
        // outer + 6.
        int iconWidth = width >= 620 ? 42 : 26;
        for (int i = 0; i < transportIds.length; i++) {
            buttons[transportIds[i]] = new Box(outer + 6 + i * (iconWidth + 4), height - 32, iconWidth, 20);
        }
        buttons[3] = new Box(width - outer - 48, height - 32, 42, 20);

        this.rowHeight = modern ? 28 : 30;
        // Height is rounded down to whole rows: a 600-high modern window gives 382 / 28 = 13 rows,
        // 364 pixels, and never less than one row.
        this.library = new Box(x, 128, panelWidth, Math.max(rowHeight, (height - 218) / rowHeight * rowHeight));
        // The panel starts at 34 and reaches 4 pixels below the bottom of the list.
        this.libraryPanel = new Box(x - 4, 34, panelWidth + 8, this.library.y + this.library.h - 30);
        // A centred 280 × 154 dialog, never placed above y = 32.
        this.settings = new Box((width - 280) / 2, Math.max(32, (height - 154) / 2), 280, 154);
        for (int i = 0; i < 3; i++) {
            buttons[21 + i] = new Box(settings.x + 14, settings.y + 32 + i * 30, 252, 22);
        }
        // 82 wide from offset 184, this button ends 14 pixels inside the dialog's right edge,
        // matching the 14-pixel left margin of the rows above.
        buttons[24] = new Box(settings.x + 184, settings.y + 126, 82, 20);
    }
}
