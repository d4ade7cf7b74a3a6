/*
 * Shows a web page for one device, taken from the launching Intent. onCreate reads the "channel"
 * and "url" extras, puts the channel in the title bar, and loads the url in a WebView with
 * JavaScript and DOM storage on. Links clicked in the page load in the same WebView. The return
 * button and the hardware back key both go through back(), which hands the channel to the caller
 * with result code 1 and closes.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import prileto.com.tiantuosifang_android.R;

/**
 * 实时监控：设备详情网页
 */
public class EquipmentVisualizationActivity extends Activity {
    private WebView webView;
    private LinearLayout returnbtn;
    private TextView title;
    private String channel; //当前选中的设备
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_visualization_layout);
        channel = getIntent().getStringExtra("channel");
        url = getIntent().getStringExtra("url");
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);
        title = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        // A null or empty channel leaves the title as the layout sets it.
        if (channel != null && !channel.isEmpty()) {
            title.setText(channel);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode together scale the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // A missing or empty url leaves the WebView blank.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    //返回设备详情，带回选中的设备
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("channel", channel);
        // A caller that used startActivityForResult gets code 1 and the same channel it passed in.
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and always closes the screen through back(); the WebView's own
        // page history is not stepped back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
