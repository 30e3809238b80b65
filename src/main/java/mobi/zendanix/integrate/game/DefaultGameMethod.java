/*
 * Implements the default game SDK behaviour: it stores the game's listeners, runs a forced-update
 * check and a notice fetch when an activity is created, and gates login on the update result. It
 * also verifies channel logins with the server, creates payment orders, validates and reports role
 * data, and shows the exit and logout dialogs. Each network call builds a FallbackRequest from a
 * parser and a Callback, with a body that starts from RequestBuilder.buildRequestJson. Empty
 * protected hooks such as channelLogin, onPayOrderCreated and onRoleSaved are where a subclass
 * adds channel work. Login state lives partly in static fields shared by all instances and partly
 * in instance fields, and every event goes out through ZendaNixTjSdk. applicationInit fills the
 * shared event info that onCreate later passes to the statistics SDK.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import mobi.zendanix.integrate.account.CacheHelper;
import mobi.zendanix.integrate.account.CacheKeys;
import mobi.zendanix.integrate.account.RequestBuilder;
import mobi.zendanix.integrate.account.ShareCacheHelper;
import mobi.zendanix.integrate.activity.view.GameUpdateActivity;
import mobi.zendanix.integrate.activity.view.NoticeDialog;
import mobi.zendanix.integrate.http.Callback;
import mobi.zendanix.integrate.http.FallbackRequest;
import mobi.zendanix.integrate.model.AgreeResult;
import mobi.zendanix.integrate.model.CacheUploadResult;
import mobi.zendanix.integrate.model.LoginResult;
import mobi.zendanix.integrate.model.NoticeResult;
import mobi.zendanix.integrate.model.OrderInfo;
import mobi.zendanix.integrate.model.UpdateInfo;
import mobi.zendanix.integrate.model.parser.CacheUploadParser;
import mobi.zendanix.integrate.model.parser.LoginParser;
import mobi.zendanix.integrate.model.parser.NoticeParser;
import mobi.zendanix.integrate.model.parser.OpenStateParser;
import mobi.zendanix.integrate.model.parser.OrderParser;
import mobi.zendanix.integrate.model.parser.UpdateParser;
import mobi.zendanix.integrate.ui.dialog.LoadingDialog;
import mobi.zendanix.integrate.util.AppInfoUtil;
import mobi.zendanix.tj.util.Md5Util;
import mobi.zendanix.integrate.util.Logger;
import mobi.zendanix.integrate.util.PreferenceUtil;
import mobi.zendanix.integrate.util.StringUtil;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjGameInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk默认实现
 */
public class DefaultGameMethod implements GameMethodInterface {

    protected final int stateNone = 0; // 未验证
    protected final int stateOne = 1; // 不需要强制更新，允许用户走流程

    /**
     * codeOne is added to the state constants to form the other states: stateNone + codeOne and
     * stateOne both equal 1, and stateOne + codeOne equals 2, the forced-update state in which
     * login reports failure.
     */
    protected final int codeNone = 0;

    protected final int codeOne = 1;

    protected final int codeTwo = 2;


    /** 验证是否需要强制更新是否完成，0 未验证，1 不需要强制更新，允许用户走流程， 2 需要强制更新 */
    private int strongUpdateState = stateNone;

    /** 子渠道信息 */
    protected String channelInfo = "";

    /**
     * Set by applicationInit and set back to null by onDestroy.
     */
    protected Context context;

    /** 此sdk接口的唯一实例 */
    protected static DefaultGameMethod instance;

    /** 当前activity对象 */
    protected Activity currentActivity;

    /** 游戏角色信息 */
    protected RoleInfo roleInfo;

    /** 游戏的监听器 */
    protected GameSDKInitListener initListener;
    /**
     * login, checkStrongUpdate and verifyLoginWithJson call this listener without a null check, so
     * it has to be set before login starts.
     */
    protected GameSDKLoginListener loginListener;
    /**
     * performLogout calls this on the UI thread after the login state is cleared, with no null
     * check.
     */
    protected GameSDKLogoutListener logoutListener;
    /**
     * Receives order-creation failures from startPay; a created order goes to onPayOrderCreated
     * instead.
     */
    protected GameSDKPaymentListener paymentListener;
    /**
     * Null-checked before each exit dialog callback, and also handed to GameUpdateActivity when an
     * update screen opens.
     */
    protected GameSDKExitListener exitListener;
    /**
     * checkPreventAddiction reports through gameSDKPreventAddictionListener, not through this
     * field.
     */
    protected GameSDKPreventAddictionListener addictionListener;
    protected GameSDKDevelopListener developListener;
    protected GameSDKWelcomeListener welcomeListener;


    private int getStrongUpdateState() {
        return strongUpdateState;
    }

    private void setStrongUpdateState(int strongUpdateState) {
        this.strongUpdateState = strongUpdateState;
    }

    protected RoleInfo getRoleInfo() {
        return roleInfo;
    }

    protected void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /** 游戏名 */
    private String gameName = "未命名";

    /**
     * 游戏是否已经被注销
     */
    protected boolean logoutPending = false;

    /**
     * Device configuration loaded by RequestBuilder.loadConfig during applicationPreInit.
     */
    protected JSONObject deviceInfo;

    /**
     * 登录验证时上报的is_sm标记
     */
    protected int smFlag;
    /**
     * 是否使用替用渠道
     */
    protected boolean alternateChannel;

    /**
     * Set through setGameSDKPreventAddictionListener; checkPreventAddiction reads this field.
     */
    protected GameSDKPreventAddictionListener gameSDKPreventAddictionListener;

    public void setGameSDKPreventAddictionListener(
            GameSDKPreventAddictionListener gameSDKPreventAddictionListener) {
        this.gameSDKPreventAddictionListener = gameSDKPreventAddictionListener;
    }

    /**
     * @return 获取游戏名
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * 设置游戏名称
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * 获取DefaultGameMethod的单例对象，注意必须已经调用过applicationInit(Context context)
     */
    public static DefaultGameMethod getInstance() {
        // Fails fast with IllegalArgumentException while the static instance is unassigned; the
        // constructor shown here does not assign it.
        if (instance == null) {
            throw new IllegalArgumentException("You should use applicationInit"
                    + "(Context context) to initialize sdk.");
        }
        return instance;
    }


    /**
     * The context argument is ignored; this behaves exactly like getInstance().
     */
    public static DefaultGameMethod getInstance(Context context) {
        return getInstance();
    }

    /**
     * The context is not kept here; applicationInit stores it later.
     */
    protected DefaultGameMethod(Context context) {
    }

    public void setGameSDKInitListener(GameSDKInitListener gameSDKInitListener) {
        this.initListener = gameSDKInitListener;
    }

    public void setGameSDKLoginListener(GameSDKLoginListener listener) {
        this.loginListener = listener;
    }

    public void setGameSDKLogoutListener(GameSDKLogoutListener listener) {
        this.logoutListener = listener;
    }

    public void setGameSDKPaymentListener(GameSDKPaymentListener listener) {
        this.paymentListener = listener;
    }

    public void setGameSDKExitListener(GameSDKExitListener listener) {
        this.exitListener = listener;
    }

    public void setGameSDKDevelopListener(GameSDKDevelopListener listener) {
        this.developListener = listener;
    }

    // 上传缓存信息
    protected static void uploadCache(Context context, String cache, Callback<CacheUploadResult> callback) {
        // Sends the cache with a device-derived key. No request is made when the base JSON is null
        // or the key is empty, and a cache string that is not valid JSON throws inside the try, so
        // the request is skipped and the callback is not called.
        CacheUploadParser resultParser = new CacheUploadParser();
        FallbackRequest<CacheUploadResult> request = new FallbackRequest<>(context, null, resultParser, callback);

        JSONObject requestJson = RequestBuilder.buildRequestJson(context, "", true);
        if (requestJson != null) {
            try {
                // uploadCache and downloadCache build the key the same way, so the same device and
                // app address the same server entry.
                String key = buildCacheKey(context, requestJson);
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                requestJson.put("key", key);
                // Parsing the cache here means malformed JSON fails before any network call.
                requestJson.put("data", new JSONObject(cache));

                request.request(Constants.UPLOAD_CACHE_INFO, requestJson.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 下载缓存信息
    protected void downloadCache(Callback<String> callback) {
        // 创建一个新的Parser
        OpenStateParser openStateParser = new OpenStateParser();
        // 创建FallbackRequest
        FallbackRequest<String> request = new FallbackRequest<>(currentActivity, null, openStateParser, callback);

        // currentActivity serves as the context, so onCreate or login has to have set it before a
        // download.
        JSONObject requestJson = RequestBuilder.buildRequestJson(currentActivity, "", true);
        if (requestJson != null) {
            try {
                String key = buildCacheKey(currentActivity, requestJson);
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                requestJson.put("key", key);

                request.request(Constants.GET_CACHE_INFO, requestJson.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Concatenates android_id, android_serial_number and the package name and hashes the result
     * with MD5. optString yields an empty string for a missing field, so a device lacking both ids
     * still gets a key derived from the package name alone.
     */
    private static String buildCacheKey(Context context, JSONObject requestJson) {
        // A null request gives an empty key, which both callers treat as a reason to send nothing.
        if (requestJson == null) return "";

        return Md5Util.stringToMD5(requestJson.optString("android_id") +
                requestJson.optString("android_serial_number") +
                context.getPackageName()
        );
    }

    /**
     * Fills the shared baseEventInfo and installs the statistics exception pre-handler. Labels and
     * versions are read through the static instance, so that instance has to exist before this
     * runs.
     */
    public void applicationPreInit(Context application) {
        logDebug("super applicationPreInit");

        // Loaded here and kept in deviceInfo.
        deviceInfo = RequestBuilder.loadConfig(application);
        baseEventInfo.setSdkId(Constants.SDK_ID);
        baseEventInfo.setChannelId(Constants.CHANNEL_ID);
        baseEventInfo.setChannelLabel(instance.getInnerChannelLabel());
        baseEventInfo.setChannelVersion(instance.getVersion());
        baseEventInfo.setSdkVersion(instance.getZendanixVersion());
        baseEventInfo.setGameId(Constants.ZENDANIX_GAME_ID);
        baseEventInfo.setPackageId(Constants.ZENDANIX_PACKET_ID);
        ZendaNixTjSdk.initExceptionPreHandler(application, baseEventInfo);
        // Marks pre-init done, so applicationInit does not repeat it.
        alreadyPreInitTj = true;

    }

    /**
     * Stores the application context, publishes version values in Constants, runs pre-init if the
     * host has not already done so, and then creates the statistics SDK with the filled event
     * info.
     */
    @Override
    public void applicationInit(Context application) {
        logDebug("super applicationInit");

        this.context = application;

        // Android P 上屏蔽使用非官方api的警告
        bypassHiddenApiWarning();

        // The host app's version name and code are read from its package and published in
        // Constants for later requests.
        Constants.APP_VERSION_NAME = AppInfoUtil
                .getVersionName(application);
        Constants.APP_VERSION_CODE = AppInfoUtil
                .getVersionCode(application);
        Constants.CHANNEL_SDK_VERSION = getVersion();

        // Pre-init has to come before create, because create receives baseEventInfo, which
        // pre-init fills.
        if (!alreadyPreInitTj) {
            applicationPreInit(application);
        }

        ZendaNixTjSdk.create(application, baseEventInfo);
    }

    /**
     * Acts only on API level 28 (Android P). It makes a hidden PackageParser constructor
     * accessible, then sets ActivityThread's mHiddenApiWarningShown flag to true so the platform
     * treats the hidden-API warning as already shown. Each step has its own try, so a failure in
     * the first step still lets the second run.
     */
    private void bypassHiddenApiWarning() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> cons = clazz.getDeclaredConstructor(String.class);
            cons.setAccessible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Class<?> c = Class.forName("android.app.ActivityThread");
            Method m = c.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object currentActivityThread = m.invoke(null);
            Field mHiddenApiWarningShown = c.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on every onCreate. It starts statistics for the activity, sets
     * RequestBuilder.deviceInfoStale, calls the prepare hook, resets the update gate, issues the
     * update check and the notice fetch, and then calls the complete hook.
     */
    protected void runStartupChecks(Activity activity) {
        ZendaNixTjSdk.initTj(activity, baseEventInfo);

        RequestBuilder.deviceInfoStale = true;

        onPrepareStartup(activity);

        // This reset lets the next check that has firstCheck set start channel login again. The
        // check below passes firstCheck as false, so it never starts channel login itself; login
        // acts later on the state that this check leaves.
        flagNaiKerShow = false;
        setStrongUpdateState(stateNone);

        // Target "1" matches only responses whose show time is "1". No callback is passed, so this
        // check never calls onContinue.
        checkStrongUpdate(activity, false, "1", null);
        fetchNotice(activity);
        onStartupComplete(activity);
    }

    protected void onPrepareStartup(Activity activity) {
    }

    protected void onStartupComplete(Activity activity) {
    }

    /**
     * The activity is saved before the startup checks, which use it for requests and events.
     */
    @Override
    public void onCreate(Activity activity) {
        logDebug("super onCreate");

        currentActivity = activity;

        runStartupChecks(activity);
    }

    /**
     * True only when the inner label equals one of four fixed labels; the base inner label matches
     * none of them.
     */
    private boolean isZendanixChannel() {
        String channel = getInnerChannelLabel();
        return channel.equals("bc") || channel.equals("zendanix") || channel.equals("lenovo") || channel.equals("smtest");
    }

    /**
     * 检查游戏是否需要强制更新，需要则打开更新界面
     */
    protected void checkStrongUpdate(final Activity activity, final boolean firstCheck, final String updateTarget, final GameUpdateActivity.UpdateCallback callback) {

        // Orientation is read when the check starts and passed to the update screen, which then
        // opens in the same orientation.
        boolean isHorizontal = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;


        // 获取强制更新
        // 创建一个新的Parser
        UpdateParser resultParser = new UpdateParser();
        // 创建callBack
        Callback<UpdateInfo> callback_strong_update = new Callback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo result) {
                // An update applies only when all of these hold: code "0", a non-empty url, a
                // server version code above the installed one, and a show time equal to the requested
                // updateTarget. Anything else counts as "no update".
                if ("0".equals(result.getCode())
                        && !StringUtil.isEmpty(result.getUpdateUrl())
                        && result.getVersionCode() > AppInfoUtil.getVersionCode(activity)
                        && updateTarget.equals(result.getShowTime())) {
                    Logger.log("strongUpdate onSuccess");
                    // A state of 2 means a forced update screen was already launched in this
                    // cycle, so a repeated success response does nothing.
                    if (getStrongUpdateState() == stateOne + codeOne) {
                        Logger.log("strongUpdate is already showed");
                        return;
                    }

                    boolean noShowUpdate = false;
                    // 不需要强制更新
                    if ("2".equals(result.getUpdateType())) {

                        // Update type "2" is a soft update: the state becomes 1, so login may
                        // proceed, and the prompt is suppressed while the not_show_update
                        // timestamp is less than 7 days old.
                        setStrongUpdateState(stateOne);

                        long time = PreferenceUtil.getInstance(activity).getLong("not_show_update", 0L);
                        // With no saved timestamp, the default 0 makes span the full epoch time,
                        // far above the limit, so the prompt shows. The limit 7 * 24 * 3600 * 1000
                        // is 604,800,000 ms, which still fits in an int.
                        long span = System.currentTimeMillis() - time;
                        // 7*24h*60min*60sec*1000毫秒
                        if (span < 7 * 24 * 3600 * 1000) {
                            noShowUpdate = true;
                        }
                    } else {
                        // Any other update type is forced: the saved suppression time is reset to
                        // 0 and the state becomes 2, which makes later login calls report failure
                        // -1.
                        PreferenceUtil.getInstance(activity).putLong("not_show_update", 0L);
                        setStrongUpdateState(stateOne + codeOne);
                    }

                    // When the soft prompt is suppressed, flow continues as if there were no
                    // update. A first check starts channel login once; otherwise a "2" target with
                    // a callback resumes through onContinue.
                    if (noShowUpdate) {
                        if (firstCheck && !flagNaiKerShow) {
                            flagNaiKerShow = true;
                            channelLogin(activity);
                        } else {
                            if ("2".equals(updateTarget) && callback != null) {
                                callback.onContinue();
                            }
                        }
                    } else {
                        // Version code and url are stored through AppInfoUtil before the update
                        // screen is launched.
                        AppInfoUtil.saveUpdateVersionCode(activity, result.getVersionCode());
                        AppInfoUtil.saveUpdateUrl(activity, result.getUpdateUrl());

                        // GameUpdateActivity receives its exit listener and update callback
                        // through static setters, so both are set before startActivity.
                        GameUpdateActivity.setGameSDKExitListener(exitListener);
                        GameUpdateActivity.setUpdateCallback(callback);

                        // 需要强制更新
                        Intent intent = new Intent(activity,
                                GameUpdateActivity.class);
                        // CLEAR_TOP closes any activities above an existing update screen in the
                        // task. weak_coercion tells the screen whether this is the soft type "2".
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("url", result.getUpdateUrl());
                        intent.putExtra("weak_coercion",
                                "2".equals(result.getUpdateType()));
                        intent.putExtra("content", result.getContent());
                        intent.putExtra("isLandscape",isHorizontal);
                        activity.startActivity(intent);
                    }
                } else {
                    // 不需要更新，继续游戏逻辑
                    setStrongUpdateState(stateNone + codeOne);
                    // State 1 here equals stateOne, so later login calls go straight to
                    // channelLogin.
                    if (firstCheck && !flagNaiKerShow) {
                        flagNaiKerShow = true;
                        channelLogin(activity);
                    }

                    // Unlike the soft-update branch, this resume runs even when channel login was
                    // just started above.
                    if ("2".equals(updateTarget) && callback != null) {
                        callback.onContinue();
                    }

                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // 不需要强制更新
                if (errorCode != -1) {
                    // Any error code other than -1 counts as "no update": the state becomes 1 and
                    // a first check starts channel login.
                    setStrongUpdateState(stateNone + codeOne);
                    if (firstCheck && !flagNaiKerShow) {
                        flagNaiKerShow = true;
                        channelLogin(activity);
                    }
                    logDebug("no update version:" + errorCode + ":" + msg);
                } else {
                    // Code -1 leaves the state at its current value. Only a first check, which
                    // comes from login, shows the no-network toast and reports login failure; the
                    // startup check just logs.
                    if (firstCheck) {
                        showToast(activity,
                                "无网络连接，请检查网络设置");
                        loginListener.onLoginFailed(-1,
                                Constants.STRING_LOGIN_FAIL);
                    }
                    logDebug("check update version on failure:" + errorCode
                            + ":" + msg);
                }
            }
        };

        // 创建FallbackRequest
        FallbackRequest<UpdateInfo> request = new FallbackRequest<>(activity, null, resultParser, callback_strong_update);
        // A null request JSON or any other exception lands in the catch, and then no request is
        // sent and no callback runs.
        try {
            JSONObject requestJson = RequestBuilder.buildRequestJson(activity, "", true);
            // spread_channel_id is sent as an empty string.
            requestJson.put("spread_channel_id", "");

            request.request(Constants.STRONG_UPDATE,
                    requestJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取公告并弹出公告对话框
     */
    protected void fetchNotice(final Activity activity) {
        // 创建一个新的Parser
        NoticeParser resultParser = new NoticeParser();
        // 创建callBack
        Callback<NoticeResult> callback_notice = new Callback<NoticeResult>() {

            @Override
            public void onSuccess(NoticeResult result) {
                // Only the first notice is shown; a null or empty list shows no dialog.
                if (result != null) {
                    Logger.log("获取公告成功显示公告");
                    List<NoticeResult.NoticeItem> list = result.getNotices();
                    // 公告不为空则弹出框公告
                    if (list != null && list.size() > 0) {
                        String notice = list.get(0).getContent();
                        String title = list.get(0).getTitle();
                        showNoticeDialog(activity, title, notice);
                    }
                }
            }

            // 获取公告失败则不弹出公告
            @Override
            public void onFailure(int errorCode, String msg) {
                // A failure is only logged; startup continues without a dialog.
                Logger.log("获取公告失败");
                showMessage("no notice");
            }
        };

        // 创建FallbackRequest
        FallbackRequest<NoticeResult> request = new FallbackRequest<>(activity, null, resultParser, callback_notice);

        JSONObject jsonObject = RequestBuilder.buildRequestJson(activity, "", true);

        request.request(Constants.GET_NOTICE, jsonObject.toString());

    }

    /**
     * 弹出公告对话框
     */
    private void showNoticeDialog(Activity activity, String title, String notice) {
        NoticeDialog dialog = new NoticeDialog(activity, title, notice);
        dialog.show();
    }

    /**
     * Does nothing with its argument; logDebug output does not depend on it.
     */
    public static void setDebug(boolean isDebug) {
    }

    /**
     * 检查防沉迷
     */
    @Override
    public void checkPreventAddiction(final Activity activity, boolean real) {
        // The base class does not report addiction limits: a set listener receives false at once,
        // and the activity and the real flag are not used.
        if (gameSDKPreventAddictionListener != null) {
            gameSDKPreventAddictionListener.onResult(false);
        }
    }

    @Override
    public void onStop(Activity activity) {
        logDebug("super onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        // releaseResources runs before currentActivity is cleared, because it sends the
        // destroy_online event with currentActivity as its context.
        logDebug("super onDestroy");
        releaseResources();
        currentActivity = null;
        context = null;
    }

    /**
     * 释放资源并清除登录状态
     */
    protected void releaseResources() {
        // onCleanup runs first; an exception from it is caught here and also skips clearing the
        // login state and the destroy_online event.
        try {
            onCleanup();

            clearLoginState();
            reportDestroyOnlineEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCleanup() {
    }

    @Override
    public void onResume(Activity activity) {
        logDebug("super onResume");
    }

    @Override
    public void onPause(Activity activity) {
        logDebug("super onPause");
    }

    @Override
    public void onStart(Activity activity) {
        logDebug("super onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        logDebug("super onRestart");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        logDebug("super onConfigurationChanged");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        logDebug("super onActivityResult");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        logDebug("super onNewIntent");
    }

    /**
     * 游戏登陆, 登陆成功或失败后回调GameSDKLoginListener
     */
    @Override
    public void login(Activity activity) {
        logDebug("super login");

        // Stored so the cache and login helpers have a current activity.
        currentActivity = activity;

        // Routes on the update state. 0 runs a first check that may start channel login, 1 starts
        // channel login now, and 2 or any other value reports failure -1 to the login listener.
        int state = getStrongUpdateState();
        if (state == stateNone) {
            logDebug("smSdk strongUpdateState " + state);
            checkStrongUpdate(activity, true, "1", null);
        } else if (state == stateOne) {
            logDebug("smSdk strongUpdateState " + state);
            channelLogin(activity);
        } else if (state == stateOne + codeOne) {
            logDebug("smSdk strongUpdateState " + state);
            loginListener.onLoginFailed(-1, Constants.STRING_LOGIN_FAIL);
        } else {
            logDebug("smSdk strongUpdateState 非法值" + state);
            loginListener.onLoginFailed(-1,Constants.STRING_LOGIN_FAIL);
        }
    }
    
    
    /**渠道登录是否已经被拉起过*/
    private boolean flagNaiKerShow = false;
    /**
     * Hook for channel login; the base version only logs. Inside checkStrongUpdate, flagNaiKerShow
     * lets it start at most once per startup cycle, while login calls it directly when the state
     * is 1.
     */
    protected void channelLogin(Activity activity) { logDebug("channelSdkLogin"); }

    /**
     * 游戏支付, 下单失败后回调GameSDKPaymentListener
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo) {
        logDebug("super pay");
        // Posted to the UI thread, where startPay creates its LoadingDialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPay(activity, payInfo);
            }
        });
    }

    /**
     * 游戏登出，注意和游戏退出是完全不同的概念
     */
    @Override
    public void logout(Activity activity) {
        logDebug("super logout");

        // Alternate-channel sessions are cleared here. Otherwise the channel hook decides, and the
        // base hook is empty, so no logout callback fires.
        if (alternateChannel){
            performLogout(activity);
        }else{
            performChannelLogout(activity);
        }

    }

    /**执行渠道登出*/
    protected void performChannelLogout(final Activity activity) {}

    /**
     * 游戏登出，
     * 将所有和登录信息有关的数据清除
     */
    protected void performLogout(Activity activity) {
        // The flag stays set until the next successful login verification clears it.
        logoutPending = true;

        // exitMode 2 is reset here: the next exit shows the plain exit dialog, and the alternate
        // channel is turned off.
        if (exitMode == 2){
            exitMode = 1;
            alternateChannel = false;
        }


        //游戏注销上报
        reportLogoutEvent();

        // The logout event above and this one are sent before clearLoginState, so the logout event
        // still carries the current login account.
        reportStopOnlineEvent();

        clearLoginState();
        // logoutListener has to be set, because it is called without a null check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logoutListener.onLogoutSuccess();
            }
        });

    }

    /*** 上报注销事件 */
    private void reportLogoutEvent(){
        // currentActivity, not the activity passed to logout, serves as the event context.
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
        eventInfo.setEventKey("logout");
        eventInfo.setCoreUser(getLoginAccount());
        eventInfo.setChannelInfo(channelInfo);
        ZendaNixTjSdk.tjEvent(currentActivity,eventInfo);

    }

    /*** 上报停止在线事件 */
    private void reportStopOnlineEvent(){
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
        eventInfo.setEventKey("stop_online");
        eventInfo.setChannelInfo(channelInfo);
        ZendaNixTjSdk.tjEvent(currentActivity,eventInfo);
    }

    /*** 上报销毁在线事件 */
    private void reportDestroyOnlineEvent(){
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
        eventInfo.setEventKey("destroy_online");
        eventInfo.setChannelInfo(channelInfo);
        ZendaNixTjSdk.tjEvent(currentActivity,eventInfo);
    }


    /**
     * 读取本地保存的设备标识
     *
     * @return 是否未保存过设备标识
     */
    protected boolean loadDeviceId(Activity activity) {
        // As a side effect, also publishes the stored id, or an empty string, in
        // Constants.DEVICE_ID.
        Constants.DEVICE_ID = PreferenceUtil.getInstance(activity)
                .getString(Constants.STRING_DEVICE_ID, "");
        if (TextUtils.isEmpty(Constants.DEVICE_ID)) {
            return true;
        }

        return false;
    }

    /**
     * Static, so every instance shares the login account; getLoginAccount turns null into an empty
     * string.
     */
    public static String loginAccount = "";

    protected String getLoginAccount() {
        return loginAccount == null ? "" : loginAccount;
    }

    protected void setLoginAccount(String loginAccount) {
        DefaultGameMethod.loginAccount = loginAccount;
    }

    /**
     * Open id from the last verified login, shared by every instance; clearLoginState resets it to
     * empty.
     */
    public static String openId = "";

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String openId) {
        DefaultGameMethod.openId = openId;
    }

    /**
     * Channel open id, also static; clearLoginState does not reset it.
     */
    private static String otherOpenId = "";

    /*** 获取渠道返回的OpenId */
    protected String getOtherOpenId() { return otherOpenId; }

    /*** 设置渠道返回的OpenId */
    protected void setOtherOpenId(String otherOpenId) { DefaultGameMethod.otherOpenId = otherOpenId; }


    /**
     * Holds the channel open id from the login result; getLoginSession turns null into an empty
     * string.
     */
    private String loginSession = "";

    protected String getLoginSession() {
        return loginSession == null ? "" : loginSession;
    }

    protected void setLoginSession(String loginSession) {
        this.loginSession = loginSession;
    }

    private String loginExtra = "";

    protected String getLoginExtra() {
        return loginExtra;
    }

    protected void setLoginExtra(String loginExtra) {
        this.loginExtra = loginExtra;
    }

    /**
     * Only the account and the open id are cleared; the session, the extra data and the channel
     * open id keep their values.
     */
    protected void clearLoginState() {
        setLoginAccount("");
        setOpenId("");
    }

    /**
     * A login counts as present when the account is non-empty; the activity argument is not used.
     */
    protected boolean checkLogin(Activity activity) {
        if (TextUtils.isEmpty(getLoginAccount())) {
            showMessage("未登录");
            return false;
        }

        return true;
    }


    /*** 退出游戏方式：1 弹出退出窗口，其他值弹出注销或退出窗口 */
    protected int exitMode = 1;


    /**
     * 弹出退出游戏窗口
     */
    protected void showExitDialog(final Activity activity) {
        // The dialog is built inside runOnUiThread, so exit may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("退出")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("是",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        showMessage("exit, on exit");
                                        // Confirming releases resources, which clears the login
                                        // and reports destroy_online, before onExit(0) tells the
                                        // game to quit.
                                        releaseResources();
                                        if (exitListener != null) {
                                            exitListener.onExit(0, "exit");
                                        }
                                    }
                                })
                        .setNegativeButton("否",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Code 1 marks the negative button; the cancel listener
                                        // below uses 2 for a back press or an outside-touch
                                        // dismissal.
                                        showMessage("exit, on cancel");
                                        if (exitListener != null) {
                                            exitListener.onCancel(1, "cancel");
                                        }
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                showMessage("exit, on cancel");
                                if (exitListener != null) {
                                    exitListener.onCancel(2, "cancel");
                                }
                            }
                        }).show();
            }
        });
    }

    /*** 退出或注销窗口 */
    protected void showLogoutOrExitDialog(final Activity activity) {
        // Unlike showExitDialog, this builds the dialog on the calling thread, so it has to be
        // called on the UI thread.
        showMessage("smSdkExit");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("注销或退出")
                .setMessage("请选择您想要的操作")
                .setPositiveButton("注销",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Logout goes through logout(), so the alternate-channel or
                                // channel path applies.
                                logout(activity);
                            }
                        })
                .setNeutralButton("退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showMessage("确定退出");
                                // Same exit sequence as the plain dialog: resources are released
                                // before onExit(0).
                                releaseResources();
                                if (exitListener != null) {
                                    exitListener.onExit(0, "exit");
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showMessage("取消");
                                if (exitListener != null) {
                                    exitListener.onCancel(1, "cancel");
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showMessage("退出取消");
                        if (exitListener != null) {
                            exitListener.onCancel(2, "cancel");
                        }
                    }
                }).show();
    }

    /**
     * 游戏退出, 退出成功或取消后回调GameSDKExitListener
     */
    @Override
    public void exit(Activity activity) {
        logDebug("super exit");

        // exitMode 1 shows the two-button exit dialog; any other value shows the three-button
        // logout-or-exit dialog.
        if (exitMode == 1) {
            showExitDialog(activity);
        }else{
            showLogoutOrExitDialog(activity);
        }
    }

    /**
     * 显示渠道悬浮球
     */
    @Override
    public void showFloatButton(final Activity activity, final boolean isShow) {
        logDebug("super showFloatButton " + isShow);
    }

    /**
     * 保存角色信息
     */
    @Override
    public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
        logDebug("super saveRoleInfo");

        try {
            // reportRoleEvent also stores roleInfo, so the latest role reaches startPay even when
            // the channel hook is skipped on the alternate channel.
            reportRoleEvent(activity, roleInfo);

            if (alternateChannel == false){
                // 渠道上传流程
                onRoleSaved(activity,roleInfo);
            }
        } catch (Exception e) {
            // Exceptions from the report or the hook are printed and do not reach the game.
            e.printStackTrace();
        }
    }

    /**渠道上传流程*/
    protected void onRoleSaved(Activity activity, RoleInfo info) {}


    /***
     * 获取金币监听
     */
    @Override
    public void gainGameCoin(Activity activity, GameCoinInfo coinInfo) {
        logDebug("super gainGameCoin");
        // Both coin calls share one hook; the key tells a gain from a consume.
        onGameCoinChanged(activity, coinInfo, Constants.KEY_GAIN_GAME_COIN);
    }

    /***
     * 消费金币监听
     */
    @Override
    public void consumeGameCoin(Activity activity, GameCoinInfo coinInfo) {
        logDebug("super consumeGameCoin");
        onGameCoinChanged(activity, coinInfo, Constants.KEY_CONSUM_GAME_COIN);
    }

    protected void onGameCoinChanged(Activity activity, GameCoinInfo coinInfo, String key){}


    /**
     * 检查游戏社区
     */
    @Override
    public boolean checkGameCommunity(Activity activity, boolean isShowFloat) {
        logDebug("checkGameCommunity called, return false");
        return false;
    }

    /**
     * 显示游戏社区
     */
    @Override
    public void getGameCommunity(Activity activity) {
        logDebug("getGameCommunity called");

    }

    /**
     * 保存权限请求结果
     */
    protected static int requestCode;
    protected static String[] permissions;
    protected static int[] grantResults;

    public static void setRequestPermissionsResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
        // Static fields keep only the last permission result, replacing any earlier one.
        DefaultGameMethod.requestCode = requestCode;
        DefaultGameMethod.permissions = permissions;
        DefaultGameMethod.grantResults = grantResults;
    }

    /**
     * 获取授权信息
     */
    protected static AgreeResult agreeResult;

    /**
     * Static, so every instance shares the agreement result; it is null until setAgreeResult is
     * called.
     */
    public static AgreeResult getAgreeResult() {
        return agreeResult;
    }

    public static void setAgreeResult(AgreeResult agreeResult) {
        DefaultGameMethod.agreeResult = agreeResult;
    }

    /**
     * 检查客服
     */
    public boolean checkCustomerService(Activity activity, boolean isShowFloat) {
        logDebug("checkCustomerService called, return false");
        return false;
    }

    /**
     * 显示客服
     */
    public void showCustomerService(Activity activity) {
        logDebug("showCustomerService called");

    }

    /**
     * 显示绑定手机
     */
    public void showBindPhone(Activity activity, boolean isShowFloat, GameSDKBindPhoneListener listener) {

    }

    /**
     * 检查是否绑定手机
     */
    public boolean checkBindPhone(Activity activity, boolean isShowFloat) {

        return false;
    }

    /**
     * 验证角色信息
     *
     * @param showToast           是否弹出检验信息
     * @param checkCreateTime 是否检查角色创建时间
     * @return 是否校验通过
     */
    protected boolean validateRoleInfo(Activity activity, RoleInfo roleInfo, boolean showToast, boolean checkCreateTime) {
        // Checks run in a fixed order, and the first failure returns false. With a null activity,
        // showToast does nothing, so only the log line records the failure.
        if (activity == null) {
            logDebug("saveRoleInfo() activty is null");
            showToast(activity, "saveRoleInfo() activty is null");
            return false;
        }
        if (roleInfo == null) {
            logDebug("saveRoleInfo() roleInfo is null");
            showToast(activity, "saveRoleInfo() roleInfo is null");
            return false;
        }

        logDebug("saveRoleInfo():" + roleInfo.toString());
        if (showToast) {
            showToast(activity, roleInfo.toString());
        }

        // The role type has to be one of the four types listed below; an empty or unlisted type
        // fails.
        String roleCategory = roleInfo.getRoleType();

        // 上传场景为空
        if (TextUtils.isEmpty(roleCategory)) {
            logDebug("角色上传场景为空");
            showToast(activity, "角色上传场景为空");
            return false;
        }

        // The prefix names the scene in each failure message; for example, a level-up role with an
        // empty name gives 升级角色 角色名 为空.
        String messagePrefix = "";
        if (roleCategory.equals(Constants.ROLE_TYPE_CREATE_ROLE)) {
            messagePrefix = "创建角色";
        } else if (roleCategory.equals(Constants.ROLE_TYPE_LEVEL_UP)) {
            messagePrefix = "升级角色";
        } else if (roleCategory.equals(Constants.ROLE_TYPE_ENTER_SERVER)) {
            messagePrefix = "登录角色";
        } else if (roleCategory.equals(Constants.ROLE_TYPE_EXIT_SERVER)) {
            messagePrefix = "退出角色";
        } else {
            logDebug("未定义的角色场景");
            showToast(activity, "未定义的角色场景");
            return false;
        }


        String message = "";
        if (TextUtils.isEmpty(roleInfo.getRoleId())) {
            message = messagePrefix + " " + "角色ID" + " 为空";
            logDebug(message);
            showToast(activity, message);

            return false;
        }

        if (TextUtils.isEmpty(roleInfo.getRoleName())) {
            message = messagePrefix + " " + "角色名" + " 为空";
            logDebug(message);
            showToast(activity, message);

            return false;
        }


        if (TextUtils.isEmpty(roleInfo.getLevel())) {
            message = messagePrefix + " " + "角色等级" + " 为空";
            logDebug(message);
            showToast(activity, message);

            return false;
        }

        if (TextUtils.isEmpty(roleInfo.getAreaId())) {
            message = messagePrefix + " " + "角色区服ID" + " 为空";
            logDebug(message);
            showToast(activity, message);

            return false;
        }

        if (TextUtils.isEmpty(roleInfo.getArea())) {
            message = messagePrefix + " " + "角色区服名称" + " 为空";
            logDebug(message);
            showToast(activity, message);

            return false;
        }

        if (checkCreateTime) {

            // When checkCreateTime is set, a creation time of 0 counts as missing.
            if (roleInfo.getRoleCreateTime() == 0) {
                message = messagePrefix + " " + "角色创建时间" + "错误";
                logDebug(message);
                showToast(activity, message);

                return false;
            }

        }



        // Success is always logged but shown as a toast only when showToast is set.
        message = messagePrefix + "成功";
        logDebug(message);
        if (showToast) {
            showToast(activity, message);
        }

        return true;
    }

    /**
     * Only 1, 2 and 4 are stored; any other value is logged and ignored, so the previous
     * orientation stays.
     */
    public static void setScreentOrient(int screentOrient) {

        Logger.debug("super setScreentOrient " + screentOrient);
        if (screentOrient == 1 || screentOrient == 2 || screentOrient == 4) {
            Constants.SCREENT_ORIENT = screentOrient;
        }

    }

    /*
     * 将游戏事件转换为统计事件上报
     */
    public void reportEvent(Activity act, EventInfo info) {
        // Each game event field is copied one to one into the statistics model and sent with the
        // given activity.
        ZendaNixTjGameInfo gameInfo = new ZendaNixTjGameInfo();
        gameInfo.setCpGameId(info.getCpGameId());
        gameInfo.setEventName(info.getEventName());
        gameInfo.setEventTime(info.getEventTime());
        gameInfo.setIp(info.getIp());
        gameInfo.setLanguage(info.getLanguage());
        gameInfo.setHotfixVersion(info.getHotfixVersion());
        gameInfo.setCpGameVersion(info.getCpGameVerson());
        gameInfo.setSmUserId(info.getUserId());
        gameInfo.setRoleId(info.getRoleId());
        gameInfo.setGameServer(info.getGameServerId());
        gameInfo.setGameKey(info.getGameKey());
        gameInfo.setExtInfo(info.getExtInfo());

        ZendaNixTjSdk.tjGameEvent(act, gameInfo);

    }

    /**
     * Base value; verifyLoginWithJson puts it into the UserInfo returned to the game.
     */
    @Override
    public String getChannelLabel() {
        return "0";
    }

    /**
     * The inner label selects channel-specific branches in getPyVersion, isZendanixChannel, the
     * sign format of verifyLoginWithJson and the pre-init event info.
     */
    public String getInnerChannelLabel() {
        return "白包";
    }

    /**
     * Filled by applicationPreInit and passed to initExceptionPreHandler, create and initTj, so
     * all three share the same contents.
     */
    private ZendaNixTjEventInfo baseEventInfo = new ZendaNixTjEventInfo();
    private boolean alreadyPreInitTj = false;

    @Override
    public String getZendanixVersion() {

        return "2.1.8";
    }

    public String getZendanixBranchVersion() {

        return "";
    }
    /***
     * 获取oaid
     */
    public String getMsaOaid() {
        // Catching Error, such as a linkage error from the statistics library, returns an empty
        // id; exceptions are not caught here.
        try {
            return ZendaNixTjSdk.getOAID();
        }catch (Error e){
            return "";
        }

    }
    @Override
    public String getVersion() {
        return "0";
    }

    protected void showMessage(String message) {
        Logger.log(message);
    }
    /***
     * 日志打印方法
     */
    protected void logDebug(String message) {
        // Prefixing an empty string turns a null message into the text "null".
        Log.v("zendanix_debug", "" + message);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Empty in the base class, as are the two variants below.
     */
    public void developMethod(DevelopRequestInfo request) {
    }

    public void developMethod2(DevelopRequestInfo request) {

    }

    public void developMethod3(DevelopRequestInfo requestInfo) {

    }

    /**
     * py_version for order requests: "2" for two specific inner labels, otherwise empty.
     */
    protected String getPyVersion() {
        // vivo huawei2
        if("vivo".equals(getInnerChannelLabel()) ||
                "huawei2".equals(getInnerChannelLabel())){
            return "2";
        }else{
            return "";
        }
    }

    /**开始调用支付*/
    protected void startPay(final Activity activity, final PayInfo payInfo) {
        // Builds the order request from the pay info and the current login and role data. A
        // created order goes to onPayOrderCreated; a failure gives paymentListener the server
        // error code.
        OrderParser resultParser = new OrderParser();

        Callback<OrderInfo> callback_create_order = new Callback<OrderInfo>() {
            @Override
            public void onSuccess(final OrderInfo result) {
                showMessage("get orderId success");

                onPayOrderCreated(activity, payInfo, result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showMessage("get orderId failed:" + errorCode + msg);
                // paymentListener is called without a null check, so it has to be set before pay.
                paymentListener.onPayFailed(errorCode, "get orderId failed");
            }
        };

        // 创建FallbackRequest
        FallbackRequest<OrderInfo> request = new FallbackRequest<>(activity, new LoadingDialog(activity), resultParser, callback_create_order);

        // If buildRequestJson returns null, the request is still sent, with an empty body.
        JSONObject requestJson = RequestBuilder.buildRequestJson(activity, "", true);
        String requestString = "";
        if (requestJson != null) {
            try {
                requestJson.put("py_id", Constants.PY_ID);
                requestJson.put("py_version", getPyVersion());
                requestJson.put("amount", payInfo.getTotalFee());
                requestJson.put("co_order_id", payInfo.getCpOrderId());
                requestJson.put("role_server_id", payInfo.getGameServerId());
                requestJson.put("ratio", payInfo.getRatio());
                requestJson.put("coin_name", payInfo.getCoinName());
                requestJson.put("app_id", payInfo.getAppId());
                requestJson.put("product_id", payInfo.getProductId());
                requestJson.put("product_name", payInfo.getProductName());
                // With a saved role, its open id (or the session open id when the role's is empty)
                // and the matching cached core user are sent; without one, the static login values
                // are used.
                RoleInfo roleInfo = getRoleInfo();

                if (roleInfo != null) {
                    String openId = roleInfo.getOpenId();

                    requestJson.put("cp_open_id", resolveOpenId(openId));
                    requestJson.put("core_user", resolveCoreUser(openId));
                } else {
                    requestJson.put("cp_open_id", getOpenId());
                    requestJson.put("core_user", getLoginAccount());
                }

                JSONObject ext = payInfo.getExt();
                // A missing ext becomes a new object, so other_ext still carries
                // child_channel_info when the game passed no ext.
                if(ext==null)ext=new JSONObject();


                if(ext!=null){

                    ext.put("child_channel_info",channelInfo!=null?channelInfo:"");

                    if(roleInfo!=null){
                        ext.put("role_id", roleInfo.getRoleId());
                        ext.put("role_name", roleInfo.getRoleName());
                        ext.put("role_rank", roleInfo.getLevel());
                        ext.put("role_vip", roleInfo.getVip());
                    }
                }
                requestJson.put("other_ext",ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Built even after a JSONException, so fields put before the failure are still sent.
            requestString = requestJson.toString();
        }

        request.request(Constants.GET_ORDER_ID, requestString);
    }

    /**下单成功的回调至此*/
    protected void onPayOrderCreated(Activity activity, PayInfo payInfo, OrderInfo orderInfo){}

    /**
     * Sends an empty other_ext and no JSON extension.
     */
    protected void verifyLoginBasic(final Activity activity, String otherAppId,
                                    String otherOpenId, String otherToken, String otherSign) {
        verifyLoginWithExt(activity, otherAppId, otherOpenId, otherToken, otherSign, "");
    }

    /**
     * Passes null for the JSON extension, so other_json_ext is left out.
     */
    protected void verifyLoginWithExt(final Activity activity, String otherAppId, String otherOpenId,
                                      String otherToken, String otherSign, String otherExt) {
        verifyLoginWithJson(activity, otherAppId, otherOpenId, otherToken, otherSign, otherExt, null);
    }

    /**
     * Verifies a channel login with the server. A result code other than 0 is routed through
     * onFailure, and a success stores the login via handleLoginResult before onLoginSuccess.
     */
    protected void verifyLoginWithJson(final Activity activity, String otherAppId, String otherOpenId,
                                      String otherToken, String otherSign, String otherExt, JSONObject otherJsonExt) {
        showMessage("login verifying...");

        LoginParser resultParser = new LoginParser();
        Callback<LoginResult> callback_login = new Callback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult result) {
                if (result.getResult() != 0) {
                    onFailure(result.getResult(), result.getMessage());
                    return;
                }
                showMessage("login verify success：" + "LoginAccount="
                        + result.getLoginAccount());

                // Cleared on each successful verification, which undoes the flag that
                // performLogout set.
                logoutPending = false;

                handleLoginResult(result);

                // 创建UserInfo并调用登陆回调，之后的流程由游戏处理
                UserInfo info = new UserInfo();
                // The game receives the server open id as its login account, while
                // handleLoginResult stores the core user in loginAccount.
                info.setLoginAccount(result.getOpenId());
                info.setChannelLabel(instance.getChannelLabel());
                info.setSessionId(result.getSessionId());

                loginListener.onLoginSuccess(info);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showMessage("login verify failed：" + errorCode + "，" + msg);
                loginListener.onLoginFailed(errorCode, msg);
            }
        };

        FallbackRequest<LoginResult> request = new FallbackRequest<>(activity, new LoadingDialog(activity), resultParser, callback_login);
        JSONObject requestJson = RequestBuilder.buildRequestJson(activity, "", true);
        String request_json = "";
        if (requestJson != null) {
            try {
                requestJson.put("timestamp", System.currentTimeMillis());
                requestJson.put("other_app_id", otherAppId);

                requestJson.put("other_open_id", otherOpenId);
                requestJson.put("other_token", otherToken);

                // For the CHANNEL_LABEL_YXF label, the sign is parsed into a JSON object; if it is
                // not valid JSON, the catch below leaves the body as an empty string.
                if(Constants.CHANNEL_LABEL_YXF.equals(getInnerChannelLabel())){
                    requestJson.put("other_sign", new JSONObject(otherSign));
                }else{
                    requestJson.put("other_sign", otherSign);
                }

                // is_sm selects the ext: 0 sends the given ext plus the optional JSON ext, and any
                // other value sends the channel open id as other_ext.
                int smFlag = getSmFlag();
                requestJson.put("is_sm", smFlag);
                if (smFlag == 0) {
                    requestJson.put("other_ext", otherExt);
                    if(otherJsonExt != null) {
                        requestJson.put("other_json_ext", otherJsonExt);
                    }
                } else {
                    requestJson.put("other_ext", otherOpenId);
                }

                request_json = requestJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sent even when building failed, with an empty body in that case.
        request.request(Constants.LOGIN_VERIFY, request_json);
    }

    protected int getSmFlag() {
        return smFlag;
    }

    protected void setSmFlag(int smFlag) {
        this.smFlag = smFlag;
    }

    /**
     * Saves the login, updates the cached map from open id to core user, stores the doubtable id
     * and sends the register, login and online_v2 events. An exception is printed and skips the
     * remaining steps.
     */
    protected void handleLoginResult(LoginResult result) {
        try {
            // 登录成功保存的几个要素
            setLoginAccount(result.getCoreUser());
            setOpenId(result.getOpenId());
            setLoginSession(result.getChannelOpenId());
            setLoginExtra(result.getAdditional());

            // 保存openId与登录账号的对应关系
            if (!TextUtils.isEmpty(result.getOpenId())) {
                // The cache holds one JSON object that maps open id to core user, stored under
                // CacheKeys.keyCoreUserByOpenId.
                String coreUserByOpenIdsStr = CacheHelper.getString(currentActivity, CacheKeys.keyCoreUserByOpenId);

                showMessage("sdk login success, read coreUserByOpenIds:" + coreUserByOpenIdsStr);
                // An unreadable cached map is replaced by an empty one, so its earlier pairs are
                // dropped when the map is written back.
                JSONObject coreUserByOpenIds = null;
                if (TextUtils.isEmpty(coreUserByOpenIdsStr)) {
                    coreUserByOpenIds = new JSONObject();
                } else {
                    try {
                        coreUserByOpenIds = new JSONObject(coreUserByOpenIdsStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        coreUserByOpenIds = new JSONObject();
                    }
                }

                // A repeated open id overwrites its earlier core user; for example, a cache of
                // {"a":"u1"} and a login for open id a with core user u2 saves {"a":"u2"}.
                coreUserByOpenIds.put(result.getOpenId(), result.getCoreUser());

                CacheHelper.putString(currentActivity, CacheKeys.keyCoreUserByOpenId, coreUserByOpenIds.toString());
                showMessage("sdk login success, save coreUserByOpenIds:" + coreUserByOpenIds.toString());
            }

            // 保存疑似id
            String doubtableId = result.getDoubtableId();

            // An empty id is skipped, so an earlier saved id is kept.
            if (!TextUtils.isEmpty(doubtableId)) {
                ShareCacheHelper.putString(currentActivity, CacheKeys.keyDoubtableId, doubtableId);
            }

            // 游戏中登陆相关上报

            if (result != null) {
                // A registering login sends register before login, and online_v2 follows both.
                if (result.isRegister()) {
                    ZendaNixTjEventInfo registerEventInfo = new ZendaNixTjEventInfo();
                    registerEventInfo.setEventKey("register");
                    registerEventInfo.setOpenId(result.getOpenId());
                    registerEventInfo.setCoreUser(result.getLoginAccount());
                    registerEventInfo.setChannelInfo(channelInfo);

                    ZendaNixTjSdk.tjEvent(currentActivity, registerEventInfo);
                }

                ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
                eventInfo.setEventKey("login");
                eventInfo.setOpenId(result.getOpenId());
                eventInfo.setCoreUser(result.getLoginAccount());
                eventInfo.setChannelInfo(channelInfo);
                // channelAlter is "0" when the alternate channel is in use and "1" otherwise.
                eventInfo.setChannelAlter(alternateChannel?"0":"1");

                ZendaNixTjSdk.tjEvent(currentActivity, eventInfo);

                eventInfo = new ZendaNixTjEventInfo();
                eventInfo.setEventKey("online_v2");
                eventInfo.setCoreUser(result.getLoginAccount());
                eventInfo.setChannelInfo(channelInfo);
                ZendaNixTjSdk.tjEvent(currentActivity, eventInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reportActivate(Activity activity, String appId){
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();

        eventInfo.setEventKey("activate");
        // The app id goes into the event's ext info.
        eventInfo.getExtInfo().setAppId(appId);
        eventInfo.setChannelInfo(channelInfo);
        ZendaNixTjSdk.tjEvent(activity,eventInfo);
    }

    /**
     * Stores the role as the current one, then maps its type to an event key. Only role_login,
     * role_rank and castle_rank events are sent, each with the resolved open id and core user.
     */
    protected void reportRoleEvent(Activity activity, RoleInfo roleInfo){
        if (activity == null) {
            logDebug("saveRoleInfo() activty is null");
            return;
        }
        if (roleInfo == null) {
            logDebug("saveRoleInfo() roleInfo is null");
            return;
        }
        logDebug(roleInfo.toString());

        // 游戏角色信息
        setRoleInfo(roleInfo);

        // setRoleInfo runs before this mapping, so a role of any type becomes the current role for
        // payments.
        String eventKey = mapRoleTypeToEvent(roleInfo.getRoleType());

        if(TextUtils.isEmpty(eventKey)){
            return;
        }

        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();

        if ("role_login".equals(eventKey)) {
            eventInfo.setEventKey(eventKey);
            eventInfo.setRoleLoginOpenId(resolveOpenId(roleInfo.getOpenId()));
            eventInfo.setRoleLoginCoreUser(resolveCoreUser(roleInfo.getOpenId()));
        } else if ("role_rank".equals(eventKey)) {
            eventInfo.setEventKey(eventKey);
            eventInfo.setRoleLoginOpenId(resolveOpenId(roleInfo.getOpenId()));
            eventInfo.setRoleLoginCoreUser(resolveCoreUser(roleInfo.getOpenId()));
        } else if ("castle_rank".equals(eventKey)){
            eventInfo.setEventKey(eventKey);
            eventInfo.setRoleLoginOpenId(resolveOpenId(roleInfo.getOpenId()));
            eventInfo.setRoleLoginCoreUser(resolveCoreUser(roleInfo.getOpenId()));
        } else{
            // role_create, like any other key not matched above, ends here without an event.
            return;
        }

        // The ext key repeats the event key, and the role and server fields are copied from the
        // role info.
        eventInfo.getExtInfo().setKey(eventKey);
        eventInfo.getExtInfo().setVip(roleInfo.getVip());
        eventInfo.getExtInfo().setLevel(roleInfo.getLevel());
        eventInfo.getExtInfo().setRoleName(roleInfo.getRoleName());
        eventInfo.getExtInfo().setRoleId(roleInfo.getRoleId());

        eventInfo.getExtInfo().setServerName(roleInfo.getArea());
        eventInfo.getExtInfo().setServerId(roleInfo.getAreaId());
        eventInfo.getExtInfo().setTotalCoin(roleInfo.getTotalCoin());
        eventInfo.getExtInfo().setSociaty(roleInfo.getSociaty());
        eventInfo.getExtInfo().setExtInfo(roleInfo.getExtInfo());
        eventInfo.getExtInfo().setCastleRank(roleInfo.getCastleRank());
        eventInfo.setChannelInfo(channelInfo);

        ZendaNixTjSdk.tjEvent(activity,eventInfo);
    }

    protected String resolveOpenId(String openId){
        // An empty role open id falls back to the session open id.
        return TextUtils.isEmpty(openId) ? getOpenId() : openId;
    }

    // 按openId查找缓存的登录账号，找不到时使用当前登录账号
    protected String resolveCoreUser(String openId){
        // For example, open id a with a cache of {"a":"u1"} gives u1; an empty open id, a missing
        // entry, an empty cache or an unreadable cache gives the current login account.
        String coreUser = "";
        if(!TextUtils.isEmpty(openId)){
            String coreUsersStr = CacheHelper.getString(currentActivity, CacheKeys.keyCoreUserByOpenId);
            showMessage("role login, read coreUserByOpenIds:" + coreUsersStr);
            if(!TextUtils.isEmpty(coreUsersStr)){
                try {
                    JSONObject coreUsers = new JSONObject(coreUsersStr);
                    coreUser = coreUsers.optString(openId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return TextUtils.isEmpty(coreUser) ? getLoginAccount() : coreUser;
    }

    /**
     * Exit-server and unknown types map to an empty key, which reportRoleEvent treats as no event.
     */
    private String mapRoleTypeToEvent(String roleType) {
        String eventKey = "";

        if(TextUtils.isEmpty(roleType)){
            return eventKey;
        }

        if (roleType.equals(Constants.ROLE_TYPE_CREATE_ROLE)) {
            eventKey = "role_create";
        } else if (roleType.equals(Constants.ROLE_TYPE_LEVEL_UP)) {
            eventKey = "role_rank";
        } else if (roleType.equals(Constants.ROLE_TYPE_ENTER_SERVER)) {
            eventKey = "role_login";
        } else if(roleType.equals(Constants.ROLE_TYPE_CASTLE_RANK)){
            eventKey = "castle_rank";
        }else if (roleType.equals(Constants.ROLE_TYPE_EXIT_SERVER)) {
            eventKey = "";
        }

        return eventKey;
    }

    protected void showToast(final Activity activity, final String message){

        // Nothing is shown for a null activity or an empty message; otherwise a long toast is
        // posted to the UI thread.
        if (activity != null && !TextUtils.isEmpty(message)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });

        }
    }
}
