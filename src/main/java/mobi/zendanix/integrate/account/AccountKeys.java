/*
 * Names the JSON keys under which AccountStore reads and writes each cached account entry, plus
 * the fallback password saveAccount uses when none is given; every value is resolved once, at
 * class initialization, through Constants.decodeConstant.
 */
package mobi.zendanix.integrate.account;

import mobi.zendanix.integrate.game.Constants;

public class AccountKeys {
	
	public static final String keyOpenId = Constants.decodeConstant("");

	public static final String defaultPassword = Constants.decodeConstant("");
	
	public static final String keyCoreUser = Constants.decodeConstant("");

	/**
	 * 用户的登陆账号，与密码缓存在同一条记录中。
	 */
	public static final String LOGIN_ACCOUNT = Constants.decodeConstant("");

	public static final String keyEmail = Constants.decodeConstant("");

	public static final String keyToken = Constants.decodeConstant("");

    public static final String keyPassword = Constants.decodeConstant("");

	public static final String keyPhone = Constants.decodeConstant("");

}
