/*
 * Pairs document states with the stored codes A, B, C, D and Z and with localized labels.
 * getName(String) turns a stored code back into its label, and the bridge loads the text each
 * time.
 */
package kd.scmc.msmob.common.enums;

public enum BillStatusEnum {

    SAVE(new MultiLangEnumBridge("暂存", "BillStatusEnum_0", "scmc-msmob-form"), "A"),

    SUBMIT(new MultiLangEnumBridge("已提交", "BillStatusEnum_1", "scmc-msmob-form"), "B"),

    AUDIT(new MultiLangEnumBridge("已审核", "BillStatusEnum_2", "scmc-msmob-form"), "C"),

    CLOSE(new MultiLangEnumBridge("已关闭", "BillStatusEnum_3", "scmc-msmob-form"), "D"),

    INVALID(new MultiLangEnumBridge("已作废", "BillStatusEnum_4", "scmc-msmob-form"), "Z");

    private MultiLangEnumBridge bridge = null;

    private String value;

    BillStatusEnum(MultiLangEnumBridge bridge, String value) {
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
     * This is a linear lookup by code: "Z" returns the INVALID label, while "E", which no constant
     * uses, or null returns null.
     */
    public static String getName(String value) {
        String name = null;
        for (BillStatusEnum status : values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
                break;
            }
        }
        return name;
    }
}
