/*
 * Feeds an ExpandableListView of football matches grouped by date string, where each match row
 * carries a grid of eight total-goal options whose odds come from the match's comma-separated jqs
 * value. resetData filters the incoming map by the isale bit flags into mMapDateFbs and mDates,
 * clears selections and refreshes; in danguan mode a second, stricter filter runs on the already
 * filtered data. Grid picks come back through saveMathCallBack into mSelectedMatches, capped at 15
 * matches. Every notifyDataSetChanged also reports the selection count to the NotifyCallback.
 * Per-match expanded panels are tracked by item id so recycled row views show the right state.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.FbSpChangePopupWindow;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FBTotalGoalAdapter extends BaseExpandableListAdapter implements
		FBTouzhuPopAdapter.FBTouzhuCallBack, IFootballAdapter {

	/**
	 * Option labels for the goal grid; each label is paired by index with the matching entry of
	 * the match's comma-split jqs string in getChildView.
	 */
	private static final String[] TOUZHU_ITEMS = { "0球", "1球", "2球", "3球", "4球",
			"5球", "6球", "7+球" };
	private static final boolean DEBUG = false;
	/**
	 * Date key to that date's matches, rebuilt by the filters; its key order is the same as
	 * mDates, which supplies group positions.
	 */
	private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
	/**
	 * Selected matches, keyed by item id, each holding the option string reported by the goal
	 * grid; its size is the count sent to the callback.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	private String[] mDates;
	private LayoutInflater mLayoutInflater;
	private FootBallAdapter.NotifyCallback mCallBack;
	private Context mContext;
	/**
	 * Item ids of matches whose analysis panel is open, each mapped to the child position as text;
	 * keyed by id rather than row so state survives view recycling.
	 */
	private LinkedHashMap<String, String> mExpandItems = new LinkedHashMap<String, String>();
	/**
	 * Preference flag that stays true until the first child row is shown once, so the
	 * auto-expanded panel appears only on the first visit.
	 */
	private static final String INITIAL_COMEIN = "INITIAL_COMEIN_ZJQ";// 是否是第一次进入
	private static final String USER_OPREATION = "USER_OPREATION";
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private boolean mIsDanguan;
	private FBTouzhuPopAdapter touzhuAdapter;
	/**
	 * Number of matches kept by the most recent filter pass, reported by getMatchesSize.
	 */
	private int mMatchCount;
	private FbSpChangePopupWindow mSpChangePop;
	/**
	 * mname values of the matches kept by the most recent filter pass; cleared at the start of
	 * each pass.
	 */
	HashSet<String> mMatches = new HashSet<String>();
	private ExpandableListView mListView;

	private static final String TAG = "FBTotalGoalAdapter";

	/**
	 * The callback is used on every notifyDataSetChanged, so it must not be null; lv is only used
	 * to adjust the list after a group collapses.
	 */
	public FBTotalGoalAdapter(Context context, ExpandableListView lv,
			FootBallAdapter.NotifyCallback callback) {
		mContext = context;
		mSp = mContext.getSharedPreferences(USER_OPREATION, Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mCallBack = callback;
		mLayoutInflater = LayoutInflater.from(context);
		mListView = lv;
	}

	@Override
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}


	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	@Override
	public void setSelectedMatches(Map<String, String> selectedMatches) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(selectedMatches);
		notifyDataSetChanged();
	}



	/**
	 * Both dates and map must be non-null or nothing changes. In danguan mode the data is first
	 * kept to bit-8 matches and then narrowed again to bit-256 matches by refreshDataByGuoguan, so
	 * a danguan row needs both bits set; the callback fires on each refresh along the way.
	 */
	public void resetData(Map<String, ArrayList<LotteryFootBall>> map, String[] dates) {
		if (map != null && dates != null) {
			if (mIsDanguan) {
				filterTingshou(map, dates);
				resetSelectedMatches();
				refreshDataByGuoguan();
				notifyDataSetChanged();
			} else {
				filterTingshou(map, dates);
				resetSelectedMatches();
				notifyDataSetChanged();
			}
		}
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Returns false and shows a toast once 15 or more matches are already selected. The size is
	 * checked before the put, so with 15 selected even a change to an already selected match is
	 * refused.
	 */
	private boolean refreshLimit() {
		boolean isLimit = true;


		if (mSelectedMatches.size() >= 15) {
			isLimit = false;
			Toast.makeText(
					mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(
							R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
		}


		return isLimit;
	}
	public boolean isDanguan(){
		return mIsDanguan;
	}
	/**
	 * Binds a match row: header texts, hot icon, the expand/collapse toggle for the analysis
	 * panel, and a fresh goal-option grid adapter whose enabled state comes from the isale bits.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, ViewGroup parent) {

		final ArrayList<LotteryFootBall> list = mMapDateFbs.get(mDates[groupPosition]);
		final ChildHolder holder;
		// Inflation fills a new holder; recycled views reuse theirs, so the code below must reset
		// every view it changes.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.fb_jqs_item, null);
			holder = new ChildHolder();
			//联赛信息
			holder.matchTouzhu = (TextView) convertView.findViewById(R.id.match_touzhu);
			holder.matchLayout = (RelativeLayout) convertView
					.findViewById(R.id.match_layout);
			holder.matchName = (TextView) convertView
					.findViewById(com.lormevio.match.R.id.match_name);
			holder.matchTime = (TextView) convertView
					.findViewById(com.lormevio.match.R.id.match_time);
			holder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
			holder.homeTeamName = (TextView) convertView.findViewById(R.id.match_zhu_name);
			holder.guestTeamName = (TextView) convertView.findViewById(R.id.match_fu_name);

			holder.touzhuGrid = (ExpandGridView) convertView.findViewById(R.id.touzhu);

			holder.expandLayout = (LinearLayout) convertView
					.findViewById(R.id.match_handle);
			holder.collapsedArrow = (ImageView) convertView.findViewById(R.id.match_arrow1);
			holder.expandedArrow = (ImageView) convertView.findViewById(R.id.match_arrow);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.match_hot);
			holder.topMatchDesc = (TextView) convertView.findViewById(R.id.match_top_matchdesc);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final LotteryFootBall ball = list.get(childPosition);




		// The time is converted before the emptiness check, but it is only shown when both item id
		// and et are present.
		String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.football_time_format), ball.getEt());
		if (TextUtils.isEmpty(ball.getItemid())||TextUtils.isEmpty(ball.getEt())) {
			holder.matchTime.setText("--");
			holder.matchNum.setText("--");
		} else {
			holder.matchTime.setText(time + "截止");
			holder.matchNum.setText(ball.getName());
		}
		holder.homeTeamName.setText(ball.getHn());
		holder.guestTeamName.setText(ball.getGn());
		holder.matchName.setText(ball.getMname());
		// isHot is true when the hot value is empty, which hides both the icon and the top
		// description.
		boolean isHot = TextUtils.isEmpty(ball.getHot());
		holder.homeTeamName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
		holder.guestTeamName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
		if (isHot) {
			holder.hotIcon.setVisibility(View.GONE);
			holder.topMatchDesc.setVisibility(View.GONE);
		} else {
			holder.hotIcon.setVisibility(View.VISIBLE);
			// This is true only for an empty string or "0", and empty was excluded above, so "0"
			// picks the top icon and may show topNews; any other hot value shows the hot tag.
			if ("0".endsWith(ball.getHot())) {
				holder.hotIcon.setImageResource(R.drawable.ic_ball_top);
				if (!TextUtils.isEmpty(ball.getTopNews())) {
					holder.topMatchDesc.setVisibility(View.VISIBLE);
					holder.topMatchDesc.setText(ball.getTopNews());
				} else {
					holder.topMatchDesc.setVisibility(View.GONE);
				}
			} else {
				holder.hotIcon.setImageResource(R.drawable.hot_tag);
				holder.topMatchDesc.setVisibility(View.GONE);
			}
		}
		// Tapping the row header builds the analysis panel on first use, wires its detail click,
		// then toggles it and records the new state in mExpandItems.
		holder.matchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsHelper.onEvent(mContext, "10013");
				if (0 == holder.expandLayout.getChildCount())
					addExpandView(holder);
				holder.expandView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AnalyticsHelper.onEvent(mContext, "10014");
						// The detail screen is opened only when the match has an rid.
						if (!TextUtils.isEmpty(ball.getRid())) {
							Intent intent = FootballDetailActivity
									.getStartIntent(mContext, ball
													.getItemid(), ball.getPid(),
											ball.getItemid(), ball.getSid()
											,
											"70",
											ball.getRid(), true,
											17
									);
							mContext.startActivity(intent);
						}

					}
				});
				if (holder.expandLayout != null && holder.expandLayout.getVisibility() == View.VISIBLE) {
					holder.expandLayout.setVisibility(View.GONE);
					if (mExpandItems.containsKey(ball.getItemid()))
						mExpandItems.remove(ball.getItemid());
					refreshLeftImg(holder, ball);
				} else {

					if (null != holder.expandLayout) {
						holder.expandLayout.setVisibility(View.VISIBLE);
						if (!mExpandItems.containsKey(ball
								.getItemid()))
							mExpandItems.put(ball.getItemid(),
									"" + childPosition);
					}

					refreshLeftImg(holder, ball);
					refreshInnerData(holder,ball);
				}
			}
		});
		// Move events are consumed so a drag over the goal grid is not handled by the grid; taps
		// and other actions return false and pass through.
		holder.touzhuGrid.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (MotionEvent.ACTION_MOVE == event.getAction());
			}
		});

		// On the first ever bind of a row at position 0, that match is marked expanded and the
		// flag is committed as false, so no later row auto-expands.
		if (0 == childPosition
				&& mSp.getBoolean(INITIAL_COMEIN, true)) {
			mExpandItems.put(ball.getItemid(), "" + childPosition);

			addExpandView(holder);
			mEditor.putBoolean(INITIAL_COMEIN, false);

			mEditor.commit();
		}
		// Syncs arrows and panel to mExpandItems; needed because a recycled view may carry another
		// match's expanded state.
		refreshLeftImg(holder, ball);
		refreshInnerData(holder,ball);
		// The panel may already exist from an earlier binding, so the detail click is rebound to
		// this row's ball.
		if (holder.expandView != null) {
			holder.expandView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AnalyticsHelper.onEvent(mContext, "10014");
					if (!TextUtils.isEmpty(ball.getRid())) {
						Intent intent = FootballDetailActivity.getStartIntent(
								mContext, ball.getItemid(), ball.getPid(),
								ball.getItemid(), ball.getSid(),
								"70", ball.getRid(), true,
								17);
						mContext.startActivity(intent);
					}
				}
			});
		}
		final String[] jqss = ball.getJqs().split(",");
		// Each bind creates a new grid adapter and stores it in the field, so the field holds the
		// adapter of the row bound most recently.
		touzhuAdapter = new FBTouzhuPopAdapter(mContext, this, ball.getItemid());

		holder.touzhuGrid.setAdapter(touzhuAdapter);

		boolean enable = false;
		if (!TextUtils.isEmpty(ball.getIsale()))
			try {
				// The grid is enabled only when bit 8 of isale is clear: for example "4" gives 4 &
				// 8 = 0, enabled, while "12" gives 8, disabled. An unparsable value leaves it
				// disabled.
				enable = (Integer.valueOf(ball.getIsale().trim()) & 8) == 0;
			} catch (Exception e) {

			}
		// Passes the labels, the odds list and this match's saved option string so earlier picks
		// show again on rebind.
		touzhuAdapter.resetListData(Arrays.asList(TOUZHU_ITEMS), Arrays.asList(jqss), mSelectedMatches.get(ball.getItemid()), -1, enable);

		touzhuAdapter.notifyDataSetChanged();

		return convertView;
	}

	/**
	 * Makes the panel and the two arrows match mExpandItems for this ball, building the panel
	 * lazily if the match is marked expanded but the view has none yet.
	 */
	private void refreshLeftImg(ChildHolder holder, LotteryFootBall ball) {

		// 是否展开
		if (mExpandItems.containsKey(ball.getItemid())) {
			if (null != holder.expandLayout) {

				if (0 == holder.expandLayout.getChildCount()) {
					addExpandView(holder);
					refreshInnerData(holder,ball);
				}
				if (View.VISIBLE != holder.expandLayout.getVisibility())
					holder.expandLayout.setVisibility(View.VISIBLE);
			}
			holder.expandedArrow.setVisibility(View.VISIBLE);
			holder.collapsedArrow.setVisibility(View.GONE);
		} else {
			// In the collapsed case the arrows are only reset when the panel layout exists.
			if (null != holder.expandLayout) {
				if (View.GONE != holder.expandLayout.getVisibility())
					holder.expandLayout.setVisibility(View.GONE);
				holder.expandedArrow.setVisibility(View.GONE);
				holder.collapsedArrow.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Inflates the analysis panel into expandLayout and stores its text views in the holder. It
	 * starts hidden; callers show it through refreshLeftImg or the click toggle.
	 */
	private void addExpandView(ChildHolder holder) {
		holder.expandLayout.setVisibility(View.GONE);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.football_expand_item_new, null);
		holder.expandView = view;
		holder.homeHistory = (TextView) view.findViewById(R.id.fb_zhu_history);
		holder.homeRank = (TextView) view.findViewById(R.id.fb_zhu_rank);
		holder.guestRank = (TextView) view.findViewById(R.id.fb_fu_rank);
		holder.homeRecord = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
		holder.guestRecord = (TextView) view.findViewById(R.id.fb_fu_zhanji);
		holder.scoreAnalysisLayout = (LinearLayout) view.findViewById(R.id.score_anlaysize);
		holder.scoreAnalysisLayout.setVisibility(View.VISIBLE);
		View dividerView = view.findViewById(R.id.footer_divider);
		dividerView.setVisibility(View.VISIBLE);
		holder.expandLayout.addView(view);
	}


	/**
	 * A null homeRank means addExpandView has not run for this holder yet, so there is nothing to
	 * fill. Empty rank or record values show "--".
	 */
	private void refreshInnerData(ChildHolder holder, LotteryFootBall ball) {
		if (holder == null ||ball==null||holder.homeRank==null) {
			return;
		}
		if (!TextUtils.isEmpty(ball.getHm())) {
			holder.homeRank.setText(ball.getHm());
		} else {
			holder.homeRank.setText("--");
		}
		if (!TextUtils.isEmpty(ball.getGm())) {
			holder.guestRank.setText(ball.getGm());
		} else {
			holder.guestRank.setText("--");
		}
		Utility.setHistoryRecord(mContext, holder.homeHistory, ball.getJf0(), ball.getJf1(), ball.getJf3());
		if (!TextUtils.isEmpty(ball.getHtn())) {
			String htn = ball.getHtn();
			// When no spannable can be built from the record string, the plain string is shown
			// instead.
			SpannableString spanableText = Utility.getRecordSpannable(mContext, htn);
			if (spanableText != null) {
				holder.homeRecord.setText(spanableText);
			} else {
				holder.homeRecord.setText(htn);
			}
		} else {
			holder.homeRecord.setText("--");
		}
		if (!TextUtils.isEmpty(ball.getGtn())) {
			String gtn = ball.getGtn();
			SpannableString spanableText = Utility.getRecordSpannable(mContext, gtn);
			if (spanableText != null) {
				holder.guestRecord.setText(spanableText);

			} else {
				holder.guestRecord.setText(gtn);

			}
		} else {
			holder.guestRecord.setText("--");
		}
	}

	/**
	 * Gives 0 for a group index out of range or a date with no list, so the list never asks for
	 * children that do not exist.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (!isGroupPositionValid(groupPosition))
			return 0;
		return mMapDateFbs.get(mDates[groupPosition]) == null ? 0
				: mMapDateFbs.get(mDates[groupPosition]).size();
	}

	public Object getGroup(int groupPosition) {
		return isGroupPositionValid(groupPosition) ? mDates[groupPosition]
				: null;
	}

	public int getGroupCount() {
		return mDates == null ? 0 : mDates.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Shows the date, the up or down arrow for its expanded state, and "N场比赛" with the date's
	 * match count; the count text is left unchanged when the date has no list.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
			holder = new GroupHolder();
			holder.timeText = (TextView) convertView
					.findViewById(R.id.football_header_time);
			holder.matchCountText = (TextView) convertView
					.findViewById(R.id.football_header_match);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.touzhu_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		if (isExpanded) {
			holder.arrowImage.setImageResource(R.drawable.football_header_up);
		} else {
			holder.arrowImage.setImageResource(R.drawable.football_header_down);
		}
		if (mDates != null && mDates.length > groupPosition
				&& mMapDateFbs.get(mDates[groupPosition]) != null)
			holder.matchCountText.setText(mMapDateFbs.get(mDates[groupPosition]).size()
					+ "场比赛");
		holder.timeText.setText(mDates[groupPosition]);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The child index is checked only against zero, not against the group's size.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isChildPositionValid(groupPosition, childPosition);
	}

	/**
	 * After a collapse the list view is passed to Utility.adjustListView; expanding does nothing
	 * extra.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		if (null != mListView) {
			Utility.adjustListView(mContext, mListView);
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	class ChildHolder {
		RelativeLayout matchLayout;
		TextView matchName;
		TextView matchTime;
		TextView matchNum;
		TextView homeTeamName;
		TextView matchTouzhu;
		TextView guestTeamName;
		ExpandGridView touzhuGrid;
		LinearLayout expandLayout;
		ImageView collapsedArrow;
		ImageView expandedArrow;
		LinearLayout scoreAnalysisLayout;
		View expandView;
		TextView homeRank;
		TextView guestRank;
		TextView homeHistory;
		TextView homeRecord;
		TextView guestRecord;
		ImageView hotIcon;
		TextView topMatchDesc;
	}

	private boolean isGroupPositionValid(int groupPosition) {
		return mDates != null && groupPosition >= 0
				&& groupPosition < mDates.length;
	}

	private boolean isChildPositionValid(int groupPosition, int childPosition) {
		return isGroupPositionValid(groupPosition) && childPosition >= 0;
	}

	/**
	 * Every refresh, including those from the filters and selection changes, reports the current
	 * number of selected matches through the callback.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}

	private void resetSelectedMatches() {
		mSelectedMatches.clear();
	}

	/**
	 * Returns the live map, so changes made by the caller affect this adapter's state.
	 */
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}

	/**
	 * Parses et with the time_fortmat pattern and formats it with match_time; times up to 11:29
	 * count as the previous day. For example 10:15 on the 5th gives the 4th, 11:30 on the 5th
	 * stays the 5th, and day 1 rolls into the previous month through Calendar's lenient set. On a
	 * parse error it shows a toast and returns null.
	 */
	private String getMatcheTime(LotteryFootBall matche) {
		String time = null;

		Date date;
		try {

			date = (new SimpleDateFormat(mContext.getString(R.string.time_fortmat))).parse(matche.getEt());
			SimpleDateFormat sim = new SimpleDateFormat(mContext.getString(R.string.match_time));
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			//小于11点半取日期-1
			int day = c.get(Calendar.DAY_OF_MONTH);
			int minute = c.get(Calendar.MINUTE);
			if (hour >= 0 && hour < 11 || hour == 11 && minute <= 29) {
				c.set(Calendar.DAY_OF_MONTH, day - 1);
			}
			time = sim.format(c.getTime());
		} catch (ParseException e) {
			Toast.makeText(mContext, "抱歉，对阵时间加载错误", Toast.LENGTH_SHORT).show();
		}

		return time;
	}

	/**
	 * Clears selections before changing mode. Turning danguan on filters the current data down to
	 * bit-256 matches; turning it off does not bring back removed matches until resetData supplies
	 * the full map again.
	 */
	public void setDanguan(boolean danguan) {
		clearSlections();
		mIsDanguan = danguan;
		if (mIsDanguan) {
			refreshDataByGuoguan();
		}
	}

	private class GroupHolder {
		TextView timeText;
		TextView matchCountText;
		ImageView arrowImage;
	}


	/**
	 * Called by the goal grid with the new option string for a match. An empty string removes the
	 * match; a refused add clears the picks on the grid adapter stored in touzhuAdapter.
	 */
	public void saveMathCallBack(String matchid, String optionValues) {
		if (!TextUtils.isEmpty(optionValues)) {
			if (refreshLimit())
				mSelectedMatches.put(matchid, optionValues);
			else {
				touzhuAdapter.clearSelectedItems();
			}
		} else {
			mSelectedMatches.remove(matchid);
		}
		notifyDataSetChanged();
	}

	public HashSet<String> getMatches() {
		return mMatches;
	}

	/**
	 * Narrows the current data in place: it copies mMapDateFbs first because the map is cleared
	 * and refilled while the copy is iterated. In danguan mode a match stays only if bit 256 of
	 * isale is set (for example "264"), otherwise bit 8; dates left empty are dropped from both
	 * the map and mDates.
	 */
	private void fliterDgMatches() {

		if (mMapDateFbs != null && mDates != null) {
			mMatchCount = 0;
			LinkedHashMap<String, ArrayList<LotteryFootBall>> map = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
			map.putAll(mMapDateFbs);
			Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator = map.entrySet().iterator();
			mMapDateFbs.clear();
			ArrayList<String> dateArray = new ArrayList<String>(mDates.length);
			mMatches.clear();
			while (iterator.hasNext()) {

				Map.Entry<String, ArrayList<LotteryFootBall>> entry = iterator.next();
				ArrayList<LotteryFootBall> value = entry.getValue();
				ArrayList<LotteryFootBall> newValue = new ArrayList<LotteryFootBall>(value.size());
				for (LotteryFootBall ball : value
						) {
					// Matches with an empty or unparsable isale are dropped silently.
					if (!TextUtils.isEmpty(ball.getIsale())) {
						try {
							int isale = Integer.valueOf(ball.getIsale().trim());
							if ((((mIsDanguan ? 256 : 8) & isale)) != 0) {
								newValue.add(ball);
								mMatches.add(ball.getMname());
								mMatchCount++;
							}
						} catch (Exception e) {

						}
					}
				}


				if (newValue.size() != 0) {
					mMapDateFbs.put(entry.getKey(), newValue);
					dateArray.add(entry.getKey());
				}

			}
			mDates = dateArray.toArray(new String[0]);
		}


	}

	/**
	 * Re-filters the current data for the mode and clears selections; the non-danguan branch
	 * reapplies the bit-8 filter to the data already held.
	 */
	private void refreshDataByGuoguan() {
		if (mIsDanguan) {
			fliterDgMatches();
			resetSelectedMatches();
			notifyDataSetChanged();
		} else {
			filterTingshou(mMapDateFbs, mDates);
			resetSelectedMatches();
			notifyDataSetChanged();
		}
	}


	/**
	 * Replaces mMapDateFbs with a new map of only the matches whose isale has bit 8 set, keeping
	 * the input's date order. For example "9" (8 + 1) is kept and "1" is dropped. mDates gets only
	 * the dates that still have matches, so group positions come from the filtered data, not from
	 * the dates argument.
	 */
	private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> map, String[] dates) {
		if (map != null && dates != null) {
			mMatchCount = 0;
			Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator = map.entrySet().iterator();
			// A new map is assigned rather than cleared, so iterating the caller's map stays valid
			// even when it is the current mMapDateFbs.
			mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>(map.size());

			ArrayList<String> dateArray = new ArrayList<String>(dates.length);
			mMatches.clear();
			while (iterator.hasNext()) {

				Map.Entry<String, ArrayList<LotteryFootBall>> entry = iterator.next();
				ArrayList<LotteryFootBall> value = entry.getValue();
				ArrayList<LotteryFootBall> newValue = new ArrayList<LotteryFootBall>(value.size());
				for (LotteryFootBall ball : value) {
					if (!TextUtils.isEmpty(ball.getIsale())) {
						try {
							int isale = Integer.valueOf(ball.getIsale().trim());
							if ((isale & 8) != 0) {
								newValue.add(ball);
								mMatches.add(ball.getMname());
								mMatchCount++;
							}
						} catch (Exception e) {

						}
					}
				}

				if (newValue.size() != 0) {
					mMapDateFbs.put(entry.getKey(), newValue);
					dateArray.add(entry.getKey());
				}

			}
			mDates = dateArray.toArray(new String[0]);
		}
	}

	@Override
	public int getMatchesSize() {
		return mMatchCount;
	}

	/**
	 * Returns the internal array itself, holding the filtered dates in group order.
	 */
	@Override
	public String[] getCurrentSelectMatchDates() {
		return mDates;
	}

}
