/*
 * Plain holder of the values TjController.updateTjInfo takes after start: an update type, a
 * package id, a media parameter, a core user and a register flag. Unset values are null, 0 or
 * false, so packageId 0 and register false cannot be told apart from not set.
 */
package mobi.zendanix.tj;

/**
 * Update of the statistics info after start (TjController.updateTjInfo).
 */
public class ZendaNixTjUpdateInfo {
    private String updateType;
    private int packageId;
    private String mediaParam;
    private String coreUser;
    private boolean register;

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getMediaParam() {
        return mediaParam;
    }

    public void setMediaParam(String mediaParam) {
        this.mediaParam = mediaParam;
    }

    public String getCoreUser() {
        return coreUser;
    }

    public void setCoreUser(String coreUser) {
        this.coreUser = coreUser;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }
}
