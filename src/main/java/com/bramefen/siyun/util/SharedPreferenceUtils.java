/*
 * Reads and writes strings in the private preferences file "siyun", reached through the
 * AppController instance. It therefore works only after the application's onCreate has run.
 */
package com.bramefen.siyun.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramefen.siyun.AppController;

/**
 * The app's preferences.
 */
public class SharedPreferenceUtils {

	private static SharedPreferences getPreferences() {
		return AppController.getInstance().getSharedPreferences("siyun", Context.MODE_PRIVATE);
	}

	/** The stored value, or "" when there is none. */
	public static String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public static void saveString(String key, String value) {
		// commit writes synchronously, so the value is stored when the call returns.
		getPreferences().edit().putString(key, value).commit();
	}
}
