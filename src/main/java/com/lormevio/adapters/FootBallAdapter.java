/*
 * Feeds an ExpandableListView with football matches grouped by date key, where each child row
 * shows three odds cells that the user taps to build a selection. resetData filters incoming
 * matches by a sale-status bit mask through filterTingshou and caches the result in mDataBack; in
 * single mode fliterDgMatches then narrows that cache again, and setDanguan reruns only this
 * second pass. Every group and child lookup reads the filtered map mMapDateFbs through the key
 * array mDates by index, so the two must always be replaced together. Selections live in
 * mSelectedMatches as item id to a string of option codes "3", "1" and "0", and every
 * notifyDataSetChanged reports their count through NotifyCallback.onSelected.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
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
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.ui.FbSpChangePopupWindow;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.LotterySaleUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FootBallAdapter extends BaseExpandableListAdapter implements IFootballAdapter {
    /**
     * Gets the selected-match count after every notifyDataSetChanged and when a last option is
     * cleared from a row; onDanGuanClick fires when the single tag image on a row is tapped.
     */
    public interface NotifyCallback{
        void onSelected(int count);
        void onDanGuanClick();
    }


    /**
     * Cap on distinct selected matches, which are the map keys. refreshLimit checks it only when a
     * tap would add a new match, so adding a second option to a match that is already selected is
     * not counted.
     */
    private static final int MAX_SELECTED_SIZE = 15;
    private static final boolean DEBUG = false;

    /**
     * Placeholder for a missing time, rank, ratio or record text.
     */
    private static final String NON = "--";

    /**
     * Shown in all three odds cells when the odds string is empty, ",," or does not split into
     * three parts; the tap handlers compare against it to ignore taps on such cells.
     */
    private static final String NON_SP = "未开售";

    /**
     * Date key to the matches currently shown, in insertion order; group position i reads the list
     * stored under mDates[i]. filterTingshou replaces it with a new map, while fliterDgMatches
     * clears and refills it.
     */
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();

    // 缓存单关与大多数切换的数据
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mDataBack = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();

    /**
     * Keys of mMapDateFbs in the same order, one per group. Only dates with at least one kept
     * match appear, so an empty filter result gives a zero-length array and zero groups.
     */
    private String[] mDates;

    private NotifyCallback mCallBack;
    private LayoutInflater mLayoutInflater;
    /**
     * Chooses the rqspf and rqspfscale fields over spf and spfscale when binding, and picks which
     * sale bit both filter passes test.
     */
    private boolean isRangqiu = false;

    /**
     * Passed to Utility.adjustListView after a group collapses.
     */
    private ExpandableListView mListView;
    /**
     * Selects the single-mode masks in fliterDgMatches and turns off the single tag on rows.
     */
    private boolean mIsDanguan;

	private static final String USER_OPREATION = "USER_OPREATION";
	/**
	 * Preference key of a flag that defaults to true and is written false once the first row has
	 * been auto-expanded.
	 */
	private static final String INITIAL_COMEIN = "INITIAL_COMEIN_SPF";
	private static final String TAG = "FootBallAdapter";

	private SharedPreferences mSp;

	private SharedPreferences.Editor  mEditor;

  /**
   * Returns the live mDates array rather than a copy, so its order matches group positions until
   * the next filter pass replaces it.
   */
  @Override
	


public String[] getCurrentSelectMatchDates() {
		return mDates;
	}
public boolean isRangqiu(){
        return isRangqiu;
    }

    public boolean isDanguan() {
        return mIsDanguan;
    }

    /**
     * Ignores the call when either argument is null. Both branches refilter through
     * filterTingshou, which also refreshes the mDataBack cache, and single mode then narrows that
     * cache again in refreshDataByGuoguan. Either way the selection map is cleared before the
     * redraw, so any selection made before new data arrives is dropped.
     */
    @Override
    public void resetData(Map<String, ArrayList<LotteryFootBall>> mapFbs, String[] fbTime) {
        if(mapFbs!=null&&fbTime!=null){
            if(mIsDanguan){
            	filterTingshou(mapFbs, fbTime);
            	refreshDataByGuoguan();
            }else{
	    		filterTingshou(mapFbs, fbTime);
	    		resetSelectedMatches();
	    		notifyDataSetChanged();
            }
        }
    }

    private Context mContext;

    /**
     * Opens the USER_OPREATION preferences in mode 0, the private mode, and keeps one editor for
     * the auto-expand flag. callBack must not be null, because notifyDataSetChanged calls it on
     * every redraw.
     */
    public FootBallAdapter(Context context, ExpandableListView listView, NotifyCallback callBack) {
        this.mContext = context;
		this.mSp = mContext.getSharedPreferences(USER_OPREATION, 0);
		this.mEditor = mSp.edit();
        this.mCallBack = callBack;
        mLayoutInflater = LayoutInflater.from(context);
        mListView = listView;
    }

    /**
     * The redraw also reports a count of 0 to the callback.
     */
    @Override
    public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

	/**
	 * Counts matches, not options: a match with option "310" counts as one.
	 */
	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	/**
	 * Copies the given entries into this adapter's own map. The values must use the same code
	 * strings the tap handlers build, such as "31", or the cells will not colour.
	 */
	@Override
	public void setSelectedMatches(Map<String, String> selectedMatches) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(selectedMatches);
		notifyDataSetChanged();
	}

	/**
	 * Allows a new match while fewer than MAX_SELECTED_SIZE are selected. With 14 selected the
	 * fifteenth is added; with 15 a toast is shown and false is returned, so the tap is dropped
	 * without changing the map.
	 */
	private boolean refreshLimit() {
		if (mSelectedMatches.size() < MAX_SELECTED_SIZE) {
			return true;
		}
		Toast.makeText(mLayoutInflater.getContext(),
				mLayoutInflater.getContext().getString(R.string.touzhu_limit),
				Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Only a real change clears this adapter's selection and the static selection collections on
	 * FbBuycenterFragment, so selections made under the other odds type are dropped everywhere.
	 * The rows themselves are not refiltered here; they redraw with the other odds field while
	 * keeping the set chosen by the last filter pass.
	 */
	public void setRangqiu(boolean isRq) {
		if (isRangqiu != isRq){
			mSelectedMatches.clear();
			FbBuycenterFragment.mSelectedMatches.clear();
			FbBuycenterFragment.mSeletcedMatchIds.clear();
		}
		isRangqiu = isRq;
		notifyDataSetChanged();
	}

	// =======================单关
	public void setDanguan(boolean isDangguan, boolean isRangqiu) {
		// The order matters: selections are cleared first, then both flags are set, and only then
		// is mDataBack refiltered, because fliterDgMatches reads both flags. clearSlections
		// already redraws once with the old rows before the rebuild.
		clearSlections();

		this.isRangqiu = isRangqiu;
		mIsDanguan = isDangguan;
		refreshDataByGuoguan();
	}

    /**
     * Sets the flag only; nothing is refiltered or redrawn until resetData or the two-argument
     * setDanguan runs, and resetData then picks its branch by this flag.
     */
    @Override
    public void setDanguan(boolean isDangguan){
        mIsDanguan =isDangguan;
    }

	/**
	 * Rebuilds from mDataBack, so it relies on filterTingshou having filled that cache; with an
	 * empty cache the rebuilt map and mDates are empty.
	 */
	private void refreshDataByGuoguan() {
		fliterDgMatches();
		resetSelectedMatches();
		notifyDataSetChanged();
	}

	/**
	 * Number of kept matches across all dates from the latest filter pass, reported by
	 * getMatchesSize.
	 */
	private int mMatchCount;
	/**
	 * Names of the kept matches. Two matches with the same getMname count once here but twice in
	 * mMatchCount.
	 */
	HashSet<String> mMatches = new HashSet<String>();

	// 按单关/过关的开售状态过滤比赛
	private void fliterDgMatches() {
		// The guard stops the rebuild until a filter pass has set mDates at least once.
		if (mMapDateFbs == null || mDates == null)
			return;

		mMatchCount = 0;

		// mMapDateFbs is rebuilt from mDataBack, which holds the lists kept by the last
		// filterTingshou call.
		mMapDateFbs.clear();

		Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator = mDataBack.entrySet().iterator();
		ArrayList<String> lists = new ArrayList<>();
		int judge;
		mMatches.clear();
		while (iterator.hasNext()) {
			Map.Entry<String, ArrayList<LotteryFootBall>> entry = iterator.next();
			ArrayList<LotteryFootBall> FootBallEntities = entry.getValue();
			ArrayList<LotteryFootBall> footBallEntities = new ArrayList<>(FootBallEntities.size());
			for (LotteryFootBall item : FootBallEntities) {
				// Matches with an empty isale never pass either filter.
				if (TextUtils.isEmpty(item.getIsale())){
					continue;
				}
				try {
					int staus = Integer.valueOf(item.getIsale().trim());
					// The mask depends on both flags: single mode tests 32 or 0x200, the other
					// mode tests the same 0x01 or 0x10 as filterTingshou. For example isale "17"
					// has bits 16 and 1 set, so it passes 0x10 and 0x01 but fails 32 and 0x200; in
					// single non-rangqiu mode that match is dropped.
					if (mIsDanguan) {
	                    if (isRangqiu) {
	                        judge = 32;
	                    } else {
	                        judge = 0x200;
	                    }
	                } else {
	                    if (isRangqiu) {
	                        judge = 0x01;
	                    } else {
	                        judge = 0x10;
	                    }
	                }

					if ((staus & judge) != 0) {
						footBallEntities.add(item);
						mMatches.add(item.getMname());
						mMatchCount++;
					}
				} catch (Exception e) {
					// A non-numeric isale such as "x" throws NumberFormatException from
					// Integer.valueOf, and that match is skipped.
					continue;
				}
			}

			// A date whose every match fails is left out of both the map and mDates, so the group
			// count can shrink and group positions shift.
			if (footBallEntities.size() != 0) {
				mMapDateFbs.put(entry.getKey(), footBallEntities);
				lists.add(entry.getKey());
			}
		}

		// mDataBack is left untouched, so switching mode again filters from the full
		// filterTingshou result instead of from this narrowed one.
		mDates = lists.toArray(new String[0]);
	}

	// ===================添加过滤单关，结束

	private void resetSelectedMatches() {
		// Clears without a redraw; each caller redraws right after.
		mSelectedMatches.clear();

	}

	/**
	 * Item id to a string of option codes in tap order: "3" for the zhu cell, "1" for ping and "0"
	 * for fu, such as "30". A key whose value is empty is removed when its row is bound.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();

    private FbSpChangePopupWindow mSpChangePop;

    @Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes mDates without the range check used by getGroup, so positions must come from the
		// current data.
		return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Item ids whose detail panel is open. refreshLeftImg opens or closes the panel of a recycled
	 * row from this map, so the open state follows the item and not the view.
	 */
	private HashMap<String, String> mExpandItems = new HashMap<String, String>();

	/**
	 * Binds one match row: it reuses the cached holder, fills time, names, tags and odds cells,
	 * colours the cells from mSelectedMatches and installs the tap handlers. Each handler captures
	 * this item and holder, so a recycled view gets fresh handlers on every bind.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
    final boolean isLastChild, View convertView, ViewGroup parent) {
		ArrayList<LotteryFootBall> list = mMapDateFbs.get(mDates[groupPosition]);
        ChildViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_item,
					null);
			holder = new ChildViewHolder();
			holder.matchLayout = (RelativeLayout) convertView
					.findViewById(R.id.match_layout);
			holder.matchName = (TextView) convertView
					.findViewById(com.lormevio.match.R.id.match_name);
			holder.matchTime = (TextView) convertView
					.findViewById(com.lormevio.match.R.id.match_time);
			holder.matchNum = (TextView) convertView
					.findViewById(R.id.match_num);
			holder.zhuLayout = (LinearLayout) convertView
					.findViewById(R.id.match_zhu);
			holder.zhuName = (TextView) convertView
					.findViewById(R.id.match_zhu_name);
			holder.zhuSpf = (TextView) convertView
					.findViewById(R.id.match_zhu_spf);
			holder.pingLayout = (LinearLayout) convertView
					.findViewById(R.id.match_ping);
			holder.pingName = (TextView) convertView
					.findViewById(R.id.match_ping_name);
			holder.pingSpf = (TextView) convertView
					.findViewById(R.id.match_ping_spf);
			holder.fuLayout = (LinearLayout) convertView
					.findViewById(R.id.match_fu);
			holder.fuName = (TextView) convertView
					.findViewById(R.id.match_fu_name);
			holder.fuSpf = (TextView) convertView
					.findViewById(R.id.match_fu_spf);
			holder.handleLayout = (LinearLayout) convertView
					.findViewById(R.id.match_handle);
			holder.arrowDown = (ImageView) convertView.findViewById(R.id.match_arrow1);
			holder.arrowUp = (ImageView) convertView.findViewById(R.id.match_arrow);
			holder.hotImage = (ImageView) convertView.findViewById(R.id.match_hot);
            holder.topMatchDesc = (TextView) convertView.findViewById(R.id.match_top_matchdesc);
			convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
		// Any exception while binding is swallowed by the catch below, and the row keeps whatever
		// the recycled view last showed.
		try {
				final LotteryFootBall item = list.get(childPosition);

				// Reformats getEt from the time_fortmat pattern into the football_time_format
				// pattern through Utility.
				String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.football_time_format), item.getEt());

				// An empty name or an empty converted time shows NON in both the time and number
				// views.
				if (TextUtils.isEmpty(item.getName()) || TextUtils.isEmpty(time)) {
					holder.matchTime.setText(NON);
					holder.matchNum.setText(NON);
				} else {
					holder.matchTime.setText(time + "截止");
					holder.matchNum.setText(item.getName());
				}

				holder.zhuName.setText(item.getHn());
				holder.fuName.setText(item.getGn());
				holder.matchName.setText(item.getMname());
                // An empty hot value hides both the image and the top-news line. Otherwise
                // "0".endsWith(hot) is true only for "0" here, because empty was excluded, and it
                // selects the top icon and shows the top-news line when present; any other value
                // shows the hot tag.
                if(TextUtils.isEmpty(item.getHot())){
                    holder.hotImage.setVisibility(View.GONE);
                    holder.topMatchDesc.setVisibility(View.GONE);
                }else{
                    holder.hotImage.setVisibility(View.VISIBLE);
                    if("0".endsWith(item.getHot())){
                        holder.hotImage.setImageResource(R.drawable.ic_ball_top);
                        if(!TextUtils.isEmpty(item.getTopNews())){
                            holder.topMatchDesc.setVisibility(View.VISIBLE);
                            holder.topMatchDesc.setText(item.getTopNews());
                        }else{
                            holder.topMatchDesc.setVisibility(View.GONE);
                        }
                    }else{
                        holder.hotImage.setImageResource(R.drawable.hot_tag);
                        holder.topMatchDesc.setVisibility(View.GONE);
                    }
                }

				String spf = null;
				if (isRangqiu) {// 让球
					spf = item.getRqspf();
				} else {
					spf = item.getSpf();
				}

				if (!TextUtils.isEmpty(spf)) {
					// A normal value splits into three odds, such as "1.85,3.20,4.10", which fill
					// the zhu, ping and fu cells in that order.
					if (",,".equals(spf)) {
						holder.fuSpf.setText(NON_SP);
						holder.zhuSpf.setText(NON_SP);
						holder.pingSpf.setText(NON_SP);
					} else {
						String[] spfs = spf.split(",");
						if (spfs.length == 3) {
							// Only the zhu cell gets the close prefix in rangqiu mode; the ping
							// and fu cells read the same in both modes.
							if (isRangqiu) {
                                // A getClose that does not parse as an int is treated as zero. A
                                // positive value gets a leading plus, so 1 shows "(+1)". Zero, a
                                // negative value or unparsable text shows the raw text, such as "(-1)".
                                int close;
                                try {
                                    close = Integer.parseInt(item.getClose());
                                } catch (NumberFormatException e) {
                                    close = 0;
                                }
                                int color = close > 0 ? mContext.getResources()
                                        .getColor(R.color.football_big_color)
                                        : mContext.getResources().getColor(R.color.football_small_color);

                                String closeText = "(" + (close > 0 ? "+" + close :
                                        item.getClose()) + ")";
								// Only the bracketed part takes the close colour. The rest, from
								// closeText.length() to the end, takes the odds colour; for "(+1)主胜1.85"
								// the first span covers 0 to 4.
								SpannableString spannableString = new SpannableString(
										closeText + "主胜" + spfs[0]);
								spannableString
										.setSpan(
												new ForegroundColorSpan(
														color),
												0, closeText.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannableString
                                        .setSpan(
                                                new ForegroundColorSpan(
                                                        mContext.getResources().getColor(R.color.fb_color_text_sp)),
                                                closeText.length(),
                                                spannableString.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.zhuSpf.setText(spannableString);
							}else {
								holder.zhuSpf.setText("主胜" + spfs[0]);
							}

							holder.pingSpf.setText("平" + spfs[1]);
							holder.fuSpf.setText("客胜" + spfs[2]);

						} else {
							holder.fuSpf.setText(NON_SP);
							holder.zhuSpf.setText(NON_SP);
							holder.pingSpf.setText(NON_SP);
						}
					}
				} else {
					holder.fuSpf.setText(NON_SP);
					holder.zhuSpf.setText(NON_SP);
					holder.pingSpf.setText(NON_SP);
				}

				// 单关不显示
				final boolean isTopMatch = !TextUtils.isEmpty(item.getHot());
				// isDg can only become true outside single mode and with a non-empty isale; the
				// second argument to LotterySaleUtil.isSaleMatch is 1 in rangqiu mode and 0
				// otherwise.
				boolean isDg = false;
				String isale = item.getIsale();
                if(!mIsDanguan) {
                    if (!TextUtils.isEmpty(isale)) {
                        if (isRangqiu) {
                            // 非单关模式下，过滤单关
                            isDg = LotterySaleUtil.isSaleMatch(isale, 1, false, true);
                        } else {
                            isDg = LotterySaleUtil.isSaleMatch(isale, 0, false, true);
                        }
                    }
                }
                Logger2.log(TAG, "groupPosition:" + groupPosition + ", childPosition: " + childPosition + ", 是否开售单关");
				// The single tag replaces whatever hot image was set above. Otherwise the listener
				// is removed, so a recycled view drops the previous item's click handler.
				if (isDg) {
					holder.hotImage.setVisibility(View.VISIBLE);
					holder.hotImage.setImageResource(R.drawable.dg_tag);
					holder.hotImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mCallBack.onDanGuanClick();
						}
					});
				} else {
					holder.hotImage.setOnClickListener(null);
					holder.hotImage.setClickable(false);
				}

				// Each code present in the option gives its cell the selected drawable and white
				// text, and each missing code resets its cell. All three cells are set on every
				// bind because views are recycled.
				if (mSelectedMatches.containsKey(item.getItemid())) {
					String option = mSelectedMatches.get(item.getItemid());
					if (!TextUtils.isEmpty(option)) {
						// 胜-主
						if (option.contains("3")) {
							holder.zhuLayout
									.setBackgroundResource(R.drawable.fb_item_selected);
							holder.zhuName
									.setTextColor(mContext.getResources()
											.getColor(com.lormevio.match.R.color.white));
							holder.zhuSpf
									.setTextColor(mContext.getResources()
											.getColor(com.lormevio.match.R.color.white));
							holder.zhuSpf.setText(holder.zhuSpf.getText().toString());
						} else {
							holder.zhuName.setTextColor(mContext.getResources()
									.getColor(R.color.fb_color_text_matchname));
							holder.zhuLayout
									.setBackgroundResource(R.drawable.fb_item_shape);
							holder.zhuSpf
									.setTextColor(mContext.getResources()
											.getColor(R.color.fb_color_text_sp));
						}

						if (option.contains("1")) {
							holder.pingLayout
									.setBackgroundResource(R.drawable.fb_item_selected);
							holder.pingName
									.setTextColor(mContext.getResources()
											.getColor(com.lormevio.match.R.color.white));
							holder.pingSpf
									.setTextColor(mContext.getResources()
											.getColor(com.lormevio.match.R.color.white));
						} else {
							holder.pingName.setTextColor(mContext
									.getResources().getColor(
											R.color.fb_color_text_matchname));
							holder.pingLayout
									.setBackgroundResource(R.drawable.fb_item_shape);
							holder.pingSpf.setTextColor(mContext
									.getResources().getColor(
											R.color.fb_color_text_sp));
						}
						if (option.contains("0")) {
							holder.fuLayout
									.setBackgroundResource(R.drawable.fb_item_selected);
							holder.fuName
									.setTextColor(mContext.getResources()
											.getColor(com.lormevio.match.R.color.white));
							holder.fuSpf
									.setTextColor(mContext.getResources()
											.getColor(com.lormevio.match.R.color.white));
						} else {
							holder.fuName
									.setTextColor(mContext.getResources()
											.getColor(R.color.fb_color_text_matchname));
							holder.fuLayout
									.setBackgroundResource(R.drawable.fb_item_shape);
							holder.fuSpf
									.setTextColor(mContext.getResources()
											.getColor(R.color.fb_color_text_sp));
						}
					} else {
						// An empty option string counts as no selection and is dropped from the
						// map.
						mSelectedMatches.remove(item.getItemid());
					}
				} else {
					// A row with no selection has all three cells reset to the unselected look.
					refreshBg(holder, isTopMatch ? (isDg?false:true):false);
				}

				// Final copies so the anonymous handlers below can capture the holder and flags of
				// this bind.
				final ChildViewHolder finalHolder = holder;
                final boolean isSale = isDg;
                final boolean hasHot = isTopMatch;
				/** 客胜-处理 **/
				holder.fuLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the odds value back from the cell text: the part after ")" if
						// present, otherwise the part after the first marker character found,
						// otherwise the whole text. A cell showing NON_SP contains none of the
						// markers, so sp equals NON_SP and the tap is ignored.
						String text = finalHolder.fuSpf.getText()
								.toString();
						String sp = null;
						if (text.contains(")"))
							sp = text.substring(text.indexOf(")") + 1,
									text.length());
						else if (text.contains("平"))
							sp = text.substring(text.indexOf("平") + 1,
									text.length());
						else if (text.contains("负"))
							sp = text.substring(text.indexOf("负") + 1,
									text.length());
						else if (text.contains("胜"))
							sp = text.substring(text.indexOf("胜") + 1,
									text.length());
						else
							sp = text;

						if (TextUtils.isEmpty(sp) || !NON_SP.equals(sp)) {
							if (mSelectedMatches.containsKey(item
									.getItemid())) {
								String option = mSelectedMatches.get(item
										.getItemid());
								// replace removes every "0": "30" becomes "3" and stays selected,
								// while "0" becomes empty and the whole entry is removed.
								if (option.contains("0")) {
									String replacedString = option
											.replace("0", "").trim();
									// 当全部消除掉则移除此整条消息
									if (TextUtils
											.isEmpty(replacedString)) {
										// The early return skips notifyDataSetChanged, so the cell
										// is reset here directly through refreshBg and the count
										// is reported to the callback by hand.
										mSelectedMatches.remove(item
												.getItemid());
										refreshBg(finalHolder,
                                                hasHot && !isSale);
										mCallBack
												.onSelected(getSelectedMatches());
										return;
									} else {
										mSelectedMatches.remove(item
												.getItemid());
										mSelectedMatches.put(
												item.getItemid(),
												replacedString);
									}

								} else {
									// Appends the code after any earlier ones, so "3" becomes
									// "30".
									String replacedString = option + "0";
									mSelectedMatches.remove(item
											.getItemid());
									mSelectedMatches.put(item.getItemid(),
											replacedString);
								}

							} else {
								// Only a match not yet in the map is checked against the selection
								// cap.
								if (refreshLimit()) {
									mSelectedMatches.put(
											item.getItemid(), "0");
								} else {
									return;
								}
							}

							// Redraws so getChildView recolours the cells from the updated map,
							// and reports the new count through the overridden
							// notifyDataSetChanged.
							notifyDataSetChanged();
						}
					}
				});
				/** 平-处理 **/
				holder.pingLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String text = finalHolder.pingSpf.getText()
								.toString();
						String sp = null;
						if (text.contains(")"))
							sp = text.substring(text.indexOf(")") + 1,
									text.length());
						else if (text.contains("平"))
							sp = text.substring(text.indexOf("平") + 1,
									text.length());
						else if (text.contains("负"))
							sp = text.substring(text.indexOf("负") + 1,
									text.length());
						else if (text.contains("胜"))
							sp = text.substring(text.indexOf("胜") + 1,
									text.length());
						else
							sp = text;
						if (TextUtils.isEmpty(sp) || !NON_SP.equals(sp)) {
							if (mSelectedMatches.containsKey(item
									.getItemid())) {
								String option = mSelectedMatches.get(item
										.getItemid());
								// Same toggle as the fu cell with code "1": "31" becomes "3",
								// while "1" alone removes the entry.
								if (option.contains("1")) {
									String replacedString = option
											.replace("1", "").trim();
									// 当全部消除掉则移除此整条消息
									if (TextUtils
											.isEmpty(replacedString)) {
										mSelectedMatches.remove(item
												.getItemid());
										refreshBg(finalHolder,
                                                hasHot && !isSale);

										mCallBack
												.onSelected(getSelectedMatches());
										return;
									} else {
										mSelectedMatches.remove(item
												.getItemid());
										mSelectedMatches.put(
												item.getItemid(),
												replacedString);
									}

								} else {
									String replacedString = option + "1";
									mSelectedMatches.remove(item
											.getItemid());
									mSelectedMatches.put(item.getItemid(),
											replacedString);
								}
							} else {
								if (refreshLimit()) {
									mSelectedMatches.put(item.getItemid(),
											"1");
								} else {
									return;
								}
							}

							notifyDataSetChanged();

						}

					}
				});
				/** 主胜-处理 **/
				holder.zhuLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String text = finalHolder.zhuSpf.getText()
								.toString();
						String sp = null;
						if (text.contains(")"))
							sp = text.substring(text.indexOf(")") + 1,
									text.length());
						else if (text.contains("平"))
							sp = text.substring(text.indexOf("平") + 1,
									text.length());
						else if (text.contains("负"))
							sp = text.substring(text.indexOf("负") + 1,
									text.length());
						else if (text.contains("胜"))
							sp = text.substring(text.indexOf("胜") + 1,
									text.length());
						else
							sp = text;

						if (TextUtils.isEmpty(sp) || !NON_SP.equals(sp)) {
							if (mSelectedMatches.containsKey(item
									.getItemid())) {
								String option = mSelectedMatches.get(item
										.getItemid());
								// Same toggle with code "3". When the last code goes, this branch
								// also calls notifyDataSetChanged, so the callback receives the
								// count twice.
								if (option.contains("3")) {
									String replacedString = option
											.replace("3", "").trim();

									// 当全部消除掉则移除此整条消息
									if (TextUtils
											.isEmpty(replacedString)) {
										mSelectedMatches.remove(item
												.getItemid());
										refreshBg(finalHolder,
                                                hasHot && isSale);
										notifyDataSetChanged();
										mCallBack
												.onSelected(getSelectedMatches());
										return;
									} else {
										mSelectedMatches.remove(
												item.getItemid());
										mSelectedMatches.put(
												item.getItemid(),
												replacedString);
									}
								} else {
									String replacedString = option + "3";
									mSelectedMatches.remove(item
											.getItemid());
									mSelectedMatches.put(item.getItemid(),
											replacedString);
								}

							} else {
								if (refreshLimit()) {
									mSelectedMatches.put(item.getItemid(),
											"3");
								} else {
									return;
								}
							}

							notifyDataSetChanged();
						}

					}
				});

				// Only the first child bound while the INITIAL_COMEIN flag is still true opens its
				// panel. commit writes false synchronously, so later binds, and later sessions
				// sharing these preferences, skip this step.
				if (childPosition == 0 && mSp.getBoolean(INITIAL_COMEIN, true)) {
					mExpandItems.put(item.getItemid(), childPosition + "");
					addExpandView(finalHolder);
					mEditor.putBoolean(INITIAL_COMEIN, false);
					mEditor.commit();
				}

                // Syncs panel visibility and arrows with mExpandItems, then fills the panel when
                // one has been inflated for this holder.
                refreshLeftImg(holder, item);
                refreshInnterData(holder, item);

                // expandView stays null until addExpandView has run for this holder. A panel tap
                // logs event "10014" and opens the detail screen only when getRid is not empty.
                if (holder.expandView != null) {
                    holder.expandView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AnalyticsHelper.onEvent(mContext, "10014");
                            if(!TextUtils.isEmpty(item.getRid())){
                                Intent intent = FootballDetailActivity.getStartIntent(mContext,
                                        item.getItemid(),item.getPid(),item.getItemid(),
                                        item.getSid(),"70", item.getRid(),
                                        true, 17);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
				// Toggles the detail panel. A holder without a panel first inflates it and hides
				// it, so the visibility check below sees GONE and opens it, making the very first
				// tap an expand. An open panel closes and leaves mExpandItems; a closed one opens
				// and joins it.
				holder.matchLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AnalyticsHelper.onEvent(mContext, "10013");
						if (finalHolder.handleLayout.getChildCount() == 0) {
							addExpandView(finalHolder);
							finalHolder.handleLayout.setVisibility(View.GONE);
						}
						finalHolder.expandView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AnalyticsHelper.onEvent(mContext, "10014");
								if(!TextUtils.isEmpty(item.getRid())){
									Intent intent = FootballDetailActivity.getStartIntent(mContext,
											item.getItemid(),item.getPid(),item.getItemid(),
											item.getSid(),"70", item.getRid(),
											true, 17);
									mContext.startActivity(intent);
								}
							}
						});
						// 收起
						if (finalHolder.handleLayout != null
								&& finalHolder.handleLayout.getVisibility() == View.VISIBLE) {
							finalHolder.handleLayout
									.setVisibility(View.GONE);
							if (mExpandItems.containsKey(item.getItemid())) {
								mExpandItems.remove(item.getItemid());
							}

							refreshLeftImg(finalHolder, item);
						}
						// 展开
						else if (finalHolder.handleLayout != null) {
								finalHolder.handleLayout
										.setVisibility(View.VISIBLE);

								if (!mExpandItems.containsKey(item.getItemid())) {
									mExpandItems.put(item.getItemid(),
											childPosition + "");
								}
						}

						refreshLeftImg(finalHolder, item);
                        refreshInnterData(finalHolder, item);
					}
				});

		} catch (Exception e) {
			// 单项数据异常时忽略
		}

		return convertView;
	}

	/**
	 * Inflates the detail panel, stores its views in the holder and appends it to handleLayout,
	 * which it also makes visible. Callers use handleLayout.getChildCount() == 0 as the test for
	 * no panel yet, and check it before calling.
	 */
	private void addExpandView(ChildViewHolder item) {
		//加载 更多数据扩展页面
		LayoutInflater inflater = LayoutInflater.from(mContext);
        item.handleLayout.setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.football_expand_item_new, null);
		item.expandView = view;
        //主队历史比分
        item.zhuHistory = (TextView) view.findViewById(R.id.fb_zhu_history);
        //主队近期排名
		item.zhuRank = (TextView) view.findViewById(R.id.fb_zhu_rank);
        //客队近期排名
		item.fuRank = (TextView) view.findViewById(R.id.fb_fu_rank);
        //主队近期战绩
		item.zhuRecord = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
        //客队近期战绩
		item.fuRecord = (TextView) view.findViewById(R.id.fb_fu_zhanji);

		//比例分析
		LinearLayout peiLayout = (LinearLayout) view.findViewById(R.id.fb_bl_linear);
		item.blLayout = peiLayout;
        //主胜比例
		item.blZhu = (TextView) view.findViewById(R.id.fb_bl_zhu);
        //平局比例
		item.blPing = (TextView) view.findViewById(R.id.fb_bl_ping);
        //客胜比例
		item.blFu = (TextView) view.findViewById(R.id.fb_bl_fu);
        // The three ratio texts are fixed at 12 dip whatever the layout sets.
        item.blZhu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        item.blPing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        item.blFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		item.scoreAnalysisLayout = (LinearLayout) view.findViewById(R.id.score_anlaysize);
        item.scoreAnalysisLayout.setVisibility(View.VISIBLE);
		view.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);
		// The panel lives inside the row's own layout, so it moves with the recycled view and is
		// reused by whichever item binds there next.
		item.handleLayout.addView(view);
	}

	/**
	 * Shows the panel and the up arrow for an item in mExpandItems, and hides the panel with the
	 * down arrow otherwise.
	 */
	private void refreshLeftImg(ChildViewHolder holder, LotteryFootBall item) {
		if (mExpandItems.containsKey(item.getItemid())) {
			if (holder.handleLayout != null) {
				// Inflated lazily for an expanded item and filled at once, otherwise the new panel
				// would show layout defaults.
				if (holder.handleLayout.getChildCount() == 0) {
					addExpandView(holder);
					refreshInnterData(holder, item);
				}
				if (holder.handleLayout.getVisibility() != View.VISIBLE) {
					holder.handleLayout.setVisibility(View.VISIBLE);
				}
			}
			holder.arrowUp.setVisibility(View.VISIBLE);
			holder.arrowDown.setVisibility(View.GONE);
		} else {
			// The arrows of a collapsed item are updated only when handleLayout exists.
			if (holder.handleLayout != null) {
				if (holder.handleLayout.getVisibility() != View.GONE)
					holder.handleLayout.setVisibility(View.GONE);
				holder.arrowUp.setVisibility(View.GONE);
				holder.arrowDown.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 刷新ListView内部数据
	 */
	private void refreshInnterData(ChildViewHolder holder,LotteryFootBall item) {

		// blLayout is set only by addExpandView, so a holder with no panel is left untouched.
		if (holder != null && holder.blLayout != null) {
            String spfs = null;
            if (isRangqiu) {
                spfs = item.getRqspfscale();
            } else {
                spfs = item.getSpfscale();
            }
            // Reset to NON first, so a recycled panel does not keep the previous item's ratios
            // when this item's scale string is missing or malformed.
            holder.blZhu.setText(NON);
            holder.blPing.setText(NON);
            holder.blFu.setText(NON);
            if (!TextUtils.isEmpty(spfs)) {
				String[] splitStrings = spfs.split(",");
				// The scale string must split into exactly three parts; otherwise the ratio views
				// show NON.
				if (splitStrings != null && splitStrings.length == 3) {
					holder.blLayout.setVisibility(View.VISIBLE);
					holder.blZhu.setText(splitStrings[0]);
					holder.blPing.setText(splitStrings[1]);
					holder.blFu.setText(splitStrings[2]);
				}
			}


            // Empty rank values show NON.
            if (!TextUtils.isEmpty(item.getHm())) {
                holder.zhuRank.setText(item.getHm());
            } else {
                holder.zhuRank.setText(NON);
            }

			if (!TextUtils.isEmpty(item.getGm())) {
				holder.fuRank.setText(item.getGm());
			} else {
				holder.fuRank.setText(NON);
			}

            // Utility.setHistoryRecord fills the history view from the three jf fields.
            Utility.setHistoryRecord(mContext, holder.zhuHistory, item.getJf0(), item.getJf1(),
                    item.getJf3());

			// An empty record shows NON. When getRecordSpannable returns
			// null, the raw text is shown.
			if (!TextUtils.isEmpty(item.getHtn())) {
                String string = item.getHtn();
                SpannableString s = Utility.getRecordSpannable(mContext, string);
                if (s != null) {
                    holder.zhuRecord.setText(s);
                } else {
                    holder.zhuRecord.setText(string);
                }
            } else {
                holder.zhuRecord.setText(NON);
            }
			if (!TextUtils.isEmpty(item.getGtn())) {
                String string = item.getGtn();
                SpannableString s = Utility.getRecordSpannable(mContext, string);
                if (s != null) {
                    holder.fuRecord.setText(s);
                } else {
                    holder.fuRecord.setText(string);
                }
            } else {
                holder.fuRecord.setText(NON);
            }
		}
	}

	/**
	 * Restores the unselected drawable and the default name and odds text colours on all three
	 * cells.
	 */
	private void refreshBg(ChildViewHolder holder, boolean isTopMatch) {

		int colorMatchName = mContext.getResources().getColor(R.color.fb_color_text_matchname);
		holder.zhuLayout.setBackgroundResource(R.drawable.fb_item_shape);
		holder.zhuName.setTextColor(colorMatchName);
		holder.zhuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
		holder.pingLayout.setBackgroundResource(R.drawable.fb_item_shape);
		holder.pingName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
		holder.pingSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
		holder.fuLayout.setBackgroundResource(R.drawable.fb_item_shape);
		holder.fuName.setTextColor(colorMatchName);
		holder.fuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
	}


    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 for an out-of-range group or for a date key with no list.
        return isGroupPositionValid(groupPosition) && mMapDateFbs.get(mDates[groupPosition]) != null ? mMapDateFbs
                .get(mDates[groupPosition]).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the date key, or null for an out-of-range position.
        return isGroupPositionValid(groupPosition) ? mDates[groupPosition]
                : null;
    }

    @Override
    public int getGroupCount() {

			// An adapter with no data yet has zero groups.
			return mDates == null ? 0 : mDates.length;

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
    	GroupViewHolder holder ;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.football_adpater_header, null);
            holder = new GroupViewHolder();
            holder.headerTime = (TextView) convertView.findViewById(R.id.football_header_time);
            holder.headerMatch = (TextView) convertView.findViewById(R.id.football_header_match);
            holder.headerArrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(holder);
        } else {
        	holder = (GroupViewHolder) convertView.getTag();
		}
        // The header arrow follows the expanded state passed in by the list view.
        if (isExpanded) {
        	holder.headerArrow.setImageResource(R.drawable.football_header_up);
		}else {
			holder.headerArrow.setImageResource(R.drawable.football_header_down);
		}
        // The count text is set only when the date has a list; a date with 5 matches shows 5
        // followed by the fixed suffix.
        if (mDates == null || mDates.length <= groupPosition||mMapDateFbs.get(mDates[groupPosition]) == null
                ) {
        }
        else
        {
        	holder.headerMatch.setText(mMapDateFbs.get(mDates[groupPosition]).size()+"场比赛");
        }
        holder.headerTime.setText(mDates[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions from getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Accepts a group in range and any non-negative child position.
        return isChildPositionValid(groupPosition, childPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Utility.adjustListView runs after each collapse, when a list view was supplied.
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

	/**
	 * Every redraw, including those from tap handlers, setRangqiu and the filter passes, reports
	 * the current selected-match count to the callback.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}

	@Override
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}

	@Override
	public HashSet<String> getMatches() {
		// Returns the live set, which the next filter pass clears and refills.
		return mMatches;

	}

	/**
	 * First filter pass over fresh data: keeps each match whose numeric isale has bit 1 set in
	 * rangqiu mode or 0x10 otherwise, so isale "16" passes only outside rangqiu mode. Results go
	 * into a new mMapDateFbs and mDates in mapFbs iteration order and are copied into mDataBack
	 * for later single-mode passes.
	 */
	private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> mapFbs, String[] fbTime ) {
		if (mapFbs == null || fbTime == null)
			return;
		
		mMatchCount = 0;

		// 遍历
		Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator = mapFbs.entrySet().iterator();
		// A new map replaces the old one, and mDataBack is refilled from it below.
		mMapDateFbs = new LinkedHashMap<>(mapFbs.size());

		// fbTime only sizes this list; group order comes from iterating mapFbs.
		ArrayList<String> lists = new ArrayList<>(fbTime.length);

		int judge = 0;
        mMatches.clear();
		while (iterator.hasNext()) {
			Map.Entry<String, ArrayList<LotteryFootBall>> entry = iterator
					.next();
			ArrayList<LotteryFootBall> FootBallEntities = entry.getValue();
			ArrayList<LotteryFootBall> footBallEntities = new ArrayList<>(FootBallEntities.size());
			for (LotteryFootBall item : FootBallEntities) {
				if (TextUtils.isEmpty(item.getIsale())){
					continue;
				}
				try {
					int staus = Integer.valueOf(item.getIsale().trim());
					if (isRangqiu) {
						judge = 1;
					} else {
						judge = 0x10;
					}

					if ((staus & judge) != 0) {
						footBallEntities.add(item);
                        mMatches.add(item.getMname());
						mMatchCount++;
					}
				} catch (Exception e) {
					continue;
				}
			}

			if (footBallEntities.size() != 0) {
				mMapDateFbs.put(entry.getKey(), footBallEntities);
				lists.add(entry.getKey());

			}
		}

		// mDataBack receives the same list objects as mMapDateFbs, not copies of them.
		mDates = lists.toArray(new String[0]);
		mDataBack.clear();
		mDataBack.putAll(mMapDateFbs);

	}

	@Override
	public int getMatchesSize() {
		// Count from the latest filter pass, whether filterTingshou or fliterDgMatches ran last.
		return mMatchCount;
	}

	/**
	 * Header views cached in the group view's tag.
	 */
	private class GroupViewHolder {
		TextView headerTime;
		TextView headerMatch;
		ImageView headerArrow;
	}

    /**
     * Views of one match row cached in the row's tag; the panel fields stay null until
     * addExpandView fills them for this holder.
     */
    class ChildViewHolder {
        RelativeLayout matchLayout;
        TextView matchName;
        TextView matchTime;
        TextView matchNum;
        LinearLayout zhuLayout;
        TextView zhuName;
        TextView zhuSpf;
        LinearLayout pingLayout;
        TextView pingName;
        TextView pingSpf;
        LinearLayout fuLayout;
        TextView fuName;
        TextView fuSpf;
        /**
         * Container for the detail panel; its child count shows whether the panel has been
         * inflated.
         */
        LinearLayout handleLayout;
        ImageView arrowDown;
        ImageView hotImage;
        ImageView arrowUp;
        View expandView;// 扩展视图

        LinearLayout scoreAnalysisLayout;// 比分分析
        TextView zhuRank;// 主队排名
        TextView fuRank;// 客队排名

        TextView zhuHistory;// 主队历史比分
        TextView zhuRecord;// 主队战绩
        TextView fuRecord;// 客队战绩

        LinearLayout blLayout;
        TextView blZhu;
        TextView blPing;
        TextView blFu;
        TextView topMatchDesc;
    }

}
