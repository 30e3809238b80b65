/*
 * Plain holder that DeviceInfoFactory.collect fills with device details as strings, plus game and
 * package ids that only setters reach. Strings start as "", but each setter stores what it gets,
 * so a null returned by the platform, such as an absent IMEI, replaces the default.
 */
package mobi.zendanix.tj.util;

/**
 * 设备信息，由 DeviceInfoFactory.collect 填充；取不到的项为 ""
 */
public class DeviceInfo {
    private String androidId = "";
    private String imei = "";
    private String imsi = "";
    private String mac = "";
    private String serialNumber = "";
    private String brand = "";
    private String model = "";
    /**
     * Total memory in MB as decimal text. collect divides bytes by 1024*1024 and truncates, so
     * 4294967296 bytes gives "4096".
     */
    private String ram = "";
    private String carrierName = "";
    /**
     * API level as text, e.g. "29". osVersionRelease holds the release string, e.g. "10".
     */
    private String osVersion = "";
    private String osVersionRelease = "";
    /**
     * collect always writes "android" here.
     */
    private String platform = "";
    /**
     * Holds "none" when there is no active network, or else the type name such as "WIFI". It stays
     * "" if the network-state call is denied.
     */
    private String networkType = "";
    /**
     * Pixel counts from the display metrics at collect time, so they follow the orientation in
     * effect then.
     */
    private String screenWidth = "";
    private String screenHeight = "";
    /**
     * collect does not fill these, and they have no getters here, so they stay 0 unless a caller
     * sets them.
     */
    private int gameId;
    private int packageId;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersionRelease() {
        return osVersionRelease;
    }

    public void setOsVersionRelease(String osVersionRelease) {
        this.osVersionRelease = osVersionRelease;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
}
