/*
 * Static logging helpers that write to Logcat only while the public DEBUG flag is true.
 */
package myapp;

import android.util.Log;

public class Mylog {

	public static boolean DEBUG = true;

	public Mylog() {
	}

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG)
			Log.v(tag, msg);
	}
}
