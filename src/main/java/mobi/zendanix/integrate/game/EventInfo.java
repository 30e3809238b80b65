/*
 * Plain mutable carrier for one game event: twelve string fields whose getters and setters store
 * and return the reference as given, with no checks, so each field is null until set and may be
 * set to null or empty.
 */
package mobi.zendanix.integrate.game;

/**
 * 游戏事件信息，由reportEvent转为统计事件上报
 */
public class EventInfo {
	private String cpGameId;
	private String eventName;
	/**
	 * Held as free text; no time format is applied or checked here.
	 */
	private String eventTime;
	/**
	 * No address format is checked.
	 */
	private String ip;
	private String language;
	private String hotfixVersion;
	private String cpGameVersion;
	private String userId;
	private String roleId;
	private String gameServerId;
	private String gameKey;
	/**
	 * Free-form string, not parsed into JSON by this class.
	 */
	private String extInfo;

	public String getCpGameId() {
		return cpGameId;
	}

	public void setCpGameId(String cpGameId) {
		this.cpGameId = cpGameId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getHotfixVersion() {
		return hotfixVersion;
	}

	public void setHotfixVersion(String hotfixVersion) {
		this.hotfixVersion = hotfixVersion;
	}

	/**
	 * cpGameVersion is read and written only through getCpGameVerson and setCpGameVerson.
	 */
	public String getCpGameVerson() {
		return cpGameVersion;
	}

	public void setCpGameVerson(String cpGameVersion) {
		this.cpGameVersion = cpGameVersion;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getGameKey() {
		return gameKey;
	}

	public void setGameKey(String gameKey) {
		this.gameKey = gameKey;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
