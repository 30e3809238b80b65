/*
 * Mutable record of one coin event for a game role, with its timestamp, amounts, and role, server,
 * VIP and extra fields. Instances start empty from the no-argument constructor and are filled
 * field by field through setters. toString renders every field for inspection.
 */
package mobi.zendanix.integrate.game;

public class GameCoinInfo {
    /**
     * Stored as a long with no unit conversion in this class, so callers decide what the number
     * means.
     */
    private long coinTime;
    private String roleId;
    /**
     * The per-event count is an int, while totalCoin below is a long, so a running total can
     * exceed the int range even when a single event cannot.
     */
    private int coinNumber;
    private long totalCoin;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String extStr;
    private String vip;
    private String serverName;
    private String sociaty;

    /**
     * Until the setters run, numeric fields stay 0 and string fields stay null.
     */
    public GameCoinInfo() {
    }

    public long getCoinTime() {
        return coinTime;
    }

    public void setCoinTime(long coinTime) {
        this.coinTime = coinTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getCoinNumber() {
        return coinNumber;
    }

    public void setCoinNumber(int coinNumber) {
        this.coinNumber = coinNumber;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    public long getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(long totalCoin) {
        this.totalCoin = totalCoin;
    }


    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    @Override
    public String toString() {
        // Numeric fields print without quotes and string fields print with quotes, so a zero
        // coinTime shows as coinTime=0 while an unset roleId shows as roleId='null'.
        return "GameCoinInfo{" +
                "coinTime=" + coinTime +
                ", roleId='" + roleId + '\'' +
                ", coinNumber=" + coinNumber +
                ", totalCoin=" + totalCoin +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", extStr='" + extStr + '\'' +
                ", vip='" + vip + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sociaty='" + sociaty + '\'' +
                '}';
    }
}
