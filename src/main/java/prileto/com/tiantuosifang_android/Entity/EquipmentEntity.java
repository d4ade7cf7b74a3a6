/*
 * Models a reply carrying an integer code, an untyped message and a list of DataBean entries, each
 * describing one device with its own list of AttaBean entries. The nesting is three levels deep:
 * the envelope owns the device list, each device owns its attachment list, and nothing links back
 * upward. All classes are mutable beans with paired getters and setters and no validation, so
 * lists and strings stay null until set.
 */
package prileto.com.tiantuosifang_android.Entity;

import java.util.List;

public class EquipmentEntity {

    private int code;
    private Object message;
    /**
     * The setter stores the given list reference and the getter returns it as is, so changes made
     * through getData alter this entity's contents.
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

    /**
     * One device record; being a static nested class, it can be built without an outer
     * EquipmentEntity instance.
     */
    public static class DataBean {

        private String devName;
        private String allTags;
        /**
         * Numeric fields default to 0 and booleans to false when never set, so an unset devId
         * cannot be told apart from a real 0.
         */
        private int devId;
        /**
         * Boolean here, while AttaBean keeps its own observeType as a String, so the two levels
         * cannot be compared or copied without a conversion.
         */
        private boolean observeType;
        private String devDetailUrl;
        private String devLogoUrl;
        private boolean pinned;
        /**
         * Kept per device rather than per attachment, so code handling an AttaBean needs its
         * parent DataBean to know this prefix.
         */
        private String projectApiPrefix;
        /**
         * The accessors are spelled getPId and setPId, with a capital P, unlike the field name.
         */
        private int pId;
        /**
         * Null until set, so callers iterating it should expect null as well as an empty list.
         */
        private List<AttaBean> atta;

        public int getDevId() {
            return devId;
        }

        public void setDevId(int devId) {
            this.devId = devId;
        }

        public boolean isPinned() {
            return pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public String getDevLogoUrl() {
            return devLogoUrl;
        }

        public void setDevLogoUrl(String devLogoUrl) {
            this.devLogoUrl = devLogoUrl;
        }

        public boolean isObserveType() {
            return observeType;
        }

        public void setObserveType(boolean observeType) {
            this.observeType = observeType;
        }

        public String getProjectApiPrefix() {
            return projectApiPrefix;
        }

        public void setProjectApiPrefix(String projectApiPrefix) {
            this.projectApiPrefix = projectApiPrefix;
        }

        public String getDevDetailUrl() {
            return devDetailUrl;
        }

        public void setDevDetailUrl(String devDetailUrl) {
            this.devDetailUrl = devDetailUrl;
        }

        public int getPId() {
            return pId;
        }

        public void setPId(int pId) {
            this.pId = pId;
        }

        public String getAllTags() {
            return allTags;
        }

        public void setAllTags(String allTags) {
            this.allTags = allTags;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public List<AttaBean> getAtta() {
            return atta;
        }

        public void setAtta(List<AttaBean> atta) {
            this.atta = atta;
        }

        /**
         * Per-attachment record; every field except the integer attaId is a String, so readings
         * such as currentValue and attaValue are held as text and need parsing before any
         * arithmetic.
         */
        public static class AttaBean {

            private String currentValue;
            private String attaName;
            private String attaUrl;
            private int attaId;
            private String observeType;
            private String attaType;
            private String attaUnit;
            private String attaIconUrl;
            private String attaValue;

            public String getAttaUrl() {
                return attaUrl;
            }

            public void setAttaUrl(String attaUrl) {
                this.attaUrl = attaUrl;
            }

            public String getAttaUnit() {
                return attaUnit;
            }

            public void setAttaUnit(String attaUnit) {
                this.attaUnit = attaUnit;
            }

            public String getObserveType() {
                return observeType;
            }

            public void setObserveType(String observeType) {
                this.observeType = observeType;
            }

            public int getAttaId() {
                return attaId;
            }

            public void setAttaId(int attaId) {
                this.attaId = attaId;
            }

            public String getAttaName() {
                return attaName;
            }

            public void setAttaName(String attaName) {
                this.attaName = attaName;
            }

            public String getAttaValue() {
                return attaValue;
            }

            public void setAttaValue(String attaValue) {
                this.attaValue = attaValue;
            }

            public String getCurrentValue() {
                return currentValue;
            }

            public void setCurrentValue(String currentValue) {
                this.currentValue = currentValue;
            }

            public String getAttaType() {
                return attaType;
            }

            public void setAttaType(String attaType) {
                this.attaType = attaType;
            }

            public String getAttaIconUrl() {
                return attaIconUrl;
            }

            public void setAttaIconUrl(String attaIconUrl) {
                this.attaIconUrl = attaIconUrl;
            }
        }
    }
}
