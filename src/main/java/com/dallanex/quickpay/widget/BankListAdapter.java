/*
 * Flattens one card type's banks into list rows: a subtitle first, then each bank followed by a
 * divider, so 3 banks give 7 rows with banks at positions 1, 3 and 5. Each row object supplies its
 * own view type, selectability, view creation and binding.
 */
package com.dallanex.quickpay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallanex.quickpay.model.BankIconResolver;

import java.util.ArrayList;
import java.util.List;

/** 一种卡类型的银行列表: 标题行, 每家银行一行, 行间分隔线 */
public class BankListAdapter extends BaseAdapter {
	private final Context context;
	private final String cardType;
	private final List<ListItem> items = new ArrayList<ListItem>();

	public BankListAdapter(Context context, List<BankIconResolver> banks) {
		this.context = context;
		// Requires a non-empty list, or get(0) throws. The first bank's card type names the whole
		// list, with "1" meaning credit cards.
		this.cardType = banks.get(0).getCardType();
		items.add(new SubtitleItem("1".equals(cardType) ? "信用卡" : "储蓄卡"));
		for (BankIconResolver bank : banks) {
			items.add(new LogoTextItem(bank));
			items.add(new DividerItem(0));
		}
	}

	public String getCardType() {
		return cardType;
	}

	public Object getBankItem(int position) {
		return items.get(position).getData();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return items.get(position).isSelectable();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = items.get(position);
		// A recycled convertView is reused as is, and a new view is created only when none is
		// offered; the row then binds its data either way.
		View view = convertView != null ? convertView
				: item.createView(LayoutInflater.from(context), context, convertView);
		return item.bindView(item, view, parent);
	}
}
