/*
 * Backs a grid of labelled Kuai3 cells and stores the selection as the label strings themselves,
 * so cells with equal labels share one state. A tap toggles the label through addClicked, which
 * reports the index and this adapter's mAdapterPos to the Kuai3BallSelectCallback and then
 * redraws. getView paints each cell as selected or normal and shows its remain value or "-".
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.interfaces.Kuai3BallSelectCallback;
import com.lormevio.lottery.R;

import java.util.TreeSet;

public class LotteryKuai3SimpleAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "LotteryKuaiThreeAdapter";

	private TreeSet<String> mClicked = new TreeSet<String>();
	

    private LayoutInflater mLayoutInflater;
    private Kuai3BallSelectCallback mBcb;

    private String[] mData;
    private Integer[] mRemainNum;
    /**
     * Passed back on every callback so one listener can tell several adapters apart.
     */
    private int mAdapterPos;

    public LotteryKuai3SimpleAdapter(Context context, String[] data, int adapterPos, Kuai3BallSelectCallback bcb) {
        mData = data;
        mBcb = bcb;        
        mAdapterPos = adapterPos;
        // Six slots by default; getView reads mRemainNum[position], so setYilouNum must supply at
        // least mData.length entries for longer data.
        mRemainNum = new Integer[6];
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void resetData(String[] data, String[] desc){
        // The selection is kept: labels also present in the new data stay highlighted.
        mData = data;
        notifyDataSetChanged();
    }

	private void addClicked(String label , int index) {
		if (mClicked.contains(label)) {
			mClicked.remove(label);
		} else {
			mClicked.add(label);
		}
		// The listener is told after the toggle and before the redraw.
		mBcb.ballchangecallback(index,mAdapterPos);
		notifyDataSetChanged();
	}

	/**
	 * 清除冲突号码
	 * 
	 * @param index
	 */
	public void clearConflicNum(int index) {
		// index points into mData; the matching label is deselected and the grid redrawn.
		if (mClicked.contains(mData[index])) {
			mClicked.remove(mData[index]);// 取消小单的号码相应的号码球的选中状态
		}
		notifyDataSetChanged();
	}

	/**
	 * 得到目前的选中号码
	 */
	public TreeSet<String> getSelectBall() {
		// Returns the live set.
		return mClicked;
	}

	/**
	 * 设置选中号码
	 * 
	 * @param treeSet
	 */
	public void setSelectBall(TreeSet<String> treeSet) {
		// Does not redraw; the caller must refresh.
		mClicked.clear();
		mClicked.addAll(treeSet);
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// ViewHolder caches the two lookups so recycled rows skip findViewById.
			convertView = mLayoutInflater.inflate(R.layout.lottery_kuai3_erbutong_item, null);
			viewHolder = new ViewHolder();
			viewHolder.numberText = (TextView)convertView.findViewById(R.id.kuai3_num);
			viewHolder.yilouText = (TextView)convertView.findViewById(R.id.kuai3_yilou);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.numberText.setText(mData[position]);
		if (mClicked.contains(mData[position])) {
			viewHolder.numberText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_selected));
			viewHolder.numberText.setBackgroundResource(R.drawable.kuai_san_item_selected);
		} else {
			viewHolder.numberText.setBackgroundResource(R.drawable.kuai_san_item_normal);
			viewHolder.numberText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_default));
		}
		if (mRemainNum[position] == null) {
			viewHolder.yilouText.setText("-");
		} else {
			viewHolder.yilouText.setText(mRemainNum[position].toString());
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mData when the click happens, so after resetData the same position reports
				// its new label.
				addClicked(mData[position], position);
			}
		});
		return convertView;
	}

	/**
	 * 修改亿流值（每个ball对应的亿流值）
	 * 
	 * @param yilous
	 */
	public void setYilouNum(Integer[] yilous) {
		mRemainNum = yilous;
	}
	
    private class ViewHolder{
        TextView numberText;
        TextView yilouText;
    }

}
