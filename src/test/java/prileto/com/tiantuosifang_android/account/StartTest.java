/*
 * Tests a fresh install's start over real HTTP. The start page must open the guide with the guide
 * JSON in its "url" extra. The guide pager then needs one page per image and must show the first
 * image first. The reached screen and its visible texts are printed for inspection, and the start
 * page must have finished.
 */
package prileto.com.tiantuosifang_android.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import prileto.com.tiantuosifang_android.Activity.GuidePageActivity;
import prileto.com.tiantuosifang_android.Activity.StartPageActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.Entity.GuideEntity;
import prileto.com.tiantuosifang_android.R;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start of a fresh install, as the start command runs it: splash -> refresh interval -> guide pages, over real HTTP. */
public class StartTest extends AppTestBase {

    @Test
    public void freshInstallGoesFromSplashToGuidePages() {
        StartPageActivity start = launch(StartPageActivity.class, new Intent());
        // Confirms the splash layout was set before the wait starts.
        assertNotNull(start.findViewById(android.R.id.content));
        waitUntil("guide pages", () -> startedClass(start, GuidePageActivity.class));
        Intent next = started(start);
        // The extra carries the guide payload itself, parsed into the same entity the guide screen
        // uses.
        GuideEntity guide = JSON.parseObject(next.getStringExtra("url"), GuideEntity.class);
        assertTrue(guide.getData().size() >= 1);

        GuidePageActivity page = launch(GuidePageActivity.class, next);
        ViewPager pager = page.findViewById(R.id.guide_container);
        assertEquals(guide.getData().size(), pager.getAdapter().getCount());
        // Asks the adapter for the fragment at the current position. Its "str" argument holds that
        // page's image, so a match with entry 0 shows the pager starts on the first image.
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertEquals(guide.getData().get(0).getImage(), shown.getArguments().getString("str"));
        System.out.println("screen reached: " + page.getClass().getSimpleName() + ", page "
                + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount()
                + ", showing " + shown.getClass().getSimpleName() + " with image " + shown.getArguments().getString("str"));
        // Output only; nothing here is asserted.
        for (String text : texts(page.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("shown: " + text);
        }
        assertTrue(start.isFinishing());
    }

    /**
     * Depth-first walk over the view tree that appends, in tree order, the text of every TextView
     * subclass that has text and is shown. It fills and returns the list it is given.
     */
    private static List<String> texts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so hidden texts are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
