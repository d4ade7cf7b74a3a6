/*
 * Shows the details of one alarm. The alarm id comes from the launching intent, a progress dialog
 * is shown, the six text views are bound, and then one request carrying the global access token
 * and that id is sent. The text views are filled from the "data" object of the JSON reply. A null
 * reply shows a network-error toast; a JSONException is only printed, leaving the views as they
 * were.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDescShowActivity extends Activity {

    private TextView alarm_time;
    private TextView alarm_name;
    private TextView alarm_confrim_beizhu;
    private TextView alarm_source;
    private TextView alarm_source_type;
    private TextView alarm_desc;
    private String alarmid;
    private Context context;
    private AsyncTaskHelper asyncTaskHelper;
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_descs_layout);

        // May be null if the launcher omitted the "alarmid" extra; it is sent to the server as-is
        // under "alarmId".
        alarmid = getIntent().getStringExtra("alarmid");

        context = this;

        // The dialog is raised before initView, so it covers the request that initView starts at
        // its end.
        MyApplication.progressDialog(this);
        initView();
    }

    private void initView() {
        alarm_time = findViewById(R.id.alarm_time);
        alarm_name = findViewById(R.id.alarm_name);
        alarm_source = findViewById(R.id.alarm_source);
        alarm_source_type = findViewById(R.id.alarm_source_type);
        alarm_desc = findViewById(R.id.alarm_desc);
        alarm_confrim_beizhu = findViewById(R.id.alarm_confrim_beizhu);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called only after every view is bound, because the download callback writes straight
        // into these fields.
        getAlarmInfo();
    }

    private void getAlarmInfo() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.server.example/api/getAlarmInfo");
        Map<String, Object> params = new HashMap<>();
        params.put("userToken", DateInterface.accessToken);
        params.put("alarmId", alarmid);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // A null byte array from the helper is the only case treated as a failed
                    // request.
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String s = new String(result);
                        //JSON数据解析和数据请求
                        if (s == null || s.isEmpty()) {
                            Toast.makeText(AlarmDescShowActivity.this, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // All six values are read from the same "data" object in order;
                            // getString throws JSONException on a missing key, so every view after
                            // the failing one keeps its old text.
                            JSONObject jsonObject = new JSONObject(s);
                            alarm_time.setText(jsonObject.getJSONObject("data").getString("alarmDate"));
                            alarm_name.setText(jsonObject.getJSONObject("data").getString("alarmTitle"));
                            alarm_source.setText(jsonObject.getJSONObject("data").getString("alarmSrc"));
                            alarm_source_type.setText(jsonObject.getJSONObject("data").getString("alarmSrcAtta"));
                            alarm_desc.setText(jsonObject.getJSONObject("data").getString("alarmContent"));
                            alarm_confrim_beizhu.setText(jsonObject.getJSONObject("data").getString("alarmDesc"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
