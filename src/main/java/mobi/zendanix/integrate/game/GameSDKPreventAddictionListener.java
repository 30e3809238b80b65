/*
 * Delivers the check's outcome as one boolean, without code or message.
 */
package mobi.zendanix.integrate.game;

/**
 * 防沉迷检查回调
 */
public interface GameSDKPreventAddictionListener {
	void onResult(boolean result);
}
