/*
 * Turns football matches grouped by date into an expandable list whose rows let the user pick
 * outcomes per match id. The picks live in four string maps plus one combined map, mSelectedAll.
 * resetData filters the incoming matches and clears all picks; getGroupView and getChildView then
 * bind the date headers and match rows, choosing one of two row layouts by mIsDanguan. Taps on the
 * six outcome cells go through refreshSelection or refreshSelectionRq, and picks from the
 * FootballHtView popup come back through selectionChanged; each of these rebuilds the combined
 * entry with refreshDatas and redraws. setDanguan has to run before resetData because both the
 * filter and the layout read that flag, and mCallBack must be non-null since every
 * notifyDataSetChanged calls it.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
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
import com.lormevio.interfaces.FootballHtChange;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.match.R;
import com.lormevio.ui.FootballHtView;
import com.lormevio.utils.LotterySaleUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class FootBallHTAdapter extends BaseExpandableListAdapter implements
		FootballHtChange, IFootballAdapter {

	private static final String TAG = "FootBallHTAdapter";
	/**
	 * Preference key read with a default of true; getChildView pre-expands one row while it is
	 * true and then commits it as false.
	 */
	private static final String INITIAL_COMEIN = "INITIAL_COMEIN_HT";

	private static final boolean DEBUG = false;
	/**
	 * Placeholder for missing values; refreshSelection and refreshSelectionRq ignore taps on a
	 * cell showing it.
	 */
	private static final String NON = "--";


	/**
	 * Matches per date key, replaced as a whole by filterTingshou; group positions reach these
	 * keys through mDates.
	 */
	private Map<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>();// 用于存放所有的比赛data

	/**
	 * Changing it through setRangqiu drops the cell picks of every selected match.
	 */
	private boolean isRangqiu;

	/**
	 * Holds the most recent popup; showHtMenu replaces it on each call.
	 */
	private FootballHtView mHtMenu;

	/**
	 * Cell picks per match id, stored as "a|b": a holds tags 3, 1 and 0 from the *_spf cells and b
	 * the same tags from the *_rqspf cells. For example "31|0"; the bar and b are absent when no
	 * right-side pick exists, and a is empty, as in "|0", when only right-side picks exist.
	 */
	private HashMap<String, String> mSelectedMatches;
	/**
	 * Combined entry per match id: the mSelectedMatches value, then the mSelBifen, mSelZongjinqiu
	 * and mSelBanquanchang values, joined by ';' in that fixed slot order by refreshDatas and read
	 * back in the same order by parseSelectes.
	 */
	private HashMap<String, String> mSelectedAll;

	/**
	 * These three maps hold comma-separated index strings chosen in the popup, keyed by match id;
	 * mSelBifen values are further split into up to three '|' segments.
	 */
	private HashMap<String, String> mSelBifen;
	private HashMap<String, String> mSelBanquanchang;
	private HashMap<String, String> mSelZongjinqiu;

	/**
	 * Only key presence is checked: a match id found here is drawn with its expand panel open.
	 */
	private HashMap<String, String> mExpandItems;
	private LayoutInflater mLayoutInflater;

	/**
	 * Group order and header text; each entry is also a key into mMapDateFbs.
	 */
	private String[] mDates;

	/**
	 * Receives the selected-match count on every notifyDataSetChanged and the dg_tag icon tap; it
	 * is dereferenced without a null check there.
	 */
	private FootBallAdapter.NotifyCallback mCallBack;

	/**
	 * 所有比赛场数
	 */
	private int mMatchCount;

	private ExpandableListView mListView;

	private static final String USER_OPREATION = "USER_OPREATION";
	/**
	 * Stores the INITIAL_COMEIN flag; the editor is kept for its single commit in getChildView.
	 */
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	/**
	 * Distinct Mname values of the matches kept by the last filterTingshou run.
	 */
	HashSet<String> mMatches;

	/**
	 * Selects the row layout, the filter in filterTingshou and which click paths getChildView
	 * installs; written only through setDanguan.
	 */
	private boolean mIsDanguan;

	private Context mContext;
	/**
	 * Limit checked by refreshLimit when a match not yet in mSelectedMatches gets its first cell
	 * pick.
	 */
	private static final int MAX_MATCH_SIZE = 15;

	/**
	 * Text colour and background for a picked cell; recycled football_ht_item rows get the default
	 * pair back before rebinding.
	 */
	private int selectedTextColor;
	private int defaultTextColor;

	private int selectedBg;
	private int defaultBg;
	/**
	 * Pixel sizes for 14dp and 12dp, used by setSpannableStyle for the label line and the value
	 * line of each cell.
	 */
	private int mTextTopSize;
	private int mTextDownSize;

	/**
	 * Creates empty selection maps and caches colours, drawables and text sizes; the list view is
	 * kept only for onGroupCollapsed.
	 */
	public FootBallHTAdapter(Context context,
						   ExpandableListView listView, FootBallAdapter.NotifyCallback notifyCallback) {
		mContext = context;
		mSelectedMatches = new HashMap<String, String>();
		mSelectedAll = new HashMap<String, String>();
		mSelBifen = new HashMap<String, String>();
		mSelBanquanchang = new HashMap<String, String>();
		mSelZongjinqiu = new HashMap<String, String>();
		mExpandItems = new HashMap<String, String>();
		mMatches = new HashSet<String>();
		// Mode 0 is Context.MODE_PRIVATE.
		mSp = mContext.getSharedPreferences(USER_OPREATION, 0);
		mEditor = mSp.edit();
		mCallBack = notifyCallback;
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;

		selectedTextColor = mContext.getResources()
				.getColor(R.color.white);
		defaultTextColor = mContext.getResources()
				.getColor(com.lormevio.lottery.R.color.fb_color_text_itemtop);

		selectedBg = com.lormevio.lottery.R.drawable.fb_item_selected;
		defaultBg = com.lormevio.lottery.R.drawable.fb_item_shape;
		mTextTopSize = Utility.dip2px(context, 14);
		mTextDownSize = Utility.dip2px(context, 12);
	}

	/**
	 * Clears all five selection maps and redraws, so the callback hears a count of 0;
	 * resetSelectedMatches clears the same maps without redrawing.
	 */
	@Override
	public void clearSlections() {
		mSelectedMatches.clear();
		mSelBanquanchang.clear();
		mSelectedAll.clear();
		mSelBifen.clear();
		mSelZongjinqiu.clear();
		notifyDataSetChanged();
	}

	/**
	 * 返回已选比赛的场数
	 * 
	 * @return
	 */
	public int getSelectedMatchesSize() {
		// Counts mSelectedAll keys, so a match with picks in several plays still counts once.
		if (mIsDanguan) {
			return mSelectedAll.size();
		} else {
			return mSelectedAll.size();
		}
	}

	/**
	 * 设置所有选中的比赛，遍历解析，并赋值到各个map中
	 * 
	 * @param selectes
	 */
	@Override
	public void setSelectedMatches(Map<String, String> selectes) {
		mSelectedAll.clear();
		mSelectedAll.putAll(selectes);
		Iterator<String> keys = selectes.keySet().iterator();
		mSelectedMatches.clear();
		mSelBifen.clear();
		mSelZongjinqiu.clear();
		mSelBanquanchang.clear();
		String[] arrays;
		while (keys.hasNext()) {
			String key = keys.next();
			arrays = parseSelectes(selectes.get(key));
			if (!TextUtils.isEmpty(arrays[0])) {
				mSelectedMatches.put(key, arrays[0]);
			}
			if (!TextUtils.isEmpty(arrays[1])) {
				mSelBifen.put(key, arrays[1]);
			}
			if (!TextUtils.isEmpty(arrays[2])) {
				mSelZongjinqiu.put(key, arrays[2]);
			}
			if (!TextUtils.isEmpty(arrays[3])) {
				mSelBanquanchang.put(key, arrays[3]);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 对比赛进行解析
	 * 
	 * @param content
	 */
	private String[] parseSelectes(String content) {
		// Returns four slots that stay null unless present. String.split drops trailing empty
		// parts, so "31;2" fills only slots 0 and 1, while leading empties stay, as in ";;2"
		// giving "", "" and "2"; callers skip empty slots with TextUtils.isEmpty.
		String[] arrays = new String[4];
		if (!TextUtils.isEmpty(content)) {
			String[] temp = content.split(";");
			if (temp.length > 3) {
				arrays[3] = temp[3];
			}
			if (temp.length > 2) {
				arrays[2] = temp[2];
			}
			if (temp.length > 1) {
				arrays[1] = temp[1];
			}
			if (temp.length > 0) {
				arrays[0] = temp[0];
			}
		}
		return arrays;
	}

	/**
	 * Admits a new match only while fewer than MAX_MATCH_SIZE ids are in mSelectedMatches; at 15
	 * it shows the touzhu_limit toast and returns false. Ids that only have popup picks are not
	 * counted here.
	 */
	private boolean refreshLimit() {
		boolean ret = true;
		if (mSelectedMatches.size() < MAX_MATCH_SIZE) {
			ret = true;
		} else {
			Toast.makeText(
					mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(
							com.lormevio.lottery.R.string.touzhu_limit), Toast.LENGTH_SHORT)
					.show();
			ret = false;
		}
		return ret;
	}

	/**
	 * On an actual change, the ids with cell picks are copied before mSelectedMatches is cleared,
	 * since iterating its live key set after clear would find nothing. Each copied id then has its
	 * combined entry rebuilt from the three popup maps alone, and the two static collections on
	 * FbBuycenterFragment are emptied.
	 */
	public void setRangqiu(boolean isRangqiu) {
		if (this.isRangqiu != isRangqiu) {
			HashSet<String> ids = new HashSet<String>(mSelectedMatches.keySet());
			mSelectedMatches.clear();
			for (String id : ids) {
				refreshDatas(id, null, mSelBifen.get(id), mSelZongjinqiu.get(id),
						mSelBanquanchang.get(id));
			}
			FbBuycenterFragment.mSelectedMatches.clear();
			FbBuycenterFragment.mSeletcedMatchIds.clear();
		}
		this.isRangqiu = isRangqiu;
		notifyDataSetChanged();
	}

	public boolean isRangqiu() {
		return isRangqiu;
	}

	/**
	 * Null arguments leave the adapter untouched. Otherwise the matches are refiltered and every
	 * selection is dropped before the redraw, so picks that should survive have to be reapplied
	 * afterwards, for example through setSelectedMatches.
	 */
	@Override
	public void resetData(Map<String, ArrayList<LotteryFootBall>> mapLotteryFootBalls,
                          String[] times) {
		if (mapLotteryFootBalls == null || times == null) {
			return;
		}
		filterTingshou(mapLotteryFootBalls, times);
		resetSelectedMatches();
		notifyDataSetChanged();
	}

	/**
	 * No bounds check: a group or child index outside mDates or the date's list throws.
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
	 * Binds one match row: reuses or creates a MatchViewHolder for the layout chosen by
	 * mIsDanguan, resets recycled cells, fills texts, tags and the expand panel, then installs
	 * click listeners that read the shared maps when clicked rather than when bound.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		final MatchViewHolder clickHolder;
		final ArrayList<LotteryFootBall> listMatch = mMapDateFbs
				.get(mDates[groupPosition]);
		// Views are looked up once per inflated row and cached in the tag; beidan_bf_items has no
		// outcome cells, so only the holder fields bound in this branch are set for it.
		if (convertView == null) {
			if (mIsDanguan) {
				convertView = mLayoutInflater.inflate(
						com.lormevio.lottery.R.layout.beidan_bf_items, null);
				clickHolder = new MatchViewHolder();
				clickHolder.u = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_touzhu);
				clickHolder.a = (RelativeLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.match_layout);
				clickHolder.b = (TextView) convertView
						.findViewById(R.id.match_name);
				clickHolder.c = (TextView) convertView
						.findViewById(R.id.match_time);
				clickHolder.d = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_num);
				clickHolder.f = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_zhu_name);
				clickHolder.n = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_fu_name);

				clickHolder.v = (RelativeLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.touzhu);
				clickHolder.q = (LinearLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.match_handle);
				clickHolder.r = (ImageView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_arrow1);
				clickHolder.s = (ImageView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_arrow);
				clickHolder.t = (ImageView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_hot);
				clickHolder.K = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_top_matchdesc);
				convertView.setTag(clickHolder);
			} else {
				convertView = mLayoutInflater.inflate(
						com.lormevio.lottery.R.layout.football_ht_item, null);
				clickHolder = new MatchViewHolder();
				clickHolder.a = (RelativeLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.match_layout);
				clickHolder.b = (TextView) convertView
						.findViewById(R.id.match_name);
				clickHolder.c = (TextView) convertView
						.findViewById(R.id.match_time);
				clickHolder.d = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_num);
				clickHolder.e = (LinearLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.match_zhu);
				clickHolder.f = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_zhu_name);
				clickHolder.g = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_zhu_spf);
				clickHolder.h = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_zhu_rqspf);

				clickHolder.i = (LinearLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.match_ping);
				clickHolder.j = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_ping_name);

				clickHolder.k = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_ping_spf);
				clickHolder.l = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_ping_rqspf);

				clickHolder.m = (LinearLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.match_fu);
				clickHolder.n = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_fu_name);
				clickHolder.o = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_fu_spf);
				clickHolder.p = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_fu_rqspf);

				clickHolder.q = (LinearLayout) convertView
						.findViewById(com.lormevio.lottery.R.id.match_handle);
				clickHolder.r = (ImageView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_arrow1);
				clickHolder.s = (ImageView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_arrow);
				clickHolder.y = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_more);

				clickHolder.t = (ImageView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_hot);
				clickHolder.K = (TextView) convertView
						.findViewById(com.lormevio.lottery.R.id.match_top_matchdesc);
				convertView.setTag(clickHolder);
			}
		} else {
			if (mIsDanguan) {
				clickHolder = (MatchViewHolder) convertView.getTag();
			} else {
				// showSps sets colour and background only on picked cells, so without this reset a
				// recycled row would keep the previous match's highlights.
				clickHolder = (MatchViewHolder) convertView.getTag();
				// 重置背景
				clickHolder.g.setTextColor(defaultTextColor);
				clickHolder.k.setTextColor(defaultTextColor);
				clickHolder.o.setTextColor(defaultTextColor);
				clickHolder.h.setTextColor(defaultTextColor);
				clickHolder.l.setTextColor(defaultTextColor);
				clickHolder.p.setTextColor(defaultTextColor);
				clickHolder.g.setBackgroundResource(defaultBg);
				clickHolder.k.setBackgroundResource(defaultBg);
				clickHolder.o.setBackgroundResource(defaultBg);
				clickHolder.h.setBackgroundResource(defaultBg);
				clickHolder.l.setBackgroundResource(defaultBg);
				clickHolder.p.setBackgroundResource(defaultBg);
			}
		}
		// Any exception in the binding below is swallowed, so the row is returned with whatever
		// was set before the failure.
		try {
			final LotteryFootBall match = listMatch.get(childPosition);
			final String matchEt = match.getEt();
			// Reformats the closing time from the time_fortmat pattern to football_time_format; an
			// empty result or an empty name puts "--" in both fields.
			String date = Utility.convertDateFormat(
					mContext.getString(com.lormevio.lottery.R.string.time_fortmat),
					mContext.getString(com.lormevio.lottery.R.string.football_time_format),
					matchEt);
			if (TextUtils.isEmpty(match.getName())
					|| TextUtils.isEmpty(date)) {
				clickHolder.c.setText(NON);
				clickHolder.d.setText(NON);
			} else {
				clickHolder.c.setText(date + "截止");
				clickHolder.d.setText(match.getName());
			}
			clickHolder.f.setText(match.getHn());
			clickHolder.n.setText(match.getGn());

			clickHolder.b.setText(match.getMname());

			String isale = match.getIsale();
			// Evaluated only for the football_ht_item layout; when true, the dg_tag icon set
			// further down replaces the hot or top marker.
			boolean showDanGuan = false;
			if (!mIsDanguan) {
				showDanGuan = LotterySaleUtil.isSaleMatch(isale, 5, false, true);
			}
			if (TextUtils.isEmpty(match.getHot())) {
				clickHolder.t.setVisibility(View.GONE);
				clickHolder.K.setVisibility(View.GONE);
			} else if (showDanGuan == false
					&& !TextUtils.isEmpty(match.getHot())) {
				clickHolder.t.setVisibility(View.VISIBLE);
				// Empty values were handled above, so "0".endsWith(hot) is true only for "0": that
				// shows ic_ball_top plus the top news line when present, and any other value shows
				// hot_tag without the news line.
				if ("0".endsWith(match.getHot())) {
					clickHolder.t
							.setImageResource(com.lormevio.lottery.R.drawable.ic_ball_top);
					if (!TextUtils.isEmpty(match.getTopNews())) {
						clickHolder.K.setVisibility(View.VISIBLE);
						clickHolder.K.setText(match.getTopNews());
					} else {
						clickHolder.K.setVisibility(View.GONE);
					}

				} else {
					clickHolder.t
							.setImageResource(com.lormevio.lottery.R.drawable.hot_tag);
					clickHolder.K.setVisibility(View.GONE);
				}
			}
			// The dg_tag icon gets a listener that forwards the tap to mCallBack.onDanGuanClick.
			if (showDanGuan && !mIsDanguan) {
				clickHolder.t.setVisibility(View.VISIBLE);
				clickHolder.t
						.setImageResource(com.lormevio.lottery.R.drawable.dg_tag);
				clickHolder.K.setVisibility(View.GONE);
				clickHolder.t
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mCallBack.onDanGuanClick();
							}
						});
			}

			clickHolder.f
					.setTextColor(mContext.getResources().getColor(
							com.lormevio.lottery.R.color.fb_color_text_matchname));
			clickHolder.n
					.setTextColor(mContext.getResources().getColor(
							com.lormevio.lottery.R.color.fb_color_text_matchname));
			// Only the football_ht_item layout has the outcome cells that showSps fills.
			if (!mIsDanguan) {
				showSps(match, clickHolder, false);
			}
			// While the preference is still true, the first row of whichever group draws first is
			// marked expanded and given a panel, then the flag is committed as false so later rows
			// skip this.
			if (childPosition == 0 && mSp.getBoolean(INITIAL_COMEIN,true)) {
				String id = match.getItemid();
				mExpandItems.put(id, "" + childPosition);
				addExpandView(clickHolder);
				mEditor.putBoolean(INITIAL_COMEIN, false);
				mEditor.commit();
			}
			// refreshLeftImg opens or closes the panel by mExpandItems membership;
			// refreshInnterData fills it when open.
			refreshLeftImg(clickHolder, match);
			refreshInnterData(clickHolder, match);
			// w is set only after addExpandView has run for this holder.
			if (clickHolder.w != null) {
				clickHolder.w.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The detail screen opens only when the match has a non-empty rid; the
						// other arguments are the match's ids and fixed values.
						if (!TextUtils.isEmpty(match.getRid())) {
							Intent i = FootballDetailActivity.getStartIntent(mContext, match.getItemid(), match.getPid(), match.getItemid(),
									match.getSid(), "70", match.getRid(), true, 17);

							mContext.startActivity(i);
						}
					}
				});
			}

			// 设置单选
			if (!mIsDanguan) {
				// Each *_spf cell toggles tag 3, 1 or 0 in the first half of the mSelectedMatches
				// value and each *_rqspf cell the same tag in the second half; the match_more
				// label is recounted afterwards.
				MatchViewHolder viewHolder = clickHolder;
				View.OnClickListener spfClickListner = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case com.lormevio.lottery.R.id.match_zhu_spf:
							refreshSelection(clickHolder.g, match, "3");
							updateSelectedCount(clickHolder.y,
									match.getItemid());
							break;
						case com.lormevio.lottery.R.id.match_ping_spf:
							refreshSelection(clickHolder.k, match, "1");
							updateSelectedCount(clickHolder.y,
									match.getItemid());
							break;
						case com.lormevio.lottery.R.id.match_zhu_rqspf:
							refreshSelectionRq(clickHolder.h, match, "3");
							updateSelectedCount(clickHolder.y,
									match.getItemid());
							break;
						case com.lormevio.lottery.R.id.match_ping_rqspf:
							refreshSelectionRq(clickHolder.l, match, "1");
							updateSelectedCount(clickHolder.y,
									match.getItemid());
							break;
						case com.lormevio.lottery.R.id.match_fu_spf:
							refreshSelection(clickHolder.o, match, "0");
							updateSelectedCount(clickHolder.y,
									match.getItemid());
							break;
						case com.lormevio.lottery.R.id.match_fu_rqspf:
							refreshSelectionRq(clickHolder.p, match, "0");
							updateSelectedCount(clickHolder.y,
									match.getItemid());
							break;
						default:
							break;
						}
					}
				};
				viewHolder.g.setOnClickListener(spfClickListner);
				clickHolder.k.setOnClickListener(spfClickListner);
				clickHolder.o.setOnClickListener(spfClickListner);
				clickHolder.h.setOnClickListener(spfClickListner);
				clickHolder.l.setOnClickListener(spfClickListner);
				clickHolder.p.setOnClickListener(spfClickListner);

			}

			// 设置match_layout 点击属性
			clickHolder.a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The panel is created lazily on the first tap; addExpandView leaves it
					// hidden, so the toggle below sees it as closed and opens it.
					if (clickHolder.q.getChildCount() == 0) {
						clickHolder.s.setVisibility(View.VISIBLE);
						clickHolder.r.setVisibility(View.GONE);
						addExpandView(clickHolder);
					}
					// Rebinds the detail listener because w may have been created just above.
					clickHolder.w
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!TextUtils.isEmpty(match.getRid())) {
										Intent i = FootballDetailActivity.getStartIntent(mContext, match.getItemid(), match.getPid(), match.getItemid(),
												match.getSid(), "70", match.getRid(), true, 17);

										mContext.startActivity(i);
									}
								}
							});
					// The open state is mirrored in mExpandItems so a recycled or redrawn row
					// shows the panel for the same match only.
					if (clickHolder.q != null
							&& clickHolder.q.getVisibility() == View.VISIBLE) {
						clickHolder.q.setVisibility(View.GONE);
						if (mExpandItems.containsKey(match.getItemid())) {
							mExpandItems.remove(match.getItemid());
						}
						refreshLeftImg(clickHolder, match);
					} else {
						if (clickHolder.q != null) {
							clickHolder.q.setVisibility(View.VISIBLE);
							if (!mExpandItems.containsKey(match.getItemid())) {
								mExpandItems.put(match.getItemid(),
										match.getItemid());
							}
						}
						refreshLeftImg(clickHolder, match);
						refreshInnterData(clickHolder, match);
					}
				}
			});

			// Builds a read-only summary from all four play maps; with spf "3" and bifen "0" it
			// reads "胜平负:主胜;比分:1:0" after one trailing ';' is removed. With no picks the prompt
			// text is shown in the itemtop colour.
			if (mIsDanguan) {
				StringBuilder sb = new StringBuilder();

				String spfSelected = mSelectedMatches.get(match.getItemid());
				String bfSelected = mSelBifen.get(match.getItemid());
				String zjqselected = mSelZongjinqiu.get(match.getItemid());
				String bqcSelected = mSelBanquanchang.get(match.getItemid());

				sb.append(pareSpf(spfSelected)).append(pareBf(bfSelected))
						.append(pareZjq(zjqselected))
						.append(pareBqc(bqcSelected));
				if (sb.toString().endsWith(";")) {
					sb.deleteCharAt(sb.length() - 1);
				}
				if (!TextUtils.isEmpty(sb.toString())) {
					clickHolder.u.setText(sb.toString().trim());
					clickHolder.u.setTextColor(mContext.getResources()
							.getColor(com.lormevio.lottery.R.color.ent_time_color));
				} else {
					clickHolder.u.setText("点击选择单关混投");
					clickHolder.u
							.setTextColor(mContext.getResources().getColor(
									com.lormevio.lottery.R.color.fb_color_text_itemtop));
				}
				// Opens the popup with this match's current values from the four maps; the popup
				// reports back through selectionChanged.
				clickHolder.v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String mid = match.getItemid();

						String spfSelected = mSelectedMatches.get(mid);
						String bfSelected = mSelBifen.get(mid);
						String bqcSelected = mSelBanquanchang.get(mid);
						String zjqSelected = mSelZongjinqiu.get(mid);

						showHtMenu(v, match, spfSelected, bfSelected,
								bqcSelected, zjqSelected);

					}
				});
			} else {
				// Rows in the football_ht_item layout show their count on match_more and open the
				// same popup from it.
				updateSelectedCount(clickHolder.y, match.getItemid());
				clickHolder.y.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String mid = match.getItemid();

						String spfSelected = mSelectedMatches.get(mid);
						String bfSelected = mSelBifen.get(mid);
						String bqcSelected = mSelBanquanchang.get(mid);
						String zjqSelected = mSelZongjinqiu.get(mid);

						showHtMenu(v, match, spfSelected, bfSelected,
								bqcSelected, zjqSelected);

					}
				});

			}

		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Inflates a new panel, binds its views into the holder, appends it to q and leaves q hidden;
	 * callers that want it open show q afterwards, as refreshLeftImg does. The click handler and
	 * refreshLeftImg check q's child count first so a holder normally gets one panel.
	 */
	private void addExpandView(MatchViewHolder holder) {
		View expandView = LayoutInflater.from(mContext).inflate(
				com.lormevio.lottery.R.layout.football_expand_item_new, null);
		holder.w = expandView;
		holder.B = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_zhu_history);
		holder.z = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_zhu_rank);
		holder.A = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_fu_rank);
		holder.C = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_zhu_zhanji);
		holder.D = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_fu_zhanji);
		holder.x = (LinearLayout) expandView
				.findViewById(com.lormevio.lottery.R.id.score_anlaysize);
		holder.x.setVisibility(View.VISIBLE);
		expandView.findViewById(com.lormevio.lottery.R.id.footer_divider).setVisibility(View.VISIBLE);
		holder.E = (LinearLayout) expandView.findViewById(com.lormevio.lottery.R.id.fb_bl_linear);
		holder.F = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_bl_zhu);
		holder.G = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_bl_ping);
		holder.H = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_bl_fu);
		holder.I = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_bl_frq);
		holder.J = (TextView) expandView.findViewById(com.lormevio.lottery.R.id.fb_bl_rq);
		holder.I.setVisibility(View.VISIBLE);
		holder.J.setVisibility(View.VISIBLE);
		holder.F.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.G.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.H.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.q.addView(expandView);
		holder.q.setVisibility(View.GONE);
	}

	private void refreshInnterData(MatchViewHolder holder, LotteryFootBall match) {
		// Does nothing until a panel exists, because E is bound only by addExpandView, or while
		// the match is not in mExpandItems.
		if (holder == null || holder.E == null) {
			return;
		}
		if (mExpandItems.containsKey(match.getItemid())) {
			String spfscale = match.getSpfscale();
			String rqspfScale = match.getRqspfscale();
			// Ratio cells are filled only when both scale strings split into exactly three parts;
			// "40,30,30" and "20,30,50" put "40\n20" in F, "30\n30" in G and "30\n50" in H.
			if (!TextUtils.isEmpty(spfscale) && !TextUtils.isEmpty(rqspfScale)) {
				String[] spfStrings = spfscale.split(",");
				String[] rqspfStrings = rqspfScale.split(",");
				if (spfStrings != null && spfStrings.length == 3
						&& rqspfStrings != null && rqspfStrings.length == 3) {
					holder.E.setVisibility(View.VISIBLE);
					holder.F.setText(spfStrings[0] + "\n" + rqspfStrings[0]);
					holder.G.setText(spfStrings[1] + "\n" + rqspfStrings[1]);
					holder.H.setText(spfStrings[2] + "\n" + rqspfStrings[2]);
					String rqClose = match.getClose();
					try {
						// close 1 prints "+1" in football_big_color; 0 or -1 print as given in
						// football_small_color; a non-numeric close leaves J unchanged.
						Integer close = Integer.parseInt(rqClose);
						int color;
						if (close > 0) {
							color = mContext.getResources().getColor(com.lormevio.lottery.R.color.football_big_color);
						} else {
							color = mContext.getResources().getColor(com.lormevio.lottery.R.color.football_small_color);
						}
						holder.J.setTextColor(color);
						if (close > 0) {
							holder.J.setText("+" + rqClose);
						} else {
							holder.J.setText(rqClose);
						}
					} catch (NumberFormatException e) {
					}
				}
			}

			// Ranks and recent records fall back to "--" when empty; the records use
			// Utility.getRecordSpannable when it returns a styled string.
			if (!TextUtils.isEmpty(match.getHm())) {
				holder.z.setText(match.getHm());
			} else {
				holder.z.setText(NON);
			}
			if (!TextUtils.isEmpty(match.getGm())) {
				holder.A.setText(match.getGm());
			} else {
				holder.A.setText(NON);
			}
			Utility.setHistoryRecord(mContext, holder.B,
					match.getJf0(), match.getJf1(),
					match.getJf3());
			if (!TextUtils.isEmpty(match.getHtn())) {
				String zhuPaiming = match.getHtn();
				SpannableString ss = Utility.getRecordSpannable(mContext, zhuPaiming);
				if (ss != null) {
					holder.C.setText(ss);
				} else {
					holder.C.setText(zhuPaiming);
				}
			} else {
				holder.C.setText(NON);
			}
			if (!TextUtils.isEmpty(match.getGtn())) {
				String fuPaiming = match.getGtn();
				SpannableString ss = Utility.getRecordSpannable(mContext, fuPaiming);
				if (ss != null) {
					holder.D.setText(ss);
				} else {
					holder.D.setText(fuPaiming);
				}
			} else {
				holder.D.setText(NON);
			}
		}
	}

	/**
	 * Fills the six outcome cells from the comma-separated odds in spf and rqspf and highlights
	 * the cells whose tags appear in this match's mSelectedMatches value.
	 */
	private void showSps(LotteryFootBall match, MatchViewHolder clickHolder,
			boolean isHandled) {
		if (-1 == selectedTextColor) {
			selectedTextColor = mContext.getResources()
					.getColor(R.color.white);
		}
		boolean showSpf = true;
		boolean showRqspf = true;
		// getChildView calls this only when mIsDanguan is false, so bit 0x10 of isale gates the
		// *_spf cells and bit 0x01 the *_rqspf cells. An unparsable isale leaves both flags true.
		if (!TextUtils.isEmpty(match.getIsale())) {
			try {
				Integer isale = Integer.valueOf(match.getIsale().trim());
				if (mIsDanguan) {
					showSpf = ((isale & 0x200) == 0) ? false : true;
					showRqspf = ((isale & 0x20) == 0) ? false : true;
				} else {
					showSpf = ((isale & 0x10) == 0) ? false : true;
					if ((isale & 0x01) == 0) {
						showRqspf = false;
					} else {
						showRqspf = true;
					}
				}
			} catch (Exception e) {
				// 捕获异常，使用默认值
			}
		}
		String selectedSp = "";
		String selectedRqsp = "";

		String spfString = match.getSpf();
		String rqspfString = match.getRqspf();
		String[] spfstr = spfString.split(",");
		String[] rqspfstr = rqspfString.split(",");

		// Hidden or malformed odds show "--" in the three cells, which makes taps on them no-ops.
		if (!showSpf || TextUtils.isEmpty(spfString) || ",,".equals(spfString)
				|| spfstr.length != 3) {

			clickHolder.o.setText(NON);
			clickHolder.g.setText(NON);
			clickHolder.k.setText(NON);

		}
		if (!showRqspf || TextUtils.isEmpty(rqspfString)
				|| ",,".equals(rqspfstr) || rqspfstr.length != 3) {

			clickHolder.p.setText(NON);
			clickHolder.h.setText(NON);
			clickHolder.l.setText(NON);

		}

		// The stored value is split on ';' and then on '|': one part means only left tags were
		// picked, two parts means right tags follow. For "3|10" the match_zhu_spf cell is
		// highlighted on the left, the match_ping_rqspf and match_fu_rqspf cells on the right, and
		// match_zhu_rqspf keeps its handicap styling.
		if (mSelectedMatches.containsKey(match.getItemid())
				&& !TextUtils.isEmpty(mSelectedMatches.get(match.getItemid()))) {
			selectedSp = mSelectedMatches.get(match.getItemid());
			String[] temps = selectedSp.split(";");
			temps = temps[0].split("\\|");
			switch (temps.length) {
			case 1:
				selectedSp = temps[0];
				if (!TextUtils.isEmpty(selectedSp)) {
					if (selectedSp.contains("3")) {
						clickHolder.g.setTextColor(selectedTextColor);
						clickHolder.g.setBackgroundResource(selectedBg);
						setDztSelected(clickHolder.g, "主胜"+"\n" + spfstr[0], "主胜");
					} else {
						setDZT(clickHolder.g, "主胜"+"\n" + spfstr[0], "主胜");
					}
					if (selectedSp.contains("1")) {
						clickHolder.k.setTextColor(selectedTextColor);
						clickHolder.k.setBackgroundResource(selectedBg);
						clickHolder.k.setText("平"+"\n" + spfstr[1]);
						setDztSelected(clickHolder.k, "平"+"\n" + spfstr[1], "平");

					} else {
						setDZT(clickHolder.k, "平"+"\n" + spfstr[1], "平");
					}
					if (selectedSp.contains("0")) {
						clickHolder.o.setBackgroundResource(selectedBg);
						clickHolder.o.setTextColor(selectedTextColor);
						setDztSelected(clickHolder.o, "客胜"+"\n" + spfstr[2], "客胜");
					} else {
						setDZT(clickHolder.o, "客胜"+"\n" + spfstr[2], "客胜");
					}

				} else {
					// 选中内容为空，移除该场比赛的选择
					mSelectedMatches.remove(match.getItemid());
					refreshDatas(match.getItemid(), mSelectedMatches.get(match.getItemid()), mSelBifen.get(match.getItemid()), mSelZongjinqiu.get(match.getItemid()),
							mSelBanquanchang.get(match.getItemid()));
					if (showSpf) {
						setDZT(clickHolder.g, "主胜"+"\n" + spfstr[0], "主胜");
						setDZT(clickHolder.k, "平"+"\n" + spfstr[1], "平");
						setDZT(clickHolder.o, "客胜"+"\n" + spfstr[2], "客胜");
					}
				}
				if (showRqspf) {
					// Handicap prefix: close 1 gives "(+1) ", -1 gives "(-1) " and 0 gives "(0) ";
					// Integer.valueOf throws on a non-numeric close, which getChildView's catch
					// absorbs.
					int close = Integer.valueOf(match.getClose());
					String psStr = "(" + (close > 0 ? "+" + close : match.getClose()) + ") ";
					setDztWidthRangqiu(clickHolder.h, "主胜"+"\n" + psStr + rqspfstr[0], "主胜"+"\n", psStr, close);
					setDZT(clickHolder.l, "平"+"\n" + rqspfstr[1], "平");
					setDZT(clickHolder.p, "客胜"+"\n" + rqspfstr[2], "客胜");
				}
				break;
			case 2:
				selectedSp = temps[0];
				if (!TextUtils.isEmpty(selectedSp)) {
					if (selectedSp.contains("3")) {
						clickHolder.g.setTextColor(selectedTextColor);
						clickHolder.g.setBackgroundResource(selectedBg);
						setDztSelected(clickHolder.g, "主胜"+"\n" + spfstr[0], "主胜");
					} else {
						setDZT(clickHolder.g, "主胜"+"\n" + spfstr[0], "主胜");
					}
					if (selectedSp.contains("1")) {
						clickHolder.k.setTextColor(selectedTextColor);
						clickHolder.k.setBackgroundResource(selectedBg);
						setDztSelected(clickHolder.k, "平"+"\n" + spfstr[1], "平");
					} else {
						setDZT(clickHolder.k, "平"+"\n" + spfstr[1], "平");

					}
					if (selectedSp.contains("0")) {
						clickHolder.o.setBackgroundResource(selectedBg);
						clickHolder.o.setTextColor(selectedTextColor);
						setDztSelected(clickHolder.o, "客胜"+"\n" + spfstr[2], "客胜");
					} else {
						setDZT(clickHolder.o, "客胜"+"\n" + spfstr[2], "客胜");
					}
				} else {
					if (showSpf && spfstr != null && spfstr.length == 3) {
						setDZT(clickHolder.g, "主胜"+"\n" + spfstr[0], "主胜");
						setDZT(clickHolder.k, "平"+"\n" + spfstr[1], "平");
						setDZT(clickHolder.o, "客胜"+"\n" + spfstr[2], "客胜");
					}
				}
				selectedRqsp = temps[1];
				if (!TextUtils.isEmpty(selectedRqsp)) {
					if (selectedRqsp.contains("3")) {
						clickHolder.h.setTextColor(selectedTextColor);
						clickHolder.h.setBackgroundResource(selectedBg);
						int close = Integer.valueOf(match.getClose());
						String psStr = "(" + (close > 0 ? "+" + close : match.getClose()) + ") ";

						// A picked handicap cell is drawn all white, so the handicap colour shows
						// only while it is not picked.
						setDztSelected(clickHolder.h, "主胜"+"\n" + psStr + rqspfstr[0], "主胜");
					} else {
						int close = Integer.valueOf(match.getClose());
						String psStr = "(" + (close > 0 ? "+" + close : match.getClose()) + ") ";

						setDztWidthRangqiu(clickHolder.h, "主胜"+"\n" + psStr + rqspfstr[0], "主胜"+"\n", psStr, close);

					}
					if (selectedRqsp.contains("1")) {
						clickHolder.l.setTextColor(selectedTextColor);
						clickHolder.l.setBackgroundResource(selectedBg);
						setDztSelected(clickHolder.l, "平"+"\n" + rqspfstr[1], "平");
					} else {
						setDZT(clickHolder.l, "平"+"\n" + rqspfstr[1], "平");
					}
					if (selectedRqsp.contains("0")) {
						clickHolder.p.setTextColor(selectedTextColor);
						clickHolder.p.setBackgroundResource(selectedBg);
						setDztSelected(clickHolder.p, "客胜"+"\n" + rqspfstr[2], "客胜");
					} else {
						setDZT(clickHolder.p, "客胜"+"\n" + rqspfstr[2], "客胜");
					}

				} else {
					// 胜平负也未选中时，移除该场比赛的选择
					if (TextUtils.isEmpty(temps[0])) {
						mSelectedMatches.remove(match.getItemid());
						refreshDatas(match.getItemid(), mSelectedMatches.get(match.getItemid()), mSelBifen.get(match.getItemid()),
								mSelZongjinqiu.get(match.getItemid()),
								mSelBanquanchang.get(match.getItemid()));
					}

					int close = Integer.valueOf(match.getClose());
					String psStr = "(" + (close > 0 ? "+" + close : match.getClose()) + ") ";


					setDztWidthRangqiu(clickHolder.h, "主胜"+"\n" + psStr + rqspfstr[0], "主胜"+"\n", psStr, close);

					setDZT(clickHolder.l, "平"+"\n" + rqspfstr[1], "平");
					setDZT(clickHolder.p, "客胜"+"\n" + rqspfstr[2], "客胜");
				}
				break;
			}
		} else {
			// With no picks for this match, all valid cells get the unpicked styles.
			if (showSpf && !TextUtils.isEmpty(spfString)
					&& !",,".equals(spfString) && spfstr.length == 3) {

				setDZT(clickHolder.g, "主胜"+"\n" + spfstr[0], "主胜");
				setDZT(clickHolder.k, "平"+"\n" + spfstr[1], "平");
				setDZT(clickHolder.o, "客胜"+"\n" + spfstr[2], "客胜");

			}
			if (showRqspf && !TextUtils.isEmpty(rqspfString)
					&& ",,".equals(rqspfString) == false && rqspfstr.length == 3) {
				int close = Integer.valueOf(match.getClose());
				String psStr = "(" + (close > 0 ? "+" + close : match.getClose()) + ") ";
				setDztWidthRangqiu(clickHolder.h, "主胜"+"\n" + psStr + rqspfstr[0], "主胜"+"\n", psStr, close);

				setDZT(clickHolder.l, "平"+"\n" + rqspfstr[1], "平");
				setDZT(clickHolder.p, "客胜"+"\n" + rqspfstr[2], "客胜");

			}
		}
	}

	/**
	 * Syncs panel visibility and the two arrow images with mExpandItems, creating and filling the
	 * panel when an open match does not have one yet.
	 */
	private void refreshLeftImg(MatchViewHolder clickHolder,
			LotteryFootBall match) {
		if (mExpandItems.containsKey(match.getItemid())) {
			if (clickHolder.q != null) {
				if (clickHolder.q.getChildCount() == 0) {
					addExpandView(clickHolder);
					refreshInnterData(clickHolder, match);
				}
				if (clickHolder.q.getVisibility() != View.VISIBLE) {
					clickHolder.q.setVisibility(View.VISIBLE);
				}
			}
			clickHolder.s.setVisibility(View.VISIBLE);
			clickHolder.r.setVisibility(View.GONE);
		} else {
			if (clickHolder.q != null) {
				if (clickHolder.q.getVisibility() != View.GONE) {
					clickHolder.q.setVisibility(View.GONE);
				}
				clickHolder.s.setVisibility(View.GONE);
				clickHolder.r.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Toggles tag in the first half of the match's mSelectedMatches value and keeps any second
	 * half: "3|1" with tag "1" becomes "31|1", and tag "3" then gives "1|1". Removing the last
	 * left tag turns "3|1" into "|1" and drops an id whose value was just "3".
	 */
	private void refreshSelection(TextView selected, LotteryFootBall match,
			String tag) {
		String selectString = selected.getText().toString();
		// Empty cells and cells showing "--" or "未开售" are not selectable.
		if (TextUtils.isEmpty(selectString) || NON.equals(selectString)
				|| "未开售".equals(selectString)) {
			return;
		}
		int begin = 0;
		if (selectString.contains(")")) {
			begin = selectString.indexOf(")") + 1;
		} else if (selectString.contains("平")) {
			begin = selectString.indexOf("平") + 1;
		} else if (selectString.contains("负")) {
			begin = selectString.indexOf("负") + 1;
		} else if (selectString.contains("胜")) {
			begin = selectString.indexOf("胜") + 1;
		}
		selectString = selectString.substring(begin, selectString.length());

		if (mSelectedMatches.containsKey(match.getItemid())) {
			String selectedTemp = mSelectedMatches.get(match.getItemid());
			String[] temps = selectedTemp.split("\\|");
			if (temps.length > 0) {
				selectedTemp = temps[0];
				// replace removes every occurrence of the tag; tags are single characters, each
				// added at most once.
				if (selectedTemp.contains(tag)) {
					selectedTemp = selectedTemp.replace(tag, "").trim();
					if (TextUtils.isEmpty(selectedTemp)) {
						if (temps.length == 2) {
							mSelectedMatches.remove(match.getItemid());
							mSelectedMatches.put(match.getItemid(),
									selectedTemp + "|" + temps[1]);
						} else {
							mSelectedMatches.remove(match.getItemid());
						}
					} else {
						mSelectedMatches.remove(match.getItemid());
						if (temps.length > 1) {
							mSelectedMatches.put(match.getItemid(),
									selectedTemp + "|" + temps[1]);
						} else {
							mSelectedMatches.put(match.getItemid(),
									selectedTemp);
						}
					}
				} else {
					selectedTemp = selectedTemp + tag;
					mSelectedMatches.remove(match.getItemid());
					if (temps.length > 1) {
						mSelectedMatches.put(match.getItemid(), selectedTemp
								+ "|" + temps[1]);
					} else {
						mSelectedMatches.put(match.getItemid(), selectedTemp);
					}
				}
			}
		} else {
			// A match not yet in mSelectedMatches is admitted only under the MAX_MATCH_SIZE limit.
			if (!refreshLimit()) {
				return;
			}
			mSelectedMatches.put(match.getItemid(), tag);
		}
		// Rebuilds the combined entry from all four maps before the count is reported and the list
		// redraws.
		refreshDatas(match.getItemid(), mSelectedMatches.get(match.getItemid()), mSelBifen.get(match.getItemid()),
				mSelZongjinqiu.get(match.getItemid()),
				mSelBanquanchang.get(match.getItemid()));
		mCallBack.onSelected(getSelectedMatchesSize());
		notifyDataSetChanged();
	}

	/**
	 * Same toggling as refreshSelection but on the second half: "31" plus tag "0" becomes "31|0",
	 * "|0" with tag "0" empties both halves and drops the id, and a new match starts as "|"
	 * followed by the tag.
	 */
	private void refreshSelectionRq(TextView selected, LotteryFootBall match,
			String tag) {
		String selectString = selected.getText().toString();
		if (TextUtils.isEmpty(selectString) || NON.equals(selectString)
				|| "未开售".equals(selectString)) {
			return;
		}
		int begin = 0;
		if (selectString.contains(")")) {
			begin = selectString.indexOf(")") + 1;
		} else if (selectString.contains("平")) {
			begin = selectString.indexOf("平") + 1;
		} else if (selectString.contains("负")) {
			begin = selectString.indexOf("负") + 1;
		} else if (selectString.contains("胜")) {
			begin = selectString.indexOf("胜") + 1;
		}
		selectString = selectString.substring(begin, selectString.length());

		if (mSelectedMatches.containsKey(match.getItemid())) {
			String selectedTemp = mSelectedMatches.get(match.getItemid());
			String[] temps = selectedTemp.split("\\|");
			if (2 == temps.length) {
				selectedTemp = temps[1];
				String temp = temps[0];
				if (selectedTemp.contains(tag)) {
					selectedTemp = selectedTemp.replace(tag, "").trim();
					if (TextUtils.isEmpty(selectedTemp)) {
						mSelectedMatches.remove(match.getItemid());
						if (!TextUtils.isEmpty(temp)) {
							mSelectedMatches.put(match.getItemid(), temp);
						}
					} else {
						mSelectedMatches.remove(match.getItemid());
						mSelectedMatches.put(match.getItemid(), temp + "|"
								+ selectedTemp);
					}
				} else {
					selectedTemp = selectedTemp + tag;
					mSelectedMatches.remove(match.getItemid());
					mSelectedMatches.put(match.getItemid(), temp + "|"
							+ selectedTemp);
				}
			} else if (1 == temps.length) {
				// A one-part value holds only left tags, so the tag starts a new second half.
				mSelectedMatches.put(match.getItemid(), temps[0] + "|" + tag);
			}
		} else {
			if (!refreshLimit()) {
				return;
			}
			mSelectedMatches.put(match.getItemid(), "|" + tag);
		}
		refreshDatas(match.getItemid(), mSelectedMatches.get(match.getItemid()), mSelBifen.get(match.getItemid()),
				mSelZongjinqiu.get(match.getItemid()),
				mSelBanquanchang.get(match.getItemid()));
		mCallBack.onSelected(getSelectedMatchesSize());
		notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Returns 0 for an invalid group or a date with no list, which keeps the list view from
		// asking for children.
		if (isGroupPositionValid(groupPosition)
				&& (mMapDateFbs.get(mDates[groupPosition]) != null)) {
			return mMapDateFbs.get(mDates[groupPosition]).size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(final int groupPosition) {
		if (isGroupPositionValid(groupPosition)) {
			return mDates[groupPosition];
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return (null == mDates) ? 0 : mDates.length;
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds a date header: the arrow follows the expansion state and the count line shows the size
	 * of that date's match list.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View view, final ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (view == null) {
			viewHolder = new GroupViewHolder();
			view = mLayoutInflater.inflate(
					com.lormevio.lottery.R.layout.football_adpater_header, null);
			viewHolder.timeView = (TextView) view
					.findViewById(com.lormevio.lottery.R.id.football_header_time);
			viewHolder.matchCountView = (TextView) view
					.findViewById(com.lormevio.lottery.R.id.football_header_match);
			viewHolder.arrowView = (ImageView) view
					.findViewById(com.lormevio.lottery.R.id.touzhu_right_arrow);
			view.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) view.getTag();
		}
		if (isExpanded) {
			viewHolder.arrowView
					.setImageResource(com.lormevio.lottery.R.drawable.football_header_up);
		} else {
			viewHolder.arrowView
					.setImageResource(com.lormevio.lottery.R.drawable.football_header_down);
		}
		if (mDates != null && mDates.length > groupPosition
				&& mMapDateFbs.get(mDates[groupPosition]) != null) {
			viewHolder.matchCountView
					.setText(mMapDateFbs.get(mDates[groupPosition]).size()
							+ "场比赛");
		}
		viewHolder.timeView.setText(mDates[groupPosition]);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * A child is selectable when its group index is in range and its own index is not negative.
	 */
	@Override
	public boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		return isChildPositionValid(groupPosition, childPosition);
	}

	/**
	 * After a collapse, calls Utility.adjustListView on the list when one was supplied.
	 */
	@Override
	public void onGroupCollapsed(final int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		if (mListView != null) {
			Utility.adjustListView(mContext, mListView);
		}
	}

	@Override
	public void onGroupExpanded(final int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	private boolean isGroupPositionValid(int groupPosition) {
		return mDates != null && groupPosition >= 0
				&& groupPosition < mDates.length;
	}

	private boolean isChildPositionValid(int groupPosition, int childPosition) {
		return isGroupPositionValid(groupPosition) && childPosition >= 0;
	}

	/**
	 * Every redraw also reports the selected-match count, so the explicit onSelected calls before
	 * redraws make the callback fire twice per tap.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatchesSize());
	}

	/**
	 * Same clears as clearSlections without a redraw; resetData redraws itself afterwards.
	 */
	private void resetSelectedMatches() {
		mSelectedMatches.clear();
		mSelBanquanchang.clear();
		mSelectedAll.clear();
		mSelBifen.clear();
		mSelZongjinqiu.clear();
	}

	/**
	 * Returns the adapter's own map, so changes made by the caller affect the adapter's state.
	 */
	@Override
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedAll;
	}

	/**
	 * Unpicked cell: black label over fb_color_text_sp value text; the length of spanContent
	 * decides where the label ends.
	 */
	private void setDZT(TextView view, String contecnt, String spanContent) {
		setSpannableStyle(view, contecnt, spanContent,
				mContext.getResources().getColor(com.lormevio.lottery.R.color.black),
				mContext.getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp),
				mTextTopSize, mTextDownSize);
	}

	/**
	 * Picked cell: label and value both white.
	 */
	private void setDztSelected(TextView view, String contecnt,
			String spanContent) {
		setSpannableStyle(view, contecnt, spanContent,
				mContext.getResources().getColor(R.color.white), mContext
						.getResources().getColor(R.color.white), mTextTopSize,
				mTextDownSize);
	}

	/**
	 * The handicap part is coloured by sign: positive uses football_big_color, zero or negative
	 * football_small_color.
	 */
	private void setDztWidthRangqiu(TextView view, String contecnt,
			String spanContent, String rqContent, int rq) {
		int rqColor;
		if (rq > 0) {
			rqColor = mContext.getResources().getColor(com.lormevio.lottery.R.color.football_big_color);
		} else {
			rqColor = mContext.getResources().getColor(com.lormevio.lottery.R.color.football_small_color);
		}
		setSpannableStyle(view, contecnt, spanContent, rqContent,
				mContext.getResources().getColor(com.lormevio.lottery.R.color.black),
				mContext.getResources().getColor(com.lormevio.lottery.R.color.fb_color_text_sp),
				rqColor, mTextTopSize,
				mTextDownSize);
	}

	/**
	 * For "主胜\n2.10" with spanContent "主胜", indices 0 to 2 get the top size and colour and indices
	 * 2 to 7, newline included, get the down ones.
	 */
	private void setSpannableStyle(TextView view, String contecnt,
			String spanContent, int topcolor, int downcolor, int topSize,
			int downSize) {
		SpannableString spanString = new SpannableString(contecnt);
		// 设置第一行的字号
		spanString.setSpan(new AbsoluteSizeSpan(topSize), 0,
				spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置第二行的字号
		spanString.setSpan(new AbsoluteSizeSpan(downSize),
				spanContent.length(), contecnt.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(topcolor), 0,
				spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(downcolor), spanContent.length(),
				contecnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spanString);
	}

	/**
	 * Three colour ranges: the label [0, a), the handicap [a, a+b) and the rest, where a and b are
	 * the lengths of spanContent and rqContent. With "主胜\n" and "(+1) " that is [0,3), [3,8) and
	 * [8,end); the down size covers both later ranges.
	 */
	private void setSpannableStyle(TextView view, String contecnt,
			String spanContent, String rqContent, int topcolor, int downcolor,
			int rqcolor, int topSize, int downSize) {
		SpannableString spanString = new SpannableString(contecnt);
		// 设置第一行的字号
		spanString.setSpan(new AbsoluteSizeSpan(topSize), 0,
				spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置第二行的字号
		spanString.setSpan(new AbsoluteSizeSpan(downSize),
				spanContent.length(), contecnt.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(topcolor), 0,
				spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(rqcolor),
				spanContent.length(), (rqContent + spanContent).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(downcolor), (rqContent + spanContent)
						.length(), contecnt.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spanString);
	}

	/**
	 * Builds a new popup for each call and passes it this adapter, which implements
	 * FootballHtChange, along with the current picks and mIsDanguan.
	 */
	private void showHtMenu(View clickView, LotteryFootBall match,
			String mSpfSelected, String mBfSelected, String mBqcSelected,
			String mZjqselected) {
		mHtMenu = new FootballHtView(mContext);
		mHtMenu.setData(match, mSpfSelected, mBfSelected, mBqcSelected,
				mZjqselected, mContext, this, mIsDanguan);
		Utility.showPopup(clickView, mHtMenu, mHtMenu.getBgView(),
				mHtMenu.getContentView());
	}

	/**
	 * Replaces all four play entries for mid with the non-empty arguments, so an empty argument
	 * clears that play, then rebuilds the combined entry and redraws.
	 */
	@Override
	public void selectionChanged(String mid, String selectString,
			String bifenString, String zongjinqiuString,
			String banquanchangString) {
		this.mSelBanquanchang.remove(mid);
		this.mSelBifen.remove(mid);
		this.mSelZongjinqiu.remove(mid);
		this.mSelectedMatches.remove(mid);
		if (!TextUtils.isEmpty(selectString)) {
			this.mSelectedMatches.put(mid, selectString);
		}
		if (!TextUtils.isEmpty(banquanchangString)) {
			this.mSelBanquanchang.put(mid, banquanchangString);
		}
		if (!TextUtils.isEmpty(bifenString)) {
			this.mSelBifen.put(mid, bifenString);
		}
		if (!TextUtils.isEmpty(zongjinqiuString)) {
			this.mSelZongjinqiu.put(mid, zongjinqiuString);
		}
		refreshDatas(mid, banquanchangString, bifenString, zongjinqiuString,
				banquanchangString);
		if (mCallBack != null) {
			mCallBack.onSelected(getSelectedMatchesSize());
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds mSelectedAll[mid] from the mSelectedMatches value plus the three given strings and
	 * pads empty ';' slots so positions stay fixed. "31|0", bifen "0,2|1", no zjq and bqc "4" give
	 * "31|0;0,2|1;;4", and zjq "2,3" alone gives ";;2,3". The padding consults mSelBifen and
	 * mSelZongjinqiu, so those maps must already hold the new values.
	 */
	private void refreshDatas(String mid, String spfSelected,
			String bfSelected, String zjqSeleted, String bqcSelected) {
		mSelectedAll.remove(mid);
		if (!TextUtils.isEmpty(mSelectedMatches.get(mid))) {
			mSelectedAll.put(mid, mSelectedMatches.get(mid));
		}
		if (!TextUtils.isEmpty(bfSelected)) {
			if (mSelectedAll.containsKey(mid)
					&& !TextUtils.isEmpty(mSelectedAll.get(mid))) {
				mSelectedAll.put(mid, mSelectedAll.get(mid) + ";" + bfSelected);
			} else {
				mSelectedAll.put(mid, ";" + bfSelected);
			}
		}
		if (!TextUtils.isEmpty(zjqSeleted)) {
			if (mSelectedAll.containsKey(mid)
					&& !TextUtils.isEmpty(mSelectedAll.get(mid))) {
				String temp = mSelectedAll.get(mid);
				if (mSelBifen.containsKey(mid)) {
					mSelectedAll.put(mid, temp + ";" + zjqSeleted);
				} else {
					mSelectedAll.put(mid, temp + ";;" + zjqSeleted);
				}
			} else {
				mSelectedAll.put(mid, ";;" + zjqSeleted);
			}
		}
		if (!TextUtils.isEmpty(bqcSelected)) {
			if (mSelectedAll.containsKey(mid)
					&& !TextUtils.isEmpty(mSelectedAll.get(mid))) {
				String temp = mSelectedAll.get(mid);
				if (mSelBifen.containsKey(mid)) {
					if (mSelZongjinqiu.containsKey(mid)
							&& !TextUtils.isEmpty(mSelZongjinqiu.get(mid))) {
						mSelectedAll.put(mid, temp + ";" + bqcSelected);
					} else {
						mSelectedAll.put(mid, temp + ";;" + bqcSelected);
					}
				} else {
					if (mSelZongjinqiu.containsKey(mid)) {
						mSelectedAll.put(mid, temp + ";" + bqcSelected);
					} else {
						mSelectedAll.put(mid, temp + ";;;" + bqcSelected);
					}
				}
			} else {
				mSelectedAll.put(mid, ";;;" + bqcSelected);
			}
		}
	}

	/**
	 * True when any match has an entry in mSelBanquanchang or mSelBifen.
	 */
	public boolean isContaisBBZ() {
		return mSelBanquanchang.size() > 0 || mSelBifen.size() > 0;
	}

	/**
	 * True when some match has an mSelZongjinqiu entry and no match has entries in the other two
	 * popup maps.
	 */
	public boolean isOnlyZongjinqiu() {
		return mSelZongjinqiu.size() > 0 && mSelBanquanchang.size() <= 0
				&& mSelBifen.size() <= 0;
	}

	/**
	 * Caches the three header views in the group row's tag.
	 */
	private class GroupViewHolder {
		TextView timeView;
		TextView matchCountView;
		ImageView arrowView;
	}

	/**
	 * One holder per inflated row; fields stay null when the row's layout lacks the view, and w,
	 * x, z and A through J are set only by addExpandView.
	 */
	class MatchViewHolder {
		RelativeLayout a;
		TextView b;
		TextView c;
		TextView d;
		LinearLayout e;
		TextView f;
		TextView g;
		TextView h;
		LinearLayout i;
		TextView j;
		TextView k;
		TextView l;
		LinearLayout m;
		TextView n;
		TextView o;
		TextView p;
		LinearLayout q;
		ImageView r;
		ImageView s;
		ImageView t;
		TextView u;
		RelativeLayout v;
		View w;

		LinearLayout x;// 比赛相关内容

		TextView y;// 全部玩法 / 已选项数
		TextView z;// 主队排名
		TextView A;// 客队排名
		TextView B;// 历史交锋
		TextView C;// 主队近期战绩
		TextView D;// 客队近期战绩
		LinearLayout E;// 投注比例
		TextView F;// 主胜投注比例
		TextView G;// 平投注比例
		TextView H;// 客胜投注比例
		TextView I;// fb_bl_frq view
		TextView J;// fb_bl_rq view
		TextView K;// match_top_matchdesc view
	}

	/**
	 * Writes the vertical label on match_more: with picks, for example 8, it shows "已\n选\n8\n项" in
	 * header_title_yellow, otherwise the default four-character label in black.
	 */
	private void updateSelectedCount(TextView title, String id) {
		if (mSelectedAll.containsKey(id)) {
			int count = hasSelCount(id);
			if (count > 0) {
				title.setText("已\n选\n" + count + "\n项");
				title.setTextColor(mContext.getResources().getColor(
						com.lormevio.lottery.R.color.header_title_yellow));
			} else {
				title.setText("全\n部\n玩\n法");
				title.setTextColor(mContext.getResources().getColor(
						com.lormevio.lottery.R.color.black));
			}
		} else {
			title.setText("全\n部\n玩\n法");
			title.setTextColor(mContext.getResources()
					.getColor(com.lormevio.lottery.R.color.black));
		}
	}

	/**
	 * Counts single picks across the four maps: "31|0" counts 3 after removing the bar, bifen
	 * "0,2|1" counts 2 plus 1, and zjq "2,3" counts 2, giving 8.
	 */
	private int hasSelCount(String id) {
		int count = 0;
		if (!TextUtils.isEmpty(id)) {
			String spfSel = mSelectedMatches.get(id);
			if (!TextUtils.isEmpty(spfSel)) {
				count += spfSel.replace("|", "").length();
			}
			String bfSel = mSelBifen.get(id);
			if (!TextUtils.isEmpty(bfSel)) {
				String[] bfs = bfSel.split("\\|");
				for (int i = 0; i < bfs.length; i++) {
					if (!TextUtils.isEmpty(bfs[i])) {
						count += bfs[i].split(",").length;
					}
				}
			}
			String zjqSel = mSelZongjinqiu.get(id);
			if (!TextUtils.isEmpty(zjqSel)) {
				count += zjqSel.split(",").length;
			}
			String bqcSel = mSelBanquanchang.get(id);
			if (!TextUtils.isEmpty(bqcSel)) {
				count += bqcSel.split(",").length;
			}
		}
		return count;
	}

	/**
	 * Returns the adapter's own set; filterTingshou clears and refills it.
	 */
	@Override
	public HashSet<String> getMatches() {
		return mMatches;
	}



	/**
	 * 过滤比赛期号，同时区分单关和复式
	 * @param mapLotteryFootBalls
	 * @param times
	 */
	private void filterTingshou(
			Map<String, ArrayList<LotteryFootBall>> mapLotteryFootBalls,
			String[] times) {
		// When mIsDanguan is set, keeps only matches whose isale shifted right by 5 is positive:
		// 33 gives 1 and is kept, while 17 gives 0 and is dropped. Otherwise every match is kept.
		// An empty isale is dropped, and a non-numeric one throws out of this method.
		mMatches.clear();
		mMatchCount = 0;
		Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator = mapLotteryFootBalls
				.entrySet().iterator();
		Map<String, ArrayList<LotteryFootBall>> normalMap = new HashMap<String, ArrayList<LotteryFootBall>>();// 过滤后的比赛
		while (iterator.hasNext()) {
			final Map.Entry<String, ArrayList<LotteryFootBall>> next = iterator
					.next();
			final String matchTime = next.getKey();

			ArrayList<LotteryFootBall> footBalls = next.getValue();
			ArrayList<LotteryFootBall> footBallsNormal = new ArrayList<LotteryFootBall>();

			for (LotteryFootBall temp : footBalls) {
				if (mIsDanguan) {
					if ((!TextUtils.isEmpty(temp.getIsale()))
							&& ((Integer.valueOf(temp.getIsale()) >> 5) > 0)) {
						footBallsNormal.add(temp);
						mMatches.add(temp.getMname());
						mMatchCount++;
					}
				} else {
					footBallsNormal.add(temp);
					mMatches.add(temp.getMname());
					mMatchCount++;
				}
			}
			// Every date key is kept even when its filtered list is empty.
			normalMap.put(matchTime, footBallsNormal);
		}
		// mDates takes the caller's array as is, so group order follows times rather than the map,
		// and a time without a map entry shows no children.
		mDates = times;
		mMapDateFbs.clear();
		mMapDateFbs.putAll(normalMap);
	}


	/**
	 * 按开售状态排列比赛
	 */
	private void arrangeMatches() {
		// Sorts each date's list in place; Collections.sort is stable, so matches the comparator
		// treats as equal keep their order.
		if(null != mMapDateFbs){
			for(ArrayList<LotteryFootBall> temp:mMapDateFbs.values()){
				//按开售状态排列
				Collections.sort(temp, new SaleFlagComparator());
			}
		}
	}

	/**
	 * 按开售状态比较比赛
	 */
	private class SaleFlagComparator implements Comparator{
		@Override
		public int compare(Object object1, Object object2) {
			LotteryFootBall ball1 = (LotteryFootBall) object1;
			LotteryFootBall ball2 = (LotteryFootBall) object2;
			return compareSaleFlags(ball1, ball2);
		}


		/**
		 * 比较两场比赛的开售状态
		 * @param matchInfo0
		 * @param matchInfo1
		 * @return
		 */
		public int compareSaleFlags(LotteryFootBall matchInfo0, LotteryFootBall matchInfo1) {
			// Ranks by whether bit 0x200 or 0x20 of isale is set: a match with neither sorts after
			// one with either, so isale 16 against 32 returns 1. Every other pairing, and any pair
			// with an empty isale, returns 0.
			int result = 0;
			if (TextUtils.isEmpty(matchInfo0.getIsale()) == false && TextUtils.isEmpty(matchInfo1.getIsale()) == false) {
				int isale = 0, bdIsale = 0;
				isale = Integer.valueOf(matchInfo0.getIsale().trim());
				boolean isSpfSale = true, isRqspfSale = true;//普通竞猜

				if ((isale & 0x200) == 0) {
					isSpfSale = false;
				}
				if ((isale & 0x20) == 0) {
					isRqspfSale = false;
				}

				bdIsale = Integer.valueOf(matchInfo1.getIsale().trim());

				boolean isSpfSale1 = true, isRqspfSale1 = true;
				if ((bdIsale & 0x200) == 0) {
					isSpfSale1 = false;
				}
				if ((bdIsale & 0x20) == 0) {
					isRqspfSale1 = false;
				}
				if (isSpfSale == false && isRqspfSale == false) {//未开售
					if (isSpfSale1 == true || isRqspfSale1 == true) {//开售
						result = 1;
					}
				}else{//至少一项开售
					if(isSpfSale1 == false && isRqspfSale1 == false){//另一场未开售
						result = -1;
					}

				}

			}

			return result;
		}
	}

	/**
	 * Turns a "a|b" cell value into summary text: "31|0" becomes "胜平负:主胜,平;让球:客胜;", each group
	 * ending with ';' in place of its last comma.
	 */
	private String pareSpf(String spfSelected) {
		StringBuilder spfString = new StringBuilder();
		if (!TextUtils.isEmpty(spfSelected)) {
			String[] spfSelect = spfSelected.split("\\|");
			switch (spfSelect.length) {
			case 1:
				String spfstr = spfSelect[0];
				if (!TextUtils.isEmpty(spfstr)) {
					spfString.append("胜平负:");
					if (spfstr.contains("3")) {
						spfString.append("主胜").append(",");
					}
					if (spfstr.contains("1")) {
						spfString.append("平").append(",");
					}
					if (spfstr.contains("0")) {
						spfString.append("客胜").append(",");
					}
					if (spfString.toString().endsWith(",")) {
						spfString.deleteCharAt(spfString.length() - 1);
						spfString.append(";");
					}
				}
				break;
			case 2:
				spfstr = spfSelect[0];
				if (!TextUtils.isEmpty(spfstr)) {
					spfString.append("胜平负:");
					if (spfstr.contains("3")) {
						spfString.append("主胜").append(",");
					}
					if (spfstr.contains("1")) {
						spfString.append("平").append(",");
					}
					if (spfstr.contains("0")) {
						spfString.append("客胜").append(",");
					}
					if (spfString.toString().endsWith(",")) {
						spfString.deleteCharAt(spfString.length() - 1);
						spfString.append(";");
					}
				}
				String rangqius = spfSelect[1];
				if (!TextUtils.isEmpty(rangqius)) {
					spfString.append("让球:");
					if (rangqius.contains("3")) {
						spfString.append("主胜").append(",");
					}
					if (rangqius.contains("1")) {
						spfString.append("球平").append(",");
					}
					if (rangqius.contains("0")) {
						spfString.append("客胜").append(",");
					}
					if (spfString.toString().endsWith(",")) {
						spfString.deleteCharAt(spfString.length() - 1);
						spfString.append(";");
					}
				}
				break;
			}
		}
		return spfString.toString();
	}

	/**
	 * Index tables for pareBf: numbers in the first, second and third '|' segment of an mSelBifen
	 * value index win_item, ping_item and lose_item respectively.
	 */
	public static final String[] win_item = { "1:0", "2:0", "2:1", "3:0",
			"3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其它" };

	public static final String[] ping_item = { "0:0", "1:1", "2:2", "3:3",
			"平其它" };

	public static final String[] lose_item = { "0:1", "0:2", "1:2", "0:3",
			"1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其它" };

	/**
	 * For "0,2|1" the result is "比分:1:0,2:1,1:1;": win_item[0] and win_item[2], then ping_item[1],
	 * with the last comma replaced by ';'.
	 */
	private String pareBf(String bfSelected) {
		StringBuilder bfString = new StringBuilder();
		if (!TextUtils.isEmpty(bfSelected)) {
			bfString.append("比分:");
			String[] bfSelect = bfSelected.split("\\|");
			switch (bfSelect.length) {
			case 1:
				String win = bfSelect[0];

				if (!TextUtils.isEmpty(win)) {
					// A non-numeric or out-of-range index ends that segment's loop, keeping what
					// was already appended.
					try {
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(win
								.split(",")));
						for (int i = 0; i < list.size(); i++) {
							int id = Integer.valueOf(list.get(i));
							bfString.append(win_item[id]);
							if (i < list.size()) {
								bfString.append(",");
							}
						}
					} catch (Exception e) {
					}
				}
				break;
			case 2:
				win = bfSelect[0];
				if (!TextUtils.isEmpty(win)) {
					try {
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(win
								.split(",")));
						for (int i = 0; i < list.size(); i++) {
							int id = Integer.valueOf(list.get(i));
							bfString.append(win_item[id]);
							if (i < list.size()) {
								bfString.append(",");
							}
						}
					} catch (Exception e) {
					}
				}
				String ping = bfSelect[1];
				if (!TextUtils.isEmpty(ping)) {
					try {
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(ping
								.split(",")));
						for (int i = 0; i < list.size(); i++) {
							int id = Integer.valueOf(list.get(i));
							bfString.append(ping_item[id]);
							if (i < list.size()) {
								bfString.append(",");
							}
						}
					} catch (Exception e) {
					}
				}
				break;
			case 3:
				win = bfSelect[0];
				if (!TextUtils.isEmpty(win)) {
					try {
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(win
								.split(",")));
						for (int i = 0; i < list.size(); i++) {
							int id = Integer.valueOf(list.get(i));
							bfString.append(win_item[id]);
							if (i < list.size()) {
								bfString.append(",");
							}
						}
					} catch (Exception e) {
					}
				}
				ping = bfSelect[1];
				if (!TextUtils.isEmpty(ping)) {
					try {
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(ping
								.split(",")));
						for (int i = 0; i < list.size(); i++) {
							int id = Integer.valueOf(list.get(i));
							bfString.append(ping_item[id]);
							if (i < list.size()) {
								bfString.append(",");
							}
						}
					} catch (Exception e) {
					}
				}
				String lose = bfSelect[2];
				if (!TextUtils.isEmpty(lose)) {
					try {
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(lose
								.split(",")));
						for (int i = 0; i < list.size(); i++) {
							int id = Integer.valueOf(list.get(i));
							bfString.append(lose_item[id]);
							if (i < list.size()) {
								bfString.append(",");
							}
						}
					} catch (Exception e) {
					}
				}
				break;
			}
			if (bfString.toString().endsWith(",")) {
				bfString.deleteCharAt(bfString.length() - 1);
				bfString.append(";");
			}
		}
		return bfString.toString();
	}

	/**
	 * Indexed by pareBqc with the numbers stored in mSelBanquanchang.
	 */
	public static final String[] TOUZHU_ITEMS = { "胜胜", "胜平", "胜负", "平胜",
			"平平", "平负", "负胜", "负平", "负负" };

	/**
	 * Indexed by pareZjq; index 7 is the open-ended last entry.
	 */
	private static final String[] TAGS_ZJQ = { "0球", "1球", "2球", "3球", "4球",
			"5球", "6球", "7+球" };

	/**
	 * Each index is looked up on its own, so a bad entry is logged and skipped; "2,7" gives
	 * "总进球:2球,7+球;".
	 */
	private String pareZjq(String zjqselected) {
		StringBuilder zjqString = new StringBuilder();
		String zongjinqiu = zjqselected;
		if (!TextUtils.isEmpty(zongjinqiu)) {
			zjqString.append("总进球:");
			String[] zjqSelect = zongjinqiu.split(",");
			int id;
			for (int i = 0; i < zjqSelect.length; i++) {
				try {
					id = Integer.valueOf(zjqSelect[i]);
					zjqString.append(TAGS_ZJQ[id]);
					zjqString.append(",");
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			if (zjqString.toString().endsWith(",")) {
				zjqString.deleteCharAt(zjqString.length() - 1);
				zjqString.append(";");
			}
		}
		return zjqString.toString();
	}

	/**
	 * Joins TOUZHU_ITEMS entries with spaces: "0,4" gives "半全场:胜胜 平平 ", and the trim in
	 * getChildView removes the trailing space when this part comes last.
	 */
	private String pareBqc(String bqcSelected) {
		StringBuilder bqcString = new StringBuilder();
		String banquanshu = bqcSelected;
		if (!TextUtils.isEmpty(banquanshu)) {
			bqcString.append("半全场:");
			String[] bqcSelect = banquanshu.split(",");
			int id;
			for (int i = 0; i < bqcSelect.length; i++) {
				try {
					id = Integer.valueOf(bqcSelect[i]);
					bqcString.append(TOUZHU_ITEMS[id]);
					bqcString.append(" ");
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			if (bqcString.toString().endsWith(",")) {
				bqcString.deleteCharAt(bqcString.length() - 1);
				bqcString.append(";");
			}
		}
		return bqcString.toString();
	}

	/**
	 * Number of matches kept by the last filterTingshou run.
	 */
	@Override
	public int getMatchesSize() {
		return mMatchCount;
	}

	/**
	 * Only stores the flag; filterTingshou applies it on the next resetData and rows use it when
	 * next bound.
	 */
	@Override
	public void setDanguan(boolean isDanguan) {
		mIsDanguan = isDanguan;
	}

	/**
	 * Returns the same array that was passed to resetData.
	 */
	@Override
	public String[] getCurrentSelectMatchDates() {
		return mDates;
	}
}
