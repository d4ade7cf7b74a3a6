/*
 * Tests alarm details and confirmation. Rows are read and the server called directly through
 * AlarmListTest's helpers, so on-screen values are compared with the server's own record, not with
 * hard-coded text. A pending alarm confirmed with a note moves to history with that note. A
 * handled alarm opened from history shows its details and note. Confirming an alarm that was
 * handled meanwhile through the API is refused, and the screen stays.
 */
package prileto.com.tiantuosifang_android.monitor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import prileto.com.tiantuosifang_android.Activity.AlarmActivity;
import prileto.com.tiantuosifang_android.Activity.AlarmDescActivity;
import prileto.com.tiantuosifang_android.Activity.AlarmDescShowActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prileto.com.tiantuosifang_android.monitor.AlarmListTest.api;
import static prileto.com.tiantuosifang_android.monitor.AlarmListTest.row;
import static prileto.com.tiantuosifang_android.monitor.AlarmListTest.rows;

/** Confirming a pending alarm with a note, and a handled alarm's details. */
public class AlarmConfirmTest extends AppTestBase {

    @Test
    public void aNoteConfirmsAPendingAlarmWhichThenShowsInHistory() {
        logIn();
        // flag "0" opens the pending list and "1" the history; the waits assert three pending and
        // two handled alarms at the start.
        AlarmActivity list = launch(AlarmActivity.class, new Intent().putExtra("flag", "0"));
        waitUntil("current alarms", () -> rows(list).size() == 3);
        row(list, 0).findViewById(R.id.tv_alarm_desc).performClick();
        assertTrue(startedClass(list, AlarmDescActivity.class));
        // getNextStartedActivity removes the intent from the queue. The same intent, with its
        // alarmid extra, then launches the details screen.
        Intent open = shadowOf(list).getNextStartedActivity();
        String id = open.getStringExtra("alarmid");
        AlarmDescActivity desc = launch(AlarmDescActivity.class, open);
        // The record is read straight from the server, so the details are checked against its
        // data, not against the list's text.
        JSONObject alarm = api("getAlarmInfo", "alarmId", id).getJSONObject("data");
        // Details load asynchronously. The title serves as the sign they arrived, and the other
        // fields are asserted right after.
        waitUntil("details", () -> alarm.getString("alarmTitle").equals(shown(desc, R.id.alarm_name)));
        assertDetails(alarm, desc);

        // An empty note is refused on the screen itself: a toast, and no screen started.
        desc.findViewById(R.id.tv_alarm_confirm).performClick();
        assertEquals("请输入备注信息", toast());
        assertNull(started(desc));

        ((EditText) desc.findViewById(R.id.alarm_confrim_beizhu)).setText("已更换散热风扇");
        desc.findViewById(R.id.tv_alarm_confirm).performClick();
        // On success the screen opens the history list with flag "1" and finishes.
        waitUntil("history opened", () -> startedClass(desc, AlarmActivity.class));
        assertEquals("1", started(desc).getStringExtra("flag"));
        assertTrue(desc.isFinishing());
        // Reading the record again proves the server stored status "1" and the note.
        JSONObject handled = api("getAlarmInfo", "alarmId", id).getJSONObject("data");
        assertEquals("1", handled.getString("alarmDealStatus"));
        assertEquals("已更换散热风扇", handled.getString("alarmDesc"));

        // The intent the details screen sent launches the history list, so it loads with the same
        // flag.
        AlarmActivity history = launch(AlarmActivity.class, started(desc));
        waitUntil("listed in history", () -> rows(history).contains(alarm.getString("alarmTitle")));
    }

    @Test
    public void aHandledAlarmOpenedFromHistoryShowsItsDetailsAndNote() {
        logIn();
        AlarmActivity history = launch(AlarmActivity.class, new Intent().putExtra("flag", "1"));
        waitUntil("history", () -> rows(history).size() == 2);
        row(history, 0).findViewById(R.id.tv_alarm_desc).performClick();
        assertTrue(startedClass(history, AlarmDescShowActivity.class));
        Intent open = shadowOf(history).getNextStartedActivity();
        JSONObject alarm = api("getAlarmInfo", "alarmId", open.getStringExtra("alarmid")).getJSONObject("data");
        // The first history row must be the alarm it opened.
        assertEquals(rows(history).get(0), alarm.getString("alarmTitle"));

        AlarmDescShowActivity show = launch(AlarmDescShowActivity.class, open);
        waitUntil("details", () -> alarm.getString("alarmTitle").equals(shown(show, R.id.alarm_name)));
        assertDetails(alarm, show);
        assertEquals("已现场复位阀门", shown(show, R.id.alarm_confrim_beizhu));
    }

    @Test
    public void confirmingAnAlarmHandledMeanwhileShowsTheStandInsRefusal() {
        logIn();
        // Opens alarm "2" by id directly, without going through the list.
        AlarmDescActivity desc = launch(AlarmDescActivity.class, new Intent().putExtra("alarmid", "2"));
        waitUntil("details", () -> !shown(desc, R.id.alarm_name).isEmpty());
        // Confirming through the API first means the screen's own confirmation reaches an alarm
        // that is already handled.
        api("affirmAlarmInfo", "alarmId", "2", "alarmDesc", "他人已处理");
        ((EditText) desc.findViewById(R.id.alarm_confrim_beizhu)).setText("已复位");
        desc.findViewById(R.id.tv_alarm_confirm).performClick();
        waitUntil("refusal", () -> "该报警已处理".equals(toast()));
        assertNull(started(desc));
        assertFalse(desc.isFinishing());
        // The note from the API call is still stored, so the refused request changed nothing.
        assertEquals("他人已处理", api("getAlarmInfo", "alarmId", "2").getJSONObject("data").getString("alarmDesc"));
    }

    /**
     * Compares the four detail fields; the title is checked separately by the caller's wait.
     */
    private static void assertDetails(JSONObject alarm, Activity screen) {
        assertEquals(alarm.getString("alarmDate"), shown(screen, R.id.alarm_time));
        assertEquals(alarm.getString("alarmSrc"), shown(screen, R.id.alarm_source));
        assertEquals(alarm.getString("alarmSrcAtta"), shown(screen, R.id.alarm_source_type));
        assertEquals(alarm.getString("alarmContent"), shown(screen, R.id.alarm_desc));
    }

    /**
     * Reads a view's text by id from the screen's decor view.
     */
    private static String shown(Activity screen, int id) {
        View root = screen.getWindow().getDecorView();
        return text(root, id);
    }
}
