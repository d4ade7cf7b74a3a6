/*
 * Shows one project's devices as a row of radio-button tabs. Both a grid-style list and a plain
 * list display whichever single device is selected. onCreate reads the project id and name from
 * the intent, and init wires the views and the tab listener. onResume then fetches the device
 * list, either once or on a repeating Handler timer, depending on a stored refresh setting. Each
 * successful response rebuilds the tabs and selects either the first device or the device whose
 * name matches the saved channel. The search box looks up projects by name and opens a picker
 * dialog that switches the project and reloads. The timer is stopped in onPause and before each
 * navigation click.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.ProjectInfoEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.adapter.EquipmentListAdapter;
import prileto.com.tiantuosifang_android.adapter.EquipmentListlistAdapter;
import prileto.com.tiantuosifang_android.adapter.PopEquipmentListAdapter;
import prileto.com.tiantuosifang_android.application.Constants;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.SizeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备详情
 */

public class EquipmentDetailActivity extends Activity implements View.OnClickListener {

    private TextView toseebtnc;//实时视频监控
    private TextView addbtn;//项目添加
    private TextView duozhibtn;//多指标综合查询
    private TextView qiehuanbtn;//切换
    private LinearLayout returnbtn;//返回
    /**
     * One static main-thread Handler shared by all instances. Each removeCallbacks call passes the
     * runnable field, so that field must still reference the task that was posted.
     */
    public static Handler handler = new Handler();
    public static Runnable runnable;
    /**
     * Public static; both flags are reset on every tab change (true here, false for isEnd) but are
     * not read anywhere in this class.
     */
    public static boolean isFirst = true;
    public static boolean isEnd = false; //判断是否最后一次
    private ListView listView;
    private Dialog dialog;
    private EquipmentListAdapter adapter;
    private EquipmentListlistAdapter listAdapter;
    private PullToRefreshListView equipmap_drop_list;
    private PullToRefreshListView equipmap_drop_list_list;
    /**
     * Every device from the last list response, in tab order, so index j here matches child j of
     * myRadioGroup.
     */
    private ArrayList<EquipmentEntity.DataBean> droplist = new ArrayList<>();
    /**
     * Holds at most the one selected device: every write clears it before adding one entry. Both
     * adapters receive this same list instance, so refilling it and notifying updates both views.
     */
    private ArrayList<EquipmentEntity.DataBean> enterlist = new ArrayList<>();
    private AsyncTaskHelper asyncTaskHelper;
    private Context context;
    /**
     * Read once in onCreate; true means refreshData polls on a timer instead of fetching once.
     */
    private boolean refresh;
    private SharedPre sharedPre;
    private LinearLayout equipmap_drop_list_ll;
    private PopEquipmentListAdapter popProjecListAdapter;
    private EditText searchedt;
    private ListView itemList;
    private ProjectInfoEntity entity;
    /**
     * Current project id, set from the intent and replaced when a project is picked in the search
     * dialog.
     */
    public static int id;
    public static String projectName;
    /**
     * Id of the selected device, written whenever a tab is matched or first selected.
     */
    public static int typevalue;
    /**
     * Detail URL of the selected device, handed to EquipmentVisualizationActivity.
     */
    private String vsersalurl;
    /**
     * Page 0 with size 9999 asks for the whole device list in one request.
     */
    private int size = 9999;
    private int page = 0;
    private boolean isEnds = false;
    /**
     * True shows equipmap_drop_list; false shows the equipmap_drop_list_ll container instead. The
     * qiehuanbtn click flips it.
     */
    public boolean isJiuGongge = true; //六宫格也列表的切换
    /**
     * Stores the last checked id from the tab listener; nothing in this class reads it back.
     */
    private int checkId = 0;
    private RadioGroup myRadioGroup; //六宫格
    /**
     * Screen width in pixels, captured in onCreate so each tab can be sized to a fifth of it.
     */
    int width;
    private float mCurrentCheckedRadioLeft; //记录上一次的坐标
    private HorizontalScrollView hs_activity_tabbar;//tabbar
    private LinearLayout ll_activity_tabbar_content;
    /**
     * True until the first non-empty response selects tab 0. It is set back to true by a search
     * pick and set to false on return from any child screen.
     */
    private boolean isFirstLoad = true;//第一次进入
    /**
     * Name of the selected device. It is used to find the same device again after each reload, and
     * passed to child screens.
     */
    private String channel = "";

    /**
     * Previous tab name, compared with channel so Constants.checkId is reset only on an actual
     * change of device.
     */
    private String rechannel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipmentdetail);
        // Defaults to 0 when the launching intent carries no id.
        id = getIntent().getIntExtra("id", 0);
        //得到手机屏幕的模式
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Must be set before the first response arrives, because httpEquipData sizes every tab
        // from it.
        width = metric.widthPixels;  // 屏幕宽度（像素）

        projectName = getIntent().getStringExtra("name");
        context = this;
        sharedPre = new SharedPre();
        // Read only here, so a change to the refresh setting takes effect only when this activity
        // is created again.
        refresh = sharedPre.getShuaxinDate(context);
        init();
    }

    public void init() {
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);
        equipmap_drop_list_ll = (LinearLayout) findViewById(R.id.equipmap_drop_list_ll);
        toseebtnc = (TextView) findViewById(R.id.toseebtnc);
        toseebtnc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置文字下滑线
        equipmap_drop_list = (PullToRefreshListView) findViewById(R.id.equipmap_drop_list);
        equipmap_drop_list_list = (PullToRefreshListView) findViewById(R.id.equipmap_drop_list_list);
        // Pull gestures are disabled on both lists; data changes only come from refreshData.
        equipmap_drop_list.setMode(PullToRefreshBase.Mode.DISABLED);
        equipmap_drop_list_list.setMode(PullToRefreshBase.Mode.DISABLED);
        equipmap_drop_list_list.getRefreshableView().setDivider(new ColorDrawable(Color
                .WHITE));//分割线颜色
        equipmap_drop_list_list.getRefreshableView().setDividerHeight(10);//分割线
        addbtn = (TextView) findViewById(R.id.addbtn);//项目添加
        duozhibtn = (TextView) findViewById(R.id.duozhibtn);//多指标综合查询
        duozhibtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置文字下滑线
        hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);
        ll_activity_tabbar_content = (LinearLayout) findViewById(R.id.ll_activity_tabbar_content);
        //在代码中动态创建 RadioGroup 对象，并设置其属性
        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        //并将 RadioGroup 添加到 LinearLayout 视图容器中
        ll_activity_tabbar_content.addView(myRadioGroup);

        qiehuanbtn = (TextView) findViewById(R.id.qiehuanbtn);
        searchedt = (EditText) findViewById(R.id.search_edt);
        // Prefilled with the current project name so the user can search immediately or edit it.
        searchedt.setText(projectName);
        //键盘的回车事件
        searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) searchedt.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Empty text shows a toast and keeps projectName. Non-empty text replaces
                    // projectName before the search, so later reloads also use the typed name.
                    if (!searchedt.getText().toString().isEmpty()) {
                        projectName = searchedt.getText().toString();
                        getSearchPro();
                    } else {
                        Toast.makeText(context, "请输入需要搜索的项目名称!.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // Both adapters are built over enterlist, so they always show the same selected device.
        adapter = new EquipmentListAdapter(context, enterlist);
        equipmap_drop_list.setAdapter(adapter);
        equipmap_drop_list.getRefreshableView().setDividerHeight(10);//分割线

        listAdapter = new EquipmentListlistAdapter(context, enterlist);
        equipmap_drop_list_list.setAdapter(listAdapter);
        equipmap_drop_list_list.getRefreshableView().setDividerHeight(10);//分割线

        addbtn.setOnClickListener(this);
        returnbtn.setOnClickListener(this);
        toseebtnc.setOnClickListener(this);
        duozhibtn.setOnClickListener(this);
        qiehuanbtn.setOnClickListener(this);

        //对RadioGroup中的按钮进行监听
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkId = checkedId;
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);

                //判断是不是第一次进入
                if (!isFirstLoad) {
                    channel = (String) rb.getTag();

                    // Example: switching from tab A to tab B resets Constants.checkId to -1, but
                    // re-checking B after a poll does not. A null tag skips the reset.
                    if (channel != null && !rechannel.equals(channel)) {
                        Constants.checkId = -1;
                    }
                    rechannel = channel;

                }
                // The scroll places the checked tab 140dp from the strip's left edge. Example:
                // left 600px with 140dp = 420px scrolls to 180. A negative target stays at the
                // start.
                mCurrentCheckedRadioLeft = rb.getLeft();//更新当前点击的按钮在 RadioGroup中的开始位置
                int width = (int) SizeHelper.dp2px(context, 140);
                hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);

                isFirst = true;
                isEnd = false;
                // Matching is by device name. If two devices share a name, the last match wins for
                // typevalue, the URL and enterlist.
                for (int j = 0; j < droplist.size(); j++) {

                    //判断所选的是哪个设备
                    if (channel.equals(droplist.get(j).getDevName())) {
                        typevalue = droplist.get(j).getDevId();
                        vsersalurl = droplist.get(j).getDevDetailUrl();
                        enterlist.clear();
                        enterlist.add(droplist.get(j));
                        adapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetChanged();
                    }

                }


            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A progress dialog is shown on every resume, before the device list is requested.
        MyApplication.progressDialog(context);
        // Resets to the first page and clears the devices so the reload starts fresh. refreshData
        // also restarts the polling that onPause stopped.
        page = 0;
        droplist.clear();
        refreshData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);  // onResume starts the refresh again
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addbtn://项目添加
                // Each navigation click stops polling first; onResume restarts it when this screen
                // returns.
                handler.removeCallbacks(runnable);
                Intent intent = new Intent(this, AllEditActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("projectName", projectName);
                intent.putExtra("projectId", id);
                intent.putExtra("channel", channel);
                // All three child screens use request code 1. onActivityResult does not check the
                // code and only reads a returned channel extra.
                startActivityForResult(intent, 1);
                break;
            case R.id.returnbtn://返回
                handler.removeCallbacks(runnable);
                this.finish();
                break;
            case R.id.toseebtnc://实时视频监控
                handler.removeCallbacks(runnable);
                Intent intent1 = new Intent(this, EquipmentVisualizationActivity.class);
                intent1.putExtra("channel", channel);
                intent1.putExtra("url", vsersalurl);
                startActivityForResult(intent1, 1);
                break;
            case R.id.duozhibtn://多指标综合查询
                handler.removeCallbacks(runnable);
                Intent intent2 = new Intent(this, MoreValueActivity.class);
                intent2.putExtra("name", projectName);
                intent2.putExtra("channel", channel);
                startActivityForResult(intent2, 1);
                break;
            case R.id.qiehuanbtn:

                // Toggles between the two list views and swaps the button image to match the
                // current mode.
                if (isJiuGongge) {
                    isJiuGongge = false;
                    qiehuanbtn.setBackgroundResource(R.mipmap.jiugbiao);
                    equipmap_drop_list_ll.setVisibility(View.VISIBLE);
                    equipmap_drop_list.setVisibility(View.GONE);
                } else {
                    isJiuGongge = true;
                    qiehuanbtn.setBackgroundResource(R.mipmap.quehuan_img);
                    equipmap_drop_list_ll.setVisibility(View.GONE);
                    equipmap_drop_list.setVisibility(View.VISIBLE);

                }
                break;

        }

    }

    /**
     * Posts projectName, the access token, page and size to the device-list endpoint. On code 1 it
     * rebuilds droplist and the tabs and restores the selection; on code 0 it empties everything.
     * Any other code changes nothing.
     */
    private void httpEquipData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://api-host.example/api/getDevList2");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectName", projectName);
        params.put("userToken", DateInterface.accessToken);
        params.put("observeType", 1);
        params.put("page", page);//页数
        params.put("size", size);//每页显示的个数
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {

            @Override
            public void onDataDownload(byte[] data) {
                try {
                    // A null response only shows a toast; the existing tabs and lists stay as they
                    // were.
                    if (data == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String result = new String(data);

                        System.out.println(result);
                        // An empty body is treated like a network failure and leaves the state
                        // untouched.
                        if (result == null || result.equals("")) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            //解析
                            EquipmentEntity entity = JSON.parseObject(result, EquipmentEntity.class);
                            int flag = entity.getCode();
                            //flag == 1 列表
                            if (flag == 1) {
                                droplist.clear();
                                enterlist.clear();
                                // Tabs are removed and recreated on every response, including each
                                // poll, so child index j always corresponds to droplist index j.
                                myRadioGroup.removeAllViews();
                                droplist.addAll(entity.getData());
                                for (int j = 0; j < droplist.size(); j++) {
                                    //动态添加按钮
                                    String channel = droplist.get(j).getDevName();
                                    RadioButton radio = new RadioButton(context);
                                    radio.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    ColorStateList csl = getResources().getColorStateList(R.color.small_radiobtn_selector);
                                    radio.setTextColor(csl);
                                    //设定按钮的代销
                                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT, 17);
                                    l.setMargins(20, 15, 20, 15);
                                    radio.setLayoutParams(l);
                                    radio.setBackgroundResource(R.drawable.color_equipment_selector);
                                    radio.setTextSize(14);
                                    radio.setGravity(Gravity.CENTER);
                                    radio.setText(channel);
                                    // The tag carries the device name that the tab listener reads
                                    // as channel.
                                    radio.setTag(channel);
                                    myRadioGroup.addView(radio); //添加选项
                                }

                                //此时为第一次进入
                                if (droplist.size() != 0 && isFirstLoad == true) {
                                    isFirstLoad = false;
                                    // RadioGroup assigns an id to each added child that lacks one,
                                    // so the first child's id can be checked here.
                                    myRadioGroup.check(myRadioGroup.getChildAt(0).getId());//点中当前的设备
                                    typevalue = droplist.get(0).getDevId();
                                    vsersalurl = entity.getData().get(0).getDevDetailUrl();

                                } else {
                                    // Later responses re-check the tab whose name equals the saved
                                    // channel. If none matches, no tab is checked and enterlist
                                    // stays empty after the earlier clear.
                                    for (int j = 0; j < droplist.size(); j++) {
                                        //判断所选的是哪个设备
                                        if (channel.equals(droplist.get(j).getDevName())) {
                                            ((RadioButton) myRadioGroup.getChildAt(j)).setChecked(true);
                                            typevalue = droplist.get(j).getDevId();
                                            enterlist.clear();
                                            enterlist.add(droplist.get(j));
                                            adapter.notifyDataSetChanged();
                                            listAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }

                                adapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                            } else if (flag == 0) {
                                // Code 0 means no such project: devices, tabs and both lists are
                                // emptied before the toast.
                                droplist.clear();
                                enterlist.clear();
                                myRadioGroup.removeAllViews();
                                adapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                                Toast.makeText(context, "没有此项目!", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                } catch (Exception ex) {
                    // Parse errors and exceptions from the callbacks are only printed; the screen
                    // keeps its prior state.
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds and shows a picker dialog over the projects in entity, so getSearchPro must have
     * stored a response before this runs.
     */
    public void searchList() {
        dialog = new Dialog(context, R.style.Dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.projectselect_dialog, null);
        List<String> listdata = new ArrayList<>();
        itemList = (ListView) dialogView.findViewById(R.id.itemList);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);

        popProjecListAdapter = new PopEquipmentListAdapter(context, entity.getData());
        itemList.setAdapter(popProjecListAdapter);
        popProjecListAdapter.notifyDataSetChanged();
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View conventView, int position, long id) {
                // Picking a project switches projectName and the static id and updates the search
                // box. It then reloads with isFirstLoad true, so the response selects that
                // project's first device.
                projectName = entity.getData().get(position).getProjectName();
                EquipmentDetailActivity.id = entity.getData().get(position).getProjectId();
                searchedt.setText(projectName);
                page = 0;
                droplist.clear();
                isFirstLoad = true;
                refreshData();

                page++;
                dialog.dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();

    }

    /**
     * 设置Dialog位置
     *
     * @param dialog
     */
    public void setDialog(Dialog dialog) {
        // Places the dialog at the bottom, full screen width and a tenth of the screen height,
        // e.g. 192px on a 1920px tall display.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.take_photo_anim);  //设置窗口弹出动画
            window.setBackgroundDrawableResource(android.R.color.transparent); //设置对话框背景为透明

            WindowManager.LayoutParams wlp = window.getAttributes();
            Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            wlp.width = d.getWidth();
            wlp.height = (int) (d.getHeight() * 0.1);
            wlp.gravity = Gravity.BOTTOM;
            // gravity was just set to BOTTOM, so this always sets a zero vertical offset.
            if (wlp.gravity == Gravity.BOTTOM) {
                wlp.y = 0;
            }
            window.setAttributes(wlp);
        }
    }

    /**
     * 模糊搜索
     */
    private void getSearchPro() {
        // Posts the typed name and token to the project-info endpoint. The parsed result is kept
        // in entity for searchList and its click handler.
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://api-host.example/api/getDevInfo");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectName", projectName);
        params.put("userToken", DateInterface.accessToken);

        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {

            @Override
            public void onDataDownload(byte[] data) {
                try {
                    if (data == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String result = new String(data);
                        if (result == null || result.equals("")) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            //解析
                            entity = JSON.parseObject(result, ProjectInfoEntity.class);
                            int flag = entity.getCode();

                            // Code 1 opens the picker dialog. Code 0 shows the server's message;
                            // other codes do nothing.
                            if (flag == 1) {
                                searchList();
                            } else if (flag == 0) {
                                Toast.makeText(context, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android delivers results before onResume, so the reload after returning keeps the
        // returned or previous channel rather than reselecting the first tab.
        isFirstLoad = false;
        // 返回键退出子页面时 data 为空
        if (data != null && data.getStringExtra("channel") != null) {
            // A returned channel replaces the current selection; otherwise the previous device
            // name is kept.
            channel = data.getStringExtra("channel").toString();
        }


    }

    /**
     * 判断是自动刷新数据还是手动
     */
    public void refreshData() {
        // Polling removes any earlier task, then posts a new one with zero delay. Each run fetches
        // and then reschedules itself; e.g. shuaxiinStatus 30 gives a 30000ms period. Without
        // polling, one fetch is made.
        if (refresh == true) {
            handler.removeCallbacks(runnable);
            runnable = new Runnable() {
                @Override
                public void run() {
                    httpEquipData();
                    // Reposting this same instance keeps it identical to the runnable field, so
                    // removeCallbacks(runnable) stops the whole chain.
                    handler.postDelayed(this, DateInterface.shuaxiinStatus * 1000);

                }
            };
            handler.postDelayed(runnable, 0);

        } else {

            httpEquipData();
        }
    }
}
