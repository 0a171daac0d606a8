/*
 * Feeds an ExpandableListView with football matches grouped by date. Each group is one entry of
 * mDates, and its children are the BeiDanMatchData list stored under that date in mMapDateFbs.
 * Each match row shows eight odds cells taken from the comma-separated getJqsResult string, and
 * tapping a cell toggles that option digit in mSelectedMatches, keyed by item id. Every
 * notifyDataSetChanged reports the number of selected matches to the NotifyCallback. Tapping the
 * match header toggles an inline detail panel, and mExpandItems records which item ids are open so
 * that recycled rows are redrawn in the right state.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class ZJQBeiDanAdapter extends BaseExpandableListAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "ZJQBeiDanAdapter";

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Match keys copied from the caller; resetData replaces the whole set.
	 */
	private HashSet<String> mMatches = new HashSet<String>();
	/**
	 * Maps a date label to the matches on that date. Lookups use the strings in mDates, so a date
	 * without an entry gives an empty group.
	 */
	private HashMap<String, ArrayList<BeiDanMatchData>> mMapDateFbs = new HashMap<String, ArrayList<BeiDanMatchData>>();
	/**
	 * Maps an item id to its chosen option digits, joined in click order, for example "025" after
	 * tapping cells 0, 2 and 5. getData removes an id once its last option is cleared.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	// 记录已展开的比赛项
	private HashMap<String, String> mExpandItems = new HashMap<String, String>();
	/**
	 * Group order: group i is the date mDates[i]. A null array means no groups.
	 */
	private String[] mDates;
	/**
	 * Receives the selection count on every notifyDataSetChanged, so it must be non-null before
	 * the first notify.
	 */
	private FootBallAdapter.NotifyCallback mCallBack;

	/**
	 * Placeholder shown for a missing value. An odds cell that shows it does not react to taps.
	 */
	private static final String NON = "--";
	private ExpandableListView mListView;

	/**
	 * Copies matches and the date map's entries into the adapter's own collections, but the
	 * ArrayLists inside the map stay shared with the caller. mapDateFbs must be non-null because
	 * putAll is called on it. A null dates array leaves the adapter with no groups.
	 */
	public ZJQBeiDanAdapter(Context context, HashSet<String> matches, HashMap<String, ArrayList<BeiDanMatchData>> mapDateFbs, String[] dates, ExpandableListView listView, FootBallAdapter.NotifyCallback callback) {
		this.mContext = context;
		if (null != matches && matches.size() > 0) {
			mMatches.addAll(matches);
		}
		if (null != dates) {
			mDates = dates;
		}
		this.mCallBack = callback;
		mMapDateFbs.putAll(mapDateFbs);
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
	}

	/**
	 * Empties the selection and notifies, so the callback receives 0.
	 */
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	/**
	 * Replaces the selection with the entries of the given map, which must be non-null, then
	 * notifies. Values are expected in the same digit-string form that getData builds.
	 */
	public void setSelectedMatches(HashMap<String, String> matches) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(matches);
		notifyDataSetChanged();
	}
	/**
	 * Lets a new match into the selection only while fewer than 15 matches are selected. At 15 it
	 * shows the limit toast and returns false. Adding more options to a match that is already
	 * selected does not go through this check.
	 */
	private boolean refreshLimit() {
		boolean result = false;
		if (mSelectedMatches.size() < 15) {
			result = true;
		} else {
			Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Ignores the call when any argument is null. Otherwise it replaces the dates, matches and
	 * date map, clears the selection and notifies, so the callback sees 0. mExpandItems is kept,
	 * so an item id that was expanded before stays expanded.
	 */
	public void resetData(HashSet<String> matches, HashMap<String, ArrayList<BeiDanMatchData>> mapDateFbs, String[] dates) {
		if (null == matches || null == mapDateFbs || null == dates) {
			return;
		}
		mDates = dates;
		mMapDateFbs.clear();
		mMapDateFbs.putAll(mapDateFbs);

		mMatches.clear();
		mMatches.addAll(matches);
		resetSelectedMatches();
		notifyDataSetChanged();
	}

	/**
	 * Looks up the group's date in the map and returns null when that date has no list.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<BeiDanMatchData> list = mMapDateFbs.get(mDates[groupPosition]);
		return null == list ? null : list.get(childPosition);
	}

	/**
	 * Child ids are positions within the group, not match identities.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return (long) childPosition;
	}

	/**
	 * Binds one match row: it reuses or builds the ChildHolder, fills in names, times and odds,
	 * installs click handlers bound to this row's match, paints the selected options and restores
	 * the expanded state. All binding runs inside a try with an empty catch, so an exception
	 * part-way leaves the rest of the row as the recycled view last showed it.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ArrayList<BeiDanMatchData> list = mMapDateFbs.get(mDates[groupPosition]);

		ChildHolder holderRef = null;
		// Views are looked up once per inflated row and cached in its tag. Recycled rows reuse the
		// holder, including any detail panel added to it earlier.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.beidan_zjq_item, parent, false);
			holderRef = new ChildHolder();
			holderRef.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
			holderRef.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
			holderRef.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
			holderRef.matchNum = (TextView) convertView.findViewById(R.id.match_num);
			holderRef.matchZhu = (TextView) convertView.findViewById(R.id.match_zhu);
			holderRef.matchKe = (TextView) convertView.findViewById(R.id.match_ke);

			holderRef.zhiOdds0 = (TextView) convertView.findViewById(R.id.zhi_0);
			holderRef.zhiOdds1 = (TextView) convertView.findViewById(R.id.zhi_1);
			holderRef.zhiOdds2 = (TextView) convertView.findViewById(R.id.zhi_2);
			holderRef.zhiOdds3 = (TextView) convertView.findViewById(R.id.zhi_3);
			holderRef.zhiOdds4 = (TextView) convertView.findViewById(R.id.zhi_4);
			holderRef.zhiOdds5 = (TextView) convertView.findViewById(R.id.zhi_5);
			holderRef.zhiOdds6 = (TextView) convertView.findViewById(R.id.zhi_6);
			holderRef.zhiOdds7 = (TextView) convertView.findViewById(R.id.zhi_7);

			holderRef.optionLayout0 = (RelativeLayout) convertView.findViewById(R.id.relayout_01);
			holderRef.optionLayout1 = (RelativeLayout) convertView.findViewById(R.id.relayout_02);
			holderRef.optionLayout2 = (RelativeLayout) convertView.findViewById(R.id.relayout_03);
			holderRef.optionLayout3 = (RelativeLayout) convertView.findViewById(R.id.relayout_04);
			holderRef.optionLayout4 = (RelativeLayout) convertView.findViewById(R.id.relayout_05);
			holderRef.optionLayout5 = (RelativeLayout) convertView.findViewById(R.id.relayout_06);
			holderRef.optionLayout6 = (RelativeLayout) convertView.findViewById(R.id.relayout_07);
			holderRef.optionLayout7 = (RelativeLayout) convertView.findViewById(R.id.relayout_08);

			holderRef.beidanLabel0 = (TextView) convertView.findViewById(R.id.beidan_0);
			holderRef.beidanLabel1 = (TextView) convertView.findViewById(R.id.beidan_1);
			holderRef.beidanLabel2 = (TextView) convertView.findViewById(R.id.beidan_2);
			holderRef.beidanLabel3 = (TextView) convertView.findViewById(R.id.beidan_3);
			holderRef.beidanLabel4 = (TextView) convertView.findViewById(R.id.beidan_4);
			holderRef.beidanLabel5 = (TextView) convertView.findViewById(R.id.beidan_5);
			holderRef.beidanLabel6 = (TextView) convertView.findViewById(R.id.beidan_6);
			holderRef.beidanLabel7 = (TextView) convertView.findViewById(R.id.beidan_7);

			holderRef.matchHandle = (LinearLayout) convertView.findViewById(R.id.match_handle);

			holderRef.arrowUpImage = (ImageView) convertView.findViewById(R.id.match_arrow1); //向上的
			holderRef.arrowDownImage = (ImageView) convertView.findViewById(R.id.match_arrow); //向下的
			convertView.setTag(holderRef);
		} else {
			holderRef = (ChildHolder) convertView.getTag();
		}

		try {
			// If the date has no list, list is null here; the exception is caught below and the
			// row is returned unbound.
			final BeiDanMatchData fb = list.get(childPosition);

			// Utility converts the event time from the time_fortmat pattern to the
			// football_time_format pattern; it is shown with the 截止 suffix.
			String date = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), 
					mContext.getString(R.string.football_time_format), fb.getEventType()); 
			
			// Without an item id or an event time, both the number and the time show the
			// placeholder.
			if (TextUtils.isEmpty(fb.getItemId()) || TextUtils.isEmpty(fb.getEventType())) {
				holderRef.matchNum.setText(NON);
				holderRef.matchTime.setText(NON);
			} else {
				String matcheTime = getMatcheTime(fb);
				String temp[] = null == matcheTime ? new String[0] : matcheTime.split(" ");
				holderRef.matchNum.setText(fb.getItemId());
				holderRef.matchTime.setText(date + "" + "截止");
			}

			holderRef.matchName.setText(fb.getMatchTitle()); // 联赛名字
			if (TextUtils.isEmpty(fb.getIssueCode())) {
				try {
					Integer.valueOf(fb.getIssueCode().trim());
				} catch (Exception e) {
				}
			}

			holderRef.matchZhu.setText(fb.getHomeName()); // 主队
			holderRef.matchKe.setText(fb.getGuestName()); // 客队

			// The limit of -1 keeps trailing empty fields. A value with two odds followed by six
			// more commas still gives eight entries, and the empty ones show "--". With fewer than
			// eight fields, the indexing below throws into the outer catch.
			String[] jqsResult = fb.getJqsResult().split(",", -1);
			// 设置赔率
			holderRef.zhiOdds0.setText(TextUtils.isEmpty(jqsResult[0]) ? NON : jqsResult[0]);
			holderRef.zhiOdds1.setText(TextUtils.isEmpty(jqsResult[1]) ? NON : jqsResult[1]);
			holderRef.zhiOdds2.setText(TextUtils.isEmpty(jqsResult[2]) ? NON : jqsResult[2]);
			holderRef.zhiOdds3.setText(TextUtils.isEmpty(jqsResult[3]) ? NON : jqsResult[3]);
			holderRef.zhiOdds4.setText(TextUtils.isEmpty(jqsResult[4]) ? NON : jqsResult[4]);
			holderRef.zhiOdds5.setText(TextUtils.isEmpty(jqsResult[5]) ? NON : jqsResult[5]);
			holderRef.zhiOdds6.setText(TextUtils.isEmpty(jqsResult[6]) ? NON : jqsResult[6]);
			holderRef.zhiOdds7.setText(TextUtils.isEmpty(jqsResult[7]) ? NON : jqsResult[7]);

			// Final copy so the anonymous listeners can reach the holder. Listeners are replaced
			// on each bind, so a recycled row acts on the match it currently shows.
			final ChildHolder holder = holderRef;
			// 0
			holderRef.optionLayout0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a cell that does not show the placeholder toggles option 0. The notify
					// then redraws the row and reports the new count. The seven handlers below
					// follow the same pattern, each with its own digit.
					String odd = holder.zhiOdds0.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("0", fb, holder);
						notifyDataSetChanged();
					}
				}
			});
			// 1
			holderRef.optionLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String odd = holder.zhiOdds1.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("1", fb, holder);
						notifyDataSetChanged();
					}
				}
			});
			// 2
			holderRef.optionLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String odd = holder.zhiOdds2.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("2", fb, holder);
						notifyDataSetChanged();
					}
				}
			});
			// 3
			holderRef.optionLayout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String odd = holder.zhiOdds3.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("3", fb, holder);
						notifyDataSetChanged();
					}
				}
			});
			// 4
			holderRef.optionLayout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String odd = holder.zhiOdds4.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("4", fb, holder);
						notifyDataSetChanged();
					}
				}
			});
			// 5
			holderRef.optionLayout5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String odd = holder.zhiOdds5.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("5", fb, holder);
						notifyDataSetChanged();
					}
				}
			});
			// 6
			holderRef.optionLayout6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String odd = holder.zhiOdds6.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("6", fb, holder);
						notifyDataSetChanged();
					}
				}
			});
			// 7
			holderRef.optionLayout7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String odd = holder.zhiOdds7.getText().toString();
					if (TextUtils.isEmpty(odd) || !NON.equals(odd)) {
						getData("7", fb, holder);
						notifyDataSetChanged();
					}
				}
			});

			// Selected cells get fb_item_selected and white text, and the others get the default
			// shape. Each digit is tested with contains, so the order of digits in the stored
			// string does not matter.
			if (mSelectedMatches.containsKey(fb.getItemId())) {
				String options = mSelectedMatches.get(fb.getItemId());
				if (!TextUtils.isEmpty(options)) {
					// 选项0
					if (options.contains("0")) {
						holder.optionLayout0.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel0.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds0.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout0.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel0.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds0.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

					// 选项1
					if (options.contains("1")) {
						holder.optionLayout1.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel1.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds1.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout1.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel1.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds1.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

					// 选项2
					if (options.contains("2")) {
						holder.optionLayout2.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel2.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds2.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout2.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel2.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds2.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

					// 选项3
					if (options.contains("3")) {
						holder.optionLayout3.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel3.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds3.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout3.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel3.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds3.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

					// 选项4
					if (options.contains("4")) {
						holder.optionLayout4.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel4.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds4.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout4.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel4.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds4.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

					// 选项5
					if (options.contains("5")) {
						holder.optionLayout5.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel5.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds5.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout5.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel5.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds5.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

					// 选项6
					if (options.contains("6")) {
						holder.optionLayout6.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel6.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds6.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout6.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel6.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds6.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

					// 选项7
					if (options.contains("7")) {
						holder.optionLayout7.setBackgroundResource(R.drawable.fb_item_selected);
						holder.beidanLabel7.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
						holder.zhiOdds7.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
					} else {
						holder.optionLayout7.setBackgroundResource(R.drawable.fb_item_shape);
						holder.beidanLabel7.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_item)));
						holder.zhiOdds7.setTextColor(mContext.getResources().getColor((R.color.fb_color_text_sp)));
					}

				} else {
					// An empty option string is dropped from the map while the row is bound.
					mSelectedMatches.remove(fb.getItemId());
				}
			} else {
				// Rows without a selection are reset to the defaults, so a recycled view does not
				// keep another match's highlight.
				refreshBg(holderRef);
			}
			// Expanded state is taken from mExpandItems, not from the recycled view.
			refreshLeftImg(holderRef, fb);

			// A recycled holder may already carry a detail panel. Tapping it opens
			// FootballDetailActivity for this match, with the id built as pid + "_" + itemId, but
			// only when the match serial is non-empty.
			if (null != holderRef.expandView) {

				holderRef.expandView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(fb.getMatchSerial())) {
							Intent intent = FootballDetailActivity.getStartIntent(mContext, fb.getPid() + "_" + fb.getItemId(), fb.getPid(), fb.getItemId(), fb.getHostRank(), "85", fb.getMatchSerial(), true, 17);
							mContext.startActivity(intent);
						}

					}
				});
			}

			holderRef.matchLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first tap builds the panel. addExpandView makes the handle visible, so
					// it is hidden again here and the toggle below then opens it.
					if (holder.matchHandle.getChildCount() == 0) {
						addExpandView(holder, fb);
						holder.matchHandle.setVisibility(View.GONE);
					}

					if (null != holder.expandView) {
						holder.expandView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(fb.getMatchSerial())) {
									Intent intent = FootballDetailActivity.getStartIntent(mContext, fb.getPid() + "_" + fb.getItemId(), fb.getPid(), fb.getItemId(), fb.getHostRank(), "85", fb.getMatchSerial(), true, 17);
									mContext.startActivity(intent);
								}
							}
						});
					}

					// Toggle: a visible panel is hidden and its id removed from mExpandItems. A
					// hidden panel is shown and its id recorded, with the child position as the
					// value.
					if (null != holder.matchHandle && (holder.matchHandle.getVisibility() == View.VISIBLE)) {
						holder.matchHandle.setVisibility(View.GONE); // 再次
						if (mExpandItems.containsKey(fb.getItemId())) {
							mExpandItems.remove(fb.getItemId());
						}
						refreshLeftImg(holder, fb);
					} else if (null != holder.matchHandle) {
						holder.matchHandle.setVisibility(View.VISIBLE);

						if (!mExpandItems.containsKey(fb.getItemId())) {
							mExpandItems.put(fb.getItemId(), childPosition + "");
						}
					}
					// Syncs the arrows and panel with the updated map, then refills the panel
					// fields for this match.
					refreshLeftImg(holder, fb);

					refreshInnerData(holder, fb);
				}
			});

		} catch (Exception e) {
		}
		return convertView;

	}

	/**
	 * Refills an existing detail panel for the given match. An empty mark or team name leaves the
	 * previous text in place, which on a recycled panel is the text of the match it showed before.
	 * addExpandView must already have run on this holder, because the text views are set only
	 * there.
	 */
	private void refreshInnerData(ChildHolder holder, BeiDanMatchData fb) {
		if (!TextUtils.isEmpty(fb.getHomeMark())) {
			holder.homeRankText.setText(fb.getHomeMark());
		}
		if (!TextUtils.isEmpty(fb.getGuestMark())) {
			holder.awayRankText.setText(fb.getGuestMark());
		}

		if (!TextUtils.isEmpty(fb.getHomeTeamName())) {
			holder.homeRecordText.setText(Utility.getRecordSpannable(mContext, fb.getHomeTeamName()));
		}

		if (!TextUtils.isEmpty(fb.getGuestTeamName())) {
			holder.awayRecordText.setText(Utility.getRecordSpannable(mContext, fb.getGuestTeamName()));
		}

		Utility.setHistoryRecord(mContext, holder.historyText, fb.getMatchGroup(), fb.getMatchNumber(), fb.getGuestRank());
	}

	/**
	 * Makes the row agree with mExpandItems. For a recorded id it builds the panel if it is
	 * missing (otherwise refreshes it), shows it and shows the down arrow. For other ids it hides
	 * the panel and shows the up arrow. When matchHandle is null and the id is not recorded,
	 * nothing changes.
	 */
	private void refreshLeftImg(ChildHolder holder, BeiDanMatchData fb) {
		if (mExpandItems.containsKey(fb.getItemId())) {
			if (null != holder.matchHandle) {
				if (holder.matchHandle.getChildCount() == 0) {
					addExpandView(holder, fb);
				} else {
					refreshInnerData(holder, fb);
				}
				if (holder.matchHandle.getVisibility() != View.VISIBLE) {
					holder.matchHandle.setVisibility(View.VISIBLE);
				}
			}
			holder.arrowDownImage.setVisibility(View.VISIBLE);
			holder.arrowUpImage.setVisibility(View.GONE);
		} else if (null != holder.matchHandle) {
			if (holder.matchHandle.getVisibility() != View.GONE) {
				holder.matchHandle.setVisibility(View.GONE);
			}
			holder.arrowDownImage.setVisibility(View.GONE);
			holder.arrowUpImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the detail layout without a parent and caches its views in the holder. It fills in
	 * rank marks, records and history, shows the footer divider and appends the view to
	 * matchHandle. Callers run it only while matchHandle has no children, so the panel is added
	 * once per holder. It also makes matchHandle visible, which the header click handler undoes.
	 */
	private void addExpandView(ChildHolder holder, BeiDanMatchData fb) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		holder.matchHandle.setVisibility(View.VISIBLE);

		View view = inflater.inflate(R.layout.football_match_expand_item, null);
		holder.expandView = view;
		holder.historyText = (TextView) view.findViewById(R.id.fb_zhu_history);
		holder.homeRankText = (TextView) view.findViewById(R.id.fb_zhu_rank);
		holder.awayRankText = (TextView) view.findViewById(R.id.fb_fu_rank);
		holder.homeRecordText = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
		holder.homeRankText = (TextView) view.findViewById(R.id.fb_zhu_rank);
		holder.awayRankText = (TextView) view.findViewById(R.id.fb_fu_rank);
		holder.homeRecordText = (TextView) view.findViewById(R.id.fb_zhu_zhanji);

		holder.awayRecordText = (TextView) view.findViewById(R.id.fb_fu_zhanji);

		holder.scoreAnalysisLayout = (LinearLayout) view.findViewById(R.id.score_anlaysize);

		if (!TextUtils.isEmpty(fb.getHomeMark())) {
			holder.homeRankText.setText(fb.getHomeMark());
		}
		if (!TextUtils.isEmpty(fb.getGuestMark())) {

			holder.awayRankText.setText(fb.getGuestMark());
		}

		if (!TextUtils.isEmpty(fb.getHomeTeamName())) {
			holder.homeRecordText.setText(Utility.getRecordSpannable(mContext, fb.getHomeTeamName()));
		}

		if (!TextUtils.isEmpty(fb.getGuestTeamName())) {
			holder.awayRecordText.setText(Utility.getRecordSpannable(mContext, fb.getGuestTeamName()));
		}
		Utility.setHistoryRecord(mContext, holder.historyText, fb.getMatchGroup(), fb.getMatchNumber(), fb.getGuestRank());

		holder.scoreAnalysisLayout = (LinearLayout) view.findViewById(R.id.score_anlaysize);
		view.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);

		holder.matchHandle.addView(view);
	}

	/**
	 * Paints all eight options as unselected: the fb_item_shape background, the item label colour
	 * and the odds colour.
	 */
	private void refreshBg(ChildHolder holderRef) {
		holderRef.optionLayout0.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel0.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds0.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

		// 选项1
		holderRef.optionLayout1.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel1.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds1.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

		// 选项2
		holderRef.optionLayout2.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel2.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds2.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

		// 选项3
		holderRef.optionLayout3.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel3.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds3.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

		// 选项4
		holderRef.optionLayout4.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel4.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds4.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

		// 选项5
		holderRef.optionLayout5.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel5.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds5.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

		// 选项6
		holderRef.optionLayout6.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel6.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds6.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

		// 选项7
		holderRef.optionLayout7.setBackgroundResource(R.drawable.fb_item_shape);
		holderRef.beidanLabel7.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
		holderRef.zhiOdds7.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));

	}

	/**
	 * View cache for a match row. The fields from expandView down stay null until addExpandView
	 * fills them.
	 */
	class ChildHolder {
		RelativeLayout matchLayout;
		TextView matchName;
		TextView matchTime;
		TextView matchNum;
		TextView matchZhu;
		TextView matchKe;

		RelativeLayout optionLayout0;
		RelativeLayout optionLayout1;
		RelativeLayout optionLayout2;
		RelativeLayout optionLayout3;
		RelativeLayout optionLayout4;
		RelativeLayout optionLayout5;
		RelativeLayout optionLayout6;
		RelativeLayout optionLayout7;

		TextView zhiOdds0;
		TextView zhiOdds1;
		TextView zhiOdds2;
		TextView zhiOdds3;
		TextView zhiOdds4;
		TextView zhiOdds5;
		TextView zhiOdds6;
		TextView zhiOdds7;

		TextView beidanLabel0;
		TextView beidanLabel1;
		TextView beidanLabel2;
		TextView beidanLabel3;
		TextView beidanLabel4;
		TextView beidanLabel5;
		TextView beidanLabel6;
		TextView beidanLabel7;

		LinearLayout matchHandle;
		ImageView arrowUpImage;
		ImageView arrowDownImage;

		View expandView;
		TextView historyText;
		LinearLayout scoreAnalysisLayout;

		TextView homeRankText;
		TextView awayRankText;

		TextView homeRecordText;
		TextView awayRecordText;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero for a position outside mDates or for a date that is missing from the map.
		return isGroupPositionValid(groupPosition) && mMapDateFbs.get(mDates[groupPosition]) != null ? mMapDateFbs.get(mDates[groupPosition]).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return isGroupPositionValid(groupPosition) ? mDates[groupPosition] : null;
	}

	@Override
	public int getGroupCount() {
		return mDates == null ? 0 : mDates.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Builds the date header. The arrow follows isExpanded, and the count text reads like "3场比赛"
	 * for three matches. The count is set only when the date has a list, so a recycled header
	 * otherwise keeps the count it showed before.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HeaderHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
			holder = new HeaderHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.football_header_time);
			holder.matchText = (TextView) convertView.findViewById(R.id.football_header_match);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		if (isExpanded) {
			holder.arrowImage.setImageResource(R.drawable.football_header_up);
		} else {
			holder.arrowImage.setImageResource(R.drawable.football_header_down);
		}

		if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
			holder.matchText.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
		}
		holder.timeText.setText(mDates[groupPosition]);
		return convertView;
	}

	private class HeaderHolder {
		TextView timeText;
		TextView matchText;
		ImageView arrowImage;
	}

	/**
	 * Declares ids stable, though getGroupId and getChildId return positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Any non-negative child under a valid group counts as selectable; the upper bound of the
	 * child index is not checked.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isChildPositionValid(groupPosition, childPosition);
	}

	/**
	 * After the superclass records the collapse, the list view is passed to Utility.adjustListView
	 * when one was given.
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

	/**
	 * True only when mDates is non-null and 0 <= position < mDates.length.
	 */
	private boolean isGroupPositionValid(int groupPosition) {
		return mDates != null && groupPosition >= 0 && groupPosition < mDates.length;
	}

	private boolean isChildPositionValid(int groupPosition, int childPosition) {
		return isGroupPositionValid(groupPosition) && childPosition >= 0;
	}

	/**
	 * Every refresh pushes the current count of selected matches to the callback, including
	 * refreshes from clicks, clearing and resetData.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}

	private void resetSelectedMatches() {
		mSelectedMatches.clear();
	}

	/**
	 * Returns the adapter's live map, not a copy, so changes made by the caller show up on the
	 * next bind.
	 */
	public HashMap<String,String> getSelectedMatchs() {
		return mSelectedMatches;
	}
	/**
	 * Toggles option value for a match. A digit already chosen is removed, a new digit is
	 * appended, and a match not yet selected is added with that single digit if the 15-match limit
	 * allows it. The caller notifies afterwards, which redraws the row and reports the count.
	 */
	public void getData(String value, BeiDanMatchData fb, ChildHolder holder) {
		if (mSelectedMatches.containsKey(fb.getItemId())) {
			String temp = mSelectedMatches.get(fb.getItemId());
			// 已选项以字符拼接，如 "0123"
			if (temp.contains(value)) {
				// replace removes every occurrence of the digit: with "025" and value "2" the
				// remainder is "05".
				String remaining = temp.replace(value, "").trim();
				if (TextUtils.isEmpty(remaining)) {
					mSelectedMatches.remove(fb.getItemId());
					// The match's last option was removed, so its cells are reset and the count is
					// reported at once. The caller's notify repeats the report.
					refreshBg(holder);
					mCallBack.onSelected(getSelectedMatches());
				} else {
					mSelectedMatches.remove(fb.getItemId());
					mSelectedMatches.put(fb.getItemId(), remaining);
				}
				return;
			}
			// Appends the new digit: "05" plus "7" gives "057". No limit applies at this point.
			temp += value;
			mSelectedMatches.remove(fb.getItemId());
			mSelectedMatches.put(fb.getItemId(), temp);
		} else {
			// A match not yet selected joins only if refreshLimit allows it.
			if (refreshLimit()) {
				mSelectedMatches.put(fb.getItemId(), value);
			}
		}
	}
	
	/**
	 * Parses the event time with time_fortmat and formats it with match_time, counting any time
	 * before 10:00 as the previous day. For example, 08:30 on the 5th formats as the 4th, while
	 * 10:00 stays on the 5th. The default lenient Calendar rolls day 0 back to the end of the
	 * previous month. On a parse failure it shows a toast and returns null.
	 */
	private String getMatcheTime(BeiDanMatchData fb) {
		SimpleDateFormat sf = null;
		String time = null;
		try {
			Date d = new SimpleDateFormat(mContext.getString(R.string.time_fortmat)).parse(fb.getEventType());
			sf = new SimpleDateFormat(mContext.getString(R.string.match_time));
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			int h = cal.get(Calendar.HOUR_OF_DAY);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int m = cal.get(Calendar.MINUTE);
			// HOUR_OF_DAY is 0 to 23 and the minute is at most 59, so this holds for every hour
			// from 0 through 9.
			if ((h >= 0 && h < 9) || (h == 9 && m <= 59)) {
				cal.set(Calendar.DAY_OF_MONTH, day - 1);
			}
			time = sf.format(cal.getTime());
		} catch (ParseException e) {
			Toast.makeText(mContext, "抱歉，对阵时间加载错误", Toast.LENGTH_SHORT).show();
		}
		return time;
	}
}
