/*
 * Runs the betting screen for a seven-position number lottery: the user picks numbers in seven
 * ball grids, sees the bet count and price, and confirms the ticket. onCreate builds one
 * LotteryBallAdapter per position plus its miss-count array. onCreateView wires the views, starts
 * DoGetLotteryHistoryTask, and, when SevenStarActivity.isFromTozhu is set, restores a prior
 * selection. The task reports back through mHandler, which fills the shared static result list,
 * the issue header and the miss counts. Every ball change ends in calcDcLotteryNum, and the
 * confirm button turns the seven selections into a LotteryRecord before opening TouzhuActivity;
 * current issue data is shared through static fields on SevenStarActivity.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

/**
 * Implements BallChange because onCreate registers this fragment as the callback of all seven
 * adapters, so any tap on any grid recomputes the bet total.
 */
public class QX_BuyCenterFragment extends BaseFragment implements View.OnClickListener, LotteryBallAdapter.BallChange {
    // 第1位
    private LotteryBallAdapter mRed1BallAdapter;
    private InnerGridView mRed1BallView;
    // 第2位
    private LotteryBallAdapter mRed2BallAdapter;
    private InnerGridView mRed2BallView;
    // 第3位
    private LotteryBallAdapter mRed3BallAdapter;
    private InnerGridView mRed3BallView;
    // 第4位
    private LotteryBallAdapter mRed4BallAdapter;
    private InnerGridView mRed4BallView;
    // 第5位
    private LotteryBallAdapter mRed5BallAdapter;
    private InnerGridView mRed5BallView;
    // 第6位
    private LotteryBallAdapter mRed6BallAdapter;
    private InnerGridView mRed6BallView;
    // 第7位
    private LotteryBallAdapter mRed7BallAdapter;
    private InnerGridView mRed7BallView;
    /**
     * Shows the formatted "count and price" message built by calcDcLotteryNum.
     */
    private TextView mTotalPrice;
    private String mLotteryType;
    private String mTouzhuState;
    /**
     * Bet count from the last calcDcLotteryNum run; the confirm branch of onClick checks it and
     * stores it in the record, so it must be recomputed after every change to a selection.
     */
    private int mZhushu;
    /**
     * Full issue id from PidData, kept alongside the shortened display form so it can go into the
     * saved record and the prize-info intent.
     */
    private String mFullPid;
    /**
     * Taken from PidData.getExtra() in dealTopData and passed to TouzhuActivity under
     * MAX_ZHUIHAO_QI; it stays null until issue data arrives.
     */
    private String mMaxQi;
    private static final boolean DEBUG = false;
    // 摇一摇开关
    private ImageButton mShakeSwitch;
    private Vibrator mVirate;
    /**
     * Persisted in the activity's preferences under SHAKE_KEY, defaulting to true when nothing has
     * been saved; onShake does nothing while it is false.
     */
    private boolean mIsShakeOn;
    private static final String SHAKE_KEY = "shake_key";
    private ShakeListener mShakeListener;
    private static final String TAG = "QX_BuyCenterFragment";
    /**
     * Static, so the list is shared by every instance of this fragment, but onCreate replaces it
     * with a new empty list; DcInnerAdapter holds this same list, so the handler edits it in place
     * and then notifies the adapter.
     */
    private static ArrayList<LotteryFlagData> mLotteryResults;
    // 投注中心顶部栏
    private SlidingUpPanelLayout mSlidingLayout;
    private ImageView mBottomArrowView;
    private ListView mInnerList;// 下拉显示的开奖信息
    private View mInnerListHeader;
    private TextView mInnterHintText;
    private ProgressBar mInnerProgressBar;
    private DcInnerAdapter mInnerAdapter;
    private RelativeLayout mInnerNetErrorLayout;// 网络错误提示layout
    /**
     * 15 000 ms; onResume refetches an empty result list only when more than this has passed since
     * mStartTime.
     */
    private static final int TIME_DELAY = 15 * 1000;
    /**
     * Set when initInnerData starts a fetch; onResume compares against it to throttle retries.
     */
    private long mStartTime;
    private TextView mCurrentPidTextView;
    private ImageView rightBtn;
    private TextView mCurrentEndTime;
    private TextView mEndtiemT;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Current history request; doGetData reuses the check on it to avoid starting a second request
     * while one is running.
     */
    private DoGetLotteryHistoryTask mDoGetPidHisThread;

    /**
     * Receives the replies from DoGetLotteryHistoryTask, whose constructor is given this handler
     * in doGetData. Once the fragment is no longer added, or is detached, the handler clears
     * itself and drops the message, so no view is touched after teardown.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int id, Message msg) {
            super.handleMessage(id, msg);
            if (!isAdded() || isDetached()) {
                this.clear();
                return;
            }
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // 获取当前期以及最近开奖信息
                case 176:
                    if (!isAdded() || isDetached()) {
                        return;
                    }
                    // The shared list is emptied and the list view is made visible before the new
                    // rows are added.
                    mLotteryResults.clear();
                    showInnerLotteryResult();
                    mLotteryResults.addAll((ArrayList<LotteryFlagData>) msg.obj);
                    if (mLotteryResults != null && mLotteryResults.size() > 0) {
                        // The received order is reversed, and the selection below then moves to
                        // the last row, which was the first row as received.
                        Collections.reverse(mLotteryResults);
                        showTopPidData();
                        // Miss counts are pushed again here, so the grids reflect whatever arrays
                        // the earlier messages stored.
                        updateConstantlyYilou();
                        mInnerList.setSelection(mLotteryResults.size() - 1);
                    } else {
                        // An empty reply is treated like a failed request.
                        showDataLoadFailed();
                    }
                    mInnerAdapter.notifyDataSetChanged();
                    break;

                // Failure message: shows the "load failed" hint, or the network error view when
                // offline.
                case 2:
                    showDataLoadFailed();
                    break;
                //顶部期号数据
                case 23:
                    // The payload must be a PidData, and dealTopData stores its issue, end time,
                    // pool and state; null payloads are ignored.
                    if (msg.obj != null) {
                        dealTopData((PidData) msg.obj);
                    }
                    break;
                //遗漏数据
                case 61:
                    // The payload must be an Integer[][] of miss counts; dealData accepts only one
                    // with exactly seven rows.
                    if (msg.obj != null) {
                        dealData((Integer[][]) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adapters and miss arrays are created once per fragment instance here rather than in
        // onCreateView, so a rebuilt view re-attaches the same adapters and keeps the current
        // selections.
        super.onCreate(savedInstanceState);
        mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mRed1BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed2BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed3BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed4BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed5BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed6BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed7BallAdapter = new LotteryBallAdapter(getActivity(), 10, 0, this);
        mRed1BallAdapter.setDisYilou();
        mRed2BallAdapter.setDisYilou();
        mRed3BallAdapter.setDisYilou();
        mRed4BallAdapter.setDisYilou();
        mRed5BallAdapter.setDisYilou();
        mRed6BallAdapter.setDisYilou();
        mRed7BallAdapter.setDisYilou();

        mRed1BallAdapter.setMaxBallSelCount(10);
        mRed2BallAdapter.setMaxBallSelCount(10);
        mRed3BallAdapter.setMaxBallSelCount(10);
        mRed4BallAdapter.setMaxBallSelCount(10);
        mRed5BallAdapter.setMaxBallSelCount(10);
        mRed6BallAdapter.setMaxBallSelCount(10);
        mRed7BallAdapter.setMaxBallSelCount(10);
        mRed1BallAdapter.setBallType(1);
        mRed2BallAdapter.setBallType(1);
        mRed3BallAdapter.setBallType(1);
        mRed4BallAdapter.setBallType(1);
        mRed5BallAdapter.setBallType(1);
        mRed6BallAdapter.setBallType(1);
        mRed7BallAdapter.setBallType(1);
        // Each miss array starts as ten null entries until dealData replaces it with server data.
        mYilouQX1 = new Integer[10];
        mYilouQX2 = new Integer[10];
        mYilouQX3 = new Integer[10];
        mYilouQX4 = new Integer[10];
        mYilouQX5 = new Integer[10];
        mYilouQX6 = new Integer[10];
        mYilouQX7 = new Integer[10];
        // Type code used for the history request, the inner list adapter, the saved record and the
        // intents; it is kept as given.
        mLotteryType = "51";
        mLotteryResults = new ArrayList<>();
    }

    private Integer[] mYilouQX1;
    private Integer[] mYilouQX2;
    private Integer[] mYilouQX3;
    private Integer[] mYilouQX4;
    private Integer[] mYilouQX5;
    private Integer[] mYilouQX6;
    private Integer[] mYilouQX7;

    /**
     * Row i of the matrix becomes the miss array of position i+1; a null matrix, or one without
     * exactly seven rows, is ignored and the old arrays stay in place.
     */
    private void dealData(Integer[][] yilouData) {
        if (yilouData != null && yilouData.length == 7) {
            try {
                mYilouQX1 = yilouData[0];
                mYilouQX2 = yilouData[1];
                mYilouQX3 = yilouData[2];
                mYilouQX4 = yilouData[3];
                mYilouQX5 = yilouData[4];
                mYilouQX6 = yilouData[5];
                mYilouQX7 = yilouData[6];
                // The adapters only receive the new arrays through this call, so skipping it would
                // leave the grids showing the previous counts.
                updateConstantlyYilou();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Stores the current issue: the display form keeps only the last three characters of the id
     * plus "期", so "1234567" becomes "567期", and an id shorter than three characters is kept
     * whole. The values are written to static SevenStarActivity fields, which showTopPidData reads
     * later. If an exception occurs, it is logged and the assignments made before it stay in
     * effect.
     */
    private void dealTopData(PidData data) {
        try {
            mMaxQi = data.getExtra();
            int i = data.getPid().length() - 3;
            String pid = data.getPid().substring(i < 0 ? 0 : i, data.getPid().length()) + "期";
            SevenStarActivity.mCurrentPid = pid;
            SevenStarActivity.mCurrentPEndTime = data.getEndTime();
            SevenStarActivity.mCurrentPool = data.getPool();
            mFullPid = data.getPid();
            mTouzhuState = data.getState();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters below: initInnerData may start the network request, and initSelectBallArea
        // attaches the adapters that handleIntent later fills.
        View content = inflater.inflate(R.layout.qx_buycenter, null);
        rightBtn = (ImageView) content.findViewById(R.id.ef_outer_rightbtn);
        mTotalPrice = (TextView) content.findViewById(R.id.qx_total_price);
        mShakeListener = new ShakeListener(getActivity());
        mVirate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        mBottomArrowView = (ImageView) content.findViewById(R.id.ef_head_out_bottom);
        mBottomArrowView.setOnClickListener(this);
        initSlidingView(content);
        initInnerData(content);
        initSelectBallArea(content, 0);
        initButton(content);
        // A previous selection is restored only when the activity was opened from the betting
        // page.
        if (SevenStarActivity.isFromTozhu) {
            handleIntent(content);
        }
        return content;
    }

    /**
     * Draws the header from the static SevenStarActivity values, which dealTopData fills. The end
     * time is parsed with the pattern in R.string.time_fortmat and shown as "MM-dd HH:mm". If
     * parsing fails, time stays 0, so the text shown is that of time 0.
     */
    private void showTopPidData() {
        mCurrentPidTextView.setText(SevenStarActivity.mCurrentPid);
        long time = 0;
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_fortmat));
        try {
            time = format.parse(SevenStarActivity.mCurrentPEndTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        format = new SimpleDateFormat("MM-dd HH:mm");
        String date = format.format(new Date(time));
        SpannableStringBuilder builder = new SpannableStringBuilder(date);
        // Colours the first six characters, the month-day part and the following space of the
        // "MM-dd HH:mm" text.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.date_color)), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mCurrentEndTime.setText(builder);
        // The values are copied into finals so that the click handler sends the issue and state as
        // they were when this method ran.
        final String touzhuState = mTouzhuState;
        final String fullPid = mFullPid;
        final String currentPid = SevenStarActivity.mCurrentPid;
        // Hidden first so that an empty state, or one not listed in the switch, leaves the button
        // invisible.
        rightBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(touzhuState)) {
            switch (Integer.valueOf(touzhuState)) {
                case 5://未知
                    rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 6://未知
                    rightBtn.setImageResource(R.drawable.ic_unknown_active);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 7://未中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 8://已中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 9://未中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                case 10://已中奖
                    rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;

                default:
                    rightBtn.setVisibility(View.GONE);
                    break;
            }
        }
        // The click listener is set even while the button is hidden; it opens
        // ZhongjiangInfoActivity with the full id, the short id and the state.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickStatistics.record(getActivity(), "170", "5");
                Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);
                intent.putExtra("key_zhongjianginfo_type", mLotteryType);
                intent.putExtra("key_zhongjianginfo_pid", fullPid);
                intent.putExtra("key_zhongjianginfo_piddis", currentPid);
                intent.putExtra("key_zhongjianginfo_code", "");
                intent.putExtra("key_zhongjianginfo_state", touzhuState);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

    private void initSlidingView(View content) {
        mSlidingLayout = (SlidingUpPanelLayout) content.findViewById(R.id.sliding_layout);
        // The panel starts expanded; the arrow button in onClick toggles it afterwards.
        mSlidingLayout.expandPane();
        mCurrentPidTextView = (TextView) content.findViewById(R.id.ef_inner_pid);
        mCurrentEndTime = (TextView) content.findViewById(R.id.ef_outer_time);
        mEndtiemT = (TextView) content.findViewById(R.id.ef_endtiem_tip);
        mEndtiemT.setText(getString(R.string.dc_has_end));
    }

    private void initInnerData(View content) {
        mInnerNetErrorLayout = (RelativeLayout) content.findViewById(R.id.net_error_layout);
        mInnerList = (ListView) content.findViewById(R.id.dc_buycenter_inner_list);
        // The adapter is given the static results list itself, which is why the handler can
        // refresh the list with notifyDataSetChanged alone.
        mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(), mLotteryResults, false, "51");
        content.findViewById(R.id.net_error_settings).setOnClickListener(this);
        mInnerList.setAdapter(mInnerAdapter);
        mInnerListHeader = content.findViewById(R.id.dc_inner_list_header); // 展开时上方的加载提示的显示区域
        mInnerListHeader.setVisibility(View.GONE);
        mInnterHintText = (TextView) content.findViewById(R.id.dc_inner_hint);
        mInnerProgressBar = (ProgressBar) content.findViewById(R.id.dc_inner_progress);
        // When online with no cached results, a loading header is shown, the start time is
        // recorded and a fetch begins; cached results are shown directly; when offline, the
        // network error view replaces the list.
        if (Utility.isNetworkAvailable(getActivity())) {
            showInnerLotteryResult();
            if (mLotteryResults.size() <= 0) {
                mInnerListHeader.setVisibility(View.VISIBLE);
                if (mInnerProgressBar.getVisibility() == View.GONE) {
                    mInnerProgressBar.setVisibility(View.VISIBLE);
                    mInnterHintText.setText(getString(R.string.data_loading));
                }
                mStartTime = System.currentTimeMillis();
                doGetData();
            } else {
                mInnerListHeader.setVisibility(View.GONE);
            }
        } else {
            showInnerNetError();
        }
    }

    /**
     * Hides the list and its header and shows the layout whose settings button opens the network
     * settings.
     */
    public void showInnerNetError() {
        mInnerNetErrorLayout.setVisibility(View.VISIBLE);
        mInnerList.setVisibility(View.GONE);
        mInnerListHeader.setVisibility(View.GONE);
    }

    public void netChangedCallBack(boolean connected) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler here drops any message the request task sends after the fragment is
        // destroyed.
        if (mHandler != null) {
            mHandler.clear();
        }
    }

    /**
     * The shake listener is registered on every resume because onPause unregisters and releases
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerShakeListener();
        // Cached results are shown again together with the header; with an empty list, a new fetch
        // starts only when more than TIME_DELAY has passed, so resuming 20 s after a failed start
        // refetches while resuming after 5 s does not.
        if (mLotteryResults == null || mLotteryResults.size() != 0) {
            showInnerLotteryResult();
            showTopPidData();
        } else if ((System.currentTimeMillis() - mStartTime) > TIME_DELAY) {
            doGetData();
        }
    }

    private void registerShakeListener() {
        mShakeListener.registerListener();
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // A shake acts only while SevenStarActivity reports position 0 and the switch is
                // on; it then vibrates for the configured time and makes a random pick.
                if (SevenStarActivity.getCurrentPosition() == 0) {
                    if (mIsShakeOn) {
                        mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
                        ClickStatistics.record(getActivity(), "170", "7");
                        randomGenData();
                    }
                }
            }
        });
    }

    /**
     * Replaces the selection of every position with a set from PriceUtil.randomNumberSet(10, 1),
     * refreshes each grid and recomputes the total; any earlier picks are discarded.
     */
    private void randomGenData() {
        TreeSet<Integer> set1 = new TreeSet<>();
        TreeSet<Integer> set2 = new TreeSet<>();
        TreeSet<Integer> set3 = new TreeSet<>();
        TreeSet<Integer> set4 = new TreeSet<>();
        TreeSet<Integer> set5 = new TreeSet<>();
        TreeSet<Integer> set6 = new TreeSet<>();
        TreeSet<Integer> set7 = new TreeSet<>();
        set1 = PriceUtil.randomNumberSet(10, 1);
        mRed1BallAdapter.setSelectBall(set1);
        mRed1BallAdapter.notifyDataSetChanged();
        set2 = PriceUtil.randomNumberSet(10, 1);
        mRed2BallAdapter.setSelectBall(set2);
        mRed2BallAdapter.notifyDataSetChanged();

        set3 = PriceUtil.randomNumberSet(10, 1);
        mRed3BallAdapter.setSelectBall(set3);
        mRed3BallAdapter.notifyDataSetChanged();

        set4 = PriceUtil.randomNumberSet(10, 1);
        mRed4BallAdapter.setSelectBall(set4);
        mRed4BallAdapter.notifyDataSetChanged();
        set5 = PriceUtil.randomNumberSet(10, 1);
        mRed5BallAdapter.setSelectBall(set5);
        mRed5BallAdapter.notifyDataSetChanged();

        set6 = PriceUtil.randomNumberSet(10, 1);
        mRed6BallAdapter.setSelectBall(set6);
        mRed6BallAdapter.notifyDataSetChanged();
        set7 = PriceUtil.randomNumberSet(10, 1);
        mRed7BallAdapter.setSelectBall(set7);
        mRed7BallAdapter.notifyDataSetChanged();

        calcDcLotteryNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops while paused; registerShakeListener restores it on resume.
        mShakeListener.unregisterListener();
        mShakeListener.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Attaches the seven prebuilt adapters to their grids and pushes the current miss arrays,
     * which are still the null-filled ones if no data has arrived yet.
     */
    void initSelectBallArea(View contest, int type) {
        mRed1BallView = (InnerGridView) contest.findViewById(R.id.qx_redball_area1);
        mRed1BallView.setAdapter(mRed1BallAdapter);
        // 第2位
        mRed2BallView = (InnerGridView) contest.findViewById(R.id.qx_redball_area2);
        mRed2BallView.setAdapter(mRed2BallAdapter);
        // 第3位
        mRed3BallView = (InnerGridView) contest.findViewById(R.id.qx_redball_area3);
        mRed3BallView.setAdapter(mRed3BallAdapter);
        // 第4位
        mRed4BallView = (InnerGridView) contest.findViewById(R.id.qx_redball_area4);
        mRed4BallView.setAdapter(mRed4BallAdapter);
        // 第5位
        mRed5BallView = (InnerGridView) contest.findViewById(R.id.qx_redball_area5);
        mRed5BallView.setAdapter(mRed5BallAdapter);
        // 第6位
        mRed6BallView = (InnerGridView) contest.findViewById(R.id.qx_redball_area6);
        mRed6BallView.setAdapter(mRed6BallAdapter);
        // 第七位
        mRed7BallView = (InnerGridView) contest.findViewById(R.id.qx_redball_area7);
        mRed7BallView.setAdapter(mRed7BallAdapter);
        updateConstantlyYilou();
    }

    void initButton(View content) {
        mShakeSwitch = (ImageButton) content.findViewById(R.id.qx_shake_switch);
        // With no saved preference the shake switch starts on.
        mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
        refreshShakeSwitch();
        mShakeSwitch.setOnClickListener(this);
        content.findViewById(R.id.qx_clear_btn).setOnClickListener(this);
        content.findViewById(R.id.qx_confirm_btn).setOnClickListener(this);
    }

    /**
     * Bet count is the product of the seven selection sizes, so any empty position gives 0; for
     * sizes 2,1,1,1,1,1,3 the count is 6 and the price shown is 12, at 2 per bet.
     */
    void calcDcLotteryNum() {
        int zhushu;
        zhushu = mRed1BallAdapter.getSelectBall().size() *
                mRed2BallAdapter.getSelectBall().size() *
                mRed3BallAdapter.getSelectBall().size() *
                mRed4BallAdapter.getSelectBall().size() *
                mRed5BallAdapter.getSelectBall().size() *
                mRed6BallAdapter.getSelectBall().size() *
                mRed7BallAdapter.getSelectBall().size();

        String priceMsg = getResources().getString(R.string.price_msg);
        mZhushu = zhushu;
        priceMsg = String.format(priceMsg, zhushu, 2 * zhushu);
        // The spans colour the text between "共" and "注" (the count) and between "注" and "元" (the
        // price); a character missing from the resource string is clamped to index 0.
        int[] numSpanPos = new int[]{priceMsg.indexOf("共"), priceMsg.indexOf("注"), priceMsg.indexOf("元")};
        if (numSpanPos[0] < 0) numSpanPos[0] = 0;
        if (numSpanPos[1] < 0) numSpanPos[1] = 0;
        if (numSpanPos[2] < 0) numSpanPos[2] = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder(priceMsg);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), numSpanPos[0] + 1, numSpanPos[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), numSpanPos[1] + 1, numSpanPos[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTotalPrice.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // Every button in the layout routes through this one listener, keyed by view id.
        switch (v.getId()) {
            case R.id.ef_head_out_bottom:
                if (mSlidingLayout.isExpanded()) {
                    mSlidingLayout.collapsePane();
                } else {
                    mSlidingLayout.expandPane();
                }
                break;
            case R.id.net_error_settings:
                ClickStatistics.record(getActivity(), "170", "1");
                Utility.openNetworkSettings(getActivity());
                break;
            case R.id.qx_shake_switch:
                ClickStatistics.record(getActivity(), "170", "2");
                // The new switch value is committed right away, so it survives a restart of the
                // screen.
                mIsShakeOn = !mIsShakeOn;
                mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
                mEditor.commit();
                refreshShakeSwitch();
                break;
            case R.id.qx_clear_btn:
                ClickStatistics.record(getActivity(), "170", "6");
                // Each selection set is cleared in place and every grid is redrawn; the total is
                // recomputed so that mZhushu returns to 0.
                mRed1BallAdapter.getSelectBall().clear();
                mRed2BallAdapter.getSelectBall().clear();
                mRed3BallAdapter.getSelectBall().clear();
                mRed4BallAdapter.getSelectBall().clear();
                mRed5BallAdapter.getSelectBall().clear();
                mRed6BallAdapter.getSelectBall().clear();
                mRed7BallAdapter.getSelectBall().clear();
                mRed1BallAdapter.notifyDataSetChanged();
                mRed2BallAdapter.notifyDataSetChanged();
                mRed3BallAdapter.notifyDataSetChanged();
                mRed4BallAdapter.notifyDataSetChanged();
                mRed5BallAdapter.notifyDataSetChanged();
                mRed6BallAdapter.notifyDataSetChanged();
                mRed7BallAdapter.notifyDataSetChanged();
                calcDcLotteryNum();
                break;
            case R.id.qx_confirm_btn:
                // With nothing selected in any position, confirm acts as a random pick instead of
                // submitting.
                if (mZhushu <= 0 && isSelectedBallEmpty()) {
                    ClickStatistics.record(getActivity(), "170", "3");
                    randomGenData();
                    return;
                }
                // Zero bets with some picks means at least one position is still empty.
                if (mZhushu == 0) {
                    showToast(R.string.touzhu_error_atleast_one);
                    return;
                }
                // Tickets above 10 000 bets are refused with a dialog.
                if (mZhushu > 10000) {
                    touzhuFailedDialog("提示", "单个方案不超过10000注!");
                    return;
                }
                ClickStatistics.record(getActivity(), "170", "4");
                StringBuilder b1 = new StringBuilder();
                StringBuilder b2 = new StringBuilder();
                StringBuilder b3 = new StringBuilder();
                StringBuilder b4 = new StringBuilder();
                StringBuilder b5 = new StringBuilder();
                StringBuilder b6 = new StringBuilder();
                StringBuilder b7 = new StringBuilder();
                for (Integer i : mRed1BallAdapter.getSelectBall()) {
                    b1.append(i);
                    b1.append(" ");
                }
                for (Integer i : mRed2BallAdapter.getSelectBall()) {
                    b2.append(i);
                    b2.append(" ");
                }
                for (Integer i : mRed3BallAdapter.getSelectBall()) {
                    b3.append(i);
                    b3.append(" ");
                }
                for (Integer i : mRed4BallAdapter.getSelectBall()) {
                    b4.append(i);
                    b4.append(" ");
                }
                for (Integer i : mRed5BallAdapter.getSelectBall()) {
                    b5.append(i);
                    b5.append(" ");
                }
                for (Integer i : mRed6BallAdapter.getSelectBall()) {
                    b6.append(i);
                    b6.append(" ");
                }
                for (Integer i : mRed7BallAdapter.getSelectBall()) {
                    b7.append(i);
                    b7.append(" ");
                }
                // The seven positions are stored as space-separated groups, each group being that
                // position's numbers written back to back; position 1 {1,3} with {5} elsewhere
                // gives "13 5 5 5 5 5 5", the format that handleIntent parses.
                LotteryRecord record = new LotteryRecord();
                record.setGid(mLotteryType);
                record.setPlayType("qixing");
                record.setRed1(b1.toString().trim().replaceAll(" ", "")+" "+
                        b2.toString().trim().replaceAll(" ", "")+" "+
                        b3.toString().trim().replaceAll(" ", "")+" "+
                        b4.toString().trim().replaceAll(" ", "")+" "+
                        b5.toString().trim().replaceAll(" ", "")+" "+
                        b6.toString().trim().replaceAll(" ", "")+" "+
                        b7.toString().trim().replaceAll(" ", ""));
                record.setZhushu(mZhushu);
                // The issue is set only once dealTopData has stored an id.
                if (!TextUtils.isEmpty(mFullPid)) {
                    record.setIssue(mFullPid);
                }
                // When editing an entry from the betting page, the record with mOldId is
                // overwritten; otherwise a new record is added.
                if (SevenStarActivity.isFromTozhu && SevenStarActivity.mOldId != -1) {
                    LotteryRecordControl.getInstance(getActivity()).updateRecord(SevenStarActivity.mOldId, record);
                } else {
                    LotteryRecordControl.getInstance(getActivity()).insertRecord(record);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_home_page", false);
                bundle.putString("key_type", mLotteryType);
                bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);
                // TouzhuActivity is told to fetch the current issue itself, and this activity
                // finishes, so the back stack does not return to this screen.
                bundle.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
                Intent intent = new Intent(getActivity(), TouzhuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * True only when all seven positions are empty; contrast with mZhushu being 0, which needs
     * just one empty position.
     */
    private Boolean isSelectedBallEmpty() {
        Boolean mBoolean = false;
        if (mRed1BallAdapter.getSelectBall().size() == 0
                && mRed2BallAdapter.getSelectBall().size() == 0
                && mRed3BallAdapter.getSelectBall().size() == 0
                && mRed4BallAdapter.getSelectBall().size() == 0
                && mRed5BallAdapter.getSelectBall().size() == 0
                && mRed6BallAdapter.getSelectBall().size() == 0
                && mRed7BallAdapter.getSelectBall().size() == 0) {
            mBoolean = true;
        }
        return mBoolean;
    }

    /**
     * Only swaps the icon; the value is stored by onClick.
     */
    private void refreshShakeSwitch() {
        if (mIsShakeOn) {
            mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
        } else {
            mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
        }
    }

    /**
     * Shows the result list and hides both the error layout and the loading header.
     */
    public void showInnerLotteryResult() {
        mInnerNetErrorLayout.setVisibility(View.GONE);
        mInnerList.setVisibility(View.VISIBLE);
        mInnerListHeader.setVisibility(View.GONE);
    }

    /**
     * With a network connection, the header stays visible with its spinner hidden to show the
     * failure text; without one, the error layout is shown. Both cases also put the failure text
     * in the issue label.
     */
    public void showDataLoadFailed() {
        if (Utility.isNetworkAvailable(getActivity())) {//判断是否有网络 在进行网络情况下的文字提示
            mInnerListHeader.setVisibility(View.VISIBLE);
            mInnerProgressBar.setVisibility(View.GONE);
        } else {
            mInnerListHeader.setVisibility(View.GONE);
            showInnerNetError();
        }
        String loadFailed = getString(R.string.data_load_faild);
        mInnterHintText.setText(loadFailed);
        mCurrentPidTextView.setText(loadFailed);
    }

    public void handleIntent(final View content) {
        // Posted to the view so it runs on the UI thread after onCreateView returns and the grids
        // already have their adapters.
        content.post(new Runnable() {
            @Override
            public void run() {
                // Expects the record format written by confirm: seven space-separated groups, each
                // character of a group being one decimal digit; an empty code only recomputes the
                // total.
                String mRedCode = SevenStarActivity.mRed;
                if (TextUtils.isEmpty(mRedCode)) {
                    calcDcLotteryNum();
                    return;
                }
                // 七个位置共用同一个集合
                TreeSet<Integer> cn_set = new TreeSet<Integer>();
                // Groups are handled from the seventh back to the first; an empty group returns at
                // once, leaving the positions already filled and skipping the final total.
                String com_q = mRedCode.split(" ")[6];
                if (com_q != null && !com_q.equals("")) {
                    char[] cn = com_q.toCharArray();
                    for (int i = 0; i < cn.length; i++) {
                        if (!TextUtils.isEmpty(cn + "")) {
                            cn_set.add(Integer.valueOf(cn[i] + ""));
                        }
                    }
                    mRed7BallAdapter.setSelectBall(cn_set);
                    mRed7BallAdapter.notifyDataSetChanged();
                    cn_set.clear();
                } else {
                    return;
                }
                String com_b = mRedCode.split(" ")[5];
                if (com_b != null && !com_b.equals("")) {
                    char[] cn = com_b.toCharArray();
                    for (int i = 0; i < cn.length; i++) {
                        if (!TextUtils.isEmpty(cn + "")) {
                            cn_set.add(Integer.valueOf(cn[i] + ""));
                        }
                    }
                    mRed6BallAdapter.setSelectBall(cn_set);
                    mRed6BallAdapter.notifyDataSetChanged();
                    cn_set.clear();
                } else {
                    return;
                }

                String com_s = mRedCode.split(" ")[4];
                if (com_s != null && !com_s.equals("")) {
                    char[] cn = com_s.toCharArray();
                    for (int i = 0; i < cn.length; i++) {
                        if (!TextUtils.isEmpty(cn[i] + "")) {
                            cn_set.add(Integer.valueOf(cn[i] + ""));
                        }
                    }
                    mRed5BallAdapter.setSelectBall(cn_set);
                    mRed5BallAdapter.notifyDataSetChanged();
                    cn_set.clear();
                } else {
                    return;
                }

                String code_g = mRedCode.split(" ")[3];
                if (code_g != null && !code_g.equals("")) {
                    char[] cn = code_g.toCharArray();
                    for (int i = 0; i < cn.length; i++) {
                        if (!TextUtils.isEmpty(cn[i] + "")) {
                            cn_set.add(Integer.valueOf(cn[i] + ""));
                        }
                    }
                    mRed4BallAdapter.setSelectBall(cn_set);
                    mRed4BallAdapter.notifyDataSetChanged();
                    cn_set.clear();
                } else {
                    return;
                }

                String code_b = mRedCode.split(" ")[2];
                if (code_b != null && !code_b.equals("")) {
                    char[] cn = code_b.toCharArray();
                    for (int i = 0; i < cn.length; i++) {
                        if (!TextUtils.isEmpty(cn[i] + "")) {
                            cn_set.add(Integer.valueOf(cn[i] + ""));
                        }
                    }
                    mRed3BallAdapter.setSelectBall(cn_set);
                    mRed3BallAdapter.notifyDataSetChanged();
                    cn_set.clear();
                } else {
                    return;
                }


                String code_s = mRedCode.split(" ")[1];
                if (code_s != null && !code_s.equals("")) {
                    char[] cn = code_s.toCharArray();
                    for (int i = 0; i < cn.length; i++) {
                        if (!TextUtils.isEmpty(cn[i] + "")) {
                            cn_set.add(Integer.valueOf(cn[i] + ""));
                        }
                    }
                    mRed2BallAdapter.setSelectBall(cn_set);
                    mRed2BallAdapter.notifyDataSetChanged();
                    cn_set.clear();
                } else {
                    return;
                }

                String code_q = mRedCode.split(" ")[0];
                if (code_q != null && !code_q.equals("")) {
                    char[] cn = code_q.toCharArray();
                    for (int i = 0; i < cn.length; i++) {
                        if (!TextUtils.isEmpty(cn[i] + "")) {
                            cn_set.add(Integer.valueOf(cn[i] + ""));
                        }
                    }
                    mRed1BallAdapter.setSelectBall(cn_set);
                    mRed1BallAdapter.notifyDataSetChanged();
                } else {
                    return;
                }
                // Runs only after all seven groups were parsed; "13 5 5 5 5 5 5" ends with a count
                // of 2.
                calcDcLotteryNum();
            }

        });
    }


    @Override
    public void ballchangecallback(int index, Boolean isadd, Boolean isbig) {
        // The index and flags are ignored; any change simply recomputes the whole total.
        calcDcLotteryNum();
    }

    //更新遗漏
    private void updateConstantlyYilou() {
        // Hands each position its miss array and redraws the grids; it is called after the grids
        // are created, when new miss data arrives, and after a result list loads.
        mRed1BallAdapter.setYilouNum(mYilouQX1);
        mRed2BallAdapter.setYilouNum(mYilouQX2);
        mRed3BallAdapter.setYilouNum(mYilouQX3);
        mRed4BallAdapter.setYilouNum(mYilouQX4);
        mRed5BallAdapter.setYilouNum(mYilouQX5);
        mRed6BallAdapter.setYilouNum(mYilouQX6);
        mRed7BallAdapter.setYilouNum(mYilouQX7);
        mRed1BallAdapter.notifyDataSetChanged();
        mRed2BallAdapter.notifyDataSetChanged();
        mRed3BallAdapter.notifyDataSetChanged();
        mRed4BallAdapter.notifyDataSetChanged();
        mRed5BallAdapter.notifyDataSetChanged();
        mRed6BallAdapter.notifyDataSetChanged();
        mRed7BallAdapter.notifyDataSetChanged();
    }

    private void touzhuFailedDialog(String tittle, String detail) {
        // One-button dialog whose only action dismisses it; used for the 10 000-bet limit.
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(getActivity());
        builder.setTitle(tittle);
        builder.setMessage(detail);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void doGetData() {
        // A new request starts only if none exists or the last one is not running; a pending one
        // is cancelled first, so at most one request reports to mHandler at a time.
        if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {
            if (mDoGetPidHisThread != null && mDoGetPidHisThread.isPending()) {
                mDoGetPidHisThread.cancel();
            }
            mDoGetPidHisThread = null;
            String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
            // Its replies come back through mHandler as the messages handled at the top of this
            // class.
            mDoGetPidHisThread = new DoGetLotteryHistoryTask(getActivity(), mHandler, url, "51", 0, 0);
            mDoGetPidHisThread.register2();
        }
    }
}
