/*
 * Keeps one process-wide controller that loads the ids from a ZendaNixTjEventInfo into the shared
 * EventReporter, points TjConstants.Active at one branch's endpoint URLs, and forwards game and
 * lifecycle events to the reporter. create registers CrashHandler, copies the ids and calls
 * applyBranchConfig, which sets initialized. It then starts the OAID wait, the media SDK setup and
 * the upload of cached events. initTj sets started and runs its device and session setup only
 * once, while updateTjInfo may rerun startSession and startSync when a media parameter arrives.
 * uncaughtException reports a crash, and first rebuilds the reporter's ids and URLs when
 * initialized is still false.
 */
package mobi.zendanix.tj;

import android.content.Context;
import android.text.TextUtils;

import mobi.zendanix.tj.core.crash.CrashHandler;
import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;
import mobi.zendanix.tj.util.TjConstants;

/**
 * 统计控制类<br>
 * 控制统计的启动，暂停，以及继续启动<br>
 */
public class TjController {

    /**
     * Set to true only by applyBranchConfig; uncaughtException reads it to decide whether the
     * reporter already has its ids and URLs.
     */
    private boolean initialized;
    /**
     * Volatile because CrashHandler.handleException also sets it, possibly from a crashing thread,
     * while other threads read it through isStarted.
     */
    private volatile boolean started;

    /**
     * Guards the one-time part of initTj. It is set only after every step there has returned, so
     * if one of them throws, the next initTj call repeats the whole setup.
     */
    private boolean initTjCalled;
    public static boolean oaidFetchStarted;
    public static final boolean DEBUG = true;

    public static final int DEFAULT_DELAY = 200;

    private static TjController instance;

    private TjController() {
    }

    /**
     * Lazily creates the single controller; the second null check inside the lock keeps two
     * threads that both saw null from building two instances.
     */
    public static TjController getInstance() {

        if (null == instance) {
            synchronized (TjController.class) {
                if (null == instance) {
                    instance = new TjController();
                }
            }
        }

        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isStarted() {
        return started;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * A null Throwable is ignored. When already initialized, the crash goes straight to
     * CrashHandler with TYPE_INITIALIZED. Otherwise the reporter is filled from the event info as
     * in create, minus the media parameter, and CrashHandler is given the context before it
     * reports with TYPE_UNINITIALIZED. Because a thread is passed on, CrashHandler.report takes
     * its handleException path. Exceptions raised here are printed, not rethrown.
     */
    public void uncaughtException(Context context, ZendaNixTjEventInfo zendanixTjEventInfo, Thread thread, Throwable ex) {
        Logger.log("tj uncaughtException");
        if (null == ex) {
            return;
        }

        try {
            if (isInitialized()) {
                Logger.log("tj initialized:true");
                CrashHandler.getInstance().report(thread, ex, CrashHandler.TYPE_INITIALIZED);
            } else {
                Logger.log("tj initialized:false");
                EventReporter.getInstance(context);
                EventReporter.getInstance().setSdkId(zendanixTjEventInfo.getSdkId());
                EventReporter.getInstance().setChannelId(zendanixTjEventInfo.getChannelId());
                EventReporter.getInstance().setChannelLabel(zendanixTjEventInfo.getChannelLabel());
                EventReporter.getInstance().setChannelVersion(zendanixTjEventInfo.getChannelVersion());
                EventReporter.getInstance().setSdkVersion(zendanixTjEventInfo.getSdkVersion());
                EventReporter.getInstance().setSdkBranch(zendanixTjEventInfo.getSdkBranch());
                EventReporter.getInstance().setGameId(zendanixTjEventInfo.getGameId());
                EventReporter.getInstance().setPackageId(zendanixTjEventInfo.getPackageId());

                // Must follow the setters because it reads sdkBranch. It fills TjConstants.Active
                // before reportCrash runs and sets initialized, so any later crash takes the first
                // branch.
                applyBranchConfig();
                CrashHandler.init(context).report(thread, ex, CrashHandler.TYPE_UNINITIALIZED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the BranchOne URLs when the reporter's sdkBranch is exactly 1, and the OtherBranch
     * URLs for any other value, e.g. 0 or 2. They are written into the static TjConstants.Active
     * fields shared by the whole process. It then calls updateChannelMode and sets initialized, so
     * it must run after setSdkBranch.
     */
    public void applyBranchConfig() {
        TjConstants.Active.eventUrl = EventReporter.getInstance().getSdkBranch() == 1 ? TjConstants.BranchOne.eventUrl : TjConstants.OtherBranch.eventUrl;
        TjConstants.Active.actionUrl = EventReporter.getInstance().getSdkBranch() == 1 ? TjConstants.BranchOne.actionUrl : TjConstants.OtherBranch.actionUrl;
        TjConstants.Active.gameUrl = EventReporter.getInstance().getSdkBranch() == 1 ? TjConstants.BranchOne.gameUrl : TjConstants.OtherBranch.gameUrl;
        Logger.log(TjConstants.Active.eventUrl);
        Logger.log(TjConstants.Active.actionUrl);
        Logger.log(TjConstants.Active.gameUrl);
        EventReporter.getInstance().updateChannelMode();
        setInitialized(true);
    }

    /**
     * create tj<br>
     */
    public void create(Context context, ZendaNixTjEventInfo zendanixTjEventInfo) {
        Logger.log("tj create");
        try {
            // Registered before the reporter setup, so uncaught crashes from then on reach
            // CrashHandler; the application context passed here is kept in CrashHandler's static
            // field and later handed to EventReporter.
            CrashHandler.init(context.getApplicationContext()).register();

            EventReporter.getInstance(context);
            EventReporter.getInstance().setSdkId(zendanixTjEventInfo.getSdkId());
            EventReporter.getInstance().setChannelId(zendanixTjEventInfo.getChannelId());
            EventReporter.getInstance().setChannelLabel(zendanixTjEventInfo.getChannelLabel());
            EventReporter.getInstance().setChannelVersion(zendanixTjEventInfo.getChannelVersion());
            EventReporter.getInstance().setSdkVersion(zendanixTjEventInfo.getSdkVersion());
            EventReporter.getInstance().setSdkBranch(zendanixTjEventInfo.getSdkBranch());
            EventReporter.getInstance().setGameId(zendanixTjEventInfo.getGameId());
            EventReporter.getInstance().setPackageId(zendanixTjEventInfo.getPackageId());
            EventReporter.getInstance().setMediaParam(zendanixTjEventInfo.getMediaParam());

            applyBranchConfig();

            EventReporter.getInstance().logOaidWait(DEFAULT_DELAY);

            EventReporter.getInstance().initBaiduAction(context);

            EventReporter.getInstance().initVivo(context);

            // Runs last, after applyBranchConfig has filled TjConstants.Active.
            EventReporter.getInstance().uploadCachedEvents();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The first call sets started, fetches the OAID, builds the device payload, resets the action
     * event count to 0 and starts session and sync. Any later call only sets started again and
     * returns, so a changed context or event info is ignored.
     */
    public void initTj(Context context, ZendaNixTjEventInfo zendanixTjEventInfo) {
        Logger.log("tj initTj");
        if (initTjCalled) {
            if (!isStarted()) {
                setStarted(true);
            }
            Logger.log("already initTj");
            return;
        }
        setStarted(true);

        EventReporter.getInstance().fetchOaid(DEFAULT_DELAY);

        EventReporter.getInstance().buildDeviceInfoPayload();

        EventReporter.getInstance().setActionEventNumber(0);

        //startSession
        startSession(context);

        //startSync
        startSync();

        initTjCalled = true;
    }

    /**
     * A null update is ignored, and the package id is always replaced. Only the two literal update
     * types act further, so a null or unknown type stops after the package id. For either type, an
     * empty media parameter leaves session and sync untouched.
     */
    public void updateTjInfo(Context context, ZendaNixTjUpdateInfo zendaNixTjUpdateInfo) {
        Logger.log("tj updateTjInfo");
        if (null == zendaNixTjUpdateInfo) {
            Logger.log("tj zendaNixTjUpdateInfo is null");
            return;
        }
        EventReporter.getInstance().setPackageId(zendaNixTjUpdateInfo.getPackageId());

        if ("tj_update_type_init".equals(zendaNixTjUpdateInfo.getUpdateType())) {
            if (!TextUtils.isEmpty(zendaNixTjUpdateInfo.getMediaParam())) {
                EventReporter.getInstance().setMediaParam(zendaNixTjUpdateInfo.getMediaParam());
                //startSession
                startSession(context);

                //startSync
                startSync();
            }
        }

        if ("tj_update_type_login".equals(zendaNixTjUpdateInfo.getUpdateType())) {
            // Read before the setMediaParam below overwrites it, because media register and login
            // are sent only if the reporter had no media parameter before this call. Example:
            // stored value empty, the update carries a parameter and isRegister is true; this runs
            // setMediaParam, startSession, startSync, setCoreUser, notifyMediaRegister and then
            // notifyMediaLogin. With a stored value already set, neither notification is sent.
            boolean mediaParamEmpty = TextUtils.isEmpty(EventReporter.getInstance().getMediaParam());

            if (!TextUtils.isEmpty(zendaNixTjUpdateInfo.getMediaParam())) {
                EventReporter.getInstance().setMediaParam(zendaNixTjUpdateInfo.getMediaParam());
                //startSession
                startSession(context);

                //startSync
                startSync();
            }

            if (!TextUtils.isEmpty(zendaNixTjUpdateInfo.getCoreUser())) {
                EventReporter.getInstance().setCoreUser(zendaNixTjUpdateInfo.getCoreUser());
            }

            if (mediaParamEmpty) {
                // A registration is told to the media SDKs first; the login then goes to them for
                // both new and returning users.
                if (zendaNixTjUpdateInfo.isRegister()) {
                    EventReporter.getInstance().notifyMediaRegister(zendaNixTjUpdateInfo.getCoreUser());
                }

                EventReporter.getInstance().notifyMediaLogin(zendaNixTjUpdateInfo.getCoreUser());
            }
        }
    }

    /**
     * Starts the online timer after the account and core user are passed on; onLogout stops it.
     */
    public void onLogin(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().onLogin(zendanixTjEventInfo.getLoginAccount(), zendanixTjEventInfo.getCoreUser());
        EventReporter.getInstance().startOnlineTimer();
    }

    public void onLogout(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().stopOnlineTimer();
    }

    public void onDestroy(ZendaNixTjEventInfo zendanixTjEventInfo) {
        try {
            EventReporter.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets started even when initTj has never run, then forwards to the reporter.
     */
    public void onResume(ZendaNixTjEventInfo zendanixTjEventInfo) {
        if (!isStarted()) {
            setStarted(true);
        }
        EventReporter.getInstance().onResume(zendanixTjEventInfo);
    }

    public void onPayment(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().reportPayment(zendanixTjEventInfo);
    }

    public void onGameStart(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().onGameStart(zendanixTjEventInfo);
    }

    public void onPause() {
        EventReporter.getInstance().onPause();
    }

    /**
     * Synchronized on the controller, like startSync, so calls from initTj and updateTjInfo on
     * different threads run initAdPlatforms and initLateSdks one at a time.
     */
    public synchronized void startSession(Context context) {
        EventReporter.getInstance().initAdPlatforms(context);
    }

    public synchronized void startSync() {
        EventReporter.getInstance().initLateSdks();
    }

    public void onRegister(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().notifyMediaRegister(zendanixTjEventInfo.getCoreUser());
    }

    public void onLoginUser(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().notifyMediaLogin(zendanixTjEventInfo.getCoreUser());
    }

    public void onRoleInfo(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().reportRoleInfo(zendanixTjEventInfo);
    }

    public void onAccountInfo(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().onAccountInfo(zendanixTjEventInfo);
    }

    public void onLevelUp(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().reportLevel(zendanixTjEventInfo.getExtInfo().getLevel());
    }

    public void onCustomEvent(ZendaNixTjEventInfo zendanixTjEventInfo) {
        EventReporter.getInstance().reportEvent(zendanixTjEventInfo);
    }

}
