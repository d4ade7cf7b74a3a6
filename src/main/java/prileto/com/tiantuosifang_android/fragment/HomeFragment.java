/*
 * Builds the home tab: a looping image banner, two pie charts of device counts with their number
 * labels, a title and the user's avatar, all filled from three asynchronous requests made through
 * AsyncTaskHelper. onCreateView inflates the layout once and reads the stored login map. It then
 * calls init, which binds views and starts the device-status and banner requests, and after that
 * requests the personal info. Each callback parses the response and writes into the view fields
 * that init bound, so those fields must be set before any request starts. The banner paths go to
 * TestLoopAdapter, and the device counts reach each chart through a getPieData overload followed
 * by showChart.
 */
package prileto.com.tiantuosifang_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import prileto.com.tiantuosifang_android.Activity.AlarmActivity;
import prileto.com.tiantuosifang_android.Activity.PersonInfoEditActivity;
import prileto.com.tiantuosifang_android.Entity.DevStatusEntity;
import prileto.com.tiantuosifang_android.Entity.PersonEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.util.CircleImageView;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.ImageLoaderPicture;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Weak reference to the inflated root view, so a later onCreateView on this instance can reuse
     * the same view tree instead of inflating and re-requesting everything.
     */
    protected WeakReference<View> mRootView;
    /**
     * Root view of the layout; init looks up every child through it, so it must be assigned before
     * init runs.
     */
    private View view; // 创建View对象
    private CircleImageView head; //头像
    private Context context; //上下文对象
    private AsyncTaskHelper asyncTaskHelper; //提交后台任务
    /**
     * Login info read from SharedPre; each device and banner request sends its "bussinessId"
     * entry.
     */
    private Map<String, String> map; //登录信息
    private PieChart runequip; //设备运行
    private TextView normalequipment; //正常设备
    private TextView faultequipment; //故障设备
    private TextView alarmequipment; //警告设备
    private PieChart onlineequip; //设备在线
    private TextView uplineequipment; //在线设备数
    private TextView downlineequipment; //不在线设备数
    private SharedPre sharedPre; //存储用户信息
    private ImageView alarmbtn; //报警按钮
    private RollPagerView contentPager;
    private TextView apptitle; //标题
    private String[] imageUrls = {};
    /**
     * Banner adapter; kept as a field so the banner callback can hand it the image paths once they
     * arrive.
     */
    private TestLoopAdapter mLoopAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuild only on first creation or after the weak reference was cleared; otherwise return
        // the cached view without repeating the requests.
        if (mRootView == null || mRootView.get() == null) {
            view = inflater.inflate(R.layout.homefragment, null);
            context = view.getContext();
            // `map` is read before `init` because `init` starts requests whose parameters include
            // `map.get("bussinessId")`.
            MyApplication.progressDialog(context);
            sharedPre = new SharedPre();
            map = sharedPre.readLoginInfo(context);
            init(); //初始化数据
            httpPersonalInfo(); //请求个人信息
            mRootView = new WeakReference<>(view);
        } else {
            // A view can have only one parent, and Android throws IllegalStateException when a
            // view that still has one is added to a new container, so the cached view is detached
            // first.
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }
        return mRootView.get();
    }

    //初始化
    public void init() {
        head = (CircleImageView) view.findViewById(R.id.head);
        contentPager = (RollPagerView) view.findViewById(R.id.loop_view_pager);
        alarmbtn = (ImageView) view.findViewById(R.id.alarmbtn);
        runequip = (PieChart) view.findViewById(R.id.runequip);
        normalequipment = (TextView) view.findViewById(R.id.normalequipment);
        faultequipment = (TextView) view.findViewById(R.id.faultequipment);
        alarmequipment = (TextView) view.findViewById(R.id.alarmequipment);
        onlineequip = (PieChart) view.findViewById(R.id.onlineequip);
        uplineequipment = (TextView) view.findViewById(R.id.uplineequipment);
        downlineequipment = (TextView) view.findViewById(R.id.downlineequipment);
        apptitle = (TextView) view.findViewById(R.id.apptitle);
        alarmbtn.setOnClickListener(this);
        head.setOnClickListener(this);
        // The banner advances automatically every 5 × 1000 = 5000 ms.
        contentPager.setPlayDelay(5 * 1000);
        // The adapter starts with an empty image array, so the pager shows no pages until
        // getBanner calls setImgs.
        contentPager.setAdapter(mLoopAdapter = new TestLoopAdapter(contentPager));
        contentPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Both requests start only after every view above is bound, because their callbacks write
        // straight into those fields.
        getDevStatus(); //请求设备状态
        getBanner(); //请求首页图片信息

    }


    //点击事件
    @Override
    public void onClick(View v) {
        // One Intent serves both targets; only the class set in the matching case differs, and
        // clicks on other views start nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.head:
                intent.setClass(context, PersonInfoEditActivity.class);
                startActivity(intent);
                break;
            case R.id.alarmbtn:
                intent.setClass(context, AlarmActivity.class);
                // AlarmActivity is started with the string extra "flag" set to "0".
                intent.putExtra("flag", "0");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

//获取首页图片地址
    private void getBanner() {
        // Posts the business id and access token and expects a JSON object whose "data" array
        // holds objects with an "image" path. A null body or an empty string shows a toast, and a
        // JSON error is only printed, so the banner keeps its current images.
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.sample.example/api/getBanner");
        Map<String, Object> params = new HashMap<>();
        params.put("bussinessId", map.get("bussinessId"));
        params.put("userToken", DateInterface.accessToken);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        String string = new String(result);
                        System.out.println(string);
                        if (string == null || string.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject = new JSONObject(string);
                            JSONArray strArr = jsonObject.getJSONArray("data");
                            // The array is sized to the response, so an empty "data" array gives
                            // zero banner pages.
                            String[] imgs = new String[strArr.length()];
                            for (int i = 0; i < strArr.length(); i++) {
                                imgs[i] = strArr.getJSONObject(i).getString("image");
                            }
                            mLoopAdapter.setImgs(imgs);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //首页图片轮播适配
    private class TestLoopAdapter extends LoopPagerAdapter {
        /**
         * Starts as an empty array so getRealCount returns 0 before any banner data arrives.
         */
        String[] imgs = new String[]{};

        public TestLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        /**
         * Replaces the whole array reference, then notifies the pager so it rebuilds its pages
         * with the new count.
         */
        public void setImgs(String[] imgs) {
            this.imgs = imgs;
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // A new full-size ImageView is made for each page, and the relative path from the
            // banner response is prefixed with the server host before ImageLoader loads it.
            ImageView view = new ImageView(container.getContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage("https://app.sample.example" + imgs[position], view, new ImageLoaderPicture(context).getOptions(), new SimpleImageLoadingListener());
            return view;
        }

        @Override
        public int getRealCount() {
            // The real page count, as opposed to the repeated count the looping adapter uses to
            // wrap around.
            return imgs.length;
        }
    }

    //设备状态
    DevStatusEntity entity;

    /**
     * Response code 1 fills both charts, all five count labels and the title. Code 0 shows the
     * server message, and any other code changes nothing. Any exception while parsing or updating,
     * such as a NumberFormatException from non-numeric counts inside getPieData, is only printed.
     */
    private void getDevStatus() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.sample.example/api/getDevStatus");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bussinessId", map.get("bussinessId"));
        params.put("userToken", DateInterface.accessToken);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String string = new String(result);
                        System.out.println(string);
                        if (string == null || string.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            entity = JSON.parseObject(string, DevStatusEntity.class);
                            int flag = entity.getCode();
                            if (flag == 1) {
                                // The run chart takes ok, error and warn counts in categories 0, 1
                                // and 2, and the online chart takes on and off counts in
                                // categories 0 and 1.
                                PieData mPieData = getPieData(3, (float) 100, entity.getData().getDevOk(), entity.getData().getDevError(), entity.getData().getDevWarn());
                                showChart(runequip, mPieData);
                                PieData pieData = getPieData(2, (float) 100, entity.getData().getDevOn(), entity.getData().getDevOff());
                                showChart(onlineequip, pieData);
                                // The counts come back as strings and are shown as-is, while
                                // getPieData parses the same strings as floats.
                                normalequipment.setText(entity.getData().getDevOk());
                                faultequipment.setText(entity.getData().getDevError());
                                alarmequipment.setText(entity.getData().getDevWarn());
                                uplineequipment.setText(entity.getData().getDevOn());
                                downlineequipment.setText(entity.getData().getDevOff());
                                apptitle.setText(entity.getData().getAppShowTitle());
                            } else if (flag == 0) {
                                Toast.makeText(context, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示饼状图
     *
     * @param pieChart
     * @param pieData
     */
    private void showChart(PieChart pieChart, PieData pieData) {
        // Appearance is configured before setData, and the dataset is reached through getData only
        // after setData, so the data just set is the one whose values are hidden.
        pieChart.setHoleColorTransparent(true); //设置透明圆洞
        pieChart.setUsePercentValues(false);
        pieChart.setHoleRadius(40f); //圆洞半径
        pieChart.setTransparentCircleRadius(44f); //半透明圈半径
        pieChart.setDescription("");
        pieChart.setNoDataText("加载数据中, 请稍后...");
        pieChart.setNoDataTextDescription("");
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(true); //可以手动旋转
        // The later call wins, so the chart ends up in percent mode.
        pieChart.setUsePercentValues(true); //使用百分比显示
        pieChart.setCenterText("");
        pieChart.setData(pieData);
        pieChart.getData().getDataSet().setDrawValues(false);
        Legend mLegend = pieChart.getLegend(); //设置比例图
        mLegend.setEnabled(false);
        mLegend.setXEntrySpace(2f);
        mLegend.setYEntrySpace(2f);
        // Animates both axes over 1000 ms each.
        pieChart.animateXY(1000, 1000); //设置pieChart图表展示动画效果
    }

    /**
     * MPAndroidChart实现一个PieChart（饼图/饼状图），值为0的块不加入
     */
    private PieData getPieData(int count, float range, String a, String b, String c) {
        // Three empty labels keep x indices 0 to 2 valid even when a slice is left out, so each
        // entry keeps the index of its category.
        ArrayList<String> xValues = new ArrayList<String>(); //xVals用来表示每个饼块上的内容
        xValues.add("");
        xValues.add("");
        xValues.add("");
        ArrayList<Entry> yValues = new ArrayList<Entry>(); //yVals用来表示封装每个饼块的实际数据
        // Zeros are checked in the order a, b, c, and only the first zero found is left out. For
        // example, a="0", b="5", c="2" gives entries (5, index 1) and (2, index 2). When a is
        // zero, b and c are both added whatever their values.
        if (Float.parseFloat(a) == 0) {
            float quarterly1 = Float.parseFloat(b); // 饼图数据
            float quarterly2 = Float.parseFloat(c);
            yValues.add(new Entry(quarterly1, 1));
            yValues.add(new Entry(quarterly2, 2));
        } else {
            if (Float.parseFloat(b) == 0) {
                float quarterly1 = Float.parseFloat(a);
                float quarterly2 = Float.parseFloat(c);
                yValues.add(new Entry(quarterly1, 0));
                yValues.add(new Entry(quarterly2, 2));
            } else {
                if (Float.parseFloat(c) == 0) {
                    float quarterly1 = Float.parseFloat(a);
                    float quarterly2 = Float.parseFloat(b);
                    yValues.add(new Entry(quarterly1, 0));
                    yValues.add(new Entry(quarterly2, 1));
                } else {
                    float quarterly1 = Float.parseFloat(a);
                    float quarterly2 = Float.parseFloat(b);
                    float quarterly3 = Float.parseFloat(c);
                    yValues.add(new Entry(quarterly1, 0));
                    yValues.add(new Entry(quarterly2, 1));
                    yValues.add(new Entry(quarterly3, 2));
                }
            }
        }
        //y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues, ""/*显示在比例图上*/);
        pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // 饼图颜色
        colors.add(Color.rgb(80, 88, 146));
        colors.add(Color.rgb(255, 51, 152));
        colors.add(Color.rgb(248, 255, 70));
        // Colors are chosen by each entry's x index rather than its position in the list. In the
        // example above, the slices get the colors at indices 1 and 2, so a dropped slice never
        // shifts the others' colors.
        ArrayList<Integer> sliceColors = new ArrayList<Integer>(); // 每块取其x序号的颜色
        for (Entry entry : yValues) {
            sliceColors.add(colors.get(entry.getXIndex()));
        }
        pieDataSet.setColors(sliceColors);
        // 选中态多出的长度
        float px = 5 * (this.getActivity().getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px);
        PieData pieData = new PieData(xValues, pieDataSet);
        // The value text color is set, but showChart turns off value drawing, so it shows only if
        // that is re-enabled.
        pieData.setValueTextColor(getResources().getColor(R.color.white));
        return pieData;
    }

    /**
     * MPAndroidChart实现一个PieChart（饼图/饼状图），值为0的块不加入
     */
    private PieData getPieData(int count, float range, String a, String b) {
        // Two-category version of the same scheme: labels at indices 0 and 1, and the first zero
        // in the order a, b is left out. If a is zero, b is added even when it is also zero.
        ArrayList<String> xValues = new ArrayList<String>(); //xVals用来表示每个饼块上的内容
        xValues.add("");
        xValues.add("");
        ArrayList<Entry> yValues = new ArrayList<Entry>(); //yVals用来表示封装每个饼块的实际数据
        if (Float.parseFloat(a) == 0) {
            float quarterly1 = Float.parseFloat(b); // 饼图数据
            yValues.add(new Entry(quarterly1, 1));
        } else {
            if (Float.parseFloat(b) == 0) {
                float quarterly1 = Float.parseFloat(a);
                yValues.add(new Entry(quarterly1, 0));
            } else {
                float quarterly1 = Float.parseFloat(a);
                float quarterly2 = Float.parseFloat(b);
                yValues.add(new Entry(quarterly1, 0));
                yValues.add(new Entry(quarterly2, 1));
            }
        }
        //y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues, ""/*显示在比例图上*/);
        pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(179, 212, 101));
        colors.add(Color.rgb(99, 140, 11));
        // Same index-based color lookup as the three-slice version. With a="3", b="0" only (3,
        // index 0) remains, and it takes the color at index 0.
        ArrayList<Integer> sliceColors = new ArrayList<Integer>(); // 每块取其x序号的颜色
        for (Entry entry : yValues) {
            sliceColors.add(colors.get(entry.getXIndex()));
        }
        pieDataSet.setColors(sliceColors);
        // 选中态多出的长度
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px);
        PieData pieData = new PieData(xValues, pieDataSet);
        pieData.setValueTextColor(getResources().getColor(R.color.white));
        return pieData;
    }

    //个人信息
    private void httpPersonalInfo() {
        // Sends only the access token. Code 1 loads the avatar and stores the receive status, code
        // 0 shows the server message, and network or parse failures are handled as in the other
        // requests.
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.sample.example/api/getUserInfo");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userToken", DateInterface.accessToken);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String string = new String(result);
                        if (string == null || string.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            //获取个人信息
                            PersonEntity entity = JSON.parseObject(string, PersonEntity.class);
                            int flag = entity.getCode();
                            if (flag == 1) {
                                // Avatar loading is skipped for an empty URL, so the head view
                                // keeps its layout image.
                                if (!entity.getData().getHeaderIconUrl().isEmpty()) {
                                    //获取头像
                                    ImageLoader.getInstance().displayImage(entity.getData().getHeaderIconUrl(), head, new ImageLoaderPicture(context).getOptions(), new SimpleImageLoadingListener());
                                }
                                // Kept in a static field on DateInterface, where other code can
                                // read it after this response arrives.
                                DateInterface.recvStatus = entity.getData().getRecvStatus();
                            } else if (flag == 0) {
                                Toast.makeText(context, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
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
