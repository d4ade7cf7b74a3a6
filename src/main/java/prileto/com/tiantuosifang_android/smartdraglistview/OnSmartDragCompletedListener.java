/*
 * Callback taking from and to positions plus two further int values, ViewDragPercent and
 * dragValue.
 */
package prileto.com.tiantuosifang_android.smartdraglistview;

public interface OnSmartDragCompletedListener {
    public void Action(int fromPos, int toPos, int ViewDragPercent, int dragValue);
}
