/*
 * Feeds an ExpandableListView with basketball matches grouped under string keys: one group per key
 * of mBasket, in insertion order, and one child row per match. resetData replaces the groups,
 * rebuilds mTitles (the position-to-key index every getter relies on) and collects the ids of
 * followed matches. updateMiniData separately replaces a map of live updates, which getChildView
 * merges into each BasketData when its row is bound. Each row then picks its look from the match
 * status: a plain black time or final score, or an ongoing block with an indicator and a red
 * score. Tapping the follow area toggles membership in mBasketFocusList and reports the change
 * through ScoreValidate; tapping a row opens the detail screen.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BasketMatchStatus;
import com.lormevio.data.BasketData;
import com.lormevio.data.BasketMiniData;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.BasketballDetailActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 篮球比分列表
 */
public class BasketScoreExpandAdapter extends BaseExpandableListAdapter {
    private static final boolean DEBUG = false;
    /**
     * Team names are cut to this many characters by Utility.truncate before they are shown.
     */
    public static final int MAX_TEAM_NAME_LENGTH = 5;
    /**
     * Vertical padding in dp for the team list of rows that are not started, postponed or
     * finished; updatePadding converts it to pixels.
     */
    public static final int NORMAL_PADDING = 15;
    /**
     * Vertical padding in dp for rows in a live state such as a quarter, a pause, half time or
     * overtime.
     */
    public static final int ONGOING_TOP_PADDING = 10;
    public static final int RECORD_REMOVE = 0;
    public static final int RECORD_ADD = 1;
    private static final String TAG = "BasketScoreExpandAdapter";
    /**
     * Maps each group key to its matches; LinkedHashMap keeps insertion order, so groups appear in
     * the order resetData received them.
     */
    public LinkedHashMap<String, ArrayList<BasketData>> mBasket;
    /**
     * Latest live updates keyed by BasketMiniData id; getChildView looks them up with each match's
     * zone id.
     */
    public LinkedHashMap<String, BasketMiniData> mBasketMiniMap;
    /**
     * Ids of followed matches; the focus icon is drawn from this list rather than from each
     * match's follow field.
     */
    public ArrayList<String> mBasketFocusList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Keys of mBasket in the same order; it must be rebuilt through updateTitles whenever
     * mBasket's keys change, or positions resolve to the wrong group.
     */
    private ArrayList<String> mTitles;
    private ScoreValidate mSv;
    private ImageOptions defaultOptions;

    /**
     * sv receives every follow toggle; the same team placeholder drawable is passed as both image
     * options for team logos.
     */
    public BasketScoreExpandAdapter(Context c, ScoreValidate sv) {
        mBasket = new LinkedHashMap<>();
        mBasketMiniMap = new LinkedHashMap<>();
        mBasketFocusList = new ArrayList<>();
        mTitles = new ArrayList<>();
        mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSv = sv;
        defaultOptions = ImageOptions.create(R.drawable.default_team_logo_lq, R.drawable.default_team_logo_lq);
    }

    /**
     * A null argument leaves all state untouched. Entries with a null key, a null list or an empty
     * list are dropped, so every group built here holds at least one match. The followed list is
     * rebuilt only from matches whose follow field is "1", so earlier toggles survive only if the
     * new data carries them.
     */
    public void resetData(LinkedHashMap<String, ArrayList<BasketData>> data) {
        if (data != null) {
            mBasket.clear();
            mBasketFocusList.clear();
            for (Map.Entry<String, ArrayList<BasketData>> item : data.entrySet()) {
                if (item.getValue() != null && item.getKey() != null && item.getValue().size() > 0) {
                    mBasket.put(item.getKey(), item.getValue());
                    for (BasketData bsk : item.getValue()) {
                        if ("1".equals(bsk.getFollow())) { // 表示对应的被关注
                            mBasketFocusList.add(bsk.getMatchId());//将对应的关注赛事加入列表
                        }
                    }
                }
            }
            // Titles are refreshed before the notify call because the list reads group positions
            // through mTitles as soon as it redraws.
            updateTitles(); // 更新抬头
            notifyDataSetChanged();
        }
    }

    /**
     * A LinkedHashMap key set iterates in insertion order, so mTitles.get(i) is the key of group
     * i.
     */
    private void updateTitles() {
        Set<String> matchTime = mBasket.keySet();
        mTitles.clear();
        mTitles.addAll(matchTime);
    }

    /**
     * Acts only when the match id is present; List.remove(Object) drops its first occurrence, and
     * the list is then invalidated rather than just changed.
     */
    public void removeFocusdata(BasketData data) {
        if (data != null && mBasketFocusList.contains(data.getMatchId())) {
            mBasketFocusList.remove(data.getMatchId());
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getGroupCount() {
        // The count comes from mBasket while the getters index mTitles; the two agree as long as
        // updateTitles ran after the last change to mBasket.
        return mBasket.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty match list still reports one child, so the group shows the single placeholder
        // row that getChildView draws for it.
        ArrayList<BasketData> tmpData = mBasket.get(mTitles.get(groupPosition));
        if (mTitles == null || mTitles.size() < groupPosition || tmpData == null) {
            return 0;
        }
        return (tmpData.size() == 0) ? 1 : tmpData.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mBasket.get(mTitles.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the match at childPosition within the group's list, looked up by key through
        // mTitles.
        return mBasket.get(mTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so they repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gvh;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_basket_or_score_group, parent, false);
            gvh = new GroupViewHolder();
            gvh.titleView = (TextView) convertView.findViewById(com.lormevio.match.R.id.title);
            gvh.titleHeadDivider = convertView.findViewById(R.id.title_head_divider);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }

        gvh.titleView.setText(mTitles.get(groupPosition));

        // Only the first group shows the divider above its title.
        if (groupPosition == 0) {
            gvh.titleHeadDivider.setVisibility(View.VISIBLE);
        } else {
            gvh.titleHeadDivider.setVisibility(View.GONE);
        }

        // A null listener still marks the header as clickable, so the header takes taps itself
        // instead of passing them on to the list's expand and collapse handling.
        convertView.setOnClickListener(null);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        final ArrayList<BasketData> tmpData = mBasket.get(mTitles.get(groupPosition));

        ChildViewHolder cvh;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_* attributes are not resolved
            // against the list.
            convertView = mLayoutInflater.inflate(R.layout.item_score_child, null);
            cvh = new ChildViewHolder();
            cvh.parentLayout = (LinearLayout) convertView.findViewById(com.lormevio.match.R.id.parent);
            cvh.idView = (TextView) convertView.findViewById(R.id.id);
            cvh.leagueView = (TextView) convertView.findViewById(R.id.league);

            cvh.hostView = (TextView) convertView.findViewById(R.id.host);
            cvh.hostLogo = (ImageView) convertView.findViewById(R.id.hostlogo);
            cvh.guestView = (TextView) convertView.findViewById(R.id.guest);
            cvh.guestLogo = (ImageView) convertView.findViewById(R.id.guestlogo);

            cvh.liveImage = (ImageView) convertView.findViewById(R.id.liveimage);
            cvh.liveLogo = (ImageView) convertView.findViewById(R.id.live_logo_img);
            cvh.liveListView = (TextView) convertView.findViewById(R.id.livelist);
            cvh.viewCount = (TextView) convertView.findViewById(R.id.viewcount);
            cvh.matchTime = (TextView) convertView.findViewById(R.id.matchtime);
            cvh.matchScore = (TextView) convertView.findViewById(R.id.matchscore);
            cvh.abnormalIcon = (ImageView) convertView.findViewById(R.id.matchabnormal);

            // 状态栏
            cvh.ongoingStatusLayout = (LinearLayout) convertView.findViewById(R.id.ongoingstatus);
            cvh.ongoingIndicator = (ImageView) convertView.findViewById(R.id.ongoingindicator);
            cvh.ongoingScore = (TextView) convertView.findViewById(R.id.ongoingscore);
            cvh.ongoingTime = (TextView) convertView.findViewById(R.id.ongoingtime);

            cvh.focusIcon = (ImageView) convertView.findViewById(R.id.focus);
            cvh.focusArea = convertView.findViewById(R.id.focusarea);

            cvh.emptyText = (TextView) convertView.findViewById(R.id.emptytext);
            cvh.teamList = (LinearLayout) convertView.findViewById(R.id.teamlist);
            cvh.animView = convertView.findViewById(R.id.animview);

            convertView.setTag(cvh);
        } else {
            cvh = (ChildViewHolder) convertView.getTag();
        }

        // With no matches the row becomes the "no unfinished matches" placeholder; bsk stays null,
        // so the branch below is skipped and the row's click listener is cleared.
        BasketData bsk = null;
        if (tmpData == null || tmpData.size() == 0) {
            cvh.emptyText.setText("没有未完成的比赛呦!");
            cvh.emptyText.setVisibility(View.VISIBLE);
            cvh.parentLayout.setVisibility(View.GONE);
        } else {
            cvh.emptyText.setVisibility(View.GONE);
            cvh.parentLayout.setVisibility(View.VISIBLE);
            bsk = tmpData.get(childPosition);
        }

        if (bsk != null) {
            // An empty status counts as 0, not started; Integer.valueOf throws on non-numeric text.
            // Padding is chosen from the status before the mini-data merge below, so a status
            // change from mini data affects padding on the following bind.
            BasketMatchStatus matchStatus = BasketMatchStatus.getMatchStatus(TextUtils.isEmpty(bsk.getStatus()) ? 0 : Integer.valueOf(bsk.getStatus()));
            updatePadding(matchStatus, cvh);
            // The home name goes into guestView and the guest name into hostView, and the logos
            // are crossed the same way, with the full-name getters passed as the image sources.
            String homeTeam = bsk.getHomeName();
            String guestTeam = bsk.getGuestName();
            cvh.guestView.setText(Utility.truncate(homeTeam, MAX_TEAM_NAME_LENGTH));
            cvh.hostView.setText(Utility.truncate(guestTeam, MAX_TEAM_NAME_LENGTH));
            String guestLogoUrl = bsk.getHomeFullName();
            String hostLogoUrl = bsk.getGuestFullName();
            displayImage(cvh.guestLogo, guestLogoUrl);
            displayImage(cvh.hostLogo, hostLogoUrl);

            cvh.idView.setText(bsk.getJcNumber());

            cvh.leagueView.setText(bsk.getMatchNo());

            // A visit count of "-1" shows a dash; any other value is shown as it is, for example
            // "120" becomes "120人在看".
            String viewCount = bsk.getVisits();
            if ("-1".equals(viewCount)) {
                cvh.viewCount.setText("-人在看");
            } else {
                cvh.viewCount.setText(viewCount + "人在看");
            }

            // An empty value or the literal text "null" hides the live badge and its text; any
            // other value is shown as the live label.
            String isLiving = bsk.getLive();
            if (TextUtils.isEmpty(isLiving) || "null".equals(isLiving)) {
                cvh.liveLogo.setVisibility(View.GONE);
                cvh.liveListView.setVisibility(View.GONE);
            } else {
                cvh.liveLogo.setVisibility(View.VISIBLE);
                cvh.liveListView.setVisibility(View.VISIBLE);
                cvh.liveListView.setText(isLiving);
            }
            String isFocus = bsk.getFollow();
            // Final copies for the follow listener, which is created again on every bind, so a
            // recycled row always acts on the match it currently shows.
            final BasketData focusData = bsk;
            final String matchId = bsk.getMatchId();
            final ChildViewHolder focusHolder = cvh;

            // The icon comes from mBasketFocusList; when the id is absent the follow field is also
            // reset to "0" so the model matches the icon. A present id does not set the field to
            // "1".
            if (mBasketFocusList.contains(matchId)) {
                cvh.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
            } else {
                cvh.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
                bsk.setFollow("0");
            }

            // Without an app id the tap only starts the login screen; startActivity returns before
            // login finishes, so the second check fails and the follow happens on a later tap.
            cvh.focusArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(mContext, "weiwanshaijishibifen_shoucangdianji");
                    if (TextUtils.isEmpty(AppConfig.getInstance(mContext).getAtlAppId())) {
                        Intent intent = new Intent();
                        intent.putExtra("login_source", 28);
                        intent.setClass(mContext, NewLoginActivity.class);
                        mContext.startActivity(intent);
                    }
                    if (!TextUtils.isEmpty(AppConfig.getInstance(mContext).getAtlAppId())) {
                        doExcuteFollow(matchId, focusHolder, focusData);
                    }
                }
            });

            // 处理篮球状态变化与未开赛数据适配问题
            BasketMiniData tmpMiniData = mBasketMiniMap.get(bsk.getZoneId());
            // The merge writes into the BasketData held in mBasket, so the values persist across
            // binds. Status and scores are replaced only when the update has non-empty values,
            // while the time is always copied, even when it is empty.
            if (tmpMiniData != null) {
                String status = tmpMiniData.getCode();
                if (!TextUtils.isEmpty(status) && (bsk.getStatus() != status)) {
                    bsk.setStatus(status);
                }
                if (!TextUtils.isEmpty(tmpMiniData.getGsc())) {
                    bsk.setGuestScore(tmpMiniData.getGsc());
                }
                if (!TextUtils.isEmpty(tmpMiniData.getHsc())) {
                    bsk.setHomeScore(tmpMiniData.getHsc());
                }
                bsk.setDown(tmpMiniData.getTime());
            }
            // Runs after the merge so the status text and score reflect the newest update, unlike
            // the padding chosen above.
            updateScore(cvh, bsk);

            // The row tap opens the detail screen with the match's zone id, expect, sort and match
            // id, along with the fixed true and 0 arguments.
            final BasketData clickData = bsk;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(mContext, "weiwanshaijishibifen_erjiyemian");
                    if (clickData != null) {
                        Intent startIntent = BasketballDetailActivity.getStartIntent(mContext, clickData.getZoneId(), clickData.getExpect(),
                                clickData.getSort(), clickData.getMatchId(), true, 0);
                        mContext.startActivity(startIntent);

                    }
                }
            });
        } else {
            // The placeholder row gets no action; the null listener still makes it take taps
            // itself.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Every logo load shares the same defaultOptions placeholder.
     */
    private void displayImage(ImageView imageView, String url) {
        ImageLoaderUtil.loadImage(imageView, url, defaultOptions);
    }

    /**
     * Toggles the follow for one match: it updates the icon on the bound holder, the follow field
     * and mBasketFocusList, then reports "1", the new follow value ("0" or "1") and false to mSv.
     * No notify call is made, because the holder's icon is changed directly.
     */
    private void doExcuteFollow(final String matchId, final ChildViewHolder focusHolder, final BasketData focusData) {
        if (mBasketFocusList.contains(matchId)) {
            focusHolder.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
            focusData.setFollow("0");
            mBasketFocusList.remove(matchId);
            mSv.onNewFocusChange("1", "0", false, focusData);
        } else {
            mBasketFocusList.add(matchId);
            focusHolder.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
            focusData.setFollow("1");
            mSv.onNewFocusChange("1", "1", false, focusData);
        }
    }

    /**
     * 更新篮球比赛状态变化
     */
    private void updateScore(ChildViewHolder cvh, BasketData bsk) {
        // An empty status skips the whole method, so the row's status views keep whatever state
        // they had from earlier binds.
        String status = bsk.getStatus();
        if (!TextUtils.isEmpty(status)) {
            BasketMatchStatus matchStatus = BasketMatchStatus.getMatchStatus(Integer.valueOf(status));
            // An empty or "null" time becomes "", so labels read "第2节 " and not "第2节 null".
            if (TextUtils.isEmpty(bsk.getDown()) || "null".equals(bsk.getDown())) {
                bsk.setDown("");
            }
            switch (matchStatus) {
            case 加时:
                cvh.ongoingTime.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setText("加时 " + bsk.getDown());
                showSuspendedOrOvertime(cvh, bsk);
                break;
            case 加时1:
                cvh.ongoingTime.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setText("加时1 " + bsk.getDown());
                showSuspendedOrOvertime(cvh, bsk);
                break;
            case 加时2:
                cvh.ongoingTime.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setText("加时2 " + bsk.getDown());
                showSuspendedOrOvertime(cvh, bsk);
                break;
            // The end of a quarter is labelled with the next quarter: 第3节结束 shows "第4节" followed
            // by the time, and 第1节结束 shows "第2节".
            case 第3节结束:
                cvh.ongoingTime.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setText("第4节 " + bsk.getDown());
                showSuspendedOrOvertime(cvh, bsk);
                break;
            // Sets a static pause drawable before the shared helper switches the row to the
            // ongoing block.
            case 暂停:
                cvh.ongoingIndicator.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setText("暂停");
                cvh.ongoingIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.basket_match_zt));
                showSuspendedOrOvertime(cvh, bsk);
                break;
            case 第1节结束:
                cvh.ongoingTime.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setText("第2节 " + bsk.getDown());
                showSuspendedOrOvertime(cvh, bsk);
                break;
            // If either score is empty, the row shows a plain black "弃赛" in matchTime; otherwise
            // it shows "弃赛" in the ongoing block together with the score.
            case 弃赛:
                if (TextUtils.isEmpty(bsk.getHomeScore()) || TextUtils.isEmpty(bsk.getGuestScore())) {
                    cvh.ongoingStatusLayout.setVisibility(View.GONE);
                    cvh.abnormalIcon.setVisibility(View.GONE);
                    cvh.matchScore.setVisibility(View.GONE);

                    cvh.matchTime.setVisibility(View.VISIBLE);
                    cvh.matchTime.setTextColor(Color.BLACK);
                    cvh.matchTime.setText("弃赛");
                } else {
                    if ("null".equals(bsk.getGuestScore()) || "null".equals(bsk.getHomeScore())) {
                        cvh.ongoingTime.setVisibility(View.VISIBLE);
                        cvh.ongoingTime.setText("弃赛");
                        showSuspendedOrOvertime(cvh, bsk);
                    } else {
                        cvh.ongoingTime.setVisibility(View.VISIBLE);
                        cvh.ongoingTime.setText("弃赛");
                        showSuspendedOrOvertime(cvh, bsk);
                    }
                }
                break;
            // 完赛、完赛1在同一个状态显示
            case 完赛1:
            case 完赛:
                cvh.ongoingStatusLayout.setVisibility(View.GONE);
                cvh.abnormalIcon.setVisibility(View.GONE);
                cvh.matchScore.setVisibility(View.GONE);

                cvh.matchTime.setVisibility(View.VISIBLE);
                cvh.matchTime.setTextColor(Color.BLACK);
                boolean isNoEnableDate = TextUtils.isEmpty(bsk.getGuestScore()) || TextUtils.isEmpty(bsk.getHomeScore()); // 只要有一个比分为空，则回滚为matchTime
                if (isNoEnableDate) {
                    cvh.matchTime.setText(bsk.getMatchTime());
                } else {
                    boolean isNoInfo = "null".equals(bsk.getGuestScore()) || "null".equals(bsk.getHomeScore());
                    cvh.matchTime.setText(isNoInfo ? bsk.getMatchTime() : bsk.getGuestScore() + " - " + bsk.getHomeScore());
                }
                break;
            // Not-started rows show only the scheduled time, in black, with the ongoing block
            // hidden.
            case 未开赛:
                cvh.ongoingStatusLayout.setVisibility(View.GONE);
                cvh.abnormalIcon.setVisibility(View.GONE);
                cvh.matchScore.setVisibility(View.GONE);

                cvh.matchTime.setVisibility(View.VISIBLE);
                cvh.matchTime.setTextColor(Color.BLACK);
                cvh.matchTime.setText((bsk.getMatchTime()));
                break;
            case 中场:
                cvh.ongoingTime.setVisibility(View.VISIBLE);
                cvh.ongoingTime.setText("中场");
                showSuspendedOrOvertime(cvh, bsk);
                break;
            case 延期:
                cvh.ongoingStatusLayout.setVisibility(View.GONE);
                cvh.abnormalIcon.setVisibility(View.GONE);
                cvh.matchScore.setVisibility(View.GONE);

                cvh.matchTime.setVisibility(View.VISIBLE);
                cvh.matchTime.setTextColor(Color.BLACK);
                cvh.matchTime.setText("延期");
                break;
            // matchState "1" labels the match by halves. With down "05:12", 进行1 shows "上半场 05:12";
            // any other value shows "第1节 05:12".
            case 进行1:
                String matchState1 = bsk.getMatchState(); // 上半场、下半场标志位
                if ("1".equals(matchState1)) {
                    showGoingStatus(bsk, cvh, "上半场 " + bsk.getDown());
                } else {
                    showGoingStatus(bsk, cvh, "第1节 " + bsk.getDown());
                }
                break;
            case 进行2:
                showGoingStatus(bsk, cvh, "第2节 " + bsk.getDown());
                break;
            // The same flag turns 进行3 into "下半场" plus the time; otherwise the label is "第3节".
            case 进行3:
                String matchState2 = bsk.getMatchState(); // 上半场、下半场标志位
                if ("1".equals(matchState2)) {
                    showGoingStatus(bsk, cvh, "下半场 " + bsk.getDown());
                } else {
                    showGoingStatus(bsk, cvh, "第3节 " + bsk.getDown());
                }
                break;
            case 进行4:
                showGoingStatus(bsk, cvh, "第4节 " + bsk.getDown());
                break;
            }
        }
    }

    /**
     * 判断者两种状态有个相同点
     */
    private void showSuspendedOrOvertime(ChildViewHolder cvh, BasketData bsk) {
        cvh.ongoingStatusLayout.setVisibility(View.VISIBLE);
        cvh.matchTime.setVisibility(View.GONE);
        cvh.abnormalIcon.setVisibility(View.GONE);
        cvh.matchScore.setVisibility(View.GONE);

        cvh.ongoingIndicator.setVisibility(View.GONE);
        cvh.ongoingScore.setTextColor(Color.RED);
        boolean isNoEnableDate = TextUtils.isEmpty(bsk.getGuestScore()) || TextUtils.isEmpty(bsk.getHomeScore()); // 只要有一个比分为空，则回滚为matchTime
        if (isNoEnableDate) {
            cvh.ongoingScore.setText(bsk.getMatchTime());
        } else {
            cvh.ongoingScore.setText(bsk.getGuestScore() + " - " + bsk.getHomeScore());
        }
    }

    /**
     * 判断者三种状态有个相同点
     */
    private void showGoingStatus(BasketData bsk, ChildViewHolder cvh, String downString) {
        cvh.ongoingStatusLayout.setVisibility(View.VISIBLE);
        cvh.matchTime.setVisibility(View.GONE);
        cvh.abnormalIcon.setVisibility(View.GONE);
        cvh.matchScore.setVisibility(View.GONE);

        showMoveingState(cvh);
        cvh.ongoingTime.setText(downString);
        cvh.ongoingScore.setTextColor(Color.RED);

        boolean isNoEnableDate = TextUtils.isEmpty(bsk.getGuestScore()) || TextUtils.isEmpty(bsk.getHomeScore()); // 只要有一个比分为空，则显示0 - 0
        if (isNoEnableDate) {
            cvh.ongoingScore.setText("0 - 0");
        } else {
            boolean isNoInfo = "null".equals(bsk.getGuestScore()) || "null".equals(bsk.getHomeScore());
            if (isNoInfo)
                cvh.ongoingScore.setText("0 - 0");
            else {
                cvh.ongoingScore.setText(bsk.getGuestScore() + " - " + bsk.getHomeScore());
            }
        }
    }

    /**
     * A drawable is fetched and started on every bind, so the indicator animates each time the row
     * is shown. The cast fails if the resource is not an AnimationDrawable.
     */
    private void showMoveingState(ChildViewHolder cvh) {
        if (cvh.ongoingIndicator.getVisibility() != View.VISIBLE)
            cvh.ongoingIndicator.setVisibility(View.VISIBLE);
        AnimationDrawable ptrFrame = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.football_shrank);
        cvh.ongoingIndicator.setImageDrawable(ptrFrame);
        ptrFrame.start();

    }

    // 根据比赛状态，判断当前的比赛、比分结构位置
    private void updatePadding(BasketMatchStatus matchStatus, ChildViewHolder cvh) {
        switch (matchStatus) {
        case 未开赛:
        case 延期:
        case 完赛:
        case 完赛1: // 与完赛保持一致
            cvh.teamList.setPadding(0, Utility.dip2px(mContext, NORMAL_PADDING), 0, Utility.dip2px(mContext, NORMAL_PADDING));
            break;

        case 进行1:
        case 进行2:
        case 进行3:
        case 进行4:
        case 暂停:
        case 第1节结束:
        case 中场:
        case 第3节结束:
        case 加时1:
        case 加时2:
        case 加时:
            cvh.teamList.setPadding(0, Utility.dip2px(mContext, ONGOING_TOP_PADDING), 0, Utility.dip2px(mContext, ONGOING_TOP_PADDING));
            break;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the row's view lookups so findViewById runs only when a row is first inflated.
     */
    private class ChildViewHolder {
        TextView idView;
        TextView leagueView;
        TextView hostView;
        ImageView hostLogo;
        TextView guestView;
        ImageView guestLogo;
        ImageView liveImage;
        ImageView liveLogo;
        TextView liveListView;
        TextView viewCount;
        TextView matchTime;
        TextView matchScore;
        ImageView abnormalIcon;
        LinearLayout ongoingStatusLayout;
        ImageView ongoingIndicator;
        TextView ongoingScore;
        TextView ongoingTime;

        ImageView focusIcon;
        View focusArea;
        LinearLayout parentLayout;
        TextView emptyText;

        LinearLayout teamList;

        View animView;
    }

    /**
     * Caches the title and divider of a group header for recycled views.
     */
    private class GroupViewHolder {
        TextView titleView;
        View titleHeadDivider;
    }


    /**
     * 更新小数据，包括比赛状态、比分等
     */
    public void updateMiniData(ArrayList<BasketMiniData> mData) {
        if (mData != null) {
            mBasketMiniMap.clear();

            for (int i = 0; i < mData.size(); i++) {
                BasketMiniData miniData = mData.get(i);
                mBasketMiniMap.put(miniData.getId(), miniData);
            }
            notifyDataSetChanged();
        }

    }

}
