/*
 * Renders the header of a match detail screen for basketball or football and collapses it as the
 * page scrolls. Each sport's setter reads the match status code and chooses between team logos and
 * scores. It fills the status labels and, for live periods, sets the progress bar from the game
 * clock. initPosition records the on-screen offset from each score and name view to its "_back"
 * twin, and scrollHeader moves the views along those offsets while fading and shrinking the rest.
 * The isShowStatus flag, set by the data setters, decides which status label shows once the header
 * is fully collapsed.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BasketballTitleData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.FootballMatchData;
import com.lormevio.match.data.BasketballMatchStatus;
import com.lormevio.match.data.FootballMatchStatus;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 赛事详情头
 */

public class MathchHeaderView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "MathchHeaderView";
    //比分颜色设置
    private int bifenPlayColor =  Color.parseColor("#FC5638");
    /**
     * Score color for finished or stopped matches; setMatchStatus also uses it for the not-started
     * and finished labels.
     */
    private int bifenEndColor = Color.parseColor("#FFFFFF");
    //状态颜色设置
    private int statusColor = Color.parseColor("#FFC15F");
    /**
     * Applied to match_data for the not-started and finished states, after setMatchStatus has set
     * its color.
     */
    private int wkColor = Color.parseColor("#B2BDDE");
    //view
    private TextView guest_name, guest_name_back;
    private TextView host_name, host_name_back;
    private TextView bifen_guest, bifen_guest_back;
    private TextView bifen_host, bifen_host_back;
    private TextView status_header_back, tv_kedui, tv_zhudui;
    private TextView match_time, match_data;
    private TextView status_match;
    private TextView currentTime;
    private ImageButton zhibo;
    private ImageView image_guest, image_host;
    private TextView lsname;

    /**
     * Draws the period bar; its max, progress and caption are set per status, and its max for
     * football comes only from setType.
     */
    private MathchProgressView mathchProgressView;

    private ImageOptions defaultOptions;

    /**
     * Kept from setType and passed to the progress view; nothing else in this class reads it.
     */
    private int type = 0;
    /*NBA 每小节单独的 时间(毫秒)  一小节为 12分钟*/
    private long NBA_DAN_TIME = 1000 * 60 * 12;
    /*NCAA 每小节单独的 时间(毫秒)  一小节为 20分钟*/
    private long NCAA_DAN_TIME = 1000 * 60 * 20;
    /*篮球加时总时间*/
    private long BASKETBALL_ADD_TIME = 1000 * 60 * 5;
    /*足球比赛总时间 1小时30 分钟*/
    private long FOOTBALL_ALL_TIME = 1000 * 60 * 90;

    /*////////////////字体移动需要的初始变量////////////////*/
    private float bifen_guest_Y, bifen_guest_X;
    /**
     * Like the guest score offsets above, these hold the screen distance from each front view to
     * its "_back" twin, filled by initPosition and scaled in scrollHeader.
     */
    private float bifen_host_Y, bifen_host_X;
    private float guest_name_Y, guest_name_X;
    private float host_name_Y, host_name_X;

    /**
     * Score text size in pixels when the header is fully expanded (40sp).
     */
    private float textSize;
    /**
     * How much the score text shrinks at full collapse: 40sp minus 14sp, so the score ends near
     * 14sp.
     */
    private float textSizeDis;

    /**
     * True when logos rather than scores are shown; at full collapse it selects status_match over
     * status_header_back.
     */
    private boolean isShowStatus = true;
    /**
     * Receives taps on the live button; may stay null, in which case taps do nothing.
     */
    private LiveListener liveListener;
    private Context context;

    public MathchHeaderView(Context context) {
        this(context, null);
    }

    public MathchHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathchHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the shared layout into this view, so every findViewById below depends on the ids
     * that layout defines. The image options use the default logo for both placeholder and error
     * images.
     */
    private void initView(Context context) {
        this.context = context;
        defaultOptions = ImageOptions.create(R.drawable.icon_match_default_logo, R.drawable.icon_match_default_logo);
        LayoutInflater.from(context).inflate(R.layout.layout_header_basketball_football, this);
        bifen_guest = (TextView) findViewById(R.id.bifen_guest);
        bifen_guest_back = (TextView) findViewById(R.id.bifen_guest_back);
        bifen_host = (TextView) findViewById(R.id.bifen_host);
        bifen_host_back = (TextView) findViewById(R.id.bifen_host_back);

        guest_name = (TextView) findViewById(R.id.guest_name);
        guest_name_back = (TextView) findViewById(R.id.guest_name_back);
        host_name = (TextView) findViewById(R.id.host_name);
        host_name_back = (TextView) findViewById(R.id.host_name_back);

        status_header_back = (TextView) findViewById(R.id.status_header_back);

        match_time = (TextView) findViewById(R.id.match_time);
        match_data = (TextView) findViewById(R.id.match_data);

        tv_kedui = (TextView) findViewById(R.id.tv_kedui);
        tv_zhudui = (TextView) findViewById(R.id.tv_zhudui);

        status_match = (TextView) findViewById(R.id.status_match);
        zhibo = (ImageButton) findViewById(R.id.zhibo);
        // The live button is the only view registered with this click handler.
        zhibo.setOnClickListener(this);

        image_guest = (ImageView) findViewById(R.id.image_guest);
        image_host = (ImageView) findViewById(R.id.image_host);

        mathchProgressView = (MathchProgressView) findViewById(R.id.mathchProgressView);
        currentTime = (TextView) findViewById(R.id.match_current_time);

        /*////////////////字体移动 需要的初始化运算////////////////*/
        textSize = sp2px(context, 40);
        // Both sizes go through sp2px so they follow the user's font scale, matching the pixel
        // unit used in scrollHeader.
        textSizeDis = textSize - sp2px(context, 14);

        lsname = (TextView) findViewById(R.id.liansai_name);
    }

    /**
     * Forwards the sport to the progress view. Only type 1 (football) gets a fixed 90-minute max
     * here; basketball sets its max per status in setBasketballHeaderData. Call this before
     * football data arrives, because the football path sets progress without setting a max.
     */
    public void setType(int type) {
        this.type = type;
        mathchProgressView.setType(type);
        if (type == 1) {//足球比赛
            mathchProgressView.setMax(FOOTBALL_ALL_TIME);
        }
    }

    /**
     * getLocationOnScreen reflects current translations, so call this after layout and while the
     * views are still at zero translation, before scrollHeader runs. The stored differences are
     * the full distance each view travels at full collapse.
     */
    public void initPosition() {
        int[] locNowH = new int[2];
        int[] locWantH = new int[2];

        bifen_guest.getLocationOnScreen(locNowH);
        bifen_guest_back.getLocationOnScreen(locWantH);

        bifen_guest_X = locWantH[0] - locNowH[0];
        bifen_guest_Y = locWantH[1] - locNowH[1];

        int[] locNowC = new int[2];
        int[] locWantC = new int[2];

        bifen_host.getLocationOnScreen(locNowC);
        bifen_host_back.getLocationOnScreen(locWantC);

        bifen_host_X = locWantC[0] - locNowC[0];
        bifen_host_Y = locWantC[1] - locNowC[1];

        int[] locNowA = new int[2];
        int[] locWantA = new int[2];

        guest_name.getLocationOnScreen(locNowA);
        guest_name_back.getLocationOnScreen(locWantA);

        guest_name_X = locWantA[0] - locNowA[0];
        guest_name_Y = locWantA[1] - locNowA[1];

        int[] locNowB = new int[2];
        int[] locWantB = new int[2];

        host_name.getLocationOnScreen(locNowB);
        host_name_back.getLocationOnScreen(locWantB);

        host_name_X = locWantB[0] - locNowB[0];
        host_name_Y = locWantB[1] - locNowB[1];
    }

    /**
     * header在滑动
     *
     * @param dy           移动的dy
     * @param totoalScroll 总滑动的距离
     */
    public void scrollHeader(int dy, int totoalScroll) {


        // The ratio runs from 0 when expanded to 1 when fully collapsed, so dy should not exceed
        // totoalScroll in magnitude. For example, dy 150 over 300 gives 0.5, moving each view
        // halfway to its twin.
        float totalDis = Math.abs(dy) * 1.0f / totoalScroll;

        // Status labels show only at exactly full collapse. Logo states show status_match (the
        // time or status text), and score states show status_header_back. Any partial scroll hides
        // both.
        if (totalDis == 1.0f) {
            if (isShowStatus) {
                status_match.setVisibility(VISIBLE);
                status_header_back.setVisibility(INVISIBLE);
            } else {
                status_header_back.setVisibility(VISIBLE);
                status_match.setVisibility(GONE);
            }
        } else {
            status_header_back.setVisibility(INVISIBLE);
            status_match.setVisibility(GONE);
        }

        bifen_guest.setTranslationX(bifen_guest_X * totalDis);
        bifen_guest.setTranslationY(bifen_guest_Y * totalDis);

        bifen_host.setTranslationX(bifen_host_X * totalDis);
        bifen_host.setTranslationY(bifen_host_Y * totalDis);

        guest_name.setTranslationX(guest_name_X * totalDis);
        guest_name.setTranslationY(guest_name_Y * totalDis);

        host_name.setTranslationX(host_name_X * totalDis);
        host_name.setTranslationY(host_name_Y * totalDis);

        // Fades over the first tenth of the scroll: a ratio of 0.05 gives alpha 0.5, and 0.1 or
        // more gives 0, clamped so alpha never goes negative.
        float alpha = 1f - 10 * totalDis;
        if (alpha < 0) {
            alpha = 0;
        }

        match_time.setAlpha(alpha);
        match_data.setAlpha(alpha);
        tv_kedui.setAlpha(alpha);
        tv_zhudui.setAlpha(alpha);
        zhibo.setAlpha(alpha);

        image_guest.setAlpha(alpha);
        image_host.setAlpha(alpha);
        mathchProgressView.setAlpha(alpha);
        lsname.setAlpha(alpha);
        currentTime.setAlpha(alpha);

        // Linear shrink of the score text. With textSize 120px and textSizeDis 78px, a ratio of
        // 0.5 gives 81px.
        bifen_guest.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - textSizeDis * totalDis);
        bifen_host.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - textSizeDis * totalDis);
    }

    /**
     * 设置比赛进行中 的颜色
     *
     * @param isPlaying 是否进行中
     */
    public void setPlayingColor(boolean isPlaying) {
        // Colors status_header_back along with both scores, so the collapsed header label matches
        // the score color.
        if (isPlaying) {
            bifen_guest.setTextColor(bifenPlayColor);
            bifen_host.setTextColor(bifenPlayColor);
            status_header_back.setTextColor(bifenPlayColor);
        } else {
            bifen_guest.setTextColor(bifenEndColor);
            bifen_host.setTextColor(bifenEndColor);
            status_header_back.setTextColor(bifenEndColor);
        }
    }

    /*
     * 篮球赛事
     */
    public void setBasketballHeaderData(BasketballTitleData data) {
        // A null model leaves the header as it was. Team names longer than 5 characters are cut to
        // their first 5, and getGn, getHn and getStatus must be non-null.
        if (data == null) {
            return;
        }
        String guest = data.getGn().length() > 5 ? data.getGn().substring(0, 5) : data.getGn();
        String hostname = data.getHn().length() > 5 ? data.getHn().substring(0, 5) : data.getHn();
        //比赛时间与联赛名称
        match_time.setText(data.getMtime());
        lsname.setText(data.getExt2() + "" );

        guest_name.setText(guest + "(客)");
        host_name.setText(hostname + "(主)");
        //直播按钮
        if (!(data.getLive() == null || Integer.valueOf(data.getLive()) <= 0)) {
            zhibo.setVisibility(View.VISIBLE);
            zhibo.setEnabled(true);
        } else {
            zhibo.setVisibility(View.INVISIBLE);
            zhibo.setEnabled(false);
        }

        // An unmatched status falls to the default branch, which changes nothing beyond the names,
        // time and live button already set.
        BasketballMatchStatus status = BasketballMatchStatus.getMatchStatus(Integer.valueOf(data.getStatus()));
        switch (status) {
            case 未开赛:
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                setLogOrbifenShow(View.VISIBLE, View.INVISIBLE, data);
                setMatchStatus("未开赛", bifenEndColor);
                match_data.setTextColor(wkColor);
                // The collapsed status label shows only the HH:mm part of the "MM-dd HH:mm" start
                // time; if parsing fails the raw string is shown.
                status_match.setText(convertTime(data.getMtime()));
                isShowStatus = true;
                break;
            case 完赛:
            case 完赛1:
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                setLogOrbifenShow(View.GONE, View.VISIBLE, data);
                bifen_guest.setText(data.getGsc());
                bifen_host.setText(data.getHsc());
                setMatchStatus("已完赛", bifenEndColor);
                match_data.setTextColor(wkColor);
                setPlayingColor(false);
                isShowStatus = false;
                break;
            case 中场:
                // Passing null is allowed because logos are hidden here, so setLogOrbifenShow
                // never reads the model.
                setLogOrbifenShow(View.GONE, View.VISIBLE, null);
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                bifen_guest.setText(data.getGsc());
                bifen_host.setText(data.getHsc());
                setPlayingColor(true);
                isShowStatus = false;
                setMatchStatus("中场休息", bifenPlayColor);
                break;
            case 第一节:
                setPlayingStatus(data);
                // In this status st "0" uses 12-minute quarters and st "1" uses 20-minute halves.
                // Any other st leaves max, progress and caption as they were.
                if ("0".equals(data.getSt())) {
                    mathchProgressView.setMax(NBA_DAN_TIME);
                    mathchProgressView.setDrawText("第1节");
                    if (!TextUtils.isEmpty(data.getExt1())) {
                        // ext1 is the clock left in the period as "mm:ss", so progress is time
                        // elapsed. For example, "05:30" is 330000 ms, giving 720000 - 330000 =
                        // 390000.
                        mathchProgressView.setProgress(NBA_DAN_TIME - parseBasketballTime(data.getExt1()));
                    }
                } else if ("1".equals(data.getSt())) {
                    mathchProgressView.setMax(NCAA_DAN_TIME);
                    mathchProgressView.setDrawText("上半场");
                    if (!TextUtils.isEmpty(data.getExt1())) {
                        mathchProgressView.setProgress(NCAA_DAN_TIME - parseBasketballTime(data.getExt1()));
                    }
                }
                break;
            case 第二节:
                setPlayingStatus(data);
                // Unlike the first and third periods, this always uses the 12-minute length,
                // whatever st is.
                mathchProgressView.setMax(NBA_DAN_TIME);
                if (!TextUtils.isEmpty(data.getExt1())) {
                        mathchProgressView.setProgress(NBA_DAN_TIME - parseBasketballTime(data.getExt1()));
                    }
                mathchProgressView.setDrawText("第2节");
                break;
            case 第三节:
                setPlayingStatus(data);

                if ("0".equals(data.getSt())) {
                    mathchProgressView.setMax(NBA_DAN_TIME);
                    mathchProgressView.setDrawText("第3节");
                    if (!TextUtils.isEmpty(data.getExt1())) {
                        mathchProgressView.setProgress(NBA_DAN_TIME - parseBasketballTime(data.getExt1()));
                    }
                } else if ("1".equals(data.getSt())) {
                    mathchProgressView.setMax(NCAA_DAN_TIME);
                    mathchProgressView.setDrawText("下半场");
                    if (!TextUtils.isEmpty(data.getExt1())) {
                        mathchProgressView.setProgress(NCAA_DAN_TIME - parseBasketballTime(data.getExt1()));
                    }
                }
                break;
            case 第四节:
                setPlayingStatus(data);
                mathchProgressView.setMax(NBA_DAN_TIME);
                if (!TextUtils.isEmpty(data.getExt1())) {
                        mathchProgressView.setProgress(NBA_DAN_TIME - parseBasketballTime(data.getExt1()));
                    }
                mathchProgressView.setDrawText("第4节");
                break;
            // All three overtime statuses share one 5-minute bar, with progress counted back from
            // ext1 in the same way.
            case 加时:
            case 加时1:
            case 加时2:
                setPlayingStatus(data);
                mathchProgressView.setMax(BASKETBALL_ADD_TIME);
                if (!TextUtils.isEmpty(data.getExt1())) {
                        mathchProgressView.setProgress(BASKETBALL_ADD_TIME - parseBasketballTime(data.getExt1()));
                    }
                mathchProgressView.setDrawText("加时");
                break;
            // Between periods the bar is reset to empty and captioned with the next period.
            case 第一节结束:
                setPlayingStatus(data);
                mathchProgressView.setMax(NBA_DAN_TIME);
                mathchProgressView.setProgress(0L);
                mathchProgressView.setDrawText("第二节");
                break;
            case 第三节结束:
                setPlayingStatus(data);
                mathchProgressView.setMax(NBA_DAN_TIME);
                mathchProgressView.setProgress(0L);
                mathchProgressView.setDrawText("第4节");
                break;
            // While paused, the bar keeps the elapsed time from ext1 against a 12-minute period.
            case 暂停:
                setPlayingStatus(data);
                mathchProgressView.setMax(NBA_DAN_TIME);
                if (!TextUtils.isEmpty(data.getExt1())) {
                        mathchProgressView.setProgress(NBA_DAN_TIME - parseBasketballTime(data.getExt1()));
                    }
                mathchProgressView.setDrawText("暂停");
                break;
            case 中断:
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                // Only when both scores are empty are logos shown instead of a score; any one
                // score switches to the score layout in the finished color.
                if (TextUtils.isEmpty(data.getGsc()) && TextUtils.isEmpty(data.getHsc())) {
                    setLogOrbifenShow(View.VISIBLE, View.INVISIBLE, data);
                    isShowStatus = true;
                } else {
                    setLogOrbifenShow(View.GONE, View.VISIBLE, data);
                    bifen_guest.setText(data.getGsc());
                    bifen_host.setText(data.getHsc());
                    setPlayingColor(false);
                    isShowStatus = false;
                }
                setMatchStatus("中断", statusColor);
                break;
            case 推迟开赛:
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                setLogOrbifenShow(View.VISIBLE, View.INVISIBLE, data);
                setMatchStatus("推迟开赛", statusColor);
                isShowStatus = true;
                break;
            case 弃赛:
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                if (TextUtils.isEmpty(data.getGsc()) && TextUtils.isEmpty(data.getHsc())) {
                    setLogOrbifenShow(View.VISIBLE, View.INVISIBLE, data);
                    isShowStatus = true;
                } else {
                    setLogOrbifenShow(View.GONE, View.VISIBLE, data);
                    bifen_guest.setText(data.getGsc());
                    bifen_host.setText(data.getHsc());
                    setPlayingColor(false);
                    isShowStatus = false;
                }
                setMatchStatus("弃赛", statusColor);
                break;
            case 取消:
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                setLogOrbifenShow(View.VISIBLE, View.INVISIBLE, data);
                setMatchStatus("取消", statusColor);
                isShowStatus = true;
                break;
            case 延期:
                mathchProgressView.setVisibility(GONE);
                currentTime.setVisibility(GONE);
                setLogOrbifenShow(View.VISIBLE, View.INVISIBLE, data);
                setMatchStatus("延期", statusColor);
                isShowStatus = true;
                break;
            default:
                break;
        }
    }

    /**
     * Shared setup for every live or between-period basketball status: scores in the playing
     * color, logos hidden, and the bar and clock label shown. match_data is hidden here and made
     * visible again by setMatchStatus.
     */
    private void setPlayingStatus(BasketballTitleData data) {
        setPlayingColor(true);
        isShowStatus = false;
        setLogOrbifenShow(View.GONE, View.VISIBLE, null);
        bifen_guest.setText(data.getGsc());
        bifen_host.setText(data.getHsc());
        match_data.setVisibility(GONE);
        if (!TextUtils.isEmpty(data.getExt1())){
            // Turns the "mm:ss" clock into minute and second marks, so "05:30" shows as 05'30".
            currentTime.setText(data.getExt1().replace(":", "'") + "\"");
        }else {
            // Writes "" back into the caller's model when ext1 is null or empty.
            data.setExt1("");
            currentTime.setText("");
        }
        mathchProgressView.setVisibility(VISIBLE);
        currentTime.setVisibility(VISIBLE);
    }

    //足球
    public void setFootballHeaderData(FootballMatchData data) {

        // Unlike the basketball setter, names and league are set only when both team names are
        // non-empty, and ranks only when both ranks are present. Names are cut to 5 characters.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getGn()) && !TextUtils.isEmpty(data.getHn())) {
                String guest = data.getGn().length() > 5 ? data.getGn().substring(0, 5) : data.getGn();
                String hostname = data.getHn().length() > 5 ? data.getHn().substring(0, 5) : data.getHn();
                // Football fills the views named guest with the home-side fields and the views
                // named host with the away-side fields. Scores (getHsc into bifen_guest), ranks
                // and logos follow the same crossing.
                guest_name.setText(hostname);
                host_name.setText(guest);
                lsname.setText(data.getLiansaiName() + "");
            }
            String time = data.getTime();
            if (!TextUtils.isEmpty(data.getGuestRank()) && !TextUtils.isEmpty(data.getHomeRank())) {
                tv_kedui.setText(data.getHomeRank());
                tv_zhudui.setText(data.getGuestRank());
            }
            // Drops the year and seconds from a "yyyy-MM-dd HH:mm:ss" start time; an unparseable
            // time is shown as it came.
            match_time.setText(convertFootballTime("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", time));
            if (!(data.getLive() == null || Integer.valueOf(data.getLive()) <= 0)) {//直播按钮
                zhibo.setVisibility(View.VISIBLE);
                zhibo.setEnabled(true);
            } else {
                zhibo.setVisibility(View.INVISIBLE);
                zhibo.setEnabled(false);
            }
            // The basketball clock label is never used for football, so it is hidden for every
            // football status.
            currentTime.setVisibility(GONE);
            // A null type is treated as not started. Otherwise the type must be a numeric string.
            FootballMatchStatus status = FootballMatchStatus.未开赛;
            if (data.getType() != null) {
                status = FootballMatchStatus.getMatchStatus(Integer.valueOf(data.getType()));
            }
            String matchTime;
            switch (status) {
                case 未开赛:
                    setFootballbifenOlogoShow(View.VISIBLE, View.INVISIBLE, data);
                    setMatchStatus("未开赛", bifenEndColor);
                    match_data.setTextColor(wkColor);
                    status_match.setText(convertFootballTime("yyyy-MM-dd HH:mm:ss", "HH:mm", time));
                    isShowStatus = true;
                    mathchProgressView.setVisibility(GONE);
                    break;
                case 上半场:
                case 下半场:
                    // Utility.getMatchTime builds the minute string from the start time, half
                    // start time and server time. That string is both parsed into progress against
                    // the 90-minute max from setType and drawn as the bar caption.
                    matchTime = Utility.getMatchTime(context, data.getTime(), data.getHtime(), data.getServerTime(), status.value());
                    setFootballbifenOlogoShow(View.GONE, View.VISIBLE, null);
                    bifen_guest.setText(data.getHsc());
                    bifen_host.setText(data.getAsc());
                    mathchProgressView.setVisibility(VISIBLE);
                    mathchProgressView.setProgress(parseFootTime(matchTime));
                    mathchProgressView.setDrawText(matchTime+"");
                    setPlayingColor(true);
                    isShowStatus = false;
                    match_data.setVisibility(GONE);
                    break;
                case 中场:
                    setFootballbifenOlogoShow(View.GONE, View.VISIBLE, data);
                    bifen_guest.setText(data.getHsc());
                    bifen_host.setText(data.getAsc());
                    setPlayingColor(true);
                    isShowStatus = false;
                    setMatchStatus("中场休息", bifenPlayColor);
                    mathchProgressView.setVisibility(View.GONE);
                    break;
                case 腰斩:
                    // As for basketball, logos show only when both scores are empty; otherwise the
                    // partial score is shown in the finished color.
                    if (TextUtils.isEmpty(data.getAsc()) && TextUtils.isEmpty(data.getHsc())) {
                        setFootballbifenOlogoShow(View.VISIBLE, View.INVISIBLE, data);
                        isShowStatus = true;
                    } else {
                        setFootballbifenOlogoShow(View.GONE, View.VISIBLE, data);
                        bifen_guest.setText(data.getHsc());
                        bifen_host.setText(data.getAsc());
                        setPlayingColor(false);
                        isShowStatus = false;
                    }
                    setMatchStatus("腰斩", statusColor);
                    mathchProgressView.setVisibility(View.GONE);
                    break;
                case 已完赛:
                    setFootballbifenOlogoShow(View.GONE, View.VISIBLE, data);
                    bifen_guest.setText(data.getHsc());
                    bifen_host.setText(data.getAsc());
                    setMatchStatus("已完赛", bifenEndColor);
                    match_data.setTextColor(wkColor);
                    setPlayingColor(false);
                    isShowStatus = false;
                    mathchProgressView.setVisibility(View.GONE);
                    break;
                case 待定:
                    if (TextUtils.isEmpty(data.getAsc()) && TextUtils.isEmpty(data.getHsc())) {
                        setFootballbifenOlogoShow(View.VISIBLE, View.INVISIBLE, data);
                        isShowStatus = true;
                    } else {
                        setFootballbifenOlogoShow(View.GONE, View.VISIBLE, data);
                        bifen_guest.setText(data.getHsc());
                        bifen_host.setText(data.getAsc());
                        setPlayingColor(false);
                        isShowStatus = false;
                    }
                    setMatchStatus("待定", statusColor);
                    mathchProgressView.setVisibility(View.GONE);
                    break;
                case 中断:
                    if (TextUtils.isEmpty(data.getAsc()) && TextUtils.isEmpty(data.getHsc())) {
                        setFootballbifenOlogoShow(View.VISIBLE, View.INVISIBLE, data);
                        isShowStatus = true;
                    } else {
                        setFootballbifenOlogoShow(View.GONE, View.VISIBLE, data);
                        bifen_guest.setText(data.getHsc());
                        bifen_host.setText(data.getAsc());
                        setPlayingColor(false);
                        isShowStatus = false;
                    }
                    setMatchStatus("中断", statusColor);
                    mathchProgressView.setVisibility(View.GONE);
                    break;
                case 延期:
                    setFootballbifenOlogoShow(View.VISIBLE, View.INVISIBLE, data);
                    setMatchStatus("延期", statusColor);
                    isShowStatus = true;
                    mathchProgressView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rounds to the nearest pixel. With a scaledDensity of 3.0, 40sp gives 120.5, truncated to
     * 120.
     */
    public int sp2px(Context context, float sp) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * Returns the HH:mm part of an "MM-dd HH:mm" string. Any parse failure, including null,
     * returns the input unchanged because the exception is swallowed.
     */
    private String convertTime(String time) {

        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm", Locale.getDefault());

        try {
            time = format1.format(format.parse(time));
        } catch (Exception e) {

        }
        return time;
    }


    /**
     * General form of convertTime: parses with the first pattern, formats with the second, and
     * returns the input unchanged if parsing fails.
     */
    private String convertFootballTime(String format1, String format2, String time) {

        SimpleDateFormat format = new SimpleDateFormat(format1, Locale.getDefault());
        SimpleDateFormat format3 = new SimpleDateFormat(format2, Locale.getDefault());

        try {
            time = format3.format(format.parse(time));
        } catch (Exception e) {

        }
        return time;
    }


    /**
     * Keeps both status labels in sync, one for the expanded header and one for the collapsed
     * state. It also makes match_data visible again after setPlayingStatus hid it.
     */
    public void setMatchStatus(String status, int color) {
        match_data.setText(status);
        match_data.setVisibility(VISIBLE);
        status_match.setText(status);
        status_match.setTextColor(color);
        match_data.setTextColor(color);
    }


    /**
     * 设置头部的logo和比分的 显示与隐藏
     */
    private void setLogOrbifenShow(int isGone, int isVisi, BasketballTitleData basketballTitleData) {
        // The first argument is the logo visibility and the second the score visibility. Images
        // are loaded only when logos become visible, so the model may be null only when the first
        // argument is not VISIBLE.
        if (isGone == View.VISIBLE) {
            ImageLoaderUtil.loadImage(image_guest, basketballTitleData.getGlogo(), defaultOptions);
            ImageLoaderUtil.loadImage(image_host, basketballTitleData.getHlogo(), defaultOptions);
        }
        image_guest.setVisibility(isGone);
        image_host.setVisibility(isGone);
        bifen_guest.setVisibility(isVisi);
        bifen_host.setVisibility(isVisi);
    }

    /**
     * 设置头部的logo和比分的 显示与隐藏
     */
    private void setFootballbifenOlogoShow(int isGone, int isVisi, FootballMatchData data) {
        // Same contract as the basketball version, but image_guest gets the home logo and
        // image_host the away logo, matching the crossed names.
        if (isGone == View.VISIBLE) {
            ImageLoaderUtil.loadImage(image_guest, data.getHnLogourl(), defaultOptions);
            ImageLoaderUtil.loadImage(image_host, data.getGnLogourl(), defaultOptions);
        }
        image_guest.setVisibility(isGone);
        image_host.setVisibility(isGone);
        bifen_guest.setVisibility(isVisi);
        bifen_host.setVisibility(isVisi);
    }

    /**
     * The live button is the only view wired to this listener; the tap is passed on only when a
     * LiveListener has been set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhibo:
                if (liveListener != null) {
                    liveListener.liveClick();
                }
                break;
        }
    }

    /**
     * Converts an "mm:ss" clock to milliseconds. A missing or non-numeric part counts as 0, so "7"
     * gives 420000 and "x:30" gives 30000.
     */
    private long parseBasketballTime(String ext1) {
        if (TextUtils.isEmpty(ext1)) {
            return 0L;
        } else {
            String[] sts = ext1.split(":");
            int min = 0;
            int sec = 0;
            try {
                min = Integer.valueOf(sts[0]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                min = 0;
            }
            try {
                sec = Integer.valueOf(sts[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                sec = 0;
            }
            return min * 60 * 1000 + sec * 1000;
        }
    }

    /**
     * Converts a minute string to milliseconds. A trailing "+'" is stripped before a plain "'", so
     * "21+'" gives 21 minutes (1260000 ms) and "35'" gives 2100000. Anything left that is not an
     * integer gives 0.
     */
    private long parseFootTime(String ext1) {
        if (TextUtils.isEmpty(ext1)) {
            return 0L;
        } else {
            int min = 0;
            //21+'
            if (ext1.contains("+'")){
                ext1 = ext1.replace("+'","");
            }else if(ext1.contains("'")){
                ext1 = ext1.replace("'","");
            }
            try {
                min = Integer.valueOf(ext1);
            } catch (NumberFormatException e) {
                min = 0;
            }
            return min * 60 * 1000;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setLiveListener(LiveListener liveListener) {
        this.liveListener = liveListener;
    }

    /**
     * Callback for taps on the live button, used only when that button is visible and enabled.
     */
    public interface LiveListener{
        void liveClick();
    }
}
