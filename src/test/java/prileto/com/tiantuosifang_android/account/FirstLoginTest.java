/*
 * Tests the first-login screen from start to finish. A login with "remember" ticked must close the
 * screen, give a token that works, and store the phone, hashed password, business id and both
 * flags. Refused attempts must show each server or local message in turn and leave the screen
 * open.
 */
package prileto.com.tiantuosifang_android.account;

import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Phone + SMS code + password -> loginFirst -> MainActivity, "remember" stores the login. */
public class FirstLoginTest extends AccountTestBase {

    @Test
    public void codeAndPasswordLogInAndRememberTheLogin() {
        FirstLoginActivity a = firstLoginScreen(PHONE);
        // logInWith returns the toast that appeared, so null means nothing refused the login; true
        // ticks the remember box.
        assertNull(logInWith(a, PASSWORD, true));
        assertTrue(a.isFinishing());
        assertTrue(tokenWorks(DateInterface.accessToken));

        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> stored = new SharedPre().readLoginInfo(app);
        assertEquals(PHONE, stored.get("user"));
        assertEquals(hashed(PASSWORD), stored.get("password"));
        assertEquals("1", stored.get("bussinessId"));
        assertEquals("0", stored.get("isrem"));
        // The separate IsFirstLogin preference becomes "0" after a first login.
        assertEquals("0", app.getSharedPreferences("IsFirstLogin", 0).getString("first", null));
    }

    @Test
    public void wrongCodeOrPasswordShowsServerMessageAndStays() {
        FirstLoginActivity a = firstLoginScreen(PHONE);
        // msgType "2" is the first-login kind of code. Reading it from the server lets the test
        // type a wrong variant first and then the real code.
        String code = server.smsCode(PHONE, "2");
        // The order matters. An empty code is refused before any request, a wrong code by the
        // server, and only the right code with a wrong password reaches the password check.
        type(a, R.id.var, "");
        assertEquals("验证码不可为空!", logInWith(a, PASSWORD, false));
        type(a, R.id.var, wrongCode(code));
        assertEquals("验证码错误", logInWith(a, PASSWORD, false));
        type(a, R.id.var, code);
        assertEquals("密码错误", logInWith(a, "654321", false));
        assertFalse(startedClass(a, MainActivity.class));
        assertFalse(a.isFinishing());
    }
}
