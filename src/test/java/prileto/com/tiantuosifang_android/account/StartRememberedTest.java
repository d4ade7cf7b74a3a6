/*
 * Tests app start after a first login. If "remember" was ticked, the start page logs in again with
 * the stored hash, starts HeartService and opens MainActivity. If it was not, the start page opens
 * the login screen and starts no service.
 */
package prileto.com.tiantuosifang_android.account;

import android.content.Intent;

import org.junit.Test;

import prileto.com.tiantuosifang_android.Activity.LoginActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.Activity.StartPageActivity;
import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start after a first login: remembered -> loginAgain + HeartService + MainActivity; not remembered -> LoginActivity. */
public class StartRememberedTest extends AccountTestBase {

    @Test
    public void rememberedLoginLogsInAgainStartsHeartServiceAndOpensMain() {
        assertNull(logInWith(firstLoginScreen(PHONE), PASSWORD, true));
        // A blank token makes tokenWorks prove that the start page's own login issued a new one.
        DateInterface.accessToken = "";
        // Drops the MainActivity launch from the first login, so waitUntil sees only what the
        // start page opens.
        clearStarted();

        StartPageActivity start = launch(StartPageActivity.class, new Intent());
        waitUntil("main screen", () -> startedClass(start, MainActivity.class));
        assertEquals(HeartService.class.getName(),
                shadowOf(start).peekNextStartedService().getComponent().getClassName());
        assertEquals(hashed(PASSWORD), DateInterface.pwd);
        assertTrue(tokenWorks(DateInterface.accessToken));
        assertTrue(start.isFinishing());
    }

    @Test
    public void loginWithoutRememberOpensLoginScreen() {
        assertNull(logInWith(firstLoginScreen(PHONE), PASSWORD, false));
        clearStarted();

        StartPageActivity start = launch(StartPageActivity.class, new Intent());
        waitUntil("login screen", () -> startedClass(start, LoginActivity.class));
        // null: no service was queued on the unremembered path.
        assertNull(shadowOf(start).peekNextStartedService());
    }
}
