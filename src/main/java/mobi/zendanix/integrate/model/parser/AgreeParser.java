/*
 * Turns the JSON body of the privacy and user agreement request into an AgreeResult under the
 * ResponseParser contract, with parse passing straight to parseAgree. The top-level code and
 * message are copied whenever the body parses. The data object, when present, supplies the
 * versions, texts, links, wording and permission object. Missing keys inside data fall back to ""
 * or 0 rather than throwing.
 */
package mobi.zendanix.integrate.model.parser;

import mobi.zendanix.integrate.model.AgreeResult;
import mobi.zendanix.integrate.http.ResponseParser;

import org.json.JSONObject;

public class AgreeParser implements ResponseParser {
	@Override
	public Object parse(String content) {
		return parseAgree(content);
	}
	/**
	 * 解析隐私政策和用户协议信息
	 * 
	 * @param content
	 *            隐私政策和用户协议信息
	 * @return 隐私政策和用户协议信息对象
	 */
	public AgreeResult parseAgree(String content) {
		// A body that is not valid JSON gives null, which the request reports as a failure.
		AgreeResult result = new AgreeResult();
		try {
			JSONObject object = new JSONObject(content);
			result.setCode(object.optString("code"));
			result.setMessage(object.optString("message"));
			// 获取data
			JSONObject data = object.optJSONObject("data");
			// Without a data object the result keeps only code and message, and every other field
			// stays null or 0.
			if (data != null) {
				result.setTitle(data.optString("title"));
				result.setDescribe(data.optString("content"));
				result.setUpdateDescribe(data.optString("content2"));
				result.setPrivacyVersion(data.optInt("privacy_version"));
				result.setPrivacyUrl(data.optString("privacy_url"));
				result.setUserVersion(data.optInt("user_version"));
				result.setUserUrl(data.optString("user_url"));
				result.setUserText(data.optString("user_agreement_text"));
				result.setPolicyText(data.optString("policy_text"));
				result.setDefaultCheck(data.optString("default_check"));
				//获取权限列表
				JSONObject permissions = data.optJSONObject("params");
				// A params value that is absent or is not an object leaves permissions null, not
				// an empty object.
				if(permissions != null){
					result.setPermissions(permissions);
				}
			}
        }catch (Exception e){
	        e.printStackTrace();
	        return null;
        }
		return result;
	}
}
