/*
 * Feedback form: the user enters an opinion and a contact, and the submit button checks them
 * before sending. The opinion must not be empty, and the contact must not be empty and must pass
 * the phone, email or QQ pattern. The opinion, the contact and the access token are then posted;
 * code 1 shows a success message and closes the screen, and code 0 shows the message returned by
 * the server.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.Entity.VarEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈类
 */
public class OpinionFanKuiActivity extends Activity implements View.OnClickListener{
    private EditText et_opinion;
    private EditText et_lianxi;
    private Button btn_confirm_opinion;
    private TextView iv_back;
    private Context context;
    private SharedPreferences preference;
    private AsyncTaskHelper asyncTaskHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_fankui);
        context = this;
        // The progress dialog is shown when the screen is created and dismissed at the end of
        // httpOpinion.
        MyApplication.progressDialog(this);
        preference = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        initView();
    }
    private void initView(){
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        et_lianxi = (EditText) findViewById(R.id.et_lianxi);
        btn_confirm_opinion = (Button) findViewById(R.id.btn_confirm_opinion);
        iv_back = (TextView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_confirm_opinion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm_opinion:
                // The checks run in order (empty opinion, empty contact, contact format), and only
                // the first failing one shows its message.
                if (et_opinion.getText().toString().equals("")){
                    Toast.makeText(this, "请输入您要反馈的意见", Toast.LENGTH_LONG).show();
                } else if (et_lianxi.getText().toString().equals("")){
                    Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_LONG).show();
                } else if (!isMobileNO(et_lianxi.getText().toString())
                        && !isEmail(et_lianxi.getText().toString())
                        && !isQQ(et_lianxi.getText().toString())){
                    Toast.makeText(this, "请填写正确的联系方式", Toast.LENGTH_LONG).show();
                } else {
                    httpOpinion();
                }
                break;
        }
    }

    // 验证输入是否是手机号
    public boolean isMobileNO(String mobiles){
        // Accepts exactly 11 digits starting with 1, after trimming; for example, " 13812345678 "
        // passes and "23812345678" fails.
        String telRegex = "^((1[0-9]))\\d{9}$";
        mobiles = mobiles.trim();
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    // 验证输入的是否是邮箱
    public boolean isEmail(String email){
        String emailRegex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        email = email.trim();
        Pattern p = Pattern.compile(emailRegex);
        Matcher m = p.matcher(email);
        return m.matches();
    }
    // 验证输入的是否是QQ
    public boolean isQQ(String qq){
        // Five or more digits with no leading zero: "10000" passes, while "01234" and "9999" fail.
        String qqRegex = "[1-9][0-9]{4,}";
        qq = qq.trim();
        Pattern p = Pattern.compile(qqRegex);
        Matcher m = p.matcher(qq);
        return m.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
        System.gc();
    }
    private void httpOpinion(){
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://platform.example/api/feedback");
        Map<String, Object> params = new HashMap<>();
        params.put("content", et_opinion.getText().toString());
        // The raw text is sent, while the checks above ran on a trimmed copy.
        params.put("contact", et_lianxi.getText().toString());
        params.put("userToken", DateInterface.accessToken);

        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String string = new String(result);
                        if (string == null || string.equals("")) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            VarEntity entity = JSON.parseObject(string, VarEntity.class);
                            // Codes other than 1 and 0 show nothing and keep the form open.
                            int flag = entity.getCode();
                            if (flag == 1) {
                                Toast.makeText(context, "反馈成功!", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (flag == 0) {
                                Toast.makeText(context, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        MyApplication.progressDialog.dismiss();
    }
}
