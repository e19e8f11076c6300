/*
 * Converts between dp and px and reports screen sizes. Every size comes from the display metrics
 * of the application context held by Speed, so these calls work only after Speed.onCreate has set
 * its instance. The status bar height is the one value read from the context passed in.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.pelvitix.dir.Speed;

/**
 * dp/px conversion and screen sizes, from the application's display metrics.
 */
public class DensityUtil {

    public volatile static DensityUtil instance;

    public static DensityUtil getInstance() {
        if (instance == null) {
            synchronized (DensityUtil.class) {
                if (instance == null) {
                    instance = new DensityUtil();
                }
            }
        }
        return instance;
    }

    public DisplayMetrics getMetrics() {
        // Metrics are fetched afresh on each call rather than cached, so a change in configuration
        // is seen on the next call.
        return Speed.getInstance().getContext().getResources().getDisplayMetrics();
    }

    /**
     * Height of the system status bar in px; 0 when the system does not define it.
     */
    public int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, which the check below turns
        // into a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Rounded to the nearest px: 7.5 dp at density 2 gives 15.
     */
    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; a plain cast
        // would always round down.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenWidthDp() {
        // The cast truncates: 1080 px at density 2.75 is 392.7 dp and gives 392.
        return (int) (getMetrics().widthPixels / getMetrics().density);
    }
}
