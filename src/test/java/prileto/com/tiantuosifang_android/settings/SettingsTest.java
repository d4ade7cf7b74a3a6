/*
 * Opens MainActivity on its settings tab by clicking sz, then drives the switches, the about page
 * and the version check. The notification switch shows the system's notification permission, and
 * the test sees a change only after a pause and resume. Clicking it opens the system notification
 * settings for this package rather than toggling anything. The refresh switch flips a value that
 * SharedPre keeps. Quit stops HeartService and starts the guide pages.
 */
package prileto.com.tiantuosifang_android.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prileto.com.tiantuosifang_android.Activity.GuanyuWomenActivity;
import prileto.com.tiantuosifang_android.Activity.GuidePageActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab, about us and the version check. */
public class SettingsTest extends AppTestBase {

    /** Opens MainActivity and its settings tab through the sz tab button. */
    private ActivityController<MainActivity> openSettings() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Clicking the tab, then idling the looper, makes the settings views exist before callers
        // look them up.
        main.get().findViewById(R.id.sz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int background(View view) {
        // The resource a view's background was loaded from tells the on icon (tuisongdakai) from
        // the off icon (tuisongmoren).
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesShowAndSaveTheirStateAndQuitShowsGuidePages() {
        logIn();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the activity opens, so the switch starts with the
        // off icon.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<MainActivity> controller = openSettings();
        MainActivity main = controller.get();
        View notify = main.findViewById(R.id.btn_tuisong);
        View refresh = main.findViewById(R.id.shuaxinbtn);
        assertEquals(R.mipmap.tuisongmoren, background(notify));
        shadowOf(nm).setNotificationsEnabled(true);
        // Changing the permission alone does not update the icon; the pause and resume make the
        // screen read it again.
        controller.pause().resume();
        assertEquals(R.mipmap.tuisongdakai, background(notify));
        notify.performClick();
        Intent system = started(main);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(app.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        assertEquals(R.mipmap.tuisongmoren, background(refresh));
        refresh.performClick();
        assertEquals(R.mipmap.tuisongdakai, background(refresh));
        assertTrue(new SharedPre().getShuaxinDate(app));
        // The tab is shown again and shuaxinbtn looked up afresh, to check that the on state
        // survives redisplay before it is switched back off.
        main.findViewById(R.id.sz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.tuisongdakai, background(main.findViewById(R.id.shuaxinbtn)));
        main.findViewById(R.id.shuaxinbtn).performClick();
        assertFalse(new SharedPre().getShuaxinDate(app));

        main.findViewById(R.id.tv_quit).performClick();
        // Quit first stops HeartService. The guide pages then start and MainActivity finishes.
        assertEquals(HeartService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        waitUntil("guide pages", () -> startedClass(main, GuidePageActivity.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutUsShowsTheVersionAndBackCloses() {
        logIn();
        MainActivity main = openSettings().get();
        main.findViewById(R.id.tv_guanyu_women).performClick();
        assertTrue(startedClass(main, GuanyuWomenActivity.class));
        GuanyuWomenActivity about = launch(GuanyuWomenActivity.class, started(main));
        // The page shows the app's version name, 1.0 here.
        assertEquals("版本号：1.0", text(about.getWindow().getDecorView(), R.id.version));
        about.findViewById(R.id.returnbtn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void versionCheckSaysNewestOrOpensTheUpdate() {
        logIn();
        MainActivity main = openSettings().get();
        main.findViewById(R.id.ll_version).performClick();
        waitUntil("newest toast", () -> "已是最新版本!".equals(toast()));
        // localVersion is static and shared by every test. It is set to 0.9, older than the
        // backend's update, then restored in finally so later tests see the real value.
        String local = MyApplication.localVersion;
        MyApplication.localVersion = "0.9";
        try {
            main.findViewById(R.id.ll_version).performClick();
            // started(main) can still be null, or still be an earlier intent, until the update
            // check answers; the wait covers both cases.
            waitUntil("update page", () -> started(main) != null && Intent.ACTION_VIEW.equals(started(main).getAction()));
            assertEquals("https://backend.example/download/app-1.0.apk", started(main).getDataString());
        } finally {
            MyApplication.localVersion = local;
        }
    }
}
