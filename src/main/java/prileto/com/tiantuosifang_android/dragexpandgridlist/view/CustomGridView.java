/*
 * A LinearLayout that downloads a JSON time series and shows it as one smoothed line chart.
 * refreshDataSet starts the download through AsyncTaskHelper. Its callback parses the array stored
 * under the requested key into the shared list field and then calls notifyDataSetChange. That
 * method rebuilds the child views, and setChart fills the new chart from list. setChart and
 * makeLineData both read list, so they can only run after a download has succeeded, because list
 * is null until then.
 */
package prileto.com.tiantuosifang_android.dragexpandgridlist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class CustomGridView extends LinearLayout{

	/**
	 * Callback that receives the EquipmentTypeEntity of a clicked child; it is held only through
	 * the getter and setter below.
	 */
	public interface CustomChildClickListener{
		void onChildClicked(EquipmentTypeEntity model);
	}

	private CustomChildClickListener childClickListener ;

	public CustomChildClickListener getChildClickListener() {
		return childClickListener;
	}

	public void setChildClickListener(CustomChildClickListener childClickListener) {
		this.childClickListener = childClickListener;
	}


	/**
	 * Reassigned on every notifyDataSetChange, so after a refresh it refers to the chart inside
	 * the current layout rather than the one inflated in initView.
	 */
	private LineChart mLineChart;
	/**
	 * 子控件的宽度
	 */
	private int viewWidth;
	/**
	 * 子控件的高度
	 */
	private int viewHeight;
	/**
	 * 纵线的宽度,默认1dp
	 */
	private int verticalViewWidth;
	/**
	 * 父view
	 */
	private LinearLayout mParentView;
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * Points parsed from the most recent successful download; null before the first one, and
	 * setChart dereferences it without a check.
	 */
	private List<QuxiantuEntity> list;

	/**
	 * 可拖拽排序的数据源
	 */
	private ArrayList<EquipmentTypeEntity> mPlayList = new ArrayList<EquipmentTypeEntity>();

	private AsyncTaskHelper asyncTaskHelper;

	public CustomGridView(Context context) {
		super(context);
		this.initView(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	/**
	 * Inflates a throwaway layout and measures its chart with UNSPECIFIED specs to get the chart's
	 * natural height; the width is one third of the screen width after subtracting 2dp, e.g. a
	 * 1080 px screen at density 3 gives (1080 - 6) / 3 = 358.
	 */
	private void initView(Context context) {
		mContext = context;
		verticalViewWidth = CommUtil.dip2px(mContext, 1f);
		View view = View.inflate(mContext, R.layout.gridview_child_layoutview, null);
		mLineChart = (LineChart)view.findViewById(R.id.linechart);
		//计算子拖动控件的宽高
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		mLineChart.measure(w, h);
		viewHeight = mLineChart.getMeasuredHeight();
		viewWidth = (mContext.getResources().getDisplayMetrics().widthPixels - CommUtil.dip2px(mContext, 2f))/3;
	}
	/**
	 * Asynchronous: the chart changes only later, when the download callback succeeds.
	 */
	public void refreshDataSet(String url,String attavalue,String attaName){
		this.httpAttaHistory(url,attavalue,attaName);
	}
	/**
	 * 当数据源中的数据全部添加到gridview中时，刷新界面
	 */
	public void notifyDataSetChange(String attaName) {
		// Clearing the old container first keeps repeated refreshes from stacking one chart below
		// another.
		removeAllViews();
		LinearLayout llContainer = new LinearLayout(mContext);
		llContainer.setOrientation(LinearLayout.HORIZONTAL);
		View view = View.inflate(mContext,R.layout.gridview_child_layoutview_list,null);
		mLineChart = (LineChart)view.findViewById(R.id.linechart);
		setChart();
		llContainer.addView(view);
		addView(llContainer);
	}
	/**
	 * 对要显示的水平线高度进行动画
	 *
	 * @param view
	 * @param heightBefore
	 * @param heightFter
	 */
	public void createHeightAnimator(final View view, int heightBefore, int heightFter) {
		// Each frame writes the animated value into the view's layout params, so the view must
		// already have layout params or getLayoutParams returns null.
		ValueAnimator animator = ValueAnimator.ofInt(heightBefore, heightFter);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (int) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		animator.setDuration(200);
		animator.start();
	}



	public void setParentView(LinearLayout llBtm) {
		this.mParentView = llBtm;
	}

	public void setChart(){
		// Passing the list size as the count gives every x label at most one matching entry.
		LineData mLineData = makeLineData(list.size());
		mLineChart.setDrawBorders(false);
		XAxis xAis = mLineChart.getXAxis();
		xAis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAis.setDrawGridLines(false);  //是否显示X轴上每个坐标的竖线
		xAis.setTextColor(getResources().getColor(R.color.blue));

		YAxis yAis = mLineChart.getAxisLeft();
		yAis.setEnabled(false);
		yAis.setDrawAxisLine(false);  //是否绘制轴线
		yAis.setDrawGridLines(false); //是否显示Y轴上每个坐标的横线
		yAis.setDrawLabels(false);    //是否显示标签
		yAis.setStartAtZero(false);    //Y轴不从0开始

		mLineChart.getAxisRight().setEnabled(false);
		mLineChart.getAxisRight().setDrawGridLines(false);
		mLineChart.getAxisRight().setDrawAxisLine(false);

		mLineChart.setDescription("");
		mLineChart.setDrawGridBackground(false);

		// enable touch gestures
		mLineChart.setTouchEnabled(true);

		// enable scaling and dragging
		mLineChart.setDragEnabled(true);
		mLineChart.setScaleEnabled(true);
		mLineChart.setScaleYEnabled(true);

		mLineChart.setPinchZoom(false);
		mLineChart.setData(mLineData);

		Legend mLegend = mLineChart.getLegend(); //设置比例图标示
		// The legend is switched off, so the styling on the next lines only shows if it is enabled
		// again.
		mLineChart.getLegend().setEnabled(false);
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		mLegend.setForm(Legend.LegendForm.CIRCLE);//样式
		mLegend.setFormSize(15f);//图形大小
		mLegend.setTextColor(Color.WHITE);//颜色
		// Animates both axes over 2000 ms each.
		mLineChart.animateXY(2000, 2000);
	}
	private LineData makeLineData(int count) {

		ArrayList<String> x = new ArrayList<String>();
		// Builds one hour-minute label per point, in list order.
		for (int i = 0; i < list.size(); i++) {
			x.add(new getDevQuxian().getHourMinute(list.get(i).getTime()));
		}

		ArrayList<Entry> y = new ArrayList<Entry>();
		for(int i = 0; i < count; i++) {
			try {
				//保留两位小数
				float val = Math.round(Float.valueOf(list.get(i).getValue())*100)/100f;
				// The second argument is the x index, which ties this value to the label at
				// position i.
				Entry entry = new Entry(val,i);
				y.add(entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LineDataSet mLineDataSet = new LineDataSet(y,"line 0ne");
		mLineDataSet.setLineWidth(1f);
		mLineDataSet.setCircleSize(5f);
		mLineDataSet.setColor(getResources().getColor(R.color.blue));
		mLineDataSet.setValueTextColor(getResources().getColor(R.color.blue));
		mLineDataSet.setCircleColor(getResources().getColor(R.color.blue));
		mLineDataSet.setDrawHighlightIndicators(false);
		mLineDataSet.setValueTextSize(8f);
		mLineDataSet.setDrawCubic(true);
		mLineDataSet.setCubicIntensity(0.2f);
		mLineDataSet.setCircleColorHole(getResources().getColor(R.color.white));
		ArrayList<LineDataSet> mLineDataSets = new ArrayList<LineDataSet>();
		mLineDataSets.add(mLineDataSet);

		LineData mLineData = new LineData(x,mLineDataSets);
		return  mLineData;
	}

	private void httpAttaHistory(String url,final String attavalue ,final String attaName) {
		// 从网络获取历史曲线数据
		asyncTaskHelper=new AsyncTaskHelper(getContext());
		asyncTaskHelper.downloadData(url,new AsyncTaskHelper.OnDataDownloadListener() {
			@Override
			public void onDataDownload(byte[] result)
			{
				try {
					// A null result means the download failed; the old chart stays in place.
					if (result == null) {
						Toast.makeText(getContext(), "您的网络异常...", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Decoding uses the platform default charset; the string cannot be null
						// here, so only the empty-body check matters.
						String string = new String(result);
						if (string == null || "".equals(string)) {
							Toast.makeText(getContext(), "网络异常...", Toast.LENGTH_SHORT)
									.show();
						} else {
							JSONObject jsonObject = JSON.parseObject(string);
							// If the key is missing, get returns null and toString throws; the
							// catch below then leaves list and the chart unchanged.
							list = JSON.parseArray(jsonObject.get(attavalue)
									.toString(), QuxiantuEntity.class);
							notifyDataSetChange(attaName);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
}
