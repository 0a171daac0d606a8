/*
 * Shows one row per MatchInfo prediction: the author's name, an award badge, a hot marker, and a
 * nested InnerListView of that author's comments. The comments are served by a fresh
 * MatchPredictItemAdapter on every bind. When there are more than three comments, a toggle calls
 * switchMode on the nested adapter and records the choice in expandStatus, keyed by MatchInfo, so
 * the state survives scrolling. The next bind rebuilds the nested adapter and calls
 * setShowAll(true) for entries marked expanded. setUsername supplies the name used to word the
 * toggle for the user's own comments or for someone else's.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.MatchInfo;
import com.lormevio.lottery.R;
import com.lormevio.ui.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchPredictAdapter extends BaseAdapter {
	private static final String TAG = "MatchPredictAapter";
	private static final boolean DEBUG = false;
	private String mUsername;
    /**
     * 记录评论列表中所有的展开状态
     */
    private Map<MatchInfo,Boolean>  expandStatus= new HashMap<MatchInfo,Boolean>();
	Context mContext;
	private List<MatchInfo> mPredicts;
	
	public MatchPredictAdapter(Context context) {
		mContext = context;
		mPredicts = new ArrayList<MatchInfo>();
	}

	/**
	 * Keeps the given list itself instead of copying it, so later changes to that list show on the
	 * next redraw.
	 */
	public void resetData(List<MatchInfo> list) {
		mPredicts = list;
		notifyDataSetChanged();
	}
	
	public void setUsername(String username) {
		mUsername = username;
	}
	
	public String getUsername() {
		return mUsername;
	}

	@Override
	public int getCount() {
		return mPredicts.size();
	}

	@Override
	public Object getItem(int position) {
		return mPredicts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PredictViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_matchpredict, parent, false);
			holder = new PredictViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.awardText = (TextView) convertView.findViewById(R.id.award);
			holder.hotFlag = (ImageView) convertView.findViewById(R.id.hotflag);
			holder.commentList = (InnerListView) convertView.findViewById(R.id.commentlist);
			holder.showAllText = (TextView) convertView.findViewById(R.id.showall);
			convertView.setTag(holder);
		} else {
			holder = (PredictViewHolder) convertView.getTag();
		}

		final MatchInfo predict = mPredicts.get(position);
		final String username = predict.getUsername();
		holder.username.setText(username);
		
		String scorenumStr = predict.getScoreNum();
		String awardStr = predict.getAward();
		String typeStr = predict.getType();
		
		int typeVal = 0;
		int awardCommon = 0;
		int score = 0;
		// The three parses share one try block, so the first failure leaves it and every value not
		// yet parsed stays 0. A non-numeric score number therefore also zeroes the award and the
		// type.
		try {
			awardCommon = Integer.valueOf(scorenumStr);
			score = Integer.valueOf(awardStr);
			typeVal = Integer.valueOf(typeStr);
			
		} catch (NumberFormatException e) {
			// 错误时一律按正常处理
		}
		
		// Badge priority: type 13 shows only "命中". Otherwise a positive score number shows
		// "命中\n+N积分" on the award_10 background. Otherwise a positive award shows the same text on
		// the award_1000 background. With none of these the badge is hidden.
		if (typeVal == 13) {
			holder.awardText.setVisibility(View.VISIBLE);
			holder.awardText.setText(formatAwardString());
			holder.awardText.setBackgroundResource(R.drawable.choice_award_10);
		}else if (awardCommon > 0) {
			holder.awardText.setVisibility(View.VISIBLE);
			holder.awardText.setText(formatAwardString(awardCommon));
			holder.awardText.setBackgroundResource(R.drawable.choice_award_10);
		} else if (score > 0) {
			holder.awardText.setVisibility(View.VISIBLE);
			holder.awardText.setText(formatAwardString(score));
			holder.awardText.setBackgroundResource(R.drawable.choice_award_1000);
		} else {
			holder.awardText.setVisibility(View.GONE);
		}


		if (predict.isHot()) {
			holder.hotFlag.setVisibility(View.VISIBLE);
		} else {
			holder.hotFlag.setVisibility(View.GONE);
		}

		// A null comment list counts as size 0, which hides the toggle.
		List list = predict.getComments();
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		
		Boolean value = expandStatus.get(predict);
		// At most the first 20 comments are passed on. subList gives a view over the original
		// list, not a copy.
		if (size > 20) {
			list = list.subList(0, 20);
		}
		
		// The toggle appears only for more than three comments, counted before the cut to 20.
		// While collapsed, its label reads "更多我的球评" when the author equals mUsername and "更多他的球评"
		// otherwise, so a null mUsername always gives the second. While expanded, it reads "收起".
		if (size > 3) { 			
			holder.showAllText.setVisibility(View.VISIBLE);
			if (value == null || value.equals(false)) {
				if (!TextUtils.isEmpty(username) && username.equals(mUsername)) {
					holder.showAllText.setText("更多我的球评");
				} else {
					holder.showAllText.setText("更多他的球评");
				}
			} else {
				holder.showAllText.setText("收起");
			}
			// The listener is set anew on each bind, so it acts on this bind's predict and on the
			// adapter set at the end of this bind, reached through the holder.
			holder.showAllText.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					((MatchPredictItemAdapter)holder.commentList.getAdapter()).switchMode();
					TextView showAllView = (TextView)v;
					Boolean value =expandStatus.get(predict);
					if (value == null || value.equals(false)) {
						showAllView.setText("收起");
						expandStatus.put(predict,true);
					} else {
						if (!TextUtils.isEmpty(username) && username.equals(mUsername)) {
							showAllView.setText("更多我的球评");
						} else {
							showAllView.setText("更多他的球评");
						}
						expandStatus.put(predict,false);
					}
				}});
		} else {
			holder.showAllText.setVisibility(View.GONE);
		}

		// A new nested adapter is built on every bind. The saved expanded state is applied before
		// setAdapter, so the first layout already uses it.
		MatchPredictItemAdapter adapter = new MatchPredictItemAdapter(mContext, list);
		 if (Boolean.TRUE.equals(value)) {
			 adapter.setShowAll(true);
		 }
		holder.commentList.setAdapter(adapter);
		return convertView;
	}
	
	class PredictViewHolder {
		ImageView avatar;
		TextView username;
		TextView awardText;
		ImageView hotFlag;
		InnerListView commentList;
		TextView showAllText;
	}
	
	/**
	 * Builds "命中\n+N积分", e.g. "命中\n+5积分" for 5, and styles only its first two characters, "命中", as
	 * bold at an absolute size of 30 pixels.
	 */
	private SpannableString formatAwardString(int award) {
		String text = "命中\n+" + award + "积分";
		SpannableString ss = new SpannableString(text);
	    
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(30);
        StyleSpan boldSS = new StyleSpan(Typeface.BOLD);
        ss.setSpan(ass, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(boldSS, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return ss;
	}
	
	/**
	 * 类型13时，显示命中
	 */
	private SpannableString formatAwardString() {
		// Styles the whole two-character text the same way as the scored badge, with no points
		// line.
		String text = "命中";
		int index = text.length();
		SpannableString ss = new SpannableString(text);
	    
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(30);
        StyleSpan boldSS = new StyleSpan(Typeface.BOLD);
        ss.setSpan(ass, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(boldSS, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return ss;
	}

	
}
