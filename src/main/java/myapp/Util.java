/*
 * Static helpers used across screens: a shared progress dialog, a themed alert with one OK button,
 * a one-second double-click guard, a blocking bitmap download, PNG encoding of a bitmap, and
 * prefixing relative paths with the site address. The dialog and the click guard keep their state
 * in static fields, so every caller in the process shares them.
 */
package myapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.bravivan.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
    public static ProgressDialog m_Dialog;
    public static Context mcontext;
    public static boolean bl = true;


    /**
     * Only the most recent dialog is kept in m_Dialog, so dismisDialog closes that one alone, and
     * a dialog shown earlier is no longer reachable from here.
     */
    public static void showDialog(Context mcontext, String str_wite, String str_wait) {
        Util.mcontext = mcontext;
        m_Dialog = ProgressDialog.show(mcontext, str_wite, str_wait);
    }

    public static void dismisDialog() {
        if (m_Dialog == null)
            return;
        m_Dialog.dismiss();
    }

    private static long lastClickTime;

    public static void alertdialog(Context mContext, String title, String mes) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
        builder.setTitle(title)
                .setMessage(mes)
                .setPositiveButton(mContext.getString(R.string.app_ok), null)
                .show();

    }


    /**
     * The timestamp is updated on every call, so repeated taps 600 ms apart keep returning true.
     * After a call at time T, a call at T+500 returns true, and one at T+1600 returns false
     * because 1100 ms have passed.
     */
    public static boolean isFastDoubleClick() {
        /*********判断是否快速点击***************/
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1000) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 获得网络上的位图
     *
     * @param url
     * @return
     */
    public static Bitmap getbitmap(String url) {
        // Blocks until the image is read. Returns null when the download fails, memory runs out or
        // the data cannot be decoded. The stream and connection are closed in finally whenever
        // they were opened.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myfileurl = new URL(url);
            conn = (HttpURLConnection) myfileurl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encodes before recycling, because a recycled bitmap can no longer be compressed. Callers
        // must not use bmp after passing needRecycle as true.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public static String appendSiteUrl(MyApp myApp, String path) {
        String url = path;


        // Unlike ImgUrl, no slash is inserted, so path should start with /, as in /upload/a.jpg.
        // Null, and any string containing http, are returned unchanged.
        if (url != null && !url.contains("http")) {
            url = myApp.getWebConfig() + url;
        }
        Log.e("tupian", String.valueOf(url));
        return url;
    }
}
