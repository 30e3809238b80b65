/*
 * Names the cache keys; AccountStore keeps the whole account list under keyAccountList and
 * RequestBuilder reads keyDoubtableId from the shared cache. Each key is produced by
 * Constants.decodeConstant at class initialization.
 */
package mobi.zendanix.integrate.account;

import mobi.zendanix.integrate.game.Constants;

public class CacheKeys {
	
	public static final String keyServerUrl = Constants.decodeConstant("");

	public static final String keyPlatform = Constants.decodeConstant("");

	public static final String keyAccountList = Constants.decodeConstant("");

	public static final String keySalt = Constants.decodeConstant("");

	public static final String keyGameId = Constants.decodeConstant("");

	public static final String keyDoubtableId = Constants.decodeConstant("");

	public static final String keyChannel = Constants.decodeConstant("");

	public static final String keyCoreUserByOpenId = Constants.decodeConstant("");

}
