/*
 * Binds an array of labels to TextView cells in a grid that runs in one of two modes, chosen by
 * parentPos. In mode 0 a click toggles the cell's index in the shared
 * TouzhuBallActivity.mFreePositions list, clears mMultiPosition, and reports the sorted picks
 * joined with commas. In mode 1 a click makes the index the single mMultiPosition, empties the
 * free list, and reports the cell's text. Highlighting reads mFreeSelectes in mode 0 and selected
 * in mode 1. A click that changes anything ends with notifyDataSetChanged so the cells are
 * redrawn.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBallActivity;

import java.util.ArrayList;
import java.util.Collections;

public class FootBallGridAdapter extends BaseAdapter {
	
	private static final String TAG = "FootBallGridAdapter";
	private static final boolean DEBUG = false;
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ChoiceCallBack mCb;
	
	private String[] mCategories;
	private int selected;
	private int parentPos;
	
	/**
	 * Copy of the highlighted indices for mode 0. setSelectedItems replaces it, and a null
	 * argument keeps the old contents.
	 */
	private ArrayList<Integer> mFreeSelectes = new ArrayList<Integer>();
	
	public static interface ChoiceCallBack{
		void callback(int parentPos,int pos,String value);
	}
	
	public FootBallGridAdapter(String[] categories,Context context,int parentPos,ChoiceCallBack cb){
		mCategories = categories;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.parentPos = parentPos;
		mCb = cb;
	}
	
	public void resetData(int parentPos,int selectedItem,String[] categories){
		this.parentPos = parentPos;
		selected = selectedItem;
		mCategories = categories;
		notifyDataSetChanged();
	}
	
	public void setSelectedItem(int selPos){
		selected = selPos;
		notifyDataSetChanged();
	}
	
	public void setSelectedItems(ArrayList<Integer> items){
		if(items != null){
			mFreeSelectes.clear();
			mFreeSelectes.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(mCategories != null){
			return mCategories.length ;
		}
		return 0;
	}

	@Override
	public Object getItem(int index) {
		return mCategories[index];
	}
	
	public int getSelectedPos(){
		return selected;
	}
	
	public String getSelectedString(){
		return mCategories[selected];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {            
			convertView = mLayoutInflater.inflate(R.layout.football_guoguan_grid_item, null);
			tv = (TextView) convertView;
		} else {
			tv = (TextView) convertView;
		}
		
		tv.setText(mCategories[index]);
		// Parent positions other than 0 and 1 leave the recycled cell's colours as they were.
		switch (parentPos) {
		case 0:
			if(mFreeSelectes.contains(index)){
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
				tv.setBackgroundResource(R.drawable.menu_selected_new);
			}else{
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
				tv.setBackgroundResource(R.drawable.top_menu_item_selector);
			}
			break;
		case 1:
			if(index == selected){
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
				tv.setBackgroundResource(R.drawable.menu_selected_new);
			}else{
				tv.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
				tv.setBackgroundResource(R.drawable.top_menu_item_selector);
			}
			break;
		}
         
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = index;
				switch (parentPos) {
				case 0:
					// Removing the only remaining pick is refused and returns before the callback
					// and redraw, so mode 0 keeps at least one index once one exists.
					if(TouzhuBallActivity.mFreePositions.contains(index)){
						if(TouzhuBallActivity.mFreePositions.size() == 1){
							return;
						}
						// Searches by value and removes by position i, since index is an int and
						// remove(index) would drop whatever element sits at that position.
						for (int i = 0; i < TouzhuBallActivity.mFreePositions.size(); i++) {
							if(TouzhuBallActivity.mFreePositions.get(i).equals(index)){
								TouzhuBallActivity.mFreePositions.remove(i);
								break;
							}
						}
					}else{
						TouzhuBallActivity.mFreePositions.add(index);
					}
					TouzhuBallActivity.mMultiPosition = -1;
					StringBuilder sb = new StringBuilder();
					// Sorting first makes the text follow grid order: picks added as 3 then 1
					// become [1, 3] and yield label 1, a comma, then label 3.
					Collections.sort(TouzhuBallActivity.mFreePositions);
					for(int i=0;i<TouzhuBallActivity.mFreePositions.size();i++){
						// Positions that lie past the end of the array are skipped and add
						// nothing to the joined text.
						if(TouzhuBallActivity.mFreePositions.get(i) < mCategories.length){
							sb.append(mCategories[TouzhuBallActivity.mFreePositions.get(i)]);
							if(i < TouzhuBallActivity.mFreePositions.size()-1 && TouzhuBallActivity.mFreePositions.get(i+1) < mCategories.length){
								sb.append(",");
							}
						}
					}
					mCb.callback(parentPos, index,sb.toString());
					break;
				case 1:
					// Mode 1 excludes mode 0, so choosing here wipes every free pick.
					TouzhuBallActivity.mMultiPosition = index;
					TouzhuBallActivity.mFreePositions.clear();
					mCb.callback(parentPos, index,tv.getText().toString().trim());
					break;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
