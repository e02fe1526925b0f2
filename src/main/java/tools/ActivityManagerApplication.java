package tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Activities registered by name, so a later screen can close a given one.
 */
public class ActivityManagerApplication {

    private static final Map<String, Activity> destoryMap = new HashMap<String, Activity>();

    public static void addDestoryActivity(Activity activity, String destoryName) {
        destoryMap.put(destoryName, activity);
    }

    /** Finishes the activity registered under destoryName, if any, and forgets it. */
    public static void destoryActivity(String destoryName) {
        Activity activity = destoryMap.remove(destoryName);
        if (activity != null) {
            activity.finish();
        }
    }
}
