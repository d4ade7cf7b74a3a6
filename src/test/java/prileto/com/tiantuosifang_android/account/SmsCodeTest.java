/*
 * Tests the SMS code button. On the first-login screen the code is stored at the server under
 * msgType 2 and the button counts down, unclickable, until it offers a resend. The forgot-password
 * screen can send again once its countdown ends. Empty, malformed and unregistered phones are
 * refused. Robolectric's paused main looper is idled for set durations, so the countdown moves
 * only when the test says.
 */
package prileto.com.tiantuosifang_android.account;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.ForgetPasswordActivity;
import prileto.com.tiantuosifang_android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS code on the first-login screen (msgType 2); register (0) and forgot password (1) ask for theirs in their tests. */
public class SmsCodeTest extends AccountTestBase {

    @Test
    public void goodPhoneGetsCodeAndButtonCountsDown() {
        FirstLoginActivity a = launch(FirstLoginActivity.class, new Intent());
        assertEquals("发送成功!", sendCode(a, PHONE));
        assertNotNull(server.smsCode(PHONE, "2"));

        TextView button = (TextView) a.findViewById(R.id.getvarbtn);
        // After 10 s the label may read 50S or 49S, depending on whether the first tick fires at
        // once, and the button stays unclickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(button.getText().toString(), button.getText().toString().matches("(49|50)S"));
        assertFalse(button.isClickable());
        // 10 + 51 = 61 s is past the end of the countdown, so the label resets and the button is
        // clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void forgotPasswordScreenAsksAgainAfterTheCountdown() {
        ForgetPasswordActivity a = launch(ForgetPasswordActivity.class, new Intent());
        assertEquals("发送成功!", sendCode(a, PHONE));
        TextView again = (TextView) a.findViewById(R.id.getvarbtn1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", again.getText().toString());
        assertEquals("发送成功!", clickForToast(a, R.id.getvarbtn1));
        // The resend starts a new countdown, checked 10 s in with the same 49S or 50S rule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(again.getText().toString(), again.getText().toString().matches("(49|50)S"));
    }

    @Test
    public void emptyMalformedAndUnknownPhonesRefused() {
        FirstLoginActivity a = launch(FirstLoginActivity.class, new Intent());
        assertEquals("手机号不可为空!", sendCode(a, ""));
        // Ten digits, one short of a full number.
        assertEquals("手机号格式不正确!", sendCode(a, "1380013800"));
        // Eleven digits, but the format check still refuses this one.
        assertEquals("手机号格式不正确!", sendCode(a, "12800138000"));
        // Well formed but unregistered: the server refuses, and no code is stored for it.
        assertEquals("该手机号未注册", sendCode(a, "13900000001"));
        assertEquals(null, server.smsCode("13900000001", "2"));
    }
}
