/*
 * Small helpers for reading an ErrorCode message, testing emptiness across common container types,
 * and rounding quantity fields of a DynamicObject to the precision of a referenced unit.
 */
package kd.scmc.msmob.common.utils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.scmc.msmob.common.enums.PrecisionAccountEnum;

public class CommonUtils {

	/**
	 * @param ErrorCode errorCode
	 * @return String 错误信息
	 */
	public static String getCodeErrorMessage(ErrorCode errorCode) {
		return errorCode.getMessage();
	}
	
	@Deprecated
	public static boolean isNull(Object o) {
        // Also returns true for empty strings, StringBuffers, collections, maps and object arrays;
        // any other value, including primitive arrays, gives false.
        if (o == null) return true;
        if ((o instanceof String) && (((String) o).length() == 0)) return true;
        if ((o instanceof StringBuffer) && (((StringBuffer) o).length() == 0)) return true;
        if ((o instanceof List) && (((List<?>) o).size() == 0)) return true;
        if ((o instanceof Collection) && (((Collection<?>) o).size() == 0)) return true;
        if ((o instanceof Object[]) && (((Object[]) o).length == 0)) return true;
        if ((o instanceof Map) && (((Map<?, ?>) o).size() == 0)) return true;
        return false;
    }
	
	/**
	 * 
	 * @param DynamicObject dynamicObject 单据体/单据头
	 * @param String		unitKey 基本单位/计价单位
	 * @param String[] 		qtyFieldKeys 待处理的数量字段
	 */
	public static void refreshQtyPrecision(DynamicObject dynamicObject, String unitKey, String... qtyFieldKeys) {
		// Each listed key is rounded in turn; with no keys nothing changes.
		for (String qtyKey : qtyFieldKeys) {
			BigDecimal srcQty = dynamicObject.getBigDecimal(qtyKey);
			if (srcQty == null) {
				// Returns rather than skips, so a null quantity stops the loop and later keys stay
				// unrounded.
				return;
			}
			
			DynamicObject unit = dynamicObject.getDynamicObject(unitKey);
			if (unit == null) {
				return;
			}
			
	        // The scale comes from the unit's precision, and the rounding from its
	        // precisionaccount value via PrecisionAccountEnum. Example: precision 2 turns 3.14159
	        // into 3.14 or 3.15, depending on the mode.
	        dynamicObject.set(qtyKey, srcQty.setScale(unit.getInt("precision"), 
	        		PrecisionAccountEnum.getEnumByVal(unit.getInt("precisionaccount")))); 
		}
	}
}
