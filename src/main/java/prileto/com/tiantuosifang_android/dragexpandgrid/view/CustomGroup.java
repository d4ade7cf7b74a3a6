/*
 * Rebuilds a device's attribute cells from homePageInfoList on each refreshIconInfo call. Each row
 * of cells is followed by one hidden chart container, and an edit button goes at the end.
 * Constants.checkId is static state shared with every refresh: it holds the open attribute index
 * or -1, and a refresh reopens that chart. The protected hooks let subclasses change cells per
 * row, item layout, chart view and how history is drawn.
 */
package prileto.com.tiantuosifang_android.dragexpandgrid.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import prileto.com.tiantuosifang_android.Activity.AllEditActivity;
import prileto.com.tiantuosifang_android.Activity.EquipmentDetailActivity;
import prileto.com.tiantuosifang_android.Entity.EquipmentTypeEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.Constants;
import prileto.com.tiantuosifang_android.utils.ImageLoaderPicture;
import prileto.com.tiantuosifang_android.utils.getDevQuxian;

import java.util.ArrayList;

/**
 * 设备的属性值，每行三个；点击数值型的属性在该行下面展开最近一天的曲线，再点一次收起。
 * 展开的是第几个属性记在 Constants.checkId，刷新后重新展开。列表样式（每个一行）见 dragexpandgridlist 的子类。
 */
public class CustomGroup extends LinearLayout {
    /**
     * Callers fill this list and then call refreshIconInfo; nothing here redraws when the list
     * changes.
     */
    public ArrayList<EquipmentTypeEntity> homePageInfoList = new ArrayList<EquipmentTypeEntity>();
    /**
     * Passed as the "id" extra to AllEditActivity.
     */
    public int DevID;
    private Context mContext;
    /**
     * Indexed by row, so an attribute's chart is charts.get(index / perRow()).
     */
    private ArrayList<LinearLayout> charts = new ArrayList<LinearLayout>(); //每行下面的曲线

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
        // Views and charts are cleared together so chart positions stay aligned with row numbers.
        removeAllViews();
        charts.clear();
        // With 7 attributes and 3 per row, rows start at 0, 3 and 6; the last row gets one cell
        // and two blank Views so every cell keeps equal width.
        for (int i = 0; i < homePageInfoList.size(); i += perRow()) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(HORIZONTAL);
            for (int j = i; j < i + perRow(); j++) {
                View cell = j < homePageInfoList.size() ? makeItem(j) : new View(mContext);
                // Width 0 with weight 1 splits each row into equal columns.
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout chart = newChart();
            chart.setVisibility(GONE);
            addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            charts.add(chart);
        }
        addView(editButton());
        int checkId = Constants.checkId;
        // The stored index is range-checked because the list may have shrunk since it was saved;
        // only type "1" attributes have charts to reopen.
        if (checkId >= 0 && checkId < homePageInfoList.size() && "1".equals(homePageInfoList.get(checkId).getAttaType())) {
            openChart(checkId);
        }
    }

    private View makeItem(final int index) {
        EquipmentTypeEntity entity = homePageInfoList.get(index);
        View item = View.inflate(mContext, itemLayout(), null);
        ImageView icon = (ImageView) item.findViewById(R.id.icon);
        ((TextView) item.findViewById(R.id.name)).setText(entity.getAttaName());
        ((TextView) item.findViewById(R.id.value)).setText(entity.getCurrentValue());
        ImageLoader.getInstance().displayImage(entity.getAttaIconUrl(), icon, new ImageLoaderPicture(mContext).getOptions());
        // Only type "1" attributes show a unit and respond to taps; other cells are static.
        if ("1".equals(entity.getAttaType())) {
            ((TextView) item.findViewById(R.id.unit)).setText(entity.getAttaUnit());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the open attribute closes its chart and clears the shared
                    // index.
                    if (Constants.checkId == index) {
                        Constants.checkId = -1;
                        // Row of the attribute: index 4 with 3 per row is row 1.
                        charts.get(index / perRow()).setVisibility(GONE);
                    } else {
                        Constants.checkId = index;
                        openChart(index);
                    }
                }
            });
        }
        return item;
    }

    /**
     * Cells per row; a subclass returning 1 gives one attribute per row.
     */
    protected int perRow() {
        return 3;
    }

    protected int itemLayout() {
        return R.layout.equipment_value_grid_item;
    }

    protected LinearLayout newChart() {
        return new CustomGridView(mContext);
    }

    /**
     * The cast expects the view from newChart, so a subclass that overrides newChart with another
     * type must override this too.
     */
    protected void showHistory(LinearLayout chart, String url, String attaValue, String attaName) {
        ((CustomGridView) chart).refreshDataSet(url, attaValue, attaName);
    }

    //"编辑"：打开本设备的属性关注编辑（AllEditActivity flag 2），项目 id 取自设备详情页当前的项目
    private View editButton() {
        TextView edit = new TextView(mContext);
        edit.setText("编辑");
        // Padding is in raw pixels, not dp.
        edit.setPadding(16, 16, 16, 16);
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity, since the click casts it to start AllEditActivity
                // for a result with request code 1.
                Intent intent = new Intent(mContext, AllEditActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("id", DevID);
                // EquipmentDetailActivity.id is a static read at click time, not when the button
                // was built.
                intent.putExtra("projectId", EquipmentDetailActivity.id);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        return edit;
    }

    //在第 index 个属性所在行的下面显示它的曲线
    private void openChart(int index) {
        // Hiding every chart first keeps at most one open at a time.
        for (LinearLayout chart : charts) {
            chart.setVisibility(GONE);
        }
        EquipmentTypeEntity entity = homePageInfoList.get(index);
        LinearLayout chart = charts.get(index / perRow());
        // Drops the previous contents before new history is loaded into the row's chart.
        chart.removeAllViews();
        chart.setVisibility(VISIBLE);
        // The history url is built from the attribute's project api prefix and its attaValue by
        // getDevQuxian.
        showHistory(chart, new getDevQuxian().getDevQuxian(entity.getProjectApiPrefix(), entity.getAttaValue()),
                entity.getAttaValue(), entity.getAttaName());
    }
}
