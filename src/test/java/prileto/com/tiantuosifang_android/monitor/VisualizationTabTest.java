/*
 * Logs in before each test, opens the visualization screen with a location extra and checks the
 * web view's last loaded URL. The first test watches projects 2 and 3 and expects project 2's page
 * first. It then switches to project 3 through the chooser and checks that the back key reopens
 * the main screen with the same location and finishes. The second test chooses another project,
 * runs a stop and restart, and checks that the resume reloads the chosen project's page.
 */
package prileto.com.tiantuosifang_android.monitor;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prileto.com.tiantuosifang_android.Activity.EquipmentVisualizationFragmentActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The visualization tab shows the first watched project's page; the chooser switches project. */
public class VisualizationTabTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn();
    }

    @Test
    public void firstWatchedProjectsPageLoadsAndTheChooserSwitchesProject() {
        Map<String, Object> watch = new HashMap<>();
        watch.put("userToken", DateInterface.accessToken);
        watch.put("rIds", "2,3");  // 西山泵站 and 南城污水处理站 watched, 东湖水厂 not
        // Saved before the screen opens, so the first load already sees the new watch list.
        post(DateInterface.setProjectAddList, null, watch);

        EquipmentVisualizationFragmentActivity v = launch(EquipmentVisualizationFragmentActivity.class,
                new Intent().putExtra("location", 2));
        WebView web = v.findViewById(R.id.webView);
        waitUntil("first watched project's page",
                () -> "https://service.example/wap/project?id=2".equals(shadowOf(web).getLastLoadedUrl()));

        v.findViewById(R.id.selectproject).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(R.id.itemList);
        waitUntil("chooser rows", () -> list.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        // Rows are plain TextViews; their order must follow the watch list.
        for (int i = 0; i < 2; i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("西山泵站", "南城污水处理站"), names);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The page loads right after the click, with no wait, and the chooser closes.
        assertEquals("https://service.example/wap/project?id=3", shadowOf(web).getLastLoadedUrl());
        assertFalse(chooser.isShowing());

        // The back key goes through onKeyDown and must start MainActivity with location 2 and
        // finish this screen.
        v.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(startedClass(v, MainActivity.class));
        assertEquals(2, started(v).getIntExtra("location", 0));
        assertTrue(v.isFinishing());
    }

    @Test
    public void aResumeReloadsTheChosenProjectNotTheFirst() {
        // With the watch list unchanged, the first page is project 1 and the chooser's second row
        // loads project 2.
        ActivityController<EquipmentVisualizationFragmentActivity> v = Robolectric.buildActivity(
                EquipmentVisualizationFragmentActivity.class, new Intent().putExtra("location", 1)).setup();
        WebView web = v.get().findViewById(R.id.webView);
        waitUntil("first project's page",
                () -> "https://service.example/wap/project?id=1".equals(shadowOf(web).getLastLoadedUrl()));
        v.get().findViewById(R.id.selectproject).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.itemList);
        waitUntil("chooser rows", () -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1);

        // A blank page is loaded first so a reload shows up as a new URL; the full pause, stop,
        // restart, start and resume cycle must load project 2, the chosen one, not project 1.
        web.loadUrl("about:blank");
        v.pause().stop().restart().start().resume();
        waitUntil("reload on resume", () -> !"about:blank".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("https://service.example/wap/project?id=2", shadowOf(web).getLastLoadedUrl());
    }
}
