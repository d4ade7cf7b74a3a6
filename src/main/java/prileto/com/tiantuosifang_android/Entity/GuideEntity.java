/*
 * Data holder for a reply with an int code and a list of entries that each carry one image string;
 * unlike the other replies it has no message field.
 */
package prileto.com.tiantuosifang_android.Entity;

import java.util.List;

public class GuideEntity {

    private int code;
    /**
     * Null when absent; check before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
