/*
 * Keeps a static registry of activities grouped by int key, each group a HashSet, so callers can
 * register activities and later finish one group or every group; all methods except
 * isSingleActivity lock on the class.
 */
package com.zenbevio.pay.sdk.manager;

import android.app.Activity;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class ActivityStack {
	private static SparseArray groups = new SparseArray();

	public synchronized static void finishAll() {
		for (int i = 0,s = groups.size(); i < s; i++) {
			int key = groups.keyAt(i);
			Set<Activity> aset = (Set<Activity>) groups.get(key);
			if (aset != null) {
				for (Activity activity : aset) {
					activity.finish();
				}
				aset.clear();
			}
		}
		groups.clear();
	}

	public synchronized static void finishGroup(int group) {
		Set<Activity> aset = (Set<Activity>) groups.get(group);
		if (aset != null) {
			for (Activity activity : aset) {
				activity.finish();
			}
			aset.clear();
		}
	}

	/**
	 * Creates the group's set on first use; adding the same activity twice keeps a single entry.
	 */
	public synchronized static void add(int group, Activity activity) {
		Set<Activity> aset = (Set<Activity>) groups.get(group);
		if (aset == null) {
			aset = new HashSet<Activity>();
			groups.put(group, aset);
		}
		aset.add(activity);
	}

	public synchronized static void remove(int group, Activity activity) {
		Set<Activity> aset = (Set<Activity>) groups.get(group);
		if (aset != null) {
			aset.remove(activity);
		}
	}

	/**
	 * False both for an unknown group and for a finished one, since finishGroup leaves its empty
	 * set registered.
	 */
	public static boolean isSingleActivity(int group) {
		Set<Activity> aset = (Set<Activity>) groups.get(group);
		if(aset!=null){
			return aset.size() == 1;
		}else{
			return false;
		}
	}
}
