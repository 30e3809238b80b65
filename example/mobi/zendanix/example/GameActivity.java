/*
 * Drives one SDK session as a chain of callbacks on the single DefaultGameMethod, which every
 * anonymous listener captures. The listeners are all registered before sdk.onCreate, and each
 * handler makes the next call. Every payment outcome funnels into afterPay. A login failure or
 * cancel, or an exit cancel, only prints, so the chain stops there and the activity stays open.
 */
package mobi.zendanix.example;

import android.app.Activity;
import android.os.Bundle;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.EventInfo;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

/**
 * 游戏主界面示例：闪屏结束后由 com.zendanix.channel.splash.MAIN 启动。设好回调后依次初始化、登录、
 * 保存角色、支付、上报事件、登出、退出，每一步在上一步的回调里进行。
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declared final so the anonymous listeners below can capture it; every step calls this
		// same instance.
		final DefaultGameMethod sdk = GameMethod.getInstance(this);

		sdk.setGameSDKInitListener(new GameSDKInitListener() {
			@Override
			public void onInitSuccess() {
				System.out.println("init: success");
				// Only the success path is handled here, so login never starts unless init reports
				// success.
				sdk.login(GameActivity.this);
			}
		});
		sdk.setGameSDKLoginListener(new GameSDKLoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				System.out.println("login: success, open id " + userInfo.getLoginAccount()
						+ ", channel " + userInfo.getChannelLabel() + ", session " + userInfo.getSessionId());
				// The role's open id is the account the login just returned; the other role fields
				// are fixed in role().
				sdk.saveRoleInfo(GameActivity.this, role(userInfo.getLoginAccount()));
				System.out.println("role: saved (enterServer, role 1001)");
				// Payment is requested right after saveRoleInfo returns, without waiting for any
				// role callback.
				sdk.pay(GameActivity.this, payInfo());
			}

			@Override
			public void onLoginFailed(int code, String message) {
				// Neither failure nor cancel calls logout or exit, so the session ends here with
				// the activity still running.
				System.out.println("login: failed " + code + " " + message);
			}

			@Override
			public void onLoginCancel() {
				System.out.println("login: cancelled");
			}
		});
		sdk.setGameSDKPaymentListener(new GameSDKPaymentListener() {
			@Override
			public void onPaySuccess() {
				System.out.println("pay: success");
				// Success, failure and cancel all call afterPay, so the event report and logout
				// happen whatever the payment result.
				afterPay(sdk);
			}

			@Override
			public void onPayFailed(int code, String message) {
				System.out.println("pay: failed " + code + " " + message);
				afterPay(sdk);
			}

			@Override
			public void onPayCancel() {
				System.out.println("pay: cancelled");
				afterPay(sdk);
			}
		});
		sdk.setGameSDKLogoutListener(new GameSDKLogoutListener() {
			@Override
			public void onLogoutSuccess() {
				System.out.println("logout: success");
				sdk.exit(GameActivity.this);
			}
		});
		sdk.setGameSDKExitListener(new GameSDKExitListener() {
			@Override
			public void onExit(int code, String message) {
				System.out.println("exit: " + code + " " + message);
				// Finishing happens only on onExit; StartApp waits for isFinishing, so this is
				// what ends its run.
				finish();
			}

			@Override
			public void onCancel(int code, String message) {
				System.out.println("exit: cancelled " + code + " " + message);
			}
		});

		// Runs last, after every listener is in place.
		sdk.onCreate(this);
	}

	/**
	 * Uses role 1001 and server 1, the same values as role() and payInfo(); the logout it starts
	 * leads to exit through the logout listener.
	 */
	private void afterPay(DefaultGameMethod sdk) {
		EventInfo event = new EventInfo();
		event.setEventName("first_pay_view");
		event.setRoleId("1001");
		event.setGameServerId("1");
		sdk.reportEvent(this, event);
		System.out.println("event: reported first_pay_view");
		sdk.logout(this);
	}

	private static RoleInfo role(String openId) {
		RoleInfo role = new RoleInfo();
		role.setRoleType(Constants.ROLE_TYPE_ENTER_SERVER);
		role.setOpenId(openId);
		role.setRoleId("1001");
		role.setRoleName("勇者");
		role.setLevel("1");
		role.setVip("0");
		role.setAreaId("1");
		role.setArea("一区");
		return role;
	}

	private static PayInfo payInfo() {
		PayInfo pay = new PayInfo();
		// Built from the current time in milliseconds, for example cp-1234567890123, so two orders
		// made in the same millisecond get the same id.
		pay.setCpOrderId("cp-" + System.currentTimeMillis());
		pay.setTotalFee(600);
		pay.setProductId("gem60");
		pay.setProductName("60钻石");
		pay.setCoinName("钻石");
		pay.setRatio(10);
		pay.setGameServerId("1");
		return pay;
	}
}
