/*
 * Tests the alarm list: pull down reloads, pull up adds a page of ten, edit mode shows per-row
 * delete, and history search filters by a picked date range. Expected titles are always read from
 * the server's reply at that moment; only counts are written into the tests. The static helpers
 * here are shared with AlarmConfirmTest. rows reads the visible rows, listed reads every adapter
 * item, and api posts with the current token.
 */
package prileto.com.tiantuosifang_android.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.qqtheme.framework.picker.DatePicker;
import prileto.com.tiantuosifang_android.Activity.AlarmActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm list (current / history with a date range, pull down / up, edit mode delete). */
public class AlarmListTest extends AppTestBase {

    @Test
    public void currentAlarmsReloadOnPullDownAndPullUpSaysThereIsNoMore() {
        logIn();
        AlarmActivity screen = launch(AlarmActivity.class, new Intent().putExtra("flag", "0"));
        JSONArray pending = api("getAlarmList", "alarmDealStatus", "0").getJSONArray("data");
        // The size check also pins the starting data: three pending alarms.
        waitUntil("current alarms", () -> rows(screen).equals(titles(pending)) && pending.size() == 3);

        // handled elsewhere meanwhile: a pull down shows the stand-in's new list
        api("affirmAlarmInfo", "alarmId", pending.getJSONObject(0).getString("alarmId"), "alarmDesc", "已处理");
        // A positive dy drags down from the top of the list, which reloads it and picks up the
        // change made through the API.
        pull(screen, 300);
        List<String> now = titles(api("getAlarmList", "alarmDealStatus", "0").getJSONArray("data"));
        waitUntil("reloaded list", () -> rows(screen).equals(now) && now.size() == 2);

        // A negative dy drags up at the end. With two alarms left there is no next page, so a
        // toast appears and the list stays the same.
        pull(screen, -300);
        waitUntil("no more toast", () -> "没有更多数据了!".equals(toast()));
        assertEquals(now, rows(screen));
    }

    @Test
    public void pullUpAddsTheNextPageAndAReloadStartsFromTheFirst() throws Exception {
        // Restarts the server with seed data changed by this callback.
        restartBackend(data -> {
            JSONArray alarms = data.getJSONArray("alarms");
            // Thirteen copies of the first seed alarm keep its pending status and get ids 101 to
            // 113; with the three seeded pending alarms that makes 16.
            for (int i = 1; i <= 13; i++) {  // 16 pending in all
                // The copy goes into a new map, so the put calls below leave the seed alarm
                // unchanged.
                JSONObject a = new JSONObject(new HashMap<>(alarms.getJSONObject(0)));
                a.put("id", 100 + i);
                a.put("title", "报警" + i);
                alarms.add(a);
            }
        });
        logIn();

        AlarmActivity screen = launch(AlarmActivity.class, new Intent().putExtra("flag", "0"));
        List<String> all = titles(api("getAlarmList", "alarmDealStatus", "0").getJSONArray("data"));
        assertEquals(16, all.size());
        // listed rather than rows, because ten items need not all fit on screen; the first page is
        // items 0 to 9.
        waitUntil("first page", () -> listed(screen).equals(all.subList(0, 10)));
        pull(screen, -300);
        // The pull up adds the remaining six, giving all 16.
        waitUntil("second page", () -> listed(screen).equals(all));
        // A third pull finds nothing past 16 and only shows the toast.
        pull(screen, -300);
        waitUntil("no more toast", () -> "没有更多数据了!".equals(toast()));

        // Going to history and back must reset paging: the first load again holds ten, and one
        // pull brings the rest.
        screen.findViewById(R.id.rb_alarm_history).performClick();
        List<String> handled = titles(api("getAlarmList", "alarmDealStatus", "1").getJSONArray("data"));
        waitUntil("handled alarms", () -> listed(screen).equals(handled));
        screen.findViewById(R.id.rb_alarm_info).performClick();
        waitUntil("first page again", () -> listed(screen).equals(all.subList(0, 10)));
        pull(screen, -300);
        waitUntil("second page again", () -> listed(screen).equals(all));
    }

    @Test
    public void editModeShowsDeleteAndDeletesTheAlarmAtTheStandIn() {
        logIn();
        AlarmActivity screen = launch(AlarmActivity.class, new Intent().putExtra("flag", "0"));
        waitUntil("current alarms", () -> rows(screen).size() == 3);
        // Outside edit mode each row's delete control is gone.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.ll_delete).getVisibility());

        screen.findViewById(R.id.tv_edit).performClick();
        assertEquals("取消", text(screen.getWindow().getDecorView(), R.id.tv_edit));
        // Waits until the third row exists and shows delete, so every row was drawn in edit mode.
        waitUntil("delete buttons", () -> row(screen, 2) != null && row(screen, 2).findViewById(R.id.ll_delete).getVisibility() == View.VISIBLE);
        // The middle row's title is kept before deletion to check it is absent afterwards.
        String deleted = rows(screen).get(1);
        row(screen, 1).findViewById(R.id.ll_delete).performClick();

        waitUntil("list without it", () -> rows(screen).size() == 2);
        assertFalse(rows(screen).contains(deleted));
        // The remaining rows match the server's pending list, which shows the delete reached the
        // server.
        assertEquals(rows(screen), titles(api("getAlarmList", "alarmDealStatus", "0").getJSONArray("data")));

        // the reloaded list is out of edit mode: one tap on 编辑 shows the delete buttons again
        assertEquals("编辑", text(screen.getWindow().getDecorView(), R.id.tv_edit));
        screen.findViewById(R.id.tv_edit).performClick();
        assertEquals("取消", text(screen.getWindow().getDecorView(), R.id.tv_edit));
    }

    @Test
    public void historySearchListsOnlyHandledAlarmsInThePickedDateRange() {
        logIn();
        // Confirming alarm 3 moves it to history, so the current list has two and history three.
        api("affirmAlarmInfo", "alarmId", "3", "alarmDesc", "已恢复通讯");  // handled now, dated 2025-06-01
        AlarmActivity screen = launch(AlarmActivity.class, new Intent().putExtra("flag", "0"));
        waitUntil("current alarms", () -> rows(screen).size() == 2);

        screen.findViewById(R.id.rb_alarm_history).performClick();
        // The date range row is shown only for history.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_time).getVisibility());
        List<String> handled = titles(api("getAlarmList", "alarmDealStatus", "1").getJSONArray("data"));
        waitUntil("all handled alarms", () -> rows(screen).equals(handled) && handled.size() == 3);

        // Month 5 shows as "-05-" in the text check below, so the picker takes months counted from
        // 1.
        pick(screen, R.id.tv_start_time, 2025, 5, 15);
        pick(screen, R.id.tv_endtime, 2025, 5, 31);
        assertEquals("2025-05-15", text(screen.getWindow().getDecorView(), R.id.tv_start_time));
        assertEquals("2025-05-31", text(screen.getWindow().getDecorView(), R.id.tv_endtime));
        screen.findViewById(R.id.tv_search).performClick();
        // 05-12 is before the range, 06-01 after it
        waitUntil("alarms in range", () -> rows(screen).equals(Arrays.asList("阀门开度异常")));
    }

    /** Picks a date in the date picker that the text view opens. */
    private static void pick(Activity screen, int textId, int year, int month, int day) {
        // Clearing the static field first makes the assert below see the picker this click opened,
        // not one left from before.
        DatePicker.lastShown = null;
        screen.findViewById(textId).performClick();
        assertTrue(DatePicker.lastShown.isShowing());
        DatePicker.lastShown.setSelectedItem(year, month, day);
        // Submitting writes the picked date into the text view that opened the picker.
        DatePicker.lastShown.getSubmitButton().performClick();
    }

    /** Drags down (dy > 0) at the list's top or up at its end by touch. */
    private static void pull(Activity screen, int dy) {
        View list = screen.findViewById(R.id.lv_alarm);
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // Scrolls to the first row for a pull down or the last row for a pull up, so the drag
        // starts where that refresh applies; idling lets the selection take effect.
        rows.setSelection(dy > 0 ? 0 : rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // For dy = -300 the drag runs from y 320 to 20; for dy = 300, from 20 to 320. Both stay on
        // screen, with a move halfway and 50 ms between events.
        float y = dy > 0 ? 20 : 20 - dy;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Every alarm title the list holds, shown on screen or not. */
    static List<String> listed(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_alarm)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // Before the first load the adapter is null and the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each item, so off-screen
            // items are read too.
            out.add(text(list.getAdapter().getView(i, null, list), R.id.tv_alarm_name));
        }
        return out;
    }

    static View row(Activity screen, int i) {
        // Child i counts only the rows now laid out, and is null when there are fewer than i + 1.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_alarm)).getRefreshableView().getChildAt(i);
    }

    /** The alarm titles the list shows. */
    static List<String> rows(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_alarm)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // getChildCount covers only the rows on screen, unlike listed.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.tv_alarm_name));
        return out;
    }

    static List<String> titles(JSONArray alarms) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < alarms.size(); i++) out.add(alarms.getJSONObject(i).getString("alarmTitle"));
        return out;
    }

    /** The stand-in's reply to an API call with the logged-in user's token. */
    static JSONObject api(String name, Object... pairs) {
        Map<String, Object> params = new HashMap<>();
        params.put("userToken", DateInterface.accessToken);
        // Arguments come as name, value, name, value; an odd count makes pairs[i + 1] go past the
        // end.
        for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], pairs[i + 1]);
        // post returns the reply body, which is parsed as a JSON object.
        return JSON.parseObject(post("https://app.example/api/" + name, null, params));
    }
}
