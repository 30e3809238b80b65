/*
 * Puts a package check in front of each payment. pay asks PayChecker, on the UI thread, which
 * route to use. Mode 1 falls through to the parent order-and-charge flow; any other mode builds a
 * JSON order request and hands it to PayLauncher. The launched screen reports back through
 * onActivityResult, which passes matching results to paymentListener and leaves all other results
 * to the parent.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mobi.zendanix.integrate.account.RequestBuilder;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.sdk.pay.check.CheckCallback;
import mobi.zendanix.sdk.pay.check.CheckType;
import mobi.zendanix.sdk.pay.check.PayChecker;
import mobi.zendanix.sdk.pay.check.PayLauncher;
import mobi.zendanix.sdk.pay.check.result.CheckResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付前先进行包检查
 */
public class PayCheckGameMethod extends BaseGameMethod {
	private final boolean packageChecked = false;

	protected PayCheckGameMethod(Context context) {
		super(context);
	}

	@Override
	public void pay(final Activity activity, final PayInfo payInfo) {
		// The check starts on the UI thread, so pay can be called from any thread. The callback
		// then chooses between the two payment routes.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayChecker.check(activity, CheckType.CHECK_PACKAGE,
						Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, getLoginAccount(),
						getInnerChannelLabel(), getZendanixVersion(), new CheckCallback() {
							@Override
							public void onResult(CheckResult checkResult) {
								if (checkResult.getMode() == 1) {
									// Mode 1 skips this class's launcher and runs
									// BaseGameMethod.pay, which stamps appId and creates the
									// order.
									payWithoutCheck(activity, payInfo);
								} else {
									launchPayment(activity, payInfo, checkResult);
								}
							}
						});
			}
		});
	}

	protected void payWithoutCheck(Activity activity, PayInfo payInfo) {
		super.pay(activity, payInfo);
	}

	protected void launchPayment(Activity activity, PayInfo payInfo, CheckResult checkResult) {
		// The subject from the check result is written to a static shared through Constants before
		// the request is built.
		Constants.SUBJECT_ID = checkResult.getSubject();
		// If the builder returns null, PayLauncher is still called below, with an empty request
		// string.
		JSONObject requestJson = RequestBuilder.buildRequestJson(activity, "", false);
		String requestJsonString = "";
		if (requestJson != null) {
			try {
				requestJson.put("amount", payInfo.getTotalFee());
				requestJson.put("co_order_id", payInfo.getCpOrderId());
				requestJson.put("role_server_id", payInfo.getGameServerId());
				requestJson.put("ratio", payInfo.getRatio());
				requestJson.put("coin_name", payInfo.getCoinName());
				requestJson.put("app_id", payInfo.getAppId());
				requestJson.put("platform", 3);
				RoleInfo roleInfo = getRoleInfo();
				if (roleInfo != null) {
					// When a role is known, both ids are derived from the role's open id;
					// otherwise the login-level open id and account are used.
					requestJson.put("cp_open_id", resolveOpenId(roleInfo.getOpenId()));
					requestJson.put("core_user", resolveCoreUser(roleInfo.getOpenId()));
				} else {
					requestJson.put("cp_open_id", getOpenId());
					requestJson.put("core_user", getLoginAccount());
				}
				JSONObject ext = payInfo.getExt();
				// A missing ext from the PayInfo is replaced by a fresh object, so other_ext is
				// always sent.
				if (ext == null) {
					ext = new JSONObject();
				}
				if (ext != null) {
					String extInfo = "";
					if (channelInfo != null) {
						extInfo = channelInfo;
					}
					// Always written, as an empty string when channelInfo is null.
					ext.put("child_channel_info", extInfo);
					if (roleInfo != null) {
						ext.put("role_id", roleInfo.getRoleId());
						ext.put("role_name", roleInfo.getRoleName());
						ext.put("role_rank", roleInfo.getLevel());
						ext.put("role_vip", roleInfo.getVip());
					}
				}
				requestJson.put("other_ext", ext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestJsonString = requestJson.toString();
		}
		PayLauncher.launch(activity, checkResult.getPayTarget(), requestJsonString, checkResult.getPayExtra());
	}

	@Override
	public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		// Only results carrying both PayLauncher's request code and its result code go to the
		// payment handler; everything else goes to the parent.
		if (requestCode == PayLauncher.REQUEST_CODE
				&& resultCode == PayLauncher.RESULT_CODE) {
			// A matching result with null data is dropped, and paymentListener is not called.
			if (data != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PayLauncher.handleActivityResult(paymentListener, requestCode, resultCode, data);
					}
				});
			}
		} else {
			super.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
