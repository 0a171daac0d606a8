/*
 * Backs an ExpandableListView of basketball matches, where each group is a date key and each child
 * is one match row offering betting choices. resetData must run before rows can be bound: it
 * copies the incoming lists, computes a per-match flag pair from isale and fills the date map.
 * getChildView then binds each row either as one popup-driven cell (single-match mode) or as four
 * toggle cells for two play types plus a popup for the rest (mixed mode). All choices live in
 * mSelectedMatches as one encoded string per itemid, changed by changeStatus or by popup
 * callbacks, and each refresh reports the selection count to the NotifyCallback.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.lormevio.ui.BasketBallHtView;
import com.lormevio.utils.LotterySaleUtil;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Selection strings join play sections with '+', and each section is KEY=options with options
 * joined by '/'; the keys parsed here are RFSF, DXF, SF and SFC. For example "RFSF=3/0+DXF=0"
 * holds two RFSF options and one DXF option. Code outside this class reads and replaces selections
 * through getSelectedMatchs and setSelectedMatches.
 */
public class BasketBallHTAdapter extends BaseExpandableListAdapter implements IFootballAdapter {
    private static final String TAG = "BasketBallHTAdapter";
    private static final boolean DEBUG = false;
    /**
     * Rows per date key, filled by filterTingshou from copied lists; mDates supplies the group
     * order, and a date with no entry here yields zero children.
     */
    private HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<>();

    /**
     * k:itemid, v:selection
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<>();
    /**
     * k:itemid, v:summary text last reported by the popup in single-match mode
     */
    private HashMap<String, String> mSimpleTexts = new HashMap<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String[] mDates;
    /**
     * One popup is shared by every row: each tap calls updateData with that row's match and a
     * fresh callback before showing it, so the row tapped last owns the popup.
     */
    private BasketBallHtView mPopTouzhu;
    private FootBallAdapter.NotifyCallback mCallBack;

    /**
     * Chooses both the row layout and which isale bits checkTingshou tests. It is set only in the
     * constructor, which keeps recycled row views matching the layout that getChildView expects.
     */
    private boolean mIsDanguan;

    /**
     * Per-itemid pair from checkTingshou: index 0 is passed as the tingshou flag of the RF cells
     * and index 1 as that of the DXF cells. It is rebuilt on each resetData.
     */
    private HashMap<String, Boolean[]> mTingshou = new HashMap<>();

    /**
     * Total number of rows across all dates, summed by filterTingshou.
     */
    private int mMatchCount = 0;
    /**
     * Distinct mname values of all rows; repeated names collapse, so its size can be smaller than
     * mMatchCount.
     */
    private HashSet<String> mMatches = new HashSet<>(2);

    /**
     * Cap on distinct itemids that hold a selection. Once the map holds exactly this many, click
     * handlers block any match not already in it, while matches already in it stay editable.
     */
    private static final int MAX_JC_SIZE = 15;

    /**
     * Used only by onGroupCollapsed, which checks it for null.
     */
    private ExpandableListView mListView;

    /**
     * The callback must be non-null, because notifyDataSetChanged calls it on every refresh,
     * including ones triggered from this constructor's later users.
     */
    public BasketBallHTAdapter(Context context, ExpandableListView expandableListView,
                               FootBallAdapter.NotifyCallback callback, boolean isDanguan) {
        mContext = context;
        mCallBack = callback;
        mLayoutInflater = LayoutInflater.from(context);
        mListView = expandableListView;
        mIsDanguan = isDanguan;
        // The popup is built with the same mode flag, so its content matches the row layout chosen
        // below.
        mPopTouzhu = new BasketBallHtView(mContext, mIsDanguan);
    }

    /**
     * Empties the map and reports zero; notifyDataSetChanged then reports the size again, so the
     * callback sees 0 twice. Summaries in mSimpleTexts are kept, but a row shows one only with a
     * non-zero count.
     */
    @Override
    public void clearSlections() {
        mSelectedMatches.clear();
        mCallBack.onSelected(0);
        notifyDataSetChanged();
    }

    private int getSelectedMatches() {
        return mSelectedMatches.size();
    }

    @Override
    public void setSelectedMatches(Map<String, String> selectedMatches) {
        mSelectedMatches.clear();
        mSelectedMatches.putAll(selectedMatches);
        notifyDataSetChanged();
    }

    /**
     * Returns true while fewer than MAX_JC_SIZE matches are selected; otherwise it shows the limit
     * toast and returns false. Every caller in this class reaches it only when the size equals the
     * cap.
     */
    private boolean refreshLimit() {
        boolean result = false;
        if (mSelectedMatches.size() < MAX_JC_SIZE) {
            result = true;
        } else {
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_limit),
                    Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    @Override
    public void resetData(Map<String, ArrayList<LotteryFootBall>> datas, String[] dates) {
        if (datas != null && dates != null) {

            clearSlections();
            mTingshou.clear();

            // Copying each date's list gives the adapter its own list objects, so later edits to
            // the caller's lists do not change row counts behind the list view. Only dates named
            // in dates are copied; other keys in datas are dropped.
            Map<String, ArrayList<LotteryFootBall>> newlist = new HashMap<>();
            for (int i = 0; i < dates.length; i++) {
                String key = dates[i];
                ArrayList<LotteryFootBall> tmpy = datas.get(key);
                ArrayList<LotteryFootBall> newTmpy = new ArrayList<>();
                newTmpy.addAll(tmpy);
                newlist.put(key, newTmpy);
            }
            ArrayList<LotteryFootBall> list;
            // Flags are keyed by itemid, so if the same itemid appears under two dates the later
            // one overwrites the earlier entry.
            for (Iterator<ArrayList<LotteryFootBall>> iterator = newlist.values().iterator(); iterator
                    .hasNext(); ) {
                list = iterator.next();
                for (LotteryFootBall e : list) {
                    String itemid = e.getItemid();
                    Boolean[] canValues = checkTingshou(e);
                    mTingshou.put(itemid, canValues);
                }
            }
            filterTingshou(newlist, dates);
        }
    }

    /**
     * Keeps every row it receives: it resets the count, the date map and the name set, then
     * rebuilds all three from datas before publishing the new dates.
     */
    private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> datas,
                                String[] dates) {
        mMatchCount = 0;
        mMapDateFbs.clear();
        mMatches.clear();
        for (Map.Entry<String, ArrayList<LotteryFootBall>> s : datas.entrySet()) {
            for (LotteryFootBall f : s.getValue()) {
                mMatches.add(f.getMname());
            }

            mMatchCount += s.getValue().size();
            mMapDateFbs.put(s.getKey(), s.getValue());
        }
        // The array is stored as given, so groups follow its order rather than the HashMap's
        // iteration order.
        mDates = dates;
        notifyDataSetChanged();
    }


    /**
     * One holder per inflated row, stored in the view's tag. Only the fields of the current mode's
     * layout are set; the analysis fields are reassigned each time addExpandView builds a new
     * analysis view.
     */
    class ChildHolder {
        // head
        RelativeLayout matchLayout;
        TextView matchName;
        TextView matchTime;
        TextView matchNum;
        ImageView matchHot;
        Drawable hotDrawable;

        // team
        TextView zhuName;
        TextView keName;

        // rf
        View rfZhu;
        TextView rfZhuName;
        TextView rfZhuSpf;
        View rfKe;
        TextView rfKeName;
        TextView rfKeSpf;

        // dxf
        View dxfZhu;
        TextView dxfZhuName;
        TextView dxfZhuSpf;
        View dxfKe;
        TextView dxfKeName;
        TextView dxfKeSpf;

        TextView matchMore;
        LinearLayout matchHandle;
        ImageView matchArrow;
        ImageView matchArrow1;
        // expanded analysis view
        View expandView;

        LinearLayout scoreAnalysis;
        TextView zhuRank;
        TextView fuRank;
        TextView zhuHistory;
        TextView zhuZhanji;
        TextView fuZhanji;
        LinearLayout blLinear;
        TextView blZhu;
        TextView blPing;
        TextView blFu;

        TextView matchTouzhu;
    }

    private class GroupHolder {
        TextView headerTime;
        TextView headerMatch;
        ImageView arrow;// 上下箭头
    }

    /**
     * Indexes mDates and the date list directly, so positions must be valid; there is no guard
     * like the one in getChildrenCount.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
    }

    /**
     * The id is the position inside the group, so children of different groups share ids.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The first pattern parses the full end time held by each match, the second keeps only hour
     * and minute; both instances are reused for every row.
     */
    SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    SimpleDateFormat sdfShortEt = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Returns the end time cut to HH:mm, for example an et whose time part is 19:35:00 becomes
     * "19:35". An empty or null et is returned as is, and a value that fails to parse is returned
     * unchanged because the exception is swallowed.
     */
    private String getShortEndTime(final LotteryFootBall match) {
        String et = match.getEt();
        if (!TextUtils.isEmpty(et)) {
            try {
                Date dt = sdfDef.parse(et);
                et = sdfShortEt.format(dt);
            } catch (Exception e) {
            }
        }
        return et;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // Views and holders are created only for fresh rows; a recycled view brings its holder in
        // the tag, and the binding below overwrites every part that differs between matches.
        if (convertView == null) {
            // The single-match layout binds only the header, team names, the touzhu cell, arrows
            // and the hot icon; the rf, dxf and matchMore fields stay null, so only the mixed-mode
            // path below may touch them.
            if (mIsDanguan) {
                convertView = mLayoutInflater.inflate(
                        R.layout.basketball_sfc_item, parent, false);

                childHolder = new ChildHolder();
                childHolder.matchLayout = (RelativeLayout) convertView
                        .findViewById(R.id.match_layout);
                childHolder.matchName = (TextView) convertView
                        .findViewById(com.lormevio.match.R.id.match_name);
                childHolder.matchTime = (TextView) convertView
                        .findViewById(com.lormevio.match.R.id.match_time);

                childHolder.matchNum = (TextView) convertView
                        .findViewById(R.id.match_num);

                childHolder.keName = (TextView) convertView
                        .findViewById(R.id.match_ke_name);
                childHolder.zhuName = (TextView) convertView
                        .findViewById(R.id.match_zhu_name);

                childHolder.matchTouzhu = (TextView) convertView
                        .findViewById(R.id.match_touzhu);

                childHolder.matchArrow1 = (ImageView) convertView
                        .findViewById(R.id.match_arrow1);
                childHolder.matchHandle = (LinearLayout) convertView
                        .findViewById(R.id.match_handle);
                childHolder.matchArrow = (ImageView) convertView
                        .findViewById(R.id.match_arrow);
                childHolder.matchHot = (ImageView) convertView
                        .findViewById(R.id.match_hot);
                // Keeps the layout's own hot image, because binding a sale match replaces
                // matchHot's image with dg_tag and a recycled view later needs the original back.
                childHolder.hotDrawable = childHolder.matchHot.getDrawable();

                convertView.setTag(childHolder);
            } else {
                convertView = mLayoutInflater.inflate(
                        R.layout.basketball_ht_item, parent, false);

                childHolder = new ChildHolder();
                // head
                childHolder.matchLayout = (RelativeLayout) convertView
                        .findViewById(R.id.match_layout);
                childHolder.matchName = (TextView) convertView
                        .findViewById(com.lormevio.match.R.id.match_name);
                childHolder.matchTime = (TextView) convertView
                        .findViewById(com.lormevio.match.R.id.match_time);

                childHolder.matchNum = (TextView) convertView
                        .findViewById(R.id.match_num);
                childHolder.matchHot = (ImageView) convertView
                        .findViewById(R.id.match_hot);
                childHolder.hotDrawable = childHolder.matchHot.getDrawable();

                childHolder.zhuName = (TextView) convertView
                        .findViewById(R.id.match_zhu_name);
                childHolder.keName = (TextView) convertView
                        .findViewById(R.id.match_ke_name);

                // rf
                childHolder.rfKe = convertView.findViewById(R.id.rf_ke);
                childHolder.rfKeName = (TextView) convertView
                        .findViewById(R.id.rf_ke_name);
                childHolder.rfKeSpf = (TextView) convertView
                        .findViewById(R.id.rf_ke_spf);
                childHolder.rfZhu = convertView.findViewById(R.id.rf_zhu);
                childHolder.rfZhuName = (TextView) convertView
                        .findViewById(R.id.rf_zhu_name);
                childHolder.rfZhuSpf = (TextView) convertView
                        .findViewById(R.id.rf_zhu_spf);

                // dxf
                childHolder.dxfKe = convertView.findViewById(R.id.dxf_ke);
                childHolder.dxfKeName = (TextView) convertView
                        .findViewById(R.id.dxf_ke_name);
                childHolder.dxfKeSpf = (TextView) convertView
                        .findViewById(R.id.dxf_ke_spf);
                childHolder.dxfZhu = convertView.findViewById(R.id.dxf_zhu);
                childHolder.dxfZhuName = (TextView) convertView
                        .findViewById(R.id.dxf_zhu_name);
                childHolder.dxfZhuSpf = (TextView) convertView
                        .findViewById(R.id.dxf_zhu_spf);

                // touzhu
                childHolder.matchMore = (TextView) convertView
                        .findViewById(R.id.match_more);

                childHolder.matchHandle = (LinearLayout) convertView
                        .findViewById(R.id.match_handle);
                childHolder.matchArrow = (ImageView) convertView
                        .findViewById(R.id.match_arrow);
                childHolder.matchArrow1 = (ImageView) convertView
                        .findViewById(R.id.match_arrow1);
                // Both arrows start hidden on a fresh view; the expand handling further down sets
                // them again on every bind.
                convertView.findViewById(R.id.match_arrow1).setVisibility(View.GONE);
                convertView.findViewById(R.id.match_arrow).setVisibility(View.GONE);
                convertView.setTag(childHolder);
            }
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        final LotteryFootBall match = mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
        boolean ishot = "yes".equals(match.getHot());

        childHolder.matchNum.setText(match.getName());
        // Shows the short end time followed by the deadline label.
        childHolder.matchTime.setText(getShortEndTime(match) + "截止");
        childHolder.matchName.setText(match.getMname());

        // The hot and dg icons below both depend on this result, computed by LotterySaleUtil from
        // isale with the fixed arguments shown.
        final boolean isSale = LotterySaleUtil.isSaleMatch(match.getIsale(),
                4, true, true);

        // The hot icon appears only for hot matches that are not isSale. Restoring hotDrawable and
        // clearing the listener undo whatever the dg_tag branch left on a recycled view.
        if (ishot && !isSale) {
            childHolder.matchHot.setVisibility(View.VISIBLE);
            childHolder.matchHot.setImageDrawable(childHolder.hotDrawable);
            childHolder.matchHot.setOnClickListener(null);
        } else {
            childHolder.matchHot.setVisibility(View.GONE);
        }

        childHolder.zhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
        childHolder.keName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
        // In mixed mode an isSale match reuses the hot icon slot for dg_tag and sends taps to
        // onDanGuanClick, whatever its hot flag; the branch above has already hidden the icon, so
        // this makes it visible again.
        if (isSale && !mIsDanguan) {
            childHolder.matchHot.setVisibility(View.VISIBLE);
            childHolder.matchHot.setImageResource(R.drawable.dg_tag);
            childHolder.matchHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.onDanGuanClick();
                }
            });
        }

        // Names longer than five characters keep their first five, so a seven-character name shows
        // its first five; the home name is also passed through Utility.fitText with its TextView.
        // getHn and getGn must be non-null.
        childHolder.zhuName
                .setText(Utility
                        .fitText(mContext, childHolder.zhuName,
                                match.getHn().length() > 5 ? match.getHn()
                                        .substring(0, 5) : match.getHn()));
        childHolder.keName.setText(match.getGn().length() > 5 ? match.getGn()
                .substring(0, 5) : match.getGn());

        if (mIsDanguan) {
            String selectValue = mSelectedMatches.get(match.getItemid());
            int selectCount = 0;
            if (!TextUtils.isEmpty(selectValue)) {
                // Counts options across the parsed sections, for example "RFSF=3/0+SFC=01" gives 2
                // + 1 = 3; a section whose key is not one of the four listed adds nothing.
                String[] values = selectValue.split("\\+");
                for (int index = 0; index < values.length; index++) {
                    if (values[index].startsWith("RFSF=")) {
                        selectCount += values[index]
                                .substring("RFSF=".length()).split("/").length;
                    } else if (values[index].startsWith("DXF=")) {
                        selectCount += values[index]
                                .substring("DXF=".length()).split("/").length;
                    } else if (values[index].startsWith("SF=")) {
                        selectCount += values[index]
                                .substring("SF=".length())
                                .split("/").length;
                    } else if (values[index].startsWith("SFC=")) {
                        selectCount += values[index]
                                .substring("SFC=".length()).split("/").length;
                    }
                }
            }
            // A non-zero count shows the summary that the popup callback last reported for this
            // match.
            setTouzhuText(childHolder.matchTouzhu, mSimpleTexts.get(match.getItemid()), selectCount);

            // The callback below writes to this holder, the one bound at the time of the tap; the
            // later notifyDataSetChanged rebinds every visible row anyway.
            final ChildHolder finalChildHolder = childHolder;
            childHolder.matchTouzhu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup opens with this match's current selection string. Its callback
                    // removes both the selection and the summary when the count is 0, otherwise
                    // stores both, then reports the new size, updates this cell and rebinds all
                    // rows.
                    mPopTouzhu.updateData(match, mSelectedMatches.get(match
                            .getItemid()), new BasketBallHtView.ITouzhuSelected() {

                        @Override
                        public void onSelected(LotteryFootBall match,
                                               String selectValue, int selectCount, String w_final,
                                               String spText) {
                            if (selectCount == 0) {
                                mSelectedMatches.remove(match.getItemid());
                                mSimpleTexts.remove(match.getItemid());
                            } else {
                                mSelectedMatches.put(match.getItemid(),
                                        selectValue);
                                mSimpleTexts.put(match.getItemid(), spText);
                            }

                            mCallBack.onSelected(mSelectedMatches.size());
                            setTouzhuText(finalChildHolder.matchTouzhu, spText,
                                    selectCount);

                            notifyDataSetChanged();
                        }
                    });
                    // Opening the popup for a new match when the cap is reached shows the limit
                    // toast and a popup whose choices cannot be clicked; a match already selected,
                    // or any match below the cap, gets a clickable popup.
                    if (mSelectedMatches.size() == MAX_JC_SIZE && !mSelectedMatches.containsKey(match.getItemid())) {
                        refreshLimit();
                        mPopTouzhu.setCanClick(false);
                    } else {
                        mPopTouzhu.setCanClick(true);
                    }
                    Utility.showPopup(v, mPopTouzhu, mPopTouzhu
                            .getBgView(), mPopTouzhu.getContentView());
                }
            });
        } else {
            // Mixed mode keeps the RFSF and DXF option strings to mark the four cells; they stay
            // empty when a section is absent, so the contains checks below return false.
            String rfspfSeleValue = "";
            String dxfSeleValue = "";
            String selectValue = mSelectedMatches.get(match.getItemid());
            int selectCount = 0;
            if (!TextUtils.isEmpty(selectValue)) {
                String[] values = selectValue.split("\\+");
                for (int index = 0; index < values.length; index++) {
                    if (values[index].startsWith("RFSF=")) {
                        rfspfSeleValue = values[index]
                                .substring("RFSF=".length());
                        selectCount += rfspfSeleValue.split("/").length;
                    } else if (values[index].startsWith("DXF=")) {
                        dxfSeleValue = values[index]
                                .substring("DXF=".length());
                        selectCount += dxfSeleValue.split("/").length;
                    } else if (values[index].startsWith("SF=")) {
                        selectCount += values[index]
                                .substring("SF=".length())
                                .split("/").length;
                    } else if (values[index].startsWith("SFC=")) {
                        selectCount += values[index]
                                .substring("SFC=".length()).split("/").length;
                    }
                }
            }

            // The matchMore label shows the option count across all sections, not just the two
            // shown as cells.
            setTouzhuText(childHolder.matchMore, selectCount);

            final ChildHolder finalChildHolder = childHolder;
            // One listener serves five views and dispatches by id. Each toggle cell repeats the
            // cap check, then calls changeStatus with (isHome, isRf): rf_zhu (true, true), rf_ke
            // (false, true), dxf_zhu (true, false), dxf_ke (false, false).
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.rf_zhu:
                            if (mSelectedMatches.size() == MAX_JC_SIZE && !mSelectedMatches.containsKey(match.getItemid())) {
                                refreshLimit();
                            } else {
                                changeStatus(finalChildHolder, match, true, true);
                            }
                            break;
                        case R.id.rf_ke:
                            if (mSelectedMatches.size() == MAX_JC_SIZE && !mSelectedMatches.containsKey(match.getItemid())) {
                                refreshLimit();
                            } else {
                                changeStatus(finalChildHolder, match, false, true);
                            }
                            break;
                        case R.id.dxf_zhu:
                            if (mSelectedMatches.size() == MAX_JC_SIZE && !mSelectedMatches.containsKey(match.getItemid())) {
                                refreshLimit();
                            } else {
                                changeStatus(finalChildHolder, match, true, false);
                            }
                            break;
                        case R.id.dxf_ke:
                            if (mSelectedMatches.size() == MAX_JC_SIZE && !mSelectedMatches.containsKey(match.getItemid())) {
                                refreshLimit();
                            } else {
                                changeStatus(finalChildHolder, match, false, false);
                            }
                            break;
                        case R.id.match_more:
                            // Unlike the single-match popup, this callback stores only the
                            // selection string and no summary text, since the matchMore label is
                            // built from the count alone.
                            mPopTouzhu.updateData(match, mSelectedMatches
                                    .get(match.getItemid()), new BasketBallHtView.ITouzhuSelected() {

                                @Override
                                public void onSelected(LotteryFootBall match,
                                                       String selectValue, int selectCount,
                                                       String w_final, String simpleText) {
                                    if (selectCount == 0) {
                                        mSelectedMatches.remove(match.getItemid());
                                    } else {
                                        mSelectedMatches.put(match.getItemid(),
                                                selectValue);
                                    }
                                    mCallBack.onSelected(mSelectedMatches.size());
                                    setTouzhuText(finalChildHolder.matchMore, selectCount);
                                    notifyDataSetChanged();
                                }
                            });
                            if (mSelectedMatches.size() == MAX_JC_SIZE && !mSelectedMatches.containsKey(match.getItemid())) {
                                refreshLimit();
                                mPopTouzhu.setCanClick(false);
                            } else {
                                mPopTouzhu.setCanClick(true);
                            }
                            Utility.showPopup(view, mPopTouzhu,
                                    mPopTouzhu.getBgView(), mPopTouzhu
                                            .getContentView());
                            break;
                    }
                }
            };

            childHolder.matchMore.setOnClickListener(listener);
            childHolder.rfKe.setOnClickListener(listener);
            childHolder.rfZhu.setOnClickListener(listener);
            childHolder.dxfKe.setOnClickListener(listener);
            childHolder.dxfZhu.setOnClickListener(listener);

            // Every bound itemid needs an entry in mTingshou, which resetData builds; the array is
            // indexed without a null check.
            Boolean[] tingshouValue = mTingshou.get(match.getItemid());

            // The home RF cell is marked when the RFSF options contain "3", the away cell when
            // they contain "0".
            setRfTouzhuItem(childHolder, match, true,
                    rfspfSeleValue.contains("3"), tingshouValue[0]);

            setRfTouzhuItem(childHolder, match, false,
                    rfspfSeleValue.contains("0"), tingshouValue[0]);

            // For DXF the mapping is reversed: the home cell goes with "0" and the away cell with
            // "3", the same codes changeStatus writes.
            setDxfTouzhuItem(childHolder, match, true,
                    dxfSeleValue.contains("0"), tingshouValue[1]);
            setDxfTouzhuItem(childHolder, match, false,
                    dxfSeleValue.contains("3"), tingshouValue[1]);
        }

        // Expansion is not stored anywhere, so every bind clears the analysis area and shows the
        // collapsed arrow; only the first row of each group (childPosition 0) is expanded again.
        childHolder.matchHandle.removeAllViews();
        childHolder.matchArrow.setVisibility(View.GONE);
        childHolder.matchArrow1.setVisibility(View.VISIBLE);

        if (childPosition == 0) {
            childHolder.matchArrow.setImageResource(R.drawable.match_up);
            childHolder.matchArrow.setVisibility(View.VISIBLE);
            childHolder.matchArrow1.setVisibility(View.GONE);
            addExpandView(childHolder);
            refreshInnterData(childHolder, match);

            if (childHolder.expandView != null) {
                childHolder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
                        AnalyticsHelper.onEvent(mContext, "10014");
                        String itemId = match.getItemid();
                        // The detail screen gets the first six characters of itemid when it has at
                        // least six, otherwise itemid itself, null included; a nine-character
                        // itemid passes its first six.
                        String id = (itemId != null && itemId.length() >= 6) ? itemId.substring(0, 6) : itemId;
                        Intent intent = BasketballDetailActivity.getStartIntent(mContext, match.getZid(), id, match.getItemid(), match.getMid(),
                                true, 0);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        final ChildHolder finalChildHolder1 = childHolder;
        // A tap on the header toggles the analysis area: if it holds a view the area is cleared,
        // otherwise it is rebuilt exactly as for row 0. The next bind resets it as described
        // above.
        childHolder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_dianjiliang");
                if (finalChildHolder1.matchHandle.getChildCount() > 0) {
                    finalChildHolder1.matchHandle.removeAllViews();
                    finalChildHolder1.matchArrow.setVisibility(View.GONE);
                    finalChildHolder1.matchArrow1.setVisibility(View.VISIBLE);
                    finalChildHolder1.matchHandle.invalidate();
                } else {
                    finalChildHolder1.matchArrow.setImageResource(R.drawable.match_up);
                    finalChildHolder1.matchArrow.setVisibility(View.VISIBLE);
                    finalChildHolder1.matchArrow1.setVisibility(View.GONE);
                    addExpandView(finalChildHolder1);
                    refreshInnterData(finalChildHolder1, match);

                    if (finalChildHolder1.expandView != null) {
                        finalChildHolder1.expandView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.onEvent(mContext, "lancai_touzhu_kuaican_xiangqingyedianjiliang");
                                AnalyticsHelper.onEvent(mContext, "10014");
                                String itemId = match.getItemid();
                                String id = (itemId != null && itemId.length() >= 6) ? itemId.substring(0, 6) : itemId;
                                Intent intent = BasketballDetailActivity.getStartIntent(mContext, match.getZid(), id, match.getItemid(), match.getMid(),
                                        true, 0);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Inflates a new analysis view with no parent, points the holder's analysis fields at it and
     * appends it to matchHandle. Callers clear matchHandle first (bind) or check that it is empty
     * (tap), so the area holds at most one such view.
     */
    private void addExpandView(ChildHolder mHolder) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        mHolder.matchHandle.setVisibility(View.VISIBLE);
        mHolder.expandView = inflater.inflate(R.layout.basketball_match_expand_item, null);

        mHolder.zhuHistory = (TextView) mHolder.expandView.findViewById(R.id.fb_zhu_history);
        mHolder.zhuRank = (TextView) mHolder.expandView.findViewById(R.id.fb_zhu_rank);
        mHolder.fuRank = (TextView) mHolder.expandView.findViewById(R.id.fb_fu_rank);
        mHolder.zhuZhanji = (TextView) mHolder.expandView.findViewById(R.id.fb_zhu_zhanji);
        mHolder.fuZhanji = (TextView) mHolder.expandView.findViewById(R.id.fb_fu_zhanji);

        //------------指数-----------
        mHolder.blLinear = (LinearLayout) mHolder.expandView.findViewById(R.id.fb_bl_linear);
        mHolder.blZhu = (TextView) mHolder.expandView.findViewById(R.id.fb_bl_zhu);
        mHolder.blPing = (TextView) mHolder.expandView.findViewById(R.id.fb_bl_ping);
        mHolder.blFu = (TextView) mHolder.expandView.findViewById(R.id.fb_bl_fu);

        mHolder.scoreAnalysis = (LinearLayout) mHolder.expandView.findViewById(R.id.score_anlaysize);

        mHolder.scoreAnalysis.setVisibility(View.VISIBLE);
        mHolder.expandView.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);

        mHolder.matchHandle.addView(mHolder.expandView);
    }

    /**
     * Must run after addExpandView, because it writes to the analysis fields that method sets;
     * only a null holder is checked.
     */
    private void refreshInnterData(ChildHolder mHolder, LotteryFootBall fb) {

        if (mHolder != null) {
            String spfscale = fb.getSpfscale();
            if (!TextUtils.isEmpty(spfscale)) {
                // Odds need exactly three comma-separated parts, for example "1.5,3.2,2.1"; any
                // other shape leaves the fresh view's default text in place.
                String[] linsh = spfscale.split(",");
                if (linsh != null && linsh.length == 3) {
                    mHolder.blZhu.setText(linsh[0]);
                    mHolder.blPing.setText(linsh[1]);
                    mHolder.blFu.setText(linsh[2]);
                }
            }

            if (!TextUtils.isEmpty(fb.getHrank())) {
                mHolder.zhuRank.setText(fb.getHrank());
            } else {
                mHolder.zhuRank.setText("--");
            }

            if (!TextUtils.isEmpty(fb.getGrank())) {
                mHolder.fuRank.setText(fb.getGrank());
            } else {
                mHolder.fuRank.setText("--");
            }

            // The match count defaults to "--". When jf3 and jf0 are both non-empty they are
            // parsed and summed, for example "4" and "2" give 6, so both must be integers or
            // Integer.valueOf throws.
            String topHistory = "近" + "--" + "次交战，" + fb.getHn();
            if (!TextUtils.isEmpty(fb.getJf3()) && !TextUtils.isEmpty(fb.getJf0())) {
                int total = Integer.valueOf(fb.getJf3())
                        + Integer.valueOf(fb.getJf0());
                topHistory = "近" + total + "次交战，" + fb.getHn();
            }

            String topWin = (fb.getJf3() != null ? fb.getJf3() : "--") + "胜";
            String topLost = (fb.getJf0() != null ? fb.getJf0() : "--") + "负";
            SpannableString ssb = new SpannableString(topHistory + topWin
                    + topLost);
            // The win colour covers exactly the topWin range after topHistory, for example
            // topHistory of length 10 and topWin "4胜" give 10 to 12; the lose colour covers the
            // last topLost.length() characters.
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_win_color)), topHistory.length(),
                    topHistory.length() + topWin.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.jc_lose_color)), ssb.length()
                    - topLost.length(), ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mHolder.zhuHistory.setText(ssb);

            // Each team record is written only when its hjk or gjk field is non-empty; if
            // Utility.getRecordSpannable returns null the plain text is used instead.
            if (!TextUtils.isEmpty(fb.getHjk())) {
                String zhuji = fb.getHjk3() + "胜" + fb.getHjk0() + "负";
                SpannableString zhujiss = Utility.getRecordSpannable(mContext, zhuji);
                if (zhujiss != null) {
                    mHolder.zhuZhanji.setText(zhujiss);
                } else {
                    mHolder.zhuZhanji.setText(zhuji);
                }
            }

            if (!TextUtils.isEmpty(fb.getGjk())) {
                String fuji = fb.getGjk3() + "胜" + fb.getGjk0() + "负";
                SpannableString fujiss = Utility.getRecordSpannable(mContext, fuji);
                if (fujiss != null) {
                    mHolder.fuZhanji.setText(fujiss);
                } else {
                    mHolder.fuZhanji.setText(fuji);
                }
            }
        }
    }

    /**
     * Mixed-mode label, one character per line: count 0 gives the default prompt in the item-top
     * colour, otherwise the selected-count text, for example 3 gives "已\n选\n3\n项".
     */
    private void setTouzhuText(TextView touzhu, int selectCount) {
        if (selectCount == 0) {
            touzhu.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
            touzhu.setText("全\n部\n玩\n法");
        } else {
            touzhu.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
            touzhu.setText("已\n选\n" + selectCount + "\n项");
        }
    }

    /**
     * Single-mode label: the summary is shown only when it is non-empty and the count is non-zero;
     * either missing falls back to the prompt text.
     */
    private void setTouzhuText(TextView touzhu, String simpleText, int selectCount) {
        if (TextUtils.isEmpty(simpleText) || selectCount == 0) {
            touzhu.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
            touzhu.setText("点击选择单关混投");
        } else {
            touzhu.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
            touzhu.setText(simpleText);
        }
    }

    /**
     * True when any selection has an SFC section, for example "SF=3+SFC=01"; an empty map gives
     * false.
     */
    public boolean isContansSfc() {
        for (String value : mSelectedMatches.values()) {
            if (value != null && value.contains("SFC=")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles one option of one play type for one match and writes the result back to the map,
     * redrawing only the tapped cell and the matchMore label through the holder.
     */
    private void changeStatus(ChildHolder childHolder,
                              LotteryFootBall match, boolean isHome, boolean isRf) {
        String selectValue = mSelectedMatches.get(match.getItemid());
        ArrayList<String> otherValue = new ArrayList<>(4);

        String rfsfValue = "";
        String dxfValue = "";
        if (!TextUtils.isEmpty(selectValue)) {
            // Sections of the toggled play type are taken out and all others kept in otherValue in
            // their original order; if the same key appeared twice, the later section wins and the
            // earlier one is dropped.
            String[] selects = selectValue.split("\\+");
            for (String s : selects) {
                if (isRf && s.startsWith("RFSF=")) {
                    rfsfValue = s.substring("RFSF=".length());
                } else if (!isRf && s.startsWith("DXF=")) {
                    dxfValue = s.substring("DXF=".length());
                } else {
                    otherValue.add(s);
                }
            }
        }

        String newValue;
        if (!isRf) {
            // First pick for DXF: the home cell writes "0", the away cell "3".
            if (TextUtils.isEmpty(dxfValue)) {
                if (isHome) {
                    newValue = "0";
                } else {
                    newValue = "3";
                }
                setDxfTouzhuItem(childHolder, match, isHome, true, false);
            } else {
                // Only the tapped side is flipped; the other side keeps its current state.
                boolean isZhu0Select = dxfValue.contains("0");
                boolean isZhu3Select = dxfValue.contains("3");

                if (isHome) {
                    isZhu0Select = !isZhu0Select;
                } else {
                    isZhu3Select = !isZhu3Select;
                }

                boolean selected = isHome ? isZhu0Select : isZhu3Select;
                setDxfTouzhuItem(childHolder, match, isHome, selected, false);

                // Rebuilt in a fixed order, "0/3" for DXF and "3/0" for RFSF, whatever the click
                // order; the leading "/" is stripped, and with both sides off the result is empty.
                newValue = "";
                if (isZhu0Select) {
                    newValue += "/0";
                }

                if (isZhu3Select) {
                    newValue += "/3";
                }

                if (newValue.startsWith("/")) {
                    newValue = newValue.substring(1);
                }
            }
        } else {
            // First pick for RFSF: the home cell writes "3", the away cell "0".
            if (TextUtils.isEmpty(rfsfValue)) {
                if (isHome) {
                    newValue = "3";
                } else {
                    newValue = "0";
                }
                setRfTouzhuItem(childHolder, match, isHome, true, false);
            } else {
                boolean isZhu3Select = rfsfValue.contains("3");
                boolean isZhu0Select = rfsfValue.contains("0");

                if (isHome) {
                    isZhu3Select = !isZhu3Select;
                } else {
                    isZhu0Select = !isZhu0Select;
                }

                boolean selected = isHome ? isZhu3Select : isZhu0Select;
                setRfTouzhuItem(childHolder, match, isHome, selected, false);

                newValue = "";
                if (isZhu3Select) {
                    newValue += "/3";
                }

                if (isZhu0Select) {
                    newValue += "/0";
                }

                if (newValue.startsWith("/")) {
                    newValue = newValue.substring(1);
                }
            }
        }

        // Example: start "RFSF=3+SF=3" and tap rf_ke. rfsfValue is "3", otherValue holds "SF=3",
        // the away side turns "0" on, newValue is "3/0", the builder holds "+RFSF=3/0+SF=3" and
        // becomes "RFSF=3/0+SF=3". The toggled section always moves to the front.
        StringBuilder valueBuiler = new StringBuilder();

        if (!TextUtils.isEmpty(newValue)) {
            valueBuiler.append((isRf ? "+RFSF=" : "+DXF=") + newValue);
        }

        for (String o : otherValue) {
            valueBuiler.append("+" + o);
        }

        if (valueBuiler.length() > 0 && valueBuiler.charAt(0) == '+') {
            valueBuiler.deleteCharAt(0);
        }

        // An empty result removes the entry, so the map size counts only matches with options; the
        // cap checks and the callback count both rely on this.
        if (valueBuiler.length() > 0) {
            mSelectedMatches.put(match.getItemid(), valueBuiler.toString());
        } else {
            mSelectedMatches.remove(match.getItemid());
        }

        // No notifyDataSetChanged here: the tapped cell was already redrawn, and the count for
        // matchMore comes from BasketBallHtView.getSelectCount on the new string.
        mCallBack.onSelected(mSelectedMatches.size());
        setTouzhuText(childHolder.matchMore, BasketBallHtView.getSelectCount(valueBuiler.toString()));
    }

    /**
     * With tingshou true the cell shows "--", keeps the plain background, hides the odds and
     * ignores taps. Otherwise it shows the label, selected or plain styling and the odds taken
     * from rqspf.
     */
    public boolean setRfTouzhuItem(ChildHolder childHolder,
                                   LotteryFootBall match, boolean isHome, boolean isSelected, boolean tingshou) {
        View rfTouzhuText;
        TextView rfTouzhuName;
        TextView rfTouzhuSpf;

        rfTouzhuText = isHome ? childHolder.rfZhu : childHolder.rfKe;
        rfTouzhuName = isHome ? childHolder.rfZhuName : childHolder.rfKeName;
        rfTouzhuSpf = isHome ? childHolder.rfZhuSpf : childHolder.rfKeSpf;

        boolean canClick = false;
        if (tingshou) {
            rfTouzhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
            rfTouzhuText.setBackgroundResource(R.drawable.fb_item_shape);
            rfTouzhuName.setText("--");
            rfTouzhuSpf.setVisibility(View.GONE);
            rfTouzhuText.setClickable(false);
        } else {
            rfTouzhuName.setText(isHome ? "主胜" : "主负");
            rfTouzhuSpf.setVisibility(View.VISIBLE);

            rfTouzhuText.setClickable(true);
            rfTouzhuText
                    .setBackgroundResource(isSelected ? R.drawable.fb_item_selected
                            : R.drawable.fb_item_shape);
            if (isSelected) {
                rfTouzhuName.setTextColor(Color.WHITE);
            } else {
                rfTouzhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
            }

            String rqspf = match.getRqspf();
            // "," alone would split into zero parts, so it is sent to "--" explicitly; any other
            // shape without two parts, such as "1.7,", shows the stop label.
            if (!TextUtils.isEmpty(rqspf) && !",".equals(rqspf)) {
                String[] splits = rqspf.split(",");
                if (splits.length == 2) {
                    canClick = true;
                    // The home cell shows the second part and the away cell the first.
                    String selectString = isHome ? splits[1] : splits[0];

                    if (isSelected) {
                        rfTouzhuSpf.setTextColor(Color.WHITE);
                    } else {
                        rfTouzhuSpf.setTextColor(mContext.getResources()
                                .getColor(R.color.fb_color_text_sp));
                    }

                    // The home cell prefixes the close value in brackets. When not selected the
                    // prefix is coloured by sign, for example close "-3.5" gives -3.5, which is
                    // not above 0, so "(-3.5) " takes the small colour; close must parse as a
                    // float.
                    if (isHome) {
                        float compare = Float.valueOf(match.getClose());
                        String first = "(" + match.getClose() + ") ";
                        if (isSelected) {
                            rfTouzhuSpf.setText(first + selectString);
                        } else {
                            SpannableString sSpf = new SpannableString(
                                    first + selectString);

                            int color = compare > 0 ? mContext.getResources().getColor(R.color.football_big_color)
                                    : mContext.getResources().getColor(R.color.football_small_color);
                            sSpf.setSpan(new ForegroundColorSpan(color), 0, first
                                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rfTouzhuSpf.setText(sSpf);
                        }
                    } else {
                        rfTouzhuSpf.setText(selectString);
                    }
                } else {
                    rfTouzhuSpf.setText("已停售");
                }
            } else {
                rfTouzhuSpf.setText("--");
            }
        }
        // True only for a non-tingshou cell with a two-part rqspf.
        return canClick;
    }


    /**
     * Same pattern as setRfTouzhuItem: tingshou true gives an inactive "--" cell, otherwise
     * styling, label and odds come from hm and htn.
     */
    public boolean setDxfTouzhuItem(ChildHolder childHolder,
                                    LotteryFootBall match, boolean isHome, boolean isSelected, boolean tingshou) {
        View dxfKeTouzhu;
        TextView dxfTouzhuKeName;

        TextView dxfKeTouzhuSpf;
        dxfKeTouzhu = isHome ? childHolder.dxfZhu : childHolder.dxfKe;
        dxfTouzhuKeName = isHome ? childHolder.dxfZhuName : childHolder.dxfKeName;
        dxfKeTouzhuSpf = isHome ? childHolder.dxfZhuSpf : childHolder.dxfKeSpf;

        boolean canClick = false;
        if (tingshou) {
            dxfTouzhuKeName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
            dxfKeTouzhu.setBackgroundResource(R.drawable.fb_item_shape);
            dxfTouzhuKeName.setText("--");
            dxfKeTouzhuSpf.setVisibility(View.GONE);
            dxfKeTouzhu.setClickable(false);
        } else {
            dxfKeTouzhuSpf.setVisibility(View.VISIBLE);

            dxfKeTouzhu.setClickable(true);
            dxfKeTouzhu.setBackgroundResource(isSelected ? R.drawable.fb_item_selected : R.drawable.fb_item_shape);

            String hm = match.getHm();
            String title;
            // The home cell is labelled "小于" and the away cell "大于", each followed by the hm
            // value.
            if (isHome) {
                title = "小于";
            } else {
                title = "大于";
            }
            if (isSelected) {
                dxfTouzhuKeName.setTextColor(Color.WHITE);
                dxfTouzhuKeName.setText(title + hm);
                dxfKeTouzhuSpf.setTextColor(Color.WHITE);
            } else {
                dxfTouzhuKeName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
                dxfTouzhuKeName.setText(title + hm);
                dxfKeTouzhuSpf.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
            }

            String htn = match.getHtn();
            // Same two-part rule as RF, with the home cell taking the second part, but a malformed
            // pair shows "--" rather than a stop label.
            if (!TextUtils.isEmpty(htn) && !",".equals(htn)) {
                String[] splits = htn.split(",");
                if (splits.length == 2) {
                    canClick = true;
                    String selectString = isHome ? splits[1] : splits[0];
                    dxfKeTouzhuSpf.setText(selectString);
                } else {
                    dxfKeTouzhuSpf.setText("--");
                }
            } else {
                dxfKeTouzhuSpf.setText("--");
            }
        }
        return canClick;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an invalid position or for a date that has no list.
        if (isGroupPositionValid(groupPosition)) {
            return mMapDateFbs.get(mDates[groupPosition]) == null ? 0 : mMapDateFbs
                    .get(mDates[groupPosition]).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isGroupPositionValid(groupPosition) ? mDates[groupPosition]
                : null;
    }

    @Override
    public int getGroupCount() {
        // Returns 0 until resetData has set the dates.
        return mDates == null ? 0 : mDates.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.football_adpater_header, parent, false);

            holder = new GroupHolder();
            holder.headerTime = (TextView) convertView
                    .findViewById(R.id.football_header_time);
            holder.headerMatch = (TextView) convertView
                    .findViewById(R.id.football_header_match);
            holder.arrow = (ImageView) convertView
                    .findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.football_header_up);
        } else {
            holder.arrow.setImageResource(R.drawable.football_header_down);
        }

        // The match count label is set only when the date has a list; otherwise a recycled header
        // keeps its earlier text.
        if (mDates != null && mDates.length > groupPosition
                && mMapDateFbs.get(mDates[groupPosition]) != null) {
            holder.headerMatch.setText(mMapDateFbs.get(mDates[groupPosition]).size()
                    + "场比赛");
        }
        holder.headerTime.setText(mDates[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Checks only the group bounds and a non-negative child position; there is no upper bound
        // on the child.
        return isChildPositionValid(groupPosition, childPosition);
    }

    /**
     * After a group collapses, the list view is handed to Utility.adjustListView.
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
     * Empty, so the mode chosen in the constructor stays fixed for the adapter's lifetime.
     */
    @Override
    public void setDanguan(boolean isDanguan) {
    }

    private boolean isGroupPositionValid(int groupPosition) {
        return mDates != null && groupPosition >= 0
                && groupPosition < mDates.length;
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return isGroupPositionValid(groupPosition) && childPosition >= 0;
    }

    /**
     * Every refresh also reports the current selection count, so paths that change the map and
     * then refresh need no separate report; the callback must be non-null.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mCallBack.onSelected(getSelectedMatches());
    }

    @Override
    public HashMap<String, String> getSelectedMatchs() {
        return mSelectedMatches;
    }

    /**
     * Returns {canSelectSf, canSelectSfc}, each true when its tested bit of isale is clear. In
     * mixed mode, for example, isale "2" gives 2 & 2 != 0, so the first is false, and 2 & 8 == 0,
     * so the second is true. An empty or non-numeric isale leaves both false.
     */
    private Boolean[] checkTingshou(LotteryFootBall match) {
        boolean canSelectSf = false;
        boolean canSelectSfc = false;
        if (!TextUtils.isEmpty(match.getIsale())) {
            try {
                int isale = Integer.valueOf(match.getIsale().trim());
                // each play type has its own bit in isale
                if (mIsDanguan) {
                    if ((isale & 0x20L) == 0L) {
                        canSelectSf = true;
                    }
                    if ((isale & 0x80L) == 0L) {
                        canSelectSfc = true;
                    }
                } else {
                    if ((isale & 2L) == 0L) {
                        canSelectSf = true;
                    }
                    if ((isale & 8L) == 0L) {
                        canSelectSfc = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return new Boolean[]{canSelectSf, canSelectSfc};
    }

    @Override
    public HashSet<String> getMatches() {
        return mMatches;
    }

    @Override
    public int getMatchesSize() {
        return mMatchCount;
    }

    @Override
    public String[] getCurrentSelectMatchDates() {
        return mDates;
    }
}
