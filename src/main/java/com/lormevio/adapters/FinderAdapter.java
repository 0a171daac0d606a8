/*
 * Binds discovery entries, each with an image, title, description and optional lottery balls, and
 * starts the activity FinderData.buildIntent returns when a row is tapped. A SharedPreferences
 * flag, FINDER_FB_NEW, is set true whenever data is loaded and set false after the JIANYI row is
 * tapped; while it is true, that row shows its subDesc as a badge. getView styles the FBZILIAO
 * description as a badge and restores the inflated defaults for every other type, so recycled rows
 * do not carry styles between types.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.FinderData;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class FinderAdapter extends BaseAdapter {
	private static final String TAG = "FinderAdapter";
	private static final boolean DEBUG = false;
	private static final String SP_FINDER = "SP_FINDER";
	private Context mContext;
	/**
	 * The adapter's own copy of the entries; it is never null, since the constructor and resetData
	 * only add to it.
	 */
	private List<FinderData> mDatas = new ArrayList<FinderData>();
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Set true while binding a JIANYI row that shows its badge, set false when that row is tapped,
	 * and passed to FinderData.buildIntent on every click.
	 */
	private boolean isNew;

	public FinderAdapter(Context context, List<FinderData> datas) {
		super();
		this.mContext = context;
		if (null != datas) {
			mDatas.addAll(datas);
		}
		// Mode 0 is MODE_PRIVATE. Writing true here means each new adapter shows the JIANYI badge
		// again.
		mSp = mContext.getSharedPreferences(SP_FINDER, 0);
		mEditor = mSp.edit();
		mEditor.putBoolean("FINDER_FB_NEW", true);
		mEditor.commit();
	}
	
	/**
	 * Null keeps the current rows; any other list, even an empty one, replaces them and sets the
	 * badge flag back to true.
	 */
	public void resetData(List<FinderData> datas){
		if(null != datas){
			mDatas.clear();
			mDatas.addAll(datas);
			mEditor.putBoolean("FINDER_FB_NEW", true);
			mEditor.commit();
			this.notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		FinderViewHolder holder;
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			holder = new FinderViewHolder();
			convertView = inflater.inflate(R.layout.finder_item, arg2, false);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.leftimg);
			holder.titleText = (TextView) convertView
					.findViewById(com.lormevio.match.R.id.title);
			holder.descText = (TextView) convertView.findViewById(R.id.desc);
			// The original gravity and margins are saved once per inflated row so the non-FBZILIAO
			// branch can restore them after an FBZILIAO binding changed them.
			holder.descGravity = holder.descText.getGravity();
			LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) holder.descText.getLayoutParams();
			holder.descMargins = new int[] { descParams.leftMargin, descParams.topMargin, descParams.rightMargin, descParams.bottomMargin };
			holder.subDescLayout = (LinearLayout) convertView.findViewById(R.id.subdesc);
			holder.titleNotice = (TextView) convertView.findViewById(R.id.title_notice);
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.toplinear);
			convertView.setTag(holder);
		} else {
			holder = (FinderViewHolder) convertView.getTag();
		}
		final FinderData data = mDatas.get(position);
		final FinderData.FinderType type = data.getType();
		String title = data.getTitle();
		if (!TextUtils.isEmpty(title)) {
			if(holder.titleText.getVisibility() != View.VISIBLE){
				holder.titleText.setVisibility(View.VISIBLE);
			}
			holder.titleText.setText(data.getTitle());
		}else{
			// INVISIBLE rather than GONE, so the row keeps its layout space.
			holder.titleText.setVisibility(View.INVISIBLE);
		}
		if (TextUtils.isEmpty(data.getDesc())) {
			holder.descText.setVisibility(View.INVISIBLE);
		}else{
			if(holder.descText.getVisibility() != View.VISIBLE){
				holder.descText.setVisibility(View.VISIBLE);
			}
			holder.descText.setText(data.getDesc());
		}
		
		holder.leftImage.setImageResource(data.getImgId());
		
		float density = mContext.getResources().getDisplayMetrics().density;
		if (TextUtils.isEmpty(data.getSubDesc())) {
			holder.subDescLayout.setVisibility(View.GONE);
		} else {
			// subDesc holds red balls and blue balls separated by "|", each side comma-separated;
			// for example "01,02|03" gives two red balls and then one blue. Any other part count
			// hides the layout, and because split drops trailing empty strings, "01,02|" has one
			// part and is hidden.
			String[] subDescs = data.getSubDesc().split("\\|");
			if (subDescs != null && subDescs.length == 2) {
				holder.subDescLayout.setVisibility(View.VISIBLE);
				// Rebuilt on every bind because a recycled row keeps the ball views of an earlier
				// position.
				holder.subDescLayout.removeAllViews();
				// Sizes scale with density: at density 2 each ball is 52 px square with 12 px
				// gaps.
				int margin = (int) (6 * density);
				int ballWidth = (int) (26 * density);
				int ballHeight = (int) (26 * density);
				if (!TextUtils.isEmpty(subDescs[0])) {
					String[] redBalls = subDescs[0].split(",");
					for (int i = 0; i < redBalls.length; i++) {
						TextView tv = new TextView(mContext);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth,ballHeight);
						// The first red ball gets no left margin. Every blue ball does, which also
						// separates the first blue ball from the last red one.
						if (i > 0) {
							params.setMargins(margin, 0, 0, 0);
						}
						tv.setLayoutParams(params);
						tv.setTextColor(mContext.getResources().getColor(R.color.result_game_score_default_bg));
						tv.setGravity(Gravity.CENTER);
						tv.setBackgroundResource(R.drawable.ball_red_bg);
						tv.setText(redBalls[i]);
						holder.subDescLayout.addView(tv);
					}
				}
				if (!TextUtils.isEmpty(subDescs[1])) {
					String[] blueBalls = subDescs[1].split(",");
					for (int i = 0; i < blueBalls.length; i++) {
						TextView tv = new TextView(mContext);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballWidth,ballHeight);
						params.setMargins(margin, 0, 0, 0);
						tv.setLayoutParams(params);
						tv.setGravity(Gravity.CENTER);
						tv.setTextColor(mContext.getResources().getColor(R.color.ball_blue));
						tv.setBackgroundResource(R.drawable.ball_blue_bg);
						tv.setText(blueBalls[i]);
						holder.subDescLayout.addView(tv);
					}
				}
			} else {
				holder.subDescLayout.setVisibility(View.GONE);
			}
		}

		// A new listener is set on each bind and captures this row's type, so a recycled row opens
		// the screen for its current entry.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = FinderData.buildIntent(mContext, type,isNew);
				if (null != intent) {
					mContext.startActivity(intent);
				}
				// Tapping the JIANYI row clears the flag in memory and in preferences, then
				// redraws so the badge disappears.
				if(type==FinderData.FinderType.JIANYI){
					isNew = false;
					mEditor.putBoolean("FINDER_FB_NEW", false);
					mEditor.commit();
					notifyDataSetChanged();
				}
			}
		});

		// KAIJIANG rows outside app type 5 get 5 dp of top and bottom padding; all other rows get
		// 12 dp top and 14 dp bottom.
		if(Utility.getAppType() != 5 && type == FinderData.FinderType.KAIJIANG){
			holder.topLayout.setPadding(0, (int)(10 * density / 2), 0, (int)(10 * density / 2));
			
		}else{
			int paddingTop = (int) (12 * density);
			int paddingBottom = (int) (14 * density);
			holder.topLayout.setPadding(0,paddingTop,0, paddingBottom);
		}
		
		if(type==FinderData.FinderType.FBZILIAO){
			// FBZILIAO shows its description as white text on finder_bifen_bg, with padding and a
			// right margin of Utility.dip2px(mContext, 6).
			int dp5 = Utility.dip2px(mContext, 6);
			holder.descText.setPadding(dp5, 0, dp5, 0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.descText.getLayoutParams();
			layoutParams.setMargins(0, 0, dp5, 0);
			holder.descText.setLayoutParams(layoutParams);
			holder.descText.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
			holder.descText.setBackgroundResource(R.drawable.finder_bifen_bg);
			holder.descText.setGravity(Gravity.CENTER_VERTICAL);
			if(null != holder.titleNotice){
				holder.titleNotice.setVisibility(View.GONE);
			}
		}else{
			if(type==FinderData.FinderType.JIANYI){
				if(!TextUtils.isEmpty(data.getSubDesc())){
				}
				// The badge shows only when subDesc is non-empty, is not "0", and the preference
				// flag is still true.
				if(null !=holder.titleNotice && (!TextUtils.isEmpty(data.getSubDesc()))&&(!data.getSubDesc().equals("0"))&& mSp.getBoolean("FINDER_FB_NEW", true)){
					holder.titleNotice.setVisibility(View.VISIBLE);
					holder.titleNotice.setText(data.getSubDesc());
					isNew = true;
				}else if(null !=holder.titleNotice){
					holder.titleNotice.setVisibility(View.GONE);
				}
				// Hides the ball row built above, since a JIANYI subDesc is used as badge text and
				// not as ball data.
				if(null !=holder.subDescLayout){
					holder.subDescLayout.setVisibility(View.GONE);
				}
			}else if(null != holder.titleNotice){
				holder.titleNotice.setVisibility(View.GONE);
			}
			// Restores the padding, margins, gravity, colour and background that the FBZILIAO
			// branch may have changed on this recycled row.
			holder.descText.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) holder.descText.getLayoutParams();
			descParams.setMargins(holder.descMargins[0], holder.descMargins[1], holder.descMargins[2], holder.descMargins[3]);
			holder.descText.setLayoutParams(descParams);
			holder.descText.setGravity(holder.descGravity);
			holder.descText.setTextColor(mContext.getResources().getColor(R.color.home_tab_txt_normal));
			holder.descText.setBackgroundResource(0);
		}
		return convertView;
	}

	private class FinderViewHolder {
		ImageView leftImage;
		TextView titleText;
		TextView descText;
		int descGravity;
		int[] descMargins;
		LinearLayout subDescLayout;
		TextView titleNotice;
		RelativeLayout topLayout;
	}

}
