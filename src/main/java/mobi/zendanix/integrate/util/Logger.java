/*
 * Thin info, debug and error wrappers over android.util.Log; the "" + prefix turns a null message
 * into the text null.
 */
package mobi.zendanix.integrate.util;

import android.util.Log;

import mobi.zendanix.integrate.game.Constants;

/**
 * sdk日志，标签为Constants.TAG
 */
public class Logger {

	public static void log(String message) {
		Log.i(Constants.TAG, "" + message);
	}

	public static void debug(String message) {
		Log.d(Constants.TAG, "" + message);
	}

	public static void error(String message) {
		Log.e(Constants.TAG, "" + message);
	}
}
