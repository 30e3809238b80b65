/*
 * Shows a title and message card in its own floating window added through the WindowManager, sized
 * from the longer screen side in compact mode and from the shorter side otherwise. The constructor
 * reads the display size, orients it for the chosen mode, builds the card and measures it. show()
 * refreshes the size, creates the window parameters on first use and adds the view; close()
 * removes it. The showing flag guards both, so repeated calls do nothing, and it changes only when
 * the WindowManager call succeeds.
 */
package mobi.zendanix.integrate.activity.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import mobi.zendanix.integrate.util.DimensionUtils;
import mobi.zendanix.integrate.util.Logger;

public class FloatingNoticeView extends LinearLayout {
    private Context context;
    /**
     * True sizes the card as the longer side minus 200dp with a 20dp top margin; false uses the
     * shorter side minus 40dp with a 50dp top margin.
     */
    private boolean compact;
    private String title;
    private String message;

    /**
     * Pixel sizes reoriented by updateScreenSize, so screenWidth is not always the current
     * horizontal extent of the display.
     */
    int screenWidth;
    int screenHeight;

    WindowManager windowManager;
    /**
     * Set only after addView and updateViewLayout both return, and cleared only after removeView
     * returns.
     */
    private boolean showing = false;
    WindowManager.LayoutParams windowParams;

    private TextView messageView;
    private TextView titleView;

    public FloatingNoticeView(Context context, boolean compact, String title, String message) {
        super(context);
        this.context = context;
        this.compact = compact;
        this.title = title;
        this.message = message;
        init();
    }

    private void init() {
        initWindowManager();
        buildViews();
    }

    private void initWindowManager() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        updateScreenSize();
    }

    private void updateScreenSize() {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics, from API 17, includes the system bar areas; older devices fall back to
        // getMetrics, which reports only the area available to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(outMetrics);
        } else {
            display.getMetrics(outMetrics);
        }

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // Swap the sides so the width is the longer one in compact mode and the shorter one otherwise
        if (compact) {
            // For example 1080x2340 in compact mode becomes 2340x1080, while in the other mode a
            // landscape 2340x1080 becomes 1080x2340.
            if (screenWidth < screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
        } else {
            if (screenWidth > screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
        }
    }

    private void buildViews() {
        // Clearing first lets buildViews run again without duplicating the card.
        removeAllViews();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout container = new LinearLayout(context);

        LinearLayout.LayoutParams containerLp;

        // With density 3, a non-compact width of 1080 gives 1080 - 120 = 960px and a compact width
        // of 2340 gives 2340 - 600 = 1740px; buildViews runs only from init, so this width is
        // fixed at construction even though later calls refresh screenWidth.
        if (compact) {
            containerLp = new LayoutParams(
                    screenWidth - DimensionUtils.dpToPx(context, 200.0F),
                    LayoutParams.WRAP_CONTENT);
        } else {
            containerLp = new LayoutParams(
                    screenWidth - DimensionUtils.dpToPx(context, 40.0F),
                    LayoutParams.WRAP_CONTENT);
        }

        if (compact) {
            containerLp.setMargins(
                    0,
                    DimensionUtils.dpToPx(context, 20.0F),
                    0,
                    0
            );
        } else {
            containerLp.setMargins(
                    0,
                    DimensionUtils.dpToPx(context, 50.0F),
                    0,
                    0
            );
        }

        container.setOrientation(VERTICAL);
        container.setBackground(UiStyles.ShapeDrawables.createSolidShape(context, 0xfff1f1f1, 20));

        container.setPadding(
                DimensionUtils.dpToPx(context, 20.0F),
                DimensionUtils.dpToPx(context, 20.0F),
                DimensionUtils.dpToPx(context, 20.0F),
                DimensionUtils.dpToPx(context, 20.0F)
        );

        addView(container, containerLp);

        titleView = new TextView(context);
        LinearLayout.LayoutParams textLp;

        textLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        titleView.setText(title);
        titleView.setTextColor(0xff000000);
        // Fake bold thickens the strokes without needing a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        container.addView(titleView, textLp);

        messageView = new TextView(context);

        textLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        messageView.setText(message);
        messageView.setTextColor(0xff000000);

        container.addView(messageView, textLp);

        // UNSPECIFIED specs let the view report its natural size before it has a window, so
        // measured dimensions exist ahead of show().
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(measureWidth, measureHeight);
    }

    /**
     * Builds the parameters only once; every later show() reuses the same object, including the
     * window token read on the first call.
     */
    private void ensureWindowParams(Context context) {
        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowParams.format = PixelFormat.RGBA_8888;

            // NOT_FOCUSABLE leaves key input with the window beneath, and with NOT_TOUCH_MODAL,
            // touches outside the notice pass through to it.
            windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            windowParams.gravity = Gravity.TOP;
            windowParams.width = LayoutParams.WRAP_CONTENT;
            windowParams.height = LayoutParams.WRAP_CONTENT;
            // Window offsets are raw pixels, so this 70 is not scaled by density.
            windowParams.y = 70;
            windowParams.token = getWindowToken();
        }
    }

    /**
     * Null until show() has run once.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public void show() {
        if (showing) {
            return;
        }

        updateScreenSize();

        ensureWindowParams(getContext());
        try {
            // If either call throws, showing stays false and the error is only logged.
            windowManager.addView(this, windowParams);
            windowManager.updateViewLayout(this, windowParams);

            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("显示权限说明浮窗异常");
        }
    }

    public void close() {
        if (!showing) {
            return;
        }

        try {
            // If removal throws, showing stays true, so close() can be attempted again.
            windowManager.removeView(this);
            showing = false;
        }catch (Exception e) {
            e.printStackTrace();
            Logger.error("关闭权限说明浮窗异常");
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the stored sizes current across rotation; the card itself is not rebuilt here.
        updateScreenSize();
    }

    public void setMessage(String message) {
        // messageView is created in the constructor, so this works whether or not the notice is
        // showing.
        this.message = message;
        messageView.setText(message);
    }
}
