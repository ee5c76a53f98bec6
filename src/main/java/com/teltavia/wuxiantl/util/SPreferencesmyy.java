/*
 * Reads and writes one private preferences file, choosing the typed getter or setter from the
 * runtime type of the value or default.
 */
package com.teltavia.wuxiantl.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，按默认值的类型读写
 */
public class SPreferencesmyy {

	private static final String FILE_NAME = "wuxiantl_config";

	public static void setData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Anything other than Boolean or Integer is stored as its toString text. A null value
			// reaches putString as null, which SharedPreferences treats as removing the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply updates the in-memory copy at once and writes to disk in the background.
		editor.apply();
	}

	public static Object getData(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// Any default that is not a Boolean is treated as a String, so getData(context, key, "")
		// returns the stored text or "".
		return sp.getString(key, (String) defaultValue);
	}
}
