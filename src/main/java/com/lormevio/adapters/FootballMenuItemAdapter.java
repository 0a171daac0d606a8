/*
 * Shows an array of labels as TextView cells and highlights either one selected index or a sorted
 * set of several. Each setter for the set first sets mSelected to -1, and setSelectedItem clears
 * the set, so the two kinds of selection do not overlap. Every one of these setters ends with
 * notifyDataSetChanged; resetData does not.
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
import java.util.Set;
import java.util.TreeSet;

public class FootballMenuItemAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private String[] mCategories;
	/**
	 * Starts at 0, so the first cell is highlighted before any setter runs; -1 means no single
	 * pick.
	 */
	private int mSelected;
	private TreeSet<Integer> mulSelected = new TreeSet<Integer>();

	public FootballMenuItemAdapter(String[] categories,Context context){
		mCategories = categories;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps the labels without a redraw, so call notifyDataSetChanged or a setter afterwards.
	 */
	public void resetData(String[] categories){
		mCategories = categories;
	}

	public void setSelectedItem(int selPos){
		mSelected = selPos;
		mulSelected.clear();
		notifyDataSetChanged();
	}

	public int getSelectedPos(){
		return mSelected;
	}

	/**
	 * Toggles one index, so calling it twice with 4 leaves the set as it was.
	 */
	public void setMulSelectedPos(int pos){
		 mSelected = -1;
		if (mulSelected.contains(pos)){
			mulSelected.remove(pos);
		}else{
			mulSelected.add(pos);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds or removes count consecutive indices starting at start: start 2 with count 3 covers 2,
	 * 3 and 4.
	 */
	public void setMulSelectedPos(int start,int count,boolean isChecked){
		mSelected = -1;
		ArrayList<Integer> list = new ArrayList<Integer>(count);
		for (int i=0;i<count;i++){
			list.add(start + i);
		}
		if (isChecked) {
			mulSelected.addAll(list);
		}else{
			mulSelected.removeAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null set keeps the current picks but still clears mSelected and redraws.
	 */
	public void setMulSelectedPos(Set<Integer> select){
		mSelected = -1;
		if (select != null){
			mulSelected.clear();
			mulSelected.addAll(select);
		}
		notifyDataSetChanged();
	}

	public void clearMulSelected(){
		mSelected = -1;
		mulSelected.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live set, so changes made by the caller take effect on the next redraw.
	 */
	public TreeSet<Integer> getMulSelectedPos(){
		return mulSelected;
	}

	public String[] getCategory(){
		return mCategories;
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

	/**
	 * Needs a single pick, because after any set-based setter mSelected is -1.
	 */
	public String getSelectedString(){
		return mCategories[mSelected];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_item_menu, parent,false);
			tv = (TextView) convertView;
		} else {
			tv = (TextView) convertView;
		}
		
		tv.setText(mCategories[index]);
		if(index == mSelected || mulSelected.contains(index)) {
			tv.setTextColor(mContext.getResources().getColor(R.color.match_hot_red));
			tv.setBackgroundResource(R.drawable.menu_selected_new);
		} else {
			tv.setTextColor(mContext.getResources().getColor(R.color.lottery_result_pid_color));
			tv.setBackgroundResource(com.lormevio.match.R.color.white);
		}
		return convertView;
	}
}
