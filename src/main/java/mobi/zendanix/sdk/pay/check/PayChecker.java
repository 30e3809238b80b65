/*
 * Sends a pay-mode check through FallbackRequest behind a loading dialog, parses the reply's data
 * object into a CheckResult and passes it to the caller's CheckCallback. A failed request still
 * reaches the callback, with a result built from mode 1, Constants.SUBJECT_ID and empty target and
 * extra.
 */
package mobi.zendanix.sdk.pay.check;

import android.app.Activity;

import mobi.zendanix.integrate.account.RequestBuilder;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.http.Callback;
import mobi.zendanix.integrate.http.FallbackRequest;
import mobi.zendanix.integrate.http.ResponseParser;
import mobi.zendanix.integrate.ui.dialog.LoadingDialog;
import mobi.zendanix.sdk.pay.check.result.CheckResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the pay domain whether this package pays through the channel. The reply is
 * {data:{mode, subject, pay_target, pay_extra}}; a failed check answers mode 1, the channel's own
 * order flow.
 */
public class PayChecker {

	public static void check(Activity activity, CheckType type, int gameId, int packageId,
			String coreUser, String channelLabel, String sdkVersion, final CheckCallback callback) {
		ResponseParser<CheckResult> parser = new ResponseParser<CheckResult>() {
			@Override
			public CheckResult parse(String response) {
				try {
					// getJSONObject and getInt throw when data or mode is missing, which ends in
					// the catch and a null result; pay_target and pay_extra fall back to "" when
					// absent.
					JSONObject data = new JSONObject(response).getJSONObject("data");
					// A missing subject keeps the current one.
					return new CheckResult(data.getInt("mode"),
							data.optString("subject", Constants.SUBJECT_ID),
							data.optString("pay_target"), data.optString("pay_extra"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		};
		FallbackRequest<CheckResult> request = new FallbackRequest<>(activity,
				new LoadingDialog(activity), parser, new Callback<CheckResult>() {
					@Override
					public void onSuccess(CheckResult result) {
						callback.onResult(result);
					}

					@Override
					public void onFailure(int error, String reason) {
						callback.onResult(new CheckResult(1, Constants.SUBJECT_ID, "", ""));
					}
				});

		JSONObject requestJson = RequestBuilder.buildRequestJson(activity, "", true);
		try {
			// Sends the enum constant's name, here "CHECK_PACKAGE".
			requestJson.put("check_type", type.name());
			requestJson.put("check_package", Constants.CHECK_PACKAGE);
			requestJson.put("game_id", gameId);
			requestJson.put("package_id", packageId);
			// org.json's put removes the key for a null value, so a null coreUser, channelLabel or
			// sdkVersion leaves that key out.
			requestJson.put("core_user", coreUser);
			requestJson.put("channel_label", channelLabel);
			requestJson.put("sdk_version", sdkVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// check returns nothing; the answer comes back only through the callback handed to
		// FallbackRequest.
		request.request(Constants.CHECK_PAY_MODE, requestJson.toString());
	}
}
