package prileto.com.tiantuosifang_android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class Pay_dialog extends Dialog {

    public Pay_dialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }
}
