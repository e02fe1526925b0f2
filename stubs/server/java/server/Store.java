// Server stand-in: the server's data, loaded from data.json and changed in memory as requests come.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Clock;

public class Store {

    /** The whole data: the lists of data.json and those that requests add (users, orders, ...). */
    public final JsonObject data;
    /** The server's clock, for open states and dates; a test may set a fixed one. */
    public Clock clock = Clock.systemDefaultZone();

    public Store(String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    public JsonObject config() {
        return data.getAsJsonObject("config");
    }

    /** The named list; an empty one is made on first use. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first entry of the list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement item : list(list)) {
            if (value.equals(Json.str(item.getAsJsonObject(), field))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
