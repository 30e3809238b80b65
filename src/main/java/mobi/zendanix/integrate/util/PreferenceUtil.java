/*
 * Typed get/put wrapper over one private SharedPreferences file; getInstance builds a new wrapper
 * on each call, but Android returns the same preferences object per file name within a process.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sdk的本地配置，全部存于一个SharedPreferences文件
 */
public class PreferenceUtil {
	private static final String NAME = "zendanix_sdk_preferences";

	private final SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the value.
		preferences.edit().putString(key, value).apply();
	}

	/**
	 * The default comes back only when the key is absent; a key stored as another type throws
	 * ClassCastException.
	 */
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
