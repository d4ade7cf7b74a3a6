/*
 * Data holder for a reply with an int code, a message and a list of project id and name pairs;
 * PopEquipmentListAdapter shows each entry's projectName as a row.
 */
package prileto.com.tiantuosifang_android.Entity;

import java.util.List;

public class ProjectInfoEntity {

    private int code;
    private Object message;
    /**
     * Null when absent.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int projectId;
        private String projectName;

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }
    }
}
