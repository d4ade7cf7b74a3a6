/*
 * Runs the first-time sign-in screen: a phone number is checked, a verification code is requested,
 * and a login request is sent whose parameters are signed over a sorted map. Clicks are routed
 * through one onClick switch. Each network method builds a SendEntity, hands it to a new
 * AsyncTaskHelper, and parses the raw reply bytes with fastjson in a callback. A successful login
 * stores the account data through SharedPre, puts the returned access token in the static
 * DateInterface.accessToken that other screens read, and replaces this screen with MainActivity.
 * The pwd field carries the hashed password from the request into that callback.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import prileto.com.tiantuosifang_android.utils.MD5;
import prileto.com.tiantuosifang_android.utils.MobileNum;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.TimeCount;
import prileto.com.tiantuosifang_android.utils.UDID;
import prileto.com.tiantuosifang_android.utils.sign;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirstLoginActivity extends Activity implements View.OnClickListener {
    private EditText phone, var, password;
    private CheckBox isrem;
    private TextView loginbtn, registerbtn, forgetpwdbtn, getvarbtn, getvarbtn1;
    /**
     * Holds the Base64-then-MD5 form of the password set in httpLogin. It is a field so the
     * asynchronous login callback can save that same value when the remember box is checked.
     */
    private String pwd;

    /**
     * Each request creates a new helper and stores it here, so this field only refers to the most
     * recent call.
     */
    private AsyncTaskHelper asyncTaskHelper;
    private TimeCount timeCount;//定义一个计时对象

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Kept so the anonymous callbacks and the toasts can use the activity as their Context.
        context = this;

        MyApplication.progressDialog(this);

        init();
    }

    private void init() {
        phone = (EditText) findViewById(R.id.phone);
        var = (EditText) findViewById(R.id.var);
        password = (EditText) findViewById(R.id.password);
        isrem = (CheckBox) findViewById(R.id.isrem);

        loginbtn = (TextView) findViewById(R.id.loginbtn);
        registerbtn = (TextView) findViewById(R.id.registerbtn);
        forgetpwdbtn = (TextView) findViewById(R.id.forgetpwdbtn);

        getvarbtn = (TextView) findViewById(R.id.getvarbtn);
        getvarbtn1 = (TextView) findViewById(R.id.getvarbtn1);

        // Created once and reused, so every start() call in onClick acts on this one countdown
        // instance.
        timeCount = new TimeCount(60000, 1000, getvarbtn, getvarbtn1);

        // Only getvarbtn gets a click listener here. getvarbtn1 is passed to TimeCount but has no
        // handler on this screen.
        getvarbtn.setOnClickListener(this);
        loginbtn.setOnClickListener(this);
        registerbtn.setOnClickListener(this);
        forgetpwdbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getvarbtn:
                // The checks run in order and stop at the first failure: an empty phone, then the
                // MobileNum format check. Only a number that passes both sends a request.
                if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(context, "手机号不可为空!", Toast.LENGTH_SHORT).show();
                } else if (!MobileNum.isMobileNum(phone.getText().toString())) {
                    Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                } else {
                    httpGetVar();
                    // The countdown starts as soon as the request is issued, whether or not the
                    // server later reports success.
                    timeCount.start();
                }
                break;
            case R.id.loginbtn:
                // Validation order matters here. A valid phone with an empty code shows only the
                // code message and never looks at the password field. httpLogin runs only when all
                // four checks pass.
                if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(context, "账号不可为空!", Toast.LENGTH_SHORT).show();
                } else if (!MobileNum.isMobileNum(phone.getText().toString())) {
                    Toast.makeText(context, "账户格式不正确!", Toast.LENGTH_SHORT).show();
                } else if (var.getText().toString().isEmpty())
                    Toast.makeText(context, "验证码不可为空!", Toast.LENGTH_SHORT).show();
                else if (password.getText().toString().isEmpty())
                    Toast.makeText(context, "密码不可为空!", Toast.LENGTH_SHORT).show();
                else {
                    httpLogin();
                }
                break;
            case R.id.registerbtn:
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetpwdbtn:
                Intent intent1 = new Intent(context, ForgetPasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }

    private void httpLogin() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://service.example/api/loginFirst");
        pwd = password.getText().toString();
        // The password is Base64-encoded without line breaks before MD5.md5 sees it, so for "abc"
        // the hashed input is "YWJj". The reset screen applies the same two steps.
        pwd = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
        pwd = MD5.md5(pwd);

        sign signutil = new sign();

        // params is what gets sent: phone, code and device id, plus the sign added below. The
        // hashed password goes only into the signed map.
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone.getText().toString());
        params.put("phoneAuthCode", var.getText().toString());
        params.put("deviceUDID", UDID.getUDID(context));

        // A TreeMap keeps its keys in natural String order, so getsign receives deviceUDID,
        // phoneAuthCode, phoneNum, userPwd in that order no matter how they were inserted.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phoneNum", phone.getText().toString());
        map.put("phoneAuthCode", var.getText().toString());
        map.put("userPwd", pwd);
        map.put("deviceUDID", UDID.getUDID(context));


        params.put("sign", signutil.getsign(map));

        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // A null result is treated as a network failure. Any exception thrown later,
                    // for example while parsing or while reading getData, is caught below and only
                    // printed, so the user sees no message.
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String josnStr = new String(result);
                        if (josnStr == null || josnStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // 使用fastjson
                            FisrtLoginEntity loginEntity = JSON.parseObject(josnStr, FisrtLoginEntity.class);
                            int flag = loginEntity.getCode();
                            // Only codes 1 and 0 are handled. Any other code leaves the screen as
                            // it is and shows nothing.
                            if (flag == 1) {
                                // With the box checked, the hashed password is stored and the last
                                // argument is "0". When it is unchecked, an empty password and "1"
                                // are stored instead. The business and agent ids become strings by
                                // concatenation with an empty string.
                                if (isrem.isChecked()) {
                                    new SharedPre().saveLoginDate(context, phone.getText().toString(), pwd, loginEntity.getData().getBussinessId() + "", loginEntity.getData().getAgentId() + "", "0");
                                } else {
                                    new SharedPre().saveLoginDate(context, phone.getText().toString(), "", loginEntity.getData().getBussinessId() + "", loginEntity.getData().getAgentId() + "", "1");
                                }

                                new SharedPre().isFirstDownLoad(context, "0");
                                // The token lives in a static field, so later screens read it from
                                // DateInterface rather than from this activity.
                                DateInterface.accessToken = loginEntity.getData().getAccessToken();



                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                // finish() removes the login screen, so going back from
                                // MainActivity does not return here.
                                finish();
                            } else if (flag == 0) {
                                Toast.makeText(context, loginEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void httpGetVar() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://service.example/api/getAuthCode");

        sign signutil = new sign();
        // A fresh 10-character nonce and the current time in whole seconds are computed once and
        // put into both maps, so params and the signed map carry identical values. For example,
        // 12345678 ms gives "12345".
        String nonceStr = signutil.getRandomString(10);

        String time = System.currentTimeMillis() / 1000 + "";

        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone.getText().toString());
        params.put("msgType", "2");
        params.put("nonceStr", nonceStr);
        params.put("timestamp", time);

        // The sorted keys reach getsign as msgType, nonceStr, phoneNum, timestamp.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phoneNum", phone.getText().toString());
        // This screen sends msgType "2". The password-reset screen sends "1" to the same endpoint.
        map.put("msgType", "2");
        map.put("nonceStr", nonceStr);
        map.put("timestamp", time);

        params.put("sign", signutil.getsign(map));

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
                        // The raw reply is printed to standard output before the empty check.
                        System.out.println(josnStr);
                        if (josnStr == null || josnStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // 使用fastjson
                            VarEntity varEntity = JSON.parseObject(josnStr, VarEntity.class);
                            int flag = varEntity.getCode();
                            if (flag == 1) {
                                // Success only shows a toast. The countdown started in onClick
                                // keeps running either way.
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
}
