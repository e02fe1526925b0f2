// Stand-in for AMap's sample helper com.amap.map3d.demo.util.ToastUtil: toasts from any thread.
package com.amap.map3d.demo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {

    /** Shows the text as a short toast on the main thread, whichever thread calls. */
    public static void showToastByThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Tells the user of a failed map search by its error code. */
    public static void showerror(Context context, int errorCode) {
        String reason = errorCode == AMapException.CODE_AMAP_INVALID_PARAMETER ? "参数无效" : "未知错误";
        showToastByThread(context, "搜索失败（" + errorCode + "）：" + reason);
    }
}
