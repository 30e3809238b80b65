/*
 * Button that passes three solid 2dp-radius rectangles, the first and third identical, to
 * ViewUtils.setStateBackground from every constructor, so code-created and XML-inflated instances
 * match.
 */
package mobi.zendanix.integrate.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import mobi.zendanix.integrate.util.ViewUtils;

public class GradientButton extends Button {

    public GradientButton(Context context) {
        super(context);
        applyStateDrawables();
    }

    public GradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStateDrawables();
    }

    public GradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStateDrawables();
    }

    /**
     * Runs during construction, so a subclass override executes before that subclass's own field
     * initializers and must not rely on them.
     */
    protected void applyStateDrawables()  {
        ViewUtils.setStateBackground(this,
                UiStyles.ShapeDrawables.createSolidShape(getContext(), 0xfff78000, 2),
                UiStyles.ShapeDrawables.createSolidShape(
                        getContext(),
                        0xffe77801,
                        2
                ),
                UiStyles.ShapeDrawables.createSolidShape(getContext(), 0xfff78000, 2)
        );
    }
}
