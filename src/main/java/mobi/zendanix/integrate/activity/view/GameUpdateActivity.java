package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.util.DimensionUtils;
import mobi.zendanix.integrate.util.PreferenceUtil;

/**
 * This is the update screen that DefaultGameMethod starts. It reads the extras "content", "url",
 * "weak_coercion" and "isLandscape", and the listener and callback set statically before the
 * start. "立即更新" opens the url and keeps the screen. With weak_coercion, "稍后再说" hides the
 * optional update for a week and lets the game go on; without it the only way out is "退出游戏".
 */
public class GameUpdateActivity extends Activity {
    private static GameSDKExitListener exitListener;
    private static UpdateCallback updateCallback;

    /**
     * This is told when an optional update is put off, so the game goes on where it waited.
     */
    public interface UpdateCallback {
        void onContinue();
    }

    public static void setGameSDKExitListener(GameSDKExitListener listener) {
        exitListener = listener;
    }

    public static void setUpdateCallback(UpdateCallback callback) {
        updateCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        setRequestedOrientation(intent.getBooleanExtra("isLandscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0x99000000);
        int padding = DimensionUtils.dpToPx(this, 20.0F);
        root.setPadding(padding, padding, padding, padding);
        LinearLayout card = CallbackDialog.createCard(this);
        root.addView(card, new LinearLayout.LayoutParams(
                DimensionUtils.dpToPx(this, 320.0F), LinearLayout.LayoutParams.WRAP_CONTENT));

        CallbackDialog.addTitle(card, "版本更新");
        CallbackDialog.addText(CallbackDialog.addScrollArea(card), intent.getStringExtra("content"),
                UiStyles.TextSizes.SIZE_MEDIUM, 0xff333333);

        LinearLayout buttonRow = CallbackDialog.addButtonRow(card);
        if (intent.getBooleanExtra("weak_coercion", false)) {
            CallbackDialog.addButton(buttonRow, CallbackDialog.createPlainButton(this), "稍后再说", 0xff888888,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // DefaultGameMethod skips the optional update for 7 days from this time.
                            PreferenceUtil.getInstance(GameUpdateActivity.this)
                                    .putLong("not_show_update", System.currentTimeMillis());
                            if (updateCallback != null) {
                                updateCallback.onContinue();
                            }
                            finish();
                        }
                    });
        } else {
            CallbackDialog.addButton(buttonRow, CallbackDialog.createPlainButton(this), "退出游戏", 0xff888888,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exitListener != null) {
                                exitListener.onExit(0, "exit");
                            }
                            finish();
                        }
                    });
        }
        CallbackDialog.addButton(buttonRow, new GradientButton(this), "立即更新", 0xffffffff,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallbackDialog.openUrl(GameUpdateActivity.this, url);
                    }
                });
        setContentView(root);
    }

    /**
     * Back does nothing, so the screen is left only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
