/*
 * Shows a static info screen whose only changing content is the app version from
 * MyApplication.localVersion; the return button just finishes the activity.
 */
package prileto.com.tiantuosifang_android.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import prileto.com.tiantuosifang_android.R;
import prileto.com.tiantuosifang_android.application.MyApplication;

/**
 * 关于我们
 */
public class GuanyuWomenActivity extends Activity {
    private LinearLayout returnbtn;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guanyuwomen_layout);
        returnbtn = (LinearLayout) findViewById(R.id.returnbtn);
        version = (TextView) findViewById(R.id.version);
        // localVersion is "" when the version could not be read, so only the label shows.
        version.setText("版本号：" + MyApplication.localVersion);
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
