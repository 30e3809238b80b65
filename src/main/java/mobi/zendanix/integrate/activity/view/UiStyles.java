/*
 * Shared styling values and drawable factories for the view classes in this package. TextSizes are
 * plain numbers that callers such as PermissionDeniedDialog apply with COMPLEX_UNIT_DIP.
 * ShapeDrawables builds rectangular GradientDrawables whose corner radius and stroke width are
 * given in dp and converted to pixels.
 */
package mobi.zendanix.integrate.activity.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import mobi.zendanix.integrate.util.DimensionUtils;

public class UiStyles {

    public final static class TextSizes {
        public final static int SIZE_SMALL = 12;
        public final static int SIZE_MEDIUM = 14;
        public final static int SIZE_LARGE = 16;
        public final static int SIZE_XLARGE = 18;
        public final static int SIZE_XXLARGE = 20;
        public final static int SIZE_XXXLARGE = 22;

    }


    /**
     * Each call returns a new drawable, so changing one view's background never alters another's.
     */
    public static class ShapeDrawables {

        public static GradientDrawable createStrokedShape(Context context, int pureColor,
                                                          int cornerRadiusDp,
                                                          int strokeColor,
                                                          int strokeWidthDp) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(pureColor);
            drawable.setShape(GradientDrawable.RECTANGLE);
            // dpToPx yields whole pixels, and a radius of 0dp gives square corners, as in
            // createDefaultCard.
            drawable.setCornerRadius(DimensionUtils.dpToPx(context, cornerRadiusDp));
            drawable.setStroke(DimensionUtils.dpToPx(context, strokeWidthDp), strokeColor);
            return drawable;
        }

        public static GradientDrawable createDefaultCard(Context context) {
            // White fill, square corners and a 1dp light grey border.
            return createStrokedShape(context, 0xffffffff, 0, 0xffebebeb, 1);
        }

        public static GradientDrawable createSolidShape(Context context, int pureColor,
                                                        int cornerRadiusDp) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(pureColor);
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(DimensionUtils.dpToPx(context, cornerRadiusDp));
            return drawable;
        }
    }

}
