/*
 * Shows one football match's event timeline, technical statistics and two pairs of lineup lists,
 * and refreshes events and statistics on a timer while the match is in play. Arguments from
 * newInstance give the item id, gid and status code; loadData then starts three independent loads:
 * event and statistics requests on the ExecutorManager and a BattleDataThread for lineups. Every
 * result comes back as a message to mHandler, which fills its section and then calls
 * updateEmptyViewVisibility. Match status arrives over the event bus and sets isNeedLoop, which
 * with fragment visibility decides whether the 10-second timer runs.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.eventbus.EventHandlerMain;
import com.lormevio.common.eventbus.EventMessage;
import com.lormevio.common.rxjava.BaseObserver;
import com.lormevio.common.rxjava.DelayedExecutor;
import com.lormevio.data.PBPEvent;
import com.lormevio.data.PBPTechnicalStatistics;
import com.lormevio.data.TextArrays;
import com.lormevio.match.data.FootballMatchStatus;
import com.lormevio.match.event.Tag;
import com.lormevio.net.GetPbpTechnicalStatisticsRunnable;
import com.lormevio.net.HttpSession2;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.PbpEventRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.NestLormevioScrollView;
import com.lormevio.ui.TechnicalStatisticsLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.NetworkUtil;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Registers with EventBusHelper in onCreate and unregisters in onDestroy, so status Tag events
 * reach onEventMainThread only while the fragment exists.
 */
public class PBPActionsFragment extends BaseLazyFragment implements EventHandlerMain {

    private static final boolean DEBUG = false;
    private static final String TAG = "PBPActionsFragment";
    /**
     * Bundle key for the status code; compared against STATUS_UNBEGIN in initOthers to pick the
     * placeholder layout over a load.
     */
    private static final String STATUSCODE = "statuscode";
    private static final int DEFAULT_STATUS = 15;//默认状态码
    /**
     * Message code that BattleDataThread sends with a TextArrays for each parsed row element.
     */
    public static final int MSG_LOAD_COMPLETE = 101;
    public static final int NO_DATA_LOADED = 0x66;
    public static final int STATUS_UNBEGIN = 0x11;
    /**
     * Carries the "textLive,rid,timekey" string that BattleDataThread builds from the rows
     * element.
     */
    private static final int MSG_TXTLIVE_INFO = 0x3EA;
    /**
     * Pending refresh timer from DelayedExecutor; cancelTimerTask disposes it and sets it to null.
     */
    private Disposable timerDisposable;
    /**
     * Receives every load result as a message; its handleMessage ignores messages once the
     * fragment is not added.
     */
    private WeakHandler mHandler;
    private LinearLayout mAILinearLayout;
    private TechnicalStatisticsLayout mTSLayout;
    private TextView noEvent;
    private LinearLayout actionTitleLayout;
    private TextView noTechnical;
    private LinearLayout LyActionsInfoBbottom;
    private ProgressBar eventPB;
    private ProgressBar techPB;
    private LinearLayout linearLayoutSf;
    private LinearLayout linearLayoutTb;
    private LinearLayout lyContent, lyDefaultStatus, lyBottom;
    private EmptyView mEmptyView;
    private NestLormevioScrollView mScrollView;
    private String mItemId;
    private String mGid;
    /**
     * Holds the textLive attribute; stays "0" until a lineup response with a rows element is
     * parsed.
     */
    private String mTxtZb = "0";
    private String mDate;
    private String mRid;
    private String time = "00:00:00";
    /**
     * Latest non-empty event list; message 133 replaces its contents only when the response has
     * events, so an empty refresh keeps the previous list.
     */
    private ArrayList<PBPEvent> mEventData = new ArrayList<PBPEvent>();
    private PBPTechnicalStatistics mTSData;
    private TextArrays pbaData;
    /**
     * Set to true by the timer callback and reset only by cancelTimerTask; callers check it before
     * scheduling or cancelling.
     */
    public boolean isLooping = false;
    private TextView mSFNoBattleView, mTBNoBattleView;
    /**
     * Sent when a lineup response parsed without error but contained no row element.
     */
    private final int NO_BATTLE_DATA_LOADED = 0x88;
    private final int BATTLE_DATA_FAIL = 0x8A;
    private BattleDataThread mLBThread;
    /**
     * Set when the statistics and event results first arrive and never reset; message 131 or 133
     * cancels the loop only when the other one is already set.
     */
    private boolean isTSDataLoaded = false;
    private boolean isEventLoaded = false;
    private int statusCode = 0;
    private int screenHeight;
    /**
     * Side codes of an event, as parsed from PBPEvent.getSide in initEventLayout; 0 to 5 pick an
     * icon, 6 marks a two-line substitution row.
     */
    private final int TYPE_JINQIU = 0;
    private final int TYPE_DIANQIU = 1;
    private final int TYPE_WULONG = 2;
    private final int TYPE_HUANGPAI = 3;
    private final int YTPE_HONGPAI = 4;
    private final int YTPE_LHBH = 5;
    private final int YTPE_HUANREN = 6;
    private static String ITEMID = "itemId";
    private static String GID = "mGid";

    /**
     * Splits an entry in "number-name" form, e.g. "10 - Li Ming" becomes "10-LiMing" after every
     * space is removed, so number shows "10" and name shows "LiMing". Entries without a hyphen, or
     * with nothing after it, leave both views unchanged.
     */
    private void setLineup(String sf, TextView number, TextView name) {
        if (!TextUtils.isEmpty(sf) && sf.contains("-")) {
            String compact = sf.replaceAll(" ", "");
            String[] arr = compact.split("\\-");
            if (arr.length > 1) {
                number.setText(arr[0]);
                name.setText(arr[1]);
            }
        }
    }

    /**
     * Packs the three values under the keys that onCreate reads back; a status code equal to
     * STATUS_UNBEGIN makes initOthers show the placeholder instead of loading.
     */
    public static PBPActionsFragment newInstance(@NonNull String itemId, @NonNull String gid, int statusCode) {
        PBPActionsFragment fragment = new PBPActionsFragment();
        Bundle args = new Bundle();
        args.putString(ITEMID, itemId);
        args.putString(GID, gid);
        args.putInt(STATUSCODE, statusCode);
        fragment.setArguments(args);
        return fragment;
    }

    public PBPActionsFragment() {
        // Creating the handler in the constructor makes it exist before any load can post to it.
        mHandler = new WeakHandler(this) {

            @Override
            public void handleMessage(int event, Message message) {
                // Messages arriving after the fragment was removed are dropped here, so no view is
                // touched without a host activity.
                if (isAdded()) {
                    // Any result hides the loading indicator, even though the other two loads may
                    // still be running.
                    hideLoadingProgress();
                    switch (message.what) {
                        case 2:
                            // 阵容接口返回非 200 状态
                            mEmptyView.setEmptyState(1);
                            break;
                        case 1016:
                            // 无网络
                            mEmptyView.setEmptyState(2);
                            break;
                        case MSG_TXTLIVE_INFO:
                            String textLive = (String) message.obj;
                            try {
                                // Expects exactly three comma parts; fewer parts throw
                                // ArrayIndexOutOfBoundsException, which the empty catch swallows,
                                // keeping any fields already assigned in this block.
                                String[] arr = textLive.split(",");
                                mTxtZb = arr[0];
                                mRid = arr[1];
                                mDate = arr[2];
                                // Copies the date into a static field of FootballCommentFragment,
                                // so that fragment sees the last value parsed here.
                                FootballCommentFragment.mDate = mDate;
                            } catch (Exception e) {
                            }
                            break;
                        case MSG_LOAD_COMPLETE:
                            pbaData = (TextArrays) message.obj;
                            if (pbaData != null && !pbaData.isEmpty()) {
                                // Row count is the longer of the two side lists, e.g. 11 home and
                                // 9 away entries give 11 rows, rows 9 and 10 having an invisible
                                // right half that still keeps its space.
                                int sfCount = Math.max(pbaData.getNames().length, pbaData.getTags().length);
                                // Clearing first makes a repeated lineup message replace the rows
                                // rather than append to them.
                                linearLayoutSf.removeAllViews();
                                for (int i = 0; i < sfCount; i++) {
                                    View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_lineup_sf, linearLayoutSf, false);
                                    LinearLayout lyLeft = (LinearLayout) child.findViewById(R.id.ly_left);
                                    LinearLayout lyRight = (LinearLayout) child.findViewById(R.id.ly_right);
                                    TextView zhuduiNumberTv = (TextView) child.findViewById(R.id.zhudui_num);
                                    TextView zhuduiNameTv = (TextView) child.findViewById(R.id.zhudui_name);
                                    TextView keduiNumberTv = (TextView) child.findViewById(R.id.kedui_num);
                                    TextView keduiNameTv = (TextView) child.findViewById(R.id.kedui_name);
                                    if (i < pbaData.getNames().length) {
                                        lyLeft.setVisibility(View.VISIBLE);
                                        setLineup(pbaData.getNames()[i], zhuduiNumberTv, zhuduiNameTv);
                                    } else {
                                        lyLeft.setVisibility(View.INVISIBLE);
                                    }
                                    if (i < pbaData.getTags().length) {
                                        lyRight.setVisibility(View.VISIBLE);
                                        setLineup(pbaData.getTags()[i], keduiNumberTv, keduiNameTv);
                                    } else {
                                        lyRight.setVisibility(View.INVISIBLE);
                                    }
                                    linearLayoutSf.addView(child);
                                    // Adds a divider only between rows: 11 rows get 10 dividers
                                    // and a single row gets none.
                                    if (i < sfCount - 1) {
                                        View dividerView = LayoutInflater.from(getActivity()).inflate(R.layout.divider_lineup_sf, linearLayoutSf, false);
                                        linearLayoutSf.addView(dividerView);
                                    }
                                }
                                linearLayoutSf.invalidate();

                                // The second list pair is built the same way from values and
                                // notes, reusing the same divider layout.
                                int tbCount = Math.max(pbaData.getValues().length, pbaData.getNotes().length);
                                linearLayoutTb.removeAllViews();
                                for (int i = 0; i < tbCount; i++) {
                                    View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_lineup_tb, linearLayoutTb, false);
                                    LinearLayout lyLeft = (LinearLayout) child.findViewById(R.id.ly_left);
                                    LinearLayout lyRight = (LinearLayout) child.findViewById(R.id.ly_right);
                                    TextView zhuduiNumberTv = (TextView) child.findViewById(R.id.zhudui_num);
                                    TextView zhuduiNameTv = (TextView) child.findViewById(R.id.zhudui_name);
                                    TextView keduiNumberTv = (TextView) child.findViewById(R.id.kedui_num);
                                    TextView keduiNameTv = (TextView) child.findViewById(R.id.kedui_name);
                                    if (i < pbaData.getValues().length) {
                                        lyLeft.setVisibility(View.VISIBLE);
                                        setLineup(pbaData.getValues()[i], zhuduiNumberTv, zhuduiNameTv);
                                    } else {
                                        lyLeft.setVisibility(View.INVISIBLE);
                                    }
                                    if (i < pbaData.getNotes().length) {
                                        lyRight.setVisibility(View.VISIBLE);
                                        setLineup(pbaData.getNotes()[i], keduiNumberTv, keduiNameTv);
                                    } else {
                                        lyRight.setVisibility(View.INVISIBLE);
                                    }
                                    linearLayoutTb.addView(child);
                                    if (i < tbCount - 1) {
                                        View dividerView = LayoutInflater.from(getActivity()).inflate(R.layout.divider_lineup_sf, linearLayoutTb, false);
                                        linearLayoutTb.addView(dividerView);
                                    }
                                }
                                // The "no data" labels are hidden only when lineup data is
                                // present; otherwise they get their text but keep whatever
                                // visibility they already had.
                                mSFNoBattleView.setVisibility(View.GONE);
                                mTBNoBattleView.setVisibility(View.GONE);
                            } else {
                                mSFNoBattleView.setText("暂无数据");
                                mTBNoBattleView.setText("暂无数据");
                            }
                            break;
                        case NO_DATA_LOADED:
                            mSFNoBattleView.setText("暂无数据");
                            mTBNoBattleView.setText("暂无数据");
                            break;
                        case BATTLE_DATA_FAIL:
                            mSFNoBattleView.setText("暂无数据");
                            mTBNoBattleView.setText("暂无数据");
                            break;
                        case NO_BATTLE_DATA_LOADED:
                            mSFNoBattleView.setText("暂无数据");
                            mTBNoBattleView.setText("暂无数据");
                            break;
                        case 133:
                            //为界面提供数据
                            ArrayList<PBPEvent> rspData = (ArrayList<PBPEvent>) message.obj;
                            // Null or empty responses keep the old list, yet still mark events as
                            // loaded and redraw.
                            if (rspData != null && rspData.size() > 0) {
                                mEventData.clear();
                                mEventData.addAll(rspData);
                            }
                            isEventLoaded = true;
                            // Passes mEventData itself, so updateEventData reassigns the field to
                            // the same list.
                            updateEventData(mEventData);
                            //如果为进行中，取消定时任务
                            if (isTSDataLoaded && isLooping) {
                                cancelTimerTask();
                            }
                            break;
                        case 134:
                            //显示错误界面
                            noEventLayoutAdjust();
                            Logger2.info(TAG, "handleMessage: 比赛事件接口调用失败");
                            break;
                        case 131:
                            mTSData = (PBPTechnicalStatistics) message.obj;
                            isTSDataLoaded = true;
                            // A null statistics object reaches updaTechnicalData and shows the "no
                            // data" label there.
                            updaTechnicalData(mTSData);
                            //如果为进行中，取消定时任务
                            if (isEventLoaded && isLooping) {
                                cancelTimerTask();
                            }
                            break;
                        case 132:
                            //显示错误界面
                            Logger2.info(TAG, "handleMessage: 技术统计接口调用失败");
                            noTechnicalLayoutAdjust();
                            break;
                        default:
                            break;
                    }
                    // Runs for every handled code, including ones with no case, so the empty,
                    // placeholder and content areas are re-evaluated after each result.
                    updateEmptyViewVisibility(message.what);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must pair with the unregister in onDestroy.
        EventBusHelper.register(this);
        // Without arguments mItemId stays null, and initOthers then posts NO_DATA_LOADED instead
        // of loading.
        if (getArguments() != null) {
            mItemId = getArguments().getString(ITEMID);
            mGid = getArguments().getString(GID);
            statusCode = getArguments().getInt(STATUSCODE);
        }
    }

    /**
     * 取消定时任务
     */
    private void cancelTimerTask() {
        // Safe to call repeatedly: a null or already disposed timer is skipped, and isLooping is
        // cleared in every case.
        if (timerDisposable != null) {
            if (!timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            timerDisposable = null;
        }
        isLooping = false;
    }

    private boolean isNeedLoop = false;

    private void loadEventData(String itemId, String gid) {
        // Without a network this posts 1016 so the handler shows the no-network state, while
        // loadTechnicalData below silently does nothing.
        if (!Utility.isNetworkAvailable(getActivity())) {
            mHandler.sendEmptyMessage(1016);
        } else {
            // URL is the gid-specific base followed by the item id and ".xml"; the request object
            // posts its result to mHandler.
            String url = AppConfig.getInstance(getActivity()).getBdOneRoundEventUrl(gid) + itemId + ".xml";
            PbpEventRequest request = new PbpEventRequest(getActivity(), mHandler, url);
            ExecutorManager.getInstance().submit(request);
        }
    }

    private void loadTechnicalData(String itemId, String gid) {
        if (Utility.isNetworkAvailable(getActivity())) {
            String url = AppConfig.getInstance(getActivity()).getOneRoundJstjUrl(gid) + itemId + ".xml";
            GetPbpTechnicalStatisticsRunnable request =
                    new GetPbpTechnicalStatisticsRunnable(getActivity(), mHandler, url);
            ExecutorManager.getInstance().submit(request);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.pbp_actions;
    }


    @Override
    protected void initViews(View view) {
        // Screen height is read once here and used by initEventLayout to decide whether the bottom
        // bar is already on screen.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();

        Logger2.debug(TAG, "initViews:屏幕高度 " + screenHeight);

        mEmptyView = (EmptyView) view.findViewById(R.id.emptyview);
        mScrollView = (NestLormevioScrollView) view.findViewById(R.id.scrollview);
        // The retry button hides the empty view and repeats the full three-part load.
        mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mEmptyView.setVisibility(View.INVISIBLE);
                loadData();
            }
        });
        lyDefaultStatus = (LinearLayout) view.findViewById(R.id.ly_default_match);
        lyContent = (LinearLayout) view.findViewById(R.id.ly_content);
        lyBottom = (LinearLayout) view.findViewById(R.id.ly_bottom);
        // The listener reads LyActionsInfoBbottom when a scroll happens, which is after initViews
        // assigns it a few lines below.
        mScrollView.setOnScrollLintener(new NestLormevioScrollView.ScrollListener() {
            @Override
            public void onScrollListener(int scrollY) {
                int[] location = new int[2];
                lyBottom.getLocationOnScreen(location);

                int[] location2 = new int[2];
                LyActionsInfoBbottom.getLocationOnScreen(location2);

                // Hides lyBottom when the actions-info bottom sits higher on screen than lyBottom,
                // e.g. y 900 against 1700; otherwise shows it.
                if (location2[1] < location[1]) {
                    lyBottom.setVisibility(View.INVISIBLE);
                } else {
                    Logger2.info(TAG, "onScrollListener: 显示底部");
                    lyBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        LyActionsInfoBbottom = (LinearLayout) view.findViewById(R.id.actions_info_bottom);
        mAILinearLayout = (LinearLayout) view.findViewById(R.id.actions_info);
        mTSLayout = (TechnicalStatisticsLayout) view.findViewById(R.id.ts_info);
        eventPB = (ProgressBar) view.findViewById(R.id.event_loading);
        techPB = (ProgressBar) view.findViewById(R.id.technic_loading);
        noEvent = (TextView) view.findViewById(R.id.no_event);
        noTechnical = (TextView) view.findViewById(R.id.no_technical);
        mSFNoBattleView = (TextView) view.findViewById(R.id.no_sf_battle);
        mTBNoBattleView = (TextView) view.findViewById(R.id.no_tb_battle);
        linearLayoutSf = (LinearLayout) view.findViewById(R.id.lySf);
        linearLayoutTb = (LinearLayout) view.findViewById(R.id.lyTb);
        actionTitleLayout = (LinearLayout) view.findViewById(R.id.action_icons);
    }

    @Override
    protected void initOthers() {
        // Three outcomes: no item id posts NO_DATA_LOADED, a not-started match shows the
        // placeholder (or the no-network state), and any other status loads everything.
        if (!TextUtils.isEmpty(mItemId)) {
            if (statusCode == STATUS_UNBEGIN) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    mEmptyView.setEmptyState(2);
                    updateEmptyViewVisibility(1016);
                    showToast(R.string.network_not_connected);
                } else {
                    solveDefaultUI();
                }
            } else {
                loadData();
            }
        } else {
            mHandler.sendEmptyMessage(NO_DATA_LOADED);
        }
    }

    private void loadBattleData() {
        // Only starts a lineup load while the fragment is attached, since BattleDataThread calls
        // getActivity for its session and config.
        if (isAdded() && getActivity() != null) {
            // A previous thread that is still running is interrupted before the new one starts.
            if (mLBThread != null) {
                if (mLBThread.isAlive()) {
                    mLBThread.interrupt();
                    mLBThread = null;
                }
            }
            mLBThread = new BattleDataThread();
            mLBThread.start();
        }
    }

    private void loadEventAndTechnical() {
        // When no loop is wanted this only cancels; when it is, it schedules one run of both loads
        // after 10 seconds.
        if (!isNeedLoop) {
            cancelTimerTask();
        } else {
            timerDisposable = DelayedExecutor.timer(10L, TimeUnit.SECONDS, new BaseObserver<Long>() {
                @Override
                public void onNext(Long value) {
                    super.onNext(value);
                    // isLooping becomes true only when the timer fires, not when it is scheduled.
                    isLooping = true;
                    //判断fragment 是否可见
                    if (isFragmentVisible()) {
                        Logger2.debug(TAG, "accept: 定时刷新任务");
                        loadEventData(mItemId, mGid);
                        loadTechnicalData(mItemId, mGid);
                    } else {
                        //不可见则取消定时刷新
                        cancelTimerTask();
                    }
                }
            });
        }
    }

    private void loadData() {
        // Shows the progress indicator once and starts all three loads in parallel; each result
        // arrives separately as a message.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showLoadingProgress();
            loadEventData(mItemId, mGid);
            //技术统计
            loadTechnicalData(mItemId, mGid);
            //加载阵容数据
            loadBattleData();

        } else {
            mEmptyView.setEmptyState(2);
            updateEmptyViewVisibility(1016);
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * Maps a status to the loop flag: not started shows the placeholder, the seven in-play or
     * suspended states start the loop if none is running, and finished stops it.
     */
    private void solovMatchStatus(FootballMatchStatus status) {
        switch (status) {
            case 未开赛:
                isNeedLoop = false;
                solveDefaultUI();
                break;

            case 上半场:
            case 中场:
            case 下半场:
            case 中断:
            case 延期:
            case 腰斩:
            case 待定:
                //需要循环加载数据
                isNeedLoop = true;
                // Avoids a second timer while one is firing; the new one would otherwise replace
                // timerDisposable.
                if (!isLooping) {
                    loadEventAndTechnical();
                }
                break;
            case 已完赛:
                isNeedLoop = false;
                if (isLooping) {
                    cancelTimerTask();
                }
                break;
        }
    }

    /**
     * Shows the not-started placeholder in place of the content and empty views and stops any
     * refresh loop.
     */
    private void solveDefaultUI() {
        lyDefaultStatus.setVisibility(View.VISIBLE);
        lyContent.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        if (isLooping) {
            cancelTimerTask();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer and event bus delivery before the base class tears down the fragment,
        // then clears the handler.
        cancelTimerTask();
        EventBusHelper.unregister(this);
        if (mHandler != null) {
            mHandler.clear();
        }
        super.onDestroy();
    }

    /**
     * Private copy of the events last drawn by initEventLayout, separate from mEventData.
     */
    ArrayList<PBPEvent> mPEventData = new ArrayList<PBPEvent>();

    public void updateEventData(ArrayList<PBPEvent> data) {
        // The field is assigned before the attached check, so the data is kept even when the views
        // are not updated.
        mEventData = data;
        if (!isAdded() || getActivity() == null) {
            //如果详情界面被视为已销毁，直接返回
            return;
        }
        if (data != null && data.size() > 0) {
            noEvent.setVisibility(View.GONE);
            actionTitleLayout.setVisibility(View.VISIBLE);
            mPEventData.clear();
            mPEventData.addAll(data);
            initEventLayout();
        } else {
            noEventLayoutAdjust();
        }

    }

    /**
     * 没有事件，界面调整
     */
    private void noEventLayoutAdjust() {
        noEvent.setText("暂无数据");
        noEvent.setVisibility(View.VISIBLE);
        actionTitleLayout.setVisibility(View.GONE);
        lyBottom.setVisibility(View.GONE);
    }

    private void initEventLayout() {

        // Rebuilds the timeline from scratch on each call: header, one row per event whose player
        // code is "0" or "-1", then a footer.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        //隐藏加载动画
        eventPB.setVisibility(View.GONE);
        if (mPEventData != null && mPEventData.size() > 0) {
            noEvent.setVisibility(View.GONE);
            LyActionsInfoBbottom.setVisibility(View.VISIBLE);
            mAILinearLayout.removeAllViews();
            View vTop = LayoutInflater.from(getActivity()).inflate(R.layout.pbp_over_top_item, null);
            mAILinearLayout.addView(vTop);

            // Each PBPEvent's player code picks the row layout; any other code gives no view and
            // the event is skipped.
            for (PBPEvent e : mPEventData) {
                String playerA = e.getPlayer();
                final String kedui = "0";
                final String zhudui = "-1";
                View fv = getEventItemView(playerA);
                if (fv == null) {
                    continue;
                }
                LinearLayout l = (LinearLayout) fv.findViewById(R.id.ly_content);
                TextView timeTV = (TextView) fv.findViewById(R.id.time);
                TextView nameTV = (TextView) fv.findViewById(R.id.name);
                TextView next = (TextView) fv.findViewById(R.id.next);
                // A side that is missing or not numeric stays -1, which is not 6 and maps to no
                // icon.
                int side = -1;
                try {
                    side = Integer.valueOf(e.getSide());
                } catch (Exception error) {
                }
                // A substitution row splits its detail at the first two comma parts, e.g. "A,B"
                // shows "A" with the top icon and "B" with the down icon; without a comma the
                // previously stored subText and extra are shown.
                if (YTPE_HUANREN == side) {
                    if (!TextUtils.isEmpty(e.getDetail()) && e.getDetail().contains(",")) {
                        String[] arr = e.getDetail().split(",");
                        if (arr.length > 1) {
                            e.setSubText(arr[0]);
                            e.setExtra(arr[1]);
                        }
                    }
                    next.setVisibility(View.VISIBLE);
                    timeTV.setText(e.getText());
                    nameTV.setText(e.getSubText());
                    next.setText(e.getExtra());
                    // Code "0" uses the zd backgrounds and places icons on the right; code "-1"
                    // uses the kd backgrounds and places them on the left.
                    if (kedui.equals(playerA)) {
                        l.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.match_zd_2));
                        nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.top), null);
                        next.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.down), null);
                    } else if (zhudui.equals(playerA)) {
                        l.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.match_kd_2));
                        nameTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.top), null, null, null);
                        next.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.down), null, null, null);
                    }
                } else {
                    next.setVisibility(View.GONE);
                    timeTV.setText(e.getText());
                    nameTV.setText(e.getDetail());
                    if (kedui.equals(playerA)) {
                        l.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.match_zd_1));
                        nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getEventDrawable(e.getSide()), null);
                    } else if (zhudui.equals(playerA)) {
                        l.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.match_kd_1));
                        nameTV.setCompoundDrawablesWithIntrinsicBounds(getEventDrawable(e.getSide()), null, null, null);
                    }
                }
                mAILinearLayout.addView(fv);

            }
            View vfooter;
            // The footer layout differs while the match needs looping.
            if (isNeedLoop) {
                vfooter = LayoutInflater.from(getActivity()).inflate(R.layout.pbp_over_action_item2, null);
            } else {
                vfooter = LayoutInflater.from(getActivity()).inflate(R.layout.pbp_over_action_item, null);
            }
            mAILinearLayout.addView(vfooter);
            mAILinearLayout.invalidate();


            int[] location = new int[2];
            lyBottom.getLocationOnScreen(location);


            Logger2.info(TAG, "initEventLayout:screenHeight " + screenHeight);

            // Compares lyBottom's screen y with the screen height: e.g. y 1500 on a 1920-pixel
            // screen means it is on screen, so it is made invisible; otherwise it is shown.
            if (screenHeight > location[1]) {
                lyBottom.setVisibility(View.INVISIBLE);
            } else {
                Logger2.info(TAG, "initEventLayout: 显示底部");
                lyBottom.setVisibility(View.VISIBLE);
            }

        } else {
            noEvent.setText("暂无数据");
            noEvent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps side codes 0 to 5 to icons. Empty input, code 6 and unknown codes give no icon.
     * Non-numeric input gives no icon.
     */
    private Drawable getEventDrawable(String sType) {
        Drawable event = null;
        if (!TextUtils.isEmpty(sType)) {
            int type;
            try {
                type = Integer.parseInt(sType);
            } catch (NumberFormatException e) {
                return null;
            }
            if (getActivity() == null) {
                Log.i(TAG, "Activity is null ,getResources() will fail");
            } else {
                Resources res = getResources();
                if (res != null) {
                    switch (type) {
                        case TYPE_JINQIU:
                            event = res.getDrawable(R.drawable.jingqiu);
                            break;
                        case TYPE_DIANQIU:
                            event = res.getDrawable(R.drawable.dianqiu);
                            break;
                        case TYPE_WULONG:
                            event = res.getDrawable(R.drawable.wulongqiu);
                            break;
                        case TYPE_HUANGPAI:
                            event = res.getDrawable(R.drawable.huangpai);
                            break;
                        case YTPE_HONGPAI:
                            event = res.getDrawable(R.drawable.hongpai);
                            break;
                        case YTPE_LHBH:
                            event = res.getDrawable(R.drawable.yellred);
                            break;
                    }
                }
            }
        }
        return event;
    }

    /**
     * Returns a zd row for "0", a kd row for "-1", and null for anything else, including null.
     */
    private View getEventItemView(String type) {
        View fv = null;
        final String kedui = "0";
        final String zhudui = "-1";
        if (kedui.equals(type)) {
            fv = LayoutInflater.from(getActivity()).inflate(R.layout.pbp_zd_action_item, null);
        } else if (zhudui.equals(type)) {
            fv = LayoutInflater.from(getActivity()).inflate(R.layout.pbp_kd_action_item, null);
        }
        return fv;
    }


    public void updaTechnicalData(PBPTechnicalStatistics data) {
        mTSData = data;
        // The data is stored before this check, so a result that arrives while the fragment is
        // detached is kept but not drawn.
        if (!isAdded() || getActivity() == null) {
            //如果详情界面被视为已销毁，直接返回
            return;
        }
        if (!isAdded())
            return;
        if (techPB == null) {
            return;
        }
        //隐藏加载动画
        techPB.setVisibility(View.GONE);
        // Only null counts as missing; a non-null object always becomes nine rows.
        if (mTSData == null) {
            //无数据情况下
            noTechnicalLayoutAdjust();
        } else {
            noTechnical.setVisibility(View.GONE);
            mTSLayout.setVisibility(View.VISIBLE);
            // 每行为一项统计的主队、客队数值
            Integer[][] arg = {
                    {Integer.parseInt(data.getStat17()), Integer.parseInt(data.getStat18())},
                    {Integer.parseInt(data.getStat1()), Integer.parseInt(data.getStat2())},
                    {Integer.parseInt(data.getStat3()), Integer.parseInt(data.getStat4())},
                    {Integer.parseInt(data.getStat5()), Integer.parseInt(data.getStat6())},
                    {Integer.parseInt(data.getStat7()), Integer.parseInt(data.getStat8())},
                    {Integer.parseInt(data.getStat9()), Integer.parseInt(data.getStat10())},
                    {Integer.parseInt(data.getStat13()), Integer.parseInt(data.getStat14())},
                    {Integer.parseInt(data.getStat11()), Integer.parseInt(data.getStat12())},
                    {Integer.parseInt(data.getStat15()), Integer.parseInt(data.getStat16())}
            };
            // Each row pairs two stat values, and the rows reach setData in the order above:
            // 17/18, then 1 to 10, then 13/14 before 11/12, then 15/16. Any stat that is not a
            // decimal integer makes Integer.parseInt throw NumberFormatException out of this
            // method.
            mTSLayout.setData(arg);
        }
    }

    /**
     * 技术统计没有数据
     */
    private void noTechnicalLayoutAdjust() {
        noTechnical.setText("暂无数据");
        noTechnical.setVisibility(View.VISIBLE);
        mTSLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the event spinner and hides the "no event" label; initEventLayout hides the spinner
     * again.
     */
    public void startLoadingEvent() {
        eventPB.setVisibility(View.VISIBLE);
        noEvent.setVisibility(View.GONE);
    }

    /**
     * Hides the statistics layout as INVISIBLE so it keeps its space while the spinner shows.
     */
    public void startLoadingTechnical() {
        techPB.setVisibility(View.VISIBLE);
        mTSLayout.setVisibility(View.INVISIBLE);
        noTechnical.setVisibility(View.GONE);
    }


    @Deprecated
    public void updateUI(int status) {

    }

    @Deprecated
    public void setStatus(int status) {

    }

    /**
     * Keeps the token after the first space, e.g. "day 19:30:00" gives "19:30:00"; input without a
     * space leaves time unchanged, and a null argument throws NullPointerException.
     */
    public void updateStartTime(String starttime) {
        String[] arr = starttime.split(" ");
        if (arr.length > 1) {
            time = arr[1];
        }
    }

    /**
     * Runs one lineup request at background priority and reports only through mHandler messages: 2
     * for a non-200 response, MSG_TXTLIVE_INFO and MSG_LOAD_COMPLETE while parsing,
     * NO_BATTLE_DATA_LOADED when no row was found, and BATTLE_DATA_FAIL for any exception.
     */
    class BattleDataThread extends Thread {
        @Override
        public void run() {
            HttpSession2 httpSession = null;
            try {
                android.os.Process.setThreadPriority(
                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                //加载阵容数据
                httpSession = Utility.createHttpSession(getActivity());
                AppConfig config = AppConfig.getInstance(getActivity());
                // The random query value makes each request URL different.
                String urlStr = config.getRoundPlayerUrl(mGid) + mItemId + ".xml?rn=" + Math.random();

                HttpGet method = new HttpGet(urlStr);
                method.setHeader("Cookie", LotteryConstants.appChannel);
                HttpResponse res = httpSession.execute(method);
                TextArrays pbd = null;
                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    InputStream is1 = res.getEntity().getContent();
                    XmlPullParserFactory factory1 = XmlPullParserFactory.newInstance();
                    XmlPullParser parser1 = factory1.newPullParser();
                    parser1.setInput(is1, "utf-8");
                    int eventType = parser1.getEventType();
                    // Pull parsing handles only start tags; every other event just advances to the
                    // next one.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String name = parser1.getName();
                                if ("rows".equals(name)) {
                                    // These fields are also written on this thread, before the
                                    // handler applies the same values from the message.
                                    mTxtZb = parser1.getAttributeValue(null, "textLive");
                                    mRid = parser1.getAttributeValue(null, "rid");
                                    mDate = parser1.getAttributeValue(null, "timekey");
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_TXTLIVE_INFO;
                                    msg.obj = mTxtZb + "," + mRid + "," + mDate;
                                    mHandler.sendMessage(msg);
                                } else if ("row".equals(name)) {
                                    // Each row element creates a new TextArrays and posts it, so a
                                    // response with several rows redraws the lineup once per row,
                                    // the last row winning.
                                    pbd = new TextArrays();
                                    //主队
                                    String playerA = parser1.getAttributeValue(null, "SFPlayerA");
                                    // Only an empty attribute is skipped; a missing attribute is
                                    // null, so split throws and the catch-all below sends
                                    // BATTLE_DATA_FAIL.
                                    if (!"".equals(playerA)) {
                                        pbd.setNames(playerA.split(","));
                                    }
                                    //客队
                                    String playerB = parser1.getAttributeValue(null, "SFPlayerB");
                                    if (!"".equals(playerB)) {
                                        pbd.setTags(playerB.split(","));
                                    }

                                    //主队
                                    String tbPlayerA = parser1.getAttributeValue(null, "TBPlayerA");
                                    if (!"".equals(tbPlayerA)) {
                                        pbd.setValues(tbPlayerA.split(","));
                                    }
                                    //客队
                                    String tbPlayerB = parser1.getAttributeValue(null, "TBPlayerB");
                                    if (!"".equals(tbPlayerB)) {
                                        pbd.setNotes(tbPlayerB.split(","));
                                    }
                                    if (pbd != null) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = MSG_LOAD_COMPLETE;
                                        msg.obj = pbd;
                                        mHandler.sendMessage(msg);
                                    }

                                }
                                break;
                        }
                        eventType = parser1.next();
                    }
                    // pbd is still null only when no row element was seen in a 200 response.
                    if (pbd == null) {
                        mHandler.sendEmptyMessage(NO_BATTLE_DATA_LOADED);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(BATTLE_DATA_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(BATTLE_DATA_FAIL);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(BATTLE_DATA_FAIL);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(BATTLE_DATA_FAIL);
            } finally {
                // The session is closed on every path, including after a caught exception.
                if (httpSession != null) {
                    httpSession.close();
                }
            }
        }
    }

    /**
     * Shows the content area as soon as any of events, statistics or lineups has data; with none,
     * no network gives the no-network state and message 2 gives state 1, while other codes leave
     * the views as they are.
     */
    private void updateEmptyViewVisibility(int message) {
        boolean isEvent = mEventData != null && mEventData.size() > 0;
        boolean isTech = mTSData != null;
        boolean isFormation = pbaData != null && !pbaData.isEmpty();
        if (!isEvent && !isTech && !isFormation) {
            if (!Utility.isNetworkAvailable(getActivity())) {
                //无网络
                mEmptyView.setEmptyState(2);
                mEmptyView.setVisibility(View.VISIBLE);
                lyDefaultStatus.setVisibility(View.GONE);
                lyContent.setVisibility(View.GONE);
                lyBottom.setVisibility(View.GONE);
            } else {
                //有网再判断消息类型，执行对应的显示逻辑
                if (message == 2) {
                    mEmptyView.setEmptyState(1);
                    mEmptyView.setVisibility(View.VISIBLE);
                    lyDefaultStatus.setVisibility(View.GONE);
                    lyContent.setVisibility(View.GONE);
                    lyBottom.setVisibility(View.GONE);
                }
            }

        } else {
            lyContent.setVisibility(View.VISIBLE);
            lyDefaultStatus.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            if (event.getData() instanceof Tag) {
                Tag tag = (Tag) event.getData();
                if (tag != null) {
                    String value = tag.value;
                    if (!TextUtils.isEmpty(value)) {
                        // A non-numeric tag value makes Integer.valueOf throw
                        // NumberFormatException; the parsed number is turned into a match status
                        // that drives the loop.
                        solovMatchStatus(FootballMatchStatus.getMatchStatus(Integer.valueOf(value)));
                    }
                }
            }
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            Logger2.debug(TAG, "开始加载 ");

            // Becoming visible starts a timer only when a loop is wanted and none has fired; in
            // every other case, including a loop already running, the timer is cancelled.
            if (!isLooping && isNeedLoop) {
                Logger2.debug(TAG, "onFragmentVisibleChange: ");
                loadEventAndTechnical();
            } else {
                cancelTimerTask();
            }
        } else {
            Logger2.debug(TAG, "取消加载");
            if (isLooping) {
                cancelTimerTask();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag before cancelling keeps a later visibility change or status event of
        // the in-play kind from being needed to stop a loop; visibility changes no longer
        // reschedule.
        isNeedLoop = false;
        cancelTimerTask();
    }
}
