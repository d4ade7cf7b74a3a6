/*
 * Reads and writes small pieces of app state in five separate SharedPreferences files: a saved
 * result string, login details, a boolean flag, a first-run marker and a login time. Writers use
 * commit(), which writes synchronously on the calling thread, and each one ignores the boolean it
 * returns. Readers return defaults when a key is absent. getBussinessId and getAgentId read the
 * same "User" file that saveLoginDate writes and readLoginInfo reads.
 */
package prileto.com.tiantuosifang_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPre {
    /**
     * Declared void, so it is a plain method, not a constructor; instances come from the default
     * constructor.
     */
    public void SharePre() {
    }
    public void SaveSharePre(String result,Context context) throws Exception {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("Tiantuo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
         editor.putString("result",result);
         editor.commit();
    }
    /**
     * Missing keys read as empty strings, except isrem, which defaults to "1"; the HashMap is
     * built fresh on each call, so callers may change it.
     */
    public Map<String,String> readLoginInfo(Context context){
        SharedPreferences sharedPre = context.getSharedPreferences("User",Context.MODE_PRIVATE);
        Map<String,String> map = new HashMap<String,String>();
        map.put("user",sharedPre.getString("user",""));
        map.put("password",sharedPre.getString("password",""));
        map.put("bussinessId",sharedPre.getString("bussinessId",""));
        map.put("agentId",sharedPre.getString("agentId",""));
        map.put("isrem", sharedPre.getString("isrem","1"));
        return map;
    }
    /**
     * Writes all five keys in one commit, so every argument replaces whatever value was stored for
     * its key.
     */
    public void saveLoginDate(Context context,String user,String password,String bussinessId,String agentId,String isrem){
        SharedPreferences mySharedPreferences = context.getSharedPreferences("User",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("user",user);
        editor.putString("password",password);
        editor.putString("bussinessId",bussinessId);
        editor.putString("agentId", agentId);
        editor.putString("isrem",isrem);
        editor.commit();
    }
    public void saveShuaxinDate(Context context,boolean enabled){
        SharedPreferences mySharedPreferences = context.getSharedPreferences("ShuaDate",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("flag",enabled);
        editor.commit();
    }
    /**
     * Returns false until saveShuaxinDate has stored a value.
     */
    public Boolean getShuaxinDate(Context context){
        SharedPreferences sharedPre = context.getSharedPreferences("ShuaDate",Context.MODE_PRIVATE);
        return sharedPre.getBoolean("flag", false);
    }
    public void isFirstDownLoad(Context context,String flag){
        SharedPreferences mySharedPreferences = context.getSharedPreferences("IsFirstLogin",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("first", flag);
        editor.commit();
    }
    /**
     * Returns an empty string if saveLoginDate has not stored an id yet.
     */
    public String getBussinessId(Context context){
        SharedPreferences sharedPre = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        return  sharedPre.getString("bussinessId", "") ;
    }
    public String getAgentId(Context context){
        SharedPreferences sharedPre = context.getSharedPreferences("User",Context.MODE_PRIVATE);
        return sharedPre.getString("agentId","") ;
    }
    public void LoginTime(Context context,String time){
        SharedPreferences mySharedPreferences = context.getSharedPreferences("LoginTime",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("time", time);
        editor.commit();
    }
    /**
     * Returns an empty string until LoginTime has stored a value.
     */
    public String getLoginTime(Context context){
        SharedPreferences sharedPre = context.getSharedPreferences("LoginTime", Context.MODE_PRIVATE);
        return sharedPre.getString("time","");

    }
}
