/*
 * Shows one alarm's details and lets the user confirm it with a remark. onCreate reads the alarm
 * id from the intent, shows a progress dialog and builds the view, which at once requests the
 * details and fills the fields. The remark box is prefilled with the stored remark. Confirming
 * sends the remark with the id; on success it opens AlarmActivity on the history tab and closes
 * itself.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class AlarmDescActivity extends Activity {

    private LinearLayout ll_back;
    private TextView tv_alarm_confirm;
    private Context context;
    private TextView alarm_time, alarm_name, alarm_source, alarm_source_type, alarm_desc;
    private EditText alarm_confrim_beizhu;
    /**
     * Id passed as the alarmid extra and sent with both the details request and the confirm
     * request.
     */
    private String alarmid;
    //网络请求相关
    private AsyncTaskHelper asyncTaskHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alarm_desc_layout);
        // Read before initView, since initView starts getAlarmInfo, which sends this id.
        alarmid = this.getIntent().getStringExtra("alarmid");
        context = this;
        // The progress dialog is shown once here, not inside each request method as AlarmActivity
        // does.
        MyApplication.progressDialog(this);
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        alarm_time = (TextView) findViewById(R.id.alarm_time);
        alarm_name = (TextView) findViewById(R.id.alarm_name);
        alarm_source = (TextView) findViewById(R.id.alarm_source);
        alarm_source_type = (TextView) findViewById(R.id.alarm_source_type);
        alarm_desc = (TextView) findViewById(R.id.alarm_desc);
        alarm_confrim_beizhu = (EditText) findViewById(R.id.alarm_confrim_beizhu);
        tv_alarm_confirm = (TextView) findViewById(R.id.tv_alarm_confirm);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmDescActivity.this.finish();
            }
        });
        tv_alarm_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty remark is refused, so spaces pass. Because the field is
                // prefilled from the server, an existing remark can be confirmed unchanged.
                if (alarm_confrim_beizhu.getText().toString().equals("")) {
                    Toast.makeText(AlarmDescActivity.this, "请输入备注信息", Toast.LENGTH_SHORT).show();
                } else {
                    affirmAlarmInfo();
                }
            }
        });
        // Details are requested only after every view is found, since the callback writes into
        // them.
        getAlarmInfo();
    }

    private void getAlarmInfo() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/getAlarmInfo");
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
                        Toast.makeText(AlarmDescActivity.this, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String result = new String(response);
                        if (result == null || result.equals("")) {
                            Toast.makeText(AlarmDescActivity.this, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each field is read from the data object. If a key is missing, the
                            // JSONException stops the remaining setText calls, leaving earlier
                            // fields filled and later ones unchanged.
                            JSONObject jsonObject = new JSONObject(result);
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

    private void affirmAlarmInfo() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/affirmAlarmInfo");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userToken", DateInterface.accessToken);
        params.put("alarmId", alarmid);
        // Sends the remark box text as it stands, which may be the server's own remark left
        // unedited.
        params.put("alarmDesc", alarm_confrim_beizhu.getText().toString());
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] response) {
                try {
                    if (response == null) {
                        Toast.makeText(AlarmDescActivity.this, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String result = new String(response);
                        if (result == null || result.equals("")) {
                            Toast.makeText(AlarmDescActivity.this, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            // On code "1", AlarmActivity is started with flag "1" so that it opens
                            // the history tab, and this screen finishes so it is removed from the
                            // back stack. Any other code shows the server's message.
                            if (jsonObject.getString("code").equals("1")) {
                                Intent intent = new Intent(AlarmDescActivity.this, AlarmActivity.class);
                                intent.putExtra("flag", "1");
                                startActivity(intent);
                                AlarmDescActivity.this.finish();
                            } else {
                                Toast.makeText(AlarmDescActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
