/*
 * Single callback; only a successful init is reported through it.
 */
package mobi.zendanix.integrate.game;

/**
 * 初始化回调
 */
public interface GameSDKInitListener {
	void onInitSuccess();
}
