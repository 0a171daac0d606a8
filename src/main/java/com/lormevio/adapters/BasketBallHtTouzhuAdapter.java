/*
 * Backs the list of basketball matches on a betting slip. Each row shows the two teams, an
 * optional handicap, the current pick, and buttons to open the pick popup, clear the pick and set
 * the match as dan (胆). Picks live in mSelects and dan ids in mDanMap. The row views, the popup
 * callback and the getters all use these two shared collections, and the getters hand the live
 * objects to callers. setDanSize must run before any dan can be set, because the limit mDanSize
 * starts at zero. Changes in the pick count reach the callback through refreshSelectedSize.
 */
package com.lormevio.adapters;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.match.R;
import com.lormevio.ui.BasketBallHtView;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class BasketBallHtTouzhuAdapter extends AbstractTouzhuAdapter {
	public static final int ALL_PLAY = 3;
	public static final int MAX_SFC = 12;
	private static final String TAG = "BasketBallHtTouzhuAdapter";

	private ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>(); //全部比赛
	private HashMap<String, LotteryFootBall> mTidMatchMap = new HashMap<String, LotteryFootBall>(); //所有的比赛构成的以TID为KEY的MAP
	/**
	 * Keyed by the untrimmed item id, while mDanMap and mTidMatchMap use trimmed ids; the value is
	 * the pick string that BasketBallHtView turns into display text.
	 */
	HashMap<String, String> mSelects = new HashMap<String, String>(); // 已选择的比赛
	/**
	 * Kept oldest first, so when the limit shrinks setDanSize drops the earliest dan marks.
	 */
	private ArrayList<String> mDanMap = new ArrayList<String>(); // 已被设为胆的比赛
	/**
	 * Pick count last reported through matchCountChange; it starts at the size of the picks passed
	 * in.
	 */
	private int lastsize = 0;
	private BasketBallHtView mPopTouzhu;
	private static final boolean DEBUG = false;
	private LayoutInflater mLayoutInflater;
	final int pressedColor;
	final int originColor;
	private FootBallTouzhuAdapter.TouzhuBallCallBack mCb;
	private boolean mIsDg;
	/**
	 * Maximum number of dan marks; it stays 0 until setDanSize runs, so before that every dan
	 * button looks disabled and refuses to add.
	 */
	private int mDanSize;

	public BasketBallHtTouzhuAdapter(LayoutInflater inflater, HashSet<LotteryFootBall> matches, HashMap<String, String> selects, FootBallTouzhuAdapter.TouzhuBallCallBack cb, boolean isDg) {
		mLayoutInflater = inflater;
		if (matches != null) {
			mMatches.addAll(matches);
		}
		if (selects != null) {
			mSelects.putAll(selects);
		}
		for (int i = 0; i < mMatches.size(); i++) {
			mTidMatchMap.put(mMatches.get(i).getItemid().trim(), mMatches.get(i));
		}
		// White text for a set dan button; originColor is the normal text colour of a dan button
		// that can still be set.
		pressedColor = mLayoutInflater.getContext().getResources().getColor(R.color.white);
		originColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.lottery_title_color);
		mCb = cb;
		lastsize = mSelects.size();
		mIsDg = isDg;
		// 按照每场比赛的itemId排序
		Collections.sort(mMatches, new Comparator() {

			@Override
			public int compare(Object arg0, Object arg1) {
				return compareItemIds((LotteryFootBall) arg0, (LotteryFootBall) arg1);
			}

			// Sorts numerically ascending, e.g. "3" against "10" gives -7, so 3 comes first,
			// unlike string order. If value1's id does not parse, both stay -1 and compare equal;
			// if only value2's fails, it counts as -1.
			public int compareItemIds(LotteryFootBall value1, LotteryFootBall value2) {
				int id1 = -1;
				int id2 = -1;
				try {
					id2 = Integer.parseInt(value1.getItemid().trim());
					id1 = Integer.parseInt(value2.getItemid().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return id2 - id1;
			}
		});
	}
	
	@Override
	public void setDanSize(String wanfa){
		// Reads wanfa by character position. With a comma, the limit is the first digit minus one.
		// Without one, a third char of '1' gives first digit minus one only when more matches are
		// picked than that digit, else 0. E.g. first '4' and third '1': 5 picks give 3, 4 picks
		// give 0. A parse failure or short string leaves 0, since the exception is swallowed.
		int danSize = 0;
		try {
			if (wanfa.indexOf(",") != -1) {
				danSize = Integer.parseInt(wanfa.charAt(0) + "") - 1;
			} else {
				String dan = wanfa.charAt(2) + "";
				int d = Integer.parseInt(wanfa.charAt(0) + "");
				int all = mSelects.size();
				if (dan.equals("1")) {
					danSize = (all > d) ? (d - 1) : 0;
				} else{
					danSize = Integer.parseInt(wanfa.charAt(0) + "") - 1;
				}
			}
		} catch (Exception e) {}
		// Drops dan marks from the front until they fit the new limit, then redraws so the button
		// states follow it.
		if (mDanMap.size() >= danSize){
			while(mDanMap.size() > danSize && mDanMap.size() > 0){
				mDanMap.remove(0);
			}
		}
		mDanSize = danSize;
		this.notifyDataSetChanged();
	}
	
	@Override
	public ArrayList<String> getDanData() {
		// The live list is returned, so callers see later toggles.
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
		// Every match in sorted order, picked or not.
		return mMatches;
	}

	@Override
	public int getCount() {
		return mMatches == null ? 0 : mMatches.size();
	}

	@Override
	public Object getItem(int position) {
		// Pick string for the row's match, or null when it has no pick.
		return mSelects.get(mMatches.get(position).getItemid());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag, so views are looked up only on
		// first inflate.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(com.lormevio.lottery.R.layout.football_touzhu_ht_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.homeTeam = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_zhu);
			viewHolder.awayTeam = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_ke);
			viewHolder.touzhuText = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.basket_touzhu);
			viewHolder.touzhuLayout = (RelativeLayout) convertView.findViewById(com.lormevio.lottery.R.id.touzhu);
			viewHolder.danButton = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_dan);
			viewHolder.issueText = (TextView) convertView.findViewById(com.lormevio.lottery.R.id.match_qihao);
			viewHolder.danButton.setVisibility(View.VISIBLE);
			viewHolder.clearButton = (ImageView) convertView.findViewById(com.lormevio.lottery.R.id.match_clear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final LotteryFootBall ball = mMatches.get(position);
		Resources res = mLayoutInflater.getContext().getResources();

		String homeTeamName = ball.getHn() ;
		String awayTeamName = ball.getGn();

		//数据显示到界面
		if (homeTeamName.length() > 5) {
			homeTeamName = homeTeamName.substring(0, 5);
		}
        // The home name, cut to five chars and fitted, goes into the awayTeam view and the away
        // name into homeTeam; the handicap below is appended to that same home name.
        viewHolder.awayTeam.setText(Utility.fitText(mLayoutInflater.getContext(), viewHolder.awayTeam, homeTeamName));
		viewHolder.homeTeam.setText(awayTeamName.length() > 5 ? awayTeamName.substring(0, 5) : awayTeamName);

		// ****************************************开始处理盘口close********************************************
		// 处理盘口显示
		String fclose = ball.getClose();
		// A non-empty, non-zero handicap is shown in brackets after the home name and coloured by
		// sign. E.g. name ABC with close -3.5 gives ABC(-3.5), with the span from 3 to 9 in the
		// small colour.
		if(!TextUtils.isEmpty(fclose) && !"0".equals(fclose)){
			float close = Float.parseFloat(fclose);
			String strClose = "("+ball.getClose() + ")";
			SpannableString spannable = new SpannableString(homeTeamName+strClose);
			int color = close > 0 ? res.getColor(com.lormevio.lottery.R.color.football_big_color):res.getColor(com.lormevio.lottery.R.color.football_small_color);
			Logger2.log(TAG, "length = "+strClose.length());
			spannable.setSpan(new ForegroundColorSpan(color), homeTeamName.length(), homeTeamName.length()+strClose.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.awayTeam.setText(spannable);
		}
		//处理盘口显示完成

		// 处理场次显示
		if (!TextUtils.isEmpty(ball.getName())) {
			viewHolder.issueText.setText(ball.getName());
		}

		String selected = mSelects.get(ball.getItemid());
		String selectinfo = BasketBallHtView.getSelectInfo(selected, ball);
		
		// An empty pick description shows the bet-now placeholder instead.
		if (TextUtils.isEmpty(selectinfo)) {
			viewHolder.touzhuText.setText(com.lormevio.lottery.R.string.touzhu_now);
		} else {
			viewHolder.touzhuText.setText(selectinfo);
		}

		// 投注按钮点击
		viewHolder.touzhuLayout.setOnClickListener(new View.OnClickListener() {

			// 显示选择菜单
			@Override
			public void onClick(View v) {
				showMenu(viewHolder, ball);
			}
		});

		// 删除按钮 点击
		viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {

			// 删除
			@Override
			public void onClick(View v) {
				// Each collection is cleared with its own key form, raw for mSelects and trimmed
				// for mDanMap; only the count callback fires here.
				mSelects.remove(ball.getItemid());
				mDanMap.remove(ball.getItemid().trim());
				refreshSelectedSize();
			}
		});

		// 胆按钮的显示
		if (!mDanMap.contains(ball.getItemid().trim())) {
			// A non-dan row looks enabled only while a dan slot is free and the match is picked.
			viewHolder.danButton.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
			if (mDanMap.size() < mDanSize && mSelects.containsKey(ball.getItemid())) {
				viewHolder.danButton.setTextColor(originColor);
			} else {
				viewHolder.danButton.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.lottery.R.color.football_disable_click));
			}
		} else {
			// A dan row is highlighted only while the match is still picked.
			if (mSelects.containsKey(ball.getItemid())) {
				viewHolder.danButton.setTextColor(pressedColor);
				viewHolder.danButton.setBackgroundResource(com.lormevio.lottery.R.color.result_game_score_default_bg);
			} else {
				viewHolder.danButton.setBackgroundResource(com.lormevio.lottery.R.drawable.fb_item_shape);
				viewHolder.danButton.setTextColor(originColor);
			}
		}
		// 设胆按钮的点击
		viewHolder.danButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已选择的比赛才允许设胆
				if (mSelects.containsKey(ball.getItemid())) {
					// Unpicked matches ignore dan clicks entirely.
					refreshDan(viewHolder, ball.getItemid().trim());
				}
			}
		});

		return convertView;
	}

	// 设胆
	private void refreshDan(ViewHolder viewHolder, String id) {
		// Toggles the mark. Adding when all mDanSize slots are full returns with no redraw or
		// callback, so the click does nothing.
		if (mDanMap.contains(id)) {
			mDanMap.remove(id);
		} else {
			if (mDanMap.size() >= mDanSize) {
				return;
			}
			mDanMap.add(id.trim());
		}
		this.notifyDataSetChanged();
		mCb.onDanSet();

	}

	@Override
	public String getMinWinValue() {
		// "0" when nothing is picked, otherwise an empty string.
		return mSelects == null || mSelects.size() == 0 ? "0" : "";
	}

	// ********************刷新选择的比赛场数

	private void refreshSelectedSize() {
		// Reports the new and previous counts only when the count moved, then stores it; e.g.
		// going from 2 picks to 3 calls matchCountChange(3, 2).
		if (mSelects.size() != lastsize) {
			mCb.matchCountChange(mSelects.size(), lastsize);
			lastsize = mSelects.size();
		}
	}

	@Override
	public ArrayList<Float> getMaxSps() {
		// Always a new empty list for this adapter, as are the other sp getters below.
		ArrayList<Float> maxsps = new ArrayList<Float>();
		return maxsps;
	}
	
	@Override
	public ArrayList<Float> getDanMaxSps() {
		ArrayList<Float> maxsps = new ArrayList<Float>();
		return maxsps;
	}

	@Override
	public ArrayList<Float> getDanMinSps() {
		// Shares the empty result of getMinSpsWithOutDan.
		return getMinSpsWithOutDan();
	}

	@Override
	public ArrayList<Float[]> getMaxArray() {
		ArrayList<Float[]> result = new ArrayList<Float[]>();
		return result;
	}

	@Override
	public ArrayList<Float> getMinSpsWithOutDan() {
		ArrayList<Float> minsps = new ArrayList<Float>();
		return minsps;
	}

	@Override
	public ArrayList<Float> getMinSps() {
		return getMinSpsWithOutDan();
	}

	private class ViewHolder {
		TextView homeTeam;
		TextView awayTeam;
		RelativeLayout touzhuLayout;
		TextView danButton;
		ImageView clearButton;
		TextView touzhuText;
		TextView issueText;
	}

	// 弹出投注按钮的菜单
	public void showMenu(final ViewHolder viewHolder, final LotteryFootBall ball) {
		// One popup is created lazily and reused for every row; updateData rebinds it to this
		// match and its current pick before it is shown.
		if (mPopTouzhu == null) {
			mPopTouzhu = new BasketBallHtView(mLayoutInflater.getContext(), mIsDg);
		}
		mPopTouzhu.updateData(ball, mSelects.get(ball.getItemid()), new BasketBallHtView.ITouzhuSelected() {

			@Override
            public void onSelected(LotteryFootBall lottery, String selectinfo, int youhua, String nspf, String sp) {
				String itemId = lottery.getItemid();
				// Must be computed before mSelects changes. It is true when a pick is added
				// (absent, non-empty) or removed (present, empty), and false for an edit or a
				// no-op, so the count callback runs only when the number of picks can change.
				boolean refresh = (mSelects.containsKey(itemId) == TextUtils.isEmpty(selectinfo));
				// 没有选中
				if (TextUtils.isEmpty(selectinfo)) {
					mSelects.remove(itemId);
					mDanMap.remove(itemId.trim());
					viewHolder.touzhuText.setText(com.lormevio.lottery.R.string.touzhu_now);
				} else {
					mSelects.put(itemId, selectinfo); // 改变值

					// The row shows the sp text passed back until the next getView redraws it from
					// the stored pick.
					viewHolder.touzhuText.setText(sp); // 设置赔率
				}

				if (refresh) {
					refreshSelectedSize();
				}

				// Fires for every popup result, including edits that leave the count unchanged.
				mCb.onContentChange();
			}
		});
        // Anchors the popup to the row's bet area.
        Utility.showPopup(viewHolder.touzhuLayout, mPopTouzhu, mPopTouzhu.getBgView(), mPopTouzhu.getContentView());
	}

	@Override
	public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
		// Holds every match keyed by trimmed id, picked or not.
		return mTidMatchMap;
	}
}
