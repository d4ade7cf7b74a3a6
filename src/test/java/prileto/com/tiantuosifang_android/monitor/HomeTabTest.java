/*
 * Launches the main screen after login and compares the home tab with the backend's getDevStatus,
 * getUserInfo and getBanner answers. The tab must show the title, five count texts and two pie
 * charts whose slices are the non-zero counts. It must also show the avatar and the banner images;
 * an image is identified by finding the bitmap shown in a view in the image loader's memory cache.
 * The second test makes every device faulty or offline before login, so the normal and online
 * counts are zero, and checks the colours of the slices that remain. The alarm button must open
 * the alarm screen with flag "0".
 */
package prileto.com.tiantuosifang_android.monitor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.jude.rollviewpager.RollPagerView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import prileto.com.tiantuosifang_android.Activity.AlarmActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prileto.com.tiantuosifang_android.monitor.AlarmListTest.api;

/** The home tab shows the stand-in's avatar, device counts (charts and texts), title and banners. */
public class HomeTabTest extends AppTestBase {

    @Test
    public void homeTabShowsTheStandInsCountsAvatarAndBanners() {
        logIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        JSONObject counts = api("getDevStatus").getJSONObject("data");
        // Only the title is waited for; the counts and charts are read straight after it, on the
        // assumption that they come from the same reply.
        waitUntil("device counts", () -> counts.getString("appShowTitle").equals(text(root, R.id.apptitle)));
        String[] ids = {"devOk", "devError", "devWarn", "devOn", "devOff"};
        int[] views = {R.id.normalequipment, R.id.faultequipment, R.id.alarmequipment, R.id.uplineequipment,
                R.id.downlineequipment};
        // The key is the assertion message, so a failure names the count that differed.
        for (int i = 0; i < ids.length; i++) assertEquals(ids[i], counts.getString(ids[i]), text(root, views[i]));
        // The run chart holds normal, fault and warning in that order, the online chart online
        // then offline; zero counts give no slice.
        assertEquals(slices(counts, "devOk", "devError", "devWarn"), slices((PieChart) root.findViewById(R.id.runequip)));
        assertEquals(slices(counts, "devOn", "devOff"), slices((PieChart) root.findViewById(R.id.onlineequip)));

        String avatar = api("getUserInfo").getJSONObject("data").getString("headerIconUrl");
        // The avatar loads apart from the counts, so it has its own wait.
        waitUntil("avatar", () -> avatar.equals(shownUrl((ImageView) root.findViewById(R.id.head))));

        JSONArray images = api("getBanner").getJSONArray("data");
        Set<String> banners = new HashSet<>();
        for (int i = 0; i < images.size(); i++) {
            // Banner image paths are relative; adding the host gives the URL the image loader
            // caches the bitmap under, which shownUrl recovers.
            banners.add("https://app.sample.example" + images.getJSONObject(i).getString("image"));
        }
        ViewPager pager = ((RollPagerView) root.findViewById(R.id.loop_view_pager)).getViewPager();
        waitUntil("banner pages", () -> pager.getAdapter().getCount() == banners.size());
        // Jumping to page 1 without animation lets the pager attach the pages on both sides, and
        // seen keeps every URL found across polls, so all three banners can be collected.
        pager.setCurrentItem(1, false);
        Set<String> seen = new HashSet<>();
        waitUntil("banner images", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) seen.add(shownUrl((ImageView) pager.getChildAt(i)));
            return seen.containsAll(banners);
        });
        // Checked after the wait, so the banners must also be three distinct URLs, not just all
        // displayed.
        assertEquals(3, banners.size());

        root.findViewById(R.id.alarmbtn).performClick();
        assertTrue(startedClass(main, AlarmActivity.class));
        assertEquals("0", started(main).getStringExtra("flag"));
    }

    @Test
    public void zeroCountsLeaveEachSliceInItsOwnColour() throws Exception {
        // Every "ok" device turns "error" and all go offline, so devOk and devOn become 0 while
        // the fault, warning and offline counts stay above 0.
        restartBackend(data -> {
            for (Object p : data.getJSONArray("projects")) {
                for (Object d : ((JSONObject) p).getJSONArray("devices")) {  // no normal and no online device
                    if ("ok".equals(((JSONObject) d).getString("status"))) ((JSONObject) d).put("status", "error");
                    ((JSONObject) d).put("online", false);
                }
            }
        });
        logIn();

        MainActivity main = launch(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        JSONObject counts = api("getDevStatus").getJSONObject("data");
        waitUntil("device counts", () -> counts.getString("appShowTitle").equals(text(root, R.id.apptitle)));
        // Zero counts still show as the text "0" even though the charts drop those slices.
        assertEquals("0", text(root, R.id.normalequipment));
        assertEquals("0", text(root, R.id.uplineequipment));
        // faulty and warning slices keep their own colours, the offline slice its own
        assertEquals(Arrays.asList(Color.rgb(255, 51, 152), Color.rgb(248, 255, 70)),
                colours((PieChart) root.findViewById(R.id.runequip)));
        assertEquals(Arrays.asList(Color.rgb(99, 140, 11)), colours((PieChart) root.findViewById(R.id.onlineequip)));
    }

    /**
     * Reads the colour at each entry index of the chart's only data set, giving one colour per
     * slice in slice order.
     */
    private static List<Integer> colours(PieChart chart) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSet().getEntryCount(); i++) {
            out.add(chart.getData().getDataSet().getColor(i));
        }
        return out;
    }

    /** The non-zero counts, in order: the slices the chart must have. */
    private static List<Float> slices(JSONObject counts, String... keys) {
        List<Float> out = new ArrayList<>();
        // fastjson's getFloatValue reads a missing key as 0, so a missing count also yields no
        // slice.
        for (String key : keys) if (counts.getFloatValue(key) != 0) out.add(counts.getFloatValue(key));
        return out;
    }

    private static List<Float> slices(PieChart chart) {
        List<Float> out = new ArrayList<>();
        // Entries come back in slice order, so the two lists are compared as ordered lists.
        for (Entry e : chart.getData().getDataSet().getYVals()) out.add(e.getVal());
        return out;
    }

    /** The URL of the image the image loader put into the view, or null. */
    private static String shownUrl(ImageView view) {
        // A view without a BitmapDrawable yields null, which keeps a polling wait going.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        for (String key : cache.keys()) {
            // The cache key is the URL followed by '_' and a size part, so cutting at the last '_'
            // leaves the URL; the match is by identity, so only the exact bitmap shown counts.
            if (cache.get(key) == bitmap) return key.substring(0, key.lastIndexOf('_'));
        }
        return null;
    }
}
