/*
 * Lists football matches grouped by date and lets the user pick correct-score outcomes for up to
 * 15 matches through a popup of three grids: home-win scores, draw scores and away-win scores.
 * Group rows come from mDates, and child rows come from the list mMapDateFbs holds under the same
 * date key. Tapping a row's bet area stores the match id and its prior picks in itemid and
 * oldselection, loads that match's odds into the shared win, ping and lose arrays, then opens the
 * popup. Grid taps rewrite the pick string in mSelectedMatches, and every notifyDataSetChanged
 * reports the number of picked matches to the callback. Expand state lives in mExpandItems, keyed
 * by item id, so recycled row views show the right detail panel state.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lormevio.ui.InnerGridView;
import android.widget.PopupWindow;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Group positions index mDates, and child positions index the list stored for that date. Both
 * kinds of id are plain positions.
 */
public class BeiDanBFAdapter extends BaseExpandableListAdapter {
    // debug记入log
    private static final boolean DEBUG = false;
    // 类名
    private static final String TAG = "BeiDanBFAdapter";
    // 最大可选场次
    private static final int MAX_MATCHES_COUNT = 15;

    // 胜 比分
    private static final String[] win_item = {"1:0", "2:0", "2:1", "3:0",
            "3:1", "3:2", "4:0", "4:1", "4:2", "胜其它"};
    // 平比分
    private static final String[] ping_item = {"0:0", "1:1", "2:2",
            "3:3", "平其它"};
    // 负比分
    private static final String[] lose_item = {"0:1", "0:2", "1:2",
            "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "负其它"};

    /**
     * Grid adapters for the three score blocks, created together when the popup is built and
     * reused while it lives. Each grid's click handler pushes the whole new pick string to its own
     * adapter through setSelection.
     */
    private BeidanMenuItemAdapter mLoseSelAdapter;
    private BeidanMenuItemAdapter mWinSelAdapter;
    private BeidanMenuItemAdapter mPingSelAdapter;

    /**
     * One popup shared by all rows. showMenu sets it back to null when the popup is hidden and the
     * tapped match's sale state differs from isBifenTingshou, which forces a rebuild.
     */
    private PopupWindow mPopupMenu;

    // 每次点击显示比分对象
    private String[] ping = new String[5];
    /**
     * Odds for the ten home-win scores, in win_item order. arrangeBifenSp overwrites them on each
     * bet tap. When a match's odds string does not split into 25 parts, the values from the
     * previously tapped match stay in place.
     */
    private String[] win = new String[10];
    /**
     * Odds for the ten away-win scores in lose_item order, filled by arrangeBifenSp from the last
     * ten of the 25 odds values.
     */
    private String[] lose = new String[10];

    /**
     * Pick string the match had when its bet area was tapped, or null if it had none. Cancel
     * restores it, and the three adapters receive it as their starting selection.
     */
    private String oldselection;
    // 主队名称显示
    private TextView ZhuNameView;
    // 客队名称显示
    private TextView KeNameView;
    /**
     * Trimmed item id of the match whose popup is open. Every grid listener and the cancel button
     * read it when clicked, so one popup serves whichever row opened it last.
     */
    private String itemid;

    /**
     * Holds a copy of the match set. The constructor adds entries only when the given set is
     * non-empty, and resetData replaces the contents.
     */
    private HashSet<String> mMatches = new HashSet<String>();
    /**
     * Matches per date string. Lookups always use an entry of mDates as the key, so group n reads
     * mMapDateFbs.get(mDates[n]).
     */
    private HashMap<String, ArrayList<BeiDanMatchData>> mMapDateFbs = new HashMap<String, ArrayList<BeiDanMatchData>>();
    private Context mContext;
    private String[] mDates;

    /**
     * Receives the picked-match count on every notifyDataSetChanged.
     */
    private FootBallAdapter.NotifyCallback mCallBack;
    private LayoutInflater mLayoutInflater;
    private boolean isStop = false;

    // 弹出menu的背景和窗体
    private View vBg;
    /**
     * Background and content views of the popup layout. They are found when the popup is built and
     * handed to Utility.showPopup each time it is shown.
     */
    private View vContent;
    // 是否为比分停售
    private boolean isBifenTingshou;

    /**
     * Read only in onGroupCollapsed; may be null, in which case that hook does nothing extra.
     */
    private ExpandableListView mListView;

    /**
     * Copies the entries of matches and mapData into the adapter's own collections, while the
     * per-date lists inside the map stay shared with the caller. dates is kept by reference. A
     * null dates leaves mDates null, so getGroupCount returns 0.
     */
    public BeiDanBFAdapter(Context context, HashSet<String> matches,
                           HashMap<String, ArrayList<BeiDanMatchData>> mapData, String[] dates,
                           ExpandableListView listView, FootBallAdapter.NotifyCallback callBack) {
        this.mContext = context;
        if (matches != null && matches.size() > 0) {
            mMatches.addAll(matches);
        }
        if (dates != null) {
            this.mDates = dates;
        }
        this.mCallBack = callBack;
        this.mMapDateFbs.putAll(mapData);
        mLayoutInflater = LayoutInflater.from(context);
        this.mListView = listView;
    }

    /**
     * Picks per item id, encoded as win|draw|loss. Each section is a comma list of indices into
     * win_item, ping_item and lose_item, and trailing empty sections are left off. So split("\\|")
     * yields one, two or three parts: "2,5" is two win scores, "|0" is the 0:0 draw, and "1||9" is
     * 2:0 plus 负其它. A match with no picks has no key.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();

    // 展开场次的集合
    private HashMap<String, String> mExpandItems = new HashMap<String, String>();

    /**
     * Drops every pick and refreshes, which also reports a count of 0 to the callback.
     */
    public void clearSlections() {
        mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts matches that have any pick, not the number of individual scores picked.
     */
    private int getSelectedMatches() {
        return mSelectedMatches.size();
    }

    /**
     * Replaces all picks with map's entries. The strings must follow the win|draw|loss encoding
     * used by mSelectedMatches, since getChildView and the grid handlers parse them that way.
     */
    public void setSelectedMatches(HashMap<String, String> map) {
        mSelectedMatches.clear();
        mSelectedMatches.putAll(map);
        notifyDataSetChanged();
    }

    /**
     * Returns without changing anything if any argument is null. Otherwise it replaces the dates,
     * the per-date map and the match set, and discards all picks before refreshing.
     */
    public void resetData(HashSet<String> matches,
                          HashMap<String, ArrayList<BeiDanMatchData>> mapData, String[] dates) {
        if (matches == null || mapData == null || dates == null) {
            return;
        }
        this.mDates = dates;
        this.mMapDateFbs.clear();
        this.mMapDateFbs.putAll(mapData);
        this.mMatches.clear();
        this.mMatches.addAll(matches);
        resetSelectedMatches();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group's date key, then takes the match at childPosition from that date's
        // list.
        return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Allows the popup for any match while fewer than MAX_MATCHES_COUNT matches have picks. At the
     * limit, a match that already holds picks can still be edited. A new match gets the
     * touzhu_limit toast and false instead: with 15 keys present, a 16th id is refused.
     */
    private boolean canContinueSelect(BeiDanMatchData data) {
        boolean result = true;
        if (mSelectedMatches.size() >= MAX_MATCHES_COUNT) {
            String key = data.getItemId();
            if (!mSelectedMatches.containsKey(key)) {
                Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }


    /**
     * Binds one match row. It reuses the ItemHolder kept in the view's tag, fills the texts, turns
     * the pick string into score labels, and sets listeners for the bet area, the detail link and
     * the row toggle.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertview, ViewGroup parent) {
        final ArrayList<BeiDanMatchData> matchs = mMapDateFbs.get(mDates[groupPosition]);
        final ItemHolder holder;
        // Storing the holder as the view's tag lets recycled rows skip the findViewById lookups.
        if (convertview == null) {
            convertview = mLayoutInflater.inflate(R.layout.beidan_bf_items,
                    null);
            holder = new ItemHolder();
            holder.touzhu = (TextView) convertview.findViewById(R.id.match_touzhu);
            holder.matchLayout = (RelativeLayout) convertview.findViewById(R.id.match_layout);
            holder.matchName = (TextView) convertview.findViewById(com.lormevio.match.R.id.match_name);
            holder.matchTime = (TextView) convertview.findViewById(com.lormevio.match.R.id.match_time);
            holder.matchNum = (TextView) convertview.findViewById(R.id.match_num);
            holder.zhuName = (TextView) convertview.findViewById(R.id.match_zhu_name);
            holder.fuName = (TextView) convertview.findViewById(R.id.match_fu_name);
            holder.touzhuLayout = (RelativeLayout) convertview.findViewById(R.id.touzhu);
            holder.handleLayout = (LinearLayout) convertview.findViewById(R.id.match_handle);
            holder.collapsedArrow = (ImageView) convertview.findViewById(R.id.match_arrow1);
            holder.expandedArrow = (ImageView) convertview.findViewById(R.id.match_arrow);
            convertview.setTag(holder);
        } else {
            holder = (ItemHolder) convertview.getTag();
        }

        // Any exception during binding, such as a date with no list, ends the binding and returns
        // the view as far as it was filled.
        try {
            final BeiDanMatchData data = matchs.get(childPosition);
            // Reformats the event time from time_fortmat to football_time_format for the deadline
            // label.
            String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.football_time_format), data.getEventType());
            // A row missing either the item id or the event time shows dashes for both number and
            // time.
            if (TextUtils.isEmpty(data.getItemId()) || TextUtils.isEmpty(data.getEventType())) {
                holder.matchNum.setText("--");
                holder.matchTime.setText("--");
            } else {
                String matchtime = getMatcheTime(data);
                if (matchtime != null) {
                    matchtime.split(" ");
                }
                holder.matchNum.setText(data.getItemId());
                holder.matchTime.setText(time + "截止");
            }

            holder.zhuName.setText(data.getHomeName());
            holder.fuName.setText(data.getGuestName());
            holder.matchName.setText(data.getMatchTitle());

            // Each present section of the pick string is converted in win, draw, loss order, with
            // each number indexing into its score table.
            String matchResultStr = mSelectedMatches.get(data.getItemId());
            if (!TextUtils.isEmpty(matchResultStr)) {
                String selectedResult;
                StringBuilder builder = new StringBuilder();
                String[] winResultList = matchResultStr.split("\\|");
                // A number that is out of range or not an integer ends that section's loop through
                // its catch, keeping the labels already appended. Example: "0,9|4" takes case 2
                // and gives win_item[0], win_item[9] and ping_item[4], that is "1:0 胜其它 平其它".
                switch (winResultList.length) {
                    case 1:
                        selectedResult = winResultList[0];
                        if (!TextUtils.isEmpty(selectedResult)) {
                            try {
                                ArrayList<String> winList = new ArrayList<String>(Arrays.asList(selectedResult.split(",")));
                                for (int i = 0; i < winList.size(); i++) {
                                    int winCode;
                                    // Each label is followed by a space, and the trim when the
                                    // text is set removes the last one.
                                    winCode = Integer.valueOf(winList.get(i));
                                    builder.append(win_item[winCode]);
                                    if (i < winList.size()) {
                                        builder.append(" ");
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        break;
                    case 2:
                        // Two parts means wins then draws. The win part may be empty, as in "|1",
                        // in which case only the draw labels appear.
                        selectedResult = winResultList[0];
                        if (!TextUtils.isEmpty(selectedResult)) {
                            try {
                                ArrayList<String> winList = new ArrayList<String>(Arrays.asList(selectedResult.split(",")));
                                for (int i = 0; i < winList.size(); i++) {
                                    int winCode;
                                    winCode = Integer.valueOf(winList.get(i));
                                    builder.append(win_item[winCode]);
                                    if (i < winList.size()) {
                                        builder.append(" ");
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        selectedResult = winResultList[1];
                        if (!TextUtils.isEmpty(selectedResult)) {
                            try {
                                ArrayList<String> winList = new ArrayList<String>(Arrays.asList(selectedResult.split(",")));
                                for (int i = 0; i < winList.size(); i++) {
                                    int winCode;
                                    winCode = Integer.valueOf(winList.get(i));
                                    builder.append(ping_item[winCode]);
                                    if (i < winList.size()) {
                                        builder.append(" ");
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        break;
                    case 3:
                        // Three parts means wins, draws and losses, and the first two may be
                        // empty. "||3" shows only lose_item[3], which is 0:3.
                        selectedResult = winResultList[0];
                        if (!TextUtils.isEmpty(selectedResult)) {
                            try {
                                ArrayList<String> winList = new ArrayList<String>(Arrays.asList(selectedResult.split(",")));
                                for (int i = 0; i < winList.size(); i++) {
                                    int winCode;
                                    winCode = Integer.valueOf(winList.get(i));
                                    builder.append(win_item[winCode]);
                                    if (i < winList.size()) {
                                        builder.append(" ");
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        selectedResult = winResultList[1];
                        if (!TextUtils.isEmpty(selectedResult)) {
                            try {
                                ArrayList<String> winList = new ArrayList<String>(Arrays.asList(selectedResult.split(",")));
                                for (int i = 0; i < winList.size(); i++) {
                                    int winCode;
                                    winCode = Integer.valueOf(winList.get(i));
                                    builder.append(ping_item[winCode]);
                                    if (i < winList.size()) {
                                        builder.append(" ");
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        selectedResult = winResultList[2];
                        if (!TextUtils.isEmpty(selectedResult)) {
                            try {
                                ArrayList<String> winList = new ArrayList<String>(Arrays.asList(selectedResult.split(",")));
                                for (int i = 0; i < winList.size(); i++) {
                                    int winCode;
                                    winCode = Integer.valueOf(winList.get(i));
                                    builder.append(lose_item[winCode]);
                                    if (i < winList.size()) {
                                        builder.append(" ");
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        break;
                }

                // Rows with picks show their score labels in ent_time_color. Rows without picks
                // show touzhu_now in fb_color_text_itemtop.
                holder.touzhu.setText(builder.toString().trim());
                holder.touzhu.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
            } else {
                holder.touzhu.setText(mLayoutInflater.getContext().getString(R.string.touzhu_now));
                holder.touzhu.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
            }
            // Sets itemid and oldselection before loading odds and opening the popup, because the
            // popup's grid and cancel handlers read those fields when clicked. The listener is
            // replaced on every bind, so a recycled view acts on its current match.
            holder.touzhuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canContinueSelect(data)) {
                        itemid = data.getItemId().trim();
                        oldselection = mSelectedMatches.get(itemid);
                        // 处理赔率的数据
                        arrangeBifenSp(data);
                        // 弹出menu
                        showMenu(v, data, win, ping, lose);
                    }
                }
            });

            // Reapplies the stored expand state, since a recycled view may still show another
            // match's panel and arrow state.
            refreshLeftImg(holder, data);

            // expandView exists only after addExpandView has run for this holder. Rebinding it
            // here points the detail link at the current match rather than the one this recycled
            // view showed before.
            if (holder.expandView != null) {
                holder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen opens only for matches with a match serial. Its first
                        // id argument is pid and item id joined by an underscore.
                        if (!TextUtils.isEmpty(data.getMatchSerial())) {
                            Intent intent = FootballDetailActivity.getStartIntent(mContext,
                                    data.getPid() + "_" + data.getItemId(),
                                    data.getPid(),
                                    data.getItemId(),
                                    data.getHostRank(),
                                    "85",
                                    data.getMatchSerial(), true, 17);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            final ItemHolder finalHolder = holder;
            // Toggles the detail panel under the row. On first use the panel is inflated and then
            // hidden, so the toggle below shows it. The open state is recorded in mExpandItems by
            // item id, so it survives scrolling and view reuse.
            holder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.handleLayout.getChildCount() == 0) {
                        addExpandView(finalHolder, data);
                        finalHolder.handleLayout.setVisibility(View.GONE);
                    }
                    if (finalHolder.expandView != null) {
                        finalHolder.expandView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(data.getMatchSerial())) {
                                    Intent intent = FootballDetailActivity.getStartIntent(mContext,
                                            data.getPid() + "_" + data.getItemId(),
                                            data.getPid(),
                                            data.getItemId(),
                                            data.getHostRank(),
                                            "85",
                                            data.getMatchSerial(), true, 17);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                    // Collapsing removes the item id, so refreshLeftImg hides the panel and shows
                    // the collapsed arrow.
                    if (finalHolder.handleLayout != null && finalHolder.handleLayout.getVisibility() == View.VISIBLE) {
                        finalHolder.handleLayout.setVisibility(View.GONE);
                        if (mExpandItems.containsKey(data.getItemId())) {
                            mExpandItems.remove(data.getItemId());
                        }
                        refreshLeftImg(finalHolder, data);
                    } else {
                        if (finalHolder.handleLayout != null) {
                            finalHolder.handleLayout.setVisibility(View.VISIBLE);
                            if (!mExpandItems.containsKey(data.getItemId())) {
                                // The stored value is the child position as text. Only the
                                // presence of the key is read, in refreshLeftImg.
                                mExpandItems.put(data.getItemId(), childPosition + "");
                            }
                        }
                    }
                    // Runs after either branch to bring arrows and panel in line with
                    // mExpandItems, then fills the panel texts. By this point the panel exists,
                    // because the first branch inflated it if handleLayout was empty.
                    refreshLeftImg(finalHolder, data);
                    refreshInnerData(finalHolder, data);
                }
            });
        } catch (Exception e) {
            return convertview;
        }
        return convertview;
    }

    /**
     * Makes the panel and arrows match mExpandItems. An expanded match gets its panel inflated or
     * refreshed, then shown with the expanded arrow. Otherwise the panel is hidden and the
     * collapsed arrow shown; in that case the arrows change only when handleLayout is present.
     */
    private void refreshLeftImg(ItemHolder holder, com.lormevio.data.BeiDanMatchData data) {
        if (mExpandItems.containsKey(data.getItemId())) {
            if (holder.handleLayout != null) {
                if (holder.handleLayout.getChildCount() == 0) {
                    // 添加数据
                    addExpandView(holder, data);
                } else {
                    refreshInnerData(holder, data);
                }
                if (holder.handleLayout.getVisibility() != View.VISIBLE) {
                    holder.handleLayout.setVisibility(View.VISIBLE);
                }
            }
            holder.expandedArrow.setVisibility(View.VISIBLE);
            holder.collapsedArrow.setVisibility(View.GONE);
        } else {
            if (holder.handleLayout != null) {
                if (holder.handleLayout.getVisibility() != View.GONE) {
                    holder.handleLayout.setVisibility(View.GONE);
                }
                holder.expandedArrow.setVisibility(View.GONE);
                holder.collapsedArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rewrites the panel's rank and record views from the match. An empty value leaves whatever
     * text the view already had. Needs the panel views that addExpandView stores in the holder.
     */
    private void refreshInnerData(ItemHolder holder, com.lormevio.data.BeiDanMatchData data) {
        if (!TextUtils.isEmpty(data.getHomeMark())) {
            holder.zhuRank.setText(data.getHomeMark());
        }

        if (!TextUtils.isEmpty(data.getGuestMark())) {
            holder.fuRank.setText(data.getGuestMark());
        }

        if (!TextUtils.isEmpty(data.getHomeTeamName())) {
            holder.zhuRecord.setText(Utility.getRecordSpannable(mContext, data.getHomeTeamName()));
        }

        if (!TextUtils.isEmpty(data.getGuestTeamName())) {
            holder.fuRecord.setText(Utility.getRecordSpannable(mContext, data.getGuestTeamName()));
        }

        // History is written on every call without an emptiness check, unlike the rank and record
        // fields above.
        Utility.setHistoryRecord(mContext, holder.history, data.getMatchGroup(), data.getMatchNumber(), data.getGuestRank());
    }

    /**
     * Inflates the detail panel, stores its views in the holder, fills them the same way
     * refreshInnerData does, and appends the panel to handleLayout. Both callers invoke it only
     * when handleLayout has no children, so a row holds at most one panel. It also makes
     * handleLayout visible, which the row toggle then reverses.
     */
    private void addExpandView(ItemHolder holder, BeiDanMatchData data) {
        LayoutInflater l = LayoutInflater.from(mContext);
        holder.handleLayout.setVisibility(View.VISIBLE);
        View view = l.inflate(R.layout.football_match_expand_item, null);
        holder.expandView = view;
        holder.history = (TextView) view.findViewById(R.id.fb_zhu_history);
        holder.zhuRank = (TextView) view.findViewById(R.id.fb_zhu_rank);
        holder.fuRank = (TextView) view.findViewById(R.id.fb_fu_rank);
        holder.zhuRecord = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
        holder.zhuRank = (TextView) view.findViewById(R.id.fb_zhu_rank);
        holder.fuRank = (TextView) view.findViewById(R.id.fb_fu_rank);
        holder.zhuRecord = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
        holder.fuRecord = (TextView) view.findViewById(R.id.fb_fu_zhanji);
        holder.scoreAnalysis = (LinearLayout) view.findViewById(R.id.score_anlaysize);

        if (!TextUtils.isEmpty(data.getHomeMark())) {
            holder.zhuRank.setText(data.getHomeMark());
        }

        if (!TextUtils.isEmpty(data.getGuestMark())) {
            holder.fuRank.setText(data.getGuestMark());
        }

        if (!TextUtils.isEmpty(data.getHomeTeamName())) {
            holder.zhuRecord.setText(Utility.getRecordSpannable(mContext, data.getHomeTeamName()));
        }

        if (!TextUtils.isEmpty(data.getGuestTeamName())) {
            holder.fuRecord.setText(Utility.getRecordSpannable(mContext, data.getGuestTeamName()));
        }

        Utility.setHistoryRecord(mContext, holder.history, data.getMatchGroup(), data.getMatchNumber(), data.getGuestRank());
        holder.scoreAnalysis = (LinearLayout) view.findViewById(R.id.score_anlaysize);
        // Each panel shows its own footer divider.
        view.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);
        holder.handleLayout.addView(view);
    }

    /**
     * The popup and its three grid adapters are built on the first call, and again when the
     * match's sale state differs from the one they were built with. Other calls reuse
     * them and just refresh the odds, the preselected indices and the team names. A call made
     * while the popup is showing only closes it.
     */
    public void showMenu(View v, final BeiDanMatchData data, String[] win,
                         String[] ping, String[] lose) {
        // A built popup is dropped only while it is hidden, so a tap while it is showing still
        // reaches the branch that just dismisses it.
        if (mPopupMenu != null && !mPopupMenu.isShowing() && isBifenStopped(data) != isBifenTingshou) {
            mPopupMenu = null;
        }
        if (mPopupMenu == null) {
            View menuView = LayoutInflater.from(mContext).inflate(
                    R.layout.beidan_bf_menu, null);
            // A tap on the root view that no child view handles closes the popup.
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // 弹出时点击menu外部直接消失
                    if (mPopupMenu != null && mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }

                }
            });

            // Derives the sale flag from sellStatus using the same test as isBifenStopped. An
            // empty or non-numeric status counts as on sale; status 3 has the bit of value 2 set
            // and stays on sale, while status 1 is marked stopped. The flag is passed into all
            // three adapters, so it stays fixed for this popup's life.
            isBifenTingshou = false;
            if (!TextUtils.isEmpty(data.getSellStatus())) {
                try {
                    int status = Integer.valueOf(data.getSellStatus().trim());
                    // 比分停售
                    if ((status & 2) == 0) {
                        isBifenTingshou = true;
                    }
                } catch (Exception e) {
                }
            }

            vBg = menuView.findViewById(R.id.v_pw_bg);
            vContent = menuView.findViewById(R.id.v_pw_content);

            // A full-screen, focusable popup with a transparent background. vBg and vContent are
            // handed to Utility.showPopup whenever it is shown.
            mPopupMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            InnerGridView iVwinSelect = (InnerGridView) menuView
                    .findViewById(R.id.beidan_bf_winselect);
            InnerGridView iVpingSelect = (InnerGridView) menuView
                    .findViewById(R.id.beidan_bf_pingselect);
            InnerGridView iVloseSelect = (InnerGridView) menuView
                    .findViewById(R.id.beidan_bf_loseselect);
            ZhuNameView = (TextView) menuView.findViewById(R.id.fb_zhu_name);
            KeNameView = (TextView) menuView.findViewById(R.id.fb_ke_name);

            ZhuNameView.setText(data.getHomeName() + "(主)");
            KeNameView.setText(data.getGuestName() + "(客)");

            // Cancel puts back the pick string the match had before the popup opened, leaving no
            // key when there was none. Confirm keeps whatever the grids wrote. Both close the
            // popup and refresh, so the row label and the reported count update.
            final View.OnClickListener onMenuClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.beidan_menu_cancel:
                            mSelectedMatches.remove(itemid);
                            if (!TextUtils.isEmpty(oldselection)) {
                                mSelectedMatches.put(itemid, oldselection);
                            }
                            if (mPopupMenu != null && mPopupMenu.isShowing()) {
                                mPopupMenu.dismiss();
                            }
                            notifyDataSetChanged();
                            break;
                        case R.id.beidan_menu_confirm:
                            if (mPopupMenu != null && mPopupMenu.isShowing()) {
                                mPopupMenu.dismiss();
                            }
                            notifyDataSetChanged();
                            break;
                    }
                }
            };

            // Five cells per row: two rows each for the win and loss blocks, one row for the
            // draws.
            iVwinSelect.setNumColumns(5);
            iVpingSelect.setNumColumns(5);
            iVloseSelect.setNumColumns(5);
            // Each adapter gets its score labels, the shared odds array for its block, a block
            // index (0, 1, 2 in win, draw, loss order) and the sale flag.
            mWinSelAdapter = new BeidanMenuItemAdapter(win_item, win, mContext, 0, isBifenTingshou);
            mPingSelAdapter = new BeidanMenuItemAdapter(ping_item, ping, mContext, 1, isBifenTingshou);
            mLoseSelAdapter = new BeidanMenuItemAdapter(lose_item, lose, mContext, 2, isBifenTingshou);

            // Toggles win index position in the first section of this match's pick string, keeping
            // the draw and loss sections as they were. Adding appends ",position". Removing
            // rebuilds the list from ArrayList.toString with brackets and spaces stripped.
            // Example: "1,3|2" tapped at 3 becomes "1|2", and tapped at 5 becomes "1,3,5|2". With
            // no picks yet, the string becomes just the position.
            iVwinSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String matchResult = mSelectedMatches.get(itemid);
                    if (!TextUtils.isEmpty(matchResult)) {
                        String[] matchResultChild = matchResult.split("\\|");
                        ArrayList<String> builderWinList;
                        switch (matchResultChild.length) {
                            case 1:
                                ArrayList<String> winListTemp = new ArrayList<String>(
                                        Arrays.asList(matchResultChild[0].split(",")));
                                // A one-part string holds only wins. Removing its last win removes
                                // the key, so the match no longer counts toward the limit.
                                if (!TextUtils.isEmpty(matchResultChild[0]) && winListTemp.contains(position + "")) {
                                    winListTemp.remove(position + "");
                                    matchResultChild[0] = winListTemp
                                            .toString()
                                            .replaceAll("\\[", "")
                                            .replaceAll("]", "")
                                            .replaceAll(" ", "");
                                    mSelectedMatches.remove(itemid);
                                    if (!TextUtils.isEmpty(matchResultChild[0])) {
                                        mSelectedMatches.put(itemid, matchResultChild[0]);
                                    }
                                } else {
                                    mSelectedMatches.remove(itemid);
                                    String winResult = "";
                                    if (matchResultChild[0].length() > 0) {
                                        winResult = matchResultChild[0] + "," + position;
                                    } else {
                                        winResult = position + "";
                                    }
                                    mSelectedMatches.put(itemid, winResult.trim());
                                    builderWinList = new ArrayList<String>(
                                            Arrays.asList(winResult.split(",")));
                                }
                                break;
                            case 2:
                                builderWinList = new ArrayList<String>(
                                        Arrays.asList(matchResultChild[0].split(",")));
                                if (builderWinList.contains(position + "")) {
                                    builderWinList.remove(position + "");
                                    matchResultChild[0] = builderWinList
                                            .toString()
                                            .replaceAll("\\[", "")
                                            .replaceAll("]", "")
                                            .replaceAll(" ", "");
                                    mSelectedMatches.remove(itemid);
                                    // When the win section empties, a leading "|" keeps the draws
                                    // in the second slot.
                                    if (TextUtils.isEmpty(matchResultChild[0])) {
                                        mSelectedMatches.put(itemid, "|" + matchResultChild[1]);
                                    } else {
                                        mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1]);
                                    }
                                } else {
                                    mSelectedMatches.remove(itemid);
                                    if (matchResultChild[0].length() > 0) {
                                        matchResultChild[0] = matchResultChild[0] + "," + position;
                                    } else {
                                        // An empty win section, as in "|2", takes the position
                                        // alone, without a comma.
                                        matchResultChild[0] = matchResultChild[0] + position;
                                    }
                                    builderWinList = new ArrayList<String>(Arrays.asList(matchResultChild[0].split(",")));
                                    mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1]);
                                }
                                break;
                            case 3:
                                builderWinList = new ArrayList<String>(Arrays.asList(matchResultChild[0].split(",")));
                                if (builderWinList.contains(position + "")) {
                                    builderWinList.remove(position + "");
                                    matchResultChild[0] = builderWinList
                                            .toString()
                                            .replaceAll("\\[", "")
                                            .replaceAll("]", "")
                                            .replaceAll(" ", "");
                                    mSelectedMatches.remove(itemid);
                                    if (!TextUtils.isEmpty(matchResultChild[0])) {
                                        mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                    } else {
                                        mSelectedMatches.put(itemid, "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                    }
                                } else {
                                    mSelectedMatches.remove(itemid);
                                    if (matchResultChild[0].length() > 0) {
                                        matchResultChild[0] = matchResultChild[0] + "," + position;
                                    } else {
                                        matchResultChild[0] = matchResultChild[0] + position;
                                    }
                                    mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                    builderWinList = new ArrayList<String>(Arrays.asList(matchResultChild[0].split(",")));
                                }
                                break;
                        }
                    } else {
                        mSelectedMatches.put(itemid, position + "");
                    }
                    // The adapter gets the whole pick string, or null after the key was removed.
                    mWinSelAdapter
                            .setSelection(mSelectedMatches
                                    .get(itemid));
                    notifyDataSetChanged();
                }
            });

            // Toggles draw index position in the second section. A wins-only string gets
            // "|position" appended, and no picks becomes "|position". Removing the last draw from
            // a two-part string keeps just the wins, or drops the key when there are none. From a
            // three-part string it leaves an empty middle, as in "0||3".
            iVpingSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String matchResult = mSelectedMatches.get(itemid);
                    if (!TextUtils.isEmpty(matchResult)) {
                        String[] matchResultChild = matchResult.split("\\|");
                        ArrayList<String> builderPingList;
                        switch (matchResultChild.length) {
                            case 1:
                                mSelectedMatches.remove(itemid);
                                mSelectedMatches.put(itemid, matchResultChild[0] + "|" + position);
                                break;
                            case 2:
                                builderPingList = new ArrayList<String>(Arrays.asList(matchResultChild[1].split(",")));
                                if (builderPingList.contains(position + "")) {
                                    builderPingList.remove(position + "");
                                    matchResultChild[1] = builderPingList
                                            .toString()
                                            .replaceAll("\\[", "")
                                            .replaceAll("]", "")
                                            .replaceAll(" ", "");
                                    mSelectedMatches.remove(itemid);
                                    if (!TextUtils.isEmpty(matchResultChild[1])) {
                                        mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1]);
                                    } else {
                                        if (!TextUtils.isEmpty(matchResultChild[0])) {
                                            mSelectedMatches.put(itemid, matchResultChild[0]);
                                        }
                                    }
                                } else {
                                    mSelectedMatches.remove(itemid);
                                    if (matchResultChild[1].length() > 0) {
                                        matchResultChild[1] = matchResultChild[1] + "," + position;
                                    } else {
                                        matchResultChild[1] = matchResultChild[1] + position;
                                    }
                                    mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1]);
                                    builderPingList = new ArrayList<String>(Arrays.asList(matchResultChild[1].split(",")));
                                }
                                break;
                            case 3:
                                builderPingList = new ArrayList<String>(Arrays.asList(matchResultChild[1].split(",")));
                                if (builderPingList.contains(position + "")) {
                                    builderPingList.remove(position + "");
                                    matchResultChild[1] = builderPingList
                                            .toString()
                                            .replaceAll("\\[", "")
                                            .replaceAll("]", "")
                                            .replaceAll(" ", "");
                                    mSelectedMatches.remove(itemid);
                                    if (!TextUtils.isEmpty(matchResultChild[1])) {
                                        mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                    } else {
                                        mSelectedMatches.put(itemid, matchResultChild[0] + "||" + matchResultChild[2]);
                                    }
                                } else {
                                    mSelectedMatches.remove(itemid);
                                    if (matchResultChild[1].length() > 0) {
                                        matchResultChild[1] = matchResultChild[1] + "," + position;
                                    } else {
                                        matchResultChild[1] = matchResultChild[1] + position;
                                    }
                                    mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                    builderPingList = new ArrayList<String>(Arrays.asList(matchResultChild[1].split(",")));
                                }
                                break;
                        }
                    } else {
                        mSelectedMatches.put(itemid, "|" + position);
                    }
                    mPingSelAdapter
                            .setSelection(mSelectedMatches
                                    .get(itemid));
                    notifyDataSetChanged();
                }
            });

            // Toggles loss index position in the third section. One- and two-part strings have no
            // loss section yet, so the position is appended with the needed separators: "4" tapped
            // at 1 becomes "4||1", and "|2" becomes "|2|1". Removing a loss rebuilds the string
            // from the sections still holding indices.
            iVloseSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String matchResult = mSelectedMatches.get(itemid);
                    if (!TextUtils.isEmpty(matchResult)) {
                        String[] matchResultChild = matchResult.split("\\|");
                        ArrayList<String> builderLoseList;
                        switch (matchResultChild.length) {
                            case 1:
                                mSelectedMatches.remove(itemid);
                                mSelectedMatches.put(itemid, matchResultChild[0] + "||" + position);
                                break;
                            case 2:
                                mSelectedMatches.remove(itemid);
                                mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1] + "|" + position);
                                break;
                            case 3:
                                builderLoseList = new ArrayList<String>(Arrays.asList(matchResultChild[2].split(",")));
                                if (builderLoseList.contains(position + "")) {
                                    builderLoseList.remove(position + "");
                                    matchResultChild[2] = builderLoseList
                                            .toString()
                                            .replaceAll("\\[", "")
                                            .replaceAll("]", "")
                                            .replaceAll(" ", "");
                                    // Each branch writes only the separators needed to keep
                                    // sections in place. An empty win section gives a leading "|",
                                    // empty wins and draws give "||", and an empty loss section is
                                    // left off. When all three are empty the key stays removed.
                                    mSelectedMatches.remove(itemid);
                                    if (!TextUtils.isEmpty(matchResultChild[2])) {
                                        if (!TextUtils.isEmpty(matchResultChild[0])) {
                                            if (!TextUtils.isEmpty(matchResultChild[1])) {
                                                mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                            } else {
                                                mSelectedMatches.put(itemid, matchResultChild[0] + "||" + matchResultChild[2]);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(matchResultChild[1])) {
                                                mSelectedMatches.put(itemid, "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                            } else {
                                                mSelectedMatches.put(itemid, "||" + matchResultChild[2]);
                                            }
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(matchResultChild[0])) {
                                            if (!TextUtils.isEmpty(matchResultChild[1])) {
                                                mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1]);
                                            } else {
                                                mSelectedMatches.put(itemid, matchResultChild[0]);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(matchResultChild[1])) {
                                                mSelectedMatches.put(itemid, "|" + matchResultChild[1]);
                                            } else {
                                                mSelectedMatches.remove(itemid);
                                            }
                                        }
                                    }
                                } else {
                                    mSelectedMatches.remove(itemid);
                                    if (matchResultChild[2].length() > 0) {
                                        matchResultChild[2] = matchResultChild[2] + "," + position;
                                    } else {
                                        matchResultChild[2] = matchResultChild[2] + position;
                                    }
                                    builderLoseList = new ArrayList<String>(Arrays.asList(matchResultChild[2].split(",")));
                                    mSelectedMatches.put(itemid, matchResultChild[0] + "|" + matchResultChild[1] + "|" + matchResultChild[2]);
                                }
                                break;
                        }
                    } else {
                        mSelectedMatches.put(itemid, "||" + position);
                    }

                    mLoseSelAdapter
                            .setSelection(mSelectedMatches
                                    .get(itemid));
                    notifyDataSetChanged();
                }
            });

            // Adapters are attached after the listeners are set, then given the odds and the
            // match's prior picks.
            iVwinSelect.setAdapter(mWinSelAdapter);
            iVpingSelect.setAdapter(mPingSelAdapter);
            iVloseSelect.setAdapter(mLoseSelAdapter);
            mPingSelAdapter.setWinPingFu(ping);
            mWinSelAdapter.setWinPingFu(win);
            mLoseSelAdapter.setWinPingFu(lose);
            // Each adapter receives the full pick string, not only its own section.
            mWinSelAdapter.setSelection(oldselection);
            mPingSelAdapter.setSelection(oldselection);
            mLoseSelAdapter.setSelection(oldselection);

            menuView.findViewById(R.id.beidan_menu_cancel).setOnClickListener(onMenuClickListener);
            menuView.findViewById(R.id.beidan_menu_confirm).setOnClickListener(onMenuClickListener);

            Utility.showPopup(v, mPopupMenu, vBg, vContent);

        } else {
            // Reuse path. A tap while the popup is showing only closes it. Otherwise the odds
            // arrays and oldselection, already set by the row's click handler, are pushed to the
            // adapters, the popup is shown, and the header names switch to this match.
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            } else {
                mPingSelAdapter.setWinPingFu(ping);
                mWinSelAdapter.setWinPingFu(win);
                mLoseSelAdapter.setWinPingFu(lose);
                mWinSelAdapter.setSelection(oldselection);
                mPingSelAdapter
                        .setSelection(oldselection);
                mLoseSelAdapter
                        .setSelection(oldselection);
                Utility.showPopup(v, mPopupMenu, vBg, vContent);
                ZhuNameView.setText(data.getHomeName() + "(主)");
                KeNameView.setText(data.getGuestName() + "(客)");
            }
        }
    }

    /**
     * Returns 0 for a group out of range or for a date with no list in the map.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (!isGroupPositionValid(groupPosition)) {
            return 0;
        }
        return mMapDateFbs.get(mDates[groupPosition]) == null ? 0
                : mMapDateFbs.get(mDates[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the date string for the group, or null when the position is out of range or
        // there are no dates.
        if (!isGroupPositionValid(groupPosition)) {
            return null;
        }
        return mDates[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return mDates == null ? 0 : mDates.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Views of one date header, kept in the header view's tag.
     */
    private class GroupHolder {
        TextView headerTime, headerMatch;
        ImageView arrow;
    }

    /**
     * Shows the date, the number of matches under it, and an up or down arrow for the expanded
     * state. The count text is written only when the date has a list in the map.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view;
        GroupHolder holder;
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.football_adpater_header,
                    null);
            holder = new GroupHolder();
            holder.headerTime = (TextView) view.findViewById(R.id.football_header_time);
            holder.headerMatch = (TextView) view.findViewById(R.id.football_header_match);
            holder.arrow = (ImageView) view
                    .findViewById(R.id.touzhu_right_arrow);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupHolder) view.getTag();
        }
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.football_header_up);
        } else {
            holder.arrow.setImageResource(R.drawable.football_header_down);
        }
        if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
            holder.headerMatch.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
        }
        holder.headerTime.setText(mDates[groupPosition]);
        return view;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Delegates to isChildPositionValid, so any non-negative child in a valid group counts as
        // selectable.
        return isChildPositionValid(groupPosition, childPosition);
    }

    /**
     * After each collapse the list view, when one was given, is passed to Utility.adjustListView.
     * Expanding makes no such call.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        if (mListView != null) {
            Utility.adjustListView(mContext, mListView);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Views of one match row, filled in two stages: row fields in getChildView and panel fields in
     * addExpandView. The panel fields and expandView stay null until the panel is first inflated
     * for this holder.
     */
    class ItemHolder {
        RelativeLayout matchLayout;
        // 赛事名 时间 比赛编号 主队名 投注按钮
        TextView matchName, matchTime, matchNum, zhuName, touzhu;
        // 投注按钮的布局
        RelativeLayout touzhuLayout;
        TextView fuName;
        // 点击展开布局
        LinearLayout handleLayout;
        // 左侧图标
        ImageView collapsedArrow, expandedArrow;
        // 下方展开布局
        View expandView;
        LinearLayout scoreAnalysis;
        TextView zhuRank, fuRank, history, zhuRecord, fuRecord;// 主队排名，客队排名，历史交锋，主队战绩，客队战绩
    }

    /**
     * True only when mDates is set and the position lies in 0 to mDates.length - 1.
     */
    private boolean isGroupPositionValid(int groupPosition) {
        if (mDates == null || groupPosition < 0
                || groupPosition >= mDates.length) {
            return false;
        }
        return true;
    }

    /**
     * Checks the group range and that the child index is not negative. It does not compare the
     * child index with the group's size.
     */
    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        if (!isGroupPositionValid(groupPosition) || childPosition < 0) {
            return false;
        }
        return true;
    }

    /**
     * Every refresh, including those from clearSlections, setSelectedMatches, resetData and the
     * popup handlers, reports the count of matches with picks to the constructor's callback.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mCallBack.onSelected(getSelectedMatches());
    }

    /**
     * Empties the picks without refreshing; resetData refreshes right after.
     */
    private void resetSelectedMatches() {
        mSelectedMatches.clear();
    }

    /**
     * True when the sell status parses as an integer with the bit of value 2 clear, such as 1 or
     * 4. False for 2 or 3, for an empty status, or for non-numeric text.
     */
    static boolean isBifenStopped(BeiDanMatchData data) {
        if (!TextUtils.isEmpty(data.getSellStatus())) {
            try {
                return (Integer.valueOf(data.getSellStatus().trim()) & 2) == 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns the live map rather than a copy, so the caller's changes become the adapter's picks.
     */
    public HashMap<String, String> getSelectedMatchs() {
        return mSelectedMatches;
    }

    /**
     * Spreads the match's 25 comma-separated correct-score odds over win, ping and lose. In each
     * block the first value goes to the last slot, the "other" score, and the rest fill from slot
     * 0. Value 0 goes to win[9], 1 to 9 to win[0..8], 10 to ping[4], 11 to 14 to ping[0..3], 15 to
     * lose[9], and 16 to 24 to lose[0..8]. Any other count leaves all three arrays unchanged.
     */
    private void arrangeBifenSp(BeiDanMatchData beidanMatch) {
        String currentSp = beidanMatch.getCbfResult();
        String[] sps = currentSp.split(",");
        if (sps.length == 25) {
            for (int i = 0; i < sps.length; i++) {
                if (i == 0) {
                    win[9] = sps[0];
                } else if (i == 1) {
                    win[0] = sps[1];
                } else if (i == 2) {
                    win[1] = sps[2];
                } else if (i == 3) {
                    win[2] = sps[3];
                } else if (i == 4) {
                    win[3] = sps[4];
                } else if (i == 5) {
                    win[4] = sps[5];
                } else if (i == 6) {
                    win[5] = sps[6];
                } else if (i == 7) {
                    win[6] = sps[7];
                } else if (i == 8) {
                    win[7] = sps[8];
                } else if (i == 9) {
                    win[8] = sps[9];
                } else if (i == 10) {
                    ping[4] = sps[10];
                } else if (i == 11) {
                    ping[0] = sps[11];
                } else if (i == 12) {
                    ping[1] = sps[12];
                } else if (i == 13) {
                    ping[2] = sps[13];
                } else if (i == 14) {
                    ping[3] = sps[14];
                } else if (i == 15) {
                    lose[9] = sps[15];
                } else if (i == 16) {
                    lose[0] = sps[16];
                } else if (i == 17) {
                    lose[1] = sps[17];
                } else if (i == 18) {
                    lose[2] = sps[18];
                } else if (i == 19) {
                    lose[3] = sps[19];
                } else if (i == 20) {
                    lose[4] = sps[20];
                } else if (i == 21) {
                    lose[5] = sps[21];
                } else if (i == 22) {
                    lose[6] = sps[22];
                } else if (i == 23) {
                    lose[7] = sps[23];
                } else if (i == 24) {
                    lose[8] = sps[24];
                }
            }
        }
    }

    /**
     * Parses the event time with time_fortmat and formats it with match_time. Times from 00:00
     * through 09:59 are first moved back one day, so 09:30 on the 5th reports the 4th. Day 1
     * becomes day 0, which a lenient Calendar turns into the last day of the previous month. An
     * unparseable time shows a toast and returns null.
     */
    private String getMatcheTime(BeiDanMatchData beidanMatch) {
        String matchTime = null;
        try {
            Date date = new SimpleDateFormat(mContext.getString(R.string.time_fortmat)).parse(beidanMatch.getEventType());
            SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.match_time));
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int min = c.get(Calendar.MINUTE);
            // The second test covers hour 9 with any minute, so together the window is 00:00 to
            // 09:59 inclusive.
            if ((hour >= 0 && hour < 9) || (hour == 9 && min <= 59)) {
                c.set(Calendar.DAY_OF_MONTH, --day);
            }
            matchTime = format.format(c.getTime());
        } catch (ParseException e) {
            Toast.makeText(mContext, "抱歉，对阵时间加载错误", Toast.LENGTH_SHORT).show();
        }

        return matchTime;
    }
}
