/*
 * Button whose background is built from two nine-patch images, agree_normal.9.png and
 * agree_press.9.png, loaded through ResourceLoader and passed to ViewUtils.setImageBackground.
 */
package mobi.zendanix.integrate.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import mobi.zendanix.integrate.util.ViewUtils;
import mobi.zendanix.integrate.resource.ResourceLoader;

public class AgreeButton extends  Button {

    public AgreeButton(Context context) {
        super(context);
        applyImageDrawables();
    }

    public AgreeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyImageDrawables();
    }

    public AgreeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyImageDrawables();
    }

    /**
     * Invoked from all three constructors so inflated and programmatic buttons get the same
     * background; the images are loaded again for every instance.
     */
    protected void applyImageDrawables() {
        ViewUtils.setImageBackground(this,
                ResourceLoader.loadNinePatchDrawable(getContext(), "agree_normal.9.png"),
                ResourceLoader.loadNinePatchDrawable(getContext(), "agree_press.9.png")
        );
    }
}
