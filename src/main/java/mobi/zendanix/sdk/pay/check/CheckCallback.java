package mobi.zendanix.sdk.pay.check;

import mobi.zendanix.sdk.pay.check.result.CheckResult;

/**
 * Gets the answer of PayChecker.check, on the UI thread.
 */
public interface CheckCallback {
	void onResult(CheckResult checkResult);
}
