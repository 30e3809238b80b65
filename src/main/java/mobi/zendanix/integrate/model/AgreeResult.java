/*
 * Holds the privacy policy and user agreement response as plain mutable fields with no checks in
 * any setter. AgreeParser copies the top-level code and message into it. When the response has a
 * data object, AgreeParser also fills in the two versions, texts, links, dialog wording, default
 * check value and permission object. If there is no data object, every string and the JSONObject
 * stay null and both versions stay 0. When data is present, AgreeParser reads each string with
 * optString, so a missing key becomes "" rather than null.
 */
package mobi.zendanix.integrate.model;

import org.json.JSONObject;

/**
 * 获取隐私政策和用户协议的结果
 */
public class AgreeResult {
    /**
     * 结果码
     */
    private String code;
    /**
     * 结果信息
     */
    private String message;
    /**
     * 隐私政策版本
     */
    private int privacyVersion;
    /**
     * 用户协议版本
     */
    private int userVersion;
    /**
     * 隐私政策内容
     */
    private  String policyText;
    /**
     * 隐私政策链接
     */
    private String privacyUrl;
    /**
     * 用户协议文本
     */
    private  String userText;
    /**
     * 用户协议链接
     */
    private String userUrl;
    /**
     * 标题
     */
    private String title;
    /**
     * 描述
     */
    private String describe;
    /**
     * 更新描述
     */
    private String updateDescribe;
    /**
     * 权限列表
     */
    private JSONObject permissions;
    /**
     * 默认勾选
     */
    private String defaultCheck;
    /**
     * Code is kept as a string. AgreeParser stores "" when the key is missing.
     */
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * AgreeParser reads this with optInt, so a privacy_version that is missing or not numeric
     * becomes 0. The user version follows the same rule.
     */
    public int getPrivacyVersion() {
        return privacyVersion;
    }
    public void setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
    }
    public int getUserVersion() {
        return userVersion;
    }
    public void setUserVersion(int userVersion) {
        this.userVersion = userVersion;
    }
    public String getPrivacyUrl() {
        return privacyUrl;
    }
    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }
    public String getUserUrl() {
        return userUrl;
    }
    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Filled from the data key "content", not from a key named after this field. getUpdateDescribe
     * below is filled from "content2".
     */
    public String getDescribe() {
        return describe;
    }
    public void setDescribe(String describe) {
        this.describe = describe;
    }
    public String getUpdateDescribe() {
        return updateDescribe;
    }
    public void setUpdateDescribe(String updateDescribe) {
        this.updateDescribe = updateDescribe;
    }
    /**
     * Stays null unless the data part of the response holds a "params" value that is a JSON
     * object. The setter stores that object by reference, so later changes to it show through this
     * getter.
     */
    public JSONObject getPermissions() {
        return permissions;
    }
    public void setPermissions(JSONObject permissions) {
        this.permissions = permissions;
    }

    /**
     * Taken from "policy_text", while getUserText is filled from "user_agreement_text".
     */
    public String getPolicyText() {
        return policyText;
    }

    public void setPolicyText(String policyText) {
        this.policyText = policyText;
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, and permissions is printed through its
        // own toString. Java string concatenation prints a null field as the word null, so an
        // empty "" and a missing value look different here.
        return "AgreeResult{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", privacyVersion=" + privacyVersion +
                ", userVersion=" + userVersion +
                ", policyText='" + policyText + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", userText='" + userText + '\'' +
                ", userUrl='" + userUrl + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", updateDescribe='" + updateDescribe + '\'' +
                ", permissions='" + permissions + '\'' +
                ", defaultCheck='" + defaultCheck + '\'' +
                '}';
    }

    /**
     * Kept as the raw string from "default_check". Nothing in this class turns it into a boolean.
     */
    public String getDefaultCheck() {
        return defaultCheck;
    }

    public void setDefaultCheck(String defaultCheck) {
        this.defaultCheck = defaultCheck;
    }
}
