/*
 * Custom LinearLayout that downloads history readings from a URL and shows them as a single titled
 * line chart. refreshDataSet starts the download. The callback parses the JSON array stored under
 * the requested key into list, then calls notifyDataSetChange. That method clears the layout,
 * inflates a fresh chart layout and calls setChart, which builds the points through makeLineData.
 * list and mLineChart are the state these steps share, and setChart always works on whichever
 * chart was inflated last. initView derives column width and chart height up front, and
 * createHeightAnimator is a separate helper for animating any view's height.
 */
package prileto.com.tiantuosifang_android.dragexpandgrid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import prileto.com.tiantuosifang_android.Entity.EquipmentTypeEntity;
import prileto.com.tiantuosifang_android.Entity.QuxiantuEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.dragexpandgrid.other.CommUtil;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.getDevQuxian;

import java.util.ArrayList;
import java.util.List;

public class CustomGridView extends LinearLayout {
    private ArrayList<EquipmentTypeEntity> mPlayList = new ArrayList<>();
    private int verticalViewWidth;
    /**
     * Set in initView to a third of the screen width after subtracting CommUtil.dip2px(mContext,
     * 2). If dip2px returns 6, a 1080-pixel screen gives (1080 - 6) / 3 = 358 by integer division.
     */
    private int viewWidth;
    /**
     * The chart's natural height, measured with unspecified constraints in initView.
     */
    private int viewHeight;
    private Context mContext;
    private LinearLayout mParentView;
    private LineChart mLineChart;
    /**
     * Stays null until the first successful download, and setChart draws nothing while it is null.
     * Each response replaces the whole list.
     */
    private List<QuxiantuEntity> list;//用于接收从服务器返回的数据,实型
    /**
     * Replaced with a new helper on every refresh.
     */
    private AsyncTaskHelper asyncTaskHelper;//向服务器发起访问的类




    /**
     * 子控件的点击事件
     */
    private CustomChildClickListener childClickListener;

    public CustomGridView(Context context) {
        super(context);
        // Both constructors run the same measurement setup.
        initView(context);
    }


    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomChildClickListener getChildClickListener() {
        return childClickListener;
    }

    public void setChildClickListener(CustomChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    private void initView(Context context) {
        this.mContext = context;
        verticalViewWidth = CommUtil.dip2px(mContext, 1);
        // This inflated layout is never attached. It only exists so its chart can be measured, and
        // notifyDataSetChange later replaces mLineChart with a chart that is attached.
        View topLayoutView = View.inflate(mContext, R.layout.gridview_child_layoutview, null);
        mLineChart = (LineChart) topLayoutView.findViewById(R.id.linechart);

        // A size of 0 with UNSPECIFIED lets the chart report its own preferred size.
        int width = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        mLineChart.measure(width, height);
        viewHeight = mLineChart.getMeasuredHeight();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;//屏幕宽度
        viewWidth = (screenWidth - CommUtil.dip2px(mContext, 2)) / 3;//分成3列
    }


    /**
     * 刷新数据
     *
     * @param URLHISTORY 历史数据的地址
     * @param attavalue 返回数据中要读取的字段
     * @param attaName 显示的名称
     */
    public void refreshDataSet(String URLHISTORY, String attavalue, String attaName) {

        // Returns at once; the chart is rebuilt only when the download callback fires.
        httpAttaHistory(URLHISTORY,attavalue,attaName);


      }





    public void notifyDataSetChange(String attaName) {
        // Clearing first means repeated refreshes replace the chart instead of stacking new ones
        // below it.
        this.removeAllViews();


        LinearLayout llContainer = new LinearLayout(mContext);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        View topLayoutView = View.inflate(mContext, R.layout.gridview_child_layoutview, null);
        // mLineChart must point at the newly inflated chart before setChart runs, because setChart
        // configures the field. Otherwise the data would go to the previous, detached chart.
        mLineChart = (LineChart) topLayoutView.findViewById(R.id.linechart);
        TextView textname=(TextView)topLayoutView.findViewById(R.id.textname);
        textname.setText(attaName);

        // Does nothing if list is still null, leaving an empty chart with only its title.
        setChart();

        llContainer.addView(topLayoutView);

        this.addView(llContainer);
    }

    /**
     * Animates the view's layout height from start to end over 200 ms. The view must already have
     * LayoutParams, because each frame writes the height into them.
     */
    public void createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                // Re-setting the params each frame is what triggers a new layout at the new
                // height.
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    public void setParentView(LinearLayout llBtm) {
        this.mParentView = llBtm;
    }
    /**
     * 初始化图表的设置
     *
     * */
    public void setChart(){
        // Skips all configuration while no data has arrived. One point is requested per list
        // element.
        if (list != null) {
            LineData mLineData = makeLineData(list.size());

            mLineChart.setDrawBorders(false);
            //  dont display borders by default ,在默认情况下不显示边框

            /**
             * 如何使X轴在底部？ Y轴在左侧？ (默认情况下)
             * 使用以下代码利用配置对象（var xAxis = mChart.getXAxis（））;              xAxis.setPosition（XAxisPosition.BOTTOM）。
             * 如果你想删除轴，只需获取setDrawAxisLine（）的相应Axis对象，并将其设置为“false”
             */

            XAxis xAxis = mLineChart.getXAxis();//x轴
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴的位置


            xAxis.setDrawGridLines(false);//不显示x轴网格线
            xAxis.setTextColor(this.getResources().getColor(R.color.blue));//x轴标签颜色

            YAxis yAxis = mLineChart.getAxisLeft();//y轴左侧
            // The left axis is disabled and the right one below is too, so only the bottom x-axis
            // with its blue labels is drawn.
            yAxis.setEnabled(false);
            yAxis.setDrawAxisLine(false);
            yAxis.setDrawGridLines(false);
            yAxis.setDrawLabels(false);
            // Lets the y range fit the data instead of always including zero.
            yAxis.setStartAtZero(false);//设置是否从0开始显示


            mLineChart.getAxisRight().setEnabled(false);//y轴右侧设为false
            mLineChart.getAxisRight().setDrawGridLines(false);
            mLineChart.getAxisRight().setDrawAxisLine(false);

            mLineChart.setDescription("");//修饰表格，去掉注释后，会显示表格的右下方显示的"Description Lable"

            mLineChart.setDrawGridBackground(false);
            //  enable/disable grid background .  设置网格的背景


            // enable touch gestures  启用触摸手势 默认是true
            mLineChart.setTouchEnabled(true);
            // enable scaling and dragging   启用拖动和缩放
            mLineChart.setDragEnabled(true);
            mLineChart.setScaleEnabled(true);
            mLineChart.setScaleYEnabled(true);
            mLineChart.setPinchZoom(false);//如果为true，x轴和y轴会同时缩放，如果为false，x轴和y轴可以独立的缩放

            // Data is attached before the legend and animation settings.
            mLineChart.setData(mLineData);

            Legend mLegend = mLineChart.getLegend();//获取图例的容器
            // The legend is hidden, so the position, shape and color set next only matter if it is
            // enabled again.
            mLegend.setEnabled(false);
            mLegend = mLineChart.getLegend();//获取图例的容器
            mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);//设置图例的位置
            mLegend.setForm(Legend.LegendForm.CIRCLE);//设置图例的形状
            mLegend.setFormSize(15f);
            mLegend.setTextColor(Color.WHITE);
            // Both axes animate in over 2000 ms.
            mLineChart.animateXY(2000, 2000);
        }
    }

    /**
     * 生成曲线数据
     *
     * @param count 数据点的数量
     */
    private LineData makeLineData(int count ) {
        ArrayList<String> x = new ArrayList<String>();

        // Each x label is the hour-minute form of that entry's time, so label i belongs to list
        // element i.
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getTime();
            str = new getDevQuxian().getHourMinute(str);
            x.add(str);


        }
        ArrayList<Entry> y = new ArrayList<Entry>();

        // count equals list.size() when called from setChart, so both loops cover the same
        // elements.
        for (int i = 0; i < count; i++) {
            try {


                // Rounds to two decimals. For example, "3.14159" becomes 314.159, rounds to 314,
                // then divides to 3.14.
                float value =Float.valueOf(list.get(i).getValue())*100;
                value = Math.round(value);//保留两位小数
                value = value / 100;




                // The x index i ties the point to label i.
                Entry t = new Entry(value, i);

                y.add(t);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // create a dataset and give it a type
        LineDataSet mLineDataSet = new LineDataSet(y, "line 0ne");
        mLineDataSet.setLineWidth(1.0f);
        mLineDataSet.setCircleSize(5.0f);
        mLineDataSet.setColor(this.getResources().getColor(R.color.blue));
        mLineDataSet.setValueTextColor(this.getResources().getColor(R.color.blue));
        mLineDataSet.setCircleColor(this.getResources().getColor(R.color.blue));
        mLineDataSet.setDrawHighlightIndicators(false);
        mLineDataSet.setValueTextSize(8f);
        // Draws a smoothed curve instead of straight segments, with 0.2 as the curve intensity.
        mLineDataSet.setDrawCubic(true);
        mLineDataSet.setCubicIntensity(0.2f);

        mLineDataSet.setCircleColorHole(this.getResources().getColor(R.color.white));
        ArrayList<LineDataSet> mLineDataSets = new ArrayList<LineDataSet>();

        mLineDataSets.add(mLineDataSet);
        // Labels and the single data set are combined into the chart data.
        LineData mLineData = new LineData(x, mLineDataSets);
        return mLineData;
    }


    /**
     * 获取历史数据,是数组不为空
     */
    private void  httpAttaHistory(String URLHISTORY, final String attavalue, final String attaName) {

        asyncTaskHelper = new AsyncTaskHelper(this.getContext());//创建一个对象

        // The listener receives the raw response bytes, or null when the download produced
        // nothing.
        asyncTaskHelper.downloadData(URLHISTORY, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                try {
                    //处理服务器返回的响应数据
                    if (data == null) {
                        // On a null response, list and the chart keep their previous contents.
                        Toast.makeText(getContext(), "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Decodes with the platform default charset.
                        String content = new String(data);//把接收到的二进制数据转换成字符串
                        if (content != null && !content.isEmpty()) {
                            JSONObject jsonObject = JSON.parseObject(content);
                            // A missing key makes get return null, so toString throws and the
                            // catch below leaves list unchanged.
                            list = JSON.parseArray(jsonObject.get(attavalue).toString(), QuxiantuEntity.class);
                            notifyDataSetChange(attaName);//刷新列表
                        } else {
                            Toast.makeText(CustomGridView.this.getContext(), "网络异常...", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any parse or rendering error is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 声明一个子控件的点击的回调接口
     */
    public interface CustomChildClickListener {
        /**
         * Receives the EquipmentTypeEntity of a tapped child; it is stored through
         * setChildClickListener.
         */
        void onChildClicked(EquipmentTypeEntity entity);
    }
}
