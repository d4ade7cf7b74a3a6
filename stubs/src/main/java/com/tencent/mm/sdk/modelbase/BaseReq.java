// Small stand-in for the WeChat open SDK (not the SDK itself), written from the app's calls.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
