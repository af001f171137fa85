/*
 * Part of the portal server stand-in (see PortalServer): its state, seeded from
 * stubs/portal-data.json and changed by the requests. Lists of JSON objects by name.
 */
package stub.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private static final Gson gson = new Gson();
    private static JsonObject data;

    static synchronized void load() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/portal-data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(seed).getAsJsonObject();
    }

    /** The named list, made empty when the seed has none. */
    public static synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose field has this value, or null. */
    public static synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The list's objects that pass, in the list's order. */
    static synchronized List<JsonObject> all(String list, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (which.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Page number page (from 1) of size items each. */
    static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.min((page - 1) * size, items.size());
        return items.subList(from, Math.min(from + size, items.size()));
    }

    /** s as a whole number of at least 1, or otherwise when s is no number. */
    static int number(String s, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The field as text; "" when the object or the field is missing. */
    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** The next id for a list: one more than the largest "id" in it. */
    public static synchronized int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    /** A JSON object text from name, value pairs. */
    public static String json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return gson.toJson(map);
    }

    /** Keeps an uploaded picture (a PNG, else taken for a JPEG) under dir; returns the path it is served at. */
    static synchronized String saveFile(String dir, byte[] bytes) {
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = dir + (list("files").size() + 1) + (png ? ".png" : ".jpg");
        JsonObject file = new JsonObject();
        file.addProperty("path", path);
        file.addProperty("type", png ? "image/png" : "image/jpeg");
        file.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        list("files").add(file);
        return path;
    }

    /** A stored file (a report, a video, an image) by its path, or null. */
    static synchronized Object file(String path) {
        JsonObject file = find("files", "path", path);
        if (file == null) {
            return null;
        }
        return new PortalServer.Reply(file.get("type").getAsString(), file.has("base64")
                ? Base64.getDecoder().decode(file.get("base64").getAsString())
                : file.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
    }
}
