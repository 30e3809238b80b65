/*
 * Holds the details of one account as plain mutable strings. AccountStore keeps one shared
 * instance and fills it as saves arrive. Only isDone reads across fields: an account counts as
 * complete once both the core user ID and the token are non-empty.
 */
package mobi.zendanix.integrate.account;

import android.text.TextUtils;

public class AccountInfo {
	/**
	 * 核心用户ID
	 */
	private String coreUser;
	/**
	 * 第三方平台的OPENID
	 */
	private String openId;
	/**
	 * 登录的账户名
	 */
	private String loginAccount;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 核心用户TOKEN 
	 */
	private String token;
	/**
	 * 第三方平台的SESSION KEY
	 */
	private String sessionKey;
	/**
	 * REFRESH TOKEN
	 */
	private String refreshToken;
	/**
	 * 第三方交易ID
	 */
	private String thirdPartyId;
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so a fresh instance is not done.
	 * AccountStore.saveAccount writes to the cached list only after this returns true.
	 */
	public boolean isDone() {
        return !TextUtils.isEmpty(getCoreUser()) && !TextUtils.isEmpty(getToken());
    }


	public String getCoreUser() {
		return coreUser;
	}
	
	
	public void setCoreUser(String coreUser) {
		this.coreUser = coreUser;
	}
	
	
	public String getOpenId() {
		return openId;
	}
	
	
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public String getLoginAccount() {
		return loginAccount;
	}


	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public String getToken() {
		return token;
	}
	
	
	public void setToken(String token) {
		this.token = token;
	}
	
	
	public String getSessionKey() {
		return sessionKey;
	}
	
	
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
	
	public String getRefreshToken() {
		return refreshToken;
	}

	
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	
	public String getThirdPartyId() {
		return thirdPartyId;
	}
	
	
	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}
	
	
	
}
