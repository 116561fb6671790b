/*
 * Helpers that test arrays for emptiness and index DynamicObject arrays by one property, keeping
 * either one object per key or a list per key.
 */
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class ArrayUtils {

	public static boolean isNotEmpty(Object[] array) {
		if (array != null && array.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A later object overwrites an earlier one with the same key value, so two items with key 5
	 * leave only the second. The key type is an unchecked cast, and a null or empty array gives an
	 * empty map.
	 */
	@SuppressWarnings("unchecked")
	public static <K> Map<K, DynamicObject> getDynamicObjectMap(String key, DynamicObject[] dyc) {
		Map<K, DynamicObject> result = new HashMap<>();
		if (dyc != null && dyc.length > 0) {
			for (DynamicObject item : dyc) {
				result.put((K) item.get(key), item);
			}
		}
		return result;
	}

	/**
	 * Groups objects by property value in array order, so keys 1, 2, 1 give a list of two and a
	 * list of one. The property is read twice for each item.
	 */
	@SuppressWarnings("unchecked")
	public static <K> Map<K, List<DynamicObject>> getDynamicObjectsMap(String key, DynamicObject[] dyc) {
		Map<K, List<DynamicObject>> result = new HashMap<>();
		if (dyc != null && dyc.length > 0) {
			for (DynamicObject item : dyc) {
				result.computeIfAbsent((K) item.get(key), k -> new ArrayList<>());
				result.get(item.get(key)).add(item);
			}
		}
		return result;
	}
}
