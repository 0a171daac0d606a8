/*
 * Feeds an array of category labels to menu rows and paints each row as selected or normal
 * depending on a list of selected entries. Selection is kept as strings and matched in getView
 * against the row position written as decimal text, so callers must store indices such as "0" or
 * "3" for highlighting to show. setSelectedItems, setSelectedItem and setSelectedOnly change that
 * list and trigger a redraw.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;

public class BallMenuAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "BallMenuAdapter";

	private String[] mCategories;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Selected entries in insertion order; setSelectedItem and setSelectedOnly avoid duplicates,
	 * setSelectedItems copies whatever it is given.
	 */
	private ArrayList<String> mSelectedMatches = new ArrayList<String>();

	public BallMenuAdapter(String[] categories, Context context) {
		mCategories = categories;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Does not call notifyDataSetChanged, so the list shows the new labels only after a later
	 * notify, such as a selection change.
	 */
	public void resetData(String[] categories) {
		mCategories = categories;
	}

	/**
	 * Replaces the whole selection; null clears it.
	 */
	public void setSelectedItems(ArrayList<String> items) {
		mSelectedMatches.clear();
		if (items != null) {
			mSelectedMatches.addAll(items);
		}

		// notify
		notifyDataSetChanged();
	}

	// select one item or deselect it
	public void setSelectedItem(String item) {
		if (mSelectedMatches.contains(item)) {
			mSelectedMatches.remove(item);
		} else {
			mSelectedMatches.add(item);
		}

		// notify
		notifyDataSetChanged();
	}

	// select one item without toggling it off
	public void setSelectedOnly(String item) {
		// An already-selected item is left as it is and no redraw is triggered.
		if (!mSelectedMatches.contains(item)) {
			mSelectedMatches.add(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mCategories == null ? 0 : mCategories.length;
	}

	@Override
	public Object getItem(int position) {
		return mCategories[position];
	}

	public String[] getCategory() {
		return mCategories;
	}

	/**
	 * Returns a new array in insertion order, empty when nothing is selected.
	 */
	public String[] getSelectedString() {
		return mSelectedMatches.toArray(new String[mSelectedMatches.size()]);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView menu;
		if (convertView == null) {
			// The menu layout's root is cast to TextView, so it must be a TextView.
			menu = (TextView) mLayoutInflater.inflate(
					R.layout.football_item_menu, null);
		} else {
			menu = (TextView) convertView;
		}

		menu.setText(mCategories[position]);

		if (mSelectedMatches.contains("" + position)) {
			menu.setTextColor(mContext.getResources().getColor(
					R.color.match_hot_red)); // selected_text_color
			menu.setBackgroundResource(R.drawable.menu_selected_new);
		} else {
			menu.setTextColor(mContext.getResources().getColor(
					R.color.lottery_result_pid_color)); // normal_text_color
			menu.setBackgroundResource(com.lormevio.match.R.color.white);
		}

		return menu;
	}
}
