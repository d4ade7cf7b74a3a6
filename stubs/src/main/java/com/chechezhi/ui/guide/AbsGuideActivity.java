// Small stand-in for the chechezhi guide-page library (not the library itself), written from the app's calls.
package com.chechezhi.ui.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Shows the pages of buildGuideContent() in a ViewPager with id getPagerId(), with a row of dots at
 * the bottom (when drawDot() is true): the dot of the page shown uses dotSelected(), the others
 * dotDefault().
 */
public abstract class AbsGuideActivity extends FragmentActivity {
    private List<SinglePage> pages;
    private LinearLayout dots;
    private Bitmap dotOn;
    private Bitmap dotOff;

    public abstract List<SinglePage> buildGuideContent();

    public abstract boolean drawDot();

    public abstract Bitmap dotDefault();

    public abstract Bitmap dotSelected();

    public abstract int getPagerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = buildGuideContent();
        FrameLayout root = new FrameLayout(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(getPagerId());
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(this);
        FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(dots, dotsParams);
        if (drawDot()) {
            dotOn = dotSelected();
            dotOff = dotDefault();
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < pages.size(); i++) {
                ImageView dot = new ImageView(this);
                dot.setPadding(gap, 0, gap, 0);
                dots.addView(dot);
            }
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position).mCustomFragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        setContentView(root);
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageBitmap(i == position ? dotOn : dotOff);
        }
    }
}
