/*
 * Holds one time/value pair, both kept as strings, so callers must parse them before ordering or
 * arithmetic.
 */
package prileto.com.tiantuosifang_android.Entity;

public class QuxiantuEntity {
    private String Time;
    private String Value;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
