/*
 * Drives Library through a playback double that holds the current track and a pause flag, so
 * history, timing and status can be checked without audio. The helper builds a library in a
 * temporary folder with numbered game-music tracks on a playlist named Mine, all enabled. The
 * tests cover how far back previous can go, paused time not counting toward elapsed, and how
 * inspect and discovery build or keep the catalog.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {
  @TempDir File dir;
  final StringBuilder logged = new StringBuilder();
  Track current;
  boolean paused;

  static Track track(int i) {
    return new Track(String.format("minecraft:sounds/music/game/t%02d.ogg", i), "minecraft:music.game", 60);
  }

  Library library(int count) {
    Library library = new Library(dir, new Library.Log() {
      public void info(String message) { logged.append(message); }
      public void warning(String message, Throwable throwable) {}
      public void debug(String message, Throwable throwable) {}
    }, "1.21.11", List.of());
    library.playback = new Library.Playback() {
      // Each play stores the track, clears the pause flag and reports the start to library.played,
      // as a real player would.
      public void play(Track track) { current = track; paused = false; library.played(track); }
      public void stop() { current = null; }
      public Track current() { return current; }
      public void togglePause() { paused = !paused; }
      public boolean paused() { return paused; }
      public void release() {}
    };
    List<Track> tracks = new ArrayList<>();
    for (int i = 0; i < count; i++) tracks.add(track(i));
    library.catalog.replace(tracks);
    library.createPlaylist("Mine");
    library.setAll(true);
    return library;
  }

  @Test void historyKeepsTheLast64AndGoesBack() {
    Library library = library(70);
    for (int i = 0; i < 70; i++) library.play(track(i));
    // Replaying the current track adds no entry, since the first previous below lands on 68, not
    // 69.
    library.play(track(69));
    // From 68 down to 5 is 64 steps, so tracks 0 to 4 have dropped out and hasPrevious is false
    // once track 5 is reached.
    for (int i = 68; i >= 5; i--) {
      assertTrue(library.hasPrevious());
      library.previous();
      assertEquals(track(i).id, current.id);
    }
    assertFalse(library.hasPrevious());
    library.next();
    assertEquals(track(6).id, current.id);
    library.previous();
    assertEquals(track(5).id, current.id);
  }

  @Test void pausesDoNotCountAndAnEarlyFinishStops() throws Exception {
    Library library = library(2);
    library.play(track(0));
    Thread.sleep(100);
    library.togglePause();
    double frozen = library.elapsed();
    Thread.sleep(200);
    assertEquals(frozen, library.elapsed());
    library.togglePause();
    Thread.sleep(100);
    // About 0.1 s played before the pause plus 0.1 s after gives 0.2 s; the 0.2 s spent paused is
    // excluded, and the 0.38 bound leaves room for scheduling while staying under the 0.4 s a
    // count including the pause would give.
    assertTrue(library.elapsed() >= 0.2 && library.elapsed() < 0.38, "" + library.elapsed());
    // A finish after about 0.2 s of a 60-second track counts as early: playback stops, the status
    // names the likely cause and the Vanilla list is active.
    library.trackFinished();
    assertNull(current);
    assertEquals("Playback stopped: sound unavailable or music muted", library.status);
    assertTrue(library.catalog.preferences.vanilla());
  }

  @Test @Timeout(10) void inspectSkipsShortAndBrokenFilesAndAFailedDiscoveryKeepsTheCatalog() throws Exception {
    Library library = library(0);
    Map<String, String> sources = new LinkedHashMap<>();
    Map<String, byte[]> files = new LinkedHashMap<>();
    sources.put("mod:sounds/ambient/wind.ogg", "mod:ambient.wind");
    // At 1000 Hz the sample count is in milliseconds: wind lasts 20 s, long 10.001 s, ten exactly
    // 10 s and click 1 s. Only wind and long are kept, so exactly 10 s counts as short.
    files.put("mod:sounds/ambient/wind.ogg", OggDurationTest.ogg(1, 1000, 20000));
    sources.put("minecraft:sounds/music/long.ogg", "minecraft:music.game");
    files.put("minecraft:sounds/music/long.ogg", OggDurationTest.ogg(1, 1000, 10001));
    sources.put("minecraft:sounds/music/ten.ogg", "minecraft:music.game");
    files.put("minecraft:sounds/music/ten.ogg", OggDurationTest.ogg(1, 1000, 10000));
    sources.put("minecraft:sounds/random/click.ogg", "minecraft:ui.click");
    files.put("minecraft:sounds/random/click.ogg", OggDurationTest.ogg(1, 1000, 1000));
    sources.put("mod:sounds/broken.ogg", "mod:broken");
    files.put("mod:sounds/broken.ogg", "junk".getBytes());
    // No bytes are registered for this name, so the opener throws FileNotFoundException; together
    // with the junk file this makes the two unreadable resources in the log line.
    sources.put("mod:sounds/missing.ogg", "mod:missing");
    Library.Result result = library.inspect(sources, name -> {
      if (!files.containsKey(name)) throw new FileNotFoundException(name);
      return new ByteArrayInputStream(files.get(name));
    });
    assertEquals(List.of("minecraft:sounds/music/long.ogg", "mod:sounds/ambient/wind.ogg"),
        result.tracks.stream().map(t -> t.id).toList());
    assertEquals("1 music tracks; 1 other long audio", result.status);
    assertTrue(logged.toString().contains("2 short sounds ignored; 2 unreadable resources skipped"), logged.toString());

    // A successful discovery replaces the catalog and takes its status; a failing one leaves the
    // tracks in place and changes only the status.
    discover(library, result);
    assertEquals(result.tracks, library.catalog.tracks());
    assertEquals(result.status, library.status);
    discover(library, null);
    assertEquals(result.tracks, library.catalog.tracks());
    assertEquals("Discovery failed; refresh to retry (see log)", library.status);
  }

  /** Runs a discovery giving result, or failing when it is null, and publishes it. */
  static void discover(Library library, Library.Result result) throws Exception {
    library.submit(new Discovery.Scan() {
      public Library.Result run() throws Exception {
        if (result == null) throw new FileNotFoundException("pack");
        return result;
      }
      public void published() {}
    });
    // A finished scan takes effect only through pollDiscovery, so the loop keeps polling until
    // discovering() turns false, and the assertions after the call see the published result or
    // failure.
    while (library.discovering()) {
      library.pollDiscovery();
      Thread.sleep(1);
    }
  }
}
