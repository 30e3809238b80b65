/*
 * Reports login outcome: user info on success, code and message on failure.
 */
package mobi.zendanix.integrate.game;

/**
 * 登录回调
 */
public interface GameSDKLoginListener {
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed(int code, String message);

	void onLoginCancel();
}
