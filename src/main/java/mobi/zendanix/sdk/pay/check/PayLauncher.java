package mobi.zendanix.sdk.pay.check;

import android.app.Activity;
import android.content.Intent;

import mobi.zendanix.integrate.game.GameSDKPaymentListener;

/**
 * Starts the pay screen named by the check result and turns its answer into the game's payment
 * callbacks. The screen gets the request JSON and the extra, and answers RESULT_CODE with
 * RESULT_STATUS ("success", "cancel" or "failed"), and for a failure RESULT_CODE_KEY and RESULT_MSG.
 */
public class PayLauncher {
	public static final int REQUEST_CODE = 910;
	public static final int RESULT_CODE = 512;

	public static final String EXTRA_REQUEST = "pay_request";
	public static final String EXTRA_EXTRA = "pay_extra";

	public static final String RESULT_STATUS = "pay_status";
	public static final String RESULT_CODE_KEY = "pay_code";
	public static final String RESULT_MSG = "pay_msg";

	/** payTarget is the class name of the pay screen's activity. */
	public static void launch(Activity activity, String payTarget, String request, String extra) {
		Intent intent = new Intent();
		intent.setClassName(activity, payTarget);
		intent.putExtra(EXTRA_REQUEST, request);
		intent.putExtra(EXTRA_EXTRA, extra);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void handleActivityResult(GameSDKPaymentListener listener, int requestCode,
			int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || resultCode != RESULT_CODE || data == null) {
			return;
		}
		String status = data.getStringExtra(RESULT_STATUS);
		if ("success".equals(status)) {
			listener.onPaySuccess();
		} else if ("cancel".equals(status)) {
			listener.onPayCancel();
		} else {
			listener.onPayFailed(data.getIntExtra(RESULT_CODE_KEY, -1), data.getStringExtra(RESULT_MSG));
		}
	}
}
