/*
 * Holds PaySession objects in a static map keyed by int id; put replaces any session under the
 * same id, and remove clears the session before dropping it.
 */
package com.zenbevio.pay.sdk.manager;

import android.util.SparseArray;

import com.zenbevio.pay.sdk.model.PaySession;

public class ModelCache {
	private static SparseArray models = new SparseArray();

	public static PaySession get(int id) {
		PaySession data = null;
		if (models != null) {
			data = (PaySession) models.get(id);
		}
		return data;
	}

	/**
	 * Drops every entry without calling clear on the sessions, unlike remove.
	 */
	public static void clear() {
		if (models != null) {
			models.clear();
		}
	}

	public static void put(int id, PaySession o) {
		if (models == null) {
			models = new SparseArray();
		}
		models.put(id, o);
	}

	public static void remove(int id) {
		if (models == null) {
			models = new SparseArray();
		}
		PaySession o = (PaySession) models.get(id);
		if (o != null) {
			o.clear();
		}
		models.remove(id);
	}
}
