/*
 * Shows basketball matches in an expandable list, with one group per date key and one row per
 * match, and keeps the user's home and guest picks for each match. resetData filters the incoming
 * map by the sale bit chosen through setIsRq, rebuilds the date keys and clears all picks; the
 * list then calls the group and child methods to bind rows. Each row's two sides are drawn by
 * setTouzhuItem. Their click handlers edit mSelectedMatches and report the new count through the
 * callback, which also fires on every notifyDataSetChanged. Tapping a row toggles an inflated
 * detail panel, and the first row of each group is opened on every bind.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.BasketballDetailActivity;
import com.lormevio.utils.Utility;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.LotterySaleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BasketBallSimpleAdapter extends BaseExpandableListAdapter implements IFootballAdapter {

	private static final boolean DEBUG = false;

	/**
	 * Caches the group header views so a recycled header skips findViewById.
	 */
	private class GroupViewHolder {
		TextView mDate;
		TextView mMatches;
		ImageView mImageView;
	}

	/**
	 * Caches one match row's views. The fields from mSimpleScoreLayout onward belong to the detail
	 * panel and are filled only by addExpandView, so they stay null until the row has been opened.
	 */
	class ChildViewHolder {
		RelativeLayout cLayout;
		TextView mMatch;
		TextView mTime;
		TextView mNum;
		LinearLayout mZhu;
		TextView mZhuName;
		TextView mZhuspf;
		LinearLayout mKe;
		TextView mKeName;
		TextView mKespf;
		LinearLayout mHandlerLayout;
		ImageView mLeftArrow;
		ImageView mImageView;
		ImageView mHot;
		View mView;
		LinearLayout mSimpleScoreLayout;
		TextView mZhuRank;
		TextView mGuestRank;
		TextView mHistory;
		TextView mZhuRecord;
		TextView mGuestRecord;
		LinearLayout mBillLayout;
		TextView mBillBack;
		TextView mBillCenter;
		TextView mBillForward;
	}

	private static final String TAG = "FootBallAdapter";
	private static final String NON = "--";

	/**
	 * Matches kept by the last filter, keyed by the same strings stored in mDates; each stored
	 * list is non-empty.
	 */
	private HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>();
	/**
	 * Picks keyed by item id. The value is made of "3" for the home side and "0" for the guest
	 * side, such as "3", "0", "30" or "03"; a match with no pick has no key.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	/**
	 * Group labels in the order the group positions use; null until the first resetData that gets
	 * non-null arguments.
	 */
	private String mDates[];

	private int mMatchCount = 0;
	private LayoutInflater mLayoutInflater;
	private FootBallAdapter.NotifyCallback mCallBack;
	/**
	 * Upper bound on distinct picked matches. refreshLimit allows a new match only while fewer
	 * than 15 are picked; adding the second side of an already picked match is not checked.
	 */
	private static final int MAX_JC_SIZE = 15;
	private Context mContext;
	/**
	 * Chooses both the sale bit tested in filterTingshou and the odds field setTouzhuItem reads,
	 * so it must be set before resetData.
	 */
	private boolean mIsRq = false;

	/**
	 * Distinct getMname values of the matches kept by the last filter.
	 */
	private HashSet<String> mMatches = new HashSet<>(2);
	private ExpandableListView mListView;

	/**
	 * The callback is used by notifyDataSetChanged and by every click handler without a null
	 * check, so it must be non-null.
	 */
	public BasketBallSimpleAdapter(Context context, ExpandableListView listView, FootBallAdapter.NotifyCallback callback) {
		mContext = context;
		mCallBack = callback;
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
	}

	/**
	 * Drops all picks and rebinds; notifyDataSetChanged then reports a count of 0 to the callback.
	 */
	@Override
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

	public void setIsRq(boolean isrq) {
		this.mIsRq = isrq;
	}

	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	/**
	 * Replaces all picks with the given entries. Values must use the same "3"/"0" codes, because
	 * rows test them with contains.
	 */
	@Override
	public void setSelectedMatches(Map<String, String> selections) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(selections);
		notifyDataSetChanged();
	}

	/**
	 * Returns true when one more match may be picked. Otherwise it shows the limit toast and
	 * returns false, and the callers then return without changing the selection.
	 */
	private boolean refreshLimit() {
		boolean rl = false;
		if (mSelectedMatches.size() < MAX_JC_SIZE) {
			rl = true;
		} else {
			Toast.makeText(mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
		}

		return rl;
	}

	/**
	 * Ignores the call when either argument is null, keeping the old rows. Otherwise it drops all
	 * picks before filtering, so picks never refer to matches from the previous data.
	 */
	@Override
	public void resetData(Map<String, ArrayList<LotteryFootBall>> data, String dates[]) {
		if (null == data || null == dates) {
			return;
		}
		resetSelectedMatches();
		filterTingshou(data, dates);
	}

	/**
	 * Rebuilds the count, the name set, the map and the date keys from scratch. Group order
	 * follows the iteration order of data's entries, and a date whose matches all fail the test is
	 * left out.
	 */
	private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> data, String[] dates) {
		mMatchCount = 0;
		mMapDateFbs.clear();
		mMatches.clear();

		ArrayList<String> datesArray = new ArrayList<String>(data.size());
		Set<Entry<String, ArrayList<LotteryFootBall>>> dataSet = data.entrySet();
		for (Entry<String, ArrayList<LotteryFootBall>> entry : dataSet) {
			ArrayList<LotteryFootBall> matchs = new ArrayList<LotteryFootBall>(entry.getValue().size());
			for (LotteryFootBall football : entry.getValue()) {
				// Matches with an empty sale field are never shown.
				if (TextUtils.isEmpty(football.getIsale())) {
					continue;
				}
				// A sale value that is not an integer throws inside this block, and that match is
				// skipped without notice.
				try {
					int isaleInt = Integer.valueOf(football.getIsale().trim());
					// Keeps a match when bit 0 of its sale number is set, or bit 1 when mIsRq is
					// true. For example, 3 passes in both modes, 2 only when mIsRq is true and 1
					// only when it is false.
					if ((isaleInt & (1 << (mIsRq ? 1 : 0))) != 0) {
						matchs.add(football);
						mMatches.add(football.getMname());
						mMatchCount++;
					}
				} catch (Exception e) {
				}

			}
			if (matchs.size() > 0) {
				mMapDateFbs.put(entry.getKey(), matchs);
				datesArray.add(entry.getKey());
			}
		}
		// mDates is replaced here, so group positions from before this call no longer apply.
		mDates = new String[datesArray.size()];
		mDates = datesArray.toArray(mDates);

		// The override also reports the pick count, now zero, to the callback.
		notifyDataSetChanged();

	}

	/**
	 * Assumes valid positions; an out-of-range group or child throws rather than returning null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Both formats are shared by getShortEndTime: the first parses the full end time and the
	 * second keeps only hours and minutes.
	 */
	SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	SimpleDateFormat sdfShortEt = new SimpleDateFormat("HH:mm", Locale.CHINA);

	/**
	 * Returns the end time as hour:minute. An empty value, or one that does not match the full
	 * pattern, is returned unchanged.
	 */
	private String getShortEndTime(LotteryFootBall lf) {
		String stime = lf.getEt();
		if (!TextUtils.isEmpty(stime)) {
			try {
				stime = sdfShortEt.format(sdfDef.parse(stime));
			} catch (Exception e) {
			}

		}
		return stime;
	}

	/**
	 * Draws one side of a row, home when isZhu is true and guest otherwise. It returns false when
	 * that side has no usable odds, and then the odds text is set to "--". The shared icon is
	 * reset on every call, so either side's call leaves it in the same state.
	 */
	public boolean setTouzhuItem(ChildViewHolder viewHolder, LotteryFootBall football, boolean isZhu,
			boolean isSelected, boolean isHot) {
		// 获取赔率及选择信息
		boolean result = true;
		boolean sale = LotterySaleUtil.isSaleMatch(football.getIsale(), mIsRq ? 1 : 0, true, true);
		Logger2.log(TAG, "sale :" + sale);
		// 是否热点
		if (isHot) {
			// The icon's original drawable was stored in its tag at inflation. Restoring it
			// matters because a recycled row may still show the single-match tag set below.
			viewHolder.mHot.setVisibility(View.VISIBLE);
			viewHolder.mHot.setImageDrawable((Drawable) viewHolder.mHot.getTag());
		} else {
			viewHolder.mHot.setVisibility(View.GONE);
		}
		// Cleared first so a recycled row that showed the single-match tag does not keep its click
		// handler.
		viewHolder.mHot.setOnClickListener(null);
		// 满足条件时显示单关标记
		if (sale) {
			// When the sale check passes, the single-match tag replaces the hot icon even for hot
			// matches, and tapping it calls onDanGuanClick.
			viewHolder.mHot.setVisibility(View.VISIBLE);
			viewHolder.mHot.setImageResource(R.drawable.dg_tag);
			viewHolder.mHot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallBack.onDanGuanClick();
				}
			});
		}
		// 单项点击操作
		LinearLayout layout = isZhu ? viewHolder.mZhu : viewHolder.mKe;
		// A selected side gets the selected background and white text; an unselected one gets the
		// normal shape and the name color.
		layout.setBackgroundResource(isSelected ? R.drawable.fb_item_selected : R.drawable.fb_item_shape);
		TextView tv = isZhu ? viewHolder.mZhuName : viewHolder.mKeName;
		if (!isSelected) {
			tv.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
		} else if (isSelected) {
			tv.setTextColor(Color.WHITE);
		} else {
			tv.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
		}
		if (isZhu) {
			// Team names longer than five characters are cut to their first five.
			String mName=football.getHn().length()>5?(football.getHn().substring(0, 5)):football.getHn();
			viewHolder.mZhuName.setText(Utility.fitText(mContext,tv,mName));
		} else {
			viewHolder.mKeName.setText(football.getGn().length()>5?(football.getGn().substring(0, 5)):football.getGn());
		}
		tv = isZhu ? viewHolder.mZhuspf : viewHolder.mKespf;
		String spf = mIsRq ? football.getRqspf() : football.getSpf();
		if (!TextUtils.isEmpty(spf) && !",".equals(spf)) {
			//spf以,分隔，依次为主负、主胜
			String spfs[] = spf.split(",");
			if (spfs.length == 2) {
				// With odds "1.45,2.60", the guest side shows 1.45 and the home side 2.60.
				String bettingOdds = isZhu ? spfs[1] : spfs[0];
				String name = isZhu ? "主胜" : "主负";
				if (isSelected) {
					tv.setTextColor(Color.WHITE);
				} else {
					tv.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
				}
				// Only the home side, when mIsRq is true, prefixes the close value in parentheses.
				// For close -3.5 and odds 1.70 the text is "(-3.5)主胜1.70"; when unselected, the
				// first six characters get the small color, because -3.5 is not above zero.
				if(isZhu&&mIsRq){
					float close=Float.parseFloat(football.getClose());
					String close_str="("+football.getClose()+")";
					if(isSelected){
						tv.setText(close_str+name + bettingOdds);
					}else{
						SpannableString ss=new SpannableString(close_str+name + bettingOdds);
						/* 按让球数正负使用不同颜色 */
						int color;
						if(close>0){
							color=mContext.getResources().getColor(R.color.football_big_color);
						}else{
							color=mContext.getResources().getColor(R.color.football_small_color);
						}
						ss.setSpan(new ForegroundColorSpan(color), 0, close_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.setText(ss);
					}
				}else{
					tv.setText(name + bettingOdds);
				}
			} else {
				// Odds that do not split into exactly two parts, like empty or lone-comma odds
				// below, mark the side as unavailable.
				tv.setText(NON);
				result = false;
			}

		} else {
			tv.setText(NON);
			result = false;
		}

		return result;
	}

	/**
	 * Binds one match row: cached views, saved picks, both sides, tap handlers and the detail
	 * panel. It also wires the row tap that opens and closes that panel.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Looks up the row's data first, so an invalid group throws here.
		ArrayList<LotteryFootBall> lfs = mMapDateFbs.get(mDates[groupPosition]);

		final ChildViewHolder viewHolder;

		// Views are looked up once per inflated row and kept in the tag; later binds reuse the
		// holder.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.basket_item, parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.cLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
			viewHolder.mMatch = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
			viewHolder.mTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
			viewHolder.mNum = (TextView) convertView.findViewById(R.id.match_num);
			viewHolder.mZhu = (LinearLayout) convertView.findViewById(R.id.match_zhu);
			viewHolder.mZhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);
			viewHolder.mZhuspf = (TextView) convertView.findViewById(R.id.match_zhu_spf);
			viewHolder.mKe = (LinearLayout) convertView.findViewById(R.id.match_ke);
			viewHolder.mKeName = (TextView) convertView.findViewById(R.id.match_ke_name);
			viewHolder.mKespf = (TextView) convertView.findViewById(R.id.match_ke_spf);
			viewHolder.mHandlerLayout = (LinearLayout) convertView.findViewById(R.id.match_handle);
			viewHolder.mLeftArrow = (ImageView) convertView.findViewById(R.id.match_arrow1);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.match_arrow);
			viewHolder.mHot = (ImageView) convertView.findViewById(R.id.match_hot);
			// Keeps the layout's original hot drawable so setTouzhuItem can restore it after
			// swapping in the single-match tag.
			viewHolder.mHot.setTag(viewHolder.mHot.getDrawable());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		final LotteryFootBall football = lfs.get(childPosition);
		boolean isHot = "yes".equals(football.getHot());

		viewHolder.mNum.setText(football.getName());
		viewHolder.mTime.setText(getShortEndTime(football) + "截止");

		viewHolder.mMatch.setText(football.getMname());


		// 判断之前选择状态
		String value = "";
		// Empty stored values are removed, so the contains checks below run on an empty string.
		if (mSelectedMatches.containsKey(football.getItemid())) {
			value = mSelectedMatches.get(football.getItemid());
			//防止空指针异常
			if (TextUtils.isEmpty(value)) {
				mSelectedMatches.remove(football.getItemid());
				value = "";
			}
		}
		//主队
		boolean ret = true;
		// The non-short-circuit & makes sure both sides are drawn even when the first has no odds;
		// ret stays true only if both sides have odds.
		ret = ret & setTouzhuItem(viewHolder, football, true, value.contains("3"), isHot);
		//客队
		ret = ret & setTouzhuItem(viewHolder, football, false, value.contains("0"), isHot);
		//主客队都有赔率时才可点击选择
		if (ret) {

			// 客队点击
			final ChildViewHolder finalHolder = viewHolder;
			// A guest tap toggles "0" in this match's value. Removing it may leave "3", which is
			// kept, or nothing, which drops the key; adding appends it, so "3" becomes "30". A
			// first pick for a new match goes through refreshLimit and returns early at the limit.
			viewHolder.mKe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean selected = true;
					if (mSelectedMatches.containsKey(football.getItemid())) {
						String value = mSelectedMatches.get(football.getItemid());
						if (value.contains("0")) {
							value = value.replace("0", "").trim();
							if (TextUtils.isEmpty(value)) {
								mSelectedMatches.remove(football.getItemid());
							} else {
								mSelectedMatches.put(football.getItemid(), value);
							}
							selected = false;
						} else {
							value = value + "0";
							mSelectedMatches.put(football.getItemid(), value);
							selected = true;
						}
					} else {
						boolean enable = refreshLimit();
						if (enable) {

							mSelectedMatches.put(football.getItemid(), "0");
							selected = true;
						} else {
							return;
						}
					}
					// Reports the new count and redraws only the tapped side instead of rebinding
					// the list.
					mCallBack.onSelected(getSelectedMatches());
					// 刷新ui
					setTouzhuItem(finalHolder, football, false, selected, isHot);
				}
			});
			// 主队点击
			viewHolder.mZhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A home tap mirrors the guest handler with "3": a stored "30" becomes "0",
					// and a stored "0" becomes "03".
					boolean selected = true;
					if (mSelectedMatches.containsKey(football.getItemid())) {
						String value = mSelectedMatches.get(football.getItemid());
						if (value.contains("3")) {
							value = value.replace("3", "").trim();
							if (TextUtils.isEmpty(value)) {
								mSelectedMatches.remove(football.getItemid());
							} else {
								mSelectedMatches.put(football.getItemid(), value);
							}
							selected = false;
						} else {
							value = value + "3";
							mSelectedMatches.remove(football.getItemid());
							mSelectedMatches.put(football.getItemid(), value);
							selected = true;
						}
					} else {
						boolean enable = refreshLimit();
						if (enable) {
							mSelectedMatches.put(football.getItemid(), "3");
							mCallBack.onSelected(getSelectedMatches());
							selected = true;
						} else {
							return;
						}
					}
					mCallBack.onSelected(getSelectedMatches());
					// 刷新不同的UI
					setTouzhuItem(finalHolder, football, true, selected, isHot);
				}
			});
		} else {
			// Without odds on both sides, taps do nothing. Clearing matters because a recycled row
			// may still carry handlers from a previous match.
			viewHolder.mZhu.setOnClickListener(null);
			viewHolder.mKe.setOnClickListener(null);
		}

		// Every bind starts collapsed, since the open state is not stored anywhere; an opened row
		// other than the first closes again when it is rebound.
		viewHolder.mHandlerLayout.removeAllViews();

		viewHolder.mImageView.setVisibility(View.GONE);
		viewHolder.mLeftArrow.setVisibility(View.VISIBLE);
	/*
         * 默认只展开第一场
         * */
		if (childPosition == 0) {
			// The first row of each group is always opened on bind, with the up arrow shown and
			// the left arrow hidden.
			viewHolder.mImageView.setImageResource(R.drawable.match_up);
			viewHolder.mImageView.setVisibility(View.VISIBLE);
			viewHolder.mLeftArrow.setVisibility(View.GONE);


			addExpandView(viewHolder);
			refreshInnterData(viewHolder, football);
			if (viewHolder.mView != null) {
				viewHolder.mView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
						AnalyticsHelper.onEvent(mContext, "10014");
						String fromid = football.getItemid();
						// The detail screen gets the first six characters of the item id when the
						// id has at least six; a shorter or null id is passed as it is.
						if (fromid != null && fromid.length() >= 6) {
							fromid = fromid.substring(0, 6);
						}
						Intent i = BasketballDetailActivity.getStartIntent(mContext, football.getZid(), fromid, football.getItemid(), football.getMid(), true, 0);
						mContext.startActivity(i);
					}
				});
			}
		}
		final ChildViewHolder finalHolder = viewHolder;
		// A row tap toggles the panel. A non-empty handler layout means the panel is open, so it
		// is emptied; otherwise a fresh panel is inflated and filled the same way as for the first
		// row.
		viewHolder.cLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_dianjiliang");
				if (finalHolder.mHandlerLayout.getChildCount() > 0) {//触发关闭的时机
					finalHolder.mHandlerLayout.removeAllViews();
					finalHolder.mImageView.setVisibility(View.GONE);
					finalHolder.mLeftArrow.setVisibility(View.VISIBLE);
					finalHolder.mHandlerLayout.invalidate();
				} else {//触发展开的事件
					finalHolder.mImageView.setImageResource(R.drawable.match_up);
					finalHolder.mImageView.setVisibility(View.VISIBLE);
					finalHolder.mLeftArrow.setVisibility(View.GONE);

					addExpandView(finalHolder);
					refreshInnterData(finalHolder, football);

					if (finalHolder.mView != null) {
						finalHolder.mView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
								AnalyticsHelper.onEvent(mContext, "10014");
								String fromid = football.getItemid();
								if (fromid != null && fromid.length() >= 6) {
									fromid = fromid.substring(0, 6);
								}
								Intent i = BasketballDetailActivity.getStartIntent(mContext, football.getZid(), fromid, football.getItemid(), football.getMid(), true, 0);
								mContext.startActivity(i);
							}
						});
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Inflates a new panel on each call and points the holder's panel fields at it, so
	 * refreshInnterData must run after this. Both callers only reach it when mHandlerLayout is
	 * empty, so the layout holds one panel.
	 */
	private void addExpandView(ChildViewHolder viewHolder) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		viewHolder.mHandlerLayout.setVisibility(View.VISIBLE);
		viewHolder.mView = inflater.inflate(R.layout.basketball_match_expand_item, null);

		viewHolder.mHistory = (TextView) viewHolder.mView.findViewById(R.id.fb_zhu_history);
		viewHolder.mZhuRank = (TextView) viewHolder.mView.findViewById(R.id.fb_zhu_rank);
		viewHolder.mGuestRank = (TextView) viewHolder.mView.findViewById(R.id.fb_fu_rank);
		viewHolder.mZhuRecord = (TextView) viewHolder.mView.findViewById(R.id.fb_zhu_zhanji);
		viewHolder.mGuestRecord = (TextView) viewHolder.mView.findViewById(R.id.fb_fu_zhanji);
		viewHolder.mBillLayout = (LinearLayout) viewHolder.mView.findViewById(R.id.fb_bl_linear);
		viewHolder.mBillBack = (TextView) viewHolder.mView.findViewById(R.id.fb_bl_zhu);
		viewHolder.mBillCenter = (TextView) viewHolder.mView.findViewById(R.id.fb_bl_ping);
		viewHolder.mBillForward = (TextView) viewHolder.mView.findViewById(R.id.fb_bl_fu);

		viewHolder.mSimpleScoreLayout = (LinearLayout) viewHolder.mView.findViewById(R.id.score_anlaysize);
		viewHolder.mSimpleScoreLayout.setVisibility(View.VISIBLE);

		//设置虚线
		viewHolder.mView.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);


		viewHolder.mHandlerLayout.addView(viewHolder.mView);
	}

	/**
	 * Fills the new panel from the match; a field left unset keeps the layout's default text,
	 * since the panel was just inflated.
	 */
	private void refreshInnterData(ChildViewHolder viewHolder, LotteryFootBall football) {
		if (viewHolder != null) {
			String[] ins;
			//设置筹码
			String bill = football.getSpfscale();
			// Chip counts are shown only when the scale splits into exactly three parts.
			if (!TextUtils.isEmpty(bill)) {
				ins = bill.split(",");
				if (ins != null && ins.length == 3) {
					viewHolder.mBillBack.setText(ins[0]);
					viewHolder.mBillCenter.setText(ins[1]);
					viewHolder.mBillForward.setText(ins[2]);
				}
			}
			//设置排名
			if (!TextUtils.isEmpty(football.getHrank())) {

				viewHolder.mZhuRank.setText(football.getHrank());
			} else {
				viewHolder.mZhuRank.setText(NON);
			}
			if (!TextUtils.isEmpty(football.getGrank())) {
				viewHolder.mGuestRank.setText(football.getGrank());
			} else {
				viewHolder.mGuestRank.setText(NON);
			}
			//设置历史记录
			int history = 10;
			String jf3 = football.getJf3();
			String jf0 = football.getJf0();
			if (!TextUtils.isEmpty(jf3) && !TextUtils.isEmpty(jf0)) {
				history = Integer.valueOf(jf3) + Integer.valueOf(jf0);
			}
			String jf = "近" + history + "次交战，" + football.getHn();
			// A null count prints "--", while an empty one prints nothing before the label.
			String tshy3 = (football.getJf3() != null ? football.getJf3() : NON) + "胜";
			String tshy0 = (football.getJf0() != null ? football.getJf0() : NON) + "负";
			SpannableString historyString = new SpannableString(jf + tshy3 + tshy0);
			// The win part is colored from the end of the prefix and the loss part as the last
			// characters; for "6胜" and "3负", each span covers two characters.
			historyString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_win_color)),
					jf.length(), jf.length() + tshy3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			historyString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_lose_color)),
					historyString.length() - tshy0.length(), historyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.mHistory.setText(historyString);
			//设置战绩
			if (!TextUtils.isEmpty(football.getHjk())) {
				String zhuRecord = football.getHjk3() + "胜" + football.getHjk0() + "负";
				SpannableString rankSpString = Utility.getRecordSpannable(mContext, zhuRecord);
				if (rankSpString != null) {
					viewHolder.mZhuRecord.setText(rankSpString);
				} else {
					viewHolder.mZhuRecord.setText(zhuRecord);
				}
			}
			if (!TextUtils.isEmpty(football.getGjk())) {
				String guestRecord = football.getGjk3() + "胜" + football.getGjk0() + "负";
				SpannableString rankSpString = Utility.getRecordSpannable(mContext, guestRecord);
				if (rankSpString != null) {
					viewHolder.mGuestRecord.setText(rankSpString);
				} else {
					viewHolder.mGuestRecord.setText(guestRecord);
				}
			}
		}
	}

	private void refreshBg(ChildViewHolder viewHolder, boolean isHot) {
		int color;
		if (isHot) {
			color = mContext.getResources().getColor(R.color.match_hot_red);
		} else {
			color = mContext.getResources().getColor(R.color.fb_color_text_matchname);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for an invalid position or for a date key without a list.
		if (isGroupPositionValid(groupPosition)) {
			ArrayList<LotteryFootBall> tmp = mMapDateFbs.get(mDates[groupPosition]);
			if (tmp != null)
				return mMapDateFbs.get(mDates[groupPosition]).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null for positions outside mDates.
		return isGroupPositionValid(groupPosition) ? mDates[groupPosition] : null;
	}

	@Override
	public int getGroupCount() {
		// Returns 0 before any data was loaded.
		return mDates == null ? 0 : mDates.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder viewHolder;

		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
			viewHolder = new GroupViewHolder();
			viewHolder.mDate = (TextView) convertView.findViewById(R.id.football_header_time);
			viewHolder.mMatches = (TextView) convertView.findViewById(R.id.football_header_match);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		if (isExpanded)
			viewHolder.mImageView.setImageResource(R.drawable.football_header_up);
		else
			viewHolder.mImageView.setImageResource(R.drawable.football_header_down);
		//显示该日期下的比赛场数
		if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
			viewHolder.mMatches.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
		}
		viewHolder.mDate.setText(mDates[groupPosition]);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * True for any non-negative child of a valid group; the child's upper bound is not checked.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isChildPositionValid(groupPosition, childPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// After a collapse, the list is passed to Utility.adjustListView; expanding adds nothing
		// beyond the base class.
		if (mListView != null)
			Utility.adjustListView(mContext, mListView);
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
	 * Every refresh also reports the current pick count to the callback, so callers learn of
	 * cleared or replaced picks without a separate call.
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
	 * Returns the map itself, not a copy; changes made by the caller show up in the rows on the
	 * next bind.
	 */
	@Override
	public Map<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}

	@Override
	public HashSet<String> getMatches() {

		return mMatches;
	}

	@Override
	public void setDanguan(boolean isDanguan) {

	}

	/**
	 * Returns the array itself, which is null before the first resetData with data.
	 */
	@Override
	public String[] getCurrentSelectMatchDates() {
		return mDates;
	}

	/**
	 * Number of matches kept by the last filter, counted across all dates.
	 */
	@Override
	public int getMatchesSize() {
		return mMatchCount;
	}


}
