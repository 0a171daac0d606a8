/*
 * Binds a list of LotteryFootBall matches to list rows where the user picks outcomes and can
 * expand a detail panel per match. Picks live in mSelectedMatches, keyed by item id, with a value
 * that strings together the codes "3", "1" and "0" for the cells labelled 主胜, 平 and 主负. The
 * outcome cells' click handlers edit that map and call notifyDataSetChanged. That call redraws
 * rows through getView and reports how many matches have picks to NotifyCallback. mExpandItems
 * holds the ids whose detail panel is open, so recycled rows show the right state. A match with no
 * picks cannot be added once 15 matches are selected.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.FightActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ZuCaiAdapter extends BaseAdapter {
	private final static String TAG = "FootBallAdapter";
	private static final boolean DEBUG = false;
	/**
	 * Shown in all three odds cells when any one of the three odds is empty.
	 */
	private static final String NON = "0.00";
	/**
	 * Holds a copy of the caller's matches; the constructor and resetData refill it rather than
	 * keep the caller's list.
	 */
	private ArrayList<LotteryFootBall> mDatas = new ArrayList<LotteryFootBall>();
	/**
	 * Maps item id to the chosen codes, e.g. "30" for home win plus home loss. Its size is the
	 * count sent to the callback and capped by refreshLimit.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	/**
	 * Only the keys are read; a key means that match's detail panel should be open.
	 */
	private HashMap<String, String> mExpandItems = new HashMap<String, String>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Drawable resource ids for a picked cell and an unpicked cell.
	 */
	private int selectedBg;
	private int defaultBg;

	/**
	 * Called without a null check from notifyDataSetChanged and the clearing paths, so it must be
	 * non-null.
	 */
	private NotifyCallback mCallBack;

	/**
	 * matches must be non-null because addAll is called on it.
	 */
	public ZuCaiAdapter(Context context, ArrayList<LotteryFootBall> matches,
			NotifyCallback callback) {
		mContext = context;
		mCallBack = callback;
		this.mDatas.clear();
		this.mDatas.addAll(matches);
		mLayoutInflater = LayoutInflater.from(mContext);
		this.selectedBg = R.drawable.fb_item_selected;
		this.defaultBg = R.drawable.fb_item_shape;
	}

	/**
	 * Receives the number of matches that have at least one outcome picked.
	 */
	public interface NotifyCallback {
		public void onSelected(int count);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return  mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not stay with a match after resetData.
		return position;
	}

	/**
	 * Inflates a row once and keeps its views in a ViewHolder set as the row's tag. It then fills
	 * in the texts, styles the outcome cells from mSelectedMatches and attaches the click
	 * listeners again. The listeners are attached on every call because a recycled row captures a
	 * different footBall each time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  LotteryFootBall footBall =  mDatas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView =  mLayoutInflater.inflate(R.layout.zucai_item, null);
			holder = new ViewHolder();
			holder.matchId = (TextView) convertView.findViewById(R.id.match_id);
			holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
			holder.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
			holder.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
			holder.zhuLayout = (LinearLayout) convertView.findViewById(R.id.match_zhu);
			holder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);
			holder.zhuSpf = (TextView) convertView.findViewById(R.id.match_zhu_spf);
			holder.pingLayout = (LinearLayout) convertView.findViewById(R.id.match_ping);
			holder.pingName = (TextView) convertView.findViewById(R.id.match_ping_name);
			holder.pingSpf = (TextView) convertView.findViewById(R.id.match_ping_spf);
			holder.fuLayout = (LinearLayout) convertView.findViewById(R.id.match_fu);
			holder.fuName = (TextView) convertView.findViewById(R.id.match_fu_name);
			holder.fuSpf = (TextView) convertView.findViewById(R.id.match_fu_spf);
			holder.expandLayout= (LinearLayout) convertView.findViewById(R.id.match_handle);
			holder.arrowExpand =  (ImageView) convertView.findViewById(R.id.match_arrow1);
			holder.arrowCollapse=  (ImageView) convertView.findViewById(R.id.match_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is swallowed, so the row is still returned, perhaps only
		// partly filled.
		try {
            if (!TextUtils.isEmpty(footBall.getItemid())) {
                holder.matchId.setText(footBall.getItemid());
            }
            // Reformats the match time from one resource pattern to the other and then appends
            // "开赛".
            String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.football_time_format),
                    footBall.getMt());
            holder.matchTime.setText(time + "开赛");
            holder.zhuName.setText(footBall.getHn());
            // The selection branch below overrides this black with the picked or unpicked colour.
            holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.fuName.setText(footBall.getGn());
            holder.matchName.setText(footBall.getMname());

            // Odds are shown only when all three are present; otherwise all three cells show NON.
            if (!TextUtils.isEmpty(footBall.getOa()) && !TextUtils.isEmpty(footBall.getOd())
                    && !TextUtils.isEmpty(footBall.getOh())) {
                holder.zhuSpf.setText("主胜" + footBall.getOh());
                holder.pingSpf.setText("平" + footBall.getOd());
                holder.fuSpf.setText("主负" + footBall.getOa());
            } else {
                holder.fuSpf.setText(NON);
                holder.zhuSpf.setText(NON);
                holder.pingSpf.setText(NON);
            }

            // Each cell is highlighted when its code appears in the stored string. For "31", the
            // home-win and draw cells are picked and the home-loss cell gets the default style.
            String isSelected = null;
            if (mSelectedMatches.containsKey(footBall.getItemid())) {
                isSelected = mSelectedMatches.get(footBall.getItemid());
                if (!TextUtils.isEmpty(isSelected)) {
                    if (isSelected.contains("3")) {
                        holder.zhuLayout.setBackgroundResource(selectedBg);
                        holder.zhuName.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.zhuSpf.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.zhuLayout.setBackgroundResource(defaultBg);
                        holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
                        holder.zhuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }
                    if (isSelected.contains("1")) {
                        holder.pingLayout.setBackgroundResource(selectedBg);
                        holder.pingName.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.pingSpf.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.pingLayout.setBackgroundResource(defaultBg);
                        holder.pingName.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
                        holder.pingSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }

                    if (isSelected.contains("0")) {
                        holder.fuLayout.setBackgroundResource(selectedBg);
                        holder.fuName.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.fuSpf.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.fuLayout.setBackgroundResource(defaultBg);
                        holder.fuName.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
                        holder.fuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }
                } else {
                    // An entry whose value is empty is dropped while binding, and the new count is
                    // reported, so empty values do not survive a redraw.
                    mSelectedMatches.remove(footBall.getItemid());
                    refreshBg(holder);
                    mCallBack.onSelected(getSelectedMatches());
                }
            } else {
                // Unpicked rows are reset in full because a recycled view may still show another
                // match's highlight.
                refreshBg(holder);
            }

            // A final copy so the anonymous listeners below can use this row's holder.
            final ViewHolder holderRef = holder;

            // Toggles code "0" for this match. With "30" stored, a click leaves "3". With "0"
            // stored, the remainder is empty, so the entry is deleted, this row is reset directly,
            // the count is reported and the method returns without a full redraw. With no entry,
            // the limit is checked first and then "0" is stored.
            holder.fuLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isSelected = null;
                    if (mSelectedMatches.containsKey(footBall.getItemid())) {
                        isSelected = mSelectedMatches.get(footBall.getItemid());
                        if (isSelected.contains("0")) {
                            // replace removes every "0", so a duplicated code is also cleared by
                            // one click.
                            String removed = isSelected.replace("0", "").trim();
                            if (TextUtils.isEmpty(removed)) {
                                // remove it if current match has no items
                                // selected
                                mSelectedMatches.remove(footBall.getItemid());
                                refreshBg(holderRef);
                                mCallBack
                                        .onSelected(getSelectedMatches());
                                return;
                            } else {
                                mSelectedMatches.remove(footBall.getItemid());
                                mSelectedMatches.put(footBall.getItemid(),
                                        removed);
                            }
                        } else {
                            String added = isSelected + "0";
                            mSelectedMatches.remove(footBall.getItemid());
                            mSelectedMatches.put(footBall.getItemid(), added);
                        }

                    } else {
                        // The limit is checked only when a new match is added, not when a code is
                        // added to a match that is already selected.
                        if (!refreshLimit()) {
                            return;
                        }
                        mSelectedMatches.put(footBall.getItemid(), "0");
                    }
                    // Redraws every row so the new highlight appears; the override also reports
                    // the count.
                    notifyDataSetChanged();
                }
            });

            // Same toggle as the home-loss cell, using code "1".
            holder.pingLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isSelected = null;
                    if (mSelectedMatches.containsKey(footBall.getItemid())) {
                        isSelected = mSelectedMatches.get(footBall.getItemid());
                        if (isSelected.contains("1")) {
                            String removed = isSelected.replace("1", "").trim();
                            if (TextUtils.isEmpty(removed)) {
                                // remove it if current match has no items
                                // selected
                                mSelectedMatches.remove(footBall.getItemid());
                                refreshBg(holderRef);
                                mCallBack
                                        .onSelected(getSelectedMatches());
                                return;
                            } else {
                                mSelectedMatches.remove(footBall.getItemid());
                                mSelectedMatches.put(footBall.getItemid(),
                                        removed);
                            }
                        } else {
                            String added = isSelected + "1";
                            mSelectedMatches.remove(footBall.getItemid());
                            mSelectedMatches.put(footBall.getItemid(), added);
                        }
                    } else {
                        if (!refreshLimit()) {
                            return;
                        }
                        mSelectedMatches.put(footBall.getItemid(), "1");
                    }
                    notifyDataSetChanged();
                }
            });

            // Same toggle, using code "3"; a click on a match with no picks is subject to
            // refreshLimit.
            holder.zhuLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isSelected = null;
                    if (mSelectedMatches.containsKey(footBall.getItemid())) {
                        isSelected = mSelectedMatches.get(footBall.getItemid());

                        if (isSelected.contains("3")) {
                            String removed = isSelected.replace("3", "").trim();

                            if (TextUtils.isEmpty(removed)) {
                                // remove it if current match has no items
                                // selected
                                mSelectedMatches.remove(footBall.getItemid());
                                refreshBg(holderRef);
                                mCallBack
                                        .onSelected(getSelectedMatches());
                                return;
                            } else {

                                mSelectedMatches.remove(footBall.getItemid());
                                mSelectedMatches.put(footBall.getItemid(),
                                        removed);

                            }

                        } else {
                            String added = isSelected + "3";
                            mSelectedMatches.remove(footBall.getItemid());
                            mSelectedMatches.put(footBall.getItemid(), added);
                        }

                    } else {
                        if (!refreshLimit()) {
                            return;
                        }
                        mSelectedMatches.put(footBall.getItemid(), "3");
                    }
                    notifyDataSetChanged();
                }
            });

            // Toggles the detail panel. On the first click the panel is inflated and hidden right
            // away, so the check below sees it as closed and opens it. The open state is kept in
            // mExpandItems so that refreshLeftImg and later getView calls reproduce it.
            holder.matchLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holderRef.expandLayout.getChildCount() == 0) {
                        addExpandView(holderRef);
                        holderRef.expandLayout.setVisibility(View.GONE);
                    }
                    if (holderRef.expandLayout != null
                            && holderRef.expandLayout.getVisibility() == View.VISIBLE) {
                        holderRef.expandLayout.setVisibility(View.GONE);
                        if (mExpandItems.containsKey(footBall.getItemid())) {
                            mExpandItems.remove(footBall.getItemid());
                        }
                        refreshLeftImg(holderRef, footBall);
                    } else if (holderRef.expandLayout != null) {
                        holderRef.expandLayout.setVisibility(View.VISIBLE);
                        if (!mExpandItems.containsKey(footBall.getItemid())) {
                            // Only the key matters; the stored value is just the clicked view's
                            // string form.
                            mExpandItems.put(footBall.getItemid(), "" + v);
                        }
                    }
                    refreshLeftImg(holderRef, footBall);
                    refreshInnterData(holderRef, footBall);
                }
            });
            // Reapplies the panel and arrow state on every bind, since a recycled row may show
            // another match's panel.
            refreshLeftImg(holder, footBall);
            refreshInnterData(holder, footBall);
        } catch (Exception e) {
        }


		return convertView;
	}

    /**
     * Inflates the detail layout, stores its views in the holder and appends it to expandLayout,
     * leaving the panel VISIBLE. Because the holder stays with the row view, callers check
     * getChildCount() == 0 so that each row view inflates the panel once.
     */
    private void addExpandView(ViewHolder holder) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        holder.expandLayout.setVisibility(View.VISIBLE);
        View view = inflater.inflate(R.layout.sfc_match_expand_item, null);
        holder.titleWin = (TextView) view.findViewById(R.id.fb_title_win);
        holder.titleEqual = (TextView) view.findViewById(R.id.fb_title_equal);
        holder.titleLose = (TextView) view.findViewById(R.id.fb_title_lose);
        holder.zhuRank = (TextView) view.findViewById(R.id.fb_zhu_rank);
        holder.fuRank = (TextView) view.findViewById(R.id.fb_fu_rank);
        holder.zhuRecord = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
        holder.fuRecord = (TextView) view.findViewById(R.id.fb_fu_zhanji);
        holder.expandLayout.addView(view);
    }

    /**
     * Syncs panel visibility and arrows with mExpandItems. For an open id it inflates and fills
     * the panel if empty, shows it, and shows arrowCollapse in place of arrowExpand. Otherwise it
     * hides the panel and swaps the arrows back.
     */
    private void refreshLeftImg(ViewHolder holder, LotteryFootBall football) {
        if (mExpandItems.containsKey(football.getItemid())) {
            if (holder.expandLayout != null) {
                if (holder.expandLayout.getChildCount() == 0) {
                    addExpandView(holder);
                    refreshInnterData(holder, football);
                }
                if (holder.expandLayout.getVisibility() != View.VISIBLE) {
                    holder.expandLayout.setVisibility(View.VISIBLE);
                }
            }
            holder.arrowCollapse.setVisibility(View.VISIBLE);
            holder.arrowExpand.setVisibility(View.GONE);
        } else if (holder.expandLayout != null) {
            if (holder.expandLayout.getVisibility() != View.GONE) {
                holder.expandLayout.setVisibility(View.GONE);
            }
            holder.arrowCollapse.setVisibility(View.GONE);
            holder.arrowExpand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until the row's panel has been inflated, using titleWin as the marker. An empty
     * odds or rank leaves that view's existing text unchanged.
     */
    private void refreshInnterData(ViewHolder holder, final LotteryFootBall ball) {
        if (holder == null || holder.titleWin == null) {
            return;
        }

        if (!TextUtils.isEmpty(ball.getOh())) {
            holder.titleWin.setText(ball.getOh());
        }
        if (!TextUtils.isEmpty(ball.getOd())) {
            holder.titleEqual.setText(ball.getOd());
        }
        if (!TextUtils.isEmpty(ball.getOa())) {
            holder.titleLose.setText(ball.getOa());
        }
        if (!TextUtils.isEmpty(ball.getHm())) {
            holder.zhuRank.setText(ball.getHm());
        }
        if (!TextUtils.isEmpty(ball.getGm())) {
            holder.fuRank.setText(ball.getGm());
        }
        // An empty team record shows "--".
        if (!TextUtils.isEmpty(ball.getHtn())) {
            holder.zhuRecord.setText(ball.getHtn());
        } else {
            holder.zhuRecord.setText("--");
        }
        if (!TextUtils.isEmpty(ball.getGtn())) {
            holder.fuRecord.setText(ball.getGtn());
        } else {
            holder.fuRecord.setText("--");
        }

        // The record cells become clickable only when the record text is non-empty. NEW_TASK lets
        // the start work from a context that is not an Activity.
        if (!TextUtils.isEmpty(ball.getHtn())) {
            holder.zhuRecord.setText(ball.getHtn());
            holder.zhuRecord.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FightActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The team id must be non-null when clicked, because trim is called on it.
                    intent.putExtra("MATCH_TID", ball.getHtid().trim());
                    mContext.startActivity(intent);
                }
            });
        }

        if (!TextUtils.isEmpty(ball.getGtn())) {
            holder.fuRecord.setText(ball.getGtn());
            holder.fuRecord.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FightActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MATCH_TID", ball.getGtid().trim());
                    mContext.startActivity(intent);
                }
            });
        }
    }

	/**
	 * Drops all picks; the redraw resets every cell and reports a count of 0.
	 */
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

	/**
	 * The number of matches with at least one pick, not the number of codes.
	 */
	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	/**
	 * Copies the given entries. Values must use the same code-string form, since getView and the
	 * click handlers test them with contains.
	 */
	public void setSelectedMatches(HashMap<String, String> matches) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(matches);
		notifyDataSetChanged();
	}

	/**
	 * Allows a new match while fewer than 15 are selected. At size 14 it returns true and the
	 * click makes 15; at 15 it shows the touzhu_limit toast and returns false.
	 */
	private boolean refreshLimit() {
		if (mSelectedMatches.size() < 15) {
			return true;
		} else {
			Toast.makeText(mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	/**
	 * A null list is ignored. Otherwise the data is replaced and all picks are dropped, but
	 * mExpandItems is kept, so ids that still match keep their panels open.
	 */
	public void resetData(ArrayList<LotteryFootBall> football) {
		if (football != null) {
			mDatas.clear();
			mDatas.addAll(football);
			resetSelectedMatches();
			notifyDataSetChanged();
		}
	}

	/*
	 * 刷新Item 背景
	 */
	private void refreshBg(ViewHolder holder) {
		// Also resets the name and odds text colours, matching the unpicked branches in getView.
		holder.zhuLayout.setBackgroundResource(defaultBg);
		holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
		holder.zhuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
		holder.pingLayout.setBackgroundResource(defaultBg);
		holder.pingName.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
		holder.pingSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
		holder.fuLayout.setBackgroundResource(defaultBg);
		holder.fuName.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
		holder.fuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
	}

	/**
	 * Every redraw request also reports the current selection count, so all callers that change
	 * data or picks notify the callback.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}

	/**
	 * Clears only the picks, not the expanded-panel state.
	 */
	private void resetSelectedMatches() {
		mSelectedMatches.clear();
	}

	/**
	 * Caches one row's views. The detail-panel fields stay null until addExpandView fills them.
	 */
	class ViewHolder {
		TextView matchId;

		RelativeLayout matchLayout;

		TextView matchName;

		TextView matchTime;

		LinearLayout zhuLayout;

		TextView zhuName;

		TextView zhuSpf;

		LinearLayout pingLayout;

		TextView pingName;

		TextView pingSpf;

		LinearLayout fuLayout;

		TextView fuName;

		TextView fuSpf;

		LinearLayout expandLayout;

		ImageView arrowExpand;

		ImageView arrowCollapse;

		/**
		 * A null titleWin tells refreshInnterData that the panel has not been inflated yet.
		 */
		TextView titleWin;

		TextView titleEqual;

		TextView titleLose;

		TextView zhuRank;

		TextView fuRank;

		TextView zhuRecord;

		TextView fuRecord;
	}

	/**
	 * Returns the live map, not a copy; changes made through it skip the redraw and the callback.
	 */
	public HashMap<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}


}
