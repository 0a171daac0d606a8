/*
 * Binds co-buy entries to list rows and opens HemaiDetailActivity when a row is tapped. Each row
 * shows a circular progress indicator, user and lottery names, a level badge, totals, a
 * participant count, a joined marker and a conditional return-rate line. The progress value picks
 * one of four colour bands that tint the circle, the name and the badge. Callers fill the list
 * through resetData or addMore, which do not refresh the view, and clear it through cleanData,
 * which does. setKeyWord sets the text highlighted in the user name.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.CoBuyData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.ui.CircleProgress;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class HmListAdapter extends BaseAdapter{
	private static final String TAG = "HmListAdapter";
	private static final boolean DEBUG = false;
	private Context mContext;
	private ArrayList<CoBuyData> mList;
	private String mKeyWord = ""; //高亮文字
	
	public HmListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CoBuyData>();
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		HmItemHolder holder = null;

		if ( convertView == null ) {
			holder = new HmItemHolder();
			
			convertView = LayoutInflater.from(mContext).inflate( R.layout.hm_list_expand_item, null );
		
			holder.progressView = (CircleProgress) convertView.findViewById(R.id.hm_item_progerss);
			holder.userNameView = (TextView) convertView.findViewById( R.id.hm_item_username );
			holder.gidNameView = (TextView) convertView.findViewById( R.id.hm_item_gidname );
			holder.levelView = (TextView) convertView.findViewById( R.id.hm_item_lev );
			holder.rateView = (TextView) convertView.findViewById( R.id.hm_item_rate );
			holder.totalView = (TextView) convertView.findViewById( R.id.hm_item_total );
			holder.remainView = (TextView) convertView.findViewById( R.id.hm_item_remain );
			holder.joinView = (TextView) convertView.findViewById( R.id.hm_item_join );
			holder.joinedIcon = (ImageView) convertView.findViewById(R.id.hm_item_hasjoined);
			
			convertView.setTag( holder );
		} else {
			holder = (HmItemHolder) convertView.getTag();
		}
		
		int pNum = 0;
		int money = 0;
		int progerss = 0;
		
		// The three values are parsed in order; a failure on any of them zeroes pNum and the
		// progress, so the second ring gets 0.
		try {
			progerss = Integer.valueOf( mList.get(position).getProgress() );
			pNum = Integer.valueOf( mList.get(position).getPNum() );
			money = Integer.valueOf( mList.get(position).getMoney() );
		} catch (Exception e) {
			pNum = 0;
			progerss = 0;
		}
		
		// Turns pNum into a percentage of the total money, so 30 out of 200 gives 15.
		if (pNum != 0 ) {
			pNum = (int) (((float) pNum / money) * 100);
		} 
		
		int resId = 0;
		int drawableId = 0;
		
		// The bands are up to 25, 26 to 50, 51 to 75 and above 75; a progress of 60 picks the
		// third colour and shape.
		if ( progerss <= 25 ) {
			resId = R.color.hm_circle_progress1_color1;
			drawableId = R.drawable.hm_rect_shape1;
		} else if ( progerss <= 50) {
			resId = R.color.hm_circle_progress1_color2;
			drawableId = R.drawable.hm_rect_shape2;
		} else if ( progerss  <= 75 ) {
			resId = R.color.hm_circle_progress1_color3;
			drawableId = R.drawable.hm_rect_shape3;
		} else {
			resId = R.color.hm_circle_progress1_color4;
			drawableId = R.drawable.hm_rect_shape4;
		}
		
		holder.progressView.setProgress1(progerss);
		holder.progressView.setProgress2(pNum);
		holder.progressView.setCricleProgress1Color( mContext.getResources().getColor(resId) );
		holder.userNameView.setTextColor( mContext.getResources().getColor(resId) );
		
		if ( TextUtils.isEmpty(mKeyWord) ) {//没有高亮的词
			holder.userNameView.setText( mList.get(position).getNickId() );
		} else {
			setKeyWordColor( holder.userNameView, mList.get(position).getNickId() );
		}
		holder.levelView.setTextColor( mContext.getResources().getColor(resId) );
		holder.levelView.setBackgroundResource( drawableId );
		holder.totalView.setText( mList.get(position).getMoney() + "元" );
		holder.remainView.setText( mList.get(position).getLNum() + "元" );
		holder.joinView.setText( mList.get(position).getViews() + "人" );
		
		//彩种
		holder.gidNameView.setText(LotteryLookup.getPlayName( mList.get(position).getGid()));
		
		// The joined marker shows only when the count field is exactly "1".
		if( TextUtils.isEmpty( mList.get(position).getCount()) ){
			holder.joinedIcon.setVisibility(View.GONE);
		}else{
			if(  mList.get(position).getCount().equals("1")){
				holder.joinedIcon.setVisibility(View.VISIBLE);
			}else{
				holder.joinedIcon.setVisibility(View.GONE);
			}
		}
		String baseRate = LotteryLookup.getPlayGroup( mList.get(position).getGid());
		
		String extra = mList.get(position).getExtra();
		// A missing extra value, or no base rate for this lottery, hides the rate line.
		if( extra == null || baseRate == null ) {
			holder.rateView.setVisibility( View.GONE );
		}else{
			float  fBaseRate =0;
			float  fextra;
			 // A value that does not parse leaves fextra NaN, which hides the rate line below.
			try {
			 fBaseRate = Float.valueOf( baseRate );
			 fextra = Float.valueOf( extra );
			} catch (NumberFormatException e) {
				fextra = Float.NaN;
			}
			
			// The narrow-screen text scales the base rate by the extra percentage: base 60 and
			// extra 20 give 60 × 1.2 = 72, shown as "近3月返奖率72%", with the cast truncating any
			// fraction.
			String origin = "近3月返奖率" + (int)(fBaseRate * ((fextra/100) + 1 )) + "%";
			SpannableString spanString = new SpannableString(origin);
			
			// The wide-screen text shows the extra value alone, truncated to an integer.
			String lessThan334 = "近3月返奖率" +  (int)(fextra) + "%";
			SpannableString lessThan334Srtring = new SpannableString(lessThan334);
			
			// 按屏幕宽度选择返奖率的显示方式
			if( Utility.getScreenWidth( mContext ) < 354){
				// The narrow form is shown only for a positive extra value.
				if( fextra > 0 ){
					holder.rateView.setText( spanString );
					holder.rateView.setVisibility( View.VISIBLE );
				}else{
					holder.rateView.setVisibility( View.GONE );
				}
			}else{
				// The wide form is shown only when the extra value is at least the base rate; for
				// example, extra 65 with base 60 shows "近3月返奖率65%".
				if( fextra >= fBaseRate){
					holder.rateView.setText( lessThan334Srtring );
					holder.rateView.setVisibility( View.VISIBLE );
				}else{
					holder.rateView.setVisibility( View.GONE );
				}
			}
		}
		
		convertView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent( mContext, HemaiDetailActivity.class );
				
				// Without both a gid and an hid the detail screen is not opened; a toast is shown
				// instead.
				if ( TextUtils.isEmpty(mList.get(position).getGid()) || TextUtils.isEmpty( mList.get(position).getHid() ) ) {
					Toast.makeText( mContext, "抱歉,没有取到该合买信息的详情", Toast.LENGTH_SHORT ).show();
					return ;
				}	else{
					intent.putExtra( "key_detail_gid", mList.get(position).getGid().trim() );
					intent.putExtra( "key_detail_hid", mList.get(position).getHid().trim() );
				}
				
				// Lets startActivity work when mContext is not an Activity.
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				mContext.startActivity( intent );
			}
		});
		
		convertView.setBackgroundResource( R.drawable.list_white_selector );
		return convertView;
	}
	
	private class HmItemHolder {
		ImageView joinedIcon;
		CircleProgress progressView;
		TextView gidNameView;
		TextView userNameView;
		TextView levelView;
		TextView rateView;
		TextView totalView;
		TextView remainView;
		TextView joinView;
	}

	private void setKeyWordColor(TextView nameView, String name) {
		SpannableString spanString = new SpannableString(name);
		
		// Plain, case-sensitive search, so only the first occurrence turns red.
		int start = name.indexOf(mKeyWord);
		
		if( start != -1 ){ 
			spanString.setSpan(new ForegroundColorSpan(Color.RED), start,
					start + mKeyWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Sets the text even without a match, so a name that lacks the keyword still appears
		// plain.
		nameView.setText(spanString);
	}

	public void setKeyWord(String mKeyWord) {
		this.mKeyWord = mKeyWord;
	}

	public void resetData(ArrayList<CoBuyData> mList) {
		this.mList.clear();
		this.mList.addAll(mList);
	}
	
	public void cleanData(){
		mList.clear();
		this.notifyDataSetChanged();
	}

	public void addMore(ArrayList<CoBuyData> mList) {
		this.mList.addAll(mList);
	}

}
