package mobi.zendanix.tj.parse;

import org.json.JSONObject;

/**
 * Top-level code and message plus the data.params object; params is null when absent.
 */
public class ParamsResult {
    private String code;
    private String message;
    private JSONObject params;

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

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
