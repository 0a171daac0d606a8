/*
 * Lists filter labels from a string array and highlights the label at mSelPos; setSelectPos and
 * updateMenu change that state and redraw the list.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class FilterMenuAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[] menus;
	/**
	 * Starts at 99, so no row is highlighted until setSelectPos is called, as long as the menu has
	 * fewer than 100 items.
	 */
	private int mSelPos;

	public FilterMenuAdapter(Context context, String[] menu) {
		mContext = context;
		menus = menu;
		mSelPos = 99;
	}
	
	public void updateMenu(String[] menu){
		menus = menu;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the label.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		View convertView = view;
		FilterMenuViewHolder holder;
		if(null == convertView){
			holder=  new FilterMenuViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_menu_item, null);
			// The inflated layout's root is itself the TextView, so the row view is cast directly.
			holder.label = (TextView)convertView;
			convertView.setTag(holder);
		}else{
			holder = (FilterMenuViewHolder)convertView.getTag();
		}
		holder.label.setText(menus[position]);
		// The colour is set in both branches so a recycled row loses an earlier highlight.
		if(mSelPos == position){
			//设置为选中颜色
			holder.label.setTextColor(mContext.getResources().getColor(R.color.filter_item_act_color));
		}else{
			holder.label.setTextColor(mContext.getResources().getColor(R.color.filter_item_color));
		}
		return convertView;
	}
	
	public void setSelectPos(int position){
		mSelPos = position;
		this.notifyDataSetChanged();
	}
	
	private class FilterMenuViewHolder{
		TextView label;
	}

}
