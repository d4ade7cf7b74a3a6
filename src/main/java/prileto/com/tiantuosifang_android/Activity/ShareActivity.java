/*
 * Shows a shared web page in a WebView and offers a bottom sheet for passing that page on through
 * ShareUtils.WeiXinShare. onCreate wires the back and share icons, configures the WebView and
 * loads the page. Tapping share calls share, which builds the dialog and then has setDialog size
 * and place it. MyWebViewClient keeps link navigation inside the same WebView, hands tel: links to
 * the dialer and swaps in a local image when loading fails.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.util.ShareUtils;
import prileto.com.tiantuosifang_android.utils.Pay_dialog;

public class ShareActivity extends Activity {
    private WebView webView;
    /**
     * Created once in onCreate with this activity and reused by both share buttons.
     */
    private ShareUtils shareUtils;
    /**
     * A new dialog is assigned on every tap of the share icon.
     */
    private Pay_dialog pay_dialog;
    private ImageView iv_share, iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        MyApplication.progressDialog(this);
        shareUtils = new ShareUtils(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and file access are switched on so the page's scripts and
        // storage can run inside the WebView.
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.supportMultipleWindows();
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webView.loadUrl("https://app.service.example/wap/wxShare");
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Shows the dialog first, then resizes it through setDialog and looks up the two buttons in
     * its dialog_share layout. Both buttons pass the same link, title and description and differ
     * only in the first argument, 0 or 1.
     */
    public void share() {
        pay_dialog = new Pay_dialog(this, R.layout.dialog_share);
        pay_dialog.setCancelable(true);
        pay_dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = pay_dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        pay_dialog.show();
        setDialog(pay_dialog);
        pay_dialog.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.WeiXinShare(
                        0,
                        "https://app.service.example/wap/wxShare",
                        "掌心上的物联、数据应用专家",
                        "从数据采集、分析和运维等多维度服务；提供诊断、分析和预测；性能优化和提升等全方位解决方案。");
            }
        });
        pay_dialog.findViewById(R.id.share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.WeiXinShare(
                        1,
                        "https://app.service.example/wap/wxShare",
                        "掌心上的物联、数据应用专家",
                        "从数据采集、分析和运维等多维度服务；提供诊断、分析和预测；性能优化和提升等全方位解决方案。");
            }
        });
    }

    /**
     * Stretches the dialog to the full display width and one tenth of its height, at the bottom
     * with no offset; on a 1920-pixel-tall display it becomes (int)(1920 * 0.1) = 192 pixels tall.
     * A null dialog is ignored.
     */
    public void setDialog(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.take_photo_anim);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = window.getAttributes();
            //获取屏幕宽、高用
            Display d = window.getWindowManager().getDefaultDisplay();
            wlp.width = d.getWidth();
            wlp.height = (int) (d.getHeight() * 0.1); //设置为屏幕高度的0.1
            wlp.gravity = Gravity.BOTTOM;
            if (wlp.gravity == Gravity.BOTTOM) {
                wlp.y = 0;
            }
            window.setAttributes(wlp);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("webview", "url===>" + url);
            try {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    startActivity(intent);
                } else {
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with a small HTML snippet showing icon.png from the app's
            // assets.
            view.loadData("<img src = \"file:///android_asset/icon.png\"/>",
                    "text/html", "UTF-8");
        }
    }
}
