package util;

import java.util.HashMap;
import java.util.Map;

import Ixlelor.HttpConn;
import myapp.MyApp;

/**
 * Keeps server answers by url in memory, so a page shown again needs no new request until the
 * cache is cleared.
 */
public class WebCache {

    private static final WebCache instance = new WebCache();
    private final Map<String, String> values = new HashMap<String, String>();

    public static WebCache getInstance() {
        return instance;
    }

    /**
     * The cached answer for url, else fetches it with HttpConn.getStr. Failed fetches ("") are
     * not kept. Blocks on a miss: call it off the UI thread.
     */
    public String getValue(String url, MyApp app) {
        synchronized (values) {
            String value = values.get(url);
            if (value != null) {
                return value;
            }
        }
        String value = HttpConn.getStr(url, app);
        if (value.length() > 0) {
            synchronized (values) {
                values.put(url, value);
            }
        }
        return value;
    }

    public void clearCache() {
        synchronized (values) {
            values.clear();
        }
    }
}
