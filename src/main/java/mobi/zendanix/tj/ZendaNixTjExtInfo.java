/*
 * Plain mutable holder for the details nested in an event: role and server data, a payment amount
 * with its order and report flags, crash type and text, and receive counters. ZendaNixTjEventInfo
 * owns one instance and never lets it be null, so callers usually fill this object in place
 * through getExtInfo(). Nothing is checked. Level, vip and the counters are free text, money is an
 * int that defaults to 0, and the booleans default to false. Many fields can only be set here, not
 * read back.
 */
package mobi.zendanix.tj;

/**
 * Extended event info: role, payment and crash fields, sent as the nested ext_info object.
 */
public class ZendaNixTjExtInfo {
    //角色
    private String key;
    private String appId;
    private String roleId;
    private String roleName;
    private String level;
    private String vip;
    private String castleRank;
    private String serverId;
    private String serverName;
    /**
     * A long, so large coin totals do not overflow an int. It is set-only here.
     */
    private long totalCoin;
    private String sociaty;
    /**
     * A free-text string, unlike ZendaNixTjEventInfo's extInfo, which holds an object of this
     * class.
     */
    private String extInfo;
    //充值
    private int money;
    /**
     * A string kept beside the int money. The two are set separately, and nothing here keeps them
     * in step.
     */
    private String moneyReport;
    private String orderId;
    /**
     * Both report booleans are false unless set.
     */
    private boolean reportNewRule;
    private boolean enableReportMedia;
    /**
     * Reads as 0 when never set.
     */
    private int reportStatus;
    private String reportType;
    //异常
    private String crashType;
    private String crashContent;
    //统计计数
    private String tjReceiveTime;
    private String tjReceiveEventNumber;
    private String userActionEventNumber;

    public void setKey(String key) {
        this.key = key;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCastleRank() {
        return castleRank;
    }

    public void setCastleRank(String castleRank) {
        this.castleRank = castleRank;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTotalCoin(long totalCoin) {
        this.totalCoin = totalCoin;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getMoneyReport() {
        return moneyReport;
    }

    public void setMoneyReport(String moneyReport) {
        this.moneyReport = moneyReport;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isReportNewRule() {
        return reportNewRule;
    }

    public void setReportNewRule(boolean reportNewRule) {
        this.reportNewRule = reportNewRule;
    }

    public boolean isEnableReportMedia() {
        return enableReportMedia;
    }

    public void setEnableReportMedia(boolean enableReportMedia) {
        this.enableReportMedia = enableReportMedia;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setCrashType(String crashType) {
        this.crashType = crashType;
    }

    public void setCrashContent(String crashContent) {
        this.crashContent = crashContent;
    }

    public void setTjReceiveTime(String tjReceiveTime) {
        this.tjReceiveTime = tjReceiveTime;
    }

    public void setTjReceiveEventNumber(String tjReceiveEventNumber) {
        this.tjReceiveEventNumber = tjReceiveEventNumber;
    }

    public String getUserActionEventNumber() {
        return userActionEventNumber;
    }

    public void setUserActionEventNumber(String userActionEventNumber) {
        this.userActionEventNumber = userActionEventNumber;
    }
}
