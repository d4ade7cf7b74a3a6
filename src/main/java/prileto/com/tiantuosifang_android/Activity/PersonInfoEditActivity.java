/*
 * Loads, edits and saves the signed-in user's profile, and switches alarm receiving on or off.
 * onCreate wires the views, paints the switch from the shared DateInterface.recvStatus, then
 * requests the profile; the reply fills the fields, the avatar and recvStatus. Every request goes
 * through post(), which wraps url and params in a SendEntity for a fresh AsyncTaskHelper. Every
 * reply goes through check(), which toasts and stops on an empty body. A reply code of 1 is
 * success; any other code toasts the server message.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import prileto.com.tiantuosifang_android.Entity.PersonEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.Entity.VarEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.util.CircleImageView;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.ImageLoaderPicture;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息：查看、修改，是否接收报警
 */
public class PersonInfoEditActivity extends Activity implements View.OnClickListener {
    /**
     * Kept so the async callbacks can build toasts and image options after onCreate returns.
     */
    private Context context;
    private LinearLayout returnbtn;
    private CircleImageView head; //头像
    private EditText username, userphone, useremail;
    private TextView recvbtn; //接收报警开关
    private TextView savebtn;
    /**
     * Replaced on every post(), so it only ever refers to the newest request's helper.
     */
    private AsyncTaskHelper asyncTaskHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_edit_layout);
        context = this;
        // Rebuilds the app-wide progress dialog bound to this screen; this class creates it but
        // never shows it.
        MyApplication.progressDialog(context);
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);
        head = (CircleImageView) findViewById(R.id.head);
        username = (EditText) findViewById(R.id.username);
        userphone = (EditText) findViewById(R.id.userphone);
        useremail = (EditText) findViewById(R.id.useremail);
        userphone.setEnabled(false); //手机号即登录账号，此处只显示不修改
        recvbtn = (TextView) findViewById(R.id.recvbtn);
        savebtn = (TextView) findViewById(R.id.savebtn);
        returnbtn.setOnClickListener(this);
        recvbtn.setOnClickListener(this);
        savebtn.setOnClickListener(this);
        // Paints the cached state first so the switch is right before the network reply;
        // httpPersonalInfo then overwrites it with the server value.
        showRecvStatus();
        httpPersonalInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnbtn:
                finish();
                break;
            case R.id.savebtn:
                httpSaveInfo();
                break;
            case R.id.recvbtn:
                // Asks for the opposite state: 1 becomes 0, any other value becomes 1. The switch
                // image only changes once the server confirms.
                httpRecvAlarm(DateInterface.recvStatus == 1 ? 0 : 1);
                break;
        }
    }

    //开关显示当前的接收状态
    private void showRecvStatus() {
        // Only 1 counts as on; 0 or any other value shows the off image.
        if (DateInterface.recvStatus == 1) {
            recvbtn.setBackgroundResource(R.mipmap.tuisongdakai);
        } else {
            recvbtn.setBackgroundResource(R.mipmap.tuisongmoren);
        }
    }

    //获取个人信息
    private void httpPersonalInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userToken", DateInterface.accessToken);
        post(DateInterface.getPersonalInfo, params, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                String string = check(data);
                if (string == null) {
                    return;
                }
                // Code 1 means data was returned; any other code goes to the toast branch.
                PersonEntity entity = JSON.parseObject(string, PersonEntity.class);
                if (entity.getCode() == 1) {
                    PersonEntity.DataBean info = entity.getData();
                    username.setText(info.getUserName());
                    userphone.setText(info.getUserPhone());
                    useremail.setText(info.getUserEmail());
                    // With no avatar url the image view keeps whatever the layout gives it.
                    if (info.getHeaderIconUrl() != null && !info.getHeaderIconUrl().isEmpty()) {
                        ImageLoader.getInstance().displayImage(info.getHeaderIconUrl(), head, new ImageLoaderPicture(context).getOptions());
                    }
                    // Writes the server value into the shared static, so later reads of
                    // DateInterface.recvStatus see it too.
                    DateInterface.recvStatus = info.getRecvStatus();
                    showRecvStatus();
                } else {
                    // message is an Object; String.valueOf turns a null message into the text
                    // "null".
                    Toast.makeText(context, String.valueOf(entity.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //保存个人信息
    private void httpSaveInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userToken", DateInterface.accessToken);
        // Only name and email are sent, trimmed; the phone field is disabled and not part of the
        // request.
        params.put("userName", username.getText().toString().trim());
        params.put("userEmail", useremail.getText().toString().trim());
        post(DateInterface.upPersonalInfo, params, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                String string = check(data);
                if (string == null) {
                    return;
                }
                VarEntity entity = JSON.parseObject(string, VarEntity.class);
                if (entity.getCode() == 1) {
                    Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, String.valueOf(entity.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //设置是否接收报警信息
    private void httpRecvAlarm(final int status) {
        // status is final so the callback can store exactly the value that was requested.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userToken", DateInterface.accessToken);
        params.put("recvStatus", status);
        post(DateInterface.recvAlarmInfo, params, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                String string = check(data);
                if (string == null) {
                    return;
                }
                VarEntity entity = JSON.parseObject(string, VarEntity.class);
                if (entity.getCode() == 1) {
                    // The cache and switch change only on code 1, so a failed request leaves both
                    // as they were.
                    DateInterface.recvStatus = status;
                    showRecvStatus();
                } else {
                    Toast.makeText(context, String.valueOf(entity.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared request path: packs url and params into a SendEntity and starts a new
     * AsyncTaskHelper, which calls listener with the raw response bytes.
     */
    private void post(String url, Map<String, Object> params, AsyncTaskHelper.OnDataDownloadListener listener) {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL(url);
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, listener);
    }

    //网络异常时提示并返回null
    private String check(byte[] data) {
        // A null or zero-length body is taken as a network failure.
        if (data == null || data.length == 0) {
            Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Decodes with the platform default charset.
        return new String(data);
    }
}
