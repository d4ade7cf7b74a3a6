/*
 * A lazily created singleton, synchronized so that concurrent first calls still share one
 * instance.
 */
package prileto.com.tiantuosifang_android.datepick;

import java.util.Calendar;

public class UIProvider {

    private static UIProvider instance;

    public static synchronized UIProvider getInstance() {
        if (instance == null) {
            instance = new UIProvider();
        }
        return instance;
    }

    // 今天的 {年, 月(1-12), 日}
    public int[] getDateArray() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March reads 2 and is returned as 3.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }
}
