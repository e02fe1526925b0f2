/*
 * Gives each test a new server started from the data file and stopped afterwards, plus helpers
 * that send GET or form-encoded POST requests to its app controller and parse the JSON reply. get
 * and post both build the path /index.php?ctrl=app&action= followed by the action and its
 * parameters, joined with & as the tests write them.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;

/** Starts the server stand-in with the shipped data for each test, and asks it over HTTP. */
public abstract class ServerTestBase {

    protected MallServer server;

    @Before
    public void start() throws IOException {
        // A new server per test means that changes a test makes through server.store end with that
        // test.
        server = MallServer.start(0, "stubs/server/data.json");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** GET ctrl=app&action=query. */
    protected JsonObject get(String query) throws IOException {
        // A reply that is not a JSON object makes getAsJsonObject throw.
        return JsonParser.parseString(text("/index.php?ctrl=app&action=" + query)).getAsJsonObject();
    }

    /** POST of a form-encoded body to ctrl=app&action=query. */
    protected JsonObject post(String query, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/index.php?ctrl=app&action=" + query).openConnection();
        c.setDoOutput(true);
        // Fields in the body arrive as form fields next to those in the query string. The tests
        // put pwd there and uid in the query.
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(read(in)).getAsJsonObject();
        }
    }

    protected String text(String path) throws IOException {
        // An HTTP error status makes the stream throw an IOException, so a failed request shows as
        // a test error.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return read(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Bytes are gathered first and decoded once, so a UTF-8 character split across two reads
        // stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
