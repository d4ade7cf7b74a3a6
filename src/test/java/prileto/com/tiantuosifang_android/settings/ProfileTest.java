/*
 * Exercises the feedback page and the personal-info page reached from MainActivity, and checks
 * each result both on screen and on the backend. ask() posts to a URL with the current
 * DateInterface.accessToken and any key/value extras, then parses the JSON reply, so a test can
 * read back what the app saved. openFeedback() opens MainActivity with location 4, clicks the
 * feedback entry and launches the intent that click started. send() fills both fields and presses
 * confirm.
 */
package prileto.com.tiantuosifang_android.settings;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.Activity.OpinionFanKuiActivity;
import prileto.com.tiantuosifang_android.Activity.PersonInfoEditActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and personal info. */
public class ProfileTest extends AppTestBase {

    /** The stand-in's answer to a request of the app's API that takes only the user's token (and extras). */
    private static JSONObject ask(String url, String... extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("userToken", DateInterface.accessToken);
        // The extras are read as key, value pairs, so callers pass an even count.
        for (int i = 0; i < extra.length; i += 2) params.put(extra[i], extra[i + 1]);
        return JSON.parseObject(post(url, null, params));
    }

    private static OpinionFanKuiActivity openFeedback() {
        // location 4 is the extra these tests use to open MainActivity on the view that holds
        // tv_opinion.
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("location", 4));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_opinion).performClick();
        return launch(OpinionFanKuiActivity.class, started(main));
    }

    private static void send(OpinionFanKuiActivity page, String opinion, String contact) {
        ((EditText) page.findViewById(R.id.et_opinion)).setText(opinion);
        ((EditText) page.findViewById(R.id.et_lianxi)).setText(contact);
        page.findViewById(R.id.btn_confirm_opinion).performClick();
    }

    @Test
    public void feedbackReachesTheServer() {
        logIn();
        OpinionFanKuiActivity page = openFeedback();
        send(page, "报警推送偶尔延迟", "zhangwei@example.com");
        waitUntil("feedback sent", () -> "反馈成功!".equals(toast()));
        assertTrue(page.isFinishing());
        // the stand-in answers how many feedbacks this user has sent: the app's one and this one
        assertEquals(2, ask("https://platform.example/api/feedback", "content", "再一条", "contact", "12345").getIntValue("data"));
    }

    @Test
    public void feedbackRefusesEmptyOpinionEmptyContactAndABadContact() {
        logIn();
        OpinionFanKuiActivity page = openFeedback();
        // The three refusals are checked in order: an empty opinion, an empty contact, and a
        // contact with a space that the page rejects as badly formed.
        send(page, "", "13800138000");
        assertEquals("请输入您要反馈的意见", toast());
        send(page, "意见", "");
        assertEquals("请输入您的联系方式", toast());
        send(page, "意见", "zhang wei");
        assertEquals("请填写正确的联系方式", toast());
        // Idling for a second lets any delayed send or finish run before the test checks that the
        // page stays open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(page.isFinishing());
        // The count of 1 here is this call's own feedback, so none of the three refused sends
        // reached the backend.
        assertEquals(1, ask("https://platform.example/api/feedback", "content", "x", "contact", "12345").getIntValue("data"));
    }

    @Test
    public void personalInfoShowsEditsSavesAndSwitchesAlarms() {
        logIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.head).performClick();
        PersonInfoEditActivity info = launch(PersonInfoEditActivity.class, started(main));
        EditText name = info.findViewById(R.id.username);
        waitUntil("user info", () -> name.getText().toString().equals("张伟"));
        assertEquals(PHONE, ((EditText) info.findViewById(R.id.userphone)).getText().toString());
        assertEquals("zhangwei@example.com", ((EditText) info.findViewById(R.id.useremail)).getText().toString());
        View recv = info.findViewById(R.id.recvbtn);
        // The tuisongdakai icon marks alarms as on at the start.
        assertEquals(R.mipmap.tuisongdakai, shadowOf(recv.getBackground()).getCreatedFromResId());

        assertFalse(info.findViewById(R.id.userphone).isEnabled());  // the login account is shown, not edited

        // The email is changed along with the empty name. The next check shows the backend kept
        // both old values, so a refused save changes nothing.
        name.setText("");
        ((EditText) info.findViewById(R.id.useremail)).setText("liqiang@example.com");
        info.findViewById(R.id.savebtn).performClick();
        waitUntil("refused", () -> "姓名不可为空".equals(toast()));
        JSONObject kept = ask(DateInterface.getPersonalInfo).getJSONObject("data");
        assertEquals(Arrays.asList("张伟", "zhangwei@example.com"), Arrays.asList(kept.getString("userName"), kept.getString("userEmail")));

        // The email field still holds the new address, so this one save stores both the name and
        // the email.
        name.setText("李强");
        info.findViewById(R.id.savebtn).performClick();
        waitUntil("saved", () -> "保存成功!".equals(toast()));
        JSONObject saved = ask(DateInterface.getPersonalInfo).getJSONObject("data");
        assertEquals("李强", saved.getString("userName"));
        assertEquals("liqiang@example.com", saved.getString("userEmail"));

        // One click turns alarms off in three places: the static DateInterface.recvStatus, the
        // button icon and the backend's recvStatus.
        recv.performClick();
        waitUntil("alarms off", () -> DateInterface.recvStatus == 0);
        assertEquals(R.mipmap.tuisongmoren, shadowOf(recv.getBackground()).getCreatedFromResId());
        assertEquals(0, ask(DateInterface.getPersonalInfo).getJSONObject("data").getIntValue("recvStatus"));
    }
}
