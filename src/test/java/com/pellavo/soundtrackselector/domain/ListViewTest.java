/*
 * Checks ListView's filter and sort cycles, its search and its scroll offset over four tracks, two
 * of them enabled. The first filter shows the disabled tracks, the second the enabled ones and the
 * third all of them. Sorts and the nickname tie-break are pinned by expected row orders, and the
 * offset is expected to reset on a new query, sort or filter but not on a catalog replace.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class ListViewTest {
  final Preferences preferences = CatalogTest.preferences();
  final Catalog catalog = new Catalog(preferences);
  final ListView view = new ListView(catalog);
  final Track gameB = new Track("minecraft:music/game/b.ogg", "minecraft:music.game", 100);
  final Track a = new Track("zmod:music/a.ogg", "zmod:music.a", 200);
  final Track c = new Track("amod:records/c.ogg", "amod:record.c", 100);
  final Track wind = new Track("minecraft:ambient/wind.ogg", "minecraft:ambient.wind", 300);
  final List<Track> all = List.of(gameB, a, c, wind);

  ListViewTest() {
    catalog.replace(all);
    catalog.set(List.of(gameB, wind), true);
  }

  @Test void filtersAndSortsWithTheirTieBreak() {
    assertEquals(List.of(a, c, gameB), view.rows(""));
    view.cycleFilter();
    assertEquals(List.of(wind, gameB), view.rows(""));
    view.cycleFilter();
    assertEquals(List.of(a, wind, c, gameB), view.rows(""));
    view.cycleSort();
    assertEquals(List.of(c, wind, gameB, a), view.rows(""));
    view.cycleSort();
    assertEquals(List.of(wind, a, c, gameB), view.rows(""));
    view.cycleSort();
    preferences.rename(gameB, "A");
    catalog.refresh();
    // Renaming gameB to A moves it first, so the sort in force after the third cycle orders rows
    // by display name, including nicknames.
    assertEquals(List.of(gameB, a, wind, c), view.rows(""));
  }

  @Test void searchesNamesNicknamesAndIds() {
    view.filter(2);
    preferences.rename(c, "Zebra");
    catalog.refresh();
    // Search ignores case and surrounding spaces, and it matches a nickname as well as an event id
    // or a part of a track id.
    assertEquals(List.of(c), view.rows("  zEB "));
    assertEquals(List.of(wind), view.rows("ambient.wind"));
    assertEquals(List.of(a, c), view.rows("mod:"));
  }

  @Test void offsetResetsOnNewQueryOrViewAndIsClamped() {
    view.filter(2);
    view.rows("");
    view.offset = 3;
    catalog.replace(all);
    view.rows("");
    // Replacing the catalog keeps the offset; clamp then limits it to 1, the largest offset that
    // still leaves 3 visible rows filled from the 4 tracks.
    assertEquals(3, view.offset);
    view.clamp(3);
    assertEquals(1, view.offset);
    view.scroll(-5, 3);
    assertEquals(0, view.offset);
    // Scrolling by 2 with 12 visible rows stays at 0, since all 4 rows already fit.
    view.scroll(2, 12);
    assertEquals(0, view.offset);
    view.offset = 1;
    view.rows("m");
    assertEquals(0, view.offset);
    view.offset = 1;
    view.cycleSort();
    assertEquals(0, view.offset);
    view.offset = 1;
    view.cycleFilter();
    assertEquals(0, view.offset);
  }
}
