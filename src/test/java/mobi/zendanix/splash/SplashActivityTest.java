/*
 * Drives SplashActivity under Robolectric through its startup: the agreement request to
 * TestServer, the privacy dialog, runtime permissions requested one at a time with a floating
 * notice, and finally the intent that starts the game. Each test launches the activity, moves the
 * main looper's clock forward, and works the dialogs by clicking views found by their text.
 * Meta-data flags in the application info skip the agreement step or the permission step. Stored
 * preferences (agreed versions, a stored denial) decide whether a later launch shows the dialog or
 * asks for permissions again. setUp records the server's log size and clears the meta-data;
 * tearDown restores the default server settings and the agree result.
 */
package mobi.zendanix.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import mobi.zendanix.TestServer;
import mobi.zendanix.integrate.activity.view.FloatingNoticeView;
import mobi.zendanix.integrate.activity.view.PermissionDeniedDialog;
import mobi.zendanix.integrate.activity.view.PrivacyDialog;
import mobi.zendanix.integrate.activity.view.PrivacyRefuseDialog;
import mobi.zendanix.integrate.activity.view.SplashActivity;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.PreferenceUtil;
import mobi.zendanix.tj.ZendaNixTjSdk;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Preferences come from the application, so values written during one launch are seen by the
     * next launch within the same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceUtil prefs = PreferenceUtil.getInstance(app);
    private int sent;

    @Before
    public void setUp() {
        // Only agreement requests logged after this point count for this test.
        sent = TestServer.SERVER.received().size();
        // A fresh empty Bundle, so flags put by one test do not carry over and putInt has a Bundle
        // to write into.
        app.getApplicationInfo().metaData = new Bundle();
    }

    @After
    public void tearDown() {
        TestServer.SERVER.loadSettings("stubs/server-settings.json");
        DefaultGameMethod.setAgreeResult(null);
    }

    @Test
    public void firstLaunchAgreesThenAsksEachPermissionAndStartsGame() throws Exception {
        // A fixed ANDROID_ID, so the device_key sent with the agreement request can be compared
        // with ZendaNixTjSdk.getDeviceKey(app).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "splash-android-id");
        SplashActivity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        // An agreement request is logged as "agreement " followed by its JSON body.
        JSONObject request = new JSONObject(agreementRequests().get(0).substring("agreement ".length()));
        assertEquals(Constants.ZENDANIX_GAME_ID, request.getInt("game_id"));
        assertEquals(ZendaNixTjSdk.getDeviceKey(app), request.getString("device_key"));

        Dialog privacy = ShadowDialog.getLatestDialog();
        String text = texts(privacy.getWindow().getDecorView());
        // Nothing is stored yet, so the dialog uses the first-time wording and not the update
        // wording.
        assertTrue(text.contains("欢迎来到本游戏") && !text.contains("我们更新了"));
        // the manifest declares phone and storage (shown first), not location; the installed-apps line goes last
        assertTrue(text.contains(" - 存储：保存游戏资源与缓存\n - 电话：读取设备标识，用于账号安全\n - 应用列表：用于判断支付方式是否可用|"));
        assertFalse(text.contains("位置"));

        // Without the box ticked, agreeing only shows a toast and the dialog stays open; after
        // ticking, it closes and stores versions 1 and 1 from the default settings, together with
        // the read state.
        click(privacy, "同意");
        assertTrue(privacy.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先阅读并勾选"));
        find(privacy.getWindow().getDecorView(), CheckBox.class, null).performClick();
        click(privacy, "同意");
        assertFalse(privacy.isShowing());
        assertEquals(1, prefs.getInt(Constants.PRIVACY_VERSION, 0));
        assertEquals(1, prefs.getInt(Constants.USER_VERSION, 0));
        assertTrue(prefs.getBoolean(Constants.READ_AGREE_STATE, false));

        ShadowActivity shadow = shadowOf(activity);
        // The phone permission comes first, with request code 9101 and a notice explaining it;
        // after it is granted the storage one follows, and after the last grant the notice is
        // gone.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(9101, shadow.getLastRequestedPermission().requestCode);
        assertTrue(texts(notice(activity)).contains("读取设备唯一标识"));
        answer(activity, true);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(texts(notice(activity)).contains("实现游戏资源"));
        answer(activity, true);
        assertNull(notice(activity));
        assertGameStarted(activity);
    }

    @Test
    public void deniedPermissionIsStoredAndDeniedDialogLeadsToGame() {
        // SKIP_AGREE_CONTROL = 1 skips the agreement request altogether, which is checked below
        // through the empty request list.
        app.getApplicationInfo().metaData.putInt(Constants.SKIP_AGREE_CONTROL, 1);
        SplashActivity activity = launch();
        // Denying both permissions stores CANCELLATION_AUTHORITY_GRANT as true and shows
        // PermissionDeniedDialog.
        answer(activity, false);
        answer(activity, false);
        assertTrue(agreementRequests().isEmpty());
        assertTrue(prefs.getBoolean(Constants.CANCELLATION_AUTHORITY_GRANT, false));
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied instanceof PermissionDeniedDialog && denied.isShowing());
        // 更改设置 opens the app details settings for this package with the same code 9101; coming
        // back with RESULT_CANCELED still starts the game.
        click(denied, "更改设置");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(9101, settings.requestCode);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertGameStarted(activity);

        // the stored denial skips the permissions on the next start
        SplashActivity again = launch();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertGameStarted(again);

        // Clearing the stored denial makes the permissions asked for again; this time 取消 on the
        // denied dialog is the path to the game.
        prefs.putBoolean(Constants.CANCELLATION_AUTHORITY_GRANT, false);
        SplashActivity third = launch();
        answer(third, false);
        answer(third, false);
        click(ShadowDialog.getLatestDialog(), "取消");
        assertGameStarted(third);
    }

    @Test
    public void agreementFailureShowsNetworkDialogWhoseRetrySendsAgain() throws Exception {
        // Settings with no agreement answer make the request fail, which brings up the network
        // AlertDialog.
        TestServer.SERVER.loadSettings(settings("{}"));
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("初始化失败，请检查网络", shadowOf(dialog).getMessage().toString());
        int failed = agreementRequests().size();
        // The defaults are restored before the retry, so the resent request succeeds and the
        // privacy dialog follows.
        TestServer.SERVER.loadSettings("stubs/server-settings.json");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertTrue(agreementRequests().size() > failed);
    }

    @Test
    public void updatedAgreementUsesUpdateWordingAndRefuseDialog() throws Exception {
        // The server's privacy_version 2 is newer than the stored 1, so the update text content2
        // is shown; default_check "true" pre-ticks the box, and params are listed storage first,
        // then phone.
        TestServer.SERVER.loadSettings(settings("{\"agreement\":{\"code\":\"0\",\"data\":{\"title\":\"协议\","
                + "\"content\":\"首次说明\",\"content2\":\"更新说明\",\"privacy_version\":2,\"user_version\":1,"
                + "\"default_check\":\"true\",\"params\":{\"PHONE\":\"电话说明\",\"STORAGE\":\"存储说明\"}}}}"));
        prefs.putInt(Constants.PRIVACY_VERSION, 1);
        prefs.putInt(Constants.USER_VERSION, 1);
        prefs.putBoolean(Constants.READ_AGREE_STATE, true);
        SplashActivity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        Dialog privacy = ShadowDialog.getLatestDialog();
        View content = privacy.getWindow().getDecorView();
        String text = texts(content);
        assertTrue(text.contains("更新说明") && !text.contains("首次说明"));
        assertTrue(text.contains(" - 存储说明\n - 电话说明|"));
        assertTrue(find(content, CheckBox.class, null).isChecked());

        // Refusing opens PrivacyRefuseDialog; 返回查看 opens a new privacy dialog, and refusing again
        // followed by 退出游戏 finishes the activity with no game start and no permission request.
        click(privacy, "不同意");
        Dialog refuse = ShadowDialog.getLatestDialog();
        assertTrue(refuse instanceof PrivacyRefuseDialog && refuse.isShowing() && !privacy.isShowing());
        click(refuse, "返回查看");
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened instanceof PrivacyDialog && reopened.isShowing());
        assertNotSame(privacy, reopened);
        click(reopened, "不同意");
        click(ShadowDialog.getLatestDialog(), "退出游戏");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // stored versions as new as the server's: no dialog, straight on to the permissions
        prefs.putInt(Constants.PRIVACY_VERSION, 2);
        SplashActivity again = launch();
        waitFor(() -> shadowOf(again).getLastRequestedPermission() != null);
    }

    @Test
    public void splashImageFollowsOrientationAndScreenAdaptation() {
        Bundle meta = app.getApplicationInfo().metaData;
        // With both skip flags set there is no agreement request and no permission request.
        meta.putInt(Constants.SKIP_AGREE_CONTROL, 1);
        meta.putInt(Constants.SKIP_PERMISSIONS_CONTROL, 1);
        SplashActivity portrait = launch();
        // Under the default portrait qualifiers the image is taller than it is wide.
        assertTrue(imageWidthOverHeight(portrait) < 1);
        assertNull(shadowOf(portrait).getLastRequestedPermission());
        assertGameStarted(portrait);
        assertTrue(agreementRequests().isEmpty());

        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(imageWidthOverHeight(launch()) > 1);
        meta.putBoolean("SM_SCREEN_ADAPTATION", true);
        // a size with no own image falls back to the generic one
        assertTrue(imageWidthOverHeight(launch()) > 1);
        // 1920 wide asks for channel_1080x1920_landscape.png, which the assets lack: no image, and the splash goes on
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xxhdpi");
        // 640 dp wide at xxhdpi (3x) gives 1920 px wide and 1080 px high, which picks the
        // size-specific landscape file.
        SplashActivity adapted = launch();
        // No image is found, so the helper returns exactly 0 and the splash still goes on to the
        // game.
        assertEquals(0f, imageWidthOverHeight(adapted), 0f);
        assertGameStarted(adapted);
    }

    private static SplashActivity launch() {
        // setup() runs create, start and resume; moving the clock 200 ms then runs delayed steps
        // that fall due within that time.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** Waits for the condition while the clock moves on, as the splash polls every 100 ms. */
    private static void waitFor(BooleanSupplier condition) {
        TestServer.await(() -> {
            // Each poll moves the clock by one CHECK_INTERVAL, so the splash's own check runs once
            // per poll before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.CHECK_INTERVAL));
            return condition.getAsBoolean();
        });
    }

    /** The agreement requests the server received during this test. */
    private List<String> agreementRequests() {
        List<String> all = TestServer.SERVER.received();
        return all.subList(sent, all.size()).stream().filter(s -> s.startsWith("agreement ")).collect(Collectors.toList());
    }

    private static String settings(String json) throws Exception {
        // Writes the JSON to a temporary file and returns its path for loadSettings; the file is
        // removed when the JVM exits.
        Path file = Files.createTempFile("splash", ".json");
        Files.writeString(file, json);
        file.toFile().deleteOnExit();
        return file.toString();
    }

    /** Answers the pending permission request through the system's result, granted or denied. */
    private void answer(SplashActivity activity, boolean granted) {
        // Answers whatever permission was requested last; granting it on the shadow application
        // makes later permission checks report it as granted.
        String permission = shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        }
        // The result carries the names and results extras that the system's permission request
        // returns, and it is delivered as the result for the intent the activity started.
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Runs the follow-up work posted on the main looper, such as the next request or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertGameStarted(SplashActivity activity) {
        // The game counts as started once the splash is finishing and its next started intent has
        // the splash action and this package.
        waitFor(() -> activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zendanix.channel.splash.MAIN", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
    }

    /** The splash image's width / height, 0 when none is shown. */
    private static float imageWidthOverHeight(SplashActivity activity) {
        ImageView image = find(activity.findViewById(android.R.id.content), ImageView.class, null);
        // Uses the drawable's intrinsic width and height, cast to float so the ratio is not cut to
        // an integer; returns 0 when no ImageView exists.
        return image == null ? 0 : image.getDrawable().getIntrinsicWidth() / (float) image.getDrawable().getIntrinsicHeight();
    }

    private static View notice(Activity activity) {
        // The notice is added through the window manager, not the activity's content view, so it
        // is looked up among the shadow window manager's views.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        return windows.getViews().stream().filter(v -> v instanceof FloatingNoticeView).findFirst().orElse(null);
    }

    private static void click(Dialog dialog, String label) {
        // Clicks the first view whose text equals the label exactly, then idles so the handlers
        // posted by the click run.
        find(dialog.getWindow().getDecorView(), TextView.class, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, returning the first match in pre-order; a null text matches any view of the
     * type, and a non-null text casts the view to TextView.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view == null) {
            return "";
        }
        // Each TextView's text is followed by "|", so asserts can mark where one view's text ends,
        // as in " - 存储说明\n - 电话说明|".
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
