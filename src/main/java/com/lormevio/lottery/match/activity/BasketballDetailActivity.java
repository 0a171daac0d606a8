/*
 * Shows one basketball match: a collapsing header with the live score, a four-page ViewPager,
 * buttons for mGuanzhu and sharing, and a popup list of live sources. Background workers
 * (MatchListParser, MatchScoreRunnable, LinkListRunnable, ResultCodeRequest, and a share-image
 * thread) report back only through mHandler, whose switch on the message code updates the UI on
 * the main thread. Title data and score updates both write into the shared result and matchScore
 * fields, so whichever arrives second merges with the first before the header is redrawn. onCreate
 * must read the intent extras before building views, because the fragments and requests use
 * mItemId, mMid and statusCode; score polling then runs until the match is finished or the
 * activity is destroyed.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.PlayByPlayAdapter;
import com.lormevio.adapters.ZhiboyuanAdapter;
import com.lormevio.common.app.NetworkUtil;
import com.lormevio.common.eventbus.EventBusHelper;
import com.lormevio.common.rxjava.BaseSubscriber;
import com.lormevio.common.rxjava.DelayedExecutor;
import com.lormevio.common.rxjava.RetryPolicy;
import com.lormevio.data.BasketballTitleData;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.PbpBBCountFragment;
import com.lormevio.lottery.PbpBBOddsFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.VideoActivity;
import com.lormevio.lottery.match.dispatch.MatchNavigator;
import com.lormevio.lottery.match.dispatch.MatchShareImageUtil;
import com.lormevio.lottery.match.dispatch.MatchTypeResolver;
import com.lormevio.lottery.match.fragment.BasketballAnalyseFragment;
import com.lormevio.lottery.match.fragment.MatchCommentFragment;
import com.lormevio.lottery.match.model.MatchScore;
import com.lormevio.lottery.match.net.LinkListRunnable;
import com.lormevio.lottery.match.net.MatchScoreRunnable;
import com.lormevio.lottery.match.net.ResultCodeRequest;
import com.lormevio.lottery.match.widget.MathchHeaderView;
import com.lormevio.match.data.BasketballMatchStatus;
import com.lormevio.match.event.Caption;
import com.lormevio.match.interfaces.OnMessageArrivedListener;
import com.lormevio.match.utils.SocketClientHelper;
import com.lormevio.match.utils.TouchActionFormatter;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.MatchListParser;
import com.lormevio.permission.PermissionChecker;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, mGuanzhu and mFenxiang buttons. It also receives
 * the URL chosen in the live-source adapter, storage-permission results, and live taps from the
 * header view.
 */
public class BasketballDetailActivity extends BaseActivity implements View.OnClickListener, ZhiboyuanAdapter.ZhiboCallBack, PremissionCallbackListerner, MathchHeaderView.LiveListener {

    /**
     * Message code for the finished share bitmap. It shares mHandler with codes 1, 2, 3, 6, 126,
     * 127 and 176, so it must stay distinct from all of them; 0x1001 is 4097.
     */
    private static final int SHARE_RESULT = 0x1001;

    /**
     * Extra keys written by getStartIntent and read by processExtraData; both sides must use these
     * same constants.
     */
    static final String PARAM_ITEM_ID = "PARAM_ITEM_ID",
            PARAM_QIHAO_ID = "PARAM_QIHAO_ID",
            PARAM_MID = "PARAM_MID", PARAM_SORT = "PARAM__SORT_ID", COME_FROM = "COME_FROM", STATUS_CODE = "STATUS_CODE";
    public static final String TAG = "BasketballDetailActivity";
    private GestureDetectorCompat mGestureDetector;

    private FrameLayout fatherView;
    private PopupWindow mPopupMenu;
    private InnerListView mListZhibo;
    private ZhiboyuanAdapter mZhiboyuanAdapter;

    private String mItemId;
    private String mQiHaoId;
    private String mMid;
    private String mSort;
    /**
     * Stays 0 when the extra is missing, and 0 selects the same starting tab as a status of "0" in
     * message 176.
     */
    private int statusCode = 0;

    private ImageButton mBackView;
    private ImageView mGuanzhu;
    private ImageView mFenxiang;

    private View liveView;

    private BasketballAnalyseFragment mAnalyseFragment;
    private PbpBBCountFragment mCountFragment;
    private PbpBBOddsFragment mOddsFragment;

    private LormevioSwitchTitle mSwitchTitle;
    /**
     * Flipped by each logged-in tap on mGuanzhu, and set to true when the title data reports
     * follow as "true".
     */
    private boolean isFoucasMatch;
    private AppConfig mConfig;
    /**
     * The first onOffsetChanged call only sets this flag, so the button fade is applied from the
     * second callback on.
     */
    private boolean isFirst;
    private MathchHeaderView headerView;
    private AppBarLayout mApplayout;
    /**
     * Makes headerView.initPosition run once, on the first window-focus change, rather than on
     * every focus change.
     */
    private boolean isInit;
    /**
     * Last title data from message 176, or null before it arrives. Score updates that come earlier
     * are kept in matchScore and are merged in when 176 lands.
     */
    private BasketballTitleData result;
    private boolean isFromTouzhu;
    /**
     * True from a share tap until SHARE_RESULT is handled or a permission request is made, so
     * repeated taps don't start several image builds.
     */
    private boolean isShare = false;
    private MatchCommentFragment matchCommentFragment;

    /**
     * All worker threads post here, so every UI change below runs on the main thread.
     */
    private WeakHandler mHandler =new WeakHandler(this){

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Late messages that arrive after the screen is closing are dropped, and the handler's
            // queue is cleared.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Runs for every code, including errors, so the spinner started by createShareImg or
            // loadLiveData always ends when any reply arrives.
            hideLoadingProgress();
            switch (what) {
                case 1:
                case 2: {
                    // Code 1 shows the bad-network dialog. Code 2 shows msg.obj as a toast when it
                    // is present.
                    if (msg.what == 1) {
                        DialogUtils.showBadNetworkDialog(BasketballDetailActivity.this);
                    } else {
                        if (msg.obj != null) {
                            showToast(msg.obj.toString());
                        }
                    }
                }
                break;
                case 3: {// 获取直播源成功
                    // Live-source list from LinkListRunnable. A null or empty list only shows a
                    // toast. Otherwise the popup is shown first, because showLivePopupWindow
                    // creates mZhiboyuanAdapter on its first call, and updataData would have no
                    // adapter without it. If the popup is already open, that call closes it
                    // instead.
                    List versionDatas = (List) msg.obj;
                    if (versionDatas == null || versionDatas.size() == 0) {
                        showToast("无直播源");
                        return;
                    } else {
                        showLivePopupWindow();
                        mZhiboyuanAdapter.updataData(versionDatas);
                    }
                }
                break;
                case 127: {// 比分接口
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                }
                break;
                case 126: {
                    if (msg.obj != null) {
                        // A map of scores keyed by match id; only the entry for mMid is used, and
                        // other matches in the same reply are ignored.
                        LinkedHashMap<String, MatchScore> mapData = (LinkedHashMap<String, MatchScore>) msg.obj;
                        if (mapData.containsKey(mMid)) {
                            matchScore = mapData.get(mMid);
                            // Other components get the new match state through the event bus, even
                            // before result exists.
                            EventBusHelper.post(new Caption(matchScore.getMatchState()));
                            if (result != null) {
                                //刷新头布局
                                result.setHsc(matchScore.getHostScore());
                                result.setGsc(matchScore.getGuestScore());
                                result.setExt1(matchScore.getCountDown());
                                result.setStatus(matchScore.getMatchState());
                                result.setSt(matchScore.getIsNCAA());
                                headerView.setBasketballHeaderData(result);

                            }
                        }
                    }
                }
                break;
                case 6:
                    showToast(getString(R.string.error_live_source));
                    break;
                // Title data from the request made in loadData.
                case 176: {// 获取数据成功
                    if (msg.obj != null) {
                        result =
                                (BasketballTitleData) msg.obj;
                        // A follow value of "true" marks the match and calls foucasImage, which
                        // also sends doFocusMatch(true) to the server.
                        if (result!=null && !TextUtils.isEmpty(result.getFollow()) && "true".equals(result.getFollow())) {
                            isFoucasMatch = true;
                            foucasImage();
                        }
                        // Overlays the polled score onto the freshly loaded title data, so the
                        // header shows matchScore rather than the score in the title reply.
                        if (matchScore != null) {
                            //刷新头布局
                            result.setHsc(matchScore.getHostScore());
                            result.setGsc(matchScore.getGuestScore());
                            result.setExt1(matchScore.getCountDown());
                            result.setStatus(matchScore.getMatchState());
                            result.setSt(matchScore.getIsNCAA());
                        }

                        EventBusHelper.post(new Caption(result.getStatus()));
                        headerView.setBasketballHeaderData(result);
                        // For status "0", position 1 (mAnalyseFragment in the pager list) is
                        // passed when isFromTouzhu is set, and position 3 (matchCommentFragment)
                        // otherwise. Any other status passes position 0 (mCountFragment).
                        // Integer.valueOf expects a numeric status string.
                        if ("0".equals(result.getStatus())) {
                            if (isFromTouzhu) {
                                mSwitchTitle.refreshPos(1);
                            } else {
                                mSwitchTitle.refreshPos(3);
                            }
                        } else {
                            mSwitchTitle.refreshPos(0);
                            if (BasketballMatchStatus.isFinishMatch(Integer.valueOf(result.getStatus()))) {
                                // A finished match stops the periodic score poll started in
                                // onCreate.
                                cancelUpdateMiniScore();
                            }

                        }
                    }
                }
                break;
                case SHARE_RESULT:
                    // Cleared before the null check, so a failed build still allows another tap.
                    isShare = false;
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        Utility.share(BasketballDetailActivity.this, null, null,
                                new UMImage(BasketballDetailActivity.this, bitmap), null, 1);
                    } else {
                        // A null bitmap means the merge returned null or the thread caught
                        // OutOfMemoryError.
                        showToast("生成分享图片失败");
                    }
                    break;

            }
        }
    };


    /**
     * Kept so that loadData won't start a second title request while one is still running.
     */
    private MatchListParser mGetNowStateRunnable;
    /**
     * Kept for the same reason as mGetNowStateRunnable, but for the live-source request.
     */
    private LinkListRunnable mZbyRunnable;
    /**
     * Latest score for this match, filled by parseWebSocketMessage or taken from message 126, and
     * copied into result whenever result exists.
     */
    private MatchScore matchScore;

    /**
     * Handle to the repeating score poll. It stays null when there was no network at startup,
     * which is why cancelUpdateMiniScore checks it.
     */
    private ScheduledFuture mUpdateBasketMiniTask;
    /**
     * Created by executeImmediateScoreTask and set back to null by finishTask.
     */
    private SocketClientHelper socketClientHelper;
    private Disposable webSocketDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_match_detial_basketball_football);
        setPremissionBack(this);
        mConfig = AppConfig.getInstance(this);
        // Must run before initView, which hands mItemId and statusCode to the fragments.
        processExtraData(getIntent());
        initView();
        loadData();
        scheduleUpdateMiniBasket();

    }

    /**
     * Builds the intent that processExtraData reads back, with one extra per parameter.
     */
    public static Intent getStartIntent(Context context, String itemId, String qihaoId, String sort,
                                 String mid, boolean fromTouzhu, int statusCode) {
        Intent intent = new Intent(context, BasketballDetailActivity.class);
        intent.putExtra(PARAM_ITEM_ID, itemId);
        intent.putExtra(PARAM_QIHAO_ID, qihaoId);
        intent.putExtra(PARAM_SORT, sort);
        intent.putExtra(PARAM_MID, mid);
        intent.putExtra(COME_FROM, fromTouzhu);
        intent.putExtra(STATUS_CODE, statusCode);
        return intent;
    }


    /**
     * A null intent leaves every field at its default: null strings, isFromTouzhu false,
     * statusCode 0. Missing string extras also come back null.
     */
    private void processExtraData(Intent intent) {
        if (intent != null) {
            mItemId = intent.getStringExtra(PARAM_ITEM_ID);
            mQiHaoId = intent.getStringExtra(PARAM_QIHAO_ID);
            mMid = intent.getStringExtra(PARAM_MID);
            mSort = intent.getStringExtra(PARAM_SORT);
            isFromTouzhu = intent.getBooleanExtra(COME_FROM, false);
            statusCode = intent.getIntExtra(STATUS_CODE, 0);
        }
    }

    private void initView() {
        // Every touch on the collapsing toolbar is fed to the gesture detector and consumed. That
        // is how taps on the header's live view reach LiveTapListener. The detector is assigned
        // right after this, within onCreate on the main thread, so it is set before any event can
        // arrive.
        findViewById(R.id.collapsingtoolbarlayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger2.log(TAG, "onTouch: " + TouchActionFormatter.format(event.getAction()));
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        mGestureDetector = new GestureDetectorCompat(this, new LiveTapListener());
        fatherView = (FrameLayout) findViewById(R.id.father_view);
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.switch_title);
        headerView = (MathchHeaderView) findViewById(R.id.headerview);
        headerView.setType(0);
        headerView.setLiveListener(this);
        // Looked up inside the header so that LiveTapListener can hit-test taps against it.
        liveView = headerView.findViewById(R.id.zhibo);
        mApplayout = (AppBarLayout) findViewById(R.id.appbar);
        mBackView = (ImageButton) findViewById(R.id.back);
        mGuanzhu = (ImageView) findViewById(R.id.guanzhu);
        mFenxiang = (ImageView) findViewById(R.id.fenxiang);
        mBackView.setOnClickListener(this);
        mGuanzhu.setOnClickListener(this);
        mFenxiang.setOnClickListener(this);

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        // With four pages, a limit of 3 pages on each side keeps every fragment alive, whichever
        // page is current.
        pager.setOffscreenPageLimit(3);
        List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.PBPBBTitles));
        mSwitchTitle.setParams(pager, titleList, null);
        mAnalyseFragment =
                new BasketballAnalyseFragment();
        mOddsFragment = new PbpBBOddsFragment();
        mCountFragment = new PbpBBCountFragment();
        matchCommentFragment=MatchCommentFragment.newInstance("2",mItemId);
        mAnalyseFragment.setItemId(mItemId);
        mOddsFragment.setItemId(mItemId);
        mCountFragment.setItemId(mItemId);
        mCountFragment.setCode(statusCode);
        // This list order fixes the page indices: 0 mCountFragment, 1 mAnalyseFragment, 2
        // mOddsFragment, 3 matchCommentFragment.
        pager.setAdapter(new PlayByPlayAdapter(getSupportFragmentManager(),
                Arrays.asList(new Fragment[]{mCountFragment,
                        mAnalyseFragment, mOddsFragment,matchCommentFragment})));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tells mOddsFragment whether its own page, index 2, has become the selected one.
                mOddsFragment.onFocusChange((position == 2));
            }
        });
        // Starting tab chosen from the intent's statusCode, using the same rule that message 176
        // later applies to the server status.
        if (statusCode == 0) {
            if (isFromTouzhu)
                mSwitchTitle.refreshPos(1);
            else
                mSwitchTitle.refreshPos(3);
        } else {
            mSwitchTitle.refreshPos(0);
        }
        mApplayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset ) {
                if (isFirst) {
                    // The fraction of the app bar scrolled away. Alpha falls ten times as fast, so
                    // for a range of 400 an offset of -20 gives 0.05 and alpha 0.5. From -40 on,
                    // alpha is clamped to 0 and both buttons are disabled, so that invisible
                    // buttons don't take taps.
                    float percentage = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                    headerView.scrollHeader(verticalOffset,appBarLayout.getTotalScrollRange());
                    float alpha = 1.0f - percentage * 10;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    if(alpha==0){
                        mFenxiang.setEnabled(false);
                        mGuanzhu.setEnabled(false);
                    }else{
                        mFenxiang.setEnabled(true);
                        mGuanzhu.setEnabled(true);
                    }
                    mFenxiang.setAlpha(alpha);
                    mGuanzhu.setAlpha(alpha);
                }else{
                    isFirst=true;
                }
                // The comment list may pull to refresh only when the bar is fully expanded and the
                // comment page is visible. It may load more only when the bar is fully collapsed,
                // and neither in between.
                if (verticalOffset == 0 && matchCommentFragment.isVisible()) {
                    matchCommentFragment.canLoad(PtrFrameLayout.Mode.REFRESH);
                } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    matchCommentFragment.canLoad(PtrFrameLayout.Mode.LOAD_MORE);
                } else {
                    matchCommentFragment.canLoad(PtrFrameLayout.Mode.NONE);
                }
            }
        });
        // The share button is shown only when the share switch reads 0.
        if(Utility.getShareSwitch() == 0){
            mFenxiang.setVisibility(View.VISIBLE);
        }else{
            mFenxiang.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // A request is started only when there is none yet or the last one has finished. A
        // finished one that reports needsAuth gets onComplete first, and then a new one replaces
        // it.
        if (mGetNowStateRunnable == null || !mGetNowStateRunnable.isRunning()) {
            if (mGetNowStateRunnable != null && mGetNowStateRunnable.needsAuth()) {//取消任务
                mGetNowStateRunnable.onComplete();
            }
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("id", mItemId);
            params.put("qc", mQiHaoId);
            params.put("gtype", "94");
            String basketScoreUrl = mConfig.getBasketScoreUrl();
            mGetNowStateRunnable =
                    new MatchListParser(this, mHandler, basketScoreUrl,
                            params);
            mGetNowStateRunnable.register2();
        }
    }

    private void doFocusMatch(boolean add) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mItemId);
        params.put("qc", mQiHaoId);
        params.put("sort", mSort);
        params.put("gameid", "1");
        params.put("gtype", "94");
        // ftype tells the server to add (1) or remove (0) the match. The reply goes to mHandler
        // like every other request.
        params.put("ftype", add ? "1" : "0");
        if (!params.isEmpty()) {
            String baseUrl = mConfig.getMatchFollowAltUrl();
            new ResultCodeRequest(getContext(), mHandler, baseUrl, params).register2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Called both from a tap and from message 176, so loading title data whose follow value is
     * "true" also resends the add request.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.guanzhu:
                // Both the app id and the token must be non-empty. Otherwise the login screen
                // opens with request code 34, and the state is not toggled.
                String appId = AppConfig.getInstance(this).getAtlAppId();
                String token = AppConfig.getInstance(this).getAtlToken();
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(token)) {
                    MatchNavigator.startLoginActivity(this, 34);
                } else {
                    isFoucasMatch = !isFoucasMatch;
                    foucasImage();
                }
                break;
            case R.id.fenxiang:
                // isShare blocks repeat taps while an image is being built. It is reset by the
                // SHARE_RESULT message, or when the storage permission has to be requested.
                if (!isShare) {
                    isShare = true;
                    checkPremission();
                }
                break;
            default:
                break;
        }
    }
    private void checkPremission() {
        // On platforms that need runtime permissions, missing storage permission clears isShare
        // and starts a request with code 1007. The granted path comes back through requestSuccess.
        // In every other case the image is built at once.
        if(PermissionChecker.isRuntimePermissionRequired()){
            List<String> deniedPermissions = findDeniedPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (deniedPermissions.size() > 0) {
                isShare = false;
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1007);
            } else
                createShareImg();
        }else{
            createShareImg();
        }
    }
    private void createShareImg() {
        // The spinner is hidden by mHandler when SHARE_RESULT arrives.
        showLoadingProgress();
        // The two halves are captured on the calling thread before the worker starts. Only the
        // merge and the size log run in the background.
        final Bitmap firstBitmap = MatchShareImageUtil.createTopBitmap(this);
        final Bitmap secondBitmap = MatchShareImageUtil.createBottomBitmap(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap result = MatchShareImageUtil.mergeBitmaps(firstBitmap, secondBitmap);
                    if (result != null) {
                        // Logs the size in KB after compression, for example 204800 bytes logs
                        // 200.
                        Logger2.log(TAG, "生成图片的大小" + (MatchShareImageUtil.bitmapToBytes(result, false).length / 1024));
                    }
                    Message message = Message.obtain();
                    message.obj = result;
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

    /**
     * 分发触摸事件-解决事件冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On finger lift the app bar snaps to the nearer end. With a range of 400, a y of -150
        // gives 0.375 and the bar expands; a y of -250 gives 0.625 and it collapses. The event is
        // still passed on normally.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float offsetRate = Math.abs(mApplayout.getY()) / mApplayout.getTotalScrollRange();
            boolean expanded = offsetRate <= 0.5f;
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
     * Polling is set up once, and only if the network is up when the screen opens; there is no
     * later retry. The first run is immediate and it repeats every 10 units of ExecutorManager's
     * schedule. Results arrive as messages 126 or 127.
     */
    private void scheduleUpdateMiniBasket() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String basketMixedChangeUrl = mConfig.getLqjsbfChangeUrl();
            MatchScoreRunnable runnable = new MatchScoreRunnable(this, mHandler, basketMixedChangeUrl);
            mUpdateBasketMiniTask = ExecutorManager.getInstance().schedule(runnable, 0L, 10L);
        }
    }

    private void cancelUpdateMiniScore() {
        if (mUpdateBasketMiniTask != null) {
            // Passing true lets a poll that is already running be interrupted as well.
            mUpdateBasketMiniTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared first, so replies from workers still running are dropped. The
        // poll is cancelled and the event bus released after the superclass call.
        if (mHandler != null) {
            mHandler.clear();
        }
        super.onDestroy();
        cancelUpdateMiniScore();
        EventBusHelper.release();
    }


    @Override
    public void liveClick() {
        loadLiveData();
    }

    private void executeImmediateScoreTask() {
        // Opens the score socket inside the flowable. Each incoming message is emitted until the
        // subscription is cancelled, and a failed connect is passed on as an error for the retry
        // policy.
        webSocketDisposable = DelayedExecutor.execute(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> emitter) throws Exception {

                socketClientHelper = SocketClientHelper.builder()
                        .channel("basketball")
                        .host("score-socket.example")
                        .heartbeatInterval(6000L)
                        .timeout(10000)
                        .listener(new OnMessageArrivedListener() {
                            @Override
                            public void onMessageArrived(String message) {
                                if (!emitter.isCancelled()) {
                                    emitter.onNext(message);
                                }
                            }

                            @Override
                            public void onConnectFailed(Throwable error) {
                                if (!emitter.isCancelled()) {
                                    emitter.onError(error);
                                }
                            }
                        }).build();
                // Once connected, the helper is reset, the 6000 ms heartbeat starts, and the
                // subscribe message is sent only if one was built.
                socketClientHelper.connect(new Runnable() {
                    @Override
                    public void run() {
                        socketClientHelper.reset();
                        if (socketClientHelper != null) {
                            socketClientHelper.startHeartbeat(6000L);
                            String code = MatchTypeResolver.buildSubscribeMessage(3, false);
                            if (!TextUtils.isEmpty(code))
                                socketClientHelper.send(code);
                        }
                    }
                });
            }
        }, new RetryPolicy(3, 3000), new BaseSubscriber<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                parseWebSocketMessage(s);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (!isDisposed()) {
                    dispose();
                }
            }
        });
    }


    private void parseWebSocketMessage(final String message) {
        // Empty messages are only logged.
        if (TextUtils.isEmpty(message)) {
            Logger2.log(TAG, "NOMESSAGE....");
            return;
        }
        try {
            // This cheap text check skips messages without these keys before any JSON parsing.
            if (!message.contains("rows") || !message.contains("kind")) return;
            JSONObject jsonObject = new JSONObject(message);
            String kind = jsonObject.getString("kind");
            JSONArray jsonArray = jsonObject.getJSONObject("rows").getJSONArray("row");
            if (jsonArray == null || jsonArray.length() <= 0) return;
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                /**数字推送的篮球id都是‘id’**/
                String mid = null;
                // Only kind "lq" supplies a row id. For any other kind mid stays null, equals
                // fails, and every row is skipped.
                if ("lq".equalsIgnoreCase(kind)) {
                    mid = jsonObject.getString("id");
                }
                // Rows are matched against mItemId, unlike message 126, which matches mMid. For
                // example, a row with id "123" updates the score only when mItemId is "123".
                if (mItemId.equals(mid)) {
                    if (matchScore == null) {
                        matchScore = new MatchScore();
                    }
                    matchScore.setMatchlId(mid);
                    matchScore.setDatabaseId(jsonObject.getString("id"));
                    matchScore.setMatchState(jsonObject.getString("code"));
                    matchScore.setHostScore(jsonObject.getString("hsc"));
                    matchScore.setGuestScore(jsonObject.getString("gsc"));
                    matchScore.setCountDown(jsonObject.getString("time"));
                    matchScore.setIsNCAA(jsonObject.getString("st"));
                    EventBusHelper.post(new Caption(jsonObject.getString("code")));
                    // The header is redrawn on the main thread. The runnable reads matchScore when
                    // it runs, so it shows the latest values.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                result.setHsc(matchScore.getHostScore());
                                result.setGsc(matchScore.getGuestScore());
                                result.setExt1(matchScore.getCountDown());
                                result.setStatus(matchScore.getMatchState());
                                result.setSt(matchScore.getIsNCAA());
                                headerView.setBasketballHeaderData(result);
                            }
                        }
                    });
                    // Only the first matching row is applied.
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are set to null after release, so calling this twice does nothing extra.
     */
    private void finishTask() {
        if (webSocketDisposable != null) {
            if (!webSocketDisposable.isDisposed())
                webSocketDisposable.dispose();
            webSocketDisposable = null;
        }
        if (socketClientHelper != null) {
            socketClientHelper.close();
            socketClientHelper = null;
        }
    }


    private void showLivePopupWindow() {
        // The first call inflates the popup, builds the adapter and shows it. Later calls toggle
        // it shown or hidden. A tap on the popup's root view or on its cancel view dismisses it.
        if (mPopupMenu == null) {
            View popMenu =
                    LayoutInflater.from(this).inflate(R.layout.zhibodetial, null);
            popMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupMenu.isShowing())
                        mPopupMenu.dismiss();
                }
            });

            TextView cancle = (TextView) popMenu.findViewById(R.id.zhibo_cancel);
            mPopupMenu =
                    new PopupWindow(popMenu, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupMenu.setContentView(popMenu);
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setAnimationStyle(R.style.mypopwindow_anim_style);
            mListZhibo = (InnerListView) popMenu.findViewById(R.id.listview_zhibo);
            mZhiboyuanAdapter = new ZhiboyuanAdapter(getLayoutInflater(), this, this);
            mListZhibo.setAdapter(mZhiboyuanAdapter);
            mPopupMenu.showAtLocation(fatherView, Gravity.BOTTOM, 0, 0);
            cancle.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public void ZhiboDataback(String url) {
        Intent intent = new Intent();
        intent.setClass(this, VideoActivity.class);
        intent.putExtra("TARGET_URL", url);
        startActivity(intent);
        mPopupMenu.dismiss();
    }

    private void loadLiveData() {
        String basketLiveBackgroundUrl = mConfig.getLqMobileUrl();
        // Same guard as loadData. Without a network connection nothing is submitted, so no spinner
        // is shown and no reply arrives.
        if (mZbyRunnable == null || !mZbyRunnable.isRunning()) {
            if (mZbyRunnable != null && mZbyRunnable.needsAuth()) {
                mZbyRunnable.onComplete();
            }
            mZbyRunnable = null;
            mZbyRunnable =
                    new LinkListRunnable(this, mHandler, basketLiveBackgroundUrl,
                            mItemId, "1");
            if (isNetConneted()) {
                showLoadingProgress();
                ExecutorManager.getInstance().submit(mZbyRunnable);
            }
        }
    }

    @Override
    public void requestSuccess(int requestCode) {
        isShare = true;
        createShareImg();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }

    /**
     * Loads live sources on a single tap inside liveView while it is visible. Other taps return
     * false.
     */
    private class LiveTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (inRangeOfView(liveView, e) && liveView.getVisibility() == View.VISIBLE) {
                loadLiveData();
                return true;
            }
            return false;
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, and both edges count as
     * inside. For a view at (100, 200) that is 80 by 40, a tap at (180, 240) is inside and one at
     * (181, 240) is not. A null or hidden view never matches.
     */
    public boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        if (view == null || !view.isShown()) {
            return false;
        }
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }
}
