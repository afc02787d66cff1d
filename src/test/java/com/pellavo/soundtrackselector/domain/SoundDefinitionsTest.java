/*
 * Feeds sounds.json text to SoundDefinitions under a namespace and checks two maps: sound file
 * path to event id, and file path to event id plus the entry's position. A later pack's events are
 * added to those already read, and a broken file must leave both maps as they were.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SoundDefinitionsTest {
    @Test
    void readsFileEntriesAndKeepsTheFirstEvent() throws Exception {
        SoundDefinitions definitions = new SoundDefinitions();
        definitions.add("pack", new StringReader("{"
                + "\"music.a\": {\"sounds\": [\"pack:music/one\", {\"name\": \"x\", \"type\": \"event\"},"
                + " {\"name\": \"pack:music/zero\", \"weight\": 0}, {\"name\": \"music/two\", \"type\": \"file\", \"weight\": 3}]},"
                + "\"music.b\": {\"replace\": true},"
                + "\"music.c\": {\"sounds\": [\"pack:music/one\", \"pack:music/three\"]}}"));
        definitions.add("other", new StringReader("{\"late\": {\"sounds\": [\"music/two\", \"other:four\"]}}"));
        // Plain strings and file entries count, while the event entry and the weight-0 entry are
        // skipped. A name with no namespace takes minecraft, and each path becomes
        // ns:sounds/path.ogg; one, also listed under music.c, stays with music.a, the first event
        // that names it, and music.b, which has no sounds, adds nothing.
        Map<String, String> files = Map.of("pack:sounds/music/one.ogg", "pack:music.a", "minecraft:sounds/music/two.ogg", "pack:music.a",
                "pack:sounds/music/three.ogg", "pack:music.c", "other:sounds/four.ogg", "other:late");
        assertEquals(files, definitions.files());
        // The number after # is the entry's index in its sounds list: two is the fourth entry of
        // music.a, so it gets #3, whatever its weight.
        assertEquals(Map.of("pack:sounds/music/one.ogg", "pack:music.a#0", "minecraft:sounds/music/two.ogg", "pack:music.a#3",
                "pack:sounds/music/three.ogg", "pack:music.c#1", "other:sounds/four.ogg", "other:late#1"), definitions.aliasIds());

        // A broken or wrongly shaped file throws and adds nothing, not even its valid events.
        for (String broken : new String[]{"{\"e\": {\"sounds\": [\"ok\"]", "{\"e\": {\"sounds\": [\"ok\"]}, \"f\": {\"sounds\": [5]}}",
                "{\"e\": {\"sounds\": [\"ok\", {\"name\": \"b\", \"type\": \"odd\"}]}}", "{\"e\": {\"sounds\": \"ok\"}}"}) {
            assertThrows(Exception.class, () -> definitions.add("bad", new StringReader(broken)), broken);
        }
        assertEquals(files, definitions.files());
    }
}
