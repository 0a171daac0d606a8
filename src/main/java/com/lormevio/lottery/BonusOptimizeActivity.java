/*
 * Builds a bonus-optimized bet plan from the matches, picks and pass sizes handed over through the
 * intent and the buy fragments' static selections. On a background executor, computeZhuhe expands
 * every match combination of each pass size into one FbZhuData ticket per pick combination. Each
 * ticket's stake amount is 2 times its odds product, and allotBeishu then splits totalBeishu
 * (budget / 2) over the tickets. Handler message 0 shows the list and starts BonusCalcThread,
 * which totals multiples and bonuses and posts 4369 to refresh the text. Budget edits and priority
 * taps rerun allocation on AllotBeishuThread, and mCalcLock keeps the two workers off lists at the
 * same time.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.FootBallTouzhuHTAdapter;
import com.lormevio.adapters.FootBallYouhuaAdapter;
import com.lormevio.data.CallResult;
import com.lormevio.data.FbZhuData;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.lottery.optimize.OptimizationCalculator;
import com.lormevio.lottery.optimize.OptimizationCalculator.OptimizeResult;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.DoTouzhuRunnable;
import com.lormevio.ui.FbYouHuaListView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.SfcView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.BetUrlBuilder;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.RewardCalculationUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BonusOptimizeActivity extends BaseActivity implements View.OnClickListener,
        FootBallYouhuaAdapter.YouhuaBallCallBack, FbYouHuaListView.OnHeightExceedCallBack {

    private static final String TAG = "BonusOptimizeActivity";
    private static final boolean DEBUG = false;
    // 系统数据
    private static final int SPF_FU = 00;
    private static final int SPF_PING = 01;
    private static final int SPF_SHENG = 03;
    // 竞彩让球
    private static final int RQSPF_FU = 04;
    private static final int RQSPF_PING = 05;
    private static final int RQSPF_SHENG = 07;
    /**
     * BF_SHENG, BF_PING and BF_FU start the correct-score ranges 10–29, 30–39 and 40–59. The
     * offset from the range start indexes win_item, ping_item or lose_item, so status 32 is
     * ping_item[2], "2:2".
     */
    private static final int BF_SHENG = 10;
    private static final int BF_PING = 30;
    private static final int BF_FU = 40;
    /**
     * ZJQ and BQC start the 60s and 70s ranges, whose offsets index JQS_ITEMS and BQC_ITEMS. X21
     * covers 80–83 and X21_RQ covers anything from 84 up.
     */
    private static final int ZJQ = 60;
    private static final int BQC = 70;
    private static final int X21 = 80;
    private static final int X21_RQ = 84;
    // 篮球
    private static final int BB_SF = 100;
    private static final int BB_RQSF = 110;
    private static final int BB_DXF = 120;
    private static final int BB_SFC = 130;
    /**
     * Score labels follow the order of the correct-score odds string: 13 win scores, then
     * ping_item's 5 draws, then lose_item's 13 losses. This is why the draw and loss lookups add
     * 13 and 18 to their offsets.
     */
    public static final String[] win_item = new String[]{"1:0", "2:0",
            "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1",
            "5:2", "9:0"};
    public static final String[] ping_item = new String[]{"0:0", "1:1",
            "2:2", "3:3", "9:9"};
    public static final String[] lose_item = new String[]{"0:1", "0:2",
            "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5",
            "2:5", "0:9"};
    /**
     * Goal-count labels written into ticket codes: a ZJQ status of 60 + n writes JQS_ITEMS[n].
     */
    public static final String[] JQS_ITEMS = {"0", "1", "2", "3", "4", "5",
            "6", "7"};
    /**
     * Ticket-code labels for the BQC range, indexed by status minus 70, the same index used on the
     * BQC odds string.
     */
    private static final String[] BQC_ITEMS = {"3-3", "3-1", "3-0", "1-3",
            "1-1", "1-0", "0-3", "0-1", "0-0"};
    /**
     * Codes written for BB_SFC picks 1 to 6 (statuses 131–136). Picks above 10 are written as
     * their plain number instead.
     */
    public static final String[] SFC_ZHU_ITEMS = new String[]{"01", "02", "03", "04", "05", "06"};

    /**
     * Intent extra keys put on both order intents: the first is always true here, the second
     * carries mHasZeroCombination.
     */
    public static final String ISJIANGJINYOUHUA = "isJiangjinyouhua";
    public static final String KEY_HAS_ZERO_COMBINATION = "haszerocombination";

    /**
     * Parallel arrays: the index of the tapped priority button becomes type and also picks the
     * description shown. Values 0, 1 and 2 select the allocation branches in allotBeishu.
     */
    private static int[] priortyBtns = {R.id.priority_smooth, R.id.priority_jackpot, R.id.priority_bonus};
    private static int[] priortyDescriptions = {R.string.smooth_desc, R.string.jackpot_desc, R.string.bonus_desc};
    private static final int ANIM_DURATION = 300;
    /**
     * Broadcast this activity finishes itself on. The save-order success path also sends it, which
     * closes every screen registered for it.
     */
    public static final String ACTION = "com.lormevio.lottery.closeactivity";
    /**
     * Odds of the leg being parsed, written by the leg parsers and copied into the detail row's
     * odds field.
     */
    private String spValue;
    /**
     * A single worker, so the initial combination build runs off the UI thread and one build at a
     * time.
     */
    private Executor mExecutor; // 用于加载多条记录
    /**
     * Ticket being filled inside computeZhuhe's loop; the leg parsers append their rows to it
     * through this field, so they only make sense inside that loop.
     */
    private FbZhuData fbData;
    private EditText mBudgetEdt;
    private TextView totalPrice;
    private View mFocusLine;
    private Button mTouzhuBtn;
    private TextView mHemaiBtn;
    private TextView totalBonus;
    private TextView mPriortyDesc;
    /**
     * Running product for the current ticket: reset to 2 for each ticket and multiplied by each
     * leg's odds.
     */
    private float hBonus;
    /**
     * Focus-line geometry: onResume recomputes mOffset from screen density and sets width to a
     * third of the screen. lastPosition is where the next focusTo slide starts, initially -3 from
     * mOffset's starting value.
     */
    private int mOffset = 3;
    private int width = -1;
    private int lastPosition = -mOffset;
    private ListView mListView;
    /**
     * Upper budget limit that BudgetTextWatcher enforces.
     */
    final int maxMoney = 200000;
    /**
     * initData turns a passed multiple of 1 into 2; this value is written into every ticket code
     * and is each ticket's initial multiple.
     */
    private int defaultbeishu; // 购买倍数  默认值1
    private TextWatcher budgetWatcher; // 输入框监听
    /**
     * Set on every budget edit and cleared only by a valid amount or an adapter multiple change.
     * While it is set, priority taps stop with a toast.
     */
    boolean amountError = false; // 用于生命金额错误 不执行刷新
    /**
     * Index 0–2 of the chosen priority, set by dealPriorityMethod.
     */
    int type = 0; // 奖金优化方式
    /**
     * Per-priority flag set by allotBeishu when some ticket's rounded bonus stays below the total
     * spend. While set, that priority's redistribution branch is skipped and tapping it does not
     * start a reallocation.
     */
    boolean[] calcFlag = new boolean[3]; // 用于标记奖金优化的不同方式 默认false
    private AllotBeishuThread computeThread; // 重分配倍数线程
    /**
     * Held by BonusCalcThread and AllotBeishuThread so a reallocation and a totals pass never walk
     * lists at the same time.
     */
    private final Object mCalcLock = new Object();
    /**
     * All tickets of the plan. The load thread assigns the list, then allocation, the totals pass
     * and the adapter callback read or change the same objects in place.
     */
    ArrayList<FbZhuData> lists;
    private BonusCalcThread calclateBsAndBonus; // 计算总注数和总奖金线程

    /**
     * Displayed bonus range, written by BonusCalcThread and read by the text refresh, the request
     * URL and the order intents.
     */
    Double maxTotalBonus = 0.0;
    Double minTotalBonus = 0.0;
    /**
     * Total multiples across the plan. Each multiple costs 2, so the budget field shows
     * totalBeishu * 2.
     */
    private int totalBeishu;
    ArrayList<LotteryFootBall> selectedMatches = new ArrayList<>();
    /**
     * Maps each match id to its raw selection string. The keys drive the combinations, and
     * combineItem parses the values according to mLotteryType.
     */
    HashMap<String, String> selectedMatchesId = new HashMap<>();
    /**
     * Pass sizes from the intent. A value of 1 is shown as the single-match label and n as the
     * n-of-1 label.
     */
    private int[] chuanguan;
    private String mLotteryType;
    /**
     * All ticket codes joined with ';'. updateBeishuData and BonusCalcThread rebuild it, leaving
     * out tickets with multiple 0.
     */
    private String touzhuCode = "";
    /**
     * Raw bet code from the intent, passed unchanged to the order screens and the save request.
     */
    private String newcodes = "";
    /**
     * Comma-joined match ids with a trailing comma, rebuilt at the start of computeZhuhe.
     */
    private String matchids = "";
    /**
     * Output buffer of eachCombination: one "id*status,id*status" string per ticket of the current
     * pass size.
     */
    private ArrayList<String> dataLists = new ArrayList<>();
    /**
     * Working code of the ticket being built; the leg parsers append to it and computeZhuhe closes
     * it.
     */
    private String touzhucode = "";
    private String mBallType;
    /**
     * Intent flag that switches type 70 to dealItem2X1 parsing, and for football makes
     * BonusCalcThread sum the bonuses as the maximum.
     */
    private boolean is2X1 = false;
    private TextView mGuochuanView;
    /**
     * Lottery types loaded in onCreate. If mLotteryType is in this list, both order buttons stop
     * with a hint.
     */
    private ArrayList<String> mOffsaleData;
    private ProgressDialog mProgressDialog;
    DoTouzhuRunnable saveOrderThread;
    private CloseReceiver mCloaseReceiver = new CloseReceiver();
    /**
     * Set by each totals pass: whether any ticket has multiple 0, and how many. dealTouzhuBtnClick
     * refuses the order when fewer than two tickets keep a multiple.
     */
    private boolean mHasZeroCombination = false;
    private int mZeroBeiShuCount = 0;

    /**
     * OptimizationCalculator's result for the current lists. Its maxBonus becomes maxTotalBonus
     * except for football with is2X1.
     */
    private OptimizeResult optimiztionJJ;
    /**
     * Smallest budget the watcher accepts. It starts at totalBeishu * 2 in initData and is raised
     * once, on the first totals pass, if allocation produced more.
     */
    int mMinMoney; // 默认最小投注金额
    private boolean isFirstCal = true;
    /**
     * Runnable wrapper submitted to mExecutor for the initial build.
     */
    private Thread loadDataThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonus_optimize_ball);
        // Loaded before initData so the order buttons can check it. initView must come before
        // initData, which writes into mBudgetEdt and mListView.
        mOffsaleData = LotteryOffsaleControl.getInstance(this).buildLotteryDescSql();
        initView();
        initData();
    }

    /**
     * Reads the plan from the intent, fills the budget field, and copies the selected matches from
     * fragment statics. It then either finishes on an empty selection, or starts the background
     * build and shows the pass description.
     */
    private void initData() {
        Intent intent = getIntent();
        calclateBsAndBonus = new BonusCalcThread();
        newcodes = intent.getStringExtra("touzhucode");
        // 获取过关方式，和默认的倍数
        chuanguan = intent.getIntArrayExtra("chuan");
        defaultbeishu = intent.getIntExtra("beishu", 1);
        mLotteryType = intent.getStringExtra("lottery_type");
        mBallType = intent.getStringExtra("ball_type");
        is2X1 = intent.getBooleanExtra("is2x1", false);
        int mPrice = intent.getIntExtra("mPrice", 1);
        //计算默认金额
        if (defaultbeishu == 1) {
            defaultbeishu = 2;
            totalBeishu = mPrice * 2;
        } else {
            totalBeishu = mPrice;
        }
        mMinMoney = totalBeishu * 2;
        // The text is set before the watcher is attached, so this first value does not start an
        // allocation.
        mBudgetEdt.setText(String.valueOf(mMinMoney));
        mBudgetEdt.setSelection(String.valueOf(mMinMoney).length());
        budgetWatcher = new BudgetTextWatcher();
        mBudgetEdt.addTextChangedListener(budgetWatcher);
        // 获取过关方式选择的场次
        selectedMatches.clear();
        // A ball type of "0" reads FbBuycenterFragment's selections; any other value reads
        // BBFragment's.
        if (mBallType.equals("0")) {
            selectedMatches.addAll(FbBuycenterFragment.mSelectedMatches);
        } else {
            selectedMatches.addAll(BBFragment.SELECTED_MATCHES);
        }

        selectedMatchesId.clear();
        if (mBallType.equals("0")) {
            selectedMatchesId.putAll(FbBuycenterFragment.mSeletcedMatchIds);
        } else {
            selectedMatchesId.putAll(BBFragment.SELECTED_MATCHES_ID);
        }
        if (selectedMatches == null || selectedMatches.size() == 0
                || selectedMatchesId == null || selectedMatchesId.size() == 0) {
            showToast("数据出现问题，请重新选择比赛");
            finish();
        } else {
            // An empty adapter is installed first; handler message 0 later gives it the built
            // lists.
            mListView.setAdapter(new FootBallYouhuaAdapter(BonusOptimizeActivity.this, getLayoutInflater(), new ArrayList<FbZhuData>(), BonusOptimizeActivity.this));
            ((FbYouHuaListView) mListView).setOnHeightExceedCallBack(BonusOptimizeActivity.this);
            mExecutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            if (loadDataThread != null && loadDataThread.isAlive()) {
                loadDataThread.interrupt();
                loadDataThread = null;
            }
            // Passed to the executor as a Runnable, so this body runs on the executor's worker.
            // The message 0 it posts shows the list and starts the totals pass.
            loadDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    lists = new ArrayList<>();
                    lists = computeZhuhe();
                    // Dropping a pending message 0 first keeps a single refresh queued per
                    // finished build.
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                }
            });
            showLoadingProgress();
            loadDataThread.setName("loadDataThread");
            mExecutor.execute(loadDataThread);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
            // The receiver is registered only on this branch; onDestroy tolerates the error
            // unregisterReceiver raises after the early finish path.
            registerReceiver(mCloaseReceiver, filter);
            StringBuilder sb = new StringBuilder();
            // Builds the pass label; chuanguan {1, 2, 3} gives the single-match label, then 2-of-1
            // and 3-of-1, separated by a full-width comma.
            for (int i = 0; i < chuanguan.length; i++) {
                if (chuanguan[i] == 1) {
                    sb.append("单关");
                } else {
                    sb.append(chuanguan[i]).append("串").append(1);
                }
                if (i < chuanguan.length - 1) {
                    sb.append("，");
                }
            }
            String desc = "共" + selectedMatchesId.size() + "场比赛" + "，过关方式：" + sb.toString();
            mGuochuanView.setText(desc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when initData finished early without registering; the catch
        // only logs it.
        try {
            if (mCloaseReceiver != null) {
                unregisterReceiver(mCloaseReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * For each pass size n, takes every n-match combination from combine and expands it with
     * combineItem into every pick per match. Each resulting "id*status,..." string is parsed into
     * one FbZhuData, whose code starts with a prefix chosen by mLotteryType. The tickets are then
     * sorted and given multiples by allotBeishu.
     */
    private ArrayList<FbZhuData> computeZhuhe() {
        matchids = "";
        ArrayList<FbZhuData> lists = new ArrayList<>();
        int size = selectedMatchesId.size();
        int nValue;
        String[] strNum = new String[size];
        int m = 0;
        // HashMap iteration order decides both strNum and matchids, so ticket order before sorting
        // follows the map.
        for (Map.Entry<String, String> entry : selectedMatchesId.entrySet()) {
            strNum[m] = entry.getKey();
            matchids += strNum[m] + ",";
            m++;
        }
        for (int i = 0; i < chuanguan.length; i++) {
            nValue = chuanguan[i]; // nValue为串的值
            // dataLists is shared with eachCombination and cleared once per pass size.
            dataLists.clear();
            List<String[]> targes = combine(strNum, nValue);
            combineItem(targes); // 到此为止，dataList里就有了所有的组合，用逗号隔开的
            for (int j = 0; j < dataLists.size(); j++) { // 根据dataLists的结果开始拼串
                String[] items = dataLists.get(j).split(",");
                fbData = new FbZhuData();
                touzhucode = "";
                // A lottery type not listed here adds no prefix.
                if ("72".equals(mLotteryType)) {
                    touzhucode += "SPF|";
                } else if ("70".equals(mLotteryType) || "71".equals(mLotteryType)) {
                    touzhucode += "HH|";
                } else if ("90".equals(mLotteryType)) {
                    touzhucode += "RQSPF|";
                } else if ("91".equals(mLotteryType)) {
                    touzhucode += "CBF|";
                } else if ("93".equals(mLotteryType)) {
                    touzhucode += "JQS|";
                } else if ("92".equals(mLotteryType)) {
                    touzhucode += "BQC|";
                } else if ("94".equals(mLotteryType)) {
                    touzhucode += "SF|";
                } else if ("95".equals(mLotteryType)) {
                    touzhucode += "RFSF|";
                } else if ("97".equals(mLotteryType)) {
                    touzhucode += "DXF|";
                } else if ("96".equals(mLotteryType)) {
                    touzhucode += "SFC|";
                }
                // Example: legs with odds 1.5 and 2.0 give 2 * 1.5 * 2.0 = 6.0, the bonus of a
                // single multiple.
                hBonus = 2;
                for (int m1 = 0; m1 < items.length; m1++) {
                    String item = items[m1];
                    if (mBallType.equals("0")) {
                        processFBItemMatchData(item);
                    } else {
                        processBBItemMatchData(item);
                    }
                }
                DecimalFormat df = new DecimalFormat("##0.00");
                // 设置各项
                fbData.setStakeAmount(hBonus);
                fbData.setMultiple(defaultbeishu);
                // Drops the last leg's trailing comma and appends the pass size and multiple. A
                // 2-match ticket with multiple 2 ends as "SPF|<id>=3,<id>=0|2*1$2".
                touzhucode = touzhucode.substring(0,
                        touzhucode.lastIndexOf(","))
                        + "|" + nValue + "*1$" + defaultbeishu;
                fbData.setTicketCode(touzhucode);
                // Initial bonus before allocation; allotBeishu later replaces multiple and bonus
                // through updateBeishuData.
                fbData.setBonus(hBonus * defaultbeishu);
                lists.add(fbData);
            }
        }

        // 默认按照奖金大小排序 记录的原始位置就是奖金最低，倍数最多的注单
        Collections.sort(lists, new FbZhuData.BonusComparator());

        // allotBeishu sorts again and keeps list order, so its beitouList[i] always pairs with
        // lists[i].
        lists = allotBeishu(lists);

        return lists;
    }

    /**
     * Splits totalBeishu over the tickets in proportion to 1 / stake amount, so every ticket
     * returns about the same. Types 1 and 2 may then replace that split. Results are written into
     * the same ticket objects, which is why AllotBeishuThread can ignore the return value.
     */
    private ArrayList<FbZhuData> allotBeishu(ArrayList<FbZhuData> lists) {

        // Only hides the progress view; the allocation still runs.
        if (amountError) {
            handler.sendEmptyMessage(1);
        }
        // 默认按照奖金大小排序 记录的原始位置就是奖金最低，倍数最多的注单
        Collections.sort(lists, new FbZhuData.BonusComparator());

        // 分配倍数
        ArrayList<Double> list2 = new ArrayList<>();
        double betting_total_num = 0;
        double num = 0;
        for (int i = 0; i < lists.size(); i++) {
            // 倒数
            num = 1 / lists.get(i).getStakeAmount();
            // 添加倍数列表
            list2.add(num);
            // 获取总投注值
            betting_total_num += num;
        }

        // Scale factor chosen so the list2[i] * number values sum to totalBeishu before rounding.
        double number = totalBeishu / betting_total_num;

        int beitouList[] = new int[list2.size()];

        // 计算倍数
        int beishuCount = 0;
        for (int j = 0; j < list2.size(); j++) {
            // Example: totalBeishu 10 and stakes 2 and 4 give inverses 0.5 and 0.25, number 13.33,
            // and floors 6 and 3. A ticket whose floor is 0 still gets 1.
            int a = (int) (list2.get(j) * number);
            if (a == 0) {
                a = a + 1;
            }
            beitouList[j] = a;
            beishuCount += a;
        }

        // 注单总奖金 = 投注份数 x 每份奖金
        double winBonusList[] = new double[list2.size()];
        // 存储奖金和索引
        ArrayList<FbZhuData> list3 = new ArrayList<>();
        for (int i = 0; i < list2.size(); i++) {
            // Bonus at this multiple, equal to multiple times stake; in the example 6 * 2 and 3 *
            // 4 both give 12.
            winBonusList[i] = (beitouList[i]) / list2.get(i);
            // 存储索引和奖金
            FbZhuData fbData = new FbZhuData();
            fbData.setIndex(i);
            fbData.setStakeAmount(winBonusList[i]);
            list3.add(fbData);
        }

        // 排序
        Collections.sort(list3, new FbZhuData.BonusComparator());


        // Each floor drops less than one multiple, so the leftover is smaller than the ticket
        // count and stays inside list3. In the example, one multiple goes to the first ticket in
        // BonusComparator order. If the minimum-of-1 bumps overshoot, the difference is negative
        // and nothing is added.
        if (totalBeishu - beishuCount > 0) {
            for (int i = 0; i < totalBeishu - beishuCount; i++) {
                int index = list3.get(i).getIndex();// 取注单的投注倍数索引
                beitouList[index] = beitouList[index] + 1;
            }
        }

        // The flag for the current type is recomputed from scratch on every call.
        calcFlag[type] = false; // 去掉上一次遗留数据
        for (int i = 0; i < list2.size(); i++) {
            double bonus = beitouList[i] / list2.get(i);
            int result = (int) (bonus + 0.5);
            // Set when some ticket's bonus, rounded to a whole amount, is below the total spend of
            // totalBeishu * 2.
            if (totalBeishu * 2 > result) {
                calcFlag[type] = true;
            }
        }

        int[] beitouList1;
        switch (type) {
            case 0: // 尽可能相对平均分配倍数

                break;
            case 1: // 优先提高最高奖金
                // Type 1 gives every ticket but the first the smallest multiple covering the
                // spend, ceil(spend / stake), and gives the first ticket the rest. With spend 20
                // and stakes 2, 4 and 5, the last two get 5 and 4 and the first gets 1. The split
                // is used only if the rest is positive.
                if (!calcFlag[type]) {
                    beitouList1 = new int[list2.size()];
                    int allot_beishu = 0;
                    for (int i = list2.size() - 1; i > 0; i--) {
                        double bonus = 1 * list2.get(i);
                        int a = (int) Math.ceil(totalBeishu * 2 * bonus);
                        beitouList1[i] = a;
                        allot_beishu += a;
                    }
                    // 剩余倍数分配给第一注
                    beitouList1[0] = totalBeishu - allot_beishu;

                    if (beitouList1[0] > 0) {
                        beitouList = beitouList1;
                    }
                }
                break;
            // Same rule mirrored: every ticket but the last gets its minimum covering multiple,
            // and the last one gets the remainder. If no positive remainder is left, the
            // proportional allocation is kept.
            case 2: // 尽可能提高每一注的默认奖金
                if (!calcFlag[type]) {
                    beitouList1 = new int[list2.size()];
                    int allot_beishu = 0;
                    for (int i = 0; i < list2.size() - 1; i++) {
                        double bonus = 1 * list2.get(i);
                        // ceil(spend / stake): with totalBeishu 10 and stakes 2, 4 and 5, the
                        // first two take 10 and 5. That leaves -5 for the last ticket, so the
                        // proportional split stays.
                        int a = (int) Math.ceil(totalBeishu * 2 * bonus);
                        beitouList1[i] = a; // 中奖的倍数
                        allot_beishu += a;// 分配的倍数总和
                    }
                    // 剩余倍数分配给最后一注
                    beitouList1[list2.size() - 1] = totalBeishu - allot_beishu;
                    if (beitouList1[list2.size() - 1] > 0) {
                        beitouList = beitouList1;
                    }
                }
                break;
            default:
                break;
        }
        // Applied on every path, so type 0 and a rejected type 1 or 2 keep the proportional
        // multiples.
        updateBeishuData(beitouList, lists);
        return lists;
    }

    /**
     * Copies each non-zero multiple into its ticket, sets the bonus to multiple * stake, and
     * rebuilds touzhuCode from the stored ticket codes.
     */
    private void updateBeishuData(int[] beitouList, ArrayList<FbZhuData> lists) {
        // 存储投注总金额 = 所有注单成本 x 方案倍数 x 每注金额
        if (beitouList != null && beitouList.length == lists.size()) {
            touzhuCode = "";
            for (int i = 0; i < beitouList.length; i++) {
                if (beitouList[i] != 0) {
                    lists.get(i).setMultiple(beitouList[i]);
                    double set_bonus_num = beitouList[i] * lists.get(i).getStakeAmount();
                    FbZhuData fbZhuData = lists.get(i);
                    fbZhuData.setBonus(set_bonus_num);
                    touzhuCode += fbZhuData.getTicketCode() + ";";
                }
            }
        }
        // Drops the trailing ';' the loop leaves behind.
        if (totalBeishu != 0) {
            // 过滤掉最后的;
            touzhuCode = touzhuCode.substring(0, touzhuCode.length() - 1);
        }
    }

    /**
     * Recursive cross product: group i adds each of its picks to the prefix and recurses into
     * group i + 1. At the last group, the trailing comma is removed and the string stored in
     * dataLists. Groups [[a*3, a*1], [b*0]] give "a*3,b*0" and "a*1,b*0", and a group with no
     * picks yields nothing for that combination.
     */
    private void eachCombination(List<String[]> targes, int i, String prefix) {

        String temp;
        // Only j == i does work; the loop just locates group i.
        for (int j = 0; j < targes.size(); j++) {
            if (j == i) {
                String[] a = targes.get(j); // 每一个内部的字符串数组
                int length = a.length;
                for (int q = 0; q < length; q++) {

                    temp = prefix + a[q] + ",";

                    if (j < targes.size() - 1) {
                        eachCombination(targes, (j + 1), temp);
                    } else if (j == targes.size() - 1) {
                        temp = temp.substring(0, temp.length() - 1);
                        dataLists.add(temp);
                    }
                }
            }
        }
    }

    /**
     * Parses one basketball leg "id*status": it picks the play kind from the status range, finds
     * the match, and multiplies hBonus by the chosen odds. It then appends the leg to touzhucode
     * and adds a 7-field row [id, short home name, play type, result code, label, odds, close] to
     * fbData.
     */
    private void processBBItemMatchData(String code) {
        int start = 0;
        int end = code.indexOf("*");
        String sjh = code.substring(start, end);
        int status = Integer.parseInt(code.substring(end + 1));
        int nIndex = -1;
        // Statuses below 100 leave nIndex at -1 and fall to the switch default.
        if (status >= 100 && status < 110) {
            nIndex = 100;
        } else if (status >= 110 && status < 120) {
            nIndex = 110;
        } else if (status >= 120 && status < 130) {
            nIndex = 120;
        } else if (status >= 130) {
            nIndex = 130;
        }
        // 从选择比赛中匹配是否有这场
        Iterator<LotteryFootBall> it = selectedMatches.iterator();
        while (it.hasNext()) {
            LotteryFootBall fb = it.next();
            // A leg has effect only if its id matches a selected match; an unknown id adds nothing
            // to the code, bonus or rows.
            if (sjh.equals(fb.getItemid())) {
                touzhucode += sjh;
                String[] detailData = new String[7];
                detailData[0] = sjh;
                String hn = fb.getHn();
                // The home name is cut to its first 3 characters.
                if (hn.length() > 3) {
                    detailData[1] = hn.substring(0, 3);
                } else {
                    detailData[1] = hn;
                }
                String result[] = getBallSp(fb, nIndex).split(",");
                switch (nIndex) {
                    case BB_SF:
                        // Pick 0 reads odds[0] and pick 1 reads odds[1]; the BB_DXF case below
                        // reverses this order.
                        int num = status - BB_SF;
                        if (num == 0) {
                            spValue = result[0];
                        } else {
                            spValue = result[1];
                        }
                        hBonus *= Float.parseFloat(spValue);
                        if (num == 0) {
                            detailData[2] = RewardCalculationUtils.HTPlayType.SF.name();
                            detailData[3] = "主负";
                            detailData[4] = "主负";
                        } else {
                            detailData[2] = RewardCalculationUtils.HTPlayType.SF.name();
                            detailData[3] = "主胜";
                            detailData[4] = "主胜";
                        }
                        // Codes that start with "HH" name the play before '='; other codes write
                        // only "=pick".
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">SF=" + String.valueOf(num) + ",";
                        } else {
                            touzhucode += "=" + String.valueOf(num) + ",";
                        }
                        break;
                    case BB_RQSF:
                        num = status - BB_RQSF;
                        if (num == 0) {
                            spValue = result[0];
                        } else {
                            spValue = result[1];
                        }

                        hBonus *= Float.parseFloat(spValue);

                        if (num == 0) {
                            detailData[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                            detailData[3] = "让负";
                            detailData[4] = "让负";
                        } else {
                            detailData[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                            detailData[3] = "让胜";
                            detailData[4] = "让胜";
                        }

                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">RFSF="
                                    + String.valueOf(num) + ",";
                        } else {
                            touzhucode += "=" + String.valueOf(num) + ",";
                        }

                        break;
                    case BB_DXF:
                        num = status - BB_DXF;
                        if (num == 0) {
                            spValue = result[1];
                        } else {
                            spValue = result[0];
                        }

                        hBonus *= Float.parseFloat(spValue);

                        if (num == 0) {
                            detailData[2] = RewardCalculationUtils.HTPlayType.DXF.name();
                            detailData[3] = "小于";
                            detailData[4] = "小分";
                        } else {
                            detailData[2] = RewardCalculationUtils.HTPlayType.DXF.name();
                            detailData[3] = "大于";
                            detailData[4] = "大分";
                        }

                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">DXF=" + String.valueOf(num) + ",";
                        } else {
                            touzhucode += "=" + String.valueOf(num) + ",";
                        }
                        break;
                    case BB_SFC:
                        int position = 0;
                        String chCode = "";
                        num = status - BB_SFC;
                        // Picks above 10 read positions 0–5 (pick 11 reads 0), and picks 1–6 read
                        // positions 6–11 (pick 2 reads 7). Picks above 10 are written as their own
                        // number and lower ones through SFC_ZHU_ITEMS, so status 132 writes "02".
                        if (num > 10) {
                            position = num - 11;
                        } else {
                            position = num + 5;
                        }
                        spValue = result[position];
                        hBonus *= Float.parseFloat(spValue);

                        if (status - BB_SFC > 10) {
                            String itemName = SfcView.TITLES[status - BB_SFC - 11];
                            chCode = String.valueOf(status - BB_SFC);
                            detailData[2] = RewardCalculationUtils.HTPlayType.SFC.name();
                            detailData[3] = "主负," + itemName;
                            detailData[4] = "客" + itemName;
                        } else {
                            String itemName = SfcView.TITLES[status - BB_SFC - 1];
                            chCode = SFC_ZHU_ITEMS[status - BB_SFC - 1];
                            detailData[2] = RewardCalculationUtils.HTPlayType.SFC.name();
                            detailData[3] = "主胜," + itemName;
                            detailData[4] = "主" + itemName;
                        }
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">SFC=" + chCode
                                    + ",";
                        } else {
                            touzhucode += "=" + chCode
                                    + ",";
                        }
                        break;
                    default:
                        break;
                }
                // Close defaults to "0" when empty; the football parser stores the raw value
                // instead.
                String close = "0";
                if (!TextUtils.isEmpty(fb.getClose())) {
                    close = fb.getClose();
                }
                detailData[5] = spValue;
                detailData[6] = close;
                fbData.getItems().addBB(detailData);
            }
        }
    }

    /**
     * Football counterpart of processBBItemMatchData: it maps the status to a kind constant, finds
     * the match, and multiplies hBonus by the matching entry of that kind's odds string. It then
     * appends the leg code and a 7-field detail row to fbData.
     */
    private void processFBItemMatchData(String code) {
        int start = 0;
        int end = code.indexOf("*");
        String sjh = code.substring(start, end);
        int status = Integer.parseInt(code.substring(end + 1));
        int nIndex = -1;

        // For lottery type 90, the digits 0–9 are shifted by RQSPF_FU, so a 3 becomes 7 and reads
        // the RQSPF odds.
        if (status >= 0 && status < 10) {
            if ("90".equals(mLotteryType)) {
                nIndex = status + RQSPF_FU;
            } else {
                nIndex = status;
            }
        } else if (status >= 10 && status < 30) {
            nIndex = BF_SHENG;
        } else if (status >= 30 && status < 40) {
            nIndex = BF_PING;
        } else if (status >= 40 && status < 60) {
            nIndex = BF_FU;
        } else if (status >= 60 && status < 70) {
            nIndex = ZJQ;
        } else if (status >= 70 && status < 80) {
            nIndex = BQC;
        } else if (status >= 80 && status < 84) {
            nIndex = X21;
        } else if (status >= 84) {
            nIndex = X21_RQ;
        } else {
            nIndex = status;
        }
        // 从选择比赛中匹配是否有这场
        Iterator<LotteryFootBall> it = selectedMatches.iterator();
        while (it.hasNext()) {
            LotteryFootBall fb = it.next();
            if (sjh.equals(fb.getItemid())) {
                touzhucode += sjh;
                String[] detailData = new String[7];
                detailData[0] = sjh;
                detailData[6] = fb.getClose();
                String hn = fb.getHn();
                if (hn.length() > 3) {
                    detailData[1] = hn.substring(0, 3);
                } else {
                    detailData[1] = hn;
                }
                // SPF-style odds strings are ordered win, draw, loss, so SHENG reads [0], PING
                // reads [1] and FU reads [2].
                String result[] = getBallSp(fb, nIndex).split(",");
                switch (nIndex) {
                    case SPF_FU:
                        hBonus *= Float.parseFloat(result[2]);
                        detailData[2] = RewardCalculationUtils.HTPlayType.SPF.name();
                        detailData[3] = "0";
                        detailData[4] = "负";
                        detailData[5] = result[2];
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">SPF=0,";
                        } else {
                            touzhucode += "=0,";
                        }
                        break;
                    case SPF_PING:
                        hBonus *= Float.parseFloat(result[1]);
                        detailData[2] = RewardCalculationUtils.HTPlayType.SPF.name();
                        detailData[3] = "1";
                        detailData[4] = "平";
                        detailData[5] = result[1];
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">SPF=1,";
                        } else {
                            touzhucode += "=1,";
                        }
                        break;
                    case BQC:
                        // status - 70 indexes both the BQC odds and the BQC label arrays.
                        spValue = result[status - 70];
                        hBonus *= Float.parseFloat(spValue);
                        String bqcItem = FootBallTouzhuHTAdapter.BQC_ITEMS[status
                                - 70];
                        detailData[2] = RewardCalculationUtils.HTPlayType.BQC.name();
                        detailData[3] = RewardCalculationUtils.toResultCode(bqcItem);
                        detailData[4] = bqcItem;
                        detailData[5] = spValue;
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">BQC="
                                    + BQC_ITEMS[status - 70] + ",";
                        } else {
                            touzhucode += "="
                                    + BQC_ITEMS[status - 70] + ",";
                        }
                        break;
                    // These labels are SPF codes plus RQSPF_FU, so statuses 5 and 7 land here.
                    case SPF_PING + RQSPF_FU:
                        hBonus *= Float.parseFloat(result[1]);
                        detailData[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                        detailData[3] = "1";
                        detailData[4] = "让平";
                        detailData[5] = result[1];
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">RQSPF=1,";
                        } else {
                            touzhucode += "=1,";
                        }
                        break;
                    case SPF_SHENG + RQSPF_FU:
                        hBonus *= Float.parseFloat(result[0]);
                        detailData[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                        detailData[3] = "3";
                        detailData[4] = "让胜";
                        detailData[5] = result[0];
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">RQSPF=3,";
                        } else {
                            touzhucode += "=3,";
                        }
                        break;
                    case RQSPF_FU:
                        hBonus *= Float.parseFloat(result[2]);
                        detailData[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                        detailData[3] = "0";
                        detailData[4] = "让负";
                        detailData[5] = result[2];
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">RQSPF=0,";
                        } else {
                            touzhucode += "=0,";
                        }
                        break;
                    case SPF_SHENG:
                        hBonus *= Float.parseFloat(result[0]);
                        detailData[2] = RewardCalculationUtils.HTPlayType.SPF.name();
                        detailData[3] = "3";
                        detailData[4] = "胜";
                        detailData[5] = result[0];
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">SPF=3,";
                        } else {
                            touzhucode += "=3,";
                        }
                        break;
                    case BF_SHENG:
                        int index = status - 10;
                        spValue = result[index];
                        hBonus *= Float.parseFloat(spValue);
                        String scoreItem = FootBallTouzhuHTAdapter.win_item[status
                                - 10];
                        detailData[2] = RewardCalculationUtils.HTPlayType.BF.name();
                        if ("胜其它".equals(scoreItem)) {
                            detailData[3] = "9:0";
                        } else {
                            detailData[3] = scoreItem;
                        }
                        detailData[4] = scoreItem;
                        detailData[5] = spValue;
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">CBF=" + win_item[status - 10] + ",";
                        } else {
                            touzhucode += "=" + win_item[status - 10] + ",";
                        }
                        break;
                    case BF_PING:
                        // Draw scores sit after the 13 win odds, so status 32 reads odds[15].
                        index = status - 30 + 13;
                        spValue = result[index];
                        hBonus *= Float.parseFloat(spValue);
                        scoreItem = FootBallTouzhuHTAdapter.ping_item[status - 30];
                        detailData[2] = RewardCalculationUtils.HTPlayType.BF.name();
                        if ("平其它".equals(scoreItem)) {
                            detailData[3] = "9:9";
                        } else {
                            detailData[3] = scoreItem;
                        }
                        detailData[4] = scoreItem;
                        detailData[5] = spValue;
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">CBF=" + ping_item[status - 30] + ",";
                        } else {
                            touzhucode += "=" + ping_item[status - 30] + ",";
                        }
                        break;
                    case BF_FU:
                        // Loss scores sit after 13 wins and 5 draws, so status 41 reads odds[19].
                        spValue = result[status - 40 + 18];
                        hBonus *= Float.parseFloat(spValue);
                        scoreItem = FootBallTouzhuHTAdapter.lose_item[status - 40];
                        detailData[2] = RewardCalculationUtils.HTPlayType.BF.name();
                        if ("负其它".equals(scoreItem)) {
                            detailData[3] = "0:9";
                        } else {
                            detailData[3] = scoreItem;
                        }
                        detailData[4] = scoreItem;
                        detailData[5] = spValue;
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">CBF=" + lose_item[status - 40] + ",";
                        } else {
                            touzhucode += "=" + lose_item[status - 40] + ",";
                        }
                        break;
                    case ZJQ:
                        spValue = result[status - 60];
                        hBonus *= Float.parseFloat(spValue);
                        scoreItem = FootBallTouzhuHTAdapter.JQS_ITEMS[status - 60];
                        detailData[2] = RewardCalculationUtils.HTPlayType.ZJQ.name();
                        if ("7+球".equals(scoreItem)) {
                            detailData[3] = "7";
                        } else {
                            // The result code is the label's first character, unless the label is
                            // the 7+ one.
                            detailData[3] = scoreItem.substring(0, 1);
                        }
                        detailData[4] = scoreItem;
                        detailData[5] = spValue;
                        if (touzhucode.startsWith("HH")) {
                            touzhucode += ">JQS=" + JQS_ITEMS[status - 60] + ",";
                        } else {
                            touzhucode += "=" + JQS_ITEMS[status - 60] + ",";
                        }
                        break;
                    case X21:
                        // Pick 0 reads odds[1] and pick 1 reads odds[0]. The code is written with
                        // ">SPF=" whatever the prefix, and X21_RQ below uses ">RQSPF=" the same
                        // way.
                        int num = status - X21;
                        if (num == 0) {
                            spValue = result[1];
                        } else {
                            spValue = result[0];
                        }

                        hBonus *= Float.parseFloat(spValue);

                        if (num == 0) {
                            detailData[2] = "2选1";
                            detailData[3] = "0";
                            detailData[4] = "客胜";
                            detailData[5] = spValue;
                        } else {
                            detailData[2] = "2选1";
                            detailData[3] = "3";
                            detailData[4] = "主胜";
                            detailData[5] = spValue;
                        }
                        touzhucode += ">SPF=" + String.valueOf(num) + ",";
                        break;
                    case X21_RQ:
                        int neData = status - X21_RQ;
                        if (neData == 0) {
                            spValue = result[1];
                        } else {
                            spValue = result[0];
                        }
                        hBonus *= Float.parseFloat(spValue);
                        if (neData == 0) { // 0: "让球客不败"
                            detailData[2] = "2选1";
                            detailData[3] = "";
                            detailData[4] = "客不败";
                            detailData[5] = spValue;
                        } else { // 1: "让球主不败"
                            detailData[2] = "2选1";
                            detailData[3] = "";
                            detailData[4] = "主不败";
                            detailData[5] = spValue;
                        }
                        touzhucode += ">RQSPF=" + String.valueOf(neData) + ",";
                        break;
                    default:
                        break;
                }
                // Football rows go in through add, while basketball rows use addBB.
                fbData.getItems().add(detailData);
            }
        }
    }

    /**
     * 混合投注确定了HT时处理
     */
    private void dealItemBasketBallHH(
            ArrayList<String> itemZhuData, String selection, String sjh) {
        // Each part is "KEY=value". SFC values are '/'-separated numbers plus BB_SFC. For SF, RFSF
        // and DXF the '/' is removed and every digit gets its base, so "SF=1/0" yields id*101 and
        // id*100. Unknown keys add nothing.
        String key;
        String value;
        int xIndex = selection.indexOf("=");
        key = selection.substring(0, xIndex);
        if ("SFC".equals(key)) {
            value = selection.substring(xIndex + 1);
            String[] scores = value.split("/");
            for (int s = 0; s < scores.length; s++) {
                itemZhuData.add(sjh + "*"
                        + (Integer.parseInt("" + scores[s]) + BB_SFC));
            }
        } else {
            value = selection.substring(xIndex + 1);
            value = value.replace("/", "");
            char[] c = value.toCharArray();
            for (int a = 0; a < c.length; a++) {
                if ("SF".equals(key)) {
                    itemZhuData.add(sjh + "*"
                            + (Integer.parseInt("" + c[a]) + BB_SF));
                } else if ("RFSF".equals(key)) {
                    itemZhuData.add(sjh + "*"
                            + (Integer.parseInt("" + c[a]) + BB_RQSF));
                } else if ("DXF".equals(key)) {
                    itemZhuData.add(sjh + "*"
                            + (Integer.parseInt("" + c[a]) + BB_DXF));
                }
            }
        }
    }

    // 胜分差
    private void dealItemBasketBallSFC(ArrayList<String> result,
                                       String selection, String sjh) {
        // Comma-separated picks plus BB_SFC, so "2,11" gives id*132 and id*141.
        String[] stringArray = selection.split(",");
        for (int a = 0; a < stringArray.length; a++) {
            result.add(sjh + "*"
                    + (Integer.parseInt("" + stringArray[a]) + BB_SFC));
        }
    }

    /**
     * 篮球法胜负 让胜负 大小分
     */
    private void dealItemBasketBall(ArrayList<String> result, String selection,
                                    String sjh) {
        // Each character is one pick, so "10" under type 94 gives id*101 and id*100. Other lottery
        // types add nothing.
        char[] stringArray = selection.toCharArray();
        for (int a = 0; a < stringArray.length; a++) {
            if ("94".equals(mLotteryType)) { // 胜负
                result.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BB_SF));
            } else if ("95".equals(mLotteryType)) { // 让分
                result.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BB_RQSF));
            } else if ("97".equals(mLotteryType)) { // 大小分
                result.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BB_DXF));
            }
        }
    }

    /**
     * 单挑单码的选择方式
     */
    private void dealItem2X1(ArrayList<String> result, String selection,
                             String sjh) {
        // With no bar, the whole selection plus X21 is used; with a leading bar, the rest plus
        // X21_RQ. Otherwise the first character plus X21 and the text from index 2 plus X21_RQ are
        // used, so "1|0" gives id*81 and id*84.
        int xiegang = selection.indexOf("|");
        if (xiegang == -1) {
            result.add(sjh + "*"
                    + (Integer.parseInt("" + selection) + X21));
        } else if (xiegang == 0) {
            result.add(sjh + "*"
                    + (Integer.parseInt("" + selection.substring(1)) + X21_RQ));
        } else {
            result.add(sjh + "*"
                    + (Integer.parseInt("" + selection.substring(0, 1)) + X21));
            // 2,1|3,0
            result.add(sjh + "*"
                    + (Integer.parseInt("" + selection.substring(2)) + X21_RQ));
        }
    }

    // 处理总进球 和半全场
    private void dealItemBqcJqs(ArrayList<String> result, String selection,
                                String sjh) {

        // Comma-separated picks: type 93 offsets by ZJQ and 92 by BQC, so "0,3" under 92 gives
        // id*70 and id*73.
        String[] stringArray = selection.split(",");
        for (int a = 0; a < stringArray.length; a++) {
            if ("93".equals(mLotteryType)) { // 总进球
                result.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + ZJQ));
            } else if ("92".equals(mLotteryType)) { // 半全场
                result.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BQC));
            }
        }
    }

    /**
     * Same as dealItemBqcJqs, but the kind comes from isJqs rather than from mLotteryType.
     */
    private void dealHHItemBqcJqs(ArrayList<String> result, String selection,
                                  String sjh, boolean isJqs) {

        String[] stringArray = selection.split(",");
        for (int a = 0; a < stringArray.length; a++) {
            if (isJqs) { // 总进球
                result.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + ZJQ));
            } else { // 半全场
                result.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BQC));
            }
        }
    }

    private void dealItemBf(ArrayList<String> dataZu, String selection,
                            String sjh) {
        // Sections split by '|' are win, draw and loss indexes offset by 10, 30 and 40. With no
        // bar every index is a win, and with one bar the second section is draws. "0,2|1|3" gives
        // id*10, id*12, id*31 and id*43, and empty entries in the leading sections are skipped.
        int first = selection.indexOf("|");
        int second = selection.lastIndexOf("|");
        if (first == -1) {
            String[] stringArray = selection.split(",");
            for (int a = 0; a < stringArray.length; a++) {
                dataZu.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BF_SHENG));
            }
        } else if (first == second) {
            String[] stringArray = selection.substring(0, first).split(",");
            for (int a = 0; a < stringArray.length; a++) {
                if (TextUtils.isEmpty(stringArray[a])) {
                    continue;
                }
                dataZu.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BF_SHENG));
            }
            stringArray = selection.substring(first + 1).split(",");
            for (int a = 0; a < stringArray.length; a++) {
                dataZu.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BF_PING));
            }
        } else {
            String[] stringArray = selection.substring(0, first).split(",");
            for (int a = 0; a < stringArray.length; a++) {
                if (TextUtils.isEmpty(stringArray[a])) {
                    continue;
                }
                dataZu.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BF_SHENG));
            }
            stringArray = selection.substring(first + 1, second).split(",");
            for (int a = 0; a < stringArray.length; a++) {
                if (TextUtils.isEmpty(stringArray[a])) {
                    continue;
                }
                dataZu.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BF_PING));
            }
            stringArray = selection.substring(second + 1).split(",");
            for (int a = 0; a < stringArray.length; a++) {
                dataZu.add(sjh + "*"
                        + (Integer.parseInt("" + stringArray[a]) + BF_FU));
            }
        }
    }

    // "|"之前为胜平负，之后为让球胜平负
    private void dealItemSpf(ArrayList<String> result, int flag, char[] origin, String sjh) {
        // flag is the index of '|', or -1. Characters before it are added as-is, those after get
        // RQSPF_FU, and the bar itself is skipped, so "31|0" gives id*3, id*1 and id*4.
        if (flag == -1) {
            for (int a = 0; a < origin.length; a++) {
                result.add(sjh + "*" + origin[a]);
            }
        } else {
            for (int a = 0; a < origin.length; a++) {
                if (a < flag) {
                    result.add(sjh + "*" + origin[a]);
                } else if (a > flag) {
                    int score = Integer.parseInt("" + origin[a]);
                    result.add(sjh + "*" + (score + RQSPF_FU));
                }
            }
        }
    }

    /**
     * 返回相应的玩法和sp值
     *
     * @param footBall 当前比赛
     * @param nIndex   标志位
     */
    private String getBallSp(LotteryFootBall footBall, int nIndex) {
        // Chooses the odds string by kind range. Basketball SF shares the SPF branch and RQSF the
        // RQSPF branch, DXF reads getHtn and SFC reads getGm, and anything else falls back to
        // getSpf.
        String result = null;
        if ((nIndex >= SPF_FU && nIndex <= SPF_SHENG) || (nIndex >= BB_SF && nIndex < BB_RQSF)) {
            result = footBall.getSpf();
        } else if ((nIndex > SPF_SHENG && nIndex < BF_SHENG) || (nIndex >= BB_RQSF && nIndex < BB_DXF)) {
            result = footBall.getRqspf();
        } else if (nIndex >= BF_SHENG && nIndex < ZJQ) {
            result = footBall.getCbf();
        } else if (nIndex >= ZJQ && nIndex < BQC) {
            result = footBall.getJqs();
        } else if (nIndex >= BQC && nIndex < X21) {
            result = footBall.getBqc();
        } else if (nIndex >= X21 && nIndex <= X21_RQ) {
            result = footBall.getSp2x1();
        } else if (nIndex >= BB_DXF && nIndex < BB_SFC) {
            result = footBall.getHtn();
        } else if (nIndex >= BB_SFC) {
            result = footBall.getGm();
        } else {
            result = footBall.getSpf();
        }
        return result;
    }

    /**
     * For each match combination, turns every match's selection string into a group of "id*status"
     * picks parsed according to mLotteryType. It then hands the groups to eachCombination, which
     * appends one string per ticket to dataLists.
     */
    private void combineItem(List<String[]> targes) {
        for (int i = 0; i < targes.size(); i++) {
            String[] t = targes.get(i); // 获取到一串投注组合 即列
            List<String[]> strgroup = new ArrayList<>();

            for (int j = 0; j < t.length; j++) {
                String sjh = t[j]; // 每一个内部的字符串
                ArrayList<String> dataZu = new ArrayList<>();
                // 让球 半全场 总进球 2x1
                if ("70".equals(mLotteryType)) {

                    if (is2X1) { // 单挑单中的混合过关和单挑
                        dealItem2X1(dataZu, selectedMatchesId.get(sjh), sjh);
                    } else {
                        // 2,1;0|1,0;01,21
                        String[] spff = selectedMatchesId.get(sjh).split(";");
                        if (!TextUtils.isEmpty(spff[0])) {
                            String trs = spff[0];
                            int pos = trs.indexOf("|");
                            dealItemSpf(dataZu, pos, trs.toCharArray(), sjh);
                        }
                        if (spff.length > 1 && !TextUtils.isEmpty(spff[1])) {
                            dealItemBf(dataZu, spff[1], sjh);
                        }

                        if (spff.length > 2 && !TextUtils.isEmpty(spff[2])) {
                            dealHHItemBqcJqs(dataZu, spff[2], sjh, true);
                        }

                        if (spff.length > 3 && !TextUtils.isEmpty(spff[3])) {
                            dealHHItemBqcJqs(dataZu, spff[3], sjh, false);
                        }
                    }

                } else if ("91".equals(mLotteryType)) {
                    dealItemBf(dataZu, selectedMatchesId.get(sjh), sjh);
                } else if ("93".equals(mLotteryType)
                        || "92".equals(mLotteryType)) {
                    dealItemBqcJqs(dataZu, selectedMatchesId.get(sjh), sjh);
                } else if ("72".equals(mLotteryType) || "90".equals(mLotteryType)) {
                    String trs = selectedMatchesId.get(sjh);
                    int pos = trs.indexOf("|");
                    dealItemSpf(dataZu, pos, trs.toCharArray(), sjh);
                } else if ("94".equals(mLotteryType) || "95".equals(mLotteryType)
                        || "97".equals(mLotteryType)) {
                    dealItemBasketBall(dataZu, selectedMatchesId.get(sjh), sjh);
                } else if ("96".equals(mLotteryType)) {
                    dealItemBasketBallSFC(dataZu, selectedMatchesId.get(sjh),
                            sjh);
                } else if ("71".equals(mLotteryType)) {
                    // Type 71 parts may be joined by '+' or ';', and both become separators.
                    String ht = selectedMatchesId.get(sjh).replace("+", ";");
                    String ht1[] = ht.split(";");
                    Log.e(TAG, "BB HT ht1 =" + ht);
                    printString(ht1);
                    for (int h = 0; h < ht1.length; h++) {
                        dealItemBasketBallHH(dataZu, ht1[h], sjh);
                    }
                }
                String[] dataZuStr = new String[dataZu.size()];
                dataZu.toArray(dataZuStr);
                strgroup.add(dataZuStr);
            }
            eachCombination(strgroup, 0, "");
        }

    }

    // 组合方法，调用了string枚举方法
    public List<String[]> combine(String[] datas, int m) {
        // Enumerates every m-of-n choice as a 0/1 mask. It starts with the first m bits set, turns
        // the leftmost "10" into "01" and packs the ones left of it to the front, stopping once
        // the last m bits are set. For n = 3 and m = 2 the masks are 110, 101 and 011. m must not
        // exceed datas.length, since the first loop writes ie[0..m-1].
        int n = datas.length;
        List<String[]> result = new ArrayList<String[]>();
        int[] ie = new int[n];
        for (int i = 0; i < n; i++) {
            ie[i] = 0;
        }
        int k, j;
        // 将前m位改变为1，按位排列的组合数就是最后要求的组合数，比如10个数中，选择3个数的组合数，
        // 其实就等价于，10位二进制数，前三位是1，后7位为0时的排列组合总数
        for (j = 0; j < m; j++) {
            ie[j] = 1;
        }
        boolean flag;
        int num1;
        do {
            // 将需要的组合数输出，即ie[i] = 1时，对应下标的元素
            String[] temp = print(ie, datas, m);
            result.add(temp);

            // 从左边开始寻找第一个"10"的位置，将其变为"01"
            k = 0;
            for (j = 0; j < n - 1; j++) {
                if (ie[j] == 1 && ie[j + 1] == 0) {
                    ie[j] = 0;
                    ie[j + 1] = 1;
                    k = j;
                    break;
                } else {
                    k = 0;
                }
            }
            // 统计该位置左边1的个数
            num1 = 0;
            for (j = 0; j < k; j++) {
                if (ie[j] == 1) {
                    num1++;
                }
            }
            // 将该位置左边的1全部移到最左边
            for (j = 0; j < k; j++) {
                if (j < num1) {
                    ie[j] = 1;
                } else {
                    ie[j] = 0;
                }
            }
            // 检查最后m位是否全为1
            flag = true;
            for (j = n - m; j < n; j++) {
                if (ie[j] == 0) {
                    flag = false;
                    break;
                }
            }
        }
        // 最后m位全为1时退出循环
        while (!flag);
        // The loop exits before storing the final mask, so it is added here. When m equals n, that
        // mask was already the first one stored.
        if (m != n) {
            String[] temp = print(ie, datas, m);
            result.add(temp);
        }
        return result;

    }

    // 枚举数组string
    private String[] print(int[] ie, String[] datas, int m) {
        // Collects the entries whose mask bit is 1, in input order; the mask must hold exactly m
        // ones.
        String[] result = new String[m];
        int k = 0;
        for (int i = 0; i < ie.length; i++) {
            if (ie[i] == 1) {
                result[k++] = datas[i];
            }
        }
        return result;
    }

    /**
     * Looks up the views and wires the clicks. The right title button is hidden, and the confirm
     * label follows the stored user level.
     */
    private void initView() {
        findViewById(R.id.youhua_header).setBackgroundResource(R.color.fb_color_top_bg);
        TextView validMatchesTv = (TextView) findViewById(R.id.label_center);
        validMatchesTv.setText("奖金优化");
        validMatchesTv.setOnClickListener(this);
        mBudgetEdt = (EditText) findViewById(R.id.budget_edit);
        totalPrice = (TextView) findViewById(R.id.youhua_total_price);
        totalBonus = (TextView) findViewById(R.id.youhua_total_bonus);
        mFocusLine = findViewById(R.id.bottom_arrow);
        findViewById(R.id.priority_smooth).setOnClickListener(this);
        findViewById(R.id.priority_jackpot).setOnClickListener(this);
        findViewById(R.id.priority_bonus).setOnClickListener(this);
        mHemaiBtn = (TextView) findViewById(R.id.youhua_hemai_btn);
        mHemaiBtn.setOnClickListener(this);
        mTouzhuBtn = (Button) findViewById(R.id.youhua_confirm);
        mTouzhuBtn.setOnClickListener(this);
        mPriortyDesc = (TextView) findViewById(R.id.optimize_description);
        mListView = (ListView) findViewById(R.id.match_list);
        TextView titleRightButton = (TextView) findViewById(R.id.label_right);
        titleRightButton.setVisibility(View.GONE);
        titleRightButton.setText("保存订单");
        titleRightButton.setOnClickListener(this);
        updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
        mGuochuanView = (TextView) findViewById(R.id.touzhu_style);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp = mFocusLine.getLayoutParams();
        // mOffset scales 3 pixels by density relative to 240 dpi, so 480 dpi gives 6. The focus
        // line spans a third of the screen plus that margin on each side.
        mOffset = (int) (dm.densityDpi / 240.0 * 3.0);
        width = dm.widthPixels / 3;
        lp.width = dm.widthPixels / 3 + 2 * mOffset;
        mFocusLine.setLayoutParams(lp);
    }

    private void updateUIByUserLevel(int userLevel) {
        // Levels 1 and above show the appointment label instead of the confirm label.
        if (userLevel >= 1) {
            mTouzhuBtn.setText(R.string.makeappointment);
        } else {
            mTouzhuBtn.setText(R.string.touzhu_confirm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.label_right:
                saveOrder();
                break;
            case R.id.priority_smooth:
            case R.id.priority_jackpot:
            case R.id.priority_bonus:
                dealPriorityMethod(v);
                break;
            case R.id.youhua_confirm:
                // Both order buttons need a stored app id and a lottery type that is not in
                // mOffsaleData.
                if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
                    showToast(getString(R.string.login_first));
                    Intent loginIntent = new Intent(this, NewLoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StartActvitiyWithAnim(loginIntent);
                    return;
                } else if(mOffsaleData != null && !TextUtils.isEmpty(mLotteryType) &&
                        mOffsaleData.contains(mLotteryType)) {
                    showToast(getString(R.string.lottery_offsale_hint));
                    return;
                }
                dealTouzhuBtnClick();
                break;
            case R.id.youhua_hemai_btn:
                if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
                    showToast(getString(R.string.login_first));
                    Intent loginIntent = new Intent(this, NewLoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StartActvitiyWithAnim(loginIntent);
                    return;
                } else if(mOffsaleData != null && !TextUtils.isEmpty(mLotteryType) &&
                        mOffsaleData.contains(mLotteryType)) {
                    showToast(getString(R.string.lottery_offsale_hint));
                    return;
                }
                // The reply arrives as handler message 139, which opens the joint-purchase screen
                // when it succeeds.
                OrderUtil.sendActivityRequest(this, handler, mLotteryType, "1");
                showLoadingProgress();
                break;
            default:
                break;
        }

    }

    /**
     * Requires a network, a bound account and a non-zero total. A new DoTouzhuRunnable starts only
     * when none is running, and its reply comes back as message 9 or 2.
     */
    private void saveOrder() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast("无网络连接");
        } else if (!AppConfig.getInstance(this).isAtlBound()) {
            gotoLogin();
        } else if (totalBeishu == 0) {
            showToast("投注注数不能为0");
        } else {
            mProgressDialog = Utility.showProgressDialog(this);
            if (saveOrderThread == null || !saveOrderThread.isRunning()) {
                saveOrderThread = new DoTouzhuRunnable(this, handler, null, getReqCodeByType(mLotteryType), false, true, false);
                saveOrderThread.setFirstPage(mHasZeroCombination);
                saveOrderThread.register2();
            }
        }
    }

    String getReqCodeByType(String lType) {
        // '=' in the joined codes becomes '_' before the URL is built. The amount sent is 2 *
        // totalBeishu, and the bonus range is formatted to two decimals.
        String code = touzhuCode.replaceAll("=", "_");
        return BetUrlBuilder.buildYhfsBetUrl(
                this,
                mLotteryType,
                "",
                String.valueOf(1),
                code, matchids, newcodes, 2 * totalBeishu, false, "", "", 0, 0,
                0, 0, 0, null, is2X1,
                new DecimalFormat("0.00").format(maxTotalBonus),
                new DecimalFormat("0.00").format(minTotalBonus))
                + "&upay=1";
    }

    /**
     * Shows a dialog whose positive button opens the login screen and whose negative button only
     * closes it.
     */
    private void gotoLogin() {

        PopTextDialog.Builder builder = null;
        if (builder == null) {
            builder = new PopTextDialog.Builder(this);
            builder.setTitle("温馨提示").setShowClose(true);

            builder.setMessage(getString(R.string.saveorder_gotologin));

            builder.setPositiveButton(getString(R.string.login),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(BonusOptimizeActivity.this, NewLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            StartActvitiyWithAnim(intent);
                        }
                    });

            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        }
        builder.create().show();
    }

    /**
     * 立即投注
     */
    private void dealTouzhuBtnClick() {
        // With more than one ticket, fewer than two non-zero multiples brings a warning instead; 5
        // tickets with 4 zero multiples fail because 4 > 3.
        if (totalBeishu == 0) {
            showToast("投注倍数不能为0");
        } else if (lists != null && lists.size()>1 && mZeroBeiShuCount > (lists.size() - 2)) {
            DialogUtils.showDialog(this, "温馨提示", getString(R.string.bonusoptimize_zero_beishu_two_much), null);
        } else {
            // 获取过关方式。 倍数
            StringBuilder sb = new StringBuilder();
            // Same pass label as in initData, but joined with an ASCII comma.
            for (int i = 0; i < chuanguan.length; i++) {
                if (1 == chuanguan[i]) {
                    sb.append("单关");
                } else {
                    sb.append(chuanguan[i]).append("串").append(1);
                }
                if (i < chuanguan.length - 1) {
                    sb.append(",");
                }
            }
            Intent intent = new Intent();
            intent.putExtra("key_is_jingcai", true);
            intent.putExtra(ISJIANGJINYOUHUA, true);
            intent.putExtra("jingcai_play_info", sb.toString());
            intent.putExtra("jingcai_touzhu_info", touzhuCode);
            intent.putExtra("touzhucode", newcodes);
            intent.putExtra("matchids", matchids);
            Logger2.debug(TAG, "touzhuCode = " + touzhuCode + " TOUZHU_TOTAL_BEI = " + totalBeishu);
            intent.putExtra("key_type", mLotteryType);
            // The total multiple is passed as 1, while the price and bet count come from
            // totalBeishu.
            intent.putExtra("touzhu_total_bei", 1);

            // 投注总金额 一份多少钱 投稿总份数 * 注数
            intent.putExtra("touzhu_total_price", 2 * totalBeishu);
            // 投注总注数
            intent.putExtra("touzhu_total_zhu", totalBeishu);
            // 最大奖金
            DecimalFormat df = new DecimalFormat("0.00");
            intent.putExtra("TOUZHU_MONEY_RANGE", df.format(maxTotalBonus));
            intent.putExtra("dingdan_min_range", df.format(minTotalBonus));
            // 设置页面title 支付
            intent.putExtra("key_dingdan_title", "自购-支付");
            // 设置是否是追加
            intent.putExtra("touzhu_zhuijia", false);
            // 投注总期数
            intent.putExtra("touzhu_total_qi", 0);

            // 数据来源
            intent.putExtra("key_dingdan_source", 20);
            intent.putExtra(BonusOptimizeActivity.KEY_HAS_ZERO_COMBINATION, mHasZeroCombination);

            if ("70".equals(mLotteryType) && 6 == FbBuycenterFragment.sDuochuanPos) {
                intent.putExtra("JINGCAI_TYPE_IS2X1", true);
            } else {
                intent.putExtra("JINGCAI_TYPE_IS2X1", false);
            }
            // The app id is checked again here; without it the intent goes to the login screen
            // with login_source 20.
            if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
                intent.setClass(this, DingDanActivity.class);
            } else {
                showToast(getString(R.string.login_first));
                intent.putExtra("login_source", 20);
                intent.setClass(this, NewLoginActivity.class);
            }
            StartActvitiyWithAnim(intent);
        }
    }

    /**
     * 合买按钮点击
     */
    private void dealHemaiBtnClick() {
        // Same checks and extras as the direct order, except for the zero-multiple warning, and
        // sent to the joint-purchase screen with source 22 and one issue.
        if (totalBeishu == 0) {
            showToast("投注倍数不能为0");
        } else {
            Intent intent = new Intent(this, CreateHemaiActivity.class);
            intent.putExtra("key_is_jingcai", true);
            intent.putExtra(ISJIANGJINYOUHUA, true);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chuanguan.length; i++) {
                if (1 == chuanguan[i]) {
                    sb.append("单关");
                } else {
                    sb.append(chuanguan[i]).append("串").append(1);
                }
                if (i < chuanguan.length - 1) {
                    sb.append(",");
                }
            }
            intent.putExtra("jingcai_play_info", sb.toString());
            intent.putExtra("jingcai_touzhu_info", touzhuCode);
            intent.putExtra("touzhucode", newcodes);
            intent.putExtra("matchids", matchids);
            intent.putExtra("key_type", mLotteryType);
            // 投注总金额 一份多少钱 投稿总份数 * 注数
            intent.putExtra("touzhu_total_price", 2 * totalBeishu);
            // 投注总注数
            intent.putExtra("touzhu_total_zhu", totalBeishu);
            // 设置页面title 支付
            intent.putExtra("key_dingdan_title", "合买-支付");
            // 设置是否是追加
            intent.putExtra("touzhu_zhuijia", false);
            // 投注总期数 1
            intent.putExtra("touzhu_total_qi", 1);

            // 数据来源
            intent.putExtra("key_dingdan_source", 22);
            intent.putExtra(BonusOptimizeActivity.KEY_HAS_ZERO_COMBINATION, mHasZeroCombination);

            if ("70".equals(mLotteryType) && 6 == FbBuycenterFragment.sDuochuanPos) {
                intent.putExtra("JINGCAI_TYPE_IS2X1", true);
            } else {
                intent.putExtra("JINGCAI_TYPE_IS2X1", false);
            }
            startActivity(intent);
        }
    }

    /**
     * 处理奖金优化优先级
     */
    private void dealPriorityMethod(View v) {
        // Disables the tapped button, re-enables the others, and makes its index the new type.
        for (int i = 0; i < priortyBtns.length; i++) {
            if (v.getId() == priortyBtns[i]) {
                focusTo(width * i);
                v.setEnabled(false);
                mPriortyDesc.setText(getString(priortyDescriptions[i]));
                type = i;
            } else {
                findViewById(priortyBtns[i]).setEnabled(true);
            }
        }
        if (amountError) {
            showToast("金额错误");
            return;
        }
        // A priority whose calcFlag is set is not reallocated. Otherwise any running allocation
        // thread is interrupted and a new one started.
        if (!calcFlag[type]) {
            if (computeThread != null && computeThread.isAlive()) {
                computeThread.interrupt();
                computeThread = null;
            }
            showLoadingProgress();
            computeThread = new AllotBeishuThread();
            computeThread.start();// 分配成功后在指定赔率下重新计算奖金及倍数
        }
    }

    /**
     * Slides the focus line from lastPosition to position, in pixels, over 300 ms and keeps it
     * there. lastPosition then becomes the start of the next slide.
     */
    public void focusTo(int position) {
        mFocusLine.clearAnimation();
        TranslateAnimation a = new TranslateAnimation(
                Animation.ABSOLUTE,
                lastPosition,
                Animation.ABSOLUTE,
                position,
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0);
        a.setDuration(ANIM_DURATION);
        a.setFillEnabled(true);
        a.setFillAfter(true);
        mFocusLine.setAnimation(a);
        lastPosition = position;
        a.start();
    }

    /**
     * 调整倍数之后重新计算中奖金额和投注金额
     */
    @Override
    public void onBeishuChange(int pos, FbZhuData fbZhuData) {
        // The plan now follows the adapter's multiples, so the amount is treated as valid.
        // updateMoneyandBonus(false) writes the budget field at once from the current totalBeishu,
        // and the totals pass refreshes it again through 4369.
        amountError = false;
        lists.get(pos).setMultiple(fbZhuData.getMultiple());
        lists.get(pos).setBonus(fbZhuData.getBonus());

        calculateBsAndBonus();
        updateMoneyandBonus(false);
    }

    /**
     * 计算投注金额和最大奖金 投注金额 = （注单注数 * （2 * 注单倍数））之和
     */
    private void calculateBsAndBonus() {
        Logger2.info(TAG, "calculateBsAndBonus: ");
        // The replaced thread is only interrupted; run never polls the flag, so passes take turns
        // on mCalcLock.
        if (calclateBsAndBonus != null && calclateBsAndBonus.isAlive()) {
            calclateBsAndBonus.interrupt();
            calclateBsAndBonus = null;
        }
        calclateBsAndBonus = new BonusCalcThread();
        calclateBsAndBonus.start();
    }

    /**
     * For each starting ticket, greedily adds every later ticket whose legs can all win together
     * with those already chosen, and sums their bonuses. The largest sum over all starting tickets
     * is returned.
     */
    private Double calculateMaxBonus(ArrayList<FbZhuData> lists) {
        Double result = 0.0;
        ArrayList<FbZhuData> datas = new ArrayList<>();
        for (int i = 0, length = lists.size(); i < length; i++) {
            FbZhuData zhuData1 = lists.get(i);
            datas.add(zhuData1);
            for (int m = i + 1; m < length; m++) {
                FbZhuData temp = lists.get(m);
                if(canAddToList(datas, temp)){
                    datas.add(temp);
                }else {
                    Logger2.debug(TAG, "calculateMaxBonus: "+datas+"--"+temp);

                }
            }
            double sum = 0;
            for (FbZhuData zhuData : datas) {
                double score = 0;
                try {
                    score = zhuData.getBonus();
                } catch (NumberFormatException e) {
                }
                sum += score;
            }
            if (result < sum) {
                result = sum;
            }
            datas.clear();
        }

        return result;
    }

    private boolean canAddToList(
            ArrayList<FbZhuData> datas,
            FbZhuData temp) {
        // Every leg of temp must be compatible with every leg of every chosen ticket; a single
        // conflict rejects it.
        for (String[] strings1 : temp.getItems()) {
            for(FbZhuData zhuDatas:datas) {
                for (String[] strings2 : zhuDatas.getItems()) {
                    if (!mayHappenTogether(strings1, strings2)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 判断两个选项是否可能同时中奖
     */
    private boolean mayHappenTogether(String[] item1, String[] item2) {
        // Null rows count as incompatible, and legs on different matches are always compatible.
        // For the same match, RewardCalculationUtils decides from both play types, both result
        // codes and the match's close value read as an int, which is 0 when it does not parse.
        boolean result = false;
        if (item1 == null || item2 == null) {
            return result;
        }
        String matchId = item1[0];
        if (!matchId.equals(item2[0])) {
            //如果两个玩法不是同一场比赛,一定是可以共同中奖的
            return true;
        } else {
            RewardCalculationUtils.HTPlayType playType1 = RewardCalculationUtils.parsePlayType(item1[2]);
            RewardCalculationUtils.HTPlayType playType2 = RewardCalculationUtils.parsePlayType(item2[2]);
            String playInfo1 = item1[3];
            String playInfo2 = item2[3];
            String close = null;
            int score = 0;
            try {
                close = getCloseById(matchId);
                score = Integer.parseInt(close);
            } catch (NumberFormatException e) {
            }

            result = RewardCalculationUtils.isPlayWinning(playType1, playInfo1,
                    playType2, playInfo2, score);

        }
        return result;
    }

    /**
     * Falls back to "0" when the id is not among the selected matches.
     */
    private String getCloseById(String matchId) {
        for (LotteryFootBall footBall : selectedMatches) {
            if (matchId.equals(footBall.getItemid())) {
                return footBall.getClose();
            }
        }
        return "0";
    }

    /**
     * 更新最大奖金和投注总金额
     */
    private void updateMoneyandBonus(boolean usefor) {
        // This branch runs when the field is not empty or usefor is false. The watcher is removed
        // around setText so the programmatic
        // value does not start a new allocation.
        if (!TextUtils.isEmpty(mBudgetEdt.getText().toString()) || !usefor) {
            if (budgetWatcher != null) {
                mBudgetEdt.removeTextChangedListener(budgetWatcher);
            }
            int selectionStart = mBudgetEdt.getSelectionStart();
            String budgetText  = String.valueOf(totalBeishu * 2);
            if (selectionStart > budgetText.length()) {
                selectionStart = budgetText.length();
            }
            mBudgetEdt.setText(budgetText);
            mBudgetEdt.setSelection(budgetText.length());
            mBudgetEdt.addTextChangedListener(budgetWatcher);
        }

        // Colors the digits between the amount label and the currency character. For 20 the text
        // has 7 characters and the span is 4 to 6, and a missing character is clamped to index 0.
        String temp = "投注金额" + (totalBeishu * 2) + "元";
        int[] tempLabel = {temp.indexOf("额"), temp.indexOf("元")};
        if (tempLabel[0] < 0) {
            tempLabel[0] = 0;
        }
        if (tempLabel[1] < 0) {
            tempLabel[1] = 0;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.bottom_price_num)),
                tempLabel[0] + 1, tempLabel[1],
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        totalPrice.setText(ssb);

        DecimalFormat df = new DecimalFormat("##0.00");
        String twob = df.format(maxTotalBonus);

        // Two spans color the minimum and the maximum, split at '~', using the same clamping.
        String maxAndMin = "奖金" + df.format(minTotalBonus) + "~" + twob
                + "元";
        int[] label = {maxAndMin.indexOf("金"),
                maxAndMin.indexOf("~"),
                maxAndMin.indexOf("元")};
        if (label[0] < 0) {
            label[0] = 0;
        }
        if (label[1] < 0) {
            label[1] = 0;
        }
        if (label[2] < 0) {
            label[2] = 0;
        }
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(
                maxAndMin);
        ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.bottom_price_num)),
                label[0] + 1, label[1],
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.bottom_price_num)),
                label[1] + 1, label[2],
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        totalBonus.setText(ssb1);
    }

    /**
     * 计算投注金额和最大奖金
     */
    public class BonusCalcThread extends Thread {

        private boolean running = false;

        /**
         * Totals the non-zero multiples, counts the zero-multiple tickets, takes the smallest
         * bonus among the rest and rebuilds touzhuCode. The shared calculation lock keeps it
         * from overlapping with other calculation threads.
         */
        @Override
        public void run() {
            nowTime = System.currentTimeMillis();
            synchronized (mCalcLock) {
                totalBeishu = 0;
                maxTotalBonus = 0.0;
                // MAX_VALUE is a sentinel, reset to 0 below when every ticket has multiple 0.
                minTotalBonus = Double.MAX_VALUE;
                touzhuCode = "";
                mHasZeroCombination = false;
                mZeroBeiShuCount = 0;
                for (FbZhuData data : lists) {
                    int beishu = data.getMultiple();
                    if (beishu == 0) {
                        mZeroBeiShuCount ++;
                        mHasZeroCombination = true;
                        continue;
                    }
                    totalBeishu += beishu;
                    double bonus = data.getBonus();
                    if (minTotalBonus > bonus) {
                        minTotalBonus = bonus;
                    }
                    // 开启单挑单中混合过关的情况
                    if ("0".equals(mBallType) && is2X1) {
                        maxTotalBonus += bonus;
                    }
                    touzhuCode += data.getTicketCode() + ";";
                }
                Logger2.debug(TAG, "run: 过滤前 " + lists.size());
                optimiztionJJ = OptimizationCalculator.calculate(lists);
                Logger2.info(TAG, "run: 最大投注奖金 " + optimiztionJJ.maxBonus);
                Logger2.info(TAG, "run: 最小投注奖金 " + optimiztionJJ.minBonus);
                if (minTotalBonus == Double.MAX_VALUE) {
                    minTotalBonus = 0.0;
                }
                // 默认比例和混投非单挑单中
                if (("1".equals(mBallType) || ("0".equals(mBallType) && !is2X1)) && optimiztionJJ != null) {
                    maxTotalBonus = optimiztionJJ.maxBonus;
                }
                if (totalBeishu != 0) {
                    touzhuCode = touzhuCode.substring(0, touzhuCode.length() - 1);
                }
                // On the first pass only, mMinMoney is raised to the computed spend, so a starting
                // minimum of 12 becomes 16 if allocation produced 8 multiples.
                if (isFirstCal) {
                    if (mMinMoney < totalBeishu * 2) {
                        mMinMoney = totalBeishu * 2;
                    }
                    isFirstCal = false;
                }
                // The result message is skipped when isStop() reports true.
                if (!isStop()) {
                    Logger2.info(TAG, "run: 计算任务耗时" + (System.currentTimeMillis() - nowTime));
                    handler.sendEmptyMessage(4369);
                }
            }

        }
    }

    /**
     * 倍数重新分配线程
     */
    public class AllotBeishuThread extends Thread {

        private boolean running = false;

        @Override
        public void run() {
            // Under the lock, reallocates the current lists and posts message 0, which rebinds the
            // adapter and starts a totals pass. An empty list does nothing.
            synchronized (mCalcLock) {
                if (lists.size() != 0) {
                    running = true;
                    allotBeishu(lists);
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                    running = false;
                }
            }
        }
    }

    /**
     * 输入金额监听器
     */
    class BudgetTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(
                CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit first marks the amount invalid, and an empty field returns leaving it
            // that way.
            amountError = true;
            // 在输入框重新输入后值为空的情况下，直接重新计算可能导致页面错误
            if (TextUtils.isEmpty(s)) {
                return;
            }
            // If parsing fails, money keeps 200000, which equals maxMoney.
            int money = 200000;
            try {
                money = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
            }
            // Below the minimum only a toast is shown, so the amount stays marked invalid.
            if (money < mMinMoney) {
                int min = mMinMoney;
                showToast("最小输入" + mMinMoney + "元");
            } else if (money > maxMoney) {
                // This setText runs with the watcher attached, so it re-enters afterTextChanged
                // with 200000, and that pass allocates.
                mBudgetEdt.setText(String.valueOf(maxMoney));
                mBudgetEdt.setSelection(mBudgetEdt.getText().length());
                showToast("最大购买" + maxMoney + "元");
            } else if (money % 2 != 0) {
                showToast("投注金额必须是2的整数倍");
            } else {
                // For example, 30 yields totalBeishu 15. All priority flags are cleared so any
                // priority can reallocate at the new amount.
                totalBeishu = money / 2;
                amountError = false;
                Arrays.fill(calcFlag, false);
                // 重新分配指定金额下的倍数
                if (computeThread != null && computeThread.isAlive()) {
                    computeThread.interrupt();
                    computeThread = null;
                }
                showLoadingProgress();
                computeThread = new AllotBeishuThread();
                computeThread.start(); // 分配成功后在指定赔率下重新计算奖金及倍数
            }
        }
    }

    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION finishes the activity. The level broadcast relabels the confirm button, with
            // level 0 when the extra is absent.
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                finish();
            } else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
                int userLevel = intent.getIntExtra("KEY_USER_LEVEL", 0);
                updateUIByUserLevel(userLevel);
            }
        }
    }


    private <T> void printString(T[] ht1) {
        for (int i = 0, length = ht1.length; i < length; i++) {
        }
    }


    private void printNum(int[] ht1) {
        for (int i = 0, length = ht1.length; i < length; i++) {
        }
    }

    private void printChar(char[] ht1) {
        for (int i = 0, length = ht1.length; i < length; i++) {
        }
    }

    /**
     * 用于判断List View 是否需要隐藏 View
     */
    @Override
    public void onHeightExceedCallBack() {
        ((FootBallYouhuaAdapter) mListView.getAdapter()).setHideLine(true);
    }

    /**
     * Start time of the latest totals pass, used only in the timing log.
     */
    private long nowTime = 0;
    private WeakHandler handler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Once the activity is destroyed or finishing, the handler is cleared and the message
            // ignored.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            switch (msg.what) {
                case 0: // 组合数据加载完成
                    ((FootBallYouhuaAdapter) mListView.getAdapter()).setData(lists);
                    totalPrice.setVisibility(View.VISIBLE);
                    totalBonus.setVisibility(View.VISIBLE);
                    calculateBsAndBonus();
                    break;
                case 1:
                    hideLoadingProgress();
                    break;
                case 9: // 保存订单结果
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // Save reply layout is [code, order id, message]. Code "0" opens the order
                    // detail with the lottery type and id, broadcasts ACTION to close listening
                    // screens, and marks the user center for refresh.
                    String[] result = (String[]) msg.obj;
                    if (result != null && result.length >= 3) {
                        String errorCode = result[0];
                        if ("0".equals(errorCode)) {
                            showToast("保存成功");
                            // 保存成功 跳转到订单页面
                            String hid = result[1];
                            Intent intent = new Intent();
                            intent.setClass(BonusOptimizeActivity.this, DingDanFBDetailActivity.class);
                            intent.putExtra("key_detail_gid", mLotteryType);
                            intent.putExtra("key_detail_hid", hid);
                            startActivity(intent);
                            sendBroadcast(new Intent(ACTION));
                            sendBroadcast(new Intent(ACTION));
                            UserCenterFragment.needRefresh = true;
                        } else {
                            String errorMsg = result[2];
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "保存订单失败";
                            }
                            showToast(errorMsg);
                        }
                    }
                    break;
                case 2: // 保存订单失败
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    showToast("保存订单失败");
                    break;
                case 139: // 合买活动请求完成
                    hideLoadingProgress();
                    if (msg.obj instanceof CallResult) {
                        CallResult result1 = (CallResult) msg.obj;
                        // Only code 0 with resultType 0 opens the joint-purchase screen; other
                        // replies show the returned message.
                        if (result1.code == 0) {
                            if (result1.resultType == 0) {
                                dealHemaiBtnClick();
                            } else {
                                showToast(result1.message);
                            }
                        } else {
                            showToast(result1.message);
                        }
                    }
                    break;
                case 4369: // 投注金额和奖金计算完成
                    hideLoadingProgress();
                    // Passing true rewrites the budget field only when it is not empty.
                    updateMoneyandBonus(true);
                    break;
                default:
                    break;
            }
        }
    };
}
