/*
 * Drives a grid of pass-type choices in two modes set by parentPos: 0 allows several cells to be
 * picked, 1 allows only one. A click writes the choice into static fields of
 * TouzhuShengfuGuoguanActivity (mFreePositions in mode 0, mMultiPosition in mode 1), then reports
 * it through ChoiceCallBack. Highlighting reads mFreeSelectes in mode 0 and selected in mode 1. In
 * mode 0 a click updates only the activity's list, so the highlight changes only once
 * setSelectedItems is called.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuShengfuGuoguanActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ShengfuGuoguanGridAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private String[] mCategories;
	/**
	 * Single-choice index used in mode 1 and by getSelectedString. It starts at 0 and is
	 * overwritten by any click in either mode.
	 */
	private int selected;

	private Context mContext;
	
	private int parentPos;
	
	/**
	 * Positions highlighted in mode 0; they change only through setSelectedItems.
	 */
	private ArrayList<Integer> mFreeSelectes = new ArrayList<Integer>();
	
	private ChoiceCallBack mCb;
	
	public ShengfuGuoguanGridAdapter(String[] categories, Context context, int parentPos, ChoiceCallBack cb) {
		mCategories = categories;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.parentPos = parentPos;
		mCb = cb;
	}
	
	public void resetData(int parentPos, int selected, String[] cs) {
		this.parentPos = parentPos;
		this.selected = selected;
		this.mCategories = cs;
		notifyDataSetChanged();
	}
	
	public void setSelectedItem(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	/**
	 * A null list keeps the current highlights but still redraws.
	 */
	public void setSelectedItems(ArrayList<Integer> selectes) {
		if (selectes != null) {
			mFreeSelectes.clear();
			mFreeSelectes.addAll(selectes);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mCategories == null ? 0 : mCategories.length;
	}

	@Override
	public Object getItem(int position) {
		return mCategories[position];
	}
	
    public int getSelectedPos() {
    	return selected;
    }
    
	public String getSelectedString() {
		return mCategories[selected];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (TextView) mLayoutInflater.inflate(R.layout.football_guoguan_grid_item, null);
		}

		final TextView tv = (TextView)convertView;
		tv.setText(mCategories[position]);
		
		// Any parentPos other than 0 or 1 leaves the recycled cell's colors and background as they
		// were.
		switch (parentPos) {
		case 0:
			if (mFreeSelectes.contains(position)) {
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
				tv.setBackgroundResource(R.drawable.menu_selected_new);
			}
			else {
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
				tv.setBackgroundResource(R.drawable.top_menu_item_selector);
			}

			break;
		case 1:
			if (position == selected) {
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
				tv.setBackgroundResource(R.drawable.menu_selected_new);
			} else {
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
				tv.setBackgroundResource(R.drawable.top_menu_item_selector);
			}
			
			break;
		default:
			break;
		}
		
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = position;
				
				switch (parentPos) {
				case 0:
					// Toggles the position in the shared list, but the last remaining choice
					// cannot be removed: the early return then skips both the callback and the
					// redraw. Removal searches for the index because remove(int) on a list of
					// Integer takes an index, not a value.
					if (!TouzhuShengfuGuoguanActivity.mFreePositions.contains(position)) {
						TouzhuShengfuGuoguanActivity.mFreePositions.add(position);
					}
					else {
						int SIZE = TouzhuShengfuGuoguanActivity.mFreePositions.size();
						
						if (SIZE != 1) {
							for (int i = 0; i < SIZE; i++) {
								if (TouzhuShengfuGuoguanActivity.mFreePositions.get(i).equals(position)) {
									TouzhuShengfuGuoguanActivity.mFreePositions.remove(i);
									break;
								}
							}
						} else {
							return;
						}
					}

					// A pick in mode 0 cancels any single choice.
					TouzhuShengfuGuoguanActivity.mMultiPosition = -1;
					StringBuilder sb = new StringBuilder();

					// Sorting makes the joined text follow grid order, not tap order. With [2]
					// held, tapping 0 gives [0, 2] and the text mCategories[0] + "," +
					// mCategories[2].
					Collections.sort(TouzhuShengfuGuoguanActivity.mFreePositions);

					for (int i = 0; i < TouzhuShengfuGuoguanActivity.mFreePositions.size(); i++) {
						// This guard compares sizes only; once the list holds more entries than
						// there are categories, nothing is appended and the callback receives an
						// empty string.
						if (mCategories.length >= TouzhuShengfuGuoguanActivity.mFreePositions.size()) {
							sb.append(mCategories[TouzhuShengfuGuoguanActivity.mFreePositions.get(i)]);
							if (i < TouzhuShengfuGuoguanActivity.mFreePositions.size() - 1) {
								sb.append(",");
							}
						}
					}

					mCb.callback(parentPos, position, sb.toString());
					break;
				case 1:
					// Mode 1 replaces any multi-pick: the shared list is emptied and the callback
					// gets the cell's trimmed text.
					TouzhuShengfuGuoguanActivity.mMultiPosition = position;
					TouzhuShengfuGuoguanActivity.mFreePositions.clear();
					mCb.callback(parentPos, position, tv.getText().toString().trim());
					break;
				default:
					break;
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	public static interface ChoiceCallBack {
		public void callback(int parentPos, int childPos, String data);
	}
	
	private static final boolean DEBUG = false;

	private static final String TAG = "BeiDanGridAdapter";
}
