// Server stand-in: answers in the server's form {"error":"false"|"true","msg":...} and small JSON helpers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    public static JsonObject ok(Object msg) {
        return obj("error", "false", "msg", msg);
    }

    public static JsonObject err(String msg) {
        return obj("error", "true", "msg", msg);
    }

    /** An object of the given keys and values; a value that is no JsonElement is converted. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            out.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return out;
    }

    /** The field as text, "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static double num(JsonObject o, String key) {
        String value = str(o, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** The request's page of the list, size entries a page. */
    public static JsonArray page(List<? extends JsonElement> all, Req r, int size) {
        JsonArray out = new JsonArray();
        long from = (long) (r.page() - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }
}
