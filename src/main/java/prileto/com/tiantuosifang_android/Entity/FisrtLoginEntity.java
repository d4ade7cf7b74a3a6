/*
 * Data holder for a reply with an int code, a message and a data part carrying an access token
 * string and two int ids. There are only getters and setters.
 */
package prileto.com.tiantuosifang_android.Entity;

public class FisrtLoginEntity {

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

        /**
         * Null when the reply has no token.
         */
        private String accessToken;
        /**
         * Both ids are ints, so they read 0 when absent rather than null.
         */
        private int bussinessId;
        private int agentId;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public int getBussinessId() {
            return bussinessId;
        }

        public void setBussinessId(int bussinessId) {
            this.bussinessId = bussinessId;
        }

        public int getAgentId() {
            return agentId;
        }

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }
    }
}
