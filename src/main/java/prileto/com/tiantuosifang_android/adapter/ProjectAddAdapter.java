/*
 * Lists projects for editing. Each row has a checkbox that marks the project as observed and a
 * button that pins or unpins it. A checkbox change is written both to the row list and to the
 * activity's projiectlist at the same index, so the two lists must stay aligned. The button sends
 * the target pinned state to the server through AsyncTaskHelper. Reply code 1 makes the activity
 * reload its projects with httpProjectData, and code 0 shows the server's message.
 */
package prileto.com.tiantuosifang_android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Activity.AllEditActivity;
import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明:设备和数据编辑的适配器
 */
public class ProjectAddAdapter extends BaseAdapter{

    private List<ProjectEntity.DataBean> list;
    /**
     * Typed as AllEditActivity, not Context, because the adapter reads its projiectlist and calls
     * httpProjectData.
     */
    private AllEditActivity context;
    /**
     * Replaced on each pin request.
     */
    private AsyncTaskHelper asyncTaskHelper;

    /*构造函数*/
    public ProjectAddAdapter(AllEditActivity context,List list) {
        this.list = list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.equipmentadd_delete_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkboxbtn=(CheckBox)view.findViewById(R.id.checkboxbtn);
            viewHolder.equipmapname=(TextView)view.findViewById(R.id.equipmapname);
            viewHolder.add_delete_btn=(TextView)view.findViewById(R.id.add_delete_btn);
            viewHolder.checkboxll=(LinearLayout)view.findViewById(R.id.checkboxll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The button label follows the current pinned state of row i.
        if (list.get(i).isPinned()){
            viewHolder.add_delete_btn.setText("取消");
        }else {
            viewHolder.add_delete_btn.setText("置顶");
        }
        viewHolder.equipmapname.setText(list.get(i).getProjectName());//项目名称

        // The listener is replaced on each bind and captures i, so a recycled view acts on the row
        // it now shows.
        viewHolder.add_delete_btn.setOnClickListener(new View.OnClickListener() {//置顶或取消置顶
            @Override
            public void onClick(View view) {
                // Sends the opposite of the current state. The list is not changed here; the new
                // label appears only after httpProjectData reloads the data.
                if (list.get(i).isPinned()){
                    //取消置顶
                    setProjecPinned(list.get(i).getProjectId(),false);
                }else {
                    //置顶
                    setProjecPinned(list.get(i).getProjectId(),true);
                }

            }
        });
        // The listener is attached before setChecked below, so the setChecked call fires this
        // row's listener, which writes back the value already stored. With the order reversed, the
        // previous row's listener would still be attached and would write into that other row.
        viewHolder.checkboxbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//主页监控选择框
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Uses the same index i in projiectlist, assuming it lines up with list.
                    context.projiectlist.get(i).setObserveType(true);
                    list.get(i).setObserveType(true);
                }else {
                    context.projiectlist.get(i).setObserveType(false);
                    list.get(i).setObserveType(false);
                }
            }
        });
        // Restores the stored observe state for this row after the listener is in place.
        if (list.get(i).isObserveType()) {
            viewHolder.checkboxbtn.setChecked(true);
        }else {
            viewHolder.checkboxbtn.setChecked(false);
        }

        return view;
    }

    private final class ViewHolder{
        private CheckBox checkboxbtn;//项目复选框
        private TextView equipmapname;//项目名称
        private TextView add_delete_btn;//置顶/取消置顶按钮
        private LinearLayout checkboxll;//复选框布局

    }

    /**
     * 设置项目置顶
     * @param projecId 项目id
     * @param flag true:置顶,false:取消置顶
     */
    private void setProjecPinned(int projecId,boolean flag){
        SendEntity sendEntity=new SendEntity();
        sendEntity.setURL("https://app.example/api/saveUserDefinedPinnedSingle");

        Map<String, Object> params = new HashMap<>();
        // The request carries the project id, the target pinned state, and the token from
        // DateInterface.
        params.put("pId",projecId);
        params.put("pinnedStatus",flag);
        params.put("userToken", DateInterface.accessToken);
        sendEntity.setParams(params);

        asyncTaskHelper = new AsyncTaskHelper(context);
        // The callback receives the raw response bytes; null is reported as a network error.
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                try {
                    if (data == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        // The bytes are decoded with the platform's default charset.
                        String result = new String(data);
                        if (result == null || result.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // The reply is parsed as a ProjectEntity only to read its code and
                            // message.
                            ProjectEntity entity = JSON.parseObject(result, ProjectEntity.class);
                            int code=entity.getCode();
                            // Only codes 1 and 0 are handled; any other code gives no feedback.
                            if (code==1){
                                context.httpProjectData();
                            }else if (code==0){
                                Toast.makeText(context,entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (Exception ex) {
                    // Parse or UI errors are only logged; the user sees no message.
                    ex.printStackTrace();
                }
            }
        });
    }
}
