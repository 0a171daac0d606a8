/*
 * Backs an ExpandableListView whose groups are date keys and whose children are LotteryFootBall
 * matches, kept only when their parsed isale number has a required bit set. In danguan mode,
 * fliterDgMatches narrows the list a second time. Tapping a row's bet area opens a popup grid of
 * the nine TOUZHU_ITEMS labels. Confirming the popup stores the chosen indices as a
 * comma-separated string in mSelectedMatches, keyed by the match itemid. Tapping the row body
 * toggles a detail panel, and mExpandItems records which itemids are open so that recycled views
 * are restored. Every notifyDataSetChanged reports the selection count through the callback, and
 * each data reset or mode change clears the selections.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.lormevio.ui.InnerGridView;
import android.widget.PopupWindow;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FBBqcAdapter extends BaseExpandableListAdapter implements IFootballAdapter {


    /**
     * Upper bound on distinct matches in mSelectedMatches, enforced by canContinueSelect before
     * the popup opens.
     */
    private static final int MAX_MATCHES_COUNT = 15;
    private static final boolean DEBUG = false;
    private static final String USER_OPREATION = "USER_OPREATION";
    /**
     * Preference key, stored in the USER_OPREATION file, for a flag that starts true and is
     * committed false the first time a first child row is bound.
     */
    private static final String INITIAL_COMEIN = "INITIAL_COMEIN_BQC";
    private static final String TAG = "FBBqcAdapter";
    /**
     * Stored selections are indices into this array, so reordering it changes the meaning of every
     * saved selection string.
     */
    public static final String[] TOUZHU_ITEMS = new String[]{"胜胜",
            "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负"};

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Date key to the filtered matches for that date; its keys, in iteration order, are the
     * entries of mDates after each filter pass.
     */
    private LinkedHashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
    private String[] mDates;

    /**
     * itemid to a comma-separated list of TOUZHU_ITEMS indices, e.g. "0,4"; a match with no entry
     * has nothing selected.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
    //保存已经展开的比赛的itemid
    private LinkedHashMap<String, String> mExpandItems = new LinkedHashMap<String, String>();
    private PopupWindow mPopTouzhu = null;
    /**
     * Set of mname values of the matches kept by the latest filter pass; it is cleared and rebuilt
     * together with mMatchCount.
     */
    HashSet<String> mMatches = new HashSet<>();

    private InnerGridView mTouzhuView;
    private TextView mPopZhuView;
    private TextView mPopKeView;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;

    private FbSpChangePopupWindow mSpChangePop;
    private View vBg;
    private View vContent;
    private ExpandableListView mListView;
    private FootBallAdapter.NotifyCallback mCallBack;

    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private boolean mIsDanguan;

    /**
     * Reads the preference file and creates the shared popup adapter once; the callback must be
     * non-null because the overridden notifyDataSetChanged calls it unconditionally.
     */
    public FBBqcAdapter(Context context, ExpandableListView listView, FootBallAdapter.NotifyCallback callback) {
        mContext = context;
        mSp = mContext.getSharedPreferences(USER_OPREATION, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mCallBack = callback;
        mLayoutInflater = LayoutInflater.from(context);
        mListView = listView;

        // The popup adapter starts with no data; showMenu refills it through resetListData each
        // time a popup is opened.
        mPopAdapter = new FBTouzhuPopAdapter(mContext, null, "");
    }

    @Override
    public void clearSlections() {
        mSelectedMatches.clear();
        notifyDataSetChanged();
    }

    private int getSelectedMatches() {
        return mSelectedMatches.size();
    }

    @Override
    public void setSelectedMatches(Map<String, String> selected) {
        mSelectedMatches.clear();
        mSelectedMatches.putAll(selected);

        notifyDataSetChanged();
    }

    @Override
    public void resetData(Map<String, ArrayList<LotteryFootBall>> mapFbs, String[] matchDates) {
        if (mapFbs != null && matchDates != null) {
            if (mIsDanguan) {
                filterTingshou(mapFbs, matchDates);
                refreshDataByGuoguan();
                resetSelectedMatches();
                notifyDataSetChanged();
            } else {
                filterTingshou(mapFbs, matchDates);
                resetSelectedMatches();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // No range check: an invalid group index or a date missing from the map throws.
        return mMapDateFbs.get(mDates[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private FBTouzhuPopAdapter mPopAdapter;

    /**
     * 最多只能选择15场
     */
    private boolean canContinueSelect(LotteryFootBall fb) {
        if(mSelectedMatches.size() >= MAX_MATCHES_COUNT) {
            String itemid = fb.getItemid();
            if(!mSelectedMatches.containsKey(itemid)) {
                Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
                return false;
            } else return true;
        }
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled, so every bind below rewrites every view state it touches; any state
        // left unset would show the previous match's data.
        ArrayList<LotteryFootBall> list = mMapDateFbs.get(mDates[groupPosition]);
        ChildViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.beidan_bf_items, null);
            holder = new ChildViewHolder();

            holder.touzhuText = (TextView) convertView.findViewById(R.id.match_touzhu);
            holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout);
            holder.matchName = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_name);
            holder.matchTime = (TextView) convertView.findViewById(com.lormevio.match.R.id.match_time);
            holder.matchNum = (TextView) convertView.findViewById(R.id.match_num);
            holder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name);
            holder.fuName = (TextView) convertView.findViewById(R.id.match_fu_name);
            holder.touzhuLayout = (RelativeLayout) convertView.findViewById(R.id.touzhu);
            holder.matchHandle = (LinearLayout) convertView.findViewById(R.id.match_handle);
            holder.collapsedArrow = (ImageView) convertView.findViewById(R.id.match_arrow1);
            holder.expandedArrow = (ImageView) convertView.findViewById(R.id.match_arrow);
            holder.hotTag = (ImageView) convertView.findViewById(R.id.match_hot);
            holder.topMatchDesc = (TextView) convertView.findViewById(R.id.match_top_matchdesc);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Any exception while binding the row is swallowed, and the view is returned in whatever
        // state it reached.
        try {
            final LotteryFootBall ball = list.get(childPosition);
            String time = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.football_time_format), ball.getEt());
            // The deadline text is shown only when both itemid and et are non-empty; otherwise
            // both the time and the number show "--".
            if (!TextUtils.isEmpty(ball.getItemid()) && !TextUtils.isEmpty(ball.getEt())) {
                holder.matchTime.setText(time + "截止");
                holder.matchNum.setText(ball.getName());
            } else {
                holder.matchTime.setText("--");
                holder.matchNum.setText("--");
            }
            holder.zhuName.setText(ball.getHn());
            holder.fuName.setText(ball.getGn());
            holder.matchName.setText(ball.getMname());

            // One-time auto-expansion: while the INITIAL_COMEIN flag is true, the first child
            // bound at position 0 is marked expanded and given a fresh panel. Committing false
            // right away makes this happen only once for the preference file, not once per group.
            if (childPosition == 0) {
                if (mSp.getBoolean(INITIAL_COMEIN, true)) {
                    mExpandItems.put(ball.getItemid(), childPosition + "");
                    holder.matchHandle.removeAllViews();
                    addExpandView(holder);

                    mEditor.putBoolean(INITIAL_COMEIN, false);
                    mEditor.commit();
                }
            }
            // refreshLeftImg applies the expand state from mExpandItems, which can create the
            // panel; refreshInnerData then fills the panel if one exists.
            refreshLeftImg(holder, ball);
            refreshInnerData(holder, ball);

            // The panel opens the detail screen only when the match has a non-empty rid; rows
            // without a rid ignore the tap.
            if (holder.expandView != null) {
                holder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.onEvent(mContext, "10014");
                        if (!TextUtils.isEmpty(ball.getRid())) {
                            Intent intent = FootballDetailActivity
                                    .getStartIntent(mContext, ball.getItemid(), ball.getPid(), ball.getItemid(),
                                            ball.getSid(), "70", ball.getRid(), true, 17);

                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            holder.zhuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
            holder.fuName.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));

            if (TextUtils.isEmpty(ball.getHot())) {
                holder.hotTag.setVisibility(View.GONE);
                holder.topMatchDesc.setVisibility(View.GONE);
            } else {
                holder.hotTag.setVisibility(View.VISIBLE);
                // The hot value picks between two icons, and only the ic_ball_top case may show
                // the topNews text.
                if ("0".endsWith(ball.getHot())) {
                    holder.hotTag.setImageResource(R.drawable.ic_ball_top);
                    if (!TextUtils.isEmpty(ball.getTopNews())) {
                        holder.topMatchDesc.setVisibility(View.VISIBLE);
                        holder.topMatchDesc.setText(ball.getTopNews());
                    } else {
                        holder.topMatchDesc.setVisibility(View.GONE);
                    }
                } else {
                    holder.hotTag.setImageResource(R.drawable.hot_tag);
                    holder.topMatchDesc.setVisibility(View.GONE);
                }

            }

            // Turns the stored index string into labels. For "0,4", the indices 0 and 4 give "胜胜
            // 平平". Entries that are not numbers or are out of range are logged and skipped rather
            // than aborting the row.
            String spfString = mSelectedMatches.get(ball.getItemid());
            if (!TextUtils.isEmpty(spfString)) {
                StringBuilder spfSelects = new StringBuilder();
                String[] itemlist = spfString.split(",");
                for (int j = 0; j < itemlist.length; j++) {
                    try {
                        int index = Integer.valueOf(itemlist[j]);
                        spfSelects.append(TOUZHU_ITEMS[index]);
                        spfSelects.append(" ");
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                holder.touzhuText.setText(spfSelects.toString().trim());
                holder.touzhuText.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
            } else {
                holder.touzhuText.setText(mLayoutInflater.getContext().getString(R.string.touzhu_now));
                holder.touzhuText.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_itemtop));
            }

            // The selection cap is checked before the popup opens, so no popup appears once the
            // limit blocks a new match.
            holder.touzhuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(canContinueSelect(ball))showMenu(v, ball);
                }
            });

            // Captured for the listener below, which must act on this bound row's holder.
            final ChildViewHolder clickHolder = holder;
            holder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(mContext, "10013");
                    // The detail panel is created lazily on the first tap. Its click listener is
                    // set again afterwards because addExpandView replaces expandView with a new
                    // view.
                    if (clickHolder.matchHandle.getChildCount() == 0) {
                        addExpandView(clickHolder);
                    }
                    clickHolder.expandView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsHelper.onEvent(mContext, "10014");
                            if (!TextUtils.isEmpty(ball.getRid())) {
                                Intent intent = FootballDetailActivity
                                        .getStartIntent(mContext, ball.getItemid(), ball.getPid(), ball.getItemid(),
                                                ball.getSid(), "70", ball.getRid(), true, 17);

                                mContext.startActivity(intent);
                            }
                        }
                    });

                    // Toggles the panel and keeps mExpandItems in step, so a recycled view later
                    // shows the same state through refreshLeftImg. Expanding also refreshes the
                    // panel text for this match.
                    if (clickHolder.matchHandle != null && clickHolder.matchHandle.getVisibility() == View.VISIBLE) {
                        clickHolder.matchHandle.setVisibility(View.GONE);
                        if (mExpandItems.containsKey(ball.getItemid())) mExpandItems.remove(ball.getItemid());
                        refreshLeftImg(clickHolder, ball);
                    } else {
                        if (clickHolder.matchHandle != null) {
                            clickHolder.matchHandle.setVisibility(View.VISIBLE);
                            if (!mExpandItems.containsKey(ball.getItemid())) {
                                mExpandItems.put(ball.getItemid(), childPosition + "");
                            }
                        }
                        refreshLeftImg(clickHolder, ball);
                        refreshInnerData(clickHolder, ball);
                    }
                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Rebuilds the whole popup on every call, overwriting the popup-related fields, and shares
     * mPopAdapter across calls. The options are locked when the parsed isale lacks bit value 4. An
     * empty isale or one that does not parse leaves them unlocked; for example, "5" gives 5 & 4 =
     * 4, so the options stay unlocked.
     */
    public void showMenu(View v, final LotteryFootBall ball) {
        boolean isLocked = false;
        String saleState = ball.getIsale();

        if (!TextUtils.isEmpty(saleState)) {
            try {
                int sale = Integer.valueOf(saleState.trim());
                if ((sale & 4) == 0) {
                    isLocked = true;
                } else {
                    isLocked = false;
                }
            } catch (Exception e) {
                isLocked = false;
            }
        }
        final String[] touzhuoptionItems;
        String spfOptions = ball.getBqc();
        // Each comma-separated bqc value becomes one option value paired by position with the
        // TOUZHU_ITEMS label list passed alongside.
        String[] spfItems = spfOptions.split(",");

        touzhuoptionItems = new String[spfItems.length];

        for (int i = 0; i < touzhuoptionItems.length; i++) {
            touzhuoptionItems[i] = spfItems[i];
        }

        int normalid = R.drawable.fb_item_flat;

        // The current selection string for this itemid, or null if none, lets the grid show the
        // existing choices as already selected.
        mPopAdapter.resetListData(Arrays.asList(TOUZHU_ITEMS),
                Arrays.asList(touzhuoptionItems), mSelectedMatches.get(ball.getItemid()),
                normalid, isLocked);

        mPopAdapter.notifyDataSetChanged();

        final View view = LayoutInflater.from(mContext).inflate(R.layout.fb_touzhu_popwindow, null);
        // A tap on the popup root outside the inner views dismisses it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopTouzhu != null && mPopTouzhu.isShowing()) {
                    mPopTouzhu.dismiss();
                }
            }
        });
        vBg = view.findViewById(R.id.v_pw_bg);
        vContent = view.findViewById(R.id.v_pw_content);

        mPopTouzhu = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPopTouzhu.setFocusable(true);
        mPopTouzhu.setOutsideTouchable(true);
        // A non-null background drawable is set together with outside-touchable so that touches
        // outside the content dismiss the window.
        mPopTouzhu.setBackgroundDrawable(new ColorDrawable(0x00000000));


        mPopTouzhu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        mPopZhuView = ((TextView) view.findViewById(R.id.fb_zhu_name));
        mPopKeView = ((TextView) view.findViewById(R.id.fb_ke_name));
        ((TextView) view.findViewById(R.id.fb_pop_playname)).setText("半\n全\n场");
        mCancelBtn = (TextView) view.findViewById(R.id.fb_pop_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopTouzhu.dismiss();
            }
        });

        mConfirmBtn = (TextView) view.findViewById(R.id.fb_pop_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty result removes the match from the selection, while anything else
                // replaces its stored index string. The refresh then redraws the row text and
                // reports the new count.
                String saveString = mPopAdapter.getSelectItems();
                if (saveString.equals("")) {
                    if (mSelectedMatches.containsKey(ball.getItemid())) {
                        mSelectedMatches.remove(ball.getItemid());
                    }
                } else {
                    mSelectedMatches.put(ball.getItemid(), saveString);
                }
                notifyDataSetChanged();
                mPopTouzhu.dismiss();
            }
        });

        mTouzhuView = ((InnerGridView) view.findViewById(R.id.fb_pop_itemgroup));
        mTouzhuView.setNumColumns(3);
        mTouzhuView.setAdapter(mPopAdapter);
        // MOVE events are consumed so the grid inside the popup does not scroll; all other events
        // pass through so taps still select items.
        mTouzhuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (MotionEvent.ACTION_MOVE == ev.getAction()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        mPopZhuView.setText(ball.getHn() + "(主)");
        mPopKeView.setText(ball.getGn() + "(客)");
        Utility.showPopup(v, mPopTouzhu, vBg, vContent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an out-of-range group or for a date with no list, so the list view never
        // asks for children that are not there.
        return isGroupPositionValid(groupPosition) && mMapDateFbs.get(mDates[groupPosition]) != null ? mMapDateFbs.get(mDates[groupPosition])
                .size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isGroupPositionValid(groupPosition) ? mDates[groupPosition] : null;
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
     * The arrow follows the expanded state, and the header shows the date plus the number of
     * matches kept for it.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
            holder = new GroupViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.football_header_time);
            holder.matchCountText = (TextView) convertView.findViewById(R.id.football_header_match);
            holder.arrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.football_header_up);
        } else {
            holder.arrow.setImageResource(R.drawable.football_header_down);
        }

        if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
            holder.matchCountText.setText(mMapDateFbs.get(mDates[groupPosition]).size() + "场比赛");
        }
        // Unlike the count line above, this reads mDates without a range check.
        holder.timeText.setText(mDates[groupPosition]);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Checks only the group range and that the child index is not negative; there is no upper
        // bound on the child index.
        return isChildPositionValid(groupPosition, childPosition);
    }

    /**
     * After a group collapses, the list is re-measured through Utility.adjustListView, presumably
     * because the list's height depends on its content.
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

    private boolean isGroupPositionValid(int groupPosition) {
        return mDates != null && groupPosition >= 0 && groupPosition < mDates.length;
    }

    private boolean isChildPositionValid(int groupPosition, int childPosition) {
        return isGroupPositionValid(groupPosition) && childPosition >= 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mCallBack.onSelected(getSelectedMatches());
    }

    private void resetSelectedMatches() {
        mSelectedMatches.clear();
    }

    @Override
    public HashMap<String, String> getSelectedMatchs() {
        return mSelectedMatches;
    }

    /**
     * 添加展开view
     */
    private void addExpandView(ChildViewHolder mHolder) {
        mHolder.matchHandle.setVisibility(View.GONE);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.football_expand_item_new, null);
        mHolder.expandView = headView;
        mHolder.zhuHistory = (TextView) headView.findViewById(R.id.fb_zhu_history);
        mHolder.zhuRank = (TextView) headView.findViewById(R.id.fb_zhu_rank);
        mHolder.fuRank = (TextView) headView.findViewById(R.id.fb_fu_rank);
        mHolder.zhuZhanji = (TextView) headView.findViewById(R.id.fb_zhu_zhanji);
        mHolder.fuZhanji = (TextView) headView.findViewById(R.id.fb_fu_zhanji);
        mHolder.scoreAnalysis = (LinearLayout) headView.findViewById(R.id.score_anlaysize);
        mHolder.scoreAnalysis.setVisibility(View.VISIBLE);
        headView.findViewById(R.id.footer_divider).setVisibility(View.VISIBLE);

        mHolder.matchHandle.addView(headView);
    }

    /**
     * 更新展开图标
     */
    private void refreshLeftImg(ChildViewHolder mHolder, LotteryFootBall mData) {
        if (mExpandItems.containsKey(mData.getItemid())) {
            if (mHolder.matchHandle != null) {
                if (mHolder.matchHandle.getChildCount() == 0) {
                    addExpandView(mHolder);
                    refreshInnerData(mHolder, mData);
                }
                if (mHolder.matchHandle.getVisibility() != View.VISIBLE) {
                    mHolder.matchHandle.setVisibility(View.VISIBLE);
                }
            }
            mHolder.expandedArrow.setVisibility(View.VISIBLE);
            mHolder.collapsedArrow.setVisibility(View.GONE);
        } else {
            if (mHolder.matchHandle != null) {
                if (mHolder.matchHandle.getVisibility() != View.GONE) {
                    mHolder.matchHandle.setVisibility(View.GONE);
                }
                mHolder.expandedArrow.setVisibility(View.GONE);
                mHolder.collapsedArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新展开界面数据
     */
    private void refreshInnerData(ChildViewHolder mHolder, LotteryFootBall data) {
        if (mHolder == null || data == null) {
            return;
        }
        if (mHolder.zhuRank != null) {
            if (!TextUtils.isEmpty(data.getHm())) {
                mHolder.zhuRank.setText(data.getHm());
            } else {
                mHolder.zhuRank.setText("--");
            }

            if (!TextUtils.isEmpty(data.getGm())) {
                mHolder.fuRank.setText(data.getGm());
            } else {
                mHolder.fuRank.setText("--");
            }
            Utility.setHistoryRecord(mContext, mHolder.zhuHistory, data.getJf0(), data.getJf1(), data.getJf3());

            if (!TextUtils.isEmpty(data.getHtn())) {
                String zhuTeamRank = data.getHtn();
                SpannableString zhuo = Utility.getRecordSpannable(mContext, zhuTeamRank);
                if (zhuo != null) {
                    mHolder.zhuZhanji.setText(zhuo);
                } else {
                    mHolder.zhuZhanji.setText(zhuTeamRank);
                }
            } else {
                mHolder.zhuZhanji.setText("--");
            }

            if (!TextUtils.isEmpty(data.getGtn())) {
                String keTeamRank = data.getGtn();
                SpannableString kes = Utility.getRecordSpannable(mContext, keTeamRank);
                if (kes != null) {
                    mHolder.fuZhanji.setText(kes);
                } else {
                    mHolder.fuZhanji.setText(keTeamRank);
                }
            } else {
                mHolder.fuZhanji.setText("--");
            }
        }
    }

    /**
     * The panel fields, from expandView to fuZhanji, stay null until addExpandView runs for this
     * holder.
     */
    class ChildViewHolder {
        RelativeLayout matchLayout;
        TextView matchName;
        TextView matchTime;
        TextView matchNum;
        TextView zhuName;
        TextView touzhuText;
        RelativeLayout touzhuLayout;
        TextView fuName;
        LinearLayout matchHandle;
        ImageView collapsedArrow;
        ImageView expandedArrow;
        ImageView hotTag;
        View expandView;
        LinearLayout scoreAnalysis;
        TextView zhuRank;
        TextView fuRank;
        TextView zhuHistory;
        TextView zhuZhanji;
        TextView fuZhanji;
        TextView topMatchDesc;
    }

    @Override
    public HashSet<String> getMatches() {
        return mMatches;
    }

    public boolean isDanguan() {
        return mIsDanguan;
    }

    @Override
    public void setDanguan(boolean danguan) {
        clearSlections();
        this.mIsDanguan = danguan;
        if (mIsDanguan) {
            refreshDataByGuoguan();
        }
    }

    /**
     * Every path clears the selections and refreshes. The non-danguan branch re-filters
     * mMapDateFbs against itself, which works because filterTingshou reads the old map while
     * assigning a new one.
     */
    private void refreshDataByGuoguan() {
        if (mIsDanguan) {
            fliterDgMatches();
            resetSelectedMatches();
            notifyDataSetChanged();
        } else {
            filterTingshou(mMapDateFbs, mDates);
            resetSelectedMatches();
            notifyDataSetChanged();
        }
    }

    /**
     * 单关相关
     */
    private void fliterDgMatches() {
        // Filters in place: the current entries are copied out first, because mMapDateFbs is
        // cleared and refilled while its old contents are still being iterated. With the mask at
        // 128, an isale of "132" is kept (132 & 128 = 128) and "4" is dropped.
        if (mMapDateFbs != null && mDates != null) {
            mMatchCount = 0;
            Map<String, ArrayList<LotteryFootBall>> tempFbs = new LinkedHashMap<>();
            tempFbs.putAll(mMapDateFbs);
            mMapDateFbs.clear();

            Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator = tempFbs.entrySet().iterator();
            ArrayList<String> tempDates = new ArrayList<>(mDates.length);
            mMatches.clear();

            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<LotteryFootBall>> item = iterator.next();
                ArrayList<LotteryFootBall> dateList = item.getValue();
                ArrayList<LotteryFootBall> tempFb = new ArrayList<>(dateList.size());
                for (LotteryFootBall fb : dateList) {
                    String saleState = fb.getIsale();
                    if (!TextUtils.isEmpty(saleState)) {
                        try {
                            int sale = Integer.valueOf(saleState.trim());
                            int mask = mIsDanguan ? 128 : 4;
                            if ((sale & mask) != 0) {
                                tempFb.add(fb);
                                mMatchCount += 1;
                                mMatches.add(fb.getMname());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Dates with no remaining matches are dropped from both the map and mDates, so no
                // empty groups are shown.
                if (tempFb.size() != 0) {
                    mMapDateFbs.put(item.getKey(), tempFb);
                    tempDates.add(item.getKey());
                }
            }

            // mDates is rebuilt in the map's iteration order, replacing the previous array.
            mDates = tempDates.toArray(new String[0]);
        }
    }

    /**
     * 竞彩方案投注列表过滤，去掉停售数据
     */
    private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> allFbDatas, String[] dates) {
        if (allFbDatas != null && dates != null) {
            mMatchCount = 0;
            Iterator<Map.Entry<String, ArrayList<LotteryFootBall>>> iterator = allFbDatas.entrySet().iterator();
            // A new map is assigned rather than clearing the old one, so the source map, which may
            // be the old mMapDateFbs, is only read and never changed.
            mMapDateFbs = new LinkedHashMap<String, ArrayList<LotteryFootBall>>(allFbDatas.size());
            ArrayList<String> tempDates = new ArrayList<String>(dates.length);

            mMatches.clear();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<LotteryFootBall>> item = iterator.next();
                ArrayList<LotteryFootBall> dateList = item.getValue();
                ArrayList<LotteryFootBall> tempFb = new ArrayList<LotteryFootBall>(dateList.size());
                for (LotteryFootBall fb : dateList) {
                    String saleState = fb.getIsale();
                    if (!TextUtils.isEmpty(saleState)) {
                        try {
                            int sale = Integer.valueOf(saleState.trim());
                            if ((sale & 4) != 0) {
                                tempFb.add(fb);

                                mMatchCount += 1;
                                mMatches.add(fb.getMname());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (tempFb.size() != 0) {
                    mMapDateFbs.put(item.getKey(), tempFb);
                    tempDates.add(item.getKey());
                }
            }

            mDates = tempDates.toArray(new String[0]);
        }
    }

    private class GroupViewHolder {
        /**
         * 时间
         */
        TextView timeText;
        /**
         * 赛程
         */
        TextView matchCountText;
        ImageView arrow;
    }

    /**
     * Number of matches kept by the latest filter pass, summed over all dates; it is reset to 0 at
     * the start of each pass.
     */
    private int mMatchCount;

    @Override
    public int getMatchesSize() {
        return mMatchCount;
    }

    @Override
    public String[] getCurrentSelectMatchDates() {
        return mDates;
    }
}
