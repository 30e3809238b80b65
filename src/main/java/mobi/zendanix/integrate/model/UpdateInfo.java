/*
 * Mutable holder for an update-check answer: status, type and timing kept as strings, game id and
 * version code as ints, plus the URL and notes for the new build.
 */
package mobi.zendanix.integrate.model;

/**
 * 更新检查的结果。code "0"表示成功；updateType "2"为可稍后的更新，其他为强制更新；
 * showTime是展示时机："1"启动/登录时，"2"游戏经回调继续时
 */
public class UpdateInfo {
    private String code;
    private String message;
    private int gameId;
    private String gameName;
    /**
     * Same int form that AppInfoUtil.getVersionCode returns and AppInfoUtil.saveUpdateVersionCode
     * stores.
     */
    private int versionCode;
    private String versionName;
    private String updateUrl;
    private String content;
    /**
     * Null, empty or any text other than "2" falls in the forced case described above.
     */
    private String updateType;
    /**
     * Values other than "1" and "2", including null, match neither timing listed above.
     */
    private String showTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
