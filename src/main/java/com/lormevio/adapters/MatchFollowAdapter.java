/*
 * Backs a two-section ListView of followed matches: ScoreData rows come first, then BasketData
 * rows, and each section is led by a title row. resetFocusData fills scoreList and basketList from
 * a map keyed by the two title strings. getCount, getItemViewType and getView work out each row's
 * kind and list index from the sizes of those two lists. Live updates come in through
 * updateMiniData and updateMiniBasketData and are kept in maps keyed by match id; getView merges
 * them into the bound ScoreData or BasketData before updateScore decides which time, score and
 * status views to show. Row taps open a detail screen, and the focus icon toggles following
 * through the ScoreValidate callback; ScoreData follows also set or cancel an AlarmManager
 * broadcast five minutes before the match time.
 */
package com.lormevio.adapters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BasketData;
import com.lormevio.data.BasketMatchStatus;
import com.lormevio.data.BasketMiniData;
import com.lormevio.data.EmptyData;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.data.ScoreMiniData;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.BasketballDetailActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * getView reads the mutable list fields on every bind, so any change to scoreList or basketList
 * must be followed by notifyDataSetChanged. The add, remove and focus-click paths make that call
 * themselves.
 */
public class MatchFollowAdapter extends BaseAdapter {
    /**
     * Vertical padding in dp for teamListLayout, converted by Utility.dip2px. NORMAL_PADDING is
     * used for rows not in play and ONGOING_TOP_PADDING for rows in play.
     */
    public static final int NORMAL_PADDING = 15;
    public static final int ONGOING_TOP_PADDING = 10;
    /**
     * Modes for updateNotification: RECORD_ADD schedules the pre-match alarm and RECORD_REMOVE
     * cancels it.
     */
    public static final int RECORD_REMOVE = 0;
    public static final int RECORD_ADD = 1;
    /**
     * View types returned by getItemViewType. getViewTypeCount reports both, so a recycled view
     * always comes back with the holder type its tag was built for.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_DATA = 1;
    /**
     * Length limit passed to Utility.truncate for both team names of every row.
     */
    public static final int MAX_TEAM_NAME_LENGTH = 5;
    private static final String TAG = "MatchFollowAdapter";
    private static final boolean DEBUG = false;
    /**
     * Lead time of 5 * 60 * 1000 = 300000 ms, subtracted from the time left to kickoff when
     * updateNotification schedules the alarm.
     */
    private static final long ADCANCE_TIME = 5 * 60 * 1000;
    /**
     * Latest live ScoreData updates keyed by sid. updateMiniData rebuilds it as a whole, and
     * getView reads it by the bound row's sid.
     */
    private LinkedHashMap<String, ScoreMiniData> mScoreMiniMap = new LinkedHashMap<String, ScoreMiniData>();
    /**
     * Latest live basketball updates keyed by BasketMiniData id; getView looks them up by
     * BasketData.getZoneId(), so the two ids must match.
     */
    public LinkedHashMap<String, BasketMiniData> mBasketMiniMap = new LinkedHashMap<String, BasketMiniData>();
    /**
     * Copy of the map given to resetFocusData, keyed by the two title strings. The first title's
     * list feeds scoreList and the second title's list feeds basketList.
     */
    private LinkedHashMap<String, ArrayList<EmptyData>> mFocusData = new LinkedHashMap<>();
    /**
     * These lists hold the rows actually shown, and getCount and getView index into them rather
     * than into mFocusData.
     */
    ArrayList<EmptyData> scoreList = new ArrayList<>();
    ArrayList<EmptyData> basketList = new ArrayList<>();
    /**
     * Section titles. The list stays empty until initTitle runs, and getCount returns 0 while it
     * is empty, whatever the lists hold.
     */
    ArrayList<String> title = new ArrayList<>();
    private ImageOptions basketballOptions, footballOptions;

    /**
     * Caches the title row's views in the inflated view's tag, so recycled title rows skip
     * findViewById.
     */
    private class TitleViewHolder {
        TextView titleText;
        RelativeLayout titleTopLayout;
        View titleHeadDivider;

        TitleViewHolder(View contentview) {
            titleText = (TextView) contentview.findViewById(com.lormevio.match.R.id.title);
            titleTopLayout = (RelativeLayout) contentview.findViewById(R.id.title_top);
            titleHeadDivider = contentview.findViewById(R.id.title_head_divider);
        }
    }

    /**
     * Caches the views of one match row and is shared by ScoreData and BasketData rows.
     * updateScore and getView set these views' visibility per row because the same holder is
     * reused for other matches.
     */
    private class MatchViewHolder {
        LinearLayout parentLayout;
        TextView idText;
        TextView leagueText;
        TextView hostText;
        TextView guestText;
        TextView liveListText;
        TextView viewCountText;
        TextView matchTimeText;
        TextView matchScoreText;
        TextView ongoingScoreText;
        TextView ongoingTimeText;
        TextView emptyText;
        LinearLayout ongoingStatusLayout;
        LinearLayout teamListLayout;
        ImageView liveLogoImage;
        ImageView hostLogo;
        ImageView guestLogo;
        ImageView liveImage;
        ImageView matchAbnormalIcon;
        ImageView ongoingIndicator;
        ImageView focusIcon;
        View focusArea;
        View animView;

        MatchViewHolder(View cententView) {
            parentLayout = (LinearLayout) cententView
                    .findViewById(com.lormevio.match.R.id.parent);
            idText = (TextView) cententView.findViewById(R.id.id);
            leagueText = (TextView) cententView.findViewById(R.id.league);
            hostText = (TextView) cententView.findViewById(R.id.host);
            hostLogo = (ImageView) cententView.findViewById(R.id.hostlogo);
            guestText = (TextView) cententView.findViewById(R.id.guest);
            guestLogo = (ImageView) cententView.findViewById(R.id.guestlogo);

            liveImage = (ImageView) cententView.findViewById(R.id.liveimage);
            liveLogoImage = (ImageView) cententView.findViewById(R.id.live_logo_img);
            liveListText = (TextView) cententView.findViewById(R.id.livelist);
            viewCountText = (TextView) cententView.findViewById(R.id.viewcount);
            matchTimeText = (TextView) cententView.findViewById(R.id.matchtime);
            matchScoreText = (TextView) cententView.findViewById(R.id.matchscore);
            matchAbnormalIcon = (ImageView) cententView.findViewById(R.id.matchabnormal);

            ongoingStatusLayout = (LinearLayout) cententView
                    .findViewById(R.id.ongoingstatus);
            ongoingIndicator = (ImageView) cententView
                    .findViewById(R.id.ongoingindicator);
            ongoingScoreText = (TextView) cententView
                    .findViewById(R.id.ongoingscore);
            ongoingTimeText = (TextView) cententView.findViewById(R.id.ongoingtime);
            focusIcon = (ImageView) cententView.findViewById(R.id.focus);
            focusArea = cententView.findViewById(R.id.focusarea);

            emptyText = (TextView) cententView.findViewById(R.id.emptytext);
            teamListLayout = (LinearLayout) cententView.findViewById(R.id.teamlist);
            animView = cententView.findViewById(R.id.animview);
        }
    }

    /**
     * Returns 1 for every match. The row click and updateNotification both send this value as the
     * from_touzhu extra.
     */
    private int getNextPagePos(ScoreData sd) {
        int tabindex = 1;
        return tabindex;
    }

    /**
     * Game id kept as a string. The click handler and updateNotification parse it, fall back to -1
     * when it is not numeric, and choose the KEY_MATCH_ID form from it.
     */
    private String mGid;
    private Context mContext;
    /**
     * Receives the score-change and follow-change callbacks raised by bound rows.
     */
    private ScoreValidate mSv;
    /**
     * Server time passed to Utility.getMatchTime for ScoreData rows in their first or second half;
     * it is set through setServerTime.
     */
    private String mServerTime;

    /**
     * Sets no row data, and getCount stays 0 until resetFocusData gets a non-null map, because
     * title is empty until then. Each ImageOptions gets the same default logo drawable for both of
     * its arguments.
     */
    public MatchFollowAdapter(Context context, ScoreValidate sv, String gid) {
        mContext = context;
        mSv = sv;
        resetGid(gid);
        basketballOptions = ImageOptions.create(R.drawable.default_team_logo_lq, R.drawable.default_team_logo_lq);
        footballOptions = ImageOptions.create(R.drawable.default_team_logo_zq, R.drawable.default_team_logo_zq);
    }

    /**
     * Sets the two keys used to read mFocusData. Index 0 names the ScoreData section and index 1
     * the BasketData section, in the same order the title rows use in getView.
     */
    private void initTitle() {
        title.clear();
        title.add(0, "足球");
        title.add(1, "篮球");
    }

    public void resetGid(String gid) {
        mGid = gid;
    }

    /**
     * A non-null map replaces mFocusData and restores title. A null map clears the map and both
     * lists but leaves title as it was, so getCount then returns 0. A non-null but empty map
     * clears mFocusData and leaves scoreList and basketList as they were.
     */
    public void resetFocusData(LinkedHashMap<String, ArrayList<EmptyData>> focusData) {
        if (focusData != null) {
            mFocusData.clear();
            mFocusData.putAll(focusData);
            initTitle();
        } else {
            mFocusData.clear();
            scoreList.clear();
            basketList.clear();
        }

        // A non-empty map must hold a list under each title key, since ArrayList.addAll throws on
        // a null list. Example: a map with 3 items under the first title and 2 under the second
        // gives scoreList size 3 and basketList size 2, which is seven rows after the refresh.
        if (mFocusData != null && mFocusData.size() > 0) {
            scoreList.clear();
            basketList.clear();
            scoreList.addAll(mFocusData.get(title.get(0)));
            basketList.addAll(mFocusData.get(title.get(1)));
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts at the given index, which must lie between 0 and the list size or ArrayList.add
     * throws. A match already present by equals is ignored, and no refresh happens then.
     */
    public void addFocusData(ScoreData sd, int position) {
        if (sd != null && !scoreList.contains(sd)) {
            scoreList.add(position, sd);
            notifyDataSetChanged();
        }

    }

    public void addFocusData(BasketData sd, int position) {
        if (sd != null && !basketList.contains(sd)) {
            basketList.add(position, sd);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes by equals and refreshes only when the match was in the list.
     */
    public void removeFocusData(ScoreData sd) {
        if (sd != null && scoreList.contains(sd)) {
            scoreList.remove(sd);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes from basketList by equals and refreshes only when something was removed.
     */
    public void removeFocusData(BasketData sd) {
        if (basketList.contains(sd)) {
            basketList.remove(sd);
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a BasketData row's state by its BasketMatchStatus; an empty status changes nothing,
     * and a non-numeric status throws NumberFormatException from Integer.valueOf. Running quarters
     * go through showGoingStatus with its animated indicator. Breaks, overtime, pause and some 弃赛
     * cases go through showSuspendedOrOvertime. Not-started, finished and postponed rows show only
     * matchTimeText.
     */
    private void updateScore(final MatchViewHolder holder, BasketData sd) {
        if (!TextUtils.isEmpty(sd.getStatus())) {
            BasketMatchStatus matchstatus = BasketMatchStatus.getMatchStatus(Integer.valueOf(sd.getStatus()));
            // Normalizes the period clock so the labels built below never end in the text null. An
            // empty or "null" down value becomes an empty string.
            if (TextUtils.isEmpty(sd.getDown()) || "null".equals(sd.getDown()))
                sd.setDown("");
            switch (matchstatus) {
                case 未开赛:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setTextColor(0xff000000);
                    holder.matchTimeText.setText(sd.getMatchTime());
                    break;
                case 进行1:
                    // A match state of "1" makes 进行1 show the 上半场 label and 进行3 the 下半场 label
                    // instead of 第1节 and 第3节. 进行2 and 进行4 always use quarter labels.
                    if ("1".equals(sd.getMatchState()))
                        showGoingStatus(sd, holder, "上半场 " + sd.getDown());
                    else
                        showGoingStatus(sd, holder, "第1节 " + sd.getDown());
                    break;
                case 进行2:
                    showGoingStatus(sd, holder, "第2节 " + sd.getDown());
                    break;
                case 进行3:
                    if ("1".equals(sd.getMatchState()))
                        showGoingStatus(sd, holder, "下半场 " + sd.getDown());
                    else
                        showGoingStatus(sd, holder, "第3节 " + sd.getDown());
                    break;
                case 进行4:
                    showGoingStatus(sd, holder, "第4节 " + sd.getDown());
                    break;
                case 中场:
                    holder.ongoingTimeText.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setText("中场");
                    showSuspendedOrOvertime(holder, sd);
                    break;
                // After 第1节结束 the label already names the next period, 第2节, with the current
                // clock; 第3节结束 likewise shows 第4节.
                case 第1节结束:
                    holder.ongoingTimeText.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setText("第2节 " + sd.getDown());
                    showSuspendedOrOvertime(holder, sd);
                    break;
                case 第3节结束:
                    holder.ongoingTimeText.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setText("第4节 " + sd.getDown());
                    showSuspendedOrOvertime(holder, sd);
                    break;
                case 加时1:
                    holder.ongoingTimeText.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setText("加时1 " + sd.getDown());
                    showSuspendedOrOvertime(holder, sd);
                    break;
                case 加时2:
                    holder.ongoingTimeText.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setText("加时2 " + sd.getDown());
                    showSuspendedOrOvertime(holder, sd);
                    break;
                case 加时:
                    holder.ongoingTimeText.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setText("加时 " + sd.getDown());
                    showSuspendedOrOvertime(holder, sd);
                    break;
                case 暂停:
                    holder.ongoingIndicator.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setVisibility(View.VISIBLE);
                    holder.ongoingTimeText.setText("暂停");
                    holder.ongoingIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.basket_match_zt));
                    showSuspendedOrOvertime(holder, sd);
                    break;
                // Both finished codes show the final score as guest - home in matchTimeText in
                // black. The match time is shown instead when either score is empty or the text
                // null.
                case 完赛:
                case 完赛1:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setTextColor(0xff000000);
                    if (!TextUtils.isEmpty(sd.getGuestScore()) && !TextUtils.isEmpty(sd.getHomeScore())
                            && !"null".equals(sd.getGuestScore()) && !"null".equals(sd.getHomeScore())) {
                        holder.matchTimeText.setText(sd.getGuestScore() + " - " + sd.getHomeScore());
                    } else {
                        holder.matchTimeText.setText(sd.getMatchTime());
                    }
                    break;
                case 延期:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setTextColor(0xff000000);
                    holder.matchTimeText.setText("延期");
                    break;
                // 弃赛 has three cases. With both scores empty, only the word is shown in
                // matchTimeText. With both scores the text null, the in-play layout shows 0 - 0;
                // this is set after showSuspendedOrOvertime, so it replaces that method's "null -
                // null". Any other mix goes to showSuspendedOrOvertime with the stored scores.
                case 弃赛:
                    if ((TextUtils.isEmpty(sd.getHomeScore()) && TextUtils.isEmpty(sd.getGuestScore()))) {
                        holder.ongoingStatusLayout.setVisibility(View.GONE);
                        holder.matchAbnormalIcon.setVisibility(View.GONE);
                        holder.matchScoreText.setVisibility(View.GONE);
                        holder.matchTimeText.setVisibility(View.VISIBLE);
                        holder.matchTimeText.setTextColor(0xff000000);
                        holder.matchTimeText.setText("弃赛");
                    } else if ("null".equals(sd.getGuestScore()) && "null".equals(sd.getHomeScore())) {
                        holder.ongoingTimeText.setVisibility(View.VISIBLE);
                        holder.ongoingTimeText.setText("弃赛");
                        showSuspendedOrOvertime(holder, sd);
                        holder.ongoingScoreText.setText("0 - 0");
                    } else {
                        holder.ongoingTimeText.setVisibility(View.VISIBLE);
                        holder.ongoingTimeText.setText("弃赛");
                        showSuspendedOrOvertime(holder, sd);
                    }
                    break;
                // Any other status changes no view.
                default:
                    break;
            }
        }
    }

    /**
     * Shows the in-play layout without the indicator and the score as guest - home in red, or 0 -
     * 0 when either side is empty. Unlike showGoingStatus, it does not map the text null to 0 - 0.
     */
    private void showSuspendedOrOvertime(final MatchViewHolder holder, BasketData sd) {
        holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
        holder.matchTimeText.setVisibility(View.GONE);
        holder.matchAbnormalIcon.setVisibility(View.GONE);
        holder.matchScoreText.setVisibility(View.GONE);
        holder.ongoingIndicator.setVisibility(View.GONE);
        holder.ongoingScoreText.setTextColor(0xFFFF0000);
        if (TextUtils.isEmpty(sd.getGuestScore()) || TextUtils.isEmpty(sd.getHomeScore())) {
            holder.ongoingScoreText.setText("0 - 0");
        } else {
            holder.ongoingScoreText.setText(sd.getGuestScore() + " - " + sd.getHomeScore());
        }
    }

    /**
     * Shows the in-play layout with the animated indicator and the given period label. The score
     * is guest - home in red, or 0 - 0 when either side is empty or the text null. Example: guest
     * 88 and home 90 give "88 - 90".
     */
    private void showGoingStatus(BasketData sd, final MatchViewHolder holder, String time) {
        holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
        holder.matchTimeText.setVisibility(View.GONE);
        holder.matchAbnormalIcon.setVisibility(View.GONE);
        holder.matchScoreText.setVisibility(View.GONE);
        showMoveingState(holder);
        holder.ongoingTimeText.setText(time);
        holder.ongoingScoreText.setTextColor(0xFFFF0000);
        if (TextUtils.isEmpty(sd.getGuestScore()) || TextUtils.isEmpty(sd.getHomeScore())) {
            holder.ongoingScoreText.setText("0 - 0");
        } else {
            if ("null".equals(sd.getGuestScore()) || "null".equals(sd.getHomeScore())) {
                holder.ongoingScoreText.setText("0 - 0");
            } else {
                holder.ongoingScoreText.setText(sd.getGuestScore() + " - " + sd.getHomeScore());
            }
        }
    }

    /**
     * Makes the indicator visible, then loads a new AnimationDrawable from
     * R.drawable.football_shrank and starts it on each call. The cast requires that resource to be
     * an animation list.
     */
    private void showMoveingState(MatchViewHolder holder) {
        if (holder.ongoingIndicator.getVisibility() != View.VISIBLE) {
            holder.ongoingIndicator.setVisibility(View.VISIBLE);
        }
        // 动图
        AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.football_shrank);
        holder.ongoingIndicator.setImageDrawable(animationDrawable);
        animationDrawable.start();

    }

    /**
     * Sets the team row's top and bottom padding from the BasketData status: 15dp when not in play
     * and 10dp in play. Statuses that are not listed, such as 弃赛, leave the padding unchanged.
     */
    private void updatePadding(BasketMatchStatus matchStatus, MatchViewHolder holder) {
        switch (matchStatus) {
            case 未开赛:
            case 延期:
            case 完赛:
            case 完赛1:
                holder.teamListLayout.setPadding(0, Utility.dip2px(mContext, NORMAL_PADDING), 0,
                        Utility.dip2px(mContext, NORMAL_PADDING));// 15dp
                break;
            case 进行1:
            case 进行2:
            case 进行3:
            case 进行4:
            case 中场:
            case 第1节结束:
            case 第3节结束:
            case 暂停:
            case 加时1:
            case 加时2:
            case 加时:
                holder.teamListLayout.setPadding(0, Utility.dip2px(mContext, ONGOING_TOP_PADDING), 0,
                        Utility.dip2px(mContext, ONGOING_TOP_PADDING));// 10dp
                break;
        }
    }

    /**
     * 更新足球对阵的实时数据
     *
     * @param update 需要更新的列表
     */
    public void updateMiniData(ArrayList<ScoreMiniData> update) {
        // A null list is ignored and keeps the previous updates, while an empty list clears them.
        // Later entries with the same sid replace earlier ones. The merge into rows happens in
        // getView during the refresh this call triggers.
        if (update != null) {
            mScoreMiniMap.clear();
            for (int i = 0; i < update.size(); i++) {
                ScoreMiniData sd = update.get(i);
                mScoreMiniMap.put(sd.getSid(), sd);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新篮球对阵的实时数据
     */
    public void updateMiniBasketData(ArrayList<BasketMiniData> basketDatas) {
        // Same rules as updateMiniData, keyed by BasketMiniData id. Null keeps the old map and an
        // empty list clears it.
        if (basketDatas != null) {
            mBasketMiniMap.clear();
            for (int i = 0; i < basketDatas.size(); i++) {
                BasketMiniData data = basketDatas.get(i);
                mBasketMiniMap.put(data.getId(), data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a ScoreData row's state by MatchStatus; getView has already merged any live update
     * into sd. An empty type shows the start time, and a non-numeric type throws
     * NumberFormatException from Integer.parseInt. Scores read home - away here (hsc - asc), the
     * reverse of the BasketData order.
     */
    private void updateScore(final MatchViewHolder holder, ScoreData sd) {
        if (!TextUtils.isEmpty(sd.getType())) {
            int type = Integer.parseInt(sd.getType());
            MatchStatus matchstatus = MatchStatus.getMatchStatus(type);
            switch (matchstatus) {
                case 未开赛:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setText(formatStartTime(sd));
                    break;
                case 已完赛:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.VISIBLE);
                    holder.matchScoreText.setText(sd.getHsc() + " - " + sd.getAsc());
                    break;
                // The running clock is computed from the start time, the half start time,
                // mServerTime and the type. The text therefore depends on setServerTime having
                // been called before these rows bind.
                case 上半场:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText(Utility.getMatchTime(mContext, sd.getTime(), sd.getHtime(), mServerTime, type));
                    holder.ongoingScoreText.setText(sd.getHsc() + " - " + sd.getAsc());
                    showMovingState(holder);
                    break;
                // Half time uses showMidState's static image instead of the animation.
                case 中场:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText("中场");
                    holder.ongoingScoreText.setText(sd.getHsc() + " - " + sd.getAsc());
                    showMidState(holder);
                    break;
                case 下半场:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText(Utility.getMatchTime(mContext, sd.getTime(), sd.getHtime(), mServerTime, type));
                    holder.ongoingScoreText.setText(sd.getHsc() + " - " + sd.getAsc());
                    showMovingState(holder);
                    break;
                case 加时:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText("加时");
                    holder.ongoingScoreText.setText(sd.getHsc() + " - " + sd.getAsc());
                    showMovingState(holder);
                    break;
                case 点球:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText("点球");
                    holder.ongoingScoreText.setText(sd.getHsc() + " - " + sd.getAsc());
                    showMovingState(holder);
                    break;
                // 腰斩, 中断, 延期, 待定 and any unlisted code show only the abnormal icon, with score and
                // time hidden.
                case 腰斩:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                case 中断:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                case 延期:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                case 待定:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.ongoingStatusLayout.setVisibility(View.GONE);
            holder.matchScoreText.setVisibility(View.GONE);
            holder.matchAbnormalIcon.setVisibility(View.GONE);
            holder.matchTimeText.setVisibility(View.VISIBLE);
            holder.matchTimeText.setText(formatStartTime(sd));
        }
    }

    //格式化开始时间
    private String formatStartTime(ScoreData sd) {
        // Parses the raw time with the R.string.time_fortmat pattern and reformats it as HH:mm, so
        // a value parsed at 19:30 gives "19:30". Both formats are created once and kept in fields.
        // A parse failure returns the raw string, and an empty or null time is returned as it is.
        String time = sd.getTime();
        if (!TextUtils.isEmpty(time)) {
            if (mDateFormat == null) {
                mDateFormat = new SimpleDateFormat("HH:mm");
            }
            if (mDateFormatBefore == null) {
                mDateFormatBefore = new SimpleDateFormat(mContext.getString(R.string.time_fortmat));
            }
            try {
                time = mDateFormat.format(mDateFormatBefore.parse(sd.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }


    /**
     * ScoreData padding is 10dp for the five in-play statuses and 15dp for every other status,
     * including not started, finished and abnormal.
     */
    private void updatePadding(MatchStatus matchstatus, MatchViewHolder holder) {
        switch (matchstatus) {
            case 上半场:
            case 中场:
            case 下半场:
            case 加时:
            case 点球:
                holder.teamListLayout.setPadding(0, Utility.dip2px(mContext, ONGOING_TOP_PADDING), 0,
                        Utility.dip2px(mContext, ONGOING_TOP_PADDING));// 10dp
                break;
            default:
                holder.teamListLayout.setPadding(0, Utility.dip2px(mContext, NORMAL_PADDING), 0,
                        Utility.dip2px(mContext, NORMAL_PADDING));// 15dp
                break;
        }
    }

    /**
     * Created by formatStartTime on first use and then reused. mDateFormatBefore takes its pattern
     * from R.string.time_fortmat.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormatBefore;

    @Override
    public int getCount() {

        // The count is the rows of each non-empty list plus one title row per non-empty section,
        // and 0 while title is empty. Example: 3 ScoreData and 2 BasketData rows give 2 + 3 + 2 =
        // 7 positions: 0 is a title, 1-3 are ScoreData, 4 is a title and 5-6 are BasketData.
        if (title.size() > 0 && scoreList.size()==0 && basketList.size()==0) {
            return 0;
        } else if (title.size() > 0 && scoreList.size() != 0 && basketList.size() == 0) {
            return 1 + scoreList.size();
        } else if (title.size() > 0 && scoreList.size() == 0 && basketList.size() != 0) {
            return 1 + basketList.size();
        } else if (title.size() > 0 && scoreList.size() != 0 && basketList.size() != 0) {
            return 2 + scoreList.size() + basketList.size();
        } else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_DATA;
        // Titles sit at position 0 and, when ScoreData rows exist, right after them at
        // scoreList.size() + 1; with 3 ScoreData rows that is position 4. With no ScoreData rows,
        // only position 0 is a title.
        if (position == 0 || (scoreList.size() != 0 && position == scoreList.size() + 1)) {
            type = TYPE_TITLE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Looks up by title index, so it returns a whole section list from mFocusData rather than
        // the row shown at this position.
        return mFocusData.get(title.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        // Inflates only when no recycled view is given. The holder goes into the tag, so the cast
        // below gets the type that matches getItemViewType.
        if (view == null) {
            switch (type) {
                case TYPE_DATA:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_score_child, null);
                    view.setTag(new MatchViewHolder(view));
                    break;
                case TYPE_TITLE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_basket_or_score_group, null);
                    view.setTag(new TitleViewHolder(view));
                    break;
            }
        }
        switch (type) {
            case TYPE_DATA:
                final MatchViewHolder holder = (MatchViewHolder) view.getTag();

                //足球
                if (position <= scoreList.size()) {
                    // Positions 1 to scoreList.size() are ScoreData rows. With an empty scoreList
                    // this test holds only for position 0, which is a title, so data positions
                    // then fall through to BasketData rows.
                    final ScoreData sd;
                    if (scoreList!= null && scoreList.size() != 0) {
                        holder.emptyText.setVisibility(View.GONE);
                        holder.parentLayout.setVisibility(View.VISIBLE);
                        // position - 1 skips the leading title row, so position 1 maps to
                        // scoreList index 0.
                        sd = (ScoreData) scoreList.get(position - 1);
                    } else {
                        holder.emptyText.setVisibility(View.VISIBLE);
                        holder.parentLayout.setVisibility(View.GONE);
                        sd = null;
                    }
                    if (sd != null) {
                        // An empty type counts as 0, not started.
                        int type1 = TextUtils.isEmpty(sd.getType()) ? 0 : Integer.valueOf(sd.getType());
                        MatchStatus matchstatus = MatchStatus.getMatchStatus(type1);
                        updatePadding(matchstatus, holder);
                        String host = sd.getHn();
                        String away = sd.getGn();
                        holder.hostText.setText(Utility.truncate(host,MAX_TEAM_NAME_LENGTH));
                        holder.guestText.setText(Utility.truncate(away,MAX_TEAM_NAME_LENGTH));

                        // Logo values go to the image loader with the football default-logo
                        // options.
                        String habbr = sd.getHostLogo();
                        String gabbr = sd.getGuestLogo();
                        displayImage(holder.hostLogo, habbr,footballOptions);
                        displayImage(holder.guestLogo, gabbr,footballOptions);

                        // The row id falls back to sort when jn is empty.
                        String id = sd.getJn();
                        if (TextUtils.isEmpty(id)) {
                            id = sd.getSort();
                        }
                        holder.idText.setText(id);

                        String ln = sd.getLn();
                        holder.leagueText.setText(ln);

                        // A null view count shows "--"; a live extra2 value below replaces it.
                        String viewstr = sd.getViewcount();
                        if(viewstr == null){
                            viewstr = "--";
                        }
                        holder.viewCountText.setText(viewstr + "人在看");
                        String livelist = sd.getLivelist();
                        if (!TextUtils.isEmpty(livelist)) {
                            holder.liveLogoImage.setVisibility(View.VISIBLE);
                            holder.liveListText.setVisibility(View.VISIBLE);
                            // Comma-separated live sources are shown with " | " between them, so
                            // "A,B" becomes "A | B".
                            livelist = livelist.replaceAll(",", " | ");
                            holder.liveListText.setText(livelist);
                        } else {
                            holder.liveLogoImage.setVisibility(View.GONE);
                            holder.liveImage.setVisibility(View.GONE);
                            holder.liveListText.setVisibility(View.GONE);
                        }
                        // Merges the live update for this sid into sd itself, so later binds and
                        // the click handlers see the merged values.
                        ScoreMiniData data = mScoreMiniMap.get(sd.getSid());
                        if (data != null) {
                            try {
                                String extra2 = data.getExtra2();
                                if (extra2 != null) {
                                    holder.viewCountText.setText(extra2 + "人在看");
                                }
                                // A score in either record that is not a whole number throws here.
                                // The catch then skips the rest of the merge for this bind but
                                // still shows the stored status through updateScore.
                                String type2 = sd.getType();
                                int awayScore = Integer.parseInt(sd.getAsc());
                                int homeScore = Integer.parseInt(sd.getHsc());
                                int miniHomeScore = Integer.parseInt(data.getHg());
                                int miniAwayScore = Integer.parseInt(data.getAg());
                                // A goal is detected when the live count exceeds the stored one.
                                // The scores are then copied into sd, so the next bind compares
                                // equal and does not fire again. Example: stored home 1 and live
                                // home 2 fire onScoreChange once, and sd then holds 2. A rise on
                                // both sides fires twice.
                                if (miniHomeScore > homeScore) {
                                    mSv.onScoreChange(1, sd);
                                }
                                if (miniAwayScore > awayScore) {
                                    mSv.onScoreChange(1, sd);
                                }
                                sd.setAsc(data.getAg());
                                sd.setHsc(data.getHg());
                                if (!TextUtils.isEmpty(data.getTime()))
                                    sd.setHtime(data.getTime());
                                // The live type replaces the stored one only when it is non-empty
                                // and different, which moves the row to another MatchStatus branch
                                // in updateScore.
                                if (!TextUtils.isEmpty(data.getType()) && !type2.equals(data.getType()))
                                    sd.setType(data.getType());
                                if (!TextUtils.isEmpty(data.getServerTime()))
                                    sd.setServerTime(data.getServerTime());
                                updateScore(holder, sd);
                            } catch (Exception e) {
                                updateScore(holder, sd);
                            }
                        } else {
                            updateScore(holder, sd);
                        }
                        // The listener is replaced on every bind so it captures this row's sd.
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (sd != null) {
                                    AnalyticsHelper.onEvent(mContext, "10041");
                                    Intent intent = new Intent(mContext, PlayByPlayActivity.class);
                                    intent.putExtra("from_touzhu", getNextPagePos(sd));
                                    int gid = -1;
                                    try {
                                        gid = Integer.valueOf(mGid);
                                    } catch (NumberFormatException e) {
                                        Log.e(TAG, e.toString());
                                    }
                                    // An empty gid, or gid 70, 72 or 90 to 93, sends the round
                                    // item id as KEY_MATCH_ID. Other gids send qihao and sort
                                    // joined by an underscore, so qihao 123 and sort 4 give
                                    // "123_4". A non-numeric, non-empty gid counts as -1 and takes
                                    // the second form.
                                    if (TextUtils.isEmpty(mGid) || gid == 70 || gid == 72 || (gid >= 90 && gid <= 93))
                                        intent.putExtra("KEY_MATCH_ID", sd.getRoundItemId());
                                    else
                                        intent.putExtra("KEY_MATCH_ID", sd.getQihao() + "_" + sd.getSort());
                                    intent.putExtra("key_comment_tab", sd.getDefaulttab());
                                    intent.putExtra("KEY_RID", sd.getRid());
                                    intent.putExtra("qihao", sd.getQihao());
                                    intent.putExtra("KEY_GID", mGid);
                                    intent.putExtra("KEY_SID", sd.getSid());
                                    intent.putExtra("KEY_SID", sd.getSid());
                                    mContext.startActivity(intent);
                                }
                            }
                        });

                        // Any follow value other than "1" is written back as "0". Integer.valueOf
                        // in the focus click therefore gets "0" or "1" unless sd changes between
                        // bind and tap.
                        if ("1".equals(sd.getFollow())) {
                            holder.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
                        } else {
                            holder.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
                            sd.setFollow("0");
                        }
                        // Unfollowing reports to mSv while follow is still "1", then cancels the
                        // pre-match alarm, drops the row and refreshes. Following schedules the
                        // alarm before follow becomes "1" and reports afterwards. The first
                        // argument to mSv is "0" here and "1" in the BasketData handler.
                        holder.focusArea.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Attaches the current gid to sd before sd is passed to mSv.
                                sd.setLotteryGid(mGid);
                                int focus = Integer.valueOf(sd.getFollow());
                                if (focus == 1) {
                                    holder.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
                                    mSv.onNewFocusChange("0", "0", true, sd);
                                    sd.setFollow("0");
                                    updateNotification(sd, RECORD_REMOVE);
                                    scoreList.remove(sd);
                                    notifyDataSetChanged();
                                } else if (focus == 0) {
                                    holder.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
                                    updateNotification(sd, RECORD_ADD);
                                    sd.setFollow("1");
                                    mSv.onNewFocusChange("0", "1", true, sd);
                                }

                            }
                        });
                    }
                }
                //篮球
                else {
                    final BasketData sd;
                    if (basketList!= null && basketList.size() != 0) {
                        holder.emptyText.setVisibility(View.GONE);
                        holder.parentLayout.setVisibility(View.VISIBLE);
                        // The BasketData index is position - 1 when there is no ScoreData section.
                        // Otherwise it is position minus the ScoreData rows and both title rows,
                        // so with 3 ScoreData rows position 5 gives 5 - 3 - 2 = 0.
                        if(scoreList.size()==0){
                            sd = (BasketData) basketList.get(position - 1);
                        }else{
                            sd = (BasketData) basketList.get(position - scoreList.size() - 2);
                        }

                    } else {
                        holder.emptyText.setText("没有未完成的比赛呦!");
                        holder.emptyText.setVisibility(View.VISIBLE);
                        holder.parentLayout.setVisibility(View.GONE);
                        sd = null;
                    }
                    if (sd != null) {
                        // An empty status counts as 0, not started.
                        int type1 = TextUtils.isEmpty(sd.getStatus()) ? 0 : Integer.valueOf(sd.getStatus());
                        BasketMatchStatus matchstatus = BasketMatchStatus.getMatchStatus(type1);
                        updatePadding(matchstatus, holder);
                        // Names and logos are crossed over: the home team fills the guest views
                        // and the guest team fills the host views. This matches the guest - home
                        // score order used for BasketData in updateScore.
                        String host = sd.getHomeName();
                        String away = sd.getGuestName();
                        holder.guestText.setText(Utility.truncate(host,MAX_TEAM_NAME_LENGTH));
                        holder.hostText.setText(Utility.truncate(away,MAX_TEAM_NAME_LENGTH));
                        // The full team names are passed to the image loader as its source, with
                        // the basketball default-logo options.
                        String habbr = sd.getHomeFullName();
                        String gabbr = sd.getGuestFullName();
                        displayImage(holder.guestLogo, habbr, basketballOptions);
                        displayImage(holder.hostLogo, gabbr,basketballOptions);
                        holder.idText.setText(sd.getJcNumber());
                        String ln = sd.getMatchNo();
                        holder.leagueText.setText(ln);
                        // A visit count of "-1" shows a dash instead of a number.
                        String viewstr = sd.getVisits();
                        if("-1".equals(viewstr)){
                            holder.viewCountText.setText("-人在看");
                        }else{
                            holder.viewCountText.setText(viewstr + "人在看");
                        }

                        String livelist = sd.getLive();
                        if (!TextUtils.isEmpty(livelist)&&!"null".equals(livelist)) {
                            holder.liveLogoImage.setVisibility(View.VISIBLE);
                            holder.liveListText.setVisibility(View.VISIBLE);
                            holder.liveListText.setText(livelist);
                        } else {

                            holder.liveLogoImage.setVisibility(View.GONE);
                            holder.liveListText.setVisibility(View.GONE);
                        }

                        if ("1".equals(sd.getFollow())) {
                            holder.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
                        } else {
                            holder.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
                            sd.setFollow("0");
                        }
                        holder.focusArea.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.onEvent(mContext, "guangzhujishibifen_shoucangdianji");
                                // Following a BasketData match needs a non-empty app id from
                                // AppConfig; without one, the tap opens the login screen instead.
                                // That path casts mContext, so it must be a BaseActivity.
                                String atlAppId = AppConfig.getInstance(mContext).getAtlAppId();
                                if (!TextUtils.isEmpty(atlAppId)) {
                                    String follow = sd.getFollow();
                                    // Unfollowing flips the icon and flag, reports ("1", "0") to
                                    // mSv, removes the row and refreshes. Following reports ("1",
                                    // "1"). No alarm is set or cancelled for BasketData rows.
                                    if ("1".equals(follow)) {
                                        holder.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
                                        sd.setFollow("0");
                                        mSv.onNewFocusChange("1", "0", true, sd);
                                        basketList.remove(sd);
                                        notifyDataSetChanged();
                                    } else {
                                        holder.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
                                        sd.setFollow("1");
                                        mSv.onNewFocusChange("1", "1", true, sd);
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("login_source", 28);//登陆来源
                                    intent.setClass(mContext, NewLoginActivity.class);
                                    ((BaseActivity) mContext).StartActvitiyWithAnim(intent);
                                }
                            }
                        });

                        // The live update is found by the row's zone id. A non-empty code replaces
                        // the status and non-empty scores replace the stored ones. The period
                        // clock is always overwritten, even with null, and updateScore turns an
                        // empty or "null" clock into an empty string.
                        BasketMiniData data = mBasketMiniMap.get(sd.getZoneId());
                        if (data != null) {

                            String status = data.getCode();
                            if (!TextUtils.isEmpty(status) && sd.getStatus() != status)
                                sd.setStatus(status);
                            if (!TextUtils.isEmpty(data.getGsc()))
                                sd.setGuestScore(data.getGsc());
                            if (!TextUtils.isEmpty(data.getHsc()))
                                sd.setHomeScore(data.getHsc());
                            sd.setDown(data.getTime());
                        }
                        // Runs after the merge so the status and score shown are the live ones.
                        updateScore(holder, sd);
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (sd != null) {
                                    AnalyticsHelper.onEvent(mContext, "guangzhujishibifen_erjiyemian");
                                    // The detail intent is built from zone id, expect, sort and
                                    // match id, with the last two arguments fixed at false and 0.
                                    Intent intent = BasketballDetailActivity.getStartIntent(mContext, sd.getZoneId(), sd.getExpect(), sd.getSort(), sd.getMatchId(), false,0);
                                    mContext.startActivity(intent);

                                }
                            }
                        });
                    }
                }
                break;
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
                // Position 0 names whichever section comes first: the second title when there are
                // no ScoreData rows, otherwise the first. The other title position exists only
                // when both lists are non-empty, and it shows the second title without the head
                // divider.
                if (title.size() > 0) {
                    if (position == 0) {
                        if(scoreList.size()==0){
                            titleViewHolder.titleTopLayout.setVisibility(View.VISIBLE);
                            titleViewHolder.titleText.setText(title.get(1));
                        }else{
                            titleViewHolder.titleTopLayout.setVisibility(View.VISIBLE);
                            titleViewHolder.titleText.setText(title.get(0));
                        }
                        titleViewHolder.titleHeadDivider.setVisibility(View.VISIBLE);
                    } else if (basketList.size() != 0) {
                        if (scoreList.size() == 0){
                            titleViewHolder.titleHeadDivider.setVisibility(View.VISIBLE);
                        }else{
                            titleViewHolder.titleHeadDivider.setVisibility(View.GONE);
                        }
                        titleViewHolder.titleTopLayout.setVisibility(View.VISIBLE);
                        titleViewHolder.titleText.setText(title.get(1));
                    }else{
                        titleViewHolder.titleTopLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return view;
    }
    /**
     * Passes the image to ImageLoaderUtil with the options built in the constructor.
     */
    private void displayImage(final ImageView imageView, String url, ImageOptions options) {
        ImageLoaderUtil.loadImage(imageView, url, options);
    }

    /**
     * Used by ScoreData in-play statuses. It loads and starts a new AnimationDrawable on every
     * call, and the cast requires R.drawable.football_shrank to be an animation list.
     */
    private void showMovingState(MatchViewHolder holder) {
        if (holder.ongoingIndicator.getVisibility() != View.VISIBLE) {
            holder.ongoingIndicator.setVisibility(View.VISIBLE);
        }
        // 动图
        AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.football_shrank);
        holder.ongoingIndicator.setImageDrawable(animationDrawable);
        animationDrawable.start();

    }

    /**
     * Half-time indicator: a static image replaces the animation.
     */
    private void showMidState(MatchViewHolder holder) {
        if (holder.ongoingIndicator.getVisibility() != View.VISIBLE) {
            holder.ongoingIndicator.setVisibility(View.VISIBLE);
        }
        holder.ongoingIndicator.setImageResource(com.lormevio.match.R.drawable.shrank_one);
    }

    /**
     * Takes effect on the next bind of an in-play ScoreData row, where Utility.getMatchTime reads
     * it.
     */
    public void setServerTime(String time) {
        mServerTime = time;
    }

    private void updateNotification(ScoreData sd, int record) {
        // Builds a broadcast restricted to this app's package, with the match details as extras.
        // The PendingIntent request code is rid as a number, or 0 when rid is not numeric. The
        // RECORD_REMOVE cancel therefore matches the alarm set by RECORD_ADD only when it is
        // rebuilt with the same rid, action and package.
        Intent intent = new Intent("com.lormevio.lottery.notification_match_start");
        intent.putExtra("from_touzhu", getNextPagePos(sd));
        int gid = -1;
        try {
            gid = Integer.valueOf(mGid);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }
        if (TextUtils.isEmpty(mGid) || gid == 70 || gid == 72 || (gid >= 90 && gid <= 93))
            intent.putExtra("KEY_MATCH_ID", sd.getRoundItemId());
        else
            intent.putExtra("KEY_MATCH_ID", sd.getQihao() + "_" + sd.getSort());
        intent.putExtra("qihao", sd.getQihao());
        intent.putExtra("KEY_GID", mGid);
        intent.putExtra("KEY_SID", sd.getSid());

        String team = sd.getHn() + "-" + sd.getGn();
        intent.putExtra("team", team);
        intent.setPackage(mContext.getPackageName());
        int id = 0;
        try {
            id = Integer.parseInt(sd.getRid());
        } catch (NumberFormatException e) {
        }
        // FLAG_ONE_SHOT allows this PendingIntent to be sent only once.
        PendingIntent operation = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (record == RECORD_ADD) {
            long refTime = System.currentTimeMillis();
            String serverTime = sd.getServerTime();
            String matchTime = sd.getTime();

            SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.time_fortmat));
            try {
                // The delay is measured on the server's clock and added to the device's current
                // time, so an offset between the two clocks does not shift the alarm. Example:
                // server time 19:00 and match time 20:00 give 60 - 5 = 55 minutes, and the alarm
                // fires 55 minutes from now. A match less than five minutes away or already
                // started gets no alarm, and a missing or unparsable time is swallowed by the
                // catch.
                long serverTimeMillis = dateFormat.parse(serverTime).getTime();
                long MatchTimeMillis = dateFormat.parse(matchTime).getTime();
                long interval = MatchTimeMillis - serverTimeMillis - ADCANCE_TIME;
                if (interval >= 0) {
                    am.set(AlarmManager.RTC_WAKEUP, refTime + interval, operation);//定时
                }
            } catch (Exception e) {
            }
        } else if (record == RECORD_REMOVE) {
            am.cancel(operation);

        }
    }

    /**
     * Also clears title, so getCount returns 0 until resetFocusData gets a non-null map. It does
     * not call notifyDataSetChanged, so the list changes only on the caller's next refresh.
     */
    public void clearFocusData() {
        if (mFocusData != null) {
            mFocusData.clear();
            title.clear();
            basketList.clear();
            scoreList.clear();
        }
    }
}
