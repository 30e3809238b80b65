package mobi.zendanix.integrate.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import mobi.zendanix.integrate.util.DimensionUtils;

/**
 * This is the base of the dialogs built in code here. The window has no title and a transparent
 * background, and back or outside taps do not close it, so only its buttons do. The static helpers
 * build the white card, texts and buttons that these dialogs and GameUpdateActivity share.
 */
public class CallbackDialog extends Dialog {
    protected DialogCallback callback;

    /**
     * The buttons pass the dialog itself, and the callback decides whether to dismiss it.
     */
    public interface DialogCallback {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public CallbackDialog(Context context) {
        super(context);
        // requestFeature has to run before setContentView, which the subclasses call.
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * This is a vertical white card with 8 dp corners and 20 dp padding.
     */
    static LinearLayout createCard(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(UiStyles.ShapeDrawables.createSolidShape(context, 0xffffffff, 8));
        int padding = DimensionUtils.dpToPx(context, 20.0F);
        card.setPadding(padding, padding, padding, padding);
        return card;
    }

    /**
     * Adds a bold centred title.
     */
    static void addTitle(LinearLayout parent, String title) {
        TextView titleView = addText(parent, title, UiStyles.TextSizes.SIZE_XLARGE, 0xff000000);
        titleView.setGravity(Gravity.CENTER);
        titleView.getPaint().setFakeBoldText(true);
    }

    /**
     * Adds a text with a 12 dp bottom margin.
     */
    static TextView addText(LinearLayout parent, String text, int sizeDp, int color) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setTextColor(color);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DimensionUtils.dpToPx(parent.getContext(), 12.0F));
        parent.addView(textView, lp);
        return textView;
    }

    /**
     * Adds a scrolling area and returns the layout inside it. With height 0 and weight 1 it wraps a
     * short text and shrinks to what the screen leaves for a long one.
     */
    static LinearLayout addScrollArea(LinearLayout parent) {
        ScrollView scrollView = new ScrollView(parent.getContext());
        LinearLayout inner = new LinearLayout(parent.getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(inner);
        parent.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        return inner;
    }

    static LinearLayout addButtonRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * This is a white button with a grey border, for the way out beside a coloured button.
     */
    static Button createPlainButton(Context context) {
        Button button = new Button(context);
        button.setBackground(UiStyles.ShapeDrawables.createStrokedShape(context, 0xffffffff, 2, 0xffcccccc, 1));
        return button;
    }

    /**
     * The buttons of a row share its width and are 40 dp high.
     */
    static void addButton(LinearLayout row, Button button, String text, int textColor,
                          View.OnClickListener listener) {
        Context context = row.getContext();
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UiStyles.TextSizes.SIZE_LARGE);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                DimensionUtils.dpToPx(context, 40.0F), 1.0F);
        int margin = DimensionUtils.dpToPx(context, 5.0F);
        lp.setMargins(margin, 0, margin, 0);
        row.addView(button, lp);
    }

    /**
     * Opens a link in the browser, or shows a toast when nothing can open it.
     */
    static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "打开链接失败", Toast.LENGTH_SHORT).show();
        }
    }
}
