/*
 * Derives a fixed palette and texture paths from the modern and light flags of an Appearance, then
 * draws panels, buttons, icons, artwork and text inputs on a PlayerView.Canvas. Panels and buttons
 * use nine-slice drawing from a 128 by 64 atlas of 32-pixel cells, so corners keep their size
 * while edges and centre stretch.
 */
package com.pellavo.soundtrackselector.domain;

public final class GuiTheme {
	public final boolean modern;
	public final boolean light;
	public final int background;
	public final int panel;
	public final int text;
	public final int muted;
	public final int accent;
	public final int line;
	public final int selection;
	public final int hover;
	public final int disabled;
	public final String atlas;
	public final String icons;
	public GuiTheme(Appearance appearance) {
		modern = appearance.modern;
		light = appearance.light;
		// Each colour chooses among up to four constants, by light first and then modern; text and
		// disabled depend on light alone.
		background = light ? modern ? 0xFFE2E8EC : 0xFFB69261 : modern ? 0xFF090F19 : 0xFF20150F;
		panel = light ? modern ? 0xFFF5F7F8 : 0xFFF1E2BE : modern ? 0xFF111D2B : 0xFF2D2118;
		text = light ? 0xFF202D32 : 0xFFF5EFDD;
		muted = light ? modern ? 0xFF465C69 : 0xFF60523E : modern ? 0xFF9EAFC0 : 0xFFC0AE8B;
		accent = light ? modern ? 0xFF087A8A : 0xFF356327 : modern ? 0xFF63D9BB : 0xFFEFBD61;
		line = light ? modern ? 0xFFC6D3D9 : 0xFFC4AB7C : modern ? 0xFF2A3C50 : 0xFF60462D;
		selection = light ? modern ? 0xFFC9E5E9 : 0xFFD4DFAC : modern ? 0xFF183E40 : 0xFF3D4927;
		hover = light ? modern ? 0xFFE0EDF1 : 0xFFE5D6AF : modern ? 0xFF1D3042 : 0xFF443322;
		disabled = light ? 0xFF414D47 : 0xFF8E8C83;
		atlas = "soundtrackselector:textures/gui/" + (modern ? "modern/" : "classic/")
				+ (light ? "light" : "dark") + ".png";
		icons = "soundtrackselector:textures/gui/icons/" + (light ? "light" : "dark") + ".png";
	}
	public void panel(PlayerView.Canvas canvas, PlayerLayout.Box box, boolean inset) {
		nine(canvas, box.x, box.y, box.w, box.h, inset ? 1 : 0);
	}
	public void nine(PlayerView.Canvas canvas, int x, int y, int w, int h, int cell) {
		if (w <= 0 || h <= 0) return;
		// The atlas holds four cells per row, so cell 5 reads from u 32, v 32. Corners shrink to
		// half the shorter side: a classic 20 by 10 box uses 5-pixel corners, stretches the
		// 22-pixel source middle over 10 pixels, and skips the middle row, which is 0 pixels high.
		final int edge = Math.min(modern ? 2 : 6, Math.min(w, h) / 2), u = cell % 4 * 32, v = cell / 4 * 32;
		for (int iy = 0; iy < 3; iy++) for (int ix = 0; ix < 3; ix++) {
			int sx = ix == 0 ? 0 : ix == 1 ? edge : 32 - edge, sy = iy == 0 ? 0 : iy == 1 ? edge : 32 - edge;
			int sw = ix == 1 ? 32 - 2 * edge : edge, sh = iy == 1 ? 32 - 2 * edge : edge;
			int dx = x + (ix == 0 ? 0 : ix == 1 ? edge : w - edge), dy = y + (iy == 0 ? 0 : iy == 1 ? edge : h - edge);
			int dw = ix == 1 ? w - 2 * edge : edge, dh = iy == 1 ? h - 2 * edge : edge;
			if (dw > 0 && dh > 0) canvas.texture(atlas, dx, dy, dw, dh, u + sx, v + sy, sw, sh, 128, 64, 0);
		}
	}
	public void icon(PlayerView.Canvas canvas, int icon, int x, int y, int size) {
		canvas.texture(icons, x, y, size, size, icon * 16, 0, 16, 16, 256, 16, 0);
	}
	public void artwork(PlayerView.Canvas canvas, Track track, int x, int y, int size) {
		// Falls back to the artwork strip when there is no disc or canvas.disc reports it did not
		// draw; a null track uses frame 5.
		if (track == null || track.disc == null || !canvas.disc(track.disc, x, y, size))
			canvas.texture("soundtrackselector:textures/gui/icons/artwork.png",
					x, y, size, size, (track == null ? 5 : track.artwork) * 16, 0, 16, 16, 128, 16, 0);
	}
	/**
	 * Returns the first visible character index. end is the last index reachable from start within
	 * width; a highlight past end scrolls right by the overshoot, one before start scrolls left to
	 * it. Example at 6 pixels a character, width 24, 8 characters, start 2: end is 6, so highlight
	 * 8 gives 4. A highlight equal to start first backs start off by as many trailing characters
	 * as fit, clamped at 0.
	 */
	public static int inputScroll(PlayerView.Canvas canvas, String value, int highlight, int start, int width) {
		start = Math.min(start, value.length());
		int end = start;
		while (end < value.length() && canvas.textWidth(value.substring(start, end + 1)) <= width) end++;
		if (highlight == start) {
			int count = 0;
			while (count < value.length() && canvas.textWidth(value.substring(value.length() - count - 1)) <= width) count++;
			start -= count;
		}
		if (highlight > end) start += highlight - end;
		else if (highlight <= start) start = highlight;
		return Math.max(0, Math.min(start, value.length()));
	}
	public void input(PlayerView.Canvas canvas, String value, int cursor, int highlight, int start,
			int x, int y, int width, boolean focused) {
		start = Math.min(start, value.length());
		// The clip is 12 pixels high and always undone in finally, so later drawing is not
		// clipped.
		canvas.clip(x, y, width, 12);
		try {
			if (cursor != highlight) {
				int from = Math.max(start, Math.min(cursor, highlight));
				int to = Math.max(start, Math.max(cursor, highlight));
				canvas.rectangle(x + canvas.textWidth(value.substring(start, from)), y - 1,
						x + canvas.textWidth(value.substring(start, to)), y + 9, selection);
			}
			canvas.text(value.substring(start), x, y, width, text);
			// 500,000,000 ns is half a second, so the caret blinks every half second, and only
			// when it is not scrolled out to the left.
			if (focused && cursor >= start && System.nanoTime() / 500000000L % 2L == 0L) {
				int cx = x + canvas.textWidth(value.substring(start, cursor));
				canvas.rectangle(cx, y - 1, cx + 1, y + 9, accent);
			}
		} finally {
			canvas.unclip();
		}
	}
	public void button(PlayerView.Canvas canvas, PlayerLayout.Box box, String label, int icon,
			boolean enabled, boolean hovered, boolean focused, boolean selected, float transition) {
		if (box == null) return;
		// State priority for the cell: disabled 5, selected 4, hovered 3, otherwise 2.
		nine(canvas, box.x, box.y, box.w, box.h, !enabled ? 5 : selected ? 4 : hovered ? 3 : 2);
		// The accent bar grows with transition across the inner width: an 84-wide box at 0.5 fills
		// 40 pixels.
		if (enabled && transition > 0) canvas.rectangle(box.x + 2, box.y + box.h - 2,
				box.x + 2 + (int) ((box.w - 4) * transition), box.y + box.h - 1, accent);
		if (focused) {
			canvas.rectangle(box.x, box.y, box.x + box.w, box.y + 1, accent);
			canvas.rectangle(box.x, box.y + box.h - 1, box.x + box.w, box.y + box.h, accent);
			canvas.rectangle(box.x, box.y, box.x + 1, box.y + box.h, accent);
			canvas.rectangle(box.x + box.w - 1, box.y, box.x + box.w, box.y + box.h, accent);
		}
		if (icon >= 0) icon(canvas, icon, box.x + (label.length() == 0 ? (box.w - 12) / 2 : 6),
				box.y + (box.h - 12) / 2, 12);
		if (label.length() != 0) canvas.text(label, box.x + (icon >= 0 ? 23 : 6),
				box.y + (box.h - 8) / 2, box.w - (icon >= 0 ? 27 : 12), enabled ? text : disabled);
		if (selected && label.length() == 0) canvas.text("+", box.x + box.w - 8, box.y + 2, 7, text);
		if (!enabled) canvas.rectangle(box.x + 3, box.y + box.h - 3, box.x + box.w - 3, box.y + box.h - 2, line);
	}
}
