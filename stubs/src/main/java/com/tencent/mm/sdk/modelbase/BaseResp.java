// Small stand-in for the WeChat open SDK (not the SDK itself), written from the app's calls.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request; IWXAPI.handleIntent reads it from the intent extras. */
public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
}
