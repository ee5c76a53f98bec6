package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service's client API, which no registry serves: only the calls the
 * app makes, doing nothing (there is no push service here).
 */
public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
