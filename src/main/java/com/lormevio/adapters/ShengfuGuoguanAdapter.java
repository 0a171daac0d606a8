/*
 * Shows pass-mode win/lose betting matches as an expandable list: each group is a key from
 * itemIds, and its children are the ShengfuGuoguanData list stored under that key in mMatchData.
 * Each child row has two tappable cells, home win and away win. Tapping a cell toggles a pick code
 * for that match in mSelectedMatches, the selection state that both cells are drawn from.
 * setSelectedMatches, resetData and clearSlections replace or wipe that state, and every refresh
 * passes the number of selected matches to the NotifyCallback so the host can keep its count in
 * step.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.ShengfuGuoguanData;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ShengfuGuoguanAdapter extends BaseExpandableListAdapter {
	private static final String NON = "--";

	private Context mContext;

	private FootBallAdapter.NotifyCallback mCallBack;

	/**
	 * Maps each group key to its matches. It is filled with putAll, so the map belongs to the
	 * adapter but the lists inside are the caller's objects.
	 */
	private HashMap<String, ArrayList<ShengfuGuoguanData>> mMatchData = new HashMap<String, ArrayList<ShengfuGuoguanData>>();

    //These hash map structure : key is match id and values are changci id(eg: 3,0)
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();

	private LayoutInflater mLayoutInflater;

	/**
	 * Sets group order: group i shows the matches stored under itemIds[i]. It stays null if the
	 * constructor gets null, which gives zero groups.
	 */
	private String[] itemIds;

    /**
     * Holds the unit suffix for the handicap on the home cell, looked up by the match's cup code;
     * for example, a handicap under 篮球 is shown in 分.
     */
    private static final HashMap<String, String> ballUnits = new HashMap<String, String>() {
        private static final long serialVersionUID = -8461974274963150656L;
        {
            put("足球", "球");
            put("曲棍球", "球");
            put("手球", "球");
            put("水球", "球");
            put("冰球", "球");
            put("篮球", "分");
            put("橄榄球", "分");
            put("网球", "盘");
            put("排球", "局");
            put("羽毛球", "局");
            put("乒乓球", "局");
            put("沙滩排球", "局");
        }
    };



	private ExpandableListView mListView;

	public ShengfuGuoguanAdapter(Context context, HashMap<String, ArrayList<ShengfuGuoguanData>> matches, 
			String[] itemIds, ExpandableListView exv, FootBallAdapter.NotifyCallback callBack) {
		mContext = context;

		if (itemIds != null) {
			this.itemIds = itemIds;
		}
		
		if (matches != null) {
			mMatchData.putAll(matches);
		}
		
		mCallBack = callBack;
		mLayoutInflater = LayoutInflater.from(context);
		mListView = exv;
	}
	
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}
	
	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}
	
	/**
	 * Replaces the whole selection with a copy of the given entries. The callback hears the new
	 * count once from notifyDataSetChanged and once more here.
	 */
	public void setSelectedMatches(HashMap<String, String> selectes) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(selectes);
		notifyDataSetChanged();
		mCallBack.onSelected(mSelectedMatches.size());
	}
	
	/**
	 * Does nothing unless both arguments are non-null. A real reload always drops every pick
	 * before redrawing.
	 */
	public void resetData(HashMap<String, ArrayList<ShengfuGuoguanData>> infos, String[] ids) {
		if (infos != null && ids != null) {
			this.itemIds = ids;
			mMatchData.clear();
			mMatchData.putAll(infos);
			resetSelectedMatches();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMatchData.get(itemIds[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ArrayList<ShengfuGuoguanData> list = mMatchData.get(itemIds[groupPosition]);

		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.lottery_sfgg_item, null);

			holder = new ChildViewHolder();

			holder.msgText = (TextView) convertView.findViewById(R.id.tv_sfgg_item_msg);

			holder.zhuText = (TextView) convertView.findViewById(R.id.tv_sfgg_item_zhu);
			holder.keText = (TextView) convertView.findViewById(R.id.tv_sfgg_item_ke);

			convertView.setTag(holder);
		} 
		else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Any exception while filling the row lands in the catch below, for example a close time
		// that Float.valueOf cannot parse in setZhukeStr. The catch blanks the row and detaches
		// its click listeners, so a recycled view keeps no stale handler.
		try {
			//fill views with data;
			final ShengfuGuoguanData match = list.get(childPosition);
			// Falls back to "--" when the match has no end time; otherwise the end time is
			// converted from one resource format string to the other.
			String time = NON;

			if (!TextUtils.isEmpty(match.getEndTime())) {
				time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat),
						mContext.getString(R.string.football_time_format),
						match.getEndTime());
			}

			holder.msgText.setText(getMatchMsgStr(match.getItemId(), match.getCupCode(), match.getMatchName(), Color.BLACK, time));

			setZhukeStr(holder.zhuText, true, isSelected(match.getItemId(), true), match);
			setZhukeStr(holder.keText, false, isSelected(match.getItemId(), false), match);

			// Listeners are set on every bind because row views are recycled and each click
			// closure captures this row's match.
			holder.zhuText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = match.getWinOdds();

					// A tap is ignored only when the odds read exactly "--"; an empty string still
					// passes.
					if (TextUtils.isEmpty(text) || !NON.equals(text)) {
						String itemId = match.getItemId();
						boolean flag = !isSelected(itemId, true);

						// Removing a pick is always allowed, and so is adding a second pick to a
						// match already held. Only a pick on a new match must pass refreshLimit,
						// which may refuse it.
						if (!flag || mSelectedMatches.containsKey(itemId) || refreshLimit()) {
							setSelected(itemId, true, flag);
							setZhukeStr((TextView) v, true, flag, match);
							mCallBack.onSelected(mSelectedMatches.size());
						}
					}
				}
			});

			holder.keText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Follows the same flow as the home cell, but with the away code "0" and the
					// draw-odds value.
					String text = match.getDrawOdds();

					if (TextUtils.isEmpty(text) || !NON.equals(text)) {
						String itemId = match.getItemId();
						boolean flag = !isSelected(itemId, false);

						if (!flag || mSelectedMatches.containsKey(itemId) || refreshLimit()) {
							setSelected(itemId, false, flag);
							setZhukeStr((TextView) v, false, flag, match);
							mCallBack.onSelected(mSelectedMatches.size());
						}
					}
				}
			});

		} 
		catch (Exception e) {
			holder.msgText.setText("");
			holder.zhuText.setText("");
			holder.keText.setText("");
			holder.zhuText.setOnClickListener(null);
			holder.keText.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Returns true while fewer than 20 matches are held, so a 21st distinct match is refused, and
	 * the refusal shows a toast.
	 */
	private boolean refreshLimit() {
		boolean flag = false;

		// Counts matches, not picks.
		if (mSelectedMatches.size() < 20) {
			flag = true;
		} 
		else {
			Toast.makeText(mLayoutInflater.getContext(), "亲，最多只能选20场比赛", Toast.LENGTH_SHORT).show();
		}

		return flag;
	}

	/**
	 * flag chooses the side: true tests for the home code "3", false for the away code "0", using
	 * a substring search in the stored value.
	 */
	private boolean isSelected(String itemId, boolean flag) {
		String code = flag ? "3" : "0";
		boolean f = mSelectedMatches.containsKey(itemId) && mSelectedMatches.get(itemId).contains(code);
		return f;
	}

	/**
	 * Codes are appended in tap order, so a value can be "3", "0", "30" or "03". Trace: picking
	 * home on a new match stores "3", then away gives "30", dropping home leaves "0", and dropping
	 * away leaves "". The empty entry is then removed, so the map size counts only matches that
	 * still have a pick.
	 */
	private void setSelected(String itemId, boolean flag, boolean add) {
		String code = flag ? "3" : "0";

		if (mSelectedMatches.containsKey(itemId)) {
			if (add) {
				mSelectedMatches.put(itemId, mSelectedMatches.get(itemId) + code);
			} 
			else {
				mSelectedMatches.put(itemId, mSelectedMatches.get(itemId).replace(code, ""));
			}
		} 
		else {
			if (add) {
				mSelectedMatches.put(itemId, code);
			}
		}

		if (!add && TextUtils.isEmpty(mSelectedMatches.get(itemId))) {
			mSelectedMatches.remove(itemId);
		}
	}

	/**
	 * Builds three lines: the id with the cup code, the match name, then the time followed by 截止.
	 */
	public static CharSequence getMatchMsgStr(String itemId, String cupCode, String matchName, int color, String time) {
		String start = itemId + " " + cupCode + "\n" + matchName + "\n";
		String endStr = time + "截止";
		String retStr = start + endStr;
		return  retStr;
	}

	/**
	 * Renders one cell with the team name on the first line and the handicap, label and odds on
	 * the second. Only the home cell shows the handicap: a close time of "1" parses to 1.0 and
	 * reads "(+1.0球) " for 足球, while "-1" is not positive and keeps its raw text, "(-1球) ". Both
	 * cells color the segment after the name red for a positive handicap and green otherwise, and
	 * all text turns white on the pressed background when selected.
	 */
	public static void setZhukeStr(TextView tv, boolean zhu, boolean selected, ShengfuGuoguanData match) {
        float closeTime = Float.valueOf(match.getCloseTime());
		String closeStr = zhu ? "(" + (closeTime > 0 ? "+" + closeTime : match.getCloseTime()) + ballUnits.get(match.getCupCode()) + ") " : " ";

		String name = zhu ? match.getHomeName() : match.getGuestName();
		String v = zhu ? match.getWinOdds() : match.getDrawOdds();
		String l = zhu ? "主胜" : "客胜";

		int nameColor = selected ? Color.WHITE : Color.BLACK;
		int vColor = selected ? Color.WHITE : closeTime > 0 ? 0xFFFE1A1A : 0xFF2E9206;
		int lColor = selected ? Color.WHITE : 0xFF919090;
		
		String content = name + "\n" + closeStr + l + " " + v;
		SpannableString ss = new SpannableString(content);
		ss.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true flag makes the 14 size density-independent.
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(vColor), name.length(), name.length() + closeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(lColor), name.length() + closeStr.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (selected) {
			tv.setBackgroundResource(R.drawable.btn_sfgg_pre);
		} 
		else {
			tv.setBackgroundResource(R.drawable.btn_sfgg_nor);
		}

		tv.setText(ss);
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 instead of throwing when the group is out of range or its key has no list.
		return isGroupPositionValid(groupPosition) && mMatchData.get(itemIds[groupPosition]) != null 
				? mMatchData.get(itemIds[groupPosition]).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return isGroupPositionValid(groupPosition) ? itemIds[groupPosition] : null;
	}

	@Override
	public int getGroupCount() {
		return itemIds == null ? 0 : itemIds.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);

			holder = new GroupViewHolder();

			holder.headerTime = (TextView) convertView.findViewById(R.id.football_header_time);
			holder.headerMatch = (TextView) convertView.findViewById(R.id.football_header_match);
			holder.rightArrow = (ImageView)convertView.findViewById(R.id.touzhu_right_arrow);
			
			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (isExpanded) {
			holder.rightArrow.setImageResource(R.drawable.football_header_up);
		} 
		else {
			holder.rightArrow.setImageResource(R.drawable.football_header_down);
		}
		
		// The match count is written only when the group's list exists; the header time is the
		// desc of the group's first match.
		if (itemIds != null && itemIds.length > groupPosition && mMatchData.get(itemIds[groupPosition]) != null) {
			holder.headerMatch.setText(mMatchData.get(itemIds[groupPosition]).size() + "场比赛");
		} 
		String time = mMatchData.get(itemIds[groupPosition]).get(0).getDesc();
		holder.headerTime.setText(time);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isChildPositionValid(groupPosition, childPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		
		if (mListView != null) {
			Utility.adjustListView(mContext, mListView);
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);

	}	

	private boolean isGroupPositionValid(int groupPosition) {
		// A position is valid when itemIds is set and 0 <= groupPosition < itemIds.length.
		return itemIds == null || groupPosition < 0 || groupPosition >= itemIds.length ? false : true;
	}

	private boolean isChildPositionValid(int groupPosition, int childPosition) {
		return !isGroupPositionValid(groupPosition) || childPosition < 0
				? false : true;
	}

	/**
	 * Every refresh, including those from clearSlections and resetData, also reports the count of
	 * selected matches, so the callback must be set before the first refresh.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}
	
	private class GroupViewHolder {
		TextView headerTime;
		TextView headerMatch;
		ImageView rightArrow;
	}
	
	class ChildViewHolder {
		TextView msgText;
		TextView zhuText;
		TextView keText;
	}
	
	private void resetSelectedMatches() {
		mSelectedMatches.clear();
	}
	
	/**
	 * Returns the live map, not a copy: the caller sees later picks, and its own changes bypass
	 * the callback and the redraw.
	 */
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}
	
	private static final boolean DEBUG = false;
	
	private static final String TAG = "ShengfuGuoguanAdapter";
}
