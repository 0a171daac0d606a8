/*
 * Drives an expandable list of football matches grouped by date, where each row lets the user pick
 * score outcomes from a popup grid and can unfold an inline panel of ranks and records. resetData
 * and setDanguan pass date-to-match maps through filterTingshou and, in danguan mode,
 * fliterDgMatches; these rebuild mMapDateFbs, mDates, mMatches and mMatchCount from each match's
 * isale bitmask. getChildView binds rows from that data and from mSelectedMatches, whose value per
 * itemid encodes the chosen win, draw and loss indices. The popup's grid listeners edit that map
 * for whichever match last opened the menu. Each call to this adapter's notifyDataSetChanged also
 * reports the selected-match count through the callback given to the constructor.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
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

import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.ui.FbSpChangePopupWindow;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups are the strings in mDates, and children are the LotteryFootBall lists stored under those
 * strings in mMapDateFbs. The two must be rebuilt together, as the filter methods do, because
 * child lookups index mDates first and then look up the map.
 */
public class FootballBifenAdapter extends BaseExpandableListAdapter implements IFootballAdapter {
    private static final boolean DEBUG = false;

    private static final String TAG = "FootballBifenAdapter";

    /**
     * Name of the private preferences file opened in the constructor.
     */
    private static final String USER_OPREATION = "USER_OPREATION";

    /**
     * Preference key of the one-time auto-expand flag; its default of true means the first row has
     * not been auto-expanded yet.
     */
    private static final String INITIAL_COMEIN = "INITIAL_COMEIN_BIFEN";

    /**
     * Labels for the thirteen win scores, with the last entry as the catch-all. Selection strings
     * and the win grid refer to these by index, and arrangeBifenSp fills cbf positions 0 to 12 in
     * the same order, so reordering would change the meaning of every stored selection.
     */
    public static final String[] win_item =
            new String[]{"1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1",
                        "5:2", "胜其它"};

    /**
     * Five draw labels, addressed by the second segment of a selection string and lined up with
     * cbf positions 13 to 17.
     */
    public static final String[] ping_item = new String[]{"0:0", "1:1", "2:2", "3:3", "平其它"};

    /**
     * Thirteen loss labels, addressed by the third selection segment and matched to cbf positions
     * 18 to 30.
     */
    public static final String[] lose_item =
            new String[]{"0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5",
                        "2:5", "负其它"};

    /**
     * Group keys in display order, rebuilt from the kept map keys by each filter pass, so it can
     * be shorter than the dates passed to resetData. It stays null until the first reset with
     * non-null arguments, and getGroupCount then returns 0.
     */
    private String[] mDates;

    /**
     * Matches per date after filtering. filterTingshou assigns a new instance, while
     * fliterDgMatches clears and refills this one in place.
     */
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<>();

    /**
     * Odds for the popup, written by arrangeBifenSp just before showMenu and handed to the grid
     * adapters. They are shared across rows, so they only hold the odds of the match whose score
     * button was tapped last.
     */
    private final String[] win = new String[13];

    private final String[] ping = new String[5];

    private final String[] lose = new String[13];

    /**
     * Selected outcomes keyed by trimmed itemid. Each value has up to three '|'-separated segments
     * (win, draw, loss) of comma-separated label indices, e.g. "0,2" means 1:0 and 2:1, "|1" means
     * 1:1 and "||0" means 0:1. Java split drops trailing empty strings, so a value like "3|" reads
     * back as one segment and the segment count follows the last non-empty segment.
     */
    private final HashMap<String, String> mSelectedMatches = new HashMap<>();

    /**
     * Itemids whose inline analysis panel is open, each with its child position as a string value.
     * Keying by itemid makes the open state follow the match rather than the recycled row view.
     */
    private final LinkedHashMap<String, String> mExpandItems = new LinkedHashMap<>();

    /**
     * Created on the first showMenu call and reused afterwards, so its grid adapters and listeners
     * are built only once.
     */
    private PopupWindow mPopupMenu;

    /**
     * When true, resetData and setDanguan also apply the bit-64 check of fliterDgMatches after the
     * stopped-sale filter.
     */
    private boolean mIsDanguan;

    /**
     * Used only by onGroupCollapsed, which lets Utility.adjustListView re-measure the list.
     */
    private ExpandableListView mListView;

    /**
     * The popup layout's content and background views, passed to Utility.showPopup every time the
     * popup is shown.
     */
    private View vContent;

    private View vBg;

    /**
     * Distinct getMname values of the matches kept by the last filter pass, exposed live through
     * getMatches.
     */
    HashSet<String> mMatches = new HashSet<>();

    /**
     * Number of matches kept by the last filter pass, counted once per match and returned by
     * getMatchesSize.
     */
    private int mMatchCount;

    /**
     * Cached row views. The analysis fields, homeRankView through expandView, stay null until
     * addExpandView inflates the panel for this holder, and refreshInnerData checks for that
     * before writing.
     */
    class ChildHolder {

        RelativeLayout matchLayout;

        TextView matchNameView;

        TextView matchTimeView;

        TextView matchNumView;

        TextView homeNameView;

        TextView awayNameView;

        TextView selectionView;

        RelativeLayout touzhuButton;

        LinearLayout expandContainer;

        LinearLayout analysisLayout;

        TextView homeRankView;

        TextView awayRankView;

        TextView homeHistoryView;

        TextView homeRecordView;

        TextView awayRecordView;

        ImageView collapsedArrow;

        ImageView expandedArrow;

        View expandView;

        ImageView hotIcon;

        TextView topDescView;
    }

    /**
     * Cached views of one date header row.
     */
    private class GroupHolder {

        TextView timeView;

        TextView matchCountView;

        ImageView arrowView;
    }

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private TextView mZhuNameView;

    private TextView mKeNameView;

    /**
     * Trimmed itemid of the match whose score button was tapped last. The grid listeners and the
     * cancel button act on this field instead of a captured entry, because they are created only
     * once.
     */
    private String itemid;

    /**
     * Adapters for the three score grids, created with the popup and reused for every match.
     */
    private BeidanMenuItemAdapter mWinSelAdapter;

    private BeidanMenuItemAdapter mPingSelAdapter;

    private BeidanMenuItemAdapter mLoseSelAdapter;

    /**
     * The match's selection as it was when the popup opened, or null. Cancel restores it, and the
     * grid adapters start from it.
     */
    private String oldselection;

    /**
     * Receives the selected-match count on every notifyDataSetChanged, so it must not be null.
     */
    private FootBallAdapter.NotifyCallback mCallBack;

    private SharedPreferences mSp;

    private SharedPreferences.Editor mEditor;

    /**
     * Set to true when the entry passed to the first showMenu call has bit 2 of isale clear. The
     * shown code never sets it back to false, and it reaches the grid adapters only once, when
     * they are built.
     */
    private boolean isBifenTingshou;

    /**
     * Upper bound on distinct selected matches, checked by canContinueSelect.
     */
    private static final int MAX_MATCHES_COUNT = 15;

    private FbSpChangePopupWindow mSpChangePop;

    /**
     * Stores the collaborators and opens the private preferences file. No data is loaded here, so
     * mDates stays null and the list stays empty until resetData runs.
     */
    public FootballBifenAdapter(Context ctx, ExpandableListView listView, FootBallAdapter.NotifyCallback callback) {
        mContext = ctx;
        mSp = mContext.getSharedPreferences(USER_OPREATION, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mCallBack = callback;
        mLayoutInflater = LayoutInflater.from(ctx);
        mListView = listView;
    }

    @Override
    public void clearSlections() {
        // Drops every selection and refreshes, which also reports a count of 0 to the callback.
        mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    private int getSelectedMatches() {
        return mSelectedMatches.size();
    }

    @Override
    public void setSelectedMatches(Map<String, String> newSelectedMatches) {
        // Replaces rather than merges: the map is cleared, then copied from the argument, so later
        // changes to the caller's map do not reach this adapter.
        mSelectedMatches.clear();
        mSelectedMatches.putAll(newSelectedMatches);
        notifyDataSetChanged();
    }

    @Override
    public void resetData(Map<String, ArrayList<LotteryFootBall>> newData, String[] newDates) {
        // Null data or dates are ignored and leave the current list as it is. In both modes
        // stopped-sale matches are removed and existing selections are cleared. In danguan mode
        // refreshDataByGuoguan filters again, applies the bit-64 check and notifies, so the list
        // is notified twice.
        if (newData != null && newDates != null) {
            if (mIsDanguan) {
                filterTingshou(newData, newDates);
                refreshDataByGuoguan();
                resetSelectedMatches();
                notifyDataSetChanged();

            } else {
                filterTingshou(newData, newDates);
                resetSelectedMatches();
                notifyDataSetChanged();

            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No bounds check here: a stale group index, or a date missing from the map, throws,
        // unlike getChildrenCount.
        return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 点击个别动作，先判断是否能继续选择， 如果已选择个数等于目标数，而且是点击新比赛，就不让其选择
     *
     * @param entry 将要选择的比赛
     * @return true 表示还可以继续选择
     */
    private boolean canContinueSelect(LotteryFootBall entry) {
        boolean ret = true;
        if (mSelectedMatches.size() >= MAX_MATCHES_COUNT) {
            String newMatchid = entry.getItemid();
            // A match already in the map can still be edited when the limit is reached; only a new
            // itemid is refused, with a toast.
            if (!mSelectedMatches.containsKey(newMatchid)) {
                Toast.makeText(mLayoutInflater.getContext(),
                        mLayoutInflater.getContext().getString(R.string.touzhu_limit),
                        Toast.LENGTH_SHORT).show();
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                final ViewGroup parent) {
        // This lookup sits outside the try block below, so an invalid groupPosition throws to the
        // caller instead of being swallowed.
        ArrayList<LotteryFootBall> groupItem = mMapDateFbs.get(mDates[groupPosition]);
        ChildHolder holder;
        // Row views are recycled. A holder keeps its inflated analysis panel across matches, and
        // refreshLeftImg later shows or hides that panel by the current match's itemid.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.beidan_bf_items, null);
            holder = new ChildHolder();
            holder.selectionView = (TextView) convertView.findViewById(R.id.match_touzhu);
            holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
            holder.matchNameView = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
            holder.matchTimeView = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
            holder.matchNumView = (TextView) convertView.findViewById(R.id.match_num);
            holder.homeNameView = (TextView) convertView.findViewById(R.id.match_zhu_name);
            holder.awayNameView = (TextView) convertView.findViewById(R.id.match_fu_name);
            holder.touzhuButton = (RelativeLayout) convertView.findViewById(R.id.touzhu);
            holder.expandContainer = (LinearLayout) convertView.findViewById(R.id.match_handle);
            holder.collapsedArrow = (ImageView) convertView.findViewById(R.id.match_arrow1);
            holder.expandedArrow = (ImageView) convertView.findViewById(R.id.match_arrow);
            holder.hotIcon = (ImageView) convertView.findViewById(R.id.match_hot);
            holder.topDescView = (TextView) convertView.findViewById(R.id.match_top_matchdesc);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Any exception while binding is swallowed, and the partly bound recycled view is returned
        // as it is.
        try {
            final LotteryFootBall entry = groupItem.get(childPosition);

            // Converts the end time between two string-resource patterns. The time is only shown
            // when both itemid and et are non-empty; otherwise both fields show "--".
            String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat),
                    mContext.getString(R.string.football_time_format), entry.getEt());

            if (TextUtils.isEmpty(entry.getItemid()) || TextUtils.isEmpty(entry.getEt())) {
                holder.matchTimeView.setText("--");
                holder.matchNumView.setText("--");
            } else {
                holder.matchTimeView.setText(time + "截止");
                holder.matchNumView.setText(entry.getName());
            }
            holder.homeNameView.setText(entry.getHn());
            holder.awayNameView.setText(entry.getGn());
            holder.matchNameView.setText(entry.getMname());

            holder.homeNameView.setTextColor(mContext.getResources().getColor(
                    R.color.fb_color_text_matchname));
            holder.awayNameView.setTextColor(mContext.getResources().getColor(
                    R.color.fb_color_text_matchname));

            // An empty hot flag hides both the icon and the top description. Because the empty
            // case is handled here, "0".endsWith(hot) is true only for "0": that value selects the
            // top icon and may show getTopNews, while any other value shows the hot tag.
            if (TextUtils.isEmpty(entry.getHot())) {
                holder.hotIcon.setVisibility(View.GONE);
                holder.topDescView.setVisibility(View.GONE);
            } else {
                holder.hotIcon.setVisibility(View.VISIBLE);
                if ("0".endsWith(entry.getHot())) {
                    holder.hotIcon.setImageResource(R.drawable.ic_ball_top);
                    if (!TextUtils.isEmpty(entry.getTopNews())) {
                        holder.topDescView.setVisibility(View.VISIBLE);
                        holder.topDescView.setText(entry.getTopNews());
                    } else {
                        holder.topDescView.setVisibility(View.GONE);
                    }
                } else {
                    holder.hotIcon.setImageResource(R.drawable.hot_tag);
                    holder.topDescView.setVisibility(View.GONE);
                }
            }

            // Renders the stored selection as score labels. The number of segments after the split
            // decides which arrays are read, e.g. "1,4|0" gives two segments and displays "2:0 3:1
            // 0:0". A bad or out-of-range index stops its own segment at the failing item without
            // affecting the other segments. Each label is followed by a space, and trim removes
            // the last one.
            String selection = mSelectedMatches.get(entry.getItemid());
            if (!TextUtils.isEmpty(selection)) {
                StringBuilder sb = new StringBuilder();
                String[] split = selection.split("\\|");

                switch (split.length) {
                case 1:
                    if (!TextUtils.isEmpty(split[0])) {
                        try {
                            ArrayList<String> wins = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                            for (int i = 0; i < wins.size(); i++) {
                                int which = Integer.valueOf(wins.get(i));
                                String item = win_item[which];
                                sb.append(item);
                                if (i < wins.size()) {
                                    sb.append(" ");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(split[0])) {
                        try {
                            ArrayList<String> wins = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                            for (int i = 0; i < wins.size(); i++) {
                                int which = Integer.valueOf(wins.get(i));
                                String item = win_item[which];
                                sb.append(item);
                                if (i < wins.size()) {
                                    sb.append(" ");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (!TextUtils.isEmpty(split[1])) {
                        try {
                            ArrayList<String> pings = new ArrayList<String>(Arrays.asList(split[1].split(",")));
                            for (int i = 0; i < pings.size(); i++) {
                                int which = Integer.valueOf(pings.get(i));
                                String item = ping_item[which];
                                sb.append(item);
                                if (i < pings.size()) {
                                    sb.append(" ");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(split[0])) {
                        try {
                            ArrayList<String> wins = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                            for (int i = 0; i < wins.size(); i++) {
                                int which = Integer.valueOf(wins.get(i));
                                String item = win_item[which];
                                sb.append(item);
                                if (i < wins.size()) {
                                    sb.append(" ");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (!TextUtils.isEmpty(split[1])) {
                        try {
                            ArrayList<String> pings = new ArrayList<String>(Arrays.asList(split[1].split(",")));
                            for (int i = 0; i < pings.size(); i++) {
                                int which = Integer.valueOf(pings.get(i));
                                String item = ping_item[which];
                                sb.append(item);
                                if (i < pings.size()) {
                                    sb.append(" ");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (!TextUtils.isEmpty(split[2])) {
                        try {
                            ArrayList<String> loses = new ArrayList<String>(Arrays.asList(split[2].split(",")));
                            for (int i = 0; i < loses.size(); i++) {
                                int which = Integer.valueOf(loses.get(i));
                                String item = lose_item[which];
                                sb.append(item);
                                if (i < loses.size()) {
                                    sb.append(" ");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                holder.selectionView.setText(sb.toString().trim());
                holder.selectionView.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
            } else {
                // With no selection for this match, the prompt text is shown in the item-top
                // color.
                holder.selectionView.setText("点击选择比分");
                holder.selectionView.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
            }

            // 选择比分
            holder.touzhuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果已选择个数等于目标数，而且是点击新比赛，就不让其选择
                    if (canContinueSelect(entry)) {
                        // Records which match the popup will edit, snapshots its current selection
                        // for cancel, and loads its odds into the shared arrays before showMenu
                        // reads them. The order matters because the grid listeners read itemid,
                        // and the arrays hold only one match's odds at a time.
                        itemid = entry.getItemid().trim();
                        oldselection = mSelectedMatches.get(itemid);
                        arrangeBifenSp(entry);
                        showMenu(v, entry, win, ping, lose);
                    }
                }
            });
            //第一次打开第一个展开
            if (childPosition == 0) {
                // The flag lives in preferences, so this auto-expansion happens once across all
                // adapter instances. The first child 0 bound while the flag is true gets its
                // itemid added to mExpandItems and its panel inflated, and then the flag is
                // committed as false.
                if (mSp.getBoolean(INITIAL_COMEIN, true)) {
                    mExpandItems.put(entry.getItemid(), childPosition + "");
                    addExpandView(holder);
                    mEditor.putBoolean(INITIAL_COMEIN, false);
                    mEditor.commit();
                }
            }

            // refreshLeftImg applies this itemid's expanded state to the recycled holder, and
            // refreshInnerData then fills the panel if one exists. Both run on every bind because
            // the holder may have shown another match before.
            refreshLeftImg(holder, entry);
            refreshInnerData(holder, entry);
            if (holder.expandView != null) {
                holder.expandView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.onEvent(mContext, "10014");
                        // The detail screen opens only when getRid is non-empty. The fixed
                        // arguments "70", true and 17 are passed as they stand.
                        if (!TextUtils.isEmpty(entry.getRid())) {
                            Intent intent = FootballDetailActivity
                                    .getStartIntent(mContext, entry.getItemid(), entry.getPid(),
                                            entry.getItemid(), entry.getSid(), "70",
                                            entry.getRid(), true, 17);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            // Tapping the row toggles the panel. The panel is inflated on first use, its click
            // listener is re-attached for this entry, and mExpandItems is updated so later binds
            // restore the same state.
            final ChildHolder finalHolder = holder;
            holder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(mContext, "10013");
                    // expandView is non-null after this step: an empty container gets a panel
                    // here, and a non-empty one already got its panel, and the field, from
                    // addExpandView.
                    if (finalHolder.expandContainer.getChildCount() == 0) {
                        addExpandView(finalHolder);
                    }
                    finalHolder.expandView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AnalyticsHelper.onEvent(mContext, "10014");
                            if (!TextUtils.isEmpty(entry.getRid())) {
                                Intent intent = FootballDetailActivity
                                        .getStartIntent(mContext, entry.getItemid(), entry.getPid(),
                                                entry.getItemid(), entry.getSid(), "70",
                                                entry.getRid(), true, 17);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    // A visible container means the row is expanded, so it is hidden and the
                    // itemid forgotten; otherwise the container is shown and the itemid
                    // remembered. refreshLeftImg then syncs the arrows with mExpandItems.
                    if (finalHolder.expandContainer != null
                            && finalHolder.expandContainer.getVisibility() == View.VISIBLE) {
                        finalHolder.expandContainer.setVisibility(View.GONE);
                        if (mExpandItems.containsKey(entry.getItemid())) {
                            mExpandItems.remove(entry.getItemid());
                        }
                        refreshLeftImg(finalHolder, entry);
                    } else {
                        if (finalHolder.expandContainer != null) {
                            finalHolder.expandContainer.setVisibility(View.VISIBLE);
                            if (!mExpandItems.containsKey(entry.getItemid())) {
                                mExpandItems.put(entry.getItemid(), childPosition + "");
                            }
                        }
                        refreshLeftImg(finalHolder, entry);
                    }
                    refreshInnerData(finalHolder, entry);
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Makes the holder's panel and arrows match mExpandItems for this entry. When a match is
     * expanded but its recycled holder has no panel yet, the panel is inflated and filled here. In
     * the collapsed branch the arrows are only updated when the container exists.
     */
    private void refreshLeftImg(ChildHolder holder, LotteryFootBall entry) {
        if (mExpandItems.containsKey(entry.getItemid())) {
            if (holder.expandContainer != null) {
                if (holder.expandContainer.getChildCount() == 0) {
                    addExpandView(holder);
                    refreshInnerData(holder, entry);
                }
                holder.expandContainer.setVisibility(View.VISIBLE);
            }
            holder.expandedArrow.setVisibility(View.VISIBLE);
            holder.collapsedArrow.setVisibility(View.GONE);

        } else {
            if (holder.expandContainer != null) {
                holder.expandContainer.setVisibility(View.GONE);
                holder.expandedArrow.setVisibility(View.GONE);
                holder.collapsedArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates a fresh analysis panel, points the holder's panel fields at it and appends it to
     * the container, which is left hidden for callers to show. Callers add a panel only when the
     * container has no children, so each holder gets one panel.
     */
    private void addExpandView(ChildHolder holder) {
        holder.expandContainer.setVisibility(View.GONE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.football_expand_item_new, null);
        holder.expandView = view;
        holder.homeHistoryView = (TextView) view.findViewById(R.id.fb_zhu_history);
        holder.homeRankView = (TextView) view.findViewById(R.id.fb_zhu_rank);
        holder.awayRankView = (TextView) view.findViewById(R.id.fb_fu_rank);
        holder.homeRecordView = (TextView) view.findViewById(R.id.fb_zhu_zhanji);
        holder.awayRecordView = (TextView) view.findViewById(R.id.fb_fu_zhanji);

        holder.analysisLayout = (LinearLayout) view.findViewById(R.id.score_anlaysize);
        holder.analysisLayout.setVisibility(View.VISIBLE);
        View divideView = view.findViewById(R.id.footer_divider);
        divideView.setVisibility(View.VISIBLE);
        holder.expandContainer.addView(view);
    }

    /**
     * Fills the panel from the match. Ranks and the two records fall back to "--" when empty, and
     * each record uses Utility.getRecordSpannable when that returns non-null, plain text
     * otherwise. Returns early when the holder has no panel yet.
     */
    private void refreshInnerData(ChildHolder holder, LotteryFootBall fb) {
        if (holder != null && fb != null) {
            if (holder.homeRankView == null) {
                return;
            }
            if (!TextUtils.isEmpty(fb.getHm())) {
                holder.homeRankView.setText(fb.getHm());
            } else {
                holder.homeRankView.setText("--");
            }

            if (!TextUtils.isEmpty(fb.getGm())) {
                holder.awayRankView.setText(fb.getGm());
            } else {
                holder.awayRankView.setText("--");
            }

            Utility.setHistoryRecord(mContext, holder.homeHistoryView, fb.getJf0(), fb.getJf1(), fb.getJf3());

            if (!TextUtils.isEmpty(fb.getHtn())) {
                String homeRecord = fb.getHtn();
                SpannableString ss = Utility.getRecordSpannable(mContext, homeRecord);
                if (ss != null) {
                    holder.homeRecordView.setText(ss);
                } else {
                    holder.homeRecordView.setText(homeRecord);
                }
            } else {
                holder.homeRecordView.setText("--");
            }

            if (!TextUtils.isEmpty(fb.getGtn())) {
                String awayRecord = fb.getGtn();
                SpannableString ss = Utility.getRecordSpannable(mContext, awayRecord);
                if (ss != null) {
                    holder.awayRecordView.setText(ss);
                } else {
                    holder.awayRecordView.setText(awayRecord);
                }
            } else {
                holder.awayRecordView.setText("--");
            }
        }
    }

    /**
     * 弹出比分选择菜单
     *
     * @param parent     弹出菜单的参照视图
     * @param entry      比赛实体
     * @param winSelect  主胜比分赔率
     * @param pingSelect 平局比分赔率
     * @param loseSelect 主负比分赔率
     */
    public void showMenu(final View parent, final LotteryFootBall entry, String[] winSelect,
                         String[] pingSelect, String[] loseSelect) {
        // The popup and all its grid wiring are built on the first call only. Later calls either
        // dismiss the popup, if it is showing, or load the new match's odds, selection and team
        // names into the existing views.
        if (mPopupMenu == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.beidan_bf_menu, null);
            vBg = view.findViewById(R.id.v_pw_bg);
            vContent = view.findViewById(R.id.v_pw_content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupMenu != null && mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }
                }
            });
            // isBifenTingshou is decided here from the first call's entry only, because this
            // branch runs once. An empty or non-numeric isale leaves the flag unchanged.
            if (!TextUtils.isEmpty(entry.getIsale())) {
                try {
                    int isale = Integer.valueOf(entry.getIsale().trim());
                    int isaleValue = isale & 2;
                    if (isaleValue == 0) {//判断比分玩法是否停售
                        isBifenTingshou = true;
                    }
                } catch (Exception e) {
                }
            }
            // Full-screen focusable popup with a transparent background. Tapping the root view
            // dismisses it and keeps any grid edits in mSelectedMatches, because only the cancel
            // button restores oldselection.
            mPopupMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setBackgroundDrawable(new ColorDrawable(0));
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            InnerGridView winGridView = (InnerGridView) view.findViewById(R.id.beidan_bf_winselect);
            InnerGridView pingGridView = (InnerGridView) view.findViewById(R.id.beidan_bf_pingselect);
            InnerGridView loseGridView = (InnerGridView) view.findViewById(R.id.beidan_bf_loseselect);

            mZhuNameView = (TextView) view.findViewById(R.id.fb_zhu_name);
            mKeNameView = (TextView) view.findViewById(R.id.fb_ke_name);
            mZhuNameView.setText(entry.getHn() + "(主)");
            mKeNameView.setText(entry.getGn() + "(客)");

            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel removes the current value and puts oldselection back only if it was
                    // non-empty, so a match that had no selection ends with none. Confirm only
                    // closes the popup. Both paths refresh the list and the callback count.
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

            // Five columns lay out the 13 win and loss labels as rows of 5, 5 and 3, and the draws
            // as a single row.
            winGridView.setNumColumns(5);
            pingGridView.setNumColumns(5);
            loseGridView.setNumColumns(5);

            // The fourth argument, 0, 1 or 2, marks each grid in the same order as the selection
            // segments.
            mWinSelAdapter = new BeidanMenuItemAdapter(win_item, winSelect, mContext, 0, isBifenTingshou);
            mPingSelAdapter = new BeidanMenuItemAdapter(ping_item, pingSelect, mContext, 1, isBifenTingshou);
            mLoseSelAdapter = new BeidanMenuItemAdapter(lose_item, loseSelect, mContext, 2, isBifenTingshou);

            winGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                    // Toggles win index position in segment 0 and keeps the other segments. An
                    // index already present is removed; otherwise it is appended, e.g. "0,2" plus
                    // 5 gives "0,2,5". With no selection at all, the value becomes just the index.
                    String selection = mSelectedMatches.get(itemid);
                    if (!TextUtils.isEmpty(selection)) {
                        String[] split = selection.split("\\|");
                        switch (split.length) {
                        case 1:
                            ArrayList<String> allWinSp = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                            if (!TextUtils.isEmpty(split[0]) && allWinSp.contains(position + "")) {
                                allWinSp.remove(position + "");
                                // List.toString gives "[0, 5]"; stripping the brackets and spaces
                                // turns it back into "0,5". With one segment, an emptied result
                                // deletes the entry.
                                split[0] = allWinSp.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                mSelectedMatches.remove(itemid);
                                if (!TextUtils.isEmpty(split[0])) {
                                    mSelectedMatches.put(itemid, split[0]);
                                }
                            } else {
                                mSelectedMatches.remove(itemid);
                                String selection1;
                                if (split[0].length() > 0) {
                                    selection1 = split[0] + "," + position;
                                } else {
                                    selection1 = position + "";
                                }
                                mSelectedMatches.put(itemid, selection1.trim());
                                ArrayList<String> calcWins = new ArrayList<String>(Arrays.asList(selection1.split(",")));
                            }
                            break;
                        case 2:
                            ArrayList<String> calcWins1 = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                            if (calcWins1.contains(position + "")) {
                                calcWins1.remove(position + "");
                                split[0] = calcWins1.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                mSelectedMatches.remove(itemid);
                                if (!TextUtils.isEmpty(split[0])) {
                                    // Removing the last win index keeps the draw segment behind a
                                    // leading '|', e.g. "3|1" minus 3 becomes "|1".
                                    mSelectedMatches.put(itemid, split[0] + "|" + split[1]);
                                } else {
                                    mSelectedMatches.put(itemid, "|" + split[1]);
                                }
                            } else {
                                mSelectedMatches.remove(itemid);
                                if (split[0].length() > 0) {
                                    split[0] += "," + position;
                                } else {
                                    split[0] += position;
                                }
                                ArrayList<String> calcWins = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                                mSelectedMatches.put(itemid, split[0] + "|" + split[1]);
                            }
                            break;
                        case 3:
                            ArrayList<String> allSps = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                            if (allSps.contains(position + "")) {
                                allSps.remove(position + "");
                                split[0] = allSps.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                mSelectedMatches.remove(itemid);
                                if (!TextUtils.isEmpty(split[0])) {
                                    mSelectedMatches.put(itemid, split[0] + "|" + split[1] + "|" + split[2]);
                                } else {
                                    mSelectedMatches.put(itemid, "|" + split[1] + "|" + split[2]);
                                }
                            } else {
                                mSelectedMatches.remove(itemid);
                                if (split[0].length() > 0) {
                                    split[0] += "," + position;
                                } else {
                                    split[0] += position;
                                }
                                mSelectedMatches.put(itemid, split[0] + "|" + split[1] + "|" + split[2]);
                                ArrayList<String> calcWins = new ArrayList<String>(Arrays.asList(split[0].split(",")));
                            }
                            break;
                        }
                    } else {
                        mSelectedMatches.put(itemid, position + "");
                    }
                    // Only the win grid's adapter is given the new value here;
                    // notifyDataSetChanged redraws the row text and reports the count.
                    mWinSelAdapter.setSelection(mSelectedMatches.get(itemid));
                    notifyDataSetChanged();
                }
            });

            pingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                    // Toggles draw index position in segment 1. When there is only a win segment,
                    // the index is added as a new segment without a duplicate check, e.g. "2"
                    // becomes "2|4". With no selection, the value becomes "|position".
                    String selection = mSelectedMatches.get(itemid);
                    if (!TextUtils.isEmpty(selection)) {
                        String[] split = selection.split("\\|");

                        switch (split.length) {
                        case 1:
                            mSelectedMatches.remove(itemid);
                            mSelectedMatches.put(itemid, split[0] + "|" + position);

                            break;
                        case 2:
                            ArrayList<String> plings = new ArrayList<String>(Arrays.asList(split[1].split(",")));
                            if (plings.contains(position + "")) {
                                plings.remove(position + "");
                                split[1] = plings.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                mSelectedMatches.remove(itemid);
                                // Removing the last draw index from a two-segment value leaves
                                // only the win segment. If that is empty too, nothing is put back
                                // and the entry stays removed.
                                if (!TextUtils.isEmpty(split[1])) {
                                    mSelectedMatches.put(itemid, split[0] + "|" + split[1]);
                                } else {
                                    if (!TextUtils.isEmpty(split[0])) {
                                        mSelectedMatches.put(itemid, split[0]);
                                    }
                                }
                            } else {
                                mSelectedMatches.remove(itemid);
                                if (split[1].length() > 0) {
                                    split[1] += "," + position;
                                } else {
                                    split[1] += position;
                                }
                                mSelectedMatches.put(itemid, split[0] + "|" + split[1]);
                                ArrayList<String> plings1 = new ArrayList<String>(Arrays.asList(split[1].split(",")));
                            }

                            break;
                        case 3:
                            ArrayList<String> plings3 = new ArrayList<String>(Arrays.asList(split[1].split(",")));
                            if (plings3.contains(position + "")) {
                                plings3.remove(position + "");
                                split[1] = plings3.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                mSelectedMatches.remove(itemid);
                                if (!TextUtils.isEmpty(split[1])) {
                                    mSelectedMatches.put(itemid, split[0] + "|" + split[1] + "|" + split[2]);
                                } else {
                                    // With three segments, an emptied draw segment stays as "||"
                                    // so the loss segment keeps its position, e.g. "1|0|2" minus
                                    // draw 0 gives "1||2".
                                    mSelectedMatches.put(itemid, split[0] + "||" + split[2]);
                                }
                            } else {
                                mSelectedMatches.remove(itemid);
                                if (split[1].length() > 0) {
                                    split[1] += "," + position;
                                } else {
                                    split[1] += position;
                                }
                                mSelectedMatches.put(itemid, split[0] + "|" + split[1] + "|" + split[2]);
                                ArrayList<String> plings2 = new ArrayList<String>(Arrays.asList(split[1].split(",")));
                            }

                            break;
                        }
                    } else {
                        mSelectedMatches.put(itemid, "|" + position);

                    }
                    mPingSelAdapter.setSelection(mSelectedMatches.get(itemid));
                    notifyDataSetChanged();
                }
            });

            loseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                    // Toggles loss index position in segment 2. With one or two segments, the
                    // index is appended as the third segment, e.g. "2" becomes "2||6" and "2|1"
                    // becomes "2|1|6". With no selection, the value becomes "||position".
                    String selection = mSelectedMatches.get(itemid);
                    if (!TextUtils.isEmpty(selection)) {
                        String[] split = selection.split("\\|");
                        switch (split.length) {
                        case 1:
                            mSelectedMatches.remove(itemid);
                            mSelectedMatches.put(itemid, split[0] + "||" + position);
                            break;
                        case 2:
                            mSelectedMatches.remove(itemid);
                            mSelectedMatches.put(itemid, split[0] + "|" + split[1] + "|" + position);
                            break;
                        case 3:
                            ArrayList<String> loses = new ArrayList<String>(Arrays.asList(split[2].split(",")));
                            if (loses.contains(position + "")) {
                                loses.remove(position + "");
                                split[2] = loses.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                                mSelectedMatches.remove(itemid);
                                // Rebuilds the value from the segments that are still non-empty
                                // and drops trailing empty ones. When all three segments are empty
                                // the entry is removed, e.g. "||3" minus 3 removes the match.
                                if (!TextUtils.isEmpty(split[2])) {
                                    if (!TextUtils.isEmpty(split[0])) {
                                        if (!TextUtils.isEmpty(split[1])) {
                                            mSelectedMatches.put(itemid, split[0] + "|" + split[1] + "|" + split[2]);
                                        } else {
                                            mSelectedMatches.put(itemid, split[0] + "||" + split[2]);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(split[1])) {
                                            mSelectedMatches.put(itemid, "|" + split[1] + "|" + split[2]);
                                        } else {
                                            mSelectedMatches.put(itemid, "||" + split[2]);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(split[0])) {
                                        if (!TextUtils.isEmpty(split[1])) {
                                            mSelectedMatches.put(itemid, split[0] + "|" + split[1]);
                                        } else {
                                            mSelectedMatches.put(itemid, split[0]);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(split[1])) {
                                            mSelectedMatches.put(itemid, "|" + split[1]);
                                        } else {
                                            mSelectedMatches.remove(itemid);
                                        }
                                    }
                                }

                            } else {
                                mSelectedMatches.remove(itemid);
                                if (split[2].length() > 0) {
                                    split[2] += "," + position;
                                } else {
                                    split[2] += position;
                                }
                                ArrayList<String> loses1 = new ArrayList<String>(Arrays.asList(split[2].split(",")));
                                if (loses1.contains("0") && loses1.contains("1") && loses1.contains("2") && loses1.contains("3")
                                        && loses1.contains("4") && loses1.contains("5") && loses1.contains("6") && loses1.contains("7")
                                        && loses1.contains("8") && loses1.contains("9") && loses1.contains("10")
                                        && loses1.contains("11") && loses1.contains("12")) {

                                }
                                mSelectedMatches.put(itemid, split[0] + "|" + split[1] + "|" + split[2]);
                            }
                            break;
                        }
                    } else {
                        mSelectedMatches.put(itemid, "||" + position);

                    }
                    mLoseSelAdapter.setSelection(mSelectedMatches.get(itemid));
                    notifyDataSetChanged();
                }
            });

            winGridView.setAdapter(mWinSelAdapter);
            pingGridView.setAdapter(mPingSelAdapter);
            loseGridView.setAdapter(mLoseSelAdapter);

            // Odds and the starting selection are applied after setAdapter. Each adapter receives
            // the whole oldselection string, not just its own segment.
            mPingSelAdapter.setWinPingFu(pingSelect);
            mWinSelAdapter.setWinPingFu(winSelect);
            mLoseSelAdapter.setWinPingFu(loseSelect);
            mWinSelAdapter.setSelection(oldselection);
            mPingSelAdapter.setSelection(oldselection);
            mLoseSelAdapter.setSelection(oldselection);

            view.findViewById(R.id.beidan_menu_cancel).setOnClickListener(l);
            view.findViewById(R.id.beidan_menu_confirm).setOnClickListener(l);
            Utility.showPopup(parent, mPopupMenu, vBg, vContent);
        } else {
            // Calling this while the popup is showing just closes it. Otherwise the existing
            // adapters receive the new match's odds and snapshot before the popup is shown, and
            // the header names are updated.
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            } else {
                mPingSelAdapter.setWinPingFu(pingSelect);
                mWinSelAdapter.setWinPingFu(winSelect);
                mLoseSelAdapter.setWinPingFu(loseSelect);
                mWinSelAdapter.setSelection(oldselection);
                mPingSelAdapter.setSelection(oldselection);
                mLoseSelAdapter.setSelection(oldselection);
                Utility.showPopup(parent, mPopupMenu, vBg, vContent);
                mZhuNameView.setText(entry.getHn() + "(主)");
                mKeNameView.setText(entry.getGn() + "(客)");
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count;
        // Returns 0 for an out-of-range group, or for a date without a list, instead of throwing.
        if (isGroupPositionValid(groupPosition)) {
            if (mMapDateFbs.get(mDates[groupPosition]) != null) {
                count = mMapDateFbs.get(mDates[groupPosition]).size();
            } else {
                count = 0;
            }
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isGroupPositionValid(groupPosition) ? mDates[groupPosition] : null;
    }

    @Override
    public int getGroupCount() {
        // mDates is null before the first reset with non-null arguments, which makes the list
        // empty.
        return mDates == null ? 0 : mDates.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
            groupHolder = new GroupHolder();
            groupHolder.timeView = (TextView) convertView.findViewById(R.id.football_header_time);
            groupHolder.matchCountView = (TextView) convertView.findViewById(R.id.football_header_match);
            groupHolder.arrowView = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The header arrow follows the list's own expanded state for this group.
        if (isExpanded) {
            groupHolder.arrowView.setImageResource(R.drawable.football_header_up);
        } else {
            groupHolder.arrowView.setImageResource(R.drawable.football_header_down);
        }
        // The count text is only written when the date has a list, so otherwise a recycled header
        // keeps its previous count. The time line below indexes mDates without this check.
        if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
            groupHolder.matchCountView
                    .setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
        }
        groupHolder.timeView.setText(mDates[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only the group index and a non-negative child index are checked; the child's upper bound
        // is not.
        return isChildPositionValid(groupPosition, childPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // After a group collapses, the list is re-measured through Utility.adjustListView.
        // Expanding a group triggers nothing extra.
        super.onGroupCollapsed(groupPosition);
        if (mListView != null) {
            Utility.adjustListView(mContext, mListView);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    //region 私有方法

    private boolean isGroupPositionValid(int groupPosition) {
        return mDates != null && groupPosition >= 0 && groupPosition < mDates.length;
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return isGroupPositionValid(groupPosition) && childPosition >= 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh reports the selected-match count to the callback after the view refresh,
        // including refreshes from clearSlections, setSelectedMatches, the filters and the popup.
        super.notifyDataSetChanged();
        mCallBack.onSelected(getSelectedMatches());
    }

    private void resetSelectedMatches() {
        // Clears without notifying; every caller notifies afterwards.
        mSelectedMatches.clear();
    }

    @Override
    public HashMap<String, String> getSelectedMatchs() {
        // Returns the live map, not a copy, so callers see later edits and their own changes reach
        // the adapter.
        return mSelectedMatches;
    }

    /**
     * cbf is read as 31 comma-separated odds in the order of win_item, ping_item and lose_item.
     * Positions 0 to 12 fill win, 13 to 17 fill ping and 18 to 30 fill lose. Fields past 30 are
     * ignored. With fewer fields, the remaining slots are cleared to null, because these arrays
     * are shared by all rows.
     */
    private void arrangeBifenSp(LotteryFootBall entry) {
        String[] spitIon = entry.getCbf().split(",");
        Arrays.fill(win, null);
        Arrays.fill(ping, null);
        Arrays.fill(lose, null);
        // Each branch copies one field. For example, with 20 fields win and ping are full, lose[0]
        // and lose[1] get fields 18 and 19, and lose[2] to lose[12] stay null.
        for (int i = 0; i < spitIon.length; i++) {
            if (i == 0) {
                win[0] = spitIon[0];
            } else if (i == 1) {
                win[1] = spitIon[1];
            } else if (i == 2) {
                win[2] = spitIon[2];
            } else if (i == 3) {
                win[3] = spitIon[3];
            } else if (i == 4) {
                win[4] = spitIon[4];
            } else if (i == 5) {
                win[5] = spitIon[5];
            } else if (i == 6) {
                win[6] = spitIon[6];
            } else if (i == 7) {
                win[7] = spitIon[7];
            } else if (i == 8) {
                win[8] = spitIon[8];
            } else if (i == 9) {
                win[9] = spitIon[9];
            } else if (i == 10) {
                win[10] = spitIon[10];
            } else if (i == 11) {
                win[11] = spitIon[11];
            } else if (i == 12) {
                win[12] = spitIon[12];
            } else if (i == 13) {
                ping[0] = spitIon[13];
            } else if (i == 14) {
                ping[1] = spitIon[14];
            } else if (i == 15) {
                ping[2] = spitIon[15];
            } else if (i == 16) {
                ping[3] = spitIon[16];
            } else if (i == 17) {
                ping[4] = spitIon[17];
            } else if (i == 18) {
                lose[0] = spitIon[18];
            } else if (i == 19) {
                lose[1] = spitIon[19];
            } else if (i == 20) {
                lose[2] = spitIon[20];
            } else if (i == 21) {
                lose[3] = spitIon[21];
            } else if (i == 22) {
                lose[4] = spitIon[22];
            } else if (i == 23) {
                lose[5] = spitIon[23];
            } else if (i == 24) {
                lose[6] = spitIon[24];
            } else if (i == 25) {
                lose[7] = spitIon[25];
            } else if (i == 26) {
                lose[8] = spitIon[26];
            } else if (i == 27) {
                lose[9] = spitIon[27];
            } else if (i == 28) {
                lose[10] = spitIon[28];
            } else if (i == 29) {
                lose[11] = spitIon[29];
            } else if (i == 30) {
                lose[12] = spitIon[30];
            }
        }
    }

    /**
     * Maps a match end time to a date. Times from 00:00 to 11:29 move to the previous day before
     * formatting with the match_time pattern: 10:15 on the 5th yields the 4th, while 11:30 stays
     * on the 5th. On day 1, Calendar's lenient set rolls back into the previous month. Returns
     * null, and shows a toast, when et does not parse.
     */
    private String getMatcheTime(LotteryFootBall entry) {
        String time = null;
        try {
            Date parse = new SimpleDateFormat(mContext.getString(R.string.time_fortmat)).parse(entry
                    .getEt());
            SimpleDateFormat s = new SimpleDateFormat(
                    mContext.getString(R.string.match_time));
            Calendar c = Calendar.getInstance();
            c.setTime(parse);
            int h = c.get(Calendar.HOUR_OF_DAY);
            int d = c.get(Calendar.DAY_OF_MONTH);
            int m = c.get(Calendar.MINUTE);
            if ((h >= 0 && h < 11) || (h == 11 && m <= 29)) {
                c.set(Calendar.DAY_OF_MONTH, d - 1);
            }
            time = s.format(c.getTime());
        } catch (ParseException e) {
            Toast.makeText(mContext, "抱歉，对阵时间加载错误", Toast.LENGTH_SHORT).show();
        }
        return time;
    }

    //endregion

    @Override
    public HashSet<String> getMatches() {
        // Live set refilled by each filter pass.
        return mMatches;
    }

    public boolean isDanguan() {
        return mIsDanguan;
    }

    /**
     * 切换单关/过关
     *
     * @param isDanguan true 表示切换到单关
     */
    @Override
    public void setDanguan(boolean isDanguan) {
        // Selections are cleared before the mode changes. Switching on re-filters the current data
        // with the bit-64 check. Switching off only clears, so matches removed earlier stay out
        // until resetData supplies new data.
        clearSlections();
        mIsDanguan = isDanguan;
        if (isDanguan) {
            refreshDataByGuoguan();
        }
    }

    /**
     * 按当前玩法重新过滤数据：
     * <ul>
     * <li>单关时，过滤停售比赛后再过滤非单关比赛，为fliterDgMatches;</li>
     * <li>过关时，只过滤停售比赛，为filterTingshou();</li>
     * </ul>
     */
    private void refreshDataByGuoguan() {
        if (mIsDanguan) {
            // filterTingshou reads the map passed in while it assigns a new map to mMapDateFbs, so
            // passing the current field lets the data be filtered again in place.
            filterTingshou(mMapDateFbs, mDates);
            fliterDgMatches();
            resetSelectedMatches();
            notifyDataSetChanged();
        } else {
            filterTingshou(mMapDateFbs, mDates);
            resetSelectedMatches();
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private void fliterDgMatches() {
        // Copies the current map, clears it, and re-adds only matches whose isale passes the mask,
        // recounting mMatchCount and mMatches and rebuilding mDates from the kept keys. mIsDanguan
        // is true on the only shown call path, so bit 64 is tested: isale 66 passes both filters,
        // 2 passes only filterTingshou, and 64 passes only this one. An empty or non-numeric isale
        // drops the match, and dates with no kept matches are removed.
        if (mMapDateFbs != null && mDates != null) {
            mMatchCount = 0;
            LinkedHashMap<String, ArrayList<LotteryFootBall>> filteredData
                    = new LinkedHashMap<>();
            filteredData.putAll(mMapDateFbs);
            mMapDateFbs.clear();
            Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator
                    = filteredData.entrySet().iterator();
            ArrayList<String> list = new ArrayList<>(mDates.length);
            mMatches.clear();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<LotteryFootBall>> entry = iterator.next();
                ArrayList<LotteryFootBall> value = entry.getValue();
                ArrayList<LotteryFootBall> b = new ArrayList<>(value.size());
                for (LotteryFootBall fb : value) {
                    if (!TextUtils.isEmpty(fb.getIsale())) {
                        try {
                            int isale = Integer.valueOf(fb.getIsale().trim());
                            int isaleValue = mIsDanguan ? isale & 64 : isale & 2;
                            if (isaleValue != 0) {
                                b.add(fb);
                                mMatchCount++;
                                mMatches.add(fb.getMname());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (b.size() != 0) {
                    mMapDateFbs.put(entry.getKey(), b);
                    list.add(entry.getKey());
                }
            }
            mDates = list.toArray(new String[0]);
        }
    }

    /**
     * 过滤停售的比赛
     */
    private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> filter, String[] dates) {
        // Keeps matches whose isale has bit 2 set: "3" and "6" pass, "4" and "0" do not, and empty
        // or non-numeric values drop the match. Dates left with no matches are removed. mDates is
        // rebuilt from the kept keys in the input map's iteration order, so the dates argument
        // only gates the call and sizes the list.
        if (filter != null && dates != null) {
            mMatchCount = 0;
            Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> allSeason = filter.entrySet().iterator();
            // A new map is assigned instead of clearing the old one, so iteration over filter
            // stays valid when filter is the current mMapDateFbs.
            mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>(filter.size());
            ArrayList<String> list = new ArrayList<String>(dates.length);
            mMatches.clear();
            while (allSeason.hasNext()) {
                Map.Entry<String, ArrayList<LotteryFootBall>> fb = allSeason.next();
                ArrayList<LotteryFootBall> fbValue = fb.getValue();
                ArrayList<LotteryFootBall> b = new ArrayList<LotteryFootBall>(fbValue.size());
                for (LotteryFootBall entry : fbValue) {
                    if (!TextUtils.isEmpty(entry.getIsale())) {
                        try {
                            int isale = Integer.valueOf(entry.getIsale().trim());
                            int isaleValue = isale & 2;
                            if (isaleValue != 0) {
                                b.add(entry);
                                mMatches.add(entry.getMname());
                                mMatchCount++;
                            }
                        } catch (Exception e) {
                        }
                    }

                }
                if (b.size() != 0) {
                    mMapDateFbs.put(fb.getKey(), b);
                    list.add(fb.getKey());
                }
            }
            mDates = list.toArray(new String[0]);
        }
    }

    @Override
    public int getMatchesSize() {
        // Reflects the last filter pass only.
        return mMatchCount;
    }

    @Override
    public String[] getCurrentSelectMatchDates() {
        // Returns the array itself; each filter pass replaces it rather than modifying it.
        return mDates;
    }
}
