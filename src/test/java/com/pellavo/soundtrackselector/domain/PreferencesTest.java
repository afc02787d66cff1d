/*
 * Checks the rules Library and Preferences keep for playlists, the protected Vanilla list,
 * nicknames and the saved file. Each Library is built over the same temporary folder, so a later
 * instance reads what an earlier one saved there, and the events handed to the helper are the ones
 * the Vanilla list enables. The tests stop a library before opening the next one, and a malformed
 * soundtrackselector.json must be left with exactly the bytes it had.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {
    @TempDir
    File dir;

    private final Track a = new Track("minecraft:sounds/music/game/a.ogg", "minecraft:music.game", 120);
    private final Track b = new Track("minecraft:sounds/music/game/b.ogg", "minecraft:music.creative", 90);

    /**
     * Each call builds a new Library on the same folder with the given Vanilla events and the two
     * tracks a and b.
     */
    private Library library(String... events) {
        Library library = new Library(dir, new Library.Log() {
            public void info(String message) {}
            public void warning(String message, Throwable throwable) {}
            public void debug(String message, Throwable throwable) {}
        }, "1.21.11", Arrays.asList(events));
        library.catalog.replace(List.of(a, b));
        return library;
    }

    @Test
    void cyclesListsAndRefusesBadNamesAndDeletes() {
        Library library = library();
        Preferences preferences = library.catalog.preferences;
        // A new library starts on Vanilla, and deleting while Vanilla is active changes nothing.
        assertEquals("Vanilla", preferences.activePlaylist());
        library.deletePlaylist();
        assertEquals("Vanilla", preferences.activePlaylist());
        // Names are trimmed, so this creates Mine, and " Mine" below is refused as a duplicate.
        assertTrue(library.createPlaylist("  Mine  "));
        assertEquals("Mine", preferences.activePlaylist());
        assertTrue(library.createPlaylist("Other"));
        // Refused in turn: a blank name, 49 characters, the two reserved names and a duplicate
        // once trimmed; 48 characters is accepted, and the status gives the rule.
        for (String name : new String[] {" ", "x".repeat(49), "Vanilla", "Default", " Mine"}) {
            assertFalse(library.createPlaylist(name), name);
        }
        assertEquals("Use a unique playlist name (1-48 characters)", library.status);
        String last = "x".repeat(48);
        assertTrue(library.createPlaylist(last));
        // Starting from the newest list, nextPlaylist goes to Vanilla, then Default, then the
        // lists created here, and then wraps around.
        for (String name : new String[] {"Vanilla", "Default", "Mine", "Other", last}) {
            library.nextPlaylist();
            assertEquals(name, preferences.activePlaylist());
        }
        // Deleting the newest list makes Default active.
        library.deletePlaylist();
        assertEquals("Default", preferences.activePlaylist());
        library.deletePlaylist();
        // Default can be deleted as well: after that, Vanilla leads straight to Mine, so Default
        // has left the cycle.
        for (String name : new String[] {"Mine", "Other", "Vanilla"}) {
            library.nextPlaylist();
            assertEquals(name, preferences.activePlaylist());
        }
    }

    @Test
    void vanillaIsProtectedAndEnablesExactlyItsEvents() {
        Library library = library("minecraft:music.game");
        assertTrue(library.catalog.preferences.vanilla());
        // With the events set to music.game, Vanilla enables exactly the tracks of that event;
        // toggles and setAll leave a on and b off.
        library.toggle(a);
        library.toggle(b);
        library.setAll(true);
        assertEquals(1, library.catalog.enabledCount());
        assertTrue(library.catalog.preferences.enabled(a));
        assertFalse(library.catalog.preferences.enabled(b));
        library.nextPlaylist();
        // The next list, Default, starts with no tracks enabled.
        assertEquals(0, library.catalog.enabledCount());
        library.stop();
        // A later start replaces the stored events.
        library = library("minecraft:music.creative");
        assertFalse(library.catalog.preferences.enabled(a));
        assertTrue(library.catalog.preferences.enabled(b));
    }

    @Test
    void listNicknamesAndOptionsComeBack() {
        Library library = library();
        library.createPlaylist("Mine");
        library.toggle(b);
        library.rename(a, "Alpha");
        library.toggleLoop();
        library.toggleRandomOrder();
        library.stop();
        // Nicknames, loop, random order and the Mine list with its choices come back in a new
        // instance, but it starts on Vanilla, and two steps (Vanilla, Default, Mine) reach Mine
        // again.
        Preferences preferences = library().catalog.preferences;
        assertTrue(preferences.vanilla());
        assertEquals("Alpha", preferences.displayName(a));
        assertTrue(preferences.loop());
        assertTrue(preferences.randomOrder());
        preferences.nextPlaylist();
        preferences.nextPlaylist();
        assertEquals("Mine", preferences.activePlaylist());
        assertFalse(preferences.enabled(a));
        assertTrue(preferences.enabled(b));
    }

    @Test
    void malformedFileStaysAsItWas() throws Exception {
        File file = new File(dir, "soundtrackselector.json");
        // The texts cover broken JSON, an empty file, a value of the wrong type and containers of
        // the wrong shape.
        for (String text : new String[] {"{\"loop\": tru", "", "{\"loop\": \"yes\"}", "{\"playlists\": []}",
                "{\"playlists\": {\"Mine\": [1]}}"}) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            Files.write(file.toPath(), bytes);
            Library library = library("minecraft:music.game");
            // Even with an unreadable file, Vanilla still enables the tracks of the given event.
            assertTrue(library.catalog.preferences.enabled(a), text);
            // A change after a failed read sets this status and must not write the file, which the
            // byte comparison below confirms.
            library.toggleLoop();
            assertEquals("Preferences file unreadable; changes are session-only (see log)", library.status);
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()), text);
        }
    }

    @Test
    void nicknameRules() {
        Library library = library();
        Preferences preferences = library.catalog.preferences;
        // With no nickname, the display name is built from the id, giving Music Game A here.
        assertEquals("", preferences.nickname(a));
        assertEquals("Music Game A", preferences.displayName(a));
        library.rename(a, "x".repeat(128));
        assertEquals("x".repeat(128), preferences.nickname(a));
        for (String bad : new String[] {"x".repeat(129), "tab\there"}) {
            // Clearing the status first makes each refused name set the message again.
            library.status = "";
            library.rename(a, bad);
            assertEquals("Nickname must be at most 128 characters without control characters", library.status);
            assertEquals("x".repeat(128), preferences.nickname(a));
        }
        library.rename(a, "Alpha");
        // Nicknames belong to the track, not the list: after a switch to Mine, a is still Alpha.
        library.createPlaylist("Mine");
        assertEquals("Alpha", preferences.displayName(a));
        // An empty nickname removes it, and the built name comes back.
        library.rename(a, "");
        assertEquals("", preferences.nickname(a));
        assertEquals("Music Game A", preferences.displayName(a));
    }
}
