/*
 * Shows each project as a row with a logo, a status icon, the project and enterprise names, and
 * the first three attributes as name, value and unit. getView reuses row views through a
 * ViewHolder, loads the logo through Universal Image Loader, and picks the status icon from a
 * numeric status code. Each project must carry at least three attributes.
 */
package prileto.com.tiantuosifang_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.ImageLoaderPicture;

import java.util.List;

/**
 * 说明:项目适配器
 */
public class ProjecListAdapter extends BaseAdapter {

    /**
     * Project rows; their count alone decides getCount.
     */
    private List<ProjectEntity.DataBean> list;
    private Context context;

    /*构造函数*/
    public ProjecListAdapter(Context context,List list) {
        // The list is kept as passed, so the caller's later changes show on the next redraw.
        this.list = list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem gives no row object; callers read rows from the list they supplied.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // The row layout is inflated only when there is no recycled view.
            view = View.inflate(context, R.layout.equipmentvar_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.status_img=(ImageView)view.findViewById(R.id.status_img);
            viewHolder.equipname = (TextView) view.findViewById(R.id.equipname);
            viewHolder.businessname = (TextView) view.findViewById(R.id.businessname);
            viewHolder.text1 = (TextView) view.findViewById(R.id.text1);
            viewHolder.text1_var = (TextView) view.findViewById(R.id.text1_var);
            viewHolder.text1_var_type = (TextView) view.findViewById(R.id.text1_var_type);
            viewHolder.text2 = (TextView) view.findViewById(R.id.text2);
            viewHolder.text2_var = (TextView) view.findViewById(R.id.text2_var);
            viewHolder.text2_var_type = (TextView) view.findViewById(R.id.text2_var_type);
            viewHolder.text3 = (TextView) view.findViewById(R.id.text3);
            viewHolder.text3_var = (TextView) view.findViewById(R.id.text3_var);
            viewHolder.text3_var_type = (TextView) view.findViewById(R.id.text3_var_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A new ImageLoaderPicture is made on each bind only to supply display options for this
        // load.
        ImageLoader.getInstance().displayImage(list.get(i).getProjectLogoUrl(), viewHolder.img,
                new ImageLoaderPicture(context).getOptions(),
                new SimpleImageLoadingListener());

        // Codes 0, 1 and 2 select the run, stop and fault icons. Any other code leaves the
        // background untouched, so a recycled row keeps the icon of the row it showed before.
        switch (list.get(i).getStatus()){
            case 0:
                viewHolder.status_img.setBackgroundResource(R.mipmap.equipmentrun);
                break;
            case 1:
                viewHolder.status_img.setBackgroundResource(R.mipmap.equipmentstop);
                break;
            case 2:
                viewHolder.status_img.setBackgroundResource(R.mipmap.equipmentfault);
                break;
        }

        viewHolder.equipname.setText(list.get(i).getProjectName());
        viewHolder.businessname.setText(list.get(i).getEnterpriseName());


        // Indexes 0 to 2 of getAtta() are read with no size check, so a project with fewer than
        // three attributes throws IndexOutOfBoundsException.
        viewHolder.text1.setText(list.get(i).getAtta().get(0).getAttaName());
        // Only type "1" entries show a unit. Other types fill in just the value and clear the unit.
        if (list.get(i).getAtta().get(0).getAttaType().equals("1")){
            viewHolder.text1_var.setText(list.get(i).getAtta().get(0).getAttaValue());
            viewHolder.text1_var_type.setText(list.get(i).getAtta().get(0).getAttaUnit());
        }else {
            viewHolder.text1_var.setText(list.get(i).getAtta().get(0).getAttaValue());
            // The unit is cleared rather than left alone because a recycled row may still hold the
            // unit from another project.
            viewHolder.text1_var_type.setText("");
        }
        // Second attribute, same rule: a unit is shown only for type "1". A null attaType throws
        // here, since equals is called on it.
        viewHolder.text2.setText(list.get(i).getAtta().get(1).getAttaName());
        if (list.get(i).getAtta().get(1).getAttaType().equals("1")){
            viewHolder.text2_var.setText(list.get(i).getAtta().get(1).getAttaValue());
            viewHolder.text2_var_type.setText(list.get(i).getAtta().get(1).getAttaUnit());
        }else {
            viewHolder.text2_var.setText(list.get(i).getAtta().get(1).getAttaValue());
            viewHolder.text2_var_type.setText("");
        }
        // Third attribute, handled the same way as the first two.
        viewHolder.text3.setText(list.get(i).getAtta().get(2).getAttaName());
        if (list.get(i).getAtta().get(2).getAttaType().equals("1")){
            viewHolder.text3_var.setText(list.get(i).getAtta().get(2).getAttaValue());
            viewHolder.text3_var_type.setText(list.get(i).getAtta().get(2).getAttaUnit());
        }else {
            viewHolder.text3_var.setText(list.get(i).getAtta().get(2).getAttaValue());
            viewHolder.text3_var_type.setText("");
        }
        // All text and icons are now set for row i.
        return view;
    }

    private class ViewHolder {

        private ImageView img,status_img;//设备
        private TextView equipname,businessname;//设备名称,所属企业名称
        private TextView text1,text2,text3;//属性名称
        private TextView text1_var,text2_var,text3_var;//属性数值
        private TextView text1_var_type,text2_var_type,text3_var_type;//数值类型
    }
}
