/*
 * Maps approval states to the one-letter codes A to E and to localized labels, so a stored code
 * can be turned back into display text with the static getName. The bridge loads each label again
 * on every call, so labels are not cached.
 */
package kd.scmc.msmob.common.enums;

public enum AuditStatusEnum {


    DRAFTED(new MultiLangEnumBridge("拟定", "AuditStatusEnum_0", "scmc-msmob-form"), "A"),

    SUBMIT_APPROVAL(new MultiLangEnumBridge("提交审批", "AuditStatusEnum_1", "scmc-msmob-form"), "B"),


    APPROVED(new MultiLangEnumBridge("审批通过", "AuditStatusEnum_2", "scmc-msmob-form"), "C"),

    APPROVAL_REFUSAL(new MultiLangEnumBridge("审批驳回", "AuditStatusEnum_3", "scmc-msmob-form"), "D"),

    APPROVING(new MultiLangEnumBridge("审批中", "AuditStatusEnum_4", "scmc-msmob-form"), "E");


    private final MultiLangEnumBridge bridge;

    private final String value;

    AuditStatusEnum(MultiLangEnumBridge bridge, String value) {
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
     * Scans the constants in declaration order and returns the label of the first one whose code
     * equals the argument, so getName("C") gives the APPROVED label; an unknown or null code
     * yields null.
     */
    public static String getName(String value) {
        String name = null;
        for (AuditStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
                break;
            }
        }
        return name;
    }
}
