/*
 * Mutable pair of an int mode, 0 until set, and a device code string, null until set.
 */
package mobi.zendanix.integrate.model;

/**
 * 模式信息
 */
public class ModeInfo {
    private int mode;
    private String deviceCode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
