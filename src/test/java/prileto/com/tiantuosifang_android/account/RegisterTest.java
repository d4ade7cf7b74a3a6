/*
 * Tests registration with a msgType 0 SMS code. A full form shows the success toast, returns to
 * first login, and the new phone can then log in. A second test clicks register once per empty
 * field, then with mismatched passwords, and asks for a code for an already registered phone.
 */
package prileto.com.tiantuosifang_android.account;

import android.content.Intent;

import org.junit.Test;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.RegisterActivity;
import prileto.com.tiantuosifang_android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register with an SMS code (msgType 0), then the new phone logs in for the first time. */
public class RegisterTest extends AccountTestBase {
    /**
     * A phone not registered at the start, kept apart from PHONE, which is the registered one.
     */
    private static final String NEW_PHONE = "13911112222";

    @Test
    public void fullFormRegistersAndNewPhoneLogsIn() {
        RegisterActivity reg = launch(RegisterActivity.class, new Intent());
        type(reg, R.id.company, "新城水务公司");
        type(reg, R.id.name, "李雷");
        assertEquals("发送成功!", sendCode(reg, NEW_PHONE));
        type(reg, R.id.var, server.smsCode(NEW_PHONE, "0"));
        type(reg, R.id.password, "abc123");
        type(reg, R.id.repassword, "abc123");
        assertEquals("注册成功,请等待审核!", clickForToast(reg, R.id.registerbtn));
        assertTrue(startedClass(reg, FirstLoginActivity.class));
        assertTrue(reg.isFinishing());

        // null means the first login with the new phone raised no refusal.
        assertNull(logInWith(firstLoginScreen(NEW_PHONE), "abc123", false));
    }

    @Test
    public void emptyFieldsMismatchAndKnownPhoneRefused() {
        RegisterActivity reg = launch(RegisterActivity.class, new Intent());
        int[] fields = {R.id.company, R.id.name, R.id.phone, R.id.var, R.id.password, R.id.repassword};
        String[] values = {"新城水务公司", "李雷", NEW_PHONE, "123456", "abc123", "abc124"};
        String[] refusals = {"企业名称不可为空!", "真实姓名不可为空!", "手机号不可为空!", "验证码不可为空!",
                "密码不可为空!", "确认密码不可为空!"};
        // Each click comes before field i is filled, so the refusal names the first empty field.
        // After the loop all six are filled and only the mismatch, abc123 against abc124, remains.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(refusals[i], clickForToast(reg, R.id.registerbtn));
            type(reg, fields[i], values[i]);
        }
        assertEquals("两次密码输入不一致!", clickForToast(reg, R.id.registerbtn));
        // PHONE is already registered, so the server refuses to send it a code.
        assertEquals("该手机号已注册", sendCode(reg, PHONE));
    }
}
