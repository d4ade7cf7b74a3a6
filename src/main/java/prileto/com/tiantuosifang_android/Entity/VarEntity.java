/*
 * Generic reply with a code, a message and untyped data; PersonInfoEditActivity uses it where only
 * the code, 1 for success, and the message matter.
 */
package prileto.com.tiantuosifang_android.Entity;

public class VarEntity {

    private int code;
    private Object message;
    /**
     * Object, since the shown callers never read it.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
