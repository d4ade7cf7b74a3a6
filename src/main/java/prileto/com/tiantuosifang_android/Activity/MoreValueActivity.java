/*
 * Shows one tab per device of the project named in the launching Intent, and fills a grid with
 * curve data for the selected device's type-1 attributes. onResume clears the device list and
 * calls refreshData, which fetches the device list once, or repeats the fetch on a timer when the
 * stored refresh flag is on. httpEquipData rebuilds the tabs and checks the tab whose name equals
 * channel; the RadioGroup listener then fills enterlist and calls httpAttaHistory, which fills
 * list in the same order before notifying the adapter that shares both lists. Leaving through the
 * return button or Back sends channel back with result code 1 and stops the timer.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.QuxiantuEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.adapter.MoreValueAdapter;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.SizeHelper;
import prileto.com.tiantuosifang_android.utils.getDevQuxian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreValueActivity extends Activity implements View.OnClickListener {

    private GridView gridview;
    private MoreValueAdapter adapter;
    private LinearLayout returnbtn;
    /**
     * Set from the "name" extra; it is sent as projectName in the device-list request.
     */
    public static String projectNameString;
    private TextView projectName;
    private RadioGroup myRadioGroup;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Device id of the currently selected tab, updated each time a tab is checked.
     */
    public static int typevalue;
    private Context context;
    private SharedPre sharedPre;
    /**
     * Read once in onCreate from SharedPre; it decides in refreshData between a single fetch and a
     * repeating one.
     */
    private boolean refresh;
    /**
     * Devices from the last successful list response; index i matches tab i in myRadioGroup
     * because both are built in the same loop.
     */
    private ArrayList<EquipmentEntity.DataBean> droplist = new ArrayList<>();
    /**
     * Attributes of the selected device with attaType 1; the adapter receives this same instance,
     * so it must be changed in place, not replaced.
     */
    private ArrayList<EquipmentEntity.DataBean.AttaBean> enterlist = new ArrayList<>();
    /**
     * One parsed series per entry of enterlist, at the same index; it is also shared with the
     * adapter.
     */
    private List<List<QuxiantuEntity>> list = new ArrayList<>();
    private HorizontalScrollView hs_activity_tabbar;
    private LinearLayout ll_activity_tabbar_all;
    /**
     * Screen width in pixels; each tab is made a fifth of it wide, e.g. 216 px on a 1080 px
     * screen.
     */
    public static int width;
    private float mCurrentCheckedRadioLeft;
    private LinearLayout ll_activity_tabbar_content;
    private String url = "";
    /**
     * Name of the selected device; it starts from the "channel" extra, so the tab chosen earlier
     * is selected again after each list reload.
     */
    private String channel = "";
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morevalue_layout);
        context = this;
        sharedPre = new SharedPre();
        refresh = sharedPre.getShuaxinDate(context);
        projectNameString = getIntent().getStringExtra("name");
        channel = getIntent().getStringExtra("channel");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）
        init();
    }

    public void init() {
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);
        gridview = (GridView) findViewById(R.id.gridview);
        projectName = (TextView) findViewById(R.id.projectName);
        ll_activity_tabbar_all = (LinearLayout) findViewById(R.id.ll_activity_tabbar_all);
        hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);
        ll_activity_tabbar_content = (LinearLayout) findViewById(R.id.ll_activity_tabbar_content);
        projectName.setText(projectNameString);
        // The adapter holds references to enterlist and list, so later clear and add calls plus
        // notifyDataSetChanged are what update the grid.
        adapter = new MoreValueAdapter(context, enterlist, list);
        gridview.setAdapter(adapter);

        //上边动态添加RadioButton
        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        ll_activity_tabbar_content.addView(myRadioGroup);
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tabs are created without ids, so the lookup relies on the id RadioGroup
                // gives each added child.
                RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                channel = (String) rb.getTag();

                mCurrentCheckedRadioLeft = rb.getLeft();
                // Scrolls the strip so the checked tab sits 140 dp from the left edge; with the
                // tab at 600 px and 140 dp equal to 280 px, the strip scrolls to 320.
                int width = (int) SizeHelper.dp2px(context, 140);
                hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);

                // Matching is by device name; if names repeat, every match runs, so the last one
                // decides typevalue and enterlist, and one history request is sent per match.
                for (int i = 0; i < droplist.size(); i++) {
                    if (channel.equals(droplist.get(i).getDevName())) {

                        typevalue = droplist.get(i).getDevId();
                        enterlist.clear();
                        if (droplist.size() != 0) {
                            // Child i is the tab for droplist entry i, because httpEquipData adds
                            // them together in the same order.
                            myRadioGroup.check(myRadioGroup.getChildAt(i).getId());
                            typevalue = droplist.get(i).getDevId();
                            for (int j=0 ; j <droplist.get(i).getAtta().size(); j++){
                                // Only attributes whose type parses to 1 are shown in the grid.
                                if (Integer.valueOf(droplist.get(i).getAtta().get(j).getAttaType()) == 1){
                                    enterlist.add(droplist.get(i).getAtta().get(j));
                                }
                            }
                            // getDevQuxian1 builds the history request address from the device's
                            // API prefix and tag list.
                            httpAttaHistory(new getDevQuxian().getDevQuxian1(droplist.get(i).getProjectApiPrefix(), droplist.get(i).getAllTags()));
                        }
                    }
                }
            }
        });

        returnbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnbtn:
                Intent intent2 = new Intent();
                intent2.putExtra("channel",channel);
                // Result code 1 carries the selected device name, so the caller can select the
                // same device again.
                MoreValueActivity.this.setResult(1, intent2);
                // Stops the repeating fetch so it does not run after the screen closes.
                handler.removeCallbacks(runnable);
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shows the progress dialog, then clears droplist so the tabs are rebuilt from a fresh
        // response.
        MyApplication.progressDialog(context);
        droplist.clear();
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);  // onResume starts the refresh again
    }

    private void httpEquipData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://platform.example/api/getDevList2");

        // Page 0 with size 9999 asks for the whole device list in one response.
        Map<String, Object> params = new HashMap<>();
        params.put("projectName", projectNameString);
        params.put("userToken", DateInterface.accessToken);
        params.put("observeType",1);
        params.put("page",0);
        params.put("size",9999);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // A null result is treated as a network failure and only a toast is shown;
                    // tabs and grid stay as they were.
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String string = new String(result);
                        if (string == null || string.equals("")) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            EquipmentEntity entity = JSON.parseObject(string, EquipmentEntity.class);
                            int flag = entity.getCode();
                            // Code 1 rebuilds everything; code 0 empties the lists and the grid;
                            // any other code leaves the screen unchanged.
                            if (flag == 1) {
                                droplist.clear();
                                enterlist.clear();
                                // Old tabs must be removed first, or each timed refresh would
                                // append a second set of buttons.
                                myRadioGroup.removeAllViews();
                                droplist.addAll(entity.getData());
                                for (int i = 0; i < droplist.size(); i++) {
                                    // This local variable hides the channel field inside the loop;
                                    // the loop at 210 reads the field, which holds the selected
                                    // name.
                                    String channel = droplist.get(i).getDevName();
                                    RadioButton radio = new RadioButton(context);
                                    radio.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    ColorStateList csl = getResources().getColorStateList(R.color.small_radiobtn_selector);
                                    radio.setTextColor(csl);
                                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                                            width / 5, ViewGroup.LayoutParams.MATCH_PARENT, 17);
                                    l.setMargins(20, 15, 20, 15);
                                    radio.setLayoutParams(l);
                                    radio.setBackgroundResource(R.drawable.color_equipment_selector);
                                    radio.setTextSize(14);
                                    radio.setGravity(Gravity.CENTER);
                                    radio.setText(channel);
                                    radio.setTag(channel);
                                    myRadioGroup.addView(radio);
                                }
                                if (droplist.size() != 0) {
                                    for (int i = 0; i < droplist.size(); i++) {
                                        if (channel.equals(droplist.get(i).getDevName())) {
                                            RadioButton radioButton = (RadioButton) myRadioGroup.getChildAt(i);
                                            // Checking the tab fires the group listener, which
                                            // loads the attributes and their history; if no name
                                            // matches channel, no tab is checked and no history is
                                            // requested.
                                            radioButton.setChecked(true);
                                            typevalue = droplist.get(i).getDevId();
                                        }
                                    }
                                }
                            } else if (flag == 0) {
                                droplist.clear();
                                enterlist.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(context, "没有此设备!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void httpAttaHistory( String url) {
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(url, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // With no response, the attribute list is emptied before the adapter is
                    // notified.
                    if (result == null) {
                        enterlist.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        String string = new String(result);
                        if (string == null || string.equals("")) {
                            adapter.notifyDataSetChanged();
                        } else {
                            JSONObject jsonObject = JSON.parseObject(string);
                            // Entry i of list is filled from the response member named by
                            // attribute i's attaValue; for example, attributes with values t1 and
                            // t2 give list = [series under t1, series under t2].
                            list.clear();
                            for(int i = 0 ; i< enterlist.size() ; i++){
                                List<QuxiantuEntity> list1 = JSON.parseArray(jsonObject.get(enterlist.get(i).getAttaValue()).toString(),QuxiantuEntity.class);
                                list.add(list1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns the same result as the return button and stops the timer before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacks(runnable);
            Intent intent2 = new Intent();
            intent2.putExtra("channel",channel);
            MoreValueActivity.this.setResult(1, intent2);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the current repeating task so that onPause, Back and the return button can remove it;
     * it is only assigned when refresh is on.
     */
    Runnable runnable;
    public void refreshData() {
        if (refresh) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    httpEquipData();
                    // The task posts itself again after shuaxiinStatus seconds; with 30, the
                    // device list is fetched every 30000 ms until removeCallbacks is called.
                    handler.postDelayed(this, DateInterface.shuaxiinStatus * 1000);
                }
            };
            // A zero delay runs the first fetch on the next pass of the main loop.
            handler.postDelayed(runnable, 0);
        } else {
            httpEquipData();
        }

    }
}
