/*
 * Shows a read-only list of MatchData rows, each with an id, a name plus sp text, and a state
 * text, on white backgrounds. It keeps its own list, filled from the constructor argument and
 * replaced by resetData, so later changes to the caller's list appear only after resetData.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.MatchData;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class GyjTouzhuResultAdapter extends BaseAdapter {

	private ArrayList<MatchData> mMatchData = new ArrayList<MatchData>();
	private Context mContext;

	public GyjTouzhuResultAdapter(ArrayList<MatchData> matchData, Context context) {
		// A null argument leaves the list empty.
		if(matchData != null)
			mMatchData.addAll(matchData);
		mContext = context;
	}

	public void resetData(ArrayList<MatchData> matchDates){
		// A null argument is ignored: the old rows stay and nothing is redrawn.
		if(matchDates != null){
			mMatchData.clear();
			mMatchData.addAll(matchDates);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mMatchData == null ? 0 : mMatchData.size();
	}

	@Override
	public Object getItem(int item) {
		return mMatchData.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ResultViewHolder holder;
		// A new view gets a holder stored as its tag; a recycled view reuses it.
		if(view == null) {
			holder = new ResultViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.dingdanfb_detail_middletitle, null);

			holder.numberView = (TextView)view.findViewById(R.id.dingdan_item_number);
			holder.optionsView = (TextView)view.findViewById(R.id.dingdan_item_options);
			holder.scoreView = (TextView)view.findViewById(R.id.dingdan_item_score);
			
			view.setTag(holder);
		}else {
			holder = (ResultViewHolder)view.getTag();
		}
		
		MatchData match = mMatchData.get(pos);
		
		holder.numberView.setText(match.getCountryId());
		// Backgrounds are set on every bind, from the com.lormevio.match resources.
		holder.numberView.setBackgroundResource(com.lormevio.match.R.color.white);
		
		// Shows "--" unless both name and sp are non-empty.
		if(!TextUtils.isEmpty(match.getCountryName()) && !TextUtils.isEmpty(match.getCountrySp()))
			holder.optionsView.setText(match.getCountryName() + " " + match.getCountrySp());
		else
			holder.optionsView.setText("--");
		holder.optionsView.setBackgroundResource(com.lormevio.match.R.color.white);
		holder.optionsView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// A null or empty state shows "--".
		if(!TextUtils.isEmpty(match.getMatchState())) {
			holder.scoreView.setText(match.getMatchState());
		}else {
			holder.scoreView.setText("--");
		}
		holder.scoreView.setBackgroundResource(com.lormevio.match.R.color.white);
		
		return view;
	}

	class ResultViewHolder {
		TextView numberView;
		TextView optionsView;
		TextView scoreView;
	}
}
