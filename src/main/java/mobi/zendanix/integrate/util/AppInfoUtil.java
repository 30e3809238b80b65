/*
 * Reads this app's own version from the package manager, and writes the update check's target
 * version code and URL into the SDK preference file under update_version_code and update_url.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息，以及更新检查得到的新版本信息
 */
public class AppInfoUtil {

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		// Flags 0 fetch only the basic PackageInfo, which already holds versionName and
		// versionCode.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/**
	 * 读取失败时返回""
	 */
	public static String getVersionName(Context context) {
		try {
			return getPackageInfo(context).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取失败时返回0
	 */
	public static int getVersionCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static void saveUpdateVersionCode(Context context, int versionCode) {
		PreferenceUtil.getInstance(context).putInt("update_version_code", versionCode);
	}

	public static void saveUpdateUrl(Context context, String url) {
		PreferenceUtil.getInstance(context).putString("update_url", url);
	}
}
