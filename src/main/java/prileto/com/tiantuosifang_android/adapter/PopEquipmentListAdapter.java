/*
 * Feeds a list view with the searched projects, one projectselect_item row per entry showing its
 * projectName in itemname.
 */
package prileto.com.tiantuosifang_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import prileto.com.tiantuosifang_android.Entity.ProjectInfoEntity;
import prileto.com.tiantuosifang_android.R;

import java.util.List;

/**
 * 说明:搜索到的项目名称列表
 */
public class PopEquipmentListAdapter extends BaseAdapter {
    private List<ProjectInfoEntity.DataBean> list;
    private Context context;

    public PopEquipmentListAdapter(Context context, List<ProjectInfoEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is offered; the text is set on every call so a reused
        // row never shows an old name.
        if (view == null) {
            view = View.inflate(context, R.layout.projectselect_item, null);
        }
        ((TextView) view.findViewById(R.id.itemname)).setText(list.get(i).getProjectName());
        return view;
    }
}
