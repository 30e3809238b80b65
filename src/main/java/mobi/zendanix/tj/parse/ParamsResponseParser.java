/*
 * Parses reply JSON into a ParamsResult for use as a RequestTask parser. It copies the top-level
 * code and message, and keeps data.params as a JSONObject when it is present.
 */
package mobi.zendanix.tj.parse;

import mobi.zendanix.tj.http.ResponseParser;

import org.json.JSONObject;

/**
 * 解析 data.params 参数的解析器
 */
public class ParamsResponseParser implements ResponseParser {
    @Override
    public Object parse(String json) {
        // Returned as Object because the class implements the raw ResponseParser type.
        return parseParams(json);
    }

    /**
     * Malformed JSON gives null, and params stays unset when data.params is missing or not an
     * object.
     */
    public ParamsResult parseParams(String json) {
        ParamsResult result = new ParamsResult();
        try {
            JSONObject obj = new JSONObject(json);
            // Absent code or message becomes an empty string through optString.
            result.setCode(obj.optString("code"));
            result.setMessage(obj.optString("message"));
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                JSONObject params = data.optJSONObject("params");
                if (params != null) {
                    // Stored as the parsed JSONObject itself, not as a string.
                    result.setParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

}
