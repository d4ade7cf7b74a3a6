/*
 * Tests the login screen after a remembered first login. The remembered phone and hashed password
 * are prefilled; typing the plain password still reaches MainActivity, starts HeartService and
 * leaves the hash in pwd. A wrong password is refused with no main screen, and the switch-account
 * control opens first login.
 */
package prileto.com.tiantuosifang_android.account;

import android.content.Intent;

import org.junit.Test;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.LoginActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen after a remembered first login. */
public class LoginTest extends AccountTestBase {

    @Test
    public void rememberedFieldsFilledAndPlainPasswordLogsInThroughHashedRetry() {
        logIn();
        // Blanking token and pwd means the later checks prove this screen set them, not the
        // earlier logIn.
        DateInterface.accessToken = "";
        DateInterface.pwd = "";
        LoginActivity login = launch(LoginActivity.class, new Intent());
        assertEquals(PHONE, text(login.getWindow().getDecorView(), R.id.phone));
        assertEquals(hashed(PASSWORD), text(login.getWindow().getDecorView(), R.id.password));

        // The typed plain password replaces the prefilled hash. The login must still succeed and
        // end with the hash stored in pwd.
        type(login, R.id.password, PASSWORD);
        // Drops launches made before this click, so startedClass sees only MainActivity coming
        // from this login.
        clearStarted();
        login.findViewById(R.id.loginbtn).performClick();
        waitUntil("main screen", () -> startedClass(login, MainActivity.class));
        assertEquals(HeartService.class.getName(),
                shadowOf(login).peekNextStartedService().getComponent().getClassName());
        assertTrue(tokenWorks(DateInterface.accessToken));
        assertEquals(hashed(PASSWORD), DateInterface.pwd);  // what HeartService's re-login signs with
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsMessageAndSwitchAccountOpensFirstLogin() {
        logIn();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.password, "654321");
        // Clears earlier launches so the MainActivity check covers only this refused click.
        clearStarted();
        assertEquals("账号或密码错误", clickForToast(login, R.id.loginbtn));
        assertFalse(startedClass(login, MainActivity.class));

        login.findViewById(R.id.qiehuanzhanghao).performClick();
        assertTrue(startedClass(login, FirstLoginActivity.class));
    }
}
