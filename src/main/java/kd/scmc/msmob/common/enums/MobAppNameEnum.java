/*
 * Associates mobile application codes with localized display names. getName(String) resolves a
 * code to its name, and the code string is the only lookup key.
 */
package kd.scmc.msmob.common.enums;

import kd.bos.bundle.MultiLangEnumBridge;

public enum MobAppNameEnum {



    MOBPM("mobpm", new MultiLangEnumBridge("移动采购", "MobAppNameEnum_0", Constants.SCMC_MSMOB_FORM)),

    MOBIM("mobim", new MultiLangEnumBridge("移动库存", "MobAppNameEnum_1", Constants.SCMC_MSMOB_FORM)),

    MOBSM("mobsm", new MultiLangEnumBridge("移动销售", "MobAppNameEnum_2", Constants.SCMC_MSMOB_FORM)),

    MOBSP("mobsp", new MultiLangEnumBridge("移动供应商门户", "MobAppNameEnum_3", Constants.SCMC_MSMOB_FORM)),


    MOBPUR("mobpur", new MultiLangEnumBridge("移动采购协同", "MobAppNameEnum_4", Constants.SCMC_MSMOB_FORM));


    private String code;

    private MultiLangEnumBridge bridge;

    MobAppNameEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    /**
     * Checks for null first so that code.equals cannot fail. It then returns the label of the
     * first constant with an exactly equal code, so "mobim" yields the MOBIM label, and unknown
     * codes return null.
     */
    public static String getName(String code) {
        if (code == null) {
            return null;
        }
        for (MobAppNameEnum se : values()) {
            if (code.equals(se.getCode())) {
                return se.getName();
            }
        }
        return null;
    }


    public String getName() {
        return bridge.loadKDString();
    }

    /**
     * The resource group name sits in a nested class because an enum constant's arguments may not
     * read a static field of the enum itself that is declared after them.
     */
    private static class Constants {
        private static final String SCMC_MSMOB_FORM = "scmc-msmob-form";
    }

}
