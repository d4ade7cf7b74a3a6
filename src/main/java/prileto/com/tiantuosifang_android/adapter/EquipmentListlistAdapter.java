/*
 * Renders each device's attributes in a CustomGroup, using the same binding as the grid adapter.
 * It inflates equipmentdetail_list_item and takes the group class from the dragexpandgridlist
 * package. Each bind turns the device's attributes into EquipmentTypeEntity items, swaps them into
 * the group's homePageInfoList, stores the device id in DevID and calls refreshIconInfo to redraw.
 */
package prileto.com.tiantuosifang_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.EquipmentTypeEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.dragexpandgridlist.view.CustomGroup;

import java.util.ArrayList;
import java.util.List;

public class EquipmentListlistAdapter extends BaseAdapter {
    private ArrayList<EquipmentEntity.DataBean> list;
    private Context context;

    public EquipmentListlistAdapter(Context context, ArrayList list) {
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
    public View getView(int i, View views, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (views == null) {
            views = View.inflate(context, R.layout.equipmentdetail_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.equipmap_drop = (CustomGroup) views.findViewById(R.id.equipmap_drop_list);
            views.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) views.getTag();
        }
        // Rebuilt on every bind. Clearing the group first keeps a recycled row from showing the
        // previous device's attributes next to the new ones.
        ArrayList<EquipmentTypeEntity> equipmentTypeEntity = new ArrayList<>();
        setEquipmentTypeEntity(equipmentTypeEntity, list.get(i).getAtta(), i);
        viewHolder.equipmap_drop.homePageInfoList.clear();
        viewHolder.equipmap_drop.homePageInfoList.addAll(equipmentTypeEntity);
        // The group keeps the device id along with the entities, and refreshIconInfo runs last so
        // both are in place before it redraws.
        viewHolder.equipmap_drop.DevID = list.get(i).getDevId();
        viewHolder.equipmap_drop.refreshIconInfo();
        return views;

    }

    private class ViewHolder {
        private CustomGroup equipmap_drop;
    }

    /**
     * Produces one EquipmentTypeEntity for each attribute, in order, and adds nothing for an empty
     * list. Every entity takes its icon URL and URL from getAttaUrl, is marked CATEGORY_EXPAND and
     * copies the API prefix of the device at position, which must exist in list.
     */
    public void setEquipmentTypeEntity(ArrayList<EquipmentTypeEntity> e, List<EquipmentEntity.DataBean.AttaBean> data, int position) {
        for (int i = 0; i < data.size(); i++) {
            EquipmentTypeEntity entity = new EquipmentTypeEntity();
            entity.setAttaIconUrl(data.get(i).getAttaUrl());
            entity.setAttaId(data.get(i).getAttaId());
            entity.setAttaName(data.get(i).getAttaName());
            entity.setAttaType(data.get(i).getAttaType());
            entity.setAttaUrl(data.get(i).getAttaUrl());
            entity.setAttaValue(data.get(i).getAttaValue());
            entity.setCurrentValue(data.get(i).getCurrentValue());
            entity.setObserveType(Integer.valueOf(data.get(i).getObserveType()));
            entity.setAttaUnit(data.get(i).getAttaUnit());
            entity.setCategory(EquipmentTypeEntity.CATEGORY_EXPAND);
            entity.setProjectApiPrefix(list.get(position).getProjectApiPrefix());
            e.add(entity);
        }
    }
}
