/*
 * Adapts a set of football matches into list rows for total-goal betting. Each row shows the team
 * names and an eight-option grid backed by an FBTouzhuPopAdapter, and it also offers a clear
 * button and a dan toggle. Picks come back through saveMathCallBack as comma-joined option indexes
 * and are kept in the inherited mSelects map under the raw item id. Dan marks are kept separately
 * as trimmed ids in mDanMap, capped by mDanSize, which setDanSize derives from a key string.
 * Changes are reported to the TouzhuBallCallBack, and the match count is reported only when it
 * actually differs from the last reported value.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.match.R;
import com.lormevio.ui.ExpandGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class FBTotalGoalTouzhuAdapter extends AbstractTouzhuAdapter implements FBTouzhuPopAdapter.FBTouzhuCallBack {
	private static final String TAG = FBTotalGoalTouzhuAdapter.class
			.getSimpleName();
	private static final boolean DEBUG = false;
	private ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>();

	private LayoutInflater mLayoutInflater;
	/**
	 * Maps each match's trimmed item id to its match. It is built once in the constructor from
	 * every match, not only the selected ones.
	 */
	private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<String, LotteryFootBall>();
	final int pressedColor, originColor;

	/**
	 * Holds the trimmed ids of matches marked as dan, oldest first. Order matters because
	 * setDanSize drops entries from the front.
	 */
	private ArrayList<String> mDanMap = new ArrayList<String>();

	/**
	 * Grid positions 0 to 7 follow this order, and those positions are the indexes stored in each
	 * match's pick string.
	 */
	private static final String[] TOUZHU_ITEMS = { "0球", "1球", "2球", "3球", "4球",
			"5球", "6球", "7+球" };
	private Context mContext;
	/**
	 * Sets the most dan marks allowed. A row's dan button is enabled only while mDanMap is below
	 * this and the match has picks.
	 */
	private int mDanSize;
	/**
	 * Holds the selection count last passed to matchCountChange, so repeated refreshes with no
	 * change stay silent.
	 */
	private int lastsize = 0;
	private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;

	public FBTotalGoalTouzhuAdapter(LayoutInflater mLayoutInflater,
			HashSet<LotteryFootBall> datas,
			HashMap<String, String> selectItems, FootBallTouzhuAdapter.TouzhuBallCallBack cb) {
		super();
		this.mLayoutInflater = mLayoutInflater;
		if (datas != null) {
			mMatches.addAll(datas);
		}
		if (selectItems != null) {
			mSelects.putAll(selectItems);
		}
		mContext = mLayoutInflater.getContext();
		for (int i = 0; i < mMatches.size(); i++) {
			mTidMatchMap.put(mMatches.get(i).getItemid().trim(),
					mMatches.get(i));
		}
		pressedColor = mLayoutInflater.getContext().getResources()
				.getColor(R.color.white);
		originColor = mLayoutInflater.getContext().getResources()
				.getColor(com.lormevio.lottery.R.color.lottery_title_color);
		mCb = cb;
		// Starts from the preselected count so the first report compares against what was passed
		// in.
		lastsize = mSelects.size();
		Collections.sort(mMatches, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareItemIds((LotteryFootBall) lhs,
						(LotteryFootBall) rhs);
			}

			public int compareItemIds(LotteryFootBall lotteryFootBall1,
					LotteryFootBall lotteryFootBall2) {
				// An id that fails to parse counts as -1, so such matches sort ahead of every
				// numeric id.
				int ret1 = -1;
				int ret2 = -1;
				try {
					ret1 = Integer
							.parseInt(lotteryFootBall1.getItemid().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ret2 = Integer.parseInt(lotteryFootBall2.getItemid()
							.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret1 - ret2;
			}
		});
	}

	@Override
	public void setDanSize(String keyStr) {
		int size = 0;
		try {
			// The key is read by character position. Without a comma, the first char is a digit
			// limit and the third char is compared to "1". For a first char '4' and third char
			// '1', five selected matches give a dan size of 3, while four give 0. Any other third
			// char gives limit minus 1. A short or non-digit key throws and falls back to 0.
			if (keyStr.indexOf(",") == -1) {
				String target = "" + keyStr.charAt(2);
				int sizeLimit = Integer.parseInt("" + keyStr.charAt(0));
				int matchCount = mSelects.size();
				if (target.equals("1")) {
					if (matchCount > sizeLimit) {
						size = sizeLimit - 1;
					} else {
						size = 0;
					}
				} else {
					size = Integer.parseInt("" + keyStr.charAt(0)) - 1;
				}
			} else {
				// With a comma, only the leading digit counts, and the dan size is that digit
				// minus 1.
				String temp = "" + keyStr.charAt(0);
				size = Integer.parseInt(temp) - 1;
			}
		} catch (Exception e) {
			size = 0;
		}
		// The oldest dan marks are dropped until the list fits the new size. The size > 0 guard
		// stops at empty when a '0' digit makes size -1.
		if (mDanMap.size() >= size) {
			while (mDanMap.size() > size && mDanMap.size() > 0) {
				mDanMap.remove(0);
			}
		}
		this.mDanSize = size;
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<String> getDanData() {
		return mDanMap;
	}

	@Override
	public HashMap<String, String> getSelectedIds() {
		return mSelects;
	}

	@Override
	public int getSelectedMatches() {
		return mSelects == null ? 0 : mSelects.size();
	}

	@Override
	public ArrayList<LotteryFootBall> getSelectMes() {
		return mMatches;
	}

	@Override
	public int getCount() {
		return (mMatches == null ? 0 : mMatches.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the saved picks of the row's match, or null when it has none.
		return mSelects.get(mMatches.get(position).getItemid());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.fb_jqs_touzhu_item,
					null);
			holder = new ViewHolder();
			holder.touzhuGrid = (ExpandGridView) convertView
					.findViewById(com.lormevio.lottery.R.id.touzhu);
			holder.basketTouzhu = (TextView) convertView
					.findViewById(com.lormevio.lottery.R.id.basket_touzhu);
			holder.matchZhu = (TextView) convertView
					.findViewById(com.lormevio.lottery.R.id.match_zhu);
			holder.matchKe = (TextView) convertView
					.findViewById(com.lormevio.lottery.R.id.match_ke);
			holder.matchQihao = (TextView) convertView
					.findViewById(com.lormevio.lottery.R.id.match_qihao);
			holder.matchClear = (ImageView) convertView
					.findViewById(com.lormevio.lottery.R.id.match_clear);
			holder.matchDan = (TextView) convertView
					.findViewById(com.lormevio.lottery.R.id.match_dan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LotteryFootBall match = mMatches.get(position);
		if (match != null) {
			try {
				// A null home or guest name throws here and falls into the catch below, leaving
				// the row without listeners.
				String hn = match.getHn().trim();
				String gn = match.getGn().trim();
				holder.matchZhu.setText(hn.length() > 5 ? hn.substring(0, 5)
						: hn);
				holder.matchKe.setText(gn.length() > 5 ? gn.substring(0, 5)
						: gn);
				if (!TextUtils.isEmpty(match.getName()))
					holder.matchQihao.setText(match.getName());
				// Clearing removes both the picks (raw id) and the dan mark (trimmed id), then
				// reports any change in count.
				holder.matchClear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelects.remove(match.getItemid());
						mDanMap.remove(match.getItemid().trim());
						refreshSelectedSize();
					}
				});
				// A dan-marked match shows pressed colors only while it still has picks. Unmarked
				// rows show an enabled color only if another dan slot is free and the match has
				// picks.
				if (mDanMap.contains(match.getItemid().trim())) {
					if (mSelects.containsKey(match.getItemid())) {
						holder.matchDan.setTextColor(pressedColor);
						holder.matchDan
								.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
					} else {
						holder.matchDan
								.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
						holder.matchDan.setTextColor(originColor);
					}
				} else {
					holder.matchDan
							.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
					if (mDanMap.size() < mDanSize
							&& mSelects.containsKey(match.getItemid())) {
						holder.matchDan.setTextColor(originColor);
					} else {
						holder.matchDan
								.setTextColor(mLayoutInflater
										.getContext()
										.getResources()
										.getColor(
												com.lormevio.lottery.R.color.football_disable_click));
					}
				}

				final ViewHolder rowHolder = holder;
				holder.matchDan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Matches without picks ignore dan taps.
						if (mSelects.containsKey(match.getItemid())) {
							refreshDan(rowHolder, match.getItemid().trim());
						}
					}
				});
				// Swallow move events so the grid does not scroll inside the list
				holder.touzhuGrid.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Action value 2 is MotionEvent.ACTION_MOVE. Other actions return false so
						// taps still reach the grid cells.
						if (2 == event.getAction()) {
							return true;
						}
						return false;
					}
				});
				// The comma-split odds line up with TOUZHU_ITEMS by position. The grid shows its
				// not-on-sale text for positions past the end of this array.
				String sps = match.getJqs();
				String[] spArray = sps.split(",");
				FBTouzhuPopAdapter jqsAdapter = new FBTouzhuPopAdapter(
						mContext, this, match.getItemid());
				holder.touzhuGrid.setAdapter(jqsAdapter);
				boolean forSale = false;
				// The flag is true when bit value 8 is clear. For example, "3" gives 3 & 8 = 0, so
				// the flag is true, while "9" gives 8, so it is false. An empty or unparseable
				// value leaves it false. The flag is passed as the grid's isTingshou argument.
				if (!TextUtils.isEmpty(match.getIsale())) {
					try {
						int isale = Integer.valueOf(match.getIsale().trim())
								.intValue();
						forSale = (isale & 8) == 0 ? true : false;
					} catch (Exception e) {

					}
				}
				jqsAdapter.resetListData(Arrays.asList(TOUZHU_ITEMS),
						Arrays.asList(spArray), mSelects.get(match.getItemid()),
						-1, forSale);
				jqsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				holder.touzhuGrid.setAdapter(null);
				holder.matchClear.setOnClickListener(null);
				holder.matchDan.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * Toggles the dan mark. Adding is refused silently once mDanSize is reached, and then neither
	 * a redraw nor onDanSet happens.
	 */
	private void refreshDan(ViewHolder rowHolder, String tid) {
		if (mDanMap.contains(tid)) {
			mDanMap.remove(tid);
		} else if (mDanMap.size() < mDanSize) {
			mDanMap.add(tid.trim());
		} else {
			return;
		}
		notifyDataSetChanged();
		mCb.onDanSet();

	}

	private class ViewHolder {
		ExpandGridView touzhuGrid;
		TextView basketTouzhu;
		TextView matchZhu;
		TextView matchKe;
		TextView matchQihao;
		ImageView matchClear;
		TextView matchDan;
	}

	@Override
	public String getMinWinValue() {

		// Returns "0" when nothing is selected and an empty string otherwise.
		return mSelects == null || mSelects.size() == 0 ? "0" : "";
	}

	/**
	 * Passes the new count first and the previous count second, then records the new count.
	 */
	private void refreshSelectedSize() {
		if (mSelects.size() != lastsize) {
			mCb.matchCountChange(mSelects.size(), lastsize);
			lastsize = mSelects.size();
		}
	}

	@Override
	public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
		return mTidMatchMap;
	}

	@Override
	public ArrayList<Float[]> getMaxArray() {

		return null;
	}

	@Override
	public ArrayList<Float> getMaxSps() {
		return null;
	}

	@Override
	public ArrayList<Float> getMinSps() {
		return null;
	}

	@Override
	public ArrayList<Float> getMinSpsWithOutDan() {
		return null;
	}

	@Override
	public ArrayList<Float> getDanMinSps() {

		return null;
	}

	@Override
	public ArrayList<Float> getDanMaxSps() {

		return null;
	}

	@Override
	public void saveMathCallBack(String mathId, String jqsScheme) {
		// An empty scheme removes the match and its dan, so mSelects holds only matches that have
		// at least one pick.
		if (TextUtils.isEmpty(jqsScheme)) {
			mSelects.remove(mathId);
			mDanMap.remove(mathId.trim());
		} else {
			mSelects.put(mathId, jqsScheme);
		}
		// Content change is reported before the count change, and the list redraw comes last.
		mCb.onContentChange();
		refreshSelectedSize();
		notifyDataSetChanged();
	}
}
