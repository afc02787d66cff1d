/*
 * Keeps discovered tracks, the subset enabled in preferences, and a play order walked by a cursor.
 * Changes to the list or to enabled flags go through rebuild, which recomputes the subset, drops
 * the order and bumps revision; next lazily builds an order that is shuffled or sorted by display
 * name, and replace carries the unplayed part of the old order across a rescan.
 */
package com.pellavo.soundtrackselector.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Catalog {
	private List<Track> tracks = Collections.emptyList();
	private Track[] enabled = new Track[0];
	private Track[] order;
	private int cursor;
	/**
	 * Ties on display name, compared ignoring case, fall back to id so the sorted order is fixed.
	 */
	private final Comparator<Track> BY_NAME = new Comparator<Track>() {
		public int compare(Track left, Track right) {
			int result = preferences.displayName(left).compareToIgnoreCase(preferences.displayName(right));
			return result == 0 ? left.id.compareTo(right.id) : result;
		}
	};
	private int revision;
	public final Preferences preferences;
	public Catalog(Preferences preferences) {
		this.preferences = preferences;
	}
	public List<Track> tracks() {
		return tracks;
	}
	public int revision() {
		return revision;
	}
	public int enabledCount() {
		return enabled.length;
	}
	public boolean hasEnabled() {
		return enabled.length != 0;
	}
	/**
	 * Null when nothing is enabled, or when the order is used up and looping is off; with three
	 * enabled and looping on, the fourth call re-prepares and returns the new first track.
	 */
	public Track next(Random random) {
		if (enabled.length == 0) return null;
		if (order == null) {
			prepare(random);
		} else if (cursor == order.length) {
			if (!preferences.loop()) return null;
			prepare(random);
		}
		return order[cursor++];
	}
	public void restart() {
		order = null;
		cursor = 0;
	}
	/**
	 * Re-prepares, then either swaps the track to the front of a shuffle or continues after its
	 * sorted position; a track not in the enabled set leaves the fresh order at cursor 0.
	 */
	public void begin(Track track, Random random) {
		prepare(random);
		for (int i = 0; i < order.length; i++) {
			if (!order[i].id.equals(track.id)) continue;
			if (preferences.randomOrder()) {
				Track first = order[0];
				order[0] = order[i];
				order[i] = first;
				cursor = 1;
			} else {
				cursor = i + 1;
			}
			return;
		}
	}
	private void prepare(Random random) {
		// The array is reused when the size still matches, so a reshuffle permutes the previous
		// order in place.
		if (order == null || order.length != enabled.length) order = enabled.clone();
		if (preferences.randomOrder()) {
			for (int i = order.length - 1; i > 0; i--) {
				int j = random.nextInt(i + 1);
				Track previous = order[i];
				order[i] = order[j];
				order[j] = previous;
			}
		} else {
			Arrays.sort(order, BY_NAME);
		}
		cursor = 0;
	}
	/**
	 * Example: old order A,B,C with cursor 2 and new enabled set C,D,A gives order A,C,D with
	 * cursor 1, since B is gone and A was the only kept track already played.
	 */
	public void replace(List<Track> discovered) {
		Track[] previous = order;
		int consumed = cursor;
		tracks = discovered;
		rebuild();
		if (previous == null) return;
		Map<String, Track> remaining = new LinkedHashMap<String, Track>();
		for (Track track : enabled) remaining.put(track.id, track);
		List<Track> retained = new ArrayList<Track>();
		int retainedCursor = 0;
		for (int i = 0; i < previous.length; i++) {
			Track track = remaining.remove(previous[i].id);
			if (track == null) continue;
			retained.add(track);
			if (i < consumed) retainedCursor++;
		}
		retained.addAll(remaining.values());
		order = retained.toArray(new Track[retained.size()]);
		cursor = retainedCursor;
	}
	public void refresh() {
		rebuild();
	}
	public void toggle(Track track) {
		preferences.set(track.id, !preferences.enabled(track));
		rebuild();
	}
	public void setAll(boolean value) {
		set(tracks, value);
	}
	public void set(Collection<Track> entries, boolean value) {
		for (Track track : entries) preferences.set(track.id, value);
		rebuild();
	}
	private void rebuild() {
		List<Track> selected = new ArrayList<Track>();
		for (Track track : tracks) if (preferences.enabled(track)) selected.add(track);
		enabled = selected.toArray(new Track[selected.size()]);
		restart();
		revision++;
	}
}
