/*
 * Runs a background Android service that renews the login token every two hours. onCreate
 * schedules a one-shot timer task for 7,200,000 ms that calls reLogin; reLogin posts the stored
 * account details with a signature, and its download callback schedules the next run before
 * parsing the reply, so the cycle continues only while callbacks arrive. A reply with code 1
 * replaces the shared DateInterface.accessToken, and onDestroy cancels the timer to stop the
 * chain.
 */
package prileto.com.tiantuosifang_android.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.FisrtLoginEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.SharedPre;
import prileto.com.tiantuosifang_android.utils.UDID;
import prileto.com.tiantuosifang_android.utils.sign;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class HeartService extends Service {
    /**
     * One Timer serves every run; once it is cancelled in onDestroy, it accepts no new tasks.
     */
    Timer timer=new Timer();
    private SharedPre sharedPre;
    private AsyncTaskHelper asyncTaskHelper;
    private Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        sharedPre=new SharedPre();
        // 7,200,000 ms is 2 hours; this delay-only overload runs the task once, so repetition
        // depends on reLogin rescheduling it.
        timer.schedule(new TimerTask(){

            @Override
            public void run() {
                reLogin(context);
            }
        },7200000);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i("activity", "Service onDestroy");
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("activity", "Service onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("activity", "Service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
    public void reLogin(Context context){
        sharedPre=new SharedPre();
        Map<String, String> infoMap=sharedPre.readLoginInfo(context);
        // 向接口发送请求
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://app.example/api/loginAgain");
        sign signutil = new sign();
        Map<String, Object> params1 = new HashMap<>();
        params1.put("userAccount",infoMap.get("user"));
        params1.put("bussinessId", infoMap.get("bussinessId"));
        params1.put("deviceUDID",UDID.getUDID(context));
        // The TreeMap keeps its keys in sorted order for signing, and unlike params1 it includes
        // the password, which therefore reaches the request only through the signature.
        TreeMap<String, String> p1 = new TreeMap<>();
        p1.put("userAccount", infoMap.get("user"));
        p1.put("userPwd", DateInterface.pwd);
        p1.put("bussinessId", infoMap.get("bussinessId"));
        p1.put("deviceUDID",UDID.getUDID(context));
        params1.put("sign", signutil.getsign(p1));
        sendEntity.setParams(params1);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData1(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] buffer) {
                try {
                    // Rescheduling comes first so that a parse failure below does not end the
                    // cycle; if onDestroy has already cancelled the timer, schedule throws
                    // IllegalStateException, the catch absorbs it and the reply is skipped.
                    timer.schedule(new TimerTask(){

                        @Override
                        public void run() {
                            reLogin(context);
                        }
                    },7200000);
                    FisrtLoginEntity fisrtLoginEntity;
                    if (buffer == null){
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        String jsonvals = new String(buffer);
                        if(jsonvals==null || jsonvals.isEmpty()){
                            Toast.makeText(context,"网络异常...",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            fisrtLoginEntity = JSON.parseObject(jsonvals, FisrtLoginEntity.class);
                            int flag=fisrtLoginEntity.getCode();
                            // Code 1 stores the new token and code 0 shows the server message; any
                            // other code is ignored and the old token stays in place.
                            if (flag == 1) {
                                DateInterface.accessToken=fisrtLoginEntity.getData().getAccessToken();
                            } else if(flag == 0) {
                                Toast.makeText(context, fisrtLoginEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                catch (Exception e){
                    // Also catches a null data or message object in the reply, which would
                    // otherwise throw NullPointerException; the error is only printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
