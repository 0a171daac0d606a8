/*
 * Drives a lottery number-picking screen with a front "red" grid of 35 balls and a back "blue"
 * grid of 12, in either a normal mode or a dan-tuo mode that shows a second red and blue grid.
 * Ball taps come back through ballchangecallback, which recomputes the bet count and price via
 * PriceUtil. A DoGetLotteryHistoryTask posts its results to mHandler, which fills the draw-history
 * list and the per-ball "yilou" arrays. Issue data is stored in static fields of
 * BigLotteryActivity and later displayed from them. Confirming a pick saves a LotteryRecord and
 * opens TouzhuActivity. Switching modes swaps each grid's selection with a stashed copy, so each
 * mode keeps its own picks.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

/**
 * 大乐透选号页面
 */
public class BLBuyCenterFragment extends BaseFragment implements View.OnClickListener, LotteryBallAdapter.BallChange {
    private static final String TAG = "BLBuyCenterFragment";
    private static final boolean DEBUG = false;
    private static final String YILOU_KEY = "yilou_key";
    private static final String SHAKE_KEY = "shake_key";
    /**
     * Minimum gap in milliseconds since the last history request before onResume requests again
     * while the list is still empty.
     */
    private int TIME_DELAY = 15000;

    /**
     * Ball counts for the front and back areas; they size the adapters, the random pick, the
     * history task and the normal-mode selection limits.
     */
    private final int defRedCount = 35;
    private final int defBlueCount = 12;

    private SlidingUpPanelLayout mSlidingLayout;
    private ImageButton mShakeSwitch;
    /**
     * The first red and blue grids are used in both modes; the second pair is shown only in
     * dan-tuo mode.
     */
    private InnerGridView mRedBallView;
    private InnerGridView mBuleBallView;
    private InnerGridView mRedBallView2;
    private InnerGridView mBuleBallView2;
    private ImageButton mYilouSwitch;
    private TextView mTotalPrice;
    private View mRed2TitleAraeView, mBlue2TitleAraeView;
    private TextView mRed1TitleView, mBlue1TitleView, mRed2TitleView, mBlue2TitleView;

    /**
     * Receives results from the history task on the UI thread; msg.what picks the case and msg.obj
     * carries that case's payload.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // 如果已经从activity中detach,则不处理handler里面的UI事务
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            if (isAdded()) {
                switch (msg.what) {
                case 2:// 数据加载失败
                    showDataLoadFailed();
                    break;
                case 8://获取遗漏数据成功
                  if (msg.obj!=null) {
                     dealYilouData((Integer[][])msg.obj);
                }
                break;
                case 23:// 获取当前期号信息成功
                    if (msg.obj != null) {
                        dealTopData((PidData) msg.obj);
                    }
                    break;
                case 176:// 获取开奖历史成功

                    if (isAdded()) {
                        // The list is cleared first so a repeated load replaces the old rows
                        // instead of appending to them.
                        mLotteryResults.clear();

                        showInnerLotteryResult();
                        // The same list object is shared with mInnerAdapter, so filling it in
                        // place is what the adapter displays after notifyDataSetChanged.
                        ArrayList<LotteryFlagData> temp = (ArrayList<LotteryFlagData>) msg.obj;
                        mLotteryResults.addAll(temp);

                        if (mLotteryResults != null && mLotteryResults.size() > 0) {
                            // Reverses the received order, then scrolls to the last index; that
                            // row was the first one received.
                            Collections.reverse(mLotteryResults);
                            showTopPidData();
                            mInnerList.setSelection(mLotteryResults.size() - 1);
                            // Pushes the current yilou arrays into the first red and blue adapters
                            // once history has arrived.
                            updateYilou();
                        } else {
                            showDataLoadFailed();
                        }
                        mInnerAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Bet count from the last calcDcLotteryNum run; the confirm button reads it instead of
     * recounting.
     */
    private int mZhushu;
    private String mMaxQi;// 当前最大期号

    private ShakeListener mShakeListener;

    private View rootView;

    private LotteryBallAdapter mRedBallAdapter, mRedBallAdapter2;

    private LotteryBallAdapter mBlueBallAdapter, mBlueBallAdapter2;

    /**
     * Both flags are loaded from preferences in initButton; mbDisRemainNum is a boxed Boolean and
     * is unboxed in several conditions, so it must be set before showDanTuoViews or hideDanTuoView
     * runs.
     */
    private boolean mIsShakeOn;

    private Boolean mbDisRemainNum;

    private SharedPreferences mSharedPreferences;

    private SharedPreferences.Editor mEditor;

    /**
     * Stashes used when switching modes: the Putong sets hold the normal-mode picks, and the
     * Dantuo sets hold the first and second grids' picks in dan-tuo mode.
     */
    private TreeSet<Integer> mPutongRedBall, mDantuoRedBall1, mDantuoRedBall2;
    private TreeSet<Integer> mPutongBlueBall, mDantuoBlueBall1, mDantuoBlueBall2;

    private ImageView mBottomArrowView; // 底部上拉，下放小三角

    /** 内容 */
    private ListView mInnerList;
    /** 加载失败,内容请刷新重试 */
    private TextView mInnterHintText;
    /** 表头信息(不含内容) */
    private View mInnerListHeader;
    /** 开奖列表适配器 */
    private DcInnerAdapter mInnerAdapter;
    /** 加载失败,展示此视图 */
    private RelativeLayout mInnerNetErrorLayout;
    /** 加载 */
    private ProgressBar mInnerProgressBar;
    /** 是否是胆拖页 */
    private boolean mIsDanTuo;

    /**
     * Static, so the list is shared across instances of this class, but onCreate replaces it with
     * a new empty list each time.
     */
    private static ArrayList<LotteryFlagData> mLotteryResults;

    private TextView mCurrentPidTextView;
    private TextView mEndTimeTextView;
    private TextView mCurrentPoolTextView;
    private TextView mGetAllTextView;
    private LinearLayout mTopTimeInfo;
    /**
     * Set only when initInnerData starts a request; if no request was started, it stays 0 and
     * onResume's gap is the full current time, so the delay check passes.
     */
    private long mStartTime;
    private ImageView rightBtn;

    /** 获取开奖历史的任务 */
    private DoGetLotteryHistoryTask mDoGetPidHisThread;

    /**
     * Yilou arrays indexed per ball, 35 red and 12 blue; dealYilouData replaces these references,
     * and updateYilou hands the new arrays to the adapters.
     */
    private Integer[] mRedYilouNum;

    private Integer[] mBlueYilouNum;

    //当前追号最大倍投数
    private int mGetAllBei;
    /** 摇一摇震动 */
    private Vibrator mVirate;

    /**
     * Builds the four ball adapters, the six stash sets and the empty arrays before any view
     * exists, so the later view setup can bind to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped preferences; the shake and yilou switches are saved under SHAKE_KEY and
        // YILOU_KEY.
        mSharedPreferences = getActivity().getPreferences(Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        //默认是普通的
        mRedBallAdapter = new LotteryBallAdapter(getActivity(), defRedCount, 0, this);
        mBlueBallAdapter = new LotteryBallAdapter(getActivity(), defBlueCount, 1, this);
        // The second adapters use the same ball ranges and this fragment as their callback.
        mRedBallAdapter2 = new LotteryBallAdapter(getActivity(), defRedCount, 0, this);
        mBlueBallAdapter2 = new LotteryBallAdapter(getActivity(), defBlueCount, 1, this);
        mPutongRedBall = new TreeSet<Integer>();
        mPutongBlueBall = new TreeSet<Integer>();
        mDantuoRedBall1 = new TreeSet<Integer>();
        mDantuoRedBall2 = new TreeSet<Integer>();
        mDantuoBlueBall1 = new TreeSet<Integer>();
        mDantuoBlueBall2 = new TreeSet<Integer>();
        mLotteryResults = new ArrayList<LotteryFlagData>();
        mRedYilouNum = new Integer[35];
        mBlueYilouNum = new Integer[12];
    }

    /**
     * 获取遗漏数据成功
     */
    private void dealYilouData(Integer[][] data) {
          // Only a two-row array is accepted: row 0 becomes the red values and row 1 the blue
          // values; any other shape is ignored.
          if (data!=null&&data.length==2) {
              mRedYilouNum=data[0];
              mBlueYilouNum=data[1];
              updateYilou();
        }
    
     }
    
    
    /**
     * 获取顶部当前期号信息成功
     * @param pidData
     */

    private void dealTopData(PidData pidData) {
        // Stores issue data in static fields that showTopPidData later reads; any exception while
        // reading pidData is only logged.
        if (pidData != null) {
            try {
                mMaxQi = pidData.getExtra();
                // 只取后3位
                int length = pidData.getPid().length();
                // Keeps the last three characters of the pid; for example, "1234567" has length 7,
                // max 4, and gives "567期", while a two-character pid "12" clamps max to 0 and is
                // kept whole.
                int max = length - 3;
                if (max < 0) {
                    max = 0;
                }
                BigLotteryActivity.mCurrentPid = pidData.getPid().substring(max, length) + "期";
                BigLotteryActivity.mCurrentPEndTime = pidData.getEndTime();
                BigLotteryActivity.mCurrentPool = pidData.getPool();
                BigLotteryActivity.mCurrentFullPid = pidData.getPid();
                BigLotteryActivity.mCurrentState = pidData.getState();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Inflates and wires the layout once and returns the cached rootView on later calls, so a
     * returning view keeps its state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view still attached to an old parent is detached and returned without setup; a
        // cached view with no parent goes through the else branch and is inflated again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.bl_buycenter, null);
            rightBtn = (ImageView) rootView.findViewById(R.id.dc_outer_rightbtn);
            mTopTimeInfo = (LinearLayout) rootView.findViewById(R.id.dc_time_and_total);
            mTotalPrice = (TextView) rootView.findViewById(R.id.dc_total_price);

            mRed1TitleView = (TextView) rootView.findViewById(R.id.dc_title_msg);
            mRed2TitleAraeView = rootView.findViewById(R.id.dc_redball_titleinfo_area2);
            mRed2TitleView = (TextView) rootView.findViewById(R.id.dc_redball_titleinfo2);
            mBlue1TitleView = (TextView) rootView.findViewById(R.id.dc_blueball_info);
            mBlue2TitleAraeView = rootView.findViewById(R.id.dc_blueball2);
            mBlue2TitleView = (TextView) rootView.findViewById(R.id.dc_blueball_info2);

            mShakeListener = new ShakeListener(getActivity());

            mVirate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            mBottomArrowView = (ImageView) rootView.findViewById(R.id.dc_head_out_bottom);
            mBottomArrowView.setOnClickListener(this);

            initSlidingView(rootView);

            initInnerData(rootView);

            // Grids must be bound before refreshAdapterByPlayType and initButton, and initButton
            // must run before the dan-tuo show/hide calls below, which read mbDisRemainNum and the
            // switch buttons.
            initSelectBallArea(rootView, 0);

            refreshAdapterByPlayType();

            initButton(rootView);

            // handleIntent posts its work, so it runs after this method returns and after the
            // max-count branch below.
            if (BigLotteryActivity.isFromTozhu) {
                handleIntent(rootView);
            }

            // Dan-tuo limits: up to 4 front dan, 34 front tuo, 1 back dan and 11 back tuo; the
            // normal mode allows up to the full 35 and 12.
            if (mIsDanTuo) {
                mRedBallAdapter.setMaxBallSelCount(4);
                mBlueBallAdapter.setMaxBallSelCount(1);

                mRedBallAdapter2.setMaxBallSelCount(34);
                mBlueBallAdapter2.setMaxBallSelCount(11);
                showDanTuoViews();
            } else {
                mRedBallAdapter.setMaxBallSelCount(35);
                mBlueBallAdapter.setMaxBallSelCount(12);
                hideDanTuoView();
            }

        }
        return rootView;
    }

    private void initSlidingView(View rootView) {
        mSlidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        // The panel starts expanded; the bottom arrow in onClick toggles it.
        mSlidingLayout.expandPane();

        mCurrentPidTextView = (TextView) rootView.findViewById(R.id.dc_inner_pid);
        mEndTimeTextView = (TextView) rootView.findViewById(R.id.dc_outer_time);
        mCurrentPoolTextView = (TextView) rootView.findViewById(R.id.dc_total_money);
        mGetAllTextView= (TextView) rootView.findViewById(R.id.dc_getall);

    }

    /**
     * Chooses between the network-error view and the history list, and starts a history fetch only
     * when online and the shared list is still empty.
     */
    private void initInnerData(View rootView) {
        mInnerNetErrorLayout = (RelativeLayout) rootView.findViewById(R.id.net_error_layout);
        mInnerList = (ListView) rootView.findViewById(R.id.dc_buycenter_inner_list);
        // The adapter holds mLotteryResults by reference, so the handler's in-place updates show
        // up here.
        mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(), mLotteryResults, true, "50");
        rootView.findViewById(R.id.net_error_settings).setOnClickListener(this);
        mInnerList.setAdapter(mInnerAdapter);
        mInnerListHeader = rootView.findViewById(R.id.dc_inner_list_header);
        mInnterHintText = (TextView) rootView.findViewById(R.id.dc_inner_hint);
        mInnerProgressBar = (ProgressBar) rootView.findViewById(R.id.dc_inner_progress);

        if (Utility.isNetworkAvailable(getActivity())) {
            // 网络正常
            showInnerLotteryResult();

            // With no results yet, the header shows a loading hint and spinner, the request start
            // time is recorded, and a fetch starts.
            if (mLotteryResults.size() <= 0) {
                // 首次进入，从网络获取数据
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

    public void showInnerNetError() {
        mInnerNetErrorLayout.setVisibility(View.VISIBLE);
        mInnerList.setVisibility(View.GONE);
        mInnerListHeader.setVisibility(View.GONE);
    }

    /**
     * Public mode switch; it does nothing if the mode is unchanged, and otherwise runs the show or
     * hide swap once.
     */
    public void setIsDanTuo(boolean isDanTuo) {
        if (mIsDanTuo != isDanTuo) {
            mIsDanTuo = isDanTuo;
            if (mIsDanTuo) {
                showDanTuoViews();
            } else {
                hideDanTuoView();
            }
        }
    }

    /**
     * Enters dan-tuo mode: stashes the normal picks, restores the dan-tuo picks into all four
     * adapters, applies dan-tuo limits and recounts.
     */
    private void showDanTuoViews() {
        if (mRedBallAdapter != null) {
            refreshTipInfoByType(true);

            // changeDisRemainNum is toggled here and again in hideDanTuoView, so a round trip
            // returns the yilou display to where it was.
            if (mbDisRemainNum) {
                mRedBallAdapter.changeDisRemainNum();
                mBlueBallAdapter.changeDisRemainNum();
            }

            // Copies the current first-grid picks into the normal stash before the same adapters
            // are loaded with the dan-tuo sets.
            mPutongRedBall.clear();
            mPutongRedBall.addAll(mRedBallAdapter.getSelectBall());
            mPutongBlueBall.clear();
            mPutongBlueBall.addAll(mBlueBallAdapter.getSelectBall());

             mRedBallAdapter.setSelectBall(mDantuoRedBall1);
             mRedBallAdapter2.setSelectBall(mDantuoRedBall2);
             mBlueBallAdapter.setSelectBall(mDantuoBlueBall1);
             mBlueBallAdapter2.setSelectBall(mDantuoBlueBall2);

            // Limits must be reapplied on each switch because the first adapters are shared by
            // both modes.
            mRedBallAdapter.setMaxBallSelCount(4);
            mRedBallAdapter2.setMaxBallSelCount(34);
            mBlueBallAdapter.setMaxBallSelCount(1);
            mBlueBallAdapter2.setMaxBallSelCount(11);

            mRedBallAdapter.notifyDataSetChanged();
            mRedBallAdapter2.notifyDataSetChanged();
            mBlueBallAdapter.notifyDataSetChanged();
            mBlueBallAdapter2.notifyDataSetChanged();

            mRedBallView2.setVisibility(View.VISIBLE);
            mBuleBallView2.setVisibility(View.VISIBLE);

            calcDcLotteryNum();
        }
    }

    /**
     * Leaves dan-tuo mode: saves all four grids into the dan-tuo stash, restores the normal picks
     * into the first adapters and hides the second grids.
     */
    private void hideDanTuoView() {
        if (mRedBallAdapter != null) {
            refreshTipInfoByType(false);

            if (mbDisRemainNum) {
                mRedBallAdapter.changeDisRemainNum();
                mBlueBallAdapter.changeDisRemainNum();
            }

            // The second adapters keep their picks while hidden; the copies here are what
            // showDanTuoViews restores later.
            mDantuoRedBall1.clear();
            mDantuoRedBall1.addAll(mRedBallAdapter.getSelectBall());
            mDantuoRedBall2.clear();
            mDantuoRedBall2.addAll(mRedBallAdapter2.getSelectBall());
            mDantuoBlueBall1.clear();
            mDantuoBlueBall1.addAll(mBlueBallAdapter.getSelectBall());
            mDantuoBlueBall2.clear();
            mDantuoBlueBall2.addAll(mBlueBallAdapter2.getSelectBall());

            mRedBallAdapter.setSelectBall(mPutongRedBall);
            mBlueBallAdapter.setSelectBall(mPutongBlueBall);

            // The limits go back to the full ball counts, 35 and 12.
            mRedBallAdapter.setMaxBallSelCount(defRedCount);
            mBlueBallAdapter.setMaxBallSelCount(defBlueCount);

            mRedBallAdapter.notifyDataSetChanged();
            mBlueBallAdapter.notifyDataSetChanged();

            mRedBallView2.setVisibility(View.GONE);
            mBuleBallView2.setVisibility(View.GONE);

            calcDcLotteryNum();
        }
    }

    /**
     * 根据当前是否是胆拖，刷新tip提示信息
     */
    private void refreshTipInfoByType(Boolean isDeztPlay) {
        // The title views exist only after onCreateView, so before that the call does nothing.
        if (mRed1TitleView != null) {
            if (isDeztPlay) {
                mRed1TitleView.setText("前区胆码(我认为必出的)  可选择1至4个胆码");
                mRed2TitleAraeView.setVisibility(View.VISIBLE);
                mRed2TitleView.setText("前区拖码(我认为可能出的)  可选择2至34个拖码");
                mBlue1TitleView.setText("后区胆码(我认为必出的)  可选择0至1个胆码");
                mBlue2TitleAraeView.setVisibility(View.VISIBLE);
                mBlue2TitleView.setText("后区拖码(我认为可能出的)  可选择2至11个拖码");
                // The yilou and shake switches are hidden in dan-tuo mode; the shake handler also
                // ignores shakes in that mode.
                mYilouSwitch.setVisibility(View.GONE);
                mShakeSwitch.setVisibility(View.GONE);
            } else {
                mRed1TitleView.setText(getResources().getString(R.string.bl_hint));
                mRed2TitleAraeView.setVisibility(View.GONE);
                mRed2TitleView.setText("前区拖码(我认为可能出的)  可选择2至34个拖码");

                mBlue1TitleView.setText(getResources().getString(R.string.bl_hqhint));
                mBlue2TitleAraeView.setVisibility(View.GONE);
                mBlue2TitleView.setText("后区拖码(我认为可能出的)  可选择2至11个拖码");
                mYilouSwitch.setVisibility(View.VISIBLE);
                mShakeSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-registers the shake sensor and either retries the history fetch or redraws the list and
     * issue header from data already loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerShakeListener();

        if (mLotteryResults != null && mLotteryResults.size() == 0) {
            long timeGap = (System.currentTimeMillis() - mStartTime);
            // For example, if the list is still empty 20000 ms after the last request began, 20000
            // > 15000 and a new fetch starts; at 10000 ms nothing happens.
            if (timeGap > TIME_DELAY) {
                doGetData();
            }
        } else {
            showInnerLotteryResult();
            showTopPidData();
        }

    }

    /**
     * The listener was released in onPause, so it is registered again here on every resume.
     */
    private void registerShakeListener() {
        mShakeListener.registerListener();
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Shakes count only in normal mode, on BigLotteryActivity's page 0, with the shake
                // switch on; a shake then vibrates, picks at random and records a statistic.
                if (!mIsDanTuo && BigLotteryActivity.getCurrentPosition() == 0) {
                    if (mIsShakeOn) {
                        mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
                        randomGenData();

                        ClickStatistics.record(getActivity(), "70", "8");
                    }
                }
            }
        });
    }

    /**
     * Requests 5 numbers over the 35-ball range and 2 over the 12-ball range, replaces the first
     * grids' picks with them and recounts.
     */
    private void randomGenData() {
        TreeSet<Integer> reds = PriceUtil.randomUniqueNumbers(defRedCount, 5);
        TreeSet<Integer> blue = PriceUtil.randomUniqueNumbers(defBlueCount, 2);
        mRedBallAdapter.setSelectBall(reds);
        mBlueBallAdapter.setSelectBall(blue);
        mRedBallAdapter.notifyDataSetChanged();
        mBlueBallAdapter.notifyDataSetChanged();
        calcDcLotteryNum();
    }

    /**
     * Stops the shake sensor and, in normal mode only, saves the first grids' picks into the
     * normal stash.
     */
    @Override
    public void onPause() {
        super.onPause();
        mShakeListener.unregisterListener();
        mShakeListener.release();
        if (!mIsDanTuo) {
            mPutongRedBall.clear();
            mPutongRedBall.addAll(mRedBallAdapter.getSelectBall());
            mPutongBlueBall.clear();
            mPutongBlueBall.addAll(mBlueBallAdapter.getSelectBall());
        }
    }

    /**
     * Binds each grid to its adapter and gives it the current yilou array; dealYilouData later
     * replaces these references, and updateYilou pushes the new ones.
     */
    void initSelectBallArea(View root, int id) {
        
        mRedBallView = (InnerGridView) root.findViewById(R.id.dc_redball_area);
        mRedBallAdapter.setYilouNum(mRedYilouNum);
        mRedBallView.setAdapter(mRedBallAdapter);

        mRedBallView2 = (InnerGridView) root.findViewById(R.id.dc_redball_area2);
        mRedBallAdapter2.setYilouNum(mRedYilouNum);
        mRedBallView2.setAdapter(mRedBallAdapter2);

        mBuleBallView = (InnerGridView) root.findViewById(R.id.dc_blueball_area);
        mBlueBallAdapter.setYilouNum(mBlueYilouNum);
        mBuleBallView.setAdapter(mBlueBallAdapter);

        mBuleBallView2 = (InnerGridView) root.findViewById(R.id.dc_blueball_area2);
        mBlueBallAdapter2.setYilouNum(mBlueYilouNum);
        mBuleBallView2.setAdapter(mBlueBallAdapter2);

    }

    /**
     * Loads the normal-mode stash into the first adapters; on first creation the stash is empty,
     * so nothing is selected.
     */
    private void refreshAdapterByPlayType() {
        // 刷新adapter
        mRedBallAdapter.setSelectBall(mPutongRedBall);
        mBlueBallAdapter.setSelectBall(mPutongBlueBall);

        mRedBallAdapter.notifyDataSetChanged();
        mBlueBallAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the saved switches, defaulting both to on when never saved, and routes the clear,
     * confirm, shake and yilou buttons to onClick.
     */
    void initButton(View root) {
        mShakeSwitch = (ImageButton) root.findViewById(R.id.dc_shake_switch);
        mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
        mbDisRemainNum = mSharedPreferences.getBoolean(YILOU_KEY, true);

        refreshShakeSwitch();

        mYilouSwitch = (ImageButton) root.findViewById(R.id.dc_remain_btn);
        mYilouSwitch.setOnClickListener(this);
        mShakeSwitch.setOnClickListener(this);
        root.findViewById(R.id.dc_clear_btn).setOnClickListener(this);
        root.findViewById(R.id.dc_confirm_btn).setOnClickListener(this);

        if (mbDisRemainNum) {
            mYilouSwitch.setImageResource(R.drawable.ic_yilou_on);
        } else {
            mYilouSwitch.setImageResource(R.drawable.ic_yilou_off);
        }
    }

    /**
     * Recomputes the bet count from the grid selection sizes, stores it in mZhushu, and writes a
     * price line with the numbers colored.
     */
    void calcDcLotteryNum() {
        if (mRedBallAdapter != null && mBlueBallAdapter != null) {
            final int redSelectCount = mRedBallAdapter.getSelectBall().size();
            final int blueSelectCount = mBlueBallAdapter.getSelectBall().size();
            int zushu = 0;
            // Dan-tuo counting uses all four selection sizes in the order red dan, red tuo, blue
            // dan, blue tuo; normal counting uses only the first two grids.
            if (mIsDanTuo) {
                zushu = PriceUtil.zuxuanWithDanCount(redSelectCount, mRedBallAdapter2.getSelectBall().size(),
                        blueSelectCount, mBlueBallAdapter2.getSelectBall().size());
            } else {
                zushu = PriceUtil.zuxuanCount(redSelectCount, blueSelectCount);
            }

            String price = getResources().getString(R.string.price_msg);
            mZhushu = zushu;
            // The price is twice the bet count; for example, 21 bets gives a price of 42.
            price = String.format(price, zushu, zushu * 2);

            int leftindex = price.indexOf("共"), centerindex = price.indexOf("注"), rightindex = price.indexOf("元");
            int[] indexes = { leftindex, centerindex, rightindex };

            // A marker character missing from the formatted text gives -1 from indexOf; it is
            // clamped to 0 before being used as a span bound.
            if (indexes[0] < 0) {
                indexes[0] = 0;
            }

            if (indexes[1] < 0) {
                indexes[1] = 0;
            }

            if (indexes[2] < 0) {
                indexes[2] = 0;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(price);

            // Colors the text between the "共" and "注" markers, which holds the bet count, and the
            // text between "注" and "元", which holds the price.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
                    indexes[0] + 1, indexes[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
                    indexes[1] + 1, indexes[2], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            mTotalPrice.setText(builder);
        }
    }

    /**
     * Handles the switches, clear, confirm, the panel arrow and the network-settings button; ball
     * taps come through ballchangecallback instead.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.dc_remain_btn:
            ClickStatistics.record(getActivity(), "70", "6");
            // The yilou flag is saved at once and toggled on the first adapters only, matching the
            // normal-mode grids that show it.
            mbDisRemainNum = !mbDisRemainNum;
            mEditor.putBoolean(YILOU_KEY, mbDisRemainNum);
            mEditor.commit();

            if (mbDisRemainNum) {
                mYilouSwitch.setImageResource(R.drawable.ic_yilou_on);
            } else {
                mYilouSwitch.setImageResource(R.drawable.ic_yilou_off);
            }

            mRedBallAdapter.changeDisRemainNum();
            mRedBallAdapter.notifyDataSetChanged();
            mBlueBallAdapter.changeDisRemainNum();
            mBlueBallAdapter.notifyDataSetChanged();
            break;
        case R.id.dc_shake_switch:
            ClickStatistics.record(getActivity(), "70", "2");
            mIsShakeOn = !mIsShakeOn;
            mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
            mEditor.commit();
            refreshShakeSwitch();

            break;
        // The first red and blue adapters and the normal stash are cleared here, plus the second
        // adapters in dan-tuo mode.
        case R.id.dc_clear_btn:
            ClickStatistics.record(getActivity(), "70", "3");
            mTotalPrice.setText(null);
            mPutongRedBall.clear();
            mPutongBlueBall.clear();

            // Clearing the adapters' own sets in place empties the live selection without
            // replacing the set objects.
            mRedBallAdapter.getSelectBall().clear();
            mBlueBallAdapter.getSelectBall().clear();
            if (mIsDanTuo) {
                mRedBallAdapter2.getSelectBall().clear();
                mBlueBallAdapter2.getSelectBall().clear();
                mRedBallAdapter2.notifyDataSetChanged();
                mBlueBallAdapter2.notifyDataSetChanged();
            }

            mRedBallAdapter.notifyDataSetChanged();
            mBlueBallAdapter.notifyDataSetChanged();
            calcDcLotteryNum();
            break;
        case R.id.dc_confirm_btn:
            // In normal mode with nothing picked, confirm does a random pick instead of
            // continuing.
            if (mZhushu <= 0 && mRedBallAdapter.getSelectBall().size() == 0 && mBlueBallAdapter.getSelectBall().size() == 0 && !mIsDanTuo) {
                ClickStatistics.record(getActivity(), "70", "4");
                randomGenData();
                return;
            }

            // A partial pick that yields zero bets is refused with a toast.
            if (mZhushu == 0) {
                showToast(R.string.touzhu_error_atleast_one);
                return;
            }
            ClickStatistics.record(getActivity(), "70", "5");
            // 做缓存到本地的相关处理
            StringBuilder red = new StringBuilder();
            StringBuilder blue = new StringBuilder();
            StringBuilder red2 = new StringBuilder();
            StringBuilder blue2 = new StringBuilder();

            // Each number is written as two digits followed by a space; for example, {3, 17}
            // becomes "03 17 ", trimmed to "03 17", which is the format handleIntent splits back.
            for (Integer integer : mRedBallAdapter.getSelectBall()) {
                if (integer < 10) {
                    red.append("0");
                }
                red.append(integer).append(" ");
            }

            for (Integer integer : mBlueBallAdapter.getSelectBall()) {
                if (integer < 10) {
                    blue.append("0");
                }
                blue.append(integer).append(" ");
            }

            for (Integer integer : mRedBallAdapter2.getSelectBall()) {
                if (integer < 10) {
                    red2.append("0");
                }
                red2.append(integer).append(" ");
            }

            for (Integer integer : mBlueBallAdapter2.getSelectBall()) {
                if (integer < 10) {
                    blue2.append("0");
                }
                blue2.append(integer).append(" ");
            }

            LotteryRecord record = new LotteryRecord();
            // 存入当前彩种的gid
            record.setGid("50");
            // Dan-tuo records also store the second grids; normal records keep only red1 and
            // blue1.
            if (mIsDanTuo) {
                record.setPlayType("dantuo");
                record.setRed1(red.toString().trim());
                record.setBlue1(blue.toString().trim());
                record.setRed2(red2.toString().trim());
                record.setBlue2(blue2.toString().trim());
            } else {
                record.setPlayType("putong");
                record.setRed1(red.toString().trim());
                record.setBlue1(blue.toString().trim());
            }
            record.setZhushu(mZhushu);
            if (!TextUtils.isEmpty(BigLotteryActivity.mCurrentFullPid)) {
                record.setIssue(BigLotteryActivity.mCurrentFullPid);
            }

            // When returning from the bet page with a stored record id, that record is updated;
            // otherwise a new record is inserted.
            if (BigLotteryActivity.isFromTozhu && BigLotteryActivity.mOldId != -1) {
                LotteryRecordControl.getInstance(getActivity()).updateRecord(BigLotteryActivity.mOldId, record);
            } else {
                LotteryRecordControl.getInstance(getActivity()).insertRecord(record);
            }

            Bundle data = new Bundle();
            data.putBoolean("from_home_page", true);
            data.putString("key_type", "50");
            //最大倍投数
            data.putInt("key_getall",mGetAllBei);
            // mGetAllBei and mMaxQi are set from the issue data in showTopPidData and dealTopData;
            // if that data never arrived they are still 0 and null.
            data.putString("MAX_ZHUIHAO_QI", mMaxQi);
            data.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
            Intent intent = new Intent(getActivity(), TouzhuActivity.class);
            // This screen finishes after starting TouzhuActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(data);
            getActivity().startActivity(intent);
            // 关闭当前页面
            getActivity().finish();
            break;
        case R.id.dc_head_out_bottom:
            // Toggles the sliding panel between expanded and collapsed.
            if (mSlidingLayout.isExpanded()) {
                mSlidingLayout.collapsePane();
            } else {
                mSlidingLayout.expandPane();
            }

            break;
        case R.id.net_error_settings:
            ClickStatistics.record(getActivity(), "70", "1");
            Utility.openNetworkSettings(getActivity());
            break;
        }
    }

  
    
    /**
     * Shows the shake button's image for the current mIsShakeOn value.
     */
    private void refreshShakeSwitch() {
        if (mIsShakeOn) {
            mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
        } else {
            mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
        }
    }

    public void netChangedCallBack(boolean isNetConnected) {
    }

    /** The new network type (-1 without a connection). */
    public void netChangedCallBack(int netType) {
        netChangedCallBack(netType != -1);
    }

    /**
     * Shows the list and hides both the error layout and the loading header.
     */
    public void showInnerLotteryResult() {
        mInnerNetErrorLayout.setVisibility(View.GONE);
        mInnerList.setVisibility(View.VISIBLE);
        mInnerListHeader.setVisibility(View.GONE);
        
    }

    /**
     * Hides the issue header and, depending on connectivity, shows the loading header with a
     * failure hint or the network-error layout.
     */
    public void showDataLoadFailed() {
        mTopTimeInfo.setVisibility(View.GONE);

        // With a connection, the header stays visible with the spinner hidden, so the failure text
        // sits where the loading text was.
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

    /**
     * 调用这个方法,说明需要重新向网络请求数据
     */
    private void doGetData() {
        // Starts a new request only if none exists or the previous one has stopped running, so
        // repeated calls do not stack requests.
        if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {
            // A finished task that reports needsAuth gets onComplete before it is dropped.
            if (mDoGetPidHisThread != null && mDoGetPidHisThread.needsAuth()) {
                mDoGetPidHisThread.onComplete();
            }
            mDoGetPidHisThread = null;
            String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
            // Results come back as messages on mHandler; the ball counts and "50" are passed to
            // the task.
            mDoGetPidHisThread = new DoGetLotteryHistoryTask(this.getActivity(), mHandler, url, "50",
                    defRedCount, defBlueCount);
            mDoGetPidHisThread.register2();
        }
    }

    /**
     * Fills the issue header from BigLotteryActivity's static fields: issue number, closing time,
     * prize pool and the state icon.
     */
    private void showTopPidData() {
        mTopTimeInfo.setVisibility(View.VISIBLE);

        mCurrentPidTextView.setText(BigLotteryActivity.mCurrentPid);
        long temp = 0;
        SimpleDateFormat dfs = new SimpleDateFormat(getString(R.string.time_fortmat));
        try {
            // On a ParseException temp stays 0, so the displayed time is the epoch instant
            // formatted in the device's time zone.
            temp = dfs.parse(BigLotteryActivity.mCurrentPEndTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dfs = new SimpleDateFormat("MM-dd HH:mm");
        String timeString = dfs.format(new Date(temp));
        SpannableStringBuilder builder = new SpannableStringBuilder(timeString);
        // In "MM-dd HH:mm" the characters from 6 to 11 are "HH:mm", so only the time of day is
        // colored.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ent_time_color)), 6, 11,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mEndTimeTextView.setText(builder);

        if (!TextUtils.isEmpty(BigLotteryActivity.mCurrentPool)) {
            // The pool is rounded up and divided by 5000000, plus 1; for example, 12345678.4
            // becomes 12345679, 12345679 / 5000000 = 2, and 2 + 1 = 3 is stored in mGetAllBei.
            double currentMoney = Double.valueOf(BigLotteryActivity.mCurrentPool);
            currentMoney=Math.ceil(currentMoney);
            long all= (long)currentMoney;
            long bei=all / 5000000+1;
            mGetAllBei=(int)bei;
            DecimalFormat df = new DecimalFormat("###,###,###");
            mCurrentPoolTextView.setText(df.format(all) + "元");
            mGetAllTextView.setText(bei+"倍投掏空奖池");
        }

        // The values are copied into final locals so the click listener sends the values from this
        // refresh even if the static fields change later.
        final String tempState = BigLotteryActivity.mCurrentState;
        final String tempFullPid = BigLotteryActivity.mCurrentFullPid;
        final String tempPid = BigLotteryActivity.mCurrentPid;
        rightBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tempState)) {
            // The state must be a numeric string; the values 5 to 10 each pick an icon, and any
            // other value hides the button.
            int value = Integer.valueOf(tempState).intValue();
            switch (value) {
            case 8:
                rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 10:
                rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 9:
                rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 7:
                rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 6:
                rightBtn.setImageResource(R.drawable.ic_unknown_active);
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 5:
                rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
                rightBtn.setVisibility(View.VISIBLE);
                break;
            default:
                rightBtn.setVisibility(View.GONE);
                break;
            }
        }

        // The listener is set even when the button is hidden; it opens ZhongjiangInfoActivity with
        // the captured issue and state.
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClickStatistics.record(getActivity(), "70", "7");
                Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);
                intent.putExtra("key_zhongjianginfo_type", "50");
                intent.putExtra("key_zhongjianginfo_pid", tempFullPid);
                intent.putExtra("key_zhongjianginfo_piddis", tempPid);
                intent.putExtra("key_zhongjianginfo_code", "");
                intent.putExtra("key_zhongjianginfo_state", tempState);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 如果是追期或者是返回上一页
     * 
     * @param view
     */
    public void handleIntent(View view) {

        // Posted to the view's queue, so the restore runs after onCreateView returns and replaces
        // the selection set up there.
        view.post(new Runnable() {

            @Override
            public void run() {

                // In dan-tuo mode the flag is set before showDanTuoViews, and then the four saved
                // strings are parsed into the four adapters.
                if (BigLotteryActivity.mPlay != null && BigLotteryActivity.mPlay.equals("dantuo")) {
                    mIsDanTuo = true;
                    showDanTuoViews();

                    String red = BigLotteryActivity.mRed;
                    String blue = BigLotteryActivity.mBlue;
                    String red2 = BigLotteryActivity.mRed2;
                    String blue2 = BigLotteryActivity.mBlue2;

                    if (!TextUtils.isEmpty(red)) {
                        // Splits on single spaces and skips empty tokens; for example, "03  17"
                        // yields "03", "", "17", and Integer.valueOf turns these into 3 and 17.
                        String[] strs = red.split(" ");
                        TreeSet<Integer> selectBall = new TreeSet<Integer>();
                        for (int i = 0; i < strs.length; i++) {
                            if (!TextUtils.isEmpty(strs[i])) {
                                selectBall.add(Integer.valueOf(strs[i]));
                            }
                        }

                        mRedBallAdapter.setSelectBall(selectBall);
                        mRedBallAdapter.notifyDataSetChanged();

                    }

                    if (!TextUtils.isEmpty(blue)) {
                        String[] strs = blue.split(" ");
                        TreeSet<Integer> selectBall = new TreeSet<Integer>();
                        for (int i = 0; i < strs.length; i++) {
                            if (!TextUtils.isEmpty(strs[i])) {
                                selectBall.add(Integer.valueOf(strs[i]));
                            }
                        }

                        mBlueBallAdapter.setSelectBall(selectBall);
                        mBlueBallAdapter.notifyDataSetChanged();

                    }

                    if (!TextUtils.isEmpty(red2)) {
                        String[] strs = red2.split(" ");
                        TreeSet<Integer> selectBall = new TreeSet<Integer>();
                        for (int i = 0; i < strs.length; i++) {
                            if (!TextUtils.isEmpty(strs[i])) {
                                selectBall.add(Integer.valueOf(strs[i]));
                            }
                        }

                        mRedBallAdapter2.setSelectBall(selectBall);
                        mRedBallAdapter2.notifyDataSetChanged();

                    }

                    if (!TextUtils.isEmpty(blue2)) {
                        String[] strs = blue2.split(" ");
                        TreeSet<Integer> selectBall = new TreeSet<Integer>();
                        for (int i = 0; i < strs.length; i++) {
                            if (!TextUtils.isEmpty(strs[i])) {
                                selectBall.add(Integer.valueOf(strs[i]));
                            }
                        }

                        mBlueBallAdapter2.setSelectBall(selectBall);
                        mBlueBallAdapter2.notifyDataSetChanged();

                    }
                    // Recount after all four grids are restored, so the price matches the restored
                    // picks.
                    calcDcLotteryNum();
                } else {
                    // Normal mode restores only the first red and blue grids.
                    mIsDanTuo = false;

                    String red = BigLotteryActivity.mRed;
                    String blue = BigLotteryActivity.mBlue;

                    if (!TextUtils.isEmpty(red)) {
                        String[] strs = red.split(" ");
                        TreeSet<Integer> selectBall = new TreeSet<Integer>();
                        for (int i = 0; i < strs.length; i++) {
                            if (!TextUtils.isEmpty(strs[i])) {
                                selectBall.add(Integer.valueOf(strs[i]));
                            }
                        }

                        if (mRedBallAdapter != null) {
                            mRedBallAdapter.setSelectBall(selectBall);
                            mRedBallAdapter.notifyDataSetChanged();
                        }

                    }

                    if (!TextUtils.isEmpty(blue)) {
                        String[] strs = blue.split(" ");
                        TreeSet<Integer> selectBall = new TreeSet<Integer>();
                        for (int i = 0; i < strs.length; i++) {
                            if (!TextUtils.isEmpty(strs[i])) {
                                selectBall.add(Integer.valueOf(strs[i]));
                            }
                        }
                        if (mRedBallAdapter != null) {
                            mBlueBallAdapter.setSelectBall(selectBall);
                            mBlueBallAdapter.notifyDataSetChanged();
                        }

                    }

                    // The recount runs even when neither string was present, which shows the count
                    // for whatever is currently selected.
                    calcDcLotteryNum();
                }
            }
        });

    }
    
    /**
     * 更新遗漏信息到各个view上
     */
    private void updateYilou() {
          // Only the first red and blue adapters are updated; the second grids keep the arrays
          // they were given in initSelectBallArea.
          mRedBallAdapter.setYilouNum(mRedYilouNum);
          mBlueBallAdapter.setYilouNum(mBlueYilouNum);
          mRedBallAdapter.notifyDataSetChanged();
          mBlueBallAdapter.notifyDataSetChanged();
    }
    

    /**
     * Called by a ball adapter after a tap; isRed1 tells which color was tapped, and numindex is
     * the ball's index.
     */
    @Override
    public void ballchangecallback(int numindex, Boolean isSelect, Boolean isRed1) {
        // Deselecting a ball only triggers a recount.
        if (!isSelect) {
            calcDcLotteryNum();
        } else {
            // In dan-tuo mode, selecting a ball calls clearConflicNum with the same index on both
            // grids of that color, then redraws both.
            if (mIsDanTuo) {
                if (isRed1) {
                    mRedBallAdapter.clearConflicNum(numindex);
                    mRedBallAdapter.notifyDataSetChanged();
                    mRedBallAdapter2.clearConflicNum(numindex);
                    mRedBallAdapter2.notifyDataSetChanged();
                } else {
                    mBlueBallAdapter.clearConflicNum(numindex);
                    mBlueBallAdapter.notifyDataSetChanged();
                    mBlueBallAdapter2.clearConflicNum(numindex);
                    mBlueBallAdapter2.notifyDataSetChanged();
                }
            }
        }

    }
}
