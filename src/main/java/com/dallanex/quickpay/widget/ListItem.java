/*
 * Lets a list row create and bind its own view, report its view type and height, and say whether
 * it can be selected.
 */
package com.dallanex.quickpay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 银行列表的一行: 自己建立并绑定视图 */
public interface ListItem {
	int getViewType(int position);

	int getHeight(Context context);

	View createView(LayoutInflater inflater, Context context, View convertView);

	View bindView(ListItem listItem, View view, ViewGroup parent);

	Object getData();

	int getId();

	boolean isSelectable();
}
