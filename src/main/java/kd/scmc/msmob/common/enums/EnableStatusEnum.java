/*
 * Encodes the two enable states as the strings "0" and "1" with localized labels, and converts a
 * stored string back to its label.
 */
package kd.scmc.msmob.common.enums;

public enum EnableStatusEnum {
    DISABLE(new MultiLangEnumBridge("禁用", "EnableStatusEnum_0", "scmc-msmob-form"), "0"),

    ENABLE(new MultiLangEnumBridge("可用", "EnableStatusEnum_1", "scmc-msmob-form"), "1");

    private MultiLangEnumBridge bridge = null;

    private String value;

    EnableStatusEnum(MultiLangEnumBridge bridge, String value) {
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
     * The values are strings, not numbers: getName("1") gives the ENABLE label, while any other
     * input, null included, returns null.
     */
    public static String getName(String value) {
        String name = null;
        for (EnableStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
                break;
            }
        }
        return name;
    }
}
