package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CatalogTest {
  final Preferences preferences = preferences();
  final Catalog catalog = new Catalog(preferences);
  final Random random = new Random(1);
  final Track a = track("a"), b = track("b"), c = track("c"), d = track("0");

  static Preferences preferences() {
    try {
      Preferences preferences = new Preferences(null);
      preferences.createPlaylist("Mine");
      return preferences;
    } catch (Exception impossible) {
      throw new IllegalStateException(impossible);
    }
  }

  static Track track(String leaf) {
    return new Track("mod:music/" + leaf + ".ogg", "mod:music.x", 60);
  }

  String pass() {
    StringBuilder names = new StringBuilder();
    for (Track next; (next = catalog.next(random)) != null; ) names.append(preferences.displayName(next));
    return names.toString();
  }

  @Test void nameOrderEndsUnlessLoopedAndRestarts() {
    catalog.replace(List.of(b, a, c));
    catalog.setAll(true);
    preferences.rename(c, "a");
    preferences.rename(a, "B");
    // "a" before "B" ignoring case; the two "B" by id.
    for (Track track : List.of(c, a, b)) assertSame(track, catalog.next(random));
    assertNull(catalog.next(random));
    catalog.restart();
    assertSame(c, catalog.next(random));
    preferences.toggleLoop();
    assertSame(a, catalog.next(random));
    assertSame(b, catalog.next(random));
    assertSame(c, catalog.next(random));
    catalog.begin(a, random);
    assertSame(b, catalog.next(random));
    catalog.begin(d, random);
    assertSame(c, catalog.next(random));
  }

  @Test void shuffleReachesEveryOrderAndBeginPutsTheTrackFirst() {
    catalog.replace(List.of(a, b, c));
    catalog.setAll(true);
    preferences.toggleRandomOrder();
    Set<String> orders = new HashSet<>();
    for (int i = 0; i < 300; i++) {
      catalog.restart();
      orders.add(pass());
    }
    assertEquals(Set.of("ABC", "ACB", "BAC", "BCA", "CAB", "CBA"), orders);
    for (Track first : List.of(a, b, c)) {
      catalog.begin(first, random);
      String rest = pass();
      assertEquals(2, rest.length());
      assertFalse(rest.contains(first.name), rest);
    }
  }

  @Test void replaceKeepsThePassInProgress() {
    catalog.replace(List.of(a, b, c, d));
    catalog.setAll(true);
    catalog.replace(List.of(a, b, c));
    assertSame(a, catalog.next(random));
    assertSame(b, catalog.next(random));
    Track newB = track("b");
    catalog.replace(List.of(a, newB, d));
    assertEquals("0", pass());
    catalog.replace(List.of(a, newB, d));
    catalog.restart();
    assertEquals("0AB", pass());
  }
}
