/*
 * Three payment outcomes; only failure carries a code and message.
 */
package mobi.zendanix.integrate.game;

/**
 * 支付回调
 */
public interface GameSDKPaymentListener {
	void onPaySuccess();

	void onPayFailed(int code, String message);

	void onPayCancel();
}
