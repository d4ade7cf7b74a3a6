/*
 * Single-method callback interface that passes an int position to its implementer.
 */
package prileto.com.tiantuosifang_android.interfaces;

public interface AlarmDel {
    void alarm_del(int position);
}
