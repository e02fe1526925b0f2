package util;

import android.content.Context;

/**
 * Converts dp to pixels (same as DensityUtil).
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
