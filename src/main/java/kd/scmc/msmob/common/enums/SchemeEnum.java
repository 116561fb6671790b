/*
 * Holds a single scheme constant with the code "A" and a localized label, and resolves a code to
 * that label.
 */
package kd.scmc.msmob.common.enums;

public enum SchemeEnum {
    RECENT_SCHEME_NAME(new MultiLangEnumBridge("最近方案", "FrequentSchemeListPlugin_1", "scmc-msmob-form"), "A");

    private MultiLangEnumBridge bridge = null;

    private String value;

    SchemeEnum(MultiLangEnumBridge bridge, String value) {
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
     * Only "A" matches, returning the RECENT_SCHEME_NAME label; every other value, null included,
     * returns null.
     */
    public static String getName(String value) {
        String name = null;
        for (SchemeEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
                break;
            }
        }
        return name;
    }
}
