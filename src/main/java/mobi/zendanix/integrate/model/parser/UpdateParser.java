/*
 * Parses an update check response into an UpdateInfo, with parse passing straight to parseUpdate.
 * Code and message come from the top level. Game, version, link, text, type and show time come
 * from data when it is present.
 */
package mobi.zendanix.integrate.model.parser;

import mobi.zendanix.integrate.model.UpdateInfo;
import mobi.zendanix.integrate.http.ResponseParser;

import org.json.JSONObject;

public class UpdateParser implements ResponseParser {
    @Override
    public Object parse(String content) {
        return parseUpdate(content);
    }

    public UpdateInfo parseUpdate(String content) {
        UpdateInfo info = new UpdateInfo();
        try {
            JSONObject object = new JSONObject(content);
            info.setCode(object.optString("code"));
            info.setMessage(object.optString("message"));
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                info.setGameId(data.optInt("game_id"));
                info.setGameName(data.optString("game_name"));
                // getInt throws when version_code is missing or not numeric. The catch then leaves
                // every field from version_name onward unset, while game_id and game_name stay
                // filled.
                info.setVersionCode(data.getInt("version_code"));
                info.setVersionName(data.optString("version_name"));
                info.setUpdateUrl(data.optString("update_url"));
                info.setContent(data.optString("content"));
                info.setUpdateType(data.optString("update_type"));
                info.setShowTime(data.optString("show_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on every path, including invalid JSON, so a failure shows only as unset fields
        // in a non-null object.
        return info;
    }
}
