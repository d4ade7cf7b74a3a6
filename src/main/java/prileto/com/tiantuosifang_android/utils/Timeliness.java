/*
 * Tracks login time and sends a repeat login request. setStartTime stamps the current time into
 * the shared DateInterface.failtime, and the two difference checks parse that value back to decide
 * whether roughly two hours or thirty days have passed. reLogin reads the stored account through
 * SharedPre, signs the request and starts it through AsyncTaskHelper. On a success code, the
 * callback restamps the time and stores the new access token in DateInterface.
 */
package prileto.com.tiantuosifang_android.utils;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Entity.FisrtLoginEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Timeliness {
    private AsyncTaskHelper asyncTaskHelper;
    private SharedPre sharedPre;
    /**
     * Written only by the reLogin listener once a response arrives.
     */
    private boolean isSuccess = false;

    /**
     * Declared void, so this is an ordinary method, not a constructor; instances come from the
     * default constructor.
     */
    public void Timeliness(){


    }
    public boolean getTimeDifference(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        boolean is = false;
        try {
            // failtime must match the yyyy-MM-dd HH:mm pattern; if parse throws ParseException, it
            // is caught and false is returned.
            Date d1 = df.parse(DateInterface.failtime);
            Date d2 = new Date(System.currentTimeMillis());
            long m = d2.getTime()-d1.getTime();
            // The limit is 7,200,000 - 60 = 7,199,940 ms; an elapsed time above it returns true,
            // anything at or below it returns false.
            long hours = 2*60*60*1000-60;
            if(m>hours){

                is = true;

            }else if(m<=hours){

                is = false;

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return is;

    }
    public boolean getMouthTimeDifference(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        boolean is = false;
        try {
            Date d1 = df.parse(DateInterface.failtime);
            Date d2 = new Date(System.currentTimeMillis());
            long m = d2.getTime()-d1.getTime();
            // The L suffix keeps the product in long arithmetic: 2,592,000,000 ms, which is thirty
            // days, would overflow an int, whose maximum is 2,147,483,647.
            long hours = 30L*24*60*60*1000;
            if(m>hours){

                is = true;

            }else if(m<=hours){

                is = false;

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return is;

    }
    public void setStartTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");

        Date curDate = new Date(System.currentTimeMillis());

        String time = formatter.format(curDate);
        // The value is stored in a static field, so every Timeliness instance sees the same stamp.
        DateInterface.failtime = time;
    }



    /**
     * Builds and starts the request, then returns at once; the listener runs later on the main
     * thread and updates isSuccess there.
     */
    public boolean reLogin(final Context context){
        sharedPre = new SharedPre();
        Map<String,String> map = sharedPre.readLoginInfo(context);
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL(DateInterface.Login);
        sign signutil = new sign();
        // The sent parameters leave out the password; it appears only in the map that is signed.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("userAccount" ,map.get("user"));
        params.put("bussinessId",map.get("bussinessId"));
        params.put("deviceUDID",UDID.getUDID(context));
        // A TreeMap keeps its keys sorted, so the map handed to getsign iterates in the same order
        // on every call.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("userAccount", map.get("user"));
        paramMap.put("userPwd", DateInterface.pwd);
        paramMap.put("bussinessId", map.get("bussinessId"));
        paramMap.put("deviceUDID", UDID.getUDID(context));
        params.put("sign", signutil.getsign(paramMap));
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(context);
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] data) {
                try {
                    // On null data, only a toast appears and isSuccess is left as it was.
                    if (data == null)
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    else {
                        String dt = new String(data);
                        if (dt == null || dt.equals("")) {
                            Toast.makeText(context, "网络异常...", Toast.LENGTH_SHORT).show();
                            isSuccess = false;
                        } else {
                            // Parses the body with fastjson; codes other than 1 and 0 leave
                            // isSuccess and the stored token unchanged.
                            FisrtLoginEntity fisrtLoginEntity = JSON.parseObject(dt, FisrtLoginEntity.class);
                            int flag = fisrtLoginEntity.getCode();
                            if(flag==1){
                                // A fresh instance works here because setStartTime writes only the
                                // static failtime.
                                new Timeliness().setStartTime();
                                DateInterface.accessToken = fisrtLoginEntity.getData().getAccessToken();
                                isSuccess = true;

                            }else if(flag==0){
                                Toast.makeText(context,fisrtLoginEntity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                                isSuccess = false;

                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as malformed JSON or a response without a data object, is
                    // printed and otherwise ignored.
                    e.printStackTrace();
                }

            }
        });
        return isSuccess;
    }

}
