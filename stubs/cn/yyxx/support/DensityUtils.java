// Stand-in for the cn.yyxx.support library (not served by any registry): screen sizes from the display metrics.
package cn.yyxx.support;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtils {
    /** {width, height} in pixels of the current display. */
    public static int[] getHeightAndWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** "width*height" of the whole screen, system bars included. */
    public static String getResolutionByFullScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
