/*
 * Carries the outcome of a login request as LoginParser fills it. It always sets result and
 * message. It sets the account, session, device and registration fields only when result is 0.
 * Strings that LoginParser reads with optString come back as "" rather than null when the server
 * leaves them out. The two boolean flags default to false.
 */
package mobi.zendanix.integrate.model;

/**
 * 登录结果
 */
public class LoginResult {
	/**
	 * Holds the response "code", or -1 when it is missing. Any other value than 0 is a refused
	 * login, and then only the message is filled.
	 */
	private int result;
	private String message;
	/**
	 * LoginParser copies device_code both here and into the static Constants.DEVICE_ID, so the
	 * value from the latest login parse is also visible outside this object.
	 */
	private String deviceId;
	private String coreUser;
	/**
	 * LoginParser sets this to the same value as coreUser and reads no separate key for it.
	 */
	private String loginAccount;
	private String sessionId;
	private String openId;
	private String additional;
	private String channelOpenId;
	/**
	 * Set from is_register with optBoolean, so it is false when the key is missing.
	 */
	private boolean register;
	private String registerTime;
	/**
	 * Paired with doubtableId. Both are read from data and default to false and "" when absent.
	 */
	private boolean doubtable;
	private String doubtableId;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getChannelOpenId() {
		return channelOpenId;
	}

	public void setChannelOpenId(String channelOpenId) {
		this.channelOpenId = channelOpenId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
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

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getDoubtableId() {
		return doubtableId;
	}

	public void setDoubtableId(String doubtableId) {
		this.doubtableId = doubtableId;
	}

	public boolean isDoubtable() {
		return doubtable;
	}

	public void setDoubtable(boolean doubtable) {
		this.doubtable = doubtable;
	}
}
