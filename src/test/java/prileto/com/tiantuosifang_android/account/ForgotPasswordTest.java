/*
 * Walks the forgot-password flow from a logged-in state. A msgType 1 code is sent and a wrong code
 * is refused without moving on; the right code opens the next screen. There, mismatched passwords
 * are refused and matching ones return to first login. The test then checks that the stored login
 * was blanked, the first-login flag reset to "1", and that only the new password is accepted
 * afterwards.
 */
package prileto.com.tiantuosifang_android.account;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.ForgetPasswordActivity;
import prileto.com.tiantuosifang_android.Activity.ForgetPasswordNextActivity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Phone + code (msgType 1) -> new password twice -> stored login cleared -> the new password logs in. */
public class ForgotPasswordTest extends AccountTestBase {

    @Test
    public void codeThenNewPasswordReplacesTheOldOne() {
        // A prior login puts phone and password in storage, so the later empty values prove this
        // flow cleared them.
        logIn();
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, new Intent());
        assertEquals("发送成功!", sendCode(forget, PHONE));
        String code = server.smsCode(PHONE, "1");
        type(forget, R.id.var, wrongCode(code));
        // Forgets earlier launches, so the next startedClass check sees only what the wrong code
        // caused.
        clearStarted();
        assertEquals("验证码错误", clickForToast(forget, R.id.enterbtn));
        assertFalse(startedClass(forget, ForgetPasswordNextActivity.class));
        type(forget, R.id.var, code);
        // A plain click rather than clickForToast, because success opens the next screen after an
        // asynchronous reply; waitUntil polls for it.
        forget.findViewById(R.id.enterbtn).performClick();
        waitUntil("next screen", () -> startedClass(forget, ForgetPasswordNextActivity.class));

        // The next screen is launched with the exact intent the first screen sent, so it gets
        // whatever extras that screen passed on.
        ForgetPasswordNextActivity next = launch(ForgetPasswordNextActivity.class, started(forget));
        type(next, R.id.newpassword, "654321");
        type(next, R.id.repassword, "654320");
        assertEquals("两次密码输入不一致!", clickForToast(next, R.id.enterbtn));
        type(next, R.id.repassword, "654321");
        assertEquals("修改密码成功,请重新登录!", clickForToast(next, R.id.enterbtn));
        assertTrue(startedClass(next, FirstLoginActivity.class));

        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> stored = new SharedPre().readLoginInfo(app);
        assertEquals("", stored.get("user"));
        assertEquals("", stored.get("password"));
        assertEquals("1", app.getSharedPreferences("IsFirstLogin", 0).getString("first", null));

        // A fresh first-login screen is used for each attempt. The old password is now refused,
        // and the new one returns null, meaning no refusal toast.
        assertEquals("密码错误", logInWith(firstLoginScreen(PHONE), PASSWORD, false));
        assertNull(logInWith(firstLoginScreen(PHONE), "654321", false));
    }
}
