/*
 * Drives the watch-edit and reorder screens through their views and checks each change twice: on
 * screen, and in what the backend then returns. The tests click check boxes, pin buttons,
 * select-all or select-none, or drag handles, and then call save(). save() presses the save button
 * and waits for the success toast. projects() and devices() then post with
 * DateInterface.accessToken and read the lists back. The row helpers (box, pin, names, checked)
 * index the ListView's current child views, so they see only rows that are laid out. Two tests
 * also run EquipmentDetailActivity and check that its device tabs and value grid follow the saved
 * choices.
 */
package prileto.com.tiantuosifang_android.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prileto.com.tiantuosifang_android.Activity.AllEditActivity;
import prileto.com.tiantuosifang_android.Activity.EquipmentDetailActivity;
import prileto.com.tiantuosifang_android.Activity.EquipmentdescActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.Constants;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Choosing what is watched (check, all / none, pin / unpin, save) and reordering, against the stand-in. */
public class WatchEditTest extends AppTestBase {
    /**
     * The three projects in the order they appear when nothing is pinned or reordered. The tests
     * compare both the rows and the backend's all-projects list with this order.
     */
    private static final List<String> PROJECTS = Arrays.asList("东湖水厂", "西山泵站", "南城污水处理站");

    @Before
    public void setUp() {
        // Constants.checkId is static and lives as long as the JVM, so it is reset before each
        // test; otherwise a value left by an earlier test would carry over.
        Constants.checkId = -1;
        logIn();
    }

    @Test
    public void projectsAreCheckedPinnedAndSaved() {
        // Flag 0 makes AllEditActivity list projects, as the comparison with PROJECTS shows.
        AllEditActivity e = launch(AllEditActivity.class, new Intent().putExtra("flag", 0));
        ListView l = e.findViewById(R.id.equipmap_add_delete);
        // The rows appear after the list loads, so the test waits for all three before reading
        // them.
        waitUntil("projects", () -> l.getChildCount() == 3);
        assertEquals(PROJECTS, names(l, R.id.equipmapname));
        // Starting state: the first two projects are watched and the third is not.
        assertEquals(Arrays.asList(true, true, false), checked(l));
        // Clicking rows 0 and 2 turns [true, true, false] into [false, true, true]. After saving,
        // the watched-only list is therefore rows 1 and 2.
        box(l, 0).performClick();
        box(l, 2).performClick();
        save(e);
        assertEquals(Arrays.asList("西山泵站", "南城污水处理站"), projects(true));

        // Pinning row 2 moves that project to the top. Its button then reads 取消, and the other
        // rows keep 置顶.
        pin(l, 2).performClick();
        waitUntil("pinned first", () -> names(l, R.id.equipmapname).get(0).equals("南城污水处理站"));
        assertEquals("取消", pin(l, 0).getText().toString());
        // The pin reaches the backend without save(): the all-projects list already starts with
        // the pinned project.
        assertEquals("南城污水处理站", projects(false).get(0));
        // Unpinning brings back the data order, because no custom order has been saved in this
        // test.
        pin(l, 0).performClick();
        waitUntil("unpinned", () -> names(l, R.id.equipmapname).equals(PROJECTS));
        assertEquals("置顶", pin(l, 2).getText().toString());
        assertEquals(PROJECTS, projects(false));

        e.findViewById(R.id.unallselect).performClick();
        waitUntil("none checked", () -> checked(l).equals(Arrays.asList(false, false, false)));
        save(e);
        // With every box unchecked and saved, the watched-only list is empty rather than a default
        // set.
        assertEquals(new ArrayList<String>(), projects(true));
        e.findViewById(R.id.allselect).performClick();
        waitUntil("all checked", () -> checked(l).equals(Arrays.asList(true, true, true)));
        save(e);
        assertEquals(PROJECTS, projects(true));
    }

    @Test
    public void devicesAndValuesAreCheckedPinnedAndSavedAndTheDevicesScreenFollows() {
        // The activity is built through a controller so the test can drive pause, resume and the
        // activity result by hand later.
        ActivityController<EquipmentDetailActivity> c = Robolectric.buildActivity(EquipmentDetailActivity.class,
                new Intent().putExtra("id", 1).putExtra("name", "东湖水厂")).setup();
        EquipmentDetailActivity d = c.get();
        // Project 1 starts with two watched devices, so two tabs appear before any edit.
        waitUntil("device tabs", () -> tabs(d).getChildCount() == 2);
        d.findViewById(R.id.addbtn).performClick();
        // The intent that addbtn started is launched by hand. The same intent is kept as the
        // request when the result is delivered back.
        Intent open = started(d);
        AllEditActivity e = launch(AllEditActivity.class, open);
        ListView l = e.findViewById(R.id.equipmap_add_delete);
        waitUntil("devices", () -> l.getChildCount() == 2);
        assertEquals(Arrays.asList("1号取水泵", "2号取水泵"), names(l, R.id.equipmapname));
        box(l, 1).performClick();
        save(e);
        // devices(true).get(0) holds the watched device names of that project; unchecking the
        // second device leaves only the first.
        assertEquals(Arrays.asList("1号取水泵"), devices(true).get(0));
        pin(l, 1).performClick();
        waitUntil("pinned first", () -> names(l, R.id.equipmapname).get(0).equals("2号取水泵"));
        // As with projects, the device pin is stored at once, with no save.
        assertEquals(Arrays.asList("2号取水泵", "1号取水泵"), devices(false).get(0));
        e.findViewById(R.id.returnbtn).performClick();
        // The result is delivered between pause and resume, the same order Android uses when a
        // started activity returns. The resume then reloads the tabs, so one watched device is
        // left.
        c.pause();
        shadowOf(d).receiveResult(open, 1, shadowOf(e).getResultIntent());
        c.resume();
        waitUntil("one watched device", () -> tabs(d).getChildCount() == 1);

        ViewGroup grid = d.findViewById(R.id.equipmap_drop);
        grid.getChildAt(grid.getChildCount() - 1).performClick();  // the device's "编辑"
        Intent values = started(d);
        // The grid's edit button opens AllEditActivity with flag 2, the value list of that device.
        assertEquals(2, values.getIntExtra("flag", -1));
        AllEditActivity v = launch(AllEditActivity.class, values);
        ListView vl = v.findViewById(R.id.equipmap_add_delete);
        waitUntil("values", () -> vl.getChildCount() == 3);
        assertEquals(Arrays.asList("出水压力", "出水流量", "运行状态"), names(vl, R.id.equipmapname));
        box(vl, 1).performClick();
        save(v);
        // devices(true).get(1) holds the watched values of device 11. Unchecking the middle value
        // leaves the first and the third.
        assertEquals(Arrays.asList("出水压力", "运行状态"), devices(true).get(1));
        pin(vl, 2).performClick();
        waitUntil("pinned value first", () -> names(vl, R.id.equipmapname).get(0).equals("运行状态"));
        // Pinning the third value puts it before the first in the watched list, again with no
        // save.
        assertEquals(Arrays.asList("运行状态", "出水压力"), devices(true).get(1));
        // A pause and resume makes the devices screen reload. Its first grid row then shows the
        // values in the pinned order.
        c.pause().resume();
        waitUntil("devices screen follows", () -> names((ViewGroup) ((ViewGroup) d.findViewById(R.id.equipmap_drop))
                .getChildAt(0), R.id.name).equals(Arrays.asList("运行状态", "出水压力")));  // the grid's first row
    }

    @Test
    public void projectsAreDraggedByTheirHandleOrMovedToTopAndTheSavedOrderFollows() {
        // Flag 0 makes EquipmentdescActivity reorder projects. The rows are read through its
        // smartDragListView field.
        EquipmentdescActivity r = launch(EquipmentdescActivity.class, new Intent().putExtra("flag", 0));
        ListView l = r.smartDragListView;
        waitUntil("rows", () -> l.getChildCount() == 3);
        assertEquals(PROJECTS, names(l, R.id.name));
        // The same drag, started on the row's name instead of on dragbutton, must leave the order
        // unchanged.
        drag(l, 1, R.id.name, 0);  // not by the handle: nothing moves
        assertEquals(PROJECTS, names(l, R.id.name));

        // Dragging row 1 onto row 0 by its handle swaps the first two projects.
        drag(l, 1, R.id.dragbutton, 0);
        List<String> swapped = Arrays.asList("西山泵站", "东湖水厂", "南城污水处理站");
        assertEquals(swapped, names(l, R.id.name));
        save(r);
        assertEquals(swapped, projects(false));

        // toTap on row 2 moves that row to the top: [西山泵站, 东湖水厂, 南城污水处理站] becomes [南城污水处理站, 西山泵站,
        // 东湖水厂]. The looper is idled so the list is redrawn before its rows are read.
        l.getChildAt(2).findViewById(R.id.toTap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> topped = Arrays.asList("南城污水处理站", "西山泵站", "东湖水厂");
        assertEquals(topped, names(l, R.id.name));
        save(r);
        assertEquals(topped, projects(false));
    }

    @Test
    public void deviceMovedToTopIsSavedAndTheDevicesScreenFollows() {
        // Flag 1 with a project name and ID makes the screen reorder that project's devices.
        EquipmentdescActivity r = launch(EquipmentdescActivity.class, new Intent().putExtra("flag", 1)
                .putExtra("projectName", "西山泵站").putExtra("projectID", 2));
        ListView l = r.smartDragListView;
        waitUntil("rows", () -> l.getChildCount() == 3);
        assertEquals(Arrays.asList("进水阀门", "3号提升泵", "液位计"), names(l, R.id.name));
        // Moving the third device to the top and saving must reorder the device tabs that a
        // freshly launched EquipmentDetailActivity shows.
        l.getChildAt(2).findViewById(R.id.toTap).performClick();
        save(r);

        EquipmentDetailActivity d = launch(EquipmentDetailActivity.class, new Intent().putExtra("id", 2)
                .putExtra("name", "西山泵站"));
        waitUntil("device tabs", () -> tabs(d).getChildCount() == 3);
        // Text id 0 makes names() read each tab view's own text.
        assertEquals(Arrays.asList("液位计", "进水阀门", "3号提升泵"), names(tabs(d), 0));
    }

    /** Presses row from's view viewId, moves to row to and lets go there, as a finger would. */
    private static void drag(ListView l, int from, int viewId, int to) {
        // The press starts at the centre of the view. It is turned into the ListView's coordinates
        // by adding the left and top of each view from the pressed one up to the list, excluding
        // the list itself. Example: a 40×40 handle at left 200 and top 10, inside a row at left 0
        // and top 96, gives x = 20+200+0 = 220 and y = 20+10+96 = 126. The walk needs viewId to
        // lie inside the row, or it never reaches the list.
        View press = l.getChildAt(from).findViewById(viewId);
        float x = press.getWidth() / 2f, y = press.getHeight() / 2f;
        for (View v = press; v != l; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // The target is the vertical centre of row to, and x stays the same for all three events.
        float toY = l.getChildAt(to).getTop() + l.getChildAt(to).getHeight() / 2f;
        // One down at the start, one move halfway, and the up at the target.
        float[] ys = {y, (y + toY) / 2, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // All events share down time t and are spaced 100 ms apart, with no meta state.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 100, actions[i], x, ys[i], 0);
            l.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Idling the main looper runs whatever the drop queued, such as the reorder and the
        // redraw, before the caller reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity e) {
        // The toast record is cleared first. An earlier 保存成功! toast would otherwise satisfy the
        // wait before this save finishes.
        ShadowToast.reset();
        e.findViewById(R.id.savebtn).performClick();
        waitUntil("saved", () -> "保存成功!".equals(toast()));
    }

    private static List<String> projects(boolean watchedOnly) {
        List<String> out = new ArrayList<>();
        // observeType 1 asks for watched projects only and 0 for all of them. The names come back
        // in the backend's order, so pins and saved order show up here.
        String reply = post(DateInterface.getProjectList, null, params(watchedOnly));
        for (ProjectEntity.DataBean b : JSON.parseObject(reply, ProjectEntity.class).getData()) {
            out.add(b.getProjectName());
        }
        return out;
    }

    /** The stand-in's devices of 东湖水厂 (watched only or all), and the values it lists of 1号取水泵. */
    private static List<List<String>> devices(boolean watchedOnly) {
        Map<String, Object> p = params(watchedOnly);
        p.put("projectName", "东湖水厂");
        List<String> names = new ArrayList<>(), values = new ArrayList<>();
        for (EquipmentEntity.DataBean b : JSON.parseObject(post(DateInterface.getDevList, null, p), EquipmentEntity.class).getData()) {
            names.add(b.getDevName());
            // Values are collected only for the device with id 11, because the id test is part of
            // the loop condition. For any other device the inner loop adds nothing.
            for (int i = 0; b.getDevId() == 11 && i < b.getAtta().size(); i++) values.add(b.getAtta().get(i).getAttaName());
        }
        // Index 0 holds the device names and index 1 holds device 11's values.
        return Arrays.asList(names, values);
    }

    private static Map<String, Object> params(boolean watchedOnly) {
        Map<String, Object> p = new HashMap<>();
        p.put("userToken", DateInterface.accessToken);
        p.put("observeType", watchedOnly ? 1 : 0);
        return p;
    }

    private static ViewGroup tabs(Activity a) {
        // The first child of the tab bar's content view holds one child per device tab.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_activity_tabbar_content)).getChildAt(0);
    }

    private static CheckBox box(ListView l, int row) {
        return l.getChildAt(row).findViewById(R.id.checkboxbtn);
    }

    private static TextView pin(ListView l, int row) {
        return l.getChildAt(row).findViewById(R.id.add_delete_btn);
    }

    /** The text of each child's view textId (0: the child itself). */
    private static List<String> names(ViewGroup list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Text id 0 reads the child itself. A child without that view is skipped, so the
            // result can be shorter than the child count.
            View row = textId == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(textId);
            if (row != null) out.add(((TextView) row).getText().toString());
        }
        return out;
    }

    private static List<Boolean> checked(ListView l) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) out.add(box(l, i).isChecked());
        return out;
    }
}
