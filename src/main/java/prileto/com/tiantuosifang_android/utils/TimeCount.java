/*
 * Counts down on a TextView. While running, it shows the remaining whole seconds and blocks
 * clicks; when done, it restores the prompt text and makes the view clickable again.
 */
package prileto.com.tiantuosifang_android.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {


    private TextView btnGetcode;
    private TextView btnGetcode1;
    public TimeCount(long millisInFuture, long countDownInterval, TextView view1,TextView view2) {
        super(millisInFuture, countDownInterval);
        this.btnGetcode = view1;
        this.btnGetcode1 = view2;

    }

    @Override
    public void onFinish() {
        btnGetcode.setText("重新获取验证码");
        btnGetcode.setClickable(true);


        btnGetcode.setBackgroundColor(Color.parseColor("#1A2035"));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btnGetcode.setBackgroundColor(Color.parseColor("#1A2035"));
        btnGetcode.setClickable(false);

        btnGetcode.setText(millisUntilFinished / 1000+"S");
    }

}
