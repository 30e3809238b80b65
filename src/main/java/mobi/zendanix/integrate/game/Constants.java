/*
 * Holds the SDK's settings as static fields: server addresses, preference keys, role report types
 * and runtime values. The six host fields call host() during static initialization, so the system
 * property is read once, at class load. The endpoint paths then concatenate onto them. With the
 * property set to S, API_19MENG becomes S + "/api-main" and STRONG_UPDATE becomes S +
 * "/api-main/sdk/update". The endpoint fields must stay below the host fields they use, because
 * static fields initialize in textual order.
 */
package mobi.zendanix.integrate.game;

/**
 * SDK-wide settings: server addresses, preference keys and the values read from data.sm.
 * The system property "zendanix.server" (for example http://localhost:8780), when set, replaces
 * scheme and host of every address; each domain keeps a path prefix of its own.
 */
public class Constants {

	public static final String TAG = "ZendanixSDK";

	public static final String API_19MENG = host("https://api-main.zendanix.example", "/api-main");
	/**
	 * Main and backup domains differ only in their default host and prefix, so with the property
	 * set both point at the same server under different paths.
	 */
	public static final String API_49YU = host("https://api-backup.zendanix.example", "/api-backup");
	public static final String PASSPORT_910APP = host("https://passport-main.zendanix.example", "/passport-main");
	public static final String PASSPORT_49YU = host("https://passport-backup.zendanix.example", "/passport-backup");
	public static final String PAY_910APP = host("https://pay-main.zendanix.example", "/pay-main");
	public static final String PAY_49YU = host("https://pay-backup.zendanix.example", "/pay-backup");

	// 协议、更新、公告
	public static final String RH_SDK_INFO = API_19MENG + "/sdk/info";
	public static final String STRONG_UPDATE = API_19MENG + "/sdk/update";
	public static final String GET_NOTICE = API_19MENG + "/sdk/notice";
	// 渠道缓存
	public static final String UPLOAD_CACHE_INFO = API_19MENG + "/cache/upload";
	public static final String GET_CACHE_INFO = API_19MENG + "/cache/download";
	// 登录验证
	public static final String LOGIN_VERIFY = PASSPORT_910APP + "/login/verify";
	// 下单、支付方式检查
	public static final String GET_ORDER_ID = PAY_910APP + "/order/create";
	public static final String CHECK_PAY_MODE = PAY_910APP + "/pay/check";

	// 备用域名启用时间
	public static final String RH_BACKUP_DOMAIN_API_19MENG_ENABLE_TIME = "rh_backup_domain_api_enable_time";
	public static final String RH_BACKUP_DOMAIN_PASSPORT_910APP_ENABLE_TIME = "rh_backup_domain_passport_enable_time";
	public static final String RH_BACKUP_DOMAIN_PAY_910APP_ENABLE_TIME = "rh_backup_domain_pay_enable_time";

	// 协议与权限
	public static final String PRIVACY_VERSION = "privacy_version";
	public static final String USER_VERSION = "user_version";
	public static final String READ_AGREE_STATE = "read_agree_state";
	public static final String PERMISSIONS_CONFIRM = "permissions_confirm";
	public static final String AGREE_PERMISSIONS_LIST = "agree_permissions_list";
	public static final String CANCELLATION_AUTHORITY_GRANT = "cancellation_authority_grant";
	public static final String SKIP_AGREE_CONTROL = "SKIP_AGREE_CONTROL";
	public static final String SKIP_PERMISSIONS_CONTROL = "SKIP_PERMISSIONS_CONTROL";

	public static final String STRING_DEVICE_ID = "string_device_id";
	public static final String STRING_LOGIN_FAIL = "登录失败";
	public static final String CHANNEL_LABEL_YXF = "yxf";

	public static final String KEY_GAIN_GAME_COIN = "gain_game_coin";
	public static final String KEY_CONSUM_GAME_COIN = "consum_game_coin";

	// 角色上报场景
	public static final String ROLE_TYPE_CREATE_ROLE = "createRole";
	public static final String ROLE_TYPE_LEVEL_UP = "levelUp";
	public static final String ROLE_TYPE_ENTER_SERVER = "enterServer";
	public static final String ROLE_TYPE_EXIT_SERVER = "exitServer";
	public static final String ROLE_TYPE_CASTLE_RANK = "castleRank";

	public static final int RH_SDK_PLATFORM = 1;

	// data.sm 与运行时写入的值
	public static int ZENDANIX_GAME_ID;
	public static int ZENDANIX_PACKET_ID;
	public static String CHECK_PACKAGE = "";
	public static String SDK_ID = "";
	public static String CHANNEL_ID = "";
	public static String CHANNEL_VERSION = "";
	public static String SERIAL_ID = "";
	public static String SERIAL_VERSION = "";
	public static String SUBJECT_ID = "1";
	public static String PY_ID = "";
	public static String DEVICE_ID = "";
	public static String APP_VERSION_NAME = "";
	public static int APP_VERSION_CODE;
	public static String CHANNEL_SDK_VERSION = "";
	public static int SCREENT_ORIENT;

	/**
	 * Returns the value unchanged.
	 */
	public static String decodeConstant(String value) {
		// Returns the argument itself, so null gives null.
		return value;
	}

	/**
	 * The address of one domain: its default, or the "zendanix.server" setting with the domain's
	 * own path prefix.
	 */
	public static String host(String defaultHost, String prefix) {
		String server = System.getProperty("zendanix.server");
		// An empty property counts as unset. The prefix is appended as it is, so a property ending
		// in a slash yields a double slash, such as S/ giving S//api-main.
		return server == null || server.isEmpty() ? defaultHost : server + prefix;
	}
}
