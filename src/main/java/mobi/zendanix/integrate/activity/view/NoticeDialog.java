package mobi.zendanix.integrate.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import mobi.zendanix.integrate.util.DimensionUtils;

/**
 * This shows one notice from the server: its title, its content in a scrolling area and a close
 * button. It needs no callback; closing only dismisses it.
 */
public class NoticeDialog extends CallbackDialog {

    public NoticeDialog(Activity activity, String title, String content) {
        super(activity);
        LinearLayout card = createCard(activity);
        setContentView(card, new ViewGroup.LayoutParams(
                DimensionUtils.dpToPx(activity, 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT));

        addTitle(card, title);
        addText(addScrollArea(card), content, UiStyles.TextSizes.SIZE_MEDIUM, 0xff333333);
        addButton(addButtonRow(card), new GradientButton(activity), "关闭", 0xffffffff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
