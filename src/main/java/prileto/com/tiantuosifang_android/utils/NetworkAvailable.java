/*
 * Reports the current network kind as a code: 0 for mobile data, 1 for Wi-Fi, 2 for neither.
 */
package prileto.com.tiantuosifang_android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkAvailable {
    ConnectivityManager manager;
    /**
     * This has a return type, so it is an ordinary method, not a constructor. Mobile is checked
     * first, so the result is 0 when both networks are up, and a connecting state counts the same
     * as connected.
     */
    public int NetworkAvailable(Context context){
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
         NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return 0;
        }else if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING){
            return 1;
        }
        return 2;
        }
}
