package com.pellavo.soundtrackselector.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/** File sounds named by sounds.json files; for each path, the first event that names it wins. */
public final class SoundDefinitions {
    private static final Gson GSON = new Gson();
    private final Map<String, String> files = new LinkedHashMap<>();
    private final Map<String, String> aliases = new LinkedHashMap<>();

    /**
     * Reads one sounds.json of the namespace. The whole file is checked before anything is added,
     * so a broken file throws and adds nothing.
     */
    public void add(String namespace, Reader reader) throws IOException {
        // A strict reader: Gson's own parse methods would accept lenient JSON.
        JsonReader in = new JsonReader(reader);
        JsonElement root = GSON.getAdapter(JsonElement.class).read(in);
        if (in.peek() != JsonToken.END_DOCUMENT) throw new JsonParseException("Data after the root object");
        Map<String, String> found = new LinkedHashMap<>();
        Map<String, String> routes = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> event : object(root, "sounds.json").entrySet()) {
            String eventId = namespace + ":" + event.getKey();
            JsonObject definition = object(event.getValue(), eventId);
            // A definition with only "replace" or "subtitle" names no sounds.
            if (!definition.has("sounds")) continue;
            if (!definition.get("sounds").isJsonArray()) throw new JsonParseException(eventId + ": sounds is not an array");
            JsonArray sounds = definition.getAsJsonArray("sounds");
            // The index counts every entry, skipped ones too, as ClientAdapter's routes do.
            for (int index = 0; index < sounds.size(); index++) {
                JsonElement entry = sounds.get(index);
                String name;
                boolean file = true;
                int weight = 1;
                if (entry.isJsonObject()) {
                    JsonObject sound = entry.getAsJsonObject();
                    name = string(sound.get("name"), eventId + " name");
                    if (sound.has("type")) {
                        String type = string(sound.get("type"), eventId + " type");
                        if (type.equals("event")) file = false;
                        else if (!type.equals("file")) throw new JsonParseException(eventId + ": unknown type " + type);
                    }
                    if (sound.has("weight")) {
                        JsonElement value = sound.get("weight");
                        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new JsonParseException(eventId + ": weight is not a number");
                        weight = value.getAsInt();
                    }
                } else {
                    name = string(entry, eventId + " entry");
                }
                if (!file || weight <= 0) continue;
                // "ns:path" names ns:sounds/path.ogg; without a namespace it is in minecraft.
                int colon = name.indexOf(':');
                String path = (colon > 0 ? name.substring(0, colon) : "minecraft") + ":sounds/" + name.substring(colon + 1) + ".ogg";
                if (!found.containsKey(path)) { found.put(path, eventId); routes.put(path, eventId + "#" + index); }
            }
        }
        for (Map.Entry<String, String> item : found.entrySet()) if (!files.containsKey(item.getKey())) {
            files.put(item.getKey(), item.getValue()); aliases.put(item.getKey(), routes.get(item.getKey())); }
    }

    public Map<String, String> files() {
        return new LinkedHashMap<>(files);
    }

    /** The route of the entry that gave each path, in the form eventId#index. */
    public Map<String, String> aliasIds() {
        return new LinkedHashMap<>(aliases);
    }

    private static JsonObject object(JsonElement value, String what) {
        if (value == null || !value.isJsonObject()) throw new JsonParseException(what + " is not an object");
        return value.getAsJsonObject();
    }

    private static String string(JsonElement value, String what) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) throw new JsonParseException(what + " is not a string");
        return value.getAsString();
    }
}
