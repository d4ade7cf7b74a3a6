/*
 * Opens the share page from the settings tab, then checks what its dialog sends through
 * WXAPIFactory and how WXEntryActivity reports WeChat's answer codes. WXAPIFactory.lastReq holds
 * the last request sent and is cleared before each test. Whether WeChat counts as installed
 * depends on the package manager: the first test installs a package named com.tencent.mm and the
 * second installs none.
 */
package prileto.com.tiantuosifang_android.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import prileto.com.tiantuosifang_android.Activity.MainActivity;
import prileto.com.tiantuosifang_android.Activity.ShareActivity;
import prileto.com.tiantuosifang_android.AppTestBase;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share page, sharing through the WeChat stand-in, and WeChat's answer. */
public class ShareTest extends AppTestBase {
    /**
     * This URL is both the page the WebView loads and the webpage URL that a share sends.
     */
    private static final String PAGE = "https://app.service.example/wap/wxShare";

    /** Opens ShareActivity from the settings tab's share entry and opens its share dialog. */
    private ShareActivity openShareDialog() {
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("location", 4));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_share).performClick();
        ShareActivity share = launch(ShareActivity.class, started(main));
        // The helper itself checks the loaded page, so both tests verify it before opening the
        // dialog.
        assertEquals(PAGE, shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadedUrl());
        share.findViewById(R.id.iv_share).performClick();
        return share;
    }

    @Test
    public void dialogSharesThePageToASessionAndToTheTimeline() {
        logIn();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // With this package installed, the dialog sends a request instead of showing the
        // not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WXAPIFactory.lastReq = null;
        openShareDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_weixin).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // share_weixin sends to a chat session, and share_pyq sends to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("掌心上的物联、数据应用专家", req.message.title);
        // The message also carries a non-empty thumbnail image.
        assertTrue(req.message.thumbData.length > 0);
        dialog.findViewById(R.id.share_pyq).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
    }

    @Test
    public void noWeChatIsToldAndWeChatsAnswerIsShownThenCloses() {
        logIn();
        WXAPIFactory.lastReq = null;
        openShareDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_pyq).performClick();
        // With no WeChat package, the dialog only shows the toast and sends nothing, so lastReq
        // stays null.
        assertEquals("您还未安装微信客户端", toast());
        assertNull(WXAPIFactory.lastReq);

        // Each answer code is paired by index with the toast it must show.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        String[] shown = {"分享成功", "分享取消", "分享拒绝"};
        for (int i = 0; i < codes.length; i++) {
            ShadowToast.reset();
            Intent answer = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, codes[i]);
            // Only create() is run, because WXEntryActivity shows the toast and finishes while it
            // is being created.
            ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create();
            assertEquals(shown[i], toast());
            assertTrue(entry.get().isFinishing());
        }
    }
}
