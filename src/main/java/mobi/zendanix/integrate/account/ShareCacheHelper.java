/*
 * Same encoded string store as CacheHelper, but its manager is built with enableShare(true) and
 * kept in its own static field. RequestBuilder reads the doubtable ID through it. The manager is
 * built once from the application context, and getString returns "" for missing or empty entries.
 */
package mobi.zendanix.integrate.account;

import android.content.Context;
import android.text.TextUtils;

import com.sm.multiplecache.SmCacheManager;

import mobi.zendanix.tj.data.StringCodec;

public class ShareCacheHelper {
	private static volatile SmCacheManager cacheManager;

	private static SmCacheManager getCacheManager(Context context) {
		if (cacheManager == null) {
			// Locks the same SmCacheManager class object as CacheHelper, so the first builds of
			// the two managers never run at the same time.
			synchronized (SmCacheManager.class) {
				if (cacheManager == null) {
					cacheManager = new SmCacheManager.Builder(
							context.getApplicationContext()).enableShare(true)
							.build();
				}
			}
		}
		return cacheManager;
	}

	public static String getString(Context context, String key) {

		Object obj = getCacheManager(context).get(key);

		String result = "";
		if (obj != null) {
			String temp = (String) obj;
			if (!TextUtils.isEmpty(temp)) {
				result = StringCodec.decode(temp);
			}
		}

		return result;
	}

	public static void putString(Context context, String key, String value) {

		getCacheManager(context).put(key, StringCodec.encode(value));

	}

	public static void clear(Context context) {
		getCacheManager(context).clear();
	}

}
