/*
 * Splash screen that decides where the app goes at launch. onCreate fetches the data refresh
 * interval, and only when that succeeds does it wait two seconds and call verToken. verToken then
 * chooses among the login screen, an automatic re-login and the guide page. The choice rests on
 * two SharedPreferences files, "IsFirstLogin" and "User", plus the expiry check in Timeliness.
 * httpLogin replays stored credentials and, on success, opens MainActivity. httpImgData fetches
 * the transition page data and moves on to GuidePageActivity whenever it gets a parsable reply.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.FisrtLoginEntity;
import prileto.com.tiantuosifang_android.Entity.GuideEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.Entity.VarEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.Timeliness;
import prileto.com.tiantuosifang_android.utils.UDID;
import prileto.com.tiantuosifang_android.utils.sign;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StartPageActivity extends Activity {
    private AsyncTaskHelper asyncTaskHelper;
    private Button jumpbtn;
    private Context context;
    private String isFisrt;
    private SharedPre sharedPre;
    private String isrem, user, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        context = this;
        // Only the refresh-interval request starts here; verToken runs later from its success
        // callback.
        MyApplication.progressDialog(this);
        getShuaxinTime();
    }

    //判断是第一次登录,有无记住密码,防止token过期
    public void verToken() {
        // Reads the "first" flag, which defaults to "1" when it was never written, so a fresh
        // install or cleared data takes the first-launch path to httpImgData. Both this value and
        // "isrem" are parsed with Integer.valueOf, so a stored non-numeric value throws instead of
        // being treated as a flag.
        SharedPreferences sp = getSharedPreferences("IsFirstLogin", Context.MODE_WORLD_READABLE);
        isFisrt = sp.getString("first", "1");
        //判断是不是第一登录,不是第一次登录判断记住密码情况跳到各个界面
        if (Integer.valueOf(isFisrt) != 1) {
            //判断SharedPreferences的过期时间
            Timeliness timeliness = new Timeliness();
            // When getMouthTimeDifference returns true the stored session counts as expired, and
            // the guide page is fetched instead of checking the remembered password.
            Boolean isOverDate = timeliness.getMouthTimeDifference();
            if (!isOverDate) {
                //判断是否记住密码
                SharedPreferences spuser = getSharedPreferences("User", Context.MODE_WORLD_READABLE);
                isrem = spuser.getString("isrem", "1");
                //判断不是1说明是记住了密码,跳转到另外
                if (Integer.valueOf(isrem) == 1) {
                    //没记住密码 跳登录页面
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    httpLogin();
                }
            } else {
                //已过期,请求图片加载接口
                httpImgData();
            }
        } else {
            //如果是第一次或者清除数据,则直接跳出登录界面
            httpImgData();
        }
    }

    /**
     * Logs in again with the account that SharedPre.readLoginInfo returns under the keys "user",
     * "bussinessId" and "password". The password is not put into params; it goes only into the
     * signature map, where TreeMap sorts it among the other three keys.
     */
    private void httpLogin() {
        //读取记住密码后的信息
        sharedPre = new SharedPre();
        // Declared final so the download callback can still read the stored password after this
        // method returns.
        final Map<String, String> infoMap = sharedPre.readLoginInfo(context);
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.service.example/api/loginAgain");
        sign signutil = new sign();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userAccount", infoMap.get("user"));
        params.put("bussinessId", infoMap.get("bussinessId"));
        params.put("deviceUDID", UDID.getUDID(context));
        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("userAccount", infoMap.get("user"));
        map1.put("userPwd", infoMap.get("password"));
        map1.put("bussinessId", infoMap.get("bussinessId"));
        map1.put("deviceUDID", UDID.getUDID(context));
        params.put("sign", signutil.getsign(map1));
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(StartPageActivity.this);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        //结果为空
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String json = new String(result);
                        if (json == null || json.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                FisrtLoginEntity entity = JSON.parseObject(json, FisrtLoginEntity.class);
                                int flag = entity.getCode();
                                // On success it starts HeartService, copies the returned access
                                // token and the stored password into static fields of
                                // DateInterface, and replaces this screen with MainActivity.
                                if (flag == 1) {
                                    //启动service
                                    Intent i = new Intent(context, HeartService.class);
                                    startService(i);
                                    DateInterface.accessToken = entity.getData().getAccessToken();
                                    DateInterface.pwd = infoMap.get("password");
                                    Intent intent = new Intent(context, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (flag == 0) {
                                    new SharedPre().isFirstDownLoad(context, "1");
                                    new SharedPre().saveLoginDate(context, "", "", "", "", "1");
                                    Intent i = new Intent(context, HeartService.class);
                                    startService(i);
                                    Intent intent = new Intent(context, FirstLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    Toast.makeText(context, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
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

    //预留引导页跳转
    private void httpImgData() {
        // Calls the downloadData overload that takes only a URL, so unlike httpLogin no parameters
        // or signature are attached.
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData("https://app.service.example/api/getTransitionPage", new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        //结果为空
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String json = new String(result);
                        System.out.println(json);
                        if (json == null || json.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                GuideEntity entity = JSON.parseObject(json, GuideEntity.class);
                                // Both codes lead to GuidePageActivity. With code 1 the whole raw
                                // JSON reply, not a single URL, is passed in the "url" extra;
                                // otherwise no extra is given. A null or empty reply or a parse
                                // failure leaves the user on this screen.
                                if (entity.getCode() == 1) {
                                    Intent intent = new Intent(context, GuidePageActivity.class);
                                    intent.putExtra("url", json);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(context, GuidePageActivity.class);
                                    startActivity(intent);
                                    finish();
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

    //获取数据刷新时间
    private void getShuaxinTime() {
        // First step of the launch sequence; every later navigation from this screen depends on
        // this request succeeding.
        asyncTaskHelper = new AsyncTaskHelper(StartPageActivity.this);
        asyncTaskHelper.downloadData("https://app.service.example/api/refreshInterval", new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    if (result == null) {
                        //结果为空
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        String json = new String(result);
                        System.out.println(json);
                        if (json == null || json.isEmpty()) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                VarEntity entity = JSON.parseObject(json, VarEntity.class);
                                int flag = entity.getCode();
                                if (flag == 1) {
                                    // The data field must be an integer string: "30" stores 30.
                                    // Anything else throws NumberFormatException inside the inner
                                    // try, which is only logged, and verToken is never scheduled.
                                    DateInterface.shuaxiinStatus = Integer.valueOf(entity.getData().toString());
                                    // verToken runs 2000 ms after the interval arrives, so the
                                    // start page stays up at least that long after the reply.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            verToken();
                                        }
                                    }, 2000);
                                } else if (flag == 0) {
                                    Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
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
