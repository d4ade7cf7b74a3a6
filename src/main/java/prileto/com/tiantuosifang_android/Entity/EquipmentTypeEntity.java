/*
 * Holds one flattened attachment row that combines the fields of EquipmentEntity's AttaBean with a
 * device-level projectApiPrefix, a category code and an icon id. The category field is meant to
 * take one of the two class constants, though its setter accepts any int.
 */
package prileto.com.tiantuosifang_android.Entity;

public class EquipmentTypeEntity {
    /**
     * Values for category; a freshly constructed entity has category 0, which matches neither
     * constant.
     */
    public final static int CATEGORY_EXPAND=100;
    public final static int CATEGORY_ONLY=300;
    private  int category;
    private String attaUrl;
    private int attaId;
    private String attaName;
    private String attaValue;
    private String attaType;
    /**
     * An int here, whereas EquipmentEntity's AttaBean stores observeType as a String, so filling
     * this class from that one needs a conversion.
     */
    private int observeType;
    private String currentValue;
    private String projectApiPrefix;
    private String attaUnit;
    private String attaIconUrl;

    public String getAttaIconUrl() {
        return attaIconUrl;
    }

    public void setAttaIconUrl(String attaIconUrl) {
        this.attaIconUrl = attaIconUrl;
    }

    public int getCategory() {
        return category;
    }

    public String getAttaUrl() {
        return attaUrl;
    }

    public void setAttaUrl(String attaUrl) {
        this.attaUrl = attaUrl;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public String getAttaType() {
        return attaType;
    }

    public void setAttaType(String attaType) {
        this.attaType = attaType;
    }

    public int getObserveType() {
        return observeType;
    }

    public void setObserveType(int observeType) {
        this.observeType = observeType;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getProjectApiPrefix() {
        return projectApiPrefix;
    }

    public void setProjectApiPrefix(String projectApiPrefix) {
        this.projectApiPrefix = projectApiPrefix;
    }

    public String getAttaUnit() {
        return attaUnit;
    }

    public void setAttaUnit(String attaUnit) {
        this.attaUnit = attaUnit;
    }

    public EquipmentTypeEntity() {
    }

    /**
     * Sets only the icon id; every other field keeps its default of null or 0, including category.
     */
    public EquipmentTypeEntity(int iconId) {
        IconId = iconId;
    }

    /**
     * Returns 0 when the entity was made with the no-argument constructor and setIconId was never
     * called.
     */
    public int getIconId() {

        return IconId;
    }

    public void setIconId(int iconId) {
        IconId = iconId;
    }

    private int IconId;
}
