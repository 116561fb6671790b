/*
 * Lists confirmation states with the codes A to D and their localized labels, and the static
 * getName resolves a stored code to its label.
 */
package kd.scmc.msmob.common.enums;

public enum CfmStatusEnum {

    UNCONFIRM(new MultiLangEnumBridge("待确认", "CfmStatusEnum_0", "scmc-msmob-form"), "A"),

    CONFIRM(new MultiLangEnumBridge("已确认", "CfmStatusEnum_1", "scmc-msmob-form"), "B"),

    REJECT(new MultiLangEnumBridge("已打回", "CfmStatusEnum_2", "scmc-msmob-form"), "C"),

    CHANGING(new MultiLangEnumBridge("变更中", "CfmStatusEnum_3", "scmc-msmob-form"), "D");

    private MultiLangEnumBridge bridge = null;

    private String value;

    CfmStatusEnum(MultiLangEnumBridge bridge, String value) {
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
     * Returns the label of the first constant whose code equals the argument, so getName("D")
     * gives the CHANGING label; any unmatched or null code gives null rather than an exception.
     */
    public static String getName(String value) {
        String name = null;
        for (CfmStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
                break;
            }
        }
        return name;
    }
}
