/*
 * Renders a ListView of odds rows, each with win, equal and lose values. Each value is coloured by
 * comparing it with the value in the row below it. getView compares the entry at position with the
 * one at position + 1, so the last row of a series has nothing to compare with and becomes its
 * base row: plain black text with no arrow. When mAdapterType is 2 or more, mSPData holds two
 * series back to back, the first frqSize entries and then the rest, and each series ends in its
 * own base row. Callers replace rows through updateData, which triggers getView again via
 * notifyDataSetChanged.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.ProfileData;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class FbSpChangeAdapter extends BaseAdapter {
	
	public static final String TAG = "FbSpChangeAdapter";
	private static final boolean DEBUG = false;
	public static final int MSG_LOAD_COMPLETE = 101;
	public static final int NO_DATA_LOADED = 102;
	/**
	 * Column mapping selector. When it is 3, the equal and lose columns swap getters, and in the
	 * single-series layout the equal column gets no trend colouring. setRangqiuType changes it
	 * after construction.
	 */
	private int mType;
	/**
	 * Set only by the five-argument constructor and never changed afterwards. A value of 5 hides
	 * the equal column; with the four-argument constructor it stays 0, so that column shows.
	 */
	private int mOriginalType;
	/**
	 * Name the same colour resources processTrendView applies: odds_red for a rise, odds_green for
	 * a fall and black for no change.
	 */
	public static final int ODDS_UP = R.color.odds_red;
	public static final int ODDS_DOWN = R.color.odds_green;
	public static final int ODDS_EQUAL = R.color.black;
	/**
	 * A value of 0 or 1 selects the single-series layout in getView; any other value selects the
	 * two-series layout split at frqSize.
	 */
	private int mAdapterType;
	/**
	 * Number of rows in the first series for the two-series layout. Only the two-argument
	 * updateData sets it, and it is 0 until then.
	 */
	private int frqSize ;
	
	private Context mContext;
	private ProfileData mChuShiData = new ProfileData();
	/**
	 * Filled by copying the caller's entries, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	private ArrayList<ProfileData> mSPData = new ArrayList<ProfileData>();
			
	public FbSpChangeAdapter(Context context, ProfileData chushiData, ArrayList<ProfileData> spData, int adapterType){
		mContext = context;
		mChuShiData = chushiData;
		if(null != spData && spData.size() > 0){
			mSPData.addAll(spData);
		}
		mAdapterType = adapterType;
	}
	
		public FbSpChangeAdapter(Context context, ProfileData chushiData, ArrayList<ProfileData> spData, int type, int adapterType){
		mContext = context;
		mChuShiData = chushiData;
		if(null != spData && spData.size() > 0){
			mSPData.addAll(spData);
		}
		mType = type;
		mOriginalType = type;
		mAdapterType = adapterType;
	}
			
	/**
	 * Null or empty input is ignored: the previous rows stay and no refresh happens.
	 */
	public void updateData(ArrayList<ProfileData> spData){
		if(null != spData && spData.size() > 0){
			mSPData.clear();
			mSPData.addAll(spData);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Works like the one-argument form but also records where the first series ends; rows and size
	 * go in together because getView reads both.
	 */
	public void updateData(ArrayList<ProfileData> spData,int size){
		if(null != spData && spData.size() > 0){
			mSPData.clear();
			mSPData.addAll(spData);
			this.frqSize = size;
			this.notifyDataSetChanged();
		}
	}
	
	public void setRangqiuType(int type){
		mType = type;
	}
	
	@Override
	public int getCount() {
		return mSPData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mSPData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpChangeViewHolder holder;
		if(null == convertView){
			holder = new SpChangeViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fb_sp_change_item, null);
			holder.winText = (TextView)convertView.findViewById(R.id.fb_sp_change_win);
			holder.equalText = (TextView)convertView.findViewById(R.id.fb_sp_change_equal);
			holder.loseText = (TextView)convertView.findViewById(R.id.fb_sp_change_lose);
			holder.timeText = (TextView)convertView.findViewById(R.id.fb_sp_change_time);
			holder.winArrow = (ImageView)convertView.findViewById(R.id.fb_sp_change_win_arrow);
			holder.equalArrow = (ImageView)convertView.findViewById(R.id.fb_sp_change_equal_arrow);
			holder.loseArrow = (ImageView)convertView.findViewById(R.id.fb_sp_change_lose_arrow);
			holder.rangqiuIcon = (ImageView)convertView.findViewById(R.id.fb_sp_change_rangqiu);
			holder.divideLineRq = convertView.findViewById(R.id.divide_line_rq);
			holder.equalMain = convertView.findViewById(R.id.fb_sp_change_equal_main) ;
			holder.equalDividerLine = convertView.findViewById(R.id.fb_sp_change_equal_dividerline) ;
			convertView.setTag(holder);
		}else{
			holder = (SpChangeViewHolder)convertView.getTag();
		}
		// Reset on every bind because a recycled row may still show the divider from a
		// first-series base row.
		holder.divideLineRq.setVisibility(View.GONE);
		
		if(5 == mOriginalType){
			holder.equalMain.setVisibility(View.GONE); 
			holder.equalDividerLine.setVisibility(View.GONE); 
		}else{
			holder.equalMain.setVisibility(View.VISIBLE);
			holder.equalDividerLine.setVisibility(View.VISIBLE);
		}
		// 按适配器类型分开处理
		if(mAdapterType >= 0 && mAdapterType < 2){
			
			// Every row except the last has a following row to compare with; the last row falls to
			// the base-row branch.
			if(position >= 0 && position < mSPData.size() - 1){
				ProfileData current = mSPData.get(position);
				ProfileData next = mSPData.get(position + 1);
				holder.winText.setText(current.getPosition());
				if(mType == 3){
					holder.equalText.setText(current.getTeam());
					holder.loseText.setText(current.getSchool());
				}else{
					holder.equalText.setText(current.getSchool());
					holder.loseText.setText(current.getTeam());
				}
				
				// Trend rows show the time through formatDate.
				holder.timeText.setText(formatDate(current.getNumber()));
				if(current.isActive()){
					holder.rangqiuIcon.setVisibility(View.VISIBLE);
				}else{
					holder.rangqiuIcon.setVisibility(View.INVISIBLE);
				}
				processTrendView(holder.winText, holder.winArrow, current.getPosition(), next.getPosition());
				
				if(mType !=3 ){
					processTrendView(holder.equalText, holder.equalArrow, current.getSchool(), next.getSchool());
					processTrendView(holder.loseText, holder.loseArrow, current.getTeam(), next.getTeam());
				}else{
					processTrendView(holder.loseText, holder.loseArrow, current.getSchool(), next.getSchool());
				}
			}else if(position == mSPData.size() - 1){		//初始赔率
				ProfileData current = mSPData.get(position);
				holder.winText.setText(current.getPosition());
				if(mType==3){
					holder.equalText.setText(current.getTeam());
					holder.loseText.setText(current.getSchool());
				}else{
					holder.equalText.setText(current.getSchool());
					holder.loseText.setText(current.getTeam());
				}
				
				// The single-series base row shows this fixed label instead of its time.
				holder.timeText.setText("初始赔率");
				processInitView(holder.loseText, holder.loseArrow);
				processInitView(holder.equalText, holder.equalArrow);
				processInitView(holder.winText, holder.winArrow);
				if(current.isActive()){
					holder.rangqiuIcon.setVisibility(View.VISIBLE);
				}else{
					holder.rangqiuIcon.setVisibility(View.INVISIBLE);
				}
			}
			
		}else{
			// Trend rows are every row except the two series ends. Example: with frqSize 3 and 5
			// rows, rows 0, 1 and 3 are trend rows and rows 2 and 4 are base rows. With frqSize 0
			// the first test never holds and the second covers every row but the last, which
			// matches the single-series layout.
			if((position >= 0 && position < frqSize - 1) || (position > frqSize - 1 && position < mSPData.size() - 1)){
				ProfileData current = mSPData.get(position);
				ProfileData next = mSPData.get(position + 1);
				holder.winText.setText(current.getPosition());
				holder.equalText.setText(current.getSchool());
				holder.loseText.setText(current.getTeam());
				holder.timeText.setText(formatDate(current.getNumber()));
				if(current.isActive()){
					holder.rangqiuIcon.setVisibility(View.VISIBLE);
				}else{
					holder.rangqiuIcon.setVisibility(View.INVISIBLE);
				}
				processTrendView(holder.winText, holder.winArrow, current.getPosition(), next.getPosition());

				processTrendView(holder.equalText, holder.equalArrow, current.getSchool(), next.getSchool());
				// With mType 3 the lose column keeps no trend colour in this layout.
				if(mType != 3)
					processTrendView(holder.loseText, holder.loseArrow, current.getTeam(), next.getTeam());
			}else if(position == frqSize - 1 || position == mSPData.size() - 1){
				ProfileData current = mSPData.get(position);
				holder.winText.setText(current.getPosition());
				holder.equalText.setText(current.getSchool());
				holder.loseText.setText(current.getTeam());
				// Unlike trend rows, the base row shows the raw value without formatDate.
				holder.timeText.setText(current.getNumber());
				if(current.isActive()){
					holder.rangqiuIcon.setVisibility(View.VISIBLE);
				}else{
					holder.rangqiuIcon.setVisibility(View.INVISIBLE);
				}
				processInitView(holder.loseText, holder.loseArrow);
				processInitView(holder.equalText, holder.equalArrow);
				processInitView(holder.winText, holder.winArrow);
				// Only the end of the first series draws the divider that separates it from the
				// second series.
				if(position == frqSize - 1){
					holder.divideLineRq.setVisibility(View.VISIBLE);
				}else{
					holder.divideLineRq.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Base rows have nothing to compare with, so the text turns black and the arrow is hidden but
	 * keeps its space.
	 */
	private void processInitView(TextView text, ImageView imgView){
		text.setTextColor(mContext.getResources().getColor(R.color.black));
		imgView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Both strings are parsed as floats, so non-numeric text throws NumberFormatException.
	 * Example: 2.10 against a next value of 1.95 gives a positive difference, red text and the
	 * trend_up arrow; 1.95 against 2.10 gives green text and trend_down; equal values give black
	 * with no arrow.
	 */
	private void processTrendView(TextView text, ImageView imgView, String current,String next){
		float curValue = Float.parseFloat(current);
		float nextValue = Float.parseFloat(next);
		if((curValue - nextValue) > 0){
			text.setTextColor(mContext.getResources().getColor(R.color.odds_red));
			imgView.setBackgroundResource(R.drawable.trend_up);
			imgView.setVisibility(View.VISIBLE);
		}else if((curValue - nextValue) < 0){
			text.setTextColor(mContext.getResources().getColor(R.color.odds_green));
			imgView.setBackgroundResource(R.drawable.trend_down);
			imgView.setVisibility(View.VISIBLE);
		}else{
			text.setTextColor(mContext.getResources().getColor(R.color.black));
			imgView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Keeps characters 5 to 15, so text shaped like yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm. A
	 * string shorter than 16 characters throws StringIndexOutOfBoundsException, and null is
	 * returned unchanged.
	 */
	private String formatDate(String time){
		if(null != time){
			time = time.substring(5, 16);
		}
		return time;
	}

	/**
	 * Stored on each row through setTag so recycled rows skip the findViewById lookups.
	 */
	private class SpChangeViewHolder{
		TextView winText;
		TextView equalText;
		TextView loseText;
		TextView timeText;
		ImageView winArrow;
		ImageView equalArrow;
		ImageView loseArrow;
		ImageView rangqiuIcon;
		View divideLineRq;
		View equalMain ;
		View equalDividerLine ;
	}
}
