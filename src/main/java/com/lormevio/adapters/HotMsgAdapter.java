/*
 * Lists hot-message entries held in UserProfile objects and opens WebActivity when a row is
 * tapped. Each row has a coloured side strip, a title, a summary, a like count with an icon and a
 * month-day date. The UserProfile fields carry other data here: nickname is the title, gender the
 * like count, birthday a time in seconds, and signature the lottery type. resetAllData replaces
 * the entries without refreshing the view, addMore appends and refreshes, and setTitle fixes the
 * web page title for all rows.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.UserProfile;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HotMsgAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UserProfile> mList;
	private SimpleDateFormat dataFormate;
	/**
	 * Empty means each row builds its own page title from its lottery type.
	 */
	private String mTitle; 
	
	public HotMsgAdapter( Context context ) {
		mContext = context;
		mList = new ArrayList<UserProfile>();
		// Formats only the month and day, in the device's default time zone.
		dataFormate = new SimpleDateFormat("MM-dd");
		
		mTitle = "";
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
		HotMsgItemHolder holder = null;
		
		if ( convertView == null ) {
			holder = new HotMsgItemHolder();
			
			convertView =  LayoutInflater.from(mContext).inflate( R.layout.hotmsg_item, null );
			holder.leftView = convertView.findViewById( R.id.hotmsg_left );
			holder.titleView = (TextView) convertView.findViewById(R.id.hotmsg_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.hotmsg_content);
			holder.likeView = (TextView) convertView.findViewById(R.id.hotmsg_like);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.hotmsg_likeicorn);
			holder.dateView = (TextView) convertView.findViewById(R.id.hotmsg_date);
			
			convertView.setTag( holder );
		} else {
			holder = (HotMsgItemHolder) convertView.getTag();
		}
		
		// The side strip colour cycles with the row position through getColor.
		holder.leftView.setBackgroundColor( getColor(position) );
		holder.titleView.setText( mList.get(position).getNickname() );
		holder.contentView.setText( mList.get(position).getAvatar() );		//摘要
		
		int likes = 0;
		String like_num = mList.get(position).getGender();
		
		try {
			// A count that does not parse counts as 0, which gives the default icon and colour,
			// while the raw text is still shown below.
			likes = Integer.valueOf(like_num);
		} catch (Exception e) {
			
		}
		if ( likes > 0 ) {
			holder.likeIcon.setImageResource(R.drawable.like_act);
			holder.likeView.setTextColor( mContext.getResources().getColor(R.color.hotmsg_likecolor) );
		} else {
			holder.likeIcon.setImageResource(R.drawable.like_def);
			holder.likeView.setTextColor( mContext.getResources().getColor(R.color.hotmsg_likecolordef) );
		}
		
		holder.likeView.setText( like_num );
		
		/*
		 * 时间秒转毫秒
		 */
		long date = 0;
		
		try {
			// A missing or unparsable value leaves 0, which formats as the month and day of the
			// epoch.
			date = Long.valueOf( mList.get(position).getBirthday()) * 1000;
		} catch (Exception e) {
			
		}
		
		holder.dateView.setText( dataFormate.format(new Date(date)) );
		
		convertView.setBackgroundResource( R.drawable.list_white_selector );
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( mContext, WebActivity.class );
				
				// With no fixed title, the page is titled "分析预测" followed by the lottery name
				// looked up from the signature field.
				if( TextUtils.isEmpty( mTitle) ){
					String lotteryName = LotteryLookup.getPlayTypeName(mList.get(position).getSignature());
					intent.putExtra("WEBPAGE_TITLE", "分析预测" + lotteryName );
				}else{
					intent.putExtra("WEBPAGE_TITLE", mTitle );
				}
				
				intent.putExtra( "key_dingdan_chongzhi_wap_url", mList.get(position).getHometown() );//给的url在hometown里
				// Tells WebActivity to show its share option.
				intent.putExtra( "FLAG_SHOW_SHARE", true );//需要显示分享
				
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				mContext.startActivity( intent );
			}
		});
		
		return convertView;
	}
	
	class HotMsgItemHolder {
		private View leftView;
		private TextView titleView;
		private TextView contentView;
		private TextView likeView;
		private ImageView likeIcon;
		private TextView dateView;
	}

	private int getColor(int position) {
		int color = 0;
		// The five colours repeat in order; position 7 gives 7 % 5 = 2, and so hotmsg_color3.
		switch ( position % 5 ) {
			case 0 :
				color = mContext.getResources().getColor(R.color.hotmsg_color1);
				break;
				
			case 1 :
				color = mContext.getResources().getColor(R.color.hotmsg_color2);
				break;
				
			case 2 :
				color = mContext.getResources().getColor(R.color.hotmsg_color3);
				break;
				
			case 3 :
				color = mContext.getResources().getColor(R.color.hotmsg_color4);
				break;
				
			case 4 :
				color = mContext.getResources().getColor(R.color.hotmsg_color5);
				break;
		}
		return color;
	}

	public void resetAllData(ArrayList<UserProfile> templist) {
		mList.clear();
		mList.addAll(templist);
	}

	public void addMore(ArrayList<UserProfile> templist) {
		mList.addAll(templist);
		notifyDataSetChanged();
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
