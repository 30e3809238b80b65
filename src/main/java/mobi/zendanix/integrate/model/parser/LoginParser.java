/*
 * Parses a login response into a LoginResult. Code and message are always copied. For code 0 the
 * data object supplies the device, account, session and registration details. As a side effect it
 * stores device_code in the static Constants.DEVICE_ID, so later readers of that field see the
 * value from the last successful login parse.
 */
package mobi.zendanix.integrate.model.parser;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.model.LoginResult;
import mobi.zendanix.integrate.http.ResponseParser;

import org.json.JSONObject;

public class LoginParser implements ResponseParser {
	@Override
	public Object parse(String content) {
		return parseLogin(content);
	}

	public LoginResult parseLogin(String content) {
		LoginResult info = new LoginResult();
		try {
			JSONObject object = new JSONObject(content);
			// A body without code gets -1, and the check below returns it as a refusal.
			int result = object.optInt("code", -1);
			String message = object.optString("message");

			info.setResult(result);
			info.setMessage(message);
			// Any non-zero code returns the result with the server's code and message only.
			if (result != 0 )
				return info;
			// getJSONObject throws when data is missing or is not an object, so a code of 0
			// without data ends in the catch and returns null.
			JSONObject data = object.getJSONObject("data");
			// This runs before the other data fields are read, so the static value has already
			// changed if a later line throws.
			Constants.DEVICE_ID = data.optString("device_code");
			info.setDeviceId(Constants.DEVICE_ID);
			info.setCoreUser(data.optString("core_user", ""));
			info.setLoginAccount(info.getCoreUser());
			info.setSessionId(data.optString("session_id", ""));
			info.setOpenId(data.optString("open_id", ""));
			info.setChannelOpenId(data.optString("channel_open_id", ""));
			info.setRegister(data.optBoolean("is_register"));
			info.setRegisterTime(data.optString("register_time"));
			info.setDoubtable(data.optBoolean("doubtable"));
			info.setDoubtableId(data.optString("doubtable_id"));
			info.setAdditional(data.optString("additional", ""));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			// Invalid JSON also ends here, so the caller gets null rather than a LoginResult with
			// result -1.
			return null;
		}
	}
}
