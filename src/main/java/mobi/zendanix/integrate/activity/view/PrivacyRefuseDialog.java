/*
 * Builds a fixed warning on the shared card with two buttons that only report to the inherited
 * callback, so setCallback must come first. The caller's callback decides what each choice does
 * and whether the dialog is dismissed.
 */
package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import mobi.zendanix.integrate.util.DimensionUtils;

/**
 * This is shown after the agreement is refused. onConfirm means going back to the agreement and
 * onCancel means leaving the game.
 */
public class PrivacyRefuseDialog extends CallbackDialog {

    public PrivacyRefuseDialog(Activity activity) {
        super(activity);
        LinearLayout card = createCard(activity);
        setContentView(card, new ViewGroup.LayoutParams(
                DimensionUtils.dpToPx(activity, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT));

        addTitle(card, "温馨提示");
        // Added straight to the card, not to a scroll area, since this text is fixed and short.
        addText(card, "需要您同意《用户协议》和《隐私政策》后才能继续游戏。若不同意，将无法进入游戏。",
                UiStyles.TextSizes.SIZE_LARGE, 0xff333333);

        LinearLayout buttonRow = addButtonRow(card);
        addButton(buttonRow, createPlainButton(activity), "退出游戏", 0xff888888, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leave-game choice is reported as onCancel, which is the left button here.
                callback.onCancel(PrivacyRefuseDialog.this);
            }
        });
        addButton(buttonRow, new GradientButton(activity), "返回查看", 0xffffffff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm(PrivacyRefuseDialog.this);
            }
        });
    }
}
