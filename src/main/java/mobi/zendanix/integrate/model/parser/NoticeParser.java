/*
 * Parses the notice response into a NoticeResult whose list holds one item per element of the data
 * array, each with just title and content. Only a code of "0" yields a result. Any other code,
 * invalid JSON, or a data value that is not an array gives null. Each stage is passed to
 * Logger.log.
 */
package mobi.zendanix.integrate.model.parser;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.model.NoticeResult;
import mobi.zendanix.integrate.http.ResponseParser;
import mobi.zendanix.integrate.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeParser implements ResponseParser {
    @Override
    public Object parse(String content) {
        return parseNotice(content);
    }

    public NoticeResult parseNotice(String content) {
        NoticeResult result = new NoticeResult();
        try {
            JSONObject object = new JSONObject(content);
            Logger.log("获取公告接口返回的json数据=" +content);
            String code = object.optString("code");
            result.setCode(code);
            // Compared as a string. optString turns both a numeric 0 and the string "0" into "0",
            // so either form matches.
            if(code.equals("0")){
                Logger.log("获取公告接口进入解析");
                JSONArray data = object.getJSONArray("data");
                List<NoticeResult.NoticeItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    Logger.log("获取公告接口进入for循环");
                    // The cast throws ClassCastException if an element is not an object, and the
                    // catch then turns the whole response into null.
                    JSONObject item = (JSONObject) data.get(i);
                    String title = item.optString("title");
                    String noticeContent = item.optString("content");
                    NoticeResult.NoticeItem noticeItem = new NoticeResult.NoticeItem();
                    noticeItem.setTitle(title);
                    noticeItem.setContent(noticeContent);
                    items.add(noticeItem);
                    // Sets the same list again on each pass. With an empty array the loop never
                    // runs, so notices stays null.
                    result.setNotices(items);
                }
                Logger.log("获取公告接口进入for循环结束");
                Logger.log("公告获取成功result="+result.toString());
                return result;
            }else{
                Logger.log("获取公告接口返回的code！=0");
                // A code other than "0" discards the result, so the caller cannot read the
                // server's code from it.
                return null;
            }
        } catch (Exception e) {
            Logger.log("公告获取失败,异常");
            e.printStackTrace();
            return null;
        }
    }
}
