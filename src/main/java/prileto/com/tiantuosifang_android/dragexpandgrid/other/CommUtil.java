/*
 * Converts a dp value to whole pixels for the given context's screen density.
 */
package prileto.com.tiantuosifang_android.dragexpandgrid.other;

import android.content.Context;

public class CommUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
