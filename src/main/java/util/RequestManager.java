/*
 * Sends each request on a new thread. requestAsyn form-encodes the params and places them in the
 * url for TYPE_GET or in the body for TYPE_POST_FORM. The worker decodes the reply as UTF-8 and
 * posts either that text or the exception's text to the callback through a Handler on the main
 * looper. The shared instance holds no per-request state.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import Ixlelor.HttpConn;

/**
 * Runs server requests on a background thread and reports each result on the main thread.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";
    /** requestAsyn type: GET, the params appended to the url's query. */
    public static final int TYPE_GET = 0;
    /** requestAsyn type: POST, the params sent as a form body. */
    public static final int TYPE_POST_FORM = 2;

    /**
     * Created lazily under the class lock in getInstance; the context argument is not kept.
     */
    private static RequestManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Sends the request; callBack gets the body text on success, or the reason on failure.
     */
    public <T> void requestAsyn(String url, int type, Map<String, String> params, final ReqCallBack<T> callBack) {
        String query = formEncode(params);
        final String requestUrl;
        final String body;
        if (type == TYPE_GET) {
            // Example: url "a/list?x=1" with params {page=1} gives "a/list?x=1&page=1". Without a
            // '?', the joiner is '?' instead. Empty params leave the url unchanged.
            requestUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
            body = null;
        } else if (type == TYPE_POST_FORM) {
            requestUrl = url;
            body = query;
        } else {
            // Thrown on the caller's thread before any thread starts, so the callback is not
            // called.
            throw new IllegalArgumentException("unknown request type " + type);
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = new String(HttpConn.request(requestUrl, body), "UTF-8");
                    successCallBack(result, callBack);
                } catch (IOException e) {
                    Log.e(TAG, "request failed: " + e);
                    // Only an IOException reaches onReqFailed; any other exception ends the worker
                    // thread with no callback.
                    failedCallBack(e.toString(), callBack);
                }
            }
        }.start();
    }

    private static String formEncode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            // Entries follow the map's iteration order; params must not be null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // a missing value, such as an unknown device id, goes as empty
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Both key and value are URL-encoded, so {name="a b"} becomes "name=a+b".
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this is not expected to be
            // reached.
            throw new AssertionError(e);
        }
        return query.toString();
    }

    @SuppressWarnings("unchecked")
    private <T> void successCallBack(final String result, final ReqCallBack<T> callBack) {
        // Posting to the main looper lets callbacks touch views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The body is passed as a String cast to T, so callers use T = String.
                callBack.onReqSuccess((T) result);
            }
        });
    }

    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errorMsg);
            }
        });
    }

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }
}
