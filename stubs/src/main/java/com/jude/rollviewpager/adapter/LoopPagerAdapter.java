// Small stand-in for the RollViewPager library (not the library itself), written from the app's calls.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/** A pager adapter whose pages are the views getView makes; RollPagerView wraps from the last page to the first. */
public abstract class LoopPagerAdapter extends PagerAdapter {
    protected final RollPagerView mViewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        mViewPager = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are made again after notifyDataSetChanged, so new data shows. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
