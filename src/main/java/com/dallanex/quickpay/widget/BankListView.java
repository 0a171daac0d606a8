/*
 * A bank-choosing form whose body is one ListView filling the height left over; createAdapter
 * builds the adapter for a bank list, setAdapter and setOnItemClickListener pass straight to the
 * list, and getCurrentCardType reads from the attached adapter.
 */
package com.dallanex.quickpay.widget;

import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.model.BankIconResolver;

import java.util.ArrayList;

/** 选择银行的页面 */
public class BankListView extends FormView {
	private final ListView listView;

	public BankListView(DallanexActivity activity) {
		super(activity, "请选择银行卡", false, true);
		listView = new ListView(activity);
	}

	public static BankListAdapter createAdapter(ArrayList<BankIconResolver> banks, DallanexActivity activity) {
		return new BankListAdapter(activity, banks);
	}

	public void setAdapter(BankListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** 列表中银行的卡类型 */
	public String getCurrentCardType() {
		// Needs setAdapter to have been called with a BankListAdapter first, or the cast fails.
		return ((BankListAdapter) listView.getAdapter()).getCardType();
	}

	@Override
	protected void bodyContent(LinearLayout layout) {
		LinearLayout.LayoutParams params = linParamsFillW();
		params.weight = 1;
		layout.addView(listView, params);
	}
}
