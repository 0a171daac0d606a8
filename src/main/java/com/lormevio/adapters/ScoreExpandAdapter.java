/*
 * Feeds an ExpandableListView of football scores: each group is a key of a title-to-matches map,
 * and each child row shows one match with its teams, logos, live channels, viewer count and a
 * status area. resetData replaces the map and rebuilds both the title list and the followed-id
 * list. updateMiniData supplies live deltas keyed by sid, and getChildView merges them into the
 * match object while binding the row. A follow tap toggles the followed-id list, reports the
 * change through the ScoreValidate callback, and sets or cancels a broadcast alarm five minutes
 * before kickoff. A row tap opens the match detail screen, with the match id chosen by the current
 * gid.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.data.ScoreMiniData;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ScoreExpandAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ScoreExpandAdapter";
    private static final boolean DEBUG = false;
    /**
     * Matches per group title, in insertion order. mTitles mirrors the key order, so one group
     * position indexes both.
     */
    private LinkedHashMap<String, ArrayList<ScoreData>> mScores = new LinkedHashMap<String, ArrayList<ScoreData>>();
    private ArrayList<String> mTitles = new ArrayList<String>();
    /**
     * Latest live deltas keyed by sid. In updateMiniData a later entry with the same sid replaces
     * an earlier one.
     */
    private LinkedHashMap<String, ScoreMiniData> mScoreMiniMap = new LinkedHashMap<String, ScoreMiniData>();
    // 关注列表
    private ArrayList<String> mFoucslist = new ArrayList<String>();
    /**
     * The followed rids (mFoucslist) are rebuilt by resetData, cleared when logged out, and
     * changed by taps; binding reads them to set each row's icon and follow flag.
     */
    private Context mContext;
    /**
     * Receives score rises and follow changes detected by this adapter.
     */
    private ScoreValidate mSv;
    /**
     * Adapter-wide server clock passed to Utility.getMatchTime for the running minute; set through
     * setServerTime.
     */
    private String mServerTime;
    /**
     * Current lottery game id; it decides which match id goes into the detail and notification
     * intents.
     */
    private String mGid;
    // 比赛开始前提前提醒的时间
    private static final long ADCANCE_TIME = 1000 * 60 * 5;

    /**
     * Passed to Utility.truncate for both team names.
     */
    public static final int MAX_TEAM_NAME_LENGTH = 5;
    /**
     * Top and bottom padding in dp for the team area: the ongoing value applies to matches in play
     * and the normal value to every other status (see updatePadding).
     */
    public static final int ONGOING_TOP_PADDING = 10;
    public static final int NORMAL_PADDING = 15;

    // 比赛时间格式化
    private SimpleDateFormat mDateFormatBefore;
    /**
     * Both formats are created lazily by formatStartTime and then reused: mDateFormatBefore parses
     * with the app's time_fortmat string, and mDateFormat prints hours and minutes.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * First argument of ScoreValidate.onScoreChange; this adapter passes RECORD_ADD whenever one
     * side's score rises.
     */
    public static final int RECORD_ADD = 1;
    public static final int RECORD_REMOVE = 0;

    private LayoutInflater mLayoutInflater;
    private ImageOptions defaultOptions;

    /**
     * The default team logo serves as both the placeholder and the error image for every logo
     * load.
     */
    public ScoreExpandAdapter(Context context, ScoreValidate sv, String gid) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSv = sv;
        mGid = gid;
        defaultOptions = ImageOptions.create(R.drawable.default_team_logo_zq,
                R.drawable.default_team_logo_zq);
    }

    private void initFocusData(String list){
    }

    // 当请求回来数据的时候重置数据源
    public void resetData(LinkedHashMap<String, ArrayList<ScoreData>> scores,
            String gid) {

        // A change of gid is only logged; the data is still replaced.
        if (!mGid.equals(gid)) {
            Logger2.warn(TAG, "彩种改变");
        }
        mGid = gid;
        // With a null map, the old matches and followed ids stay. The titles are still rebuilt and
        // the login check below still applies.
        if (scores != null) {
            mScores.clear();
            // 重新设置过滤数据
            mFoucslist.clear();
            mScores.putAll(scores);

            // Every match whose follow flag is exactly "1" adds its rid. A rid listed under two
            // titles is therefore added twice.
            for (Map.Entry<String, ArrayList<ScoreData>> entry : scores
                    .entrySet()) {
                if (entry.getValue() != null && entry.getKey() != null
                        && entry.getValue().size() > 0) {
                    for (ScoreData sd : entry.getValue()) {
                        if ("1".equals(sd.getFollow())) {
                            mFoucslist.add(sd.getRid());
                        }
                    }

                }
            }
        }
        // 判断是否登录获取收藏表
        if (!isLogin()) {
            // Logged-out users see no followed matches, whatever the server flagged.
            mFoucslist.clear();
        }
        // Titles must be rebuilt before the refresh, because every group lookup goes through
        // mTitles.
        updateTitles();
        notifyDataSetChanged();
    }

    /**
     * Login is judged only by a non-empty app id in AppConfig. The follow-tap handler makes the
     * same check inline.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(AppConfig.getInstance(mContext)
                .getAtlAppId());
    }

    public void updateMiniData(ArrayList<ScoreMiniData> list) {
        // A null list is ignored and keeps the previous deltas. A non-null list, even an empty
        // one, replaces them all.
        if (list != null) {
            mScoreMiniMap.clear();
            for (int i = 0; i < list.size(); i++) {
                ScoreMiniData data = list.get(i);
                mScoreMiniMap.put(data.getSid(), data);
            }
            notifyDataSetChanged();
        }
    }

    // 当切换彩种的时候先清空之前数据
    public void resetGid(String gid) {
        // Clears matches and titles so the old game's rows vanish at once. The deltas and followed
        // ids stay until the next updateMiniData or resetData.
        mGid = gid;
        mScores.clear();
        mTitles.clear();
        notifyDataSetChanged();
    }

    public void resetFocusData(ArrayList<String> focusList) {
    }

    public void removeFocusDate(ScoreData sd) {
        // Refreshes only when the rid was actually followed. ArrayList.remove(Object) drops only
        // the first occurrence.
        if (sd != null) {
            String rid = sd.getRid();
            if (mFoucslist.contains(rid)) {
                mFoucslist.remove(rid);
                notifyDataSetChanged();
            }

        }
    }

    // 当刷新时，重新获取列表标题
    private void updateTitles() {
        // Copies the map keys in insertion order, so group n's title is the n-th key of mScores.
        Set<String> keys = mScores.keySet();
        mTitles.clear();
        mTitles.addAll(keys);
    }

    public void setServerTime(String serverTime) {
        mServerTime = serverTime;
    }

    @Override
    public int getGroupCount() {
        return mScores.size();
    }

    // 分组数据为空时返回1，用于显示空白占位项
    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ScoreData> childItems = mScores.get(mTitles
                .get(groupPosition));
        // A group whose list is null gets no rows at all, not even the placeholder.
        if (mTitles != null && mTitles.size() >= groupPosition
                && childItems != null) {
            if (childItems.size() == 0) {
                return 1;
            } else {
                return childItems.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mScores.get(mTitles.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mScores.get(mTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_basket_or_score_group, parent, false);
            groupHolder = new GroupViewHolder();
            groupHolder.title = (TextView) convertView.findViewById(com.lormevio.match.R.id.title);
            groupHolder.titleHeadDivider = convertView
                    .findViewById(R.id.title_head_divider);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        groupHolder
                .title
                .setText(mTitles.get(groupPosition));

        // 避免convertView复用
        if (groupPosition == 0) {
            groupHolder.titleHeadDivider.setVisibility(View.VISIBLE);
        } else {
            groupHolder.titleHeadDivider.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(null);
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // The group's list may be empty. In that case the single placeholder row counted by
        // getChildrenCount is shown.
        ArrayList<ScoreData> scores = mScores.get(mTitles.get(groupPosition));
        ChildViewHolder holder;
        if (convertView == null) {
            // Rows are inflated without a parent, so the root layout params from the XML are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.item_score_child,
                    null);
            holder = new ChildViewHolder();
            holder.parent = (LinearLayout) convertView
                    .findViewById(com.lormevio.match.R.id.parent);
            holder.matchId = (TextView) convertView
                    .findViewById(R.id.id);
            holder.league = (TextView) convertView
                    .findViewById(R.id.league);
            holder.host = (TextView) convertView.findViewById(R.id.host);
            holder.hostLogo = (ImageView) convertView
                    .findViewById(R.id.hostlogo);
            holder.guest = (TextView) convertView
                    .findViewById(R.id.guest);
            holder.guestLogo = (ImageView) convertView
                    .findViewById(R.id.guestlogo);
            holder.liveImage = (ImageView) convertView
                    .findViewById(R.id.liveimage);
            holder.liveLogo = (ImageView) convertView
                    .findViewById(R.id.live_logo_img);
            holder.liveList = (TextView) convertView
                    .findViewById(R.id.livelist);
            holder.viewCount = (TextView) convertView
                    .findViewById(R.id.viewcount);
            holder.matchTime = (TextView) convertView
                    .findViewById(R.id.matchtime);
            holder.matchScore = (TextView) convertView
                    .findViewById(R.id.matchscore);
            holder.matchAbnormal = (ImageView) convertView
                    .findViewById(R.id.matchabnormal);
            holder.ongoingStatus = (LinearLayout) convertView
                    .findViewById(R.id.ongoingstatus);
            holder.ongoingIndicator = (ImageView) convertView
                    .findViewById(R.id.ongoingindicator);
            holder.ongoingScore = (TextView) convertView
                    .findViewById(R.id.ongoingscore);
            holder.ongoingTime = (TextView) convertView
                    .findViewById(R.id.ongoingtime);
            holder.focus = (ImageView) convertView.findViewById(R.id.focus);
            holder.focusArea = convertView.findViewById(R.id.focusarea);
            holder.emptyText = (TextView) convertView
                    .findViewById(R.id.emptytext);
            holder.teamList = (LinearLayout) convertView
                    .findViewById(R.id.teamlist);
            holder.animView = convertView.findViewById(R.id.animview);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ScoreData scoreData;
        // Both branches set the visibility of both the placeholder text and the row body, so a
        // recycled view never keeps the other mode.
        if (scores == null || scores.size() == 0) {
            holder.emptyText.setVisibility(View.VISIBLE);
            holder.parent.setVisibility(View.GONE);
            scoreData = null;
        } else {
            holder.emptyText.setVisibility(View.GONE);
            holder.parent.setVisibility(View.VISIBLE);
            scoreData = scores.get(childPosition);
        }
        if (scoreData == null) {
            // 占位
            convertView.setOnClickListener(null);
        } else {
            // The type is read here, before the mini data is merged. An empty type is treated as
            // not started, as in updateScore.
            updatePadding(TextUtils.isEmpty(scoreData.getType()) ? MatchStatus.未开赛
                    : MatchStatus.getMatchStatus(Integer.valueOf(scoreData
                    .getType())), holder);
            // name
            String hostName = scoreData.getHn();
            String guestName = scoreData.getGn();
            holder.host.setText(Utility.truncate(hostName,
                    MAX_TEAM_NAME_LENGTH));
            holder.guest.setText(Utility
                    .truncate(guestName, MAX_TEAM_NAME_LENGTH));

            // logo
            String hostLogo = scoreData.getHostLogo();
            String guestLogo = scoreData.getGuestLogo();
            displayImage(holder.hostLogo, hostLogo);
            displayImage(holder.guestLogo, guestLogo);

            // matchid
            String id = scoreData.getJn();
            // Falls back to the sort value when jn is empty. For example, an empty jn with sort
            // "7" shows 7.
            if(TextUtils.isEmpty(id)){
                id=scoreData.getSort();
            }
            holder.matchId.setText(id);
            // league
            String league = scoreData.getLn();
            holder.league.setText(league);
            // viewcount
            String viewCountString = scoreData.getViewcount();
            // A missing viewer count shows as "--人在看". A non-null extra2 from the mini data
            // overrides it below.
            viewCountString = viewCountString == null ? "--" : viewCountString;
            holder.viewCount.setText(viewCountString + "人在看");

            String livelist = scoreData.getLivelist();
            if (!TextUtils.isEmpty(livelist)) {

                holder.liveLogo.setVisibility(View.VISIBLE);
                holder.liveList.setVisibility(View.VISIBLE);
                // Channels arrive comma-separated and are shown pipe-separated, e.g. "A,B" becomes
                // "A | B".
                livelist = livelist.replaceAll(",", " | ");
                holder.liveList.setText(livelist);
            } else {
                holder.liveImage.setVisibility(View.GONE);
                holder.liveLogo.setVisibility(View.GONE);
                holder.liveList.setVisibility(View.GONE);
            }

            // 状态和时间
            // minidata
            ScoreMiniData miniData = mScoreMiniMap.get(scoreData.getSid());
            // Live deltas are written into the shared ScoreData during binding. Later binds and
            // the detail click therefore see the updated score, time, type and server time.
            if (miniData != null) {
                try {
                    String minDataViewCount = miniData.getExtra2();
                    if (minDataViewCount != null) {
                        holder.viewCount.setText(minDataViewCount + "人在看");
                    }

                    String type = scoreData.getType();
                    int hostScore = Integer.parseInt(scoreData
                            .getHsc());
                    int guestScore = Integer.parseInt(scoreData
                            .getAsc());
                    int newHostScore = Integer.parseInt(miniData.getHg());
                    int newGuestScore = Integer.parseInt(miniData.getAg());
                    // A rise is found by comparing the stored score with the delta before the
                    // stored score is overwritten. Because the overwrite follows, a goal is
                    // reported only on the first bind that sees it. Example: stored 1 and delta 2
                    // reports once, and the next bind compares 2 with 2. A bind in which both
                    // sides rose reports twice.
                    if (newHostScore > hostScore) {
                        mSv.onScoreChange(RECORD_ADD, scoreData);
                    }
                    if (newGuestScore > guestScore) {
                        mSv.onScoreChange(RECORD_ADD, scoreData);
                    }
                    // 数据更新
                    scoreData.setAsc(miniData.getAg());
                    scoreData.setHsc(miniData.getHg());
                    if (!TextUtils.isEmpty(miniData.getTime())) {
                        scoreData.setHtime(miniData.getTime());
                    }
                    // The type changes only to a non-empty, different value, so an empty delta
                    // type keeps the current status.
                    if (!TextUtils.isEmpty(miniData.getType())
                            && !type.equals(miniData.getType())) {
                        scoreData.setType(miniData.getType());
                    }
                    if (!TextUtils.isEmpty(miniData.getServerTime())) {
                        scoreData.setServerTime(miniData.getServerTime());
                    }
                    updateScore(holder, scoreData);
                } catch (Exception e) {
                    // 如果出现异常使用第一次获取的比分
                    updateScore(holder, scoreData);
                }
            } else {
                updateScore(holder, scoreData);
            }
            // The listener is reattached on every bind because row views are recycled. Each
            // listener captures that bind's scoreData.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (scoreData != null) {

                        AnalyticsHelper.onEvent(mContext, "10041");
                        Intent intent = new Intent(mContext, FootballDetailActivity.class);
                        intent.putExtra("from_touzhu", getNextPagePos(scoreData));
                        int gid = -1;
                        try {
                            gid = Integer.valueOf(mGid);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
                        // An empty gid or one of the listed gid values sends the round item id.
                        // Any other gid sends qihao and sort joined by an underscore, e.g. qihao
                        // "123" and sort "4" give "123_4". An unparsable non-empty gid leaves gid
                        // at -1 and takes the second form.
                        if (TextUtils.isEmpty(mGid) || gid == 70 || gid == 72 || (gid >= 90 && gid <= 93)) {
                            intent.putExtra("KEY_MATCH_ID", scoreData.getRoundItemId());
                        } else {
                            intent.putExtra("KEY_MATCH_ID", scoreData.getQihao() + "_" + scoreData.getSort());
                        }
                        intent.putExtra("key_comment_tab", scoreData.getDefaulttab());
                        intent.putExtra("KEY_RID", scoreData.getRid());
                        intent.putExtra("qihao", scoreData.getQihao());
                        intent.putExtra("KEY_GID", mGid);
                        intent.putExtra("KEY_SID", scoreData.getSid());
                        mContext.startActivity(intent);
                    }

                }
            });

            // The icon and the object's follow flag are both set from the followed-id list. The
            // flag that doExecuteFollow reads for a bound row is therefore "0" or "1".
            if (mFoucslist.contains(scoreData.getRid())) {
                holder.focus.setImageResource(R.drawable.score_guangzhu_hou);
                scoreData.setFollow("1");
            } else {
                holder.focus.setImageResource(R.drawable.score_guangzhu_qian);
                scoreData.setFollow("0");
            }
            // A final copy lets the tap listener update this row's icon.
            final ChildViewHolder childHolder = holder;
            holder.focusArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A logged-out tap opens the login screen instead, and mContext must be a
                    // BaseActivity for the cast.
                    if (TextUtils.isEmpty(AppConfig.getInstance(mContext)
                            .getAtlAppId())) {
                        Intent intent = new Intent();
                        intent.putExtra("login_source", 28);
                        intent.setClass(mContext, NewLoginActivity.class);
                        ((BaseActivity) mContext).StartActvitiyWithAnim(intent);
                        return;
                    } else {
                        doExecuteFollow(scoreData, childHolder);
                    }
                }
            });
        }
        return convertView;
    }

    private void displayImage(ImageView imageView, String url) {
        ImageLoaderUtil.loadImage(imageView, url, defaultOptions);
    }

    /**
     * Toggles from the flag set during binding. With 1, it shows the not-followed icon, removes
     * the rid, reports "1"→"0" through onNewFocusChange and cancels the alarm. With 0, it does the
     * reverse and schedules the alarm. The callback fires only when the list actually changed.
     */
    private void doExecuteFollow(ScoreData sd, ChildViewHolder holder) {
        // The gid is stored on the match before the callback receives it.
        sd.setLotteryGid(mGid);

        // 能进来点击关注的肯定是登录的，可以开始添加了
        int isFollow = Integer.valueOf(sd.getFollow());
        if (isFollow == 1) {
            holder.focus.setImageResource(R.drawable.score_guangzhu_qian);
            sd.setFollow("0");
            if (mFoucslist.contains(sd.getRid())) {
                mFoucslist.remove(sd.getRid());
                mSv.onNewFocusChange("0", "0", false, sd);
            }
            updateNotification(sd, 0);
        } else if (isFollow == 0) {
            holder.focus.setImageResource(R.drawable.score_guangzhu_hou);
            // 添加到通知栏
            updateNotification(sd, 1);
            sd.setFollow("1");
            if (!mFoucslist.contains(sd.getRid())) {
                mFoucslist.add(sd.getRid());
                mSv.onNewFocusChange("0", "1", false, sd);
            }
        }

    }

    /**
     * 设置/取消通知
     *
     * @param sd
     * @param followState 1 开启，0 取消
     */
    private void updateNotification(ScoreData sd, int followState) {
        // The intent is limited to this app's package. PendingIntent matching ignores extras, so
        // the alarm set on follow and the cancel on unfollow pair up through the action plus the
        // rid request code.
        Intent intent = new Intent("com.lormevio.lottery.notification_match_start");
        intent.putExtra("from_touzhu", getNextPagePos(sd));
        int gid = -1;
        try {
            gid = Integer.valueOf(mGid);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }
        if (TextUtils.isEmpty(mGid) || gid == 70 || gid == 72 || (gid >= 90 && gid <= 93)) {
            intent.putExtra("KEY_MATCH_ID", sd.getRoundItemId());
        } else {
            intent.putExtra("KEY_MATCH_ID", sd.getQihao() + "_" + sd.getSort());
        }
        intent.putExtra("qihao", sd.getQihao());
        intent.putExtra("KEY_GID", mGid);
        intent.putExtra("KEY_SID", sd.getSid());
        // 队伍名称
        intent.putExtra("team", sd.getHn() + "-" + sd.getGn());
        intent.setPackage(mContext.getPackageName());

        // A non-numeric rid leaves request code 0, so all such matches share one alarm slot.
        int rid = 0;
        try {
            rid = Integer.parseInt(sd.getRid());
        } catch (NumberFormatException e) {
        }
        PendingIntent operation = PendingIntent.getBroadcast(mContext, rid,
                intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        // The delay comes from the match's own server time, not the device clock, and is then
        // added to now. Example: server 19:30 and start 20:00 give 1,800,000 − 300,000 = 1,500,000
        // ms, so the alarm fires 25 minutes from now. Within five minutes of kickoff the delta is
        // negative and no alarm is set; parse failures also set none.
        if (followState == 1) {
            long now = System.currentTimeMillis();
            // 取消/添加提醒
            String serverTime = sd.getServerTime();
            String startTime = sd.getTime();
            SimpleDateFormat format = new SimpleDateFormat(mContext
                    .getString(R.string.time_fortmat));
            try {
                long serverTimeMix = format.parse(serverTime).getTime();
                long startTimeMix = format.parse(startTime).getTime();
                long delta = startTimeMix - serverTimeMix - ADCANCE_TIME;
                if (delta >= 0) {
                    delta = now + delta;
                    am.set(AlarmManager.RTC_WAKEUP, delta, operation);
                }
            } catch (Exception e) {
            }
        } else if (followState == 0) {
            am.cancel(operation);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are never selectable; taps are handled by the listeners set in getChildView.
        return false;
    }

    /**
     * Shows one status widget per status. An empty type or 未开赛 shows the formatted start time.
     * Statuses in play show the live area with the score and a minute or phase label, and 已完赛
     * shows the final score. 腰斩, 延期, 待定, 中断 and unlisted statuses show the abnormal icon.
     */
    private void updateScore(ChildViewHolder holder, ScoreData scoreData) {
        if (!TextUtils.isEmpty(scoreData.getType())) {
            int type = Integer.parseInt(scoreData.getType());
            // 设置比赛状态
            MatchStatus status = MatchStatus.getMatchStatus(type);
            switch (status) {
                case 未开赛:
                    holder.ongoingStatus.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.matchTime.setVisibility(View.VISIBLE);
                    String time = formatStartTime(scoreData);
                    holder.matchTime.setText(time);
                    break;
                case 上半场:
                    holder.ongoingStatus.setVisibility(View.VISIBLE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    // The running minute is computed from the kickoff time, the half start time
                    // and the adapter-wide server time.
                    holder.ongoingTime.setText(Utility.getMatchTime(mContext,
                            scoreData.getTime(), scoreData.getHtime(),
                            mServerTime, type));
                    holder.ongoingScore.setText(scoreData.getHsc() + " - "
                            + scoreData.getAsc());
                    showMovingState(holder);
                    break;
                case 下半场:
                    holder.ongoingStatus.setVisibility(View.VISIBLE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.ongoingTime.setText(Utility.getMatchTime(mContext,
                            scoreData.getTime(), scoreData.getHtime(),
                            mServerTime, type));
                    holder.ongoingScore.setText(scoreData.getHsc() + " - "
                            + scoreData.getAsc());
                    showMovingState(holder);
                    break;
                case 加时:
                    holder.ongoingStatus.setVisibility(View.VISIBLE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.ongoingTime.setText("加时");
                    holder.ongoingScore.setText(scoreData.getHsc() + " - "
                            + scoreData.getAsc());
                    showMovingState(holder);
                    break;
                case 点球:
                    holder.ongoingStatus.setVisibility(View.VISIBLE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.ongoingTime.setText("点球");
                    holder.ongoingScore.setText(scoreData.getHsc() + " - "
                            + scoreData.getAsc());
                    showMovingState(holder);
                    break;
                case 中场:
                    holder.ongoingStatus.setVisibility(View.VISIBLE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.ongoingTime.setText("中场");
                    holder.ongoingScore.setText(scoreData.getHsc() + " - "
                            + scoreData.getAsc());
                    // Half time shows a still image instead of the animation.
                    showMidState(holder);
                    break;
                case 腰斩:
                case 延期:
                case 待定:
                case 中断:
                    holder.ongoingStatus.setVisibility(View.GONE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.VISIBLE);
                    break;
                case 已完赛:
                    holder.ongoingStatus.setVisibility(View.GONE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.VISIBLE);
                    holder.matchScore.setText(scoreData.getHsc() + " - "
                            + scoreData.getAsc());
                    break;
                default:
                    holder.ongoingStatus.setVisibility(View.GONE);
                    holder.matchTime.setVisibility(View.GONE);
                    holder.matchScore.setVisibility(View.GONE);
                    holder.matchAbnormal.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.ongoingStatus.setVisibility(View.GONE);
            holder.matchScore.setVisibility(View.GONE);
            holder.matchAbnormal.setVisibility(View.GONE);
            holder.matchTime.setVisibility(View.VISIBLE);
            String time = formatStartTime(scoreData);
            holder.matchTime.setText(time);
        }
    }

    /**
     * Reformats the start time to hours and minutes. An empty time, or one that fails to parse, is
     * returned unchanged.
     */
    private String formatStartTime(ScoreData scoreData) {
        String time = scoreData.getTime();
        if (!TextUtils.isEmpty(time)) {
            if (mDateFormat == null) {
                mDateFormat = new SimpleDateFormat("HH:mm");
            }
            if (mDateFormatBefore == null) {
                mDateFormatBefore = new SimpleDateFormat(
                        mContext.getString(R.string.time_fortmat));
            }
            try {
                time = mDateFormat.format(mDateFormatBefore.parse(scoreData
                        .getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Statuses in play get the tighter ongoing padding; every other status gets the normal
     * padding.
     */
    private void updatePadding(MatchStatus status, ChildViewHolder holder) {
        switch (status) {
            case 上半场:
            case 中场:
            case 下半场:
            case 加时:
            case 点球:
                holder.teamList.setPadding(0,
                        Utility.dip2px(mContext, ONGOING_TOP_PADDING), 0,
                        Utility.dip2px(mContext, ONGOING_TOP_PADDING));
                break;
            default:
                holder.teamList.setPadding(0,
                        Utility.dip2px(mContext, NORMAL_PADDING), 0,
                        Utility.dip2px(mContext, NORMAL_PADDING));
                break;
        }
    }

    private int getNextPagePos(ScoreData scoreData) {
        return 1;
    }

    /**
     * Caches the header's views in the view tag so recycled headers skip repeated lookups.
     */
    private class GroupViewHolder {
        TextView title;
        View titleHeadDivider;
    }

    /**
     * Caches every child row view in the tag; getChildView fills it once per inflated row.
     */
    private class ChildViewHolder {
        TextView matchId;
        TextView league;
        TextView host;
        ImageView hostLogo;
        TextView guest;
        ImageView guestLogo;
        TextView liveList;
        ImageView liveImage;
        TextView viewCount;
        TextView matchTime;
        TextView matchScore;
        ImageView matchAbnormal;
        LinearLayout ongoingStatus;
        ImageView ongoingIndicator;
        TextView ongoingScore;
        TextView ongoingTime;
        ImageView focus;
        View focusArea;
        LinearLayout parent;
        TextView emptyText;
        LinearLayout teamList;
        View animView;
        ImageView liveLogo;
    }

    // 设置动画
    private void showMovingState(ChildViewHolder holder) {
        if (holder.ongoingIndicator.getVisibility() != View.VISIBLE) {
            holder.ongoingIndicator.setVisibility(View.VISIBLE);
        }
        // The drawable is fetched and started on every bind, so recycled rows also show a running
        // animation.
        AnimationDrawable anim = (AnimationDrawable) ContextCompat.getDrawable(
                mContext, R.drawable.football_shrank);
        holder.ongoingIndicator.setImageDrawable(anim);
        anim.start();
    }

    private void showMidState(ChildViewHolder holder) {
        if (holder.ongoingIndicator.getVisibility() != View.VISIBLE) {
            holder.ongoingIndicator.setVisibility(View.VISIBLE);
        }
        holder.ongoingIndicator.setImageResource(com.lormevio.match.R.drawable.shrank_one);
    }

    private void hideStateAnim(ChildViewHolder holder) {
        holder.ongoingIndicator.setVisibility(View.GONE);
    }
}
