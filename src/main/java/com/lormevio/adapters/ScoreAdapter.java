/*
 * Adapts a list of football match rows for a list view. It keeps its own row list, a map of live
 * score updates keyed by sid, and the lottery gid. getView binds each row and merges any matching
 * live update into that row's ScoreData. It reports a score increase to the ScoreValidate callback
 * and updateScore picks which status views show. Tapping the focus area toggles the follow flag
 * (unfollowing also cancels a scheduled match-start alarm), and tapping the row opens
 * FootballDetailActivity. Callers push new data with resetMatch, updateMiniData and setServerTime;
 * the first two refresh the list themselves.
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
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.data.ScoreMiniData;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.NumberParser;
import com.lormevio.lottery.match.activity.FootballDetailActivity;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ScoreAdapter extends BaseAdapter {
    private static final String TAG = "ScoreAdapter";
    private static final boolean DEBUG = false;
    private Context mContext;
    /**
     * Rows shown by position. The constructor and resetMatch copy references into this list, so
     * getView mutates the caller's ScoreData objects.
     */
    private ArrayList<ScoreData> mScoreData = new ArrayList<>();
    /**
     * Latest live update per sid. updateMiniData replaces it whole, and nothing here removes an
     * entry once it is merged.
     */
    private HashMap<String, ScoreMiniData> mScoreMiniMap = new HashMap<>();
    private ArrayList<String> mFocusSids = new ArrayList<>();
    /**
     * Both formats are created on first use in formatStartTime and reused on later binds.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormatBefore;
    private ScoreValidate mSv;
    /**
     * Set by resetGid, but a row click overwrites it with "85" or "70". Later focus clicks and
     * cancelNotification then read that overwritten value.
     */
    private String mGid;
    /**
     * Server time passed to Utility.getMatchTime for in-play minutes. It is only set through
     * setServerTime and is not taken from the live updates.
     */
    private String mServerTime;

    private ImageOptions defaultOptions;
    private boolean isFromGoucai;

    /**
     * Null lists leave the internal lists empty. The placeholder team logo is used both while a
     * logo loads and when it fails.
     */
    public ScoreAdapter(Context context, ArrayList<ScoreData> scoreData, ScoreValidate sv, ArrayList<String> focusSids, String gid) {
        mContext = context;
        if (scoreData != null)
            mScoreData.addAll(scoreData);
        mSv = sv;
        defaultOptions = ImageOptions.create(
                R.drawable.default_team_logo_zq,
                R.drawable.default_team_logo_zq);
        if (focusSids != null)
            mFocusSids.addAll(focusSids);
        resetGid(gid);
    }

    public void setIsFromGouCai(boolean isFromGouCai) {
        this.isFromGoucai = isFromGouCai;
    }
    public void resetGid(String gid) {
        mGid = gid;
    }

    /**
     * A null row list keeps the current rows, but the focus list is still cleared and the view
     * refreshed in either case.
     */
    public void resetMatch(ArrayList<ScoreData> scoreData, ArrayList<String> focusSids) {
        if (scoreData != null) {
            mScoreData.clear();
            mScoreData.addAll(scoreData);
        }

        if (focusSids != null) {
            mFocusSids.clear();
            mFocusSids.addAll(focusSids);
        } else {
            mFocusSids.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * A null list changes nothing and does not refresh. Otherwise every old entry is dropped, and
     * if two updates share a sid the later one wins.
     */
    public void updateMiniData(ArrayList<ScoreMiniData> miniData) {
        if (miniData != null) {
            mScoreMiniMap.clear();
            for (int i = 0; i < miniData.size(); i++) {
                ScoreMiniData m = miniData.get(i);
                mScoreMiniMap.put(m.getSid(), m);
            }
            notifyDataSetChanged();
        }
    }

    public void setServerTime(String serverTime) {
        mServerTime = serverTime;
    }

    @Override
    public int getCount() {
        return mScoreData == null ? 0 : mScoreData.size();
    }

    @Override
    public Object getItem(int position) {
        return mScoreData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across resetMatch.
        return position;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {

        TextView idText;
        TextView leagueText;
        TextView hostText;
        ImageView hostLogo;
        TextView guestText;
        ImageView guestLogo;
        TextView liveListText;
        ImageView liveImage;
        TextView viewCountText;

        TextView matchTimeText;
        TextView matchScoreText;
        ImageView matchAbnormalIcon;
        LinearLayout ongoingStatusLayout;
        //	 	动画view
        ImageView ongoingIndicator;
        View animView;
        TextView ongoingScoreText;
        TextView ongoingTimeText;

        ImageView focusIcon;
        View focusArea;
        TextView emptyText;

        LinearLayout teamListLayout;

        LinearLayout parentLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Rows are inflated without a parent, so the layout's root layout parameters are not
        // applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_score_child, null);

            holder = new ViewHolder();
            holder.parentLayout = (LinearLayout) convertView.findViewById(com.lormevio.match.R.id.parent);
            holder.idText = (TextView) convertView.findViewById(R.id.id);
            holder.leagueText = (TextView) convertView.findViewById(R.id.league);
            holder.hostText = (TextView) convertView.findViewById(R.id.host);
            holder.hostLogo = (ImageView) convertView.findViewById(R.id.hostlogo);
            holder.guestText = (TextView) convertView.findViewById(R.id.guest);
            holder.guestLogo = (ImageView) convertView.findViewById(R.id.guestlogo);
            holder.liveImage = (ImageView) convertView.findViewById(R.id.liveimage);
            holder.liveListText = (TextView) convertView.findViewById(R.id.livelist);
            holder.viewCountText = (TextView) convertView.findViewById(R.id.viewcount);

            holder.matchTimeText = (TextView) convertView.findViewById(R.id.matchtime);
            holder.matchScoreText = (TextView) convertView.findViewById(R.id.matchscore);
            holder.matchAbnormalIcon = (ImageView) convertView.findViewById(R.id.matchabnormal);
            holder.ongoingStatusLayout = (LinearLayout) convertView.findViewById(R.id.ongoingstatus);
            holder.ongoingIndicator = (ImageView) convertView.findViewById(R.id.ongoingindicator);
            holder.ongoingScoreText = (TextView) convertView.findViewById(R.id.ongoingscore);
            holder.ongoingTimeText = (TextView) convertView.findViewById(R.id.ongoingtime);

            holder.focusIcon = (ImageView) convertView.findViewById(R.id.focus);
            holder.focusArea = convertView.findViewById(R.id.focusarea);
            holder.emptyText = (TextView) convertView.findViewById(R.id.emptytext);

            holder.teamListLayout = (LinearLayout) convertView.findViewById(R.id.teamlist);
            holder.animView = convertView.findViewById(R.id.animview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ScoreData scoreData = mScoreData.get(position);
        if (scoreData != null) {
            // Padding is chosen from the status before any live update is merged, so a changed
            // status only affects padding on the next bind.
            final int type = NumberParser.parseIntOrZero(scoreData.getType());
            //判断比赛是化分别设置上下左右的边距
            updatePadding(MatchStatus.getMatchStatus(type), holder);

            final String homeName = scoreData.getHn();
            final String guestName = scoreData.getGn();

            holder.hostText.setText(Utility.truncate(homeName, 5));
            holder.guestText.setText(Utility.truncate(guestName, 5));

            final String hl = scoreData.getHostLogo();
            final String gl = scoreData.getGuestLogo();

            displayImage(holder.hostLogo, hl);
            displayImage(holder.guestLogo, gl);

            // The displayed number prefers Jn and falls back to sort when Jn is empty. The
            // row-click handler uses the same fallback.
            String id;
            String sort = scoreData.getJn();
            if (TextUtils.isEmpty(sort)) {
                sort = scoreData.getSort();
            }
            id = sort;
            holder.idText.setText(id);

            final String league = scoreData.getLn();
            holder.leagueText.setText(league);

            // A missing count shows as "--人在看". A live update with non-null extra2 overrides it
            // below.
            String viewCount = scoreData.getViewcount();
            if (viewCount == null)
                viewCount = "--";
            holder.viewCountText.setText(viewCount + "人在看");

            String liveList = scoreData.getLivelist();
            if (!TextUtils.isEmpty(liveList)) {
                holder.liveImage.setVisibility(View.VISIBLE);
                holder.liveListText.setVisibility(View.VISIBLE);
                // The comma-separated list is shown with bar separators, e.g. "A,B" becomes "A |
                // B".
                liveList = liveList.replaceAll(",", " | ");
                holder.liveListText.setText(liveList);
            } else {
                holder.liveImage.setVisibility(View.GONE);
                holder.liveListText.setVisibility(View.GONE);
            }


            // Because the merge below writes the new scores into scoreData, a later bind with the
            // same update sees equal scores and does not fire onScoreChange again.
            ScoreMiniData m = mScoreMiniMap.get(scoreData.getSid());

            if (m != null) {
                // If any of the four score strings is not an integer, the catch skips the merge
                // for this bind. The row then shows the status views of its stored data.
                try {
                    final String vc = m.getExtra2();

                    if (vc != null)
                        holder.viewCountText.setText(vc + "人在看");

                    // Captured before the merge so the type is replaced only when the update's
                    // type is non-empty and different.
                    final String oldMatchStatusCode = scoreData.getType();
                    final int hsc1 = Integer.parseInt(scoreData.getHsc());
                    final int asc1 = Integer.parseInt(scoreData.getAsc());
                    final int hsc2 = Integer.parseInt(m.getHg());
                    final int asc2 = Integer.parseInt(m.getAg());

                    // Only a strict increase counts. A lower live score does not trigger the
                    // callback but is still written back below.
                    if (hsc2 > hsc1) {
                        final TextView textView = (TextView) holder.animView.findViewById(R.id.match_left);
                        final String serverTime = m.getServerTime();
                        // Writes the update's server time and the home name on two lines into the
                        // match_left text of animView. This code does not change animView's
                        // visibility.
                        textView.setText(serverTime + "\n" + scoreData.getHn());
                        String t1;
                        if (TextUtils.isEmpty(m.getTime())) {
                            if (TextUtils.isEmpty(scoreData.getHtime())) {
                                t1 = scoreData.getTime();
                            } else {
                                t1 = scoreData.getHtime();
                            }
                        }

                        // Fires before the scores are written back, so the listener still sees the
                        // old score in scoreData. Both branches pass 0, so a rise on both sides in
                        // one update (e.g. 1-0 to 2-1) calls it twice.
                        mSv.onScoreChange(0,scoreData);
                    }

                    if (asc2 > asc1) {
                        String t1;
                        if (TextUtils.isEmpty(m.getTime())) {
                            if (TextUtils.isEmpty(scoreData.getHtime())) {
                                t1 = scoreData.getTime();
                            } else {
                                t1 = scoreData.getHtime();
                            }
                        }

                        mSv.onScoreChange(0,scoreData);
                    }

                    // Scores are written back unconditionally, followed by the live time and
                    // server time when present.
                    scoreData.setAsc(m.getAg());
                    scoreData.setHsc(m.getHg());
                    if (!TextUtils.isEmpty(m.getTime()))
                        scoreData.setHtime(m.getTime());
                    if (!TextUtils.isEmpty(m.getServerTime()))
                        scoreData.setServerTime(m.getServerTime());

                    if (!TextUtils.isEmpty(m.getType()))
                        if (!oldMatchStatusCode.equals(m.getType()))
                            scoreData.setType(m.getType());

                    updateScore(holder, scoreData);
                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e(TAG, e.toString());
                    }
                    updateScore(holder, scoreData);
                }
            } else {
                updateScore(holder, scoreData);
            }

            // An empty follow value hides the icon. "1" and "0" pick the followed and unfollowed
            // images. Any other non-empty value shows the icon with whatever image the recycled
            // view last had.
            final String focus = scoreData.getFollow();
            if (TextUtils.isEmpty(focus)) {
                holder.focusIcon.setVisibility(View.GONE);

            } else {
                holder.focusIcon.setVisibility(View.VISIBLE);

            }

            if ("1".equals(focus)) {
                holder.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
            } else if ("0".equals(focus)) {
                holder.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
            }

            // A non-null follow, including an empty one, gets a toggle listener. Null removes the
            // listener and makes the area unclickable so a recycled row does not keep the previous
            // row's handler.
            if (focus != null) {
                final ViewHolder holderRef = holder;
                holder.focusArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scoreData.setLotteryGid(mGid);
                        // Reads the current follow value at click time rather than the bind-time
                        // value, so repeated taps keep alternating.
                        int newFocus = NumberParser.parseIntOrZero(scoreData.getFollow());
                        if (newFocus == 1) {

                            // Unfollowing cancels the match-start alarm before the callback is
                            // told of the change.
                            cancelNotification(scoreData);

                            holderRef.focusIcon.setImageResource(R.drawable.score_guangzhu_qian);
                            if (mSv != null)
                                mSv.onNewFocusChange("0", "0", false, scoreData);
                            // The flag is flipped on the shared ScoreData after the callback runs,
                            // so the next bind draws the matching icon.
                            scoreData.setFollow("0");
                        } else if (newFocus == 0) {
                            holderRef.focusIcon.setImageResource(R.drawable.score_guangzhu_hou);
                            if (mSv != null)
                                mSv.onNewFocusChange("0", "1", false, scoreData);
                            scoreData.setFollow("1");
                        }

                    }

                });
            } else {
                // setOnClickListener(null) alone leaves the view clickable, hence the explicit
                // setClickable(false).
                holder.focusArea.setOnClickListener(null);
                holder.focusArea.setClickable(false);
            }

            // The whole row opens the detail screen. The target gid is chosen from whether the row
            // has a round item id, not from the gid passed to resetGid.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (scoreData != null) {
                        Intent intent = new Intent();
                        if (TextUtils.isEmpty(scoreData.getRoundItemId())) {
                            mGid = "85";
                        } else {
                            mGid = "70";
                        }
                        // Parse failures leave -1, which only satisfies the branch below through
                        // the empty-gid check.
                        int iGid = -1;
                        try {
                            iGid = Integer.valueOf(mGid);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
                        Intent newIntent;
                        // With mGid just set to "70" or "85", this is true exactly when
                        // roundItemId is non-empty. Such rows open by round item id with gid "70".
                        if ((TextUtils.isEmpty(mGid) || iGid == 70 || iGid == 72 || (iGid >= 90 && iGid <= 93))
                                && !TextUtils.isEmpty(scoreData.getRoundItemId())) {
                            newIntent = FootballDetailActivity.getStartIntent(mContext,scoreData.getRoundItemId(),scoreData.getQihao()
                                    ,scoreData.getSort(),scoreData.getSid(),"70",scoreData.getRid(),false,type);
                        } else {
                            String jn;
                            if (TextUtils.isEmpty(scoreData.getJn())) {
                                jn = scoreData.getSort();
                            } else {
                                jn = scoreData.getJn();
                            }
                            // Other rows open by qihao and number joined with an underscore, e.g.
                            // qihao "123" and jn "005" give "123_005", with gid "85".
                            newIntent = FootballDetailActivity.getStartIntent(mContext,scoreData.getQihao() + "_" + jn
                                    ,scoreData.getQihao(),jn,scoreData.getSid(),"85",scoreData.getRid(),false,type);
                        }
                        mContext.startActivity(newIntent);
                    }

                }

            });
        }

        return convertView;
    }

    private void displayImage(ImageView v, String url) {
        ImageLoaderUtil.loadImage(v, url, defaultOptions);
    }

    /**
     * Rebuilds the broadcast PendingIntent that scheduled the match-start alarm and cancels it.
     * PendingIntent matching compares the action and the request code (rid), not the extras.
     */
    private void cancelNotification(ScoreData scoreData) {
        Intent intent = new Intent("com.lormevio.lottery.notification_match_start");

        intent.putExtra("from_touzhu", getNextPagePos(scoreData));
        int iGid = -1;
        try {
            iGid = Integer.valueOf(mGid);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }
        // Empty, 70, 72 and 90 through 93 identify the match by round item id. Every other gid
        // uses qihao and sort, e.g. "123_005".
        if (TextUtils.isEmpty(mGid) || iGid == 70 || iGid == 72 || (iGid >= 90 && iGid <= 93)) {
            intent.putExtra("KEY_MATCH_ID", scoreData.getRoundItemId());
        } else {
            intent.putExtra("KEY_MATCH_ID", scoreData.getQihao() + "_" + scoreData.getSort());
        }

        intent.putExtra("qihao", scoreData.getQihao());
        intent.putExtra("KEY_GID", mGid);
        intent.putExtra("KEY_SID", scoreData.getSid());
        // A non-numeric rid falls back to request code 0, so the cancel only matches an alarm
        // registered with code 0.
        int rid = 0;
        try {
            rid = Integer.parseInt(scoreData.getRid());
        } catch (NumberFormatException e) {

        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, rid, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Shows exactly one of: the in-play block (indicator, minute or phase label, score), the final
     * score, the start time, or the abnormal icon. The choice depends on the numeric type code.
     */
    private void updateScore(ViewHolder holder, ScoreData scoreData) {
        int statusCode;
        // An empty type is treated as not started. A non-empty type must parse as an integer, or
        // Integer.parseInt throws out of this method.
        if (!TextUtils.isEmpty(scoreData.getType())) {
            statusCode = Integer.parseInt(scoreData.getType());
            MatchStatus matchStatus = MatchStatus.getMatchStatus(statusCode);
            switch (matchStatus) {
                case 上半场:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    // For 上半场 and 下半场 the minute is computed from the start time, the half start
                    // time and the adapter-wide server time.
                    holder.ongoingTimeText.setText(Utility.getMatchTime(
                            mContext, scoreData.getTime(), scoreData.getHtime(),
                            mServerTime, statusCode));
                    holder.ongoingScoreText.setText(scoreData.getHsc()
                            + " - " + scoreData.getAsc());
                    showMovingState(holder);
                    break;

                case 中场:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText("中场");
                    holder.ongoingScoreText.setText(scoreData.getHsc()
                            + " - " + scoreData.getAsc());
                    showMidState(holder);
                    break;

                case 下半场:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText(Utility.getMatchTime(
                            mContext, scoreData.getTime(), scoreData.getHtime(),
                            mServerTime, statusCode));
                    holder.ongoingScoreText.setText(scoreData.getHsc()
                            + " - " + scoreData.getAsc());
                    showMovingState(holder);
                    break;

                case 加时:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText("加时");
                    holder.ongoingScoreText.setText(scoreData.getHsc()
                            + " - " + scoreData.getAsc());
                    showMovingState(holder);
                    break;

                case 点球:
                    holder.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.ongoingTimeText.setText("点球");
                    holder.ongoingScoreText.setText(scoreData.getHsc()
                            + " - " + scoreData.getAsc());
                    showMovingState(holder);
                    break;

                // Hiding ongoingStatusLayout also hides the indicator inside it, so no explicit
                // stop is needed here.
                case 已完赛:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.VISIBLE);
                    holder.matchScoreText.setText(
                            scoreData.getHsc() + " - " + scoreData.getAsc());
                    break;

                // Same view as the empty-type case below: only the start time, reformatted by
                // formatStartTime.
                case 未开赛:
                    holder.ongoingStatusLayout.setVisibility(View.GONE);
                    holder.matchScoreText.setVisibility(View.GONE);
                    holder.matchAbnormalIcon.setVisibility(View.GONE);
                    holder.matchTimeText.setVisibility(View.VISIBLE);
                    holder.matchTimeText.setText(formatStartTime(scoreData));
                    break;

                // Interrupted, postponed, undecided and abandoned statuses, as well as unknown
                // ones in default, all show only the abnormal icon.
                case 中断:
                case 延期:
                case 待定:
                case 腰斩:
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
            holder.matchTimeText.setText(formatStartTime(scoreData));
        }
    }

    // 格式化开始时间
    private String formatStartTime(ScoreData scoreData) {
        // Converts the stored time from the pattern in R.string.time_fortmat to hours and minutes.
        // An empty or null time is returned unchanged, and so is any time that fails to parse.
        String time = scoreData.getTime();
        if (!TextUtils.isEmpty(time)) {
            if (mDateFormat == null)
                mDateFormat = new SimpleDateFormat("HH:mm");
            if (mDateFormatBefore == null)
                mDateFormatBefore = new SimpleDateFormat(mContext.getString(R.string.time_fortmat));
            try {
                time = mDateFormat.format(mDateFormatBefore.parse(scoreData.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Always 1, so every cancel intent carries from_touzhu = 1.
     */
    private int getNextPagePos(ScoreData scoreData) {
        return 1;
    }

    /**
     * Gets the football_shrank frame animation again on each bind and starts it, so recycled rows
     * animate without holding state from earlier binds.
     */
    private void showMovingState(ViewHolder holder) {
        if (holder.ongoingIndicator.getVisibility() != View.VISIBLE) {
            holder.ongoingIndicator.setVisibility(View.VISIBLE);
        }

        AnimationDrawable d = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.football_shrank);
        holder.ongoingIndicator.setImageDrawable(d);
        d.start();
    }

    /**
     * The halftime state uses a single still frame instead of the animation.
     */
    private void showMidState(ViewHolder holder) {
        if (holder.ongoingIndicator.getVisibility() != View.VISIBLE) {
            holder.ongoingIndicator.setVisibility(View.VISIBLE);
        }

        holder.ongoingIndicator.setImageResource(com.lormevio.match.R.drawable.shrank_one);
    }

    private void hideStateAnim(ViewHolder holder) {
        holder.ongoingIndicator.setVisibility(View.GONE);
    }

    // 更改因开赛时间显示不同导致的边距不同
    private void updatePadding(MatchStatus matchStatus, ViewHolder holder){
        // In-play rows use 10dp of top and bottom padding and all others use 15dp, because the two
        // layouts show status content of different heights.
        switch (matchStatus){
            case 上半场:
            case 中场:
            case 下半场:
            case 加时:
            case 点球:
                holder.teamListLayout.setPadding(0,Utility.dip2px(mContext, 10),0,Utility.dip2px(mContext, 10));
                break;
            default:
                holder.teamListLayout.setPadding(0,Utility.dip2px(mContext, 15),0,Utility.dip2px(mContext, 15));
                break;
        }
    }

}
