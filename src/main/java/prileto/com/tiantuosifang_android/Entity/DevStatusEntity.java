/*
 * Holds a reply made of an integer code, an untyped message and one DataBean carrying six string
 * fields named for device states and a display title. It is a plain mutable bean: every field has
 * a matching getter and setter, and no method checks or converts a value.
 */
package prileto.com.tiantuosifang_android.Entity;

public class DevStatusEntity {

    private int code;
    private DataBean data;
    /**
     * Typed as Object, so any value type can be stored here; callers have to convert it
     * themselves, for example with toString.
     */
    private Object message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    /**
     * Nested static class, so it can be created without an outer DevStatusEntity instance; all six
     * fields stay null until set.
     */
    public static class DataBean {

        private String devOff;
        private String devOk;
        private String devOn;
        private String appShowTitle;
        private String devError;
        private String devWarn;

        public String getDevOff() {
            return devOff;
        }

        public void setDevOff(String devOff) {
            this.devOff = devOff;
        }

        public String getDevOk() {
            return devOk;
        }

        public void setDevOk(String devOk) {
            this.devOk = devOk;
        }

        public String getDevOn() {
            return devOn;
        }

        public void setDevOn(String devOn) {
            this.devOn = devOn;
        }

        public String getAppShowTitle() {
            return appShowTitle;
        }

        public void setAppShowTitle(String appShowTitle) {
            this.appShowTitle = appShowTitle;
        }

        public String getDevError() {
            return devError;
        }

        public void setDevError(String devError) {
            this.devError = devError;
        }

        public String getDevWarn() {
            return devWarn;
        }

        public void setDevWarn(String devWarn) {
            this.devWarn = devWarn;
        }
    }
}
