package prileto.com.tiantuosifang_android.utils;

import android.content.Context;
import android.provider.Settings;

public class UDID {

    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0000000000000000";
    }
}
