/*
 * Starts MainActivity after logIn() and checks two behaviours. The first is the push set-up it
 * hands to JPushInterface: the tags, the alias and the stopped flag, which startMain() resets
 * before every start. The second is the back key: one press shows a hint toast, and a second press
 * soon after exits. To catch the exit, the test installs a SecurityManager whose checkExit throws,
 * so System.exit becomes a SecurityException that carries the status.
 */
package prileto.com.tiantuosifang_android.settings;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and back twice to exit. */
public class MainActivityTest extends AppTestBase {

    private static ActivityController<MainActivity> startMain() {
        // These are static fields, so they are reset before each start; values from an earlier
        // test could otherwise satisfy the asserts.
        JPushInterface.tags = null;
        JPushInterface.alias = null;
        JPushInterface.stopped = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void pushGetsBusinessIdAsTagsAgentIdAsAliasAndStopsOnDestroy() {
        logIn();
        ActivityController<MainActivity> main = startMain();
        assertFalse(JPushInterface.stopped);
        // The business ID "1" becomes the only tag, and the agent ID "101" becomes the alias.
        assertEquals(Collections.singleton("1"), JPushInterface.tags);
        assertEquals("101", JPushInterface.alias);
        main.destroy();
        assertTrue(JPushInterface.stopped);
    }

    @Test
    public void aTagExampleUtilRejectsIsNotSent() {
        logIn();
        // This overwrites the saved login with business ID "1,a-b". Tags stay null after start, so
        // not even the valid "1" is sent, while the alias is still set.
        new SharedPre().saveLoginDate(RuntimeEnvironment.getApplication(), PHONE, hashed(PASSWORD), "1,a-b", "101", "0");
        startMain();
        assertNull(JPushInterface.tags);
        assertEquals("101", JPushInterface.alias);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        logIn();
        MainActivity main = startMain().get();
        back(main);
        assertEquals("再按一次返回键退出程序", toast());
        // Waiting 2.3 s, past the two-second window, makes the next press count as a first press
        // again, so the hint shows once more.
        Thread.sleep(2300);
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次返回键退出程序", toast());
        SecurityManager old = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so exiting is the only action the
        // manager blocks.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            fail("the second back did not exit");
        } catch (SecurityException e) {
            // The message "exit 0" proves the activity called System.exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The old manager is restored in finally, so a failed assert does not leave exits
            // blocked for later tests.
            System.setSecurityManager(old);
        }
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
