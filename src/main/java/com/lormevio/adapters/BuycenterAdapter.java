/*
 * Shows the lottery games as a two-column list, with each list row holding the games at indexes 2p
 * and 2p+1 of the descriptor list loaded through LotteryDescControl. Server home info is stored in
 * a map keyed by local game id. getView reads it to choose between a static description and a
 * LotteryTextSwitcher, and to show the draw-day label. Two game ids, "10002" and "10001", expand a
 * child list that both cells of a row share; every other game launches directly. Cycling switchers
 * are registered with the shared TextSwitcherManager singleton, and every data refresh clears it
 * before notifyDataSetChanged so the next binding pass registers them again.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.HomeInfoData;
import com.lormevio.data.LotteryGameData;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TextSwitcherManager;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.LotteryTextSwitcher;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BuycenterAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "BuycenterAdapter";
	/**
	 * Keyed by the local game id after the remapping in updateInfoData; getView looks up each
	 * cell's game id here, and initList hands the whole map to every child adapter.
	 */
	HashMap<String, HomeInfoData> mHomeInfo = new HashMap<String, HomeInfoData>(0);
	/**
	 * These expansion flags belong to the adapter, not to a view, so they outlive view recycling;
	 * getView reads them to reopen a child list when a row is bound again.
	 */
	boolean isShow115List = false;
	boolean isShowKuai3List = false;

	private ArrayList<LotteryGameData> mDatas;
	LayoutInflater mInflater;

	/**
	 * The inflater is the adapter's only source of a Context, both here and in every later method.
	 */
	public BuycenterAdapter(LayoutInflater inflater) {
		mInflater = inflater;
		Context context = mInflater.getContext();
		mDatas = LotteryDescControl.getInstance(context).loadDescs(context);
	}

	/**
	 * Switchers are cleared before notifying so that the manager holds only the switchers the next
	 * getView pass registers for the new data.
	 */
	public void reloadData() {
		Context context = mInflater.getContext();
		mDatas = LotteryDescControl.getInstance(context).loadDescs(context);
		TextSwitcherManager.getInstance().clearSwitchers();
		notifyDataSetChanged();
	}

	private boolean getLoginMsg() {
		return 	AppConfig.getInstance(mInflater.getContext()).isAtlBound();
	}

	/**
	 * A null list is ignored and the previous map is kept. Otherwise the map is rebuilt, and ids
	 * that end up equal overwrite each other: entries "900" and "70" both land under "70", and the
	 * later one wins.
	 */
	public void updateInfoData(ArrayList<HomeInfoData> data) {
		if (data != null) {
			mHomeInfo.clear();
			for (HomeInfoData info : data) {
				String gameId = info.getGid();
				// 将部分彩种编号映射为本地编号
				if ("900".equals(gameId)) {
					gameId = "70";
				} else if ("940".equals(gameId)) {
					gameId = "71";
				} else if ("850".equals(gameId)) {
					gameId = "85";
				}
				mHomeInfo.put(gameId, info);
			}

			TextSwitcherManager.getInstance().clearSwitchers();

			notifyDataSetChanged();
		}
	}

	public boolean isDataNull() {
		return mDatas == null || mDatas.size() == 0;
	}

	@Override
	public int getCount() {
		// Rounds half the game count up: 5 games give 3 rows, and the last row has only a left
		// cell.
		int count = mDatas.size();
		return count % 2 == 0 ? count / 2 : count / 2 + 1;
	}

	@Override
	public Object getItem(int ps) {
		// Returns only the left-hand game of the row.
		return mDatas.get(ps * 2);
	}

	@Override
	public long getItemId(int ps) {
		return ps;
	}

	public boolean isNightTime() {
		// Calendar.getInstance(Locale) uses the default time zone; the locale does not change the
		// hour. Hours 22, 23, 0 and 1 count as night, so 01:30 gives true and 02:00 gives false.
		int hourOfDay = Calendar.getInstance(Locale.CHINA).get(Calendar.HOUR_OF_DAY);
		if (hourOfDay < 2 || hourOfDay >= 22) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_buycenter, parent, false);
		}
		int count = mDatas.size();
		// The row's left cell is always present, because getCount rounds up and so position * 2 is
		// always below count.
		final LotteryGameData data = mDatas.get(position * 2);

		// A single child list per row serves both cells, so opening one expandable game in a row
		// has to reset the other cell's state.
		final InnerListView childList = (InnerListView) ViewCache.findCachedView(convertView, R.id.childlist);

		// 第一项数据
		View first = ViewCache.findCachedView(convertView, R.id.first);
		ImageView icon1 = (ImageView) ViewCache.findCachedView(convertView, R.id.icon_first);
		TextView name1 = (TextView) ViewCache.findCachedView(convertView, R.id.title_first);
		TextView desc1 = (TextView) ViewCache.findCachedView(convertView, R.id.desc_first);
		final TextView kaijiang1 = (TextView) ViewCache.findCachedView(convertView, R.id.kaijiang_first);
		final ImageView flag1 = (ImageView) ViewCache.findCachedView(convertView, R.id.flag_first);
		LotteryTextSwitcher switcher1 = (LotteryTextSwitcher) ViewCache.findCachedView(convertView, R.id.switcher_first);
		final ImageView firstHorizontalLine = (ImageView) ViewCache.findCachedView(convertView, R.id.first_horizontal_line);
		final ImageView verticalLine = (ImageView) ViewCache.findCachedView(convertView, R.id.vertical_line);
		final View verticalDivider = ViewCache.findCachedView(convertView, R.id.vertical_divider);


		// 第二项数据
		View second = ViewCache.findCachedView(convertView, R.id.second);
		ImageView icon2 = (ImageView) ViewCache.findCachedView(convertView, R.id.icon_second);
		TextView name2 = (TextView) ViewCache.findCachedView(convertView, R.id.title_second);
		TextView desc2 = (TextView) ViewCache.findCachedView(convertView, R.id.desc_second);
		final TextView kaijiang2 = (TextView) ViewCache.findCachedView(convertView, R.id.kaijiang_second);
		final ImageView flag2 = (ImageView) ViewCache.findCachedView(convertView, R.id.flag_second);
		LotteryTextSwitcher switcher2 = (LotteryTextSwitcher) ViewCache.findCachedView(convertView, R.id.switcher_second);
		final ImageView secondHorizontalLine = (ImageView) ViewCache.findCachedView(convertView, R.id.second_horizontal_line);

		final String gid = data.getGameId();
		name1.setText(data.getGameName());
		String descText = data.getGameDesc();
		icon1.setImageResource(data.getLogoId());
		// The static description is shown first. It is replaced by the switcher only when home
		// info exists for this game and at least one of its four fields is meaningful; with no
		// home info the description stays.
		if (data.isShowCustomDesc()) {
			switcher1.setVisibility(View.GONE);
			desc1.setVisibility(View.VISIBLE);
			desc1.setText(descText);
			if (mHomeInfo.containsKey(gid)) {
				HomeInfoData info = mHomeInfo.get(gid);
				String pools = info.getPools();
				String cycount = info.getCycount();
				String wins = info.getWins();
				String tryCode = info.getTrycode();
				if (isMeaningfulText(pools) || isMeaningfulText(cycount) || isMeaningfulText(wins) || isMeaningfulText(tryCode)) {
					switcher1.setVisibility(View.VISIBLE);
					CharSequence[] sourceData = formatSwitcherText(info);
					// A single line is set without animation and is not registered. Two or more
					// lines are tagged with the game id and added to the manager, and the click
					// handlers later pass a game id to removeSwitchersByType.
					if (sourceData.length == 1) {
						switcher1.setTextWithountAnim(sourceData[0]);
					} else if (sourceData.length > 1) {
						switcher1.setContents(sourceData);

						switcher1.setTag(gid);
						TextSwitcherManager.getInstance().addSwitcher(switcher1);

						// Cycling is started only once and then shared by every registered
						// switcher.
						if (!TextSwitcherManager.getInstance().isCycling()) {
							TextSwitcherManager.getInstance().startCycling();
						}
					}
					desc1.setVisibility(View.GONE);


				} else {
					desc1.setVisibility(View.VISIBLE);
					switcher1.setVisibility(View.GONE);
					desc1.setText(descText);
				}
			}
		} else {
			switcher1.setVisibility(View.GONE);
			desc1.setVisibility(View.VISIBLE);
			desc1.setText(descText);
		}

		// This is the first pass over the badge. The off-sale check below runs afterwards and
		// overrides it; its else-if keeps the extra-award badge when the game is still on sale.
		int extraAward = data.getExtraAward();
		if (extraAward == 1) {
			flag1.setVisibility(View.VISIBLE);
			flag1.setImageResource(R.drawable.buycenter_flag_jiajiang);
		} else {
			flag1.setVisibility(View.GONE);
		}

		// The draw-day label appears only when this game's home info has day equal to "1"; a
		// missing entry or any other value hides it.
		if (mHomeInfo.containsKey(gid)){
			String day = mHomeInfo.get(gid).getDay();
			if ("1".equals(day)) {
				kaijiang1.setVisibility(View.VISIBLE);
			} else {
				kaijiang1.setVisibility(View.GONE);
			}
		} else {
			kaijiang1.setVisibility(View.GONE);
		}
		if (data.isTingshou()) {
			flag1.setVisibility(View.VISIBLE);
			flag1.setImageResource(R.drawable.buycenter_flag_offsale);
		} else if (extraAward != 1) {
			flag1.setVisibility(View.GONE);
		}

		first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping one of the two expandable games toggles the shared child list. Closing
				// it also unregisters that game's switchers, because the child list's rows are
				// about to disappear.
				if ("10002".equals(gid)) {
					if (isShow115List) {
						isShow115List = false;
						childList.setVisibility(View.GONE);
						TextSwitcherManager.getInstance().removeSwitchersByType("10002");
						firstHorizontalLine.setVisibility(View.GONE);
						verticalLine.setVisibility(View.GONE);
						verticalDivider.setVisibility(View.VISIBLE);
					} else {
						isShow115List = true;
						// If the right cell of the same row is the other expandable game, its flag
						// and underline are cleared, since the shared child list now shows this
						// game. getSecondGid returns null when there is no right cell, and equals
						// then yields false.
						if ("10001".equals(getSecondGid(position))) {
							isShowKuai3List = false;
							secondHorizontalLine.setVisibility(View.GONE);
						}
						childList.setVisibility(View.VISIBLE);
						initList(childList, "10002");
						firstHorizontalLine.setVisibility(View.VISIBLE);
						verticalLine.setVisibility(View.VISIBLE);
						verticalDivider.setVisibility(View.GONE);
					}

				} else if ("10001".equals(gid)) {
					if (isShowKuai3List) {
						isShowKuai3List = false;
						childList.setVisibility(View.GONE);
						TextSwitcherManager.getInstance().removeSwitchersByType("10001");
						firstHorizontalLine.setVisibility(View.GONE);
						verticalLine.setVisibility(View.GONE);
						verticalDivider.setVisibility(View.VISIBLE);
					} else {
						isShowKuai3List = true;
						if ("10002".equals(getSecondGid(position))) {
							isShow115List = false;
							secondHorizontalLine.setVisibility(View.GONE);
						}
						childList.setVisibility(View.VISIBLE);
						initList(childList, "10001");
						firstHorizontalLine.setVisibility(View.VISIBLE);
						verticalLine.setVisibility(View.VISIBLE);
						verticalDivider.setVisibility(View.GONE);
					}

				} else {
				// Reads the list again by position instead of using the captured data, so it
				// launches whatever entry sits at that index when the tap happens.
				LotteryDescControl.launchLottery(mInflater.getContext(),
					mDatas.get(position * 2));
				}
			}
		});

		// Restores the expansion state every time the row is bound. The else branch resets all of
		// the row's list and line views, so a recycled view from an expanded row does not carry a
		// stale child list into a different row.
		if ("10002".equals(gid) && isShow115List) {
			childList.setVisibility(View.VISIBLE);
			initList(childList, "10002");
			firstHorizontalLine.setVisibility(View.VISIBLE);
			verticalLine.setVisibility(View.VISIBLE);
			verticalDivider.setVisibility(View.GONE);
		} else if ("10001".equals(gid) && isShowKuai3List){
			childList.setVisibility(View.VISIBLE);
			initList(childList, "10001");
			firstHorizontalLine.setVisibility(View.VISIBLE);
			verticalLine.setVisibility(View.VISIBLE);
			verticalDivider.setVisibility(View.GONE);
		} else {
			childList.setVisibility(View.GONE);
			firstHorizontalLine.setVisibility(View.GONE);
			verticalLine.setVisibility(View.GONE);
			verticalDivider.setVisibility(View.VISIBLE);
		}

		// The right cell exists only when index 2p+1 is inside the list: with 5 games, position 2
		// gives 5 < 5, which is false, so only the left cell is shown.
		if (position * 2 + 1 < count) {
			second.setVisibility(View.VISIBLE);
			final LotteryGameData data2 = mDatas.get(position * 2 + 1);
			final String secondGid = data2.getGameId();
			name2.setText(data2.getGameName());
			String descText2 = data2.getGameDesc();
			icon2.setImageResource(data2.getLogoId());
			if (data2.isShowCustomDesc()) {
				switcher2.setVisibility(View.GONE);
				desc2.setVisibility(View.VISIBLE);
				desc2.setText(descText2);
				if (mHomeInfo.containsKey(secondGid)) {
					HomeInfoData info = mHomeInfo.get(secondGid);
					String pools = info.getPools();
					String cycount = info.getCycount();
					String wins = info.getWins();
					String tryCode = info.getTrycode();
					if (isMeaningfulText(pools) || isMeaningfulText(cycount)
						|| isMeaningfulText(wins) || isMeaningfulText(tryCode)) {
						switcher2.setVisibility(View.VISIBLE);
						CharSequence[] sourceData = formatSwitcherText(info);
						if (sourceData.length == 1) {
							switcher2.setTextWithountAnim(sourceData[0]);
						} else if (sourceData.length > 1) {
							switcher2.setContents(sourceData);

							switcher2.setTag(secondGid);
							TextSwitcherManager.getInstance().addSwitcher(switcher2);

							if (!TextSwitcherManager.getInstance().isCycling()) {
								TextSwitcherManager.getInstance().startCycling();
							}
						}
						desc2.setVisibility(View.GONE);
					} else {
						desc2.setVisibility(View.VISIBLE);
						switcher2.setVisibility(View.GONE);
						desc2.setText(descText2);
					}
				}
			}else {
				switcher2.setVisibility(View.GONE);
				desc2.setVisibility(View.VISIBLE);
				desc2.setText(descText2);
			}

			int extraAward2 = data2.getExtraAward();
			if (extraAward2 == 1) {
				flag2.setVisibility(View.VISIBLE);
				flag2.setImageResource(R.drawable.buycenter_flag_jiajiang);
			} else {
				flag2.setVisibility(View.GONE);
			}

			if (mHomeInfo.containsKey(secondGid)) {
				String day = mHomeInfo.get(secondGid).getDay();
				if ("1".equals(day)) {
					kaijiang2.setVisibility(View.VISIBLE);
				} else {
					kaijiang2.setVisibility(View.GONE);
				}
			}else {
				kaijiang2.setVisibility(View.GONE);
			}

			if (data2.isTingshou()) {
				flag2.setVisibility(View.VISIBLE);
				flag2.setImageResource(R.drawable.buycenter_flag_offsale);
			} else if (extraAward2 != 1) {
				flag2.setVisibility(View.GONE);
			}

			second.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("10002".equals(secondGid)) {
						if (isShow115List) {
							isShow115List = false;
							childList.setVisibility(View.GONE);
							TextSwitcherManager.getInstance().removeSwitchersByType("10002");
							secondHorizontalLine.setVisibility(View.GONE);
							verticalLine.setVisibility(View.GONE);
							verticalDivider.setVisibility(View.VISIBLE);
						} else {
							isShow115List = true;
							// The left game's id was captured from the enclosing binding, so it
							// can be compared directly here without calling getSecondGid.
							if ("10001".equals(gid)) {
								isShowKuai3List = false;
								firstHorizontalLine.setVisibility(View.GONE);
							}
							childList.setVisibility(View.VISIBLE);
							initList(childList, "10002");
							secondHorizontalLine.setVisibility(View.VISIBLE);
							verticalLine.setVisibility(View.VISIBLE);
							verticalDivider.setVisibility(View.GONE);
						}
					} else if ("10001".equals(secondGid)){
						if (isShowKuai3List) {
							isShowKuai3List = false;
							childList.setVisibility(View.GONE);
							TextSwitcherManager.getInstance().removeSwitchersByType("10001");
							secondHorizontalLine.setVisibility(View.GONE);
							verticalLine.setVisibility(View.GONE);
							verticalDivider.setVisibility(View.VISIBLE);
						} else {
							isShowKuai3List = true;
							if ("10002".equals(gid)) {
								isShow115List = false;
								firstHorizontalLine.setVisibility(View.GONE);
							}
							childList.setVisibility(View.VISIBLE);
							initList(childList, "10001");
							secondHorizontalLine.setVisibility(View.VISIBLE);
							verticalLine.setVisibility(View.VISIBLE);
							verticalDivider.setVisibility(View.GONE);
						}
					} else {
						LotteryDescControl.launchLottery(mInflater.getContext(),
							mDatas.get(position * 2 + 1));
					}
				}
			});

			// This runs after the left cell's restore. Its else branch hides only the right
			// underline, so a child list that the left cell opened earlier in this pass stays
			// visible.
			if ("10002".equals(secondGid) && isShow115List) {
				childList.setVisibility(View.VISIBLE);
				initList(childList, "10002");
				secondHorizontalLine.setVisibility(View.VISIBLE);
				verticalLine.setVisibility(View.VISIBLE);
				verticalDivider.setVisibility(View.GONE);
			} else if ("10001".equals(secondGid) && isShowKuai3List){
				childList.setVisibility(View.VISIBLE);
				initList(childList, "10001");
				secondHorizontalLine.setVisibility(View.VISIBLE);
				verticalLine.setVisibility(View.VISIBLE);
				verticalDivider.setVisibility(View.GONE);
			} else {
				secondHorizontalLine.setVisibility(View.GONE);
			}

		} else {
			// INVISIBLE, unlike GONE, keeps the cell's layout space. Turning off clickability
			// keeps taps on the empty half from reaching a click listener left over from a
			// recycled view.
			second.setVisibility(View.INVISIBLE);
			second.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Every call builds a new BuyCenterItemAdapter, so each bind or toggle of an expanded row
	 * replaces the child adapter and gives it the current home info map.
	 */
	private void initList(ListView childList, String gid) {
		BuyCenterItemAdapter adapter = new BuyCenterItemAdapter(mInflater.getContext(), gid);
		if (mHomeInfo != null) {
			adapter.setHomeInfoData(mHomeInfo);
		}
		childList.setAdapter(adapter);
	}

	private String getSecondGid(int position){
		String gid = null;
		if (position * 2 + 1 < mDatas.size()) {
			gid = mDatas.get(position * 2 + 1).getGameId();
		}
		return gid;
	}

	/**
	 * Rejects null, empty and exactly "0"; a value such as "00" or "0.0" still counts as
	 * meaningful.
	 */
	private boolean isMeaningfulText(String pools) {
		return !TextUtils.isEmpty(pools) && !"0".equals(pools);
	}

	/**
	 * First counts the meaningful fields to size the array exactly. It then fills the array in a
	 * fixed order (pool, buyer count, winner count, trial number) and colours only the value part
	 * of each line.
	 */
	private CharSequence[] formatSwitcherText(HomeInfoData data) {
		String pools = data.getPools();
		String cycount = data.getCycount();
		String wins = data.getWins();
		String trycode = data.getTrycode();

		int textCount = 0;
		if (isMeaningfulText(pools)) {
			textCount++;
		}
		if (isMeaningfulText(cycount)) {
			textCount++;
		}
		if (isMeaningfulText(wins)) {
			textCount++;
		}
		if (isMeaningfulText(trycode)) {
			textCount++;
		}
		SpannableString[] spanArray = new SpannableString[textCount];

		// The highlight colour is read from resources once and used for the value span on every
		// line built below.
		ForegroundColorSpan span = new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.lottery_pool_span_color));
		// 下一条文字在数组中的位置
		int index = 1;
		if (isMeaningfulText(pools)) {
			pools = "奖池" + " : "+ pools;
			SpannableString sb = new SpannableString(pools);
			// The span runs from just after the label prefix to the end of the string, so only the
			// pool value is coloured.
			sb.setSpan(span, ("奖池" +" : ").length(), pools.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanArray[0] = sb;
		} else {
			index = 0;
		}
		if (isMeaningfulText(cycount)) {
			String string = cycount + "人已购";
			SpannableString sb = new SpannableString(string);
			// The span covers the text before the first occurrence of the suffix, which is the
			// count value placed in front of it.
			sb.setSpan(span, 0, string.indexOf("人已购"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanArray[index] = sb;
			index++;
		}
		if (isMeaningfulText(wins)) {
			String string = wins + "人中奖";
			SpannableString sb = new SpannableString(string);
			sb.setSpan(span, 0, string.indexOf("人中奖"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanArray[index] = sb;
			index++;
		}
		if (isMeaningfulText(trycode)) {
			String string = "试机号" + " : "+ trycode;
			SpannableString sb = new SpannableString(string);
			// Like the pool line, the colour starts after the label prefix and covers the trial
			// number to the end of the string.
			sb.setSpan(span, ("试机号" +" : ").length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanArray[index++] = sb;
		}
		return spanArray;
	}
}
