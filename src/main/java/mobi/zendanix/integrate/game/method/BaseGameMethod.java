/*
 * Adapts the shared game-method flow to the Xiaomi game center SDK for login, payment, exit and
 * logout. When startup completes it reports activation and signals init success. channelLogin runs
 * the Xiaomi login, passes a successful uid and session to verifyLoginBasic, and maps the other
 * codes to cancel or failure. pay stamps appId on the PayInfo before the parent creates an order;
 * onPayOrderCreated then charges that order through miUniPay, and handlePayResult turns the SDK
 * code into paymentListener calls. On exit, the SDK must confirm before resources are released and
 * the process is killed.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.util.Logger;
import mobi.zendanix.integrate.model.OrderInfo;

/**
 * 主渠道实现
 */
public class BaseGameMethod extends DefaultGameMethod {
	/**
	 * Empty until assigned elsewhere. The same value goes to the activation report, to login
	 * verification, and onto every PayInfo passed to pay.
	 */
	public static String appId = "";
	public static String appKey = "";
	/**
	 * Static, so the last successful login's account is shared by every instance and survives
	 * until the next successful login replaces it.
	 */
	private static MiAccountInfo accountInfo;

	protected BaseGameMethod(Context context) {
		super(context);
	}

	@Override
	public String getChannelLabel() {
		return getInnerChannelLabel();
	}

	@Override
	public void applicationInit(Context context) {
		super.applicationInit(context);
	}

	@Override
	protected void onStartupComplete(Activity activity) {
		// Activation is reported before initListener hears of success, so listeners run only after
		// the report call has been issued.
		reportActivate(activity, appId);
		initListener.onInitSuccess();
	}

	/**
	 * 调用渠道分发登录
	 */
	@Override
	public void login(final Activity activity) {
		super.login(activity);
	}

	@Override
	protected void channelLogin(final Activity activity) {
		super.channelLogin(activity);
		// Stores the activity before the SDK login starts so later inherited flows can reach it.
		// onUserAgreed is called first, on every login.
		currentActivity = activity;
		MiCommplatform.getInstance().onUserAgreed(activity);
		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo info) {
				showMessage("登录返回码：" + code);
				switch (code) {
					case 0://登录成功
						accountInfo = info;
						// The uid is turned into a string by appending an empty string. The
						// session id becomes the token, and the last argument is left empty.
						verifyLoginBasic(activity, appId, accountInfo.getUid() + "", accountInfo.getSessionId(), "");
						break;
					// A repeated request only logs a message. No listener is called, so the caller
					// keeps waiting for the first attempt's result.
					case -18006://正在执行,请不要重复操作
						Logger.log("正在执行，请不要重复操作");
						break;
					case -12://取消登录
						loginListener.onLoginCancel();
						break;
					case -102://登录失败
						loginListener.onLoginFailed(code, "登录失败");
						break;
					default:
						loginListener.onLoginFailed(code, "登录失败");
						break;
				}
			}
		});
	}

	/**
	 * 主渠道支付
	 */
	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		// Must run before super.pay so that the order the parent creates carries this channel's
		// appId.
		payInfo.setAppId(appId);
		super.pay(activity, payInfo);
	}

	/**
	 * 调用渠道分发支付
	 */
	@Override
	protected void onPayOrderCreated(final Activity activity, PayInfo payInfo, OrderInfo info) {
		// 调用接口，计费完成之后，SDK会回调给应用程序
		MiBuyInfo miBuy = new MiBuyInfo();
		// The same order id is sent both as the CP order id and as the pass-through user info, so
		// the SDK's callback can be matched back to the order.
		miBuy.setCpOrderId(info.getOrderId());
		miBuy.setCpUserInfo(info.getOrderId());// 设置游戏的透传信息
		// The amount is taken unchanged from payInfo, with no unit conversion here.
		miBuy.setAmount(payInfo.getTotalFee());
		// Any exception thrown while starting miUniPay is only printed, so paymentListener gets no
		// callback in that case.
		try {
			/**
			 * 计费接口调用
			 */
			MiCommplatform.getInstance().miUniPay(activity, miBuy, new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					handlePayResult(code);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void showExitDialog(Activity activity) {
		logDebug("channelSdkExit");
		MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
			@Override
			public void onExit(int code) {
				// 关闭应用程序
				if (code == 10001) {
					// Only code 10001 leads to shutdown; any other code leaves the game running.
					// Resources are released before the exit listener is told, and the process is
					// killed last.
					releaseResources();
					try {
						if (exitListener != null) {
							exitListener.onExit(0, "exit");
						}
						android.os.Process.killProcess(android.os.Process.myPid());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 登出
	 */
	@Override
	protected void performChannelLogout(Activity activity) {
		logDebug("channel logout");
		// Channel logout needs no Xiaomi SDK call here and simply delegates to the inherited
		// logout.
		performLogout(activity);
	}

	/**
	 * Shows the raw code as a message first, then notifies paymentListener at most once for each
	 * code.
	 */
	private void handlePayResult(int code) {
		showMessage("支付返回码：" + code);
		switch (code) {
			case 0:
				paymentListener.onPaySuccess();
				showMessage("购买成功");
				break;
			case -102://用户还没有登录,请先登录
				paymentListener.onPayFailed(code, "您还没有登录，请先登录");
				showMessage("您还没有登录，请先登录");
				break;
			case -12:
			// Both -12 and -18004 are reported as a cancel rather than a failure.
			case -18004:
				paymentListener.onPayCancel();
				showMessage("取消购买");
				break;
			// A duplicate in-progress purchase only shows a message and leaves paymentListener
			// without a result for this callback.
			case -18006:
				showMessage("正在执行，不要重复操作");
				break;
			case -18005:
				paymentListener.onPayFailed(code, "您已经购买过，无需购买");
				showMessage("您已经购买过，无需购买");
				break;
			case -18003:
				//购买失败
				paymentListener.onPayFailed(code, "购买失败");
				showMessage("购买失败");
				break;
			// Any code not listed above is reported as a failure carrying the SDK's own code.
			default:
				paymentListener.onPayFailed(code, "购买失败-默认");
				showMessage("购买失败-默认");
				break;
		}
	}

	@Override
	public String getInnerChannelLabel() {
		// Also returned by getChannelLabel, and sent to PayChecker by the subclass.
		return "xiaomi";
	}

	@Override
	public String getVersion() {
		// Reported version string for this channel adapter.
		return "3.4.3";
	}
}
