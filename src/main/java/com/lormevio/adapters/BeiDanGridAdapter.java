/*
 * Shows an array of labels as a grid in one of two modes chosen by parentPos. In mode 0 several
 * cells can be chosen, tracked in the static TouzhuBeiDanActivity.mFreePositions list. In mode 1 a
 * single cell is chosen, stored in TouzhuBeiDanActivity.mMultiPosition. Every click updates that
 * shared state, clears the other mode's state and reports the mode, the position and the chosen
 * text through ChoiceCallBack.
 */
package com.lormevio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBeiDanActivity;

import java.util.ArrayList;
import java.util.Collections;

public class BeiDanGridAdapter extends BaseAdapter {
    private static final String TAG = "BeiDanGridAdapter";
    private static final boolean DEBUG = false;
	private LayoutInflater mLayoutInflater = null;
	private String[] mCategories = null;
	private Context mContext = null;
	private int selected = 0;
	private int parentPos;

	private ChoiceCallBack mCb;
	/**
	 * Mode-0 highlights are drawn from this list. Only setSelectedItems changes it, and the click
	 * handler leaves it as is.
	 */
	private ArrayList<Integer> mFreeSelectes = new ArrayList<Integer>();

	public BeiDanGridAdapter(String[] categories, Context context,
							 int parentPos,ChoiceCallBack cb) {
		mCategories = categories;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.parentPos = parentPos;
		mCb = cb;
	}

	/**
	 * Switches mode, single selection and labels together, then redraws.
	 */
	public void resetData(int parentPos, int positionInParent, String [] category) {
		this.parentPos = parentPos;
		selected = positionInParent;
		mCategories = category;
		notifyDataSetChanged();
	}

	public void setSelectedItem(int position) {
		selected = position;
        notifyDataSetChanged();
	}

	/**
	 * A null list keeps the current highlights but still redraws.
	 */
	public void setSelectedItems(ArrayList<Integer> positions){
		if (positions != null) {
			mFreeSelectes.clear();
			mFreeSelectes.addAll(positions);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCategories == null? 0 : mCategories.length;
	}

	@Override
	public Object getItem(int position) {
		return mCategories[position];
	}
	public int getSelectedPos() {
		return selected;
	}

	/**
	 * selected must be a valid index into mCategories.
	 */
	public String getSelectedString() {
		return mCategories[selected];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (TextView)mLayoutInflater.inflate(R.layout.football_guoguan_grid_item, null);
		}

		final TextView panel = (TextView)convertView;
		panel.setText(mCategories[position]);
		switch (parentPos) {
			case 0:
				if (mFreeSelectes.contains(position)) {
					panel.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
					panel.setBackgroundResource(R.drawable.menu_selected_new);
				} else {
					panel.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
					panel.setBackgroundResource(R.drawable.top_menu_item_selector);
				}

				break;
			case 1:
				if (position == selected) {
					panel.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
					panel.setBackgroundResource(R.drawable.menu_selected_new);
				} else {
					panel.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
					panel.setBackgroundResource(R.drawable.top_menu_item_selector);
				}
				break;
		}


		panel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// selected is set before the mode check, so it changes even when the mode-0 click
				// is refused below.
				selected = position;
				switch (parentPos) {
				case 0:
					if (TouzhuBeiDanActivity.mFreePositions.contains(position)) {
						// Removing the only chosen cell is refused, so mode 0 always keeps at
						// least one cell; nothing is reported or redrawn.
						if (TouzhuBeiDanActivity.mFreePositions.size() == 1) {
							return;
						}
						for (int i = 0; i < TouzhuBeiDanActivity.mFreePositions.size(); i++) {
							if (TouzhuBeiDanActivity.mFreePositions.get(i).equals(position) ) {
								TouzhuBeiDanActivity.mFreePositions.remove(i);
								break;
							}
						}

					}else{
						TouzhuBeiDanActivity.mFreePositions.add(position);
					}
					// A mode-0 pick cancels any mode-1 choice.
					TouzhuBeiDanActivity.mMultiPosition = -1;
					StringBuilder buildder=new StringBuilder();
					// Sorting makes the joined text follow grid order: picks 2 then 0 report the
					// labels at 0 and 2 as "label0,label2".
					Collections.sort(TouzhuBeiDanActivity.mFreePositions);
					for ( int i =0 ;i<TouzhuBeiDanActivity.mFreePositions.size();i++){
						// When there are more chosen positions than labels, nothing is appended
						// and an empty string is reported.
						if (mCategories.length>=TouzhuBeiDanActivity.mFreePositions.size()) {
							buildder.append(mCategories[TouzhuBeiDanActivity.mFreePositions.get(i)]);
							if ( i<TouzhuBeiDanActivity.mFreePositions.size()-1){
								buildder.append(",");
							}
						}
					}

					mCb.callback(parentPos,position,buildder.toString());
					break;
				case 1:
					// A mode-1 pick replaces all mode-0 picks and reports the cell's trimmed text.
					TouzhuBeiDanActivity.mMultiPosition = position;
					TouzhuBeiDanActivity.mFreePositions.clear();
					mCb.callback(parentPos,position,panel.getText().toString().trim());
					break;
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Receives the grid mode, the clicked position and the chosen text, which holds comma-joined
	 * labels in mode 0 and a single label in mode 1.
	 */
	public interface ChoiceCallBack {
		public void callback(int parrentPosition, int childPosition, String data);
	}
}
