/*
 * Holds the soundtrack catalog, appearance settings and an optional playback adapter, and ties
 * discovery, navigation and saved preferences together. The constructor loads
 * soundtrackselector.json. If that read fails, it falls back to preferences with no file and turns
 * off saving for the session. A refresh goes through four steps: requestRefresh sets a flag,
 * takeRefreshRequest consumes it once discovery is idle, submit starts a scan, and pollDiscovery
 * moves a finished result into the catalog. Navigation methods share one Random and the catalog's
 * position, and played() keeps the history and the timing that elapsed() reads. Methods that
 * change preferences end with save().
 */
package com.pellavo.soundtrackselector.domain;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Soundtrack library: discovery, playback navigation and persisted preferences. */
public final class Library {
    /**
     * May be null; every method that needs playback returns early when it is unset.
     */
    public Playback playback;
    public final Catalog catalog;
    public final Appearance appearance;
    /**
     * Most recent track is last; it holds at most 64 entries and drops the oldest first.
     */
    private final Deque<Track> history = new ArrayDeque<>();
    private Track lastPlayed;
    /**
     * While set, played() does not push the track being left onto history, so stepping back does
     * not grow it.
     */
    private boolean goingBack;
    private boolean custom;
    /**
     * Nanosecond start of the current track, moved forward by each paused span so elapsed() leaves
     * pauses out.
     */
    private long started;
    /**
     * Zero means not paused; otherwise the nanoTime at which the pause began.
     */
    private long pausedAt;
    private final Log log;
    public String status = "Waiting for sound resources";
    /**
     * Cleared when the preferences file cannot be read; save() then only reports that changes last
     * for this session.
     */
    private boolean writable = true;

    public Library(File configDirectory, Log log, String selectedSoundtrack,
                   Collection<String> recoverableVanillaEvents) {
        this.log = log;
        appearance = new Appearance(configDirectory, log);
        File file = new File(configDirectory, "soundtrackselector.json");
        Preferences preferences;
        try {
            preferences = new Preferences(file);
        } catch (IOException exception) {
            log.warning("Cannot read " + file + "; preserving the file and using Vanilla for this session", exception);
            writable = false;
            try {
                // Reached only after the read failed; an IOException here becomes an unchecked
                // exception.
                preferences = new Preferences(null);
            } catch (IOException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        catalog = new Catalog(preferences);
        try {
            // Vanilla maintenance still runs when the file was unreadable, but saving is skipped
            // so the unreadable file is left as it was.
            preferences.maintainVanilla(configDirectory, selectedSoundtrack, recoverableVanillaEvents);
            if (writable) {
                preferences.save();
            }
        } catch (IOException exception) {
            log.warning("Cannot maintain Vanilla recovery configuration", exception);
        }
    }

    public interface Log {
        void info(String message);
        void warning(String message, Throwable throwable);
        void debug(String message, Throwable throwable);
    }

    public interface Playback {
        void play(Track track);
        void stop();
        Track current();
        void togglePause();
        boolean paused();
        void release();
    }

    private final Discovery discovery = new Discovery();
    private boolean refreshRequested;

    public void requestRefresh() {
        refreshRequested = true;
    }

    /** Consumes a pending refresh request unless discovery is still running. */
    public boolean takeRefreshRequest() {
        // A request made during a scan stays pending and is handed out once the scan is no longer
        // busy.
        if (discovery.busy()) {
            return false;
        }
        boolean result = refreshRequested;
        refreshRequested = false;
        return result;
    }

    public void invalidateDiscovery() {
        discovery.invalidate();
    }

    public boolean discovering() {
        return discovery.busy();
    }

    public void submit(Discovery.Scan scan) {
        // The scan being submitted covers any pending request, so the flag is cleared here.
        refreshRequested = false;
        status = "Discovering audio...";
        discovery.submit(scan);
    }

    /** Publishes a completed discovery result, if there is one. */
    public void pollDiscovery() {
        // Holding the discovery monitor makes polling, replacing the catalog and marking the scan
        // published one step for any other code that locks the same object.
        synchronized (discovery) {
            Discovery.Completion completion = discovery.poll();
            if (completion == null) {
                return;
            }
            // On failure the catalog keeps its previous tracks.
            if (completion.failure != null) {
                status = "Discovery failed; refresh to retry (see log)";
                log.warning("Cannot discover soundtrack resources", completion.failure);
                return;
            }
            long startedNanos = System.nanoTime();
            catalog.replace(completion.result.tracks);
            completion.scan.published();
            status = completion.result.status;
            log.info("Soundtrack Selector client publication: "
                + (System.nanoTime() - startedNanos) / 1E06 + " ms");
        }
    }

    public interface Resources {
        InputStream open(String id) throws IOException;
    }

    public static final class Result {
        public final List<Track> tracks;
        public final String status;

        Result(List<Track> tracks, String status) { // Internal immutable data carrier.
            // The list is copied before it is wrapped, so later changes to the caller's list do
            // not show through.
            this.tracks = Collections.unmodifiableList(new ArrayList<>(tracks));
            this.status = status;
        }
    }

    /** Reads Ogg headers without aliases; never changes player state. */
    public Result inspect(Map<String, String> sources, Resources resources) throws IOException {
        return inspect(sources, resources, Collections.emptyMap());
    }

    /** Reads only Ogg/Vorbis headers, giving a track its alias where one is given. */
    public Result inspect(Map<String, String> sources, Resources resources, Map<String, String> aliases) throws IOException {
        long startedNanos = System.nanoTime();
        List<Track> tracks = new ArrayList<>();
        Set<String> namespaces = new HashSet<>();
        int musicCandidates = 0, ignoredShort = 0, skipped = 0;
        for (Map.Entry<String, String> source : sources.entrySet()) {
            // Checked before each resource so a cancelled scan stops between files.
            Discovery.checkCancelled();
            try {
                // OggDuration returns the exact Vorbis duration; corrupt resources are
                // skipped without affecting the rest of the catalogue.
                double seconds;
                try (InputStream raw = resources.open(source.getKey())) {
                    seconds = OggDuration.read(new BufferedInputStream(raw));
                }
                // The limit is strict: a clip of exactly 10.0 seconds is counted as short.
                if (seconds > 10) {
                    String alias = aliases.get(source.getKey());
                    Track track = alias == null
                        ? new Track(source.getKey(), source.getValue(), seconds)
                        : new Track(source.getKey(), source.getValue(), seconds, alias);
                    tracks.add(track);
                    if (track.music) musicCandidates++;
                    namespaces.add(track.namespace);
                } else {
                    ignoredShort++; // Too short to be background music.
                }
            } catch (IOException exception) {
                // Cancellation is checked again before an I/O failure is counted and logged as a
                // skipped resource.
                Discovery.checkCancelled();
                skipped++;
                log.debug("Skipping unreadable soundtrack resource " + source.getKey(), exception);
            } catch (RuntimeException exception) {
                skipped++;
                log.debug("Skipping invalid soundtrack resource " + source.getKey(), exception);
            }
        }
        // Sorting by id gives an order that does not depend on the map's iteration order.
        Collections.sort(tracks, new Comparator<Track>() {
            public int compare(Track one, Track two) { return one.id.compareTo(two.id); }
        });
        // For example, 20 tracks with 12 music candidates give "12 music tracks; 8 other long
        // audio".
        String status = musicCandidates + " music tracks; " + (tracks.size() - musicCandidates) + " other long audio";
        log.info("Soundtrack Selector discovered " + tracks.size() + " resources longer than 10s ("
            + musicCandidates + " music candidates) from " + namespaces.size() + " namespaces; " + ignoredShort
            + " short sounds ignored; " + skipped
            + " unreadable resources skipped; metadata "
            + (System.nanoTime() - startedNanos) / 1E06 + " ms.");
        return new Result(tracks, status);
    }

    public void save() {
        // A successful read-only fallback is deliberately session-only. Do not create a
        // default configuration that would later mask the malformed user preferences.
        if (!writable) {
            status = "Preferences file unreadable; changes are session-only (see log)";
            return;
        }
        try {
            catalog.preferences.save();
        } catch (IOException exception) {
            status = "Could not save preferences (see log)";
            log.warning("Cannot save soundtrackselector.json", exception);
        }
    }

    /** Creates a playlist and stops custom playback. */
    public boolean createPlaylist(String name) {
        // An invalid name leaves playback, the catalog and the file untouched.
        if (!catalog.preferences.createPlaylist(name)) {
            status = "Use a unique playlist name (1-48 characters)";
            return false;
        }
        if (playback != null) {
            playback.stop(); // Custom playback belongs to the previous list.
        }
        custom = false;
        catalog.refresh();
        save();
        return true;
    }

    /** Removes the current list. */
    public void deletePlaylist() {
        if (playback != null) {
            playback.stop(); // Custom playback belongs to the deleted list.
        }
        custom = false;
        catalog.preferences.deletePlaylist();
        catalog.refresh();
        save();
    }

    public boolean custom() {
        return custom;
    }

    public void played(Track track) {
        // The track being left goes onto history unless we are going back or the same id is
        // starting again; with 64 entries stored, the oldest is dropped first.
        if (!goingBack && lastPlayed != null && !lastPlayed.id.equals(track.id)) {
            if (history.size() == 64) {
                history.removeFirst();
            }
            history.addLast(lastPlayed);
        }
        lastPlayed = track;
        custom = true;
        // Timing restarts here, so elapsed() measures from the moment this track was reported as
        // playing.
        started = System.nanoTime();
        pausedAt = 0L;
    }

    /** Called when the current track finishes; stops if it ended suspiciously early. */
    public void trackFinished() {
        if (playback == null) {
            return;
        }
        // A track that ends within 5 seconds is treated as unplayable, and custom playback stops
        // instead of running through the list.
        if (elapsed() < 5) {
            stop();
            status = "Playback stopped: sound unavailable or music muted";
            return;
        }
        Track next = catalog.next(playerRandom);
        // Unlike next(), running out of tracks here ends custom playback and returns to Vanilla.
        if (next == null) {
            stop();
        } else {
            playback.play(next);
        }
    }

    /** Custom playback history is linear. */
    public boolean hasPrevious() {
        return custom && !history.isEmpty();
    }

    public void previous() {
        if (playback == null || !hasPrevious()) {
            return;
        }
        // Takes the most recent entry; the finally block clears goingBack even if play throws.
        Track previous = history.removeLast();
        goingBack = true;
        try {
            play(previous);
        } finally {
            goingBack = false;
        }
    }

    public void play(Track track) {
        if (playback == null || track == null) {
            return;
        }
        // The catalog position is set to the chosen track before playback starts, so later next()
        // calls continue from it.
        catalog.begin(track, playerRandom);
        playback.play(track);
    }

    public void stop() {
        if (playback != null) {
            playback.stop();
        }
        // Stopping clears custom state and history, reverts preferences to Vanilla and saves.
        relinquished();
        catalog.preferences.returnToVanilla();
        catalog.refresh();
        save();
    }

    /** Forgets custom playback state and history. */
    public void relinquished() {
        custom = false;
        history.clear();
        lastPlayed = null;
    }

    public void togglePause() {
        if (playback == null || playback.current() == null) {
            return;
        }
        playback.togglePause();
        if (playback.paused()) {
            pausedAt = System.nanoTime();
        } else if (pausedAt != 0L) {
            started += System.nanoTime() - pausedAt;
            pausedAt = 0L;
        }
    }

    public void next() {
        if (playback == null) {
            return;
        }
        Track next = catalog.next(playerRandom);
        // At the end of the list, when any track is enabled, the order restarts and one more track
        // is tried, so manual skipping wraps around.
        if (next == null && catalog.hasEnabled()) {
            catalog.restart();
            next = catalog.next(playerRandom);
        }
        if (next != null) {
            playback.play(next);
        }
    }

    /** Releases playback, resuming it first if paused. */
    public void release() {
        if (playback == null) {
            return;
        }
        if (playback.paused()) {
            // togglePause both resumes the player and clears pausedAt, so timing is consistent
            // before release.
            togglePause();
        }
        playback.release();
    }

    public double elapsed() {
        long now = pausedAt == 0L ? System.nanoTime() : pausedAt;
        // While paused, now is frozen at pausedAt, so the value stops growing; negative results
        // are clamped to 0.
        return Math.max(0, (now - started) / 1_000_000_000.0);
    }

    public Log log() {
        return log;
    }

    /** Dragon and credits music events. */
    public static boolean specialMusic(String eventId) {
        return eventId.equals("minecraft:music.game.end.dragon")
            || eventId.equals("minecraft:music.dragon")
            || eventId.equals("minecraft:music.game.end.credits")
            || eventId.equals("minecraft:music.credits");
    }

    /**
     * Shared by play, next and trackFinished so every random choice comes from one sequence.
     */
    private final Random playerRandom = new Random();

    public void nextPlaylist() {
        if (playback != null) {
            playback.stop();
        }
        custom = false;
        catalog.preferences.nextPlaylist();
        catalog.refresh();
        save();
    }

    public void toggleLoop() {
        catalog.preferences.toggleLoop();
        save();
    }

    public void toggleRandomOrder() {
        catalog.preferences.toggleRandomOrder();
        // Changing order mode restarts the catalog's sequence so the new mode takes effect at
        // once.
        catalog.restart();
        save();
    }

    public void rename(Track track, String nickname) {
        if (track == null) {
            return;
        }
        if (!catalog.preferences.rename(track, nickname)) {
            status = "Nickname must be at most 128 characters without control characters";
            return;
        }
        catalog.refresh();
        save();
    }

    public void toggle(Track track) {
        catalog.toggle(track);
        save();
    }

    public void setTracks(Collection<Track> tracks, boolean enabled) {
        catalog.set(tracks, enabled);
        save();
    }

    public void setAll(boolean enabled) {
        catalog.setAll(enabled);
        save();
    }
}
