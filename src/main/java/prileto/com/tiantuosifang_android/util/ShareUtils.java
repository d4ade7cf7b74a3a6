/*
 * Sends a web page link to WeChat through the WeChat SDK, either to a chat or to the timeline,
 * with a title, a description and a bundled thumbnail. The constructor creates the API object and
 * registers the app id, so an instance must exist before WeiXinShare is called. getWxApi exposes
 * that same registered object to callers.
 */
package prileto.com.tiantuosifang_android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import prileto.com.tiantuosifang_android.R;

public class ShareUtils {
    public IWXAPI wxApi ;
    public Activity activity;

    public ShareUtils(Activity activity){
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        this.activity = activity;
        this.wxApi.registerApp("YOUR_WX_APP_ID");
    }
    public void WeiXinShare(int flag,String url,String title,String description) {
        // If WeChat is not installed, only a short toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title =title;
            msg.description =description;
            // The thumbnail is decoded from the bundled logo1 drawable on every call.
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.logo1);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // flag 0 selects a one-to-one chat session; any other value, such as 1, posts to the
            // timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }

    }
    public IWXAPI getWxApi(){


        return wxApi;
    }

}
