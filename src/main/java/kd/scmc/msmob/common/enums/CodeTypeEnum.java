/*
 * Names four kinds of code (bill, material, warehouse, location) by a lowercase string value and a
 * localized label, and the static getName maps a value back to its label.
 */
package kd.scmc.msmob.common.enums;

public enum CodeTypeEnum {
    BILL(new MultiLangEnumBridge("单据码", "SkillTypeEnum_0", "scmc-msmob-form"), "bill"),

    MATERIAL(new MultiLangEnumBridge("物料码", "SkillTypeEnum_1", "scmc-msmob-form"), "material"),

    WAREHOUSE(new MultiLangEnumBridge("仓库码", "SkillTypeEnum_2", "scmc-msmob-form"), "warehouse"),

    LOCATION(new MultiLangEnumBridge("仓位码", "SkillTypeEnum_3", "scmc-msmob-form"), "location");

    private MultiLangEnumBridge bridge = null;

    private String value;

    CodeTypeEnum(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }


    /**
     * The comparison uses String.equals, so it is case-sensitive: "material" finds MATERIAL, but
     * "Material" or null returns null.
     */
    public static String getName(String value) {
        String name = null;
        for (CodeTypeEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
                break;
            }
        }
        return name;
    }
}
