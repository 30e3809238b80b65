/*
 * Builds one shared event record from game, account, channel and device state, then uploads it
 * three ways. Durable events are encoded, cached in a JSON file and retried. In channel mode, user
 * actions go to a line-log upload. Game info is compressed and sent once. buildEventInfo refills
 * the same record on each call under this object's lock, so callers serialize it before releasing
 * the lock. handleEvent maintains login and role state, and logout clears it. Activation waits for
 * an OAID or a login. Payments, registrations and logins also go to the media SDK wrappers, which
 * are initialized from manifest values or the media parameter JSON.
 */
package mobi.zendanix.tj.event;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Iterator;

import mobi.zendanix.tj.EventJson;
import mobi.zendanix.tj.MiitHelper;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjExtInfo;
import mobi.zendanix.tj.ZendaNixTjGameInfo;
import mobi.zendanix.tj.TjController;
import mobi.zendanix.tj.data.DataStore;
import mobi.zendanix.tj.data.StringCodec;
import mobi.zendanix.tj.sdk.BaiduSdk;
import mobi.zendanix.tj.sdk.GdtSdk;
import mobi.zendanix.tj.sdk.HioSdk;
import mobi.zendanix.tj.sdk.KuaishouSdk;
import mobi.zendanix.tj.sdk.PddSdk;
import mobi.zendanix.tj.sdk.ToutiaoSdk;
import mobi.zendanix.tj.sdk.UcSdk;
import mobi.zendanix.tj.sdk.VivoSdk;
import mobi.zendanix.tj.util.ActionExecutor;
import mobi.zendanix.tj.util.DeviceInfo;
import mobi.zendanix.tj.util.DeviceInfoFactory;
import mobi.zendanix.tj.util.DeviceKeyUtil;
import mobi.zendanix.tj.util.EventExecutor;
import mobi.zendanix.tj.util.FileStore;
import mobi.zendanix.tj.util.GameExecutor;
import mobi.zendanix.tj.util.Logger;
import mobi.zendanix.tj.util.ManifestUtil;
import mobi.zendanix.tj.util.Md5Util;
import mobi.zendanix.tj.util.PrefsHelper;
import mobi.zendanix.tj.util.TjConstants;
import mobi.zendanix.tj.util.UploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报器
 *
 */
public class EventReporter {

    /**
     * Shared instance created by getInstance(Context). The constructor is private, so inside
     * instance methods getInstance() returns this same object.
     */
    private static EventReporter instance;
    //是否走渠道模式上报
    public static boolean channelMode = true;

    /**
     * Context used for preferences, the cache file, manifest reads and the media SDK wrappers; it
     * is held for the whole life of the singleton.
     */
    private Context context;
    /**
     * Filled by collectDeviceInfo and null until the first refresh, which buildEventInfo triggers
     * only once TjController reports started.
     */
    private DeviceInfo deviceInfo;
    /**
     * Kept as given for callers of getExtraParams and setExtraParams.
     */
    private JSONObject extraParams;

    //SDK全版本号
    private String sdkFullVersion = "";

    //SDK分支
    private int sdkBranch = 1;

    //SDK版本号
    private String sdkVersion = "";

    //渠道版本号
    private String channelVersion = "";

    //应用版本号
    private String appVersion = "";

    //渠道标识
    private String channelLabel = "";

    //数据存储文件key
    private final String dataFileKey = Md5Util.stringToMD5("ZendanixTjData");

    /**
     * Preference keys for three server-supplied device identifiers; the values stored under them
     * are StringCodec-encoded, see getCloudData and saveCloudData.
     */
    private final String cloudImeiKey = "sp_cloud_imei";
    private final String cloudMsaOAIDKey = "sp_cloud_msa_oaid";
    private final String cloudDeviceKeyKey = "sp_cloud_device_key";

    //device_code持久化键
    private final String deviceCodeKey = Md5Util.stringToMD5("bigdata_tj_device_code");

    //事件上报重试次数
    private JSONObject retryCounts = new JSONObject();

    //事件上报最大重试次数
    private final int maxRetryCount = 2;

    //渠道号
    private String channelId;
    //渠道标签
    private String channelInfo;
    //收到的用户行为事件数
    private int actionEventNumber;
    /**
     * Sent only on login events; buildEventInfo clears it from the shared record for every other
     * key.
     */
    private String channelAlter;

    //设备标识，由mac、imei、imsi等计算的MD5
    private String deviceCode;

    /**
     * Written by handleEvent on register and login and cleared on logout; buildEventInfo copies it
     * into every event.
     */
    private String loginAccount;//账号ID

    /**
     * Login time in milliseconds as a string, set when a login event is handled.
     */
    private String loginTime;//登录时间

    /**
     * Set in milliseconds when a role_login event is handled, cleared on logout.
     */
    private String roleLoginTime;//角色登录时间

    /**
     * Set on register and login, and also replaced by role events when they carry a non-empty
     * value.
     */
    private String coreUser;//CoreUser

    /**
     * Role identity from the latest role event, copied into each event until logout.
     */
    private String roleLoginOpenId;

    private String roleLoginCoreUser;

    /**
     * Same lifecycle as coreUser: set on register and login, overridden by non-empty role values,
     * cleared on logout.
     */
    private String openId;//OpenID

    //游戏包ID
    private int packageId;

    //游戏名
    private String gameName;

    //包名
    private String packageName;

    //游戏ID
    private int gameId;

    //媒体参数
    private String mediaParam;

    //OAID
    private String msaOAID;

    //OAID是否已就绪
    private boolean oaidReady;

    //是否已请求OAID
    private boolean oaidRequested;

    //SDK Id
    private String sdkId;

    //模拟器标识
    private int emulator;

    /**
     * Ticker behind the periodic online_v2 events; it is created once and reused across start and
     * stop cycles.
     */
    private OnlineTimer scheduler;//定时器
    /**
     * Rebuilt on each onLogin as "online_time_" plus the account, for example "online_time_u42"
     * for account "u42".
     */
    private String onlineTimeKey = "online_time_";

    //OAID Helper
    private MiitHelper miitHelper;

    //延迟激活
    ZendaNixTjEventInfo delayedActivateInfo;

    //老版本SDK框架版本
    private String oldSdkFrameVer = "";

    /**
     * Last ext info seen on role_login, role_create, role_rank or castle_rank. online_v2 reuses
     * it, payment events get its role fields copied in, and logout drops it.
     */
    private ZendaNixTjExtInfo cachedExtInfo;

    /**
     * Double-checked creation: the first caller's context is kept for the rest of the process and
     * contexts passed later are ignored.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Throws until getInstance(Context) has created the singleton.
     */
    public static EventReporter getInstance() {
        // The field is read once into a local so the null check and the return see the same value.
        EventReporter reporter = instance;
        if (reporter != null) {
            return reporter;
        }
        throw new IllegalArgumentException("You should use getInstance(Context context) to initialize NetMethod.");
    }


    private EventReporter(Context context) {
        this.context = context;
        // Reads the builder.data record for oldSdkFrameVer. If it is missing or not JSON, the
        // exception is printed and the value stays empty, which only shortens the full version
        // string.
        try {
            String data = DataStore.readData(context, "builder.data");
            Logger.log("builder.data:" + data);
            JSONObject json = new JSONObject(data);
            setOldSdkFrameVer(json.optString("oldSdkFrameVer", ""));
            Logger.log("oldSdkFrameVer:" + getOldSdkFrameVer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getOldSdkFrameVer() {
        return oldSdkFrameVer;
    }

    public void setOldSdkFrameVer(String oldSdkFrameVer) {
        this.oldSdkFrameVer = oldSdkFrameVer;
    }

    ////////////////////////////////////////////get set方法///////////////////////////////////////////////////////

    public String getSdkFullVersion() {
        // Composed lazily once and then cached, so the version and channel parts must be set
        // before the first call; later setter calls do not change it. Example: frame "1", SDK
        // "3.0", label "ch" and channel "5" give "R1R3.0|2.2.9-ch5".
        if (TextUtils.isEmpty(sdkFullVersion)) {
            synchronized (this) {
                if (TextUtils.isEmpty(sdkFullVersion)) {
                    sdkFullVersion = "R" + getOldSdkFrameVer() + "R" + getSdkVersion() + "|" + "2.2.9" + "-" + getChannelLabel() + getChannelVersion();
                }
            }
        }
        return sdkFullVersion;
    }

    public int getSdkBranch() {
        return sdkBranch;
    }

    public void setSdkBranch(int sdkBranch) {
        this.sdkBranch = sdkBranch;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getGameName() {
        String gameName = null;
        // Reloads the application label on every call. If loading fails or yields an empty label,
        // the last stored name is returned, which may come from setGameName.
        try {
            PackageManager pm = context.getPackageManager();
            gameName = context.getApplicationInfo().loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(gameName)) {
            this.gameName = gameName;
        }
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        // Overwrites the field with the context's package name on every read, so a value given to
        // setPackageName never reaches a caller.
        return this.packageName = context.getPackageName();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getMediaParam() {
        return mediaParam;
    }

    public void setMediaParam(String mediaParam) {
        this.mediaParam = mediaParam;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getCloudData(String key) {
        synchronized (this) {
            // Values are stored encoded. An absent key yields an empty string, which is returned
            // as is without decoding.
            String cloudData = PrefsHelper.getPrefs(context).getString(key, "");
            if (!TextUtils.isEmpty(cloudData)) {
                cloudData = StringCodec.decode(cloudData);
            }
            return cloudData;
        }
    }

    public void saveCloudData(String key, String data) {
        Logger.log(key + " setCloudData:" + data);
        // Empty data is ignored, so a stored cloud value cannot be cleared through this method.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        synchronized (this) {
            String value = StringCodec.encode(data);
            // If encoding gives an empty string nothing is written. The payload rebuild below
            // still runs, so the shared event record rereads the cloud values under the same
            // reentrant lock.
            if (!TextUtils.isEmpty(value)) {
                PrefsHelper.getPrefs(context).putString(key, value);
            }
            EventReporter.getInstance().buildDeviceInfoPayload();
        }
    }

    public String getCloudImei() {
        return getCloudData(cloudImeiKey);
    }

    public void setCloudImei(String cloudImei) {
        if (TextUtils.isEmpty(cloudImei)) {
            return;
        }
        saveCloudData(cloudImeiKey, cloudImei);
    }

    public String getCloudMsaOAID() {
        return getCloudData(cloudMsaOAIDKey);
    }

    public void setCloudMsaOAID(String cloudMsaOAID) {
        if (TextUtils.isEmpty(cloudMsaOAID)) {
            return;
        }
        saveCloudData(cloudMsaOAIDKey, cloudMsaOAID);
    }

    public String getCloudDeviceKey() {
        return getCloudData(cloudDeviceKeyKey);
    }

    public void setCloudDeviceKey(String cloudDeviceKey) {
        if (TextUtils.isEmpty(cloudDeviceKey)) {
            return;
        }
        saveCloudData(cloudDeviceKeyKey, cloudDeviceKey);
    }

    public String getMsaOAID() {
        return msaOAID;
    }

    public void setMsaOAID(String msaOAID) {
        this.msaOAID = msaOAID;
    }

    public boolean isOaidReady() {
        return oaidReady;
    }

    public void setOaidReady(boolean oaidReady) {
        this.oaidReady = oaidReady;
    }

    public boolean isOaidRequested() {
        return oaidRequested;
    }

    public void setOaidRequested(boolean oaidRequested) {
        this.oaidRequested = oaidRequested;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void updateChannelMode() {
        // The SDK-level switch is checked first and the channel switch only when it is off, so
        // either one enabled turns channel mode on. The flag gates reportEvent and
        // uploadUserAction, and buildEventInfo reads it once when the shared record is first
        // built.
        channelMode = AppUtil.isSdkModeEnabled(sdkId);
        if (!channelMode) {
            channelMode = AppUtil.isChannelModeEnabled(channelId);
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getChannelAlter() {
        return channelAlter;
    }

    public void setChannelAlter(String channelAlter) {
        this.channelAlter = channelAlter;
    }

    public int getActionEventNumber() {
        return actionEventNumber;
    }

    /**
     * Overrides the running counter that buildEventInfo increments for each smsdk_user_action
     * event.
     */
    public void setActionEventNumber(int actionEventNumber) {
        this.actionEventNumber = actionEventNumber;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * Affects memory only; the next device refresh in refreshDeviceCode replaces it, from the
     * stored code or by computing a new one.
     */
    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public String getRoleLoginTime() {
        return roleLoginTime;
    }

    public void setRoleLoginTime(String roleLoginTime) {
        this.roleLoginTime = roleLoginTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getCoreUser() {
        return coreUser;
    }

    public void setCoreUser(String coreUser) {
        this.coreUser = coreUser;
    }

    public String getRoleLoginOpenId() {
        return roleLoginOpenId;
    }

    public void setRoleLoginOpenId(String roleLoginOpenId) {
        this.roleLoginOpenId = roleLoginOpenId;
    }

    public String getRoleLoginCoreUser() {
        return roleLoginCoreUser;
    }

    public void setRoleLoginCoreUser(String roleLoginCoreUser) {
        this.roleLoginCoreUser = roleLoginCoreUser;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static void log(String str) {
        Logger.log(str);
    }

    protected boolean isNewDevice(Context context) {
        // A device counts as new until resetActivateState stores a device_id. That happens after
        // an activate has been queued and then either an upload succeeds or a cache drain runs.
        return TextUtils.isEmpty(PrefsHelper.getPrefs(context).getString("device_id", ""));
    }

    /**
     * 获取设备信息
     *
     * @param context Context
     * @return 设备信息
     */
    private DeviceInfo collectDeviceInfo(Context context) {
        deviceInfo = DeviceInfoFactory.collect(context);
        // Missing identifiers become empty strings so refreshDeviceCode can test and concatenate
        // them. Game and package IDs are copied in from this reporter.
        if (deviceInfo != null) {
            deviceInfo.setGameId(getGameId());
            deviceInfo.setPackageId(getPackageId());
            if (deviceInfo.getImsi() == null) {
                deviceInfo.setImsi("");
            }
            if (deviceInfo.getImei() == null) {
                deviceInfo.setImei("");
            }
            if (deviceInfo.getAndroidId() == null) {
                deviceInfo.setAndroidId("");
            }
            if (deviceInfo.getSerialNumber() == null) {
                deviceInfo.setSerialNumber("");
            }
        }
        return deviceInfo;
    }

    private ZendaNixTjEventInfo baseEventInfo;

    /**
     * 构建事件信息
     *
     * @param eventKey 事件Key
     * @return 事件实体
     */
    public synchronized ZendaNixTjEventInfo buildEventInfo(String eventKey, ZendaNixTjExtInfo extInfo) {
        // Fields set only inside this block are fixed at first use. Later changes to channel mode,
        // channel, version or game settings do not reach any event.
        if (baseEventInfo == null) {
            baseEventInfo = new ZendaNixTjEventInfo();

            //渠道参数
            baseEventInfo.setSdkId(getSdkId());
            baseEventInfo.setChannelId(getChannelId());
            baseEventInfo.setChannelLabel(getChannelLabel());
            baseEventInfo.setChannelVersion(getChannelVersion());
            // In channel mode the record's SDK version carries the channel version, while
            // sdkFullVersion stays the composed string.
            if (channelMode) {
                baseEventInfo.setSdkVersion(getChannelVersion());//如果模式走的是渠道版，SDK版本号展示渠道号，SDK全版本号不变
            } else {
                baseEventInfo.setSdkVersion(getSdkVersion());
            }
            baseEventInfo.setSdkFullVersion(getSdkFullVersion());
            baseEventInfo.setAppVersion(getAppVersion());

            //游戏信息
            baseEventInfo.setGameName(getGameName());
            baseEventInfo.setPackageName(getPackageName());
            baseEventInfo.setGameId(getGameId());
            baseEventInfo.setSdkBranch(getSdkBranch());
        }

        // The package ID and everything below are refreshed on each call because they can change
        // between events.
        baseEventInfo.setPackageId(getPackageId());
        baseEventInfo.setEventKey(eventKey);

        //账号参数
        baseEventInfo.setLoginAccount(getLoginAccount());
        baseEventInfo.setLoginTime(getLoginTime());
        baseEventInfo.setRoleLoginTime(getRoleLoginTime());
        baseEventInfo.setCoreUser(getCoreUser());
        baseEventInfo.setOpenId(getOpenId());
        baseEventInfo.setRoleLoginCoreUser(getRoleLoginCoreUser());
        baseEventInfo.setRoleLoginOpenId(getRoleLoginOpenId());
        baseEventInfo.setChannelInfo(getChannelInfo());//渠道标签
        // Device data is collected on first need and recollected for activate and crash, but only
        // once TjController reports started. While deviceInfo stays null, the device block below
        // is skipped.
        if (deviceInfo == null || "activate".equals(eventKey) || "crash".equals(eventKey)) {
            if (shouldRefreshDeviceInfo(eventKey)) {
                refreshDeviceCode();
            }
        }

        if (deviceInfo != null) {
            baseEventInfo.setMac(deviceInfo.getMac());
            baseEventInfo.setImei(deviceInfo.getImei());
            baseEventInfo.setImsi(deviceInfo.getImsi());
            baseEventInfo.setDeviceCode(getDeviceCode());
            baseEventInfo.setAndroidId(deviceInfo.getAndroidId());
            baseEventInfo.setSerialNumber(deviceInfo.getSerialNumber());
            baseEventInfo.setBrand(deviceInfo.getBrand());
            baseEventInfo.setModel(deviceInfo.getModel());
            baseEventInfo.setRam(deviceInfo.getRam());
            baseEventInfo.setCarrierName(deviceInfo.getCarrierName());
            baseEventInfo.setOsVersion(deviceInfo.getOsVersion());
            baseEventInfo.setOsVersionRelease(deviceInfo.getOsVersionRelease());
            baseEventInfo.setPlatform(deviceInfo.getPlatform());
            baseEventInfo.setNetworkType(deviceInfo.getNetworkType());
            baseEventInfo.setScreenWidth(deviceInfo.getScreenWidth());
            baseEventInfo.setScreenHeight(deviceInfo.getScreenHeight());
        }
        // Clearing channelAlter for non-login keys stops a login's value from leaking into later
        // events through the shared record.
        if ("login".equals(eventKey)) {
            baseEventInfo.setChannelAlter(getChannelAlter());
        } else {
            baseEventInfo.setChannelAlter(null);
        }

        // A failure here is printed, and the affected fields keep whatever the previous event left
        // in the shared record.
        try {
            baseEventInfo.setDeviceKey(DeviceKeyUtil.getDeviceKey(context));
            baseEventInfo.setRamLeft(DeviceInfoFactory.getRamLeft(context));
            baseEventInfo.setMsaOAID(getMsaOAID());
            baseEventInfo.setEmulator(EventReporter.getInstance().getEmulator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Server-supplied values win over local ones, and deviceKeyStatus records the source of
        // the key: 1 for the cloud, 0 for the local key. Example: no cloud key and local key "k"
        // give cloudDeviceKey "k" with status 0.
        try {
            String imei = getCloudImei();
            if (TextUtils.isEmpty(imei)) {
                imei = baseEventInfo.getImei();
            }
            baseEventInfo.setCloudImei(imei);

            String msaOAID = getCloudMsaOAID();
            if (TextUtils.isEmpty(msaOAID)) {
                msaOAID = baseEventInfo.getMsaOAID();
            }
            baseEventInfo.setCloudMsaOAID(msaOAID);

            String deviceKey = getCloudDeviceKey();
            if (TextUtils.isEmpty(deviceKey)) {
                deviceKey = baseEventInfo.getDeviceKey();
                baseEventInfo.setDeviceKeyStatus(0);
            } else {
                baseEventInfo.setDeviceKeyStatus(1);
            }
            baseEventInfo.setCloudDeviceKey(deviceKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Role events feed the ext-info cache, and online_v2 takes its ext info entirely from that
        // cache, replacing the argument. Payment events get role, level, VIP, castle rank and
        // server fields copied in when both the passed and the cached ext info exist.
        if ("role_login".equals(baseEventInfo.getEventKey())
                || "role_rank".equals(baseEventInfo.getEventKey())
                || "castle_rank".equals(baseEventInfo.getEventKey())
                || "role_create".equals(baseEventInfo.getEventKey())) {
            if (extInfo != null) {
                cachedExtInfo = extInfo;
            }
        } else if ("online_v2".equals(baseEventInfo.getEventKey())) {
            extInfo = cachedExtInfo;
        } else if ("payment_increase".equals(baseEventInfo.getEventKey())
                || "payment_intercept".equals(baseEventInfo.getEventKey())) {
            if (extInfo != null && cachedExtInfo != null) {
                extInfo.setVip(cachedExtInfo.getVip());
                extInfo.setRoleName(cachedExtInfo.getRoleName());
                extInfo.setRoleId(cachedExtInfo.getRoleId());
                extInfo.setLevel(cachedExtInfo.getLevel());
                extInfo.setCastleRank(cachedExtInfo.getCastleRank());
                extInfo.setServerId(cachedExtInfo.getServerId());
                extInfo.setServerName(cachedExtInfo.getServerName());
            }
        }
        // The shared record's ext info is replaced on every call, so any key not listed above
        // carries exactly the ext info that was passed.
        baseEventInfo.setExtInfo(extInfo);

        // Receipt time in milliseconds since the epoch, stamped on whatever ext info was just
        // attached.
        long receiveTime = System.currentTimeMillis();
        baseEventInfo.getExtInfo().setTjReceiveTime(String.valueOf(receiveTime));

        // Counts user-action events received during this process. The count goes into the ext info
        // so it can be compared with the sender's own number, logged beside it.
        if ("smsdk_user_action".equals(eventKey)) {
            baseEventInfo.getExtInfo().setTjReceiveEventNumber(String.valueOf(++actionEventNumber));//统计收到的用户行为数
            log("user action number：" + baseEventInfo.getExtInfo().getUserActionEventNumber());
            log("tj action number：" + actionEventNumber);
        }
        return baseEventInfo;
    }

    private boolean shouldRefreshDeviceInfo(String eventKey) {
        // Device refresh is allowed only once the controller has started, and each refresh is
        // logged with its event key.
        boolean result = TjController.getInstance().isStarted();
        if (result) {
            Logger.log("-------------------refresh DeviceInfo, eventKey:" + eventKey);
        }
        return result;
    }

    /**
     * 刷新设备标识
     */
    private void refreshDeviceCode() {
        String mac = "", imei = "", imsiOrSerialNumber = "";

        // Device info is recollected on every call, even when a stored code is reused, so
        // buildEventInfo gets fresh device fields.
        collectDeviceInfo(context);
        // A stored code always wins, so the code stays stable across launches once computed.
        String devCode = PrefsHelper.getPrefs(context).getString(deviceCodeKey, "");
        if (!TextUtils.isEmpty(devCode)) {
            setDeviceCode(devCode);
        } else {
            if (deviceInfo != null) {
                mac = deviceInfo.getMac();

                // If the IMEI is empty it falls back to the MD5 of the Android ID, then to the MD5
                // of the OAID. An empty IMSI falls back to the MD5 of the serial number. Example:
                // mac "m", empty IMEI, Android ID "a", empty IMSI and serial "s" give MD5("m" +
                // MD5("a") + MD5("s")).
                imei = deviceInfo.getImei();
                if (TextUtils.isEmpty(imei)) {
                    if (!TextUtils.isEmpty(deviceInfo.getAndroidId())) {
                        imei = Md5Util.stringToMD5(deviceInfo.getAndroidId());
                    }
                }
                if (TextUtils.isEmpty(imei)) {
                    if (!TextUtils.isEmpty(getMsaOAID())) {
                        imei = Md5Util.stringToMD5(getMsaOAID());
                    }
                }

                imsiOrSerialNumber = deviceInfo.getImsi();
                if (TextUtils.isEmpty(imsiOrSerialNumber)) {
                    if (!TextUtils.isEmpty(deviceInfo.getSerialNumber())) {
                        imsiOrSerialNumber = Md5Util.stringToMD5(deviceInfo.getSerialNumber());
                    }
                }
            }
            // The code is persisted at once. If deviceInfo was null, all three parts are empty
            // strings.
            String value = Md5Util.stringToMD5(mac + imei + imsiOrSerialNumber);
            setDeviceCode(value);
            PrefsHelper.getPrefs(context).putString(deviceCodeKey, value);
        }
    }

    private String getAppVersion() {
        // Looked up once and reused after the first non-empty result.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtil.getAppVersion(context);
        }
        return appVersion;
    }


    /**
     * 异常上传
     *
     * @param exName 异常名称
     * @param exMsg  异常信息
     */
    public synchronized void reportCrash(String exName, String exMsg) {
        // Crash reports take the cached, retried event path, so an upload that fails can be sent
        // again by a later drain.
        ZendaNixTjExtInfo extInfo = new ZendaNixTjExtInfo();
        extInfo.setCrashType(exName);
        extInfo.setCrashContent(exMsg);
        ZendaNixTjEventInfo eventInfo = buildEventInfo("crash", extInfo);
        sendEventData("crash", EventJson.toJson(eventInfo));
    }

    /**
     * 激活上传
     *
     * @param extInfo 额外参数
     */
    public synchronized void reportActivate(ZendaNixTjEventInfo extInfo) {
        // Once the device is no longer new, each further call returns here and nothing is sent.
        if (!isNewDevice(context)) {
            log("activate duplication");
            return;
        }
        log("activate");

        //延迟发送，等待OAID
        if (delayedActivateInfo == null && !isOaidReady() && TextUtils.isEmpty(getMsaOAID())) {
            delayedActivateInfo = extInfo;
            log("activate delay for oaid");
            return;
        }

        // Marks the activate as queued. resetActivateState turns this flag into a device_id once
        // an upload succeeds or a drain runs, which ends the new-device state.
        PrefsHelper.getPrefs(context).putString("tj_event_activate", "1");
        String eventKey = "activate";
        // Only the ext info carried by the argument is attached to the activate record; a null
        // argument gives null ext info.
        ZendaNixTjEventInfo eventInfo = buildEventInfo(eventKey, extInfo != null ? extInfo.getExtInfo() : null);
        sendEventData(eventKey, EventJson.toJson(eventInfo));
    }

    /**
     * 事件上报
     *
     * @param eventInfo 事件信息
     */
    public synchronized void reportEvent(ZendaNixTjEventInfo eventInfo) {
        // In channel mode, events go to the user-action log path instead of the cached event path;
        // outside channel mode this call does nothing.
        if (channelMode) {
            String eventKey = eventInfo.getEventKey();
            String json = EventJson.toJson(buildEventInfo(eventKey, eventInfo.getExtInfo()));
            sendUserAction(eventKey, json, true);
        }
    }

    /**
     * 用户行为立即上报
     */
    public void uploadUserAction() {
        if (channelMode) {
            // Empty data adds no line and only asks the uploader to send what is already logged.
            sendUserAction("smsdk_user_action_upload_now", "", true);
        }
    }

    /**
     * 游戏相关信息上报
     *
     * @param gameInfo 游戏信息
     */
    public synchronized void reportGame(ZendaNixTjGameInfo gameInfo) {
        // The game info's event name becomes the key, and EventJson combines the built record with
        // the game info before the compressed upload.
        String type = gameInfo.getEventName();
        String data = EventJson.toJson(gameInfo, buildEventInfo(type, null));
        sendGameInfo(type, data, true);
    }

    /**
     * 事件上报
     *
     * @param eventInfo 事件信息
     */
    public synchronized void reportEventInfo(ZendaNixTjEventInfo eventInfo) {
        // Shared route for account and role events: build the record with the event's own key and
        // ext info, then cache and upload it.
        String eventKey = eventInfo.getEventKey();
        String json = EventJson.toJson(buildEventInfo(eventKey, eventInfo.getExtInfo()));
        sendEventData(eventKey, json);
    }


    /**
     * 处理事件相关逻辑
     *
     * @param eventInfo 事件信息
     */
    public synchronized void handleEvent(ZendaNixTjEventInfo eventInfo) {
        String eventKey = eventInfo.getEventKey();
        // Register and login store the identity that every later event carries. Login also sets
        // the login time, channelAlter and the emulator value, and releases a held-back activate.
        if ("register".equals(eventKey) || "login".equals(eventKey)) {
            EventReporter.getInstance().setLoginAccount(eventInfo.getLoginAccount());
            EventReporter.getInstance().setCoreUser(eventInfo.getCoreUser());
            EventReporter.getInstance().setOpenId(eventInfo.getOpenId());
            if ("login".equals(eventKey)) {
                EventReporter.getInstance().setChannelAlter(eventInfo.getChannelAlter());
                EventReporter.getInstance().setLoginTime(String.valueOf(System.currentTimeMillis()));

                EventReporter.getInstance().setEmulator(eventInfo.getEmulator());
                // reportActivate sees the pending record as non-null, so it sends instead of
                // delaying again; the field is cleared only after that send.
                if (delayedActivateInfo != null) {
                    reportActivate(delayedActivateInfo);
                    delayedActivateInfo = null;
                }
            }
        } else if ("role_login".equals(eventKey)
                || "role_create".equals(eventKey) || "role_rank".equals(eventKey) || "castle_rank".equals(eventKey)) {
            // Role events replace both role identifiers, but override coreUser and openId only
            // with non-empty values.
            EventReporter.getInstance().setRoleLoginOpenId(eventInfo.getRoleLoginOpenId());
            EventReporter.getInstance().setRoleLoginCoreUser(eventInfo.getRoleLoginCoreUser());
            if (!TextUtils.isEmpty(eventInfo.getCoreUser())) {
                EventReporter.getInstance().setCoreUser(eventInfo.getCoreUser());
            }
            if (!TextUtils.isEmpty(eventInfo.getOpenId())) {
                EventReporter.getInstance().setOpenId(eventInfo.getOpenId());
            }
            if ("role_login".equals(eventKey)) {
                EventReporter.getInstance().setRoleLoginTime(String.valueOf(System.currentTimeMillis()));

                // A positive castleRank on role_login first produces a castle_rank event, by
                // switching the key and then restoring it for the role_login send below. Example:
                // "3" sends castle_rank then role_login; "0" or "x" sends only role_login.
                String castleRank = eventInfo.getExtInfo().getCastleRank();
                if (!TextUtils.isEmpty(castleRank)) {
                    int rank = 0;
                    try {
                        rank = Integer.parseInt(castleRank);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (rank > 0) {
                        eventInfo.setEventKey("castle_rank");
                        reportEventInfo(eventInfo);
                        eventInfo.setEventKey("role_login");
                    }
                }
            }
        }
        // Every event, including logout, is reported before logout clears state, so the logout
        // event still carries the account.
        reportEventInfo(eventInfo);

        if ("logout".equals(eventKey)) {
            // Logout resets the user ID on one media wrapper and drops every login and role field
            // plus the cached ext info, so later events go out without an account.
            ToutiaoSdk.setUserUniqueId(null);

            EventReporter.getInstance().setRoleLoginOpenId(null);
            EventReporter.getInstance().setRoleLoginCoreUser(null);
            EventReporter.getInstance().setLoginAccount(null);
            EventReporter.getInstance().setCoreUser(null);
            EventReporter.getInstance().setOpenId(null);
            EventReporter.getInstance().setLoginTime(null);
            EventReporter.getInstance().setRoleLoginTime(null);
            this.cachedExtInfo = null;
            if (baseEventInfo != null) {
                baseEventInfo.setExtInfo(null);
            }

            log("logout called");
        }
    }

    /////////////////////////////////private methods

    private void sendEventData(String key, String data) {
        // First sends never take the retry path: the data is encoded, given a unique key and
        // cached before upload.
        sendEvent(key, data, false);
    }

    private void sendEvent(final String key, final String data, final boolean retry) {
        doSendEvent(key, data, retry, TjConstants.Upload.EVENT);
    }

    /**
     * retry true means the data is already encoded and the key is already the cache key, as for
     * resends and drained cached events. Empty data is only logged and dropped.
     */
    private synchronized void doSendEvent(final String key, final String data, final boolean retry, final String tag) {
        if (TextUtils.isEmpty(data)) {
            log(key + ", data:" + data);
            return;
        }
        final String content;
        final String newKey;
        if (retry) {
            content = data;
            newKey = key;
        } else {
            log(data);
            content = StringCodec.encode(data);
            // Each send gets a unique key: the MD5 of the event key, a dash and the current
            // milliseconds, so two events with the same key never share a cache slot.
            newKey = Md5Util.stringToMD5(key + "-" + System.currentTimeMillis());

            // online_v2 events are not cached, so a failed one is lost once its in-memory resend
            // also fails.
            if (!"online_v2".equals(key)) {
                saveEventToFile(newKey, content);
            }
        }
        // A non-zero count marks the key as in flight, and pollCachedEvent skips keys that are in
        // flight. The method is synchronized so that a cache drain cannot take a fresh event
        // between its save and this mark and send it a second time.
        incrementRetryCount(newKey);
        EventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String respResult = UploadUtil.uploadString(content, tag, new UploadUtil.UploadCallback() {
                    // On success, the sent key is removed from the cache file and one idle cached
                    // event is sent, so each success pulls one more event from the backlog.
                    @Override
                    public void onSuccess() {
                        //成功了删除缓存并发送下一条缓存事件
                        uploadCachedEvent(newKey, tag);
                    }

                    @Override
                    public void onFailure() {
                        // Trace: after the first failure the count is 1, so one resend goes out
                        // and raises it to 2. A second failure meets the limit of 2 and resets the
                        // count to 0, which leaves a cached event eligible for the next drain.
                        int count = getRetryCount(newKey);
                        log(newKey + ", onFailure " + count);
                        if (count >= maxRetryCount) {
                            //失败次数达到上限，重置计数
                            resetRetryCount(newKey);
                        } else {
                            //再次发送
                            doSendEvent(newKey, content, true, tag);
                        }
                    }
                });
                // The callbacks drive retries and cache cleanup; the returned string is only
                // logged.
                log(newKey + ", " + respResult);
            }
        });
    }


    private void sendUserAction(final String key, final String data, final boolean deleteAfterUpload) {
        // Each record is one line ending in CRLF; empty data gives an empty record.
        String line = "";
        if (TextUtils.isEmpty(data)) {
            line = "";
        } else {
            line = data + "\r\n";
        }
        log(line);

        final String record = line;
        // Runs on the action executor outside this object's lock, and this callback only logs a
        // failure.
        ActionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String respResult = FileStore.uploadLogFile(context, "ZendanixUserActionTjLog.txt", "ZendanixUserActionTjLog.zip", record,
                        deleteAfterUpload, TjConstants.Upload.ACTION, "hex", new UploadUtil.UploadCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                                log("upload fail");
                            }
                        });
                log(key + "," + respResult);
            }
        });
    }

    private void sendGameInfo(final String key, final String data, final boolean retry) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        log(data);
        // Compressed and Base64-encoded once on the calling thread. Game info is not cached, and a
        // failed upload is only logged.
        final String base64 = UploadUtil.compressToBase64(data, "UTF-8");
        log("base64:" + base64);
        GameExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String respResult = UploadUtil.uploadString(base64, TjConstants.Upload.GAME, new UploadUtil.UploadCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        log("upload fail");
                    }
                });
                log(key + "," + respResult);
            }
        });
    }

    /**
     * 获取重试次数
     *
     * @param key 事件key
     * @return 重试次数
     */
    private int getRetryCount(String key) {
        synchronized (this) {
            // A key that was never counted reads as 0, which pollCachedEvent treats as idle. That
            // includes events cached by an earlier process.
            return retryCounts.optInt(key, 0);
        }
    }

    /**
     * 重试次数+1
     *
     * @param key 事件key
     */
    private void incrementRetryCount(String key) {
        synchronized (this) {
            // getRetryCount takes the same monitor, which is reentrant, so the read and the write
            // happen as one step.
            int count = getRetryCount(key);
            count++;
            try {
                retryCounts.put(key, count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重置重试次数
     *
     * @param key 事件key
     */
    private void resetRetryCount(String key) {
        synchronized (this) {
            try {
                // Zero means idle: the key becomes eligible again for pollCachedEvent.
                retryCounts.put(key, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 持久化事件
     *
     * @param key  事件key
     * @param data 事件内容
     */
    private synchronized void saveEventToFile(String key, String data) {
        // The cache is one JSON object mapping keys to encoded events, read and rewritten whole on
        // each save. If the file holds invalid JSON, the exception is printed and this event is
        // not cached.
        String content = FileStore.readFile(context, dataFileKey);
        try {
            JSONObject json;
            if (TextUtils.isEmpty(content)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(content);
            }
            json.put(key, data);
            content = json.toString();
            boolean result = FileStore.writeFile(context, dataFileKey, content);
            // The count is reset even when the write fails; doSendEvent then raises it to 1,
            // marking the event as in flight.
            resetRetryCount(key);
            if (result) {
                log(key + ",write success");
            } else {
                log(key + ",write fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传缓存数据
     */
    public void uploadCachedEvents() {
        // Drain entry with no key to delete: it clears the activate flag if set and sends one idle
        // cached event, and each success then sends the next.
        uploadCachedEvent(null, TjConstants.Upload.EVENT);
    }

    /**
     * 上传缓存数据
     */
    private synchronized void uploadCachedEvent(String exceptKey, String tag) {
        // This also runs after every successful upload, so the device stops counting as new after
        // the first success that follows an activate.
        resetActivateState();
        CachedEvent cachedEvent = pollCachedEvent(exceptKey);
        // The key and data checks reject the empty holder that comes back when no idle event
        // exists.
        if (cachedEvent != null && !TextUtils.isEmpty(cachedEvent.getKey()) && !TextUtils.isEmpty(cachedEvent.getData()) && cachedEvent.getStatus() == 0) {
            doSendEvent(cachedEvent.getKey(), cachedEvent.getData(), true, tag);
        }
    }

    /**
     * 从文件中删除已发送的事件，并取出一个未在发送中的缓存事件
     *
     * @return 事件实体
     */
    private synchronized CachedEvent pollCachedEvent(String exceptKey) {
        // Never returns null; a holder without a key means no idle event was found.
        CachedEvent cachedEvent = new CachedEvent();
        String content = FileStore.readFile(context, dataFileKey);
        try {
            JSONObject json;
            if (TextUtils.isEmpty(content)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(content);
            }
            if (json.length() > 0) {
                //要删除的key
                if (exceptKey != null) {
                    // Deletes the key that was just delivered, and rewrites the file only if that
                    // key was present.
                    Object oldValue = json.remove(exceptKey);
                    if (oldValue != null) {
                        content = json.toString();
                        boolean result = FileStore.writeFile(context, dataFileKey, content);
                        if (result) {
                            log(exceptKey + ", remove success");
                        } else {
                            log(exceptKey + ", remove fail");
                        }
                    }
                }
                // Picks the first key in the object's iteration order whose retry count is 0,
                // skipping events still in flight.
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (getRetryCount(key) == 0) {
                        String data = json.optString(key);
                        cachedEvent.setKey(key);
                        cachedEvent.setData(data);
                        cachedEvent.setStatus(0);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedEvent;
    }

    private void resetActivateState() {
        try {
            // Turns the activate-queued flag into a device_id, so isNewDevice becomes false and
            // reportActivate stops sending.
            String activate = PrefsHelper.getPrefs(context).getString("tj_event_activate", "");
            if (!TextUtils.isEmpty(activate)) {
                PrefsHelper.getPrefs(context).putString("tj_event_activate", "");
                PrefsHelper.getPrefs(context).putString("device_id", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录登录账号并上报在线事件
     *
     * @param account
     */
    public void onLogin(String account, String userId) {
        // Sets the account and core user directly, then builds the per-account online key, sends
        // an online_v2 event and flushes user actions.
        this.loginAccount = account;
        this.coreUser = userId;
        this.onlineTimeKey = "online_time_" + account;
        sendOnlineEvent("start", onlineTimeKey);

        uploadUserAction();
    }


    /**
     * 在线时长事件上报
     */
    private void sendOnlineEvent(String progress, String timeKey) {
        // A bare online_v2 record: buildEventInfo supplies its ext info from the role cache, and
        // doSendEvent sends it without caching.
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
        eventInfo.setEventKey("online_v2");
        reportEventInfo(eventInfo);
    }

    /**
     * 开启在线定时器
     */
    public void startOnlineTimer() {
        // Stopping first keeps a single schedule running; the same timer object is then restarted.
        stopOnlineTimer();
        if (scheduler == null) {
            scheduler = new OnlineTimer();
        }
        // Each tick sends an online_v2 event and flushes the user-action log.
        scheduler.start(new TimerCallback() {
            @Override
            public void onTick(long seconds) {
                //在线时长事件上报
                sendOnlineEvent("run", onlineTimeKey);
                //用户行为立即上报
                uploadUserAction();
            }

            @Override
            public void onStop(long seconds) {

            }
        });
    }

    /**
     * 停止在线定时器
     */
    public void stopOnlineTimer() {
        if (scheduler != null) {
            scheduler.stop();
        }
    }

    /**
     * 终止工作
     */
    public void destroy() {
        // Stops the online timer.
        stopOnlineTimer();
    }

    /**
     * 页面恢复，通知头条、快手
     */
    public void onResume(ZendaNixTjEventInfo eventInfo) {
        // Lifecycle calls forwarded to two media wrappers; nothing is reported to the event
        // server.
        ToutiaoSdk.onResume(context);
        KuaishouSdk.onResume(context);
    }

    /**
     * 页面暂停，通知头条、快手
     */
    public void onPause() {
        ToutiaoSdk.onPause(context);
        KuaishouSdk.onPause(context);
    }

    /**
     * 游戏启动，通知广点通
     */
    public void onGameStart(ZendaNixTjEventInfo eventInfo) {
        // Forwards the game start to one media wrapper only.
        GdtSdk.onStartApp(context);
    }

    /**
     * 账号信息，同事件处理
     */
    public void onAccountInfo(ZendaNixTjEventInfo eventInfo) {
        // Same path as handleEvent, including its login and role state updates.
        handleEvent(eventInfo);
    }

    /**
     * 通知各媒体SDK注册
     */
    public void notifyMediaRegister(String userId) {
        // Forwards a registration to each media wrapper; one of them takes fixed "be_null"
        // placeholders along with the user ID.
        GdtSdk.onRegister();
        KuaishouSdk.onRegister();
        UcSdk.onRegister();
        ToutiaoSdk.onRegister("be_null", true, userId);
        PddSdk.onRegister();
        BaiduSdk.onRegister();
        VivoSdk.onRegister();
    }

    /**
     * 通知各媒体SDK登录
     *
     * @param userId
     */
    public void notifyMediaLogin(String userId) {
        // Forwards the login to the media wrappers, passing the user ID to those that take one.
        GdtSdk.onLogin();

        ToutiaoSdk.onLogin(userId);

        HioSdk.onLogin(userId);

        BaiduSdk.onLogin(userId);
    }

    /**
     * 充值上报
     *
     * @param eventInfo
     */
    public synchronized void reportPayment(ZendaNixTjEventInfo eventInfo) {
        // A positive numeric moneyReport replaces money. Example: money 100 with report "80" gives
        // 80. "0", "abc" or null keep 100; the last two do so through a caught
        // NumberFormatException.
        int money = eventInfo.getExtInfo().getMoney();
        String report = eventInfo.getExtInfo().getMoneyReport();
        try {
            int reportInt = Integer.valueOf(report);
            if (reportInt > 0) {
                money = reportInt;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String orderId = eventInfo.getExtInfo().getOrderId();

        // Old rule: sends either a payment_intercept event or the media purchase reports, never
        // both, as isEnableReportMedia decides.
        if (!eventInfo.getExtInfo().isReportNewRule()) {//走老规则
            boolean enableReport = eventInfo.getExtInfo().isEnableReportMedia();
            log("enableReport:" + enableReport);
            if (!enableReport) {
                sendEventData("payment_intercept",
                        EventJson.toJson(buildEventInfo("payment_intercept", eventInfo.getExtInfo())));
                return;
            }
            reportMoney(money, orderId);
            return;
        }
        //走新规则
        int status = eventInfo.getExtInfo().getReportStatus();
        String type = eventInfo.getExtInfo().getReportType();
        if (status == 0) {
            sendEventData("payment_intercept",
                    EventJson.toJson(buildEventInfo("payment_intercept", eventInfo.getExtInfo())));
            return;
        }
        if (status == 1) {
            if (TextUtils.isEmpty(type) || "1".equals(type)) {
                reportMoney(money, orderId);
            }
            if ("2".equals(type)) {
                reportMoney(money, orderId);
                sendEventData("payment_intercept",
                        EventJson.toJson(buildEventInfo("payment_intercept", eventInfo.getExtInfo())));
            }
        }
    }

    /**
     * 付费增长上报
     *
     * @param eventInfo
     */
    public synchronized void reportPaymentIncrease(ZendaNixTjEventInfo eventInfo) {
        // Always sends both the cached payment_increase event and the media reports;
        // buildEventInfo first copies the cached role fields into the ext info.
        sendEventData("payment_increase",
                EventJson.toJson(buildEventInfo("payment_increase", eventInfo.getExtInfo())));
        reportMoney(eventInfo.getExtInfo().getMoney(), eventInfo.getExtInfo().getOrderId());
    }

    /**
     * 充值上报方法
     *
     * @param money   充值金额
     * @param orderId 充值订单号
     */
    private void reportMoney(int money, String orderId) {
        // Every wrapper gets the same integer amount, two of them as a double. One wrapper also
        // receives placeholder product fields and a currency sign.
        GdtSdk.onPurchase(money);
        double amount = money;
        KuaishouSdk.onPay(amount);
        UcSdk.onPay(money);
        ToutiaoSdk.onPay("be_null", "be_null", "be_null", 1, "be_null", "¥", true, money);
        PddSdk.onPay(money);
        HioSdk.onPay(amount, orderId);
        BaiduSdk.onPurchase(money);
        //Vivo
        VivoSdk.onPurchase(money);
    }

    /**
     * 角色创建上报
     *
     * @param eventInfo
     */
    public void reportRoleInfo(ZendaNixTjEventInfo eventInfo) {
        // Role creation reaches two media wrappers only; the event server gets role events through
        // handleEvent.
        ToutiaoSdk.onCreateRole(eventInfo.getExtInfo().getRoleId());
        HioSdk.onCreateRole(eventInfo.getExtInfo().getServerId());
    }

    /**
     * 角色等级上报
     *
     * @param level
     */
    public void reportLevel(String level) {
        // A level that cannot be parsed, or is null, becomes 0 and is still sent.
        int levelInt = 0;
        try {
            levelInt = Integer.parseInt(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToutiaoSdk.onLevelUp(levelInt);
    }

    /**
     * 判断是否为特殊包（包ID以0900结尾）
     *
     * @return
     */
    public boolean isSpecialPacket(Context context) {
        // Example: 1230900 becomes "1230900" and matches; 900 becomes "900" and does not. A
        // missing value reads as 0 and is rejected before the string test.
        int packetId = ManifestUtil.getInt(context, "ZENDANIX_PACKET_ID", 0);
        if (packetId != 0 && String.valueOf(packetId).endsWith("0900")) {
            return true;
        }
        return false;
    }

    /**
     * 获取媒体数据JsonObject
     *
     * @return
     */
    public JSONObject getMediaParamJson() {
        // Returns null when no media parameter is set or it is not a JSON object, and callers then
        // skip their fallback lookup.
        String mediaParam = EventReporter.getInstance().getMediaParam();
        if (!TextUtils.isEmpty(mediaParam)) {
            try {
                return new JSONObject(mediaParam);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void initBaiduAction(Context context) {
        // Manifest values are tried first, since isReportEnabled returns true here, then the media
        // parameter JSON. The flag stays false until an ID and a key are both found, so a later
        // call can still succeed.
        if (baiduInited) {
            return;
        }
        if (EventReporter.getInstance().isReportEnabled(context)) {
            long sdkId = ManifestUtil.getLong(context, "BAIDU_ACTION_SDK_ID", 0L);
            String secretKey = ManifestUtil.getString(context, "BAIDU_ACTION_SECRET_KEY", "");
            //BAIDU_ACTION
            if (sdkId != 0 && !TextUtils.isEmpty(secretKey)) {
                BaiduSdk.init(context,
                        sdkId,
                        secretKey);
                baiduInited = true;
            }
        }
        if (!baiduInited) {
            JSONObject json = getMediaParamJson();
            if (json != null) {
                long sdkId = json.optLong("BAIDU_ACTION_SDK_ID", 0L);
                String secretKey = json.optString("BAIDU_ACTION_SECRET_KEY", "");
                //BAIDU_ACTION
                if (sdkId != 0 && !TextUtils.isEmpty(secretKey)) {
                    BaiduSdk.init(context,
                            sdkId,
                            secretKey);
                    baiduInited = true;
                }
            }
        }
    }

    public void initVivo(Context context) {
        // Same two-source lookup as initBaiduAction, but with a single source ID and its own flag.
        if (vivoInited) {
            return;
        }
        //正常逻辑
        if (EventReporter.getInstance().isReportEnabled(context)) {
            String sourceId = ManifestUtil.getString(context, "VIVO_SOURCE_ID", "");
            if (!TextUtils.isEmpty(sourceId)) {
                VivoSdk.init(context, sourceId);
                vivoInited = true;
            }
        }
        if (!vivoInited) {
            JSONObject json = getMediaParamJson();
            //容错处理
            if (json != null) {
                String sourceId = json.optString("VIVO_SOURCE_ID", "");
                if (!TextUtils.isEmpty(sourceId)) {
                    VivoSdk.init(context, sourceId);
                    vivoInited = true;
                }
            }
        }
    }

    public void initAdPlatforms(Context context) {
        // Four SDK setups follow one pattern: manifest first, media parameter JSON second, each
        // guarded by its own flag. Two of them use the same configure call and differ only in the
        // trailing type, "gdt" or "wx".
        boolean reportEnabled = EventReporter.getInstance().isReportEnabled(context);
        JSONObject json = getMediaParamJson();
        if (!ucInited && reportEnabled) {
            String id = ManifestUtil.getString(context, "UC_APP_ID", "");
            String name = ManifestUtil.getString(context, "UC_APP_NAME", "");
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                UcSdk.init(context, id, name);
                ucInited = true;
            }
        }
        //容错处理
        if (!ucInited && json != null) {
            String id = json.optString("UC_APP_ID", "");
            String name = json.optString("UC_APP_NAME", "");
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                UcSdk.init(context, id, name);
                ucInited = true;
            }
        }
        if (!gdtInited && reportEnabled) {
            String setId = ManifestUtil.getString(context, "GDT_USER_ACTION_SET_ID", "");
            String appSecretKey = ManifestUtil.getString(context, "GDT_APP_SECRET_KEY", "");
            if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(appSecretKey)) {
                GdtSdk.configure(context, setId, appSecretKey, "gdt");
                gdtInited = true;
            }
        }
        //容错处理
        if (!gdtInited && json != null) {
            String setId = json.optString("GDT_USER_ACTION_SET_ID", "");
            String appSecretKey = json.optString("GDT_APP_SECRET_KEY", "");
            if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(appSecretKey)) {
                GdtSdk.configure(context, setId, appSecretKey, "gdt");
                gdtInited = true;
            }
        }
        if (!wxInited && reportEnabled) {
            String setId = ManifestUtil.getString(context, "WX_USER_ACTION_SET_ID", "");
            String appSecretKey = ManifestUtil.getString(context, "WX_APP_SECRET_KEY", "");
            if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(appSecretKey)) {
                //WX_USER_ACTION_SET_ID
                GdtSdk.configure(context, setId, appSecretKey, "wx");
                wxInited = true;
            }
        }
        //容错处理
        if (!wxInited && json != null) {
            String setId = json.optString("WX_USER_ACTION_SET_ID", "");
            String appSecretKey = json.optString("WX_APP_SECRET_KEY", "");
            if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(appSecretKey)) {
                //WX_USER_ACTION_SET_ID
                GdtSdk.configure(context, setId, appSecretKey, "wx");
                wxInited = true;
            }
        }
        if (!pinduoduoInited && reportEnabled) {
            String appId = ManifestUtil.getString(context, "PIN_DUO_DUO_APP_ID", "");
            String appKey = ManifestUtil.getString(context, "PIN_DUO_DUO_APP_KEY", "");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                PddSdk.init(context, appId, appKey);
                pinduoduoInited = true;
            }
        }
        //容错处理
        if (!pinduoduoInited && json != null) {
            String appId = json.optString("PIN_DUO_DUO_APP_ID", "");
            String appKey = json.optString("PIN_DUO_DUO_APP_KEY", "");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                PddSdk.init(context, appId, appKey);
                pinduoduoInited = true;
            }
        }
    }

    private boolean touTiaoInited;
    private boolean kuaiShouInited;
    private boolean baiduInited;
    private boolean vivoInited;
    private boolean ucInited;
    private boolean gdtInited;
    private boolean wxInited;
    private boolean pinduoduoInited;
    private boolean pendingInit;

    public void initLateSdks() {
        try {
            // The media JSON is parsed once and shared by the lookups below. The calls after the
            // guarded block run on every invocation, without flags.
            boolean reportEnabled = EventReporter.getInstance().isReportEnabled(context);
            JSONObject json = getMediaParamJson();

            // Arms initTouTiao for the call that follows; that call clears the flag again.
            pendingInit = true;

            initTouTiao();

            if (!kuaiShouInited && reportEnabled) {
                //KUAI_SHOU
                String appId = ManifestUtil.getString(context, "KUAI_SHOU_APP_ID", "");
                //KUAI_SHOU
                String appName = ManifestUtil.getString(context, "KUAI_SHOU_APP_NAME", "");
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
                    KuaishouSdk.init(context, appId, appName);
                    kuaiShouInited = true;
                }
            }
            //容错处理
            if (!kuaiShouInited && json != null) {
                //KUAI_SHOU
                String appId = json.optString("KUAI_SHOU_APP_ID", "");
                //KUAI_SHOU
                String appName = json.optString("KUAI_SHOU_APP_NAME", "");
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
                    KuaishouSdk.init(context, appId, appName);
                    kuaiShouInited = true;
                }
            }

            // An exception anywhere in this block skips the remaining calls and is printed.
            UcSdk.onStart();
            //HIO
            HioSdk.initIfConfigured(context);

            //百度广告
            BaiduSdk.onPermissionResult(context);
            BaiduSdk.onPrivacyAgree();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTouTiao() {
        if (!pendingInit) {
            return;
        }
        // The flag is cleared before any work, so a separate call to initTouTiao after
        // initLateSdks returns at once.
        pendingInit = false;

        try {
            boolean reportEnabled = EventReporter.getInstance().isReportEnabled(context);
            JSONObject json = getMediaParamJson();

            // The manifest ID is tried first, then the media parameter JSON.
            if (!touTiaoInited && reportEnabled) {
                //TOU_TIAO
                String appId = ManifestUtil.getString(context, "TOU_TIAO_ID", "");
                if (!TextUtils.isEmpty(appId)) {
                    ToutiaoSdk.init(context, appId);
                    touTiaoInited = true;
                }
            }

            //容错处理
            if (!touTiaoInited && json != null) {
                //TOU_TIAO
                String appId = json.optString("TOU_TIAO_ID", "");
                if (!TextUtils.isEmpty(appId)) {
                    ToutiaoSdk.init(context, appId);
                    touTiaoInited = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logOaidWait(long timeout) {
        // Only logs; the OAID is fetched later by fetchOaid.
        Logger.log("启动时因合规需要暂缓获取OAID");
    }

    public void fetchOaid(long timeout) {
        // A process-wide guard on TjController: only the first call starts a fetch, and later
        // calls return even if that fetch did not succeed.
        if (TjController.oaidFetchStarted) {
            Logger.log("OAID已获取，Activity时机，则不重复获取");
            return;
        }
        TjController.oaidFetchStarted = true;

        Logger.log("Activity时机获取OAID");
        try {
            // The callback may run on another thread. It records the OAID, passes it to two media
            // wrappers and releases a held-back activate.
            miitHelper = new MiitHelper(context, new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid) {
                    Logger.log("oaid:\n" + oaid);
                    EventReporter.getInstance().setOaidReady(true);
                    EventReporter.getInstance().setMsaOAID(oaid);
                    //HIO
                    HioSdk.setOaid(context, oaid);
                    //百度
                    BaiduSdk.setOaid(context, oaid);

                    // When the OAID arrives, any activate that was held back is sent, under the lock
                    // that a login's release takes too, so only one of them sends it.
                    synchronized (EventReporter.this) {
                        if (delayedActivateInfo != null) {
                            reportActivate(delayedActivateInfo);
                            delayedActivateInfo = null;
                        }
                    }
                }
            });
            // Readiness comes only from the callback, not from this result.
            boolean result = miitHelper.getDeviceIds(context);
            EventReporter.getInstance().setOaidRequested(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("oaid finished:" + EventReporter.getInstance().isOaidReady());

        // On a new device that has no OAID yet, the calling thread sleeps for the full timeout in
        // milliseconds so the callback can arrive before activation. The sleep does not end early
        // when the OAID comes.
        if (timeout > 0 && !EventReporter.getInstance().isOaidReady() && EventReporter.getInstance().isNewDevice(context)) {
            try {
                Logger.log("start waitting for oaid");
                Thread.sleep(timeout);
                Logger.log("end waitting for oaid");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public int getEmulator() {
        return emulator;
    }

    /**
     * Copied from login events in handleEvent and read into every event by buildEventInfo.
     */
    public void setEmulator(int emulator) {
        this.emulator = emulator;
    }

    public void setExtraParams(JSONObject json) {
        this.extraParams = json;
    }

    public JSONObject getExtraParams() {
        return this.extraParams;
    }

    /**
     * Builds the record under the key device_info and returns its JSON; saveCloudData calls it so
     * the shared record picks up new cloud values.
     */
    public synchronized String buildDeviceInfoPayload() {
        return EventJson.toJson(buildEventInfo("device_info", null));
    }

    public boolean isReportEnabled(Context context) {
        // Returns true, so every manifest branch in the init methods is tried.
        return true;
    }

    public void applicationInit(Context context) {
    }
}
