/*
 * Binds a list of ContactDetail records to rows of user search results and opens FaqirenActivity
 * when a row is tapped. Each row shows a name with an optional red keyword highlight, a level, a
 * winnings amount and a count. Callers fill the list through addMore, clearAllData or resetAllData
 * and set the highlight through setKeyWord. None of these refresh the view, so the caller must
 * call notifyDataSetChanged afterwards. getView reuses row views through a holder kept in the
 * view's tag and rebinds every field and listener on each call.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ContactDetail;
import com.lormevio.lottery.FaqirenActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class HemaiUserAdapter extends BaseAdapter{
	private static final String TAG = "HemaiUserAdapter";
	private static final boolean DEBUG = false;
	private Context mContext;
	private ArrayList<ContactDetail> mListData;
	/**
	 * Empty means no highlighting, and the name is then shown plain.
	 */
	private String mKeyWord = ""; //高亮文字
	
	public static final String[] SPECIAL_CHARACTER = {"*", "?", "+", "^", "$"}; 
	
	public HemaiUserAdapter(Context context) {
		mContext = context;
		mListData = new ArrayList<ContactDetail>();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the ContactDetail at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		UserItemHolder holder = null;

		// A fresh row is inflated and its views are looked up once; a recycled row carries the
		// same holder in its tag.
		if ( convertView == null ) {
			holder = new UserItemHolder();
			
			convertView = LayoutInflater.from(mContext).inflate( R.layout.search_user_item, null );
			holder.nameView = (TextView) convertView.findViewById( R.id.search_user_item_name );
			holder.levelView = (TextView) convertView.findViewById( R.id.search_user_item_lv );
			holder.moneyView = (TextView) convertView.findViewById( R.id.search_user_item_money );
			holder.numView = (TextView) convertView.findViewById( R.id.search_user_item_num );
			
			convertView.setTag( holder );
		} else {
			holder = (UserItemHolder) convertView.getTag();
		}
		
		// Sets the plain name first, so a keyword that is absent from the name still leaves the
		// name shown, because setKeyWordColor only sets text on a match.
		holder.nameView.setText( mListData.get(position).getName() );
		if ( TextUtils.isEmpty(mKeyWord) ) {//没有高亮的词
			holder.nameView.setText( mListData.get(position).getName() );
		} else {
			setKeyWordColor( holder.nameView, mListData.get(position).getName() );
		}
		
		holder.levelView.setText( "Lv" + mListData.get(position).getIdNumber() );
		
		float winMoney = 0;
		
		try {
			// The bank-card field holds the winnings as text; anything that fails to parse leaves
			// 0, shown as "中奖:0.0元".
			winMoney = Float.valueOf( mListData.get(position).getBankCard() );
		} catch (Exception e) {
			
		}
		
		// Above 10000 the amount is shown in units of ten thousand, truncated to one decimal:
		// 123456.7 becomes 123456 / 1000 = 123, then 12.3, shown as "中奖:12.3万元".
		if ( winMoney > 10000 ) {
			float winm = (float)((int)winMoney / 1000) / 10;
			holder.moneyView.setText("中奖:" + winm + "万元");
		} else {
			holder.moneyView.setText("中奖:" + winMoney + "元");
		}
		
		holder.numView.setText("定制:"+ mListData.get(position).getAddress() +"人");
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent( mContext, FaqirenActivity.class );
				// Lets startActivity work when mContext is not an Activity.
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.putExtra( "intent_user", mListData.get(position).getPhone() );
				intent.putExtra( "intent_gid", mListData.get(position).getCompany() );
				mContext.startActivity( intent );
			}
		});
		
		convertView.setBackgroundResource( R.drawable.list_white_selector );
		return convertView;
	}
	
	private class UserItemHolder{
		TextView nameView;
		TextView levelView;
		TextView moneyView;
		TextView numView;
	}

	private void setKeyWordColor(TextView nameView, String name) {
		SpannableString spanString = new SpannableString(name);
		
		// Plain, case-sensitive substring search, so only the first occurrence is coloured.
		int start = name.indexOf(mKeyWord);
		
		if( start != -1 ){ 
			spanString.setSpan(new ForegroundColorSpan(Color.RED), start,
					start + mKeyWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameView.setText(spanString);
		}
	}

	public void addMore(ArrayList<ContactDetail> moreList) {
		mListData.addAll(moreList);
	}

	public void clearAllData() {
		mListData.clear();
	}

	public void resetAllData(ArrayList<ContactDetail> listtemp) {
		mListData.clear();
		mListData.addAll(listtemp);
	}

	public void setKeyWord(String string) {
		mKeyWord  = string;
	}
}
