/*
 * Lets the user pick which projects, devices or device attributes they follow, depending on the
 * intent's "flag" extra (0, 1 or 2). The flag selects one of three parallel lists, adapters and
 * load/save endpoints. getData starts the load and attaches the adapter, and the download callback
 * later refills that list in place. Select-all and select-none change only the local per-item
 * flags; save joins the selected ids into a comma string and posts it to the matching save
 * endpoint. The switch button opens EquipmentdescActivity with the flag as request code, so
 * onActivityResult reloads the same list. Leaving by the back button or back key returns result
 * code 1 with the original "channel" extra.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.EquipmentTypeEditEntity;
import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.adapter.EquipmentAddAdapter;
import prileto.com.tiantuosifang_android.adapter.EquipmentTypeAddAdapter;
import prileto.com.tiantuosifang_android.adapter.ProjectAddAdapter;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllEditActivity extends Activity implements View.OnClickListener {

    private LinearLayout returnbtn;
    private Context context;
    private ListView equipmap_add_delete;
    private LinearLayout switchbtn;
    private TextView savebtn;
    private TextView allselect;
    private TextView unallselect;
    /**
     * Screen mode. It keeps the default -1 when the extra is missing, and then no case in any
     * switch matches, so nothing loads and no button acts.
     */
    private int flag = -1;
    private ProjectAddAdapter addAdapter;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * The adapters are built over these same list objects, so the callbacks must refill them with
     * clear/addAll and never assign a new list.
     */
    public List<ProjectEntity.DataBean> projiectlist = new ArrayList<ProjectEntity.DataBean>();
    public List<EquipmentEntity.DataBean> equiplist = new ArrayList<EquipmentEntity.DataBean>();
    public List<EquipmentTypeEditEntity.DataBean.AttrsBean> equiptypelist = new ArrayList<EquipmentTypeEditEntity.DataBean.AttrsBean>();
    private EquipmentAddAdapter equipmentAddAdapter;
    private EquipmentTypeAddAdapter equipmentTypeAddAdapter;
    private String projectName;
    /**
     * Static, so every instance shares it and each onCreate overwrites it; it is sent as "dId"
     * when loading attributes and as the device id when saving them.
     */
    public static int typeid = -1;
    /**
     * Static like typeid; it is -1 when the "projectId" extra is missing and is sent as "pId" by
     * both device and attribute saves.
     */
    public static int projectID;
    /**
     * Not used here except to be handed back unchanged in the result intent when leaving.
     */
    private String channel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MyApplication.progressDialog(this);
        setContentView(R.layout.equipment_add_delete_layout);
        // All extras are read before init and getData, because getData branches on flag and the
        // requests read projectName, typeid and projectID.
        flag = getIntent().getIntExtra("flag", -1);
        projectName = getIntent().getStringExtra("projectName");
        typeid = getIntent().getIntExtra("id", -1);
        projectID = getIntent().getIntExtra("projectId", -1);
        channel = getIntent().getStringExtra("channel");
        init();
        // Runs after init because it attaches the adapter to the ListView that init looks up.
        getData();
    }

    /**
     * 初始化控件并设置点击监听
     */
    public void init() {
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);
        equipmap_add_delete = (ListView) findViewById(R.id.equipmap_add_delete);
        switchbtn = (LinearLayout) findViewById(R.id.switchbtn);
        savebtn = (TextView) findViewById(R.id.savebtn);
        allselect = (TextView) findViewById(R.id.allselect);
        unallselect = (TextView) findViewById(R.id.unallselect);
        switchbtn.setOnClickListener(this);
        returnbtn.setOnClickListener(this);
        allselect.setOnClickListener(this);
        unallselect.setOnClickListener(this);
        savebtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnbtn:
                // Same result as the hardware back key in onKeyDown: code 1 plus the channel
                // extra.
                Intent intent2 = new Intent();
                intent2.putExtra("channel", channel);
                setResult(1, intent2);
                finish();
                break;
            case R.id.savebtn:
                String arr = "";
                switch (flag) {
                    case 0:
                        // Worked example: with four items where only items 0 and 2 are selected,
                        // the loop builds "id0,id2," and the trim below leaves "id0,id2". If
                        // nothing is selected, arr stays "" and is still sent.
                        for (int i = 0; i < projiectlist.size(); i++) {
                            if (projiectlist.get(i).isObserveType()) {
                                //当数组不为最后一位的时候元素后面拼","，是最后一位的时候元素后面不拼","
                                if (i == projiectlist.size() - 1) {
                                    arr += projiectlist.get(i).getProjectId();
                                } else arr += projiectlist.get(i).getProjectId() + ",";
                            }
                        }
                        if (arr.endsWith(",")) arr = arr.substring(0, arr.length() - 1);  // the last selected one isn't the last in the list
                        SetProjectData(arr);
                        // Only redraws the list; the selection is kept, and the save result
                        // arrives later through a toast.
                        addAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        for (int i = 0; i < equiplist.size(); i++) {
                            if (equiplist.get(i).isObserveType()) {
                                if (i == equiplist.size() - 1) {
                                    arr += equiplist.get(i).getDevId();
                                } else arr += equiplist.get(i).getDevId() + ",";
                            }
                        }
                        if (arr.endsWith(",")) arr = arr.substring(0, arr.length() - 1);  // the last selected one isn't the last in the list
                        // Uses the static projectID, not a value from the list items.
                        SetDevtData(projectID, arr);
                        equipmentAddAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        for (int i = 0; i < equiptypelist.size(); i++) {
                            if (equiptypelist.get(i).isDpFocus()) {
                                if (i == equiptypelist.size() - 1) {
                                    arr += equiptypelist.get(i).getDpId();
                                } else arr += equiptypelist.get(i).getDpId() + ",";
                            }
                        }
                        if (arr.endsWith(",")) arr = arr.substring(0, arr.length() - 1);  // the last selected one isn't the last in the list
                        // typeid is passed as the device id argument of SetDevTypeData.
                        SetDevTypeData(projectID, typeid, arr);
                        equipmentTypeAddAdapter.notifyDataSetChanged();
                        break;
                }

                break;
            case R.id.switchbtn:
                // The request code is set equal to flag so that onActivityResult reloads the list
                // for the same mode.
                Intent intent = new Intent(context, EquipmentdescActivity.class);
                switch (flag) {
                    case 0:
                        intent.putExtra("flag", 0);
                        // Project mode passes only the flag; the device and attribute modes also
                        // pass the ids the next screen needs.
                        startActivityForResult(intent, 0);
                        break;
                    case 1:
                        intent.putExtra("flag", 1);
                        intent.putExtra("projectName", projectName);
                        intent.putExtra("projectID", projectID);
                        intent.putExtra("typeid", typeid);
                        startActivityForResult(intent, 1);
                        break;
                    case 2:
                        intent.putExtra("flag", 2);
                        intent.putExtra("typeid", typeid);
                        intent.putExtra("projectID", projectID);
                        startActivityForResult(intent, 2);
                        break;
                }

                break;
            // Select-none and select-all only change the in-memory flags; nothing reaches the
            // server until save is pressed.
            case R.id.unallselect:
                switch (flag) {
                    case 0:
                        for (int i = 0; i < projiectlist.size(); i++) {
                            projiectlist.get(i).setObserveType(false);
                        }
                        addAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        for (int i = 0; i < equiplist.size(); i++) {
                            equiplist.get(i).setObserveType(false);
                        }
                        equipmentAddAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        for (int i = 0; i < equiptypelist.size(); i++) {
                            equiptypelist.get(i).setDpFocus(false);
                        }
                        equipmentTypeAddAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case R.id.allselect:
                switch (flag) {
                    case 0:
                        for (int i = 0; i < projiectlist.size(); i++) {
                            projiectlist.get(i).setObserveType(true);
                        }
                        addAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        for (int i = 0; i < equiplist.size(); i++) {
                            equiplist.get(i).setObserveType(true);
                        }
                        equipmentAddAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        for (int i = 0; i < equiptypelist.size(); i++) {
                            equiptypelist.get(i).setDpFocus(true);
                        }
                        equipmentTypeAddAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * 设置适配器，得到数据源，刷新数据
     */
    public void getData() {
        // Each case starts its request before creating the adapter; the callback notifies that
        // adapter field once data arrives.
        switch (flag) {
            case 0:
                httpProjectData();
                addAdapter = new ProjectAddAdapter(this, projiectlist);
                equipmap_add_delete.setAdapter(addAdapter);
                break;
            case 1:
                httpEquipData();
                equipmentAddAdapter = new EquipmentAddAdapter(this, equiplist);
                equipmap_add_delete.setAdapter(equipmentAddAdapter);
                break;
            case 2:
                httpEquiptypeData();
                equipmentTypeAddAdapter = new EquipmentTypeAddAdapter(this, equiptypelist);
                equipmap_add_delete.setAdapter(equipmentTypeAddAdapter);
                break;
        }
    }


    /**
     * 请求获取项目的关注数据，得到项目关注数据列表
     */
    public void httpProjectData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.server.example/api/getProjectList");
        Map<String, Object> params = new HashMap<>();
        //商家ID
        params.put("bussinessID", new SharedPre().getBussinessId(context));
        params.put("userToken", DateInterface.accessToken);
        // Page 0 with size 999 asks for a single page of up to 999 items; anything beyond that is
        // never loaded.
        params.put("page", 0);
        params.put("size", 999);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String s = new String(result);
                        //JSON数据解析和数据请求
                        System.out.println(s);
                        if (s == null || s.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            ProjectEntity entity = JSON.parseObject(s, ProjectEntity.class);
                            // Only code 1 replaces the list; any other code leaves the old
                            // contents and shows nothing, unlike the device and attribute loads.
                            if (entity.getCode() == 1) {
                                projiectlist.clear();
                                projiectlist.addAll(entity.getData());
                                addAdapter.notifyDataSetChanged();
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
     * 请求获取设备的关注数据，得到设备关注数据列表
     */
    public void httpEquipData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.server.example/api/getDevList2");
        Map<String, Object> params = new HashMap<>();
        //项目名称
        params.put("projectName", projectName);
        params.put("userToken", DateInterface.accessToken);
        params.put("page", 0);
        params.put("size", 999);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String s = new String(result);
                        //JSON数据解析和数据请求
                        System.out.println(s);
                        if (s == null || s.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            EquipmentEntity entity = JSON.parseObject(s, EquipmentEntity.class);
                            // This local flag holds the response code and hides the screen-mode
                            // field of the same name inside this callback.
                            int flag = entity.getCode();
                            if (flag == 1) {
                                equiplist.clear();
                                equiplist.addAll(entity.getData());
                                equipmentAddAdapter.notifyDataSetChanged();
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
     * 请求获取设备属性的关注数据，得到设备属性关注数据列表
     */
    public void httpEquiptypeData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.server.example/api/deviceProperty/getDevAttrList");
        Map<String, Object> params = new HashMap<>();
        // typeid is the device id whose attributes are listed.
        params.put("dId", typeid);
        params.put("userToken", DateInterface.accessToken);
        params.put("page", 0);
        params.put("size", 999);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String s = new String(result);
                        //JSON数据解析和数据请求
                        System.out.println(s);
                        if (s == null || s.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            EquipmentTypeEditEntity entity = JSON.parseObject(s, EquipmentTypeEditEntity.class);
                            int flag = entity.getCode();
                            if (flag == 1) {
                                equiptypelist.clear();
                                // Attributes come from data.attrs rather than directly from data.
                                equiptypelist.addAll(entity.getData().getAttrs());
                                equipmentTypeAddAdapter.notifyDataSetChanged();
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
     * 请求将到项目关注数据保存到服务器
     *
     * @param arr 项目ID的拼接字符串
     */
    public void SetProjectData(String arr) {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.server.example/api/saveUserDefinedFocus");
        Map<String, Object> params = new HashMap<>();
        // Only the comma-joined project ids and the token are sent, with no project or business
        // id.
        params.put("rIds", arr);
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
                        String s = new String(result);
                        //JSON数据解析和数据请求
                        System.out.println(s);
                        if (s == null || s.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // The reply is parsed as EquipmentEntity only to read its code and
                            // message; the same holds for the two save methods below.
                            EquipmentEntity entity = JSON.parseObject(s, EquipmentEntity.class);
                            int flag = entity.getCode();
                            if (flag == 1) {
                                // Code 1 means saved and only shows a toast; the local list is not
                                // reloaded.
                                Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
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
     * 请求将到设备关注数据保存到服务器
     *
     * @param pid 项目ID
     * @param arr 设备ID的拼接字符串
     */
    public void SetDevtData(int pid, String arr) {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.server.example/api/device/saveUserDefinedFocus");
        Map<String, Object> params = new HashMap<>();
        // pid comes from the static projectID and arr is built by the save branch for flag 1.
        params.put("pId", pid);
        params.put("dIds", arr);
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
                        String s = new String(result);
                        //JSON数据解析和数据请求
                        System.out.println(s);
                        if (s == null || s.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            EquipmentEntity entity = JSON.parseObject(s, EquipmentEntity.class);
                            int flag = entity.getCode();
                            if (flag == 1) {
                                Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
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
     * 请求将到设备属性关注数据保存到服务器
     *
     * @param pid 项目ID
     * @param did 设备ID
     * @param arr 设备属性的ID组成的拼接字符串
     */
    public void SetDevTypeData(int pid, int did, String arr) {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.server.example/api/deviceProperty/saveUserDefinedFocus");
        Map<String, Object> params = new HashMap<>();
        // All three ids come from onClick: projectID, typeid and the joined attribute ids.
        params.put("pId", pid);
        params.put("dId", did);
        params.put("dpIds", arr);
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
                        String s = new String(result);
                        //JSON数据解析和数据请求
                        System.out.println(s);
                        if (s == null || s.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            EquipmentEntity entity = JSON.parseObject(s, EquipmentEntity.class);
                            int flag = entity.getCode();
                            if (flag == 1) {
                                Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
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
     * 重写onActivityResult，当选择完所有的数据后，返回本Activity的时候重新刷新数据
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog is raised again because a reload follows; the request code, not flag, picks
        // which list to reload.
        MyApplication.progressDialog(context);
        // resultCode and data are ignored, so the list reloads however the child screen closed.
        // Request codes other than 0 to 2 reload nothing.
        switch (requestCode) {
            case 0:
                httpProjectData();
                break;
            case 1:
                httpEquipData();
                break;
            case 2:
                httpEquiptypeData();
                break;
        }
    }

    /**
     * 重写物理返回键的监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the return button before finishing; other keys go straight to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent2 = new Intent();
            intent2.putExtra("channel", channel);
            setResult(1, intent2);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
