/*
 * Registration screen: collects company, real name, phone, verification code and a password typed
 * twice, and talks to two signed endpoints. Tapping the get-code button checks the phone field,
 * requests an SMS code through httpGetVar and starts timeCount. Tapping register validates every
 * field in a fixed order and only then calls httpRegister. Both requests build the same fields
 * twice: once in a HashMap sent as the body, and once in a TreeMap that feeds sign.getsign, whose
 * result is added as "sign". Replies arrive through AsyncTaskHelper callbacks and are parsed into
 * VarEntity, where code 1 means success and code 0 carries a server message.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.Entity.VarEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.MD5;
import prileto.com.tiantuosifang_android.utils.MobileNum;
import prileto.com.tiantuosifang_android.utils.TimeCount;
import prileto.com.tiantuosifang_android.utils.UDID;
import prileto.com.tiantuosifang_android.utils.sign;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Same object as this, kept so anonymous listeners and callbacks can build toasts and intents
     * without qualifying RegisterActivity.this.
     */
    private Context context;
    private TextView getvarbtn,getvarbtn1,revarbtn,registerbtn;
    private EditText company,name,phone,var,password,repassword;
    /**
     * Built once in init with 60000, 1000 and the get-code button passed twice, and started each
     * time a code request is sent.
     */
    private TimeCount timeCount;
    /**
     * A new helper is assigned on every request, so this field only refers to the most recent
     * call.
     */
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * MyApplication.progressDialog runs before init, so it is set up before any listener can fire
     * a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        context = this;
        MyApplication.progressDialog(this);
        init();
    }

    private void init() {
        company = (EditText) findViewById(R.id.company);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        getvarbtn = (TextView) findViewById(R.id.getvarbtn);
        getvarbtn1 = (TextView) findViewById(R.id.getvarbtn1);
        revarbtn = (TextView) findViewById(R.id.revarbtn);
        var = (EditText) findViewById(R.id.var);
        password = (EditText) findViewById(R.id.password);
        repassword = (EditText) findViewById(R.id.repassword);
        registerbtn = (TextView) findViewById(R.id.registerbtn);
        timeCount = new TimeCount(60000, 1000,getvarbtn,getvarbtn);
        getvarbtn.setOnClickListener(this);
        revarbtn.setOnClickListener(this);
        registerbtn.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. For the code button, an empty phone and a phone rejected by
     * MobileNum.isMobileNum each stop with a toast. Otherwise the request is sent and the
     * countdown starts at once, without waiting for the server's answer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getvarbtn:
                if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(context, "手机号不可为空!", Toast.LENGTH_SHORT).show();
                } else if (!MobileNum.isMobileNum(phone.getText().toString())) {
                        Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                }else {
                    httpGetVar();
                    timeCount.start();
                }
            break;
            // Checks run top to bottom and stop at the first failure, so only one toast shows per
            // tap; an empty company name is reported even when every other field is empty too. The
            // passwords are compared as exact strings, so "abc" and "abc " count as different.
            case R.id.registerbtn:
                if (company.getText().toString().isEmpty()) {
                    Toast.makeText(context, "企业名称不可为空!", Toast.LENGTH_SHORT).show();
                }else if (name.getText().toString().isEmpty()) {
                    Toast.makeText(context, "真实姓名不可为空!", Toast.LENGTH_SHORT).show();
                }else if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(context, "手机号不可为空!", Toast.LENGTH_SHORT).show();
                }else if (var.getText().toString().isEmpty()) {
                    Toast.makeText(context, "验证码不可为空!", Toast.LENGTH_SHORT).show();
                }else if (password.getText().toString().isEmpty()) {
                    Toast.makeText(context, "密码不可为空!", Toast.LENGTH_SHORT).show();
                }else if (repassword.getText().toString().isEmpty()){
                    Toast.makeText(context, "确认密码不可为空!", Toast.LENGTH_SHORT).show();
                }else if (password.getText().toString().equals(repassword.getText().toString())) {
                    httpRegister() ;
                }else {
                    Toast.makeText(context, "两次密码输入不一致!", Toast.LENGTH_SHORT).show();
                }
            break;
            default:
            break;
        }
    }

    //获取验证码
    private void httpGetVar() {
        // Requests a verification code for the phone currently in the field, with msgType fixed to
        // "0", a 10-character random nonce and a timestamp in whole seconds.
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.service.example/api/getAuthCode");
        sign signutil = new sign();
        String nonceStr = signutil.getRandomString(10);
        // Integer division drops the milliseconds, so 1234567 ms becomes "1234".
        String time = System.currentTimeMillis()/1000 +"";
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("phoneNum",phone.getText().toString());
        params.put("msgType", "0");
        params.put("nonceStr",nonceStr);
        params.put("timestamp",time);
        // TreeMap keeps its keys sorted (msgType, nonceStr, phoneNum, timestamp), so getsign sees
        // the fields in the same order on each call whatever the insertion order; it holds the
        // same four values as params.
        TreeMap<String,String> map = new TreeMap<String,String>();
        map.put("phoneNum",phone.getText().toString());
        map.put("msgType", "0");
        map.put("nonceStr",nonceStr);
        map.put("timestamp",time);
        params.put("sign",signutil.getsign(map));
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(RegisterActivity.this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // A null result is reported as a network problem and nothing else happens.
                    if (result == null) {
                        //结果为空
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String json = new String(result);
                        if (json == null || json.isEmpty()){
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                VarEntity entity = JSON.parseObject(json, VarEntity.class);
                                int flag = entity.getCode();
                                // Only codes 1 and 0 produce a message and any other code is
                                // ignored silently; a parse failure or a null message is only
                                // printed to the log by the catch below.
                                if (flag == 1) {
                                    Toast.makeText(context, "发送成功!", Toast.LENGTH_SHORT).show();
                                } else if (flag == 0) {
                                    Toast.makeText(context, entity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //注册接口
    private void httpRegister() {
        // Sends the registration form. The password is not sent as typed: its bytes in the
        // platform default charset are Base64-encoded without line breaks and passed through
        // MD5.md5, and that value both goes into userPwd and is signed.
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.service.example/api/register");
        sign signutil = new sign();
        String pwd = password.getText().toString();
        pwd = MD5.md5(Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP));
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bussinessName",company.getText().toString());
        params.put("userName", name.getText().toString());
        params.put("userPhone",phone.getText().toString());
        params.put("phoneAuthCode", var.getText().toString());
        params.put("userPwd", pwd);
        // UDID.getUDID is called once for params and again for the signature map, so both hold
        // whatever it returns for this context.
        params.put("deviceUDID",UDID.getUDID(context));
        // The signed map holds exactly the six fields sent in params, in sorted key order.
        TreeMap<String,String> map = new TreeMap<String,String>();
        map.put("bussinessName",company.getText().toString());
        map.put("userName", name.getText().toString());
        map.put("userPhone",phone.getText().toString());
        map.put("phoneAuthCode", var.getText().toString());
        map.put("userPwd", pwd);
        map.put("deviceUDID",UDID.getUDID(context));
        params.put("sign",signutil.getsign(map));
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(RegisterActivity.this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        //结果为空
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String json = new String(result);
                        if (json == null || json.isEmpty()){
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                VarEntity entity = JSON.parseObject(json, VarEntity.class);
                                int flag = entity.getCode();
                                // On success the user is sent to FirstLoginActivity and this
                                // screen is finished, so Back does not return to the filled-in
                                // form.
                                if (flag == 1) {
                                    Toast.makeText(context, "注册成功,请等待审核!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(context, FirstLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (flag == 0) {
                                    Toast.makeText(context, entity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
