package mobi.zendanix.integrate.game;

/**
 * 绑定手机回调
 */
public interface GameSDKBindPhoneListener {
}
