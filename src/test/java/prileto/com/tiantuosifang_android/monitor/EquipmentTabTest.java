/*
 * Drives the main screen's equipment tab under Robolectric and checks it against the backend's own
 * getProjectList answer. Each watched project's row must show its enterprise name and a status
 * icon chosen by its status number. It must also show three values, with the exact text for
 * non-readings and a unit only for readings. The test then checks that a recycled row drops a
 * stale unit and that a row tap opens the device screen with that project's id and name. Last, the
 * edit button must open the editor with flag 0, and a pause and resume after the watch list
 * changes must reload the list.
 */
package prileto.com.tiantuosifang_android.monitor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prileto.com.tiantuosifang_android.Activity.AllEditActivity;
import prileto.com.tiantuosifang_android.Activity.EquipmentDetailActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prileto.com.tiantuosifang_android.monitor.AlarmListTest.api;

/** The equipment tab lists the watched projects; a tap opens that project's devices. */
public class EquipmentTabTest extends AppTestBase {

    @Test
    public void equipmentTabListsWatchedProjectsAndOpensTheTappedProjectsDevices() throws Exception {
        // 西山泵站 shows its run state (no unit) first, where 东湖水厂 shows a pressure in MPa
        restartBackend(data -> data.getJSONArray("projects").getJSONObject(1)
                .put("show", Arrays.asList("P2D22_RUN", "P2D22_CURR", "P2D23_LEVEL")));
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        // The rows arrive asynchronously after the sbdh click, so the next checks poll instead of
        // reading the list at once.
        main.findViewById(R.id.sbdh).performClick();
        JSONArray watched = api("getProjectList", "observeType", "1").getJSONArray("data");
        // names(main) reads only laid-out rows, so an empty list would equal an empty answer; the
        // size guard of 2 also ensures the loop below finds both rows.
        waitUntil("watched projects", () -> names(main).equals(names(watched)) && watched.size() == 2);
        // Indexed by the project's status number: 0 gives the run icon, 1 stop, 2 fault; a status
        // outside 0..2 throws ArrayIndexOutOfBoundsException.
        int[] statusIcons = {R.mipmap.equipmentrun, R.mipmap.equipmentstop, R.mipmap.equipmentfault};
        // Each triple holds the name, value and unit views of one value slot, in the same order as
        // the project's atta array.
        int[][] values = {{R.id.text1, R.id.text1_var, R.id.text1_var_type}, {R.id.text2, R.id.text2_var, R.id.text2_var_type},
                {R.id.text3, R.id.text3_var, R.id.text3_var_type}};
        for (int i = 0; i < watched.size(); i++) {
            JSONObject project = watched.getJSONObject(i);
            View row = list(main).getChildAt(i);
            assertEquals(project.getString("enterpriseName"), text(row, R.id.businessname));
            // Drawables don't compare by content, so the icon is identified by the resource id its
            // background was created from.
            assertEquals(statusIcons[project.getIntValue("status")],
                    shadowOf(row.findViewById(R.id.status_img).getBackground()).getCreatedFromResId());
            for (int v = 0; v < 3; v++) {
                JSONObject value = project.getJSONArray("atta").getJSONObject(v);
                assertEquals(value.getString("attaName"), text(row, values[v][0]));
                // Only attaType "1" values are expected to show a unit; any other value, such as a
                // run state, must match its text exactly.
                if ("1".equals(value.getString("attaType"))) {  // a reading, moving slowly: near the stand-in's
                    assertEquals(value.getDoubleValue("attaValue"), Double.parseDouble(text(row, values[v][1])), 0.5);
                    assertEquals(value.getString("attaUnit"), text(row, values[v][2]));
                } else {
                    assertEquals(value.getString("attaValue"), text(row, values[v][1]));
                }
            }
        }

        // a scrolled list hands 东湖水厂's row (MPa) to 西山泵站, whose first value has no unit
        View recycled = list(main).getAdapter().getView(1, list(main).getChildAt(0), list(main));
        assertEquals("", text(recycled, R.id.text1_var_type));

        list(main).performItemClick(list(main).getChildAt(1), 1, 1);
        assertTrue(startedClass(main, EquipmentDetailActivity.class));
        Intent devices = shadowOf(main).getNextStartedActivity();
        // A default of -1 makes a missing id extra fail instead of matching by chance.
        assertEquals(watched.getJSONObject(1).getIntValue("projectId"), devices.getIntExtra("id", -1));
        assertEquals(watched.getJSONObject(1).getString("projectName"), devices.getStringExtra("name"));

        main.findViewById(R.id.editbtn).performClick();
        assertTrue(startedClass(main, AllEditActivity.class));
        assertEquals(0, started(main).getIntExtra("flag", -1));
        // the projects were edited there: back on the tab the list follows the stand-in
        api("saveUserDefinedFocus", "rIds", watched.getJSONObject(1).getString("projectId"));
        List<String> now = names(api("getProjectList", "observeType", "1").getJSONArray("data"));
        // The reload has to come from the lifecycle alone: no click or new launch happens between
        // the save and the check.
        controller.pause().resume();
        waitUntil("list reloaded", () -> names(main).equals(now) && now.size() == 1);
    }

    private static ListView list(MainActivity main) {
        // Looked up on every call, so it returns null until the tab's layout holds the list.
        return (ListView) main.findViewById(R.id.projectlist);
    }

    /**
     * Collects the equipname text of each laid-out row, in screen order; gives an empty list while
     * the list view is missing.
     */
    private static List<String> names(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list(main) != null && i < list(main).getChildCount(); i++) {
            out.add(text(list(main).getChildAt(i), R.id.equipname));
        }
        return out;
    }

    /**
     * Collects each project's projectName in array order, the order the rows are expected in.
     */
    private static List<String> names(JSONArray projects) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < projects.size(); i++) out.add(projects.getJSONObject(i).getString("projectName"));
        return out;
    }
}
