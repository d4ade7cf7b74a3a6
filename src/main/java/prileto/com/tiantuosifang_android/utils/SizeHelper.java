package prileto.com.tiantuosifang_android.utils;

import android.content.Context;

public class SizeHelper {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
