/*
 * Settings screen that inflates its layout once, keeps it through a weak reference and returns the
 * same view on later onCreateView calls after detaching it from its old parent. onCreateView finds
 * the widgets and sets the two toggle images from the stored refresh flag and the system
 * notification state. onActivityCreated then routes every clickable view to the single onClick
 * dispatcher, so it depends on onCreateView having filled those fields first. onClick opens
 * another activity, toggles and saves the refresh flag, asks for notification permission, or
 * starts one of two network requests: an update check, or a quit path that stops the heartbeat
 * service and replaces this activity with the guide page.
 */
package prileto.com.tiantuosifang_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import prileto.com.tiantuosifang_android.Activity.AlarmActivity;
import prileto.com.tiantuosifang_android.Activity.GuanyuWomenActivity;
import prileto.com.tiantuosifang_android.Activity.GuidePageActivity;
import prileto.com.tiantuosifang_android.Activity.OpinionFanKuiActivity;
import prileto.com.tiantuosifang_android.Activity.ShareActivity;
import prileto.com.tiantuosifang_android.Entity.GuideEntity;
import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.Entity.VersionEntity;
import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.Service.HeartService;
import prileto.com.tiantuosifang_android.application.MyApplication;
import prileto.com.tiantuosifang_android.utils.AsyncTaskHelper;
import prileto.com.tiantuosifang_android.utils.DateInterface;
import prileto.com.tiantuosifang_android.utils.NotificationsUtils;
import prileto.com.tiantuosifang_android.utils.SharedPre;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */

public class SettingFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_back;          //返回
    private ImageView iv_notify;        //通知
    private LinearLayout ll_version;    //版本更新
    private TextView tv_share;          //设置分享
    private TextView tv_guanyu_women;   //关于我们
    private TextView tv_opinion;        //意见反馈
    private TextView tv_quit;           //退出
    /**
     * The inflated layout; after the first inflation it is the same view that mRootView wraps.
     */
    private View view;
    /**
     * Taken from the inflated view and used by the click handlers and both network callbacks.
     */
    private Context context;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Held weakly so the cached view can be collected; once it is cleared, onCreateView inflates a
     * fresh layout.
     */
    protected WeakReference<View> mRootView;
    private TextView version_txt;
    private TextView btn_tuisong;//推送
    private TextView shuaxinbtn;
    /**
     * Mirrors the stored refresh preference; every toggle in onClick writes the new value through
     * sharedPre before changing the image.
     */
    private Boolean flag = false;
    private SharedPre sharedPre;

    public SettingFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only when nothing is cached or the weak reference was cleared; on reuse the
        // widget fields still point at the children of the first inflation.
        if (mRootView == null || mRootView.get() == null) {
            // Inflated without a parent, so nothing is attached here; the returned view is added
            // by whoever called onCreateView.
            view = inflater.inflate(R.layout.settting_layout, null);
            context = view.getContext();
            MyApplication.progressDialog(context);

            iv_back = (ImageView) view.findViewById(R.id.iv_back);
            iv_notify = (ImageView) view.findViewById(R.id.iv_notify);
            btn_tuisong = (TextView) view.findViewById(R.id.btn_tuisong);
            shuaxinbtn = (TextView) view.findViewById(R.id.shuaxinbtn);

            sharedPre = new SharedPre();
            // The stored flag picks the image: tuisongdakai when true, tuisongmoren when false,
            // the same pair the push button uses.
            flag = sharedPre.getShuaxinDate(context);
            if (flag) {
                shuaxinbtn.setBackgroundResource(R.mipmap.tuisongdakai);
            } else {
                shuaxinbtn.setBackgroundResource(R.mipmap.tuisongmoren);
            }
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            tv_guanyu_women = (TextView) view.findViewById(R.id.tv_guanyu_women);
            tv_opinion = (TextView) view.findViewById(R.id.tv_opinion);
            tv_quit = (TextView) view.findViewById(R.id.tv_quit);
            ll_version = (LinearLayout) view.findViewById(R.id.ll_version);
            version_txt = (TextView) view.findViewById(R.id.version_txt);
            // For example, a localVersion of "1.2" shows "当前版本V1.2".
            version_txt.setText("当前版本V" + MyApplication.localVersion);
            // The push button follows the system notification setting rather than a stored value,
            // which is why onResume checks it again.
            if (new NotificationsUtils().isNotificationEnabled(context)) {
                btn_tuisong.setBackgroundResource(R.mipmap.tuisongdakai);
            } else {
                btn_tuisong.setBackgroundResource(R.mipmap.tuisongmoren);
            }

            // Cache the new view so later calls take the reuse branch below.
            mRootView = new WeakReference<View>(view);
        } else {
            // 复用已有视图前先从旧父布局中移除
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }
        // Both branches return the cached view; on a fresh inflation mRootView was set just above.
        return mRootView.get();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has assigned every widget field; running
        // this earlier would hit null fields.
        iv_back.setOnClickListener(this);
        iv_notify.setOnClickListener(this);
        btn_tuisong.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_guanyu_women.setOnClickListener(this);
        tv_opinion.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        shuaxinbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves all branches; only the branches that call setClass use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_notify:
                intent.setClass(context, AlarmActivity.class);
                // The "flag" extra is passed as the string "0", not as an int.
                intent.putExtra("flag", "0");
                // Every launched activity uses request code 1, and onActivityResult does not tell
                // them apart.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_tuisong:

                // The button image is not changed here; onResume re-reads the notification state
                // when the user comes back.
                new NotificationsUtils().requestPermission(context, 1);
                break;
            case R.id.shuaxinbtn:
                // Flip the flag, save it, then swap the image, so the stored value and the shown
                // image stay in step.
                if (flag) {
                    flag = false;
                    sharedPre.saveShuaxinDate(context, flag);
                    shuaxinbtn.setBackgroundResource(R.mipmap.tuisongmoren);
                } else {
                    flag = true;
                    sharedPre.saveShuaxinDate(context, flag);
                    shuaxinbtn.setBackgroundResource(R.mipmap.tuisongdakai);
                }
                break;
            case R.id.tv_share:
                intent.setClass(getContext(), ShareActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_guanyu_women:
                intent.setClass(getContext(), GuanyuWomenActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_opinion:
                intent.setClass(getContext(), OpinionFanKuiActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_version:
                httpversion();
                break;
            case R.id.tv_quit:
                //关闭心跳
                Intent serviceIntent = new Intent(context, HeartService.class);
                // The service is stopped before the request, so it stays stopped even if the
                // guide-page request fails.
                context.stopService(serviceIntent);
                // The activity finishes only inside the callback on code 1; on a network error the
                // screen stays open with the heartbeat already stopped.
                httpImgData();//退出应用并跳转欢迎页
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returning activity, whatever requestCode and resultCode are.
        MyApplication.progressDialog(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume because the user may have changed notification permission in
        // system settings.
        if (new NotificationsUtils().isNotificationEnabled(context)) {
            btn_tuisong.setBackgroundResource(R.mipmap.tuisongdakai);
        } else {
            btn_tuisong.setBackgroundResource(R.mipmap.tuisongmoren);
        }
    }

    /**
     * Sends the session token and sysFlag "0"; the answer arrives later in the listener.
     */
    private void httpversion() {
        SendEntity sendEntity = new SendEntity();
        sendEntity.setURL("https://backend.example/api/getUpdateInfo");
        Map<String, Object> params = new HashMap<>();
        params.put("userToken", DateInterface.accessToken);
        params.put("sysFlag", "0");
        sendEntity.setParams(params);
        asyncTaskHelper = new AsyncTaskHelper(getContext());
        asyncTaskHelper.downloadData(sendEntity, new AsyncTaskHelper.OnDataDownloadListener() {
            @Override
            public void onDataDownload(byte[] result) {
                try {
                    // A null result and an empty body are reported with two different toasts.
                    if (result == null) {
                        Toast.makeText(context, "您的网络异常...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Decodes the bytes with the platform default charset.
                        String json = new String(result);
                        if (json == null || json.isEmpty()) {
                            Toast.makeText(getContext(), "网络异常...", Toast.LENGTH_SHORT).show();
                        } else {
                            VersionEntity entity = JSON.parseObject(json,
                                    VersionEntity.class);
                            // This local flag shadows the field of the same name; the refresh
                            // toggle is not touched here.
                            int flag = entity.getCode();
                            // Code 1 compares versions, code 0 shows the server message, and any
                            // other code does nothing.
                            if (flag == 1) {
                                // Uses equals, so any difference in the version string, in either
                                // direction, leads to the update link.
                                if (!MyApplication.localVersion.equals(entity.getData().getUpdateVersion())) {
                                    Uri uri = Uri
                                            .parse("https://backend.example" + entity.getData().getUpdateUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Lets the system choose a handler for the URI; if none
                                    // exists, the exception is caught below.
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getContext(), "已是最新版本!", Toast.LENGTH_SHORT).show();
                                }
                            } else if (flag == 0) {
                                Toast.makeText(getContext(), entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a parse error or missing data, is only printed
                    // and the user sees no toast.
                    e.printStackTrace();
                }


            }

        });
    }

    //获取引导页数据并跳转引导页
    private void httpImgData() {
        asyncTaskHelper = new AsyncTaskHelper(context);
        // Uses the URL-only overload, so no token or other parameters are sent.
        asyncTaskHelper.downloadData("https://backend.example/api/getTransitionPage",
                new AsyncTaskHelper.OnDataDownloadListener() {

                    @Override
                    public void onDataDownload(byte[] result) {
                        try {
                            if (result == null) {
                                Toast.makeText(context, "您的网络异常...",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String json = new String(result);
                                if (json == null || json.isEmpty()) {
                                    Toast.makeText(context, "网络异常...",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    GuideEntity entity = JSON.parseObject(json,
                                            GuideEntity.class);
                                    // Only code 1 navigates; other codes leave the settings screen
                                    // open without a message.
                                    if (entity.getCode() == 1) {
                                        Intent intent = new Intent(context, GuidePageActivity.class);
                                        // The whole response JSON is passed under the key "url",
                                        // not just an address.
                                        intent.putExtra("url", json);
                                        context.startActivity(intent);
                                        // Finishing after the start means back does not return to
                                        // this screen.
                                        getActivity().finish();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
