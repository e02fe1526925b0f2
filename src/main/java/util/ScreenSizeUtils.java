package util;

import android.content.Context;

/**
 * The screen's current size in pixels.
 */
public class ScreenSizeUtils {

    private static ScreenSizeUtils instance;
    private final Context context;

    private ScreenSizeUtils(Context context) {
        this.context = context;
    }

    public static synchronized ScreenSizeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSizeUtils(context.getApplicationContext());
        }
        return instance;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
