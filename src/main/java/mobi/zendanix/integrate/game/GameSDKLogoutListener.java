/*
 * One callback with no data, reporting only a successful logout.
 */
package mobi.zendanix.integrate.game;

/**
 * 登出回调
 */
public interface GameSDKLogoutListener {
	void onLogoutSuccess();
}
