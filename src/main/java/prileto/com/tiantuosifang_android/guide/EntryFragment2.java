/*
 * Last guide page: shows an image the same way as EntryFragment and adds an entry button. A click
 * reads "first" from the "IsFirstLogin" preferences and opens FirstLoginActivity or LoginActivity,
 * then calls entryApp on the host. The host must be a GuidePageActivity because onCreateView casts
 * getActivity() to it. httpLogin builds a signed re-login request from the saved login info; on
 * success it stores the returned token and the password in DateInterface and opens MainActivity.
 */
package prileto.com.tiantuosifang_android.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import prileto.com.tiantuosifang_android.Activity.FirstLoginActivity;
import prileto.com.tiantuosifang_android.Activity.GuidePageActivity;
import prileto.com.tiantuosifang_android.Activity.LoginActivity;
import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.Entity.FisrtLoginEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.ImageLoaderPicture;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.UDID;
import prileto.com.tiantuosifang_android.utils.sign;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EntryFragment2 extends Fragment {
    public ImageView guideimg;
    public Context context;
    private String isFisrt;
    private GuidePageActivity activity;
    private SharedPre sharedPre;
    private AsyncTaskHelper asyncTaskHelper;
    private String isrem;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry2, null);
        guideimg = (ImageView) v.findViewById(R.id.guideimg);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // GuidePageActivity.
        activity = (GuidePageActivity)getActivity();
        context = v.getContext();
        // Same "str" argument contract as EntryFragment: a relative image path that must be
        // present.
        String url = getArguments().getString("str");
        setImg(url);
        v.findViewById(R.id.btn_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("IsFirstLogin", Context.MODE_WORLD_READABLE);
                // The default "1" means a missing key is treated as a first login.
                isFisrt = sharedPreferences.getString("first", "1");
                // Integer.valueOf throws NumberFormatException if the stored value is not numeric;
                // the result is unboxed before comparing with 1.
                if (Integer.valueOf(isFisrt) == 1) {//判断是否第一次登录
                    Intent intent = new Intent(activity, FirstLoginActivity.class);
                    startActivity(intent);
                    // entryApp is called after startActivity in both branches, so the next screen
                    // is already requested when the host is told.
                    activity.entryApp();
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    activity.entryApp();
                }

            }
        });
        return v;
    }

    private void httpLogin() {
        sharedPre = new SharedPre();
        // Values are read by the keys "user", "password" and "bussinessId"; a missing key gives
        // null in both maps.
        final Map<String, String> infoMap = sharedPre.readLoginInfo(activity);
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://backend.example/api/loginAgain");
        sign signutil = new sign();
        // The request parameters leave out the password; it only goes into the signed map below
        // and so only shapes the sign value.
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", infoMap.get("user"));
        params.put("bussinessId", infoMap.get("bussinessId"));
        params.put("deviceUDID", UDID.getUDID(activity));
        // A TreeMap iterates in key order, here bussinessId, deviceUDID, userAccount, userPwd, so
        // getsign always sees the same order.
        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("userAccount", infoMap.get("user"));
        map1.put("userPwd", infoMap.get("password"));
        map1.put("bussinessId", infoMap.get("bussinessId"));
        map1.put("deviceUDID", UDID.getUDID(activity));
        params.put("sign", signutil.getsign(map1));
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(activity);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {

            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        Toast.makeText(activity, "您的网络异常...",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String json = new String(result);
                        if (json == null || json.isEmpty()) {
                            Toast.makeText(activity, "网络异常...",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            FisrtLoginEntity entity = JSON.parseObject(json,
                                    FisrtLoginEntity.class);
                            // Code 1 logs in, code 0 shows the server message, and any other code
                            // does nothing.
                            int flag = entity.getCode();
                            if (flag == 1) {
                                // Stored in a static field that later requests read, for example
                                // the update check in SettingFragment sends
                                // DateInterface.accessToken.
                                DateInterface.accessToken = entity.getData().getAccessToken();
                                DateInterface.pwd = infoMap.get("password");
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                // The host is told only after MainActivity has been started.
                                activity.entryApp();
                            } else if (flag == 0) {
                                Toast.makeText(activity, entity.getMessage().toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors or missing data are only printed and the user gets no message.
                    e.printStackTrace();
                }


            }

        });
    }
    /**
     * Same loading as EntryFragment.setImg; it depends on guideimg and context from onCreateView.
     */
    public void setImg(String url) {
        ImageLoader.getInstance().displayImage("https://backend.example" + url,
                guideimg, new ImageLoaderPicture(context).getOptions(),
                new SimpleImageLoadingListener());
    }
}
