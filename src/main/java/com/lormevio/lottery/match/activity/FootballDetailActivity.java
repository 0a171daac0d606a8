/*
 * Shows the detail screen of one football match: a collapsible header with score, status and
 * follow/share buttons above a four-page pager of fragments. onCreate reads the launch extras
 * written by getStartIntent, builds the views and pages, then starts the header request and a
 * repeating score poll. Replies come back as messages to mHandler, which merges the latest live
 * score into the header data and refreshes the header view and selected tab. A socket score feed
 * (executeImmediateScoreTask) and a ten-second server-time poll feed the same header path, and
 * finishTask tears both down. The share button builds a merged screenshot on a background thread,
 * with isShare blocking repeated taps while one is in progress.
 */
package com.lormevio.lottery.match.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.permission.PermissionChecker;
import com.lormevio.adapters.PlayByPlayAdapter;
import com.lormevio.adapters.ZhiboyuanAdapter;
import com.lormevio.common.app.NetworkUtil;
import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.rxjava.BaseObserver;
import com.lormevio.common.rxjava.BaseSubscriber;
import com.lormevio.common.rxjava.DelayedExecutor;
import com.lormevio.common.rxjava.RetryPolicy;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.PBPActionsFragment;
import com.lormevio.lottery.PBPLostFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.VideoActivity;
import com.lormevio.lottery.match.dispatch.MatchNavigator;
import com.lormevio.lottery.match.dispatch.MatchShareImageUtil;
import com.lormevio.lottery.match.dispatch.MatchTypeResolver;
import com.lormevio.lottery.match.fragment.FootballAnalyseFragment;
import com.lormevio.lottery.match.fragment.MatchCommentFragment;
import com.lormevio.lottery.match.model.FootballMatchData;
import com.lormevio.lottery.match.model.MatchScore;
import com.lormevio.lottery.match.net.FootballHeaderRunnable;
import com.lormevio.lottery.match.net.LiveListRequest;
import com.lormevio.lottery.match.net.MatchScoreRunnable;
import com.lormevio.lottery.match.net.ResultCodeRequest;
import com.lormevio.lottery.match.net.ServerTimeRunnable;
import com.lormevio.lottery.match.widget.MathchHeaderView;
import com.lormevio.match.data.FootballMatchStatus;
import com.lormevio.match.event.Tag;
import com.lormevio.match.interfaces.OnMessageArrivedListener;
import com.lormevio.match.utils.SocketClientHelper;
import com.lormevio.match.utils.TouchActionFormatter;
import com.lormevio.net.ExecutorManager;
import com.lormevio.permission.PermissionHelper;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.InnerListView;
import android.widget.PopupWindow;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.umeng.socialize.media.UMImage;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足球赛事
 */
public class FootballDetailActivity extends BaseActivity implements View.OnClickListener, ZhiboyuanAdapter.ZhiboCallBack,
        PremissionCallbackListerner, MathchHeaderView.LiveListener {

    /**
     * Intent extra keys read by processExtraData; getStartIntent writes KEY_MATCH_ID, KEY_QI_HAO
     * and KEY_GID.
     */
    public static final String KEY_MATCH_ID = "KEY_MATCH_ID";
    public static final String KEY_QI_HAO = "qihao";
    public static final String KEY_GID = "KEY_GID";
    public static final String KEY_SID = "KEY_SID";

    private static final String TAG = "FootballDetailActivity";
    /**
     * PARAM_SID carries the match id that processExtraData stores in mactchId, the key looked up
     * in polled score maps and compared with socket rows.
     */
    static final String PARAM_SORT = "PARAM_SORT_ID";
    static final String PARAM_SID = "PARAM_SID";
    /**
     * What-code of the message the share thread posts; handleMessage treats a null obj on it as a
     * failed image.
     */
    private static final int SHARE_RESULT = 0X1001;

    private LormevioSwitchTitle mSwitchTitle;
    private MathchHeaderView headerView;
    private ImageButton mBackView;
    private ImageView mGuanzhu;
    private ImageView mFenxiang;

    private AppBarLayout mApplayout;
    private PBPActionsFragment mActionsFragment;
    private FootballAnalyseFragment analyseFragment;
    private PBPLostFragment mOPFragment;
    private MatchCommentFragment mCommentFragment;

    private boolean isFromTouzhu;
    /**
     * False until the first app-bar offset callback, which only sets it, so header scrolling and
     * button fading start from the second callback.
     */
    private boolean isFirst;
    /**
     * Makes onWindowFocusChanged position the header only once, however often focus changes.
     */
    private boolean isInit;

    private String itemid;
    private String mQiHaoId;
    /**
     * Each screen keeps its own, set by its processExtraData call. The same applies to rid.
     */
    public String mGid;
    private String mactchId;
    private String sort;
    public String rid;

    private boolean isBJDC;
    private boolean isFoucasMatch;
    private boolean isShare = false;

    private SocketClientHelper socketClientHelper;
    /**
     * Latest live score for this match, from the score poll (message 126) or the socket feed; it
     * is overlaid on headerData whenever both exist.
     */
    private MatchScore matchScore;
    /**
     * Last header data delivered by message 178; null until then, so score and server-time updates
     * arriving earlier are kept aside and applied when it arrives.
     */
    private FootballMatchData headerData;
    /**
     * Taken from the STATUS_CODE extra, with 17 also used when the extra is missing; it only picks
     * the initial tab in initView.
     */
    private int statusCode = 17; //赛事状态
    private GestureDetectorCompat mGestureDetector;
    private Disposable webSocketDisposable;
    private FrameLayout fatherView;
    private View liveView;
    private PopupWindow mPopupMenu;
    private InnerListView mListZhibo;
    private ZhiboyuanAdapter mZhiboyuanAdapter;
    /**
     * Handle of the repeating score poll; stays null when the network was unavailable at start,
     * which makes cancelUpdateMiniScore a no-op.
     */
    private ScheduledFuture mUpdateBasketMiniTask;
    private FootballHeaderRunnable footBallHeaderRunnable;
    private LiveListRequest mZbyRunnable;
    /**
     * Server time from message 137, kept so a header arriving later (message 178) can be stamped
     * with it.
     */
    private String mServerTime;

    /**
     * Every message first hides the loading progress, so any reply ends a spinner started by
     * createShareImg or loadLiveData.
     */
    WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int msgWhat, Message msg) {
            super.handleMessage(msgWhat, msg);
            hideLoadingProgress();
            switch (msgWhat) {
                // Codes 1 and 2 share a branch: what 1 shows the bad-network dialog, and what 2
                // shows obj's text as a toast when present.
                case 1:
                case 2:
                    if (msg.what == 1) {
                        DialogUtils.showBadNetworkDialog(FootballDetailActivity.this);
                    } else if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                case 177:
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                // Header data for the match. It is merged with the live score and server time
                // before display, and it also decides the tab and whether polling continues.
                case 178:
                    if (msg.obj != null) {
                        headerData = (FootballMatchData) msg.obj;
                        // A follow value that is non-empty and not "0" marks the match as
                        // followed; foucasImage then swaps the icon and sends a follow request
                        // with ftype "1". Other values leave isFoucasMatch unchanged.
                        if (!TextUtils.isEmpty(headerData.getFollow()) && !"0".equals(headerData.getFollow())) {
                            //赛事关注
                            isFoucasMatch = true;
                            foucasImage();
                        }
                        // The header response can be older than a score already received from the
                        // poll or socket, so the newer time, state and scores overwrite it.
                        if (matchScore != null) {
                            headerData.setHtime(matchScore.getMatchTime());
                            headerData.setType(matchScore.getMatchState());
                            headerData.setHsc(matchScore.getHostScore());
                            headerData.setAsc(matchScore.getGuestScore());
                        }
                        if (!TextUtils.isEmpty(mServerTime)) headerData.setServerTime(mServerTime);
                        EventBusHelper.post(new Tag(headerData.getType()));
                        headerView.setFootballHeaderData(headerData); //设置显示数据
                        //控制比赛状态
                        if ("17".equals(headerData.getType())) {
                            if (isFromTouzhu)
                                mSwitchTitle.refreshPos(1);
                            else
                                mSwitchTitle.refreshPos(3);
                        } else {
                            mSwitchTitle.refreshPos(0);
                            // A finished status stops the score poll; getType must be numeric text
                            // here for Integer.valueOf.
                            if (FootballMatchStatus.isFinishMatch(Integer.valueOf(headerData.getType()))) {
                                //已完场比赛不再进行积分更新
                                cancelUpdateMiniScore();
                            }
                        }
                    }
                    break;
                // The map is keyed by match id; only the entry for mactchId is used. When
                // headerData has not arrived yet, the score waits in matchScore for message 178.
                case 126: //刷新比分
                    if (msg.obj != null) {
                        LinkedHashMap<String, MatchScore> scoreMap = (LinkedHashMap<String, MatchScore>) msg.obj;
                        if (scoreMap.containsKey(mactchId)) {
                            matchScore = scoreMap.get(mactchId);
                            EventBusHelper.post(new Tag(matchScore.getMatchState()));
                            if (headerData != null) {
                                headerData.setHtime(matchScore.getMatchTime());
                                headerData.setType(matchScore.getMatchState());
                                headerData.setHsc(matchScore.getHostScore());
                                headerData.setAsc(matchScore.getGuestScore());
                                headerView.setFootballHeaderData(headerData);
                            }
                        }
                    }
                    break;
                // An error reply with text ends the score poll after showing the text.
                case 127:
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                        cancelUpdateMiniScore();
                    }
                    break;
                // Clearing isShare lets the share button work again whether the image was built or
                // not; a null bitmap means merging failed or ran out of memory.
                case SHARE_RESULT:
                    isShare = false;
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        Utility.share(FootballDetailActivity.this, null, null, new UMImage(FootballDetailActivity.this, bitmap),
                                null, 1);
                    } else {
                        showToast("生成分享图片失败");
                    }
                    break;
                // showLivePopupWindow must run before updataData because it creates
                // mZhiboyuanAdapter on its first call.
                case 3:
                    List list = (List) msg.obj;
                    if (list != null) {
                        showLivePopupWindow();
                        mZhiboyuanAdapter.updataData(list);
                    }
                    break;
                case 6:
                    showToast(getString(R.string.error_live_source));
                    break;
                // The server time is stored even without header data, so message 178 can apply it
                // later.
                case 137:
                    if (msg.obj != null && msg.obj instanceof String) {
                        mServerTime = (String) msg.obj;
                        Logger2.info(TAG, "服务器时间：" + mServerTime);
                        if (headerData != null) {
                            headerData.setServerTime(mServerTime);
                            headerView.setFootballHeaderData(headerData); //设置显示数据
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_match_detial_basketball_football);
        setPremissionBack(this);
        processExtraData(getIntent());
        initView();
        initData();
    }

    /**
     * Builds the launch intent: mid is stored under PARAM_MID and read back into rid, sid under
     * PARAM_SID into mactchId, and isFromTuozhu under COME_FROM.
     */
    public static Intent getStartIntent(Context context, String itemid, String qihao, String sort, String sid, String gid,
                                        String mid, boolean isFromTuozhu, int statusCode) {
        Intent intent = new Intent(context, FootballDetailActivity.class);
        intent.putExtra(KEY_MATCH_ID, itemid);
        intent.putExtra(KEY_QI_HAO, qihao);
        intent.putExtra(KEY_GID, gid);
        intent.putExtra(PARAM_SORT, sort);
        intent.putExtra(PARAM_SID, sid);
        intent.putExtra("PARAM_MID", mid);
        intent.putExtra("COME_FROM", isFromTuozhu);
        intent.putExtra("STATUS_CODE", statusCode);
        return intent;
    }

    /**
     * A null intent leaves every field at its default. mGid "85" sets isBJDC, which later selects
     * game type "85" instead of "70" and comment type "0" instead of "1"; this method never clears
     * isBJDC.
     */
    private void processExtraData(Intent intent) {
        if (intent != null) {
            itemid = intent.getStringExtra(KEY_MATCH_ID);
            mQiHaoId = intent.getStringExtra(KEY_QI_HAO);
            mGid = intent.getStringExtra(KEY_GID);
            mactchId = intent.getStringExtra(PARAM_SID);
            sort = intent.getStringExtra(PARAM_SORT);
            rid = intent.getStringExtra("PARAM_MID");
            isFromTouzhu = intent.getBooleanExtra("COME_FROM", false);
            statusCode = intent.getIntExtra("STATUS_CODE", 17);
            Logger2.debug(TAG, "itemid = " + itemid);
            Logger2.debug(TAG, "mQiHaoId = " + mQiHaoId); //期id
            Logger2.debug(TAG, "mactchId = " + mactchId);//赛事id
            Logger2.debug(TAG, "mGid = " + mGid);
            Logger2.debug(TAG, "sort = " + sort);
            Logger2.debug(TAG, "rid = " + rid);
            if ("85".equals(mGid)) {
                isBJDC = true;
            }
        }
    }

    /**
     * Starts the one-off header request and the repeating score poll; both report through
     * mHandler.
     */
    private void initData() {
        loadData(); //请求赛事头数据
        scheduleUpdateMini();  //赛事积分
    }

    private void initView() {
        // Consumes every touch on the collapsing toolbar and feeds it to mGestureDetector, which
        // is assigned below; touches only arrive after onCreate returns, so the detector is set by
        // then.
        findViewById(R.id.collapsingtoolbarlayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Logger2.debug("FootballDetailActivity", "onTouch: "+TouchActionFormatter.format(event.getAction()));
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        mGestureDetector = new GestureDetectorCompat(this, new LiveTapGestureListener());
        fatherView = (FrameLayout) findViewById(R.id.father_view);
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.switch_title);
        headerView = (MathchHeaderView) findViewById(R.id.headerview);
        headerView.setType(1);// 足球
        headerView.setLiveListener(this);
        liveView = headerView.findViewById(R.id.zhibo);
        mApplayout = (AppBarLayout) findViewById(R.id.appbar);
        mBackView = (ImageButton) findViewById(R.id.back);
        mGuanzhu = (ImageView) findViewById(R.id.guanzhu);
        mFenxiang = (ImageView) findViewById(R.id.fenxiang);

        mBackView.setOnClickListener(this);
        mGuanzhu.setOnClickListener(this);
        mFenxiang.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 with four pages keeps every fragment alive when moving between tabs.
        viewPager.setOffscreenPageLimit(3);
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.PBPBBTitles));
        mSwitchTitle.setParams(viewPager, titles, null);

        // The fragments take the extras read by processExtraData, and the comment fragment's type
        // follows isBJDC.
        analyseFragment = FootballAnalyseFragment.newInstance(itemid, mQiHaoId, sort, isBJDC);
        mActionsFragment = PBPActionsFragment.newInstance(itemid, mGid, statusCode);
        mOPFragment = PBPLostFragment.newInstance(itemid, mQiHaoId, sort, isBJDC);

        if (isBJDC) {
            mCommentFragment = MatchCommentFragment.newInstance("0", rid);
        } else {
            mCommentFragment = MatchCommentFragment.newInstance("1", rid);
        }

        // Page order is actions, analyse, lost, comment; refreshPos indexes into this order.
        viewPager.setAdapter(new PlayByPlayAdapter(getSupportFragmentManager(), Arrays.<Fragment>asList(
                mActionsFragment, analyseFragment, mOPFragment, mCommentFragment
        )));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });

        // Initial tab from the launch status; message 178 repeats the choice with the server's
        // status.
        if (statusCode == 17) {
            if (isFromTouzhu)
                mSwitchTitle.refreshPos(1);
            else
                mSwitchTitle.refreshPos(3);
        } else {
            mSwitchTitle.refreshPos(0);
        }

        mApplayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // per is the collapsed fraction of the app bar; the header view is scrolled to
                // match and the follow and share buttons fade with it.
                if (isFirst) {
                    float per = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                    headerView.scrollHeader(verticalOffset, appBarLayout.getTotalScrollRange());
                    //per大于0.1时,alpha恒等于0
                    float alpha = 1.0f - per * 10;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    if (alpha == 0) {
                        mFenxiang.setEnabled(false);
                        mGuanzhu.setEnabled(false);
                    } else {
                        mFenxiang.setEnabled(true);
                        mGuanzhu.setEnabled(true);
                    }
                    mFenxiang.setAlpha(alpha);
                    mGuanzhu.setAlpha(alpha);
                } else {
                    isFirst = true;
                }

                // The comment page may pull to refresh only when the bar is fully expanded and it
                // is visible, and load more only when the bar is fully collapsed; in between,
                // loading is off.
                if (verticalOffset == 0 && mCommentFragment.isVisible()) {
                    mCommentFragment.canLoad(PtrFrameLayout.Mode.REFRESH);
                } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    mCommentFragment.canLoad(PtrFrameLayout.Mode.LOAD_MORE);
                } else {
                    mCommentFragment.canLoad(PtrFrameLayout.Mode.NONE);
                }
            }
        });

        // A share switch value of 0 shows the share button; any other value hides it.
        if (Utility.getShareSwitch() == 0) {
            mFenxiang.setVisibility(View.VISIBLE);
        } else {
            mFenxiang.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a header request only when none is running. A previous request that reports needsAuth
     * is completed first, and each start uses a new FootballHeaderRunnable registered with
     * register2.
     */
    private void loadData() {
        if (footBallHeaderRunnable == null || !footBallHeaderRunnable.isRunning()) {
            if (footBallHeaderRunnable != null && footBallHeaderRunnable.needsAuth()) {
                footBallHeaderRunnable.onComplete();
            }
            String url = AppConfig.getInstance(this).getFootballTitleUrl();
            footBallHeaderRunnable = new FootballHeaderRunnable(this, mHandler, url, mQiHaoId, sort, rid, itemid, isBJDC);
            footBallHeaderRunnable.register2();
        }
    }

    /**
     * Sets the follow icon from isFoucasMatch and sends the matching follow or unfollow request,
     * so every call also hits the server.
     */
    private void foucasImage() {
        if (isFoucasMatch) {
            mGuanzhu.setImageResource(R.drawable.ic_match_follow_light);
            doFocusMatch(true);
        } else {
            mGuanzhu.setImageResource(R.drawable.collect_top);
            doFocusMatch(false);
        }
    }

    /**
     * Builds the follow request: ftype "1" follows and "0" unfollows, gtype follows isBJDC, and
     * gameid is fixed to "0". The reply goes to mHandler, where codes 1, 2 or 177 carry error
     * text.
     */
    private void doFocusMatch(boolean isFocus) {
        HashMap<String, String> muParams = new HashMap<>();
        muParams.put("id", rid);
        muParams.put("qc", mQiHaoId);
        muParams.put("sort", sort); //场次排序
        muParams.put("gameid", "0");
        muParams.put("gtype", isBJDC ? "85" : "70");
        muParams.put("ftype", isFocus ? "1" : "0");
        if (!muParams.isEmpty()) {
            String requestUrl = AppConfig.getInstance(this).getMatchFollowAltUrl();
            new ResultCodeRequest(getContext(), mHandler, requestUrl, muParams).register2();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.guanzhu:
                // Without both an app id and a token, the login screen opens with request code 34
                // and the follow state is left unchanged; otherwise the state flips and
                // foucasImage applies it.
                String appId = AppConfig.getInstance(this).getAtlAppId();
                String cookie = AppConfig.getInstance(this).getAtlToken();
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(cookie)) {
                    MatchNavigator.startLoginActivity(FootballDetailActivity.this, 34);
                } else {
                    isFoucasMatch = !isFoucasMatch;
                    foucasImage();
                }
                break;
            case R.id.fenxiang:
                // isShare blocks repeated taps until the SHARE_RESULT message clears it, or until
                // the storage permission has to be requested.
                if (isShare)
                    return;
                isShare = true;
                checkPremission();
                break;
        }
    }

    /**
     * Storage write permission is needed before building the share image on platforms with runtime
     * permissions; older platforms go straight to createShareImg.
     */
    private void checkPremission() {
        if (PermissionChecker.isRuntimePermissionRequired()) {
            //动态申请写权限
            List<String> neededPermissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (neededPermissions.size() > 0) {
                // The share flow pauses here, so the guard is cleared; requestSuccess sets it
                // again before continuing, with request code 1007.
                isShare = false;
                ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), 1007);
            } else {
                createShareImg();
            }
        } else {
            createShareImg();
        }
    }

    /**
     * Captures the header and body on the calling (main) thread, merges them on a new thread and
     * posts the result as SHARE_RESULT, so mHandler always receives exactly one reply per call.
     */
    private void createShareImg() {
        showLoadingProgress();
        //开启线程按,生成合成图片
        final Bitmap firstImage = MatchShareImageUtil.captureHeader(this);
        final Bitmap secondImage = MatchShareImageUtil.captureBody(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //生成分享图片
                    Bitmap shareBitmap = MatchShareImageUtil.mergeBitmaps(firstImage, secondImage);
                    if (shareBitmap != null) {
                        // The byte array is only used to log the merged image size in kilobytes.
                        byte[] imageData = MatchShareImageUtil.bitmapToBytes(shareBitmap, false);
                        Logger2.debug(TAG,"生成图片的大小"+imageData.length/1024);
                    }
                    //向主线程发送合成图片
                    Message message = Message.obtain();
                    message.obj = shareBitmap;
                    message.what = SHARE_RESULT;
                    mHandler.sendMessage(message);
                } catch (OutOfMemoryError error) {
                    Message message = Message.obtain();
                    message.obj = null;
                    message.what = SHARE_RESULT;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float pos = Math.abs(mApplayout.getY());
            // With a scroll range of 400, a bar at y -150 gives 0.375 and expands; at y -250 it
            // gives 0.625 and collapses.
            float percentage = (pos * 1.0f) / mApplayout.getTotalScrollRange();
            boolean expanded = true;
            if (percentage <= 0.5f) {
                expanded = true;
            } else {
                expanded = false;
            }
            mApplayout.setExpanded(expanded, true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isInit) {
            headerView.initPosition();
            isInit = true;
        }
    }

    /**
     * The first call inflates the live-source popup, creates its list adapter and shows it at the
     * bottom of fatherView; later calls toggle it. Tapping the content or the cancel text
     * dismisses it.
     */
    private void showLivePopupWindow() {
        if (mPopupMenu == null) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.zhibodetial, null);
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }
                }
            });
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.zhibo_cancel);
            mPopupMenu = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mPopupMenu.setContentView(contentView);
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setAnimationStyle(R.style.mypopwindow_anim_style);
            mListZhibo = (InnerListView) contentView.findViewById(R.id.listview_zhibo);
            mZhiboyuanAdapter = new ZhiboyuanAdapter(getLayoutInflater(), this, this);
            mListZhibo.setAdapter(mZhiboyuanAdapter);
            mPopupMenu.showAtLocation(fatherView, Gravity.BOTTOM, 0, 0);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupMenu != null && mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    }
                }
            });
        } else {
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            } else {
                mPopupMenu.showAtLocation(fatherView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Requests the live-source list for rid unless a request is already running; one that reports
     * needsAuth is completed first. The reply arrives as message 3 with the list or 6 for an
     * error.
     */
    private void loadLiveData() {
        String url = AppConfig.getInstance(this).getFootLiveUrl();
        if (mZbyRunnable == null || !mZbyRunnable.isRunning()) {
            if (mZbyRunnable != null && mZbyRunnable.needsAuth()) {
                mZbyRunnable.onComplete();
            }
            mZbyRunnable = null;
            mZbyRunnable = new LiveListRequest(this, mHandler, url, rid);
            // When offline, nothing is submitted and no progress is shown, so no reply reaches
            // mHandler.
            if (isNetConneted()) {
                showLoadingProgress();
                ExecutorManager.getInstance().submit(mZbyRunnable);
            }
        }
    }

    @Override
    public void ZhiboDataback(String url) {
        Intent intent = new Intent();
        intent.setClass(FootballDetailActivity.this, VideoActivity.class);
        intent.putExtra("TARGET_URL", url);
        startActivity(intent);
        mPopupMenu.dismiss();
    }

    /***
     * 请求刷新比分
     */
    private void scheduleUpdateMini() {
        // Game type follows the same isBJDC rule as doFocusMatch. Without a network at call time
        // no poll is scheduled, and nothing retries later.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String mgid = isBJDC ? "85" : "70";
            String scoreUrl = AppConfig.getInstance(this).getChangeRoundUrl();
            MatchScoreRunnable scoreRunnable = new MatchScoreRunnable(this, mHandler, scoreUrl, mgid);
            // Scheduled with 0 and 10 as its timing arguments; each run reports through mHandler
            // as message 126 with the score map or 127 with error text.
            mUpdateBasketMiniTask = ExecutorManager.getInstance()
                    .schedule(scoreRunnable, 0L, 10L);
        }
    }

    /***
     * 取消更新积分
     */
    private void cancelUpdateMiniScore() {
        // cancel(true) also interrupts a run in progress; later calls do nothing more.
        if (mUpdateBasketMiniTask != null) mUpdateBasketMiniTask.cancel(true);
    }

    @Override
    public void liveClick() {
        loadLiveData();
    }

    private void executeImmediateScoreTask() {
        // Opens the score socket inside a Flowable so incoming text becomes onNext items, and
        // returns the disposable kept in webSocketDisposable. The retry policy and subscriber are
        // handed to DelayedExecutor.subscribeWithRetry.
        webSocketDisposable = DelayedExecutor.subscribeWithRetry(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> emitter) throws Exception {
                socketClientHelper = SocketClientHelper.builder().channel("football").host("score-push.example")
                        .heartbeatInterval(6000L).timeout(10000).listener(new OnMessageArrivedListener() {
                            @Override
                            public void onMessageArrived(String message) {
                                // Events are dropped once the emitter is cancelled, so a disposed
                                // subscription receives nothing more from the socket.
                                if (!emitter.isCancelled())
                                    emitter.onNext(message);
                            }

                            @Override
                            public void onConnectFailed(Throwable e) {
                                if (!emitter.isCancelled())
                                    emitter.onError(e);
                            }
                        }).build();
                socketClientHelper.connect(new Runnable() {
                    @Override
                    public void run() {
                        // Once connected, the connect timeout is cancelled, the heartbeat starts
                        // every 6000, and the subscription code for lottery type 1 and isBJDC is
                        // sent when non-empty.
                        final int lotteryType = 1;
                        socketClientHelper.cancelTimeout();
                        if (socketClientHelper != null) {
                            socketClientHelper.startHeartbeat(6000L);
                            final String code = MatchTypeResolver.getLotteryCode(lotteryType, isBJDC);
                            if (!TextUtils.isEmpty(code))
                                socketClientHelper.send(code);
                        }
                    }
                });
            }
        }, new RetryPolicy(3, 3000), new BaseSubscriber<String>() {
            @Override
            public void onNext(String message) {
                super.onNext(message);
                parseWebSocketMessage(message);
            }

            // After the base handling, the subscriber disposes itself so no more socket messages
            // are parsed.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (!isDisposed())
                    dispose();
            }
        });
    }

    /**
     * 每10秒更新一次服务器时间
     */
    private void executeUpdateServerTimeTask() {
        // Every 10 seconds loadServerTime runs, and its reply reaches mHandler as message 137.
        serverTimeDisposable = DelayedExecutor.interval(10L, TimeUnit.SECONDS, new BaseObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                loadServerTime();
            }
        });
    }

    private Disposable serverTimeDisposable;

    /**
     * Each tick registers a new ServerTimeRunnable; replies update mServerTime and the header.
     */
    private void loadServerTime() {
        String url = AppConfig.getInstance(this).getNullXmlUrl();
        ServerTimeRunnable serverTimeRunnable = new ServerTimeRunnable(getContext(), mHandler, url);
        serverTimeRunnable.register2();
    }

    /**
     * Expects JSON like
     * {"kind":"zq","rows":{"row":[{"sid":..,"type":..,"hg":..,"ag":..,"time":..}]}} and applies
     * the first row whose sid equals mactchId.
     */
    private void parseWebSocketMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                // A cheap text check skips parsing for messages that cannot have the expected
                // shape, such as heartbeat replies.
                if (message.contains("rows") && message.contains("kind")) {
                    JSONObject jObject = new JSONObject(message);
                    String lotteryKind = jObject.getString("kind");
                    JSONArray rows = jObject.getJSONObject("rows").getJSONArray("row");
                    if (rows != null && rows.length() > 0) {
                        final int len = rows.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = rows.getJSONObject(i);
                            if ("zq".equalsIgnoreCase(lotteryKind)) {
                                final String sid = obj.getString("sid");
                                // Only this screen's match is applied; matchScore is created on
                                // the first matching row and then updated in place.
                                if (mactchId.equals(sid)) {
                                    if (matchScore == null) {
                                        matchScore = new MatchScore();
                                    }
                                    matchScore.setMatchlId(sid);
                                    String statu = obj.getString("type");
                                    matchScore.setMatchState(statu);
                                    EventBusHelper.post(new Tag(statu));
                                    matchScore.setHostScore(obj.getString("hg"));
                                    matchScore.setGuestScore(obj.getString("ag"));
                                    matchScore.setMatchTime(obj.getString("time"));
                                    // The view update is posted to mHandler so it runs on the
                                    // handler's thread instead of the socket callback thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (headerData != null) {
                                                headerData.setHtime(matchScore.getMatchTime());
                                                headerData.setType(matchScore.getMatchState());
                                                headerData.setHsc(matchScore.getHostScore());
                                                headerData.setAsc(matchScore.getGuestScore());
                                                headerView.setFootballHeaderData(headerData);
                                            }
                                        }
                                    });
                                    // Stops at the first matching row, so later rows for the same
                                    // sid in one message are ignored.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disposes the socket subscription, closes the socket and stops the server-time poll, nulling
     * each field so a second call does nothing.
     */
    private void finishTask() {
        if (webSocketDisposable != null) {
            if (!webSocketDisposable.isDisposed()) {
                webSocketDisposable.dispose();
            }
            webSocketDisposable = null;
        }
        if (socketClientHelper != null) {
            socketClientHelper.close();
            socketClientHelper = null;
        }

        if (serverTimeDisposable != null) {
            if (!serverTimeDisposable.isDisposed()) {
                serverTimeDisposable.dispose();
            }
            serverTimeDisposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpdateMiniScore();
        EventBusHelper.release();
    }

    @Override
    public void requestSuccess(int requestCode) {
        //申请用户的权限成功
        isShare = true;
        createShareImg();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }

    /**
     * Hit test in screen coordinates with inclusive edges: a view at (100, 200) sized 50x40
     * accepts raw x 100 to 150 and raw y 200 to 240. A null or hidden view never matches.
     */
    public boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        if (view == null || !view.isShown())
            return false;
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /***
     * 足球视频按钮点击
     */
    private class LiveTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Because the toolbar's touch listener consumes every touch, taps on the live button are
         * detected here by position and start the live-source request; other taps return false.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean isTap = false;
            if (inRangeOfView(liveView, e) && liveView.getVisibility() == View.VISIBLE) {
                //点击了直播按钮
                loadLiveData();
                isTap = true;
            }
            return isTap;
        }
    }
}
