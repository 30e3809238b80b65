/*
 * Reports an exit as done or cancelled, each with code and message.
 */
package mobi.zendanix.integrate.game;

/**
 * 退出回调
 */
public interface GameSDKExitListener {
	void onExit(int code, String message);

	void onCancel(int code, String message);
}
