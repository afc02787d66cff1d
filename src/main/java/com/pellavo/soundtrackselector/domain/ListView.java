/*
 * Builds the rows shown by the track list from the catalog, filtered by tab and search text,
 * sorted by the chosen key, and keeps the scroll offset and selection valid. rows() caches its
 * result by catalog revision and normalized query. The filter and sort setters force a rebuild by
 * setting the cached revision to -1, which no catalog revision matches. clamp and scroll keep
 * offset within the current filtered size.
 */
package com.pellavo.soundtrackselector.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Filtered, sorted and searchable view of the catalog's tracks. */
public final class ListView {
    private final Catalog catalog;
    public int offset;
    public Track selected;
    private final List<Track> filtered = new ArrayList<>();
    private String query = "";
    /**
     * Filter 0 shows music, 1 shows enabled tracks, 2 shows all; sort 0 is by display name, 1 by
     * namespace, 2 by length.
     */
    private int revision = -1, filter, sort;

    public ListView(Catalog catalog) {
        this.catalog = catalog;
    }

    public int filterIndex() {
        return filter;
    }
    public String filterLabel() {
        return filter == 0 ? "Music" : filter == 1 ? "Soundtrack" : "Long audio";
    }
    public String sortLabel() {
        return sort == 0 ? "Name" : sort == 1 ? "Source" : "Length";
    }

    public void cycleFilter() {
        filter = (filter + 1) % 3;
        revision = -1;
        offset = 0;
    }

    public void cycleSort() {
        sort = (sort + 1) % 3;
        revision = -1;
        offset = 0;
    }

    public void filter(int value) {
        filter = value;
        revision = -1;
        offset = 0;
    }

    public List<Track> rows(String search) {
        String normalized = search.toLowerCase(Locale.ROOT).trim();
        // Same catalog revision and same normalized query means the cached list is still correct.
        if (revision == catalog.revision() && normalized.equals(query)) {
            return filtered;
        }
        if (!normalized.equals(query)) {
            // Only a changed query resets the scroll; a catalog change keeps the position.
            offset = 0;
        }
        query = normalized;
        revision = catalog.revision();
        filtered.clear();
        for (Track track : catalog.tracks()) {
            if ((filter == 0 && !track.music) || (filter == 1 && !catalog.preferences.enabled(track))) {
                continue;
            }
            // A track matches on its precomputed search text or its lowercased display name, so
            // nicknames can be searched.
            if (track.searchText.contains(query)
                || catalog.preferences.displayName(track).toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(track);
            }
        }
        Collections.sort(filtered, new Comparator<Track>() {
            public int compare(Track one, Track two) {
                // Length sorts longest first; ties on any key fall back to id so the order is
                // stable.
                int value = sort == 2 ? Double.compare(two.seconds, one.seconds)
                    : sort == 1 ? one.namespace.compareTo(two.namespace)
                    : catalog.preferences.displayName(one).compareTo(catalog.preferences.displayName(two));
                return value != 0 ? value : one.id.compareTo(two.id);
            }
        });
        if (selected != null) {
            // Preserve focus across revisions; a discovery refresh may replace row instances.
            Track matchingSelection = null;
            // The selection is looked up among all catalog tracks, not just the filtered ones, so
            // it survives being filtered out and becomes null only when its id is gone.
            for (Track track : catalog.tracks()) {
                if (track.id.equals(selected.id)) {
                    matchingSelection = track;
                    break;
                }
            }
            selected = matchingSelection;
        }
        return filtered;
    }
    public void clamp(int visibleRows) {
        // With 50 rows and 10 visible, an offset of 45 becomes 40; with fewer rows than visible,
        // it becomes 0.
        offset = Math.max(0, Math.min(offset, Math.max(0, filtered.size() - visibleRows)));
    }

    public void scroll(int rows, int visibleRows) {
        offset += rows;
        clamp(visibleRows);
    }
}
