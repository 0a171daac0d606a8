/*
 * Binds football matches grouped by date strings to an ExpandableListView, where each child row
 * shows a match with three tappable odds cells and a detail panel that can be opened and closed.
 * The date array gives the group order and supplies the keys into the date-to-matches map.
 * getChildView builds or reuses a MatchViewHolder, fills it, and attaches click listeners that
 * edit the shared selection map of item id to outcome codes. The overridden notifyDataSetChanged
 * reports the selection count through the callback on every refresh, so the callback must be set
 * before any refresh. Open panels are tracked by item id so that refreshLeftImg can restore
 * recycled row views correctly.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

public class BeiDanAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "BeiDanAdapter";
    private static final boolean DEBUG = false;
    /**
     * Upper bound on distinct matches holding a selection. refreshLimit lets the click handlers
     * add a new match only while fewer than 15 are selected.
     */
    private final static int MAX_JC_SIZE = 15;
    /**
     * Placeholder shown when odds or times are unavailable. A cell whose odds text equals this is
     * ignored by its click handler, so it cannot be selected.
     */
    private final static String NON = "--";
    private Context mContext;
    /**
     * Group keys in display order: group position n maps to mDates[n], which is also the key into
     * mMapDateFbs. It stays null if the constructor receives null, and getGroupCount then returns
     * 0.
     */
    private String[] mDates;
    /**
     * Matches per date key, copied entry by entry from the caller's map. Only the map is new; the
     * lists inside are the caller's own objects.
     */
    private HashMap<String, ArrayList<BeiDanMatchData>> mMapDateFbs = new HashMap<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Selection state: item id to a string of outcome codes, where 3 marks the home cell, 1 the
     * draw cell and 0 the away cell. For example, selecting home and then draw on one match stores
     * "31". The click handlers remove an entry once its string would be empty.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
    /**
     * Receives the current selection count on every notifyDataSetChanged, and when a match's last
     * outcome is deselected. It is called without a null check.
     */
    private FootBallAdapter.NotifyCallback mCallBack;
    /**
     * Used only on group collapse, where it is passed to Utility.adjustListView; it may be null.
     */
    private ExpandableListView mListView;
    /**
     * Item ids of rows whose detail panel is open, mapped to the child position as text. Keys are
     * ids rather than views, so recycled row views can be restored to the right state.
     */
    private HashMap<String, String> mExpandItems = new HashMap<String, String>();

    /**
     * Copies the match set and the date-to-matches map into the adapter's own collections. newData
     * must be non-null, because HashMap.putAll throws on null. mMatches is usable here even though
     * it is declared further down, since all field initializers run before the constructor body.
     */
    public BeiDanAdapter(Context context,
                         HashSet<String> matches, HashMap<String,
            ArrayList<BeiDanMatchData>> newData,
                         String[] dates, ExpandableListView expandableList, FootBallAdapter.NotifyCallback callBack) {

        mContext = context;
        if (matches != null && matches.size() > 0) {
            mMatches.addAll(matches);
        }
        if (dates != null) {
            mDates = dates;
        }
        mCallBack = callBack;
        mMapDateFbs.putAll(newData);
        mLayoutInflater = LayoutInflater.from(context);
        mListView = expandableList;
    }

    /**
     * Drops every selection and refreshes, which also reports a count of 0 to the callback.
     */
    public void clearSlections() {
        mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts matches, not outcomes: a match stored as "31" counts once.
     */
    private int getSelectedMatches() {
        return mSelectedMatches.size();
    }

    /**
     * Replaces the selection with copies of the given entries. The caller's map itself is not
     * kept, so later edits to it do not reach the adapter.
     */
    public void setSelectedMatches(HashMap<String, String> selectedMatches) {
        mSelectedMatches.clear();
        mSelectedMatches.putAll(selectedMatches);
        notifyDataSetChanged();
    }

    /**
     * Decides whether a new match may join the selection: it returns true while fewer than
     * MAX_JC_SIZE matches are selected, and otherwise shows the limit toast and returns false.
     * Adding an outcome to a match that is already selected does not go through this check.
     */
    private boolean refreshLimit() {
        boolean ret = true;
        if (mSelectedMatches.size() < MAX_JC_SIZE) {
            ret = true;
        } else {
            ret = false;
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_limit),
                    Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Swaps in new groups and matches, and clears all selections. If any argument is null, nothing
     * changes and no refresh happens. Open-panel state in mExpandItems is kept.
     */
    public void resetData(HashSet<String> matches, HashMap<String, ArrayList<BeiDanMatchData>> newData,
                          String[] dates) {
        if (matches == null || newData == null || dates == null) {
            return;
        }
        mDates = dates;
        mMapDateFbs.clear();
        mMapDateFbs.putAll(newData);
        mMatches.clear();
        mMatches.addAll(matches);
        // Selections are cleared before the refresh, so the callback receives 0.
        resetSelectedMatches();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        // Unlike getChildrenCount, this does no range check, so positions must lie within the
        // current groups and lists.
        return mMapDateFbs.get(mDates[groupPos]).get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    @Override
    public View getChildView(int groupPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
        // The group's list is looked up once here. The listeners below capture the match object
        // rather than the position, so they act on this match until the row is rebound.
        final ArrayList<BeiDanMatchData> fbMatches = mMapDateFbs.get(mDates[groupPos]);
        final MatchViewHolder holder;
        // A recycled row reuses the holder stored in the view tag, including any detail panel that
        // addExpandView added earlier.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.football_item, null);
            holder = new MatchViewHolder();
            holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
            holder.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
            holder.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
            holder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
            holder.zhuLayout = (LinearLayout) convertView.findViewById(R.id.match_zhu);
            holder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);
            holder.zhuSpf = (TextView) convertView.findViewById(R.id.match_zhu_spf);
            holder.pingLayout = (LinearLayout) convertView.findViewById(R.id.match_ping);
            holder.pingName = (TextView) convertView.findViewById(R.id.match_ping_name);
            holder.pingSpf = (TextView) convertView.findViewById(R.id.match_ping_spf);
            holder.fuLayout = (LinearLayout) convertView.findViewById(R.id.match_fu);
            holder.fuName = (TextView) convertView.findViewById(R.id.match_fu_name);
            holder.fuSpf = (TextView) convertView.findViewById(R.id.match_fu_spf);
            holder.handleLayout = (LinearLayout) convertView.findViewById(R.id.match_handle);
            holder.arrowDown = (ImageView) convertView.findViewById(R.id.match_arrow1);
            holder.arrowUp = (ImageView) convertView.findViewById(R.id.match_arrow);
            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }

        // Any exception during binding is logged, and the row is returned filled only up to that
        // point.
        try {
            final BeiDanMatchData match = fbMatches.get(childPos);
            // Reformats the event time from the time_fortmat pattern to football_time_format for
            // display.
            String mathchTime = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat),
                    mContext.getString(R.string.football_time_format), match.getEventType());
            // Without an item id or an event time, the number and time fields show the
            // placeholder.
            if (TextUtils.isEmpty(match.getItemId()) || TextUtils.isEmpty(match.getEventType())) {
                holder.matchNum.setText(NON);
                holder.matchTime.setText(NON);
            } else {
                getMatcheTime(match);
                holder.matchNum.setText(match.getItemId());
                holder.matchTime.setText(mathchTime + "截止");
            }
            holder.zhuName.setText(match.getHomeName());
            holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.fuName.setText(match.getGuestName());
            holder.matchName.setText(match.getMatchTitle());
            String spfResult = match.getSpfResult();
            // issueCodes ends as 1 only when the issue code parses to exactly 1; an empty,
            // unparsable or other value gives 0. When it is 1, all three odds cells show the
            // placeholder and cannot be selected.
            int issueCodes = 0;
            if (!TextUtils.isEmpty(match.getIssueCode())) {
                try {
                    issueCodes = Integer.valueOf(match.getIssueCode().trim());
                    if (issueCodes == 0) {
                        issueCodes = 0;
                    } else if (issueCodes == 1) {
                        issueCodes = 1;
                    } else {
                        issueCodes = 0;
                    }
                } catch (Exception e) {
                    issueCodes = 0;
                }
            }
            // spfResult is read as three comma-separated odds in away, draw, home order. For
            // "1.50,3.20,4.10" the cells read 主胜4.10, 平3.20 and 客胜1.50. The value ",," or any
            // other number of parts shows placeholders.
            if (!TextUtils.isEmpty(spfResult)) {
                if (issueCodes == 0 && !",,".equals(spfResult)) {
                    final String[] splits = spfResult.split(",");
                    if (splits.length == 3) {
                        // A close state of "0" shows the home odds plain. Any other value must be
                        // an integer, which setSelectedRq turns into a coloured prefix such as
                        // (+1) or (-1).
                        if ("0".equals(match.getCloseState().trim())) {
                            holder.zhuSpf.setText("主胜" + splits[2]);
                        } else {
                            setSelectedRq(holder.zhuSpf, "主胜" + splits[2], match.getCloseState());
                        }
                        holder.pingSpf.setText("平" + splits[1]);
                        holder.fuSpf.setText("客胜" + splits[0]);
                    } else {
                        holder.fuSpf.setText(NON);
                        holder.zhuSpf.setText(NON);
                        holder.pingSpf.setText(NON);
                    }
                } else {
                    holder.fuSpf.setText(NON);
                    holder.zhuSpf.setText(NON);
                    holder.pingSpf.setText(NON);
                }
            } else {
                holder.fuSpf.setText(NON);
                holder.zhuSpf.setText(NON);
                holder.pingSpf.setText(NON);
            }

            // For a selected match, each cell whose code appears in the stored string gets the
            // selected background and white text, and the other cells get the plain style. The
            // home label is rebuilt here: with a nonzero close state, a selected home cell gets a
            // prefix without a colour span (state 2 gives (+2)主胜4.10), while an unselected one
            // goes through setSelectedRq.
            if (mSelectedMatches.containsKey(match.getItemId())) {
                String rs = mSelectedMatches.get(match.getItemId());
                // splits has length 0 when spfResult is empty, so the length checks below fall
                // through to the placeholder.
                String[] splits = TextUtils.isEmpty(spfResult) ? new String[0] : spfResult.split(",");
                if (!TextUtils.isEmpty(rs)) {
                    if (rs.contains("3")) {
                        holder.zhuLayout.setBackgroundResource(R.drawable.fb_item_selected);
                        holder.zhuName.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.zhuSpf.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        if (splits.length != 3) {
                            holder.zhuSpf.setText(NON);
                        } else if (match.getCloseState().equals("0")) {
                            holder.zhuSpf.setText("主胜" + splits[2]);
                        } else {
                            int issueCode = Integer.parseInt(match.getCloseState());
                            String label = "(" + (issueCode > 0 ? "+" + issueCode : issueCode) + ")" + "主胜" + splits[2];
                            holder.zhuSpf.setText(label);
                        }
                    } else {
                        holder.zhuLayout.setBackgroundResource(R.drawable.fb_item_shape);
                        holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
                        holder.zhuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                        if (splits.length != 3) {
                            holder.zhuSpf.setText(NON);
                        } else if (match.getCloseState().equals("0")) {
                            holder.zhuSpf.setText("主胜" + splits[2]);
                        } else {
                            setSelectedRq(holder.zhuSpf, "主胜" + splits[2], match.getCloseState());
                        }
                    }

                    if (rs.contains("1")) {
                        holder.pingLayout.setBackgroundResource(R.drawable.fb_item_selected);
                        holder.pingName.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.pingSpf.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.pingLayout.setBackgroundResource(R.drawable.fb_item_shape);
                        holder.pingName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
                        holder.pingSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }

                    if (rs.contains("0")) {
                        holder.fuLayout.setBackgroundResource(R.drawable.fb_item_selected);
                        holder.fuName.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        holder.fuSpf.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
                    } else {
                        holder.fuLayout.setBackgroundResource(R.drawable.fb_item_shape);
                        holder.fuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
                        holder.fuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
                    }
                } else {
                    // An empty stored string is dropped from the map, and in this case no styling
                    // is applied to the cells.
                    mSelectedMatches.remove(match.getItemId());
                }
            } else {
                // Unselected rows are reset to the plain style, which matters for recycled views
                // that last showed a selected match.
                refreshBg(holder, match);
            }

            // The away cell toggles code 0. A tap removes the 0 if it is present, so "30" becomes
            // "3". If nothing remains, the entry is removed, the row is restyled in place and the
            // callback is told directly, without a full refresh. Otherwise a 0 is appended, or a
            // new entry "0" is created if refreshLimit allows another match.
            holder.fuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sp = holder.fuSpf.getText().toString();
                    // Only a cell showing real odds reacts; a cell showing the placeholder is
                    // ignored.
                    if (TextUtils.isEmpty(sp) || !NON.equals(sp)) {
                        if (mSelectedMatches.containsKey(match.getItemId())) {
                            String service = mSelectedMatches.get(match.getItemId());
                            if (service.contains("0")) {
                                // replace removes every occurrence of the code. The handlers
                                // append a code only when it is absent, so any code they add
                                // appears at most once.
                                String servier = service.replace("0", "").trim();
                                if (TextUtils.isEmpty(servier)) {
                                    mSelectedMatches.remove(match.getItemId());
                                    refreshBg(holder, match);
                                    mCallBack.onSelected(getSelectedMatches());
                                    return;
                                } else {
                                    mSelectedMatches.remove(match.getItemId());
                                    mSelectedMatches.put(match.getItemId(), servier);
                                }
                            } else {
                                String service1 = service + "0";
                                mSelectedMatches.remove(match.getItemId());
                                mSelectedMatches.put(match.getItemId(), service1);
                            }
                        } else {
                            // A new match needs room under the limit; if refreshLimit refuses,
                            // nothing changes.
                            if (!refreshLimit()) return;
                            mSelectedMatches.put(match.getItemId(), "0");
                        }
                        // The refresh rebinds every visible row from mSelectedMatches and reports
                        // the new count.
                        BeiDanAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            // The draw cell uses the same toggle as the away cell, with code 1.
            holder.pingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sp = holder.pingSpf.getText().toString();
                    if (TextUtils.isEmpty(sp) || !NON.equals(sp)) {
                        if (mSelectedMatches.containsKey(match.getItemId())) {
                            String service = mSelectedMatches.get(match.getItemId());
                            if (service.contains("1")) {
                                String servier = service.replace("1", "").trim();
                                if (TextUtils.isEmpty(servier)) {
                                    mSelectedMatches.remove(match.getItemId());
                                    refreshBg(holder, match);
                                    mCallBack.onSelected(getSelectedMatches());
                                    return;
                                } else {
                                    mSelectedMatches.remove(match.getItemId());
                                    mSelectedMatches.put(match.getItemId(), servier);
                                }
                            } else {
                                String service1 = service + "1";
                                mSelectedMatches.remove(match.getItemId());
                                mSelectedMatches.put(match.getItemId(), service1);
                            }
                        } else {
                            if (!refreshLimit()) return;
                            mSelectedMatches.put(match.getItemId(), "1");
                        }
                        BeiDanAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            // The home cell uses the same toggle, with code 3.
            holder.zhuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sp = holder.zhuSpf.getText().toString();
                    if (TextUtils.isEmpty(sp) || !NON.equals(sp)) {
                        if (mSelectedMatches.containsKey(match.getItemId())) {
                            String service = mSelectedMatches.get(match.getItemId());
                            if (service.contains("3")) {
                                String servier = service.replace("3", "").trim();
                                //手动清空服务，刷新列表
                                if (TextUtils.isEmpty(servier)) {
                                    mSelectedMatches.remove(match.getItemId());
                                    refreshBg(holder, match);
                                    mCallBack.onSelected(getSelectedMatches());
                                    return;
                                } else {
                                    mSelectedMatches.remove(match.getItemId());
                                    mSelectedMatches.put(match.getItemId(), servier);
                                }
                            } else {
                                String service1 = service + "3";
                                mSelectedMatches.remove(match.getItemId());
                                mSelectedMatches.put(match.getItemId(), service1);
                            }
                        } else {
                            if (!refreshLimit()) return;
                            mSelectedMatches.put(match.getItemId(), "3");
                        }
                        BeiDanAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            //展开时设置展开状态
            refreshLeftImg(holder, match);

            //扩展view 指数按钮的监听
            if (holder.expandView != null) {
                // This applies only when the holder already has a detail panel. Re-registering the
                // listener makes a recycled panel open the detail screen for the current match
                // rather than the one it was built for. The screen opens only when the match
                // serial is non-empty, and the call passes fixed extra arguments.
                holder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(match.getMatchSerial())) {
                            Intent intent = FootballDetailActivity.getStartIntent(mContext, match.getPid() + "_" + match.getItemId(),
                                    match.getPid(), match.getItemId(), match.getHostRank(), "85",
                                    match.getMatchSerial(), true, 17
                            );
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            //点击展开或折叠比赛详情
            holder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the holder has no panel yet, addExpandView builds it and makes it
                    // visible, and it is hidden again here. The toggle below then shows it, so the
                    // first tap on such a row expands it.
                    if (holder.handleLayout.getChildCount() == 0) {
                        addExpandView(holder, match);
                        holder.handleLayout.setVisibility(View.GONE);
                    }

                    if (holder.expandView != null) {
                        holder.expandView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(match.getMatchSerial())) {
                                    Intent intent = FootballDetailActivity.getStartIntent(mContext, match.getPid() + "_" + match.getItemId(),
                                            match.getPid(), match.getItemId(), match.getHostRank(), "85",
                                            match.getMatchSerial(), true, 17
                                    );
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }

                    // Toggles the panel. A visible panel is hidden and its id is dropped from
                    // mExpandItems; otherwise the panel is shown and the id is recorded with its
                    // child position. Either way, later rebinds through refreshLeftImg see the
                    // same state.
                    if (holder.handleLayout != null && holder.handleLayout.getVisibility() == View.VISIBLE) {
                        holder.handleLayout.setVisibility(View.GONE);
                        if (mExpandItems.containsKey(match.getItemId())) {
                            mExpandItems.remove(match.getItemId());
                        }
                        refreshLeftImg(holder, match);
                    } else if (holder.handleLayout != null) {
                        holder.handleLayout.setVisibility(View.VISIBLE);
                        if (!mExpandItems.containsKey(match.getItemId())) {
                            mExpandItems.put(match.getItemId(), childPos + "");
                        }
                    }

                    // Updates the arrows to the new state and fills the panel with this match's
                    // data.
                    refreshLeftImg(holder, match);
                    refreshData(holder, match);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return convertView;
    }

    /**
     * Applies the state stored in mExpandItems to a row. An open row gets a panel (built if
     * missing, otherwise refilled for the current match), is made visible and shows the up arrow.
     * Any other row has its panel hidden and shows the down arrow.
     */
    private void refreshLeftImg(MatchViewHolder holder, final BeiDanMatchData match) {
        if (mExpandItems.containsKey(match.getItemId())) {
            if (holder.handleLayout != null) {
                if (holder.handleLayout.getChildCount() == 0) {
                    addExpandView(holder, match);
                } else {
                    refreshData(holder, match);
                }
                if (holder.handleLayout.getVisibility() != View.VISIBLE) {
                    holder.handleLayout.setVisibility(View.VISIBLE);
                }
            }
            holder.arrowUp.setVisibility(View.VISIBLE);
            holder.arrowDown.setVisibility(View.GONE);
        } else {
            if (holder.handleLayout != null) {
                if (holder.handleLayout.getVisibility() != View.GONE) {
                    holder.handleLayout.setVisibility(View.GONE);
                }
                holder.arrowUp.setVisibility(View.GONE);
                holder.arrowDown.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Inflates the detail panel, stores its views in the holder, fills them and appends the panel
     * to handleLayout. The holder keeps these references for reuse, and callers test
     * handleLayout's child count to decide whether a panel already exists.
     */
    private void addExpandView(MatchViewHolder holder, final BeiDanMatchData match) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        holder.handleLayout.setVisibility(View.VISIBLE);
        View layout = inflater.inflate(R.layout.football_match_expand_item, null);
        holder.expandView = layout;
        holder.zhuHistory = (TextView) layout.findViewById(R.id.fb_zhu_history);
        holder.zhuRank = (TextView) layout.findViewById(R.id.fb_zhu_rank);
        holder.fuRank = (TextView) layout.findViewById(R.id.fb_fu_rank);
        holder.zhuRecord = (TextView) layout.findViewById(R.id.fb_zhu_zhanji);
        holder.fuRecord = (TextView) layout.findViewById(R.id.fb_fu_zhanji);
        holder.scoreAnalysisLayout = (LinearLayout) layout.findViewById(R.id.score_anlaysize);
        refreshData(holder, match);
        View footViewDivider = layout.findViewById(R.id.footer_divider);
        footViewDivider.setVisibility(View.VISIBLE);

        holder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(match.getMatchSerial())) {
                    Intent intent = FootballDetailActivity.getStartIntent(mContext, match.getPid() + "_" + match.getItemId(),
                            match.getPid(), match.getItemId(), match.getHostRank(), "85",
                            match.getMatchSerial(), true, 17
                    );
                    mContext.startActivity(intent);
                }
            }
        });
        holder.handleLayout.addView(layout);
    }

    /**
     * Fills the detail panel from the match. Rank and record fields are set only when non-empty,
     * so an empty value leaves the text the view held before. The holder's panel views must exist,
     * which means addExpandView must have run for this holder.
     */
    private void refreshData(MatchViewHolder holder, BeiDanMatchData match) {

        if (!TextUtils.isEmpty(match.getHomeMark())) {
            holder.zhuRank.setText(match.getHomeMark());
        }

        if (!TextUtils.isEmpty(match.getGuestMark())) {
            holder.fuRank.setText(match.getGuestMark());
        }

        Utility.setHistoryRecord(mContext, holder.zhuHistory, match.getMatchGroup(), match.getMatchNumber(),
                match.getGuestRank());

        if (!TextUtils.isEmpty(match.getHomeTeamName())) {
            holder.zhuRecord.setText(Utility.getRecordSpannable(mContext, match.getHomeTeamName()));
        }
        if (!TextUtils.isEmpty(match.getGuestTeamName())) {
            holder.fuRecord.setText(Utility.getRecordSpannable(mContext, match.getGuestTeamName()));
        }
    }

    /**
     * Prefixes content with the signed state in parentheses and colours only that prefix: positive
     * values use football_big_color, zero or negative ones football_small_color. For state "-1"
     * and content 主胜4.10 the text is (-1)主胜4.10, with its first four characters coloured. state
     * must parse as an integer, or NumberFormatException is thrown.
     */
    private void setSelectedRq(TextView textView, String content, String state) {
        int stateInt = Integer.parseInt(state);
        int textColor;
        if (stateInt > 0) {
            textColor = mContext.getResources().getColor(R.color.football_big_color);
        } else {
            textColor = mContext.getResources().getColor(R.color.football_small_color);
        }

        String rq = "(" + (stateInt > 0 ? "+" + stateInt : stateInt) + ")";
        SpannableString sp = new SpannableString(rq + content);
        sp.setSpan(new ForegroundColorSpan(textColor), 0, rq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    /**
     * Resets all three cells to the unselected style. Only the home label is rebuilt from
     * spfResult; the draw and away text stays as it was.
     */
    private void refreshBg(MatchViewHolder holder, BeiDanMatchData match) {
        holder.zhuLayout.setBackgroundResource(R.drawable.fb_item_shape);
        holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
        holder.zhuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
        if (!TextUtils.isEmpty(match.getSpfResult())) {
            String[] splits = match.getSpfResult().split(",");
            if (splits.length != 3) {
                holder.zhuSpf.setText(NON);
            } else if ("0".equals(match.getCloseState().trim())) {
                holder.zhuSpf.setText("主胜" + splits[2]);
            } else {
                setSelectedRq(holder.zhuSpf, "主胜" + splits[2], match.getCloseState());
            }
        }
        holder.pingLayout.setBackgroundResource(R.drawable.fb_item_shape);
        holder.pingName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
        holder.pingSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
        holder.fuLayout.setBackgroundResource(R.drawable.fb_item_shape);
        holder.fuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
        holder.fuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Returns 0 for an out-of-range group, or for a date key with no list.
        if (isGroupPositionValid(groupPos) &&
                mMapDateFbs.get(mDates[groupPos]) != null) {
            return mMapDateFbs.get(mDates[groupPos]).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPos) {
        if (isGroupPositionValid(groupPos)) {
            return mDates[groupPos];
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return mDates == null ? 0 : mDates.length;
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    /**
     * Builds the header row: the arrow shows whether the group is expanded, the match count comes
     * from the group's list when there is one, and the date string is the title.
     */
    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
            holder = new HeaderHolder();
            holder.headerTime = (TextView) convertView.findViewById(R.id.football_header_time);
            holder.headerMatch = (TextView) convertView.findViewById(R.id.football_header_match);
            holder.arrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.football_header_up);
        } else {
            holder.arrow.setImageResource(R.drawable.football_header_down);
        }
        if (mDates != null && mDates.length > groupPos && mMapDateFbs.get(mDates[groupPos]) != null) {
            holder.headerMatch.setText(mMapDateFbs.get(mDates[groupPos]).size() + "场比赛");
        }
        // mDates is indexed here without the check used above, so groupPos must be in range.
        holder.headerTime.setText(mDates[groupPos]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        // Checks only that the group is in range and that the child position is non-negative.
        return isChildPositionValid(groupPos, childPos);
    }

    /**
     * On collapse the list is handed to Utility.adjustListView when one was supplied.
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

    private boolean isGroupPositionValid(int groupPos) {
        return (mDates != null && groupPos >= 0 && groupPos < mDates.length);
    }

    private boolean isChildPositionValid(int groupPos, int childPos) {
        return isGroupPositionValid(groupPos)
                && (childPos >= 0);
    }

    /**
     * Cached header views, stored in the header view's tag.
     */
    private class HeaderHolder {
        TextView headerTime;
        TextView headerMatch;
        ImageView arrow;
    }

    /**
     * Cached views for a match row. The fields from expandView onward stay null until
     * addExpandView fills them for this holder.
     */
    class MatchViewHolder {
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
         * Container for the detail panel; its child count shows whether addExpandView has run.
         */
        LinearLayout handleLayout;

        View expandView;
        TextView zhuRank;
        TextView fuRank;

        TextView zhuHistory;
        TextView zhuRecord;
        TextView fuRecord;
        LinearLayout scoreAnalysisLayout;

        ImageView arrowUp;
        ImageView arrowDown;

    }

    /**
     * Every refresh reports the current selection count, so the callback tracks count changes from
     * any source. mCallBack must be non-null here.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        //notify every dataset changed ,will result selected changed in this case
        mCallBack.onSelected(getSelectedMatches());
    }

    private void resetSelectedMatches() {
        mSelectedMatches.clear();
    }

    /**
     * 拥有的比赛
     */
    private HashSet<String> mMatches = new HashSet<String>();

    /**
     * Returns the live map, not a copy, so changes made through it affect what the rows show after
     * the next refresh.
     */
    public HashMap<String, String> getSelectedMatchs() {
        return mSelectedMatches;
    }

    /**
     * Parses the event time with time_fortmat and formats it with match_time, moving any time
     * before 10:00 back one calendar day. For example, 08:30 on the 15th becomes the 14th, while
     * 10:00 stays on the same day. Day 1 becomes day 0, which the lenient Calendar rolls to the
     * last day of the previous month. On a parse failure a toast is shown and null is returned.
     */
    private String getMatcheTime(BeiDanMatchData match) {
        String matchTime = null;
        try {
            Date date = new SimpleDateFormat(mContext.getString(R.string.time_fortmat)).parse(match.getEventType());
            SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.match_time));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int day = calendar.get(Calendar.DATE);
            int minute = calendar.get(Calendar.MINUTE);

            if ((hourOfDay >= 0 && hourOfDay < 9) || (hourOfDay == 9 && minute <= 59)) {
                calendar.set(Calendar.DATE, (--day));
            }
            date = calendar.getTime();
            matchTime = sdf.format(date);
        } catch (ParseException e) {
            Toast.makeText(mContext, "抱歉，对阵时间加载错误", Toast.LENGTH_SHORT).show();
        }

        return matchTime;
    }

}
