/*
 * Reads the mode and device code from the data object of a response into a ModeInfo, with parse
 * passing straight to parseMode.
 */
package mobi.zendanix.integrate.model.parser;

import mobi.zendanix.integrate.model.ModeInfo;
import mobi.zendanix.integrate.http.ResponseParser;

import org.json.JSONObject;

/**
 * 模式解析器
 */
public class ModeParser implements ResponseParser {
    @Override
    public Object parse(String content) {
        return parseMode(content);
    }

    /**
     * 解析模式信息
     *
     * @param content 页面返回内容
     * @return 模式信息
     */
    public ModeInfo parseMode(String content) {
        ModeInfo modeInfo = new ModeInfo();
        try {
            JSONObject jsonObject = null;
            JSONObject object = new JSONObject(content);
            jsonObject = object.getJSONObject("data");
            // getInt throws when mode is missing or not a number, and the device code line is then
            // skipped.
            modeInfo.setMode(jsonObject.getInt("mode"));
            modeInfo.setDeviceCode(jsonObject.optString("device_code"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning inside finally hands back modeInfo on every path, even after an exception,
            // so this method never returns null.
            return modeInfo;
        }
    }
}
