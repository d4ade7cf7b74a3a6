/*
 * Stores a year, month and day and formats them; the constructor ignores its arguments and the
 * fields stay 0 until initDateTimePicker is called.
 */
package prileto.com.tiantuosifang_android.datepick;

import android.view.View;

import java.util.Locale;

// 日期选择：保存所选日期并按 "yyyy-MM-dd 00:00" 输出
public class WheelMain {

    public int screenheight;
    private int year;
    private int month;
    private int day;

    public WheelMain(View view, int type) {
    }

    // month 从 1 开始
    public void initDateTimePicker(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getTime() {
        // Zero-padded with US digits: year 7, month 3, day 5 gives "0007-03-05 00:00"; before init
        // it gives "0000-00-00 00:00".
        return String.format(Locale.US, "%04d-%02d-%02d 00:00", year, month, day);
    }
}
