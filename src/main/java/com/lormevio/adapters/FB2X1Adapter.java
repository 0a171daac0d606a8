/*
 * Shows on-sale football matches in an ExpandableListView, one group per date, with each row
 * offering a home and an away bet option plus a collapsible statistics panel. resetData passes the
 * incoming map through filterTingshou, which rebuilds the date groups and the on-sale match list,
 * and then clears the selections. getChildView binds each row and installs click handlers that
 * edit mSelectedMatches (item id to option string) and mExpandItems (item ids whose panel is
 * open). Both maps are keyed by item id, so row state survives view recycling. Every
 * notifyDataSetChanged also reports the number of selected matches to the callback, so each
 * selection change reaches the host.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.ui.FbSpChangePopupWindow;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Groups are indexed by mDates, and the children of group g are mMapDateFbs.get(mDates[g]). mDates
 * stays null until the first resetData call with non-null arguments, so getGroupCount returns 0
 * until then.
 */
public class FB2X1Adapter extends BaseExpandableListAdapter implements IFootballAdapter {
    private static final boolean DEBUG = false;
    /**
     * Preference key for the one-time auto-expansion of a first child row. It defaults to true and
     * is written false once that expansion happens.
     */
    private static final String INITIAL_COMEIN = "INITIAL_COMEIN_SPF";
    /**
     * refreshLimit admits a new match only while fewer than this many are selected, so at most 15
     * item ids are held. Adding a second option to a match that is already selected is not
     * limited.
     */
    private static final int MAX_SELECTED_SIZE = 15;
    /**
     * Placeholder text for a missing time, number, rank or record value.
     */
    private static final String NON = "--";
    /**
     * Odds placeholder. The click handlers compare the odds part of a box's label with it and
     * ignore taps on a box that shows it.
     */
    private static final String NON_SP = "未开售";
    private static final String TAG = "FB2X1Adapter";
    private static final String USER_OPREATION = "USER_OPREATION";
    private Context mContext;
    private FootBallAdapter.NotifyCallback mCallBack;
    /**
     * Date keys in group order, rebuilt by filterTingshou. Only dates with at least one on-sale
     * match appear.
     */
    private String[] mDates;
    private SharedPreferences.Editor mEditor;
    private LayoutInflater mLayoutInflater;
    private ExpandableListView mListView;
    private int mMatchCount;
    /**
     * Preferences file that holds INITIAL_COMEIN; mEditor is its cached editor.
     */
    private SharedPreferences mSp;
    private FbSpChangePopupWindow mSpChangePop;
    /**
     * When this equals 2, getChildView skips the odds, selection and click-handler binding and
     * fills only the common fields.
     */
    private int pos;
    /**
     * Maps each date key to the on-sale matches of that date. filterTingshou replaces it with a
     * new map on every call.
     */
    private HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<>();
    /**
     * Maps an item id to its selected option string, such as "3", "|0", or both joined as "3|0".
     * getChildView shows how the codes are built.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<>();
    /**
     * Item ids whose statistics panel is open. Only the keys are read; the stored child position
     * is never used.
     */
    private HashMap<String, String> mExpandItems = new HashMap<>();
    /**
     * Distinct getMname values of all on-sale matches. Because this is a set, repeated names count
     * once here, while mMatchCount counts every match.
     */
    HashSet<String> mMatches = new HashSet<>();

    /**
     * Mode 0 is Context.MODE_PRIVATE. The callback is used on every notifyDataSetChanged without a
     * null check, so it must be non-null.
     */
    public FB2X1Adapter(Context context, ExpandableListView expandableListView, FootBallAdapter.NotifyCallback notifyCallback) {
        this.mContext = context;
        this.mSp = this.mContext.getSharedPreferences("USER_OPREATION", 0);
        this.mEditor = this.mSp.edit();
        this.mCallBack = notifyCallback;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mListView = expandableListView;
    }

    /**
     * Changing pos redraws all rows, because getChildView branches on it.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    /**
     * Drops all selections. The overridden notifyDataSetChanged then reports 0 to the callback.
     */
    @Override // com.lormevio.interfaces.IFootballAdapter
    public void clearSlections() {
        this.mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    private int getSelectedMatches() {
        return this.mSelectedMatches.size();
    }

    /**
     * Copies the given entries into the adapter's own map, replacing earlier ones. A null argument
     * throws from putAll.
     */
    @Override // com.lormevio.interfaces.IFootballAdapter
    public void setSelectedMatches(Map<String, String> selectedMatches) {
        this.mSelectedMatches.clear();
        this.mSelectedMatches.putAll(selectedMatches);
        notifyDataSetChanged();
    }

    /**
     * Returns true while another match may be added. At the limit it shows the touzhu_limit toast
     * and returns false. Example: with 14 entries it returns true and the caller adds the 15th;
     * with 15 entries it returns false and the tap is dropped.
     */
    private boolean refreshLimit() {
        boolean underLimit = false;
        if (this.mSelectedMatches.size() < MAX_SELECTED_SIZE) {
            underLimit = true;
        } else {
            Toast.makeText(this.mLayoutInflater.getContext(), this.mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
        }
        return underLimit;
    }

    /**
     * The call is ignored when either argument is null, leaving the previous groups and selections
     * in place. Otherwise the selections are cleared, because they refer to the replaced data.
     */
    @Override // com.lormevio.interfaces.IFootballAdapter
    public void resetData(Map<String, ArrayList<LotteryFootBall>> matches, String[] allMatchDates) {
        if (matches != null && allMatchDates != null) {
            filterTingshou(matches, allMatchDates);
            resetSelectedMatches();
            notifyDataSetChanged();
        }
    }

    /**
     * There is no bounds check here: an invalid group index, or a date with no list, throws.
     */
    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        return this.mMapDateFbs.get(this.mDates[groupPosition]).get(childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one match row. Views are recycled through the ChildViewHolder kept in the view tag, so
     * every visual state is set here explicitly rather than assumed from inflation. The whole body
     * runs inside a catch-all: any exception stops binding, and the partly filled view is
     * returned.
     */
    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        final ArrayList<LotteryFootBall> balls = this.mMapDateFbs.get(this.mDates[groupPosition]);
        if (convertView != null) {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = this.mLayoutInflater.inflate(R.layout.football_item, (ViewGroup) null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
            childViewHolder.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
            childViewHolder.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
            childViewHolder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
            childViewHolder.zhuLayout = (LinearLayout) convertView.findViewById(R.id.match_zhu);
            childViewHolder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);
            childViewHolder.zhuSp = (TextView) convertView.findViewById(R.id.match_zhu_spf);
            childViewHolder.pingLayout = (LinearLayout) convertView.findViewById(R.id.match_ping);
            childViewHolder.pingName = (TextView) convertView.findViewById(R.id.match_ping_name);
            childViewHolder.pingSp = (TextView) convertView.findViewById(R.id.match_ping_spf);
            childViewHolder.fuLayout = (LinearLayout) convertView.findViewById(R.id.match_fu);
            childViewHolder.fuName = (TextView) convertView.findViewById(R.id.match_fu_name);
            childViewHolder.fuSp = (TextView) convertView.findViewById(R.id.match_fu_spf);
            childViewHolder.handleLayout = (LinearLayout) convertView.findViewById(R.id.match_handle);
            childViewHolder.collapsedArrow = (ImageView) convertView.findViewById(R.id.match_arrow1);
            childViewHolder.expandedArrow = (ImageView) convertView.findViewById(R.id.match_arrow);
            childViewHolder.hotImage = (ImageView) convertView.findViewById(R.id.match_hot);
            childViewHolder.topNewsDesc = (TextView) convertView.findViewById(R.id.match_top_matchdesc);
            convertView.setTag(childViewHolder);
        }
        // This play has only a home box and an away box, so the middle box is always hidden.
        childViewHolder.pingLayout.setVisibility(View.GONE);
        try {
            final LotteryFootBall lotteryFootBall = balls.get(childPosition);
            // Utility converts the end-time string between the two resource formats. If the result
            // or the match name is empty, the time and number fields both show "--".
            String endTime = Utility.convertDateFormat(this.mContext.getString(R.string.time_fortmat), this.mContext.getString(R.string.football_time_format), lotteryFootBall.getEt());
            if (TextUtils.isEmpty(lotteryFootBall.getName()) || TextUtils.isEmpty(endTime)) {
                childViewHolder.matchTime.setText(NON);
                childViewHolder.matchNum.setText(NON);
            } else {
                childViewHolder.matchTime.setText(endTime + "截止");
                childViewHolder.matchNum.setText(lotteryFootBall.getName());
            }
            childViewHolder.zhuName.setText(lotteryFootBall.getHn());
            childViewHolder.fuName.setText(lotteryFootBall.getGn());
            childViewHolder.matchName.setText(lotteryFootBall.getMname());
            // An empty hot value hides both the tag and the top-news line.
            if (TextUtils.isEmpty(lotteryFootBall.getHot())) {
                childViewHolder.hotImage.setVisibility(View.GONE);
                childViewHolder.topNewsDesc.setVisibility(View.GONE);
            } else {
                childViewHolder.hotImage.setVisibility(View.VISIBLE);
                // "0".endsWith(h) holds only for "" and "0". Empty was excluded above, so this
                // branch means hot equals "0": it shows the top icon and, if present, the news
                // text. Any other value shows the hot tag.
                if ("0".endsWith(lotteryFootBall.getHot())) {
                    childViewHolder.hotImage.setImageResource(R.drawable.ic_ball_top);
                    if (!TextUtils.isEmpty(lotteryFootBall.getTopNews())) {
                        childViewHolder.topNewsDesc.setVisibility(View.VISIBLE);
                        childViewHolder.topNewsDesc.setText(lotteryFootBall.getTopNews());
                    } else {
                        childViewHolder.topNewsDesc.setVisibility(View.GONE);
                    }
                } else {
                    childViewHolder.hotImage.setImageResource(R.drawable.hot_tag);
                    childViewHolder.topNewsDesc.setVisibility(View.GONE);
                }
            }
            // The labels, option codes and handlers below exist only in this branch.
            if (this.pos != 2) {
                String sp2x1 = lotteryFootBall.getSp2x1();
                String homeResult = "--";
                String awayResult = "--";
                int close = 0;
                try {
                    // close > 0 gives home "不败" and away "胜"; otherwise home is "胜" and away is
                    // "不败". If getClose does not parse, the exception leaves close at 0 and both
                    // labels at "--".
                    close = Integer.valueOf(lotteryFootBall.getClose()).intValue();
                    if (close > 0) {
                        homeResult = "不败";
                        awayResult = "胜";
                    } else {
                        homeResult = "胜";
                        awayResult = "不败";
                    }
                } catch (Exception e) {
                }
                // The side labelled "不败" gets the code with a leading "|". Example: close 1 gives
                // home "|3" and away "0"; close 0 or -1 gives home "3" and away "|0". An
                // unparseable close also gives "3" and "|0".
                final String homeOption = close > 0 ? "|3" : "3";
                final String awayOption = close > 0 ? "0" : "|0";
                // Odds arrive as "home,away". Example: "1.45,2.30" with close 1 shows "主不败1.45"
                // and "客胜2.30". A lone ",", or a value that splits into fewer than two parts,
                // shows 未开售 on both boxes.
                if (!TextUtils.isEmpty(sp2x1)) {
                    if (",".equals(sp2x1)) {
                        childViewHolder.zhuSp.setText(NON_SP);
                        childViewHolder.fuSp.setText(NON_SP);
                    } else {
                        String[] split = sp2x1.split(",");
                        if (split.length >= 2) {
                            childViewHolder.zhuSp.setText("主" + homeResult + split[0]);
                            childViewHolder.fuSp.setText("客" + awayResult + split[1]);
                        } else {
                            childViewHolder.zhuSp.setText(NON_SP);
                            childViewHolder.fuSp.setText(NON_SP);
                        }
                    }
                } else {
                    childViewHolder.zhuSp.setText(NON_SP);
                    childViewHolder.fuSp.setText(NON_SP);
                }
                final boolean isHot = !TextUtils.isEmpty(lotteryFootBall.getHot());
                // Highlights each box whose code appears in the stored selection. An entry holding
                // an empty string is removed during binding instead of being drawn.
                if (this.mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
                    String selection = this.mSelectedMatches.get(lotteryFootBall.getItemid());
                    if (!TextUtils.isEmpty(selection)) {
                        if (selection.contains(homeOption)) {
                            childViewHolder.zhuLayout.setBackgroundResource(R.drawable.fb_item_selected);
                            childViewHolder.zhuName.setTextColor(this.mContext.getResources().getColor(com.lormevio.match.R.color.white));
                            childViewHolder.zhuSp.setTextColor(this.mContext.getResources().getColor(com.lormevio.match.R.color.white));
                            childViewHolder.zhuSp.setText(childViewHolder.zhuSp.getText().toString());
                        } else {
                            childViewHolder.zhuName.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_matchname));
                            childViewHolder.zhuLayout.setBackgroundResource(R.drawable.fb_item_shape);
                            childViewHolder.zhuSp.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_sp));
                        }
                        if (selection.contains(awayOption)) {
                            childViewHolder.fuLayout.setBackgroundResource(R.drawable.fb_item_selected);
                            childViewHolder.fuName.setTextColor(this.mContext.getResources().getColor(com.lormevio.match.R.color.white));
                            childViewHolder.fuSp.setTextColor(this.mContext.getResources().getColor(com.lormevio.match.R.color.white));
                        } else {
                            childViewHolder.fuName.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_matchname));
                            childViewHolder.fuLayout.setBackgroundResource(R.drawable.fb_item_shape);
                            childViewHolder.fuSp.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_sp));
                        }
                    } else {
                        this.mSelectedMatches.remove(lotteryFootBall.getItemid());
                    }
                } else {
                    // For an unselected match, all boxes get the plain background and text
                    // colours.
                    refreshBg(childViewHolder, isHot);
                }
                // Away tap. The odds part is cut from the label after "不败" (+2 chars) or after "胜"
                // (+1), or else the whole label is used. For example, "客胜2.30" gives "2.30" and
                // the tap proceeds, while "未开售" contains neither word, is compared whole, and the
                // tap is ignored.
                childViewHolder.fuLayout.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        String spText = childViewHolder.fuSp.getText().toString();
                        int start = spText.contains("不败") ? spText.indexOf("不败") + 2 : spText.contains("胜") ? spText.indexOf("胜") + 1 : 0;
                        String sp = spText.substring(start, spText.length());
                        if (TextUtils.isEmpty(sp) || !FB2X1Adapter.NON_SP.equals(sp)) {
                            if (FB2X1Adapter.this.mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
                                String selected = FB2X1Adapter.this.mSelectedMatches.get(lotteryFootBall.getItemid());
                                // If the code is already chosen, it is removed. Example: with
                                // close 0, "3|0" minus "|0" leaves "3"; with close 1, "0|3" minus
                                // "0" leaves "|3". If nothing is left, the entry is dropped, the
                                // row is reset and the callback is told directly, and this path
                                // returns before notifyDataSetChanged.
                                if (selected.contains(awayOption)) {
                                    String remaining = selected.replace(awayOption, "").trim();
                                    if (TextUtils.isEmpty(remaining)) {
                                        FB2X1Adapter.this.mSelectedMatches.remove(lotteryFootBall.getItemid());
                                        FB2X1Adapter.this.refreshBg(childViewHolder, isHot);
                                        FB2X1Adapter.this.mCallBack.onSelected(FB2X1Adapter.this.getSelectedMatches());
                                        return;
                                    }
                                    FB2X1Adapter.this.mSelectedMatches.remove(lotteryFootBall.getItemid());
                                    FB2X1Adapter.this.mSelectedMatches.put(lotteryFootBall.getItemid(), remaining);
                                } else {
                                    // Adding a second code keeps the "|" code last. When the
                                    // stored code already has "|", the new plain code goes in
                                    // front; otherwise the new code is appended. Example with
                                    // close 1: "0" then "|3" gives "0|3", and "|3" then "0" also
                                    // gives "0|3".
                                    if (selected.contains("|")) {
                                        selected = awayOption + selected;
                                    } else {
                                        selected += awayOption;
                                    }
                                    FB2X1Adapter.this.mSelectedMatches.remove(lotteryFootBall.getItemid());
                                    FB2X1Adapter.this.mSelectedMatches.put(lotteryFootBall.getItemid(), selected);
                                }
                            } else if (FB2X1Adapter.this.refreshLimit()) {
                                FB2X1Adapter.this.mSelectedMatches.put(lotteryFootBall.getItemid(), awayOption);
                            } else {
                                return;
                            }
                            // Redraws the list, which also reports the new count through the
                            // callback.
                            FB2X1Adapter.this.notifyDataSetChanged();
                        }
                    }
                });
                // Home tap, mirroring the away handler but using homeOption. Its full-removal path
                // also calls notifyDataSetChanged, so on that path the callback receives the count
                // twice.
                childViewHolder.zhuLayout.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        String spText = childViewHolder.zhuSp.getText().toString();
                        int start = spText.contains("不败") ? spText.indexOf("不败") + 2 : spText.contains("胜") ? spText.indexOf("胜") + 1 : 0;
                        String sp = spText.substring(start, spText.length());
                        if (TextUtils.isEmpty(sp) || !FB2X1Adapter.NON_SP.equals(sp)) {
                            if (FB2X1Adapter.this.mSelectedMatches.containsKey(lotteryFootBall.getItemid())) {
                                String selected = FB2X1Adapter.this.mSelectedMatches.get(lotteryFootBall.getItemid());
                                if (selected.contains(homeOption)) {
                                    String remaining = selected.replace(homeOption, "").trim();
                                    if (TextUtils.isEmpty(remaining)) {
                                        FB2X1Adapter.this.mSelectedMatches.remove(lotteryFootBall.getItemid());
                                        FB2X1Adapter.this.refreshBg(childViewHolder, isHot);
                                        FB2X1Adapter.this.notifyDataSetChanged();
                                        FB2X1Adapter.this.mCallBack.onSelected(FB2X1Adapter.this.getSelectedMatches());
                                        return;
                                    }
                                    FB2X1Adapter.this.mSelectedMatches.remove(lotteryFootBall.getItemid());
                                    FB2X1Adapter.this.mSelectedMatches.put(lotteryFootBall.getItemid(), remaining);
                                } else {
                                    if (selected.contains("|")) {
                                        selected = homeOption + selected;
                                    } else {
                                        selected += homeOption;
                                    }
                                    FB2X1Adapter.this.mSelectedMatches.remove(lotteryFootBall.getItemid());
                                    FB2X1Adapter.this.mSelectedMatches.put(lotteryFootBall.getItemid(), selected);
                                }
                            } else if (FB2X1Adapter.this.refreshLimit()) {
                                FB2X1Adapter.this.mSelectedMatches.put(lotteryFootBall.getItemid(), homeOption);
                            } else {
                                return;
                            }
                            FB2X1Adapter.this.notifyDataSetChanged();
                        }
                    }
                });
                // Auto-expands child 0 of whichever group is bound first, once per preferences
                // file. The flag is written false and committed at once, so later binds and later
                // launches skip this step.
                if (childPosition == 0 && this.mSp.getBoolean(INITIAL_COMEIN, true)) {
                    this.mExpandItems.put(lotteryFootBall.getItemid(), childPosition + "");
                    addExpandView(childViewHolder);
                    this.mEditor.putBoolean(INITIAL_COMEIN, false);
                    this.mEditor.commit();
                }
                // Reapplies the open or closed panel state for this item id, because the recycled
                // holder may carry another item's state, and then refills the panel content for
                // the current match.
                refreshLeftImg(childViewHolder, lotteryFootBall);
                refreshInnterData(childViewHolder, lotteryFootBall);
                // expandView is null until addExpandView has run on this holder. Once set, it may
                // have been built for another item, so the handler is rebound to the current match
                // here.
                if (childViewHolder.expandView != null) {
                    childViewHolder.expandView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            // Logs analytics event "10014" and opens the detail screen only when
                            // the match has a non-empty rid. The item id is passed for two of the
                            // arguments.
                            AnalyticsHelper.onEvent(FB2X1Adapter.this.mContext, "10014");
                            if (!TextUtils.isEmpty(lotteryFootBall.getRid())) {
                                FB2X1Adapter.this.mContext.startActivity(FootballDetailActivity.getStartIntent(FB2X1Adapter.this.mContext, lotteryFootBall.getItemid(), lotteryFootBall.getPid(), lotteryFootBall.getItemid(), lotteryFootBall.getSid(), "70", lotteryFootBall.getRid(), true, 17));
                            }
                        }
                    });
                }
                // A row tap logs "10013" and toggles the panel. On the first tap on a holder with
                // no panel, addExpandView makes handleLayout visible, the code hides it again, and
                // the toggle below then shows it and records the item id. The next tap hides the
                // panel and forgets the id.
                childViewHolder.matchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        AnalyticsHelper.onEvent(FB2X1Adapter.this.mContext, "10013");
                        if (childViewHolder.handleLayout.getChildCount() == 0) {
                            FB2X1Adapter.this.addExpandView(childViewHolder);
                            childViewHolder.handleLayout.setVisibility(View.GONE);
                        }
                        // expandView is set by this point, either from an earlier call or by
                        // addExpandView just above.
                        childViewHolder.expandView.setOnClickListener(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View detailView) {
                                AnalyticsHelper.onEvent(FB2X1Adapter.this.mContext, "10014");
                                if (!TextUtils.isEmpty(lotteryFootBall.getRid())) {
                                    FB2X1Adapter.this.mContext.startActivity(FootballDetailActivity.getStartIntent(FB2X1Adapter.this.mContext, lotteryFootBall.getItemid(), lotteryFootBall.getPid(), lotteryFootBall.getItemid(), lotteryFootBall.getSid(), "70", lotteryFootBall.getRid(), true, 17));
                                }
                            }
                        });
                        if (childViewHolder.handleLayout != null && childViewHolder.handleLayout.getVisibility() == View.VISIBLE) {
                            childViewHolder.handleLayout.setVisibility(View.GONE);
                            if (FB2X1Adapter.this.mExpandItems.containsKey(lotteryFootBall.getItemid())) {
                                FB2X1Adapter.this.mExpandItems.remove(lotteryFootBall.getItemid());
                            }
                            FB2X1Adapter.this.refreshLeftImg(childViewHolder, lotteryFootBall);
                        } else if (childViewHolder.handleLayout != null) {
                            childViewHolder.handleLayout.setVisibility(View.VISIBLE);
                            if (!FB2X1Adapter.this.mExpandItems.containsKey(lotteryFootBall.getItemid())) {
                                FB2X1Adapter.this.mExpandItems.put(lotteryFootBall.getItemid(), childPosition + "");
                            }
                        }
                        // The arrows and panel are reapplied after the toggle so that they match
                        // mExpandItems.
                        FB2X1Adapter.this.refreshLeftImg(childViewHolder, lotteryFootBall);
                        FB2X1Adapter.this.refreshInnterData(childViewHolder, lotteryFootBall);
                    }
                });
            }
        } catch (Exception e2) {
        }
        return convertView;
    }

    /**
     * Builds the statistics panel, stores its views in the holder and appends it to handleLayout,
     * making handleLayout visible. Each call adds another child, so the calls from refreshLeftImg
     * and the row tap run it only when handleLayout has no children.
     */
    private void addExpandView(ChildViewHolder childViewHolder) {
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        childViewHolder.handleLayout.setVisibility(View.VISIBLE);
        View expandView = inflater.inflate(R.layout.football_expand_item_new, (ViewGroup) null);
        childViewHolder.expandView = expandView;
        childViewHolder.zhuHistory = (TextView) expandView.findViewById(R.id.fb_zhu_history);
        childViewHolder.zhuRank = (TextView) expandView.findViewById(R.id.fb_zhu_rank);
        childViewHolder.fuRank = (TextView) expandView.findViewById(R.id.fb_fu_rank);
        childViewHolder.zhuRecord = (TextView) expandView.findViewById(R.id.fb_zhu_zhanji);
        childViewHolder.fuRecord = (TextView) expandView.findViewById(R.id.fb_fu_zhanji);
        childViewHolder.scaleLayout = (LinearLayout) expandView.findViewById(R.id.fb_bl_linear);
        childViewHolder.scaleZhu = (TextView) expandView.findViewById(R.id.fb_bl_zhu);
        childViewHolder.scalePing = (TextView) expandView.findViewById(R.id.fb_bl_ping);
        childViewHolder.scaleFu = (TextView) expandView.findViewById(R.id.fb_bl_fu);
        // The three scale labels are fixed at 12dip.
        childViewHolder.scaleZhu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        childViewHolder.scalePing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        childViewHolder.scaleFu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        childViewHolder.scoreAnalysisLayout = (LinearLayout) expandView.findViewById(R.id.score_anlaysize);
        // The score analysis section and the footer divider are forced visible for this play.
        childViewHolder.scoreAnalysisLayout.setVisibility(View.VISIBLE);
        expandView.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);
        childViewHolder.handleLayout.addView(expandView);
    }

    /**
     * Syncs panel visibility and arrows with mExpandItems. An open item gets a panel, built and
     * filled on demand, shown with the expanded arrow. A closed item has its panel hidden and the
     * collapsed arrow shown.
     */
    private void refreshLeftImg(ChildViewHolder childViewHolder, LotteryFootBall lotteryFootBall) {
        if (this.mExpandItems.containsKey(lotteryFootBall.getItemid())) {
            if (childViewHolder.handleLayout != null) {
                if (childViewHolder.handleLayout.getChildCount() == 0) {
                    addExpandView(childViewHolder);
                    refreshInnterData(childViewHolder, lotteryFootBall);
                }
                if (childViewHolder.handleLayout.getVisibility() != View.VISIBLE) {
                    childViewHolder.handleLayout.setVisibility(View.VISIBLE);
                }
            }
            childViewHolder.expandedArrow.setVisibility(View.VISIBLE);
            childViewHolder.collapsedArrow.setVisibility(View.GONE);
        } else if (childViewHolder.handleLayout != null) {
            if (childViewHolder.handleLayout.getVisibility() != View.GONE) {
                childViewHolder.handleLayout.setVisibility(View.GONE);
            }
            childViewHolder.expandedArrow.setVisibility(View.GONE);
            childViewHolder.collapsedArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the expand view and does nothing until addExpandView has set scaleLayout. When the
     * scale data is missing the scale is hidden, and empty record data shows "--".
     */
    private void refreshInnterData(ChildViewHolder childViewHolder, LotteryFootBall lotteryFootBall) {
        if (childViewHolder != null && childViewHolder.scaleLayout != null) {
            String scale = lotteryFootBall.get2x1scale();
            // The scale is hidden first, so stale content from a recycled row never shows when
            // this match has no usable scale.
            childViewHolder.scaleLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(scale)) {
                String[] split = scale.split(",");
                // Exactly two comma-separated parts fill home and away. The middle label is
                // INVISIBLE rather than GONE, so the two keep their positions. Example: "x,y"
                // fills both labels, while "x" or "x,y,z" leaves the scale hidden.
                if (split != null && split.length == 2) {
                    childViewHolder.scaleLayout.setVisibility(View.VISIBLE);
                    childViewHolder.scaleZhu.setText(split[0]);
                    childViewHolder.scalePing.setVisibility(View.INVISIBLE);
                    childViewHolder.scaleFu.setText(split[1]);
                }
            }
            if (!TextUtils.isEmpty(lotteryFootBall.getHm())) {
                childViewHolder.zhuRank.setText(lotteryFootBall.getHm());
            } else {
                childViewHolder.zhuRank.setText(NON);
            }
            if (!TextUtils.isEmpty(lotteryFootBall.getGm())) {
                childViewHolder.fuRank.setText(lotteryFootBall.getGm());
            } else {
                childViewHolder.fuRank.setText(NON);
            }
            // The home history comes from the three jf values via Utility.
            Utility.setHistoryRecord(this.mContext, childViewHolder.zhuHistory, lotteryFootBall.getJf0(), lotteryFootBall.getJf1(), lotteryFootBall.getJf3());
            if (!TextUtils.isEmpty(lotteryFootBall.getHtn())) {
                String htn = lotteryFootBall.getHtn();
                // When Utility returns a null spannable, the record falls back to plain text.
                SpannableString spannable = Utility.getRecordSpannable(this.mContext, htn);
                if (spannable != null) {
                    childViewHolder.zhuRecord.setText(spannable);
                } else {
                    childViewHolder.zhuRecord.setText(htn);
                }
            } else {
                childViewHolder.zhuRecord.setText(NON);
            }
            if (!TextUtils.isEmpty(lotteryFootBall.getGtn())) {
                String gtn = lotteryFootBall.getGtn();
                SpannableString spannable2 = Utility.getRecordSpannable(this.mContext, gtn);
                if (spannable2 != null) {
                    childViewHolder.fuRecord.setText(spannable2);
                } else {
                    childViewHolder.fuRecord.setText(gtn);
                }
            } else {
                childViewHolder.fuRecord.setText(NON);
            }
        }
    }

    /**
     * Resets all three boxes to the unselected background and text colours.
     */
    private void refreshBg(ChildViewHolder childViewHolder, boolean isHot) {
        int color = this.mContext.getResources().getColor(R.color.fb_color_text_matchname);
        childViewHolder.zhuLayout.setBackgroundResource(R.drawable.fb_item_shape);
        childViewHolder.zhuName.setTextColor(color);
        childViewHolder.zhuSp.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_sp));
        childViewHolder.pingLayout.setBackgroundResource(R.drawable.fb_item_shape);
        childViewHolder.pingName.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_matchname));
        childViewHolder.pingSp.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_sp));
        childViewHolder.fuLayout.setBackgroundResource(R.drawable.fb_item_shape);
        childViewHolder.fuName.setTextColor(color);
        childViewHolder.fuSp.setTextColor(this.mContext.getResources().getColor(R.color.fb_color_text_sp));
    }

    /**
     * Returns 0 for an invalid group, or for a date without a list.
     */
    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        ArrayList<LotteryFootBall> balls;
        if (!isGroupPositionValid(groupPosition) || (balls = this.mMapDateFbs.get(this.mDates[groupPosition])) == null) {
            return 0;
        }
        return balls.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        if (isGroupPositionValid(groupPosition)) {
            return this.mDates[groupPosition];
        }
        return null;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        // Returns 0 before the first resetData, while mDates is null.
        return this.mDates == null ? 0 : this.mDates.length;
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a date header. The arrow reflects the expanded state, and the count text shows the
     * number of matches for the date as "N场比赛".
     */
    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View headerView;
        GroupViewHolder groupViewHolder;
        if (convertView != null) {
            headerView = convertView;
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            headerView = this.mLayoutInflater.inflate(R.layout.football_adpater_header, (ViewGroup) null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.timeText = (TextView) headerView.findViewById(R.id.football_header_time);
            groupViewHolder.matchCountText = (TextView) headerView.findViewById(R.id.football_header_match);
            groupViewHolder.arrowImage = (ImageView) headerView.findViewById(R.id.touzhu_right_arrow);
            headerView.setTag(groupViewHolder);
        }
        if (isExpanded) {
            groupViewHolder.arrowImage.setImageResource(R.drawable.football_header_up);
        } else {
            groupViewHolder.arrowImage.setImageResource(R.drawable.football_header_down);
        }
        // The count is set only when the date has a list. The date text below indexes mDates
        // directly.
        if (this.mDates != null && this.mDates.length > groupPosition && this.mMapDateFbs.get(this.mDates[groupPosition]) != null) {
            groupViewHolder.matchCountText.setText(this.mMapDateFbs.get(this.mDates[groupPosition]).size() + "场比赛");
        }
        groupViewHolder.timeText.setText(this.mDates[groupPosition]);
        return headerView;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return true;
    }

    /**
     * True for a valid group and any non-negative child position. The child index is not compared
     * with the group's size.
     */
    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return isChildPositionValid(groupPosition, childPosition);
    }

    /**
     * After a group collapses, Utility.adjustListView is run on the list view.
     */
    @Override // android.widget.BaseExpandableListAdapter, android.widget.ExpandableListAdapter
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        if (this.mListView != null) {
            Utility.adjustListView(this.mContext, this.mListView);
        }
    }

    @Override // android.widget.BaseExpandableListAdapter, android.widget.ExpandableListAdapter
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * A group position is valid when mDates exists and the index lies within it.
     */
    private boolean isGroupPositionValid(int groupPosition) {
        return this.mDates != null && groupPosition >= 0 && groupPosition < this.mDates.length;
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return isGroupPositionValid(groupPosition) && childPosition >= 0;
    }

    /**
     * Every redraw also reports the current selection count, so mCallBack must be set before any
     * data change.
     */
    @Override // android.widget.BaseExpandableListAdapter
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.mCallBack.onSelected(getSelectedMatches());
    }

    private void resetSelectedMatches() {
        this.mSelectedMatches.clear();
    }

    @Override // com.lormevio.interfaces.IFootballAdapter
    public HashMap<String, String> getSelectedMatchs() {
        return this.mSelectedMatches;
    }

    @Override // com.lormevio.interfaces.IFootballAdapter
    public HashSet<String> getMatches() {
        // Returns the adapter's own set, which is rebuilt on each resetData.
        return this.mMatches;
    }

    /**
     * Rebuilds mMapDateFbs, mDates, mMatches and mMatchCount from the map. Group order follows the
     * map's iteration order; allMatchDates only sizes the date list.
     */
    private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> matches, String[] allMatchDates) {
        // mMatchCount and mMatches restart empty, and mMapDateFbs is replaced by a new map rather
        // than cleared.
        if (matches != null && allMatchDates != null) {
            this.mMatchCount = 0;
            Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> it = matches.entrySet().iterator();
            this.mMapDateFbs = new HashMap<>(matches.size());
            ArrayList<String> dates = new ArrayList<>(allMatchDates.length);
            this.mMatches.clear();
            while (it.hasNext()) {
                Map.Entry<String, ArrayList<LotteryFootBall>> entry = it.next();
                ArrayList<LotteryFootBall> value = entry.getValue();
                ArrayList<LotteryFootBall> onSale = new ArrayList<>(value.size());
                for (LotteryFootBall ball : value) {
                    // Matches with an empty or unparseable Isale are dropped; the parse exception
                    // is swallowed.
                    if (!TextUtils.isEmpty(ball.getIsale())) {
                        try {
                            // Example: Isale "17" (1+16) is kept, while "16" or "1" is dropped. "
                            // 49 " trims to 49 (32+16+1), which has both bits, so it is kept.
                            int saleFlags = Integer.valueOf(ball.getIsale().trim()).intValue();
                            // keep only matches whose sale flags have both bit 0x01 and bit 0x10 set
                            if ((saleFlags & 1) != 0 && (saleFlags & 16) != 0) {
                                onSale.add(ball);
                                this.mMatches.add(ball.getMname());
                                this.mMatchCount++;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // A date left with no on-sale match gets no group.
                if (onSale.size() != 0) {
                    this.mMapDateFbs.put(entry.getKey(), onSale);
                    dates.add(entry.getKey());
                }
            }
            // Until this first runs, mDates is null.
            this.mDates = dates.toArray(new String[0]);
        }
    }

    @Override // com.lormevio.interfaces.IFootballAdapter
    public int getMatchesSize() {
        return this.mMatchCount;
    }

    @Override // com.lormevio.interfaces.IFootballAdapter
    public void setDanguan(boolean selectDanguan) {
    }

    @Override // com.lormevio.interfaces.IFootballAdapter
    public String[] getCurrentSelectMatchDates() {
        return this.mDates;
    }

    /**
     * Views of a date header, stored in the header's tag.
     */
    private class GroupViewHolder {
        TextView timeText;
        TextView matchCountText;
        ImageView arrowImage;

        private GroupViewHolder() {
        }
    }

    /**
     * Views of a match row, stored in the row's tag. The panel fields from expandView onward stay
     * null until addExpandView runs on this holder.
     */
    class ChildViewHolder {
        RelativeLayout matchLayout;
        TextView matchName;
        TextView matchTime;
        TextView matchNum;
        LinearLayout zhuLayout;
        TextView zhuName;
        TextView zhuSp;
        LinearLayout pingLayout;
        TextView pingName;
        TextView pingSp;
        LinearLayout fuLayout;
        TextView fuName;
        TextView fuSp;
        LinearLayout handleLayout;
        ImageView collapsedArrow;
        ImageView hotImage;
        ImageView expandedArrow;
        View expandView;
        LinearLayout scoreAnalysisLayout;
        TextView zhuRank;
        TextView fuRank;
        TextView zhuHistory;
        TextView zhuRecord;
        TextView fuRecord;
        LinearLayout scaleLayout;
        TextView scaleZhu;
        TextView scalePing;
        TextView scaleFu;
        TextView topNewsDesc;

        ChildViewHolder() {
        }
    }
}
