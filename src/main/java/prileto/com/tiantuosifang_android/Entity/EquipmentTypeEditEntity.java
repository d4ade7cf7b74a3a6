/*
 * Data holder for a reply with an int code, a message and a data part holding a list of attribute
 * entries. Each entry has an int id, a name and two boolean flags. There are only getters and
 * setters, with nested static classes matching the nested JSON objects.
 */
package prileto.com.tiantuosifang_android.Entity;

import java.util.List;

public class EquipmentTypeEditEntity {

    private int code;
    /**
     * Typed Object so any JSON value fits; a missing message stays null.
     */
    private Object message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the reply carries no attrs list; check before iterating.
         */
        private List<AttrsBean> attrs;

        public List<AttrsBean> getAttrs() {
            return attrs;
        }

        public void setAttrs(List<AttrsBean> attrs) {
            this.attrs = attrs;
        }

        /**
         * One attribute entry; dpFocus and dpPinned are plain flags that read false when absent
         * from the reply.
         */
        public static class AttrsBean {

            private int dpId;
            private String dpName;
            private boolean dpFocus;
            private boolean dpPinned;

            public int getDpId() {
                return dpId;
            }

            public void setDpId(int dpId) {
                this.dpId = dpId;
            }

            public String getDpName() {
                return dpName;
            }

            public void setDpName(String dpName) {
                this.dpName = dpName;
            }

            public boolean isDpFocus() {
                return dpFocus;
            }

            public void setDpFocus(boolean dpFocus) {
                this.dpFocus = dpFocus;
            }

            public boolean isDpPinned() {
                return dpPinned;
            }

            public void setDpPinned(boolean dpPinned) {
                this.dpPinned = dpPinned;
            }
        }
    }
}
