/*
 * Treats null and "" as empty; " " counts as non-empty.
 */
package mobi.zendanix.integrate.util;

public class StringUtil {

	/**
	 * null和空串都算空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
