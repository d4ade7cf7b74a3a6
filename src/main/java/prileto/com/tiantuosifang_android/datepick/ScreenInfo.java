/*
 * Wraps an Activity to report the screen height in pixels from its display metrics, read fresh on
 * every call.
 */
package prileto.com.tiantuosifang_android.datepick;

import android.app.Activity;

public class ScreenInfo {

    private Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
