/*
 * Wraps each QFilter of a list in a FilterCondition, keeping their order.
 */
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.scmc.msmob.pojo.FilterCondition;

public class ConverterUtils {

	/**
	 * 将过滤条件QFilter转换成FilterCondition
	 * 
	 * @param qFilters
	 *            过滤条件
	 * @return qFilters转换后的结果集
	 */
	public static List<FilterCondition> getFilterConditionList(List<QFilter> qFilters) {
		List<FilterCondition> filterConditions = new ArrayList<>(10);

		// Null or empty input gives an empty list, not null.
		if (qFilters == null || qFilters.isEmpty()) {
			return filterConditions;
		}

		for (QFilter filter : qFilters) {
			// Each filter, including a null element, is passed to the FilterCondition constructor
			// as it stands.
			FilterCondition filterCondition = new FilterCondition(filter);
			filterConditions.add(filterCondition);
		}

		return filterConditions;
	}
}
