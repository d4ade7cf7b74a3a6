/*
 * Shows a pull-to-refresh list of alarms in two tabs: current alarms, and alarm history filtered
 * by a start and end date the user picks. Every load goes through getAlarmList, which posts the
 * tab status, dates, token and page to the server and appends each returned page to the shared
 * alarmarray. Callers ask for a reload from page one by replacing alarmarray with an empty array.
 * The list adapter is rebuilt on each load and on each edit toggle. It calls back alarm_del, which
 * deletes the alarm on the server and then reloads the list.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.adapter.AlarmAdapter;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.datepick.ScreenInfo;
import prileto.com.tiantuosifang_android.datepick.UIProvider;
import prileto.com.tiantuosifang_android.datepick.WheelMain;
import prileto.com.tiantuosifang_android.interfaces.AlarmDel;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every header control, and as the AlarmDel callback handed to
 * each AlarmAdapter it builds.
 */
public class AlarmActivity extends Activity implements View.OnClickListener, AlarmDel {


    private Context context;
    private LinearLayout ll_back, ll_time;
    private RadioButton rb_alarm_info, rb_alarm_history;
    private TextView tv_alarm_info, tv_alarm_history, tv_edit, tv_start_time, tv_endtime, tv_search;
    private PullToRefreshListView lv_alarm;
    /**
     * page is the 1-based page number sent to the server, and getAlarmList resets it to 1 whenever
     * alarmarray is empty at request time. flag starts at 1 and is flipped by the edit button.
     */
    private int page = 1, flag = 1;//flag用于标识用户的编辑状态
    private AlarmAdapter alarmadapter;
    /**
     * Holds every alarm loaded so far across pages for the active tab. Each adapter is built on
     * this array, and alarm_del indexes into it by list position.
     */
    private JSONArray alarmarray = new JSONArray();
    /**
     * 0 selects the current-alarms tab and 1 the history tab. It is sent as alarmDealStatus and
     * decides whether the date range is sent.
     */
    private int alarmflag = 0;
    /**
     * Tab requested by the launching intent's flag extra: "1" opens history, "0" opens current
     * alarms, and another string leaves the list unloaded until a tab is clicked.
     */
    private String currentflag = "";
    //网络请求相关
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Set once a page comes back with fewer than 10 rows, after which a pull-up shows a toast
     * instead of sending a request.
     */
    private boolean isNoMore = false;
    /**
     * Date wheel built by createDateSelectAlert; the confirm icon in showDateSelectAlert reads its
     * time at tap time.
     */
    public WheelMain wheelMain;
    private AlertDialog timedialg;
    protected String currentDate;
    protected UIProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_layout);
        context = this;
        //初始化日期数据
        provider = UIProvider.getInstance();
        // Must be read before initView, which branches on it to pick the starting tab and issue
        // the first load.
        currentflag = getIntent().getStringExtra("flag");
        initView();
        //初始化列表数据
        inilistViewList();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rb_alarm_info = (RadioButton) findViewById(R.id.rb_alarm_info);
        rb_alarm_history = (RadioButton) findViewById(R.id.rb_alarm_history);
        tv_alarm_info = (TextView) findViewById(R.id.tv_alarm_info);
        tv_alarm_history = (TextView) findViewById(R.id.tv_alarm_history);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_search = (TextView) findViewById(R.id.tv_search);
        lv_alarm = (PullToRefreshListView) findViewById(R.id.lv_alarm);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_back.setOnClickListener(this);
        rb_alarm_info.setOnClickListener(this);
        rb_alarm_history.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // Both branches set the tab state before calling getAlarmList, because the request reads
        // alarmflag to choose the status and whether to send dates.
        if (currentflag.equals("1")) {
            alarmflag = 1;
            tv_alarm_info.setVisibility(View.INVISIBLE);
            tv_alarm_history.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.VISIBLE);
            getAlarmList();
        } else if (currentflag.equals("0")) {
            alarmflag = 0;
            tv_alarm_info.setVisibility(View.VISIBLE);
            tv_alarm_history.setVisibility(View.INVISIBLE);
            ll_time.setVisibility(View.GONE);
            getAlarmList();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://点击返回
                this.finish();
                break;
            case R.id.tv_edit://切换编辑状态并重建列表适配器
                // The adapter is built with flag's value before it flips. From normal state (1)
                // the adapter gets 1 and the label changes to the cancel text; from editing (0) it
                // gets 0 and the label returns to the edit text.
                if (flag == 1) {
                    tv_edit.setText("取消");
                    alarmadapter = new AlarmAdapter(alarmarray, AlarmActivity.this, flag);
                    alarmadapter.setCallBack(AlarmActivity.this);
                    lv_alarm.setAdapter(alarmadapter);
                    flag = 0;
                } else if (flag == 0) {
                    tv_edit.setText("编辑");
                    alarmadapter = new AlarmAdapter(alarmarray, AlarmActivity.this, flag);
                    alarmadapter.setCallBack(AlarmActivity.this);
                    lv_alarm.setAdapter(alarmadapter);
                    flag = 1;
                }

                break;
            // Switching tab empties alarmarray, so getAlarmList restarts at page 1 instead of
            // appending to the other tab's rows.
            case R.id.rb_alarm_info:
                alarmflag = 0;
                alarmarray = new JSONArray();
                tv_alarm_info.setVisibility(View.VISIBLE);
                tv_alarm_history.setVisibility(View.INVISIBLE);
                ll_time.setVisibility(View.GONE);
                getAlarmList();
                break;
            case R.id.rb_alarm_history:
                // Same reset as the current tab, but the date row is shown, because every request
                // in this tab sends the two date fields.
                alarmflag = 1;
                alarmarray = new JSONArray();
                tv_alarm_info.setVisibility(View.INVISIBLE);
                tv_alarm_history.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.VISIBLE);
                getAlarmList();
                break;
            case R.id.tv_start_time:
                // The same TextView is passed twice; only the second argument is written by the
                // picker.
                onYearMonthDayPicker(tv_start_time, tv_start_time);
                break;
            case R.id.tv_endtime:
                onYearMonthDayPicker(tv_endtime, tv_endtime);
                break;
            case R.id.tv_search:
                // Search keeps the current tab and reloads from page 1 with whatever the two date
                // fields now show. In the current-alarms tab the dates are not sent.
                alarmarray = new JSONArray();
                getAlarmList();
                break;
        }
    }

    /**
     * Shows the wheel date dialog for textView. The confirm icon writes the wheel's time cut off
     * before its first "00:00", the remove button clears the field, and the error icon only closes
     * the dialog. wheelMain is the instance created by the createDateSelectAlert call at the top.
     */
    protected void showDateSelectAlert(final TextView textView) {
        View timepickerview = createDateSelectAlert();
        timedialg = new AlertDialog.Builder(this).setView(timepickerview).create();
        timedialg.getWindow().setGravity(Gravity.CENTER);
        timedialg.show();
        timepickerview.findViewById(R.id.iv_error).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timedialg.dismiss();
            }
        });
        timepickerview.findViewById(R.id.iv_correct).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timedialg.dismiss();
                if (wheelMain != null) {
                    textView.setText(wheelMain.getTime().substring(0, wheelMain.getTime().indexOf("00:00")));
                }

            }
        });
        timepickerview.findViewById(R.id.removebtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textView.setText("");
                timedialg.dismiss();
            }
        });
    }

    /**
     * Opens a year-month-day picker set to today and writes the pick into textView as
     * year-month-day. The picker's title is relabelled, and tapping it empties the field instead
     * of picking.
     */
    public void onYearMonthDayPicker(final View view, final TextView textView) {
        DatePicker picker = new DatePicker(this);
        Calendar calendar = Calendar.getInstance();
        picker.setTopPadding(15);
        picker.setRangeStart(1990, 1, 1);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to match the picker's 1-based month; for
        // example, March comes back as 2 and is selected as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        picker.setRangeEnd(2111, 1, 11);
        picker.setSelectedItem(year, month, day);
        picker.setTitleText("清除");
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

            @Override
            public void onDatePicked(String year, String month,
                                     String day) {
                // The parts come straight from the picker, and getAlarmList sends this text
                // unchanged as startDate or endDate.
                textView.setText(year + "-" + month + "-" + day);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
            }

            @Override
            public void onMonthWheeled(int index, String month) {
            }

            @Override
            public void onDayWheeled(int index, String day) {
            }
        });
        // The title listener is attached after show(), and picker must stay effectively final so
        // the inner listener can dismiss it.
        picker.show();
        // 点击标题清空已选日期
        picker.getTitleView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                textView.setText("");
                picker.dismiss();
            }
        });
    }

    /**
     * Builds the wheel view seeded with provider's date array (indexes 0 to 2 as year, month,
     * date). It stores the WheelMain in the field so the dialog's confirm handler can read it. The
     * screen height is set on the wheel before initDateTimePicker runs.
     */
    protected View createDateSelectAlert() {
        int[] currentdate = provider.getDateArray();
        int year = currentdate[0];
        int month = currentdate[1];
        int date = currentdate[2];
        LayoutInflater inflater = LayoutInflater.from(this);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        timepickerview.setBackgroundColor(getResources().getColor(R.color.deepblue));
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, 0);
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.initDateTimePicker(year, month, date);
        return timepickerview;
    }

    /**
     * Enables both pull directions and sets the header and footer labels. Pull-down reloads from
     * page 1 and pull-up fetches the next page.
     */
    private void inilistViewList() {
        lv_alarm.setMode(PullToRefreshBase.Mode.BOTH);
        lv_alarm.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_alarm.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_alarm.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        lv_alarm.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_alarm.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_alarm.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        lv_alarm.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging here as well; getAlarmList would also reset it, because
                // alarmarray is now empty.
                if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
                    page = 1;
                    isNoMore = false;
                    alarmarray = new JSONArray();
                    getAlarmList();
                    // The refresh indicator closes after a fixed 500 ms, regardless of when the
                    // response arrives.
                    lv_alarm.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_alarm.onRefreshComplete();
                        }

                    }, 500);
                } else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
                    // page advances even when isNoMore is set. With 23 alarms, the second pull-up
                    // requests page 3, gets 3 rows and sets isNoMore; later pulls only raise page
                    // and show the toast, until an empty alarmarray brings page back to 1.
                    page++;
                    //加载数据
                    if (isNoMore == false) {
                        getAlarmList();
                    } else {
                        Toast.makeText(AlarmActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    }
                    lv_alarm.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_alarm.onRefreshComplete();
                        }

                    }, 500);
                }

            }
        });
    }

    /**
     * Called by the adapter with a row position, which indexes alarmarray because the adapter was
     * built on that array. A bad index or a missing alarmId only prints the JSONException.
     */
    @Override
    public void alarm_del(int position) {
        try {
            delAlarmInfo(alarmarray.getJSONObject(position).getString("alarmId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /************************************
     * 网络请求
     *******************************/
    private void getAlarmList() {
        // The request is built from the current tab state: dates only for history, alarmDealStatus
        // taken from alarmflag, and size fixed at 10, which matches the end-of-data check below.
        MyApplication.progressDialog(context);
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/getAlarmList");
        Map<String, Object> params = new HashMap<String, Object>();
        if (alarmflag == 1) {
            params.put("startDate", this.tv_start_time.getText().toString());
            params.put("endDate", this.tv_endtime.getText().toString());
        }
        params.put("userToken", DateInterface.accessToken);
        params.put("alarmDealStatus", String.valueOf(alarmflag));
        if (alarmarray.length() == 0) {//重新加载列表时从第一页开始
            page = 1;
            isNoMore = false;
        }
        params.put("page", String.valueOf(page));
        params.put("size", "10");
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        // The listener gets raw bytes. A null or empty body only shows a toast and leaves
        // alarmarray and paging as they were, so a failed pull-up has still advanced page.
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] response) {
                try {
                    if (response == null) {
                        Toast.makeText(AlarmActivity.this, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String result = new String(response);
                        if (result == null || result.equals("")) {
                            Toast.makeText(AlarmActivity.this, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            // data is read as a string and parsed again as an array, and its rows
                            // are appended to alarmarray in order.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                alarmarray.put(jsonArray.get(i));
                            }
                            // A new adapter is set after every load, built with mode 0 just as
                            // when editing is cancelled. The edit label and flag are therefore
                            // reset to the normal state to match.
                            alarmadapter = new AlarmAdapter(alarmarray, AlarmActivity.this, 0);
                            alarmadapter.setCallBack(AlarmActivity.this);
                            lv_alarm.setAdapter(alarmadapter);
                            alarmadapter.notifyDataSetChanged();
                            tv_edit.setText("编辑");
                            flag = 1;
                            // A short page marks the end. For example, 7 rows sets isNoMore, while
                            // exactly 10 rows leaves it false; the next pull-up then fetches an
                            // empty page, which sets it.
                            if (jsonArray.length() < 10) {
                                isNoMore = true;
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes one alarm by id. On code "1" it empties alarmarray and reloads, so the list returns
     * to page 1 and rows from later pages must be pulled again. Any other code shows the server's
     * message.
     */
    private void delAlarmInfo(String alarmid) {
        MyApplication.progressDialog(context);
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/delAlarmInfo");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userToken", DateInterface.accessToken);
        params.put("alarmId", alarmid);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] response) {
                try {
                    if (response == null) {
                        Toast.makeText(AlarmActivity.this, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String result = new String(response);
                        if (result == null || result.equals("")) {
                            Toast.makeText(AlarmActivity.this, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("1")) {
                                alarmarray = new JSONArray();
                                getAlarmList();
                            } else {
                                Toast.makeText(AlarmActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
