/*
 * Mutable pair of an upload's result code and message, both kept as strings and null until set.
 */
package mobi.zendanix.integrate.model;

/**
 * 上传缓存的结果
 */
public class CacheUploadResult {
    private String code;
    private String message;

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
}
