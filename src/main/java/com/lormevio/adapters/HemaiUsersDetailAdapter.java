/*
 * Renders a three-column table of InfoBundle rows with a header row in front of the data. getCount
 * adds one for the header, position 0 draws the header, and every later position reads mInfo at
 * position - 1. The fromGenmai flag, fixed at construction, selects between two column sets: a
 * purchase amount plus a shortened time, or a follow amount plus a reward amount. The adapter
 * holds the caller's list object rather than a copy, so addMore appends to that list. Both addMore
 * and resetData refresh the view.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.InfoBundle;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class HemaiUsersDetailAdapter extends BaseAdapter{
	private static final String TAG = "HemaiUsersDetailAdapter";
	private static final boolean DEBUG = false;
	private Context mContext;
	LayoutInflater inflate = null;
	private ArrayList<InfoBundle> mInfo;
	/**
	 * Set only by the three-argument constructor; false selects the purchase-time columns.
	 */
	private boolean mFromGenmai = false;
	
	public HemaiUsersDetailAdapter( Context context, ArrayList<InfoBundle> list  ) {
		mContext = context;
		mInfo = list;
		
		inflate = LayoutInflater.from(mContext);
	}
	
	public HemaiUsersDetailAdapter( Context context, ArrayList<InfoBundle> list, boolean fromGenmai  ) {
		mContext = context;
		mInfo = list;
		
		inflate = LayoutInflater.from(mContext);
		mFromGenmai = fromGenmai;
	}

	public void addMore(ArrayList<InfoBundle> list) {
		// A null list is ignored, and no refresh is made.
		if (list != null) {
			mInfo.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void resetData(ArrayList<InfoBundle> list){
		mInfo = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list gives no rows at all, not even the header; three records give four rows.
		return  mInfo.size() == 0 ? 0 : mInfo.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		DetailItemHolder holder = null;

		if ( convertView == null ) {
			holder = new DetailItemHolder();
			
			convertView = inflate.inflate(R.layout.three_colnum_item, arg2, false);
			holder.leftView = (TextView) convertView.findViewById( R.id.hemai_detail_item_left );
			holder.rightView = (TextView) convertView.findViewById( R.id.hemai_detail_item_right );
			holder.middleView = (TextView) convertView.findViewById( R.id.hemai_detail_item_middle );
			// Captures the layout's original right-column size, so the header can restore it on a
			// recycled view that a content row shrank to 12dp.
			holder.rightDefaultSize = holder.rightView.getTextSize();
			
			convertView.setTag( holder );
		} else {
			holder = (DetailItemHolder) convertView.getTag();
		}
		
		int  middleColor = mContext.getResources().getColor(R.color.ent_time_color);
		int  leftColor = mContext.getResources().getColor(R.color.label_intro); //左边默认颜色
		
		// Colours and sizes are set in each branch because a recycled view may come from the other
		// kind of row.
		if( position == 0 ){ //表头
			if( !mFromGenmai){
				holder.middleView.setTextColor(leftColor);
				// The user count in the header is the number of records, not counting the header
				// row.
				holder.leftView.setText("用户(" + mInfo.size() + ")");
				holder.middleView.setText( "认购金额(元)");
				holder.rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.rightDefaultSize);
				holder.rightView.setText("购买时间");	
			}else{
				holder.leftView.setTextColor(leftColor);
				holder.middleView.setTextColor(leftColor);
				holder.rightView.setTextColor(leftColor); 	
				
				holder.leftView.setText("用户(" + mInfo.size() + ")");
				holder.middleView.setText( "跟买金额(元)");
				holder.rightView.setText("打赏金额(元)");
			}
		}else{//内容部分
			InfoBundle bundle = mInfo.get( position -1 );
			
			if( !mFromGenmai ){
				holder.middleView.setTextColor(middleColor);
				
				holder.leftView.setText( bundle.getTitle() );
				
				holder.rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);    //字号设置成12dp
					String content = bundle.getContent();
					int startIndex = 0;
					// Drops the first two characters of the content, so "abcd" shows as "cd"; a
					// one-character content is shown whole.
					if( content.length() >= 2 ){
						startIndex = 2;//隐藏前两位
					}
					
					String hemaiInfo = "";
					// A non-empty code is appended to the amount; for example, subtitle "100" and
					// code "5" give "100(含红包5元)".
					if( !TextUtils.isEmpty( bundle.getCode() )){
						hemaiInfo = "(含红包" + bundle.getCode() + "元)";
					}
				holder.rightView.setText(content.substring( startIndex,content.length() ));
				holder.middleView.setText( bundle.getSubtitle() +  hemaiInfo);
			}else{
				holder.leftView.setTextColor(leftColor);
				holder.middleView.setTextColor(leftColor);
				holder.rightView.setTextColor(middleColor); 
				
				holder.leftView.setText( bundle.getTitle() );
				holder.middleView.setText( bundle.getSubtitle() );
				holder.rightView.setText( bundle.getContent() );
			}
			
		}
		
		return convertView;
	}
	
	private class DetailItemHolder {
		TextView  leftView;
		TextView  middleView;
		TextView  rightView;
		float  rightDefaultSize;
	}
}
