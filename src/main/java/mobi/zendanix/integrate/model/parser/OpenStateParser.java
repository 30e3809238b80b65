/*
 * Returns the JSON text of the response's data object when its is_open flag is true, and null for
 * every other outcome, with parse passing straight to parseOpenState.
 */
package mobi.zendanix.integrate.model.parser;

import mobi.zendanix.integrate.http.ResponseParser;

import org.json.JSONObject;

public class OpenStateParser implements ResponseParser{
    @Override
    public Object parse(String content) {
        return parseOpenState(content);
    }
    /**
     * 解析开启状态，开启时返回data内容，否则返回null
     */
    public String parseOpenState(String content){
            try{
                JSONObject object=new JSONObject(content);
                JSONObject data=object.optJSONObject("data");
                if(data!=null){
                    // A missing is_open counts as false, so data without the flag gives null.
                    boolean is_open=data.optBoolean("is_open",false);
                    if(is_open){
                        return data.toString();
                    }
                }
        }catch (Exception e){
                e.printStackTrace();
        }
        // Reached for invalid JSON, a missing data object or a false flag, and the caller cannot
        // tell these cases apart.
        return null;
    }
}
