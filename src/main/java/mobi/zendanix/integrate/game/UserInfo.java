/*
 * Mutable login result passed to GameSDKLoginListener.onLoginSuccess: account, session id and
 * channel label, three strings that stay null until set and are returned as stored.
 */
package mobi.zendanix.integrate.game;

/**
 * 登录成功后交给游戏的用户信息；loginAccount是登录验证得到的open id
 */
public class UserInfo {
	private String loginAccount;
	private String sessionId;
	private String channelLabel;

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getChannelLabel() {
		return channelLabel;
	}

	public void setChannelLabel(String channelLabel) {
		this.channelLabel = channelLabel;
	}
}
