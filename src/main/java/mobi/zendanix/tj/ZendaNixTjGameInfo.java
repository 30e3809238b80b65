/*
 * Plain holder for a game-defined event: a name, a time, ids for the game, user, role and server,
 * plus network, language and free-text extras, all as strings that ZendaNixTjSdk.tjGameEvent hands
 * to EventReporter.reportGame. Only the event name has a getter. Every other field can be set but
 * not read back through this class, and each stays null until set.
 */
package mobi.zendanix.tj;

/**
 * Game event as the game reports it; sent beside the event info fields.
 */
public class ZendaNixTjGameInfo {
    private String eventName;
    private String eventTime;
    private String cpGameId;
    private String cpGameVersion;
    private String hotfixVersion;
    private String smUserId;
    /**
     * Independent of ZendaNixTjExtInfo's roleId, and nothing copies one into the other.
     */
    private String roleId;
    private String gameServer;
    private String gameKey;
    private String ip;
    private String language;
    private String extInfo;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setCpGameId(String cpGameId) {
        this.cpGameId = cpGameId;
    }

    public void setCpGameVersion(String cpGameVersion) {
        this.cpGameVersion = cpGameVersion;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public void setSmUserId(String smUserId) {
        this.smUserId = smUserId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
