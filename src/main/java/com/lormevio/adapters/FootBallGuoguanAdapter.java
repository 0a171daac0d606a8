/*
 * Drives an expandable list whose groups come from mTitles and each hold one child; group 0's
 * child is a grid of the free-choice labels and group 1's a grid of the multi labels, both built
 * by FootBallGridAdapter. Selection lives in TouzhuBallActivity.mFreePositions and mMultiPosition,
 * and each child bind copies that state into the grid's adapter. That adapter is created once per
 * group and cached in mMapAdapter. When a grid reports a click through callback, the other grid's
 * highlight is brought in line and the choice is passed on to the ChoiceClick listener. resetData
 * swaps the label arrays and trims stored picks that no longer fit.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBallActivity;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class FootBallGuoguanAdapter extends BaseExpandableListAdapter implements FootBallGridAdapter.ChoiceCallBack{

	private static final boolean DEBUG = false;
	private static final String TAG = "FootBallGuoguanAdapter";
	
	private Context mContext;

	private String[] mTitles;
	private String[] mMenusFree;
	private String[] mMenusMulti;
	private LayoutInflater mLayoutInflater;
	private ExpandableListView mListView;
	
	/**
	 * Keyed by group position 0 or 1. It is cleared by resetData so the next child bind builds
	 * adapters over the new arrays.
	 */
	private HashMap<Integer,FootBallGridAdapter> mMapAdapter = new HashMap<Integer,FootBallGridAdapter>();
	
	private ChoiceClick mCb;
	
	private class GroupHolder{
		TextView titleView;
		ImageView indicatorView;
	}
	
	/**
	 * choiceCallBack receives the grid's mode, the clicked index, and either the comma-joined free
	 * labels or the single multi label.
	 */
	public static interface ChoiceClick{
		void choiceCallBack(int parentPos,int childPos,String childString);
		void changeMuitliChuan(String value);
	}
	
	public FootBallGuoguanAdapter(Context context,String[] menusFree,String[] menusMulti,String[] titles,ExpandableListView listView,ChoiceClick cb){
		mContext = context;
		mMenusFree = menusFree;
		mMenusMulti = menusMulti;
		mTitles = titles;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListView = listView;
		mCb = cb;
	}
	
	public void resetData(String[] menusFree,String[] menusMulti,String[] titles){
		// If any of the three arrays is null, nothing changes, not even a redraw.
		if(menusFree != null && menusMulti != null && titles != null){
			mMenusFree = menusFree;
			mMenusMulti = menusMulti;
			mTitles = titles;
			
			mMapAdapter.clear();
			
			int mFreeMenusLen = mMenusFree.length;
			int mMultiMenusLen = mMenusMulti.length;
			
			// Iterates over a copy because entries are removed from the shared list inside the
			// loop. With 5 free labels, stored picks [2, 6] shrink to [2].
			ArrayList<Integer> temp = new ArrayList<Integer>();
			temp.addAll(TouzhuBallActivity.mFreePositions);
			for (Integer pos : temp) {
				if(pos >= mFreeMenusLen){
					// pos is an Integer, so this remove matches by value, not by index.
					TouzhuBallActivity.mFreePositions.remove(pos);
				}
			}
			
			// A multi pick past the end of the new array falls back to -1, meaning none.
			if(TouzhuBallActivity.mMultiPosition >= mMultiMenusLen){
				TouzhuBallActivity.mMultiPosition = -1;
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unknown groups or out-of-range children yield an empty string rather than null.
		String value = "";
		switch (groupPosition) {
		case 0:
			if(mMenusFree != null && mMenusFree.length > childPosition){
				value = mMenusFree[childPosition];
			}
			break;
		case 1:
			if(mMenusMulti != null && mMenusMulti.length > childPosition){
				value = mMenusMulti[childPosition];
			}
			break;
		}
		return value;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		InnerGridView gridView;
		if(convertView == null){
			gridView = (InnerGridView) mLayoutInflater.inflate(R.layout.football_guoguan_child_item, null);
		} else {
			gridView = (InnerGridView) convertView;
		}
		// The grid's adapter is set again on every call, for fresh and recycled views alike, so it
		// always shows the current shared selection.
		if (groupPosition == 0) {
			if(!mMapAdapter.containsKey(groupPosition)){
				FootBallGridAdapter adapter = new FootBallGridAdapter(mMenusFree, mContext, groupPosition, this);
				adapter.setSelectedItems(TouzhuBallActivity.mFreePositions);
				gridView.setAdapter(adapter);
				mMapAdapter.put(groupPosition,adapter);
			}else{
				FootBallGridAdapter adapter = mMapAdapter.get(groupPosition);
				adapter.setSelectedItems(TouzhuBallActivity.mFreePositions);
				gridView.setAdapter(adapter);
			}
		} else if (groupPosition == 1) {
			if(!mMapAdapter.containsKey(groupPosition)){
				FootBallGridAdapter adapter = new FootBallGridAdapter(mMenusMulti, mContext, groupPosition, this);
				adapter.setSelectedItem(TouzhuBallActivity.mMultiPosition);
				gridView.setAdapter(adapter);
				mMapAdapter.put(groupPosition,adapter);
			} else {
				FootBallGridAdapter adapter = mMapAdapter.get(groupPosition);
				adapter.setSelectedItem(TouzhuBallActivity.mMultiPosition);
				gridView.setAdapter(adapter);
			}
		}
		return gridView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (!isGroupPositionValid(groupPosition)) {
			return 0;
		}
		// Each valid group has exactly one child, the whole grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return isGroupPositionValid(groupPosition) ? mTitles[groupPosition]
				: null;
	}

	@Override
	public int getGroupCount() {
		if (mTitles != null) {
			return mTitles.length;
		} else {
			return 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused, so no holder is
		// tagged.
		convertView = mLayoutInflater.inflate(R.layout.football_guoguan_item, null);
		GroupHolder groupHolder = new GroupHolder();
		groupHolder.titleView = (TextView) convertView.findViewById(R.id.football_guoguan_title);
		groupHolder.indicatorView = (ImageView) convertView.findViewById(R.id.football_guoguan_indicator);
		// Group 1's header swaps its label and arrow image with isExpanded, while group 0 has no
		// visible header and shows only its grid.
		if (groupPosition == 1) {
			if (isExpanded) {
				groupHolder.titleView.setText("收起更多");
				groupHolder.indicatorView.setBackgroundResource(R.drawable.ic_guoguan_up);
			} else {
				groupHolder.titleView.setText("更多过关方式");
				groupHolder.indicatorView.setBackgroundResource(R.drawable.ic_guoguan_down);
			}
		} else if (groupPosition == 0) {
			groupHolder.titleView.setVisibility(View.GONE);
			groupHolder.indicatorView.setVisibility(View.GONE);
		}
		return convertView;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isChildPositionValid(groupPosition, childPosition);
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		if (mListView != null) {
			Utility.adjustListView(mContext, mListView);
		}
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	
	private boolean isGroupPositionValid(int groupPosition) {
		return (mTitles != null) && groupPosition >= 0 && groupPosition < mTitles.length;
	}

	/**
	 * Only the lower bound of childPosition is checked.
	 */
	private boolean isChildPositionValid(int groupPosition, int childPosition) {
		if (!isGroupPositionValid(groupPosition)) {
			return false;
		}
		return childPosition >= 0;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void callback(int parentPos, int pos, String value) {
		// Keeps the two grids exclusive. A free pick clears group 1's highlight with -1, and a
		// multi pick, which has just emptied the free list, re-syncs group 0 so it shows nothing.
		// A grid not yet built is skipped.
		switch (parentPos) {
		case 0:
			if(mMapAdapter.get(1) != null){
				FootBallGridAdapter adapter1 = mMapAdapter.get(1);
				adapter1.setSelectedItem(-1);
			}
			break;
		case 1:
			if(mMapAdapter.get(0) != null){
				FootBallGridAdapter adapter0 = mMapAdapter.get(0);
				adapter0.setSelectedItems(TouzhuBallActivity.mFreePositions);
			}
			break;
		}
		mCb.choiceCallBack(parentPos, pos,value);
	}
}
