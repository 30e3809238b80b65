/*
 * Modal dialog telling the user that permissions were refused, with a cancel button and a button
 * that opens this app's system settings page. The constructor configures the window before
 * building the content, because requestFeature must come before setContentView. Cancel dismisses
 * the dialog and calls the registered CancelListener. The settings button dismisses it, starts the
 * app details screen for a result and shows a toast if that launch throws. Back presses and
 * outside touches don't close it, so the user can leave only through the two buttons.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import mobi.zendanix.integrate.util.DimensionUtils;

public class PermissionDeniedDialog extends Dialog {
    /**
     * Must be set before the user taps cancel, since the click handler calls it directly.
     */
    private CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Called only from the cancel button, after dismissal; the settings button does not invoke it.
     */
    public interface CancelListener {
        public void onCancel();
    }
    /**
     * Kept as an Activity so the settings screen can be started for a result and the package name
     * read.
     */
    private final Activity activity;

    public PermissionDeniedDialog(Activity context) {
        super(context);
        activity = context;

        setupWindow();
        buildContent(context);
    }

    private void buildContent(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);
        container.setPadding(
                DimensionUtils.dpToPx(context, 20.0F),
                DimensionUtils.dpToPx(context, 20.0F),
                DimensionUtils.dpToPx(context, 20.0F),
                DimensionUtils.dpToPx(context, 20.0F)
        );

        // Card is 350dp wide and as tall as its content; the window's WRAP_CONTENT layout then
        // adopts this size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DimensionUtils.dpToPx(context, 350.0F),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(container, lp);

        TextView titleView = new TextView(context);
        // Sizes from UiStyles.TextSizes are applied as dp, so unlike sp they do not follow the
        // user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UiStyles.TextSizes.SIZE_XLARGE);
        titleView.setText("提示");
        titleView.setTextColor(0xff000000);

        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLp.setMargins(0, 0, 0, DimensionUtils.dpToPx(context, 12.0F));
        container.addView(titleView, textLp);

        TextView messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setText("你已选择拒绝获取权限，如果需要更改请前往设置页面中手动更改。");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UiStyles.TextSizes.SIZE_LARGE);
        messageView.setTextColor(0xff000000);

        textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLp.setMargins(0, 0, 0, DimensionUtils.dpToPx(context, 18.0F));
        container.addView(messageView, textLp);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity packs both buttons at the end of the row, cancel first and then settings.
        buttonRow.setGravity(Gravity.RIGHT);
        container.addView(buttonRow, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        TextView cancelBtn = new TextView(context);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setText("取消");
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UiStyles.TextSizes.SIZE_LARGE);
        cancelBtn.setTextColor(0xff888888);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancelListener.onCancel();
            }
        });
        // Both buttons use a fixed 20dp height.
        buttonRow.addView(cancelBtn, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DimensionUtils.dpToPx(context, 20.0F)
        ));

        TextView okBtn = new TextView(context);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setText("更改设置");
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UiStyles.TextSizes.SIZE_LARGE);
        okBtn.setTextColor(0xff14b114);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the launch attempt, so on failure only the toast remains.
                dismiss();
                try {
                    Intent i = new Intent();
                    // This is the app details settings action, and the package: URI selects this
                    // app's own page.
                    i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    i.setData(Uri.parse("package:" + activity.getPackageName()));
                    // Request code 9101 is delivered to the activity's onActivityResult when the
                    // user returns from settings.
                    activity.startActivityForResult(i, 9101);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(
                            activity,
                            "跳转失败，请前往设置页面中手动授予权限",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DimensionUtils.dpToPx(context, 20.0F)
        );
        // The 30dp left margin separates it from cancel and the 10dp right margin keeps it off the
        // row's end.
        okLp.setMargins(
                DimensionUtils.dpToPx(context, 30.0F),
                0,
                DimensionUtils.dpToPx(context, 10.0F),
                0
        );
        buttonRow.addView(okBtn, okLp);
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        // A transparent window background leaves only the white container visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // Assignment replaces every flag already set on the window with FLAG_FULLSCREEN alone.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
