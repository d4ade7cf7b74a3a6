package prileto.com.tiantuosifang_android.dragexpandgridlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import prileto.com.tiantuosifang_android.Entity.EquipmentTypeEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.Constants;
import prileto.com.tiantuosifang_android.utils.ImageLoaderPicture;
import prileto.com.tiantuosifang_android.utils.getDevQuxian;

import java.util.ArrayList;

/**
 * 设备的属性值，每个一行；点击数值型的属性在它下面展开最近一天的曲线，再点一次收起。
 * 展开的是第几个属性记在 Constants.checkId，刷新后重新展开。
 */
public class CustomGroup extends LinearLayout {
    public ArrayList<EquipmentTypeEntity> homePageInfoList = new ArrayList<EquipmentTypeEntity>();
    public int DevID;
    private Context mContext;
    private ArrayList<CustomGridView> charts = new ArrayList<CustomGridView>(); //每个属性下面的曲线

    public CustomGroup(Context context) {
        super(context);
        initView(context);
    }

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * 按 homePageInfoList 重新生成界面
     */
    public void refreshIconInfo() {
        removeAllViews();
        charts.clear();
        for (int i = 0; i < homePageInfoList.size(); i++) {
            View row = makeItem(i);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            CustomGridView chart = new CustomGridView(mContext);
            chart.setVisibility(GONE);
            addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            charts.add(chart);
        }
        addView(prileto.com.tiantuosifang_android.dragexpandgrid.view.CustomGroup.editButton(mContext, DevID));
        int checkId = Constants.checkId;
        if (checkId >= 0 && checkId < homePageInfoList.size() && "1".equals(homePageInfoList.get(checkId).getAttaType())) {
            openChart(checkId);
        }
    }

    private View makeItem(final int index) {
        EquipmentTypeEntity entity = homePageInfoList.get(index);
        View item = View.inflate(mContext, R.layout.equipment_value_list_item, null);
        ImageView icon = (ImageView) item.findViewById(R.id.icon);
        ((TextView) item.findViewById(R.id.name)).setText(entity.getAttaName());
        ((TextView) item.findViewById(R.id.value)).setText(entity.getCurrentValue());
        ImageLoader.getInstance().displayImage(entity.getAttaIconUrl(), icon, new ImageLoaderPicture(mContext).getOptions());
        if ("1".equals(entity.getAttaType())) {
            ((TextView) item.findViewById(R.id.unit)).setText(entity.getAttaUnit());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.checkId == index) {
                        Constants.checkId = -1;
                        charts.get(index).setVisibility(GONE);
                    } else {
                        Constants.checkId = index;
                        openChart(index);
                    }
                }
            });
        }
        return item;
    }

    //在第 index 个属性的下面显示它的曲线
    private void openChart(int index) {
        for (CustomGridView chart : charts) {
            chart.setVisibility(GONE);
        }
        EquipmentTypeEntity entity = homePageInfoList.get(index);
        CustomGridView chart = charts.get(index);
        chart.removeAllViews();
        chart.setVisibility(VISIBLE);
        chart.refreshDataSet(new getDevQuxian().getDevQuxian(entity.getProjectApiPrefix(), entity.getAttaValue()),
                entity.getAttaValue(), entity.getAttaName());
    }
}
