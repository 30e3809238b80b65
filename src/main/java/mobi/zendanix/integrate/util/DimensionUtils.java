/*
 * Turns dp into pixels: 3dp at density 1.5 is 4.5, and +0.5 gives 5.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

public class DimensionUtils {

	/**
	 * dp转像素，四舍五入
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
