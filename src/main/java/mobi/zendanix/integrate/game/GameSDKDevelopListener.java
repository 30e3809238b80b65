package mobi.zendanix.integrate.game;

/**
 * 扩展方法回调
 */
public interface GameSDKDevelopListener {
}
