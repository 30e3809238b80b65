/*
 * Each test drives the SDK object from GameMethod.getInstance through listeners that record every
 * callback in calls, then checks the channel SDK class's static answers, the requests and events
 * the test server received, and the cached account mapping. A per-test run id from nanoTime
 * prefixes the channel uid, role ids and order id, so searches pick out only this test's events on
 * the shared server. setUp leaves "init" as the first entry of calls, which is why later checks
 * look at index 1 or wait for a size of two.
 */
package mobi.zendanix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.zendanix.TestServer;
import mobi.zendanix.integrate.account.CacheHelper;
import mobi.zendanix.integrate.account.CacheKeys;
import mobi.zendanix.integrate.activity.view.GameUpdateActivity;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.stubs.StubLog;

/** Login, role report, logout and exit as the game calls them on GameMethod, against the Xiaomi stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Listener callbacks can append while the test reads, so a copy-on-write list is used.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final String run = "t" + System.nanoTime();
    private Activity activity;
    private DefaultGameMethod sdk;
    /**
     * Written by the login listener and polled by await, so volatile keeps the write visible
     * across threads.
     */
    private volatile UserInfo user;

    @Before
    public void setUp() {
        TestServer.SERVER.received();
        // A uid unique to this run makes the channel account, its open id and its events new to
        // the server.
        MiCommplatform.uid = run;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = GameMethod.getInstance(activity);
        sdk.setGameSDKInitListener(() -> calls.add("init"));
        sdk.setGameSDKLogoutListener(() -> calls.add("logout"));
        sdk.setGameSDKLoginListener(new GameSDKLoginListener() {
            public void onLoginSuccess(UserInfo info) { user = info; }
            public void onLoginFailed(int code, String message) { calls.add("failed " + code); }
            public void onLoginCancel() { calls.add("cancel"); }
        });
        sdk.setGameSDKExitListener(new GameSDKExitListener() {
            public void onExit(int code, String message) { calls.add("exit " + code); }
            public void onCancel(int code, String message) { calls.add("exit cancel"); }
        });
        sdk.setGameSDKPaymentListener(new GameSDKPaymentListener() {
            public void onPaySuccess() { calls.add("paid"); }
            public void onPayFailed(int code, String message) { calls.add("pay failed " + code); }
            public void onPayCancel() { calls.add("pay cancel"); }
        });
        // the game's onCreate: the update check (the login gate), the notice, init success
        sdk.onCreate(activity);
    }

    @After
    public void tearDown() {
        // Puts the channel SDK's static answers and the server settings back to the values other
        // tests expect.
        MiCommplatform.loginCode = 0;
        MiCommplatform.uid = "10001";
        MiCommplatform.sessionId = "mi-session-10001";
        TestServer.SERVER.loadSettings("stubs/server-settings.json");
    }

    @Test
    public void loginVerifiesChannelAccountKeepsItAndReportsEvents() throws Exception {
        UserInfo info = login();
        String openId = DefaultGameMethod.getOpenId();
        String coreUser = DefaultGameMethod.loginAccount;
        assertEquals(openId, info.getLoginAccount());
        // The core user comes from the server and starts with zx, while the user info's login
        // account is the open id.
        assertTrue(coreUser.startsWith("zx"));
        assertEquals("xiaomi", info.getChannelLabel());
        assertFalse(info.getSessionId().isEmpty());
        // The verify request carries the channel uid as other_open_id and its session id as
        // other_token.
        JSONObject verify = lastRequest("login verify ");
        assertEquals(run, verify.getString("other_open_id"));
        assertEquals("mi-session-10001", verify.getString("other_token"));
        // The cache keeps a JSON object mapping each open id to its core user, which role reports
        // later resolve through.
        assertEquals(coreUser, new JSONObject(CacheHelper.getString(activity, CacheKeys.keyCoreUserByOpenId)).getString(openId));

        // the same account again: login and online_v2 once more, register only the first time
        login();
        // Events reach the server asynchronously, so both counts are awaited; matching uses the
        // quoted open id or core user, so only this account's events count.
        TestServer.await(() -> events("login", openId).size() == 2 && events("online_v2", coreUser).size() == 2);
        assertEquals(1, events("register", openId).size());
        assertEquals(coreUser, events("register", openId).get(0).getString("core_user"));
        assertEquals(coreUser, events("login", openId).get(0).getString("core_user"));
    }

    @Test
    public void roleReportsResolveTheAccountFromTheCacheAndTheRoleIsKeptForPay() throws Exception {
        login();
        String openA = DefaultGameMethod.getOpenId();
        String coreA = DefaultGameMethod.loginAccount;
        // A second account logs in; B becomes the current login while A stays only in the open-id
        // cache.
        MiCommplatform.uid = run + "b";
        login();
        String openB = DefaultGameMethod.getOpenId();
        String coreB = DefaultGameMethod.loginAccount;

        // no open id: the current login; a cached open id: its own core user
        sdk.saveRoleInfo(activity, role(Constants.ROLE_TYPE_LEVEL_UP, "", "r2"));
        sdk.saveRoleInfo(activity, role(Constants.ROLE_TYPE_EXIT_SERVER, openB, "r3"));
        sdk.saveRoleInfo(activity, role("unknown", openB, "r4"));
        sdk.saveRoleInfo(activity, role(Constants.ROLE_TYPE_CASTLE_RANK, openB, "r5"));
        sdk.saveRoleInfo(activity, role(Constants.ROLE_TYPE_ENTER_SERVER, openA, "r1"));
        // Waiting on r1 alone is enough, since it is the last report made.
        TestServer.await(() -> events("role_login", run + "r1").size() == 1);

        JSONObject rank = events("role_rank", run + "r2").get(0);
        // r2 gave no open id, so its role_rank carries B, the current login, and B's core user.
        assertEquals(openB, rank.getString("role_login_open_id"));
        assertEquals(coreB, rank.getString("role_login_core_user"));
        assertEquals("7", rank.getJSONObject("ext_info").getString("level"));
        assertEquals("一区", rank.getJSONObject("ext_info").getString("server_name"));
        assertEquals(1, events("castle_rank", run + "r5").size());
        JSONObject roleLogin = events("role_login", run + "r1").get(0);
        // r1 named A, which is not the current login, and still gets A's core user through the
        // open-id cache.
        assertEquals(openA, roleLogin.getString("role_login_open_id"));
        assertEquals(coreA, roleLogin.getString("role_login_core_user"));
        assertEquals("勇者", roleLogin.getJSONObject("ext_info").getString("role_name"));
        // events go out in order, so the exit and unknown types would be here by now
        assertEquals(Collections.emptyList(), events(null, run + "r3"));
        assertEquals(Collections.emptyList(), events(null, run + "r4"));

        // pay orders for the last saved role
        PayInfo pay = new PayInfo();
        pay.setCpOrderId(run);
        pay.setTotalFee(600);
        sdk.pay(activity, pay);
        // The channel's pay answer here is -18003, so the test waits for that failure before
        // reading the order request.
        TestServer.await(() -> calls.contains("pay failed -18003"));
        JSONObject order = lastRequest("order ");
        // The order takes role and account from the last saved role, r1 under A, although B is the
        // current login.
        assertEquals(run + "r1", order.getJSONObject("other_ext").getString("role_id"));
        assertEquals(openA, order.getString("cp_open_id"));
        assertEquals(coreA, order.getString("core_user"));
    }

    @Test
    public void channelAnswersOtherThanSuccessAndTheUpdateGate() {
        // -12 becomes a cancel and any other code reaches onLoginFailed unchanged; entry 1 is
        // removed each round, so a size of two means one new answer.
        int[] codes = {-12, -102, -7};
        for (int code : codes) {
            MiCommplatform.loginCode = code;
            sdk.login(activity);
            TestServer.await(() -> calls.size() == 2);
            assertEquals(code == -12 ? "cancel" : "failed " + code, calls.remove(1));
        }
        // the server refuses a channel account without a session
        MiCommplatform.sessionId = "";
        sdk.login(activity);
        TestServer.await(() -> calls.size() == 2);
        assertTrue(calls.remove(1).startsWith("failed"));
        // -18006 (a login already running) only logs
        MiCommplatform.loginCode = -18006;
        // -18006 gives no listener call, so the wait is on the channel's miLogin count, then the
        // main looper is idled before checking that nothing was added.
        int asked = miLogins();
        sdk.login(activity);
        TestServer.await(() -> miLogins() == asked + 1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of("init"), calls);

        // a forced update shown at start refuses login without asking the channel
        TestServer.SERVER.loadSettings("src/test/resources/mobi/zendanix/login/forced-update.json");
        // With a forced update from the server, onCreate starts GameUpdateActivity and still
        // reports init.
        sdk.onCreate(activity);
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GameUpdateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Login then fails with -1 at once, and the miLogin count shows the channel was never
        // asked.
        sdk.login(activity);
        assertEquals(List.of("init", "init", "failed -1"), calls);
        assertEquals(asked + 1, miLogins());
        // leave the gate unchecked for later tests
        TestServer.SERVER.loadSettings("stubs/server-settings.json");
        sdk.onCreate(activity);
    }

    @Test
    public void logoutExitAndDestroyClearTheLogin() throws Exception {
        login();
        String coreUser = DefaultGameMethod.loginAccount;
        sdk.logout(activity);
        // logout calls the listener and clears both ids before returning, so only the logout event
        // needs an await.
        assertEquals(List.of("init", "logout"), calls);
        assertEquals("", DefaultGameMethod.loginAccount);
        assertEquals("", DefaultGameMethod.getOpenId());
        TestServer.await(() -> events("logout", coreUser).size() == 1);

        // the channel's exit answer 10001: released, told, process ended
        login();
        sdk.exit(activity);
        TestServer.await(() -> calls.contains("exit 0"));
        assertEquals("", DefaultGameMethod.loginAccount);
        // ShadowProcess records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        login();
        // onDestroy clears the login before returning as well.
        sdk.onDestroy(activity);
        assertEquals("", DefaultGameMethod.loginAccount);
        assertEquals("", DefaultGameMethod.getOpenId());
    }

    private UserInfo login() {
        // Cleared first so await waits for this login's success and not an earlier one; a login
        // that never succeeds leaves it null until await times out.
        user = null;
        sdk.login(activity);
        TestServer.await(() -> user != null);
        return user;
    }

    private RoleInfo role(String type, String openId, String roleId) {
        RoleInfo role = new RoleInfo();
        role.setRoleType(type);
        role.setOpenId(openId);
        role.setRoleId(run + roleId);
        role.setRoleName("勇者");
        role.setLevel("7");
        role.setArea("一区");
        role.setAreaId("1");
        return role;
    }

    private static int miLogins() {
        // Counts miLogin calls recorded in StubLog, working on a copy of the list.
        return Collections.frequency(new ArrayList<>(StubLog.CALLS), "MiCommplatform.miLogin()");
    }

    private static JSONObject lastRequest(String prefix) throws Exception {
        List<String> received = TestServer.SERVER.received();
        // Scans from the newest line back to the first match; with none, the index drops below
        // zero and get throws, failing the test.
        for (int i = received.size() - 1; ; i--) {
            if (received.get(i).startsWith(prefix)) {
                return new JSONObject(received.get(i).substring(prefix.length()));
            }
        }
    }

    /** Events with this key (any key if null) whose JSON holds the quoted value. */
    private static List<JSONObject> events(String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (String text : TestServer.SERVER.events()) {
            try {
                JSONObject json = new JSONObject(text);
                // The value must appear in quotes, so a role id ending in r1 does not match a
                // longer one such as r12.
                if ((key == null || key.equals(json.getString("event_key"))) && text.contains("\"" + value + "\"")) {
                    found.add(json);
                }
            } catch (Exception e) {
                // Event text that fails to parse fails the test with that text as the message.
                throw new AssertionError(text, e);
            }
        }
        return found;
    }
}
