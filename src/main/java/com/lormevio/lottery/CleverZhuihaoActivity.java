/*
 * Builds a multi-issue follow-bet plan for one lottery game and shows each upcoming issue with its
 * multiple, the running cost and a countdown to the current issue's close. Bet count and bonus
 * range come in through the intent. A plan previously saved for the game's group is restored from
 * SharedPreferences, and per-issue multiples are computed to reach a target yield rate or minimum
 * profit. Issue data arrives on a background SaleTimeRequest whose results reach mHandler as
 * messages, while a scheduled task posts a tick every second to drive the countdown. The settings
 * screen returns a new plan through onActivityResult, which recomputes, saves and refreshes the
 * adapter. Confirm forwards the plan to the order screen, or to login when AppConfig has no app
 * id.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TimeFormatException;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lormevio.adapters.CleverZhuihaoAdapter;
import com.lormevio.data.CleverFangAnData;
import com.lormevio.data.LatestIssueData;
import com.lormevio.data.CleverFollowInfo;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.SaleTimeRequest;
import com.lormevio.net.ExecutorManager;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CleverZhuihaoActivity extends BaseActivity implements View.OnClickListener, CleverZhuihaoAdapter.AdapterCallBack {
    private static final String TAG = "CleverZhuihaoActivity";
    /**
     * Intent extra keys. The MAX/MIN keys are read in initdefaultData and passed on again to the
     * settings screen.
     */
    public static final String TOUZHUINFO = "TOUZHUINFO";
    public static final String LOTTERYTYPE = "LOTTERYTYPE";
    public static final String MAXBEISHU = "MAXBEISHU";
    public static final String MINBEISHU = "MINBEISHU";
    public static final String MAXQISHU = "MAXQISHU";
    public static final String MINQISHU = "MINQISHU";
    private static final String SHOWDIALOG_JIEZHI = "com.lormevio.lottery.showdialog.jiezhi";
    /**
     * True while the list shows yield rates, false while it shows profit amounts; onClick flips it
     * and hands it to the adapter.
     */
    public boolean islilv = true;
    private WindowManager.LayoutParams params;
    private CleverFollowInfo mZhuiHaoInfo;
    private ImageView lingliOrLilv;
    private RecyclerView mRecyclerView;
    private TextView dangqijiezhi;
    private CleverZhuihaoAdapter adapter;
    private TextView allMoney;
    private ArrayList<Integer> mbeishulist;
    private ArrayList<String> mqishuList;
    private String lotteryType;
    private View viewloading;
    private View loadingshibai;
    private TextView chouseResult;
    private TimerTask timerTask;
    private ScheduledThreadPoolExecutor stpe;
    private SharedPreferences sp;
    //保存方案所用的SharedPreferences名
    private static String USERSAVEPLAN = "USERSAVEPLAN";
    private long startTime;
    /**
     * 默认的追号期数和起始倍数
     */
    private int defaultqishu = 10;
    private int defaultbeishu = 1;
    /**
     * 用户选择的倍数、期数及其限制
     */
    private int userChousebeishu = defaultbeishu;
    private int minbeishu = 1;
    private int userChouseqishu = defaultqishu;
    private int maxqishu = 165;
    private int minqishu = 2;
    private boolean iszhongjiangstop = true;
    /**
     * Plan id passed to and from the settings screen. setChouseResult picks its summary text by it
     * ("1" and "3" share one layout, "2" is the split plan), and calcuationBeishu clamps
     * divideIssues to the computed issue count only when it is "2".
     */
    private String userChouseFangAn = "1";

    /**
     * Default first and last yield rates (percent) and minimum profit copied into mZhuiHaoInfo by
     * initdefaultData; a restored or returned plan replaces them there.
     */
    private int qianyinglilv = 50;
    private int houyinglilv = 50;
    private int quanchengyingyi = 0;
    private SaleTimeRequest latestQishuByGidRunnable;
    private ArrayList<LatestIssueData> latestQiShuDatas = new ArrayList<>();
    /**
     * Server time in millis from message 137; it stays 0 until that message arrives, which
     * disables the end-time math in LOADCOMPLETE.
     */
    private long currentSeverTime = 0;
    private long mLatestTime = 0;
    /**
     * Milliseconds left until the first issue closes. Each UPDATE_TIME tick subtracts 1000 from
     * it.
     */
    private long mEndTime = 0;
    /**
     * Starts true so that no refetch happens before a countdown has run. Once the countdown
     * reaches zero it is set true again, so the reload is triggered once per expiry rather than on
     * every later tick.
     */
    private boolean isCountDown = true;
    private String pid;
    private String nextpid;
    private String fullPid;
    /**
     * Two-digit id of the start issue from the previous load, compared with the new pid to tell
     * the user that the old start issue has closed.
     */
    private String temppid;
    /**
     * Static, so these values are shared by every instance of the activity; they hold whatever
     * initdefaultData last wrote and are forwarded to the settings screen.
     */
    private static double danbeiprice;
    private static int maxbeishu = 2000;
    private static double minBonus;
    private static double maxBonus;
    /**
     * Upper bound on the money for a single issue, checked as singleMultiplePrice times multiple
     * in checkBeiShu.
     */
    private static int mMaxTouzhuJingE = 200000;
    /**
     * One dialog instance reused by showSingleButtonDialog for every notice.
     */
    private Dialog jiezhitishi;

    /**
     * Set while the settings screen is open. LOADCOMPLETE then reports a closed start issue by
     * broadcast instead of a dialog here.
     */
    private boolean isSettingViewShow = false;
    /**
     * One hour in milliseconds. pauseTimeByLong uses it to decide whether to include hours.
     */
    private int onehourTime = 3600000;
    /**
     * Set when a saved plan was restored. It lets calcuationBeishu fall back to the default plan
     * once if the restored plan cannot yield a first multiple.
     */
    private boolean isUserFangAnNotCreate = false;
    private boolean isActivityVisable = false;

    /**
     * The order matters here. initdefaultData fills mZhuiHaoInfo, initView creates the adapter
     * that getUserSaveFangAn uses, and the saved plan must be applied before calcuationBeishu
     * computes multiples. The issue list arrives later and asynchronously through mHandler, so
     * refreshQishuList runs only after the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clever_zhuhao);
        startTime = System.currentTimeMillis();
        AnalyticsHelper.onEvent(this, "ZNZH_YM_FWL");
        initdefaultData();
        initView();
        getUserSaveFangAn();
        showLoadingAnimation();
        getLatestQiShu();
        scheduledSettingTime();
        calcuationBeishu();
        refreshbeishi();
        setTotalMoney();
    }

    /**
     * Without network it shows the failure view, which is clickable to retry. Otherwise it cancels
     * any request still running before creating a new one, so at most one SaleTimeRequest from
     * here is in flight; that request posts its results to mHandler.
     */
    private void getLatestQiShu() {
        if (!Utility.isNetworkAvailable(this)) {
            dangqijiezhi.setVisibility(View.GONE);
            viewloading.setVisibility(View.GONE);
            loadingshibai.setVisibility(View.VISIBLE);
            showToast(R.string.network_not_connected);
        } else {
            if (latestQishuByGidRunnable != null && latestQishuByGidRunnable.isRunning()) {
                latestQishuByGidRunnable.cancel();
            }
            latestQishuByGidRunnable = null;
            String URL = AppConfig.getInstance(this).getPhotUrl(lotteryType);
            latestQishuByGidRunnable = new SaleTimeRequest(this, mHandler, URL);
            ExecutorManager.getInstance().submit(latestQishuByGidRunnable);
        }
    }

    private static final int LOADCOMPLETE = 165;
    private static final int LOADFAILED = 2;
    private static final int UPDATE_TIME = 3;
    /**
     * Runs on the main thread for every network result and each countdown tick. Messages that
     * arrive after the activity is destroyed or finishing clear the handler and are dropped.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int categoryId, Message msg) {
            super.handleMessage(categoryId, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            switch (msg.what) {
                // Message whose payload is a server time string. It is converted to millis and
                // used to drop closed issues and to compute the countdown.
                case 137:
                    if (msg.obj instanceof String) {
                        String currentTimeStr = (String) msg.obj;
                        Logger2.error(TAG, "currentSeverTime time = " + currentTimeStr);
                        currentSeverTime = DateUtils.parseCstDateToMillis(currentTimeStr);
                    }
                    break;
                // Drops issues whose end time is at or before server time, and also any whose end
                // time failed to parse, since getTimeFromString returns 0 then. The first
                // remaining issue becomes the start issue.
                case LOADCOMPLETE:
                    ArrayList<LatestIssueData> tempLatestIssueDatas = (ArrayList<LatestIssueData>) msg.obj;
                    if (tempLatestIssueDatas != null) {
                        ArrayList<LatestIssueData> removeBeans = new ArrayList<LatestIssueData>();
                        // Closed issues are collected first and removed afterwards, so the list is
                        // never modified while it is being indexed.
                        for (int i = 0; i < tempLatestIssueDatas.size(); i++) {
                            if (getTimeFromString(tempLatestIssueDatas.get(i).getEndTime()) <= currentSeverTime) {
                                removeBeans.add(tempLatestIssueDatas.get(i));
                            }
                        }
                        Logger2.info(TAG, removeBeans.toString());
                        for (LatestIssueData removeBean : removeBeans) {
                            Logger2.info(TAG, "删除一个。。");
                            tempLatestIssueDatas.remove(removeBean);
                        }
                        // The activity's own list is replaced with the remaining issues, and later
                        // lookups by getDuanPid index into it.
                        latestQiShuDatas.clear();
                        latestQiShuDatas.addAll(tempLatestIssueDatas);
                        if (!latestQiShuDatas.isEmpty()) {
                            mLatestTime = getTimeFromString(latestQiShuDatas.get(0).getEndTime());
                            refreshQishuList();
                            Logger2.error(TAG, "mLatestTime time =" + mLatestTime);
                            fullPid = latestQiShuDatas.get(0).getIssueId();
                            // pid is the last two characters of the full issue id; for an id
                            // ending in "...0512" it is "12". nextpid is the same for the second
                            // issue.
                            if (!TextUtils.isEmpty(fullPid) && fullPid.length() > 2) {
                                pid = fullPid.substring(fullPid.length() - 2);
                                nextpid = getDuanPid(1);
                            }
                            // Only a start issue that changed since the previous load is reported.
                            // With the settings screen open it is sent as a SHOWDIALOG_JIEZHI
                            // broadcast. Otherwise a dialog is shown, but only while the activity
                            // is resumed. On the first load temppid is empty, so nothing is
                            // reported.
                            if (isSettingViewShow || TextUtils.isEmpty(temppid)) {
                                if (!TextUtils.isEmpty(temppid) && isSettingViewShow) {
                                    if (!temppid.equals(pid)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("SHOWDIALOG_JIEZHI", temppid + "期已截止，起始追号期已更新为" + pid + "期");
                                        intent.setAction(SHOWDIALOG_JIEZHI);
                                        CleverZhuihaoActivity.this.sendBroadcast(intent);
                                    }
                                }
                            } else {
                                if (isActivityVisable && !temppid.equals(pid)) {
                                    showSingleButtonDialog(CleverZhuihaoActivity.this, "温馨提示", temppid + "期已截止，起始追号期已更新为" + pid + "期", null);
                                }
                            }
                            temppid = pid;
                            // Example: the issue ends at server time plus 90000 ms, so mEndTime
                            // becomes 90000 and the countdown shows 01:30. If the first issue has
                            // already ended by server time, the list is fetched again.
                            if (currentSeverTime > 0 && mLatestTime > 0) {
                                if (mLatestTime > currentSeverTime) {
                                    mEndTime = mLatestTime - currentSeverTime;
                                } else {
                                    Logger2.error(TAG, "时间问题：从新拉取数据！");
                                    getLatestQiShu();
                                }
                                Logger2.error(TAG, "mLatestTime = " + mLatestTime + ", currentSeverTime = " + currentSeverTime + ", mEndTime = " + mEndTime);
                            }
                        }
                    }
                    break;
                // The payload is an optional error text, shown as a toast when non-empty. The
                // loading and countdown views give way to the retry view.
                case LOADFAILED:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        showToast((String) msg.obj);
                    }
                    dangqijiezhi.setVisibility(View.GONE);
                    viewloading.setVisibility(View.GONE);
                    loadingshibai.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_TIME:
                    //显示最新时间
                    if (mEndTime > 0 && !TextUtils.isEmpty(pid)) {
                        // Counts down locally by one second per tick instead of asking the server
                        // again. Each tick redraws the countdown label.
                        mEndTime -= 1000;
                        isCountDown = false;
                        setJieZhiTime(pid, pauseTimeByLong(mEndTime));
                    } else if (!isCountDown && mEndTime <= 0 && !TextUtils.isEmpty(pid)) {
                        // Runs once when a running countdown reaches zero: it shows the loading
                        // view and reloads the issue list after 200 ms so the next issue becomes
                        // the start issue.
                        isCountDown = true;
                        showLoadingAnimation();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLatestQiShu();
                            }
                        }, 200);
                    }
                    break;
            }
        }
    };

    /**
     * Reads the bet and limit extras into mZhuiHaoInfo. Limits fall back to 2000 and 1 for the
     * multiple and to 165 and 2 for the issue count when an extra is absent.
     */
    private void initdefaultData() {
        Intent intent = getIntent();
        mbeishulist = new ArrayList<>();
        mqishuList = new ArrayList<>();
        // Element 0 is the bet count, elements 1 and 2 the minimum and maximum bonus per single
        // multiple.
        float touzhuinfo[] = intent.getFloatArrayExtra(TOUZHUINFO);
        lotteryType = intent.getStringExtra(LOTTERYTYPE);
        mZhuiHaoInfo = new CleverFollowInfo();
        maxbeishu = intent.getIntExtra(MAXBEISHU, 2000);
        minbeishu = intent.getIntExtra(MINBEISHU, 1);
        maxqishu = intent.getIntExtra(MAXQISHU, 165);
        minqishu = intent.getIntExtra(MINQISHU, 2);
        mZhuiHaoInfo.showYieldRate = true;
        mZhuiHaoInfo.maxMultiple = maxbeishu;
        mZhuiHaoInfo.minMultiple = minbeishu;
        mZhuiHaoInfo.maxIssue = maxqishu;
        mZhuiHaoInfo.minIssue = minqishu;
        // One multiple costs 2 per bet, so 5 bets give a singleMultiplePrice of 10. The value is
        // truncated to int.
        mZhuiHaoInfo.singleMultiplePrice = (int) (touzhuinfo[0] * 2);
        //默认10期，起始1倍，前后盈利率均为50
        mZhuiHaoInfo.followIssues = userChouseqishu;
        mZhuiHaoInfo.startMultiple = userChousebeishu;
        mZhuiHaoInfo.betCount = touzhuinfo[0];
        mZhuiHaoInfo.price = 2;
        mZhuiHaoInfo.minBonus = touzhuinfo[1];
        mZhuiHaoInfo.maxBonus = touzhuinfo[2];
        mZhuiHaoInfo.divideIssues = -1;
        mZhuiHaoInfo.firstYieldRate = qianyinglilv;
        mZhuiHaoInfo.lastYieldRate = houyinglilv;
        mZhuiHaoInfo.minProfit = quanchengyingyi;
        minBonus = touzhuinfo[1];
        maxBonus = touzhuinfo[2];
        danbeiprice = (int) (touzhuinfo[0] * 2);
    }

    /**
     * 获取用户保存的上一次选择的方案
     */
    private void getUserSaveFangAn() {
        // The saved plan is looked up under the group key of the game. It is applied only if it
        // parses and has a positive issue count. When no string is stored the method returns after
        // attaching the adapter and leaves the summary text unset.
        sp = getSharedPreferences(USERSAVEPLAN, MODE_PRIVATE);
        String planid = getSaveFangAnKey(lotteryType);
        if (!TextUtils.isEmpty(planid)) {
            String fangAnInfo = sp.getString(planid, null);
            if (TextUtils.isEmpty(fangAnInfo)) {
                setTouzhuInfo();
                return;
            }
            CleverFangAnData fangAnData = parseJsonString(fangAnInfo);
            // Marks the plan as restored so calcuationBeishu can drop back to the defaults once if
            // this plan cannot yield a first multiple.
            if (fangAnData != null && fangAnData.getZhuiqi() > 0) {
                userChouseFangAn = fangAnData.getFangan();
                userChouseqishu = fangAnData.getZhuiqi();
                userChousebeishu = fangAnData.getStartBeishu();
                mZhuiHaoInfo.followIssues = userChouseqishu;
                mZhuiHaoInfo.startMultiple = userChousebeishu;
                mZhuiHaoInfo.firstYieldRate = fangAnData.getFirstYinglilv();
                mZhuiHaoInfo.lastYieldRate = fangAnData.getLastYinglilv();
                mZhuiHaoInfo.divideIssues = fangAnData.getDevideQishu();
                mZhuiHaoInfo.minProfit = fangAnData.getMinjiangjin();
                iszhongjiangstop = fangAnData.isZhongjiangStop();
                isUserFangAnNotCreate = true;
            }
        }
        setTouzhuInfo();
        // The split count shown is clamped to the adapter's row count; with 8 rows and
        // divideIssues 10 the summary shows 8.
        setChouseResult(adapter.getItemCount(), mZhuiHaoInfo.divideIssues > adapter.getItemCount() ? adapter.getItemCount() : mZhuiHaoInfo.divideIssues, mZhuiHaoInfo.firstYieldRate, mZhuiHaoInfo.lastYieldRate, mZhuiHaoInfo.minProfit, userChouseFangAn);
    }

    /**
     * Attaches the adapter to the list and gives it the shared mZhuiHaoInfo. It does nothing if
     * initView has not created the adapter yet.
     */
    private void setTouzhuInfo() {
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
            adapter.setTouzhuInfo(mZhuiHaoInfo);
        }
    }

    /**
     * 通过游戏ID 返回对应的上次选中方案的key
     */
    private String getSaveFangAnKey(String gameid) {
        // Games of one group share a single saved plan, for example "04" and "20" use the same
        // key. Any other id, or an empty one, yields null, and getUserSaveFangAn then restores
        // nothing.
        if (!TextUtils.isEmpty(gameid)) {
            switch (gameid) {
                case "04":
                case "20":
                    return "shishicai";
                case "08":
                case "09":
                case "06":
                case "10":
                    return "kuai3";
                case "54":
                case "55":
                case "56":
                case "57":
                case "59":
                    return "11xuan5";
                case "58":
                    return "kuailepuke3";
            }
        }
        return null;
    }

    /**
     * Creates the adapter and registers this activity as its callback, but attaches it to the list
     * only later in setTouzhuInfo. It keeps the window attributes so the dim can be set and
     * restored.
     */
    private void initView() {
        findViewById(R.id.clever_confirm).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText(R.string.clever_commom_header_title);
        title.setOnClickListener(this);
        dangqijiezhi = (TextView) findViewById(R.id.clever_dangqi_jiezhi);
        allMoney = (TextView) findViewById(R.id.clever_all_money);
        lingliOrLilv = (ImageView) findViewById(R.id.clever_lingli_or_lilv);
        lingliOrLilv.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.clever_recyclerview);
        findViewById(R.id.clever_chouse_result_container).setOnClickListener(this);
        viewloading = findViewById(R.id.clever_loading_qici);
        loadingshibai = findViewById(R.id.clever_loading_qici_shibai);
        loadingshibai.setOnClickListener(this);
        chouseResult = (TextView) findViewById(R.id.clever_chouse_result_text);
        adapter = new CleverZhuihaoAdapter(this);
        adapter.setCallBack(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        params = getWindow().getAttributes();
    }

    /**
     * Parses an end time with the app's format string in GMT+8 and returns epoch millis, or 0 when
     * parsing fails.
     */
    public long getTimeFromString(String time) {
        long startTime = 0;
        SimpleDateFormat myFmtSimple = new SimpleDateFormat(getString(R.string.time_fortmat));
        try {
            myFmtSimple.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            startTime = myFmtSimple.parse(time).getTime();
        } catch (ParseException e) {
            Logger2.error(TAG, e.toString());
        }
        return startTime;
    }

    /**
     * Formats a duration in millis as a clock reading. Below one hour it uses minutes and seconds,
     * for example 125000 gives 02:05. From one hour on hours are added, so 3725000 gives 01:02:05.
     */
    public String pauseTimeByLong(long mill) {
        SimpleDateFormat timeformat = null;
        String retStrFormatNowDate = null;
        if (mill < onehourTime) {
            timeformat = new SimpleDateFormat("mm:ss");
        } else {
            timeformat = new SimpleDateFormat("HH:mm:ss");
        }
        // UTC keeps the device's offset out of the result, so a count of millis reads as elapsed
        // time and not as a local clock time.
        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            retStrFormatNowDate = timeformat.format(mill);
        } catch (TimeFormatException e) {
            Logger2.error(TAG, e.toString());
        }
        return retStrFormatNowDate;
    }

    /**
     * The title acts as a back button. The retry view reloads the issue list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                AnalyticsHelper.onEvent(this, "ZNZH_FH_DJL");
                finish();
                break;
            case R.id.clever_confirm:
                AnalyticsHelper.onEvent(this, "ZNZH_LJYY");
                // The plan is submitted only with at least one computed row. Dwell time is the
                // millis since onCreate, cast to int for the analytics value.
                if (adapter != null && adapter.getItemCount() > 0) {
                    long endTime = System.currentTimeMillis();
                    long lod = endTime - startTime;
                    HashMap<String, String> value = new HashMap<>();
                    value.put("高级追号页面停留时间", "页面停留时间");
                    AnalyticsHelper.onEventValue(this, "ZNZH_DJ_D_LJYY_SC", value, (int) lod);
                    AnalyticsHelper.onPageStart("ZNZH_DJ_D_LJYY_SC");
                    gotoPay();
                }
                break;
            case R.id.clever_lingli_or_lilv:
                if (!islilv) {
                    AnalyticsHelper.onEvent(this, "ZNZH_YL_B_YLL_DJL");
                    lingliOrLilv.setImageResource(R.drawable.new_yinglilv_left);
                    islilv = true;
                } else {
                    AnalyticsHelper.onEvent(this, "ZNZH_YLL_B_YL_DJL");
                    islilv = false;
                    lingliOrLilv.setImageResource(R.drawable.new_yingli_right);
                }
                adapter.setIsShowLiLv(islilv);
                break;
            case R.id.clever_chouse_result_container:
                AnalyticsHelper.onEvent(this, "ZNZH_SZ_AN_DJL");
                // Packs the current plan and the limits into the intent for the settings screen,
                // which answers through onActivityResult with request code 100.
                Intent intent = new Intent(this, CleverZhuiHaoSettingActivity.class);
                CleverFangAnData message = new CleverFangAnData();
                message.setFangan(userChouseFangAn);
                message.setZhuiqi(userChouseqishu);
                message.setStartBeishu(userChousebeishu);
                message.setLastYinglilv(mZhuiHaoInfo.lastYieldRate);
                message.setFirstYinglilv(mZhuiHaoInfo.firstYieldRate);
                message.setDevideQishu(mZhuiHaoInfo.divideIssues);
                message.setMinjiangjin(mZhuiHaoInfo.minProfit);
                message.setZhongjiangStop(iszhongjiangstop);
                intent.putExtra("message", message);
                intent.putExtra(MAXBEISHU, maxbeishu);
                intent.putExtra(MINBEISHU, minbeishu);
                intent.putExtra(MAXQISHU, maxqishu);
                intent.putExtra(MINQISHU, minqishu);
                intent.putExtra("minBonus", minBonus);
                intent.putExtra("danbeiprice", danbeiprice);
                intent.putExtra("maxBonus", maxBonus);
                // Dims this window while the settings screen is on top; restoreAlphaParams undoes
                // it when any result comes back.
                setAlphaParams();
                isSettingViewShow = true;
                startActivityForResult(intent, 100);
                break;
            case R.id.clever_loading_qici_shibai:
                getLatestQiShu();
                break;
        }
    }

    /**
     * 显示动画加载
     */
    public void showLoadingAnimation() {
        // Shows the loading view and hides the countdown and failure views; the three are shown
        // one at a time.
        dangqijiezhi.setVisibility(View.GONE);
        loadingshibai.setVisibility(View.GONE);
        viewloading.setVisibility(View.VISIBLE);
    }

    /**
     * isActivityVisable gates the closed-issue dialog in LOADCOMPLETE so it is not shown while
     * paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisable = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisable = false;
    }

    /**
     * 开始定时任务刷新显示时间
     */
    public void scheduledSettingTime() {
        // The task only posts UPDATE_TIME, so all view work happens in mHandler on the main
        // thread. The wake lock is held just around that post. The task runs at once and then one
        // second after each run ends, on a pool created on first use and stopped in onDestroy.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //处理子线程需要处理的任务
                PowerManager.WakeLock wl = null;
                try {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CleverZhuihaoActivity");
                    wl.acquire();
                    mHandler.sendEmptyMessage(UPDATE_TIME);
                } finally {
                    if (wl != null) {
                        wl.release();
                    }
                }

            }
        };

        //首先判断下线程池是否为null
        if (stpe == null) {
            // 创建定时器
            stpe = new ScheduledThreadPoolExecutor(3);
        }
        //这里指定时器需要启动的线程还有相关设置
        stpe.scheduleWithFixedDelay(timerTask, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 计算投注倍数的方法
     */
    public void calcuationBeishu() {
        // Runs only with a positive issue count and a split point no later than the last issue.
        // jisuanbeishu returns true when some issue could not get a valid multiple.
        if (mZhuiHaoInfo != null && mZhuiHaoInfo.followIssues > 0 && mZhuiHaoInfo.divideIssues <= mZhuiHaoInfo.followIssues) {
            // There are three outcomes. If only later issues failed, the user is told how many
            // issues were kept. If even the first failed after a restored plan, the plan resets to
            // defaults (10 issues, start 1, rates 20 and 50, no split) and is tried once more.
            // Otherwise the user is told the plan cannot profit.
            boolean istrue = jisuanbeishu(false);
            if (istrue && mbeishulist.size() > 0) {
                showSingleButtonDialog(this, "温馨提示", String.format(getString(R.string.clever_commom_zhihao_chaochu_tishi), mbeishulist.size()), "确定");
            } else if (istrue && mbeishulist.size() <= 0) {
                if (isUserFangAnNotCreate) {
                    isUserFangAnNotCreate = false;
                    mZhuiHaoInfo.followIssues = 10;
                    mZhuiHaoInfo.startMultiple = 1;
                    mZhuiHaoInfo.divideIssues = -1;
                    userChouseqishu = 10;
                    userChousebeishu = 1;
                    userChouseFangAn = "1";
                    mZhuiHaoInfo.firstYieldRate = 20;
                    mZhuiHaoInfo.lastYieldRate = 50;
                    mZhuiHaoInfo.minProfit = 0;
                    Logger2.error(TAG, "方案之前选择方案不能盈利，安之前默认方案计算！");
                    istrue = jisuanbeishu(false);
                    if (istrue && mbeishulist.size() <= 0) {
                        showSingleButtonDialog(this, "温馨提示", String.format(getString(R.string.clever_commom_zhihao_buneng_yingli)), "确定");
                    } else if (istrue && mbeishulist.size() > 0) {
                        showSingleButtonDialog(this, "温馨提示", String.format(getString(R.string.clever_commom_zhihao_chaochu_tishi), mbeishulist.size()), "确定");
                    }
                } else {
                    showSingleButtonDialog(this, "温馨提示", String.format(getString(R.string.clever_commom_zhihao_buneng_yingli)), "确定");
                }

            }
            //倍数算出后，修正实际追号期的问题
            userChouseqishu = mbeishulist.size();
            // The plan is shortened to the issues that got a multiple. With 10 requested and 7
            // computed, followIssues becomes 7 and a split point of 9 drops to 7.
            if (userChouseFangAn.equals("2") && mZhuiHaoInfo.divideIssues > userChouseqishu) {
                mZhuiHaoInfo.divideIssues = userChouseqishu;
            }
            mZhuiHaoInfo.followIssues = userChouseqishu;
            Logger2.error(TAG, "倍数计算：" + mbeishulist.toString());
            Logger2.error(TAG, "倍数计算size ：" + " --+" + mbeishulist.size() + "----------：");
        }
    }

    /**
     * Computes one multiple per issue from the cost of all earlier issues. After the first issue
     * that gets 0, all later iterations are skipped, so mbeishulist holds the multiples before
     * that issue and the return value is true.
     */
    private boolean jisuanbeishu(boolean isCanNotYingli) {
        mbeishulist.clear();
        mqishuList.clear();
        // The order of the branches sets the rule. A positive minProfit uses the fixed-profit plan
        // for every issue. Otherwise a positive split point uses the first rate before it and the
        // last rate from it on. Without a split point the last rate applies throughout.
        for (int i = 0; i < userChouseqishu; i++) {
            if (!isCanNotYingli) {
                double sumprice = 0;
                for (int j = 0; j < i; j++) {
                    sumprice += mbeishulist.get(j) * mZhuiHaoInfo.singleMultiplePrice;
                }
                int temp = 0;
                // sumprice is what the earlier issues cost. With price 2 and multiples 1 and 2 it
                // is 6 before the third issue.
                if (mZhuiHaoInfo.minProfit > 0) {
                    //按方案三计算
                    temp = jisuanFangAn3(sumprice);
                } else if (mZhuiHaoInfo.divideIssues > 0 && (i < mZhuiHaoInfo.divideIssues)) {
                    //按方案二前期计算
                    temp = jisuanFangAn1And2(sumprice, true, false);
                } else if (mZhuiHaoInfo.divideIssues > 0 && (i >= mZhuiHaoInfo.divideIssues)) {
                    //按方案二后期计算
                    temp = jisuanFangAn1And2(sumprice, true, true);
                } else if (mZhuiHaoInfo.divideIssues <= 0) {
                    //按方案一计算
                    temp = jisuanFangAn1And2(sumprice, false, true);
                }
                // A result of 0 marks an issue that cannot reach its target within the limits.
                if (temp != 0) {
                    mbeishulist.add(i, temp);
                } else {
                    isCanNotYingli = true;
                }
            }
        }
        return isCanNotYingli;
    }

    /**
     * 更新倍数信息
     */
    private void refreshbeishi() {
        // The adapter is updated only when at least one multiple was computed.
        if (mbeishulist != null && mbeishulist.size() > 0) {
            adapter.resetBeishu(mbeishulist);
        }
    }

    /**
     * 设置总投入
     */
    private void setTotalMoney() {
        if (adapter != null) {
            // The total is the cumulative cost the adapter reports for its last row. The span
            // styles all characters of the formatted text except the first and the last.
            double totalmoney = adapter.getLiShiTouRu(adapter.getItemCount() - 1);
            String money = String.format(getResources().getString(R.string.clever_commom_zongtongru), (int) Double.valueOf(totalmoney).doubleValue());
            SpannableString spannableString = new SpannableString(money);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.clever_zhuihao_commen_allmoney));
            spannableString.setSpan(new AbsoluteSizeSpan(25, true), 1, money.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, 1, money.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            allMoney.setText(spannableString);
        }
    }

    private void gotoPay() {
        Intent i = new Intent();
        i.putExtra("key_type", lotteryType);
        i.putExtra("key_zhuihao_startqi", fullPid);
        i.putExtra("touzhu_total_qi", userChouseqishu);
        i.putExtra("touzhu_total_bei", adapter.getBeishuList());
        // The total price is the cumulative cost through the last computed multiple, truncated to
        // int. The start issue is the full id of the first open issue.
        i.putExtra("touzhu_total_price", (int) Double.valueOf(adapter.getLiShiTouRu(mbeishulist.size() - 1)).doubleValue());
        i.putExtra("touzhu_total_zhu", (int) mZhuiHaoInfo.betCount);
        i.putExtra("touzhu_zhuijia", false);
        i.putExtra("key_dingdan_title", "自购-支付");
        i.putExtra("touzhu_zhong_stop", iszhongjiangstop);
        i.putExtra("DINGDAN_SOURCE_FROM_GAOJIZHUIHAO", true);
        i.putExtra("key_dingdan_source", 20);

        // Without an app id from AppConfig the user is sent to login, tagged with source 20,
        // instead of the order screen.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            i.setClass(this, DingDanActivity.class);
        } else {
            i.putExtra("login_source", 20);
            i.setClass(this, NewLoginActivity.class);
        }
        StartActvitiyWithAnim(i);
    }

    /**
     * 更新期次列表
     */
    public void refreshQishuList() {
        // Rebuilds the issue labels for userChouseqishu rows from the loaded list, then refreshes
        // the summary and the total so they match the new rows.
        if (adapter != null) {
            refreshQiShu();
            adapter.resetQishu(mqishuList);
        }
        setChouseResult(adapter.getItemCount(), mZhuiHaoInfo.divideIssues > adapter.getItemCount() ? adapter.getItemCount() : mZhuiHaoInfo.divideIssues, mZhuiHaoInfo.firstYieldRate, mZhuiHaoInfo.lastYieldRate, mZhuiHaoInfo.minProfit, userChouseFangAn);
        setTotalMoney();
    }

    /**
     * Takes the two-digit id of each of the first userChouseqishu loaded issues, in list order.
     */
    private void refreshQiShu() {
        mqishuList.clear();
        for (int i = 0; i < userChouseqishu; i++) {
            mqishuList.add(getDuanPid(i));
        }
    }

    /**
     * Returns the last two characters of the i-th loaded issue id; for "20240512" that is "12".
     */
    @NonNull
    private String getDuanPid(int i) {
        return latestQiShuDatas.get(i).getIssueId().substring(latestQiShuDatas.get(i).getIssueId().length() - 2);
    }

    /**
     * 计算投注方案3
     */
    public int jisuanFangAn3(double sumprice) {
        // Each issue must win back everything spent so far plus minProfit. The gain per multiple
        // is the minimum bonus minus the cost, or the maximum bonus minus the cost when the
        // minimum brings no gain.
        int beishu = 0;
        //单倍盈利：优先按最小奖金计算，不能盈利再按最大奖金计算
        if (mZhuiHaoInfo.minProfit > 0) {
            boolean isJieZhiYingli = (mZhuiHaoInfo.minBonus - mZhuiHaoInfo.singleMultiplePrice) > 0;
            boolean isGuanYinglli = (mZhuiHaoInfo.maxBonus - mZhuiHaoInfo.singleMultiplePrice) > 0;
            float singleYingLi = isJieZhiYingli ? mZhuiHaoInfo.minBonus - mZhuiHaoInfo.singleMultiplePrice : (isGuanYinglli ? mZhuiHaoInfo.maxBonus - mZhuiHaoInfo.singleMultiplePrice : 0);
            if (singleYingLi <= 0) {
                Logger2.error(TAG, "按最小最大倍数计算 都不能盈利");
                return beishu;
            }
            // Example: minProfit 20, cost 2, minimum bonus 10 gives a gain of 8 per multiple. The
            // first issue gets ceil(20/8) = 3. The second, after spending 6, gets ceil(26/8) = 4.
            // A result is never below the start multiple, and one that breaks the limits becomes
            // 0.
            beishu = (int) Math.ceil((float) (mZhuiHaoInfo.minProfit + sumprice) / singleYingLi);
            if (beishu < userChousebeishu) {
                beishu = userChousebeishu;
            }
            if (!checkBeiShu(beishu)) {
                return 0;
            }
        }
        return beishu;
    }

    /**
     * 计算方案1 2 的计算方法
     *
     * @param sumprice             前面的总投入
     * @param isFenQiZhuiZhang     是否分期追成
     * @param isFenQiZhuiZhangHouQi 是否分期追成后期
     */
    public int jisuanFangAn1And2(double sumprice, boolean isFenQiZhuiZhang, boolean isFenQiZhuiZhangHouQi) {
        // Finds the smallest multiple whose win covers all spending so far plus the chosen yield
        // rate. The first rate applies before the split point and the last rate from it on, and
        // also when there is no split point.
        int beishu = 0;
        int chouselilv;
        if (isFenQiZhuiZhang) {
            chouselilv = isFenQiZhuiZhangHouQi ? mZhuiHaoInfo.lastYieldRate : mZhuiHaoInfo.firstYieldRate;
        } else {
            chouselilv = mZhuiHaoInfo.lastYieldRate;
        }

        //满足最低盈利
        boolean isZuiDiCanYing = !((mZhuiHaoInfo.minBonus - mZhuiHaoInfo.singleMultiplePrice) * 100f / mZhuiHaoInfo.singleMultiplePrice < chouselilv);
        //满足最高盈利
        boolean isZuiGaoCanYing = !((mZhuiHaoInfo.maxBonus - mZhuiHaoInfo.singleMultiplePrice) * 100f / mZhuiHaoInfo.singleMultiplePrice < chouselilv);

        // The yield rate of one multiple is (bonus - cost) * 100 / cost. If even the maximum bonus
        // cannot reach the chosen rate, 0 is returned. If only the minimum bonus falls short, the
        // maximum bonus is used instead.
        if (!isZuiDiCanYing) {
            Logger2.error(TAG, "最低盈利率不满足");
        }
        if (!isZuiGaoCanYing) {
            Logger2.error(TAG, "最高盈利率不满足，最大盈利为" + (mZhuiHaoInfo.maxBonus - mZhuiHaoInfo.singleMultiplePrice) * 100f / mZhuiHaoInfo.singleMultiplePrice);
            return beishu;
        }
        //最低奖金不满足时按最高奖金计算
        float
                singleMultiplePrice = isZuiDiCanYing ? mZhuiHaoInfo.minBonus : mZhuiHaoInfo.maxBonus;
        // This solves m * bonus - (sum + m * cost) >= rate% * (sum + m * cost) for m. Example:
        // bonus 10, cost 2, rate 50 gives a divisor of 1000 - 200 - 100 = 700. After spending 4
        // the result is ceil(4 * 150 / 700) = 1.
        beishu = (int) Math.ceil((float) sumprice * (chouselilv + 100) / ((singleMultiplePrice * 100) - (mZhuiHaoInfo.singleMultiplePrice * 100) - (mZhuiHaoInfo.singleMultiplePrice * chouselilv)));
        // On the first issue nothing has been spent, so the formula yields 0 and the start
        // multiple is used instead. On later issues a result below the start multiple is raised to
        // it.
        if (beishu < mZhuiHaoInfo.startMultiple && sumprice == 0) {
            beishu = mZhuiHaoInfo.startMultiple;
        } else if (beishu < userChousebeishu && sumprice != 0) {
            beishu = (int) Math.ceil((float) (chouselilv + 100) * (float) sumprice / ((singleMultiplePrice * 100) - (mZhuiHaoInfo.singleMultiplePrice * 100) - (chouselilv * mZhuiHaoInfo.singleMultiplePrice)));
            if (beishu < userChousebeishu) {//强制算出来的倍数要大于起始倍数
                beishu = userChousebeishu;
            }
        }
        if (checkBeiShu(beishu)) {
            return beishu;
        }
        return 0;
    }

    /**
     * 检查，倍数是否合法
     */
    private boolean checkBeiShu(int beishu) {
        // A multiple is rejected if it exceeds the maximum multiple or if its cost for one issue
        // exceeds mMaxTouzhuJingE. Rejections are only logged, and callers turn them into 0.
        if (beishu > mZhuiHaoInfo.maxMultiple) {
            Logger2.error(TAG, "倍数异常！ 超过最大倍数");
        } else if (mZhuiHaoInfo.singleMultiplePrice * beishu > mMaxTouzhuJingE) {
            Logger2.error(TAG, "倍数异常！ 超过最大投注金额");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 更新当前期次的截止时间
     */
    public void setJieZhiTime(String pid, String jieZhiTime) {
        // Shows the countdown view in place of the loading and failure views. The text changes
        // only when both the issue id and the time are present.
        viewloading.setVisibility(View.GONE);
        loadingshibai.setVisibility(View.GONE);
        dangqijiezhi.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(jieZhiTime)) {
            String jiezhishijian = getString(R.string.clever_commom_dangqianqi_daojishi);
            dangqijiezhi.setText(String.format(jiezhishijian, pid, jieZhiTime));
        }
    }

    /**
     * 设置选择结果的内容
     */
    public void setChouseResult(int zhuiqiqishu, int fenqi, int qianying, int houying, int yingjin, String fangan) {
        // With no rows the text is left as it was. Plans "1" and "3" show the issue count and
        // either a profit in yuan, when yingjin is positive, or the last rate in percent.
        if (zhuiqiqishu > 0) {
            // Plan "2" also shows the split count and both rates. Each layout has a separate
            // string for when stop-on-win is off.
            if ("1".equals(fangan) || "3".equals(fangan)) {
                if (iszhongjiangstop) {
                    String zhuiqi = getString(R.string.clever_commom_zhuiqiAndyingli);
                    chouseResult.setText(String.format(zhuiqi, zhuiqiqishu, (yingjin > 0 ? yingjin + "元" : houying + "%")));
                } else {
                    String zhuiqi = getString(R.string.clever_commom_zhuiqiAndyingli_nostop);
                    chouseResult.setText(String.format(zhuiqi, zhuiqiqishu, (yingjin > 0 ? yingjin + "元" : houying + "%")));
                }
            } else if ("2".equals(fangan)) {
                if (iszhongjiangstop) {
                    String zhuiqi = getString(R.string.clever_commom_zhuiqiAndyingli_fenqi);
                    chouseResult.setText(String.format(zhuiqi, zhuiqiqishu, fenqi, qianying + "%", houying + "%"));
                } else {
                    String zhuiqi = getString(R.string.clever_commom_zhuiqiAndyingli_fenqi_nostop);
                    chouseResult.setText(String.format(zhuiqi, zhuiqiqishu, fenqi, qianying + "%", houying + "%"));
                }
            }
        }
    }

    /**
     * Dims the whole window to 70% while the settings screen is open. restoreAlphaParams sets it
     * back to full opacity.
     */
    public void setAlphaParams() {
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    public void restoreAlphaParams() {
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Stops the countdown pool so no more ticks are posted after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stpe != null) {
            try {
                stpe.shutdownNow();
                stpe = null;
                timerTask = null;
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }
        }
    }

    /**
     * 解析本地传进来的 Json串 转变为对象
     */
    public CleverFangAnData parseJsonString(String fanganString) {
        // Uses fastjson to map saved JSON to a plan. Malformed text is logged and gives null,
        // which getUserSaveFangAn treats as no saved plan.
        CleverFangAnData fangAnData = null;
        try {
            fangAnData = JSON.parseObject(fanganString, CleverFangAnData.class);
        } catch (JSONException e) {
            Logger2.error("JSONException", e.toString());
        }
        return fangAnData;
    }


    /**
     * 将对象 转化为 Json 串
     */
    public String getObjectString(CleverFangAnData object) {
        // Returns null for a null plan, and saveFangAn then writes nothing.
        String objectString = null;
        if (object != null) {
            objectString = JSONObject.toJSONString(object);
        }
        return objectString;
    }

    /**
     * Stores the applied plan under the game's group key, with the issue count already shortened
     * by calcuationBeishu. commit writes it synchronously.
     */
    private void saveFangAn() {
        CleverFangAnData cleverFangAnData = new CleverFangAnData();
        cleverFangAnData.setDevideQishu(mZhuiHaoInfo.divideIssues);
        cleverFangAnData.setFangan(userChouseFangAn);
        cleverFangAnData.setFirstYinglilv(mZhuiHaoInfo.firstYieldRate);
        cleverFangAnData.setLastYinglilv(mZhuiHaoInfo.lastYieldRate);
        cleverFangAnData.setMinjiangjin(mZhuiHaoInfo.minProfit);
        cleverFangAnData.setZhuiqi(userChouseqishu);
        cleverFangAnData.setStartBeishu(mZhuiHaoInfo.startMultiple);
        String saveFangAnData = getObjectString(cleverFangAnData);
        if (!TextUtils.isEmpty(saveFangAnData)) {
            Logger2.info(TAG, "保存的方案：" + saveFangAnData);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getSaveFangAnKey(lotteryType), saveFangAnData);
            editor.commit();
        }
    }

    /**
     * 修改选中之后修改列表的回调
     */
    @Override
    public void CallBackCal() {
        // Called by the adapter after the user edits the list; only the total is redrawn.
        setTotalMoney();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dim and the settings flag are reset for every result, including a cancel or an
        // unexpected code.
        restoreAlphaParams();
        isSettingViewShow = false;
        // Only result 101 for request 100 carries a new plan. A null intent or a missing extra
        // leaves the current plan unchanged.
        if (requestCode == 100 && resultCode == 101) {
            if (data == null) {
                return;
            }
            try {
                CleverFangAnData message = (CleverFangAnData) data.getParcelableExtra("result");
                if (message != null) {
                    userChouseFangAn = message.getFangan();
                    userChouseqishu = message.getZhuiqi();
                    userChousebeishu = message.getStartBeishu();
                    mZhuiHaoInfo.followIssues = userChouseqishu;
                    mZhuiHaoInfo.startMultiple = userChousebeishu;
                    mZhuiHaoInfo.firstYieldRate = message.getFirstYinglilv();
                    mZhuiHaoInfo.lastYieldRate = message.getLastYinglilv();
                    mZhuiHaoInfo.divideIssues = message.getDevideQishu();
                    mZhuiHaoInfo.minProfit = message.getMinjiangjin();
                    iszhongjiangstop = message.isZhongjiangStop();
                    // The multiples are computed before saving and before rebuilding the issue
                    // labels, because that computation can shorten userChouseqishu. The save and
                    // the rows then use the shortened count.
                    calcuationBeishu();
                    saveFangAn();
                    refreshQiShu();
                    adapter.resetData(mbeishulist, mqishuList);
                    Logger2.info(TAG, "beishu size :" + mbeishulist.size());
                    setChouseResult(adapter.getItemCount(), mZhuiHaoInfo.divideIssues > adapter.getItemCount() ? adapter.getItemCount() : mZhuiHaoInfo.divideIssues, mZhuiHaoInfo.firstYieldRate, mZhuiHaoInfo.lastYieldRate, mZhuiHaoInfo.minProfit, userChouseFangAn);
                    setTotalMoney();
                }
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }
        } else if (resultCode == 102) {
            Logger2.info(TAG, "用户取消选择方案");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the dialog on the first call with a title, the message and a button that dismisses
     * it, falling back to a default confirm label when btnName is empty. Later calls reuse that
     * dialog, replacing only the message before showing it again.
     */
    public void showSingleButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence btnName) {
        if (jiezhitishi == null) {
            jiezhitishi = new Dialog(context, R.style.dialog);
            jiezhitishi.setContentView(R.layout.layout_dialog_single_button);
            if (!TextUtils.isEmpty(title)) {
                TextView dialog_title = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_title);
                dialog_title.setVisibility(View.VISIBLE);
                dialog_title.setText(title);
            }
            TextView dialog_message = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_message);
            dialog_message.setText(message);
            TextView btn = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_confirm);
            if (TextUtils.isEmpty(btnName)) {
                btn.setText("确定");
            } else {
                btn.setText(btnName);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jiezhitishi.dismiss();
                }
            });
            jiezhitishi.show();
        } else {
            TextView dialog_message = (TextView) jiezhitishi.findViewById(R.id.dialog_single_button_message);
            dialog_message.setText(message);
            jiezhitishi.show();
        }
    }
}
