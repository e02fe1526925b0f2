package Ixlelor;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;

/**
 * Plain HTTP access to the server. Every request carries MyApp.RequestVersion as its user agent.
 */
public class HttpConn {

    private static final String TAG = "HttpConn";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;
    /** The account's password parameters, which the callers put in the url's query. */
    private static final Pattern PASSWORD = Pattern.compile("&(pwd2?|oldpwd|newpwd|surepwd)=[^&#]*");

    /**
     * GETs the url (see request) and returns the body as UTF-8 text. On any failure it returns "", which the
     * callers' JSON parsing turns into their network-error branch. Must not run on the UI thread.
     */
    public static String getStr(String url, MyApp app) {
        try {
            return new String(request(url, null), "UTF-8");
        } catch (IOException e) {
            // the url stays out of the log, as it may carry the password
            Log.e(TAG, "getStr failed: " + e);
            return "";
        }
    }

    /**
     * GETs the url when formBody is null, else POSTs formBody (already form-encoded) to it. A password in
     * the url's query goes as a POST body instead, out of the url that servers and proxies log.
     * Returns the raw body; a status other than 200 throws.
     */
    public static byte[] request(String url, String formBody) throws IOException {
        Matcher password = PASSWORD.matcher(url);
        if (formBody == null && password.find()) {
            StringBuilder fields = new StringBuilder();
            do {
                fields.append(password.group());
            } while (password.find());
            url = password.replaceAll("");
            formBody = fields.substring(1);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("User-Agent", MyApp.RequestVersion);
            if (formBody != null) {
                byte[] body = formBody.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The url as Android's HTTP stack sends it: text that the app puts in unencoded (Chinese,
     * spaces) goes as UTF-8 %XX escapes.
     */
    private static String escape(String url) throws IOException {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            out.append(b <= ' ' || b == 0x7f ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return out.toString();
    }
}
