package prileto.com.tiantuosifang_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Activity.AllEditActivity;
import prileto.com.tiantuosifang_android.Activity.EquipmentDetailActivity;
import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.adapter.ProjecListAdapter;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备导航：关注的项目列表
 */
public class EquipmentFragmet extends Fragment implements View.OnClickListener {
    private View view;
    private Context context;
    private ListView projectlist; //项目列表
    private TextView editbtn; //编辑关注的项目
    private ProjecListAdapter adapter;
    private List<ProjectEntity.DataBean> list = new ArrayList<ProjectEntity.DataBean>();
    private AsyncTaskHelper asyncTaskHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.equipment_fragment_layout, null);
        context = view.getContext();
        projectlist = (ListView) view.findViewById(R.id.projectlist);
        editbtn = (TextView) view.findViewById(R.id.editbtn);
        editbtn.setOnClickListener(this);
        adapter = new ProjecListAdapter(context, list);
        projectlist.setAdapter(adapter);
        projectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(context, EquipmentDetailActivity.class);
                intent.putExtra("id", list.get(position).getProjectId());
                intent.putExtra("name", list.get(position).getProjectName());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //从别的页面返回时重新加载
        MyApplication.progressDialog(context);
        httpProjectData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editbtn:
                Intent intent = new Intent(context, AllEditActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                break;
        }
    }

    //获取关注的项目
    private void httpProjectData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL(DateInterface.getProjectList);
        Map<String, Object> params = new HashMap<>();
        params.put("bussinessID", new SharedPre().getBussinessId(context));
        params.put("userToken", DateInterface.accessToken);
        params.put("observeType", 1);
        params.put("page", 0);
        params.put("size", 999);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                try {
                    if (data == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String string = new String(data);
                        if (string.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            ProjectEntity entity = JSON.parseObject(string, ProjectEntity.class);
                            if (entity.getCode() == 1) {
                                list.clear();
                                list.addAll(entity.getData());
                                adapter.notifyDataSetChanged();
                                if (list.isEmpty()) {
                                    Toast.makeText(context, "暂无数据!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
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
