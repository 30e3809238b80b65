/*
 * Parses reply JSON into an ApiResponse for use as a RequestTask parser. parse only forwards to
 * parseResponse, which reads code and message from the top level and the remaining fields from the
 * nested data object.
 */
package mobi.zendanix.tj.parse;

import mobi.zendanix.tj.http.ResponseParser;

import org.json.JSONObject;

public class ApiResponseParser implements ResponseParser {
    @Override
    public Object parse(String json) {
        // Returned as Object because the class implements the raw ResponseParser type; RequestTask
        // then treats it as its own T.
        return parseResponse(json);
    }

    /**
     * Unparsable text gives null, so RequestTask calls onFailure; missing string fields become
     * empty strings and a missing version 0.
     */
    public ApiResponse parseResponse(String json) {
        ApiResponse response = new ApiResponse();
        try {
            JSONObject obj = new JSONObject(json);
            response.setCode(obj.optString("code"));
            response.setMessage(obj.optString("message"));
            // optJSONObject gives null when data is absent or not an object, for example
            // "data":"x"; the inner fields then stay null instead of empty.
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                response.setVersion(data.optInt("version"));
                response.setBaseName(data.optString("base_name"));
                response.setCommonName(data.optString("common_name"));
                response.setFileContent(data.optString("file_content"));
                response.setValidToTime(data.optString("valid_to_time"));
                response.setRemark(data.optString("remark"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

}
