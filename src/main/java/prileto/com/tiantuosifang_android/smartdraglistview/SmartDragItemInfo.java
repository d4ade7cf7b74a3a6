/*
 * Serializable holder that pairs an arbitrary object with a View.
 */
package prileto.com.tiantuosifang_android.smartdraglistview;

import android.view.View;

import java.io.Serializable;

public class SmartDragItemInfo implements Serializable
{
    public Object obj;

    public View dragImgView;
}
