/*
 * Fills a grid cell for each attribute in list with its name, current value and unit, plus a small
 * line chart of that attribute's readings. list and quxianlist are parallel: cell i reads
 * list.get(i) and the series quxianlist.get(i), so quxianlist needs at least as many entries as
 * list. getView reuses cells through a ViewHolder and then calls setChart. setChart styles the
 * chart and feeds it the LineData from makeLineData, which turns each reading into an hour-minute
 * label and a value rounded to two decimals.
 */
package prileto.com.tiantuosifang_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import prileto.com.tiantuosifang_android.Activity.MoreValueActivity;
import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.QuxiantuEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.getDevQuxian;

import java.util.ArrayList;
import java.util.List;

public class MoreValueAdapter extends BaseAdapter {

    /**
     * Row data; its size alone decides getCount.
     */
    private ArrayList<EquipmentEntity.DataBean.AttaBean> list;
    /**
     * One series of readings per row, indexed the same as list.
     */
    private List<List<QuxiantuEntity>> quxianlist;
    private Context context;

    /*构造函数*/
    public MoreValueAdapter(Context context,ArrayList list,List<List<QuxiantuEntity>> quxianlist) {
        // The references are kept as passed, not copied, so changes the caller makes to these
        // lists show on the next getView.
        this.list = list;
        this.quxianlist=quxianlist;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem gives no row object, so callers must read rows from the list they passed in.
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
            view = View.inflate(context, R.layout.movevalue_gridview_item, null);
            // A new cell is made square, each side half of MoreValueActivity.width less 10; a
            // width of 1080 gives 530 by 530. Recycled cells keep the size set here.
            AbsListView.LayoutParams l= new AbsListView.LayoutParams(MoreValueActivity.width/2-10, MoreValueActivity.width/2-10, Gravity.CENTER );
            view.setLayoutParams(l);
            viewHolder = new ViewHolder();
            viewHolder.devname = (TextView) view.findViewById(R.id.devname);
            viewHolder.attavalue = (TextView) view.findViewById(R.id.attavalue);
            viewHolder.aatatype = (TextView) view.findViewById(R.id.aatatype);
            viewHolder.mLineChart= (LineChart) view.findViewById(R.id.linechart);
            view.setTag(viewHolder);
        } else {
            // A recycled cell already holds its views in the tag, so the findViewById lookups are
            // not repeated.
            viewHolder = (ViewHolder) view.getTag();
        }
        // Texts are set on every call because a recycled cell may still show another row's values.
        viewHolder.devname.setText(list.get(i).getAttaName());
        viewHolder.attavalue.setText(list.get(i).getCurrentValue());
        viewHolder.aatatype.setText(list.get(i).getAttaUnit());
        // The chart is rebuilt and reanimated on each bind, including when a recycled cell scrolls
        // back into view.
        setChart(viewHolder.mLineChart,i);
        return view;
    }

    /**
     *设参折线属性<br>
     * <br>
     */
    public void setChart(LineChart mLineChart,int i){
        // quxianlist.get(i) throws IndexOutOfBoundsException if there are fewer series than rows.
        LineData mLineData = makeLineData(quxianlist.get(i));
        mLineChart.setDrawBorders(false);//是否在折线图上添加边框
        XAxis xAis=mLineChart.getXAxis();//得到标尺
        xAis.setPosition(XAxis.XAxisPosition.BOTTOM);//标尺文字放在底部
        xAis.setDrawGridLines(false); // 设置x轴上每个点对应的线
        xAis.setTextColor(context.getResources().getColor(R.color.blue));
        YAxis yAis=mLineChart.getAxisLeft();//y左
        // The left axis is hidden; setStartAtZero(false) lets its range follow the data instead of
        // starting from zero.
        yAis.setEnabled(false);
        yAis.setDrawAxisLine(false);
        yAis.setDrawGridLines(false);
        yAis.setDrawLabels(false);
        yAis.setStartAtZero(false);
        mLineChart.getAxisRight().setEnabled(false);//右侧y轴不显示
        mLineChart.getAxisRight().setDrawGridLines(false);
        mLineChart.getAxisRight().setDrawAxisLine(false);//y轴点消除
        // An empty description means no description text is drawn on the chart.
        mLineChart.setDescription("");//标示（即表格）
        mLineChart.setDrawGridBackground(false);//是否显示表格颜色
        mLineChart.setTouchEnabled(true); // 设置是否可以触摸
        mLineChart.setDragEnabled(true);// 是否可以拖拽
        mLineChart.setScaleEnabled(true);// 是否可以缩放
        mLineChart.setScaleYEnabled(true);//是否y轴可缩放
        mLineChart.setPinchZoom(false);
        mLineChart.setData(mLineData);//填充数据
        // The legend is turned off here; the position, form and colour set below take effect only
        // if it is enabled again.
        mLineChart.getLegend().setEnabled(false);   // 隐藏图例
        Legend mLegend = mLineChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);//位置
        mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
        mLegend.setFormSize(15f);// 图例形状大小
        mLegend.setTextColor(Color.WHITE);// 颜色
        mLineChart.animateXY(2000, 2000);//载入时的动画
    }

    /**
     * 设置数据
     * @return
     */
    private LineData makeLineData(List<QuxiantuEntity> quxian) {
        // x轴显示值
        ArrayList<String> x = new ArrayList<>();
        // One x label per reading, at the same index as the entry built below.
        for (int i = 0; i < quxian.size(); i++) {
            x.add(new getDevQuxian().getHourMinute(quxian.get(i).getTime()));
        }
        // y轴显示数据，保留两位小数
        ArrayList<Entry> y = new ArrayList<Entry>();
        for (int i = 0; i < quxian.size(); i++) {
            // A value that fails to parse is logged and skipped, but its x label stays, so the
            // line has a gap at that label and later points keep their positions.
            try {
                // Rounds to two decimals: "3.14159" becomes 314.159, Math.round gives 314, and
                // dividing by 100f gives 3.14.
                float val =Math.round(Float.valueOf(quxian.get(i).getValue())*100)/100f;
                Entry entry = new Entry(val, i);
                y.add(entry);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 1 - y轴数据集
        LineDataSet mLineDataSet = new LineDataSet(y, "line 0ne");//第一个y参数y轴数据集。第二个参数为标题
        mLineDataSet.setLineWidth(1f);//折线图线的粗细
        mLineDataSet.setCircleSize(5f);//设置图点的大小
        mLineDataSet.setColor(context.getResources().getColor(R.color.blue));//设置图点的颜色和填充的线的颜色
        mLineDataSet.setValueTextColor(context.getResources().getColor(R.color.blue));//坐下数值颜色
        mLineDataSet.setCircleColor(context.getResources().getColor(R.color.blue));//圆点颜色
        mLineDataSet.setDrawHighlightIndicators(false);
        mLineDataSet.setValueTextSize(8f);//数值字体大小
        // --设定曲线拐点之间的平滑- 这里设定为0.2的曲线拐点间的平滑
        mLineDataSet.setDrawCubic(true);
        // Cubic smoothing at intensity 0.2 bends the line between points.
        mLineDataSet.setCubicIntensity(0.2f);

        mLineDataSet.setCircleColorHole(context.getResources().getColor(R.color.white));

        // 2 - y轴数据集放入一个数据集中
        ArrayList<LineDataSet> mLineDataSets = new ArrayList<>();
        mLineDataSets.add(mLineDataSet);

        // Pairs the x labels with the single dataset; entry index i lines up with label i.
        LineData mLineData = new LineData(x, mLineDataSets);
        return mLineData;
    }

    private class ViewHolder {

        private TextView devname,attavalue,aatatype;
        private LineChart mLineChart;//折线
    }
}
