/*
 * Pass-throughs to the runtime-permission methods of Context and Activity; those methods exist
 * only from API level 23, so callers must run at that level or above.
 */
package mobi.zendanix.support;

import android.app.Activity;
import android.content.Context;

/**
 * 运行时权限的检查与申请
 */
public class PermissionUtils {

	/**
	 * @return PackageManager.PERMISSION_GRANTED 或 PERMISSION_DENIED
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	/**
	 * 结果回调到activity的onRequestPermissionsResult
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
