/*
 * Binds a JSONArray of alarm records into list rows that show each alarm's date and title, a
 * delete strip and a details link. The adapter does not delete anything itself. A tap on the strip
 * passes the row index to the AlarmDel callback set through setCallBack, and the owner changes the
 * data. The details link reads alarmDealStatus to pick one of two activities and passes the
 * alarm's alarmId as the "alarmid" extra.
 */
package prileto.com.tiantuosifang_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import prileto.com.tiantuosifang_android.Activity.AlarmDescActivity;
import prileto.com.tiantuosifang_android.Activity.AlarmDescShowActivity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.interfaces.AlarmDel;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmAdapter extends BaseAdapter {

    private JSONArray list;
    private Context context;
    /**
     * Display mode taken from the constructor's state argument: 1 shows the delete strip on every
     * row, and any other value hides it.
     */
    private int flag;
    /**
     * Optional. While it is null, taps on the delete strip do nothing.
     */
    private AlarmDel alarmdel;

    public AlarmAdapter(JSONArray list, Context context, int state) {
        this.list = list;
        this.context = context;
        this.flag = state;
    }

    public void setCallBack(AlarmDel alarmDel) {
        this.alarmdel = alarmDel;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so row data is always read from list by index rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_alarm, null);
            holder.tv_alarm_time = (TextView) view.findViewById(R.id.tv_alarm_time);
            holder.tv_alarm_name = (TextView) view.findViewById(R.id.tv_alarm_name);
            holder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            holder.tv_alarm_desc = (TextView) view.findViewById(R.id.tv_alarm_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // If a record lacks alarmDate or alarmTitle, the JSONException is only printed, so the row
        // keeps whatever text the recycled view showed before.
        try {
            holder.tv_alarm_time.setText(list.getJSONObject(i).getString("alarmDate"));
            holder.tv_alarm_name.setText(list.getJSONObject(i).getString("alarmTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (flag == 1) {
            holder.ll_delete.setVisibility(View.VISIBLE);
        } else {
            holder.ll_delete.setVisibility(View.GONE);
        }
        // Listeners are set again on each bind, so a recycled view reports its current position i
        // and not the position it was first built for.
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != alarmdel) {
                    alarmdel.alarm_del(i);
                }
            }
        });
        holder.tv_alarm_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    // Status "0" opens AlarmDescActivity and status "1" opens
                    // AlarmDescShowActivity. Both receive the alarmId string under "alarmid".
                    if (list.getJSONObject(i).getString("alarmDealStatus").equals("0")) {
                        intent = new Intent(context, AlarmDescActivity.class);
                        intent.putExtra("alarmid", list.getJSONObject(i).getString("alarmId"));
                    } else if (list.getJSONObject(i).getString("alarmDealStatus").equals("1")) {
                        intent = new Intent(context, AlarmDescShowActivity.class);
                        intent.putExtra("alarmid", list.getJSONObject(i).getString("alarmId"));
                    }
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private class ViewHolder {
        private TextView tv_alarm_time;
        private TextView tv_alarm_name;
        private TextView tv_alarm_desc;
        private LinearLayout ll_delete;
    }
}
