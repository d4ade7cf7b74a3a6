/*
 * Shows one project's detail page in a WebView and lets the user switch projects from a dialog.
 * Each onResume downloads the project list through AsyncTaskHelper; on a code-1 reply the list is
 * kept in projectEntity, and the page at url is loaded (the first project's URL if none is chosen
 * yet). chooseProject builds its dialog from that stored list, and a pick overwrites url, so later
 * refreshes reload the same project. The return button and the back key both reopen MainActivity,
 * passing back the location extra.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.ProjectEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.adapter.ProjectSelectDialogAdapter;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentVisualizationFragmentActivity extends Activity {
    private Context context;
    private WebView webView;
    /**
     * Empty until a list arrives or a project is picked; once set, later list downloads keep it
     * instead of resetting to the first project.
     */
    private String url = "";
    /**
     * Never changed after onCreate; it is only handed back to MainActivity on both return paths.
     */
    private int location;
    private Dialog dialog;
    private TextView selectproject;//选择项目
    private LinearLayout returnbtn;
    private ProjectSelectDialogAdapter projectSelectDialogAdapter;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Null until a download succeeds with code 1; chooseProject does nothing while it is null.
     */
    private ProjectEntity projectEntity;
    private ListView itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipmentvisualizationnullprojectfragment_layout);
        context = this;
        // Defaults to 1 when the caller passed no "location" extra.
        location = getIntent().getIntExtra("location", 1);
        // Called before init, because page loads started by the WebView show and dismiss
        // MyApplication.progressDialog through MyWebViewClient.
        MyApplication.progressDialog(context);
        init();
    }

    public void init() {
        selectproject = findViewById(R.id.selectproject);
        returnbtn = findViewById(R.id.returnbtn);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // Placeholder text shown until a real project URL is loaded.
        webView.loadDataWithBaseURL(null, "加载中..", "text/html", "utf-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);   //设置内置的缩放控件
        webSettings.setUseWideViewPort(true);   //将图片调整到适合webView的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置显示排列布局
        webSettings.setLoadWithOverviewMode(true);  //是否使用满屏幕方式显示
        webSettings.supportMultipleWindows();   //是否多窗体
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setDomStorageEnabled(true); //打开本地缓存提供JS调用,至关重要
        // At this point url is still empty, since it is only filled after onResume's download
        // returns.
        webView.loadUrl(url);
        // 覆写shouldOverrideUrlLoading实现内部显示网页
        webView.setWebViewClient(new MyWebViewClient());
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, this path starts MainActivity without finishing this
                // activity.
                Intent intent4 = new Intent(context, MainActivity.class);
                intent4.putExtra("location", location);
                startActivity(intent4);
            }
        });

        selectproject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseProject();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the project list and the current page are reloaded each time
        // the screen comes back; a picked url survives this.
        httpProjectData();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Opens MainActivity with the same location and then finishes this activity.
            case KeyEvent.KEYCODE_BACK:
                Intent intent3 = new Intent(context, MainActivity.class);
                intent3.putExtra("location", location);
                startActivity(intent3);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both shouldInterceptRequest overrides defer to the default, so resource requests pass
     * through unchanged.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("webview", "url===>" + url);//获取到web中所有a href的链接
            try {
                // contains("") is true for any string, so every link is loaded in this same
                // WebView; returning true tells WebView the app handled the navigation itself.
                if (url.contains("")) {
                    view.loadUrl(url);
                }
            } catch (Exception e) {

            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Paired with the dismiss in onPageFinished, so the dialog covers each page load.
            MyApplication.progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MyApplication.progressDialog.dismiss();
        }


    }

    /**
     * 下载项目列表数据
     */
    private void httpProjectData() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/getProjectList");
        Map<String, Object> params = new HashMap<>();
        // The request carries the stored business id, observeType 1 and the current access token.
        params.put("bussinessID", new SharedPre().getBussinessId(context));
        params.put("observeType", 1);
        params.put("userToken", DateInterface.accessToken);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                try {
                    // A null byte array means the download gave no reply.
                    if (data == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String string = new String(data);
                        if (string == null || string.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            ProjectEntity projectEntity = JSON.parseObject(string, ProjectEntity.class);
                            // Code 1 is success and code 0 shows the server's message; any other
                            // code is ignored without feedback.
                            int flag = projectEntity.getCode();
                            if (flag == 1) {
                                if (!projectEntity.getData().isEmpty()) {
                                    // Only the first load picks project 0; e.g. after the user
                                    // chose the third project, url stays on it and that page
                                    // reloads.
                                    if (url.isEmpty()) {
                                        url = projectEntity.getData().get(0).getProjectDetailUrl();
                                    }
                                    EquipmentVisualizationFragmentActivity.this.projectEntity = projectEntity;
                                    webView.loadUrl(url);
                                } else {
                                    // Stored even when empty, so the selection dialog can still
                                    // open, with no rows.
                                    EquipmentVisualizationFragmentActivity.this.projectEntity = projectEntity;
                                    Toast.makeText(context, "暂无数据!", Toast.LENGTH_SHORT).show();
                                }
                            } else if (flag == 0) {
                                Toast.makeText(context, projectEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures or missing fields in the reply end here and are only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建项目选择弹框
     */
    private void chooseProject() {
        // 项目列表尚未加载完成时不弹框
        if (projectEntity == null) {
            return;
        }
        // A new dialog and adapter are built on each tap, so they always reflect the latest
        // downloaded list.
        dialog = new Dialog(context, R.style.Dialog);
        View view = getLayoutInflater().inflate(
                R.layout.projectselect_dialog, null);
        List<String> strings = new ArrayList<>();
        itemList = (ListView) view.findViewById(R.id.itemList);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
//        创建待选择项目数据

        for (int j = 0; j < projectEntity.getData().size(); j++) {
            strings.add(projectEntity.getData().get(j).getProjectName());
        }

        projectSelectDialogAdapter = new ProjectSelectDialogAdapter(context, strings);
        itemList.setAdapter(projectSelectDialogAdapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position p loads getData().get(p)'s detail URL directly.
                webView.loadUrl(projectEntity.getData().get(position).getProjectDetailUrl());
                // Saved so the next onResume download reloads this project rather than the first
                // one.
                url = projectEntity.getData().get(position).getProjectDetailUrl();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and leaves url and the current page unchanged.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }
}
