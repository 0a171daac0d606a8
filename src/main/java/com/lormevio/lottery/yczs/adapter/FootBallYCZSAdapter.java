/*
 * Backs an expandable list of football matches grouped by date keys. resetData filters incoming
 * matches by bits of their isale value, rebuilds the date groups, clears picks and refreshes. Each
 * child row shows odds in SPF and RQ outcome cells, and taps on those cells toggle pick codes (3,
 * 1, 0 for home, draw, away) in mSelectedMatches, stored per item id as an "spf|rq" string and
 * capped at ten matches. Every notifyDataSetChanged call also reports the number of selected
 * matches to the callback. Open detail panels are tracked by item id in mExpandItems, and a stored
 * preference flag opens the panel of a first row once.
 */
package com.lormevio.lottery.yczs.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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

import com.lormevio.adapters.FootBallAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.utils.Utility;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Group positions index mDates, and child positions index the list stored under that date in
 * mMapDateFbs; filterTingshou replaces both together.
 */
public class FootBallYCZSAdapter extends BaseExpandableListAdapter implements IFootballAdapter {

    private static final String TAG = "FootBallYCZSAdapter";

    /**
     * Name of the private preferences file from which the INITIAL_COMEIN flag is read and to which
     * it is written.
     */
    private static final String USER_OPREATION = "USER_OPREATION";
    /**
     * Key of a boolean read with default true; getChildView writes false and commits it, so the
     * automatic panel opening happens only while the stored flag is still true.
     */
    private static final String INITIAL_COMEIN = "INITIAL_COMEIN_HT";

    /**
     * Maps a date key to the matches kept for it; filterTingshou replaces the whole map rather
     * than editing it, and dates with no kept match have no entry.
     */
    private HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>();
    /**
     * Item id to picks string. The part before the bar holds SPF codes and the part after holds RQ
     * codes, each a run of 3, 1 or 0; "31|0" means home and draw in SPF and away in RQ, "3" means
     * SPF only and "|1" means RQ only. The map size is the count sent to the callback.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
    /**
     * Item ids whose detail panel is open. Only key presence is read; values are an item id or,
     * for the first-run row, the child position as text.
     */
    private HashMap<String, String> mExpandItems = new HashMap<String, String>();
    /**
     * Distinct getMname values of the matches that passed the filter, cleared and refilled on each
     * reset; getMatches hands out this same set.
     */
    HashSet<String> mMatches = new HashSet<String>();

    /**
     * Date keys for the groups, in the order filterTingshou met them; null until resetData first
     * gets non-null arguments, which getGroupCount treats as zero groups.
     */
    private String[] mDates;
    private Context mContext;
    private FootBallAdapter.NotifyCallback mCallBack;
    private LayoutInflater mLayoutInflater;
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    /**
     * Used only by onGroupCollapsed, which skips its call when this is null.
     */
    private ExpandableListView mListView;

    /**
     * The text colors are resolved color values, while selectedBg and defaultBg set in the
     * constructor are drawable resource ids for setBackgroundResource.
     */
    private int selectedTextColor;
    private int defaultTextColor;
    private int selectedBg;
    private int defaultBg;


    /**
     * Limit on entries in mSelectedMatches, that is on matches rather than single picks;
     * refreshLimit applies it only when a new match would be added.
     */
    private static final int MAX_MATCH_SIZE = 10;

    /**
     * Count of matches kept by the last filter, summed over all dates.
     */
    private int mMatchCount;
    /**
     * Placeholder for missing or unsold values; the selection handlers also ignore taps on a cell
     * showing it.
     */
    private static final String NON = "--";

    /**
     * Pixel sizes for the label line and the odds line of each outcome cell, converted from 14 and
     * 12 dp once in the constructor.
     */
    private int mTextTopSize;
    private int mTextDownSize;


    public FootBallYCZSAdapter(Context context, ExpandableListView listView, FootBallAdapter.NotifyCallback callback) {
        mContext = context;
        mSp = mContext.getSharedPreferences(USER_OPREATION, Context.MODE_PRIVATE);
        // One editor is kept for the adapter's lifetime and reused for the first-run flag write.
        mEditor = mSp.edit();
        mCallBack = callback;
        mLayoutInflater = LayoutInflater.from(context);
        mListView = listView;
        selectedTextColor = mContext.getResources().getColor(R.color.white);
        defaultTextColor = mContext.getResources().getColor(R.color.fb_color_text_itemtop);
        selectedBg = R.drawable.fb_item_selected;
        defaultBg = R.drawable.fb_item_shape;

        mTextTopSize = Utility.dip2px(mContext, 14);
        mTextDownSize = Utility.dip2px(mContext, 12);

    }

    /**
     * Filters, then clears picks, then refreshes, so the list and the callback both see the new
     * groups with zero selections; picks made on the old data do not survive a reset. With a null
     * map or null dates it only logs, and the previous data stays shown.
     */
    @Override
    public void resetData(Map<String, ArrayList<LotteryFootBall>> map, String[] dates) {
        if (map != null && dates != null) {
            filterTingshou(map, dates);
            resetSelectedMatches();
            notifyDataSetChanged();
        } else {
            Logger2.error(TAG, "读到空数据");
        }

    }

    /**
     * Every refresh also pushes the current selected-match count to the callback, so mCallBack
     * must be non-null before any refresh; clearing, setting and resetting selections all report
     * through here.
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
     * Replaces all picks with the entries of values, which must not be null; keys are not checked
     * against the matches now shown, and the strings should follow the "spf|rq" format that
     * showSps parses.
     */
    @Override
    public void setSelectedMatches(Map<String, String> values) {
        mSelectedMatches.clear();
        mSelectedMatches.putAll(values);
        notifyDataSetChanged();
    }

    /**
     * Number of selected matches, not of picks: "31|0" counts as one.
     */
    private int getSelectedMatches() {
        Logger2.debug(TAG, "SIZE:" + mSelectedMatches.size());
        return mSelectedMatches.size();
    }

    /**
     * Returns the adapter's own map, so changes a caller makes to it change the picks without a
     * refresh.
     */
    @Override
    public Map<String, String> getSelectedMatchs() {
        return mSelectedMatches;
    }

    @Override
    public HashSet<String> getMatches() {
        return mMatches;
    }


    /**
     * Rebuilds mMapDateFbs, mDates, mMatches and mMatchCount from map. A match is kept only when
     * its isale text parses as an integer with bits 0x20 and 0x0200 clear and at least one of 0x01
     * and 0x10 set. Example: "17" (0x11) is kept, "48" (0x30) is dropped by bit 0x20, and "2" is
     * dropped because neither 0x01 nor 0x10 is set. Empty isale drops the match; a parse failure
     * is logged and drops it too. The dates argument only sizes the list.
     */
    private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> map, String[] dates) {
        if (map == null || dates == null) {
            return;
        }
        mMatchCount = 0;
        // Groups follow the entry order of map's iterator, not the order of the dates array, so
        // with a HashMap input the date order is not defined.
        Iterator iterator = map.entrySet().iterator();
        mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>(map.size());
        ArrayList<String> listDates = new ArrayList<String>(dates.length);
        mMatches.clear();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ArrayList<LotteryFootBall> value = (ArrayList<LotteryFootBall>) entry.getValue();
            ArrayList<LotteryFootBall> filterList = new ArrayList<LotteryFootBall>(value.size());
            for (LotteryFootBall fb : value) {
                //非停售状态
                if (!TextUtils.isEmpty(fb.getIsale())) {
                    try {
                        int savestate = Integer.valueOf(fb.getIsale().trim());

                        //非取消状态
                        if ((savestate & 0x20) == 0 && (savestate & 0x0200) == 0) {

                            //有开售的彩种
                            if ((savestate & 0x01) != 0 || (savestate & 0x10) != 0) {
                                filterList.add(fb);
                                mMatches.add(fb.getMname());
                                mMatchCount++;
                            }

                        }
                    } catch (Exception e) {
                        Logger2.error(TAG, e.toString());
                    }

                }
            }

            // Dates whose matches were all dropped get no group and no header.
            if (filterList.size() != 0) {
                mMapDateFbs.put((String) entry.getKey(), filterList);
                listDates.add((String) entry.getKey());
            }

        }
        mDates = listDates.toArray(new String[listDates.size()]);
    }

    /**
     * Drops every pick and refreshes, so the callback receives 0.
     */
    @Override
    public void clearSlections() {
        mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    /**
     * Zero until the first successful reset.
     */
    @Override
    public int getMatchesSize() {
        return mMatchCount;
    }

    @Override
    public void setDanguan(boolean b) {
    }

    /**
     * Returns the internal array itself, or null before the first successful reset.
     */
    @Override
    public String[] getCurrentSelectMatchDates() {
        return mDates;
    }

    @Override
    public int getGroupCount() {
        return mDates == null ? 0 : mDates.length;
    }

    /**
     * Zero for an invalid group position or for a date that has no list.
     */
    @Override
    public int getChildrenCount(int i) {
        return isGroupPositionValid(i) && mMapDateFbs.get(mDates[i]) != null ? mMapDateFbs.get(mDates[i]).size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return isGroupPositionValid(i) ? mDates[i] : null;
    }

    /**
     * Unlike the counts, this lookup has no bounds check; it relies on the list passing positions
     * within getGroupCount and getChildrenCount.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
    }

    /**
     * Ids are the positions themselves; a group's id is its index into mDates.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds a date header: b is the expanded flag and chooses the up or down arrow. A recycled
     * view's holder comes from its tag, so views passed in must have been made by this method.
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
            groupHolder = new GroupHolder();
            groupHolder.timeText = (TextView) view.findViewById(R.id.football_header_time);
            groupHolder.matchCountText = (TextView) view.findViewById(R.id.football_header_match);
            groupHolder.arrowImage = (ImageView) view.findViewById(R.id.touzhu_right_arrow);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }

        if (b) {
            groupHolder.arrowImage.setImageResource(R.drawable.football_header_up);
        } else {
            groupHolder.arrowImage.setImageResource(R.drawable.football_header_down);
        }

        // Example: a date with 5 kept matches shows "5场比赛".
        if (mDates != null && mDates.length > i && mMapDateFbs.get(mDates[i]) != null) {
            groupHolder.matchCountText.setText(mMapDateFbs.get(mDates[i]).size() + "场比赛");
        }

        // Unlike the count line, this indexes mDates without a check, so i must be a valid group
        // position.
        groupHolder.timeText.setText(mDates[i]);
        return view;
    }

    /**
     * Binds one match row: resets styles on a recycled view, fills names, time, hot marker,
     * outcome cells, panel data and panel state, then attaches listeners that capture this row's
     * match. The listeners are set again on every bind, so a recycled view acts on the match it
     * now shows, not on the one it showed before.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        final ArrayList<LotteryFootBall> entry = mMapDateFbs.get(mDates[groupPosition]);
        ChildHolder childHolder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.football_yczs_item, null);
            childHolder = new ChildHolder(view);
            view.setTag(childHolder);
        } else {
            // A recycled row may still carry the white text and selected background of picks on
            // another match, so the six outcome cells are reset to defaults before showSps
            // highlights the current picks.
            childHolder = (ChildHolder) view.getTag();
            childHolder.homeSpf.setTextColor(defaultTextColor);
            childHolder.drawSpf.setTextColor(defaultTextColor);
            childHolder.awaySpf.setTextColor(defaultTextColor);

            childHolder.homeRqSpf.setTextColor(defaultTextColor);
            childHolder.drawRqSpf.setTextColor(defaultTextColor);
            childHolder.awayRqSpf.setTextColor(defaultTextColor);

            childHolder.homeSpf.setBackgroundResource(defaultBg);
            childHolder.drawSpf.setBackgroundResource(defaultBg);
            childHolder.awaySpf.setBackgroundResource(defaultBg);

            childHolder.homeRqSpf.setBackgroundResource(defaultBg);
            childHolder.drawRqSpf.setBackgroundResource(defaultBg);
            childHolder.awayRqSpf.setBackgroundResource(defaultBg);

        }

        try {
            // Any exception while binding is caught below and logged, for example a missing list.
            // A failure in showSps, such as a non-numeric close value, is logged and binding goes
            // on. Otherwise the view is returned with only what was bound so far.
            final LotteryFootBall fb = entry.get(childPosition);
            // Reformats the end time from one string-resource pattern to another; the row shows it
            // followed by "截止".
            String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.football_time_format), fb.getEt());

            // If either the name or the formatted time is empty, both fields show the placeholder
            // together.
            if (!TextUtils.isEmpty(fb.getName()) && !TextUtils.isEmpty(time)) {
                childHolder.time.setText(time + "截止");
                childHolder.num.setText(fb.getName());
            } else {
                childHolder.time.setText(NON);
                childHolder.num.setText(NON);
            }

            childHolder.homeName.setText(fb.getHn());
            childHolder.awayName.setText(fb.getGn());
            childHolder.name.setText(fb.getMname());

            // No hot value hides both the icon and the description.
            if (TextUtils.isEmpty(fb.getHot())) {
                childHolder.hotIcon.setVisibility(View.GONE);
                childHolder.topDesc.setVisibility(View.GONE);
            } else {
                childHolder.hotIcon.setVisibility(View.VISIBLE);
                // An empty hot value was handled above, so only an exact "0" reaches the top-icon
                // branch, and only that branch can show the top news text; any other value shows
                // the hot tag.
                if ("0".endsWith(fb.getHot())) {
                    childHolder.hotIcon.setImageResource(R.drawable.ic_ball_top);
                    if (!TextUtils.isEmpty(fb.getTopNews())) {
                        childHolder.topDesc.setVisibility(View.VISIBLE);
                        childHolder.topDesc.setText(fb.getTopNews());
                    } else {
                        childHolder.topDesc.setVisibility(View.GONE);
                    }
                } else {
                    childHolder.hotIcon.setImageResource(R.drawable.hot_tag);
                    childHolder.topDesc.setVisibility(View.GONE);
                }
            }

            // Team name colors are set on every bind, replacing whatever the previous use of the
            // view left.
            childHolder.homeName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
            childHolder.awayName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));

            try {
                showSps(fb, childHolder);
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }


            // Panel data is filled even while the panel is hidden, so opening it later needs no
            // rebind.
            refreshInnterData(childHolder, fb);

            // The first time any row at child position 0 is bound while the flag is still true,
            // its item id goes into mExpandItems, the flag is saved false with a synchronous
            // commit and the panel is shown; later binds take the else branch and follow
            // mExpandItems.
            if (childPosition == 0 && mSp.getBoolean(INITIAL_COMEIN, true)) {
                mExpandItems.put(fb.getItemid(), childPosition + "");
                mEditor.putBoolean(INITIAL_COMEIN, false);
                mEditor.commit();
                childHolder.handleLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLeftImg(childHolder, fb);
            }

            // Final copy of the holder for the anonymous listeners below.
            final ChildHolder holderRef = childHolder;


            childHolder.handleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen only when the match has a non-empty rid; otherwise
                    // the tap does nothing. The item id is passed in both the first and third
                    // argument positions.
                    if (!TextUtils.isEmpty(fb.getRid())) {
                        Intent intent = FootballDetailActivity.getStartIntent(mContext, fb.getItemid(), fb.getPid(), fb.getItemid(), fb.getSid(), "70", fb.getRid(), true, 17);
                        mContext.startActivity(intent);
                    }
                }
            });

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.debug(TAG, "click:" + view.getId());
                    // Maps the tapped cell to a pick code: home "3", draw "1", away "0"; SPF cells
                    // go to refreshSelection and RQ cells to refreshSelectionRq, each with the
                    // tapped view so its text can be checked.
                    switch (view.getId()) {
                        case R.id.match_zhu_spf:
                            refreshSelection(holderRef.homeSpf, fb, "3");
                            break;
                        case R.id.match_ping_spf:
                            refreshSelection(holderRef.drawSpf, fb, "1");
                            break;
                        case R.id.match_zhu_rqspf:
                            refreshSelectionRq(holderRef.homeRqSpf, fb, "3");
                            break;
                        case R.id.match_ping_rqspf:
                            refreshSelectionRq(holderRef.drawRqSpf, fb, "1");
                            break;
                        case R.id.match_fu_spf:
                            refreshSelection(holderRef.awaySpf, fb, "0");
                            break;
                        case R.id.match_fu_rqspf:
                            refreshSelectionRq(holderRef.awayRqSpf, fb, "0");
                            break;

                    }
                }
            };

            // One listener serves all six cells and tells them apart by view id.
            childHolder.homeSpf.setOnClickListener(listener);
            childHolder.drawSpf.setOnClickListener(listener);
            childHolder.awaySpf.setOnClickListener(listener);
            childHolder.homeRqSpf.setOnClickListener(listener);
            childHolder.drawRqSpf.setOnClickListener(listener);
            childHolder.awayRqSpf.setOnClickListener(listener);


            childHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the panel: when it is visible the item id is removed, otherwise it
                    // is added, and refreshLeftImg then sets panel and arrows from mExpandItems.
                    // Keeping the state by item id lets a recycled row show the right state for
                    // its match.
                    if (holderRef.handleLayout != null && holderRef.handleLayout.getVisibility() == View.VISIBLE) {
                        if (mExpandItems.containsKey(fb.getItemid())) {
                            mExpandItems.remove(fb.getItemid());
                        }
                        refreshLeftImg(holderRef, fb);
                    } else {
                        // An id is added only when the row has a panel view to open.
                        if (holderRef.handleLayout != null) {
                            //可以展开才添加
                            if (!mExpandItems.containsKey(fb.getItemid())) {
                                mExpandItems.put(fb.getItemid(), fb.getItemid());
                            }
                        }

                        refreshLeftImg(holderRef, fb);
                    }
                }
            });
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return view;
    }

    /**
     * Toggles an RQ pick for fb. Example: with no entry, tapping home gives "|3"; tapping draw
     * gives "|31"; tapping home again gives "|1"; tapping draw again empties the RQ part and, with
     * no SPF part, removes the entry. With entry "3", an RQ tap on draw gives "3|1". It then
     * reports the count and refreshes, which redraws the cells from the new string.
     */
    private void refreshSelectionRq(TextView myView, LotteryFootBall fb, String currentSelect) {
        String currentBallText = myView.getText().toString();
        // Taps on a cell that is empty, shows the placeholder or shows "未开售" change nothing and do
        // not refresh.
        if (TextUtils.isEmpty(currentBallText) || NON.equals(currentBallText) || "未开售".equals(currentBallText)) {
            return;
        }
        // Logs the odds part of the cell text: the substring after ")", or else after the first of
        // 平, 负 or 胜 found in that order, or else the whole text. Example: "主胜\n(+1) 1.85" logs "
        // 1.85".
        Logger2.info(TAG, "refreshSelectionRq sp=" + currentBallText.substring(currentBallText.contains(")") ? (currentBallText.indexOf(")") + 1) : (currentBallText.contains("平") ? (currentBallText.indexOf("平") + 1) : (currentBallText.contains("负") ? (currentBallText.indexOf("负") + 1) : (currentBallText.contains("胜") ? (currentBallText.indexOf("胜") + 1) : 0)))
                , currentBallText.length()));

        if (mSelectedMatches.containsKey(fb.getItemid())) {

            String currentString = mSelectedMatches.get(fb.getItemid());
            Logger2.verbose(TAG, "混投 胜平负和让球胜平负代码:" + currentString);
            // An entry with no bar splits to one element and gets "|" plus the code appended; two
            // elements mean an RQ part exists.
            String[] array = currentString.split("\\|");
            if (2 == array.length) {
                String filterRq = array[1];
                String filterSpf = array[0];
                // A code already present is removed, otherwise it is appended, so each code
                // appears at most once per part.
                if (filterRq.contains(currentSelect)) { //去掉

                    // Example: RQ part "31" with code "3" leaves "1".
                    String newRq = filterRq.replace(currentSelect, "").trim();

                    if (TextUtils.isEmpty(newRq)) {
                        // The RQ part became empty: the entry is dropped and put back with only
                        // the SPF part if there is one, so "31|0" with code "0" becomes "31".
                        mSelectedMatches.remove(fb.getItemid());

                        if (TextUtils.isEmpty(filterSpf)) {
                            //删除该条
                            Logger2.debug(TAG, "empty");
                        } else {
                            mSelectedMatches.put(fb.getItemid(), filterSpf);
                        }

                    } else {
                        mSelectedMatches.remove(fb.getItemid());
                        mSelectedMatches.put(fb.getItemid(), filterSpf + "|" + newRq);
                    }

                } else { //添加
                    String newRq = filterRq + currentSelect;
                    mSelectedMatches.remove(fb.getItemid());
                    mSelectedMatches.put(fb.getItemid(), filterSpf + "|" + newRq);
                }
            } else if (1 == array.length) {
                //说明让球没有选择
                mSelectedMatches.put(fb.getItemid(), array[0] + "|" + currentSelect);
            }
        } else {
            // A new match is checked against the ten-match limit; taps on a match already in the
            // map skip the check.
            if (!refreshLimit()) return;
            mSelectedMatches.put(fb.getItemid(), "|" + currentSelect);
        }

        // The count reaches the callback here and again from notifyDataSetChanged, so one tap
        // reports it twice.
        mCallBack.onSelected(getSelectedMatches());
        notifyDataSetChanged();

    }

    /**
     * Toggles an SPF pick in the part before the bar and keeps any RQ part. Example: entry "|0"
     * splits to "" and "0", and tapping home gives "3|0"; tapping home again empties the SPF part,
     * which with an RQ part present becomes "|0". With no RQ part, removing the last SPF code
     * removes the entry.
     */
    private void refreshSelection(TextView myView, LotteryFootBall fb, String currentSelect) {
        String currentBallText = myView.getText().toString();
        if (TextUtils.isEmpty(currentBallText) || NON.equals(currentBallText) || "未开售".equals(currentBallText)) {
            return;
        }

        // Logs the odds part of the cell text the same way refreshSelectionRq does.
        Logger2.info(TAG, "refreshSelection sp=" + currentBallText.substring(currentBallText.contains(")") ? (currentBallText.indexOf(")") + 1) : (currentBallText.contains("平") ? (currentBallText.indexOf("平") + 1) : (currentBallText.contains("负") ? (currentBallText.indexOf("负") + 1) : (currentBallText.contains("胜") ? (currentBallText.indexOf("胜") + 1) : 0)))
                , currentBallText.length()));


        if (mSelectedMatches.containsKey(fb.getItemid())) {
            String currentString = mSelectedMatches.get(fb.getItemid());
            // The SPF part comes first and is empty when only RQ picks exist, so array[0] holds
            // the SPF codes.
            String[] array = currentString.split("\\|");
            if (array.length > 0) {
                String filterSpf = array[0];
                if (filterSpf.contains(currentSelect)) { //去掉

                    // Example: "31" with code "1" leaves "3".
                    String newSpf = filterSpf.replace(currentSelect, "").trim();

                    if (TextUtils.isEmpty(newSpf)) {
                        //新的字符串如果空，看旧字符串里是否存在 "|"
                        if (array.length == 2) {
                            // Keeps the RQ part behind an empty SPF part, so "3|0" becomes "|0".
                            mSelectedMatches.remove(fb.getItemid());
                            mSelectedMatches.put(fb.getItemid(), newSpf + "|" + array[1]);
                        } else {
                            //删除该条
                            mSelectedMatches.remove(fb.getItemid());
                        }

                    } else {
                        mSelectedMatches.remove(fb.getItemid());
                        //判断数组长度
                        if (array.length > 1) {
                            // Example: "31|0" with code "1" becomes "3|0".
                            mSelectedMatches.put(fb.getItemid(), newSpf + "|" + array[1]);
                        } else {
                            mSelectedMatches.put(fb.getItemid(), newSpf);
                        }

                    }

                } else { //添加
                    // Appends the code, so "3" with "0" becomes "30".
                    String newSpf = filterSpf + currentSelect;
                    mSelectedMatches.remove(fb.getItemid());
                    if (array.length > 1) {
                        mSelectedMatches.put(fb.getItemid(), newSpf + "|" + array[1]);
                    } else {
                        mSelectedMatches.put(fb.getItemid(), newSpf);
                    }

                }
            }

        } else {
            // First pick of a new match, subject to the ten-match limit.
            if (!refreshLimit()) return;
            mSelectedMatches.put(fb.getItemid(), currentSelect);
        }

        mCallBack.onSelected(getSelectedMatches());
        notifyDataSetChanged();
    }

    /**
     * Returns true while fewer than ten matches are selected; at ten it shows the limit message
     * and returns false. Example: with ten entries a tap on an eleventh match is refused, while
     * more picks on any of the ten still pass because they skip this check.
     */
    private boolean refreshLimit() {
        boolean b = false;
        if (mSelectedMatches.size() < MAX_MATCH_SIZE) {
            b = true;
        } else {
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_yczs_limit), Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * Sets panel and arrows from mExpandItems: an open item shows the panel with arrowDown
     * visible, a closed one hides the panel with arrowUp visible. For a closed item nothing
     * changes when the row has no panel view.
     */
    private void refreshLeftImg(ChildHolder holderRef, LotteryFootBall fb) {
        if (mExpandItems.containsKey(fb.getItemid())) {
            holderRef.handleLayout.setVisibility(View.VISIBLE);
            holderRef.arrowDown.setVisibility(View.VISIBLE);
            holderRef.arrowUp.setVisibility(View.GONE);
        } else {
            if (holderRef.handleLayout != null) {
                Logger2.debug(TAG, "不展开");
                //不展开
                if (holderRef.handleLayout.getVisibility() != View.GONE) {
                    holderRef.handleLayout.setVisibility(View.GONE);
                }
                holderRef.arrowDown.setVisibility(View.GONE);
                holderRef.arrowUp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the six outcome cells from the comma-separated odds in spf and rqspf and highlights
     * picked codes from mSelectedMatches. Cells of a market that is not on sale, or whose odds do
     * not split into three values, first get the placeholder; the branches below then redraw cells
     * from the odds and the picks string.
     */
    private void showSps(LotteryFootBall fb, ChildHolder childHolder) {
        boolean isSpfProhibit = false;
        boolean isRqProhibit = false;
        if (-1 == selectedTextColor) {
            selectedTextColor = mContext.getResources().getColor(R.color.white);
        }
        if (!TextUtils.isEmpty(fb.getIsale())) {
            try {
                // Bit 0x10 clear marks SPF as not on sale and bit 0x01 clear marks RQ. Example:
                // "16" keeps SPF and blanks RQ, "1" does the reverse. Empty or non-numeric isale
                // leaves both markets on sale.
                int savestate = Integer.valueOf(fb.getIsale().trim());
                isSpfProhibit = (savestate & 0x10) == 0;
                isRqProhibit = (savestate & 0x01) == 0;
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }
        }


        String spf = fb.getSpf();
        String rq = fb.getRqspf();
        // Odds are three values in the order home, draw, away, such as "1.85,3.20,4.10".
        String[] spfArray = spf.split(",");
        String[] rqArray = rq.split(",");
        if (isSpfProhibit || TextUtils.isEmpty(spf) || ",,".equals(spf) || spfArray.length != 3) {
            childHolder.awaySpf.setText(NON);
            childHolder.homeSpf.setText(NON);
            childHolder.drawSpf.setText(NON);
        }

        if (isRqProhibit || TextUtils.isEmpty(rq) || ",,".equals(rqArray) || rqArray.length != 3) {
            childHolder.awayRqSpf.setText(NON);
            childHolder.homeRqSpf.setText(NON);
            childHolder.drawRqSpf.setText(NON);
        }

        // A picks entry exists: the part before the bar drives SPF highlights and the part after
        // drives RQ, each code tested with contains.
        if (mSelectedMatches.containsKey(fb.getItemid())) {
            if (!TextUtils.isEmpty(mSelectedMatches.get(fb.getItemid()))) {
                String[] array = mSelectedMatches.get(fb.getItemid()).split("\\|");
                // Length 1 means SPF picks only and length 2 means an RQ part follows; other
                // lengths redraw no cells here.
                switch (array.length) {
                    case 1:
                        String spfSelect = array[0];
                        if (!TextUtils.isEmpty(spfSelect)) {

                            // Each picked code gets white text, the selected background and
                            // all-white spans; an unpicked cell gets normal two-color spans.
                            if (spfSelect.contains("3")) {
                                childHolder.homeSpf.setTextColor(selectedTextColor);
                                childHolder.homeSpf.setBackgroundResource(selectedBg);
                                setDztSelected(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                            } else {

                                setDZT(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                            }

                            if (spfSelect.contains("1")) {
                                childHolder.drawSpf.setTextColor(selectedTextColor);
                                childHolder.drawSpf.setBackgroundResource(selectedBg);
                                childHolder.drawSpf.setText("平\n" + spfArray[1]);
                                setDztSelected(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                            } else {
                                setDZT(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                            }
                            if (spfSelect.contains("0")) {
                                childHolder.awaySpf.setBackgroundResource(selectedBg);
                                childHolder.awaySpf.setTextColor(selectedTextColor);
                                setDztSelected(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                            } else {

                                setDZT(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                            }


                        } else {
                            mSelectedMatches.remove(fb.getItemid());
                            if (!isSpfProhibit) {
                                setDZT(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                                setDZT(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                                setDZT(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                            }
                        }

                        // In this case no RQ pick exists, so the RQ cells are drawn unpicked
                        // whenever RQ is on sale.
                        if (!isRqProhibit) {
                            int closeValue = Integer.valueOf(fb.getClose());
                            // Close value in parentheses with a plus sign when positive: "1" gives
                            // "(+1) ", "-1" gives "(-1) " and "0" gives "(0) "; the trailing space
                            // separates it from the odds.
                            String addStr = "(" + (closeValue > 0 ? "+" + closeValue : fb.getClose()) + ") ";
                            setDztWidthRangqiu(childHolder.homeRqSpf, "主胜\n" + addStr + rqArray[0], "主胜\n", addStr, closeValue);
                            setDZT(childHolder.drawRqSpf, "平\n" + rqArray[1], "平");
                            setDZT(childHolder.awayRqSpf, "客胜\n" + rqArray[2], "客胜");
                        }
                        break;
                    case 2:
                        //SPF  array[0]
                        String spfSelect2 = array[0];
                        // With SPF codes present, each of the three SPF cells is highlighted or
                        // drawn normally according to its code.
                        if (!TextUtils.isEmpty(spfSelect2)) {

                            if (spfSelect2.contains("3")) {
                                childHolder.homeSpf.setTextColor(selectedTextColor);
                                childHolder.homeSpf.setBackgroundResource(selectedBg);
                                setDztSelected(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                            } else {
                                setDZT(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                            }

                            if (spfSelect2.contains("1")) {
                                childHolder.drawSpf.setTextColor(selectedTextColor);
                                childHolder.drawSpf.setBackgroundResource(selectedBg);
                                setDztSelected(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                            } else {
                                setDZT(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                            }
                            if (spfSelect2.contains("0")) {
                                childHolder.awaySpf.setBackgroundResource(selectedBg);
                                childHolder.awaySpf.setTextColor(selectedTextColor);
                                setDztSelected(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                            } else {
                                setDZT(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                            }
                        } else {
                            // No SPF codes: the SPF cells get plain odds only when the market is
                            // on sale and the odds split into three.
                            if (!isSpfProhibit) {
                                if (spfArray != null && spfArray.length == 3) {
                                    setDZT(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                                    setDZT(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                                    setDZT(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                                }
                            }

                        }

                        //RQSPF   array[1]
                        String rqSelect2 = array[1];
                        // With RQ codes, the home RQ cell includes the close value text whether
                        // picked or not, but only the unpicked form colors it by sign.
                        if (!TextUtils.isEmpty(rqSelect2)) {
                            if (rqSelect2.contains("3")) {
                                childHolder.homeRqSpf.setTextColor(selectedTextColor);
                                childHolder.homeRqSpf.setBackgroundResource(selectedBg);
                                int closeValue = Integer.valueOf(fb.getClose());
                                String addStr = "(" + (closeValue > 0 ? "+" + closeValue : fb.getClose()) + ") ";
                                setDztSelected(childHolder.homeRqSpf, "主胜\n" + addStr + rqArray[0], "主胜");
                            } else {
                                int closeValue = Integer.valueOf(fb.getClose());
                                String addStr = "(" + (closeValue > 0 ? "+" + closeValue : fb.getClose()) + ") ";
                                setDztWidthRangqiu(childHolder.homeRqSpf, "主胜\n" + addStr + rqArray[0], "主胜\n", addStr, closeValue);
                            }


                            if (rqSelect2.contains("1")) {
                                childHolder.drawRqSpf.setTextColor(selectedTextColor);
                                childHolder.drawRqSpf.setBackgroundResource(selectedBg);
                                setDztSelected(childHolder.drawRqSpf, "平\n" + rqArray[1], "平");
                            } else {
                                setDZT(childHolder.drawRqSpf, "平\n" + rqArray[1], "平");
                            }
                            if (rqSelect2.contains("0")) {
                                childHolder.awayRqSpf.setTextColor(selectedTextColor);
                                childHolder.awayRqSpf.setBackgroundResource(selectedBg);
                                setDztSelected(childHolder.awayRqSpf, "客胜\n" + rqArray[2], "客胜");
                            } else {

                                setDZT(childHolder.awayRqSpf, "客胜\n" + rqArray[2], "客胜");
                            }

                        } else {
                            //只有上面有选项
                            if (TextUtils.isEmpty(array[0])) {
                                mSelectedMatches.remove(fb.getItemid());
                            }

                            int closeValue = Integer.valueOf(fb.getClose());
                            String addStr = "(" + (closeValue > 0 ? "+" + closeValue : fb.getClose()) + ") ";
                            setDztWidthRangqiu(childHolder.homeRqSpf, "主胜\n" + addStr + rqArray[0], "主胜\n", addStr, closeValue);

                            setDZT(childHolder.drawRqSpf, "平\n" + rqArray[1], "平");
                            setDZT(childHolder.awayRqSpf, "客胜\n" + rqArray[2], "客胜");
                        }
                        break;
                }
            } else {
                // An entry holding an empty string draws the cells as if nothing were picked; the
                // entry itself stays in the map.
                if (!isSpfProhibit) {
                    if (!TextUtils.isEmpty(spf) && !",,".equals(spf) && spfArray.length == 3) {
                        setDZT(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                        setDZT(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                        setDZT(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                    }
                }

                if (!isRqProhibit) {
                    if (!TextUtils.isEmpty(rq) && !",,".equals(rq) && rqArray.length == 3) {
                        int closeValue = Integer.valueOf(fb.getClose());
                        String addStr = "(" + (closeValue > 0 ? "+" + closeValue : fb.getClose()) + ") ";
                        setDztWidthRangqiu(childHolder.homeRqSpf, "主胜\n" + addStr + rqArray[0], "主胜\n", addStr, closeValue);


                        setDZT(childHolder.drawRqSpf, "平\n" + rqArray[1], "平");
                        setDZT(childHolder.awayRqSpf, "客胜\n" + rqArray[2], "客胜");
                    }
                }
            }
        } else {
            // No entry for this match: plain odds for each market that is on sale and has three
            // values.
            if (!isSpfProhibit) {
                if (!TextUtils.isEmpty(spf) && !",,".equals(spf) && spfArray.length == 3) {
                    setDZT(childHolder.homeSpf, "主胜\n" + spfArray[0], "主胜");
                    setDZT(childHolder.drawSpf, "平\n" + spfArray[1], "平");
                    setDZT(childHolder.awaySpf, "客胜\n" + spfArray[2], "客胜");
                }
            }

            if (!isRqProhibit) {
                if (!TextUtils.isEmpty(rq) && !",,".equals(rq) && rqArray.length == 3) {
                    int closeValue = Integer.valueOf(fb.getClose());
                    String addStr = "(" + (closeValue > 0 ? "+" + closeValue : fb.getClose()) + ") ";
                    setDztWidthRangqiu(childHolder.homeRqSpf, "主胜\n" + addStr + rqArray[0], "主胜\n", addStr, closeValue);

                    setDZT(childHolder.drawRqSpf, "平\n" + rqArray[1], "平");
                    setDZT(childHolder.awayRqSpf, "客胜\n" + rqArray[2], "客胜");
                }
            }
        }
    }


    /**
     * Fills the detail panel: the scale block, ranks, history and records. The scale block is
     * shown only when both scale strings split into exactly three parts; each cell stacks the SPF
     * value above the RQ value, so "45,30,25" and "40,35,25" make the home cell "45\n40".
     */
    private void refreshInnterData(ChildHolder childHolder, LotteryFootBall fb) {
        String scaleSp = fb.getSpfscale();
        String rqscaleSp = fb.getRqspfscale();
        // Hidden first so a recycled row does not keep the block visible from a match with valid
        // scale data.
        childHolder.oddsLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(scaleSp) && !TextUtils.isEmpty(rqscaleSp)) {

            String[] scaleArr = scaleSp.split(",");
            String[] rqscaleArr = rqscaleSp.split(",");
            if (scaleArr != null && scaleArr.length == 3 && rqscaleArr != null && rqscaleArr.length == 3) {
                childHolder.oddsLayout.setVisibility(View.VISIBLE);

                childHolder.oddsHome.setText(scaleArr[0] + "\n" + rqscaleArr[0]);
                childHolder.oddsDraw.setText(scaleArr[1] + "\n" + rqscaleArr[1]);
                childHolder.oddsAway.setText(scaleArr[2] + "\n" + rqscaleArr[2]);

                // The close value text is colored by sign and gets a plus sign when positive, as
                // in showSps; a non-numeric value is only logged, and the text and color stay as
                // they were.
                String ntext = fb.getClose();
                try {
                    Integer closeValue = Integer.parseInt(ntext);
                    int color = closeValue > 0 ? mContext.getResources().getColor(R.color.football_big_color) : mContext.getResources().getColor(R.color.football_small_color);
                    childHolder.oddsRqSecond.setTextColor(color);
                    Logger2.verbose(TAG, fb.getHn() + " closeValue=" + closeValue);
                    if (closeValue > 0) {

                        childHolder.oddsRqSecond.setText("+" + ntext);
                    } else {
                        childHolder.oddsRqSecond.setText(ntext);
                    }

                } catch (NumberFormatException e) {
                    Logger2.verbose(TAG, e.toString());
                }


            }
        }

        // Missing ranks show the placeholder.
        if (!TextUtils.isEmpty(fb.getHm())) {
            childHolder.homeRank.setText(fb.getHm());
        } else {
            childHolder.homeRank.setText(NON);
        }


        if (!TextUtils.isEmpty(fb.getGm())) {
            childHolder.awayRank.setText(fb.getGm());
        } else {
            childHolder.awayRank.setText(NON);
        }

        // Utility.setHistoryRecord gets the values from getJf0, getJf1 and getJf3 and writes into
        // homeHistory.
        Utility.setHistoryRecord(mContext, childHolder.homeHistory, fb.getJf0(), fb.getJf1(), fb.getJf3());

        // Records use Utility's styled text when it returns one and fall back to the raw text when
        // it returns null; empty records show the placeholder.
        if (!TextUtils.isEmpty(fb.getHtn())) {
            String hn = fb.getHtn();
            SpannableString spannableString = Utility.getRecordSpannable(mContext, hn);
            if (spannableString != null) {
                childHolder.homeRecord.setText(spannableString);
            } else {
                childHolder.homeRecord.setText(hn);
            }
        } else {
            childHolder.homeRecord.setText(NON);
        }


        if (!TextUtils.isEmpty(fb.getGtn())) {
            String gn = fb.getGtn();
            SpannableString spannableString = Utility.getRecordSpannable(mContext, gn);
            if (spannableString != null) {
                childHolder.awayRecord.setText(spannableString);
            } else {
                childHolder.awayRecord.setText(gn);
            }
        } else {
            childHolder.awayRecord.setText(NON);
        }
    }

    /**
     * Styles an unpicked home RQ cell: label in black at top size, close text in a color chosen by
     * sign, odds in the odds color at the smaller size. Example: "主胜\n(+1) 1.85" with topText
     * "主胜\n" (3 chars) and addString "(+1) " (5 chars) colors 0–3 black, 3–8 by sign and 8 to the
     * end with the odds color. colorResId holds a resolved color, not a resource id.
     */
    private void setDztWidthRangqiu(TextView mTextView, String mString, String topText, String addString, int closeValue) {
        int colorResId = closeValue > 0 ? mContext.getResources().getColor(R.color.football_big_color) : mContext.getResources().getColor(R.color.football_small_color);
        setSpannableStyle(mTextView, mString, topText, addString, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.fb_color_text_sp), colorResId, mTextTopSize, mTextDownSize);
    }

    /**
     * Unpicked cell: label in black at top size, then the newline and odds in the odds color at
     * the smaller size. With topText "平" on "平\n3.20", only index 0 gets the top styling.
     */
    private void setDZT(TextView mTextView, String mString, String topText) {
        setSpannableStyle(mTextView, mString, topText, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.fb_color_text_sp), mTextTopSize, mTextDownSize);
    }

    /**
     * Picked cell: both parts white, to show on the selected background the caller sets.
     */
    private void setDztSelected(TextView mTextView, String mString, String topText) {
        setSpannableStyle(mTextView, mString, topText, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.white), mTextTopSize, mTextDownSize);
    }

    /**
     * Splits mString at topText's length: the first range gets the top size and color, the rest
     * the down size and color. topText must be a prefix no longer than mString, or setSpan throws.
     */
    private void setSpannableStyle(TextView mTextView, String mString, String topText, int topTextColor, int downTextColor, int textTopSize, int textDownSize) {
        SpannableString spanString = new SpannableString(mString);
        spanString.setSpan(new AbsoluteSizeSpan(textTopSize), 0, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(textDownSize), topText.length(), mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(topTextColor), 0, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(downTextColor), topText.length(), mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanString);
    }

    /**
     * Three-color form: sizes split as above, but the color splits at topText's length and again
     * at the combined length of topText and addString, so addString must directly follow topText
     * in mString.
     */
    private void setSpannableStyle(TextView mTextView, String mString, String topText, String addString, int topTextColor, int downTextColor, int middleTextColor, int textTopSize, int textDownSize) {
        SpannableString spanString = new SpannableString(mString);
        spanString.setSpan(new AbsoluteSizeSpan(textTopSize), 0, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(textDownSize), topText.length(), mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(topTextColor), 0, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(middleTextColor), topText.length(), (addString + topText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(downTextColor), (addString + topText).length(), mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanString);
    }

    /**
     * After a group collapses, the list is passed to Utility.adjustListView when the constructor
     * was given one.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        if (mListView != null) {
            Utility.adjustListView(mContext, mListView);
        }

    }

    /**
     * Any non-negative child position inside a valid group counts as selectable; the upper bound
     * is left to the list.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return isChildPositionValid(groupPosition, childPosition);
    }

    // 组是否有效
    private boolean isGroupPositionValid(int groupPosition) {
        // mDates is null before the first reset, and then every group position is invalid.
        if (mDates != null && groupPosition >= 0 && groupPosition < mDates.length) {
            return true;
        }
        return false;
    }

    // 子是否有效
    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        if (isGroupPositionValid(groupPosition) && childPosition >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Header views cached on the view tag by getGroupView.
     */
    private class GroupHolder {
        TextView timeText;
        TextView matchCountText;
        ImageView arrowImage;
    }

    /**
     * Looks up the sub-views of a match row once, when the row is inflated, and is stored as the
     * view's tag for reuse; an id not present in the layout leaves its field null.
     */
    class ChildHolder {
        RelativeLayout layout;
        TextView name;
        TextView time;
        TextView num;
        LinearLayout homeLayout;
        TextView homeName;
        TextView homeSpf;
        TextView homeRqSpf;
        LinearLayout drawLayout;
        TextView drawName;
        TextView drawSpf;
        TextView drawRqSpf;
        LinearLayout awayLayout;
        TextView awayName;
        TextView awaySpf;
        TextView awayRqSpf;
        LinearLayout handleLayout;
        ImageView arrowUp;
        ImageView arrowDown;
        ImageView hotIcon;
        TextView topDesc;
        TextView homeHistory;
        TextView homeRank;
        TextView awayRank;
        TextView homeRecord;
        TextView awayRecord;

        LinearLayout oddsLayout;
        TextView oddsHome;
        TextView oddsDraw;
        TextView oddsAway;
        TextView oddsRqFirst;
        TextView oddsRqSecond;

        public ChildHolder(View convertView) {
            layout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
            name = (TextView) convertView.findViewById(R.id.match_name);
            time = (TextView) convertView.findViewById(R.id.match_time);
            num = (TextView) convertView.findViewById(R.id.match_num);

            homeLayout = (LinearLayout) convertView.findViewById(R.id.match_zhu);
            homeName = (TextView) convertView.findViewById(R.id.match_zhu_name);
            homeSpf = (TextView) convertView.findViewById(R.id.match_zhu_spf);
            homeRqSpf = (TextView) convertView.findViewById(R.id.match_zhu_rqspf);

            drawLayout = (LinearLayout) convertView.findViewById(R.id.match_ping);
            drawName = (TextView) convertView.findViewById(R.id.match_ping_name);
            drawSpf = (TextView) convertView.findViewById(R.id.match_ping_spf);
            drawRqSpf = (TextView) convertView.findViewById(R.id.match_ping_rqspf);

            awayLayout = (LinearLayout) convertView.findViewById(R.id.match_fu);
            awayName = (TextView) convertView.findViewById(R.id.match_fu_name);
            awaySpf = (TextView) convertView.findViewById(R.id.match_fu_spf);
            awayRqSpf = (TextView) convertView.findViewById(R.id.match_fu_rqspf);

            handleLayout = (LinearLayout) convertView.findViewById(R.id.match_handle);
            arrowUp = (ImageView) convertView.findViewById(R.id.match_arrow1);
            arrowDown = (ImageView) convertView.findViewById(R.id.match_arrow);
            hotIcon = (ImageView) convertView.findViewById(R.id.match_hot);
            topDesc = (TextView) convertView.findViewById(R.id.match_top_matchdesc);

            homeHistory = (TextView) convertView.findViewById(R.id.fb_zhu_history);
            homeRank = (TextView) convertView.findViewById(R.id.fb_zhu_rank);
            awayRank = (TextView) convertView.findViewById(R.id.fb_fu_rank);
            homeRecord = (TextView) convertView.findViewById(R.id.fb_zhu_zhanji);
            awayRecord = (TextView) convertView.findViewById(R.id.fb_fu_zhanji);

            oddsLayout = (LinearLayout) convertView.findViewById(R.id.fb_bl_linear);
            oddsHome = (TextView) convertView.findViewById(R.id.fb_bl_zhu);
            oddsDraw = (TextView) convertView.findViewById(R.id.fb_bl_ping);
            oddsAway = (TextView) convertView.findViewById(R.id.fb_bl_fu);
            oddsRqFirst = (TextView) convertView.findViewById(R.id.fb_bl_frq);
            oddsRqSecond = (TextView) convertView.findViewById(R.id.fb_bl_rq);
        }
    }
}
