/*
 * Shows a drag-to-reorder list of projects, devices or device attributes and posts the chosen
 * order back to the server. onCreate reads the mode and ids from the launching intent, then init
 * wires the buttons and getData picks one of three loaders by flag. Each loader sends one request
 * through AsyncTaskHelper and, on a response code of 1, turns the returned records into
 * MyDragDataItem id/name pairs, stores them in data and installs a new MyDragListAdapter on the
 * SmartDragListView. The save button joins the ids in data, in list order, into a comma-separated
 * string and passes it to the save method for the same flag. The back button returns the flag as
 * the result code and closes the screen.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.EquipmentEntity;
import prileto.com.tiantuosifang_android.Entity.EquipmentTypeEditEntity;
import prileto.com.tiantuosifang_android.Entity.MyDragDataItem;
import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.adapter.MyDragListAdapter;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.smartdraglistview.BaseSmartDragListAdapter;
import prileto.com.tiantuosifang_android.smartdraglistview.SmartDragListView;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EquipmentdescActivity extends Activity implements View.OnClickListener {

    /**
     * The list that shows the items; it also goes into the adapter's constructor along with the
     * item layout and the drag handle id.
     */
    public SmartDragListView smartDragListView;

    /**
     * Stays null until a load returns code 1, and a new adapter replaces it on every such load.
     */
    public BaseSmartDragListAdapter mAdapter = null;
    private LinearLayout ll_back;
    private TextView savebtn;
    /**
     * Null until a load returns code 1; after that it is the same list object handed to the
     * adapter, and the save button reads the ids from it in their current order.
     */
    ArrayList<MyDragDataItem> data;
    private Context context;
    /**
     * Each request creates a new helper here, so the field only refers to the most recent
     * request's helper.
     */
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Stays -1 when the intent has no "flag" extra; then no switch case matches, so nothing loads,
     * save does nothing because data stays null, and back finishes without calling setResult.
     */
    private int flag = -1;
    /**
     * Used only to load the device list (flag 1), while saving devices sends projectID, so a
     * caller opening mode 1 has to pass both extras.
     */
    private String projectName;
    private int projectID;   //项目id
    /**
     * Serves as dId both when loading attributes and when saving their order; it is -1 if the
     * extra is missing.
     */
    private int typeid;   //设备id

    /**
     * Returns the activity itself as a Context.
     */
    public Context getInstance() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_desc_layout);
        context = EquipmentdescActivity.this;
        MyApplication.progressDialog(context);
        // The extras must be read before init, because getData switches on flag and the loaders
        // read typeid, projectName and projectID.
        flag = getIntent().getIntExtra("flag",-1);   //0=项目 1=设备 2=设备属性
        typeid = getIntent().getIntExtra("typeid",-1);
        projectName = getIntent().getStringExtra("projectName");
        projectID = getIntent().getIntExtra("projectID",-1);
        init();
    }

    public void init() {
        savebtn = (TextView) findViewById(R.id.savebtn);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        smartDragListView = (SmartDragListView) findViewById(R.id.smartDragListView);
        ll_back.setOnClickListener(this);
        savebtn.setOnClickListener(this);

        // Loading is asynchronous, so a save tap before the response arrives finds data still null
        // and is skipped.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The result code equals the mode (0, 1 or 2), so the calling screen can tell
                // which kind of list was being edited.
                switch (flag){
                    case 0:
                        setResult(0);
                        break;
                    case 1:
                        setResult(1);
                        break;
                    case 2:
                        setResult(2);
                        break;
                }
                finish();
                break;
            case R.id.savebtn:
                //列表尚未加载时无可保存的顺序
                if (data == null) {
                    break;
                }
                // The ids are joined in list order with no trailing comma, e.g. items with ids 5,
                // 3, 9 give "5,3,9". A loaded but empty list gives "", which is still sent.
                String arr = "";
                for (int i = 0; i < data.size(); i++) {
                    if (i ==data.size()-1){
                        arr=arr+data.get(i).getId();
                    }else {
                        arr=arr+data.get(i).getId()+",";
                    }
                }
                // The save endpoint is chosen by the same flag that chose the loader, so the ids
                // always match the kind of list on screen.
                switch (flag){
                    case 0:
                        httpSaveProjectData(arr);            //保存项目顺序
                        break;
                    case 1:
                        httpSaveEquipData(arr);             //设备
                        break;
                    case 2:
                        httpSaveEquiptypeData(arr);             //设备属性
                        break;
                }
                break;

        }

    }

    //加载数据
    public void getData() {
        switch (flag){
            case 0:
                httpProjectData();            //获取项目数据
                break;
            case 1:
                httpEquipData();             //设备
                break;
            case 2:
                httpEquiptypeData();             //设备属性
                break;
        }
    }

    //获取项目数据
    public void httpProjectData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/getProjectList");

        Map<String, Object> params = new HashMap<>();

        // The project list is scoped by the business id stored through SharedPre plus the access
        // token held in DateInterface.
        params.put("bussinessID", new SharedPre().getBussinessId(context));
        params.put("userToken", DateInterface.accessToken);
        // Only this single request is made, page 0 with size 999; no further pages are fetched, so
        // the list holds only what this one page returns.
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
                        String resultStr = new String(result);
                        System.out.println(resultStr);

                        if (resultStr == null || resultStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any exception from parsing or from a missing data list ends up in
                            // the catch below, so the screen keeps its previous list and shows no
                            // message.
                            ProjectEntity entity = JSON.parseObject(resultStr, ProjectEntity.class);
                            // Codes other than 1 are dropped silently here, while the device and
                            // attribute loaders also show the server message when the code is 0.
                            if (entity.getCode() ==1){                    //判断获取数据是否成功
                                ArrayList<MyDragDataItem> datalist = new ArrayList<MyDragDataItem>();

                                for (int i = 0; i< entity.getData().size();i++){
                                    MyDragDataItem mi = new MyDragDataItem();
                                    mi.setId(entity.getData().get(i).getProjectId());
                                    mi.setName(entity.getData().get(i).getProjectName());
                                    datalist.add(mi);
                                }

                                // Both the list and the adapter are replaced, so a reload throws
                                // away any reordering that was not saved.
                                data = datalist;
                                mAdapter = new MyDragListAdapter(context, data, R.layout.equipment_desc_item, R.id.rootlayout, R.id.dragbutton,smartDragListView);
                                smartDragListView.setAdapter(mAdapter);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //设备列表数据获取
    public void httpEquipData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/getDevList2");

        Map<String, Object> params = new HashMap<>();

        // The device list is requested by project name, not by projectID.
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
                        String resultStr = new String(result);
                        System.out.println(resultStr);

                        if (resultStr == null || resultStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            EquipmentEntity entity = JSON.parseObject(resultStr, EquipmentEntity.class);
                            // This local flag hides the mode field and holds only the response
                            // code.
                            int flag = entity.getCode();
                            if (flag ==1){                    //判断获取数据是否成功
                                ArrayList<MyDragDataItem> datalist = new ArrayList<MyDragDataItem>();

                                for (int i = 0; i< entity.getData().size();i++){
                                    MyDragDataItem mi = new MyDragDataItem();
                                    mi.setId(entity.getData().get(i).getDevId());
                                    mi.setName(entity.getData().get(i).getDevName());
                                    datalist.add(mi);
                                }

                                data = datalist;
                                mAdapter = new MyDragListAdapter(context, data, R.layout.equipment_desc_item, R.id.rootlayout, R.id.dragbutton,smartDragListView);
                                smartDragListView.setAdapter(mAdapter);
                            }else if(flag==0){
                                Toast.makeText(context,entity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设备属性数据获取
    public void httpEquiptypeData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/deviceProperty/getDevAttrList");

        Map<String, Object> params = new HashMap<>();

        params.put("userToken", DateInterface.accessToken);
        // With a missing "typeid" extra this sends -1.
        params.put("dId",typeid);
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
                        String resultStr = new String(result);
                        System.out.println(resultStr);

                        if (resultStr == null || resultStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            EquipmentTypeEditEntity entity = JSON.parseObject(resultStr, EquipmentTypeEditEntity.class);
                            int flag = entity.getCode();
                            if (flag ==1){                    //判断获取数据是否成功
                                ArrayList<MyDragDataItem> datalist = new ArrayList<MyDragDataItem>();

                                // Attributes sit one level deeper than projects and devices, under
                                // the data object's attrs list, and their dpId and dpName become
                                // the item id and name.
                                for (int i = 0; i< entity.getData().getAttrs().size();i++){
                                    MyDragDataItem mi = new MyDragDataItem();
                                    mi.setId(entity.getData().getAttrs().get(i).getDpId());
                                    mi.setName(entity.getData().getAttrs().get(i).getDpName());
                                    datalist.add(mi);
                                }

                                data = datalist;
                                mAdapter = new MyDragListAdapter(context, data, R.layout.equipment_desc_item,
                                        R.id.rootlayout, R.id.dragbutton,smartDragListView);
                                smartDragListView.setAdapter(mAdapter);
                            }else if(flag==0){
                                Toast.makeText(context,entity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //项目保存模块
    public void httpSaveProjectData(String arr) {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/saveUserDefinedOrder");

        Map<String, Object> params = new HashMap<>();

        params.put("userToken", DateInterface.accessToken);
        // The project order needs only the token and the joined ids; no project or business id
        // goes with it.
        params.put("rIds", arr);
        sendEntity.setParams(params);

        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String resultStr = new String(result);
                        System.out.println(resultStr);

                        if (resultStr == null || resultStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // The save response is parsed as ProjectEntity only to read its code;
                            // a code other than 1 gives no feedback to the user.
                            ProjectEntity entity = JSON.parseObject(resultStr, ProjectEntity.class);
                            if (entity.getCode() ==1){                    //判断保存是否成功
                                Toast.makeText(context,"保存成功!",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设备保存
    public void httpSaveEquipData(String arr) {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/device/saveUserDefinedOrder");

        Map<String, Object> params = new HashMap<>();

        params.put("userToken", DateInterface.accessToken);
        // projectID is -1 when the launching intent did not supply it.
        params.put("pId", projectID);
        params.put("dIds", arr);
        sendEntity.setParams(params);

        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String resultStr = new String(result);
                        System.out.println(resultStr);

                        if (resultStr == null || resultStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            ProjectEntity entity = JSON.parseObject(resultStr, ProjectEntity.class);
                            if (entity.getCode() ==1){                    //判断保存是否成功
                                Toast.makeText(context,"保存成功!",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //设备属性保存
    public void httpSaveEquiptypeData(String arr) {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/deviceProperty/saveUserDefinedOrder");

        Map<String, Object> params = new HashMap<>();

        params.put("userToken", DateInterface.accessToken);
        params.put("pId", projectID);
        params.put("dId",typeid);
        // The attribute order is sent together with both the project id and the device id, so both
        // extras must be set when this screen opens in mode 2.
        params.put("dpIds", arr);
        sendEntity.setParams(params);

        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String resultStr = new String(result);
                        System.out.println(resultStr);

                        if (resultStr == null || resultStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            ProjectEntity entity = JSON.parseObject(resultStr, ProjectEntity.class);
                            if (entity.getCode() ==1){                    //判断保存是否成功
                                Toast.makeText(context,"保存成功!",Toast.LENGTH_SHORT).show();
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
