/*
 * Turns scanned text into a QrCodeResult. A JSON object yields its codetype value as the code
 * type, kept only when CodeTypeEnum.getName knows it, and every other key becomes an attribute.
 * Text that is not JSON, or JSON that is not an object, yields an empty result with no type and no
 * attributes.
 */
package kd.scmc.msmob.business.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import kd.scmc.msmob.common.enums.CodeTypeEnum;
import kd.scmc.msmob.pojo.QrCodeResult;

public class BarcodeParseHelper {

    private static final String CODE_TYPE = "codetype";

    /**
     * 解析二维码：JSON对象的codetype为码类型，其余键为属性；其它内容无类型、无属性
     */
    public static QrCodeResult qrCodeParse(String code) {
        QrCodeResult qrCodeResult = new QrCodeResult();
        Object parsed;
        try {
            parsed = JSON.parse(code);
        } catch (JSONException e) {
            // Bad JSON is not an error here; the caller just gets a result with no type.
            return qrCodeResult;
        }
        // Arrays and plain values such as 123 parse without error but carry no keys, so they also
        // end here.
        if (!(parsed instanceof JSONObject)) {
            return qrCodeResult;
        }
        JSONObject codeJson = (JSONObject) parsed;
        String codeType = codeJson.getString(CODE_TYPE);
        // An unknown type stays null while the attributes are still copied. So
        // {"codetype":"x","billno":"PO-0001"} with an unknown x still gives billno PO-0001.
        if (CodeTypeEnum.getName(codeType) != null) {
            qrCodeResult.setCodeType(codeType);
        }
        for (String key : codeJson.keySet()) {
            if (!CODE_TYPE.equals(key)) {
                qrCodeResult.setAttribute(key, codeJson.get(key));
            }
        }
        return qrCodeResult;
    }
}
