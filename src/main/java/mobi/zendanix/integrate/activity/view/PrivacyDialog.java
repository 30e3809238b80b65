/*
 * Builds the agreement dialog on the shared card: a title, a scrolling text area, a row with the
 * checkbox and linked titles, then refuse and agree buttons. Both button listeners call the
 * inherited callback without a null check, so setCallback must run before the dialog can be
 * tapped. The checkbox is the only state: the agree listener reads it, and setChecked lets the
 * caller tick it in advance.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import mobi.zendanix.integrate.util.DimensionUtils;

/**
 * This is the user agreement and privacy policy dialog. The agree button reports onConfirm only
 * while the box is checked, and the refuse button reports onCancel.
 */
public class PrivacyDialog extends CallbackDialog {
    /**
     * Final and set once in the constructor; the agree listener and setChecked both read this one
     * box.
     */
    private final CheckBox checkBox;

    /**
     * The describe text is shown on first agreement and the update text when isReadAgree, followed
     * by the permission text.
     */
    public PrivacyDialog(final Activity activity, String title, String describe, String updateDescribe,
                         String permissionText, boolean isReadAgree, String agreeText, String refuseText,
                         final String userUrl, final String privacyUrl) {
        super(activity);
        LinearLayout card = createCard(activity);
        setContentView(card, new ViewGroup.LayoutParams(
                DimensionUtils.dpToPx(activity, 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT));

        addTitle(card, title);
        LinearLayout scrollArea = addScrollArea(card);
        // isReadAgree chooses the update text over the first-time text; the permission text below
        // is shown either way.
        addText(scrollArea, isReadAgree ? updateDescribe : describe,
                UiStyles.TextSizes.SIZE_MEDIUM, 0xff333333);
        addText(scrollArea, permissionText, UiStyles.TextSizes.SIZE_SMALL, 0xff666666);

        // A LinearLayout defaults to horizontal, so the box sits left of the link text, and
        // CENTER_VERTICAL lines them up.
        LinearLayout checkRow = new LinearLayout(activity);
        checkRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.setMargins(0, 0, 0, DimensionUtils.dpToPx(activity, 12.0F));
        card.addView(checkRow, rowLp);
        checkBox = new CheckBox(activity);
        checkRow.addView(checkBox);

        // Builds 我已阅读并同意《用户协议》和《隐私政策》, with clickable spans only over the two bracketed titles.
        SpannableStringBuilder links = new SpannableStringBuilder("我已阅读并同意");
        appendLink(links, "《用户协议》", userUrl);
        links.append("和");
        appendLink(links, "《隐私政策》", privacyUrl);
        TextView linkView = new TextView(activity);
        linkView.setText(links);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UiStyles.TextSizes.SIZE_SMALL);
        linkView.setTextColor(0xff333333);
        // A transparent highlight keeps a tapped link from showing a coloured background.
        linkView.setHighlightColor(Color.TRANSPARENT);
        // Without this movement method the spans are not clickable.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        checkRow.addView(linkView);

        LinearLayout buttonRow = addButtonRow(card);
        // Refusing needs no tick; it reports onCancel whatever the box shows.
        addButton(buttonRow, createPlainButton(activity), refuseText, 0xff888888, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel(PrivacyDialog.this);
            }
        });
        addButton(buttonRow, new AgreeButton(activity), agreeText, 0xffffffff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticked, only a toast appears and no callback runs; the dialog cannot be
                // cancelled, so it stays open.
                if (checkBox.isChecked()) {
                    callback.onConfirm(PrivacyDialog.this);
                } else {
                    Toast.makeText(activity, "请先阅读并勾选同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static void appendLink(SpannableStringBuilder builder, String text, final String url) {
        // The span starts where the text is appended. The first title goes after the 7 characters
        // of 我已阅读并同意 and covers 7 to 13, so the 和 appended at 13 lies outside it.
        // EXCLUSIVE_EXCLUSIVE keeps later text from joining the span.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens with the tapped view's context; openUrl shows a toast when nothing can
                // handle the link.
                openUrl(widget.getContext(), url);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
