/*
 * Keeps the process-wide current AccountInfo and mirrors account details into a JSON array cached
 * through CacheHelper under keyAccountList. saveAccount and saveLoginAccount first merge their
 * non-empty arguments into the current account. They then read the array, update the entry whose
 * core-user value matches or append a new one, and write the whole array back. updateAccount edits
 * only the cached list. The two lookup methods scan the same array and return an empty string when
 * nothing matches or parsing fails.
 */
package mobi.zendanix.integrate.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStore {
	/**
	 * Created lazily by getAccountInfo and dropped by reset; the two save methods and every caller
	 * of getAccountInfo share this one instance.
	 */
	private static AccountInfo accountInfo;

	/**
	 * Drops the current account info.
	 */
	public static void reset() {
		// The next getAccountInfo call then creates an empty account, so isDone stays false until
		// both core user and token are set again.
		accountInfo = null;
	}

	/**
	 * @return AccountInfo, created on first use
	 */
	public static AccountInfo getAccountInfo() {
		if (accountInfo == null) {
			accountInfo = new AccountInfo();
		}
		return accountInfo;
	}

	// updates the current account and stores its token in the cached account list
	public static void saveAccount(Context context, String coreUser,
			String token, String password) {
		// Empty arguments keep the existing value, so a call carrying only a new token still uses
		// the earlier core user.
		if (!TextUtils.isEmpty(coreUser)) {
			getAccountInfo().setCoreUser(coreUser);
		}
		if (!TextUtils.isEmpty(token)) {
			getAccountInfo().setToken(token);
		}
		// Unlike core user and token, the password is always replaced: an empty argument stores
		// AccountKeys.defaultPassword instead.
		if (!TextUtils.isEmpty(password)) {
			getAccountInfo().setPassword(password);
		} else {
			getAccountInfo().setPassword(AccountKeys.defaultPassword);
		}
		// Only a complete account, with core user and token both set, reaches the cache; otherwise
		// the call just updates memory.
		if (getAccountInfo().isDone()) {
			String temp = CacheHelper.getString(context,
					CacheKeys.keyAccountList);
			try {
				JSONArray jsonArray = null;
				// An empty cache string starts a new one-entry array. A non-empty string that
				// fails to parse throws into the catch, and the cache is left unchanged.
				if (!TextUtils.isEmpty(temp)) {
					jsonArray = new JSONArray(temp);
					boolean alreadyHave = false;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						String cuId = jsonObject
								.optString(AccountKeys.keyCoreUser);
						// A matching entry only gets its token refreshed, and its stored password
						// stays as it was; the break means only the first match is touched.
						if (getAccountInfo().getCoreUser().equals(cuId)) {
							alreadyHave = true;
							jsonObject.put(AccountKeys.keyToken,
									getAccountInfo().getToken());
							break;
						}
					}
					if (!alreadyHave) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put(AccountKeys.keyCoreUser,
								getAccountInfo().getCoreUser());
						jsonObject.put(AccountKeys.keyToken,
								getAccountInfo().getToken());
						jsonObject.put(AccountKeys.keyPassword,
								getAccountInfo().getPassword());
						jsonArray.put(jsonObject);
					}
				} else {
					jsonArray = new JSONArray();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(AccountKeys.keyCoreUser, getAccountInfo()
							.getCoreUser());
					jsonObject.put(AccountKeys.keyToken, getAccountInfo()
							.getToken());
					jsonObject.put(AccountKeys.keyPassword, getAccountInfo()
							.getPassword());
					jsonArray.put(jsonObject);
				}
				// The full array is rewritten on every save. For example, with two cached accounts
				// where the second matches, two entries come back, with only the second's token
				// changed.
				temp = jsonArray.toString();
				CacheHelper.putString(context, CacheKeys.keyAccountList, temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// updates the current account and stores its login account and password in the cached account list
	public static void saveLoginAccount(Context context,
			String coreUser, String loginAccount, String password) {
		if (!TextUtils.isEmpty(coreUser)) {
			getAccountInfo().setCoreUser(coreUser);
		}
		if (!TextUtils.isEmpty(loginAccount)) {
			getAccountInfo().setLoginAccount(loginAccount);
		}
		if (!TextUtils.isEmpty(password)) {
			getAccountInfo().setPassword(password);
		}
		// Here an empty password keeps the old one, and the cache write needs a core user and a
		// password but no token.
		if (TextUtils.isEmpty(getAccountInfo().getCoreUser())
				|| TextUtils.isEmpty(getAccountInfo().getPassword())) {
			return;
		}
		
		String temp = CacheHelper.getString(context, CacheKeys.keyAccountList);
		try {
			JSONArray jsonArray = null;
			if (!TextUtils.isEmpty(temp)) {
				jsonArray = new JSONArray(temp);
				boolean alreadyHave = false;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					String cuId = jsonObject.optString(AccountKeys.keyCoreUser);
					// On a match the password is replaced; the login account is replaced only when
					// a non-empty one was passed, and the token field is left alone.
					if (getAccountInfo().getCoreUser().equals(cuId)) {
						alreadyHave = true;
						jsonObject.put(AccountKeys.keyPassword,
								getAccountInfo().getPassword());
						if (!TextUtils.isEmpty(loginAccount)) {
							jsonObject.put(AccountKeys.LOGIN_ACCOUNT, loginAccount);
						}
						break;
					}
				}
				if (!alreadyHave) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(AccountKeys.keyCoreUser,
							getAccountInfo().getCoreUser());
					jsonObject.put(AccountKeys.keyPassword,
							getAccountInfo().getPassword());
					// New entries store the loginAccount argument as passed, not the value held in
					// the current account.
					jsonObject.put(AccountKeys.LOGIN_ACCOUNT,
							loginAccount);
					jsonArray.put(jsonObject);
				}
			} else {
				jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(AccountKeys.keyCoreUser, getAccountInfo()
						.getCoreUser());
				jsonObject.put(AccountKeys.keyPassword,
						getAccountInfo().getPassword());
				jsonObject.put(AccountKeys.LOGIN_ACCOUNT,
						loginAccount);
				jsonArray.put(jsonObject);
			}
			temp = jsonArray.toString();
			CacheHelper.putString(context, CacheKeys.keyAccountList, temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getTokenByCoreUser(Context context, String cuId) {
		// An empty ID returns "" without reading the cache.
		if (TextUtils.isEmpty(cuId)) {
			return "";
		}
		String temp = CacheHelper.getString(context, CacheKeys.keyAccountList);
		try {
			// An empty cache string fails to parse here, so the catch returns "", the same as no
			// match.
			JSONArray jsonArray = new JSONArray(temp);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				// The first entry whose core-user value equals cuId wins; an entry with no token
				// yields "" through optString.
				if (cuId.equals(jsonObject.optString(AccountKeys.keyCoreUser))) {
					return jsonObject.optString(AccountKeys.keyToken);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return "";
	}

	public static String getPasswordByAccount(Context context, String account) {
		if (TextUtils.isEmpty(account)) {
			return "";
		}
		String temp = CacheHelper.getString(context, CacheKeys.keyAccountList);
		try {
			JSONArray jsonArray = new JSONArray(temp);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (account.equals(jsonObject.optString(AccountKeys.LOGIN_ACCOUNT))) {
					return jsonObject.optString(AccountKeys.keyPassword);
				}
			}
			// Phone matches are tried only after no login account matched. So if one entry's login
			// account and another's phone both equal the argument, the first entry's password is
			// returned.
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (account.equals(jsonObject.optString(AccountKeys.keyPhone))) {
					return jsonObject.optString(AccountKeys.keyPassword);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return "";
	}

	public static void updateAccount(Context context, String cuId,
			String username, String pwd, String phone, String token) {
		// Never touches the in-memory account; it edits or creates only the cached entry for cuId.
		if (TextUtils.isEmpty(cuId)) {
			return;
		}
		String temp = CacheHelper.getString(context, CacheKeys.keyAccountList);
		try {
			JSONArray jsonArray = null;
			if (!TextUtils.isEmpty(temp)) {
				jsonArray = new JSONArray(temp);
				boolean alreadyHave = false;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					String cuIdTemp = jsonObject
							.optString(AccountKeys.keyCoreUser);
					// Each field is overwritten only when its argument is non-empty, so passing
					// just a phone adds it without clearing the stored password or token.
					if (cuId.equals(cuIdTemp)) {
						alreadyHave = true;
						if (!TextUtils.isEmpty(username)) {
							jsonObject.put(AccountKeys.LOGIN_ACCOUNT, username);
						}
						if (!TextUtils.isEmpty(pwd)) {
							jsonObject.put(AccountKeys.keyPassword, pwd);
						}
						if (!TextUtils.isEmpty(phone)) {
							jsonObject.put(AccountKeys.keyPhone, phone);
						}
						if (!TextUtils.isEmpty(token)) {
							jsonObject.put(AccountKeys.keyToken, token);
						}
						break;
					}
				}
				// A new entry always gets cuId, plus only those fields whose arguments are
				// non-empty.
				if (!alreadyHave) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(AccountKeys.keyCoreUser,
							cuId);
					if (!TextUtils.isEmpty(username)) {
						jsonObject.put(AccountKeys.LOGIN_ACCOUNT, username);
					}
					if (!TextUtils.isEmpty(pwd)) {
						jsonObject.put(AccountKeys.keyPassword,
								pwd);
					}
					if (!TextUtils.isEmpty(phone)) {
						jsonObject.put(AccountKeys.keyPhone, phone);
					}
					if (!TextUtils.isEmpty(token)) {
						jsonObject.put(AccountKeys.keyToken, token);
					}
					jsonArray.put(jsonObject);
				}
			} else {
				jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(AccountKeys.keyCoreUser, cuId);
				if (!TextUtils.isEmpty(username)) {
					jsonObject.put(AccountKeys.LOGIN_ACCOUNT, username);
				}
				if (!TextUtils.isEmpty(pwd)) {
					jsonObject.put(AccountKeys.keyPassword,
							pwd);
				}
				if (!TextUtils.isEmpty(phone)) {
					jsonObject.put(AccountKeys.keyPhone, phone);
				}
				if (!TextUtils.isEmpty(token)) {
					jsonObject.put(AccountKeys.keyToken, token);
				}
				jsonArray.put(jsonObject);
			}
			temp = jsonArray.toString();
			CacheHelper.putString(context, CacheKeys.keyAccountList, temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
