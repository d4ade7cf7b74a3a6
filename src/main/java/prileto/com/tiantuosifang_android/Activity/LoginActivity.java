/*
 * Signs the user in against the loginAgain endpoint, using the account and password fields
 * prefilled from the login info read in onCreate. A click on the login button checks both fields
 * and calls httpNoMD5Login, which signs the password as typed. If the server answers code 0, it
 * retries through httpLogin, which signs a Base64-then-MD5 form of the password. On code 1, either
 * path may save the credentials, puts the token and password in DateInterface, starts HeartService
 * and opens MainActivity. The other buttons open registration, password recovery or
 * FirstLoginActivity for a result.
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
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.MD5;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.UDID;
import prileto.com.tiantuosifang_android.utils.sign;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LoginActivity extends Activity implements View.OnClickListener{

    private TextView forgetpwdbtn,registerbtn,loginbtn,qiehuanzhanghao;
    private Context context;
    private EditText phone,password;
    private CheckBox isrem;
    private SharedPre sharedPre;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Password from the most recent request. httpLogin overwrites it with the hashed form, and on
     * success that form is saved and copied into DateInterface.
     */
    private String pwd;
    /**
     * Saved login info from SharedPre. Its "user" and "password" values prefill the fields, and
     * its "bussinessId" is sent with every login request.
     */
    private Map<String,String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout_normal);
        context=this;
        MyApplication.progressDialog(this);
        sharedPre=new SharedPre();
        // Must be read before init, which fills the text fields from this map.
        map=sharedPre.readLoginInfo(context);
        init();
    }

    private void init(){
        phone=(EditText)findViewById(R.id.phone);
        password=(EditText)findViewById(R.id.password);
        isrem=(CheckBox)findViewById(R.id.isrem);
        loginbtn=(TextView)findViewById(R.id.loginbtn);
        qiehuanzhanghao=(TextView)findViewById(R.id.qiehuanzhanghao);
        registerbtn=(TextView)findViewById(R.id.registerbtn);
        forgetpwdbtn=(TextView)findViewById(R.id.forgetpwdbtn);

        phone.setText(map.get("user"));
        password.setText(map.get("password"));

        loginbtn.setOnClickListener(this);
        registerbtn.setOnClickListener(this);
        forgetpwdbtn.setOnClickListener(this);
        qiehuanzhanghao.setOnClickListener(this);

        // Clears the prefilled password whenever the field gains focus, so the user has to retype
        // it before logging in.
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    password.setText("");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.loginbtn:
                // An empty account or password only shows a toast; no request is sent.
                if (phone.getText().toString().isEmpty()){
                    Toast.makeText(context,"账号不可为空!",Toast.LENGTH_SHORT).show();
                }else if (password.getText().toString().isEmpty()){
                    Toast.makeText(context,"密码不可为空!",Toast.LENGTH_SHORT).show();
                }else {
                    httpNoMD5Login();
                }
                break;
            case R.id.registerbtn:
                intent=new Intent(context,RegisterActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.forgetpwdbtn:
                intent=new Intent(context,ForgetPasswordActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.qiehuanzhanghao:
                intent=new Intent(context,FirstLoginActivity.class);
                startActivityForResult(intent,2);
                break;
        }
    }

    /**
     * Retry path: the password is Base64 encoded without line wraps and then MD5 hashed before it
     * is signed.
     */
    private void httpLogin(){
        final SendEntity sendEntity=new SendEntity();
        sendEntity.setURL("https://app.backend.example/api/loginAgain");
        sign signutil=new sign();
        pwd=password.getText().toString();
        pwd = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
        pwd= MD5.md5(pwd);
        // The password is not one of the request parameters. It only goes into the signed map, so
        // the server can check it only through the sign value.
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("userAccount",phone.getText().toString());
        params.put("bussinessId",map.get("bussinessId"));
        params.put("deviceUDID", UDID.getUDID(context));

        // A TreeMap keeps its keys sorted, which gives sign.getsign a fixed key order. This local
        // map hides the field of the same name, so this.map is used for the saved bussinessId.
        TreeMap<String,String> map=new TreeMap<String, String>();
        map.put("userAccount",phone.getText().toString());
        map.put("userPwd",pwd);
        map.put("bussinessId",this.map.get("bussinessId"));
        map.put("deviceUDID",UDID.getUDID(context));

        params.put("sign",signutil.getsign(map));
        sendEntity.setParams(params);

        asyncTaskHelper=new AsyncTaskHelper(LoginActivity.this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                try {
                    // A null body and an empty body each show a network-error toast, with slightly
                    // different wording.
                    if (data==null){
                        Toast.makeText(LoginActivity.this.context,"您的网络异常...",Toast.LENGTH_SHORT).show();
                    }else {
                        String result=new String(data);
                        if (result == null || result.isEmpty()){
                            Toast.makeText(LoginActivity.this.context,"网络异常...",Toast.LENGTH_SHORT).show();
                        }else {

                            FisrtLoginEntity fisrtLoginEntity=JSON.parseObject(result,FisrtLoginEntity.class);
                            // Only codes 1 and 0 are handled; any other code leaves the screen
                            // unchanged with no message.
                            int flag=fisrtLoginEntity.getCode();
                            if (flag==1){
                                if (isrem.isChecked()){
                                    // Only when the remember box is ticked, this saves the
                                    // account, the hashed pwd, the business and agent ids as
                                    // strings, and "0".
                                    sharedPre.saveLoginDate(LoginActivity.this.context, LoginActivity.this.phone.getText().toString(),pwd, fisrtLoginEntity.getData().getBussinessId() + "", fisrtLoginEntity.getData().getAgentId() + "", "0");
                                }
                                // DateInterface keeps the token and password in static fields for
                                // later requests.
                                DateInterface.accessToken=fisrtLoginEntity.getData().getAccessToken();
                                DateInterface.pwd=pwd;

                                Intent service = new Intent(LoginActivity.this.context, HeartService.class);
                                startService(service);

                                Intent intent = new Intent(LoginActivity.this.context, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen, so going back from
                                // MainActivity does not return here.
                                LoginActivity.this.finish();
                            }else if (flag==0){
                                Toast.makeText(LoginActivity.this.context,fisrtLoginEntity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed parse or a null field in the response is printed and swallowed, and
                    // the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First attempt: the same request as httpLogin, but the sign is computed over the password
     * exactly as typed.
     */
    private void httpNoMD5Login(){
        final SendEntity sendEntity=new SendEntity();
        sendEntity.setURL("https://app.backend.example/api/loginAgain");

        sign signutil=new sign();
        pwd=password.getText().toString();
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("userAccount",phone.getText().toString());
        params.put("bussinessId",map.get("bussinessId"));
        params.put("deviceUDID", UDID.getUDID(context));

        TreeMap<String,String> map=new TreeMap<String, String>();
        map.put("userAccount",phone.getText().toString());
        map.put("userPwd",pwd);
        map.put("bussinessId",this.map.get("bussinessId"));
        map.put("deviceUDID",UDID.getUDID(context));

        params.put("sign",signutil.getsign(map));
        sendEntity.setParams(params);


        asyncTaskHelper=new AsyncTaskHelper(LoginActivity.this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                try {
                    if (data==null){
                        Toast.makeText(LoginActivity.this.context,"您的网络异常...",Toast.LENGTH_SHORT).show();
                    }else {
                        String result=new String(data);
                        if (result == null || result.isEmpty()){
                            Toast.makeText(LoginActivity.this.context,"网络异常...",Toast.LENGTH_SHORT).show();
                        }else {

                            FisrtLoginEntity fisrtLoginEntity=JSON.parseObject(result,FisrtLoginEntity.class);
                            // Code 0 here shows no server message and falls through to httpLogin
                            // with the hashed password. A wrong password therefore costs two
                            // requests, and the user sees the message from the second.
                            int flag=fisrtLoginEntity.getCode();
                            if (flag==1){
                                if (isrem.isChecked()){
                                    sharedPre.saveLoginDate(LoginActivity.this.context, LoginActivity.this.phone.getText().toString(),pwd, fisrtLoginEntity.getData().getBussinessId() + "", fisrtLoginEntity.getData().getAgentId() + "", "0");
                                }
                                DateInterface.accessToken=fisrtLoginEntity.getData().getAccessToken();
                                DateInterface.pwd=pwd;

                                Intent service = new Intent(LoginActivity.this.context, HeartService.class);
                                startService(service);

                                Intent intent = new Intent(LoginActivity.this.context, MainActivity.class);
                                startActivity(intent);
                                LoginActivity.this.finish();
                            }else if (flag==0){
                                // 明文密码登录失败时改用加密密码重试
                                httpLogin();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls MyApplication.progressDialog again for every request and result code without
        // reading the returned data; super is not called.
        MyApplication.progressDialog(context);
    }
}
