package prileto.com.tiantuosifang_android.smartdraglistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 可拖动排序列表的适配器：itemResId 为行布局，rootLayoutId 为行的根布局，dragViewId 为拖动把手。
 * 拖动结束时移动的是构造时传入的 list 本身。
 */
public abstract class BaseSmartDragListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    private int itemResId;
    private int rootLayoutId;
    private int dragViewId;

    public BaseSmartDragListAdapter(Context context, List<T> list, int itemResId, int rootLayoutId, int dragViewId) {
        this.context = context;
        this.list = list;
        this.itemResId = itemResId;
        this.rootLayoutId = rootLayoutId;
        this.dragViewId = dragViewId;
    }

    /**
     * 设置行的内容
     */
    public abstract void initItemView(int position, View convertView);

    public List<T> getList() {
        return list;
    }

    public int getRootLayoutId() {
        return rootLayoutId;
    }

    public int getDragViewId() {
        return dragViewId;
    }

    /**
     * 把 fromPos 的数据移到 toPos 并刷新
     */
    public void moveItem(int fromPos, int toPos) {
        T item = list.remove(fromPos);
        list.add(toPos, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResId, parent, false);
        }
        initItemView(position, convertView);
        return convertView;
    }
}
