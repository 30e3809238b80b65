/*
 * Plain mutable holder for one statistics event: the key that ZendaNixTjSdk.tjEvent routes on,
 * channel and SDK settings, game and package ids, account and role-login identities, device
 * details and identifiers, and a nested ZendaNixTjExtInfo. Callers build it with setters, and
 * nothing is validated or copied, so every reader of the same instance sees later changes. String
 * fields stay null and int fields stay 0 until set, while extInfo starts as an empty object and
 * setExtInfo keeps it non-null. Several fields have a setter but no getter, so this class lets
 * them be written but not read back.
 */
package mobi.zendanix.tj;

/**
 * Statistics event: what the game hands in and what EventReporter fills before upload (EventJson
 * writes every field).
 */
public class ZendaNixTjEventInfo {
    //事件
    private String eventKey;
    //渠道与SDK
    private String sdkId;
    /**
     * AppUtil.isChannelModeEnabled treats a null or empty channel id as off whenever this value is
     * passed to it.
     */
    private String channelId;
    private String channelLabel;
    private String channelVersion;
    private String channelInfo;
    private String channelAlter;
    private String sdkVersion;
    private String sdkFullVersion;
    /**
     * An int that reads as 0 when never set.
     */
    private int sdkBranch;
    private String mediaParam;
    //游戏
    private String appVersion;
    private String gameName;
    private String packageName;
    /**
     * The int ids default to 0, so an unset id reads as 0 rather than null, and a caller cannot
     * tell unset from a real 0.
     */
    private int gameId;
    private int packageId;
    //账号
    private String loginAccount;
    /**
     * Times are kept as text, and no format is checked here.
     */
    private String loginTime;
    private String roleLoginTime;
    private String coreUser;
    private String openId;
    private String roleLoginCoreUser;
    private String roleLoginOpenId;
    //设备
    private String mac;
    private String imei;
    private String imsi;
    private String deviceCode;
    private String androidId;
    private String serialNumber;
    private String brand;
    private String model;
    /**
     * Numeric device items are String-typed here, matching DeviceInfo, where ram and screen sizes
     * are decimal text such as "4096".
     */
    private String ram;
    private String ramLeft;
    private String carrierName;
    private String osVersion;
    private String osVersionRelease;
    private String platform;
    private String networkType;
    private String screenWidth;
    private String screenHeight;
    private String deviceKey;
    private int deviceKeyStatus;
    /**
     * ZendaNixTjSdk.getOAID asks EventReporter for the OAID rather than reading this field.
     */
    private String msaOAID;
    /**
     * The cloud values sit beside the local imei, msaOAID and deviceKey as separate fields, and
     * nothing in this class copies one into another.
     */
    private String cloudImei;
    private String cloudMsaOAID;
    private String cloudDeviceKey;
    /**
     * An int flag that is 0 until set.
     */
    private int emulator;
    //扩展信息，不为null
    private ZendaNixTjExtInfo extInfo = new ZendaNixTjExtInfo();

    /**
     * ZendaNixTjSdk.tjEvent compares this value with exact, case-sensitive equals, so a null key
     * matches no branch and nothing is reported.
     */
    public String getEventKey() {
        return eventKey;
    }

    /**
     * Set this before calling ZendaNixTjSdk.tjEvent. For example, "role_rank" is reported there
     * and then also triggers the controller's level-up callback.
     */
    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getChannelAlter() {
        return channelAlter;
    }

    public void setChannelAlter(String channelAlter) {
        this.channelAlter = channelAlter;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * ZendaNixTjSdk.getSdkFullVersion asks EventReporter, not this object, for the full version.
     */
    public void setSdkFullVersion(String sdkFullVersion) {
        this.sdkFullVersion = sdkFullVersion;
    }

    public int getSdkBranch() {
        return sdkBranch;
    }

    public void setSdkBranch(int sdkBranch) {
        this.sdkBranch = sdkBranch;
    }

    public String getMediaParam() {
        return mediaParam;
    }

    public void setMediaParam(String mediaParam) {
        this.mediaParam = mediaParam;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setRoleLoginTime(String roleLoginTime) {
        this.roleLoginTime = roleLoginTime;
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

    /**
     * The role-login identity is kept apart from coreUser and openId, so an account and its role
     * login can carry different values.
     */
    public String getRoleLoginCoreUser() {
        return roleLoginCoreUser;
    }

    public void setRoleLoginCoreUser(String roleLoginCoreUser) {
        this.roleLoginCoreUser = roleLoginCoreUser;
    }

    public String getRoleLoginOpenId() {
        return roleLoginOpenId;
    }

    public void setRoleLoginOpenId(String roleLoginOpenId) {
        this.roleLoginOpenId = roleLoginOpenId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setRamLeft(String ramLeft) {
        this.ramLeft = ramLeft;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsVersionRelease(String osVersionRelease) {
        this.osVersionRelease = osVersionRelease;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceKeyStatus(int deviceKeyStatus) {
        this.deviceKeyStatus = deviceKeyStatus;
    }

    public String getMsaOAID() {
        return msaOAID;
    }

    public void setMsaOAID(String msaOAID) {
        this.msaOAID = msaOAID;
    }

    public void setCloudImei(String cloudImei) {
        this.cloudImei = cloudImei;
    }

    public void setCloudMsaOAID(String cloudMsaOAID) {
        this.cloudMsaOAID = cloudMsaOAID;
    }

    public void setCloudDeviceKey(String cloudDeviceKey) {
        this.cloudDeviceKey = cloudDeviceKey;
    }

    public int getEmulator() {
        return emulator;
    }

    public void setEmulator(int emulator) {
        this.emulator = emulator;
    }

    /**
     * Returns the live nested object, not a copy, so callers can fill role or payment fields in
     * place.
     */
    public ZendaNixTjExtInfo getExtInfo() {
        return extInfo;
    }

    /**
     * null puts an empty ext info in place, so getExtInfo() never returns null.
     */
    public void setExtInfo(ZendaNixTjExtInfo extInfo) {
        // A passed object is stored as is, so later edits by the caller show up through this
        // event.
        this.extInfo = extInfo != null ? extInfo : new ZendaNixTjExtInfo();
    }
}
