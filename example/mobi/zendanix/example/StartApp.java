/*
 * Runs the app inside Robolectric and drives it like a user. The static server is started, and its
 * address is put in a system property, before Robolectric creates the application. The single test
 * method then walks the splash: it ticks the agreement and agrees, grants the requested
 * permissions, and feeds the result back. It then starts GameActivity from the intent the splash
 * issued and waits until the game finishes and the server has recorded the logout. await pumps the
 * main looper between checks, and find searches the dialog's views.
 */
package mobi.zendanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import mobi.zendanix.integrate.activity.view.SplashActivity;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.stubs.StandInServer;

/**
 * The start (not a test): runs the app as a phone would, with Robolectric as its host, from the
 * launcher through the splash into the example's GameActivity, then prints what the stand-in
 * server received. Run by JUnitCore (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static StandInServer server;

    /** Runs before Robolectric creates GameApplication, so Constants reads this address. */
    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        // Constants calls host() in its static field initializers, which run once when the class
        // first loads, so a property set after that would leave the default addresses in place.
        System.setProperty("zendanix.server", server.url());
        System.out.println("server: " + server.url());
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // setup() takes the activity through create, start and resume, so the splash begins its
        // work before the first await.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // 协议对话框：勾选并同意
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("splash: agreement fetched: " + DefaultGameMethod.getAgreeResult().getTitle());
        Dialog privacy = ShadowDialog.getLatestDialog();
        View decor = privacy.getWindow().getDecorView();
        CheckBox box = (CheckBox) find(decor, v -> v instanceof CheckBox);
        // performClick toggles the box, so an already ticked box is left alone instead of being
        // unticked.
        if (!box.isChecked()) {
            box.performClick();
        }
        // The agree button is picked by its exact text 同意; find returns null when no view matches.
        find(decor, v -> v instanceof Button && "同意".contentEquals(((Button) v).getText())).performClick();

        // 权限：全部授予
        await(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The grant is recorded before the result is delivered, so permission checks made while
        // handling it see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Robolectric records the started intent without launching it, so the GameActivity below
        // is built from that intent by hand.
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash: hands over to the game: " + game.getAction() + ", splash finished " + splash.isFinishing());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        await(activity::isFinishing);
        // Finishing and the server's record are awaited separately; the printout runs only once
        // received() contains "event logout".
        await(() -> server.received().contains("event logout"));

        System.out.println("server received:");
        for (String line : server.received()) {
            // Long lines are cut, so a 200-character line prints its first 150 characters followed
            // by " ...".
            System.out.println("  " + (line.length() > 150 ? line.substring(0, 150) + " ..." : line));
        }
    }

    /** Runs the main looper and advances its clock (the splash fades in for 3 s) until the condition holds, 20 s at most. */
    private static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each turn advances the looper clock 100 ms but sleeps
        // only 10 ms, so the 3 s fade needs about 30 turns.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so await needs no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, the first match
     * wins, and null means nothing in the tree matched.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
