/*
 * Caches child views of a parent by id in a SparseArray that it stores as the parent's tag, so
 * repeated lookups skip findViewById; the parent's tag must be unused or already hold this cache.
 */
package com.lormevio.adapters;

import android.util.SparseArray;
import android.view.View;

public final class ViewCache {
	public static <T extends View> T findCachedView(View parent, int id) {
		SparseArray<View> cache = (SparseArray<View>) parent.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			parent.setTag(cache);
		}
		View view = cache.get(id);
		if (view == null) {
			view = parent.findViewById(id);
			cache.put(id, view);
		}
		return (T) view;
	}
}
