/*
 * Reads and writes booleans in the app's default preferences, keyed by the string behind a
 * resource id, so both methods must be given the same id for the same setting. commit writes
 * synchronously and returns once the value is stored.
 */
package cn.com.galvevio.csl.db;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings kept in the default SharedPreferences, each under the text of its key resource.
 */
public class SharedPreferenceData {

	public static boolean getBooleanSp(Context context, int keyRes, boolean def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(keyRes), def);
	}

	public static void writeBooleanSp(Context context, int keyRes, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(keyRes), value).commit();
	}
}
