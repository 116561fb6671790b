/*
 * Holds what BarcodeParseHelper reads from a code: a code type that may stay null, and named
 * attributes.
 */
package kd.scmc.msmob.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码解析结果：码类型及其属性
 */
public class QrCodeResult {
    private String codeType;
    /**
     * Setting a name again replaces its value, and getAttribute gives null for a name never set.
     */
    private final Map<String, Object> attributes = new HashMap<>(16);

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
