/*
 * Fills a ListView with past matches and marks each one from the viewpoint of the team whose id is
 * mTid. For each row, getView shows the competition, date and both team names, using "--" when a
 * value is empty. When both scores are present, it parses them and picks the result text "胜", "负"
 * or "平" and the colours, depending on whether mTid matches the host id or the guest id. resetData
 * swaps in a new list and redraws.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.FootballMatch;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class FightAdapter extends BaseAdapter {

	private static final String TAG = "FightAdapter";
	private static final boolean DEBUG = false;
	/**
	 * Held by reference and not copied. Null is allowed and counts as zero rows.
	 */
	private ArrayList<FootballMatch> mResult;
	private LayoutInflater mInflater;
	/**
	 * Compared against each match's host id and then its guest id to decide which side's result to
	 * show.
	 */
	private String mTid;
	
	public FightAdapter(LayoutInflater inflater,
			ArrayList<FootballMatch> result, String tid) {
		mInflater = inflater;
		this.mResult = result;
		mTid = tid;
	}
	
	public void resetData(ArrayList<FootballMatch> result){
		this.mResult = result;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResult == null ? 0 : mResult.size();
	}

	@Override
	public Object getItem(int position) {
		return mResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FightViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.fightlistview, null);
			holder = new FightViewHolder();
			holder.list1Text = (TextView) convertView.findViewById(R.id.text_list_1);
			holder.reText = (TextView) convertView.findViewById(R.id.text_re_1);
			holder.list2Text = (TextView) convertView.findViewById(R.id.text_list_2);
			holder.list3Text = (TextView) convertView.findViewById(R.id.text_list_3);
			holder.list4Text = (TextView) convertView.findViewById(R.id.text_list_4);
			holder.list5Text = (TextView) convertView.findViewById(R.id.text_list_5);
			convertView.setTag(holder);
		} else {
			holder = (FightViewHolder) convertView.getTag();
		}
		holder.list1Text
				.setText(TextUtils.isEmpty(mResult.get(position).getCompetition()) ? "--" : mResult
						.get(position).getCompetition());
		holder.reText.setText(TextUtils.isEmpty(mResult.get(position).getDate()) ? "--" : mResult
				.get(position).getDate());
		holder.list2Text.setText(TextUtils.isEmpty(mResult.get(position).getHostTeam()) ? "--"
				: mResult.get(position).getHostTeam());
		holder.list4Text.setText(TextUtils.isEmpty(mResult.get(position)
				.getGuestTeam()) ? "--" : mResult.get(position).getGuestTeam());
		String result;
		// All three colours start black because rows are recycled, and an earlier win or draw may
		// have left red or shenhong text.
		holder.list2Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
		holder.list4Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
		holder.list5Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
		// Both scores must be non-empty; otherwise the score shows "-- : --" and the result shows
		// "--". Scores are parsed as ints, so non-numeric text throws NumberFormatException.
		if(!TextUtils.isEmpty(mResult.get(position).getHostScore()) && !TextUtils.isEmpty(mResult.get(position).getGuestScore())){
			holder.list3Text.setText(mResult.get(position).getHostScore() + ":"+ mResult.get(position).getGuestScore());
			int hostScore = Integer.parseInt(mResult.get(position).getHostScore());
			int guestScore = Integer.parseInt(mResult.get(position).getGuestScore());
			// If mTid is the host, a higher host score is a win and turns the host name
			// (list2Text) and the result red. A draw uses shenhong, and a loss stays black.
			if(mResult.get(position).getHostId().equals(mTid)){
				if(hostScore > guestScore){
					result = "胜";
					holder.list2Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.red));
					holder.list4Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
					holder.list5Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.red));
				}else if(hostScore < guestScore){
					result = "负";
					holder.list2Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
					holder.list4Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
					holder.list5Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
				}else {
					result = "平";
					holder.list2Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.shenhong));
					holder.list5Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.shenhong));
					holder.list4Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
				}
				
			}else if(mResult.get(position).getGuestId().equals(mTid)){
				// Mirrors the host case, with list4Text as the team's name. Example: host 2, guest
				// 1 with mTid as the guest gives "负" in black; host 1, guest 2 gives "胜" in red.
				if(hostScore > guestScore){
					result = "负";
					holder.list2Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
					holder.list4Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
					holder.list5Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
				}else if(hostScore < guestScore){
					result = "胜";
					holder.list4Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.red));
					holder.list5Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.red));
					holder.list2Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
				}else{
					result = "平";
					holder.list4Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.shenhong));
					holder.list5Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.shenhong));
					holder.list2Text.setTextColor(mInflater.getContext().getResources().getColor(R.color.black));
				}
			}else{
				// Neither team matches mTid, so the score shows but the result is "--" in the
				// default black.
				result = "--";
			}
			
		}else{
			holder.list3Text.setText("-- : --");
			result = "--";
		}
		// Every path above assigns result, so the result column is overwritten on each rebind.
		holder.list5Text.setText(result);
		return convertView;
	}
	
	/**
	 * List2Text and list4Text hold the team names, list3Text the score and list5Text the result.
	 */
	private class FightViewHolder{
		TextView list1Text;
		TextView reText;
		TextView list2Text;
		TextView list3Text;
		TextView list4Text;
		TextView list5Text;
	}

}
