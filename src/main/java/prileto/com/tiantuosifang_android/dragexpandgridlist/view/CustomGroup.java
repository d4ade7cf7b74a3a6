package prileto.com.tiantuosifang_android.dragexpandgridlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import prileto.com.tiantuosifang_android.R;

/**
 * 设备的属性值，每个一行；点击数值型的属性在它下面展开最近一天的曲线（本包的 CustomGridView），再点一次收起。
 */
public class CustomGroup extends prileto.com.tiantuosifang_android.dragexpandgrid.view.CustomGroup {

    public CustomGroup(Context context) {
        super(context);
    }

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int perRow() {
        return 1;
    }

    @Override
    protected int itemLayout() {
        return R.layout.equipment_value_list_item;
    }

    @Override
    protected LinearLayout newChart() {
        return new CustomGridView(getContext());
    }

    @Override
    protected void showHistory(LinearLayout chart, String url, String attaValue, String attaName) {
        ((CustomGridView) chart).refreshDataSet(url, attaValue, attaName);
    }
}
