/*
 * Plain bean for one server reply: the top-level code and message plus the fields
 * ApiResponseParser copies out of the reply's data object, such as version, names, file content,
 * expiry time and remark. It holds no logic, only getters and setters, and every field stays at
 * its Java default until a setter runs.
 */
package mobi.zendanix.tj.parse;

public class ApiResponse {
    private String code;
    private String message;
    private String data;
    /**
     * Stays 0 when the reply has no data object, or when data has no usable version, because the
     * parser reads it with optInt.
     */
    private int version;//版本号
    /**
     * Stays null when the reply has no data object, but becomes an empty string when data exists
     * without this key.
     */
    private String baseName;
    private String commonName;
    private String fileContent;
    private String validToTime;//过期时间
    private String remark;//备注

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getValidToTime() {
        return validToTime;
    }

    public void setValidToTime(String validToTime) {
        this.validToTime = validToTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
