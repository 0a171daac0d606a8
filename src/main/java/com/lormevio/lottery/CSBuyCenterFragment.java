/*
 * A fragment where the user picks digits for one of several play types, sees the note count, price
 * and possible prize, and saves the pick as a LotteryRecord before opening TouzhuActivity. Five
 * LotteryBallAdapter rows hold the live selection. refreshSelectBall decides which rows show and
 * binds each one to a per-type TreeSet, and saveSelectBallDataByType copies the rows back before
 * the type changes or the fragment pauses. A one-second Timer posts message 3 to mHandler, which
 * counts down the deadline and restarts the history fetch; the fetch task is handed the same
 * handler, whose other branches take history, issue, omission, prize and chart-URL results. Every
 * selection change ends in calcDcLotteryNum, which derives the note count and feeds updateBonus.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.CS_InnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PidKpData;
import com.lormevio.data.PlayTypeHolder;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Implements BallChange so every row adapter reports each toggle through ballchangecallback.
 * Clicks on the shake switch, the clear and confirm buttons, the panel arrow and the
 * network-settings button all go through the single onClick below, switched on view id.
 */
public class CSBuyCenterFragment extends BaseFragment implements View.OnClickListener, LotteryBallAdapter.BallChange {
    private static final String TAG = "CS_BuyCenterFragment";
    private static final boolean DEBUG = false;

    /**
     * Hidden unless the issue state parsed in showTopPidData is 5 to 10, in which case one of six
     * icons is chosen and a click opens ZhongjiangInfoActivity.
     */
    private ImageView rightBtn;
    private RelativeLayout mBottomInfo;
    private TextView mBallAreaInfo1;
    private RelativeLayout mballAreatTitle1;
    private RelativeLayout mballAreatTitle2;
    private RelativeLayout mballAreatTitle3;
    private RelativeLayout mballAreatTitle4;
    private RelativeLayout mballAreatTitle5;

    /**
     * Shows the prize-and-profit line built in updateBonus; mBottomInfo around it is hidden
     * whenever the pick gives zero notes.
     */
    private TextView mYingliInfo;

    private TextView mTotalPrice;
    /**
     * Shows the deadline countdown formatted by DateUtils.formatDuration on each tick, or --:--
     * once the deadline counter has dropped below one second.
     */
    private TextView mCurrentEndTime;
    private TextView mCurrentPidTextView;

    /**
     * Current play type. It starts as star1zhixuan, is replaced from the key_play_type extra in
     * onCreate, and later changes only through setPlayType. Most switches in this class branch on
     * it, so the rows, totals and record code all follow it.
     */
    private ConstantlyActivity.CSPlayType mPlayType;
    /**
     * Used only to persist the shake switch under SHAKE_KEY; both the preferences and the editor
     * come from the activity's private preferences and are created once in onCreate.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;
    /**
     * Preference key for the shake switch; initButton reads a missing value as on.
     */
    private static final String SHAKE_KEY = "shake_key";

    private Vibrator mVirate;
    private ImageView mBottomArrowView;
    private SlidingUpPanelLayout mSlidingLayout;

    // 遗漏
    private LotteryBallAdapter mRed1BallAdapter;
    /**
     * Rows are numbered 1 to 5. updateConstantlyYilouByType gives row 5 the arrays named *ge, row
     * 4 the *shi ones and row 3 the *bai ones, so the positional play types fill rows from the
     * right, while the group and sum types use row 1 alone.
     */
    private LotteryBallAdapter mRed2BallAdapter;
    private LotteryBallAdapter mRed3BallAdapter;
    private LotteryBallAdapter mRed4BallAdapter;
    private LotteryBallAdapter mRed5BallAdapter;

    // 球
    private InnerGridView mRed1BallView;
    private InnerGridView mRed2BallView;
    private InnerGridView mRed3BallView;
    private InnerGridView mRed4BallView;
    private InnerGridView mRed5BallView;

    // 遗漏
    private Integer[] mYilouStar5wan;// 五星全部玩法
    /**
     * These omission arrays are sized in onCreate to match the ball count of their row: ten
     * entries for the digit rows, four for the two Daxiao arrays and nineteen for the sum row.
     * Their entries stay null until dealYilouData swaps in the server's arrays.
     */
    private Integer[] mYilouStar5qian;
    private Integer[] mYilouStar5bai;
    private Integer[] mYilouStar5shi;
    private Integer[] mYilouStar5ge;

    /**
     * Four entries each, one per ball of the daxiaodanshuang rows 4 and 5.
     */
    private Integer[] mYilouDaxiaoshi;
    private Integer[] mYilouDaxiaoge;

    private Integer[] mYilouStar2zuxuan;

    private Integer[] mYilouStar2zhixuanshi;
    private Integer[] mYilouStar2zhixuange;

    private Integer[] mYilouStar1zhixuan;

    private Integer[] mYilouStar3zhixuanbai;
    private Integer[] mYilouStar3zhixuanshi;
    private Integer[] mYilouStar3zhixuange;

    private Integer[] mYilouStar3zuxuan;

    /**
     * Nineteen entries, one per ball of the sum row, which changeBallAdapterByType sizes as
     * mDefBallCount + 9.
     */
    private Integer[] mYilouStar2zuxuanhezhi;

    // 摇一摇的开关
    private ImageButton mShakeSwitch;

    // 摇动做准备的标志是否打开
    private boolean mIsShakeOn;

    // 选择的数据
    private TreeSet<Integer> mStar2zuxuan; // 二星组选
    /**
     * Per-play-type selection stores. refreshSelectBall hands the matching sets to the row
     * adapters and saveSelectBallDataByType clears and refills them from the adapters, so a pick
     * survives switching to another play type and back. TreeSet keeps the digits sorted, which
     * fixes the order in which onClick writes them into the record code.
     */
    private TreeSet<Integer> mStar3zu3;
    private TreeSet<Integer> mStar3zu6;
    private TreeSet<Integer> mStar1zhixuan;
    private TreeSet<Integer> mStar2zhixuan1; // 两星直选第一个数据
    private TreeSet<Integer> mStar2zhixuan2; // 两星直选第二个数据
    private TreeSet<Integer> mStar3zhixuan1;// 三星直选第一个数据
    private TreeSet<Integer> mStar3zhixuan2;// 三星直选第二个数据
    private TreeSet<Integer> mStar3zhixuan3;// 三星直选第三个数据
    private TreeSet<Integer> mStar5zhixuan1;// 五星直选1
    private TreeSet<Integer> mStar5zhixuan2;// 五星直选2
    private TreeSet<Integer> mStar5zhixuan3;// 五星直选3
    private TreeSet<Integer> mStar5zhixuan4;// 五星直选4
    private TreeSet<Integer> mStar5zhixuan5;// 五星直选5
    private TreeSet<Integer> mStar5tongxuan1;// 五星通选1
    private TreeSet<Integer> mStar5tongxuan2;// 五星通选2
    private TreeSet<Integer> mStar5tongxuan3;// 五星通选3
    private TreeSet<Integer> mStar5tongxuan4;// 五星通选4
    private TreeSet<Integer> mStar5tongxuan5;// 五星通选5
    private TreeSet<Integer> mStar2zuxuanhezhi; // 二星组选和值
    private TreeSet<Integer> mDaxiaodanshuang1;
    private TreeSet<Integer> mDaxiaodanshuang2;

    // selected data and prize and yingli
    private int mZhushu;
    /**
     * String form of the base prize chosen in calcDcLotteryNum, set together with mZhushu. It is
     * passed to updateBonus and stored in the record through setBlue1; the confirm button checks
     * mZhushu.
     */
    private String mJiangjin;

    /**
     * Marks a start~end prize range; updateBonus and getAwardSpannable split on it and style each
     * half on its own.
     */
    private static final String BONUS_SEPARATOR = "~";

    // 摇一摇监听
    private ShakeListener mShakeListener;

    /**
     * Ball count of a digit row; the sum row uses mDefBallCount + 9, which gives 19 balls.
     */
    private final int mDefBallCount = 10;

    /**
     * Runs the one-second tick that posts message 3; onDestroy cancels it.
     */
    private Timer mTimer;

    /**
     * Milliseconds left until the betting deadline (mEndTime) and the draw (mKaijiangTime), both
     * measured from the server clock. update115EndTime sets them and every handler tick lowers
     * each by 1000.
     */
    private long mEndTime;
    private long mKaijiangTime;
    /**
     * Static, so it is shared by every instance of this fragment. onCreate replaces it with a new
     * list and initInnerData builds mInnerAdapter on that list, while message 176 clears and
     * refills the same list object instead of replacing it.
     */
    private static ArrayList<LotteryFlagData> mLotteryResults;

    // 当前pid状态
    private String mTouzhuState;
    // 最大追号期数
    private String mMaxQi;
    // 当前期号全称
    private String mFullPid;

    /**
     * Kept across onCreateView calls so the inflated tree, with its adapters and current
     * selections, is reused instead of rebuilt.
     */
    private View rootView;

    /**
     * Type code from the key_type extra. calcDcLotteryNum, refreshSelectBall and onClick branch on
     * whether it equals 04 (and once 20) and call equals on it, so it has to be non-null before
     * any of them run.
     */
    private String mLotteryType;

    private ListView mInnerList;

    /**
     * Built in initInnerData on the static mLotteryResults and restyled per play type in
     * refreshInnerItemStyleByType.
     */
    private CS_InnerAdapter mInnerAdapter;// 开奖历史数据

    /**
     * Header above the history list that shows either the loading spinner and text or the failure
     * text.
     */
    private View mInnerListHeader;
    private TextView mInnterHintText;
    private ProgressBar mInnerProgressBar;

    /**
     * At most one history task runs at a time: doGetData replaces it only when it is null or
     * reports it is no longer running.
     */
    private DoGetLotteryHistoryTask mDoGetPidHisThread;
    /**
     * Dispatches on msg.what. Message 3 comes from mTimer; the others carry load failure, issue
     * data, omission arrays, prize data, history and the chart URL, and are handled only while the
     * fragment is attached.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int who, Message msg) {
            super.handleMessage(who, msg);
            // When the fragment is no longer attached, clear() is called on the handler and the
            // message ignored, because every branch below needs the views or getActivity().
            if (!isAdded() || isDetached()) { // 确保fragment已与activity关联
                this.clear();
                return;
            }

            if (isAdded()) {
                switch (msg.what) {
                    case 2: // 数据加载失败
                        showDataLoadFailed();
                        break;
                    case 3: // 倒计时
                        if (!isAdded() || isDetached()) { // 确保fragment已与activity关联
                            return;
                        }
                        // Each tick lowers both counters by one second. Example: a deadline 5000
                        // ms away reaches 0 after five ticks, and on that tick the branch below
                        // shows --:-- and starts a fetch.
                        mEndTime -= 1000L;
                        mKaijiangTime -= 1000L;

                        // Fetches around the draw instant, when the counter lies strictly between
                        // -1000 and 1000. Since it moves in 1000 ms steps this can match on two
                        // ticks in a row, for example at 500 and then -500; doGetData starts
                        // nothing on the second call while the first task is still running.
                        if (mKaijiangTime < 1000L && mKaijiangTime > -1 * 1000L) {
                            doGetData();
                        }
                        // 一期结束了就开始拉取下一期
                        if (mEndTime < 1000L) {
                            // mEndTime stays below 1000 until a new issue message resets it, so
                            // every tick in between calls doGetData again. Before any issue data
                            // arrives mEndTime is 0, so the very first tick already starts a
                            // fetch.
                            mCurrentEndTime.setText("--:--");
                            doGetData();
                            return;
                        }

                        mCurrentEndTime.setText(DateUtils.formatDuration(mEndTime));
                        break;
                    case 176: // 开奖历史
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        // The list is cleared and refilled in place, keeping the object
                        // mInnerAdapter was built with, and the list view is shown again before
                        // the new rows are added.
                        mLotteryResults.clear();

                        showInnerLotteryResult();
                        // msg.obj must be an ArrayList of LotteryFlagData. After
                        // Collections.reverse the rows appear in the opposite order from the one
                        // received, and setSelection then scrolls to the last row. A non-empty
                        // result also refreshes the issue header and the omission values for the
                        // current play type.
                        mLotteryResults.addAll((ArrayList<LotteryFlagData>) msg.obj);
                        if (mLotteryResults != null && mLotteryResults.size() > 0) {
                            Collections.reverse(mLotteryResults);
                            showTopPidData();
                            updateConstantlyYilouByType(mPlayType);
                            mInnerList.setSelection(mLotteryResults.size() - 1);
                        } else {

                            showDataLoadFailed();
                        }

                        mInnerAdapter.notifyDataSetChanged();

                        break;
                    case 23: { // 期号信息
                        // Issue data updates the counters, the current issue text, the state and
                        // the maximum follow count; the header itself is redrawn only by
                        // showTopPidData, on the next history result or onResume.
                        if (msg.obj != null) {
                            PidKpData pidData = (PidKpData) msg.obj;
                            dealTopData(pidData);
                        }
                    }
                    break;
                    case 61: { // 遗漏数据

                        if (msg.obj != null) {
                            // dealYilouData ignores arrays whose outer length is not 16.
                            Integer[][] yilouData = (Integer[][]) msg.obj;
                            dealYilouData(yilouData);
                        }

                    }
                    break;
                    case 62: {// 获取奖金信息成功
                        if (msg.obj != null && msg.obj instanceof PlayTypeHolder) {
                            // Prize data arrives separately from the base prizes. Once mAwards is
                            // set, refreshSelectBall rebuilds the tip text with the extra award
                            // and recalculates the totals, and a ConstantlyActivity host receives
                            // the play-type names.
                            mAwards = (PlayTypeHolder) msg.obj;
                            // 初始数据
                            refreshSelectBall(mPlayType);
                            FragmentActivity activity = getActivity();
                            if (activity != null && activity instanceof ConstantlyActivity)
                                ((ConstantlyActivity) activity).updateAwards(mAwards.getPlayTypeNames());
                        }
                    }
                    break;

                    // 获取URL返回结果
                    case 186: {

                        // 走势图url
                        String trendUrl = null;

                        // An empty string is treated like no URL, so the activity receives null in
                        // both cases.
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            trendUrl = msg.obj.toString();
                        }

                        if (getActivity() != null && getActivity() instanceof ConstantlyActivity)
                            ((ConstantlyActivity) getActivity()).setTrendChartUrl(trendUrl);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Null until message 62 arrives; getAwards and isAwardsEmpty treat null as no extra award.
     */
    private PlayTypeHolder mAwards;

    private void dealYilouData(Integer[][] yilouData) {
        // The outer index maps to a row by position: 0 to 4 the five-star rows, 5 to 7 the
        // mYilouStar3zhixuan arrays, 8 and 9 the mYilouStar2zhixuan arrays, 10 one-star, 11 the
        // three-star group, 12 the two-star group, 13 and 14 the Daxiao rows, and 15 the sum row.
        // Any other length leaves the previous arrays in place.
        if (yilouData != null && yilouData.length == 16) {
            mYilouStar5wan = yilouData[0];
            mYilouStar5qian = yilouData[1];
            mYilouStar5bai = yilouData[2];
            mYilouStar5shi = yilouData[3];
            mYilouStar5ge = yilouData[4];

            mYilouStar3zhixuanbai = yilouData[5];
            mYilouStar3zhixuanshi = yilouData[6];
            mYilouStar3zhixuange = yilouData[7];

            mYilouStar2zhixuanshi = yilouData[8];
            mYilouStar2zhixuange = yilouData[9];

            mYilouStar1zhixuan = yilouData[10];

            mYilouStar3zuxuan = yilouData[11];
            mYilouStar2zuxuan = yilouData[12];
            mYilouDaxiaoshi = yilouData[13];
            mYilouDaxiaoge = yilouData[14];
            mYilouStar2zuxuanhezhi = yilouData[15];

            // The arrays are swapped by reference, so the row adapters only see the new ones after
            // updateConstantlyYilouByType rebinds them for the current play type.
            updateConstantlyYilouByType(mPlayType);
        }
    }

    private void dealTopData(PidKpData pidData) {
        // One try covers the whole update: any exception, such as a null pid, is logged and the
        // remaining assignments are skipped, while fields set earlier in the block keep their new
        // values.
        try {
            mMaxQi = pidData.getExtra();
            int len = pidData.getPid().length();
            // Only the last three characters of the issue id are shown. Example: pid 1234567 gives
            // 567期, and a two-character pid is kept whole because subLength is clamped to 0.
            int subLength = len - 3;
            if (subLength < 0) {
                subLength = 0;
            }
            // mCurrentPid is a static field of ConstantlyActivity, so this display text is shared
            // with the activity and is also what showTopPidData puts into the
            // ZhongjiangInfoActivity intent.
            ConstantlyActivity.mCurrentPid = pidData.getPid().substring(subLength, len) + "期";
            update115EndTime(pidData.getServerTime(), pidData.getEndTime(), pidData.getKjTime());
            mTouzhuState = pidData.getState();

            mFullPid = pidData.getPid();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void doGetData() {
        // A finished task that reports needsAuth gets onComplete before it is dropped. The new
        // task receives mHandler, the lottery type and the URL from AppConfig, and is started
        // through register2. getActivity() must be non-null here; the timer path reaches this only
        // while the fragment is added.
        if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {
            if (mDoGetPidHisThread != null && mDoGetPidHisThread.needsAuth()) {
                mDoGetPidHisThread.onComplete();
            }
            mDoGetPidHisThread = null;
            // 获取开奖信息
            String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
            mDoGetPidHisThread = new DoGetLotteryHistoryTask(this.getActivity(), mHandler, url, mLotteryType, 0, 0);
            mDoGetPidHisThread.register2();
        }
    }

    private void showTopPidData() {
        // State and ids are copied into finals so the click listener opens ZhongjiangInfoActivity
        // with the values of this call, even if later messages change the fields.
        mCurrentPidTextView.setText(ConstantlyActivity.mCurrentPid);

        final String touzhuState = mTouzhuState;
        final String lotteryType = mLotteryType;
        final String pid = mFullPid;

        final String pidDisplay = ConstantlyActivity.mCurrentPid;
        rightBtn.setVisibility(View.GONE);
        // touzhuState must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise. States 5 to 10 pick one of six icons; any other value,
        // or an empty state, leaves the button hidden, though the click listener below is still
        // attached.
        if (!TextUtils.isEmpty(touzhuState)) {
            switch (Integer.valueOf(touzhuState)) {
                case 5:
                    rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    rightBtn.setImageResource(R.drawable.ic_unknown_active);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 7: // 未中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 8: // 已中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 9: // 未中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 10:// 已中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    rightBtn.setVisibility(View.GONE);
                    break;
            }
        }
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickStatistics.record(getActivity(), "90", "8");
                Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);
                intent.putExtra("key_zhongjianginfo_type", lotteryType);
                intent.putExtra("key_zhongjianginfo_pid", pid);
                intent.putExtra("key_zhongjianginfo_piddis", pidDisplay);
                intent.putExtra("key_zhongjianginfo_code", "");
                intent.putExtra("key_zhongjianginfo_state", touzhuState);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds all non-view state: preferences, the five row adapters, the per-type selection
        // sets, the omission arrays, the play type from the intent and the one-second timer.
        // onCreateView depends on the adapters and sets created here.
        super.onCreate(savedInstanceState);
        mPlayType = ConstantlyActivity.CSPlayType.star1zhixuan;
        mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        // Each row starts with ten balls and setDisYilou is called on every row.
        // changeBallAdapterByType then applies limits for the default type; refreshSelectBall
        // repeats it for the real play type once the views exist.
        mRed1BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed2BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed3BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed4BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed5BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed1BallAdapter.setDisYilou();
        mRed2BallAdapter.setDisYilou();
        mRed3BallAdapter.setDisYilou();
        mRed4BallAdapter.setDisYilou();
        mRed5BallAdapter.setDisYilou();

        changeBallAdapterByType(mPlayType);

        mStar2zuxuan = new TreeSet<Integer>();
        mStar3zu3 = new TreeSet<Integer>();
        mStar3zu6 = new TreeSet<Integer>();
        mStar1zhixuan = new TreeSet<Integer>();
        mStar2zhixuan1 = new TreeSet<Integer>();
        mStar2zhixuan2 = new TreeSet<Integer>();
        mStar3zhixuan1 = new TreeSet<Integer>();
        mStar3zhixuan2 = new TreeSet<Integer>();
        mStar3zhixuan3 = new TreeSet<Integer>();
        mStar5zhixuan1 = new TreeSet<Integer>();
        mStar5zhixuan2 = new TreeSet<Integer>();
        mStar5zhixuan3 = new TreeSet<Integer>();
        mStar5zhixuan4 = new TreeSet<Integer>();
        mStar5zhixuan5 = new TreeSet<Integer>();
        mStar5tongxuan1 = new TreeSet<Integer>();
        mStar5tongxuan2 = new TreeSet<Integer>();
        mStar5tongxuan3 = new TreeSet<Integer>();
        mStar5tongxuan4 = new TreeSet<Integer>();
        mStar5tongxuan5 = new TreeSet<Integer>();
        mStar2zuxuanhezhi = new TreeSet<Integer>();
        mDaxiaodanshuang1 = new TreeSet<Integer>();
        mDaxiaodanshuang2 = new TreeSet<Integer>();

        // Sized to each row's ball count so the adapters have an array to read before any omission
        // data arrives; the entries stay null until dealYilouData replaces the arrays.
        mYilouStar5wan = new Integer[10];
        mYilouStar5qian = new Integer[10];
        mYilouStar5bai = new Integer[10];
        mYilouStar5shi = new Integer[10];
        mYilouStar5ge = new Integer[10];

        mYilouStar3zhixuanbai = new Integer[10];
        mYilouStar3zhixuanshi = new Integer[10];
        mYilouStar3zhixuange = new Integer[10];
        mYilouStar2zhixuanshi = new Integer[10];
        mYilouStar2zhixuange = new Integer[10];
        mYilouStar1zhixuan = new Integer[10];
        mYilouStar3zuxuan = new Integer[10];
        mYilouStar2zuxuan = new Integer[10];
        mYilouDaxiaoshi = new Integer[4];
        mYilouDaxiaoge = new Integer[4];
        mYilouStar2zuxuanhezhi = new Integer[19];

        // The host intent must carry extras: a null bundle throws here. A missing or unknown
        // key_play_type makes valueOf throw, and the catch falls back to star1zhixuan.
        Bundle bundle = getActivity().getIntent().getExtras();
        mLotteryType = bundle.getString("key_type");
        try {
            mPlayType = ConstantlyActivity.CSPlayType.valueOf(bundle.getString("key_play_type"));
        } catch (Exception e) {
            mPlayType = ConstantlyActivity.CSPlayType.star1zhixuan;
        }
        // mLotteryResults is static, so this replaces the list for every instance. initInnerData
        // then binds mInnerAdapter to the new list.
        mLotteryResults = new ArrayList<LotteryFlagData>();

        mEndTime = 0;
        mKaijiangTime = 0;
        // Runs on the Timer's own thread, so it only posts message 3 and all countdown work
        // happens on the handler. The partial wake lock is held just around the post and released
        // in finally even if getting the service fails.
        final TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                PowerManager.WakeLock p = null;
                try {
                    PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                    p = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                    p.acquire();
                    Message msg = mHandler.obtainMessage(3);
                    mHandler.sendMessage(msg);
                } finally {
                    if (p != null) {
                        p.release();
                    }
                }

            }
        };
        // With zero delay the first tick fires at once; mEndTime is still 0 then, so that tick
        // starts the first fetch.
        mTimer = new Timer();

        // 启动定时器计时,每1000个毫秒循环
        mTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Sets, for the rows a play type uses, how many balls show, how many may be picked and the
     * ball style. The types star3zu3, star2zhixuan, star3zhixuan and star5zhixuan have no case and
     * take the default, which gives every row ten pickable balls. Rows 2 and 3 never get
     * setBallCount here and keep the ten from their constructor. Settings left on rows a type does
     * not touch persist, but refreshSelectBall hides those rows for that type.
     */
    private void changeBallAdapterByType(final ConstantlyActivity.CSPlayType csPlayType) {
        switch (csPlayType) {
            case star1zhixuan:
                mRed5BallAdapter.setMaxBallSelCount(4);
                mRed5BallAdapter.setBallCount(mDefBallCount);
                mRed5BallAdapter.setBallType(1);
                break;
            case star2zuxuan:
                mRed1BallAdapter.setMaxBallSelCount(6);
                mRed1BallAdapter.setBallCount(mDefBallCount);
                mRed1BallAdapter.setBallType(1);
                break;
            case star3zu6:
                mRed1BallAdapter.setMaxBallSelCount(8);
                mRed1BallAdapter.setBallCount(mDefBallCount);
                mRed1BallAdapter.setBallType(1);
                break;
            case star2zuxuanhezhi:
                // The sum row has nineteen balls, 0 to 18, and all of them may be picked at once.
                mRed1BallAdapter.setMaxBallSelCount(mDefBallCount + 9);
                mRed1BallAdapter.setBallCount(mDefBallCount + 9);
                mRed1BallAdapter.setBallType(1);
                break;
            case daxiaodanshuang:
                // Four balls per row with ball type 2, for both rows; onClick maps each picked
                // index through ConstantlyActivity.DANSHUANG.
                mRed4BallAdapter.setMaxBallSelCount(4);
                mRed4BallAdapter.setBallCount(4);
                mRed4BallAdapter.setBallType(2);

                mRed5BallAdapter.setMaxBallSelCount(4);
                mRed5BallAdapter.setBallCount(4);
                mRed5BallAdapter.setBallType(2);
                break;
            case star5tongxuan:
                mRed4BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed4BallAdapter.setBallCount(mDefBallCount);
                mRed4BallAdapter.setBallType(1);

                mRed5BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed5BallAdapter.setBallCount(mDefBallCount);
                mRed5BallAdapter.setBallType(1);

                mRed1BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed1BallAdapter.setBallCount(mDefBallCount);
                mRed1BallAdapter.setBallType(1);

                mRed2BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed2BallAdapter.setBallType(1);
                mRed3BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed3BallAdapter.setBallType(1);
                break;
            default:
                mRed4BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed4BallAdapter.setBallCount(mDefBallCount);
                mRed4BallAdapter.setBallType(1);

                mRed5BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed5BallAdapter.setBallCount(mDefBallCount);
                mRed5BallAdapter.setBallType(1);

                mRed1BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed1BallAdapter.setBallCount(mDefBallCount);
                mRed1BallAdapter.setBallType(1);

                mRed2BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed2BallAdapter.setBallType(1);
                mRed3BallAdapter.setMaxBallSelCount(mDefBallCount);
                mRed3BallAdapter.setBallType(1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached rootView still attached to an old parent is detached and returned as-is,
        // skipping the whole setup below; one without a parent is inflated again from scratch.
        if (rootView != null && rootView.getParent() != null) {
            // 先将已有rootView的父视图中删除此rootView
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        // Inflated with a null root, so the container supplies no layout parameters.
        rootView = inflater.inflate(R.layout.cs_buycenter, null);

        rightBtn = (ImageView) rootView.findViewById(R.id.ef_outer_rightbtn);

        mTotalPrice = (TextView) rootView.findViewById(R.id.cs_total_price);

        mballAreatTitle1 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title1);
        mballAreatTitle2 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title2);
        mballAreatTitle3 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title3);
        mballAreatTitle4 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title4);
        mballAreatTitle5 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title5);

        mBottomInfo = (RelativeLayout) rootView.findViewById(R.id.cs_bottom_tip_info);

        mYingliInfo = (TextView) rootView.findViewById(R.id.cs_yingli_info);
        mBallAreaInfo1 = (TextView) rootView.findViewById(R.id.cs_title_msg1);

        // A new ShakeListener is created per view; onResume registers it and onPause unregisters
        // and releases it.
        mShakeListener = new ShakeListener(getActivity());
        mVirate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // 底部布局点击
        this.mBottomArrowView = (ImageView) rootView.findViewById(R.id.ef_head_out_bottom);
        this.mBottomArrowView.setOnClickListener(this);

        // Order matters: the history views and the five rows must exist before refreshSelectBall,
        // which sets their visibility, calls calcDcLotteryNum and restyles the history adapter.
        // initButton reads the saved shake flag afterwards.
        initSlidingView(rootView);
        initInnerData(rootView);

        initSelectBallArea(rootView, 0);

        refreshSelectBall(mPlayType);

        initButton(rootView);
        // When the screen is reached from the bet screen, handleIntent restores the previous pick
        // from ConstantlyActivity.mRed after layout.
        if (ConstantlyActivity.isFromTozhu) {
            handleIntent(rootView);
        }

        return rootView;
    }

    private void initSlidingView(View rootView) {
        mSlidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        // The panel starts expanded; the arrow button in onClick toggles it.
        mSlidingLayout.expandPane();

        // TOP
        mCurrentPidTextView = (TextView) rootView.findViewById(R.id.ef_inner_pid);
        mCurrentEndTime = (TextView) rootView.findViewById(R.id.ef_outer_time);
    }

    /**
     * Replaces the history list when there is no network; its settings button opens the network
     * settings through onClick.
     */
    private RelativeLayout mInnerNetErrorLayout;

    private void initInnerData(View rootView) {

        // With network, an empty history list shows the header with the spinner and loading text
        // and a filled list hides the header; without network the error layout replaces the list.
        mInnerNetErrorLayout = (RelativeLayout) rootView.findViewById(R.id.net_error_layout);
        mInnerList = (ListView) rootView.findViewById(R.id.cs_buycenter_inner_list);
        // 初始化适配器
        mInnerAdapter = new CS_InnerAdapter(this.getActivity().getLayoutInflater(), mLotteryResults);
        rootView.findViewById(R.id.net_error_settings).setOnClickListener(this);
        mInnerList.setAdapter(mInnerAdapter);
        mInnerListHeader = rootView.findViewById(R.id.dc_inner_list_header);
        mInnerListHeader.setVisibility(View.GONE);
        mInnterHintText = (TextView) rootView.findViewById(R.id.dc_inner_hint);
        mInnerProgressBar = (ProgressBar) rootView.findViewById(R.id.dc_inner_progress);

        if (Utility.isNetworkAvailable(getActivity())) {
            showInnerLotteryResult();
            if (mLotteryResults.size() <= 0) {
                mInnerListHeader.setVisibility(View.VISIBLE);
                // The loading text is set only when the spinner was hidden, so a spinner already
                // showing keeps its current text.
                if (mInnerProgressBar.getVisibility() == View.GONE) {
                    mInnerProgressBar.setVisibility(View.VISIBLE);
                    mInnterHintText.setText(getString(R.string.data_loading));
                }
            } else {
                mInnerListHeader.setVisibility(View.GONE);
            }
        } else {
            showInnerNetError();
        }
    }

    private void refreshInnerItemStyleByType(final ConstantlyActivity.CSPlayType csPlayType) {
        // Sets the history adapter's red-number count to the number of digits the type uses (1, 2,
        // 3 or 5) and picks the extra-info mode: Zu for the three-star group types, Hezhi for the
        // sum type, Danshuang for daxiaodanshuang, and none for the rest. Types without a case
        // keep the previous style.
        switch (csPlayType) {
            case star5tongxuan:
            case star5zhixuan:
                this.mInnerAdapter.setRedNumCount(5);
                this.mInnerAdapter.setDisExtendInfoNull();
                break;
            case star2zhixuan:
                this.mInnerAdapter.setRedNumCount(2);
                this.mInnerAdapter.setDisExtendInfoNull();
                break;
            case star3zhixuan:
                this.mInnerAdapter.setRedNumCount(3);
                this.mInnerAdapter.setDisExtendInfoNull();
                break;
            case star1zhixuan:
                this.mInnerAdapter.setRedNumCount(1);
                this.mInnerAdapter.setDisExtendInfoNull();
                break;
            case star2zuxuan:
                this.mInnerAdapter.setDisExtendInfoNull();
                this.mInnerAdapter.setRedNumCount(2);
                break;
            case star3zu3:
            case star3zu6:
                this.mInnerAdapter.setRedNumCount(3);
                this.mInnerAdapter.setDisExtendInfoZu();
                break;
            case star2zuxuanhezhi:
                this.mInnerAdapter.setRedNumCount(2);
                this.mInnerAdapter.setDisExtendInfoHezhi();
                break;
            case daxiaodanshuang:
                this.mInnerAdapter.setRedNumCount(2);
                this.mInnerAdapter.setDisExtendInfoDanshuang();
                break;
            default:
                break;
        }
        this.mInnerAdapter.notifyDataSetChanged();

    }

    public void showInnerNetError() {
        mInnerNetErrorLayout.setVisibility(View.VISIBLE);
        mInnerList.setVisibility(View.GONE);
        mInnerListHeader.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer and clearing the handler ends the countdown and drops queued
        // results; otherwise the tick would keep posting after the fragment is gone.
        super.onDestroy();
        this.mTimer.cancel();
        this.mHandler.clear();
    }

    @Override
    public void onResume() {
        // Shake detection is active only while resumed. An empty history list triggers a fetch;
        // otherwise the cached list and issue header are shown again without a network call.
        super.onResume();
        registerShakeListener();
        if (mLotteryResults != null && mLotteryResults.size() == 0) {
            doGetData();
        } else {
            showInnerLotteryResult();
            showTopPidData();
        }
    }

    // 注册摇一摇
    private void registerShakeListener() {
        // A fresh callback is set on every resume. A shake acts only when the activity's current
        // page is position 0 and the switch is on: it vibrates for the resource-defined time,
        // replaces the pick through randomGenData and records a click statistic.
        mShakeListener.registerListener();
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                if (ConstantlyActivity.getCurrentPosition() == 0 && mIsShakeOn) {
                    mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
                    randomGenData();
                    ClickStatistics.record(getActivity(), "90", "7");
                }
            }
        });
    }

    private void randomGenData() {
        // Replaces each row the play type uses with PriceUtil.randomNumberSet(range, count): range
        // 10 for digit rows, 4 for each daxiaodanshuang row and 19 for the sum row; count 3 for
        // star3zu6, 2 for star2zuxuan and star3zu3, and 1 otherwise. Example: star3zu6 calls
        // randomNumberSet(10, 3) for row 1. The new sets go to the adapters, not to the per-type
        // stores; saveSelectBallDataByType copies them later. Types without a case change nothing
        // but still recalculate.
        TreeSet<Integer> tmpData1 = new TreeSet<Integer>();
        TreeSet<Integer> tmpData2 = new TreeSet<Integer>();
        TreeSet<Integer> tmpData3 = new TreeSet<Integer>();
        TreeSet<Integer> tmpData4 = new TreeSet<Integer>();
        TreeSet<Integer> tmpData5 = new TreeSet<Integer>();

        switch (mPlayType) {
            case star1zhixuan:
                tmpData1 = PriceUtil.randomNumberSet(10, 1);
                mRed5BallAdapter.setSelectBall(tmpData1);
                mRed5BallAdapter.notifyDataSetChanged();
                break;
            case star5tongxuan:
                tmpData1 = PriceUtil.randomNumberSet(10, 1);
                mRed1BallAdapter.setSelectBall(tmpData1);
                mRed1BallAdapter.notifyDataSetChanged();
                tmpData2 = PriceUtil.randomNumberSet(10, 1);
                mRed2BallAdapter.setSelectBall(tmpData2);
                mRed2BallAdapter.notifyDataSetChanged();
                tmpData3 = PriceUtil.randomNumberSet(10, 1);
                mRed3BallAdapter.setSelectBall(tmpData3);
                mRed3BallAdapter.notifyDataSetChanged();
                tmpData4 = PriceUtil.randomNumberSet(10, 1);
                mRed4BallAdapter.setSelectBall(tmpData4);
                mRed4BallAdapter.notifyDataSetChanged();
                tmpData5 = PriceUtil.randomNumberSet(10, 1);
                mRed5BallAdapter.setSelectBall(tmpData5);
                mRed5BallAdapter.notifyDataSetChanged();
                break;
            case star3zu6:
                tmpData1 = PriceUtil.randomNumberSet(10, 3);
                mRed1BallAdapter.setSelectBall(tmpData1);
                mRed1BallAdapter.notifyDataSetChanged();
                break;
            case star2zuxuan:
            case star3zu3:
                tmpData1 = PriceUtil.randomNumberSet(10, 2);
                mRed1BallAdapter.setSelectBall(tmpData1);
                mRed1BallAdapter.notifyDataSetChanged();
                break;
            case daxiaodanshuang:
                tmpData1 = PriceUtil.randomNumberSet(4, 1);
                mRed4BallAdapter.setSelectBall(tmpData1);
                mRed4BallAdapter.notifyDataSetChanged();

                tmpData2 = PriceUtil.randomNumberSet(4, 1);
                mRed5BallAdapter.setSelectBall(tmpData2);
                mRed5BallAdapter.notifyDataSetChanged();
                break;
            case star3zhixuan:
                tmpData1 = PriceUtil.randomNumberSet(10, 1);
                mRed3BallAdapter.setSelectBall(tmpData1);
                mRed3BallAdapter.notifyDataSetChanged();
                tmpData2 = PriceUtil.randomNumberSet(10, 1);
                mRed4BallAdapter.setSelectBall(tmpData2);
                mRed4BallAdapter.notifyDataSetChanged();
                tmpData3 = PriceUtil.randomNumberSet(10, 1);
                mRed5BallAdapter.setSelectBall(tmpData3);
                mRed5BallAdapter.notifyDataSetChanged();
                break;
            case star2zhixuan:
                tmpData1 = PriceUtil.randomNumberSet(10, 1);
                mRed4BallAdapter.setSelectBall(tmpData1);
                mRed4BallAdapter.notifyDataSetChanged();
                tmpData2 = PriceUtil.randomNumberSet(10, 1);
                mRed5BallAdapter.setSelectBall(tmpData2);
                mRed5BallAdapter.notifyDataSetChanged();
                break;
            case star2zuxuanhezhi:
                tmpData1 = PriceUtil.randomNumberSet(19, 1);
                mRed1BallAdapter.setSelectBall(tmpData1);
                mRed1BallAdapter.notifyDataSetChanged();
                break;
            case star5zhixuan:
                tmpData1 = PriceUtil.randomNumberSet(10, 1);
                mRed1BallAdapter.setSelectBall(tmpData1);
                mRed1BallAdapter.notifyDataSetChanged();
                tmpData2 = PriceUtil.randomNumberSet(10, 1);
                mRed2BallAdapter.setSelectBall(tmpData2);
                mRed2BallAdapter.notifyDataSetChanged();
                tmpData3 = PriceUtil.randomNumberSet(10, 1);
                mRed3BallAdapter.setSelectBall(tmpData3);
                mRed3BallAdapter.notifyDataSetChanged();
                tmpData4 = PriceUtil.randomNumberSet(10, 1);
                mRed4BallAdapter.setSelectBall(tmpData4);
                mRed4BallAdapter.notifyDataSetChanged();
                tmpData5 = PriceUtil.randomNumberSet(10, 1);
                mRed5BallAdapter.setSelectBall(tmpData5);
                mRed5BallAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        calcDcLotteryNum();

    }

    @Override
    public void onPause() {
        // Saving here stores the current rows in the per-type sets, so refreshSelectBall can
        // restore them when the view is shown again.
        super.onPause();
        mShakeListener.unregisterListener();
        mShakeListener.release();

        saveSelectBallDataByType(mPlayType);
    }

    /**
     * Attaches each of the five grids to the adapter created in onCreate, then binds the omission
     * arrays for the current play type so the rows have values before any omission message
     * arrives.
     */
    void initSelectBallArea(View view, int flag) {

        this.mRed1BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area1);

        this.mRed1BallView.setAdapter(mRed1BallAdapter);

        this.mRed2BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area2);
        this.mRed2BallView.setAdapter(mRed2BallAdapter);

        this.mRed3BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area3);
        this.mRed3BallView.setAdapter(mRed3BallAdapter);

        this.mRed4BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area4);
        this.mRed4BallView.setAdapter(mRed4BallAdapter);

        this.mRed5BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area5);
        this.mRed5BallView.setAdapter(mRed5BallAdapter);

        // 遗漏
        updateConstantlyYilouByType(mPlayType);
    }

    /**
     * 初始化按钮
     *
     * @param view R 参数view
     */
    void initButton(View view) {

        // The shake switch defaults to on when SHAKE_KEY was never saved, and refreshShakeSwitch
        // picks the matching icon. Clear and confirm share the fragment's onClick with the switch.
        this.mShakeSwitch = (ImageButton) view.findViewById(R.id.cs_shake_switch);
        mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
        refreshShakeSwitch();
        this.mShakeSwitch.setOnClickListener(this);

        View clearBtn = view.findViewById(R.id.cs_clear_btn);
        clearBtn.setOnClickListener(this);

        View confirmBtn = view.findViewById(R.id.cs_confirm_btn);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * 计算注数和奖金并刷新底部价格
     */
    void calcDcLotteryNum() {
        int jiangjin = 0;
        int nsize1 = mRed1BallAdapter.getSelectBall().size();
        int nsize2 = mRed2BallAdapter.getSelectBall().size();
        int nsize3 = mRed3BallAdapter.getSelectBall().size();
        int nsize4 = mRed4BallAdapter.getSelectBall().size();
        int nsize5 = mRed5BallAdapter.getSelectBall().size();

        // zhushu starts as the row-5 count and positional types multiply in the other rows they
        // use; group and sum types compute it from row 1 instead. Example: star3zhixuan with 2, 3
        // and 4 balls in rows 3, 4 and 5 gives 4 × 2 × 3 = 24 notes, priced 48 below.
        int zhushu = nsize5;

        switch (mPlayType) {
            case star1zhixuan: // 一星直选
                // Each base prize depends only on whether mLotteryType is 04; every other type
                // code gets the second value.
                if (mLotteryType.equals("04")) {
                    jiangjin = 10;
                } else {
                    jiangjin = 11;
                }
                break;
            case star2zhixuan:// 二星直选
                zhushu *= nsize4;
                if (mLotteryType.equals("04")) {
                    jiangjin = 100;
                } else {
                    jiangjin = 116;
                }
                break;
            case star5zhixuan:// 五星直选
                zhushu *= nsize1 * nsize2 * nsize3 * nsize4;
                if (mLotteryType.equals("04")) {
                    jiangjin = 100000;
                } else {
                    jiangjin = 116000;
                }
                break;
            case star3zhixuan: // 三星直选
                zhushu *= nsize3 * nsize4;
                if (mLotteryType.equals("04")) {
                    jiangjin = 1000;
                } else {
                    jiangjin = 1160;
                }
                break;
            case star2zuxuan:// 二星组选
                // The two-star group note count depends on the type code: 20 uses
                // pairTriangleCount, 04 uses combinations2, and any other code gives zero notes,
                // which hides the bonus line.
                if (mLotteryType.equals("20")) {
                    zhushu = PriceUtil.pairTriangleCount(nsize1);
                } else if (mLotteryType.equals("04")) {
                    zhushu = PriceUtil.combinations2(nsize1);
                } else {
                    zhushu = 0;
                }
                if (mLotteryType.equals("04")) {
                    jiangjin = 50;
                } else {
                    jiangjin = 58;
                }
                break;
            case star3zu3:// 三星组3
                zhushu = PriceUtil.permutationPairs(nsize1);
                if (mLotteryType.equals("04")) {
                    jiangjin = 320;
                } else {
                    jiangjin = 385;
                }
                break;
            case star3zu6:// 三星组六
                zhushu = PriceUtil.guardedCombination(nsize1, 3);
                if (mLotteryType.equals("04")) {
                    jiangjin = 160;
                } else {
                    jiangjin = 190;
                }
                break;
            case star2zuxuanhezhi:// 二星组选和值
                zhushu = 0;
                // The sum type adds PriceUtil.zoneValue for each picked sum to get the notes. The
                // prize is the higher value when sum 0 or 18 is among the picks, otherwise the
                // lower one.
                for (Integer it : mRed1BallAdapter.getSelectBall()) {
                    zhushu += PriceUtil.zoneValue(it);
                }
                if (mLotteryType.equals("04")) {
                    if (mRed1BallAdapter.getSelectBall().contains(0) || mRed1BallAdapter.getSelectBall().contains(18)) {
                        jiangjin = 100;
                    } else {
                        jiangjin = 50;
                    }
                } else {
                    if (mRed1BallAdapter.getSelectBall().contains(0) || mRed1BallAdapter.getSelectBall().contains(18)) {
                        jiangjin = 116;
                    } else {
                        jiangjin = 58;
                    }
                }
                break;
            case daxiaodanshuang:// 大小单双
                // daxiaodanshuang multiplies the row-5 and row-4 counts; example: two picks in
                // each row give four notes. Its prize is 4 for every type code.
                zhushu = zhushu * nsize4;
                jiangjin = 4;
                break;
            case star5tongxuan:
                zhushu *= nsize1 * nsize2 * nsize3 * nsize4;
                if (mLotteryType.equals("04")) {
                    jiangjin = 20440;
                } else {
                    jiangjin = 20460;
                }
                break;
            default:
                zhushu = 0;
                jiangjin = 0;
                break;
        }
        // mZhushu and mJiangjin are stored before updateBonus runs. With no notes the bonus line
        // is hidden and updateBonus is skipped, so its parse of the play type's base prize only
        // runs for a pick that has notes.
        String priceFormat = getResources().getString(R.string.price_msg);
        mZhushu = zhushu;
        mJiangjin = String.valueOf(jiangjin);
        if (mZhushu > 0) {
            mBottomInfo.setVisibility(View.VISIBLE);
            updateBonus(mJiangjin, mZhushu);
        } else {
            mBottomInfo.setVisibility(View.GONE);

        }
        // The price is two per note. The indices of 共, 注 and 元 bound two coloured runs: the note
        // count between 共 and 注, and the price between 注 and 元. Example: for a text like 共3注6元 the
        // indices are 0, 2 and 4, so 3 and 6 are coloured. A character missing from the text gives
        // index 0 instead of -1.
        String priceText = String.format(priceFormat, zhushu, zhushu * 2);
        int[] index = new int[3];
        index[0] = priceText.indexOf("共");
        index[1] = priceText.indexOf("注");
        index[2] = priceText.indexOf("元");
        for (int i = 0; i < index.length; i++) {
            if (index[i] < 0) {
                index[i] = 0;
            }
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
                index[0] + 1, index[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
                index[1] + 1, index[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTotalPrice.setText(spannableStringBuilder);
    }

    /**
     * 更新奖金和盈利
     */
    private void updateBonus(String bonus, int zhushu) {
        // The shown prize is the base prize plus the extra award once per whole multiple of the
        // play type's base prize, and profit is that minus the stake of two per note. Example:
        // bonus 1000, base 1000, award 200 and 3 notes give 1000 + 200 × 1 = 1200, stake 6, profit
        // 1194. The quotient uses integer division, so a bonus below the base adds no award, and
        // the base must be non-zero.
        int touzhuAmount = zhushu * 2;
        int baseBonus = Integer.parseInt(mPlayType.getBonus(mLotteryType));
        String awards = getAwards(mPlayType);
        int awardsAmount = 0;
        // Missing prize data or an empty award string counts as zero extra award.
        if (!TextUtils.isEmpty(awards)) {
            awardsAmount = Integer.parseInt(awards);
        }

        String jiangjinbonus;
        String yinglibonus;
        // A value containing the separator is treated as a start~end range, each end computed the
        // same way as a single prize. A missing start or end gives 0 for that half's prize and
        // profit, and both texts are rebuilt around the separator.
        if (bonus.contains(BONUS_SEPARATOR)) {
            String[] ss = bonus.split(BONUS_SEPARATOR);

            int startBonus = 0;
            int startYingli = 0;
            if (ss.length >= 1 && !TextUtils.isEmpty(ss[0])) {
                int bonusAmount = Integer.parseInt(ss[0].trim());
                startBonus = bonusAmount / baseBonus * awardsAmount + bonusAmount;
                startYingli = startBonus - touzhuAmount;
            }

            int endBonus;
            int endYingli;
            if (ss.length >= 2 && !TextUtils.isEmpty(ss[1])) {
                int bonusAmount = Integer.parseInt(ss[1].trim());
                endBonus = bonusAmount + awardsAmount * (bonusAmount / baseBonus);
                endYingli = endBonus - touzhuAmount;
            } else {
                endYingli = 0;
                endBonus = 0;
            }

            jiangjinbonus = startBonus + BONUS_SEPARATOR + endBonus;
            yinglibonus = String.valueOf(startYingli + BONUS_SEPARATOR + endYingli);
        } else {
            // A plain value is parsed as a whole integer; calcDcLotteryNum always passes one.
            int bonusAmount = Integer.parseInt(bonus);
            int totalBonus = bonusAmount + awardsAmount * (bonusAmount / baseBonus);
            yinglibonus = String.valueOf(totalBonus - touzhuAmount);
            jiangjinbonus = String.valueOf(totalBonus);
        }

        if (TextUtils.isEmpty(yinglibonus)) {
            yinglibonus = "0";
        }
        // 奖金和盈利在提示语中的起始位置
        int jiangjinDesPos = "本方案若中奖，奖金".length();
        int yingliDesLen = "元，盈利".length();
        String playTip = String.format(getResources().getString(R.string.cs_awards_profit), jiangjinbonus,
                yinglibonus);
        Spannable spannable = new SpannableString(playTip);

        if (jiangjinbonus.contains(BONUS_SEPARATOR)) {
            String[] ss = jiangjinbonus.split(BONUS_SEPARATOR);
            spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                    jiangjinDesPos, ss[0].length() + jiangjinDesPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int endStart = BONUS_SEPARATOR.length() + jiangjinDesPos;
            spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                    ss[0].length() + endStart, jiangjinbonus.length() + jiangjinDesPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                    jiangjinDesPos, jiangjinbonus.length() + jiangjinDesPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int yingliDesPos = jiangjinDesPos + yingliDesLen + jiangjinbonus.length();
        if (yinglibonus.contains(BONUS_SEPARATOR)) {
            String[] ss = yinglibonus.split(BONUS_SEPARATOR);
            // 亏损使用另一种样式
            int startStyle = ss[0].contains("-") ? R.style.awards_profit_stype_2 : R.style.awards_profit_stype_1;
            spannable.setSpan(new TextAppearanceSpan(getContext(), startStyle),
                    yingliDesPos, yingliDesPos + ss[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int endStyle = ss[1].contains("-") ? R.style.awards_profit_stype_2 : R.style.awards_profit_stype_1;
            // The range end is found by counting back from the character before the last, rather
            // than forward from yingliDesPos.
            spannable.setSpan(new TextAppearanceSpan(getContext(), endStyle),
                    playTip.length() - 1 - ss[1].length(), playTip.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (yinglibonus.contains("-")) {
            spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_2),
                    playTip.length() - 1 - yinglibonus.length(), playTip.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                    playTip.length() - 1 - yinglibonus.length(), playTip.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mYingliInfo.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_shake_switch: {
                ClickStatistics.record(getActivity(), "90", "3");
                mIsShakeOn = !mIsShakeOn;
                // commit writes synchronously, so the new switch state is stored before the icon
                // changes.
                mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
                mEditor.commit();
                refreshShakeSwitch();
            }
            break;
            case R.id.cs_clear_btn:
                ClickStatistics.record(getActivity(), "90", "4");
                // Clears the sets returned by the row adapters rather than the per-type stores,
                // redraws all rows and recalculates, which hides the bonus line and shows zero
                // notes.
                mRed1BallAdapter.getSelectBall().clear();
                mRed2BallAdapter.getSelectBall().clear();
                mRed3BallAdapter.getSelectBall().clear();
                mRed4BallAdapter.getSelectBall().clear();
                mRed5BallAdapter.getSelectBall().clear();
                mRed1BallAdapter.notifyDataSetChanged();
                mRed2BallAdapter.notifyDataSetChanged();
                mRed3BallAdapter.notifyDataSetChanged();
                mRed4BallAdapter.notifyDataSetChanged();
                mRed5BallAdapter.notifyDataSetChanged();
                calcDcLotteryNum();
                break;
            case R.id.cs_confirm_btn:

                // Three outcomes: a pick with notes is saved and sent on; a pick that is not empty
                // but gives zero notes shows a toast; a pick empty for this type is filled with a
                // random selection instead.
                if (mZhushu > 0 || !isSelectedBallEmpty()) {
                    if (0 == mZhushu) {
                        showToast(R.string.touzhu_error_atleast_one);
                        return;
                    }

                    ClickStatistics.record(getActivity(), "90", "6");
                    // Each row's sorted digits are joined with spaces, then the play type decides
                    // how rows become the code. Examples: star1zhixuan with 3 and 7 gives - - - -
                    // 37; star2zhixuan with 1 and 2 in row 4 and 5 in row 5 gives - - - 12 5;
                    // group and sum types keep row 1 space-separated, as in 1 4 7. handleIntent
                    // reads this format back.
                    StringBuilder b1 = new StringBuilder();
                    StringBuilder b2 = new StringBuilder();
                    StringBuilder b3 = new StringBuilder();
                    StringBuilder b4 = new StringBuilder();
                    StringBuilder b5 = new StringBuilder();

                    for (Integer i : mRed1BallAdapter.getSelectBall()) {
                        b1.append(i).append(" ");
                    }
                    for (Integer i : mRed2BallAdapter.getSelectBall()) {
                        b2.append(i).append(" ");
                    }
                    for (Integer i : mRed3BallAdapter.getSelectBall()) {
                        b3.append(i).append(" ");
                    }
                    for (Integer i : mRed4BallAdapter.getSelectBall()) {
                        b4.append(i).append(" ");
                    }
                    for (Integer i : mRed5BallAdapter.getSelectBall()) {
                        b5.append(i).append(" ");
                    }

                    String code = "";

                    LotteryRecord record = new LotteryRecord();
                    record.setGid(mLotteryType);
                    record.setPlayType(mPlayType.name()); // 玩法
                    // setBlue1 stores the base prize string, and setRed1 below stores the code.
                    record.setBlue1(mJiangjin);

                    switch (mPlayType) {
                        case star2zuxuanhezhi:
                            code = b1.toString().trim();
                            break;
                        case daxiaodanshuang:
                            // Each daxiaodanshuang row is parsed as a single index into
                            // ConstantlyActivity.DANSHUANG and written as its label, row 4 first;
                            // an empty row yields an empty code.
                            if (TextUtils.isEmpty(b4.toString()) || TextUtils.isEmpty(b5.toString())) {
                                code = "";
                            } else {
                                code = ConstantlyActivity.DANSHUANG[Integer.valueOf(b4.toString().trim())] + " "
                                        + ConstantlyActivity.DANSHUANG[Integer.valueOf(b5.toString().trim())];
                            }
                            break;
                        case star1zhixuan:
                            code = "- - - - " + b5.toString().trim().replaceAll(" ", "");
                            break;
                        case star5tongxuan:
                        case star5zhixuan:
                            code = b1.toString().trim().replaceAll(" ", "") + " " + b2.toString().trim().replaceAll(" ", "")
                                    + " " + b3.toString().trim().replaceAll(" ", "") + " "
                                    + b4.toString().trim().replaceAll(" ", "") + " "
                                    + b5.toString().trim().replaceAll(" ", "");
                            break;
                        case star2zhixuan:
                            code = "- - - " + b4.toString().trim().replaceAll(" ", "") + " "
                                    + b5.toString().trim().replaceAll(" ", "");
                            break;
                        case star3zhixuan:
                            code = "- - " + b3.toString().trim().replaceAll(" ", "") + " "
                                    + b4.toString().trim().replaceAll(" ", "") + " "
                                    + b5.toString().trim().replaceAll(" ", "");
                            break;
                        default:
                            code = b1.toString().trim();
                            break;
                    }
                    // 将选号保存在record中
                    record.setRed1(code);
                    record.setZhushu(mZhushu);
                    // The issue is set only once issue data has arrived.
                    if (!TextUtils.isEmpty(mFullPid)) {
                        record.setIssue(mFullPid);
                    }

                    // Returning from the bet screen with a known mOldId updates that record in
                    // place; otherwise a new record is inserted.
                    if (ConstantlyActivity.isFromTozhu && ConstantlyActivity.mOldId != -1) {
                        LotteryRecordControl.getInstance(this.getActivity()).updateRecord(ConstantlyActivity.mOldId,
                                record);
                    } else {
                        LotteryRecordControl.getInstance(this.getActivity()).insertRecord(record);
                    }

                    Bundle bundle = new Bundle();
                    // 从主页进的传这个字段，以致于在touzhuactivity之内监听是否是从主页进入的
                    bundle.putBoolean("from_home_page", false);
                    bundle.putString("key_type", mLotteryType);
                    bundle.putString("key_play_type", mPlayType.name());
                    bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);

                    bundle.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
                    Intent intent = new Intent(this.getActivity(), TouzhuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    // The host activity finishes right after starting TouzhuActivity, so this
                    // screen is not kept behind it.
                    getActivity().startActivity(intent);

                    getActivity().finish();

                } else {
                    ClickStatistics.record(getActivity(), "90", "5");
                    // An empty pick turns the confirm button into a random fill, the same as a
                    // shake but without the vibration.
                    randomGenData();
                }
                break;
            case R.id.ef_head_out_bottom: {
                if (mSlidingLayout.isExpanded()) {
                    mSlidingLayout.collapsePane();

                } else {
                    mSlidingLayout.expandPane();
                }

            }
            break;
            case R.id.net_error_settings:
                ClickStatistics.record(getActivity(), "90", "2");
                Utility.openNetworkSettings(this.getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 校验号码选择
     */
    private Boolean isSelectedBallEmpty() {
        // True only when every row the play type uses is empty; a partly filled positional pick
        // counts as not empty, so onClick reaches its zero-note check and shows the toast. Types
        // without a case, including the group and sum types, look at row 1 alone.
        Boolean rlt = false;
        switch (mPlayType) {
            case star1zhixuan:
                if ((mRed5BallAdapter.getSelectBall().size() == 0)) {
                    rlt = true;
                }
                break;
            case daxiaodanshuang:
            case star2zhixuan:
                if ((mRed4BallAdapter.getSelectBall().size() == 0) && (mRed5BallAdapter.getSelectBall().size() == 0)) {
                    rlt = true;
                }
                break;
            case star5tongxuan:
            case star5zhixuan:
                if ((mRed1BallAdapter.getSelectBall().size() == 0) && (mRed2BallAdapter.getSelectBall().size() == 0)
                        && (mRed3BallAdapter.getSelectBall().size() == 0)
                        && (mRed4BallAdapter.getSelectBall().size() == 0)
                        && (mRed5BallAdapter.getSelectBall().size() == 0)) {
                    rlt = true;
                }
                break;
            case star3zhixuan:
                if ((mRed3BallAdapter.getSelectBall().size() == 0) && (mRed4BallAdapter.getSelectBall().size() == 0)
                        && (mRed5BallAdapter.getSelectBall().size() == 0)) {
                    rlt = true;
                }
                break;
            default:
                if (mRed1BallAdapter.getSelectBall().size() == 0) {
                    rlt = true;
                }
                break;
        }
        return rlt;
    }

    /**
     * 刷新摇一摇的按钮
     */
    private void refreshShakeSwitch() {
        if (mIsShakeOn) {
            mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
        } else {
            mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
        }
    }

    public void netChangedCallBack(boolean isNetAvailable) {
    }

    /**
     * Shows the list and hides both the error layout and the header; message 176 calls it before
     * refilling the list.
     */
    public void showInnerLotteryResult() {
        mInnerNetErrorLayout.setVisibility(View.GONE);
        mInnerList.setVisibility(View.VISIBLE);
        mInnerListHeader.setVisibility(View.GONE);
    }

    // 显示数据加载失败，无网络时显示网络错误
    public void showDataLoadFailed() {
        // With network the header shows the failure text without the spinner; without network the
        // error layout is shown instead. Both branches also put the failure text in the issue
        // field.
        if (Utility.isNetworkAvailable(getActivity())) {
            mInnerListHeader.setVisibility(View.VISIBLE);

            mInnerProgressBar.setVisibility(View.GONE);
        } else {
            mInnerListHeader.setVisibility(View.GONE);
            showInnerNetError();
        }
        mInnterHintText.setText(getString(R.string.data_load_faild));
        mCurrentPidTextView.setText(getString(R.string.data_load_faild));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 处理intentData
     *
     * @param contentView the content view
     */
    public void handleIntent(final View contentView) {
        // Posted to the view so it runs after onCreateView has returned and the rows are attached.
        // Positional types split ConstantlyActivity.mRed on spaces and read tokens from the right
        // (index 4 is row 5, index 3 row 4, and so on), turning each character into one digit.
        // Example: - - - 12 5 gives row 4 {1, 2} and row 5 {5}.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                String redStr = ConstantlyActivity.mRed;
                switch (mPlayType) {
                    case star1zhixuan:
                        // A null or empty mRed breaks out of the switch and still saves and
                        // recalculates, while an empty token a type needs returns early and skips
                        // both. mRed must have at least five space-separated tokens for the
                        // positional types.
                        if (!TextUtils.isEmpty(redStr)) {
                            String[] red = redStr.split(" ");
                            String p5 = red[4];
                            if (!TextUtils.isEmpty(p5)) {
                                char[] chars = p5.toCharArray();
                                TreeSet<Integer> selBall = new TreeSet<Integer>();
                                for (int i = 0; i < chars.length; i++) {
                                    if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                        selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                    }
                                }
                                mRed5BallAdapter.setSelectBall(selBall);
                                mRed5BallAdapter.notifyDataSetChanged();
                            } else {
                                return;
                            }
                        }
                        break;
                    case star2zhixuan:
                        if (!TextUtils.isEmpty(redStr)) {
                            String[] red = redStr.split(" ");
                            String p5 = red[4];
                            if (!TextUtils.isEmpty(p5)) {
                                char[] chars = p5.toCharArray();
                                TreeSet<Integer> selBall = new TreeSet<Integer>();
                                for (int i = 0; i < chars.length; i++) {
                                    if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                        selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                    }
                                }
                                mRed5BallAdapter.setSelectBall(selBall);
                                mRed5BallAdapter.notifyDataSetChanged();
                                selBall.clear();

                                String p4 = red[3];
                                if (!TextUtils.isEmpty(p4)) {
                                    chars = p4.toCharArray();
                                    for (int i = 0; i < chars.length; i++) {
                                        if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                            selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                        }
                                    }
                                    mRed4BallAdapter.setSelectBall(selBall);
                                    mRed4BallAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            return;
                        }
                        break;
                    case star3zhixuan:
                        if (!TextUtils.isEmpty(redStr)) {
                            String[] red = redStr.split(" ");
                            String p5 = red[4];
                            if (!TextUtils.isEmpty(p5)) {
                                char[] chars = p5.toCharArray();
                                TreeSet<Integer> selBall = new TreeSet<Integer>();
                                for (int i = 0; i < chars.length; i++) {
                                    if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                        selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                    }
                                }
                                mRed5BallAdapter.setSelectBall(selBall);
                                mRed5BallAdapter.notifyDataSetChanged();
                                selBall.clear();

                                String p4 = red[3];
                                if (!TextUtils.isEmpty(p4)) {
                                    chars = p4.toCharArray();
                                    for (int i = 0; i < chars.length; i++) {
                                        if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                            selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                        }
                                    }
                                    mRed4BallAdapter.setSelectBall(selBall);
                                    mRed4BallAdapter.notifyDataSetChanged();
                                    selBall.clear();

                                    String p3 = red[2];
                                    if (!TextUtils.isEmpty(p3)) {
                                        chars = p3.toCharArray();
                                        for (int i = 0; i < chars.length; i++) {
                                            if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                                selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                            }
                                        }
                                        mRed3BallAdapter.setSelectBall(selBall);
                                        mRed3BallAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            return;
                        }
                        break;
                    case star5tongxuan:
                    case star5zhixuan:
                        if (!TextUtils.isEmpty(redStr)) {
                            String[] red = redStr.split(" ");
                            String p5 = red[4];
                            if (!TextUtils.isEmpty(p5)) {
                                char[] chars = p5.toCharArray();
                                TreeSet<Integer> selBall = new TreeSet<Integer>();
                                for (int i = 0; i < chars.length; i++) {
                                    if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                        selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                    }
                                }
                                mRed5BallAdapter.setSelectBall(selBall);
                                mRed5BallAdapter.notifyDataSetChanged();
                                selBall.clear();

                                String p4 = red[3];
                                if (!TextUtils.isEmpty(p4)) {
                                    chars = p4.toCharArray();
                                    for (int i = 0; i < chars.length; i++) {
                                        if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                            selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                        }
                                    }
                                    mRed4BallAdapter.setSelectBall(selBall);
                                    mRed4BallAdapter.notifyDataSetChanged();
                                    selBall.clear();

                                    String p3 = red[2];
                                    if (!TextUtils.isEmpty(p3)) {
                                        chars = p3.toCharArray();
                                        for (int i = 0; i < chars.length; i++) {
                                            if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                                selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                            }
                                        }
                                        mRed3BallAdapter.setSelectBall(selBall);
                                        mRed3BallAdapter.notifyDataSetChanged();
                                        selBall.clear();

                                        String p2 = red[1];
                                        if (!TextUtils.isEmpty(p2)) {
                                            chars = p2.toCharArray();
                                            for (int i = 0; i < chars.length; i++) {
                                                if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                                    selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                                }
                                            }
                                            mRed2BallAdapter.setSelectBall(selBall);
                                            mRed2BallAdapter.notifyDataSetChanged();
                                            selBall.clear();

                                            String p1 = red[0];
                                            if (!TextUtils.isEmpty(p1)) {
                                                chars = p1.toCharArray();
                                                for (int i = 0; i < chars.length; i++) {
                                                    if (!TextUtils.isEmpty(String.valueOf(chars[i]))) {
                                                        selBall.add(Integer.valueOf(String.valueOf(chars[i])));
                                                    }
                                                }
                                                mRed1BallAdapter.setSelectBall(selBall);
                                                mRed1BallAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        break;
                    case daxiaodanshuang:
                        if (!TextUtils.isEmpty(redStr)) {
                            String[] red = redStr.split(" ");
                            // Each label is mapped back to its index in DANSHUANG, red[0] into row
                            // 4 and red[1] into row 5, the same order onClick wrote them. A label
                            // that is not in the array leaves that row empty.
                            String red1 = red[1];
                            if (!TextUtils.isEmpty(red1)) {
                                TreeSet<Integer> selBall = new TreeSet<Integer>();
                                for (int i = 0; i < ConstantlyActivity.DANSHUANG.length; i++) {
                                    if (ConstantlyActivity.DANSHUANG[i].equals(red[1])) {
                                        selBall.add(i);
                                        break;
                                    }
                                }

                                mRed5BallAdapter.setSelectBall(selBall);
                                mRed5BallAdapter.notifyDataSetChanged();

                                String p2 = red[0];
                                if (!TextUtils.isEmpty(p2)) {
                                    selBall = new TreeSet<Integer>();
                                    for (int i = 0; i < ConstantlyActivity.DANSHUANG.length; i++) {
                                        if (ConstantlyActivity.DANSHUANG[i].equals(red[0])) {
                                            selBall.add(i);
                                            break;
                                        }
                                    }
                                    mRed4BallAdapter.setSelectBall(selBall);
                                    mRed4BallAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            return;
                        }

                        break;
                    case star2zuxuan:
                    case star3zu6:
                    case star2zuxuanhezhi:
                    case star3zu3: {
                        if (!TextUtils.isEmpty(redStr)) {
                            // Group and sum types read every space-separated token as a whole
                            // number, so a sum such as 12 stays one value.
                            String[] red = redStr.split(" ");
                            TreeSet<Integer> selBall = new TreeSet<Integer>();
                            for (int k = 0; k < red.length; k++) {
                                if (!TextUtils.isEmpty(red[k])) {
                                    selBall.add(Integer.valueOf(red[k]));
                                }
                            }
                            mRed1BallAdapter.setSelectBall(selBall);
                            mRed1BallAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Saving before calcDcLotteryNum stores the restored pick in the per-type sets, so
                // a later play-type switch keeps it.
                saveSelectBallDataByType(mPlayType);
                calcDcLotteryNum();

            }
        });
    }


    /**
     * Called by a row adapter on every toggle; the totals are recomputed from all five rows each
     * time.
     */
    @Override
    public void ballchangecallback(int position, Boolean isRed, Boolean add) {
        calcDcLotteryNum();
    }


    /**
     * 设置玩法类型
     *
     * @param csPlayType 新的玩法
     */
    public void setPlayType(final ConstantlyActivity.CSPlayType csPlayType) {
        // The outgoing type's rows are saved before switching so its pick can be restored later.
        // Without an attached activity only mPlayType changes, and the rows are refreshed when
        // onCreateView calls refreshSelectBall.
        if (mPlayType != csPlayType) {
            // 保存当前的玩法的数据
            saveSelectBallDataByType(mPlayType);

            mPlayType = csPlayType;
            if (this.getActivity() != null) {
                refreshSelectBall(mPlayType);
            }
        }
    }

    private void saveSelectBallDataByType(final ConstantlyActivity.CSPlayType csPlayType) {
        // Copies each row the play type uses into that type's stores by clearing them and adding
        // all elements. Rows of other types are left alone, and a null type does nothing.
        if (csPlayType != null) {
            switch (csPlayType) {
                case star2zuxuan:
                    mStar2zuxuan.clear();
                    mStar2zuxuan.addAll(mRed1BallAdapter.getSelectBall());
                    break;
                case star3zu6:
                    mStar3zu6.clear();
                    mStar3zu6.addAll(mRed1BallAdapter.getSelectBall());
                    break;
                case star1zhixuan:
                    mStar1zhixuan.clear();
                    mStar1zhixuan.addAll(mRed5BallAdapter.getSelectBall());
                    break;
                case star2zhixuan:
                    mStar2zhixuan1.clear();
                    mStar2zhixuan1.addAll(mRed4BallAdapter.getSelectBall());
                    mStar2zhixuan2.clear();
                    mStar2zhixuan2.addAll(mRed5BallAdapter.getSelectBall());
                    break;
                case star3zhixuan:
                    mStar3zhixuan1.clear();
                    mStar3zhixuan1.addAll(mRed3BallAdapter.getSelectBall());
                    mStar3zhixuan2.clear();
                    mStar3zhixuan2.addAll(mRed4BallAdapter.getSelectBall());
                    mStar3zhixuan3.clear();
                    mStar3zhixuan3.addAll(mRed5BallAdapter.getSelectBall());
                    break;
                case star5tongxuan:
                    mStar5tongxuan1.clear();
                    mStar5tongxuan1.addAll(mRed1BallAdapter.getSelectBall());
                    mStar5tongxuan2.clear();
                    mStar5tongxuan2.addAll(mRed2BallAdapter.getSelectBall());
                    mStar5tongxuan3.clear();
                    mStar5tongxuan3.addAll(mRed3BallAdapter.getSelectBall());
                    mStar5tongxuan4.clear();
                    mStar5tongxuan4.addAll(mRed4BallAdapter.getSelectBall());
                    mStar5tongxuan5.clear();
                    mStar5tongxuan5.addAll(mRed5BallAdapter.getSelectBall());
                    break;
                case star5zhixuan:
                    mStar5zhixuan1.clear();
                    mStar5zhixuan1.addAll(mRed1BallAdapter.getSelectBall());
                    mStar5zhixuan2.clear();
                    mStar5zhixuan2.addAll(mRed2BallAdapter.getSelectBall());
                    mStar5zhixuan3.clear();
                    mStar5zhixuan3.addAll(mRed3BallAdapter.getSelectBall());
                    mStar5zhixuan4.clear();
                    mStar5zhixuan4.addAll(mRed4BallAdapter.getSelectBall());
                    mStar5zhixuan5.clear();
                    mStar5zhixuan5.addAll(mRed5BallAdapter.getSelectBall());
                    break;
                case star3zu3:
                    mStar3zu3.clear();
                    mStar3zu3.addAll(mRed1BallAdapter.getSelectBall());
                    break;
                case star2zuxuanhezhi:
                    mStar2zuxuanhezhi.clear();
                    mStar2zuxuanhezhi.addAll(mRed1BallAdapter.getSelectBall());
                    break;
                case daxiaodanshuang:
                    mDaxiaodanshuang1.clear();
                    mDaxiaodanshuang1.addAll(mRed4BallAdapter.getSelectBall());
                    mDaxiaodanshuang2.clear();
                    mDaxiaodanshuang2.addAll(mRed5BallAdapter.getSelectBall());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 刷新选号区域
     */
    private void refreshSelectBall(final ConstantlyActivity.CSPlayType csPlayType) {
        // Rebuilds the selection area for one play type: the tip text with its highlighted prizes,
        // which rows and row titles show, and which stored set each row edits. It then resets
        // padding and ball limits and refreshes the rows, totals, omission values and history
        // style, so it must run after the views exist.
        if (getResources()==null){
            return;
        }
        int paddingleft = 0;

        float dense = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 默认padding
        paddingleft = (int) (13.0F * dense + 0.5f);

        Spannable spannable = null;

        // The award counts as absent when prize data has not arrived or the value is empty or 0;
        // the tip without the award is used then.
        String awards = getAwards(csPlayType);
        if (isAwardsEmpty(awards)) {
            awards = "";
        }

        switch (csPlayType) {

            case star1zhixuan:// 一星直选
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star1zhixuan, "10");
                        // getAwardSpannable highlights the run at the end of the tip, sized from
                        // the base prize and award text; suffixLen 0 means only the final
                        // character follows it.
                        spannable = getAwardSpannable("10", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star1zhixuan, "11");
                        spannable = getAwardSpannable("11", awards, playTip, 0);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star1zhixuan_awards, "10", awards);
                        spannable = getAwardSpannable("10", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star1zhixuan_awards, "11", awards);
                        spannable = getAwardSpannable("11", awards, playTip, 0);
                    }
                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed1BallView.setVisibility(View.GONE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                mRed4BallView.setVisibility(View.GONE);
                mRed5BallView.setVisibility(View.VISIBLE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.GONE);
                mballAreatTitle4.setVisibility(View.GONE);
                mballAreatTitle5.setVisibility(View.GONE);
                mRed5BallAdapter.setSelectBall(mStar1zhixuan);
                break;
            case star2zhixuan:// 二星直选
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star2zhixuan, "100");
                        spannable = getAwardSpannable("100", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star2zhixuan, "116");
                        spannable = getAwardSpannable("116", awards, playTip, 0);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star2zhixuan_awards, "100", awards);
                        spannable = getAwardSpannable("100", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star2zhixuan_awards, "116", awards);
                        spannable = getAwardSpannable("116", awards, playTip, 0);
                    }
                }
                mRed1BallView.setVisibility(View.GONE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                mRed4BallView.setVisibility(View.VISIBLE);
                mRed5BallView.setVisibility(View.VISIBLE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.GONE);
                mballAreatTitle4.setVisibility(View.VISIBLE);
                mballAreatTitle5.setVisibility(View.VISIBLE);

                mRed4BallAdapter.setSelectBall(mStar2zhixuan1);
                mRed5BallAdapter.setSelectBall(mStar2zhixuan2);
                break;
            case star3zhixuan:// 三星直选
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star3zhixuan, "1000");
                        spannable = getAwardSpannable("1000", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star3zhixuan, "1160");
                        spannable = getAwardSpannable("1160", awards, playTip, 0);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star3zhixuan_awards, "1000", awards);
                        spannable = getAwardSpannable("1000", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star3zhixuan_awards, "1160", awards);
                        spannable = getAwardSpannable("1160", awards, playTip, 0);
                    }
                }
                mRed1BallView.setVisibility(View.GONE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.VISIBLE);
                mRed4BallView.setVisibility(View.VISIBLE);
                mRed5BallView.setVisibility(View.VISIBLE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.VISIBLE);
                mballAreatTitle4.setVisibility(View.VISIBLE);
                mballAreatTitle5.setVisibility(View.VISIBLE);

                mRed3BallAdapter.setSelectBall(mStar3zhixuan1);
                mRed4BallAdapter.setSelectBall(mStar3zhixuan2);
                mRed5BallAdapter.setSelectBall(mStar3zhixuan3);
                break;
            case star5zhixuan:// 五星直选
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star5zhixuan, "100000");
                        spannable = getAwardSpannable("100000", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star5zhixuan, "116000");
                        spannable = getAwardSpannable("116000", awards, playTip, 0);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star5zhixuan_awards, "100000", awards);
                        spannable = getAwardSpannable("100000", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star5zhixuan_awards, "116000", awards);
                        spannable = getAwardSpannable("116000", awards, playTip, 0);
                    }
                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.VISIBLE);
                mRed3BallView.setVisibility(View.VISIBLE);
                mRed4BallView.setVisibility(View.VISIBLE);
                mRed5BallView.setVisibility(View.VISIBLE);
                mballAreatTitle1.setVisibility(View.VISIBLE);
                mballAreatTitle2.setVisibility(View.VISIBLE);
                mballAreatTitle3.setVisibility(View.VISIBLE);
                mballAreatTitle4.setVisibility(View.VISIBLE);
                mballAreatTitle5.setVisibility(View.VISIBLE);

                mRed1BallAdapter.setSelectBall(mStar5zhixuan1);
                mRed2BallAdapter.setSelectBall(mStar5zhixuan2);
                mRed3BallAdapter.setSelectBall(mStar5zhixuan3);
                mRed4BallAdapter.setSelectBall(mStar5zhixuan4);
                mRed5BallAdapter.setSelectBall(mStar5zhixuan5);
                break;
            case star2zuxuan:// 二星组选
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star2zuxuan, "50");
                        // 起始
                        spannable = getAwardSpannable("50", awards, playTip, 7);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star2zuxuan, "58", "116");
                        // These offsets are fixed character positions in the string resource: 21
                        // to 23 covers a two-character prize such as 58, and the end run covers
                        // the three characters of 116 ending two places before the end. Changing
                        // the resource wording means recounting them.
                        spannable = new SpannableString(playTip);
                        // 起始
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                21, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 结束
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 5, playTip.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star2zuxuan_awards, "50", awards);
                        // 起始
                        spannable = getAwardSpannable("50", awards, playTip, 7);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star2zuxuan_awards, "58", awards, "116",
                                awards);
                        // With an award, both runs widen by the award length.
                        spannable = new SpannableString(playTip);
                        // 起始
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                21, awards.length() + 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 结束
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 5 - awards.length(), playTip.length() - 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                mRed4BallView.setVisibility(View.GONE);
                mRed5BallView.setVisibility(View.GONE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.GONE);
                mballAreatTitle4.setVisibility(View.GONE);
                mballAreatTitle5.setVisibility(View.GONE);
                mRed1BallAdapter.setSelectBall(mStar2zuxuan);
                break;
            case star3zu3:// 三星组3
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star3zu3, "320");
                        // 起始
                        spannable = getAwardSpannable("320", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star3zu3, "385");
                        spannable = getAwardSpannable("385", awards, playTip, 0);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star3zu3_awards, "320", awards);
                        // 起始
                        spannable = getAwardSpannable("320", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star3zu3_awards, "385", awards);
                        spannable = getAwardSpannable("385", awards, playTip, 0);
                    }
                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                mRed4BallView.setVisibility(View.GONE);
                mRed5BallView.setVisibility(View.GONE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.GONE);
                mballAreatTitle4.setVisibility(View.GONE);
                mballAreatTitle5.setVisibility(View.GONE);
                mRed1BallAdapter.setSelectBall(mStar3zu3);
                break;
            case star3zu6:// 三星组六
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star3zu6, "160");
                        spannable = getAwardSpannable("160", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star3zu6, "190");
                        spannable = getAwardSpannable("190", awards, playTip, 0);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star3zu6_awards, "160", awards);
                        spannable = getAwardSpannable("160", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star3zu6_awards, "190", awards);
                        spannable = getAwardSpannable("190", awards, playTip, 0);
                    }
                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                mRed4BallView.setVisibility(View.GONE);
                mRed5BallView.setVisibility(View.GONE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.GONE);
                mballAreatTitle4.setVisibility(View.GONE);
                mballAreatTitle5.setVisibility(View.GONE);
                mRed1BallAdapter.setSelectBall(mStar3zu6);
                break;
            case star2zuxuanhezhi:// 组选和值
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        // The lower prize is highlighted at 25 to 27 and the higher one in the
                        // three characters ending two before the end; the award version keeps the
                        // same starts and widens each run by the award length plus one.
                        String playTip = getFormat(R.string.cs_playinfo_star2zuxuanhezhi, "50", "100");
                        spannable = new SpannableString(playTip);
                        // 起始
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                25, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 结束
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 2 - 3, playTip.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star2zuxuanhezhi, "58", "116");
                        spannable = new SpannableString(playTip);
                        // 起始
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                25, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 结束
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 2 - 3, playTip.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star2zuxuanhezhi_awards, "50", awards,
                                "100", awards);
                        spannable = new SpannableString(playTip);
                        // 起始
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                25, awards.length() + 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 结束
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 2 - 3 - 1 - awards.length(), playTip.length() - 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star2zuxuanhezhi_awards, "58", awards,
                                "116", awards);
                        spannable = new SpannableString(playTip);
                        // 起始
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                25, awards.length() + 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 结束
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 2 - 3 - 1 - awards.length(), playTip.length() - 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                mRed4BallView.setVisibility(View.GONE);
                mRed5BallView.setVisibility(View.GONE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.GONE);
                mballAreatTitle4.setVisibility(View.GONE);
                mballAreatTitle5.setVisibility(View.GONE);
                mRed1BallAdapter.setSelectBall(mStar2zuxuanhezhi);
                break;
            case daxiaodanshuang:
                // This text is overwritten when the spannable is set after the switch.
                if (mLotteryType.equals("04")) {
                    mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_daxiaodanshuang));
                } else
                    mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_daxiaodanshuang));
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_daxiaodanshuang, "4");
                        spannable = getAwardSpannable("4", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_daxiaodanshuang, "4");
                        spannable = getAwardSpannable("4", awards, playTip, 0);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_daxiaodanshuang_awards, "4", awards);
                        spannable = getAwardSpannable("4", awards, playTip, 0);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_daxiaodanshuang_awards, "4", awards);
                        spannable = getAwardSpannable("4", awards, playTip, 0);
                    }
                }
                mRed1BallView.setVisibility(View.GONE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                mRed4BallView.setVisibility(View.VISIBLE);
                mRed5BallView.setVisibility(View.VISIBLE);
                mballAreatTitle1.setVisibility(View.GONE);
                mballAreatTitle2.setVisibility(View.GONE);
                mballAreatTitle3.setVisibility(View.GONE);
                mballAreatTitle4.setVisibility(View.VISIBLE);
                mballAreatTitle5.setVisibility(View.VISIBLE);
                mRed4BallAdapter.setSelectBall(mDaxiaodanshuang1);
                mRed5BallAdapter.setSelectBall(mDaxiaodanshuang2);
                // Rows 4 and 5 are centred in a 200 dp band: on a 1080 px screen at density 3, 200
                // dp is 600 px, leaving (1080 − 600) / 2 = 240 px on each side.
                paddingleft = (screenWidth - (int) ((200.0F) * dense + 0.5f)) / 2;

                break;
            case star5tongxuan:
                if (isAwardsEmpty(awards)) {
                    if (mLotteryType.equals("04")) {
                        // Three runs: 18 to 23 holds the five-character prize 20440, 37 to 40 the
                        // three-character 220, and the two characters just before the last hold
                        // 20. The award version shifts the later runs by the award length and
                        // widens each one.
                        String playTip = getFormat(R.string.cs_playinfo_star5tongxuan, "20440", "220", "20");
                        spannable = new SpannableString(playTip);
                        // 第一段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                18, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第二段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                37, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第三段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 1 - 2, playTip.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star5tongxuan, "20460", "230", "30");
                        spannable = new SpannableString(playTip);
                        // 第一段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                18, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第二段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                37, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第三段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 1 - 2, playTip.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    if (mLotteryType.equals("04")) {
                        String playTip = getFormat(R.string.cs_playinfo_star5tongxuan_awards, "20440", awards,
                                "220", awards, "20", awards);
                        spannable = new SpannableString(playTip);
                        // 第一段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                18, awards.length() + 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第二段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                awards.length() + 24 + 14, awards.length() + 24 + 14 + 3 + 1 + awards.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第三段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 1 - 2 - 1 - awards.length(), playTip.length() - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String playTip = getFormat(R.string.newcs_playinfo_star5tongxuan_awards, "20460", awards,
                                "230", awards, "30", awards);
                        spannable = new SpannableString(playTip);
                        // 第一段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                18, awards.length() + 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第二段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                awards.length() + 24 + 14, awards.length() + 24 + 14 + 3 + 1 + awards.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 第三段
                        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                                playTip.length() - 1 - 2 - 1 - awards.length(), playTip.length() - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.VISIBLE);
                mRed3BallView.setVisibility(View.VISIBLE);
                mRed4BallView.setVisibility(View.VISIBLE);
                mRed5BallView.setVisibility(View.VISIBLE);
                mballAreatTitle1.setVisibility(View.VISIBLE);
                mballAreatTitle2.setVisibility(View.VISIBLE);
                mballAreatTitle3.setVisibility(View.VISIBLE);
                mballAreatTitle4.setVisibility(View.VISIBLE);
                mballAreatTitle5.setVisibility(View.VISIBLE);

                mRed1BallAdapter.setSelectBall(mStar5tongxuan1);
                mRed2BallAdapter.setSelectBall(mStar5tongxuan2);
                mRed3BallAdapter.setSelectBall(mStar5tongxuan3);
                mRed4BallAdapter.setSelectBall(mStar5tongxuan4);
                mRed5BallAdapter.setSelectBall(mStar5tongxuan5);
                break;
            default:
                break;
        }

        // A type without a case leaves spannable null, which clears the tip.
        mBallAreaInfo1.setText(spannable);

        // Padding is reapplied on every refresh, so the daxiaodanshuang centring goes back to 13
        // dp when another type is chosen.
        mRed4BallView.setPadding(paddingleft, 0, paddingleft, 0);
        mRed5BallView.setPadding(paddingleft, 0, paddingleft, 0);
        // Ball limits are set after the rows are bound to their stores; every row is then redrawn
        // before the totals and omission values use the new type.
        changeBallAdapterByType(csPlayType);
        mRed1BallAdapter.notifyDataSetChanged();
        mRed2BallAdapter.notifyDataSetChanged();
        mRed3BallAdapter.notifyDataSetChanged();
        mRed4BallAdapter.notifyDataSetChanged();
        mRed5BallAdapter.notifyDataSetChanged();
        calcDcLotteryNum();
        updateConstantlyYilouByType(csPlayType);
        refreshInnerItemStyleByType(csPlayType);
    }

    /**
     * A missing mAwards, an empty award and the text 0 all count as no award.
     */
    private boolean isAwardsEmpty(String awards) {
        return mAwards == null || TextUtils.isEmpty(awards) || "0".equals(awards);
    }

    /**
     * 获取格式化后的String
     */
    private String getFormat(@StringRes int resId, Object... formatArgs) {
        String format = getResources().getString(resId);
        return String.format(format, formatArgs);
    }

    /**
     * Highlights the prize run at the end of a formatted tip, counting back from the end past
     * suffixLen characters and one final character. Without the separator the run covers the base
     * prize, the award, and one joining character when an award is present. Example: a
     * 30-character tip, base 10, award 2 and suffixLen 0 give 30 − 0 − 1 − 1 − 2 − 1 = 25 to 29. A
     * base containing ~ is split and each end styled on its own.
     */
    @NonNull
    private Spannable getAwardSpannable(String startRedOrEndBlue, String awards, String format, int suffixLen) {
        Spannable spannable;

        spannable = new SpannableString(format);
        if (startRedOrEndBlue.contains(BONUS_SEPARATOR)) {
            String[] ss = startRedOrEndBlue.split(BONUS_SEPARATOR);
            // 起始
            spannable.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                    format.length() - suffixLen - 1 - startRedOrEndBlue.length(),
                    format.length() - suffixLen - 1 - startRedOrEndBlue.length() + ss[0].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 结束
            spannable.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                    format.length() - suffixLen - 1 - ss[1].length(), format.length() - suffixLen - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 结束
            spannable.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1),
                    format.length() - suffixLen - 1 - awards.length() - startRedOrEndBlue.length()
                            - (!TextUtils.isEmpty(awards) ? 1 : 0),
                    format.length() - suffixLen - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 获取奖金
     */
    private String getAwards(final ConstantlyActivity.CSPlayType csPlayType) {
        // Maps each play type to one PlayTypeHolder getter. Returns null when no prize data has
        // arrived or the type has no case; isAwardsEmpty and updateBonus both treat that as no
        // award.
        String awards = null;
        if (mAwards != null) {
            switch (csPlayType) {
                case star1zhixuan:// 一星直选
                    awards = mAwards.getPlayFour();
                    break;
                case star2zhixuan:// 二星直选
                    awards = mAwards.getPlayFive();
                    break;
                case star5zhixuan:// 五星直选
                    awards = mAwards.getPlaySeven();
                    break;
                case star3zhixuan:// 三星直选
                    awards = mAwards.getPlaySix();
                    break;
                case star2zuxuan:// 二星组选
                    awards = mAwards.getPlayOne();
                    break;
                case star3zu3:// 三星组3
                    awards = mAwards.getPlayTwo();
                    break;
                case star3zu6:// 三星组六
                    awards = mAwards.getPlayThree();
                    break;
                case star2zuxuanhezhi:// 组选和值
                    awards = mAwards.getPlayNine();
                    break;
                case daxiaodanshuang:// 大小单双
                    awards = mAwards.getPlayTen();
                    break;
                case star5tongxuan:
                    awards = mAwards.getPlayEight();
                    break;
                default:
                    break;
            }
        }
        return awards;
    }

    /**
     * Turns three server timestamps into durations from server time: the deadline and draw
     * instants are parsed with the time_fortmat pattern, and server time with
     * DateUtils.parseCstDateToMillis. Example: deadline 10:05:00 and server time 10:00:00 give
     * mEndTime 300000 ms. If any argument is null the counters keep their values; if a parse
     * throws ParseException, the values not yet parsed stay 0 and the subtraction still runs.
     */
    void update115EndTime(String serverTime, String endTime, String kjTime) {
        long mEndTime = 0;
        long mKaijiangTime = 0;
        if (serverTime != null && endTime != null && kjTime != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
            long serverCurrent = 0;
            long endTimeLong = 0;
            long kjTimeLong = 0;
            try {
                serverCurrent = DateUtils.parseCstDateToMillis(serverTime);
                endTimeLong = dateFormat.parse(endTime).getTime();
                kjTimeLong = dateFormat.parse(kjTime).getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
            mEndTime = endTimeLong - serverCurrent;
            mKaijiangTime = kjTimeLong - serverCurrent;
            this.mEndTime = mEndTime;
            this.mKaijiangTime = mKaijiangTime;
        }
    }

    /**
     * 遗漏
     *
     * @param playType 玩法
     */
    void updateConstantlyYilouByType(final ConstantlyActivity.CSPlayType playType) {
        // Points each row the play type uses at the omission array for its position, then redraws
        // all five rows. star5tongxuan reuses the five-star arrays, and both three-star group
        // types share mYilouStar3zuxuan.
        switch (playType) {
            case star1zhixuan:// 一星直选
                mRed5BallAdapter.setYilouNum(mYilouStar1zhixuan);
                break;
            case star2zhixuan:// 二星直选
                mRed4BallAdapter.setYilouNum(mYilouStar2zhixuanshi);
                mRed5BallAdapter.setYilouNum(mYilouStar2zhixuange);
                break;
            case star5zhixuan:// 五星直选
                mRed1BallAdapter.setYilouNum(mYilouStar5wan);
                mRed2BallAdapter.setYilouNum(mYilouStar5qian);
                mRed3BallAdapter.setYilouNum(mYilouStar5bai);
                mRed4BallAdapter.setYilouNum(mYilouStar5shi);
                mRed5BallAdapter.setYilouNum(mYilouStar5ge);
                break;
            case star3zhixuan:// 三星直选
                mRed3BallAdapter.setYilouNum(mYilouStar3zhixuanbai);
                mRed4BallAdapter.setYilouNum(mYilouStar3zhixuanshi);
                mRed5BallAdapter.setYilouNum(mYilouStar3zhixuange);
                break;
            case star2zuxuan:// 二星组选
                mRed1BallAdapter.setYilouNum(mYilouStar2zuxuan);
                break;
            case star3zu3:// 三星组3
            case star3zu6:// 三星组六
                mRed1BallAdapter.setYilouNum(mYilouStar3zuxuan);
                break;
            case star2zuxuanhezhi:// 组选和值
                mRed1BallAdapter.setYilouNum(mYilouStar2zuxuanhezhi);
                break;
            case daxiaodanshuang:
                mRed4BallAdapter.setYilouNum(mYilouDaxiaoshi);
                mRed5BallAdapter.setYilouNum(mYilouDaxiaoge);
                break;
            case star5tongxuan:
                mRed1BallAdapter.setYilouNum(mYilouStar5wan);
                mRed2BallAdapter.setYilouNum(mYilouStar5qian);
                mRed3BallAdapter.setYilouNum(mYilouStar5bai);
                mRed4BallAdapter.setYilouNum(mYilouStar5shi);
                mRed5BallAdapter.setYilouNum(mYilouStar5ge);
                break;
            default:
                break;
        }
        mRed1BallAdapter.notifyDataSetChanged();
        mRed2BallAdapter.notifyDataSetChanged();
        mRed3BallAdapter.notifyDataSetChanged();
        mRed4BallAdapter.notifyDataSetChanged();
        mRed5BallAdapter.notifyDataSetChanged();

    }
}
