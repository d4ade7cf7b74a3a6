/*
 * Profile reply read by PersonInfoEditActivity: a code, a message toasted on failure, and a data
 * part with name, phone, email, avatar url and alarm-receive status.
 */
package prileto.com.tiantuosifang_android.Entity;

public class PersonEntity {

    private int code;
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

        private String userName;
        private String userPhone;
        private String userEmail;
        /**
         * PersonInfoEditActivity loads this only when it is non-null and non-empty; otherwise the
         * avatar view is left untouched.
         */
        private String headerIconUrl;
        /**
         * PersonInfoEditActivity treats 1 as on and any other value as off; it reads 0 when
         * absent.
         */
        private int recvStatus;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }

        public String getHeaderIconUrl() {
            return headerIconUrl;
        }

        public void setHeaderIconUrl(String headerIconUrl) {
            this.headerIconUrl = headerIconUrl;
        }

        public int getRecvStatus() {
            return recvStatus;
        }

        public void setRecvStatus(int recvStatus) {
            this.recvStatus = recvStatus;
        }
    }
}
