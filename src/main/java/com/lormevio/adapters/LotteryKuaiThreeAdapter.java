/*
 * Backs the Kuai3 single-pick and sum-value grids. Each cell shows a label from mData, its prize
 * from the parallel mAwards array, and a remain value. Selection is kept twice: as labels in
 * mClicked and positions in mClickPostion, both toggled together by addClicked, which redraws and
 * notifies the BallSeletCallback. getJiangjin maps the selected labels back to their indices in
 * mData to build a prize text. resetData swaps the data and awards and empties both sets.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.interfaces.BallSeletCallback;
import com.lormevio.lottery.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 快3  单选和和值的adapter 
 */
public class LotteryKuaiThreeAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "LotteryKuaiThreeAdapter";
    private TreeSet<String>mClicked = new TreeSet<String>();
    private TreeSet<Integer>mClickPostion = new TreeSet<Integer>();
    private Integer[] mRemainNum;
    private BallSeletCallback mBcb;
    private LayoutInflater mLayoutInflater;
    private String[] mData;
    /**
     * mAwards[i] is the prize for mData[i], so both arrays must be the same length.
     */
    private int[] mAwards;
    public LotteryKuaiThreeAdapter (Context context,String[]data,int[]awards,BallSeletCallback bcb){
        mData = data;
        mAwards = awards;
        mBcb = bcb;
        mLayoutInflater = LayoutInflater.from(context);
        // Sixteen slots by default; getView reads mRemainNum[position], so longer data needs a
        // longer array from setYilouNum.
        mRemainNum = new Integer[16];
    }
    public void resetData(String[]data,int[]awards){
        mData = data;
        mAwards = awards;
        mClicked.clear();
        mClickPostion.clear();
        notifyDataSetChanged();
    }
    public void addClicked(String ball,int position ){
        if(mClicked.contains(ball)){
            mClicked.remove(ball);
            mClickPostion.remove(position);
        }else {
            mClicked.add(ball);
            mClickPostion.add(position);
        }
        notifyDataSetChanged();
        // The listener runs after the redraw and always gets false as its second argument.
        mBcb.ballchangecallback(ball, false);
    }
    
    public TreeSet<String> getSelectBall(){
        return mClicked;
    }
    
    /**
     * Builds the prize text for the current selection: one label gives its award, several give
     * "min~max" over their awards, and equal awards collapse to one value.
     */
    public String getJiangjin(){
        int max = 0,min = Integer.MAX_VALUE;
        int award, index;
        if (mClicked.size() > 1) {
			Iterator<String> it = mClicked.iterator();
			while (it.hasNext()) {
				// indexOf yields -1 for a label missing from mData, so every selected label must
				// be present in the current data.
				index = Arrays.asList(mData).indexOf(it.next());
				award = mAwards[index];
				if (award > max)
					max = award;
				if (award < min)
					min = award;
			}
		} else if (mClicked.size() == 1) {
			Iterator<String> it = mClicked.iterator();
			if (it.hasNext()) {
				index = Arrays.asList(mData).indexOf(it.next());
				return mAwards[index] + "";
			}
		}
        String prize = "";
        // An empty selection, or a smallest award of 0, gives "". For example, awards 80 and 240
        // give "80~240", while two awards of 80 give "80".
        if(min != 0 && !mClicked.isEmpty()){
            prize = min + "";
            if(min != max){
                prize += "~";
                prize += max + "";
            }
        }
        return prize;
    }
    
    public void setSelectBall(TreeSet<String> balls){
        mClicked.clear();
        mClicked.addAll(balls);
        // Only an empty set also clears mClickPostion; otherwise positions are not rebuilt from
        // the labels. No redraw happens here.
        if(balls == null || balls.size() == 0){
        	mClickPostion.clear();
        }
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
              convertView = mLayoutInflater.inflate(R.layout.lottery_kuai3_item_text, null);
              viewHolder = new ViewHolder();
              viewHolder.numberText = (TextView)convertView.findViewById(R.id.kuai3_num);
              viewHolder.hintText = (TextView)convertView.findViewById(R.id.kuai3_hint);
              viewHolder.layout =  convertView.findViewById(R.id.kuai3_layout);
              viewHolder.yilouText = (TextView)convertView.findViewById(R.id.kuai3_yilou);
              convertView.setTag(viewHolder);
          }else{
              viewHolder = (ViewHolder)convertView.getTag();
          }
          viewHolder.numberText.setText(mData[position]);
          // Fills the award into the jiangjin format string.
          viewHolder.hintText.setText(String.format(mLayoutInflater.getContext().getResources().getString(R.string.jiangjin), String.valueOf(mAwards[position])));
          if (mClicked.contains(mData[position])) {
        	  viewHolder.numberText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_selected));
        	  viewHolder.hintText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_selected));
        	  viewHolder.layout.setBackgroundResource(R.drawable.kuai_san_item_selected);
          } else {
              viewHolder.layout.setBackgroundResource(R.drawable.kuai_san_item_normal);
              viewHolder.numberText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_default));
              viewHolder.hintText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.kuai3_hint_color));
          }
          if(mRemainNum[position] == null){
              viewHolder.yilouText.setText("-");
          }else{
              viewHolder.yilouText.setText(mRemainNum[position].toString());
          }
          
          convertView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	  // Flips the row's own selected flag; the redraw from addClicked then sets
            	  // colours from mClicked.
            	  v.setSelected(!v.isSelected());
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
        TextView yilouText;
        TextView numberText;
        TextView hintText;
        View layout;
    }

}
