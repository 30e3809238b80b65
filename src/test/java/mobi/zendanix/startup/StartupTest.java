/*
 * Drives the SDK's startup through a Robolectric activity. setUp registers listeners that add a
 * label to calls for each init, login, cancel, failure or exit callback. Each test runs onCreate
 * through start(), waits with settle(), then checks the labels, the requests the TestServer
 * recorded, the started intents and the latest dialog. serve() swaps the server's update and
 * notice answers before a start. tearDown reloads the default settings and runs onCreate once
 * more.
 */
package mobi.zendanix.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.zendanix.TestServer;
import mobi.zendanix.integrate.activity.view.GameUpdateActivity;
import mobi.zendanix.integrate.activity.view.NoticeDialog;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.model.NoticeResult;
import mobi.zendanix.integrate.model.parser.NoticeParser;
import mobi.zendanix.integrate.util.PreferenceUtil;
import mobi.zendanix.tj.TjController;
import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.PrefsHelper;

/** onCreate's statistics start, update check (the login gate), update screen, notice and init, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * A successful notice answer with one item, passed to serve() by the tests that set their own
     * update answer.
     */
    private static final String NOTICE = "{\"code\":\"0\",\"data\":[{\"title\":\"公告\",\"content\":\"开服活动\"}]}";
    /**
     * Captured once when the class loads, before any test installs the dead-port selector, so
     * tearDown can put it back even after a failing test.
     */
    private static final ProxySelector PROXIES = ProxySelector.getDefault();

    /**
     * Gives each test a fresh directory for the settings files serve() writes; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Listener callbacks may come off the test thread while TestServer.await polls this list,
     * hence a copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Tasks handed to the overridden AsyncTask executor and not yet finished; settle() waits for
     * zero.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private Activity activity;
    private DefaultGameMethod sdk;

    @Before
    public void setUp() {
        TestServer.SERVER.received();
        // the channel answers "cancelled": login went on as far as the channel
        MiCommplatform.loginCode = -12;
        // requests run on the pool as before, counted so that settle() knows when all have answered
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Raised before the hand-off to the pool, so a task that is queued but not yet started
            // still keeps the count above zero.
            requests.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally so that a request that throws still lowers the count; otherwise
                    // settle() would never see zero.
                    requests.decrementAndGet();
                }
            });
        });
        // setup() takes the activity through create, start and resume before onCreate is called on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = GameMethod.getInstance(activity);
        sdk.setGameSDKInitListener(() -> calls.add("init"));
        sdk.setGameSDKLoginListener(new GameSDKLoginListener() {
            public void onLoginSuccess(UserInfo info) { calls.add("login"); }
            public void onLoginFailed(int code, String message) { calls.add("failed " + code); }
            // Labelled "go on": with loginCode -12, a login that passed the update gate ends here,
            // so tests await "go on" to know the gate let it through.
            public void onLoginCancel() { calls.add("go on"); }
        });
        sdk.setGameSDKExitListener(new GameSDKExitListener() {
            public void onExit(int code, String message) { calls.add("exit " + code); }
            public void onCancel(int code, String message) { calls.add("exit cancel"); }
        });
    }

    @After
    public void tearDown() {
        // Undoes the dead-port selector in case the no-network test failed before restoring it.
        ProxySelector.setDefault(PROXIES);
        MiCommplatform.loginCode = 0;
        // The default answers are loaded before the closing start(), so its update check does not
        // see the last test's served reply.
        TestServer.SERVER.loadSettings("stubs/server-settings.json");
        // leave the update gate open for later tests
        start();
        settle();
    }

    @Test
    public void onCreateStartsStatisticsChecksUpdateShowsNoticeAndInits() throws Exception {
        // The server's log keeps requests from earlier tests, so counts are compared as
        // differences from these baselines.
        int updates = count("update ");
        int activates = count("event activate");
        // a device not yet activated (the statistics keep their first context)
        Field context = EventReporter.class.getDeclaredField("context");
        context.setAccessible(true);
        // An empty device_id makes the device count as not activated, so an activate event is
        // awaited after the login below.
        PrefsHelper.getPrefs((Context) context.get(EventReporter.getInstance())).putString("device_id", "");
        // Cleared so that the assertion after start() shows onCreate itself set the statistics
        // going.
        TjController.getInstance().setStarted(false);
        start();
        assertTrue(TjController.getInstance().isStarted());
        // init is reported during onCreate, before any request has answered.
        assertEquals(List.of("init"), calls);
        settle();
        assertEquals(updates + 1, count("update "));
        // There is no serve() here, so the dialog shows the notice from the server's current
        // settings, not NOTICE.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        assertEquals("公告|欢迎来到游戏，祝您游戏愉快！|关闭|", texts(notice.getWindow().getDecorView()));

        // no update: login goes straight to the channel; activate is out by then (it may wait for login)
        MiCommplatform.loginCode = 0;
        sdk.login(activity);
        TestServer.await(() -> calls.contains("login") && count("event activate") > activates);
        // Still one update request: the login used onCreate's answer instead of checking again.
        assertEquals(updates + 1, count("update "));
    }

    @Test
    public void repliesFailingAConditionOrFailingLetLoginGoOnButNoNetworkFailsIt() throws Exception {
        // a forced update but for one condition each (installed version code: 0, the manifest has none);
        // then no answer (a failure other than -1)
        JSONObject[] replies = {update("1", 2, "u", "1", "1"), update("0", 2, "", "1", "1"),
                update("0", 0, "u", "1", "1"), update("0", 2, "u", "1", "2"), null};
        // Each round serves one reply, then checks three things: no update screen starts, the
        // login reaches the channel, and no further update request is sent. For example, the
        // second reply has version 2 above the installed 0 and type "1", but its update_url is
        // empty.
        for (JSONObject reply : replies) {
            serve(reply, NOTICE);
            start();
            settle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            int updates = count("update ");
            sdk.login(activity);
            TestServer.await(() -> calls.contains("go on"));
            assertEquals(updates, count("update "));
            // Cleared so that the next round's await waits for a fresh "go on".
            calls.clear();
        }

        // no network (-1): nothing decided, so the login's own check fails it; the next login checks again
        int dead;
        // Binds to a free port and closes the socket at once, so later connections to that port
        // find nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        // Only paths ending in /sdk/update go through an HTTP proxy at the closed port, so the
        // update check cannot connect while the notice request still goes direct.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return List.of(uri.getPath().endsWith("/sdk/update")
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", dead)) : Proxy.NO_PROXY);
            }

            // Required by ProxySelector; the failed connection needs no handling here.
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        start();
        settle();
        sdk.login(activity);
        settle();
        // calls was cleared in the last round, so only this start's init and the failed login
        // appear. The login's own update check hits the same closed port.
        assertEquals(List.of("init", "failed -1"), calls);
        assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        ProxySelector.setDefault(PROXIES);
        // With the normal selector back, this login checks again. Against the last served
        // settings, which have no update answer, it reaches the channel.
        sdk.login(activity);
        TestServer.await(() -> calls.contains("go on"));
    }

    /**
     * The land qualifier runs this test in a landscape configuration, against which the screen's
     * requested orientation is checked.
     */
    @Test
    @Config(qualifiers = "land")
    public void forcedUpdateOpensTheScreenAndRefusesLoginUntilDealtWith() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance(activity);
        // Set as if "later" had just been chosen; the forced update must reset it.
        prefs.putLong("not_show_update", System.currentTimeMillis());
        serve(update("0", 2, "https://dl.zendanix.example/game.apk", "1", "1"), NOTICE);
        start();
        settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameUpdateActivity.class.getName(), intent.getComponent().getClassName());
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(intent.getBooleanExtra("weak_coercion", true));
        // a forced update forgets "later"
        assertEquals(0, prefs.getLong("not_show_update", -1));
        sdk.login(activity);
        // Checked without waiting: while a forced update is pending, login fails at once with -1.
        assertEquals(List.of("init", "failed -1"), calls);

        // The screen is built from the very intent the SDK started, so its extras drive the
        // layout.
        Activity screen = Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        View root = screen.getWindow().getDecorView();
        assertEquals("版本更新|新版本|退出游戏|立即更新|", texts(root));
        // The update button opens update_url with ACTION_VIEW.
        click(root, "立即更新");
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://dl.zendanix.example/game.apk", open.getDataString());
        // The exit button reports code 0 to the exit listener and finishes the screen.
        click(root, "退出游戏");
        assertEquals(List.of("init", "failed -1", "exit 0"), calls);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void optionalUpdateOffersLaterWhichHidesItForAWeek() throws Exception {
        serve(update("0", 2, "https://dl.zendanix.example/game.apk", "2", "1"), NOTICE);
        start();
        settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The default is false, so this passes only when the extra says true. isLandscape uses the
        // opposite default and is false because no land qualifier is set.
        assertTrue(intent.getBooleanExtra("weak_coercion", false));
        assertFalse(intent.getBooleanExtra("isLandscape", true));
        // login need not wait for the screen
        sdk.login(activity);
        TestServer.await(() -> calls.contains("go on"));

        // Set before the screen is built, so the later button reaches this callback.
        GameUpdateActivity.setUpdateCallback(() -> calls.add("continue"));
        Activity screen = Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("版本更新|新版本|稍后再说|立即更新|", texts(root));
        long before = System.currentTimeMillis();
        click(root, "稍后再说");
        assertTrue(calls.contains("continue") && screen.isFinishing());
        PreferenceUtil prefs = PreferenceUtil.getInstance(activity);
        // The later button stores the time of the click, which can be no earlier than before.
        assertTrue(prefs.getLong("not_show_update", 0) >= before);

        // within seven days the update is not shown and login goes straight on; after them it is shown again
        long day = 24 * 3600 * 1000L;
        for (long age : new long[]{6 * day, 8 * day}) {
            prefs.putLong("not_show_update", System.currentTimeMillis() - age);
            calls.clear();
            start();
            sdk.login(activity);
            settle();
            // getNextStartedActivity consumes the intent it returns, so each round sees only what
            // its own start and login opened.
            Intent shown = shadowOf(activity).getNextStartedActivity();
            if (age < 7 * day) {
                assertNull(shown);
                assertTrue(calls.contains("go on"));
            } else {
                assertEquals(GameUpdateActivity.class.getName(), shown.getComponent().getClassName());
            }
        }
    }

    @Test
    public void noticeShowsTheFirstOneAndNothingWhenThereIsNoneOrItFails() throws Exception {
        String two = "{\"code\":\"0\",\"data\":[{\"title\":\"一\",\"content\":\"甲\"},{\"title\":\"二\",\"content\":\"乙\"}]}";
        serve(null, two);
        start();
        settle();
        assertEquals("一|甲|关闭|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // the parser keeps every notice, in order
        List<NoticeResult.NoticeItem> notices = new NoticeParser().parseNotice(two).getNotices();
        assertEquals(2, notices.size());
        assertEquals("二", notices.get(1).getTitle());
        // Forgets the dialog above, so the checks below see only dialogs from their own starts.
        ShadowDialog.reset();

        // An empty data list, then a non-zero code: in both cases no dialog may appear.
        for (String notice : new String[]{"{\"code\":\"0\",\"data\":[]}", "{\"code\":\"1\",\"message\":\"no\"}"}) {
            serve(null, notice);
            start();
            settle();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    private void start() {
        sdk.onCreate(activity);
    }

    /**
     * In these tests update_type "1" is forced and "2" optional; message and content are fixed.
     */
    private static JSONObject update(String code, int version, String url, String type, String showTime) throws Exception {
        return new JSONObject().put("code", code).put("message", "ok").put("data", new JSONObject()
                .put("version_code", version).put("update_url", url).put("content", "新版本")
                .put("update_type", type).put("show_time", showTime));
    }

    /** The server's update answer (null: none, it fails) and notice answer. */
    private void serve(JSONObject update, String notice) throws Exception {
        // putOpt skips a null update, so the settings then have no update key at all.
        JSONObject settings = new JSONObject().putOpt("update", update).put("notice", new JSONObject(notice));
        java.io.File file = folder.newFile();
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        TestServer.SERVER.loadSettings(file.getPath());
    }

    /** Waits until no request is running and the main looper has handled every answer. */
    private void settle() {
        // Both conditions must hold in one poll. A finished AsyncTask posts its result to the main
        // looper, which is not idle until that result is handled.
        TestServer.await(() -> requests.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static int count(String prefix) {
        // Counts every recorded entry that starts with prefix, e.g. "update " for update requests.
        return (int) TestServer.SERVER.received().stream().filter(s -> s.startsWith(prefix)).count();
    }

    private static String texts(View view) {
        // Depth-first: each TextView, buttons included, adds its text and a "|", then the children
        // of any ViewGroup follow in order. A title "A" above a button "B" gives "A|B|".
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static boolean click(View view, String label) {
        // Clicks the first TextView in depth-first order whose text equals label. The result is
        // performClick's, which is false when no click listener is set.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // A match without a listener returns false, so the search goes on to later siblings.
            if (click(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }
}
