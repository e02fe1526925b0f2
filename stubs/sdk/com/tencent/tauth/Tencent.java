// Stand-in for QQ's API (com.tencent.tauth.Tencent): QQ is never installed, so every sign-in and share fails through the listener, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -1;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The bundle (title, link, image...) is not read: nothing can be shared. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    /** Sign-in can't happen either: the listener hears that QQ is missing. */
    public int login(Activity activity, String scope, IUiListener listener) {
        fail(listener);
        return ERROR_NOT_INSTALLED;
    }

    /** No QQ screen ever answers, so there is never a result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void fail(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            }
        });
    }
}
