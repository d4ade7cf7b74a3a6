/*
 * Does app-wide setup. onCreate reads the installed versionName into localVersion and initializes
 * the image loader singleton with its default config; that must happen before any displayImage
 * call. progressDialog(context) replaces the shared static dialog with one bound to the given
 * screen.
 */
package prileto.com.tiantuosifang_android.application;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    // 当前界面的加载框，由 progressDialog(Context) 为每个界面重新创建
    public static ProgressDialog progressDialog;
    // 本地版本号（versionName）
    public static String localVersion = "";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // versionName may come back null, and lookup may throw; both leave localVersion as "".
            localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (localVersion == null) {
            localVersion = "";
        }
        // Universal Image Loader needs init before displayImage, so this runs once at app start.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    // 为传入的界面创建加载框
    public static void progressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        // Cannot be dismissed by the back key; it is only created here, not shown.
        progressDialog.setCancelable(false);
    }
}
