/*
 * Immutable description of one sound, built from its id, event and length in seconds. The
 * constructor derives everything else from the id and event text: a music flag, a vanilla disc
 * name, an artwork index, the namespace, a title-cased display name and lowercase search text.
 * musicHint is also public for testing single strings.
 */
package com.pellavo.soundtrackselector.domain;

import java.util.Locale;

public final class Track {
    public final String id;
    public final String event;
    public final String namespace;
    public final String name;
    public final String searchText;
    public final double seconds;
    public final boolean music;
    public final int artwork;
    public final String disc;
    private final String alias;

    public Track(String id, String event, double seconds) {
        // A namespaced event that is not an .ogg file serves as the alias; otherwise the id does.
        this(id, event, seconds, event.indexOf(':') >= 0 && !event.endsWith(".ogg") ? event : id);
    }

    public Track(String id, String event, double seconds, String alias) {
        this.alias = alias;
        this.id = id;
        this.event = event;
        this.seconds = seconds;
        this.music = musicHint(id) || musicHint(event);
        String hay = (id + " " + event).toLowerCase(Locale.ROOT);
        String foundDisc = null;
        // Example: "minecraft:music_disc/cat.ogg" matches on "disc" and gives leaf "cat", so disc
        // is "cat".
        if (id.startsWith("minecraft:") && (hay.contains("record") || hay.contains("disc"))) {
            String leaf = id.substring(id.lastIndexOf('/') + 1).replace(".ogg", "");
            for (String vanilla : new String[]{"13", "cat", "blocks", "chirp", "far", "mall", "mellohi", "stal", "strad",
                    "ward", "11", "wait", "pigstep", "otherside", "5", "relic", "creator", "creator_music_box",
                    "precipice", "tears", "lava_chicken"}) {
                if (leaf.equals(vanilla)) { foundDisc = vanilla; break; }
            }
        }
        this.disc = foundDisc;
        // The first matching test wins, so a disc outranks nether, end and menu hints; a sound
        // with no hint at all gets 6.
        this.artwork = foundDisc != null ? 5 : hay.contains("nether") ? 2 : (hay.contains("end/") || hay.contains(".end")) ? 3 :
                hay.contains("menu") ? 4 : id.startsWith("minecraft:") && music ? 1 : music ? 0 : 6;
        // The id must contain ':', otherwise substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        this.namespace = id.substring(0, id.indexOf(':'));
        String path = id.substring(id.indexOf(':') + 1)
                .replaceFirst("^(sounds|sound|music|records)/", "")
                .replaceFirst("\\.ogg$", "");
        StringBuilder title = new StringBuilder();
        // Example: "minecraft:music/game/nether_wastes.ogg" leaves "game/nether_wastes", so the
        // title is "Game Nether Wastes".
        for (String word : path.split("[/._-]+")) {
            if (word.length() == 0) continue;
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        this.name = title.toString();
        this.searchText = (name + ' ' + id + ' ' + event).toLowerCase(Locale.ROOT);
    }

    /**
     * Only whole words after the namespace count, so "musical" or "discord" return false.
     */
    public static boolean musicHint(String value) {
        int colon = value.indexOf(':');
        if (colon >= 0) value = value.substring(colon + 1);
        for (String word : value.toLowerCase(Locale.ROOT).split("[:/._-]+")) {
            if (word.equals("music") || word.equals("soundtrack") || word.equals("song") || word.equals("songs")
                    || word.equals("record") || word.equals("records") || word.equals("disc") || word.equals("discs")) return true;
        }
        return false;
    }

    public String durationText() {
        // The cast truncates the seconds, so 125.9 seconds gives "2:05".
        int total = (int) seconds;
        return (total / 60) + ":" + (total % 60 < 10 ? "0" : "") + (total % 60);
    }

    public String aliasId() {
        return alias;
    }
}
