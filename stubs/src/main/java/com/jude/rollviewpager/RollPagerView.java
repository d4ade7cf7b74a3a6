// Small stand-in for the RollViewPager library (not the library itself), written from the app's calls.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame holding a ViewPager that moves to the next page (wrapping round) every play delay while the
 * view is attached to a window. A tap (down and up without moving) calls the item click listener with
 * the page shown.
 */
public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playDelay = 3000;
    private OnItemClickListener onItemClickListener;
    private float downX;
    private float downY;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            handler.postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Time between two automatic page changes, in milliseconds. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        restartPlay();
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        restartPlay();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void restartPlay() {
        handler.removeCallbacks(next);
        if (isAttachedToWindow()) {
            handler.postDelayed(next, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            handler.removeCallbacks(next);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (onItemClickListener != null && viewPager.getAdapter() != null
                    && viewPager.getAdapter().getCount() > 0
                    && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                onItemClickListener.onItemClick(viewPager.getCurrentItem());
            }
            restartPlay();
        }
        return super.dispatchTouchEvent(ev);
    }
}
