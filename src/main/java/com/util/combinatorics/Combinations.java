/*
 * Enumerates every m-element subset of a list by shifting 0/1 flags, passing each to onIndices as
 * a flag copy and to onCombination as the chosen elements. Everything runs inside the constructor,
 * so both callbacks fire before the subclass constructor body; m above the list size yields
 * nothing.
 */
package com.util.combinatorics;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合
 * 
 * @className: Combinations
 */
public abstract class Combinations<T> {

	/** 存放组合的个数 */
	private long count;

	/**
	 * 构造函数组合
	 * 
	 * @param list
	 *            待组合的数据
	 * @param m
	 *            需要组合的个数
	 */
	public Combinations(List<T> list, int m) {
		Object[] items = new Object[list.size()];
		list.toArray(items);

		combine((T[]) items, m);
	}

	/**
	 * 组合
	 * 
	 * @param items
	 *            待组合的数据
	 * @param m
	 *            需要组合的个数
	 */
	private void combine(T[] items, int m) {
		int N = items.length;

		// 输入检查
		if (m > N) {
			return;
		}

		int[] flags = new int[N];

		// 标志位为全部为零
		for (int i = 0; i < N; i++) {
			flags[i] = 0;
		}

		// 前M个置为1
		for (int i = 0; i < m; i++) {
			flags[i] = 1;
		}

		boolean tempFlag = false;
		int pos = 0;
		int sum = 0;

		do {
			emit(items, flags);

			// With m equal to N or zero only one subset exists, and it was just emitted.
			if (N == m || m == 0) {
				// 只有一个可能
				return;
			}

			// 前M个数排序，找到10组成对变换
			for (int i = 0; i < N - 1; i++) {
				// Moves the leftmost 1 that has a 0 after it one step right, then packs the 1s
				// left of it to the start; for N=4, m=2 this gives 1100, 1010, 0110, 1001, 0101,
				// 0011.
				if (flags[i] == 1 && flags[i + 1] == 0) {
					flags[i] = 0;
					flags[i + 1] = 1;
					pos = i;
					break;
				}
			}

			// 如果前面有N个1组合在一起,将其移到左边，Pos左边的1向左移动，右边的0向右移动
			sum = 0;
			for (int p = 0; p < pos; p++) {
				if (flags[p] == 1) {
					sum++;
				}
			}

			for (int p = 0; p < pos; p++) {
				flags[p] = p < sum ? 1 : 0;
			}

			// 每次循环找到第一个10组合，就要把Pos归零
			pos = 0;

			tempFlag = true;
			// The loop ends once the last m flags are all 1, the final subset, which is emitted
			// after the loop.
			for (int i = N - m; i < N; i++) {
				if (flags[i] == 0) {
					tempFlag = false;
					break;
				}
			}
		} while (!tempFlag);

		emit(items, flags);
	}

	/**
	 * 排列元素，将与1对应的元素取出，然后将其输出.同时一次排列或组合结束后也调用此方法
	 * 
	 * @param items
	 *            待组合的数据
	 * @param flags
	 *            为0或1的标志位
	 */
	private void emit(T[] items, int[] flags) {
		count++;

		List<T> list = new ArrayList<T>();
		int[] indices = new int[flags.length];

		for (int i = 0; i < flags.length; i++) {
			indices[i] = flags[i];

			if (flags[i] > 0) {
				list.add(items[i]);
			}
		}

		onIndices(indices);
		onCombination(list);
		list.clear();

	}

	public void onIndices(int[] indices) {
	}

	public abstract void onCombination(List<T> list);

}
