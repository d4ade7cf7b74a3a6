/*
 * Receives WeChat SDK callbacks and reports share results. onCreate passes the launching intent to
 * the API from ShareUtils with this activity as handler, and onResp shows a toast for success,
 * cancel or authorization denial, then closes the activity.
 */
package prileto.com.tiantuosifang_android.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import prileto.com.tiantuosifang_android.util.ShareUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent and calls back onReq or onResp on this activity.
        new ShareUtils(this).getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                Toast.makeText(this, "分享拒绝", Toast.LENGTH_LONG).show();
                break;
            // Any other error code closes the activity without a toast.
            default:
                break;
        }
        // Reached for every response code, so the activity closes once the result is handled.
        finish();
    }
}
