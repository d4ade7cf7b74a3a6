package prileto.com.tiantuosifang_android.account;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import prileto.com.tiantuosifang_android.Activity.GuidePageActivity;
import prileto.com.tiantuosifang_android.Activity.LoginActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.Activity.StartPageActivity;
import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.Timeliness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 after a first login: remembered -> loginAgain + HeartService + MainActivity; not remembered -> LoginActivity;
 * a month after the last re-login -> the guide pages again. */
public class StartRememberedTest extends AccountTestBase {

    @Test
    public void rememberedLoginLogsInAgainStartsHeartServiceAndOpensMain() {
        assertNull(logInWith(firstLoginScreen(PHONE), PASSWORD, true));
        DateInterface.accessToken = "";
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
    @Config(instrumentedPackages = "prileto.com.tiantuosifang_android.utils") // Timeliness reads the looper's clock
    public void rememberedLoginOlderThanAMonthShowsTheGuideAgain() {
        assertNull(logInWith(firstLoginScreen(PHONE), PASSWORD, true));
        clearStarted();
        StartPageActivity first = launch(StartPageActivity.class, new Intent());
        waitUntil("main screen", () -> startedClass(first, MainActivity.class));
        String token = DateInterface.accessToken;
        new Timeliness().reLogin(RuntimeEnvironment.getApplication());
        waitUntil("a new token", () -> !token.equals(DateInterface.accessToken));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(31));
        clearStarted();

        StartPageActivity start = launch(StartPageActivity.class, new Intent());
        waitUntil("guide pages", () -> startedClass(start, GuidePageActivity.class));
        DateInterface.failtime = "";
    }

    @Test
    public void loginWithoutRememberOpensLoginScreen() {
        assertNull(logInWith(firstLoginScreen(PHONE), PASSWORD, false));
        clearStarted();

        StartPageActivity start = launch(StartPageActivity.class, new Intent());
        waitUntil("login screen", () -> startedClass(start, LoginActivity.class));
        assertNull(shadowOf(start).peekNextStartedService());
    }
}
