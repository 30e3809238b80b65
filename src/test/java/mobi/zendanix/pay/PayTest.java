/*
 * Drives the game's pay(activity, payInfo) under Robolectric, against the shared TestServer and a
 * channel whose pay answer each test sets through MiCommplatform.payAnswer. The payment listener's
 * callbacks are written into answers, and each MiBuyInfo the channel gets is written into
 * channelPays. After pay runs, the server's request log is read from the size recorded in setUp,
 * to check the pay check request, the order request, and what reached the channel or the pay
 * screen. Settings files loaded into the server choose how the check and the order turn out.
 * tearDown restores the default settings, the default channel answer and Constants.SUBJECT_ID, so
 * one test's changes do not reach the next.
 */
package mobi.zendanix.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import mobi.zendanix.TestServer;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.ui.dialog.LoadingDialog;
import mobi.zendanix.sdk.pay.check.PayLauncher;
import mobi.zendanix.stubs.StandInPayActivity;

/** The game's pay(activity, payInfo): package check, order, channel pay and the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Folder of this class's server settings files; paths are built by plain string concatenation,
     * so the trailing slash is needed.
     */
    private static final String SETTINGS = "src/test/resources/mobi/zendanix/pay/";

    /** What the payment listener heard, in order. */
    private final List<String> answers = new ArrayList<>();
    /** What the channel's pay got. */
    private final List<MiBuyInfo> channelPays = new CopyOnWriteArrayList<>();
    private Activity activity;
    private DefaultGameMethod method;
    private String subject;
    private int seen;

    @Before
    public void setUp() {
        // The server is shared across tests, so its log size is taken here and requests() reads
        // only the entries that come after it.
        seen = TestServer.SERVER.received().size();
        // Saved because the pay-screen mode sets Constants.SUBJECT_ID to "7", and tearDown puts
        // the saved value back.
        subject = Constants.SUBJECT_ID;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        method = GameMethod.getInstance(activity);
        // pay reports its outcome to this listener; each callback adds one string, so answers
        // keeps the order and the count of what was heard.
        method.setGameSDKPaymentListener(new GameSDKPaymentListener() {
            @Override
            public void onPaySuccess() {
                answers.add("success");
            }

            @Override
            public void onPayFailed(int code, String message) {
                answers.add("failed " + code + " " + message);
            }

            @Override
            public void onPayCancel() {
                answers.add("cancel");
            }
        });
        // The saved role is what the order's other_ext must carry as role_id, role_name, role_rank
        // and role_vip.
        RoleInfo role = new RoleInfo();
        role.setRoleId("r9");
        role.setRoleName("勇者");
        role.setLevel("30");
        role.setVip("2");
        method.saveRoleInfo(activity, role);
    }

    @After
    public void tearDown() {
        // Puts back the channel answer -18003, which the listener hears as "failed -18003 购买失败"
        // (see channelAnswersReachPaymentListener).
        MiCommplatform.payAnswer = info -> -18003;
        TestServer.SERVER.loadSettings("stubs/server-settings.json");
        Constants.SUBJECT_ID = subject;
    }

    @Test
    public void payOrdersAndPaysThroughChannel() throws Exception {
        // A channel answer of 0 is the code the listener reports as success.
        answerChannel(0);
        method.pay(activity, payInfo());
        TestServer.await(() -> !answers.isEmpty());
        assertEquals(List.of("success"), answers);

        // Mode 1 of the check leads to the order with the pay, role and channel fields.
        List<String> requests = requests();
        // With the default settings there are exactly two requests: the check, then the order.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("pay check "));
        // An order request is logged as "order " followed by its JSON body; for example, totalFee
        // 600 arrives as amount, cpOrderId "cp-1" as co_order_id and gameServerId "s3" as
        // role_server_id.
        JSONObject order = new JSONObject(requests.get(1).substring("order ".length()));
        assertEquals(600, order.getInt("amount"));
        assertEquals("cp-1", order.getString("co_order_id"));
        assertEquals("s3", order.getString("role_server_id"));
        assertEquals(10, order.getInt("ratio"));
        assertEquals("元宝", order.getString("coin_name"));
        assertEquals("p6", order.getString("product_id"));
        assertEquals("六元礼包", order.getString("product_name"));
        JSONObject ext = order.getJSONObject("other_ext");
        assertEquals("gift", ext.getString("note"));
        assertEquals("r9", ext.getString("role_id"));
        assertEquals("勇者", ext.getString("role_name"));
        assertEquals("30", ext.getString("role_rank"));
        assertEquals("2", ext.getString("role_vip"));
        assertTrue(ext.has("child_channel_info"));

        // The server's order id goes to the channel's pay.
        assertEquals(1, channelPays.size());
        MiBuyInfo buy = channelPays.get(0);
        // The channel gets the server's numeric order id rather than "cp-1", and cpUserInfo
        // repeats that id.
        assertTrue(buy.getCpOrderId(), buy.getCpOrderId().matches("\\d+"));
        assertEquals(buy.getCpOrderId(), buy.getCpUserInfo());
        assertEquals(600, buy.getAmount());

        // A loading dialog ran with each request and is gone.
        List<Dialog> loading = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LoadingDialog).collect(Collectors.toList());
        // One LoadingDialog for the check and one for the order; both must be dismissed by the
        // time the listener has answered.
        assertEquals(2, loading.size());
        assertFalse(loading.stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void channelAnswersReachPaymentListener() {
        // codes[i] pairs with heard[i]: -12 and -18004 both mean cancel, -7 falls to the default
        // failure text, and null (for -18006) means the listener hears nothing.
        int[] codes = {0, -12, -18004, -102, -18003, -18005, -7, -18006};
        String[] heard = {"success", "cancel", "cancel", "failed -102 您还没有登录，请先登录",
                "failed -18003 购买失败", "failed -18005 您已经购买过，无需购买", "failed -7 购买失败-默认", null};
        for (int i = 0; i < codes.length; i++) {
            answers.clear();
            answerChannel(codes[i]);
            method.pay(activity, payInfo());
            // Copied into an effectively final local so the lambda can use it; each round adds one
            // channel pay, so waiting for size i + 1 waits for this round's pay.
            int pays = i + 1;
            TestServer.await(() -> channelPays.size() == pays);
            // Runs anything still queued on the main looper, so a callback posted there is counted
            // before answers is compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("code " + codes[i], heard[i] == null ? List.of() : List.of(heard[i]), answers);
        }

        // The stand-in channel, left alone, answers unpaid.
        answers.clear();
        // This answer does not record into channelPays, so the wait below is on the listener
        // instead.
        MiCommplatform.payAnswer = info -> -18003;
        method.pay(activity, payInfo());
        TestServer.await(() -> !answers.isEmpty());
        assertEquals(List.of("failed -18003 购买失败"), answers);
    }

    @Test
    public void failedCheckOrdersAndFailedOrderFailsPay() {
        // failures.json makes the check fail on both domains and also makes the order fail.
        TestServer.SERVER.loadSettings(SETTINGS + "failures.json");
        answerChannel(0);
        method.pay(activity, payInfo());
        TestServer.await(() -> !answers.isEmpty());

        // The failed check (main and backup domain) falls back to mode 1: the order is asked for.
        List<String> requests = requests();
        assertTrue(requests.toString(), requests.get(0).startsWith("pay check "));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("order ")));
        // OrderParser drops the server's code (any non-zero code parses to null), so the code is
        // the request layer's, not 4001.
        assertEquals(1, answers.size());
        // The code is matched only as an integer, since it comes from the request layer.
        assertTrue(answers.get(0), answers.get(0).matches("failed -?\\d+ get orderId failed"));
        assertTrue(channelPays.isEmpty());
    }

    @Test
    public void otherModePaysOnPayScreen() throws Exception {
        // pay-screen.json returns a check mode other than 1, which starts the pay screen instead
        // of ordering.
        TestServer.SERVER.loadSettings(SETTINGS + "pay-screen.json");
        method.pay(activity, payInfo());
        ShadowActivity shadow = shadowOf(activity);
        // The pay screen is started with startActivityForResult, which the shadow records once pay
        // gets that far.
        TestServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();

        assertEquals("7", Constants.SUBJECT_ID);
        assertEquals(PayLauncher.REQUEST_CODE, started.requestCode);
        assertEquals(StandInPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("extra-7", started.intent.getStringExtra("pay_extra"));
        // pay_request carries the same JSON fields as the order request in mode 1.
        JSONObject request = new JSONObject(started.intent.getStringExtra("pay_request"));
        assertEquals(600, request.getInt("amount"));
        assertEquals("cp-1", request.getString("co_order_id"));
        assertEquals("s3", request.getString("role_server_id"));
        JSONObject ext = request.getJSONObject("other_ext");
        assertEquals("r9", ext.getString("role_id"));
        assertTrue(ext.has("child_channel_info"));
        // No order and no channel pay in this mode.
        assertFalse(requests().stream().anyMatch(r -> r.startsWith("order ")));
        assertTrue(channelPays.isEmpty());

        // The pay screen's answer comes back through onActivityResult.
        StandInPayActivity screen = Robolectric.buildActivity(StandInPayActivity.class, started.intent)
                .setup().get();
        ShadowActivity screenShadow = shadowOf(screen);
        method.onActivityResult(activity, PayLauncher.REQUEST_CODE, screenShadow.getResultCode(), screenShadow.getResultIntent());
        method.onActivityResult(activity, PayLauncher.REQUEST_CODE, PayLauncher.RESULT_CODE, result("success"));
        method.onActivityResult(activity, PayLauncher.REQUEST_CODE, PayLauncher.RESULT_CODE, result("cancel"));
        // The same pair without data does nothing; other codes go to the parent.
        method.onActivityResult(activity, PayLauncher.REQUEST_CODE, PayLauncher.RESULT_CODE, null);
        method.onActivityResult(activity, 911, PayLauncher.RESULT_CODE, result("success"));
        method.onActivityResult(activity, PayLauncher.REQUEST_CODE, 0, result("success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed -1 未支付", "success", "cancel"), answers);
    }

    /**
     * Builds a pay screen result intent whose pay_status extra holds the given status.
     */
    private static Intent result(String status) {
        return new Intent().putExtra("pay_status", status);
    }

    /**
     * Replaces the channel's pay with one that records the MiBuyInfo and returns code, which pay
     * then reads as the channel's answer.
     */
    private void answerChannel(int code) {
        MiCommplatform.payAnswer = info -> {
            channelPays.add(info);
            return code;
        };
    }

    /**
     * A fixed purchase; the test asserts compare against these values, for example amount 600 and
     * product "p6".
     */
    private static PayInfo payInfo() {
        PayInfo info = new PayInfo();
        info.setTotalFee(600);
        info.setCpOrderId("cp-1");
        info.setGameServerId("s3");
        info.setRatio(10);
        info.setCoinName("元宝");
        info.setProductId("p6");
        info.setProductName("六元礼包");
        try {
            // JSONObject.put declares the checked JSONException, so it is wrapped here.
            info.setExt(new JSONObject().put("note", "gift"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return info;
    }

    /** This test's pay check and order requests. */
    private List<String> requests() {
        // Reads from seen to the end of the shared log and keeps only pay check and order entries,
        // so other logged requests do not change the counts.
        List<String> all = TestServer.SERVER.received();
        return all.subList(seen, all.size()).stream()
                .filter(r -> r.startsWith("pay check ") || r.startsWith("order "))
                .collect(Collectors.toList());
    }
}
