// Small stand-in for the Android-PullToRefresh library (not the library itself), written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scrolling view T, with a header and a footer text shown while refreshing.
 * A touch drag (DOWN, MOVE, UP) of more than the touch slop downwards while T is at its top fires a
 * pull-from-start refresh, upwards while T is at its end a pull-from-end one, if the mode allows it.
 * The listener then reads the direction from getCurrentMode(). Every such pull fires, also while a
 * refresh is still shown; onRefreshComplete() hides the header and footer again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header or footer: its labels, and the refreshing label shown while refreshing. */
    private static class LoadingLayout implements ILoadingLayout {
        final TextView view;
        CharSequence lastUpdated;
        CharSequence release;

        LoadingLayout(Context context, CharSequence refreshing) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 20, 0, 20);
            view.setText(refreshing);
            view.setVisibility(GONE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            view.setText(label);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY;
    private boolean startReadyAtDown;
    private boolean endReadyAtDown;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        header = new LoadingLayout(context, "正在刷新...");
        footer = new LoadingLayout(context, "正在加载...");
        addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when T shows its first item at the top (or has nothing to show). */
    protected abstract boolean isReadyForPullStart();

    /** True when T shows its last item at the bottom (or has nothing to show). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode != Mode.BOTH) {
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    public Mode getMode() {
        return mode;
    }

    /** The direction of the last pull (before any pull: start, unless the mode only allows the end). */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.view.setVisibility(GONE);
        footer.view.setVisibility(GONE);
    }

    /** Labels of the header (includeStart) and/or the footer (includeEnd). */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout l : layouts()) l.setLastUpdatedLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout l : layouts()) l.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout l : layouts()) l.setReleaseLabel(label);
            }

            private LoadingLayout[] layouts() {
                if (includeStart && includeEnd) return new LoadingLayout[]{header, footer};
                if (includeStart) return new LoadingLayout[]{header};
                if (includeEnd) return new LoadingLayout[]{footer};
                return new LoadingLayout[0];
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startReadyAtDown = isReadyForPullStart();
                endReadyAtDown = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dy > slop && mode.showHeaderLoadingLayout() && (startReadyAtDown || isReadyForPullStart())) {
                    startRefresh(Mode.PULL_FROM_START, header);
                } else if (-dy > slop && mode.showFooterLoadingLayout() && (endReadyAtDown || isReadyForPullEnd())) {
                    startRefresh(Mode.PULL_FROM_END, footer);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(Mode direction, LoadingLayout shown) {
        currentMode = direction;
        refreshing = true;
        shown.view.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
