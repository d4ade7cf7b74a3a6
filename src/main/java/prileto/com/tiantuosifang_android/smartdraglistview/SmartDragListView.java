package prileto.com.tiantuosifang_android.smartdraglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表：按住行的拖动把手上下拖动，松开时该行移到手指所在的位置。
 */
public class SmartDragListView extends ListView {
    private int dragPos = INVALID_POSITION; //正在拖动的行
    private SmartDragItemInfo dragInfo;
    private float downY;
    private OnSmartDragCompletedListener onSmartDragCompletedListener;

    public SmartDragListView(Context context) {
        super(context);
    }

    public SmartDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmartDragCompletedListener(OnSmartDragCompletedListener listener) {
        this.onSmartDragCompletedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && dragPos == INVALID_POSITION) {
            startDrag(ev);
        }
        if (dragPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //被拖动的行跟着手指移动
                dragInfo.dragImgView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                stopDrag((int) ev.getX(), (int) ev.getY(), true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(0, 0, false);
                break;
        }
        return true;
    }

    /**
     * 按下的位置在某行的拖动把手上时开始拖动
     */
    private boolean startDrag(MotionEvent ev) {
        dragPos = INVALID_POSITION;
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof BaseSmartDragListAdapter)) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int pos = pointToPosition(x, y);
        if (pos == INVALID_POSITION) {
            return false;
        }
        BaseSmartDragListAdapter dragAdapter = (BaseSmartDragListAdapter) adapter;
        View row = getChildAt(pos - getFirstVisiblePosition());
        View dragView = row.findViewById(dragAdapter.getDragViewId());
        if (dragView == null || !contains(row, dragView, x, y)) {
            return false;
        }
        dragPos = pos;
        downY = ev.getY();
        dragInfo = new SmartDragItemInfo();
        dragInfo.obj = dragAdapter.getItem(pos);
        dragInfo.dragImgView = row;
        View root = row.findViewById(dragAdapter.getRootLayoutId());
        (root != null ? root : row).setAlpha(0.6f);
        return true;
    }

    //(x, y) 是否落在行中的 view 上，坐标相对本列表
    private boolean contains(View row, View view, int x, int y) {
        int left = row.getLeft();
        int top = row.getTop();
        for (View v = view; v != row; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }

    /**
     * 松开：把拖动的行移到手指所在的行的位置；drop 为 false 时（取消）不移动
     */
    private void stopDrag(int x, int y, boolean drop) {
        BaseSmartDragListAdapter dragAdapter = (BaseSmartDragListAdapter) getAdapter();
        View row = dragInfo.dragImgView;
        row.setTranslationY(0);
        View root = row.findViewById(dragAdapter.getRootLayoutId());
        (root != null ? root : row).setAlpha(1f);
        int fromPos = dragPos;
        dragPos = INVALID_POSITION;
        if (!drop) {
            return;
        }
        int toPos = pointToPosition(x, y);
        if (toPos == INVALID_POSITION && getChildCount() > 0) {
            //拖出列表的上下边缘时放到可见的第一行或最后一行
            if (y < getChildAt(0).getTop()) {
                toPos = getFirstVisiblePosition();
            } else if (y >= getChildAt(getChildCount() - 1).getBottom()) {
                toPos = getLastVisiblePosition();
            }
        }
        if (toPos == INVALID_POSITION || toPos == fromPos) {
            return;
        }
        dragAdapter.moveItem(fromPos, toPos);
        if (onSmartDragCompletedListener != null) {
            int dragValue = (int) (y - downY);
            int percent = row.getHeight() == 0 ? 0 : dragValue * 100 / row.getHeight();
            onSmartDragCompletedListener.Action(fromPos, toPos, percent, dragValue);
        }
    }
}
