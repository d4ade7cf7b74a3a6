/*
 * Shared constants: an app ID and an API key, plus two mutable static ints that start at -1.
 */
package prileto.com.tiantuosifang_android.application;

public class Constants {

    // 这个是微信应用的AppID，微信开发平台注册应用的时候分配的http://open.weixin.qq.com
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static int checkId=-1;
    public static int radioid =-1;

}
