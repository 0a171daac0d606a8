/*
 * Backs an expandable list of half-time/full-time bets, with one group per date string in mDates
 * and one child row per match stored under that date in mMapDateFbs. Tapping a row's bet area
 * opens a popup grid of the nine outcomes. Confirming stores the chosen outcome indexes in
 * mSelectedMatches as a comma-separated string keyed by item id. Tapping the info area toggles a
 * detail panel, and mExpandItems records which item ids are open so recycled rows restore that
 * state through refreshLeftImg. Every notifyDataSetChanged reports the selection count to the
 * callback, so the callback must be non-null before any refresh.
 */
package com.lormevio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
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

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.ui.InnerGridView;
import android.widget.PopupWindow;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class BeiDanBqcAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "BeiDanBqcAdapter";

	private static final boolean DEBUG = false;
	private static final String INITIAL_COMEIN = "INITIAL_COMEIN";
	/**
	 * Name of the private preferences file opened by the constructor.
	 */
	private static final String USER_OPREATION = "USER_OPREATION";

	/**
	 * Copy of the match id set given to the constructor or to resetData; it is replaced as a whole
	 * on each reset.
	 */
	private HashSet<String> mMatches = new HashSet<String>();
	/**
	 * Group order: group position n shows the date mDates[n], and that date is the key into
	 * mMapDateFbs for the group's children.
	 */
	private String[] mDates;

	private HashMap<String/* 日期 */, ArrayList<BeiDanMatchData>> mMapDateFbs = new HashMap<String, ArrayList<BeiDanMatchData>>();

	private boolean isStop = false;

	private LayoutInflater mLayoutInflater;
	/**
	 * At most 15 distinct matches may hold a selection; canContinueSelect refuses to open the
	 * popup for a 16th.
	 */
	private static final int MAX_MATCHES_COUNT = 15;
	/**
	 * Cut-off used by getMatcheTime: a kick-off at or before 11:29 is filed under the previous
	 * day.
	 */
	private static final int HOUR_BEFORE_HALF = 11;
	private static final int MINUTE_BEFORE_HALF = 29;
	private static final int NUMBER_OF_COLUMES = 3;

	/**
	 * The index of a label here is the value stored in mSelectedMatches, so "0,4" means the first
	 * and fifth labels; the 3-column popup grid shows them as three rows of three.
	 */
	private static final String[] TOUZHU_ITEMS = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负" };
	// 已选择的投注场次
	private HashMap<String/* 比赛id */, String/* 赛果 */> mSelectedMatches = new HashMap<String, String>();

	// 已展开的赛事
	private HashMap<String/* 比赛id */, String/* 展开的下标 */> mExpandItems = new HashMap<String, String>();

	private ExpandableListView mListView;
	/**
	 * A new popup is built on every showMenu call, while the grid adapter is created once and
	 * reused with fresh data each time.
	 */
	private PopupWindow mPopTouzhu = null;
	private FBTouzhuPopAdapter mPopAdapter = null;

	private FootBallAdapter.NotifyCallback mCallBack;

	// 主队
	private TextView mPopZhuView;
	// 客队
	private TextView mPopKeView;
	// 取消
	private TextView mCancelBtn;
	// 确定
	private TextView mConfirmBtn;

	// 投注界面
	private InnerGridView mTouzhuView;
	private View vBg;
	private View vContent;

	private Context mContext;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	/**
	 * mapComeIn must be non-null because HashMap.putAll rejects null, and callBack must be
	 * non-null because every notifyDataSetChanged calls it; a null dates array leaves mDates null,
	 * which makes getGroupCount return 0.
	 */
	public BeiDanBqcAdapter(Context context, HashSet<String> matches,
			HashMap<String, ArrayList<BeiDanMatchData>> mapComeIn,
			String[] dates, ExpandableListView listView, FootBallAdapter.NotifyCallback callBack) {
		this.mContext = context;
		mSp = this.mContext.getSharedPreferences(USER_OPREATION, Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		if (matches != null && matches.size() > 0) {
			mMatches.addAll(matches);
		}
		if (dates != null) {
			mDates = dates;
		}
		mCallBack = callBack;
		mMapDateFbs.putAll(mapComeIn);
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
		mPopAdapter = new FBTouzhuPopAdapter(mContext, null, "");

	}

	/**
	 * Drops every selection and refreshes, which also reports a count of 0 to the callback.
	 */
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	/**
	 * 设置已选择的投注数据
	 * 
	 * @param datas
	 */
	public void setSelectedMatches(HashMap<String, String> datas) {
		// Replaces rather than merges: entries are copied from datas, so later changes to that map
		// do not reach the adapter.
		mSelectedMatches.clear();
		mSelectedMatches.putAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 重置Adapter的适配数据。
	 * 
	 * @param matches
	 *            比赛集合
	 * @param comeIns
	 *            按日期分组的所有赛事
	 * @param dates
	 *            日期
	 */
	public void resetData(HashSet<String> matches,
			HashMap<String, ArrayList<BeiDanMatchData>> comeIns, String[] dates) {
		// All three arguments must be non-null, otherwise the call changes nothing; a successful
		// reset also discards all current selections.
		if (matches != null && comeIns != null && dates != null) {
			mDates = dates;
			mMapDateFbs.clear();
			mMapDateFbs.putAll(comeIns);
			mMatches.clear();
			mMatches.addAll(matches);
			resetSelectedMatches();
			notifyDataSetChanged();
		}

	}

	/**
	 * 将已选择的赛事重置为空。
	 */
	private void resetSelectedMatches() {
		mSelectedMatches.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No range check here, so a date with no entry in mMapDateFbs or a child index past the
		// end of its list throws.
		return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * The first group of fields (a through k) is bound in getChildView; l and m through r stay
	 * null until addExpandView inflates the detail panel for this holder.
	 */
	class ChildHolder {
		// 赛事信息区域，点击展开详情
		RelativeLayout a;
		// 赛事种类
		TextView b;
		// 截止时间
		TextView c;
		// 比赛场次
		TextView d;
		// 主队的名字
		TextView e;
		// 投注选项
		TextView f;
		// 投注按钮区域
		RelativeLayout g;
		// 客队的名字
		TextView h;
		// 展开的详情容器
		LinearLayout i;

		ImageView j;

		ImageView k;

		// 详情布局
		View l;
		LinearLayout m;
		TextView n;
		TextView o;
		TextView p;
		TextView q;
		TextView r;
	}

	/**
	 * At the limit, only matches that already hold a selection may be edited. For example, with 15
	 * selections, tapping one of those 15 still opens the popup, while tapping a 16th match shows
	 * the limit toast and returns false.
	 */
	private boolean canContinueSelect(BeiDanMatchData match) {
		boolean can = true;
		if (getSelectedMatches() >= BeiDanBqcAdapter.MAX_MATCHES_COUNT) {
			String itemId = match.getItemId();
			if (!mSelectedMatches.containsKey(itemId)) {
				Toast.makeText(mLayoutInflater.getContext(),
						mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
				can = false;
			}
		}
		return can;
	}

	/**
	 * 加载赛事条目，如果该赛事已被用户展开，则同时展开详情。
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A holder may be reused for a different match, so every listener below is set again on
		// each bind to capture the current match.
		final ArrayList<BeiDanMatchData> matchDatas = mMapDateFbs.get(mDates[groupPosition]);
		final ChildHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.beidan_bf_items, null);
			holder = new ChildHolder();
			holder.f = (TextView) convertView.findViewById(R.id.match_touzhu);
			holder.a = (RelativeLayout) convertView.findViewById(R.id.match_layout);
			holder.b = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
			holder.c = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
			holder.d = (TextView) convertView.findViewById(R.id.match_num);
			holder.e = (TextView) convertView.findViewById(R.id.match_zhu_name);
			holder.h = (TextView) convertView.findViewById(R.id.match_fu_name);
			holder.g = (RelativeLayout) convertView.findViewById(R.id.touzhu);
			holder.i = (LinearLayout) convertView.findViewById(R.id.match_handle);
			holder.j = (ImageView) convertView.findViewById(R.id.match_arrow1);
			holder.k = (ImageView) convertView.findViewById(R.id.match_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final ChildHolder temptHolder = holder;
		try {
			final BeiDanMatchData match = matchDatas.get(childPosition);
			// The deadline text is rebuilt from the match's event time by converting between two
			// resource-defined date formats.
			final String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat),
					mContext.getString(R.string.football_time_format), match.getEventType());

			// The deadline and match number are shown only when both item id and event time are
			// non-empty; otherwise both fields show "--".
			if (!TextUtils.isEmpty(match.getItemId()) && !TextUtils.isEmpty(match.getEventType())) {
				holder.c.setText(time + "截止");
				holder.d.setText(match.getItemId());
			} else {
				holder.c.setText("--");
				holder.d.setText("--");
			}
			holder.e.setText(match.getHomeName());

			holder.h.setText(match.getGuestName());
			holder.b.setText(match.getMatchTitle());

			// Restores the expanded or collapsed state recorded in mExpandItems for this match,
			// because the recycled row may still show another match's state.
			refreshLeftImg(holder, match);
			// l exists only if this holder has already inflated its detail panel; its click opens
			// the detail screen only when the match has a non-empty serial.
			if (temptHolder.l != null) {
				temptHolder.l.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(match.getMatchSerial())) {
							Intent intent = FootballDetailActivity.getStartIntent(mContext, match.getPid() + "_" + match.getItemId(), match.getPid(),
									match.getItemId(), match.getHostRank(),
									"85", match.getMatchSerial(), true, 17);
							mContext.startActivity(intent);
						}
					}
				});
			}
			// The stored string is turned back into labels. For example, "0,4" becomes "胜胜 平平". An
			// entry that is not a number, or is out of range, is logged and skipped, and the other
			// entries are still shown.
			String result = mSelectedMatches.get(match.getItemId());
			if (!TextUtils.isEmpty(result)) {
				StringBuilder builder = new StringBuilder();
				String[] indexs = result.split(",");
				for (int i = 0; i < indexs.length; i++) {
					try {
						int index = Integer.valueOf(indexs[i]);
						builder.append(TOUZHU_ITEMS[index]);
						builder.append(" ");
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

				}
				holder.f.setText(builder.toString().trim());
				holder.f.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
			} else {
				holder.f.setText(mLayoutInflater.getContext().getString(R.string.touzhu_now));
				holder.f.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
			}
			// The popup opens only while canContinueSelect allows it.
			holder.g.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean canContinue = canContinueSelect(match);
					if (canContinue) {
						showMenu(v, match);
					}

				}
			});

			holder.a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the first tap the panel is inflated and then hidden at once, so the
					// toggle below sees it as collapsed, shows it and records the item id.
					if (temptHolder.i.getChildCount() == 0) {
						addExpandView(temptHolder, match);
						temptHolder.i.setVisibility(View.GONE);
					}

					if (temptHolder.l != null) {
						temptHolder.l.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(match.getMatchSerial())) {
									Intent intent = FootballDetailActivity.getStartIntent(mContext, match.getPid() + "_" + match.getItemId(), match.getPid(),
											match.getItemId(), match.getHostRank(),
											"85", match.getMatchSerial(), true, 17);
									mContext.startActivity(intent);
								}
							}
						});
					}
					// Toggle: an open panel closes and its id leaves mExpandItems; a closed panel
					// opens and its id is stored with its child position as the value.
					if (temptHolder.i != null && temptHolder.i.getVisibility() == View.VISIBLE) {
						temptHolder.i.setVisibility(View.GONE);
						if (mExpandItems.containsKey(match.getItemId())) {
							mExpandItems.remove(match.getItemId());
						}
						refreshLeftImg(temptHolder, match);
					} else {
						if (temptHolder.i != null) {
							temptHolder.i.setVisibility(View.VISIBLE);
							if (!mExpandItems.containsKey(match.getItemId())) {
								mExpandItems.put(match.getItemId(), childPosition + "");
							}
						}
					}
					// Run after the toggle so the arrow icons and the panel contents match the new
					// state.
					refreshLeftImg(temptHolder, match);
					refreshInnerData(temptHolder, match);
				}
			});
		} catch (Exception e) {
			// 数据异常时忽略，直接返回当前条目
		}
		// Any exception during binding is swallowed, so the row is returned with whatever fields
		// were already set.
		return convertView;
	}

	/**
	 * 弹出投注的界面
	 * 
	 * @param anchor
	 * @param match
	 */
	public void showMenu(View anchor, final BeiDanMatchData match) {
		// isSingle is true only when bit 0x04 of the parsed sell status is clear. For example,
		// status 3 gives true and status 5 gives false; an empty or non-numeric status leaves it
		// false.
		boolean isSingle = false;
		if (!TextUtils.isEmpty(match.getSellStatus())) {
			try {
				int sellStatus = Integer.valueOf(match.getSellStatus().trim());
				isSingle = (sellStatus & 0x04) == 0x00;
			} catch (Exception e) {
			}
		}
		// The comma-separated bqc result string from the match becomes the second list given to
		// the grid adapter, and the match's current selection string preselects items.
		String[] items = match.getBqcResult().split(",");
		mPopAdapter.resetListData(Arrays.asList(TOUZHU_ITEMS), Arrays.asList(items), mSelectedMatches.get(match.getItemId()), R.drawable.fb_item_flat, isSingle);
		mPopAdapter.notifyDataSetChanged();

		View view = LayoutInflater.from(mContext).inflate(R.layout.fb_touzhu_popwindow, null);
		// A tap on the popup's root view dismisses it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopTouzhu != null) {
					if (mPopTouzhu.isShowing()) {
						mPopTouzhu.dismiss();
					}
				}

			}
		});

		vBg = view.findViewById(R.id.v_pw_bg);
		vContent = view.findViewById(R.id.v_pw_content);

		// The popup fills the parent and is focusable, and its transparent background lets outside
		// touches dismiss it.
		mPopTouzhu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopTouzhu.setFocusable(true);
		mPopTouzhu.setOutsideTouchable(true);
		mPopTouzhu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopTouzhu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		mPopZhuView = (TextView) view.findViewById(R.id.fb_zhu_name);
		mPopKeView = (TextView) view.findViewById(R.id.fb_ke_name);
		// 设置半全场的标识
		TextView tvPlayName = (TextView) view.findViewById(R.id.fb_pop_playname);
		tvPlayName.setText("半\n全\n场");
		mCancelBtn = (TextView) view.findViewById(R.id.fb_pop_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopTouzhu.dismiss();
			}
		});
		mConfirmBtn = (TextView) view.findViewById(R.id.fb_pop_confirm);
		// An empty selection string removes the match's entry, and any other value overwrites it.
		// The refresh then redraws rows and reports the new count before the popup closes.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String result = mPopAdapter.getSelectItems();
				if (result.equals("")) {
					if (mSelectedMatches.containsKey(match.getItemId())) {
						mSelectedMatches.remove(match.getItemId());
					}
				} else {
					mSelectedMatches.put(match.getItemId(), result);
				}
				notifyDataSetChanged();
				mPopTouzhu.dismiss();
			}
		});

		mTouzhuView = (InnerGridView) view.findViewById(R.id.fb_pop_itemgroup);
		mTouzhuView.setNumColumns(NUMBER_OF_COLUMES);
		mTouzhuView.setAdapter(mPopAdapter);
		// Returning true only for ACTION_MOVE consumes drags on the grid and lets taps through to
		// the items.
		mTouzhuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return MotionEvent.ACTION_MOVE == event.getAction();
			}
		});
		mPopZhuView.setText(match.getHomeName() + "(主)");
		mPopKeView.setText(match.getGuestName() + "(客)");
		// vBg and vContent are handed to Utility.showPopup together with the anchor.
		Utility.showPopup(anchor, mPopTouzhu, vBg, vContent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a position outside mDates or a date with no list, instead of throwing.
		if (isGroupPositionValid(groupPosition) && mMapDateFbs.get(mDates[groupPosition]) != null) {
			return mMapDateFbs.get(mDates[groupPosition]).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (isGroupPositionValid(groupPosition)) {
			return mDates[groupPosition];
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		// A null mDates, left by a constructor call with null dates, yields no groups.
		return mDates == null ? 0 : mDates.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private class GroupHolder {
		TextView a, b;
		ImageView c;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
			holder = new GroupHolder();
			holder.a = (TextView) convertView.findViewById(R.id.football_header_time);
			holder.b = (TextView) convertView.findViewById(R.id.football_header_match);
			holder.c = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		if (isExpanded) {
			holder.c.setImageResource(R.drawable.football_header_up);
		} else {
			holder.c.setImageResource(R.drawable.football_header_down);
		}

		// The count is written only when the date has a list. For example, 8 matches shows "8场比赛";
		// otherwise a recycled header keeps its old count text.
		if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
			holder.b.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
		}
		holder.a.setText(mDates[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Checks only the group range and that the child index is non-negative, not the size of
		// the child list.
		return isChildPositionValid(groupPosition, childPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// After a collapse, the list view is passed to Utility.adjustListView when one was
		// supplied.
		if (mListView != null) {
			Utility.adjustListView(mContext, mListView);
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	private boolean isGroupPositionValid(int groupPosition) {
		return mDates != null && groupPosition >= 0 && groupPosition < mDates.length;
	}

	private boolean isChildPositionValid(int groupPosition, int childPosition) {
		return isGroupPositionValid(groupPosition) && childPosition >= 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every refresh, whether from clearing, setting, resetting or confirming, pushes the
		// current number of selected matches to the callback.
		mCallBack.onSelected(getSelectedMatches());
	}

	/**
	 * Returns the adapter's own map, not a copy, so a caller's edits change what rows display and
	 * what canContinueSelect counts.
	 */
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}

	/**
	 * Parses the event time and shifts early kick-offs back one day before formatting with the
	 * match_time pattern; a parse failure shows a toast and returns null.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getMatcheTime(BeiDanMatchData match) {
		String time = null;
		try {
			// 赛事时间
			Date date = new SimpleDateFormat(mContext.getString(R.string.time_fortmat)).parse(match.getEventType());
			// 一天的日期格式
			SimpleDateFormat matchTimeFormat = new SimpleDateFormat(mContext.getString(R.string.match_time));
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// 小时
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// 日
			int day = c.get(Calendar.DAY_OF_MONTH);
			// For example, 10:00 on the 15th and 11:29 on the 15th both become the 14th, while
			// 11:30 stays on the 15th.
			int minute = c.get(Calendar.MINUTE);
			// 11:29 及之前的比赛算作前一天
			if (hour >= 0 && hour < HOUR_BEFORE_HALF) {
				// On the 1st the day becomes 0, which a lenient Calendar rolls back to the last
				// day of the previous month.
				day--;
				c.set(Calendar.DATE, day);
			} else if (hour == HOUR_BEFORE_HALF && minute <= MINUTE_BEFORE_HALF) {
				day--;
				c.set(Calendar.DATE, day);
			}
			time = matchTimeFormat.format(c.getTime());
		} catch (ParseException e) {
			Toast.makeText(mContext, "抱歉，对阵时间加载错误", Toast.LENGTH_SHORT).show();
		}
		return time;
	}

	private void refreshLeftImg(ChildHolder holder, BeiDanMatchData bdMatch) {
		// Presence of the item id in mExpandItems is the only expanded flag. When it is set, the
		// panel is inflated once per holder or refreshed with this match's data, then shown, and
		// arrow k is visible instead of j.
		if (mExpandItems.containsKey(bdMatch.getItemId())) {
			if (holder.i != null) {
				// 用户手动点击而加载
				if (holder.i.getChildCount() == 0) {
					addExpandView(holder, bdMatch);
				} else {
					refreshInnerData(holder, bdMatch);
				}
				if (holder.i.getVisibility() != View.VISIBLE) {
					holder.i.setVisibility(View.VISIBLE);
				}
			}
			// These arrow changes run even when the container i is missing, whereas the collapsed
			// branch below changes arrows only when i exists.
			holder.k.setVisibility(View.VISIBLE);
			holder.j.setVisibility(View.GONE);
		} else {
			if (holder.i != null) {
				if (holder.i.getVisibility() != View.GONE) {
					holder.i.setVisibility(View.GONE);
				}
				holder.k.setVisibility(View.GONE);
				holder.j.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Writes the detail panel's views for a new match on a recycled holder. A field is overwritten
	 * only when its value is non-empty, so an empty value leaves the previous text in place.
	 */
	private void refreshInnerData(ChildHolder holder, BeiDanMatchData match) {
		// 主队的排名
		if (!TextUtils.isEmpty(match.getHomeMark())) {
			holder.n.setText(match.getHomeMark());
		}

		// 客队排名
		if (!TextUtils.isEmpty(match.getGuestMark())) {
			holder.o.setText(match.getGuestMark());
		}

		// 主队战绩
		if (!TextUtils.isEmpty(match.getHomeTeamName())) {
			holder.q.setText(Utility.getRecordSpannable(mContext, match.getHomeTeamName()));
		}

		// 客队战绩
		if (!TextUtils.isEmpty(match.getGuestTeamName())) {
			holder.r.setText(Utility.getRecordSpannable(mContext, match.getGuestTeamName()));
		}
		Utility.setHistoryRecord(mContext, holder.p, match.getMatchGroup(), match.getMatchNumber(), match.getGuestRank());
	}

	/**
	 * Inflates the detail layout once per holder, stores its views in the holder for
	 * refreshInnerData, and fills them like refreshInnerData does.
	 */
	private void addExpandView(final ChildHolder holder, final BeiDanMatchData match) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		holder.i.setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.football_match_expand_item, null);
		// Storing the view as l lets getChildView and the row's click handler attach the
		// detail-screen listener to it.
		holder.l = view;
		holder.p = (TextView) view.findViewById(R.id.fb_zhu_history);

		// 主队排名
		holder.n = (TextView) view.findViewById(R.id.fb_zhu_rank);
		// 客队排名
		holder.o = (TextView) view.findViewById(R.id.fb_fu_rank);
		// 主队战绩
		holder.q = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
		// 主队排名
		holder.n = (TextView) view.findViewById(R.id.fb_zhu_rank);
		// 客队排名
		holder.o = (TextView) view.findViewById(R.id.fb_fu_rank);
		// 主队战绩
		holder.q = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
		// 客队战绩
		holder.r = (TextView) view.findViewById(R.id.fb_fu_zhanji);
		holder.m = (LinearLayout) view.findViewById(R.id.score_anlaysize);

		// 主队的排名
		if (!TextUtils.isEmpty(match.getHomeMark())) {
			holder.n.setText(match.getHomeMark());
		}

		// 客队排名
		if (!TextUtils.isEmpty(match.getGuestMark())) {
			holder.o.setText(match.getGuestMark());
		}

		// 主队战绩
		if (!TextUtils.isEmpty(match.getHomeTeamName())) {
			holder.q.setText(Utility.getRecordSpannable(mContext, match.getHomeTeamName()));
		}

		// 客队战绩
		if (!TextUtils.isEmpty(match.getGuestTeamName())) {
			holder.r.setText(Utility.getRecordSpannable(mContext, match.getGuestTeamName()));
		}
		Utility.setHistoryRecord(mContext, holder.p, match.getMatchGroup(), match.getMatchNumber(), match.getGuestRank());
		holder.m = (LinearLayout) view.findViewById(R.id.score_anlaysize);
		view.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);
		// The panel is appended to container i; callers check i.getChildCount() == 0 first, so a
		// holder receives one panel.
		holder.i.addView(view);
	}

}
