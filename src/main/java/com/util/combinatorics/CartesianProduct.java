/*
 * Enumerates the Cartesian product of a list of arrays depth first inside the constructor, passing
 * a fresh copy of each tuple to onProduct before the subclass constructor body runs.
 */
package com.util.combinatorics;

import java.util.ArrayList;
import java.util.List;

/**
 * 笛卡尔积
 * 
 * @className: CartesianProduct
 */
public abstract class CartesianProduct<T> {
	private long count;

	/**
	 * 构造函数 迪卡儿积
	 */
	public CartesianProduct(List<T[]> ts) {
		List<T> l = new ArrayList<T>();

		product(ts, ts.get(0), l);
	}

	/**
	 * 笛卡儿积
	 */
	private void product(List<T[]> ts, T[] items, List<T> l) {
		for (int i = 0; i < ts.size(); i++) {
			if (i == l.size()) {

				// 树节点的遍历
				for (T item : items) {
					l.add(item);
					if (i == ts.size() - 1) {
						emit(l);
					} else {
						product(ts, ts.get(i + 1), l);
					}

					// Removes by index, undoing the add so l again holds i items; e.g. {a,b},{1,2}
					// yields [a,1],[a,2],[b,1],[b,2].
					l.remove(i);
				}
			}
		}

	}

	/**
	 * 输出当前结果的副本
	 */
	private void emit(List<T> l) {
		count++;

		List<T> listTemp = new ArrayList<T>();
		listTemp.addAll(l);

		onProduct(listTemp);
	}

	public abstract void onProduct(List<T> l);

}
