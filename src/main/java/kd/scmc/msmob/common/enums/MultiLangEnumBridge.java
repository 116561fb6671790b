/*
 * Subclasses the platform bridge under this package, passing all three arguments straight to it.
 */
package kd.scmc.msmob.common.enums;

/**
 * 枚举多语言标签桥接，沿用平台的加载方式
 */
public class MultiLangEnumBridge extends kd.bos.bundle.MultiLangEnumBridge {

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        super(description, resourceId, systemType);
    }
}
