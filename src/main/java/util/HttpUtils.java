package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;

import Ixlelor.HttpConn;

/**
 * Form POSTs to the server and image downloads, both blocking: call them off the UI thread.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * POSTs params (a form-encoded string such as "&pwd=..&page=1") to url and returns the body,
     * or "" when the request fails.
     */
    public static String doPost(String url, String params, Context context) {
        try {
            return new String(HttpConn.request(url, params), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "doPost failed: " + e);
            return "";
        }
    }

    /**
     * Downloads and decodes the image at url; null when it cannot be fetched or decoded.
     */
    public static Bitmap returnBitMap(String url) {
        try {
            byte[] data = HttpConn.request(url, null);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            Log.e(TAG, "returnBitMap failed: " + e);
            return null;
        }
    }
}
