/*
 * Links a numeric precision type (1, 2 or 3) to a rounding mode number and a localized label.
 * getEnumByVal converts a type number into its mode number and rejects any other value.
 */
package kd.scmc.msmob.common.enums;

import kd.bos.exception.KDBizException;

public enum PrecisionAccountEnum {

    Round(new MultiLangEnumBridge("四舍五入", "PrecisionAccountEnum_0", "scmc-im-common"), 1, 4),

    Ceil(new MultiLangEnumBridge("舍位", "PrecisionAccountEnum_1", "scmc-im-common"), 2, 1),

    Floor(new MultiLangEnumBridge("进位", "PrecisionAccountEnum_2", "scmc-im-common"), 3, 0);

    private MultiLangEnumBridge bridge;

    private int precisionAccountType;

    private int bigDecimalRountMode;


    PrecisionAccountEnum(MultiLangEnumBridge bridge, int precisionAccountType, int bigDecimalRountMode) {
        this.bridge = bridge;
        this.precisionAccountType = precisionAccountType;
        this.bigDecimalRountMode = bigDecimalRountMode;
    }

    /**
     * Despite its name, this returns the localized label text, not a mode number;
     * getBigDecimalRountMode gives the number.
     */
    public String getRoundingMode() {
        return bridge.loadKDString();
    }

    public int getPrecisionAccountType() {
        return precisionAccountType;
    }

    public int getBigDecimalRountMode() {
        return bigDecimalRountMode;
    }


    /**
     * Returns the mode number rather than a constant: type 2 matches Ceil and yields 1, and type 3
     * yields 0. An unmatched type such as 4 throws KDBizException instead of falling back to a
     * default.
     */
    public static int getEnumByVal(int precisionAccountType) {
        for (PrecisionAccountEnum p : PrecisionAccountEnum.values()) {
            if (p.getPrecisionAccountType() == precisionAccountType) {
                return p.getBigDecimalRountMode();
            }
        }
        throw new KDBizException("error Enum value : " + precisionAccountType);
    }
}
