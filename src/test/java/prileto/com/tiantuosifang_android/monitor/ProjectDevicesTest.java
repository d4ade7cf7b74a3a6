/*
 * Opens the device detail screen for a project id and name. Against the backend's device list and
 * history answers, it checks the device tabs, the values in grid and list layouts and the history
 * chart of a tapped value. It also covers the auto-refresh timer and its stop on leaving, the
 * project search, a device's own page with its return, and the multi-value chart screen. Timed
 * behaviour is driven by advancing the Robolectric main looper clock while the real thread sleeps,
 * so network replies can arrive. The helpers walk only shown views, so hidden panes never count.
 * Before each test the static Constants.checkId is reset to -1 and the user logs in.
 */
package prileto.com.tiantuosifang_android.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prileto.com.tiantuosifang_android.Activity.EquipmentDetailActivity;
import prileto.com.tiantuosifang_android.Activity.EquipmentVisualizationActivity;
import prileto.com.tiantuosifang_android.Activity.MoreValueActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.QuxiantuEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.Constants;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.HttpURLConnHelper;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.getDevQuxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's devices, the device view and the multi-value query, against the stand-in. */
public class ProjectDevicesTest extends AppTestBase {
    /**
     * The first pump's value names in display order, shared by the grid and list checks.
     */
    private static final List<String> PUMP1 = Arrays.asList("出水压力", "出水流量", "运行状态");

    @Before
    public void setUp() {
        Constants.checkId = -1;
        logIn();
    }

    @Test
    public void deviceTabsShowValuesInGridAndListAndTheTappedValuesChart() throws Exception {
        // detail returns only once the grid shows a value name, so the texts below can be read
        // without waiting.
        EquipmentDetailActivity a = detail(1, "东湖水厂").get();
        // An id of 0 collects every shown TextView in the tab bar, one per device tab.
        assertEquals(Arrays.asList("1号取水泵", "2号取水泵"), texts(tabs(a), 0));
        ViewGroup grid = a.findViewById(R.id.equipmap_drop);  // the grid CustomGroup
        assertEquals(PUMP1, texts(grid, R.id.name));
        EquipmentEntity.DataBean pump = devices("东湖水厂").getData().get(0);
        // Compared within 0.05 since the reading may move between the backend call and the render.
        assertEquals(Float.parseFloat(pump.getAtta().get(1).getCurrentValue()),
                Float.parseFloat(texts(grid, R.id.value).get(1)), 0.05);
        assertEquals(Arrays.asList("运行", "m³/h"), Arrays.asList(texts(grid, R.id.value).get(2), texts(grid, R.id.unit).get(1)));

        // The first cell of the grid's first row is the pressure value; clicking it brings up its
        // history chart under the grid.
        View pressure = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        pressure.performClick();
        assertChartIsHistory(grid, pump.getProjectApiPrefix(), "P1D11_PRESS", 4);
        // A second click on the same cell hides that chart again, leaving the grid's child 1 GONE.
        pressure.performClick();
        assertEquals(View.GONE, grid.getChildAt(1).getVisibility());

        a.findViewById(R.id.qiehuanbtn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.equipmap_drop_list).getVisibility());
        View listPane = a.findViewById(R.id.equipmap_drop_list_ll);
        // texts skips views that are not shown, so this wait also requires the list pane to be
        // visible.
        waitUntil("list of values", () -> texts(listPane, R.id.name).equals(PUMP1));
        ViewGroup list = listPane.findViewById(R.id.equipmap_drop_list);  // the list CustomGroup
        ((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();  // rows and charts alternate: row 2 is the flow
        assertChartIsHistory(list, pump.getProjectApiPrefix(), "P1D11_FLOW", 4);
    }

    @Test
    public void autoRefreshReloadsTheValuesAtTheInterval() throws Exception {
        // The refresh setting is saved as on and the period set to 10; the checks below expect the
        // reload at no less than 10000 ms of looper time.
        new SharedPre().saveShuaxinDate(RuntimeEnvironment.getApplication(), true);
        DateInterface.shuaxiinStatus = 10;
        // Taken before the screen opens, so elapsed time covers the whole life of the timer.
        long start = SystemClock.uptimeMillis();
        ActivityController<EquipmentDetailActivity> c = detail(1, "东湖水厂");
        EquipmentDetailActivity a = c.get();
        View firstTab = tabs(a).getChildAt(0);
        assertEquals(PUMP1, texts(a.findViewById(R.id.equipmap_drop), R.id.name));
        // Saving only dpIds 111 and 113 as the focus makes the next reload show two names instead
        // of three, which is how the reload is recognised.
        post("https://service.example/api/deviceProperty/saveUserDefinedFocus", null,
                params("pId", 1, "dId", 11, "dpIds", "111,113"));

        // Advances the clock to 9 s after start, one second short of the period; Math.max keeps
        // the duration at 0 if 9 s have already passed. Example: if opening took 2000 ms, the
        // looper moves 7000 ms. The tab view must still be the same object, so no early reload
        // ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, start + 9000 - SystemClock.uptimeMillis())));
        assertSame(firstTab, tabs(a).getChildAt(0));
        // A new tab view object shows the tabs were rebuilt; the name list shows the new focus was
        // fetched.
        waitUntil("reload", () -> tabs(a).getChildAt(0) != firstTab
                && texts(a.findViewById(R.id.equipmap_drop), R.id.name).equals(Arrays.asList("出水压力", "运行状态")));
        assertTrue(SystemClock.uptimeMillis() - start >= 10000);

        // leaving by the system back key stops it
        a.onBackPressed();
        c.pause().stop().destroy();
        runFor(Duration.ZERO);
        View shown = tabs(a).getChildAt(0);
        runFor(Duration.ofSeconds(25));
        assertSame(shown, tabs(a).getChildAt(0));
    }

    @Test
    public void searchListsMatchingProjectsAndLoadsThePickedOne() throws Exception {
        new SharedPre().saveShuaxinDate(RuntimeEnvironment.getApplication(), true);
        DateInterface.shuaxiinStatus = 10;
        EquipmentDetailActivity a = detail(1, "东湖水厂").get();
        EditText search = a.findViewById(R.id.search_edt);
        shadowOf(a).setCurrentFocus(search);  // the user taps the field (Robolectric keeps focus per activity)
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty-field toast is checked at once, while the no-match case depends on a reply and
        // is polled.
        assertEquals("请输入需要搜索的项目名称!.", toast());
        search.setText("北郊");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("refusal", () -> "没有找到相关项目".equals(toast()));

        search.setText("水");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "水" matches two projects, so a chooser dialog opens instead of one project loading
        // directly.
        waitUntil("chooser", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.itemList) != null);
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.itemList);
        waitUntil("found names", () -> found.getChildCount() == 2);
        assertEquals(Arrays.asList("东湖水厂", "南城污水处理站"), texts(found, R.id.itemname));
        // Picking row 1 must load that project's devices, put its name in the field and close the
        // dialog.
        found.performItemClick(found.getChildAt(1), 1, 1);
        waitUntil("picked project's devices", () -> texts(tabs(a), 0).equals(Arrays.asList("曝气风机", "加药泵")));
        assertEquals("南城污水处理站", search.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the devices editor and the value group's 编辑 edit the picked project (id 3)
        a.findViewById(R.id.addbtn).performClick();
        // A default of 0 makes a missing extra fail; 3 is the picked project, not the opened
        // project 1.
        assertEquals(3, started(a).getIntExtra("projectId", 0));
        ViewGroup grid = a.findViewById(R.id.equipmap_drop);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        assertEquals(3, started(a).getIntExtra("projectId", 0));

        // one refresh loop ran, and 返回 stopped it
        a.findViewById(R.id.returnbtn).performClick();
        runFor(Duration.ZERO);
        View shown = tabs(a).getChildAt(0);
        runFor(Duration.ofSeconds(25));
        assertSame(shown, tabs(a).getChildAt(0));
    }

    @Test
    public void deviceViewShowsTheSelectedDevicesPageAndBackKeepsItsTab() {
        ActivityController<EquipmentDetailActivity> c = detail(2, "西山泵站");
        EquipmentDetailActivity a = c.get();
        ((RadioButton) tabs(a).getChildAt(1)).performClick();
        a.findViewById(R.id.toseebtnc).performClick();
        Intent open = started(a);
        assertEquals("3号提升泵", open.getStringExtra("channel"));
        // The started intent is launched as is, so the page screen gets exactly the extras the
        // detail screen sent.
        EquipmentVisualizationActivity v = launch(EquipmentVisualizationActivity.class, open);
        String url = devices("西山泵站").getData().get(1).getDevDetailUrl();
        assertEquals(url, shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("3号提升泵", text(v.getWindow().getDecorView(), R.id.title));

        v.findViewById(R.id.returnbtn).performClick();
        assertTrue(v.isFinishing());
        // The result is handed to the detail screen between pause and resume, the order Android
        // uses when returning to an activity.
        assertEquals(1, shadowOf(v).getResultCode());
        View oldTab = tabs(a).getChildAt(1);
        c.pause();
        shadowOf(a).receiveResult(open, 1, shadowOf(v).getResultIntent());
        c.resume();
        // After the result the three device tabs are rebuilt, and the second tab must still be
        // checked with its values shown.
        waitUntil("reloaded tabs", () -> tabs(a).getChildCount() == 3 && tabs(a).getChildAt(1) != oldTab);
        assertTrue(((RadioButton) tabs(a).getChildAt(1)).isChecked());
        assertEquals(Arrays.asList("电流", "转速", "运行状态"), texts(a.findViewById(R.id.equipmap_drop), R.id.name));
    }

    @Test
    public void multiValueQueryChartsEachNumericValueOfTheDevice() throws Exception {
        new SharedPre().saveShuaxinDate(RuntimeEnvironment.getApplication(), true);
        DateInterface.shuaxiinStatus = 10;
        EquipmentDetailActivity a = detail(1, "东湖水厂").get();
        a.findViewById(R.id.duozhibtn).performClick();
        // The started intent is built into its own controller so the screen can be paused and
        // resumed below.
        ActivityController<MoreValueActivity> c = Robolectric.buildActivity(MoreValueActivity.class, started(a)).setup();
        MoreValueActivity m = c.get();
        GridView grid = m.findViewById(R.id.gridview);
        // Only the numeric values get a chart, so the run state is left out and two cells remain.
        waitUntil("value charts", () -> grid.getChildCount() == 2);
        assertEquals(Arrays.asList("出水压力", "出水流量"), texts(grid, R.id.devname));
        assertEquals(Arrays.asList("MPa", "m³/h"), texts(grid, R.id.aatatype));
        EquipmentEntity.DataBean pump = devices("东湖水厂").getData().get(0);
        assertEquals(Float.parseFloat(pump.getAtta().get(0).getCurrentValue()),
                Float.parseFloat(texts(grid, R.id.attavalue).get(0)), 0.05);
        assertChartIsHistory(grid.getChildAt(0), pump.getProjectApiPrefix(), "P1D11_PRESS", 2);
        assertChartIsHistory(grid.getChildAt(1), pump.getProjectApiPrefix(), "P1D11_FLOW", 2);

        // the auto refresh pauses with the screen and runs again when it resumes
        c.pause();
        runFor(Duration.ZERO);
        View shown = tabs(m).getChildAt(0);
        runFor(Duration.ofSeconds(25));
        assertSame(shown, tabs(m).getChildAt(0));
        c.resume();
        waitUntil("reloaded tabs", () -> tabs(m).getChildAt(0) != shown);
    }

    /** Runs the main looper for a second of real time, so that replies on their way arrive, its clock advancing by clock. */
    private static void runFor(Duration clock) throws InterruptedException {
        // Twenty steps, each advancing the looper by a twentieth of clock and then sleeping 50 ms,
        // giving about one second of real time. The sleeps let network threads post their replies,
        // which the next idle call runs; with Duration.ZERO the clock does not move at all.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(clock.dividedBy(20));
            Thread.sleep(50);
        }
    }

    private ActivityController<EquipmentDetailActivity> detail(int id, String name) {
        ActivityController<EquipmentDetailActivity> c = Robolectric.buildActivity(EquipmentDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("name", name)).setup();
        // Needs a non-empty name list in the grid, and since texts skips hidden views, the grid
        // must be shown.
        waitUntil("device values", () -> !texts(c.get().findViewById(R.id.equipmap_drop), R.id.name).isEmpty());
        return c;
    }

    /** Waits for a chart under root; each of its points must be the stand-in's history point of that time. */
    private static void assertChartIsHistory(View root, String prefix, String tag, int interval) throws Exception {
        // The chart must exist and also have data; getData before that gives null.
        waitUntil("chart of " + tag, () -> !views(root, LineChart.class).isEmpty()
                && views(root, LineChart.class).get(0).getData() != null);
        LineData data = views(root, LineChart.class).get(0).getData();
        // The pattern writes the date already URL-encoded, '+' for the space and %3A for each
        // colon, so it goes into the query as it is.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'+'HH'%3A'mm'%3A'ss");
        long now = System.currentTimeMillis();
        // The window runs from 25 h before now to 1 h after, wider than a day, so every shown
        // point has a history point; the reply's field named by tag holds the points.
        String url = prefix + "/api/HistoryPlot?tagName=" + tag + "&beginTime=" + f.format(new Date(now - 25 * 3600000L))
                + "&endTime=" + f.format(new Date(now + 3600000L)) + "&interval=" + interval;
        Map<String, Float> history = new HashMap<>();
        for (QuxiantuEntity p : JSON.parseArray(JSON.parseObject(new String(HttpURLConnHelper.loadByteFromURL1(url)))
                .getString(tag), QuxiantuEntity.class)) {
            // Points are keyed by the hour and minute text getDevQuxian produces, so each chart
            // entry can be found through its x label.
            history.put(new getDevQuxian().getHourMinute(p.getTime()), Float.valueOf(p.getValue()));
        }
        List<Entry> shown = data.getDataSetByIndex(0).getYVals();
        // The chart must cover about a day: for interval 4 at least 24*60/4 - 1 = 359 points, for
        // interval 2 at least 719.
        assertTrue(shown.size() >= 24 * 60 / interval - 1);
        for (Entry e : shown) {
            // A label with no history point gives null, which fails on unboxing.
            assertEquals(history.get(data.getXVals().get(e.getXIndex())), e.getVal(), 0.001);
        }
    }

    private static EquipmentEntity devices(String project) {
        // Posts getDevList with the project name and observeType 1 and parses the reply into
        // EquipmentEntity, from which the expected values are read.
        return JSON.parseObject(post(DateInterface.getDevList, null, params("projectName", project, "observeType", 1)),
                EquipmentEntity.class);
    }

    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        m.put("userToken", DateInterface.accessToken);
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and every map also carries the current
        // accessToken.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static ViewGroup tabs(Activity a) {
        // The tab bar container holds one group whose children are the device tabs.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_activity_tabbar_content)).getChildAt(0);
    }

    /** Texts of the shown TextViews under root with that id (0: any), in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class)) {
            // An id of 0 matches every TextView.
            if (id == 0 || t.getId() == id) out.add(t.getText().toString());
        }
        return out;
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A null or hidden root ends the walk, so nothing under a hidden pane is returned; a root
        // comes before its children, depth first, which gives layout order.
        if (root == null || !root.isShown()) return out;
        if (type.isInstance(root)) out.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
