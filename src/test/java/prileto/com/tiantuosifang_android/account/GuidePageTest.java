/*
 * Fetches the guide-image JSON straight from the guide endpoint and hands it to the guide screen
 * as the "url" extra. The test checks one pager page per image, then that the last page's entry
 * button opens first login on a fresh install and the plain login screen once a login is stored.
 * openLastPage runs twice with the same JSON, so the two launches differ only in login state.
 */
package prileto.com.tiantuosifang_android.account;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.GuidePageActivity;
import prileto.com.tiantuosifang_android.Activity.LoginActivity;
import prileto.com.tiantuosifang_android.Entity.GuideEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.HttpURLConnHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One page per guide image of the stand-in; the last page's button -> FirstLoginActivity, after a first login LoginActivity. */
public class GuidePageTest extends AccountTestBase {

    @Test
    public void onePagePerImageAndLastButtonOpensFirstLoginThenLogin() throws Exception {
        String json = new String(HttpURLConnHelper.loadByteFromURL1(DateInterface.guideimg));
        // The expected page count comes from the same payload the screen receives, not from a
        // fixed number.
        int pages = JSON.parseObject(json, GuideEntity.class).getData().size();
        // More than one page is needed so that turning to the last page is a real move.
        assertTrue(pages > 1);

        GuidePageActivity guide = openLastPage(json, pages);
        assertTrue(startedClass(guide, FirstLoginActivity.class));
        assertTrue(guide.isFinishing());

        // Storing a login is the only change between the two launches, and it switches the
        // button's target.
        logIn();
        assertTrue(startedClass(openLastPage(json, pages), LoginActivity.class));
    }

    /** Opens the guide, checks its page count, turns to the last page and clicks its button. */
    private static GuidePageActivity openLastPage(String json, int pages) {
        GuidePageActivity guide = launch(GuidePageActivity.class, new Intent().putExtra("url", json));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_container);
        assertEquals(pages, pager.getAdapter().getCount());
        // false jumps without smooth scrolling. Idling the main looper runs the posted work, so
        // getCurrentItem reflects the jump before the button is clicked.
        pager.setCurrentItem(pages - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages - 1, pager.getCurrentItem());
        guide.findViewById(R.id.btn_entry).performClick();
        return guide;
    }
}
