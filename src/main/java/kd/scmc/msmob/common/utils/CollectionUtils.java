/*
 * Set operations on collections that return new lists and treat null like an empty collection;
 * differenceSet is built on union.
 */
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 集合工具类
 */
public class CollectionUtils {

	/**
	 * @param: 任意类型的集合
	 * @return: 两集合的交集
	 */
	public static <E> List<E> intersection(Collection<E> first, Collection<E> second) {
		// Keeps the order and duplicates of first, so [a, a, b] with [a] gives [a, a].
		List<E> targetList = new ArrayList<>(10);
		if (isEmptySet(first) || isEmptySet(second)) {
			return targetList;
		}

		for (E e : first) {
			if (second.contains(e)) {
				targetList.add(e);
			}
		}
		return targetList;
	}

	/**
	 * @param: 任意类型的集合 vs 任意类型的集合
	 * @return: referenceSet 相对于 set 的差集, referenceSet集合中有set集合中没有的元素
	 */
	public static <E> List<E> differenceSet(Collection<E> set, Collection<E> referenceSet) {
		List<E> targetList = new ArrayList<>(10);
		// Returns the elements of referenceSet that are not in set. When set is empty the union is
		// just a copy of referenceSet, duplicates included; otherwise duplicates collapse.
		// Example: set [1, 2] and referenceSet [2, 3] give the union {1, 2, 3}, leaving [3].
		List<E> unionSet = union(set, referenceSet);
		if (isEmptySet(set)) {
			return unionSet;
		}

		if (isEmptySet(referenceSet)) {
			return targetList;
		}

		for (E e : unionSet) {
			if (!set.contains(e)) {
				targetList.add(e);
			}
		}

		return targetList;
	}

	/**
	 * @param: 任意类型的集合 vs 任意类型的集合
	 * @return: 两集合的并集
	 */
	public static <E> List<E> union(Collection<E> first, Collection<E> second) {
		if (isEmptySet(first) && isEmptySet(second)) {
			return new ArrayList<>(10);
		}

		// When one side is empty the other is copied with its order and duplicates. Only when both
		// have elements does a HashSet remove duplicates, and then order is not kept.
		if (isEmptySet(first) && !isEmptySet(second)) {
			return new ArrayList<>(second);
		}

		if (!isEmptySet(first) && isEmptySet(second)) {
			return new ArrayList<>(first);
		}

		Set<E> unionSet = new HashSet<>(16);
		unionSet.addAll(first);
		unionSet.addAll(second);
		return new ArrayList<>(unionSet);
	}

	/**
	 * @param: 任意类型的集合
	 * @return: 当前集合是否为空 true-空|false-非空
	 */
	public static <E> boolean isEmptySet(Collection<E> set) {
		return set == null || set.isEmpty();
	}
}
