/*
 * Data holder for a reply with an int code, a message and a list of projects. Each project has an
 * id, project and enterprise names, an int status, logo and detail urls, two boolean flags, and a
 * list of attribute entries. Each attribute entry holds name, type, value and unit strings. The
 * nested static classes match the nested JSON arrays, and there are only getters and setters.
 */
package prileto.com.tiantuosifang_android.Entity;

import java.util.List;

public class ProjectEntity {

    private int code;
    private Object message;
    /**
     * Null when the reply has no data array.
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
        private String enterpriseName;
        /**
         * An int that reads 0 when absent; its values are not interpreted here.
         */
        private int status;
        private String projectLogoUrl;
        private String projectDetailUrl;
        /**
         * A boolean flag despite its name; false when absent.
         */
        private boolean observeType;
        /**
         * False when absent.
         */
        private boolean pinned;
        /**
         * Null when the project has no attribute list.
         */
        private List<AttaBean> atta;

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

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getProjectLogoUrl() {
            return projectLogoUrl;
        }

        public void setProjectLogoUrl(String projectLogoUrl) {
            this.projectLogoUrl = projectLogoUrl;
        }

        public String getProjectDetailUrl() {
            return projectDetailUrl;
        }

        public void setProjectDetailUrl(String projectDetailUrl) {
            this.projectDetailUrl = projectDetailUrl;
        }

        public boolean isObserveType() {
            return observeType;
        }

        public void setObserveType(boolean observeType) {
            this.observeType = observeType;
        }

        public boolean isPinned() {
            return pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public List<AttaBean> getAtta() {
            return atta;
        }

        public void setAtta(List<AttaBean> atta) {
            this.atta = atta;
        }

        /**
         * Every field is a String, the value included, so numbers arrive as text and the unit is
         * kept apart in attaUnit.
         */
        public static class AttaBean {

            private String attaName;
            private String attaType;
            private String attaValue;
            private String attaUnit;

            public String getAttaName() {
                return attaName;
            }

            public void setAttaName(String attaName) {
                this.attaName = attaName;
            }

            public String getAttaType() {
                return attaType;
            }

            public void setAttaType(String attaType) {
                this.attaType = attaType;
            }

            public String getAttaValue() {
                return attaValue;
            }

            public void setAttaValue(String attaValue) {
                this.attaValue = attaValue;
            }

            public String getAttaUnit() {
                return attaUnit;
            }

            public void setAttaUnit(String attaUnit) {
                this.attaUnit = attaUnit;
            }
        }
    }
}
