// Small stand-in for the WeChat open SDK (not the SDK itself), written from the app's calls.
package com.tencent.mm.sdk.modelmsg;

/** A shared web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
