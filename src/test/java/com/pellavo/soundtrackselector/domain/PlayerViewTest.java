/*
 * Drives PlayerView through numbered actions on 20 music tracks at 854x480, with the Mine list
 * active. It checks which actions stay available while a nickname is being edited, that deleting a
 * list needs two presses of the same action with nothing in between, and how moving the selection
 * scrolls the list so the selected row stays visible.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerViewTest {
  @TempDir File dir;

  /** A selector at 854x480 (8 visible rows) over 20 music tracks on the list "Mine". */
  PlayerView view() {
    Library library = new Library(dir, new Library.Log() {
      public void info(String message) {}
      public void warning(String message, Throwable throwable) {}
      public void debug(String message, Throwable throwable) {}
    }, "1.21.11", List.of());
    List<Track> tracks = new ArrayList<>();
    for (int i = 0; i < 20; i++) tracks.add(LibraryTest.track(i));
    library.catalog.replace(tracks);
    library.createPlaylist("Mine");
    PlayerView view = new PlayerView(library);
    view.resize(854, 480);
    return view;
  }

  @Test void editingANicknameLeavesOnlyDoneAndSaveAvailable() {
    PlayerView view = view();
    view.query = "t0";
    view.moveSelection(1);
    Track track = view.list.selected;
    view.action(18);
    assertEquals("Save name", view.label(18));
    for (int id = 0; id < 25; id++) assertEquals(id == 3 || id == 18 || id >= 20, view.available(id), "" + id);
    view.query = "Zed";
    // While editing, the typed text is the new name rather than a search: the rows stay the 10
    // matches of t0 (t00 to t09), moving does not change the selection, and saving brings the
    // earlier query back.
    assertEquals(10, view.rows().size());
    view.moveSelection(1);
    assertSame(track, view.list.selected);
    view.action(18);
    assertEquals("Zed", view.library.catalog.preferences.displayName(track));
    assertEquals("t0", view.query);
    assertTrue(view.available(19));
  }

  @Test void deleteNeedsTwoPressesInARow() {
    PlayerView view = view();
    view.action(15);
    assertEquals("Sure?", view.label(15));
    // Any other action between the two presses cancels the confirmation, so the next press asks
    // again instead of deleting.
    view.action(5);
    view.action(15);
    assertEquals("Mine", view.label(13));
    view.action(15);
    assertEquals("Default", view.label(13));
  }

  @Test void movingTheSelectionKeepsItVisible() {
    PlayerView view = view();
    // Each step is {move by, expected track, expected offset}. With 8 visible rows, the first move
    // from no selection gives track 0; moving to 9 scrolls to offset 2 so row 9 is the last one
    // shown, 4 is still visible at 2, 1 scrolls to 1, and 100 stops at track 19 with offset 12 (20
    // minus 8).
    int[][] steps = {{1, 0, 0}, {9, 9, 2}, {-5, 4, 2}, {-3, 1, 1}, {100, 19, 12}, {-100, 0, 0}};
    for (int[] step : steps) {
      view.moveSelection(step[0]);
      assertEquals(LibraryTest.track(step[1]).id, view.list.selected.id);
      assertEquals(step[2], view.list.offset);
    }
  }
}
