/*
 * Reads code and message from a cache upload response into a CacheUploadResult, with parse passing
 * straight to parseCacheUpload.
 */
package mobi.zendanix.integrate.model.parser;

import mobi.zendanix.integrate.model.CacheUploadResult;
import mobi.zendanix.integrate.http.ResponseParser;
import mobi.zendanix.integrate.util.Logger;

import org.json.JSONObject;

public class CacheUploadParser implements ResponseParser {
    @Override
    public Object parse(String content) {
        return parseCacheUpload(content);
    }
    public CacheUploadResult parseCacheUpload(String content) {
        CacheUploadResult cacheUploadResult = new CacheUploadResult();
        try {
            // The raw body goes to Logger.log before parsing, so that call is made even when the
            // body is not valid JSON.
            Logger.log("upload cache success,response="+content);
            JSONObject response = new JSONObject(content);
            cacheUploadResult.setCode(response.optString("code"));
            cacheUploadResult.setMessage(response.optString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on every path, so a parse failure still gives a non-null result whose code and
        // message were never set.
        return cacheUploadResult;
    }
}
