/*
 * Drives event statistics through ZendaNixTjSdk, TjController, GameMethod and EventReporter. It
 * then reads what the TestServer recorded (events, refusals, action logs, game info) and what the
 * logging ad SDK classes added to StubLog. Uploads run on background executors, so tests await the
 * expected count, then drain() the executor and assert exact totals, which exposes duplicates.
 * State outlives a test: the reporter's context and cache file, preferences, the online timer and
 * static crash flags. Counts are therefore taken as differences from a baseline, and setUp and the
 * helpers reset what each test needs.
 */
package mobi.zendanix.stats;

import static mobi.zendanix.TestServer.SERVER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import mobi.zendanix.TestServer;
import mobi.zendanix.integrate.game.EventInfo;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.stubs.StubLog;
import mobi.zendanix.tj.*;
import mobi.zendanix.tj.core.crash.CrashHandler;
import mobi.zendanix.tj.core.crash.SystemCrashHandler;
import mobi.zendanix.tj.data.StringCodec;
import mobi.zendanix.tj.event.*;
import mobi.zendanix.tj.util.*;

/** Statistics: ZendaNixTjSdk → TjController → EventReporter, to the stand-in server and the ad SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /**
     * Name of the cache file under the reporter's context. cache() seeds it, and the tests expect
     * "{}" there once every cached event is uploaded.
     */
    static final String CACHE = Md5Util.stringToMD5("ZendanixTjData");
    Application app;
    /**
     * The reporter's own context, read by reflection, so the cache file and preferences touched
     * here are the ones it uses.
     */
    Context tj;

    @Before
    public void setUp() throws Exception {
        SERVER.received();
        app = RuntimeEnvironment.getApplication();
        // the reporter keeps the first test's application, with its files and preferences
        tj = (Context) get(EventReporter.getInstance(), "context");
        // Stops any online timer an earlier test left running before the SDK is initialised again.
        tjEvent("stop_online");
        ZendaNixTjSdk.initTj(app, new ZendaNixTjEventInfo());
    }

    @After
    public void tearDown() {
        // Reset even if the test failed midway, so that later uploads are accepted.
        SERVER.refuseStatistics = false;
        tjEvent("stop_online");
    }

    @Test
    public void eventIsUploadedRemovedFromCacheAndDrainsTheCache() throws Exception {
        // left by an earlier run: create's uploadCachedEvents sends it
        cache("left_1");
        // Initialising the application uploads what the cache holds, so left_1 reaches the server
        // once.
        GameMethod.getInstance(app).applicationInit(app);
        TestServer.await(() -> count("left_1") == 1);

        // a success removes the event and sends one cached event after it
        drain(EventExecutor::execute);
        // cache() replaces the whole file, so only left_2 is cached now.
        cache("left_2");
        ZendaNixTjEventInfo info = info("role_login");
        info.getExtInfo().setRoleId("r1");
        ZendaNixTjSdk.tjEvent(app, info);
        TestServer.await(() -> count("left_2") == 1);
        drain(EventExecutor::execute);
        assertEquals("{}", FileStore.readFile(tj, CACHE));

        JSONObject event = last("role_login");
        // game_id, channel_id, device_code and model are filled in by the SDK; the test set only
        // the user, account and role.
        assertEquals(1001, event.getInt("game_id"));
        assertEquals("9", event.getString("channel_id"));
        assertEquals("u1", event.getString("core_user"));
        assertEquals("r1", event.getJSONObject("ext_info").getString("role_id"));
        // 32 lowercase hex digits, the length of an MD5 hex string.
        assertTrue(event.getString("device_code").matches("[0-9a-f]{32}") && !event.getString("model").isEmpty());
        // a burst while the cache drains after each success: every event reaches the server once
        int intercepts = count("payment_intercept");
        // Old-rule payments with media off, each of which sends only payment_intercept.
        for (int i = 0; i < 50; i++) {
            pay(false, false, 0, null);
        }
        TestServer.await(() -> count("payment_intercept") >= intercepts + 50);
        drain(EventExecutor::execute);
        // Exactly 50 after the drain: no event was sent both directly and from the cache.
        assertEquals(intercepts + 50, count("payment_intercept"));
    }

    @Test
    public void failedUploadIsRetriedToTheLimitAndStaysCachedButOnlineIsNot() throws Exception {
        SERVER.refuseStatistics = true;
        tjEvent("castle_rank");
        tjEvent("online_v2");
        tjEvent("stop_online");
        // Two refusals per event mean one retry after the first attempt.
        TestServer.await(() -> refused("castle_rank") == 2 && refused("online_v2") == 2);
        drain(EventExecutor::execute);
        // Still 4 after the drain, so no third attempt followed.
        assertEquals(4, refused("castle_rank") + refused("online_v2"));
        // The rank event stays cached for later; the online report is not cached.
        assertTrue(cached().contains("castle_rank") && !cached().contains("online_v2"));

        SERVER.refuseStatistics = false;
        int online = count("online_v2");
        int ranks = count("castle_rank");
        // Re-initialising sends the cache again, now accepted: castle_rank arrives once, the cache
        // empties, and online_v2 is not resent.
        GameMethod.getInstance(app).applicationInit(app);
        TestServer.await(() -> count("castle_rank") == ranks + 1);
        drain(EventExecutor::execute);
        assertEquals("", cached());
        assertEquals(online, count("online_v2"));
    }

    @Test
    public void activateWaitsForOaidOrLoginAndIsSentOncePerDevice() throws Exception {
        newDevice();
        int sent = count("activate");
        // With no OAID and no login yet, the activate is held, not sent.
        tjEvent("activate");
        drain(EventExecutor::execute);
        assertEquals(sent, count("activate"));
        // The login releases the held activate.
        tjEvent("login");
        TestServer.await(() -> count("activate") == sent + 1);
        drain(EventExecutor::execute);

        // the cache drain after the upload marked the device
        tjEvent("activate");
        drain(EventExecutor::execute);
        assertEquals(sent + 1, count("activate"));

        // held until the OAID service answers
        newDevice();
        tjEvent("activate");
        drain(EventExecutor::execute);
        assertEquals(sent + 1, count("activate"));
        // Cleared before fetchOaid(0). Once the fetch finishes, the held activate goes out
        // carrying the reporter's OAID.
        TjController.oaidFetchStarted = false;
        EventReporter.getInstance().fetchOaid(0);
        TestServer.await(() -> count("activate") == sent + 2);
        assertEquals(EventReporter.getInstance().getMsaOAID(), last("activate").getString("msa_oaid"));
    }

    @Test
    public void onlineTimerReportsAndUploadsUserActionsUntilLogoutOrDestroy() throws Exception {
        int online = count("online_v2");
        int logs = SERVER.actionLogs().size();
        // Records a user action locally; the next online report uploads it in one action log.
        action("a1");
        tjEvent("online_v2");
        TestServer.await(() -> count("online_v2") == online + 1 && SERVER.actionLogs().size() == logs + 1);
        drain(ActionExecutor::execute);
        assertTrue(SERVER.actionLogs().get(logs).contains("\"key\":\"a1\""));
        // The local action log file is gone once its contents are uploaded.
        assertFalse(new File(tj.getFilesDir(), "ZendanixUserActionTjLog.txt").exists());

        // a tick (every 60 s) through the callback the reporter handed the timer
        OnlineTimer timer = (OnlineTimer) get(EventReporter.getInstance(), "scheduler");
        assertNotNull(get(timer, "timer"));
        action("a2");
        ((TimerCallback) get(timer, "callback")).onTick(OnlineTimer.PERIOD);
        TestServer.await(() -> count("online_v2") == online + 2 && SERVER.actionLogs().size() == logs + 2);
        String log = SERVER.actionLogs().get(logs + 1);
        assertTrue(log.contains("\"key\":\"a2\"") && !log.contains("\"key\":\"a1\""));

        // stop_online and destroy_online both clear the timer field; online_v2 sets it again.
        tjEvent("stop_online");
        assertNull(get(timer, "timer"));
        tjEvent("online_v2");
        assertNotNull(get(timer, "timer"));
        tjEvent("destroy_online");
        assertNull(get(timer, "timer"));
    }

    @Test
    public void gameInfoIsSentZippedOnce() throws Exception {
        int infos = SERVER.gameInfos().size();
        EventInfo info = new EventInfo();
        info.setEventName("level_up");
        info.setCpGameId("cp7");
        // The activity is built but not taken through create; reportEvent is given it as is.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GameMethod.getInstance(activity).reportEvent(activity, info);
        TestServer.await(() -> SERVER.gameInfos().size() == infos + 1);
        drain(GameExecutor::execute);
        // Still one after draining the game executor, so the info is sent once.
        assertEquals(infos + 1, SERVER.gameInfos().size());
        JSONObject json = new JSONObject(SERVER.gameInfos().get(infos));
        assertEquals("level_up", json.getString("event_name"));
        assertEquals("cp7", json.getString("cp_game_id"));
        assertEquals(1001, json.getInt("game_id"));
    }

    @Test
    public void crashesAfterAndBeforeCreateAreReported() throws Exception {
        // a new process: no default handler until attachBaseContext's pre-init loads the system
        // handler, whose constructor installs it (this JVM loaded that class for an earlier test)
        int crashes = count("crash");
        // Clears the default handler, so only what preInit installs can catch the crash.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Constructor<SystemCrashHandler> load = SystemCrashHandler.class.getDeclaredConstructor();
        load.setAccessible(true);
        Field instance = SystemCrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The class is already loaded in this JVM, so the private constructor is run again and its
        // result made the singleton.
        instance.set(null, load.newInstance());
        // The state before create: the controller is not yet initialised.
        TjController.getInstance().setInitialized(false);
        resetCrashFlags();
        GameMethod.getInstance(app).applicationPreInit(app);

        // before create: the system handler hands it to TjController.uncaughtException
        crash(new IllegalArgumentException("early"));
        TestServer.await(() -> count("crash") == crashes + 1);
        JSONObject early = last("crash");
        JSONObject ext = early.getJSONObject("ext_info");
        // Before create, the type and content carry a "1=" prefix; the report after create below
        // has none.
        assertEquals("1=java.lang.IllegalArgumentException", ext.getString("crash_type"));
        assertTrue(ext.getString("crash_content").startsWith("1=java.lang.IllegalArgumentException: early"));
        assertEquals(1001, early.getInt("game_id"));
        assertEquals("9", early.getString("channel_id"));

        // after create: CrashHandler, now the default, reports it and hands it on to the system handler
        resetCrashFlags();
        GameMethod.getInstance(app).applicationInit(app);
        crash(new IllegalStateException("boom"));
        TestServer.await(() -> count("crash") == crashes + 2);
        ext = last("crash").getJSONObject("ext_info");
        assertEquals("java.lang.IllegalStateException", ext.getString("crash_type"));
        // The content is the exception's text followed by its stack trace lines.
        assertTrue(ext.getString("crash_content").startsWith("java.lang.IllegalStateException: boom\n\tat "));
        // Leaves the flags clear for crashes in later tests.
        resetCrashFlags();
    }

    @Test
    public void mediaSdksStartFromManifestOrMediaParamsAndGetTheEvents() throws Exception {
        Bundle meta = new Bundle();
        // Key/value pairs for the application's meta-data; the loop takes them two at a time.
        String[] manifest = {"BAIDU_ACTION_SDK_ID", "123", "BAIDU_ACTION_SECRET_KEY", "bk", "GDT_USER_ACTION_SET_ID", "gs",
                "GDT_APP_SECRET_KEY", "gk", "TOU_TIAO_ID", "tt", "HIO_APP_ID", "hio", "HIO_SDK_TOKEN", "ht"};
        for (int i = 0; i < manifest.length; i += 2) {
            meta.putString(manifest[i], manifest[i + 1]);
        }
        // Installs the bundle in Robolectric's package info for this app, from which the init
        // calls below show it is read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Baseline, so that assertCalls looks only at calls made after this point.
        int seen = StubLog.CALLS.size();
        GameMethod.getInstance(app).applicationInit(app);
        ZendaNixTjUpdateInfo update = new ZendaNixTjUpdateInfo();
        update.setUpdateType("tj_update_type_init");
        update.setMediaParam("{\"KUAI_SHOU_APP_ID\":\"ks\",\"KUAI_SHOU_APP_NAME\":\"kn\","
                + "\"PIN_DUO_DUO_APP_ID\":\"pd\",\"PIN_DUO_DUO_APP_KEY\":\"pk\"}");
        TjController.getInstance().updateTjInfo(app, update);
        // The manifest value "123" reaches BaiduAction.init as the number 123, since its appId is
        // a long. assertCalls checks only that each call occurs, not their order or count.
        assertCalls(seen, "BaiduAction.init(123, bk)", "GDTAction.init(gs, gk)", "AppLog.init()",
                "HIOSDK.init(hio, ht)", "TurboAgent.init()", "PAPAction.init(pd, pk, false)");

        seen = StubLog.CALLS.size();
        tjEvent("register");
        tjEvent("login");
        ZendaNixTjEventInfo role = info("role_create");
        role.getExtInfo().setRoleId("r1");
        role.getExtInfo().setServerId("s1");
        ZendaNixTjSdk.tjEvent(app, role);
        ZendaNixTjEventInfo rank = info("role_rank");
        rank.getExtInfo().setLevel("12");
        ZendaNixTjSdk.tjEvent(app, rank);
        assertCalls(seen, "GDTAction.logAction(REGISTER)", "TurboAgent.onRegister()", "BaiduAction.logAction(REGISTER)",
                "GameReportHelper.onEventLogin(be_null, true)", "HIOSDK.onEvent(USER_LOGIN, {user_id=u1})",
                "GameReportHelper.onEventCreateGameRole(r1)", "HIOSDK.onEvent(CREATE_ROLE, {user_id=u1, server_id=s1})",
                "GameReportHelper.onEventUpdateLevel(12)");

        // old rule: media off sends only payment_intercept; on, the media get moneyReport over money
        int intercepts = count("payment_intercept");
        seen = StubLog.CALLS.size();
        pay(false, false, 0, null);
        // moneyReport "20" reaches TurboAgent and HIOSDK as 20.0 and GDTAction as value 2000 (20 ×
        // 100); money 30 is not used.
        pay(false, true, 0, null);
        assertCalls(seen, "GDTAction.logAction(PURCHASE, {\"value\":2000})", "TurboAgent.onPay(20.0)",
                "HIOSDK.onEvent(USER_PAY, {order_no=o1, user_id=u1, pay_amount=20.0, server_id=s1})");
        // new rule: status 0 intercept only; 1 with type "1" media only, with "2" both; others nothing
        pay(true, true, 0, "1");
        pay(true, true, 1, "1");
        pay(true, true, 1, "2");
        pay(true, true, 2, "1");
        // Copied out of the log, so that the filter works on a fixed list.
        assertEquals(3, List.copyOf(StubLog.CALLS.subList(seen, StubLog.CALLS.size())).stream()
                .filter(c -> c.startsWith("GDTAction.logAction(PURCHASE")).count());
        TestServer.await(() -> count("payment_intercept") == intercepts + 3);
        drain(EventExecutor::execute);
        assertEquals(intercepts + 3, count("payment_intercept"));
    }

    /**
     * An event with the given key and u1 as core user and login account.
     */
    static ZendaNixTjEventInfo info(String key) {
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        info.setEventKey(key);
        info.setCoreUser("u1");
        info.setLoginAccount("u1");
        return info;
    }

    void tjEvent(String key) {
        ZendaNixTjSdk.tjEvent(app, info(key));
    }

    static void action(String key) {
        ZendaNixTjEventInfo info = info("smsdk_user_action");
        info.getExtInfo().setKey(key);
        TjController.getInstance().onCustomEvent(info);
    }

    /**
     * Money 30, moneyReport "20" and order o1. newRule, media, status and type choose between an
     * intercept upload and media reports.
     */
    static void pay(boolean newRule, boolean media, int status, String type) {
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        ZendaNixTjExtInfo ext = info.getExtInfo();
        ext.setMoney(30);
        ext.setMoneyReport("20");
        ext.setOrderId("o1");
        ext.setReportNewRule(newRule);
        ext.setEnableReportMedia(media);
        ext.setReportStatus(status);
        ext.setReportType(type);
        TjController.getInstance().onPayment(info);
    }

    void cache(String key) throws Exception {
        // Overwrites the whole cache file with one entry: key mapped to the encoded event JSON,
        // the format that cached() decodes.
        FileStore.writeFile(tj, CACHE, new JSONObject().put(key, StringCodec.encode("{\"event_key\":\"" + key + "\"}")).toString());
    }

    /** No activate sent yet, none held, no OAID. */
    void newDevice() throws Exception {
        // Runs what the main looper has queued. A login then releases any held activate before the
        // device id, OAID and ready flag are reset.
        shadowOf(Looper.getMainLooper()).idle();
        tjEvent("login");
        drain(EventExecutor::execute);
        PrefsHelper.getPrefs(tj).putString("device_id", "");
        EventReporter.getInstance().setMsaOAID(null);
        EventReporter.getInstance().setOaidReady(false);
    }

    /** Thrown on a new thread, so the handler that the app installed as the default takes it. */
    static void crash(RuntimeException e) throws Exception {
        // Not the main thread, so the exception goes through the thread's group to the default
        // handler.
        Thread thread = new Thread(() -> { throw e; });
        thread.start();
        // Bounded wait, so a handler that hangs cannot block the test forever.
        thread.join(10000);
    }

    /** A crash is recorded once per process (the app dies after it); this process sees two. */
    static void resetCrashFlags() throws Exception {
        clear(CrashHandler.class, "crashing");
        clear(CrashHandler.class, "handling");
        clear(SystemCrashHandler.class, "crashing");
    }

    static void assertCalls(int from, String... calls) {
        // A copy of the calls from index from onward; a missing call fails with that list in the
        // message.
        List<String> got = List.copyOf(StubLog.CALLS.subList(from, StubLog.CALLS.size()));
        for (String call : calls) {
            assertTrue(call + " not in " + got, got.contains(call));
        }
    }

    static List<String> events(String key) {
        // Matched as a substring of each event's text, so the key must appear exactly as
        // "event_key":"key".
        return SERVER.events().stream().filter(e -> e.contains("\"event_key\":\"" + key + "\"")).collect(Collectors.toList());
    }

    static int count(String key) {
        return events(key).size();
    }

    static JSONObject last(String key) throws Exception {
        // Parses the newest matching event; with none, get(-1) throws.
        return new JSONObject(events(key).get(count(key) - 1));
    }

    static long refused(String key) {
        // Counts received entries that end in "refused " followed by the key.
        return SERVER.received().stream().filter(r -> r.endsWith("refused " + key)).count();
    }

    /** The decoded events in the cache file. */
    String cached() throws Exception {
        // "{}" gives an empty string; each value is decoded and joined with no separator.
        JSONObject cache = new JSONObject(FileStore.readFile(tj, CACHE));
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = cache.keys(); it.hasNext(); ) {
            sb.append(StringCodec.decode(cache.getString(it.next())));
        }
        return sb.toString();
    }

    /** Waits until the executor has run what was queued (twice: a task may queue another). */
    static void drain(Consumer<Runnable> executor) throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            executor.accept(done::countDown);
            // Each pass queues a latch countdown behind the pending tasks. A pass whose marker has
            // not run within 10 s fails the test.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null owner works only for a static field; false is unboxed into the boolean.
        field.set(null, false);
    }
}
