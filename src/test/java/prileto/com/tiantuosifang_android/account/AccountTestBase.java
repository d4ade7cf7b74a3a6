package prileto.com.tiantuosifang_android.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account screens share: fill, click, ask for an SMS code, first login. */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Clicks and waits for the toast it leads to (after a round trip to the stand-in, if any). */
    static String clickForToast(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil("a toast", () -> toast() != null);
        return toast();
    }

    /** Forgets the screens and services started so far, so the next start is the one looked for. */
    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** Types the phone, clicks "get code" and returns the toast shown. */
    static String sendCode(Activity a, String phone) {
        type(a, R.id.phone, phone);
        return clickForToast(a, R.id.getvarbtn);
    }

    /** Opens the first-login screen with a fresh code for the phone filled in. */
    FirstLoginActivity firstLoginScreen(String phone) {
        FirstLoginActivity a = launch(FirstLoginActivity.class, new Intent());
        assertEquals("发送成功!", sendCode(a, phone));
        type(a, R.id.var, server.smsCode(phone, "2"));
        return a;
    }

    /** Logs in on the first-login screen; returns the toast shown, or null when MainActivity opened. */
    static String logInWith(FirstLoginActivity a, String password, boolean remember) {
        type(a, R.id.password, password);
        ((CheckBox) a.findViewById(R.id.isrem)).setChecked(remember);
        clearStarted();
        ShadowToast.reset();
        a.findViewById(R.id.loginbtn).performClick();
        waitUntil("login answer", () -> startedClass(a, MainActivity.class) || toast() != null);
        return toast();
    }

    /** Whether the stand-in accepts the token (getUserInfo answers code 1). */
    static boolean tokenWorks(String token) {
        String reply = post(DateInterface.getPersonalInfo, null, Collections.singletonMap("userToken", token));
        return JSON.parseObject(reply).getIntValue("code") == 1;
    }

    static String wrongCode(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }
}
