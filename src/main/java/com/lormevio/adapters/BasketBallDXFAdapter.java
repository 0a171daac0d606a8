/*
 * Shows basketball total-points matches in an expandable list, with one group per date and one row
 * per match. resetData keeps only matches whose sale code has the bit worth 8 set, then fills
 * mMapDateFbs and mDates; getGroupView and getChildView render from these two fields. Each row has
 * two bet cells, a "小于" cell and a "大于" cell. Taps record the option codes "0" and "3" in
 * mSelectedMatches, keyed by item id, and report the selected-match count through the callback.
 * notifyDataSetChanged reports that count too. The match header toggles a detail panel, which the
 * first row of each group shows by default.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lormevio.lottery.match.activity.BasketballDetailActivity;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.LotterySaleUtil;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class BasketBallDXFAdapter extends BaseExpandableListAdapter implements IFootballAdapter {
	private final static String TAG = "BasketBallDXFAdapter";
	private final static boolean DEBUG = false;
	/**
	 * Caps the number of distinct matches, not options: refreshLimit only lets a new item id in
	 * while fewer than 15 are selected.
	 */
	private final static int MAX_JC_SIZE = 15;
	private final static String NON = "--";

	/**
	 * Used only by onGroupCollapsed to re-measure the list; it may be null.
	 */
	private ExpandableListView mListView;


	/**
	 * Group keys in the input map's iteration order, holding only dates that kept at least one
	 * match; null until the first resetData with non-null arguments.
	 */
	private String[] mDates;

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private FootBallAdapter.NotifyCallback mCallBack;


	private HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>();
	/**
	 * Maps item id to the picked option codes, e.g. "0", "3", "03" or "30"; its size is the count
	 * passed to the callback.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	/**
	 * Counts every kept match, while mMatches holds distinct league names: three kept matches in
	 * two leagues give 3 here and a set of size 2.
	 */
	private int mMatchCount = 0;
	private HashSet<String> mMatches = new HashSet<String>(2);

	/**
	 * The callback is called from notifyDataSetChanged and every cell tap, so it must be non-null.
	 */
	public BasketBallDXFAdapter(Context context,ExpandableListView listView, FootBallAdapter.NotifyCallback callback) {
		this.mContext = context;
		this.mCallBack = callback;
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
	}

	@Override
	public void clearSlections() {
		// notifyDataSetChanged then reports 0 to the callback and redraws every cell unselected.
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}


    private int getSelectedMatches(){
        return mSelectedMatches.size();
    }

	@Override
	public void setSelectedMatches(Map<String, String> matches) {
		// The entries are copied into the adapter's own map, so later changes to the caller's map
		// do not reach it.
		mSelectedMatches.clear();
		mSelectedMatches.putAll(matches);
		notifyDataSetChanged();
	}

	/**
	 * Returns true while under the limit; otherwise it shows the limit toast and returns false.
	 * Adding a second option to an already selected match never reaches this check.
	 */
	private boolean refreshLimit() {
		if (mSelectedMatches.size() < MAX_JC_SIZE) {
			return true;
		} else {
			Toast.makeText(
					mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(
							R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public void resetData(Map<String, ArrayList<LotteryFootBall>> datas,String[] dates) {
		// If either argument is null, data and selections stay as they were; otherwise the
		// selections are dropped before refiltering.
		if (datas != null && dates != null) {
			resetSelectedMatches();
			filterTingshou(datas,dates);
		}

	}

	/**
	 * Unparseable or empty sale codes are skipped silently. Example: " 12 " trims to 12, and 12 &
	 * 8 = 8, so it is kept; "5" gives 0 and is dropped; "abc" throws inside the try and is
	 * ignored. Dates left with no match are omitted, so group positions index only non-empty
	 * dates.
	 */
	private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> datas, String[] dates) {
		mMatchCount = 0;
		mMapDateFbs.clear();
		mMatches.clear();
		ArrayList<String> activeDate = new ArrayList<String>(datas.size());
		for (Map.Entry<String, ArrayList<LotteryFootBall>> mapItem:datas.entrySet()) {
			ArrayList<LotteryFootBall> list = new ArrayList<LotteryFootBall>(mapItem.getValue().size());
			for (LotteryFootBall fb:mapItem.getValue()) {
				if (!TextUtils.isEmpty(fb.getIsale())) {
					try {
						int isale = Integer.valueOf(fb.getIsale().trim());
						if((isale & 8) != 0){
							list.add(fb);
							mMatches.add(fb.getMname());
							mMatchCount += 1;
						}
					}catch (Exception e){
						//ignore
					}
				}
			}
			if (list.size() > 0) {
				mMapDateFbs.put(mapItem.getKey(), list);
				activeDate.add(mapItem.getKey());
			}
		}
		mDates = activeDate.toArray(new String[activeDate.size()]);
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No bounds check here, unlike getChildrenCount; a bad position throws.
		return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Instance formatters are reused on every bind; both parse and format with Locale.CHINA.
	 */
	SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	SimpleDateFormat sdfShortEt = new SimpleDateFormat("HH:mm",Locale.CHINA);

	/**
	 * Cuts a full end time down to hours and minutes, e.g. a value ending "19:35:00" becomes
	 * "19:35". An empty, null or unparseable value is returned as it was.
	 */
	private String getShortEndTime(LotteryFootBall bean) {
		String et = bean.getEt();

		if (!TextUtils.isEmpty(et)) {
			try {
				Date etd = sdfDef.parse(et);
				et = sdfShortEt.format(etd);
			} catch (Exception e) {
				//ignore
			}
		}
		return et;
	}
	
	/**
	 * zhuDuiIsLess picks the home cell, showing "小于" plus the line and the second odds value;
	 * otherwise the away cell shows "大于" and the first value. For getHtn "1.85,1.95" the less cell
	 * shows 1.95 and the greater cell 1.85. Returns true only when the odds split into exactly two
	 * parts; an empty value, a lone comma or any other count shows "--" and returns false.
	 */
	public boolean setTouzhuItem(final ChildHolder holder, LotteryFootBall entity, boolean zhuDuiIsLess, boolean isSelected) {
		boolean isInitSP = false;
		View itemView =  zhuDuiIsLess ? holder.zhuLayout : holder.keLayout;
		itemView.setBackgroundResource(isSelected ? R.drawable.fb_item_selected : R.drawable.fb_item_shape);
		String dxf = entity.getHm();
		TextView dxfTextView = zhuDuiIsLess ? holder.zhuDxf : holder.keDxf;
		String prefix = zhuDuiIsLess ? "小于" : "大于";
		TextView spfTextView = zhuDuiIsLess ? holder.zhuSpf : holder.keSpf;
		if (isSelected) {
			dxfTextView.setTextColor(Color.WHITE);
			dxfTextView.setText(prefix+dxf);

			spfTextView.setTextColor(Color.WHITE);
		} else {
			dxfTextView.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
			dxfTextView.setText(prefix+dxf);
			spfTextView.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
		}
		String spf = entity.getHtn();

		if (TextUtils.isEmpty(spf) || ",".equals(spf)) {
			spf = NON;
			spfTextView.setText(spf);
		} else {
			String[] vs = spf.split(",");
			if(vs.length == 2){
				spfTextView.setText(zhuDuiIsLess ? vs[1] : vs[0]);
				isInitSP = true;
			}else{
				spfTextView.setText(NON);
			}
		}

		return isInitSP;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ArrayList<LotteryFootBall> items = mMapDateFbs
				.get(mDates[groupPosition]);
		final ChildHolder holder;

		final LotteryFootBall entity = items.get(childPosition);
		// Finds the row views once and keeps them in the tag; a recycled view reuses its
		// ChildHolder.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.basketball_dxf_item, parent, false);
			holder = new ChildHolder();
			holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
			holder.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
			holder.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
			holder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
			holder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);

			holder.zhuLayout = convertView.findViewById(R.id.match_zhu);

			holder.zhuDxf = (TextView) convertView.findViewById(R.id.match_zhu_dxf);
			holder.zhuSpf = (TextView) convertView.findViewById(R.id.match_zhu_spf);
			holder.keName = (TextView) convertView.findViewById(R.id.match_ke_name);
			holder.keLayout = convertView.findViewById(R.id.match_ke);
			holder.keDxf = (TextView) convertView.findViewById(R.id.match_ke_dxf);
			holder.keSpf = (TextView) convertView.findViewById(R.id.match_ke_spf);


			holder.arrowDown = (ImageView) convertView.findViewById(R.id.match_arrow1);
			holder.arrowHidden = (ImageView) convertView.findViewById(R.id.match_arrow);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.match_hot);
			holder.hotDrawable = holder.hotIcon.getDrawable();

			holder.handleLayout = (LinearLayout) convertView.findViewById(R.id.match_handle);
			holder.arrowUp = (ImageView) convertView.findViewById(R.id.match_arrow);

			convertView.setTag(holder);
			// arrowHidden and arrowUp are the same match_arrow view; each bind sets arrowUp and
			// arrowDown visibility again later.
			holder.arrowDown.setVisibility(View.GONE);
			holder.arrowHidden.setVisibility(View.GONE);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		boolean isHot = "yes".equals(entity.getHot());
		holder.matchNum.setText(entity.getName());
		
		holder.matchTime.setText(getShortEndTime(entity)+"截止");
		holder.matchName.setText(entity.getMname());
		// When this is true, the hot icon is replaced with the dg_tag image, and tapping it calls
		// onDanGuanClick; the hot image shows only for a hot match that is not in this state.
		boolean sale = LotterySaleUtil.isSaleMatch(entity.getIsale(), 2,true,true);
		Logger2.log(TAG," sale :"+sale);
		// A recycled row may still carry the dg_tag image and its listener, so both are reset
		// before deciding.
		holder.hotIcon.setImageDrawable(holder.hotDrawable);
		holder.hotIcon.setOnClickListener(null);
		if (isHot && !sale) {
			holder.hotIcon.setVisibility(View.VISIBLE);
		} else {
			holder.hotIcon.setVisibility(View.GONE);
		}

		holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
		holder.keName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
		if(sale){
			holder.hotIcon.setVisibility(View.VISIBLE);
			holder.hotIcon.setImageResource(R.drawable.dg_tag);
			holder.hotIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallBack.onDanGuanClick();
				}
			});
		}

		String hn = entity.getHn();
		// Team names are cut to their first five characters; only the home name goes through
		// Utility.fitText.
		hn = hn.length() > 5 ? hn.substring(0, 5) : hn;
		holder.zhuName.setText(Utility.fitText(mContext,holder.zhuName,hn));
		String gn = entity.getGn();
		String ke = gn.length() > 5 ? gn.substring(0, 5) : gn;
		holder.keName.setText(ke);

		boolean isSelected = false;
		String detail = "";
		// A match stored with an empty code string is removed here during the bind, without a
		// callback.
		if (mSelectedMatches.containsKey(entity.getItemid())) {
			detail = mSelectedMatches.get(entity.getItemid());
			if(TextUtils.isEmpty(detail)){
				isSelected = false;
				mSelectedMatches.remove(entity.getItemid());
				detail = "";
			}
		}
		// Both cells must have two-part odds for taps to be handled; if either fails, both cells
		// lose their listeners and the match cannot be picked.
		boolean isSetted = true;
		// detail is "" for a match that is not selected, so neither cell is highlighted.
		isSelected = detail.contains("0");
		boolean isSet = setTouzhuItem(holder, entity, true, isSelected);
		isSetted=isSetted&isSet;
		isSelected = detail.contains("3");
		isSet = setTouzhuItem(holder, entity, false, isSelected);
		isSetted=isSetted&isSet;

		if(isSetted) {
			// Toggles the "0" code for this match. Example: "30" becomes "3", "0" removes the
			// entry, and a missing entry gets "0" after the limit check. Only this cell is
			// redrawn, not the whole list.
			holder.zhuLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean flag = false;
					if (mSelectedMatches.containsKey(entity.getItemid())) {
						String detail = mSelectedMatches.get(entity.getItemid());
						if(detail.contains("0")){
						    //remove item
							String n =  detail.replace("0","").trim();
							if(TextUtils.isEmpty(n)){
								//all remove
								mSelectedMatches.remove(entity.getItemid());
								mCallBack.onSelected(getSelectedMatches());
							}else{
								mSelectedMatches.put(entity.getItemid(), n);
							}
							flag = false;
						}else{
							String n = detail+"0";
							mSelectedMatches
									.put(entity.getItemid(),n);
							flag = true;
						}
					} else {
						// 确认数量没有超过最大值限制
						if (!refreshLimit()) {
							return;
						}
						mSelectedMatches.put(entity.getItemid(), "0");
						flag = true;
					}

					mCallBack.onSelected(getSelectedMatches());
					setTouzhuItem(holder, entity, true, flag);

				}
			});

			// Mirrors the home cell for the "3" code: "03" becomes "0", "0" becomes "03", and a
			// missing entry gets "3" after the limit check.
			holder.keLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean flag = false;
					if (mSelectedMatches.containsKey(entity.getItemid())) {
						String detail = mSelectedMatches.get(entity.getItemid());
						if(detail.contains("3")){
							String n =  detail.replace("3","").trim();
							if(TextUtils.isEmpty(n)){
								//all remove
								mSelectedMatches.remove(entity.getItemid());
								mCallBack.onSelected(getSelectedMatches());
							}else{
								mSelectedMatches.put(entity.getItemid(), n);
							}
							flag = false;
						}else{
							String n = detail+"3";
							mSelectedMatches.remove(entity.getItemid());
							mSelectedMatches
									.put(entity.getItemid(),n);
							flag = true;
						}
					} else {
						if (!refreshLimit()) {
							return;
						}
						mCallBack.onSelected(getSelectedMatches());
						mSelectedMatches.put(entity.getItemid(), "3");
						flag = true;
					}

					mCallBack.onSelected(getSelectedMatches());
					setTouzhuItem(holder, entity, false, flag);
				}
			});
		}else{
			holder.zhuLayout.setOnClickListener(null);
			holder.keLayout.setOnClickListener(null);
		}

		// A recycled row may still hold a panel from another match, so it starts collapsed before
		// the first-row check.
		holder.handleLayout.removeAllViews();
		holder.arrowUp.setVisibility(View.GONE);
		holder.arrowDown.setVisibility(View.VISIBLE);

		// The first match of each group opens its detail panel on every bind; other rows open only
		// when their header is tapped.
		if (childPosition == 0) {
			holder.arrowUp.setImageResource(R.drawable.match_up);
			holder.arrowUp.setVisibility(View.VISIBLE);
			holder.arrowDown.setVisibility(View.GONE);
			addExpandView(holder);
			refreshInnterData(holder, entity);
			if (holder.expandView != null) {
				holder.expandView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
						AnalyticsHelper.onEvent(mContext, "10014");
						String matchId = entity.getItemid();
						// The detail screen gets the first six characters of the item id as the
						// match id when the id is that long; the full id is also passed.
						if (matchId != null && matchId.length() >= 6) {
							matchId = matchId.substring(0, 6);
						}
						Intent intent = BasketballDetailActivity.getStartIntent(mContext,entity.getZid(), matchId, entity.getItemid(), entity.getMid(), true, 0);
						mContext.startActivity(intent);
					}
				});
			}
		}
		holder.matchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_dianjiliang");
				// Whether the panel is open is read from whether handleLayout has children, so
				// this tap closes or opens it.
				if (holder.handleLayout.getChildCount() > 0) {
					holder.handleLayout.removeAllViews();
					holder.arrowUp.setVisibility(View.GONE);
					holder.arrowDown.setVisibility(View.VISIBLE);
					holder.handleLayout.invalidate();
				} else {
					holder.arrowUp.setImageResource(R.drawable.match_up);
					holder.arrowUp.setVisibility(View.VISIBLE);
					holder.arrowDown.setVisibility(View.GONE);

					addExpandView(holder);
					refreshInnterData(holder, entity);
					if (holder.expandView != null) {
						holder.expandView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
								AnalyticsHelper.onEvent(mContext, "10014");
								String matchId = entity.getItemid();
								if (matchId != null && matchId.length() >= 6) {
									matchId = matchId.substring(0, 6);
								}
								Intent intent = BasketballDetailActivity.getStartIntent(mContext,entity.getZid(), matchId, entity.getItemid(), entity.getMid(), true, 0);
								mContext.startActivity(intent);
							}
						});
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Inflates a fresh panel on each call and points the holder's panel fields at it. Callers
	 * clear handleLayout first or add only when it is empty, so it holds at most one panel.
	 */
	private void addExpandView(final ChildHolder holder) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		holder.handleLayout.setVisibility(View.VISIBLE);
		holder.expandView = inflater.inflate(R.layout.basketball_match_expand_item, null);
		holder.zhuHistory = (TextView) holder.expandView.findViewById(R.id.fb_zhu_history);
		holder.zhuRank = (TextView) holder.expandView.findViewById(R.id.fb_zhu_rank);
		holder.fuRank = (TextView) holder.expandView.findViewById(R.id.fb_fu_rank);
		holder.zhuZhanji = (TextView) holder.expandView.findViewById(R.id.fb_zhu_zhanji);
		holder.fuZhanji = (TextView) holder.expandView.findViewById(R.id.fb_fu_zhanji);
		holder.blLayout = (LinearLayout) holder.expandView.findViewById(R.id.fb_bl_linear);
		holder.blZhu = (TextView) holder.expandView.findViewById(R.id.fb_bl_zhu);
		holder.blPing = (TextView) holder.expandView.findViewById(R.id.fb_bl_ping);
		holder.blFu = (TextView) holder.expandView.findViewById(R.id.fb_bl_fu);
		holder.scoreAnalysis = (LinearLayout) holder.expandView
				.findViewById(R.id.score_anlaysize);
		holder.scoreAnalysis.setVisibility(View.VISIBLE);
		View dv = holder.expandView.findViewById(R.id.footer_divider);
		dv.setVisibility(View.VISIBLE);
		holder.handleLayout.addView(holder.expandView);
	}

	/**
	 * Fields whose data is missing keep the defaults of the freshly inflated panel, since each
	 * open inflates a new one.
	 */
	private void refreshInnterData(ChildHolder holder, LotteryFootBall entity) {
		if (holder == null) {
			return;
		}

		String bl = entity.getSpfscale();
		if (!TextUtils.isEmpty(bl)) {
			String[] vs = bl.split(",");
			// The win-ratio texts are filled only when the value splits into exactly three parts.
			if (vs != null && vs.length == 3) {
				holder.blZhu.setText(vs[0]);
				holder.blPing.setText(vs[1]);
				holder.blFu.setText(vs[2]);
			}
		}
		String x = entity.getHrank();
		if (!TextUtils.isEmpty(x)) {
			holder.zhuRank.setText(x);
		} else {
			holder.zhuRank.setText(NON);
		}
		x = entity.getGrank();
		if (!TextUtils.isEmpty(x)) {
			holder.fuRank.setText(x);
		} else {
			holder.fuRank.setText(NON);
		}
		// Falls back to 10 meetings unless both counts are present; otherwise it sums them, e.g.
		// "6" and "3" give "近9次交战，" plus the home name plus "6胜3负".
		int totalWin = 10;
		if (!TextUtils.isEmpty(entity.getJf3()) && !TextUtils.isEmpty(entity.getJf0())) {
			totalWin = Integer.valueOf(entity.getJf3())
					+ Integer.valueOf(entity.getJf0());
		}
		
		String prefix = "近"+totalWin+"次交战，"+entity.getHn();
		String win = entity.getJf3()!=null?entity.getJf3():NON;
		win += "胜";
		String lose = entity.getJf0()!=null?entity.getJf0():NON;
		lose +="负";
		SpannableString ss = new SpannableString(prefix+win+lose);
		ForegroundColorSpan win_color = new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_win_color));
		ForegroundColorSpan lose_color = new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_lose_color));
		// The win span covers the text right after the prefix, e.g. "6胜"; the lose span covers the
		// last lose.length() characters, e.g. "3负".
		ss.setSpan(win_color, prefix.length(), prefix.length()+win.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(lose_color, ss.length()-lose.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		holder.zhuHistory.setText(ss);
		// for zhu span

		if (!TextUtils.isEmpty(entity.getHjk())) {
			String t = entity.getHjk3() + "胜"
					+ entity.getHjk0() + "负";

			SpannableString s = Utility.getRecordSpannable(mContext, t);
			if (s != null) {
				holder.zhuZhanji.setText(s);
			}else{
				holder.zhuZhanji.setText(t);
			}
		}

		if (!TextUtils.isEmpty(entity.getGjk())) {
			String t = entity.getGjk3() + "胜"
					+ entity.getGjk0() + "负";

			SpannableString s = Utility.getRecordSpannable(mContext, t);
			if (s != null) {
				holder.fuZhanji.setText(s);
			}else{
				holder.fuZhanji.setText(t);
			}
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for an out-of-range group or a date with no list, so a stale position draws
		// nothing.
		return isGroupPositionValid(groupPosition)
				&& mMapDateFbs.get(mDates[groupPosition]) != null ? mMapDateFbs
				.get(mDates[groupPosition]).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return isGroupPositionValid(groupPosition) ? mDates[groupPosition]
				: null;
	}

	@Override
	public int getGroupCount() {
		return mDates == null ? 0 : mDates.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.football_adpater_header, null);
			holder = new GroupHolder();
			holder.time = (TextView) convertView.findViewById(R.id.football_header_time);
			holder.matchCount = (TextView) convertView.findViewById(R.id.football_header_match);
			holder.arrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		if (isExpanded) {
			holder.arrow.setImageResource(R.drawable.football_header_up);
		} else {
			holder.arrow.setImageResource(R.drawable.football_header_down);
		}

		// The count label is updated only when the date has a list, but the date text is set from
		// mDates in any case.
		if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
			holder.matchCount.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
		}
		holder.time.setText(mDates[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are their positions, as getGroupId and getChildId return them.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Only the group and a non-negative child position are checked; the child's upper bound is
		// not.
		return isChildPositionValid(groupPosition, childPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Re-measures the list after a group closes, so its height follows the shorter content.
		super.onGroupCollapsed(groupPosition);
		if (mListView != null) {
			Utility.adjustListView(mContext,mListView);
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

	/**
	 * Holds the row views and the detail-panel views; the panel fields are replaced each time
	 * addExpandView runs.
	 */
	class ChildHolder {
		TextView blZhu, blFu, blPing;
		TextView matchName;
		TextView matchTime;
		TextView matchNum, zhuName, keName;
		TextView keDxf, zhuDxf, zhuSpf, keSpf;
		LinearLayout scoreAnalysis;
		RelativeLayout matchLayout;
		ImageView arrowUp,arrowDown;
		ImageView arrowHidden;
		ImageView hotIcon;
		Drawable hotDrawable;
		View expandView,zhuLayout,keLayout;
		LinearLayout handleLayout;
		TextView zhuRank, zhuZhanji, fuRank, fuZhanji, zhuHistory;
		LinearLayout blLayout;
	}

	private class GroupHolder {
		TextView time;
		TextView matchCount;
		ImageView arrow;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}


	private void resetSelectedMatches() {
		mSelectedMatches.clear();
	}

    @Override
    public HashMap<String, String> getSelectedMatchs() {
        // Returns the live map, so callers that edit it change the adapter's selections directly.
        return mSelectedMatches;
    }

	@Override
	public HashSet<String> getMatches() {


		// Returns the live set of distinct league names from the latest filtering.
		return mMatches;
	}

	@Override
	public int getMatchesSize() {
		return mMatchCount;
	}

    @Override
    public void setDanguan(boolean isDanguan) {
    }

    @Override
    public String[] getCurrentSelectMatchDates() {
        // Returns the internal array of active dates, which is null before the first successful
        // resetData.
        return mDates;
    }
}
