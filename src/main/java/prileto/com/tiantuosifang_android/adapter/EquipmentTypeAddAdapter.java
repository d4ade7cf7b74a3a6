/*
 * Lists the properties of a device type on the edit screen, and each row has a name, a pin toggle
 * and a focus checkbox. Tapping the toggle posts the opposite of the property's pinned flag,
 * together with AllEditActivity.projectID, AllEditActivity.typeid and the static user token. When
 * the reply code is 1, the activity reloads through httpEquiptypeData, and the label changes only
 * after that reload. Checkbox changes set the focus flag both in this adapter's list and in the
 * activity's equiptypelist at the same index.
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
import prileto.com.tiantuosifang_android.Entity.EquipmentTypeEditEntity;
import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentTypeAddAdapter extends BaseAdapter {

    /**
     * Typed as AllEditActivity because the adapter writes to its equiptypelist and calls
     * httpEquiptypeData on it.
     */
    private AllEditActivity context;
    private List<EquipmentTypeEditEntity.DataBean.AttrsBean> list;
    /**
     * A new helper is created for each pin request and replaces the previous one.
     */
    private AsyncTaskHelper asyncTaskHelper;

    public EquipmentTypeAddAdapter(AllEditActivity context, List list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View views, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (views == null) {
            views = View.inflate(context, R.layout.equipmentadd_delete_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkboxbtn = (CheckBox) views.findViewById(R.id.checkboxbtn);
            viewHolder.equipmapname = (TextView) views.findViewById(R.id.equipmapname);
            viewHolder.add_delete_btn = (TextView) views.findViewById(R.id.add_delete_btn);
            viewHolder.checkboxll = (LinearLayout) views.findViewById(R.id.checkboxll);
            views.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) views.getTag();
            viewHolder.checkboxbtn.setTag(list.get(i));
        }
        // Shows 取消 (cancel) for a pinned property and 置顶 (pin to top) otherwise. The pinned flag
        // changes only through the server reload.
        if (list.get(i).isDpPinned()) {
            viewHolder.add_delete_btn.setText("取消");
        } else {
            viewHolder.add_delete_btn.setText("置顶");
        }
        viewHolder.equipmapname.setText(list.get(i).getDpName());
        viewHolder.add_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the inverse of isDpPinned(). For example, an unpinned
                // property sends pinnedStatus true.
                if (list.get(i).isDpPinned()) {
                    setDevTypePinned(AllEditActivity.projectID, AllEditActivity.typeid, list.get(i).getDpId(), false);
                } else {
                    setDevTypePinned(AllEditActivity.projectID, AllEditActivity.typeid, list.get(i).getDpId(), true);
                }
            }

        });
        // The listener is attached before setChecked below, so when a recycled view is re-checked,
        // the listener for position i fires and stores the value it just read. The other order
        // would let the previous row's listener change that row's focus. The activity's
        // equiptypelist must have an entry at index i in the same order as list.
        viewHolder.checkboxbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    context.equiptypelist.get(i).setDpFocus(true);
                    list.get(i).setDpFocus(true);
                } else {
                    context.equiptypelist.get(i).setDpFocus(false);
                    list.get(i).setDpFocus(false);
                }
            }
        });
        if (list.get(i).isDpFocus()) {
            viewHolder.checkboxbtn.setChecked(true);
        } else {
            viewHolder.checkboxbtn.setChecked(false);
        }
        return views;
    }

    private final class ViewHolder {
        private TextView equipmapname, add_delete_btn;
        private CheckBox checkboxbtn;
        private LinearLayout checkboxll;
    }

    /**
     * Sends one property pin change, where id is the project, did receives the type id, dpid the
     * property and type the new pinned state. A null reply or an empty body shows a network toast.
     * Code 1 reloads the list, code 0 shows the server message, and any other code is ignored.
     * Exceptions are printed and swallowed.
     */
    private void setDevTypePinned(final int id, int did, int dpid, boolean type) {

        final SendEntity sendEntity = new SendEntity();
        String URL = "https://service.example/api/deviceProperty/saveUserDefinedPinnedSingle";
        Map<String, Object> params = new HashMap<>();

        params.put("pId", id);
        params.put("dId", did);
        params.put("dpId", dpid);
        params.put("pinnedStatus", type);
        params.put("userToken", DateInterface.accessToken);

        sendEntity.setURL(URL);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] bytes) {
                try {
                    if (bytes == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String Jsonmsg = new String(bytes);
                        if (Jsonmsg == null || Jsonmsg.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only code and message are read from the parsed ProjectEntity.
                            ProjectEntity projectEntity = JSON.parseObject(Jsonmsg,ProjectEntity.class);
                            int flag = projectEntity.getCode();
                            if (flag == 1) {

                                context.httpEquiptypeData();

                            } else if (flag == 0) {
                                Toast.makeText(context, projectEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
