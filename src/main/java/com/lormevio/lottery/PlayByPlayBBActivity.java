/*
 * Shows one basketball match: a collapsing header with team names, logos, score and status sits
 * above four swipeable fragment pages, and a bottom popup lists stream sources. onCreate builds
 * the views, then processExtraData reads the intent extras, gives the item id to every page
 * fragment, starts a MatchListParser load and schedules a GetMatchListRunnable. All background
 * requests post to the shared mHandler, which switches on msg.what to fill the header (176),
 * refresh score and period (148), show stream sources (3) or toast errors (1, 2). onResume
 * reschedules the refresh task and onPause cancels it. The nested ZhiboSourceRequest fetches and
 * parses the source list that feeds the popup.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.PlayByPlayAdapter;
import com.lormevio.adapters.ZhiboyuanAdapter;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BasketballTitleData;
import com.lormevio.data.ZhiboyuanData;
import com.lormevio.data.BasketMiniData;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.MatchListParser;
import com.lormevio.net.GetMatchListRunnable;
import com.lormevio.net.ApiRequest;
import com.lormevio.net.ScoreListRequest;
import com.lormevio.net.ExecutorManager;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.InnerListView;
import android.widget.PopupWindow;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements AppBarLayout offset changes to fade the header, click handling for the back, stream
 * and follow-icon views, and the ZhiboyuanAdapter callback fired when a source row is picked.
 */
public class PlayByPlayBBActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ZhiboyuanAdapter.ZhiboCallBack {
    static final boolean DEBUG = false;
    /**
     * getStartIntent and processExtraData use the same literal key strings rather than these
     * constants, so renaming a key here also means changing both of those methods.
     */
    static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    static final String PARAM_MID = "PARAM_MID";
    static final String PARAM_QIHAO_ID = "PARAM_QIHAO_ID";
    static final String PARAM__SORT = "PARAM__SORT_ID";
    private static final float PERCENTAGE_TO_ANIMATE_AVATAR = 40;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.8f;
    public static final String TAG = "PlayByPlayBBActivity";
    /**
     * These are private final String fields with literal initializers, so they are constant
     * expressions; that is what lets getStatus and getStatusNCAA use them as switch case labels.
     */
    private final String CODE_WEIKAISAI = "0";//未开赛
    private final String CODE_WANSAI1 = "100";//完赛
    private final String CODE_WANSAI2 = "110";//完赛
    private final String CODE_DIYIJIE = "13";//第1节
    private final String CODE_DIERJIE = "14";//第2节
    private final String CODE_DISANJIE = "15";//第3节
    private final String CODE_DISIJIE = "16";//第4节
    private final String CODE_DIERJIE_KAISHI = "31";//第2节开始
    private final String CODE_ZHONGCHANG = "32";//中场
    private final String CODE_DISIJIE_KAISHI = "33";//第4节开始
    private final String CODE_JIASHI1 = "34";//加时1
    private final String CODE_JIASHI2 = "35";//加时2
    private final String CODE_JIASHI3 = "40";//加时
    private final String CODE_YANQI = "60";//延期
    private final String CODE_QISAI = "90";//弃赛
    /**
     * Created once in onCreate and reused for both team logo loads in message 176.
     */
    private ImageOptions defaultOptions;
    private PbpBBAnalyseFragment mAnalyseFragment;
    private ImageView mAnimationView;

    private AppBarLayout mAppBar;
    private RelativeLayout mBifen;
    private AppConfig mConfig;
    private CoordinatorLayout mCoordLayout;
    private PbpBBCountFragment mCountFragment;
    /**
     * Kept so that doFocusMatch can stop a still-started request before it replaces it with a new
     * one.
     */
    private ScoreListRequest mFocusDataThrad;
    /**
     * Kept so that loadData can skip a new load while this one reports isLoading, and can stop a
     * finished but still-started one before replacing it.
     */
    private MatchListParser  mGetNowStateRunnable;
    private RelativeLayout mGuanzhu;
    private ImageView mGuanzhuIV;
    private TextView mGuestName;
    private ImageView mGusetView;
    private ImageView mHosetView;
    private TextView mHostName;
    private boolean mIsAvatarShown;
    private boolean mIstitleShow;
    private String mItemId;
    private TextView mKezi;
    private InnerListView mListZhibo;
    private TextView mMatchData;
    private TextView mMatchTime;
    private TextView mWanChang;
    /**
     * Read once in initView and read again on every offset callback, which divides by the fresh
     * value instead of the one stored at setup.
     */
    private int mMaxScrollSize;
    private String mMid;
    private PbpBBOddsFragment mOddsFragment;
    private ImageView mOngoingindicatorHeader;
    private PbpBBPkFragment mPkFragment;
    private PopupWindow mPopupMenu;
    private String mQiHaoId;
    private RelativeLayout mRname;
    private LinearLayout mScrollHeader;
    private String mSort;
    private LormevioSwitchTitle mSwitchTitle;
    private TextView mTNameg;
    private TextView mTNameh;
    private TextView mTbifen;
    private TextView mTtime;
    /**
     * Only the latest future is kept, so a new schedule must follow cancelUpdateMiniScore;
     * otherwise the earlier task could no longer be cancelled.
     */
    private ScheduledFuture mUpdateBasketMiniTask;
    /**
     * Same guard as mGetNowStateRunnable, applied to the stream source request started from the
     * stream icon.
     */
    private ZhiboSourceRequest mZbyRunnable;
    private ImageView mZhiboView;
    private ZhiboyuanAdapter mZhiboyuanAdapter;
    private TextView mZhuzi;

    /**
     * The third argument is stored under the sort key and the fourth under the mid key, so callers
     * must pass them in that order; processExtraData reads the same four keys back.
     */
    public static Intent getStartIntent(Context context, String param, String param2, String qihaoId, String mid) {
        Intent intent = new Intent(context, PlayByPlayBBActivity.class);
        intent.putExtra("PARAM_ITEM_ID", param);
        intent.putExtra("PARAM_QIHAO_ID", param2);
        intent.putExtra("PARAM__SORT_ID", qihaoId);
        intent.putExtra("PARAM_MID", mid);
        return intent;
    }

    /**
     * 激活关注标志
     */
    private boolean isGuanzhu = false;
    /**
     * Every request started here posts to this handler, so results for the header, the score
     * refresh and the stream popup all arrive on the main thread through one switch on msg.what.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // A result that lands after the screen is finishing or destroyed clears the handler
            // and touches no views.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Any message hides the loading indicator, including error codes 1 and 2, so the
            // spinner shown for a stream request cannot stay up when that request fails.
            hideLoadingProgress();
            switch (msg.what) {
                case 2:
                    showToast(getString(R.string.error_loaddatafailed));
                    break;
                case 1:
                    showToast(getString(R.string.error_live_source));
                    break;
                case 3:
                    // Sent by ZhiboSourceRequest with a list that may be empty but is never null,
                    // so a successful reply with no rows still opens the popup.
                    List<ZhiboyuanData> datas = (List<ZhiboyuanData>) msg.obj;
                    if (datas != null) {
                        // This has to run before updataData because the first call is what creates
                        // mZhiboyuanAdapter; on later calls it toggles the popup, so a reply that
                        // arrives while it is showing closes it.
                        showLivePopupWindow();
                        mZhiboyuanAdapter.updataData(datas);
                    }
                    break;
                case 176:
                    // Whoever posts 176 must attach a BasketballTitleData, because the value is
                    // cast without a type check.
                    BasketballTitleData data = (BasketballTitleData) msg.obj;
                    if (data != null) {
                        Logger2.log(TAG, data.toString());
                        // Both the large header name and the collapsed toolbar name are cut to
                        // five characters, so a host name "ABCDEFG" shows as "ABCDE".
                        if (data.getHn().length() > 5) {
                            mHostName.setText(data.getHn().substring(0, 5));
                            mTNameh.setText(data.getHn().substring(0, 5));
                        } else {
                            mHostName.setText(data.getHn());
                            mTNameh.setText(data.getHn());
                        }
                        if (data.getGn().length() > 5) {
                            mGuestName.setText(data.getGn().substring(0, 5));
                            mTNameg.setText(data.getGn().substring(0, 5));
                        } else {
                            mGuestName.setText(data.getGn());
                            mTNameg.setText(data.getGn());
                        }
                        // Status "0" is the only case that shows the reformatted start time and
                        // selects title position 1. Any other status hides both time views and
                        // selects position 0.
                        if ("0".equals(data.getStatus())) {
                            mMatchTime.setText(convertTime(data.getMtime()));
                            mTtime.setText(convertTime(data.getMtime()));
                            mSwitchTitle.refreshPos(1);
                        } else {
                            mMatchTime.setVisibility(View.INVISIBLE);
                            mTtime.setVisibility(View.INVISIBLE);
                            mSwitchTitle.refreshPos(0);
                        }
                        // Finished and abandoned matches hide the follow icon for good. A
                        // postponed match only sets the status text, and the score text falls back
                        // to the status word when either score is empty.
                        if (CODE_WANSAI1.equals(data.getStatus()) || CODE_WANSAI2.equals(data.getStatus())) {
                            mGuanzhuIV.setVisibility(View.GONE);
                            mWanChang.setText("完场");
                            mMatchData.setText(data.getGsc() + " - " + data.getHsc());
                            mTbifen.setText(data.getGsc() + " - " + data.getHsc());
                        } else if (CODE_YANQI.equals(data.getStatus())) {
                            mWanChang.setText("延期");
                            if (TextUtils.isEmpty(data.getGsc()) || TextUtils.isEmpty(data.getHsc())) {
                                mTbifen.setText("延期");
                            } else {
                                mMatchData.setText(data.getGsc() + " - " + data.getHsc());
                                mTbifen.setText(data.getGsc() + " - " + data.getHsc());
                            }
                        } else if (CODE_QISAI.equals(data.getStatus())) {
                            mGuanzhuIV.setVisibility(View.GONE);
                            mWanChang.setText("弃赛");
                            if (TextUtils.isEmpty(data.getGsc()) || TextUtils.isEmpty(data.getHsc())) {
                                mTbifen.setText("弃赛");
                            } else {
                                mMatchData.setText(data.getGsc() + " - " + data.getHsc());
                                mTbifen.setText(data.getGsc() + " - " + data.getHsc());
                            }
                        } else {
                            // For a match that can still be followed, the icon appears only when
                            // mConfig.isAtlBound() is true. A follow value other than "true" or
                            // "false" leaves the icon and isGuanzhu as they were.
                            if (mConfig.isAtlBound()) {
                                mGuanzhuIV.setVisibility(View.VISIBLE);
                                if ("true".equals(data.getFollow())) {
                                    mGuanzhuIV.setImageResource(R.drawable.score_guangzhu_hou);
                                    isGuanzhu = true;
                                } else if ("false".equals(data.getFollow())) {
                                    mGuanzhuIV.setImageResource(R.drawable.guanzhu);
                                    isGuanzhu = false;
                                }
                            } else {
                                mGuanzhuIV.setVisibility(View.GONE);
                            }
                        }
                        ImageLoaderUtil.loadImage(mGusetView, data.getGlogo(), defaultOptions);
                        ImageLoaderUtil.loadImage(mHosetView, data.getHlogo(), defaultOptions);
                        // The stream icon is hidden when the live field is empty, the literal text
                        // "null" or a number of zero or less, so only a positive count lets the
                        // user open the source popup.
                        if (TextUtils.isEmpty(data.getLive()) || "null".equals(data.getLive()) || Integer.parseInt(data.getLive()) <= 0) {
                            mZhiboView.setVisibility(View.GONE);
                        } else {
                            mZhiboView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 148:
                    // Message 148 carries a list of many matches; only the entry whose id equals
                    // mItemId updates this screen, and every other entry is ignored.
                    ArrayList<BasketMiniData> listData = (ArrayList<BasketMiniData>) msg.obj;
                    boolean isFind = false;
                    if (listData != null && listData.size() > 0) {
                        for (int i = 0; i < listData.size(); i++) {
                            BasketMiniData data1 = listData.get(i);
                            if (mItemId.equals(data1.getId())) {
                                // The score is replaced only when both sides are present, so a
                                // partial update keeps the last full score on screen.
                                if (!TextUtils.isEmpty(data1.getGsc()) && !TextUtils.isEmpty(data1.getHsc())) {
                                    mMatchData.setText(data1.getGsc() + " - " + data1.getHsc());
                                    mTbifen.setText(data1.getGsc() + " - " + data1.getHsc());
                                }
                                // These codes are the four quarters and the three overtime codes,
                                // and they start the running animation on both the header and
                                // toolbar indicators; halftime, quarter-start and finished codes
                                // hide both indicators.
                                if ("13".equals(data1.getCode()) ||
                                        "14".equals(data1.getCode()) ||
                                        "15".equals(data1.getCode()) ||
                                        "16".equals(data1.getCode()) ||
                                        "34".equals(data1.getCode()) ||
                                        "35".equals(data1.getCode()) ||
                                        "40".equals(data1.getCode())) {
                                    showMoveingState(mAnimationView);
                                    showMoveingState(mOngoingindicatorHeader);
                                } else {
                                    mAnimationView.setVisibility(View.GONE);
                                    mOngoingindicatorHeader.setVisibility(View.GONE);
                                }
                                // The st field picks the label table: "0" uses getStatus with
                                // quarter names and "1" uses getStatusNCAA with half names. For
                                // example, code "15" with time "05:12" shows the third-quarter
                                // label plus " 05:12" under st "0", but the second-half label
                                // under st "1".
                                if ("0".equals(data1.getSt())) {
                                    if ("0".equals(data1.getCode()) || "100".equals(data1.getCode()) ||
                                            "110".equals(data1.getCode())) {
                                        if (CODE_WANSAI1.equals(data1.getCode()) || CODE_WANSAI2.equals(data1.getCode())) {
                                            mWanChang.setText("完场");
                                        }
                                    } else {
                                        String status = getStatus(data1.getCode());
                                        mWanChang.setText(status + " " + data1.getTime());
                                    }
                                    isFind = true;
                                } else if ("1".equals(data1.getSt())) {
                                    if ("0".equals(data1.getCode()) || "100".equals(data1.getCode()) ||
                                            "110".equals(data1.getCode())) {
                                        if (CODE_WANSAI1.equals(data1.getCode()) || CODE_WANSAI2.equals(data1.getCode())) {
                                            mWanChang.setText("完场");
                                        }
                                    } else {
                                        String status = getStatusNCAA(data1.getCode());
                                        mWanChang.setText(status + " " + data1.getTime());
                                    }
                                    isFind = true;
                                }
                                isFind = true;
                            }
                        }
                    }
                    // Once mItemId has matched any entry, the scheduled start time is hidden
                    // because the status line now carries the period; if no entry matched, the
                    // start time stays visible.
                    if (!isFind) {
                        mTtime.setVisibility(View.VISIBLE);
                        mMatchTime.setVisibility(View.VISIBLE);
                    } else {
                        mTtime.setVisibility(View.INVISIBLE);
                        mMatchTime.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Turns a value in yyyy-MM-dd HH:mm:ss form into MM-dd HH:mm, dropping the year and seconds.
     * Any value that fails to parse, null included, is returned as given.
     */
    private String convertTime(String originTime) {
        SimpleDateFormat data0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat data1 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        String time = "";
        try {
            time = data1.format(data0.parse(originTime));
        } catch (Exception e) {
            time = originTime;
        }
        return time;
    }

    /**
     * Must run before processExtraData, which calls setItemId on the four fragments created here.
     */
    private void initView() {
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.switch_title);
        ViewPager viewById = (ViewPager) this.findViewById(R.id.viewpager);
        // With four pages, an offscreen limit of 3 keeps every fragment alive while the user
        // swipes between them.
        viewById.setOffscreenPageLimit(3);
        List asList = Arrays.asList(this.getResources().getStringArray(R.array.PBPBBTitles));
        mSwitchTitle.setParams(viewById, asList, null);
        mAnalyseFragment = new PbpBBAnalyseFragment();
        mOddsFragment = new PbpBBOddsFragment();
        mPkFragment = new PbpBBPkFragment();
        mCountFragment = new PbpBBCountFragment();
        // The page order here, count, analyse, PK, odds, is the order the index checks in
        // onPageSelected rely on, so page 3 must stay the odds fragment.
        viewById.setAdapter(
                new PlayByPlayAdapter(getSupportFragmentManager(),
                        Arrays.asList(new Fragment[]{mCountFragment, mAnalyseFragment, mPkFragment,
                                mOddsFragment}))
        );
        findViewById(R.id.pbp_back).setOnClickListener(this);
        mHostName = (TextView) findViewById(R.id.host_name);
        mGuestName = (TextView) findViewById(R.id.guest_name);
        mMatchTime = (TextView) findViewById(R.id.match_time);
        mGusetView = (ImageView) findViewById(R.id.image_guest);
        mHosetView = (ImageView) findViewById(R.id.image_host);
        mZhiboView = (ImageView) findViewById(R.id.zhibo);
        mZhiboView.setOnClickListener(this);
        mTNameg = (TextView) findViewById(R.id.gname);
        mTNameh = (TextView) findViewById(R.id.hname);
        mTtime = (TextView) findViewById(R.id.time);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener(this);
        mMaxScrollSize = mAppBar.getTotalScrollRange();
        mZhuzi = (TextView) findViewById(R.id.tv_zhudui);
        mKezi = (TextView) findViewById(R.id.tv_kedui);
        mTbifen = (TextView) findViewById(R.id.bifen);
        mRname = (RelativeLayout) findViewById(R.id.layout_name);
        mGuanzhuIV = (ImageView) findViewById(R.id.guanzhu);
        mGuanzhuIV.setOnClickListener(this);
        mGuanzhu = (RelativeLayout) findViewById(R.id.layout_guanzhu);
        mBifen = (RelativeLayout) findViewById(R.id.layout_bifen);
        mMatchData = (TextView) findViewById(R.id.match_data);
        mWanChang = (TextView) findViewById(R.id.wanchang);
        mAnimationView = (ImageView) findViewById(R.id.ongoingindicator);
        mCoordLayout = (CoordinatorLayout) findViewById(R.id.coordlayout);
        mIsAvatarShown = true;
        mIstitleShow = false;
        mScrollHeader = (LinearLayout) findViewById(R.id.layout_scroll_header);
        mOngoingindicatorHeader = (ImageView) findViewById(R.id.ongoingindicator_header);
        viewById.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The odds fragment is told whether it is the selected page on every page change,
                // so it gains focus on index 3 and loses it on any other index.
                mOddsFragment.onFocusChange(i == 3);
                switch (i) {
                    case 0:
                        AnalyticsHelper.onEvent(PlayByPlayBBActivity.this, "shikuang_fangwenliang");
                        break;
                    case 1:
                        AnalyticsHelper.onEvent(PlayByPlayBBActivity.this, "fenxiye_fangwenliang");
                        break;
                    case 2:
                        AnalyticsHelper.onEvent(PlayByPlayBBActivity.this, "shiliPK_fangwenliang");
                        break;
                    case 3:
                        AnalyticsHelper.onEvent(PlayByPlayBBActivity.this, "peilv_fangwenliang");
                        break;
                }
            }
        });
        // Starts on title position 1 until message 176 picks the position from the match status.
        mSwitchTitle.refreshPos(1);
    }

    /**
     * The first call builds the popup, wires its adapter and shows it; every later call only
     * toggles it between shown and dismissed.
     */
    private void showLivePopupWindow() {
        if (mPopupMenu == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.zhibodetial, null);
            // Tapping anywhere on the popup content closes it, the same as the cancel text does.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }
                }
            });
            TextView textView = (TextView) view.findViewById(R.id.zhibo_cancel);
            mPopupMenu = new PopupWindow(view, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            mPopupMenu.setContentView(view);
            // Focusable plus outside-touchable lets a tap outside the popup or the back key close
            // it.
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setAnimationStyle(R.style.mypopwindow_anim_style);
            mListZhibo = (InnerListView) view.findViewById(R.id.listview_zhibo);
            mZhiboyuanAdapter = new ZhiboyuanAdapter(getLayoutInflater(), this, this);
            mListZhibo.setAdapter(mZhiboyuanAdapter);
            mPopupMenu.showAtLocation(mCoordLayout, Gravity.BOTTOM, 0, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupMenu != null) {
                        if (mPopupMenu.isShowing()) {
                            mPopupMenu.dismiss();
                        }
                    }
                }
            });
        } else {
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            } else {
                mPopupMenu.showAtLocation(mCoordLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Does nothing while a previous MatchListParser reports isLoading, so repeated calls cannot
     * stack requests. It sends the item id and qc values to the basketball score URL.
     */
    private void loadData() {
        if (mGetNowStateRunnable == null || !mGetNowStateRunnable.isLoading()) {
            if (mGetNowStateRunnable != null && mGetNowStateRunnable.isStarted()) {
                mGetNowStateRunnable.stop();
            }
            final HashMap<String, String> map = new HashMap<>(2);
            map.put("id", mItemId);
            map.put("qc", mQiHaoId);
            String url = mConfig.getBasketScoreUrl();
            mGetNowStateRunnable = new MatchListParser(this, mHandler, url, map);
            mGetNowStateRunnable.register2();
        }
    }

    /**
     * The runnable posts its results to mHandler, where message 148 consumes them.
     */
    private void scheduleUpdateMiniBasket() {
        String ballIds = mConfig.getLqjsbfChangeUrl();
        GetMatchListRunnable runnable = new GetMatchListRunnable(this, mHandler, ballIds);
        mUpdateBasketMiniTask = ExecutorManager.getInstance().schedule(runnable, 0L, 5L);
    }

    /**
     * Cancels with interruption allowed. The field is not cleared, so calling this again simply
     * cancels an already-cancelled future.
     */
    private void cancelUpdateMiniScore() {
        if (mUpdateBasketMiniTask != null) {
            mUpdateBasketMiniTask.cancel(true);
        }

    }

    @Override
    public void onClick(View v) {
        // Three views route here: the stream icon, the back button and the follow icon.
        switch (v.getId()) {
            case R.id.zhibo:
                AnalyticsHelper.onEvent(getApplicationContext(), "dingbuneinong_zhibodianji");
                final String zhiboInfoUrl = mConfig.getLqMobileUrl();
                // A new stream request starts only when none is loading. Without a network
                // connection the request object is still created but never submitted, and no
                // spinner is shown.
                if (mZbyRunnable == null || !mZbyRunnable.isLoading()) {
                    if (mZbyRunnable != null && mZbyRunnable.isStarted()) {
                        mZbyRunnable.stop();
                    }
                    mZbyRunnable = null;
                    mZbyRunnable = new ZhiboSourceRequest(this, mHandler, zhiboInfoUrl, mItemId);
                    if (isNetConneted()) {
                        showLoadingProgress();
                        ExecutorManager.getInstance().submit(mZbyRunnable);
                    }
                }
                break;
            case R.id.pbp_back:
                AnalyticsHelper.onEvent(getApplicationContext(), "dingbuneinong_fanhuidianji");
                finish();
                break;
            case R.id.guanzhu:
                AnalyticsHelper.onEvent(getApplicationContext(), "dingbuneinong_shoucangdianji");
                // The icon and isGuanzhu flip before the server replies, and doFocusMatch sends
                // ftype "1" when now following and "0" when not.
                isGuanzhu = !isGuanzhu;
                if (isGuanzhu) {
                    mGuanzhuIV.setImageResource(R.drawable.score_guangzhu_hou);
                    doFocusMatch(isGuanzhu);
                } else {
                    mGuanzhuIV.setImageResource(R.drawable.guanzhu);
                    doFocusMatch(isGuanzhu);
                }
                break;
        }
    }

    /**
     * Sends mMid, not mItemId, as the id, together with qc, sort, an empty gtype and gameid "1". A
     * started earlier request is stopped first, so only the latest toggle stays in flight.
     */
    private void doFocusMatch(boolean guanzhu) {
        String url = mConfig.getMatchFollowUrl();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", mMid);
        paramsMap.put("qc", mQiHaoId);
        paramsMap.put("sort", mSort);
        paramsMap.put("gtype", "");
        paramsMap.put("gameid", "1");
        if (guanzhu) {
            paramsMap.put("ftype", "1");
        } else {
            paramsMap.put("ftype", "0");
        }
        if (mFocusDataThrad != null && mFocusDataThrad.isStarted()) {
            mFocusDataThrad.stop();
        }
        mFocusDataThrad = null;
        mFocusDataThrad = new ScoreListRequest(this, mHandler, url, paramsMap);
        ExecutorManager.getInstance().submit(mFocusDataThrad);
    }

    /**
     * Makes the view visible if needed, then loads the animation drawable, sets it and starts it;
     * this runs for every matching 148 update while a period is live.
     */
    private void showMoveingState(ImageView view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.football_shrank);
        view.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Stops the score refresh while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelUpdateMiniScore();
    }

    /**
     * Cancelling first matters: processExtraData has already scheduled a task during onCreate, and
     * without this step that future would be replaced while still running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cancelUpdateMiniScore();
        scheduleUpdateMiniBasket();
    }

    /**
     * Maps a status code to the quarter-based label; the quarter-start codes 31 and 33 reuse the
     * labels of 14 and 16, and all three overtime codes share one label.
     */
    private String getStatus(String code) {
        String result = "";
        switch (code) {
            case CODE_DIYIJIE:
                result = "第1节";
                break;
            case CODE_DIERJIE:
                result = "第2节";
                break;
            case CODE_DISANJIE:
                result = "第3节";
                break;
            case CODE_DISIJIE:
                result = "第4节";
                break;
            case CODE_WANSAI1:
            case CODE_WANSAI2:
                result = "完场";
                break;
            case CODE_JIASHI3:
            case CODE_JIASHI1:
            case CODE_JIASHI2:
                result = "加时";
                break;
            case CODE_WEIKAISAI:
                result = "未开赛";
                break;
            case CODE_YANQI:
                result = "延期";
                break;
            case CODE_ZHONGCHANG:
                result = "中场";
                break;
            case CODE_QISAI:
                result = "弃赛";
                break;
            case CODE_DIERJIE_KAISHI:
                result = "第2节";
                break;
            case CODE_DISIJIE_KAISHI:
                result = "第4节";
                break;
            // An unknown code returns an empty string, so the status line shows only a space
            // followed by the time.
            default:
                break;
        }
        return result;
    }

    /**
     * Half-based variant: 13 and 15 map to the first and second half, while 14, 16, 31 and 33 have
     * no case and return an empty string.
     */
    private String getStatusNCAA(String code) {
        String result = "";
        switch (code) {
            case CODE_WEIKAISAI:
                result = "未开赛";
                break;
            case CODE_DIYIJIE:
                result = "上半场";
                break;
            case CODE_DISANJIE:
                result = "下半场";
                break;
            case CODE_WANSAI1:
            case CODE_WANSAI2:
                result = "完场";
                break;
            case CODE_YANQI:
                result = "延期";
                break;
            case CODE_JIASHI3:
            case CODE_JIASHI1:
            case CODE_JIASHI2:
                result = "加时";
                break;
            case CODE_ZHONGCHANG:
                result = "中场";
                break;
            case CODE_QISAI:
                result = "弃赛";
                break;
        }

        return result;
    }

    /**
     * When a finger is lifted, the app bar snaps open or shut depending on how far it has
     * scrolled. For example, y of -120 against a range of 200 gives 0.6, which is above 0.5, so
     * the bar collapses.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float totalScrollRange = mAppBar.getTotalScrollRange();
            float v = Math.abs(mAppBar.getY()) / totalScrollRange;
            boolean premium = (v <= 0.5f);
            mAppBar.setExpanded(premium, true);
        }
        // The event is still passed on, so child views receive the same touch after the snap
        // starts.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        mMaxScrollSize = appBarLayout.getTotalScrollRange();
        // The header and follow area fade linearly as the bar collapses. For example, offset -190
        // with a range of 200 gives 0.95, header alpha 0.05 and score bar alpha 10 × 0.95 − 9 =
        // 0.5.
        float percentage = Math.abs(verticalOffset) * 1.0f / mMaxScrollSize;
        mScrollHeader.setAlpha(1 - percentage);
        mGuanzhu.setAlpha(1 - percentage);
        // Only the last tenth of the collapse fades the score bar in from 0 to 1. At exactly 0.9
        // neither branch runs, so the visibility from the previous callback stays.
        if (percentage > 0.9) {
            mBifen.setAlpha(10 * percentage - 9);
            mBifen.setVisibility(View.VISIBLE);
            mGuanzhu.setVisibility(View.GONE);
        } else if (percentage < 0.9) {
            mBifen.setAlpha(0);
            mGuanzhu.setVisibility(View.VISIBLE);
            mBifen.setVisibility(View.GONE);
        }
    }

    /**
     * The config and default image options must exist before processExtraData, because loadData
     * reads URLs from mConfig.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_by_play_bb_activity);
        mConfig = AppConfig.getInstance(this);
        defaultOptions = ImageOptions.createDefault();
        initView();
        processExtraData(this.getIntent());
    }

    /**
     * A null intent skips everything, including the first load and the scheduled refresh.
     */
    private void processExtraData(Intent intent) {
        if (intent != null) {
            mItemId = intent.getStringExtra("PARAM_ITEM_ID");
            mQiHaoId = intent.getStringExtra("PARAM_QIHAO_ID");
            mMid = intent.getStringExtra("PARAM_MID");
            mSort = intent.getStringExtra("PARAM__SORT_ID");
            mAnalyseFragment.setItemId(mItemId);
            mOddsFragment.setItemId(mItemId);
            mPkFragment.setItemId(mItemId);
            mCountFragment.setItemId(mItemId);
            loadData();
            scheduleUpdateMiniBasket();
        }
    }

    /**
     * mPopupMenu is non-null here, because the adapter that fires this callback is only created
     * together with the popup.
     */
    @Override
    public void ZhiboDataback(String url) {
        Intent intent = new Intent();
        intent.setClass(this, VideoActivity.class);
        intent.putExtra("TARGET_URL", url);
        startActivity(intent);
        mPopupMenu.dismiss();
    }

    /**
     * Clearing the handler before super.onDestroy drops results from requests still running in the
     * background.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.clear();
        }
        super.onDestroy();
    }

    /**
     * Inner class so that it can post to the activity's handler. Message 1 reports a server error
     * and message 3 carries the parsed source list.
     */
    public class ZhiboSourceRequest extends ApiRequest {
        private String itemId;

        public ZhiboSourceRequest(Context context, Handler handler, String url, String itemId) {
            super(context, handler, url);
            this.itemId = itemId;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            List params = getParams();
            params.add(new BasicNameValuePair("flag", "1"));
            params.add(new BasicNameValuePair("id", itemId));
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser xmlPullParser, String errorCode, String message) throws
                XmlPullParserException, IOException {
            super.parseBody(xmlPullParser, errorCode, message);
            int type = xmlPullParser.getEventType();
            List<ZhiboyuanData> zhBaoyuanList = new ArrayList<>();
            // Any error code other than "0" sends message 1 and parses no rows.
            if (!"0".equals(errorCode)) {
                Message ZBmessage = Message.obtain();
                ZBmessage.what = 1;
                getHandler().sendMessage(ZBmessage);
            } else {
                // Walks the event stream to the end; every start tag named row adds one entry
                // built from its name and url attributes, and all other tags are skipped.
                while (XmlPullParser.END_DOCUMENT != type) {
                    String name = xmlPullParser.getName();
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            if ("row".equals(name)) {
                                ZhiboyuanData data = new ZhiboyuanData();
                                String rowName = xmlPullParser.getAttributeValue(null, "name");
                                data.setName(rowName);
                                String rowUrl = xmlPullParser.getAttributeValue(null, "url");
                                data.setUrl(rowUrl);
                                zhBaoyuanList.add(data);
                            }
                            break;
                    }
                    type = xmlPullParser.next();
                }
                // Sent even when no row tags were found, so the handler receives an empty list
                // rather than null.
                Message AckMessage = Message.obtain();
                AckMessage.obj = zhBaoyuanList;
                AckMessage.what = 3;
                getHandler().sendMessage(AckMessage);
            }
        }
    }
}
