/*
 * Runs the first step of a password reset: the user requests a verification code for a phone
 * number, then submits the phone and the code. Both requests go through AsyncTaskHelper, and their
 * replies are parsed with fastjson in callbacks. When the submit succeeds, the returned access
 * token is written to the static DateInterface.accessToken and ForgetPasswordNextActivity is
 * opened. That next screen sends this token when it sets the new password.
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

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.FisrtLoginEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.Entity.VarEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.MobileNum;
import prileto.com.tiantuosifang_android.utils.TimeCount;
import prileto.com.tiantuosifang_android.utils.sign;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
    private TextView enterbtn,getvarbtn,getvarbtn1;
    private LinearLayout returnbtn;

    private AsyncTaskHelper asyncTaskHelper;
    private EditText phone, var;
    private TimeCount timeCount;//定义一个计时对象

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repasssword_layout);
        context = this;

        MyApplication.progressDialog(this);
        init();
    }

    private void init() {
        phone = (EditText) findViewById(R.id.phone);
        getvarbtn = (TextView) findViewById(R.id.getvarbtn);
        getvarbtn1 = (TextView) findViewById(R.id.getvarbtn1);
        var = (EditText) findViewById(R.id.var);
        enterbtn = (TextView) findViewById(R.id.enterbtn);
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);

        // The two code buttons are passed to TimeCount in the opposite order from the login
        // screen.
        timeCount = new TimeCount(60000, 1000, getvarbtn1, getvarbtn);

        enterbtn.setOnClickListener(this);
        returnbtn.setOnClickListener(this);
        getvarbtn.setOnClickListener(this);
        // Both code buttons have listeners and share one click case, so either one sends the
        // request.
        getvarbtn1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnbtn:
                finish();
                break;
            case R.id.getvarbtn:
            case R.id.getvarbtn1:
                // The checks stop at the first failure: an empty phone, then the MobileNum format
                // check. A request is sent only when both pass.
                if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(context, "手机号不可为空!", Toast.LENGTH_SHORT).show();
                } else if (!MobileNum.isMobileNum(phone.getText().toString())) {
                    Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                } else {
                    httpGetVar();
                    timeCount.start();
                    // Besides starting the countdown, this click hides getvarbtn and shows
                    // getvarbtn1.
                    getvarbtn.setVisibility(View.GONE);
                    getvarbtn1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.enterbtn:
                // Submit checks only that the phone and the code are non-empty. Unlike the code
                // request, it does not recheck the phone format.
                if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(context, "手机号不可为空!", Toast.LENGTH_SHORT).show();
                } else if (var.getText().toString().isEmpty())
                    Toast.makeText(context, "验证码不可为空!", Toast.LENGTH_SHORT).show();
                else {
                    httpCommit();
                }
                break;
        }
    }

    private void httpGetVar() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://service.example/api/getAuthCode");

        sign signutil = new sign();
        // One nonce and one seconds-based timestamp go into both params and the signed map, so the
        // two carry identical values. For example, 12345678 ms becomes "12345".
        String nonceStr = signutil.getRandomString(10);

        String time = System.currentTimeMillis() / 1000 + "";

        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone.getText().toString());
        // This screen sends msgType "1", while the login screen sends "2".
        params.put("msgType", "1");
        params.put("nonceStr", nonceStr);
        params.put("timestamp", time);

        // The TreeMap orders the signed keys as msgType, nonceStr, phoneNum, timestamp before
        // getsign sees them.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phoneNum", phone.getText().toString());
        map.put("msgType", "1");
        map.put("nonceStr", nonceStr);
        map.put("timestamp", time);

        params.put("sign", signutil.getsign(map));

        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // A null reply shows the network message. Exceptions from parsing or from a
                    // missing message are caught below and only printed.
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String josnStr = new String(result);
                        if (josnStr == null || josnStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // 使用fastjson
                            VarEntity varEntity = JSON.parseObject(josnStr, VarEntity.class);
                            int flag = varEntity.getCode();
                            // Only codes 1 and 0 produce feedback. Any other code is ignored.
                            if (flag == 1) {
                                Toast.makeText(context, "发送成功!", Toast.LENGTH_SHORT).show();

                            } else if (flag == 0) {
                                Toast.makeText(context, varEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void httpCommit() {
        SendEntity sendEntity = new SendEntity();
        // Unlike httpGetVar, this request carries no nonce, no timestamp and no sign, only the
        // phone and the code.
        sendEntity.setURL("https://service.example/api/changePwdFirst");

        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone.getText().toString());
        params.put("phoneAuthCode", var.getText().toString());

        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String josnStr = new String(result);
                        if (josnStr == null || josnStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // 使用fastjson
                            FisrtLoginEntity commitEntity = JSON.parseObject(josnStr, FisrtLoginEntity.class);
                            int flag = commitEntity.getCode();
                            if (flag == 1) {
                                // The token must be stored before the next screen starts, because
                                // ForgetPasswordNextActivity sends DateInterface.accessToken as
                                // userTempToken when the user confirms.
                                DateInterface.accessToken = commitEntity.getData().getAccessToken();



                                Intent intent = new Intent(context, ForgetPasswordNextActivity.class);
                                // This screen is not finished, so going back from the next step
                                // returns here.
                                startActivity(intent);

                            } else if (flag == 0) {
                                Toast.makeText(context, commitEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure anywhere in the callback, such as a null getData, is only printed,
                    // and the screen stays as it is.
                    e.printStackTrace();
                }
            }
        });
    }
}
