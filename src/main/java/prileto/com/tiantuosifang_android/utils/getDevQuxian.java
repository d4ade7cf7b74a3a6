/*
 * Builds history-plot request URLs for the day ending now, and shortens timestamps to hour and
 * minute. Both URL builders format the current time and the same moment one calendar day earlier
 * (via getPreviousDay), URL-encode the tag name and both times, and differ only in the interval
 * value, 4 or 2. The window is kept in the shared fields, which every call overwrites.
 */
package prileto.com.tiantuosifang_android.utils;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class getDevQuxian {
    /**
     * Hold the window from the most recent builder call, with endTime the current time and
     * beginTime one day earlier.
     */
    private String endTime, beginTime;

    public getDevQuxian() {
    }
    // 最近一天的曲线地址，采样间隔 4
    public String getDevQuxian(String tou, String tagName) {
        Date dt = new Date();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        endTime = df1.format(dt);
        Date dts = getPreviousDay(dt);
        beginTime = df1.format(dts);
        // The one-argument URLEncoder.encode uses the platform default charset, and turns the
        // space in each timestamp into "+" and each ":" into "%3A".
        String url = tou + "/api/HistoryPlot?tagName=" + URLEncoder.encode(tagName) + "&beginTime="
                + URLEncoder.encode(beginTime) + "&endTime=" + URLEncoder.encode(endTime) + "&interval=4";
        return url;
    }
    // 最近一天的曲线地址，采样间隔 2
    public String getDevQuxian1(String tou, String tagName) {
        Date dt = new Date();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        endTime = df1.format(dt);
        Date dts = getPreviousDay(dt);
        beginTime = df1.format(dts);
        String url = tou + "/api/HistoryPlot?tagName=" + URLEncoder.encode(tagName) + "&beginTime="
                + URLEncoder.encode(beginTime) + "&endTime=" + URLEncoder.encode(endTime) + "&interval=2";
        return url;
    }

    public Date getPreviousDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Shifting by Calendar.DATE keeps the wall-clock time, so 14:07:59 today becomes 14:07:59
        // yesterday.
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        return date;
    }
    //将系统时间格式化
    public String getHourMinute(String time) {
        // Input must use slashes in the date part. For example, a time of 14:07:59 yields "14:07",
        // while a string that fails to parse is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date data = sdf.parse(time);
            SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
            time = sdfs.format(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;

    }
}
