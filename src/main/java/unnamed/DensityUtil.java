/*
 * Converts dp and sp sizes to whole pixels with the context's display metrics; the three dip and
 * dp variants all delegate to dp2px.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Density-independent and scaled sizes to pixels on this screen, rounded to the nearest pixel.
 */
public class DensityUtil {

    /**
     * At density 2.0, 10.25 dp is 20.5 px, and Math.round rounds that half up to 21.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Unlike dp, sp also follows the user's font size setting.
     */
    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
