/*
 * Backs an expandable list of basketball matches grouped by date, where each row lets the user
 * pick an option through a shared SfcView popup. resetData filters the incoming date-to-matches
 * map by sale status into mMapDateFbs and mDates, which the group and child methods then read by
 * position. Picks live in mSelectedMatches, keyed by item id, and setSelectedMatches,
 * clearSlections and the popup callback change it. Every notifyDataSetChanged reports the pick
 * count to the NotifyCallback. A row can also expand a details panel with odds, ranks and
 * head-to-head records, and tapping that panel opens the match detail screen.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.BasketballDetailActivity;
import com.lormevio.ui.SfcView;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class BasketBallSfcAdapter extends BaseExpandableListAdapter implements IFootballAdapter {
    private final static String TAG = "BasketBallSfcAdapter";
    private static final boolean DEBUG = false;
    /**
     * Upper bound on picks, enforced by canContinueSelect; once mSelectedMatches holds 15 item
     * ids, only matches that are already picked can be reopened.
     */
    private static final int MAX_MATCHES_COUNT = 15;
    /**
     * Maps a date key to the matches that filterTingshou kept for that date. Dates with no kept
     * match are never stored, so every key in mDates has a non-empty list.
     */
    private HashMap<String, ArrayList<LotteryFootBall>>
            mMapDateFbs =
            new HashMap<String, ArrayList<LotteryFootBall>>();
    private LayoutInflater mLayoutInflater;
    private FootBallAdapter.NotifyCallback mCallBack;
    private Context mContext;

    /**
     * Maps an item id to the selection value returned by the SfcView popup; its size is the pick
     * count the callback receives.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
    /**
     * Group keys in the order filterTingshou met them while iterating the input map. This stays
     * null until the first non-null resetData, and the position checks then report zero groups.
     */
    private String[] mDates;
    /**
     * Created on the first tap and reused for every later popup, with updateData swapping in the
     * current match.
     */
    private SfcView mPopTouzhu;

    /**
     * Counts every match that passed the filter, while mMatches holds only distinct match names,
     * so the two can differ.
     */
    private int mMatchCount = 0;
    private HashSet<String> mMatches = new HashSet<String>(2);

    /**
     * Used as a pair by getShortEndTime: the first parses the full end time and the second formats
     * its hour and minute.
     */
    SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    SimpleDateFormat sdfShortEt = new SimpleDateFormat("HH:mm", Locale.CHINA);


    /**
     * The callback is invoked by every notifyDataSetChanged, so passing null would make the first
     * notify throw NullPointerException.
     */
    public BasketBallSfcAdapter(Context context, ExpandableListView listView, FootBallAdapter.NotifyCallback callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void clearSlections() {
        this.mSelectedMatches.clear();
        // The overridden notifyDataSetChanged also reports the new pick count of zero to the
        // callback.
        this.notifyDataSetChanged();
    }

    private int getSelectedMatches() {
        return this.mSelectedMatches.size();
    }

    @Override
    public void setSelectedMatches(Map<String, String> map) {
        this.mSelectedMatches.clear();
        // Replaces rather than merges: picks that are absent from the map are dropped before the
        // new ones are copied in.
        this.mSelectedMatches.putAll(map);
        this.notifyDataSetChanged();
    }

    @Override
    public void resetData(Map<String, ArrayList<LotteryFootBall>> data, String[] matchTime) {
        // A null map or a null date array leaves the current groups and picks as they were.
        // Otherwise the picks are cleared before the groups are rebuilt.
        if (data != null && matchTime != null) {
            this.resetSelectedMatches();
            this.filterTingshou(data, matchTime);
        }
    }

    // Keeps only matches whose sale status has bit 4 set
    private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> data, String[] matchTime) {
        // Rebuilds all derived state from scratch, so counts from an earlier call never
        // accumulate.
        mMatchCount = 0;
        mMapDateFbs.clear();
        mMatches.clear();
        ArrayList<String> al = new ArrayList<String>(data.size());
        int salestatus;
        for (Map.Entry<String, ArrayList<LotteryFootBall>> entry : data.entrySet()) {
            ArrayList<LotteryFootBall> tmpal = new ArrayList<LotteryFootBall>(entry.getValue().size());
            for (LotteryFootBall b : entry.getValue()) {
                if (!TextUtils.isEmpty(b.getIsale())) {
                    try {
                        // isale is trimmed and parsed as an integer. For example, "5" gives 5, and
                        // 5 & 4 is 4, so the match stays; "3" gives 0 and is dropped. A
                        // non-numeric value throws, the exception is swallowed and the match is
                        // dropped too. Empty values are skipped before parsing.
                        salestatus = Integer.valueOf(b.getIsale().trim());
                        if ((salestatus & 4) != 0) {
                            tmpal.add(b);
                            mMatches.add(b.getMname());
                            mMatchCount++;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            if (tmpal.size() > 0) {
                mMapDateFbs.put(entry.getKey(), tmpal);
                al.add(entry.getKey());
            }
        }
        // Publishes the new groups and, through the override, the pick count, which the earlier
        // clearing left at zero.
        mDates = al.toArray(new String[al.size()]);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes both positions are valid; unlike getGroup, it does not check them.
        return this.mMapDateFbs.get(this.mDates[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private String getShortEndTime(final LotteryFootBall fbMatch) {
        String endtimeStr = fbMatch.getEt();
        // An empty or null end time is returned unchanged, and so is a string that does not parse
        // with the full pattern.
        if (TextUtils.isEmpty(endtimeStr)) {
            return endtimeStr;
        }
        String shortttime = endtimeStr;
        try {
            shortttime = sdfShortEt.format(sdfDef.parse(shortttime));
        } catch (Exception e) {
        }
        return shortttime;
    }

    private boolean canContinueSelect(final LotteryFootBall fbMatch) {
        // Example: with 15 picks stored, tapping a match whose item id is already a key returns
        // true so that pick can be edited. A new item id shows the limit toast and returns false.
        if (this.mSelectedMatches.size() >= BasketBallSfcAdapter.MAX_MATCHES_COUNT) {
            String itemid = fbMatch.getItemid();
            if (!this.mSelectedMatches.containsKey(itemid)) {
                Toast.makeText(
                        mLayoutInflater.getContext(),
                        mLayoutInflater.getContext().getString(R.string.touzhu_limit),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ArrayList<LotteryFootBall> fbs = this.mMapDateFbs.get(this.mDates[groupPosition]);
        final ChildHolder holder;
        // Standard view-holder reuse: inflation and view lookups happen only for fresh rows, and
        // recycled rows carry their ChildHolder in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.basketball_sfc_item, parent, false);
            holder = new ChildHolder();
            holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
            holder.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
            holder.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
            holder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
            holder.keName = (TextView) convertView.findViewById(R.id.match_ke_name);
            holder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);
            holder.touzhu = (TextView) convertView.findViewById(R.id.match_touzhu);
            holder.collapseArrow = (ImageView) convertView.findViewById(R.id.match_arrow1);
            holder.arrow = (ImageView) convertView.findViewById(R.id.match_arrow);

            holder.handleLayout = (LinearLayout) convertView.findViewById(R.id.match_handle);
            holder.expandArrow = (ImageView) convertView.findViewById(R.id.match_arrow);
            holder.hot = (ImageView) convertView.findViewById(R.id.match_hot);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final LotteryFootBall fb = fbs.get(childPosition);
        // Only the exact lowercase string yes shows the hot marker; any other value, including
        // null, hides it.
        boolean hot = "yes".equals(fb.getHot());

        holder.matchNum.setText(fb.getName());
        holder.matchTime.setText(getShortEndTime((fb)) + "截止");
        holder.matchName.setText(fb.getMname());
        if (hot) {
            holder.hot.setVisibility(View.VISIBLE);
        } else {
            holder.hot.setVisibility(View.GONE);
        }
        holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
        holder.keName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
        // Team names are cut to their first five characters. Only the home name is also passed
        // through Utility.fitText.
        holder.zhuName.setText(Utility.fitText(mContext,holder.zhuName,fb.getHn().length() > 5 ? fb.getHn().substring(0, 5) : fb.getHn()));
        holder.keName.setText(fb.getGn().length() > 5 ? fb.getGn().substring(0,5) : fb.getGn());
        final ChildHolder clickHolder = holder;

        // The label comes from the stored pick for this item id, so a recycled row shows this
        // match's state. setTouzhuText shows the default prompt whenever the description is empty.
        setTouzhuText(holder.touzhu, SfcView.getSelDes(mSelectedMatches.get(fb.getItemid())));

        holder.touzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit check runs before the popup opens, so a blocked tap never reaches
                // showMenu.
                if (canContinueSelect(fb)) {
                    showMenu(fb, holder.touzhu);
                }
            }
        });

        // A recycled row may still hold the panel of another match. Each bind therefore starts
        // collapsed and removes any old panel before deciding what to show.
        holder.handleLayout.removeAllViews();
        holder.expandArrow.setVisibility(View.GONE);
        holder.collapseArrow.setVisibility(View.VISIBLE);
        // The first match of each group is shown expanded
        if (childPosition == 0) {
            holder.expandArrow.setImageResource(R.drawable.match_up);
            holder.expandArrow.setVisibility(View.VISIBLE);
            holder.collapseArrow.setVisibility(View.GONE);
            addExpandView(holder);
            refreshInnterData(holder, fb);

            if(holder.expandView != null){
                holder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
                        AnalyticsHelper.onEvent(mContext, "10014");
                        String name = fb.getItemid();
                        // The detail screen gets the first six characters of the item id, or the
                        // whole id when it is shorter or null; for example, a nine-character id
                        // passes only its first six.
                        String rank_id = (name != null && name.length() >= 6)?name.substring(0, 6):name;
                        Intent intent = BasketballDetailActivity.getStartIntent(mContext, fb.getZid(), rank_id, fb.getItemid(), fb.getMid(), true, 0);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        holder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_dianjiliang");
                // The panel's presence is the only expand state. A non-empty handleLayout means
                // the row is expanded, so the tap collapses it. Otherwise a fresh panel is
                // inflated, filled and wired the same way as at position 0.
                if (clickHolder.handleLayout.getChildCount() > 0) {
                    clickHolder.handleLayout.removeAllViews();
                    clickHolder.expandArrow.setVisibility(View.GONE);
                    clickHolder.collapseArrow.setVisibility(View.VISIBLE);
                    clickHolder.handleLayout.invalidate();
                } else {
                    clickHolder.expandArrow.setImageResource(R.drawable.match_up);
                    clickHolder.expandArrow.setVisibility(View.VISIBLE);
                    clickHolder.collapseArrow.setVisibility(View.GONE);
                    addExpandView(clickHolder);
                    refreshInnterData(clickHolder, fb);
                    if(clickHolder.expandView != null){
                        clickHolder.expandView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
                                AnalyticsHelper.onEvent(mContext, "10014");
                                String name = fb.getItemid();
                                String rank_id = (name != null && name.length() >= 6)?name.substring(0, 6):name;
                                Intent intent = BasketballDetailActivity.getStartIntent(mContext, fb.getZid(), rank_id, fb.getItemid(), fb.getMid(), true, 0);
                                mContext.startActivity(intent);
                            }
                        });
                    }

                }
            }
        });

        return convertView;
    }

    private void addExpandView(ChildHolder holder) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        holder.handleLayout.setVisibility(View.VISIBLE);
        // A new panel is inflated on every expand, and its views are stored in the holder,
        // replacing earlier references. refreshInnterData must run after this call to fill the
        // current panel.
        View expand = layoutInflater.inflate(R.layout.basketball_match_expand_item, null);
        holder.expandView = expand;
        holder.zhuHistory = (TextView) expand.findViewById(R.id.fb_zhu_history);
        holder.zhuRank = (TextView) expand.findViewById(R.id.fb_zhu_rank);
        holder.fuRank = (TextView) expand.findViewById(R.id.fb_fu_rank);
        holder.zhuRecord = (TextView) expand.findViewById(R.id.fb_zhu_zhanji);
        holder.fuRecord = (TextView) expand.findViewById(R.id.fb_fu_zhanji);
        holder.oddsLayout = (LinearLayout) expand.findViewById(R.id.fb_bl_linear);
        holder.oddsZhu = (TextView) expand.findViewById(R.id.fb_bl_zhu);
        holder.oddsPing = (TextView) expand.findViewById(R.id.fb_bl_ping);
        holder.oddsFu = (TextView) expand.findViewById(R.id.fb_bl_fu);
        holder.scoreAnalysisLayout = (LinearLayout) expand.findViewById(R.id.score_anlaysize);
        holder.scoreAnalysisLayout.setVisibility(View.VISIBLE);

        View view = expand.findViewById(R.id.footer_divider);
        view.setVisibility(View.VISIBLE);
        holder.handleLayout.addView(expand);
    }

    private void refreshInnterData(ChildHolder holder, LotteryFootBall fb) {
        if (holder == null) {
            return;
        }
        // Odds are shown only when the comma-separated string has exactly three parts. For
        // example, a,b,c fills the home, middle and away fields in that order. Any other shape
        // leaves those fields as the fresh layout set them.
        String rollBalanceStr = fb.getSpfscale();
        if(!TextUtils.isEmpty(rollBalanceStr)){
            String[] balance = rollBalanceStr.split(",");
            if(balance != null && balance.length == 3){
                holder.oddsZhu.setText(balance[0]);
                holder.oddsPing.setText(balance[1]);
                holder.oddsFu.setText(balance[2]);
            }
        }

        // A missing rank shows two dashes instead of an empty field.
        if(!TextUtils.isEmpty(fb.getHrank())){
            holder.zhuRank.setText(fb.getHrank());
        }else {
            holder.zhuRank.setText("--");
        }

        if(!TextUtils.isEmpty(fb.getGrank())){
            holder.fuRank.setText(fb.getGrank());
        }else{
            holder.fuRank.setText("--");
        }

        int count;
        String countS = "近";
        // The meeting count is jf3 plus jf0 when both are present and falls back to 10 otherwise;
        // for example, jf3 "4" and jf0 "2" give 6.
        if (!TextUtils.isEmpty(fb.getJf3()) && !TextUtils.isEmpty(fb.getJf0())) {
            count = Integer.valueOf(fb.getJf3()) + Integer.valueOf(fb.getJf0());
        } else {
            count = 10;
        }
        countS += count;
        countS += "次交战，";

        countS += fb.getHn();

        // A null count shows two dashes in its part of the text, while an empty string passes
        // through as empty.
        String jf30Win = fb.getJf3() != null ? fb.getJf3() : "--";
        String jf30Lost = fb.getJf0() != null ? fb.getJf0() : "--";

        jf30Win += "胜";
        jf30Lost += "负";

        // Span offsets come from the piece lengths. With countS of length n and jf30Win of length
        // w, the win colour covers n to n+w and the lose colour covers the last jf30Lost.length()
        // characters. For 4 wins and 2 losses, that colours 4胜 and then 2负 at the end.
        SpannableString spanText = new SpannableString(countS + jf30Win + jf30Lost);
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_win_color)), countS.length(), countS.length() + jf30Win.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_lose_color)), spanText.length() - jf30Lost.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.zhuHistory.setText(spanText);

        String hjk = "";
        // The home record is built only when getHjk is non-empty, but its numbers come from
        // getHjk3 and getHjk0. If getHjk is empty, zhuRecord keeps the fresh layout's text. The
        // plain string is used when Utility.getRecordSpannable returns null.
        if (!TextUtils.isEmpty(fb.getHjk())) {
            hjk += fb.getHjk3();
            hjk += "胜";
            hjk += fb.getHjk0();
            hjk += "负";
            SpannableString temp = Utility.getRecordSpannable(
                    mContext, hjk);
            if (temp != null) {
                holder.zhuRecord.setText(temp);
            } else {
                holder.zhuRecord.setText(hjk);
            }
        }

        String gjk = "";
        // The away record follows the same rule, gated on getGjk and built from getGjk3 and
        // getGjk0.
        if (!TextUtils.isEmpty(fb.getGjk())) {
            gjk += fb.getGjk3();
            gjk += "胜";
            gjk += fb.getGjk0();
            gjk += "负";

            SpannableString temp = Utility.getRecordSpannable(
                    mContext, gjk);
            if (temp != null) {
                holder.fuRecord.setText(temp);
            } else {
                holder.fuRecord.setText(gjk);
            }
        }
    }

    private void showMenu(final LotteryFootBall fb, final TextView touzhuView) {
        // One popup serves every row: updateData rebinds it to this match and its current pick,
        // and show then anchors it to the tapped label.
        if (this.mPopTouzhu == null) {
            this.mPopTouzhu = new SfcView(this.mContext);
        }
        mPopTouzhu.updateData(fb, this.mSelectedMatches.get(fb.getItemid()), new SfcView.ITouzhuSelected() {
            @Override
            public void onSelected(LotteryFootBall match, String selValue, String des) {
                setTouzhuText(touzhuView, des);

                // An empty value clears the pick. The callback fires only if a pick was actually
                // removed, so clearing an unpicked match reports nothing.
                if (TextUtils.isEmpty(selValue)) {
                    if (mSelectedMatches.remove(match.getItemid()) != null) {
                        mCallBack.onSelected(mSelectedMatches.size());
                    }
                } else {
                    // put returns the previous value, so the callback fires only when the item id
                    // had no earlier non-empty pick. Changing an existing pick keeps the count the
                    // same and stays silent.
                    String ret = mSelectedMatches.put(match.getItemid(), selValue);
                    if (TextUtils.isEmpty(ret)) {// new one
                        mCallBack.onSelected(mSelectedMatches.size());
                    }
                }
            }
        });
        this.mPopTouzhu.show(touzhuView);
    }

    private void setTouzhuText(TextView textView, String des) {
        // An empty description shows the prompt in the item-top colour; any pick text uses the
        // end-time colour.
        if (TextUtils.isEmpty(des)) {
            textView.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
            textView.setText("点击选择胜分差");
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
            textView.setText(des);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a position outside mDates or for a key with no list.
        final int groupCount = this.isGroupPositionValid(groupPosition) && mMapDateFbs.get(mDates[groupPosition]) != null ? this.mMapDateFbs
                .get(this.mDates[groupPosition]).size() : 0;
        return groupCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.isGroupPositionValid(groupPosition) ? this.mDates[groupPosition] : null;
    }

    @Override
    public int getGroupCount() {
        return this.mDates == null ? 0 : this.mDates.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
            holder = new GroupHolder();
            holder.time = (TextView) convertView.findViewById(R.id.football_header_time);
            holder.match = (TextView) convertView.findViewById(R.id.football_header_match);
            holder.arrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.football_header_up);
        } else {
            holder.arrow.setImageResource(R.drawable.football_header_down);
        }
        // The match count label is set only when the key has a list; otherwise the header keeps
        // its previous text.
        if(mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null){
            holder.match.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
        }
        holder.time.setText(mDates[groupPosition]);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are their positions, as returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only the group position and a non-negative child index are checked; the upper child
        // bound is not.
        return this.isChildPositionValid(groupPosition, childPosition);
    }

    private boolean isGroupPositionValid(int groupPosition) {
        return (this.mDates != null) && (groupPosition >= 0) && (groupPosition < this.mDates.length);
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return (this.isGroupPositionValid(groupPosition) && (childPosition >= 0));
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.mCallBack.onSelected(this.getSelectedMatches());
    }

    private void resetSelectedMatches() {
        // Clears without notifying; in resetData, the notify at the end of filterTingshou reports
        // the change.
        this.mSelectedMatches.clear();
    }

    @Override
    public HashMap<String, String> getSelectedMatchs() {
        // Returns the live map, so changes made by the caller alter the adapter's picks without
        // any notification.
        return this.mSelectedMatches;
    }

    @Override
    public HashSet<String> getMatches() {
        // Distinct names of the matches kept by the last filter pass.
        return this.mMatches;
    }

    @Override
    public int getMatchesSize() {
        return this.mMatchCount;
    }

    @Override
    public void setDanguan(boolean isDanguan) {

    }

    @Override
    public String[] getCurrentSelectMatchDates() {
        // The live group key array in display order, or null before the first load.
        return this.mDates;
    }

    /**
     * View references for a date header, kept in the header view's tag.
     */
    private class GroupHolder {
        ImageView arrow;
        TextView match;
        TextView time;
    }

    /**
     * View references for a match row. The panel fields, from scoreAnalysisLayout to oddsFu, point
     * into the panel that addExpandView added last and are replaced on each expand.
     */
    class ChildHolder {
        RelativeLayout matchLayout;
        TextView matchName;
        TextView matchTime;
        TextView matchNum;
        TextView zhuName;
        TextView keName;
        TextView touzhu;
        ImageView hot;
        LinearLayout handleLayout;
        ImageView expandArrow;
        View expandView;
        LinearLayout scoreAnalysisLayout;
        TextView zhuRank;
        TextView fuRank;
        TextView zhuHistory;
        TextView zhuRecord;
        TextView fuRecord;
        LinearLayout oddsLayout;
        TextView oddsZhu;
        TextView oddsPing;
        TextView oddsFu;
        ImageView collapseArrow;
        ImageView arrow;
    }
}
