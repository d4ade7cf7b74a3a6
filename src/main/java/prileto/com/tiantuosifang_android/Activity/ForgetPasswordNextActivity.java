/*
 * Runs the second step of a password reset. It takes the new password twice, checks both entries,
 * hashes the password and sends it along with the temporary token that ForgetPasswordActivity
 * stored in DateInterface.accessToken. On success it clears the saved login data and the token,
 * then sends the user back to FirstLoginActivity to sign in again.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.Entity.VarEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.MD5;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordNextActivity extends Activity implements View.OnClickListener {
    private TextView enterbtn;
    private LinearLayout returnbtn;
    private EditText newpassword, repassword;

    private AsyncTaskHelper asyncTaskHelper;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repasssword_next_layout);
        context = this;

        MyApplication.progressDialog(this);

        init();
    }

    private void init() {
        newpassword = (EditText) findViewById(R.id.newpassword);
        repassword = (EditText) findViewById(R.id.repassword);
        enterbtn = (TextView) findViewById(R.id.enterbtn);
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);

        enterbtn.setOnClickListener(this);
        returnbtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnbtn:
                finish();
                break;
            case R.id.enterbtn:
                // The checks run in order: an empty new password, an empty confirmation, then
                // exact string equality. For example, "a1" against "a2" reaches the mismatch
                // message and sends nothing.
                if (newpassword.getText().toString().isEmpty()) {
                    Toast.makeText(context, "新密码不可为空!", Toast.LENGTH_SHORT).show();
                } else if (repassword.getText().toString().isEmpty()) {
                    Toast.makeText(context, "确认密码不可为空!", Toast.LENGTH_SHORT).show();
                } else if (newpassword.getText().toString().equals(repassword.getText().toString())) {
                    httpRepPwd();
                } else {
                    Toast.makeText(context, "两次密码输入不一致!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void httpRepPwd() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://service.example/api/changePwdSecond");

        // These are the same Base64 (no wrap) and MD5 steps the login screen uses, so the same
        // text gives the same hash on both screens.
        String pwd = Base64.encodeToString(newpassword.getText().toString().getBytes(), Base64.NO_WRAP);
        pwd = MD5.md5(pwd);

        Map<String, Object> params = new HashMap<>();
        // The static token left by the previous step is read here. Whatever value that field holds
        // at this moment is what gets sent.
        params.put("userTempToken", DateInterface.accessToken);
        params.put("userNewPwd", pwd);

        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // A null reply shows the network message. Parse errors and other exceptions
                    // are caught below and only printed.
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String josnStr = new String(result);
                        if (josnStr == null || josnStr.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            // 使用fastjson
                            VarEntity repEntity = JSON.parseObject(josnStr, VarEntity.class);
                            int flag = repEntity.getCode();
                            if (flag == 1) {
                                Toast.makeText(context, "修改密码成功,请重新登录!", Toast.LENGTH_SHORT).show();
                                // Saving five empty strings overwrites the stored phone, password,
                                // ids and flag. isFirstDownLoad then gets "1", where a successful
                                // login writes "0".
                                new SharedPre().saveLoginDate(context, "", "", "", "", "");
                                new SharedPre().isFirstDownLoad(context, "1");
                                // Clearing the token means no later screen can reuse it until the
                                // next login sets a new one.
                                DateInterface.accessToken = "";
                                Intent intent = new Intent(context, FirstLoginActivity.class);
                                startActivity(intent);
                                // This step is closed once the login screen has been started.
                                finish();

                            } else if (flag == 0) {
                                // Only code 0 shows the server message. Any other non-success code
                                // leaves the form as it is.
                                Toast.makeText(context, repEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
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
