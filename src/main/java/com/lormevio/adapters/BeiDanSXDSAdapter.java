/*
 * Shows matches grouped under date keys in an expandable list and lets the user toggle up to four
 * option cells per match. Group position i maps to mDates[i], which keys a match list in
 * mMapDateFbs, and child position indexes that list. Cell taps go through getData, which edits
 * mSelectedMatches (item id to a string of option digits); notifyDataSetChanged then redraws and
 * reports how many matches are selected to the callback. Tapping a row opens or closes an inflated
 * detail panel, and mExpandItems keeps that open state by item id so recycled row views can
 * restore it.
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

public class BeiDanSXDSAdapter extends BaseExpandableListAdapter {
    private final static String TAG = "BeiDanSXDSAdapter ";
    private final static boolean DEBUG = false;
    /**
     * Shown wherever a value is missing, and also used as a marker: an option cell whose value
     * text equals this ignores taps.
     */
    private final static String NON = "--";
    /**
     * Group keys in display order; each value keys mMapDateFbs. It stays null if the constructor
     * got null dates, and getGroupCount then returns 0.
     */
    private String[] mDates;
    private LayoutInflater mLayoutInflater;
    private ExpandableListView mListView;

    private Context mContext;
    private HashSet<String> mMatches = new HashSet<String>();
    /**
     * Filled with putAll, so the adapter keeps its own map, but the match lists inside are the
     * same objects the caller passed.
     */
    private HashMap<String, ArrayList<BeiDanMatchData>> mMapDateFbs = new HashMap<String, ArrayList<BeiDanMatchData>>();
    /**
     * Item id to the option digits chosen for that match, joined in tap order; picking options 0
     * then 2 gives "02". getData removes the key once no digit is left, so the map size is the
     * number of selected matches.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
    /**
     * Item ids whose detail panel is open. Only the keys are checked; the value is the child
     * position as text.
     */
    private HashMap<String, String> mExpandItems = new HashMap<String, String>();
    /**
     * Receives the selected-match count from every notifyDataSetChanged, so it must not be null.
     */
    private FootBallAdapter.NotifyCallback mCallBack;

    /**
     * mapFbs must be non-null because putAll on null throws NullPointerException. A null or empty
     * matches set leaves mMatches empty.
     */
    public BeiDanSXDSAdapter(Context context, HashSet<String> matches, HashMap<String, ArrayList<BeiDanMatchData>> mapFbs,
                             String[] dates, ExpandableListView listView, FootBallAdapter.NotifyCallback callBack) {
        mContext = context;
        if (matches != null && matches.size() > 0) {
            mMatches.addAll(matches);
        }

        if (dates != null) {
            mDates = dates;
        }
        mCallBack = callBack;
        mMapDateFbs.putAll(mapFbs);
        mLayoutInflater = LayoutInflater.from(context);
        mListView = listView;
    }

    /**
     * Going through notifyDataSetChanged also reports a count of 0 to the callback.
     */
    public void clearSlections() {
        mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    private int getSelectedMatches() {
        return mSelectedMatches.size();
    }

    /**
     * Copies the entries, so later changes to the caller's map do not reach this adapter.
     */
    public void setSelectedMatches(HashMap<String, String> selectedMatches) {
        mSelectedMatches.clear();
        mSelectedMatches.putAll(selectedMatches);
        notifyDataSetChanged();
    }

    /**
     * Returns true while fewer than 15 matches are selected, so with 14 selected a new match can
     * still be added. With 15 selected it returns false and shows the limit toast.
     */
    private boolean refreshLimit() {
        boolean isTakenEffect = false;
        if (mSelectedMatches.size() < 15) {
            isTakenEffect = true;
        } else {
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
        }
        return isTakenEffect;
    }

    /**
     * 替换数据源并清空已选的比赛
     */
    public void resetData(HashSet<String> matches, HashMap<String, ArrayList<BeiDanMatchData>> mapFbs, String[] dates) {
        //刷新数据源
        if (null == matches || null == mapFbs || null == dates) {
            // If any argument is null, nothing is replaced and no notify is sent.
            return;
        } else {
            mDates = dates;
            mMapDateFbs.clear();
            mMapDateFbs.putAll(mapFbs);
            mMatches.clear();
            mMatches.addAll(matches);
            // Selections are cleared before the notify, so the callback reports 0 for the new
            // data.
            resetSelectedMatches();
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, no bounds or null check is done here; a date with no list
        // throws NullPointerException.
        return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds reports true for them.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Looked up outside the try block, so a bad group position throws instead of being
        // swallowed.
        final ArrayList<BeiDanMatchData> listFbData = mMapDateFbs.get(mDates[groupPosition]);
        ChildHolder holder;
        final BeiDanMatchData match;
        if (null == convertView) {
            // Inflated once per recycled view; the holder caches every child view so later binds
            // skip findViewById.
            convertView = mLayoutInflater.inflate(R.layout.beidan_sxds_item, null);
            holder = new ChildHolder();
            holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
            holder.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
            holder.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
            holder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
            holder.matchZhu = (TextView) convertView.findViewById(R.id.match_zhu);
            holder.matchKe = (TextView) convertView.findViewById(R.id.match_ke);

            holder.zhi0 = (TextView) convertView.findViewById(R.id.zhi_0);
            holder.zhi1 = (TextView) convertView.findViewById(R.id.zhi_1);
            holder.zhi2 = (TextView) convertView.findViewById(R.id.zhi_2);
            holder.zhi3 = (TextView) convertView.findViewById(R.id.zhi_3);

            holder.relayout01 = (RelativeLayout) convertView.findViewById(R.id.relayout_01);
            holder.relayout02 = (RelativeLayout) convertView.findViewById(R.id.relayout_02);
            holder.relayout03 = (RelativeLayout) convertView.findViewById(R.id.relayout_03);
            holder.relayout04 = (RelativeLayout) convertView.findViewById(R.id.relayout_04);

            holder.beidan0 = (TextView) convertView.findViewById(R.id.beidan_0);
            holder.beidan1 = (TextView) convertView.findViewById(R.id.beidan_1);
            holder.beidan2 = (TextView) convertView.findViewById(R.id.beidan_2);
            holder.beidan3 = (TextView) convertView.findViewById(R.id.beidan_3);

            holder.matchHandle = (LinearLayout) convertView.findViewById(R.id.match_handle);
            holder.matchArrow1 = (ImageView) convertView.findViewById(R.id.match_arrow1);
            holder.matchArrow = (ImageView) convertView.findViewById(R.id.match_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Listeners are cleared first, so if binding fails partway a recycled view keeps no
        // listener still bound to the match it showed before.
        holder.relayout01.setOnClickListener(null);
        holder.relayout02.setOnClickListener(null);
        holder.relayout03.setOnClickListener(null);
        holder.relayout04.setOnClickListener(null);
        // Any exception from here on stops binding, and the view is returned with only the fields
        // set so far.
        try {
            match = listFbData.get(childPosition);
            String dateFbGet = mContext.getString(R.string.time_fortmat);
            String dateFbDisplayStr = mContext.getString(R.string.football_time_format);
            // Converts the event time string from the time_fortmat pattern to the display pattern
            // for the deadline text.
            String bt = Utility.convertDateFormat(dateFbGet, dateFbDisplayStr, match.getEventType());
            // Number and time are shown only when both the item id and the event time are present;
            // otherwise both show NON.
            if (!TextUtils.isEmpty(match.getItemId()) && !TextUtils.isEmpty(match.getEventType())) {
                String t = getMatcheTime(match);
                String[] split = t == null ? new String[0] : t.split(" ");
                holder.matchNum.setText(match.getItemId());
            /* 2014-01-20 17:36  分割为 2014-01-20  和 17:36*/
                holder.matchTime.setText(bt + "截止");
            } else {
                holder.matchNum.setText(NON);
                holder.matchTime.setText(NON);
            }
            holder.matchName.setText(match.getMatchTitle());
            if (TextUtils.isEmpty(match.getIssueCode())) {
                try {
                    int trim = Integer.valueOf(match.getIssueCode().trim()).intValue();
                } catch (Exception e) {
                }
            }
            holder.matchZhu.setText(match.getHomeName());
            holder.matchKe.setText(match.getGuestName());
            // The parts fill the cells in reverse: for "a,b,c,d" zhi0 shows "d", zhi1 "c", zhi2
            // "b" and zhi3 "a". String.split drops trailing empty parts, so "1.5,2.0,," gives two
            // parts; indexing part 3 then throws, the outer catch ends binding, and the cells get
            // no listeners.
            String[] sxpResult = match.getSxpResult().split(",");
            holder.zhi0.setText(TextUtils.isEmpty(sxpResult[3]) ? NON : sxpResult[3]);
            holder.zhi1.setText(TextUtils.isEmpty(sxpResult[2]) ? NON : sxpResult[2]);
            holder.zhi2.setText(TextUtils.isEmpty(sxpResult[1]) ? NON : sxpResult[1]);
            holder.zhi3.setText(TextUtils.isEmpty(sxpResult[0]) ? NON : sxpResult[0]);

            // Final copy so the anonymous listeners can reach the holder.
            final ChildHolder finalHolder = holder;
            // Cell 01 maps to code "0" and text zhi0; the other three cells follow the same
            // pattern with codes "1" to "3". getData only edits the selection map, and the notify
            // that follows redraws the rows and reports the count.
            holder.relayout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String zhi0Text = finalHolder.zhi0.getText().toString();
                    if (!TextUtils.isEmpty(zhi0Text) && NON.equals(zhi0Text)) {
                        return;
                    } else {
                        getData("0", match, finalHolder);
                        notifyDataSetChanged();
                    }

                }
            });
            holder.relayout02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String zhi1TextTxt = finalHolder.zhi1.getText().toString();
                    if (!TextUtils.isEmpty(zhi1TextTxt) && NON.equals(zhi1TextTxt)) {
                        return;
                    } else {
                        getData("1", match, finalHolder);
                        notifyDataSetChanged();
                    }


                }
            });
            holder.relayout03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String zhi2TextTxt = finalHolder.zhi2.getText().toString();
                    if (!TextUtils.isEmpty(zhi2TextTxt) && NON.equals(zhi2TextTxt)) {
                        return;
                    }

                    getData("2", match, finalHolder);
                    notifyDataSetChanged();
                }
            });
            holder.relayout04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String zhi3TxtStr = finalHolder.zhi3.getText().toString();
                    if (!TextUtils.isEmpty(zhi3TxtStr) && NON.equals(zhi3TxtStr)) {
                        return;
                    } else {
                        getData("3", match, finalHolder);
                        notifyDataSetChanged();
                    }
                }
            });


            //解决数据复用问题
            if (mSelectedMatches.containsKey(match.getItemId())) {
                String codes = mSelectedMatches.get(match.getItemId());
                if (!TextUtils.isEmpty(codes)) {
                    if (codes.contains("0")) {
                        holder.relayout01.setBackgroundResource(R.drawable.fb_item_selected);
                        holder.beidan0.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.zhi0.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.relayout01.setBackgroundResource(R.drawable.fb_item_shape);
                        holder.beidan0.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
                        holder.zhi0.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }
                    if (codes.contains("1")) {
                        holder.relayout02.setBackgroundResource(R.drawable.fb_item_selected);
                        holder.beidan1.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.zhi1.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.relayout02.setBackgroundResource(R.drawable.fb_item_shape);
                        holder.beidan1.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
                        holder.zhi1.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }
                    if (codes.contains("2")) {
                        holder.relayout03.setBackgroundResource(R.drawable.fb_item_selected);
                        holder.beidan2.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.zhi2.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.relayout03.setBackgroundResource(R.drawable.fb_item_shape);
                        holder.beidan2.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
                        holder.zhi2.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }
                    if (codes.contains("3")) {
                        holder.relayout04.setBackgroundResource(R.drawable.fb_item_selected);
                        holder.beidan3.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.zhi3.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.relayout04.setBackgroundResource(R.drawable.fb_item_shape);
                        holder.beidan3.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
                        holder.zhi3.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }
                } else {
                    // An entry with an empty code string is dropped from the selections.
                    mSelectedMatches.remove(match.getItemId());
                }
            } else {
                // No selection for this match, so all four cells get the unselected style.
                refreshBg(holder);
            }

            // Applied after the cells so that panel visibility and arrows match mExpandItems for
            // this item id.
            refreshLeftImg(holder, match);

            // expandView exists only once addExpandView has run on this holder. A recycled holder
            // keeps a panel built for an earlier match, so its listener is rebound here with the
            // current match.
            if (null != holder.expandView) {
                holder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(match.getMatchSerial())) {
                            // The first argument joins pid and item id with an underscore; pid
                            // "123" and item "5" give "123_5". The detail screen opens only when a
                            // match serial is present.
                            Intent intent = FootballDetailActivity.getStartIntent(mContext, match.getPid() + "_" + match.getItemId(),
                                    match.getPid(), match.getItemId(), match.getHostRank(), "85", match.getMatchSerial(), true, 17);

                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            // A row tap opens the panel if closed and closes it if open.
            holder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the first tap the panel is inflated; addExpandView makes it visible, so
                    // it is hidden again here and the toggle below then opens it.
                    if (finalHolder.matchHandle.getChildCount() == 0) {
                        addExpandView(finalHolder, match);
                        finalHolder.matchHandle.setVisibility(View.GONE);
                    }
                    if (null != finalHolder.expandView) {
                        finalHolder.expandView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(match.getMatchSerial())) {
                                    Intent intent = FootballDetailActivity.getStartIntent(mContext, match.getPid() + "_" + match.getItemId(),
                                            match.getPid(), match.getItemId(), match.getHostRank(), "85", match.getMatchSerial(), true, 17);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                    // Open panel: hide it and forget the id. Closed panel: show it and record the
                    // id so later binds reopen it.
                    if (finalHolder.matchHandle != null && finalHolder.matchHandle.getVisibility() == View.VISIBLE) {
                        finalHolder.matchHandle.setVisibility(View.GONE);
                        if (mExpandItems.containsKey(match.getItemId())) {
                            mExpandItems.remove(match.getItemId());
                        }
                        refreshLeftImg(finalHolder, match);
                    } else if (finalHolder.matchHandle != null) {
                        finalHolder.matchHandle.setVisibility(View.VISIBLE);
                        if (!mExpandItems.containsKey(match.getItemId())) {
                            mExpandItems.put(match.getItemId(), childPosition + "");
                        }
                    }

                    // Syncs the arrows and panel with the updated mExpandItems, then rewrites the
                    // panel fields for this match.
                    refreshLeftImg(finalHolder, match);
                    refreshInnerData(finalHolder, match);
                }
            });

        } catch (Exception e) {
            // 数据不完整时保留已填充的部分
        }
        return convertView;
    }

    /**
     * 根据展开状态切换展开区域和箭头
     */
    private void refreshLeftImg(ChildHolder finalHolder, BeiDanMatchData match) {
        // Despite its name, this syncs the detail panel and both arrows with mExpandItems. If
        // open, the panel is built on first use or refreshed, then shown, with matchArrow visible
        // and matchArrow1 hidden. If closed, the panel is hidden and the arrows swap, but only
        // when matchHandle is non-null.
        if (mExpandItems.containsKey(match.getItemId())) {
            if (finalHolder.matchHandle != null) {
                if (finalHolder.matchHandle.getChildCount() == 0) {
                    addExpandView(finalHolder, match);
                } else {
                    refreshInnerData(finalHolder, match);
                }
                if (finalHolder.matchHandle.getVisibility() != View.VISIBLE) {
                    finalHolder.matchHandle.setVisibility(View.VISIBLE);
                }
            }
            finalHolder.matchArrow.setVisibility(View.VISIBLE);
            finalHolder.matchArrow1.setVisibility(View.GONE);
        } else {
            if (finalHolder.matchHandle != null) {
                if (finalHolder.matchHandle.getVisibility() != View.GONE) {
                    finalHolder.matchHandle.setVisibility(View.GONE);
                }
                finalHolder.matchArrow.setVisibility(View.GONE);
                finalHolder.matchArrow1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs the panel views built by addExpandView. Empty match fields leave the earlier text in
     * place, so only non-empty values overwrite a recycled panel.
     */
    private void refreshInnerData(ChildHolder finalHolder, BeiDanMatchData match) {
        if (!TextUtils.isEmpty(match.getHomeMark())) {
            finalHolder.zhuRank.setText(match.getHomeMark());
        }
        if (!TextUtils.isEmpty(match.getGuestMark())) {
            finalHolder.fuRank.setText(match.getGuestMark());
        }
        if (!TextUtils.isEmpty(match.getHomeTeamName())) {
            finalHolder.zhuZhanji.setText(Utility.getRecordSpannable(mContext, match.getHomeTeamName()));
        }
        if (!TextUtils.isEmpty(match.getGuestTeamName())) {
            finalHolder.fuZhanji.setText(Utility.getRecordSpannable(mContext, match.getGuestTeamName()));
        }
        // Called even when the other fields are empty.
        Utility.setHistoryRecord(mContext, finalHolder.zhuHistory, match.getMatchGroup(), match.getMatchNumber(), match.getGuestRank());
    }

    /**
     * 增加展开View
     */
    private void addExpandView(ChildHolder finalHolder, BeiDanMatchData match) {
        // matchHandle must be non-null. Callers check that matchHandle has no children first, so
        // each holder builds its panel once.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        finalHolder.matchHandle.setVisibility(View.VISIBLE);
        View view = layoutInflater.inflate(R.layout.football_match_expand_item, null);
        finalHolder.expandView = view;
        finalHolder.zhuHistory = (TextView) view.findViewById(R.id.fb_zhu_history);
        finalHolder.zhuRank = (TextView) view.findViewById(R.id.fb_zhu_rank);
        finalHolder.fuRank = (TextView) view.findViewById(R.id.fb_fu_rank);
        finalHolder.zhuZhanji = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
        finalHolder.zhuRank = (TextView) view.findViewById(R.id.fb_zhu_rank);
        finalHolder.fuRank = (TextView) view.findViewById(R.id.fb_fu_rank);
        finalHolder.zhuZhanji = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
        finalHolder.fuZhanji = (TextView) view.findViewById(R.id.fb_fu_zhanji);
        finalHolder.scoreAnalysis = (LinearLayout) view.findViewById(R.id.score_anlaysize);

        if (!TextUtils.isEmpty(match.getHomeMark())) {
            finalHolder.zhuRank.setText(match.getHomeMark());
        }
        if (!TextUtils.isEmpty(match.getGuestMark())) {
            finalHolder.fuRank.setText(match.getGuestMark());
        }
        if (!TextUtils.isEmpty(match.getHomeTeamName())) {
            finalHolder.zhuZhanji.setText(Utility.getRecordSpannable(mContext, match.getHomeTeamName()));
        }
        if (!TextUtils.isEmpty(match.getGuestTeamName())) {
            finalHolder.fuZhanji.setText(Utility.getRecordSpannable(mContext, match.getGuestTeamName()));
        }

        Utility.setHistoryRecord(mContext, finalHolder.zhuHistory, match.getMatchGroup(), match.getMatchNumber(), match.getGuestRank());
        finalHolder.scoreAnalysis = (LinearLayout) view.findViewById(R.id.score_anlaysize);
        // Adding the panel as a child of matchHandle makes getChildCount non-zero, which callers
        // use as the sign that the panel exists.
        view.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);
        finalHolder.matchHandle.addView(view);
    }


    /**
     * Puts all four option cells in the unselected style.
     */
    private void refreshBg(ChildHolder finalHolder) {
        finalHolder.relayout01.setBackgroundResource(R.drawable.fb_item_shape);
        finalHolder.beidan0.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
        finalHolder.zhi0.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
        finalHolder.relayout02.setBackgroundResource(R.drawable.fb_item_shape);
        finalHolder.beidan1.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
        finalHolder.zhi1.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
        finalHolder.relayout03.setBackgroundResource(R.drawable.fb_item_shape);
        finalHolder.beidan2.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
        finalHolder.zhi2.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
        finalHolder.relayout04.setBackgroundResource(R.drawable.fb_item_shape);
        finalHolder.beidan3.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
        finalHolder.zhi3.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
    }

    /**
     * Cached views for one match row. The panel fields (expandView, ranks, records, history) stay
     * null until addExpandView runs.
     */
    class ChildHolder {
        TextView zhuZhanji;
        TextView fuZhanji;
        RelativeLayout matchLayout;
        TextView matchName, matchTime, matchNum, matchZhu, matchKe;
        TextView zhi0, zhi1, zhi2, zhi3;
        TextView beidan0, beidan1, beidan2, beidan3;
        LinearLayout matchHandle;
        ImageView matchArrow1;
        ImageView matchArrow;
        RelativeLayout relayout01;
        RelativeLayout relayout02;
        RelativeLayout relayout03;
        RelativeLayout relayout04;
        View expandView;
        LinearLayout scoreAnalysis;
        TextView zhuRank;
        TextView fuRank;
        TextView zhuHistory;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an invalid position or a date with no match list.
        return (isGroupPositionValid(groupPosition)
                && null != mMapDateFbs.get(mDates[groupPosition])) ? mMapDateFbs.get(mDates[groupPosition]).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isGroupPositionValid(groupPosition) ? mDates[groupPosition] : null;
    }

    @Override
    public int getGroupCount() {
        return null == mDates ? 0 : mDates.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    private class GroupHolder {
        TextView headerTime;
        TextView headerMatch;
        ImageView headerArrow;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            // Same recycling pattern as child rows: inflate once and keep the holder in the view
            // tag.
            convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
            holder = new GroupHolder();
            holder.headerTime = (TextView) convertView.findViewById(R.id.football_header_time);
            holder.headerMatch = (TextView) convertView.findViewById(R.id.football_header_match);
            holder.headerArrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(holder);//将这个Holder对象保存在视图对象中。
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The arrow image follows the group's expanded state each time the header is bound.
        if (isExpanded) {
            holder.headerArrow.setImageResource(R.drawable.football_header_up);
        } else {
            holder.headerArrow.setImageResource(R.drawable.football_header_down);
        }
        // For a list of 12 matches the header shows "12场比赛". With no list for the date, the text
        // is left as it was, which on a recycled header is the earlier group's count.
        if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
            holder.headerMatch.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
        }
        // Indexes mDates without the checks used just above.
        holder.headerTime.setText(mDates[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids here are the group and child positions returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only the group range and a non-negative child index are checked, not the list size.
        return isChildPositionValid(groupPosition, childPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        if (null != mListView) {
            // After a collapse the list view is adjusted through Utility; expanding does nothing
            // beyond the base behaviour.
            Utility.adjustListView(mContext, mListView);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    private boolean isGroupPositionValid(int groupPosition) {
        // True only when mDates exists and 0 <= groupPosition < mDates.length.
        return (!(null == mDates)) && (groupPosition >= 0 && groupPosition < mDates.length);
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return isGroupPositionValid(groupPosition) && (childPosition >= 0);
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh, from this class or the caller, also pushes the current selection count to
        // the callback.
        super.notifyDataSetChanged();
        mCallBack.onSelected(getSelectedMatches());
    }

    /**
     * 清空已选的比赛
     */
    private void resetSelectedMatches() {
        mSelectedMatches.clear();
    }

    /**
     * Returns the live map, so changes made by the caller affect the adapter without a notify or
     * count report.
     */
    public HashMap<String, String> getSelectedMatchs() {
        return mSelectedMatches;
    }

    /*
     * 切换某场比赛的选项，未选过的比赛受选择场次上限限制
     */
    public void getData(String code, BeiDanMatchData match, ChildHolder finalHolder) {
        String beidan = "";
        // Toggles one code for one match. With "02" stored, code "2" leaves "0" and code "1" gives
        // "021". Code "0" on "0" empties it, so the entry is removed, the cells reset and the
        // count is reported. A match not yet selected is added with the code only if refreshLimit
        // allows it. The method does not notify; callers do.
        if (mSelectedMatches.containsKey(match.getItemId())) {
            String codeTmpStrBefore = mSelectedMatches.get(match.getItemId());
            if (codeTmpStrBefore.contains(code)) {
                // Codes are single digits, so replace removes exactly that option from the stored
                // string.
                String codesBeidan = codeTmpStrBefore.replace(code, "").trim();
                if (TextUtils.isEmpty(codesBeidan)) {
                    mSelectedMatches.remove(match.getItemId());
                    refreshBg(finalHolder);
                    mCallBack.onSelected(getSelectedMatches());
                } else {
                    mSelectedMatches.remove(match.getItemId());
                    mSelectedMatches.put(match.getItemId(), codesBeidan);
                }
            } else {
                beidan = codeTmpStrBefore + code;
                mSelectedMatches.remove(match.getItemId());
                mSelectedMatches.put(match.getItemId(), beidan);
            }
        } else {
            if (refreshLimit()) {
                mSelectedMatches.put(match.getItemId(), code);
            }
        }
    }

    /**
     * Parses the event time with the time_fortmat pattern and formats it with the match_time
     * pattern. Times from 00:00 through 09:59 move to the day before, so an event at 01:30 on the
     * 21st gives the 20th. On day 1 the date becomes 0, and the lenient Calendar rolls it to the
     * last day of the previous month. On a ParseException a toast is shown and null is returned.
     */
    private String getMatcheTime(BeiDanMatchData match) {
        String limitTime = null;
        Date date;
        try {
            date = new SimpleDateFormat(mContext.getString(R.string.time_fortmat)).parse(match.getEventType());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.match_time));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int day = calendar.get(Calendar.DATE);
            int minute = calendar.get(Calendar.MINUTE);
            //如果是凌晨12点到9点59分，那么天数需要往前一天
            if ((hour >= 0 && hour < 9) || ((hour == 9) && minute <= 59)) {
                calendar.set(Calendar.DATE, day - 1);
            }
            String format = simpleDateFormat.format(calendar.getTime());
            return format;
        } catch (ParseException e) {
            Toast.makeText(this.mContext, "抱歉，对阵时间加载错误", Toast.LENGTH_SHORT).show();
        }
        return limitTime;
    }
}
