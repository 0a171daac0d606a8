/*
 * Runs the launch splash screen. onCreate reads the incoming Intent, records first-run and
 * version-upgrade flags in SharedPreferences, shows a bundled drawable or a saved startup ad that
 * fades in, and calls the build methods on LotteryQiShuBeiShuControl. onStart then checks the
 * READ_PHONE_STATE runtime permission. Once it is granted or not needed, executeAllTask sends the
 * one-time startup requests, and gotoMain schedules a JUMP_MAIN_ACTIVITY message no earlier than
 * 2800 ms after onCreate. The handler either overlays the first-run guide fragment, whose
 * clickCallBack returns here, or opens the main, read-mode or TouzhuActivity screen and finishes;
 * fields set by dealIntent pick that target.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alipay.android.utils.Base64;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BannerInfo;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.BannerControl;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.interfaces.IntroClickCallBack;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.base.utils.RouteDomainHelper;
import com.lormevio.lottery.base.utils.StartupRequests;
import com.lormevio.lottery.home.fragment.NewIntroFragment;
import com.lormevio.lottery.theme.tabs.LotteryIdChecker;
import com.lormevio.lottery.user.utils.NetDiagnoUtils;
import com.lormevio.net.AppUpdateRequest;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.NetErrorUtil;
import com.lormevio.utils.TimeRecorder;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * 作为程序的入口，启动进行一些判断
 */
public class IntroActivity extends BaseActivity implements IntroClickCallBack,PremissionCallbackListerner {
    private static final String TAG = "IntroActivity";

    private static final String APP_UPGRADE_VERSION = "APP_UPGRADE_VERSION";//记录当前的安装版本号
    public static final String LORMEVIO_PKG = "com.lormevio.lottery";//用于接收其他APP
    public static final String LORMEVIO_GID = "com.lormevio.lottery.gid";
    public static final String LORMEVIO_GID_PLAY = "com.lormevio.lottery.play";
    public static final String LORMEVIO_CONTENT = "com.lormevio.lottery.content";

    private static final String PREFS_NAME = "Userinfo";
    private static final String PREFS_NAME_APPSTARTINFO = "AppStartInfo";


    private static final boolean DEBUG = false;
    // 首次运行
    private static final String FIRTST_IN = "first_in38";
    // 跳转主页面
    private static final int JUMP_MAIN_ACTIVITY = 0;
    //图片显示时间
    private static final int WAIT_MILLISECONDS = 2800;

    private static final String READMODEL_FILE_NAME = "readMode/readmode.html";

    private SharedPreferences.Editor mAppEditor;
    private SharedPreferences.Editor mEditor;
    /**
     * True only on the launch that finds no FIRTST_IN key; it selects the guide fragment in the
     * handler and is reset once a target activity is started.
     */
    private boolean first;
    /**
     * Set by dealIntent when another app passed a game id, play type and numbers; it sends
     * navigation to TouzhuActivity instead of MainActivity, and gotoTouzhuActivity clears it.
     */
    private boolean mIsFromOtherApps;
    private String mGid;
    private String mPlay;

    private AppConfig mConfig;

    private String mPageid;

    private String mExtend;

    /**
     * Set together with mPageid and mExtend when the launch Intent uses the lotterystartapp
     * scheme; gotoMainActivity forwards those two values only when this is true.
     */
    private boolean mIsFromWeb;
    private SharedPreferences mSpAppinfo;
    private SharedPreferences mSharedPreferences;
    private static boolean mJumpLotteryResult;
    /**
     * Time of onCreate; gotoMain subtracts it from the current time to find how much of
     * WAIT_MILLISECONDS is left.
     */
    private long timeMillis;
    private ImageView mIntroImage;
    /**
     * Lets onStart go through checkPermissions only on the first start; later starts repeat the
     * same permission check inline.
     */
    private boolean isFirstRequest = true;

    private NewIntroFragment mIntroFragment ;
    /**
     * Set when the ad image is tapped, so handleJumpMainOrReadMode does nothing and the ad web
     * page is the only screen opened.
     */
    private boolean isJumpIntroH5Page = false;
    /**
     * Makes the startup requests in executeAllTask go out once per activity instance, while
     * gotoMain still runs on every call.
     */
    private boolean isExecuteAllTask = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for requestSuccess and repeatRequestPremission, which resume the
        // startup flow after a permission dialog.
        setPremissionBack(this);
        timeMillis = System.currentTimeMillis();
        mIsFromOtherApps = false;
        mConfig = AppConfig.getInstance(getApplicationContext());

        TimeRecorder.getInstance().init(getApplicationContext());
        setPendingTransition(0, 0, R.anim.hold, R.anim.scale_fade_out);

        setContentView(R.layout.activity_intro);

        dealIntent(getIntent());
        mIntroImage = (ImageView) findViewById(R.id.intro_img);

        ImageView imageView = (ImageView) findViewById(R.id.intro_bottom);
        int appColorType = Utility.getAppColorType();
        // The bottom image is shown only for colour types 0 or 1, and only when app_name contains
        // the literal checked below; every other case hides it.
        if (appColorType == 0 || appColorType == 1) {
            String strAppName = getString(R.string.app_name);
            if (!TextUtils.isEmpty(strAppName) && strAppName.contains("ExampleApp")) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mSpAppinfo = getSharedPreferences(PREFS_NAME_APPSTARTINFO, MODE_PRIVATE);
        mAppEditor = mSpAppinfo.edit();
        mEditor = mSharedPreferences.edit();

        // The default of 0 makes a fresh install count as an upgrade, so
        // CHARGE_CONTROL_LAST_CHECK_TIME is reset to 0 and the SQL rebuild at the end of onCreate
        // runs.
        int lastLoginVersion = mSharedPreferences.getInt("APP_USER_LAST_VERSION", 0);
        int currentVersion = Utility.getVersionCode(this);
        if (lastLoginVersion < currentVersion) {
            mEditor.putInt("APP_USER_LAST_VERSION", currentVersion);
            // This single apply commits both values queued on mEditor.
            mEditor.putLong("CHARGE_CONTROL_LAST_CHECK_TIME", 0).apply();
        }
        first = mSharedPreferences.getBoolean(FIRTST_IN, true);
        // Writes false right after reading, so only the very first launch sees true, even if the
        // user leaves before reaching the main screen.
        mSharedPreferences.edit().putBoolean(FIRTST_IN, false).apply();

        if (first) {
            // On first run, saved banners are cleared, BANNER_VERSION is set to 189, and both
            // upgrade-version keys are set to the installed version code.
            BannerControl.getInstance(this.getApplicationContext()).clearBanners();
            getSharedPreferences(PREFS_NAME_APPSTARTINFO, MODE_PRIVATE)
                    .edit().putInt("BANNER_VERSION", 189).apply();

            int appVersionCode = Utility.getVersionCode(this);
            mSpAppinfo.edit().putInt(APP_UPGRADE_VERSION, appVersionCode)
                    .putInt("APP_USER_MODIFY_VERSION", appVersionCode).apply();

        }
        Logger2.debug(TAG, "time cost:" + (System.currentTimeMillis() - timeMillis));
        // Colour type 5 always shows the bundled image; otherwise a saved startup ad, if one
        // exists, supplies the image and an optional click target.
        if (appColorType == 5) {
            mIntroImage.setImageResource(R.drawable.loadpage1);
        } else {
            final BannerInfo striiupAd = mConfig.getStartupAd();
            if (striiupAd != null) {
                String imgUrl = striiupAd.getImageUrl();
                final String bannerUrl = striiupAd.getBannerUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageOptions options = ImageOptions.createDefault();
                    ImageLoaderUtil.loadImage(mIntroImage, imgUrl, options);
                }
                if (!TextUtils.isEmpty(bannerUrl)) {
                    mIntroImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removing the queued jump and setting isJumpIntroH5Page stop the
                            // handler from also opening the main screen once the ad page has
                            // started.
                            mHandler.removeMessages(JUMP_MAIN_ACTIVITY);
                            isJumpIntroH5Page = true;
                            gotoWebPage(bannerUrl);
                            finish();
                        }
                    });
                }
            }
        }
        ObjectAnimator.ofFloat(mIntroImage, "alpha", 0.0f, 1.0f).setDuration(1500)
                .start();

        Logger2.debug(TAG, "time cost:" + (System.currentTimeMillis() - timeMillis));
        LotteryQiShuBeiShuControl control = LotteryQiShuBeiShuControl.getInstance(getApplicationContext());
        // Rebuilds when buildDebunkSql returns false or the version went up; for example, a stored
        // version 0 against a current version 20 rebuilds whatever buildDebunkSql returns.
        if (!control.buildDebunkSql() || lastLoginVersion < currentVersion) {
            Logger2.warn(TAG, "第一次将期数倍数添加到数据库！");
            control.buildLotteryDescSql();
        } else {
            Logger2.info(TAG, "期数倍数已经添加到数据库！");
        }
    }

    private void executeAllTask() {
        if(!isExecuteAllTask){
            isExecuteAllTask = true;
            String deviceInfo = Utility.getDeviceId(getApplicationContext());
            // The value saved as the IMEI is Base64.encode applied to the id's bytes in the platform
            // default charset, not the raw id.
            deviceInfo = Base64.encode(deviceInfo.getBytes());
            Logger2.info(TAG, "设备唯一标识符：" + deviceInfo);
            AppConfig.getInstance(getApplicationContext()).setImei(deviceInfo);
            // The overdue result decides whether loadUpdateData registers an AppUpdateRequest.
            boolean updateData = Utility.isUpdateInfoOverdue(this.getApplicationContext());
            loadUpdateData(updateData);
            StartupRequests.fetchGlobalConfig();
            StartupRequests.fetchStartupConfig();
            StartupRequests.fetchIssuedDomain();
            StartupRequests.uploadUserAndDeviceInfo();
            RouteDomainHelper.checkRouteLines(getApplicationContext());
            NetErrorUtil.checkNetworkAndUpload(getApplicationContext());
            NetDiagnoUtils.uploadCachedIfWifi(getApplicationContext());
        }
        // This call sits outside the guard, so each onStart after a stop reschedules the jump that
        // onStop removed.
        gotoMain();
    }

    /**
     * 加载软件更新信息
     *
     * @param overdue 判断信息是否过期
     */
    private void loadUpdateData(boolean overdue) {
        // Nothing is requested while the cached update info is still current.
        if (overdue) {
            String adUrl = mConfig.getCheckVersionAdUrl();
            AppUpdateRequest updateRequest = new AppUpdateRequest(this, null, adUrl);
            updateRequest.register2();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Later starts either ask again with request code 1000 when the permission is still
        // denied, or go straight to executeAllTask.
        if (isFirstRequest) {
            isFirstRequest = false;
            checkPermissions();
        } else {
            if(PermissionChecker.isRuntimePermissionRequired()){
                String [] permissions = new String[]{ "android.permission.READ_PHONE_STATE"};
                List<String> deniedPermissions = findDeniedPermissions(permissions);
                if (deniedPermissions.size() > 0) {
                    ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1000);
                } else {
                    executeAllTask();
                }
            }else{
                executeAllTask();
            }
        }
    }

    /**
     * Messages that arrive after destroy or finish clear the handler instead of navigating; this
     * also covers a delayed jump still queued when the ad click calls finish.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what,Message msg) {
            super.handleMessage(what,msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            switch (msg.what) {
                case JUMP_MAIN_ACTIVITY:
                    String s = Utility.getChannel(getContext(), true);
                    // On first run with a channel in the home group, the guide fragment is added
                    // instead of leaving; its clickCallBack later calls handleJumpMainOrReadMode.
                    // A repeated message is ignored while the fragment is attached.
                    if (first && LotteryIdChecker.isInHomeGroup(s)) {
                        if (mIntroFragment != null && mIntroFragment.isAdded()) {
                            break;
                        }
                        mIntroFragment = new NewIntroFragment();
                        mIntroFragment.setDeleteback(IntroActivity.this);
                        // The add is skipped while stopped; commitAllowingStateLoss lets it commit
                        // even if instance state was already saved.
                        if(!isFinishing()&&!isStop()){
                            getSupportFragmentManager().beginTransaction().add(R.id.intro_parent, mIntroFragment).commitAllowingStateLoss();
                            mIntroImage.clearAnimation();
                            mIntroImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    mIntroImage.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        handleJumpMainOrReadMode();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a queued jump so the activity does not navigate while stopped; the next onStart
        // schedules it again through executeAllTask.
        mHandler.removeMessages(JUMP_MAIN_ACTIVITY);
    }

    /**
     * 处理启动相关任务
     */
    private void gotoMain() {
        // A returning user opened from another app goes straight to TouzhuActivity without the
        // splash wait; on first run the normal flow continues, and gotoMainActivity redirects
        // later.
        if (mIsFromOtherApps && !first) {
            gotoTouzhuActivity(mGid, mPlay);
            first = false;
            return;
        }
        int taskActivities = getTaskActivities();
        // When other activities are already in the task, the splash wait is skipped.
        if (taskActivities > 1) {
            mHandler.sendEmptyMessage(JUMP_MAIN_ACTIVITY);
            return;
        }

        init();
        long timeInterval = System.currentTimeMillis() - timeMillis;
        // Example: if 1000 ms have passed since onCreate, the jump is posted after 1800 ms; at
        // 3000 ms it is sent at once.
        if (timeInterval >= WAIT_MILLISECONDS) {
            mHandler.sendEmptyMessage(JUMP_MAIN_ACTIVITY);
        } else {
            long delay = WAIT_MILLISECONDS - timeInterval;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(JUMP_MAIN_ACTIVITY);
                }
            }, delay);
        }
    }

    /**
     * 跳转到主页面
     *
     * @param needShowKamiActivity 首页是否需要跳转对账页面
     */
    private void gotoMainActivity(final boolean needShowKamiActivity) {
        if (mIsFromOtherApps) {
            gotoTouzhuActivity(mGid, mPlay);
            first = false;
            return;
        }
        Intent intent = new Intent();
        // 跳转到主页面
        intent.setClass(this, MainActivity.class);
        intent.putExtra("CPS_SHOW_KAMI", needShowKamiActivity);
        // pageid and extend come from the query of the lotterystartapp URI.
        if (mIsFromWeb) {
            intent.putExtra("pageid", mPageid);
            intent.putExtra("extend", mExtend);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mJumpLotteryResult) {
            intent.putExtra("pushtoresult", mJumpLotteryResult);
        }
        startActivity(intent);
        first = false;
    }

    private void gotoTouzhuActivity(String gid, String play) {
        Intent it = new Intent();
        it.setClass(this, TouzhuActivity.class);

        Bundle b = new Bundle();
        b.putBoolean("from_home_page", true);
        b.putString("key_type", gid);
        b.putString("key_play_type", play);
        // CLEAR_TOP with NEW_TASK removes any activities above an existing TouzhuActivity in its
        // task.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(b);
        startActivity(it);
        mIsFromOtherApps = false;
    }

    private void init() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent to the running splash only updates the routing fields; it does not restart
        // the startup flow.
        dealIntent(intent);
    }

    private void dealIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String scheme = intent.getScheme();
        // A lotterystartapp URI only stores pageid and extend; any other Intent is checked for the
        // three extras that another app passes.
        if (!TextUtils.isEmpty(scheme) && "lotterystartapp".equals(scheme)) {
            Logger2.warn(TAG, "scheme:" + scheme);
            Uri uri = intent.getData();
            mIsFromWeb = true;

            Logger2.warn(TAG, "scheme: " + uri.getScheme());
            Logger2.warn(TAG, "host: " + uri.getHost());
            Logger2.warn(TAG, "port: " + uri.getPort());
            Logger2.warn(TAG, "path: " + uri.getPath());
            Logger2.warn(TAG, "queryString: " + uri.getQuery());

            mExtend = uri.getQueryParameter("extend");
            mPageid = uri.getQueryParameter("pageid");

            Logger2.warn(TAG, "pageid: " + uri.getQueryParameter("pageid"));
            Logger2.warn(TAG, "extend: " + uri.getQueryParameter("extend"));
        } else {
            mGid = intent.getStringExtra(LORMEVIO_GID);
            mPlay = intent.getStringExtra(LORMEVIO_GID_PLAY);
            String content = intent.getStringExtra(LORMEVIO_CONTENT);
            if (!TextUtils.isEmpty(mGid) && !TextUtils.isEmpty(mPlay) && !TextUtils.isEmpty(content)) {
                // The extras are removed from this Intent object, so a later call on it finds them
                // empty and inserts no second record.
                intent.removeExtra(LORMEVIO_GID);
                intent.removeExtra(LORMEVIO_GID_PLAY);
                intent.removeExtra(LORMEVIO_CONTENT);
                // Only game id "06" or play "hezhi" creates a record; "hezhi" is stored with the
                // label 和值, and other plays are stored as given.
                if (mGid.equals("06") || mPlay.equals("hezhi")) {
                    mIsFromOtherApps = true;
                    LotteryRecord record = new LotteryRecord();
                    record.setGid(mGid);
                    if ("hezhi".equals(mPlay)) {
                        record.setPlayType("和值");
                    } else {
                        record.setPlayType(mPlay);
                    }
                    // The comma list becomes space-separated, and the piece count becomes zhushu:
                    // "01,05,09" gives red1 "01 05 09" and zhushu 3.
                    StringBuilder sb = new StringBuilder();
                    String[] split = content.split(",");
                    for (int i = 0; i < split.length; i++) {
                        sb.append(split[i]);
                        if (!(i == (split.length - 1))) {
                            sb.append(" ");
                        }
                    }
                    record.setRed1(sb.toString());
                    record.setZhushu(split.length);
                    record.setBlue1("");
                    LotteryRecordControl.getInstance(getApplicationContext()).insertRecord(record);
                }
            }
        }
    }

    private void checkPermissions() {
        if (PermissionChecker.isRuntimePermissionRequired()) {
            String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
            List<String> deniedPermissions = findDeniedPermissions(permissions);
            // If the permission is missing, executeAllTask waits until requestSuccess calls it;
            // repeatRequestPremission comes back to this method to ask again.
            if (deniedPermissions.size() > 0)
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1000);
            else {
                executeAllTask();
            }
        } else {
            executeAllTask();
        }
    }


    private void handleJumpMainOrReadMode(){
        // Does nothing after the ad was tapped; otherwise opens the bundled read-mode page or the
        // main screen, then finishes the splash.
        if(!isJumpIntroH5Page){
            if (mConfig.isReadModeOn()) {
                gotoWebPage("file:///android_asset/" + READMODEL_FILE_NAME);
            } else {
                gotoMainActivity(false);
            }
            finish();
        }
    }

    private void gotoWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", url);
        intent.putExtra("FLAG_SHOW_SHARE", false);
        // is_real_finish follows the read-mode flag for both the ad page and the read-mode page.
        intent.putExtra("is_real_finish", mConfig.isReadModeOn());
        startActivity(intent);
    }

    @Override
    public void requestSuccess(int requestCode) {
        executeAllTask();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {
        checkPermissions();
    }

    @Override
    public void clickCallBack() {
        handleJumpMainOrReadMode();
    }

    @Override
    protected void onDestroy() {
        if(mHandler != null){
            // Clearing the handler stops pending jumps from running after destroy.
            mHandler.clear();
        }
        super.onDestroy();
    }
}
