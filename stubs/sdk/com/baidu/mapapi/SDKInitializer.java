// Stand-in for Baidu's map initialiser (com.baidu.mapapi.SDKInitializer): the stand-in needs no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
