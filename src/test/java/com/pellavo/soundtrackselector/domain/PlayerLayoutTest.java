/*
 * Pins PlayerLayout's breakpoints at a few sizes. With the third argument true, the now-playing
 * column appears only from 820 wide and 340 high; with it false there is no such column and the
 * library ends 10 pixels from the right edge. Below 520 wide the sidebar has zero width and the
 * library starts at 10, and button slot 10 is swapped for slot 4.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlayerLayoutTest {
  @Test void sidebarAndNowPlayingAppearAtTheirThresholds() {
    PlayerLayout wide = new PlayerLayout(1000, 480, true);
    assertEquals(106, wide.sidebar.w);
    assertEquals(210, wide.nowPlaying.w);
    assertEquals(120, wide.library.x);
    assertEquals(656, wide.library.w);
    assertEquals(205, new PlayerLayout(820, 340, true).nowPlaying.w);
    assertEquals(0, new PlayerLayout(819, 480, true).nowPlaying.w);
    assertEquals(0, new PlayerLayout(820, 339, true).nowPlaying.w);
    PlayerLayout classic = new PlayerLayout(1000, 480, false);
    assertEquals(116, classic.sidebar.w);
    assertEquals(0, classic.nowPlaying.w);
    assertEquals(990, classic.library.x + classic.library.w);
    PlayerLayout edge = new PlayerLayout(520, 480, false);
    assertNotNull(edge.buttons[10]);
    assertNull(edge.buttons[4]);
    PlayerLayout narrow = new PlayerLayout(519, 480, false);
    assertEquals(0, narrow.sidebar.w);
    assertEquals(10, narrow.library.x);
    assertNull(narrow.buttons[10]);
    assertNotNull(narrow.buttons[4]);
  }
}
