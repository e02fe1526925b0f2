package util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Whether the screen has a notch, asked through each maker's own interface.
 */
public class NotchPhoneUtils {

    private static final String TAG = "NotchPhoneUtils";

    /** The maker's brand, e.g. "HUAWEI" or "Xiaomi". */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** Huawei: HwNotchSizeUtil.hasNotchInScreen(); false where that class is absent. */
    public static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = notchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) hasNotchInScreen.invoke(notchSizeUtil);
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtHuawei: " + e);
            return false;
        }
    }

    /** Xiaomi: the system property ro.miui.notch is 1 on notched screens. */
    public static boolean HasNotchXiaoMi() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Log.e(TAG, "HasNotchXiaoMi: " + e);
            return false;
        }
    }
}
