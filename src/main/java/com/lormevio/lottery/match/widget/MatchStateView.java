/*
 * Shows one of four states in a single centred slot, chosen from a football or basketball match
 * status: the start time, the live period label and score with a blinking dot, the final score, or
 * a warning icon. Each status setter first removes all children and then adds one lazily built
 * child, which is reused on later calls. A show method must run before its matching text or
 * indicator setter, because the setters write into views that the show methods create. Football
 * scores are passed host first and basketball scores guest first, so the left number differs by
 * sport.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.MatchDetail;
import com.lormevio.match.data.BasketballMatchStatus;
import com.lormevio.match.data.FootballMatchStatus;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 根据比赛状态显示开赛时间、比分或异常提示的View
 */
public class MatchStateView extends FrameLayout {
    private static final String TAG = "MatchStateView";
    private Context mContext;

    /**
     * Each of these child views starts as null and is built on first use by its show method; after
     * that the same instance is detached and re-added whenever the status changes.
     */
    private LinearLayout llMatchOngoing;
    private ImageView ivMatchOngoingIndicator;
    private TextView tvMatchOngoingTime;
    private TextView tvMatchOngoingScore;
    /**
     * The looping two-frame dot animation is built once and then shared by every live state that
     * asks for animation.
     */
    private AnimationDrawable animationDrawable;
    private TextView tvMatchOverScore;
    private TextView tvMatchStartTime;
    private ImageView ivMatchWarning;

    public MatchStateView(@NonNull Context context) {
        this(context, null);
    }

    public MatchStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStateView(context);
    }

    private static final int MATCH_TEXT_COLOR_START_TIME = Color.parseColor("#191919");
    private static final int MATCH_TEXT_COLOR_OVER_SCORE = Color.parseColor("#191919");
    private static final int MATCH_TEXT_COLOR_ONGOING_SCORE = Color.parseColor("#DD4A4A");
    private static final int MATCH_TEXT_COLOR_ONGOING_TIME = Color.parseColor("#737373");

    private static final int MATCH_TEXT_SIZE_START_TIME = 17;
    private static final int MATCH_TEXT_SIZE_OVER_SCORE = 17;
    private static final int MATCH_TEXT_SIZE_ONGOING_SCORE = 17;
    private static final int MATCH_TEXT_SIZE_ONGOING_TIME = 11;

    private void initStateView(Context context) {
        mContext = context;
    }


    /**
     * Status must not be null, because a switch on a null enum throws NullPointerException; for a
     * live half, the elapsed-time label comes from Utility.getMatchTime using the match, real and
     * server times and the status value.
     */
    public void setFootballMatchStatus(FootballMatchStatus status, MatchDetail matchDetail) {
        // Clearing first makes sure only the child added by the chosen case stays attached,
        // whatever state was shown before.
        removeAllViews();
        switch (status) {
            case 未开赛:
                showMatchStartTime();
                setMatchStartTime(formatStartTime(matchDetail.getMatchTime()));
                break;
            case 上半场:
                showMatchOngoingContainer();
                setMatchOngoingScore(
                        Utility.getMatchTime(mContext, matchDetail.getMatchTime(),
                                matchDetail.getRealTime(), matchDetail.getServerTime(),
                                status.value()
                        ), matchDetail.getHostScore(), matchDetail.getGuestScore()
                );
                // The two halves show a blinking dot, while half-time hides it and shows a fixed
                // label instead of a clock.
                setMatchOngoingIndicator(true, true);
                break;
            case 中场:
                showMatchOngoingContainer();
                setMatchOngoingScore("中场休息", matchDetail.getHostScore(), matchDetail.getGuestScore());
                setMatchOngoingIndicator(false, false);
                break;
            case 下半场:
                showMatchOngoingContainer();
                setMatchOngoingScore(
                        Utility.getMatchTime(mContext, matchDetail.getMatchTime(),
                                matchDetail.getRealTime(), matchDetail.getServerTime(),
                                status.value()
                        ), matchDetail.getHostScore(), matchDetail.getGuestScore()
                );
                setMatchOngoingIndicator(true, true);
                break;
            // Abandoned, interrupted, pending, postponed and any status not listed all fall
            // through to the same warning icon, with no text.
            case 腰斩:
                showMatchWarning();
                break;
            case 中断:
                showMatchWarning();
                break;
            case 已完赛:
                showMatchOverScore();
                setMatchOverScore(matchDetail.getHostScore(), matchDetail.getGuestScore());
                break;
            case 待定:
                showMatchWarning();
                break;
            case 延期:
                showMatchWarning();
                break;
            default:
                showMatchWarning();
                break;
        }
    }

    /**
     * Every basketball score is shown as guest - host. The period label is a fixed prefix plus the
     * countdown, so a countdown of "05:32" in the first quarter reads "第1节 05'32\"".
     */
    public void setBasketballMatchStatus(BasketballMatchStatus status, MatchDetail matchDetail) {
        removeAllViews();
        // The countdown is converted once, before the switch, so every period label uses the same
        // text; an empty or null countdown leaves only the prefix and a trailing space.
        String countDownTime = getCountDownTime(matchDetail.getCountDown());
        switch (status) {
            case 未开赛:
                showMatchStartTime();
                setMatchStartTime(formatStartTime(matchDetail.getMatchTime()));
                break;
            case 第一节:
                showMatchOngoingContainer();
                // When getIsNCAA returns "1", the first and third periods are labelled as halves
                // instead of quarters; the other period labels do not check this flag.
                if ("1".equals(matchDetail.getIsNCAA()))
                    setMatchOngoingScore("上半场 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                else
                    setMatchOngoingScore("第1节 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(true, true);
                break;
            // During the break after a period, the label already names the next period and the dot
            // is hidden until play resumes.
            case 第一节结束:
                showMatchOngoingContainer();
                setMatchOngoingScore("第2节 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(false, false);
                break;
            case 第二节:
                showMatchOngoingContainer();
                setMatchOngoingScore("第2节 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(true, true);
                break;
            case 中场:
                showMatchOngoingContainer();
                setMatchOngoingScore("中场休息", matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(false, false);
                break;
            case 第三节:
                showMatchOngoingContainer();
                if ("1".equals(matchDetail.getIsNCAA())) {
                    setMatchOngoingScore("下半场 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                } else
                    setMatchOngoingScore("第3节 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(true, true);
                break;
            case 第三节结束:
                showMatchOngoingContainer();
                setMatchOngoingScore("第4节 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(false, false);
                break;
            case 第四节:
                showMatchOngoingContainer();
                setMatchOngoingScore("第4节 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(true, true);
                break;
            // Overtime periods show their label and score, but the dot is turned off just as in
            // breaks.
            case 加时1:
                showMatchOngoingContainer();
                setMatchOngoingScore("加时1 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(false, false);
                break;
            case 加时2:
                showMatchOngoingContainer();
                setMatchOngoingScore("加时2 " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(false, false);
                break;
            case 加时:
                showMatchOngoingContainer();
                setMatchOngoingScore("加时2+ " + countDownTime, matchDetail.getGuestScore(), matchDetail.getHostScore());
                setMatchOngoingIndicator(false, false);
                break;
            case 延期:
                showMatchWarning();
                break;
            case 推迟开赛:
                showMatchWarning();
                break;
            case 取消:
                showMatchWarning();
                break;
            case 中断:
                showMatchWarning();
                break;
            case 弃赛:
                showMatchWarning();
                break;
            // Both finished values end up on the same final-score view.
            case 完赛1:
            case 完赛:
                showMatchOverScore();
                setMatchOverScore(matchDetail.getGuestScore(), matchDetail.getHostScore());
                break;
            default:
                showMatchWarning();
                break;
        }
    }

    /**
     * 展示未开赛相关的View
     */
    private void showMatchStartTime() {
        // The text view is configured only when it is first created; later calls simply re-attach
        // it with fresh centred layout params.
        if (tvMatchStartTime == null) {
            tvMatchStartTime = new TextView(mContext);
            tvMatchStartTime.setGravity(Gravity.CENTER);
            tvMatchStartTime.setTextSize(MATCH_TEXT_SIZE_START_TIME);
            tvMatchStartTime.setTextColor(MATCH_TEXT_COLOR_START_TIME);
        }
        addView(tvMatchStartTime, generateLayoutParams());
    }

    /**
     * 展示完赛相关的View
     */
    private void showMatchOverScore() {
        if (tvMatchOverScore == null) {
            tvMatchOverScore = new TextView(mContext);
            tvMatchOverScore.setGravity(Gravity.CENTER);
            tvMatchOverScore.setTextSize(MATCH_TEXT_SIZE_OVER_SCORE);
            tvMatchOverScore.setTextColor(MATCH_TEXT_COLOR_OVER_SCORE);
        }
        addView(tvMatchOverScore, generateLayoutParams());
    }

    /**
     * 展示异常状况相关的View
     */
    private void showMatchWarning() {
        if (ivMatchWarning == null) {
            ivMatchWarning = new ImageView(mContext);
            ivMatchWarning.setAdjustViewBounds(true);
            ivMatchWarning.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivMatchWarning.setImageResource(R.drawable.ic_match_warning);
        }
        addView(ivMatchWarning, generateLayoutParams());
    }

    /**
     * 展示进行中相关的View
     */
    private void showMatchOngoingContainer() {
        // The live container is built once as three vertical rows: a time row holding the dot and
        // the period label, the score in the middle, and an invisible placeholder at the bottom.
        if (llMatchOngoing == null) {
            llMatchOngoing = new LinearLayout(mContext);
            llMatchOngoing.setGravity(Gravity.CENTER);
            llMatchOngoing.setOrientation(LinearLayout.VERTICAL);

            LinearLayout llTime = new LinearLayout(mContext);
            llTime.setGravity(Gravity.CENTER);
            llTime.setOrientation(LinearLayout.HORIZONTAL);

            ivMatchOngoingIndicator = new ImageView(mContext);
            ivMatchOngoingIndicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = Utility.dip2px(mContext, 4.0F);
            ivMatchOngoingIndicator.setPadding(0, 0, padding, 0);
            llTime.addView(ivMatchOngoingIndicator);

            tvMatchOngoingTime = new TextView(mContext);
            tvMatchOngoingTime.setGravity(Gravity.CENTER);
            tvMatchOngoingTime.setTextSize(MATCH_TEXT_SIZE_ONGOING_TIME);
            tvMatchOngoingTime.setTextColor(MATCH_TEXT_COLOR_ONGOING_TIME);
            tvMatchOngoingTime.setIncludeFontPadding(false);
            llTime.addView(tvMatchOngoingTime);
            llMatchOngoing.addView(llTime);

            tvMatchOngoingScore = new TextView(mContext);
            tvMatchOngoingScore.setGravity(Gravity.CENTER);
            tvMatchOngoingScore.setTextSize(MATCH_TEXT_SIZE_ONGOING_SCORE);
            tvMatchOngoingScore.setTextColor(MATCH_TEXT_COLOR_ONGOING_SCORE);
            tvMatchOngoingScore.setIncludeFontPadding(false);
            llMatchOngoing.addView(tvMatchOngoingScore);

            // The placeholder uses the same text size as the time row and is INVISIBLE rather than
            // GONE, so it keeps its height and balances the time row above, which keeps the score
            // in the vertical centre.
            TextView tvNull = new TextView(mContext);
            tvNull.setGravity(Gravity.CENTER);
            tvNull.setTextSize(MATCH_TEXT_SIZE_ONGOING_TIME);
            tvNull.setTextColor(MATCH_TEXT_COLOR_ONGOING_TIME);
            tvNull.setIncludeFontPadding(false);
            // 空的TextView占位
            tvNull.setVisibility(INVISIBLE);
            llMatchOngoing.addView(tvNull);
        }
        addView(llMatchOngoing, generateLayoutParams());
    }

    /**
     * A new params object is made for each addView call; wrap-content size with centre gravity
     * places the single child in the middle of the frame.
     */
    private LayoutParams generateLayoutParams() {
        LayoutParams endParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        endParams.gravity = Gravity.CENTER;
        return endParams;
    }

    /**
     * This setter and the two score setters below need their show method to have run first,
     * because before then the target TextView is null.
     */
    private void setMatchStartTime(String val) {
        tvMatchStartTime.setText(val);
    }

    /**
     * Joins the two values as "a - b" in the order given; the callers decide which team comes
     * first.
     */
    private void setMatchOverScore(String host, String guest) {
        tvMatchOverScore.setText(String.format("%s - %s", host, guest));
    }

    private void setMatchOngoingScore(String tip, String host, String guest) {
        tvMatchOngoingTime.setText(tip);
        tvMatchOngoingScore.setText(String.format("%s - %s", host, guest));
    }

    /**
     * Only call this after showMatchOngoingContainer, which creates the indicator image. Visible
     * and animated plays the looping dot, visible but not animated shows the first frame still,
     * and hidden stops the animation, clears the image and removes the view from layout.
     */
    private void setMatchOngoingIndicator(boolean visibility, boolean animated) {
        if (visibility) {
            ivMatchOngoingIndicator.setVisibility(VISIBLE);
            if (animated) {
                // Each frame lasts 300 ms and one-shot is off, so the two frames alternate for as
                // long as the drawable runs.
                if (animationDrawable == null) {
                    Drawable drawableOne = ContextCompat.getDrawable(mContext, R.drawable.shrank_one);
                    Drawable drawableTwo = ContextCompat.getDrawable(mContext, R.drawable.shrank_two);

                    // 实例化AnimationDrawable对象
                    animationDrawable = new AnimationDrawable();
                    // 为AnimationDrawable添加动画帧
                    animationDrawable.addFrame(drawableOne, 300);
                    animationDrawable.addFrame(drawableTwo, 300);
                    // 设置AnimationDrawable是否只播放一次。设为true代表只播放一次
                    animationDrawable.setOneShot(false);
                }
                ivMatchOngoingIndicator.setImageDrawable(animationDrawable);
                // 启动逐帧动画
                animationDrawable.start();
            } else {
                // The shared animation is stopped before it is swapped for a still image, so it
                // does not keep running after it has been replaced.
                if (animationDrawable != null)
                    animationDrawable.stop();
                ivMatchOngoingIndicator.setImageResource(R.drawable.shrank_one);
            }
        } else {
            if (animationDrawable != null)
                animationDrawable.stop();
            ivMatchOngoingIndicator.setImageDrawable(null);
            ivMatchOngoingIndicator.setVisibility(GONE);
        }
    }

    /**
     * Null or empty becomes an empty string. Any other value has every colon replaced by an
     * apostrophe and gets a double quote added at the end, so "12:05" becomes "12'05\"". A value
     * without a colon is returned unchanged.
     */
    private String getCountDownTime(String countDown) {
        if (TextUtils.isEmpty(countDown))
            countDown = "";
        if (countDown.contains(":")) {
            countDown = countDown.replace(":", "'");
            countDown = countDown + "\"";
        }
        return countDown;
    }

    /**
     * Null or empty input is returned as it is, which is why the result can be null.
     */
    @Nullable
    private String formatStartTime(String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            SimpleDateFormat formatNew = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat formatOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                // A value in the full date-time form keeps only its hours and minutes, so a time
                // part of "20:45:00" gives "20:45". If parsing fails, the error is logged and the
                // original string is returned unchanged.
                startTime = formatNew.format(formatOld.parse(startTime));
            } catch (ParseException e) {
                Logger2.error(TAG, e.toString());
            }
        }
        return startTime;
    }
}
