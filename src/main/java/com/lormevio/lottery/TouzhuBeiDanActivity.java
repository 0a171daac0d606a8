/*
 * Lets the user review BeiDan football selections held in static fields of BdBuycenterFragment,
 * set a multiple and pass types, and then hand the bet to an order or joint-purchase screen.
 * onCreate runs initViews, initQiShuBeiShu, guoguan and initData in that order: views must exist
 * before the limit default is written into the multiple field, and initData indexes the pass-type
 * tables that guoguan fills. A change of multiple, pass type, dan or selection calls setGuoGuan,
 * which increments mCodeRequest and queues the runnable on a single-thread executor. The runnable
 * writes the request number it started with into mCodeReady, and the purchase buttons stay blocked
 * until the two match. A purchase first sends a status request through OrderUtil; its reply
 * returns as message 139, and only code 0 with resultType 0 opens the next screen, while pass-type
 * positions are shared with GuoguanStylePopuWindow through static lists that onDestroy resets.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lormevio.adapters.AbstractBeiDanTouzhuAdapter;
import com.lormevio.adapters.BeiDanBallTouzhuAdapter;
import com.lormevio.adapters.BeiDanGuoguanAdapter;
import com.lormevio.data.BeiDanMatchData;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.data.CallResult;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.utils.WeakHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import com.jalvatia.plugin.BqcParser;
import com.jalvatia.plugin.JqsTicketParser;
import com.jalvatia.plugin.RqspfParser;
import com.jalvatia.plugin.SpfParser;
import com.jalvatia.plugin.SxpParser;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.lormevio.utils.Utility;
import java.text.DecimalFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewTreeObserver;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import android.content.IntentFilter;
import com.lormevio.adapters.BeiDanBqcTouzhuAdapter;
import com.lormevio.adapters.BeiDanSXDSTouzhuAdapter;
import com.lormevio.adapters.BeiDanZJQBallTouzhuAdapter;
import com.lormevio.adapters.BeidanBifenTouzhuAdapter;
import com.lormevio.utils.FootballTicketUtil;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import android.view.KeyEvent;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import java.util.List;
import com.jalvatia.plugin.model.BetOrder;

/**
 * 北单投注界面
 *
 * Betting screen that takes selections from the BeiDan adapters and the pass-type popup. Its
 * runnable rebuilds the ticket code, parses it for the price, and posts an estimated prize string
 * to mHandler with what = 0. The string is "low~high" when a lower bound is shown, otherwise a
 * single value.
 *
 * This activity shows the selected matches through a play-type-specific adapter chosen by
 * BdBuycenterFragment.pos. It offers pass types sized to the match count and builds the bet code
 * from the selections.
 */
public class TouzhuBeiDanActivity extends BaseActivity implements View.OnClickListener,
        BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack, BeiDanGuoguanAdapter.ChoiceClickBD,
        GuoguanStylePopuWindow.GuoguanStyleChange {

    /** 关闭此Activity的Action */
    public static final String ACTION = "com.lormevio.lottery.closeactivity";

    /**
     * Registered at the end of initData for the close action and the user-level action, and
     * unregistered in onDestroy. The close action sets the static flag
     * BdBuycenterFragment.isMatchChaned before finishing this screen; the level action forwards
     * the broadcast level to updateUIByUserLevel so the confirm button label follows it without a
     * restart.
     */
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                BdBuycenterFragment.isMatchChaned = true;
                finish();
            } else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
                // getIntExtra falls back to 0 when the extra is absent, and updateUIByUserLevel
                // treats anything below 1 as the ordinary level, so a broadcast without the extra
                // restores the plain confirm label.
                int newLevel = intent.getIntExtra("KEY_USER_LEVEL", 0);
                updateUIByUserLevel(newLevel);
            }
        }
    }

    /**
     * The value matches the literal key that gotoTouzhu and gotoHemai use when they put mPid into
     * the order intents.
     */
    public static final String BEIDAN_CURRENTPID = "key_current_pid";

    private static final int MAX_DUO_SIZE = 6;
    private static final int MAX_DAN_SIZE = 6;

    /**
     * Remembers which purchase button sent the status request, so the reply handled as message 139
     * can continue to gotoHemai or gotoTouzhu; onClick sets it just before
     * OrderUtil.sendActivityRequest.
     */
    private enum StatusCheckType {
        Hemai, TouZhu
    }

    /**
     * Screen y of the joint-purchase button at its first layout, with 0 meaning not yet recorded.
     * Every later layout compares against it: when the button now sits 200 pixels or more above
     * that first position the multiple shortcut row is shown, otherwise it is hidden. Example:
     * base 1700 and current 1400 differ by 300, so the row shows.
     */
    private float mHemaiBtnYLocation = 0;
    /**
     * Built once in initData for the play in BdBuycenterFragment.pos. It owns the selected ids,
     * the dan data and the max and min SP lists, and both the UI thread and the estimate worker
     * read it.
     */
    private AbstractBeiDanTouzhuAdapter<BeiDanMatchData> mTouzhuAdapter; // 投注adapter
    // 显示参考奖金
    private TextView mAwardMoney;
    private ImageView mGuoguanTrig;
    private ListView mList;
    private ExpandableListView mExpandList;
    /**
     * Written by the multiple watcher on the UI thread and read by the worker for every scaled
     * prize figure; the handler also multiplies mPrice by it for the shown total.
     */
    private int mBeishu = 1; // 需要投注的倍数

    /**
     * Fallback limits used when no limit row is found. initBeiShu replaces all three from the
     * matching BS row, and a VIP account gets 1 for both the minimum and the default.
     */
    private int mMaxBeishu = 50000;
    private int mMinBeishu = 1;
    private int mDefaultBeishu = 1;

    final int mCenterDegress = 180, mFinalDegress = 360, mAniDuration = 500;
    private String mLotteryType; // 彩种类型
    /**
     * Price of the ticket at multiple 1, taken from BetOrder.getMoney after a successful parse.
     * The handler shows mPrice*mBeishu as the total and mPrice/2 as the bet count; a failed parse
     * leaves the previous value in place.
     */
    private int mPrice; // 单倍方案金额
    private TextView mTouzhuTotalPrice; // 总投注的价格
    private TextView mTouzhuTotalZhu; // 投注的注数
    private Button mTouzhuBtn;
    /**
     * Rebuilt by the worker as getGuoguanStr() plus '|' plus the pass-type label with 串 turned
     * into '*'. gotoTouzhu and gotoHemai send whatever value the last finished run wrote, which is
     * why the purchase buttons wait for mCodeReady.
     */
    private String touzhuCode; // 当前投注的投注内容
    private String choice;
    private Button mMatchAdd; // 比赛添加项
    private TextView mTitleView; // 标题
    private ProgressBar mProgressbar; // 获取参考奖金时，显示的进度条
    /**
     * Lottery type codes read once in onCreate; when the list contains mLotteryType both purchase
     * paths stop with the off-sale hint.
     */
    private ArrayList<String> mOffsaleData;
    private FrameLayout mHolderView;
    private LinearLayout mBeishuChoiceView;
    private EditText mBeishuView;
    /**
     * Positions 0 to 3 map to codes in reverse order, 3 down to 0.
     * Double-brace initialisation creates an anonymous HashMap subclass. It declares its own
     * serialVersionUID because HashMap is Serializable.
     */
    private static final HashMap<String, String> POS_TO_CODE = new HashMap<String, String>() {
        private static final long serialVersionUID = -737559779848727029L;
        {
            // Used only for position 4 in getGuoguanStr, one character of the selection at a time:
            // a selection '02' becomes '3/1'.
            put("0", "3");
            put("1", "2");
            put("2", "1");
            put("3", "0");
        }
    };

    private static final String TAG = "TouzhuBeiDanActivity";

    /**
     * Created with the activity; initData registers it and onDestroy unregisters it.
     */
    private CloseReceiver mCloaseReceiver = new CloseReceiver();

    private static final String[] GUOGUAN_FREE = { "自由过关", "多串过关" };
    /**
     * Static, so the chosen free pass-type positions outlive this activity instance and are shared
     * with the popup through doConfirm and doCancel. initData adds position 0 when at least one
     * match is selected, and onDestroy clears the list.
     */
    public static ArrayList<Integer> mFreePositions = new ArrayList<Integer>();

    /**
     * Row index of the chosen multi-pass type in the popup, -1 for none. It is reset in onDestroy
     * and whenever resetGuoguanData finds one match or none.
     */
    public static int mMultiPosition = -1;

    private TextView mGuoguan;
    private static final int SXDS = 4;
    private static final int BQC = 3;

	/**
	 * The runnable picks a parser by these values of BdBuycenterFragment.pos; the other switches
	 * in this class use the literals 0 to 4 for the same positions, so a renumbering has to touch
	 * all of them.
	 */
	private static final int LOTTERY_SPF = 0;
	private static final int LOTTERY_RQSPF = 1;
	private static final int LOTTERY_JQS = 2;
	private static final int LOTTERY_BD_BQC = 3;
	private static final int LOTTERY_SXDS = 4;

    /** 过关方式弹出框 **/
    private GuoguanStylePopuWindow stylePopuWindow;
    private TextView mMuitliHint;

    /**
     * Comma-separated pass types in the popup's wording, such as '单关,2串1'. The value '1串1' stands
     * for nothing chosen: setGuoguanText then shows the hint, clears mGuoguanSet, and setGuoGuan
     * stops queuing estimates.
     */
    private String mSelectedGuoguan = DEFAULT_GUOGUAN; // 过关方式
    private static final String DEFAULT_GUOGUAN = "1串1";

    /**
     * 过关弹出框是否初始化和过关弹出框的显示状态
     */
    private boolean mGuoguanSet = false;
    /**
     * Set by showGuoguan. onBackPressed checks it before asking the popup whether it is showing,
     * so the popup is only queried after it has been opened once.
     */
    private boolean mGuoguanShowing = false;

    /**
     * These are static, so their contents last beyond this activity instance until guoguan() runs
     * again.
     * These must be filled before initData runs with more than one selected match. Their lengths
     * must cover every index the caps in initData can produce.
     */
    private static String[][] BJDC_GUOGUAN;
    /**
     * Row k of BJDC_GUOGUAN lists the plain pass types for k+1 matches and row k of BJDC_DUOCHUAN
     * the multi-pass types for k+2 matches, so initData and resetGuoguanData read rows count-1 and
     * count-2.
     */
    private static String[][] BJDC_DUOCHUAN;

    private static final boolean DEBUG = false;
    /**
     * Static and not assigned in this class; it is only read into the key_current_pid extra of
     * both order intents.
     */
    public static String mPid; // 期次
    /**
     * Score labels for position 1. getGuoguanStr turns each index in the win, draw or loss group
     * of a selection into the label at that index, e.g. index 2 in the win group gives '2:1'.
     */
    private static final String[] win_item = new String[] { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1",
            "4:2", "9:0" };
    private static final String[] ping_item = new String[] { "0:0", "1:1", "2:2", "3:3", "9:9" };
    private static final String[] lose_item = new String[] { "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
            "2:4", "0:9" };

    /**
     * Outcome pairs for position 3, indexed by the selection's comma-separated digits; a selection
     * '0,4' becomes '3-3/1-1'.
     */
    private static final String[] BQC_TOUZHU = new String[] { "3-3", "3-1", "3-0", "1-3", "1-1", "1-0", "0-3", "0-1",
            "0-0" };

    /**
     * Last BS row from the local limits table that matched the play; while it is null the fallback
     * multiples stay in force.
     */
    private BeiShuLimit mLotteryBeiShu;

    /**
     * Handed to mExecutor.execute as a plain Runnable, so its body runs on the executor's single
     * worker thread, one queued request after another.
     */
    private Thread computeThread;
    /**
     * Single-thread executor created in initData and shut down in onDestroy. With one worker,
     * estimates finish in the order setGuoGuan queued them, so the last queued run leaves its code
     * and price in touzhuCode and mPrice.
     */
    private Executor mExecutor;
    /**
     * Both are volatile because the UI thread increments mCodeRequest and compares it with
     * mCodeReady, while the worker writes mCodeReady. Example: two quick changes raise the request
     * to 2; if the first run started before the second change it writes 1, and the purchase
     * buttons keep showing the wait toast until the second run writes 2.
     */
    private volatile int mCodeRequest = 0;
    private volatile int mCodeReady = 0;
    private StatusCheckType mStatusCheckType;
    /**
     * BetOrder from the last successful parse, passed on to forcastMoney; a parse failure keeps
     * the previous order.
     */
    private BetOrder gcc;
    
    private TextView mHemai;
	/**
	 * Shortcut buttons that write 5, 10, 20 and 50 into the multiple field; the text watcher then
	 * applies the limits and queues a new estimate.
	 */
	private TextView mBeishu1;
	private TextView mBeishu2;
	private TextView mBeishu3;
	private TextView mBeishu4;

    /**
     * Receives messages from the estimate worker and from OrderUtil. Once the activity is
     * finishing or destroyed it clears itself and drops the message before any view is touched.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Only what 0, an estimate, and what 139, a status reply, are handled; other codes
            // fall through.
            switch (msg.what) {
                case 0:
                    // 显示参考奖金、合计金额和注数
					mProgressbar.setVisibility(View.GONE);
					// An empty string resets the award line to the plain resource text. Strings
					// from the runnable hold at least one formatted number, so they take the
					// styled branch.
					if (!TextUtils.isEmpty(msg.obj.toString())) {
						String score = msg.obj.toString().trim();
						String label;
						// A '~' marks a low~high range from the estimators and selects the range
						// label; a single value gets the plain label.
						if (score.contains("~")) {
							label = "参考奖金范围：";
						} else {
							label = "参考奖金：";
						}
						// prizeText always starts with label, so index is 0 and mBeforeLen equals the
						// label length. The colour span then covers only the score, e.g. 5 to the
						// end for "参考奖金：".
						String prizeText = label+score;
						int index = prizeText.indexOf(label);
						int mBeforeLen = label.length();
						mBeforeLen += index;
						SpannableStringBuilder style = new SpannableStringBuilder(
								prizeText);
						style.setSpan(
								new ForegroundColorSpan(TouzhuBeiDanActivity.this.getResources().getColor(R.color.football_selected_num)),
								mBeforeLen, prizeText.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mAwardMoney.setText(style);
					} else {
						mAwardMoney.setText(R.string.touzhu_zhongjiang2);
					}
					
					// Example: mPrice 12 and mBeishu 5 give '合计 60 元'. The red span starts after
					// '合计 ' at index 3 and ends at the space before '元' at index 5, so it covers
					// exactly '60'.
					String mNums = "合计 " + mPrice * mBeishu +" 元";
					int futherNums =mNums.indexOf("合计 ");
					int mLen = "合计 ".length(); 
					futherNums+=mLen;
					int lastNums = mNums.indexOf(" 元");
					SpannableString ms = new SpannableString(mNums);
					ms.setSpan(new ForegroundColorSpan(Color.parseColor("#f34649")), futherNums, 
							lastNums,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTouzhuTotalPrice.setText(ms);
					// The bet count is half of the single-multiple price, e.g. mPrice 12 gives
					// '共6注'; it is not scaled by the multiple, unlike the total above.
					String mZhus = "共"+(mPrice/2)+"注";
					mTouzhuTotalZhu.setText(mZhus);
                    
                    break;
                // Reply to OrderUtil.sendActivityRequest from onClick. The loading dialog is
                // hidden first; code 0 with resultType 0 continues along mStatusCheckType, every
                // other CallResult shows its message, and any other object is ignored.
                case 139:
                    // 状态检查结果，通过后继续投注或合买
                    hideLoadingProgress();
                    if (msg.obj instanceof CallResult) {
                        CallResult res = (CallResult) msg.obj;
                        if (res.code == 0) {
                            if (res.resultType == 0) {
                                switch (mStatusCheckType) {
                                    case Hemai:
                                        gotoHemai();
                                        break;
                                    case TouZhu:
                                        gotoTouzhu();
                                        break;

                                    default:
                                        break;
                                }

                            } else {
                                showToast(res.message);
                            }
                        } else {
                            showToast(res.message);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

	// 最大奖
	Runnable runnable = new Runnable() {

		// Runs on mExecutor's worker for each setGuoGuan call. It rebuilds touzhuCode, parses it
		// with the play's parser to refresh gcc and mPrice, records which request is now ready,
		// then estimates the prize from the adapter's SP lists and posts the result as message 0.
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); // 设置线程优先级
			// Captured before any work, so mCodeReady later marks the request this run started
			// with and not a newer one queued meanwhile.
			final int codeRequest = mCodeRequest;

			touzhuCode = getGuoguanStr();
			choice = mGuoguan.getText().toString().replaceAll("串", "*"); // 选择的是哪几串过关
			// Example: code 'SPF|101=3' with label '单关,2串1' becomes 'SPF|101=3|单关,2*1'; the part
			// after the last '|' is what the pass-type switch below reads.
			touzhuCode = touzhuCode + "|" + choice;
			// The five cases differ only in the parser class. Each catches CodeFormatException and
			// keeps gcc and mPrice, so the shown total stays at the last good price.
			switch (BdBuycenterFragment.pos) {
				case LOTTERY_SPF:
					SpfParser spfParser = new SpfParser();

					try {
						gcc = spfParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e1) {
						// invalid code: keep the previous order
					}

					break;

				case LOTTERY_RQSPF:
					RqspfParser rqspfParser = new RqspfParser();

					try {
						gcc = rqspfParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;

				case LOTTERY_JQS:
					JqsTicketParser jqsParser = new JqsTicketParser();

					try {
						gcc = jqsParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;

				case LOTTERY_BD_BQC:
					BqcParser bqcParser = new BqcParser();
					try {
						gcc = bqcParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;
				case LOTTERY_SXDS:
					SxpParser sxpParser = new SxpParser();
					try {
						gcc = sxpParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;
				default:
					break;
			}

			// Written after the parse step whatever its outcome; the prize estimate below does not
			// affect readiness.
			mCodeReady = codeRequest;

			// Max SP per selected match, read fresh for this run. The estimates below build
			// products and combination sums of SPs and scale them by 0.65, 2 and mBeishu.
			ArrayList<Float> spList = mTouzhuAdapter.getMaxSps();
			String chioceStr = choice.trim();
			// A comma means several pass types were chosen, e.g. '单关,2*1,3*1'. Such choices all
			// take this summed branch; only a single type reaches the per-type switch.
			if (chioceStr.contains(",")) {
				// 混合串关
				long StartTime = System.currentTimeMillis();
				// Example: '单关,2*1' splits into two entries, and the first is rewritten to '1*1'
				// so the count before '*' parses as 1.
				String[] guoguan_total_way = chioceStr.split(",");
				ArrayList<Float> danList = mTouzhuAdapter.getDanMaxSps();

				DecimalFormat format = null;
				int m1 = 0;
				double mix_max_total = 0;
				for (int i = 0; i < guoguan_total_way.length; i++) {
					// The first entry also fixes m1, its match count, which later bounds how many
					// minimum SPs form the low end.
					if (i == 0) {
						if ("单关".equals(guoguan_total_way[i])) {
							guoguan_total_way[i] = "1*1";
						}
						int m = Integer.parseInt(guoguan_total_way[i].substring(0,
								guoguan_total_way[i].indexOf("*")));
						m1 = m;
						float mMax = 1;
						for (int j = 0; j < danList.size(); j++) {
							mMax = mMax * danList.get(j);
						}
						// For an entry needing m matches, the dan SPs are multiplied once and
						// combinationSpSum covers the other m minus dan-count picks from spList.
						// Each entry adds its own term to mix_max_total.
						float a = (float) (mMax * Utility.combinationSpSum(spList, m - danList.size()));

						mix_max_total = mix_max_total + (a);
					} else {
						int m = Integer.parseInt(guoguan_total_way[i].substring(0,
								guoguan_total_way[i].indexOf("*")));
						float mMax = 1;
						for (int j = 0; j < danList.size(); j++) {
							mMax = mMax * danList.get(j);
						}
						float a = (float) (mMax * Utility.combinationSpSum(spList, m - danList.size()));
						mix_max_total = mix_max_total + (a);
					}

				}

				ArrayList<Float> minSpList = mTouzhuAdapter.getMinSps();
				// The low end multiplies the first m1 minimum SPs, bounded by the list length;
				// with '单关' first, m1 is 1 and it is the first minimum SP alone.
				double mix_min_total = 1;
				for (int i = 0; i < m1 && i < minSpList.size(); i++) {
					mix_min_total = mix_min_total * minSpList.get(i);
				}
				format = new DecimalFormat("#.00");
				if (true) {
					Message message = Message.obtain();
					message.what = 0;
					StringBuilder moNey = new StringBuilder();
					// m1 stays 0 only when the split yields no entries, and then only the high
					// figure is sent. Example for the low end: product 1.5 with mBeishu 2 gives
					// 1.5*0.65*2*2 = 3.90.
					if (m1 != 0) {
						moNey.append(format.format(mix_min_total * 0.65 * 2.0 * mBeishu));
						moNey.append("~");
					}
					moNey.append(format.format(mix_max_total * 0.65 * 2.0 * mBeishu));
					message.obj = moNey.toString();
					mHandler.sendMessage(message);
				}
			} else {
				// Single pass type: the digits of its '*' form become one integer key, e.g. '3*4'
				// gives 34 and '6*63' gives 663, while '单关' maps to 11 like '1*1'. A key missing
				// from the switch posts no message.
				try {
					int chioceInt = 0;
					// 获取已选选项
					if ("单关".equals(chioceStr)) {
						chioceInt = 11;
					} else {
						chioceStr = chioceStr.replace("*", "");
						chioceInt = Integer.parseInt(chioceStr);
					}

					switch (chioceInt) {
						// The N-in-1 cases (11, 21, 31 and so on up to 151) share one rule: with
						// more selected matches than N, calSingleAwardMoney combines SPs N at a
						// time; otherwise calSingleChoiceAwardMoney treats the whole selection as
						// one combination.
						case 11:
							// 1
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 1, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 21:
							// 2
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 2, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						// 2*3 sums the size 1 and size 2 combination terms of two-match picks.
						// With more than one match it splits on dans; with a single match it sums
						// the two sizes over spList directly.
						case 23:
							// 2*3
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								// Either dan list being non-empty selects the dan path, which
								// builds picks from the non-dan combinations plus the dan SPs.
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// m1 is how many SPs getMinMonye multiplies for the low end; 1
									// here, so the low end is the first dan SP when a dan exists.
									int m1 = 1;
									// Combinations of size 2 minus dan count come from spList, and
									// the dan SPs are appended to each pick so every pick has two
									// entries.
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											2 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										// total_max already includes 2 and mBeishu per term, so
										// only 0.65 is applied when the high figure is formatted
										// below.
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									// danfy is the low product already scaled by 0.65. Only a
									// value above 1 gets the range form; e.g. a product of 1.4
									// gives 0.91 and sends the high figure alone.
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 2);
									// Without dans every pair from spList contributes its size 2
									// and size 1 terms.
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										// Only the first minimum SP forms the low end here.
										// Example: 1.8 gives 1.8*0.65 = 1.17, above 1, so with
										// mBeishu 2 the low end prints 4.68.
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								// Reached with one selected match; both sizes are summed over
								// spList itself and the same low-end rule follows.
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 3-in-1 follows the shared N-in-1 rule with N 3.
						case 31:
							// 3
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 3, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						// 3*4 sums sizes 2 and 3 of three-match picks and needs more than two
						// matches for the pick paths. With dans, m1 is 2; without, the low end
						// multiplies the first two minimum SPs.
						case 34:
							// 3*4
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									// Two SPs form the low end: dans first, then non-dan minimums,
									// as getMinMonye fills them.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											3 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 3);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										// Example: minimum SPs [1.2, 1.5] give 1.8*0.65 = 1.17,
										// above 1, so with mBeishu 1 the low end prints 2.34.
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 3*7 sums sizes 1, 2 and 3 of three-match picks and takes the pick paths
						// from two matches up. Dans use m1 2; without dans the low end is the
						// first minimum SP alone.
						case 37:
							// 3*7
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											3 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 3);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 4-in-1 follows the shared N-in-1 rule with N 4.
						case 41:
							// 4
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 4, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						// 4*5 sums sizes 3 and 4 of four-match picks and takes the pick paths from
						// four matches up; m1 and the no-dan low end both use 3 SPs.
						case 45:
							// 4*5
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									int m1 = 3;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											4 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 4);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 3 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 3 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*6 sums sizes 4 and 5 of five-match picks and takes the pick paths from
						// five matches up; m1 and the no-dan low end both use 4 SPs.
						case 56:
							// 5*6
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									int m1 = 4;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 4 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 4 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;

						// 5-in-1 follows the shared N-in-1 rule with N 5.
						case 51:
							// 5
							if (mTouzhuAdapter.getSelectedMatches() > 5) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 5, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						// 6*7 sums sizes 5 and 6 of six-match picks and takes the pick paths from
						// six matches up; m1 and the no-dan low end use 5 SPs, and its strings end
						// in '元'.
						case 67:
							// 6*7
							if (mTouzhuAdapter.getSelectedMatches() > 5) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									int m1 = 5;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 5 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 5 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// Cases 61 to 101 repeat the shared N-in-1 rule for 6 to 10 matches.
						case 61:
							// 6
							if (mTouzhuAdapter.getSelectedMatches() > 6) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 6, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 71:
							// 7
							if (mTouzhuAdapter.getSelectedMatches() > 7) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 7, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 81:
							// 8
							if (mTouzhuAdapter.getSelectedMatches() > 8) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 8, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 91:
							// 9
							if (mTouzhuAdapter.getSelectedMatches() > 9) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 9, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 101:
							// 10
							if (mTouzhuAdapter.getSelectedMatches() > 10) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 10, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						// 6*63 sums sizes 1 to 6 of six-match picks and takes the pick paths from
						// two matches up. Dans use m1 2, the no-dan low end is the first minimum
						// SP, and the strings end in '元'.
						case 663:
							// 6*63
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);

									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}

								}
							} else {
								double total = 0;
								// With one selected match the high figure sums sizes 2 to 6 over
								// spList, and the low end is the first minimum SP.
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;

								double total1 = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total1 * 0.65) + "元";
									} else {
										message.obj = format.format(total1 * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}

							}
							break;
						// 6*57 sums sizes 2 to 6 of six-match picks and takes the pick paths from
						// three matches up; m1 and the no-dan low end use 2 SPs.
						case 657:
							// 6*57
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;

						// 6*42 sums sizes 3 to 6 of six-match picks and takes the pick paths from
						// four matches up; m1 and the no-dan low end use 3 SPs.
						case 642:
							// 6*42
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 3;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 3 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 3 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}

							break;

						// 6*22 sums sizes 4 to 6 of six-match picks and takes the pick paths from
						// five matches up; m1 and the no-dan low end use 4 SPs.
						case 622:
							// 6*22
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 4;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 4 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 4 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*16 sums sizes 3 to 5 of five-match picks and takes the pick paths from
						// four matches up; m1 and the no-dan low end use 3 SPs. The dan path's
						// strings carry no '元', the others do.
						case 516:
							// 5*16
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 3;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 3 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 3 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 4*15 sums sizes 1 to 4 of four-match picks and takes the pick paths from
						// two matches up. Dans use m1 2, and the no-dan low end is the first
						// minimum SP.
						case 415:
							// 4*15
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											4 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 4);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								// With one selected match the high figure sums sizes 2 to 4 over
								// spList, and the low end is the first minimum SP.
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;

								double total1 = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total1 * 0.65);
									} else {
										message.obj = "" + format.format(total1 * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*26 sums sizes 2 to 5 of five-match picks and takes the pick paths from
						// three matches up; m1 and the no-dan low end use 2 SPs.
						case 526:
							// 5*26
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}
									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*31 sums sizes 1 to 5 of five-match picks and takes the pick paths from
						// two matches up. Dans use m1 2, and the no-dan low end is the first
						// minimum SP.
						case 531:
							// 5*31
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}
									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								// With one selected match the high figure sums sizes 2 to 5 over
								// spList, and the low end is the first minimum SP.
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;

								double total1 = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total1 * 0.65) + "元";
									} else {
										message.obj = format.format(total1 * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;

						// 4*11 sums sizes 2 to 4 of four-match picks and takes the pick paths from
						// three matches up; m1 and the no-dan low end use 2 SPs.
						case 411:
							// 4*11
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											4 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}
									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 4);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}
									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// Cases 111 to 151 repeat the shared N-in-1 rule for 11 to 15 matches,
						// which only the position 0 tables offer.
						case 111:
							// 11
							if (mTouzhuAdapter.getSelectedMatches() > 11) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 11, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 121:
							// 12
							if (mTouzhuAdapter.getSelectedMatches() > 12) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 12, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 131:
							// 13
							if (mTouzhuAdapter.getSelectedMatches() > 13) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 13, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 141:
							// 14
							if (mTouzhuAdapter.getSelectedMatches() > 14) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 14, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 151:
							// 15
							if (mTouzhuAdapter.getSelectedMatches() > 15) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 15, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						default:
							break;
					}
				} catch (Exception e) {
					// unparsable choice or failed calculation: nothing is shown
				}
			}
		}
	};

    /**
     * Order matters: initViews creates mBeishuView and mList before initQiShuBeiShu writes the
     * limit default and before initData sets the adapter, and guoguan fills the pass-type tables
     * that initData indexes.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_ball);
		mOffsaleData = LotteryOffsaleControl.getInstance(this)
				.buildLotteryDescSql();
		initViews();
		initQiShuBeiShu();
		guoguan();
		initData();
	}
    /**
     * Reads multiple limits for lottery '85' and the play code of the current play once
     * buildDebunkSql returns true. Each row whose abbreviation, type 'BS' and play code all match
     * goes through initBeiShu in list order, so the last matching row decides the limits.
     */
    private void initQiShuBeiShu() {
 		LotteryQiShuBeiShuControl item = LotteryQiShuBeiShuControl.getInstance(this);
 		if (item.buildDebunkSql()) {
 			String playtype = initPlayType();
 			String abbr = item.getLotteryAbbr("85") ;
 			String playcode = item.getPlayCode("85", playtype);
 			ArrayList<BeiShuLimit> limits = item.queryItems("85",playcode, "BS");
 			if (limits!= null && limits.size() != 0) {
 				for (BeiShuLimit ball : limits) {
 					if (abbr.equals(ball.getLotteryAbbr())&& "BS".equals(ball.getLimitType())&& playcode.equals(ball.getPlayCode())) {
 						mLotteryBeiShu = ball;
 						Logger2.debug("TouzhuBeiDanActivity", "足球单场限制：" + ball.toString());
 						initBeiShu();
 					}
 				}
 			}
 		}
 	}
 	/**
 	 * Maps the play position to the key that getPlayCode takes; any position outside 0 to 4 falls
 	 * back to 'rqspf'.
 	 */
 	private String initPlayType() {
		String playtype = "";
		switch (BdBuycenterFragment.pos) {
		case 0:// 让球胜平负
			playtype = "rqspf";
			break;
		case 1:// 比分
			playtype = "bf";
			break;
		case 2:// 总进球数
			playtype = "zjq";
			break;
		case 3:// 半全场
			playtype = "bqc";
			break;
		case 4:// 上下单双
			playtype = "sxds";
			break;
		default:
			playtype = "rqspf";
			break;
		}
		return playtype;
	}
   /**
    * Parses min, default and max multiples from the limit row in that order. If one fails to
    * parse, the ones before it keep their new values, the rest keep the old ones and the field is
    * not rewritten.
    */
   private void initBeiShu() {
	   if (mLotteryBeiShu != null) {
			mLotteryBeiShu.getMinBeishu();
			try {
				mMinBeishu = Integer.parseInt(mLotteryBeiShu.getMinBeishu());
			    mDefaultBeishu = Integer.parseInt(mLotteryBeiShu.getDefaultBeishu());
				mMaxBeishu = Integer.parseInt(mLotteryBeiShu.getMaxBeishu());
			    if (AppConfig.getInstance(getApplicationContext()).isVipLevel())
		        	mMinBeishu =mDefaultBeishu = 1;
		        // Setting the text fires the multiple watcher, which applies the new bounds and
		        // stores the value in mBeishu.
		        mBeishuView.setText(String.valueOf(mDefaultBeishu));
		        mBeishuView.setSelection(mBeishuView.length());
			} catch (NumberFormatException e) {
				Logger2.error("TouzhuBeiDanActivity", " 彩种的限制倍数 错误！");
			}
		}
	}
   /**
    * Binds the bottom bar, multiple field, pass-type row and match list, and routes their clicks
    * to onClick. Footers are added here, before initData calls setAdapter, which ListView requires
    * on platform versions before 4.4.
    */
   private void initViews() {
		// 确认投注按钮，底部操作
		mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
		mTouzhuBtn.setOnClickListener(TouzhuBeiDanActivity.this);
		// 提交合买按钮
		mHemai = (TextView) findViewById(R.id.touzhu_hemai_btn);
		mHemai.setOnClickListener(TouzhuBeiDanActivity.this);

		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

		// 倍数选择梯形view
		mBeishuChoiceView = (LinearLayout) findViewById(R.id.beishu);
		mBeishu1 = (TextView) findViewById(R.id.beishu1);
		mBeishu2 = (TextView) findViewById(R.id.beishu2);
		mBeishu3 = (TextView) findViewById(R.id.beishu3);
		mBeishu4 = (TextView) findViewById(R.id.beishu4);
		mBeishu1.setOnClickListener(this);
		mBeishu2.setOnClickListener(this);
		mBeishu3.setOnClickListener(this);
		mBeishu4.setOnClickListener(this);

		// 根据合买按钮的位置显隐倍数选择view
		mHemai.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						mHemai.getLocationOnScreen(location);
						// The first layout pass only records the base y; each later pass shows or
						// hides the shortcut row from the distance moved.
						int y = location[1];
						if (mHemaiBtnYLocation == 0)
							mHemaiBtnYLocation = y;
						else if ((mHemaiBtnYLocation - y) < 200)
							mBeishuChoiceView.setVisibility(View.GONE);
						else
							mBeishuChoiceView.setVisibility(View.VISIBLE);
					}
				});

		// 添加赛事
		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setOnClickListener(this);
		mProgressbar=(ProgressBar)findViewById(R.id.progressbar);
		// Shows the count handed over by the buy centre; matchCountChange rewrites it whenever the
		// adapter reports a new count.
		mMatchAdd.setText("添加赛事(已选"
				+ BdBuycenterFragment.mSelectedMatches.size() + "场)");

		mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);
		mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
		mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);

		mExpandList = (ExpandableListView) findViewById(R.id.guoguanList);
		if (mExpandList == null)
			showToast("expand list is null");
		//头部标题
		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		mTitleView.setText(getString(R.string.touzhu_beidan_title));
		mTitleView.setOnClickListener(this);
		mList = (ListView) findViewById(R.id.match_list);

		// Inflated with mList as parent but not attached, so the view gets list layout params and
		// is added explicitly as a footer below.
		View cb = getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox,
				mList, false);
		ImageView v = (ImageView) getLayoutInflater().inflate(
				R.layout.touzhuball_footer, mList, false);
		mList.addFooterView(v);
		// 用户协议
		cb.findViewById(R.id.touzhu_xieyi_title)
				.setOnClickListener(this);
		mList.addFooterView(cb);
		//过关方式
		mGuoguan = (TextView) findViewById(R.id.touzhu_edit_qi);
		mGuoguanTrig = (ImageView) findViewById(R.id.iv_touzhu_edit_qi);
		mGuoguanTrig.setOnClickListener(this);
		mBeishuView = (EditText) findViewById(R.id.touzhu_edit_bei);
		mBeishuView.setText(String.valueOf(mDefaultBeishu));
		mBeishuView.setSelection(String.valueOf(mDefaultBeishu).length());
		mGuoguan.setOnClickListener(this);
		// 投注倍数监听，对倍数输入进行过滤
		// mBeishuView创建时被设置了初始倍数为1，此处不会被触发
		mBeishuView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				// Strips one leading zero from inputs such as '05', writing '5' back. The nested
				// setText runs the watchers again, and a lone '0' is left for afterTextChanged.
				if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() >1) {
					s = s.toString().subSequence(1, s.toString().length());
					mBeishuView.setText(s);
					mBeishuView.setSelection(mBeishuView.length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty or unparsable text leaves beishu at 0. '0' is replaced by the minimum, a
				// value below the minimum only warns and is still stored, and a value above the
				// maximum is replaced and returns. Example: with max 50000, typing 60000 writes
				// 50000, whose own callback stores it and queues the estimate.
				int beishu = 0;
				try {
					beishu = Integer.valueOf(arg0.toString());
				} catch (NumberFormatException e) {

				}
				if ("0".equals(arg0.toString().trim())) {
					mBeishuView.setText(String.valueOf(mMinBeishu));
					mBeishuView.setSelection(mBeishuView.length());
					beishu = mMinBeishu;
				} else if(beishu != 0 && beishu<mMinBeishu){
					showToast("最小输入" + mMinBeishu);
				}else if (beishu > mMaxBeishu) {
					mBeishuView.setText(String.valueOf(mMaxBeishu));
					mBeishuView.setSelection(mBeishuView.length());
					showToast("最大投注" + mMaxBeishu +"倍");
					return;
				}
				// Stored on the UI thread and then read by the estimate queued next.
				mBeishu = beishu;
				setGuoGuan();
			}

        });
        //当前为输入框在被选中的时候进行处理显示和隐藏
		mBeishuView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			   @Override
			   public void onFocusChange(View v, boolean hasFocus) {
		        	// The shortcut row follows focus: shown while the field is focused, hidden
		        	// when focus leaves.
		        	if (hasFocus) {
		        		if (mGuoguanShowing)
		        			;
		        		mBeishuChoiceView.setVisibility(View.VISIBLE);
		        	}else{
		        		mBeishuChoiceView.setVisibility(View.GONE);
		        	}
		        }
		});
		//设置当前选择的监听
		mBeishuView.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
		        	// A click shows the row even when focus did not change, since onFocusChange
		        	// only fires on a change.
		        	if (mGuoguanShowing)
		        		;
		        	mBeishuChoiceView.setVisibility(View.VISIBLE);
		        }
		});
		updateUIByUserLevel(AppConfig.getInstance(TouzhuBeiDanActivity.this)
				.getUserLevel());
	}
  /**
   * Level 1 or more swaps the confirm label to the appointment text and lets OrderUtil relabel the
   * title; lower levels restore the confirm text but leave the title unchanged.
   */
  private void updateUIByUserLevel(int level) {
		if (level >= 1) {
			// 修改了界面标题
			// 按钮文本
			mTouzhuBtn.setText(R.string.makeappointment);
			OrderUtil.replaceBetLabel(mTitleView);
		} else {
			mTouzhuBtn.setText(R.string.touzhu_confirm);

		}
	}
    // 根据过关方式更新奖金与注数显示
	private void setGuoGuan() {
        // With no pass type chosen only the placeholder texts are shown and no estimate runs.
        // Otherwise the method resets the display and queues a new run with a fresh request
        // number.
        if (!mGuoguanSet) {
            mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));
            mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
            mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
        } else {
        	if (computeThread != null && computeThread.isAlive()) {
				computeThread.interrupt();
				computeThread = null;
			}
        	// More than 6 matches show the progress bar, which message 0 hides again, and blank
        	// the old figures. No matches reset the texts and return without queuing a run.
        	if (mTouzhuAdapter != null)
				if (mTouzhuAdapter.getSelectedMatches() > 6) {
					mProgressbar.setVisibility(View.VISIBLE);
					mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));
					mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
					mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
				} else if (mTouzhuAdapter.getSelectedMatches() < 1) {
					mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));
					mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
					mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
					return;
				}
        	computeThread = null;
				computeThread = new Thread(runnable);
				computeThread.setName("ThreadForcastMoney");
				// Incremented on the UI thread before queuing; the purchase buttons stay blocked
				// until a run writes this same number into mCodeReady.
				mCodeRequest++;
				mExecutor.execute(computeThread);
        	
        }
    }
    /**
     * 过关方式，多串
     */
	private void guoguan() {
		// Fills the static pass-type tables for the play. Position 0 offers plain types up to 15
		// matches, position 1 up to 3, positions 2 to 4 up to 6; any other position leaves the
		// tables as an earlier call set them.
		switch(BdBuycenterFragment.pos){
		case 0:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
					{"单关","2串1","3串1","4串1"},
					{"单关","2串1","3串1","4串1","5串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1","13串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1","13串1","14串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1","13串1","14串1","15串1"}
				};
			// Each row repeats the previous one plus the types of its new match count, e.g. row 1
			// (3 matches) adds '3串4' and '3串7' to '2串3'.
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"},
										{"2串3","3串4","3串7","4串5","4串11","4串15"},
										{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31"},
										{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31","6串7","6串22","6串42","6串57","6串63"}};
			break;
		case 1:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
				};
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"}};
			break;
		case 2:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
					{"单关","2串1","3串1","4串1"},
					{"单关","2串1","3串1","4串1","5串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1"}
				};
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"},
					{"2串3","3串4","3串7","4串5","4串11","4串15"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31","6串7","6串22","6串42","6串57","6串63"}};
			break;
		case 3:
		case 4:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
					{"单关","2串1","3串1","4串1"},
					{"单关","2串1","3串1","4串1","5串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1"}
				};
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"},
					{"2串3","3串4","3串7","4串5","4串11","4串15"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31","6串7","6串22","6串42","6串57","6串63"}};
			break;
		}
	}
    /**
     * Styles the hint from the string resource: from the first '(' to the end the text is 12dp and
     * red. Text without '(' is returned unstyled.
     */
    private SpannableString getEmptyGuoguanText(){
		String guoguantext = getResources().getString(R.string.guoguanfangshi);
		SpannableString builder = new SpannableString(guoguantext);
		int index=guoguantext.indexOf("(");
		if(index!=-1){
			ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.red));
			builder.setSpan(new AbsoluteSizeSpan(12,true), index, guoguantext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(foreground, index, guoguantext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return builder;
	}
	/**
	 * mGuoguanSet is derived only here. '1串1' shows the hint over several lines and turns
	 * estimates off; any other value is shown on one line and turns them on. The runnable later
	 * reads this label back, so it holds exactly the selected types.
	 */
	private void setGuoguanText(){
		if("1串1".equals(mSelectedGuoguan)){
			mGuoguan.setSingleLine(false);
			mGuoguan.setText(getEmptyGuoguanText());
			mGuoguanSet = false;
		}else{
			mGuoguan.setSingleLine(true);
			mGuoguan.setText(mSelectedGuoguan);
			mGuoguanSet = true;
		}
	}

	/**
	 * Starts the worker, defaults the pass type to '单关' when matches exist, builds the adapter and
	 * the popup, queues the first estimate, sets mLotteryType and registers the receiver. The
	 * popup gets plain types for the full count and multi-pass types capped per play.
	 */
	private void initData() {
	    mExecutor = Executors.newSingleThreadExecutor(Executors
                .defaultThreadFactory());
		if(BdBuycenterFragment.mSelectedMatches.size()>=1){
			mSelectedGuoguan = "单关";
			// Position 0 is the '单关' entry of the plain list, matching the value just stored in
			// mSelectedGuoguan.
			mFreePositions.add(0);
		}
		setGuoguanText();
		switch (BdBuycenterFragment.pos) {
		case 0:
			mTouzhuAdapter = new BeiDanBallTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 1:
			mTouzhuAdapter = new BeidanBifenTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 2:
			mTouzhuAdapter = new BeiDanZJQBallTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 3:
			mTouzhuAdapter = new BeiDanBqcTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 4:
			mTouzhuAdapter = new BeiDanSXDSTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		default:
			break;
		}
		// The adapter is told the current pass type here and again in matchCountChange,
		// changeMuitliChuan and doConfirm.
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		mList.setAdapter(mTouzhuAdapter);
        // A single match gets only '单关' and an empty multi list; with no matches stylePopuWindow
        // stays null.
        if ( mTouzhuAdapter.getSelectedMatches()==1 ) {
            stylePopuWindow = new GuoguanStylePopuWindow(this, new String[] { "单关" },
                    new String[0], this);
        } else if (mTouzhuAdapter.getSelectedMatches() > 1) {
		    int selectedMatches = mTouzhuAdapter.getSelectedMatches();
		    switch (BdBuycenterFragment.pos) {
		    case 0:
		        // only the multi-bet list is capped at 6 matches here
		        int duochuanCount = selectedMatches > 6 ? 6 : selectedMatches;
                // Example: 8 matches take row 7 of BJDC_GUOGUAN and row 4 of BJDC_DUOCHUAN, since
                // only the multi list is capped at 6 matches.
                stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[duochuanCount-2], this);
                break;
		    case 1:
		        // Position 1 caps both indexes at 3 matches, so rows 2 and 1 are the largest used.
		        if(selectedMatches>3){selectedMatches=3;}
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    case 2:
		        if(selectedMatches>6){selectedMatches=6;}
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    case 3:
		        if(selectedMatches>6){selectedMatches=6;}
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    case 4:
		        if(selectedMatches>6){selectedMatches=6;}
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    default:
		        break;
		    }

		}
		// mGuoguanSet is already true here when matches exist, because setGuoguanText ran with
		// '单关', so this queues the first estimate.
		setGuoGuan();
		// These type codes feed the status request, the off-sale check and both order intents.
		switch (BdBuycenterFragment.pos) {
        case 0:
            mLotteryType = "85";
            break;
        case 1:
            mLotteryType = "86";
            break;
        case 2:
            mLotteryType = "89";
            break;
        case 3:
            mLotteryType = "87";
            break;
        case 4:
            mLotteryType = "88";
            break;
        default:
            break;
        }
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
        filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
        registerReceiver(mCloaseReceiver, filter);
	}

	/**
	 * Builds the bet code: play type prefix, then the dan (banker) matches,
	 * a "$" separator if any, then the remaining selected matches.
	 */
	private String getGuoguanStr() {
		System.currentTimeMillis();
		// Example for position 2: a dan '101' with selection '13' and a plain match '102' with
		// selection '0' give 'JQS|101=1/3$102=0'.
		StringBuilder builder = new StringBuilder();
		switch (BdBuycenterFragment.pos) {
		case 0:
			builder.append("SPF|");
			break;
		case 1:
			builder.append("CBF|");
			break;
		case 2:
			builder.append("JQS|");
			break;
		case 3:
			builder.append("BQC|");
			break;
		case 4:
			builder.append("SXP|");
			break;
		default:
			break;
		}
		ArrayList<String> danData = mTouzhuAdapter.getDanData();
		int size = danData.size();
		for (int i = 0; i < danData.size(); i++) {
			// Selections come from the adapter's id map, keyed by the trimmed match id.
			String s = mTouzhuAdapter.getSelectedIds().get(danData.get(i).trim());
			switch (BdBuycenterFragment.pos) {
			case 0:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					// Position 0 selections are outcome digits: one is copied, two go through
					// FootballTicketUtil.sortDigitsDescending and are joined with '/', and three
					// become '3/1/0'.
					switch (s.length()) {
					case 1:
						builder.append(s);
						break;
					case 2:
						String choice = FootballTicketUtil.sortDigitsDescending(s);
						builder.append(choice.charAt(0));
						builder.append("/");
						builder.append(choice.charAt(1));
						break;
					case 3:
						builder.append("3/1/0");
						break;
					default:
						break;
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					// Position 1 selections split on '|' into win, draw and loss groups of indexes
					// into win_item, ping_item and lose_item. split drops trailing empty groups,
					// so the group count tells which groups are present; e.g. '0|1|' gives two
					// groups and writes '1:0/1:1'.
					String[] ss = s.split("\\|");
					switch (ss.length) {
					case 1:
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								if (j < list.size() - 1) {
									builder.append("/");
								}
							}
						}
						break;
					case 2: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(ping_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						// Reached when the win group is empty, so only draws were picked: '|0'
						// writes '0:0'.
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(ping_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					// Three groups mean a loss group exists. Example: '0||1' writes the win
					// '1:0/', skips the empty draw group and ends with the loss '0:2'.
					case 3: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							if (!TextUtils.isEmpty(ss[1])) {
								ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
								for (int j = 0; j < list1.size(); j++) {
									int index = Integer.valueOf(list1.get(j));
									builder.append(ping_item[index]);
									if (j < list1.size()) {
										builder.append("/");
									}
								}
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[2].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(lose_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						if (!TextUtils.isEmpty(ss[1])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(ping_item[index]);
								if (j < list.size()) {
									builder.append("/");
								}
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[2].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(lose_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						// Only losses were picked: '||2' writes '1:2'.
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[2].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(lose_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					default:
						break;
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					// Position 2 treats each character as one value, joined with '/': '024'
					// becomes '0/2/4'.
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							builder.append("" + s.charAt(j));
						} else {
							builder.append(s.charAt(j) + "/");
						}
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					// Position 3 selections are comma-separated indexes; the trailing '/' of the
					// loop is deleted afterwards.
					if (s.indexOf(',') < 0) {
						builder.append(BQC_TOUZHU[Integer.parseInt(s)]);
					} else {
						for (String code : s.split(",")) {
							builder.append(BQC_TOUZHU[Integer.parseInt(code)]);
							builder.append("/");
						}
						builder.deleteCharAt(builder.lastIndexOf("/"));
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					// Position 4 maps each character through POS_TO_CODE before joining.
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							builder.append("" + POS_TO_CODE.get(String.valueOf(s.charAt(j))));
						} else {
							builder.append(POS_TO_CODE.get(String.valueOf(s.charAt(j))) + "/");
						}
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			default:
				break;
			}
		}
		// '$' separates the dan part from the rest and is written only when dans exist.
		if (size > 0) {
			builder.append("$");
		}
		// lastIndex is the number of non-dan selections minus one, so every written match but the
		// last gets a comma. Example: 5 selected ids and 2 dans give lastIndex 2, so the third
		// written match ends without one.
		int lastIndex = mTouzhuAdapter.getSelectedIds().size() - danData.size() - 1;
		int count = 0;
		// Matches come in the adapter's order and dans are skipped by id, so a dan written above
		// does not appear again here.
		for (BeiDanMatchData match : mTouzhuAdapter.getSelectMes()) {
			String s = mTouzhuAdapter.getSelectedIds().get(match.getItemId().trim());
			switch (BdBuycenterFragment.pos) {
			case 0:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getItemId().trim())) {
					builder.append(match.getItemId().trim());
					builder.append("=");
					switch (s.length()) {
					case 1:
						builder.append(s);
						break;
					case 2:
						String choice = FootballTicketUtil.sortDigitsDescending(s);
						builder.append(choice.charAt(0));
						builder.append("/");
						builder.append(choice.charAt(1));
						break;
					case 3:
						builder.append("3/1/0");
						break;
					default:
						break;
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getItemId().trim())) {
					builder.append(match.getItemId().trim());
					builder.append("=");
					String[] ss = s.split("\\|");
					switch (ss.length) {
					case 1:
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								if (j < list.size() - 1) {
									builder.append("/");
								}
							}
						}
						break;
					case 2: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(ping_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(ping_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					case 3: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							if (!TextUtils.isEmpty(ss[1])) {
								for (int j = 0; j < list1.size(); j++) {
									int index = Integer.valueOf(list1.get(j));
									builder.append(ping_item[index]);
									if (j < list1.size()) {
										builder.append("/");
									}
								}
							}
							ArrayList<String> list2 = new ArrayList<>(Arrays.asList(ss[2].split(",")));
							for (int j = 0; j < list2.size(); j++) {
								int index = Integer.valueOf(list2.get(j));
								builder.append(lose_item[index]);
								if (j < list2.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						if (!TextUtils.isEmpty(ss[1])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(ping_item[index]);
								if (j < list.size()) {
									builder.append("/");
								}
							}
						}
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[2].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(lose_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					default:
						break;
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getItemId().trim())) {
					builder.append(match.getItemId().trim());
					builder.append("=");
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							builder.append("" + s.charAt(j));
						} else {
							builder.append(s.charAt(j) + "/");
						}
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getItemId().trim())) {
					builder.append(match.getItemId().trim());
					builder.append("=");
					if (s.indexOf(',') < 0) {
						builder.append(BQC_TOUZHU[Integer.parseInt(s)]);
					} else {
						for (String code : s.split(",")) {
							builder.append(BQC_TOUZHU[Integer.parseInt(code)]);
							builder.append("/");
						}
						builder.deleteCharAt(builder.lastIndexOf("/"));
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getItemId().trim())) {
					builder.append(match.getItemId().trim());
					builder.append("=");
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							builder.append("" + POS_TO_CODE.get(String.valueOf(s.charAt(j))));
						} else {
							builder.append(POS_TO_CODE.get(String.valueOf(s.charAt(j))) + "/");
						}
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			default:
				break;
			}
		}
		return builder.toString();
	}

	private void forcastMoney(String playType, String code, BetOrder order) {
		if (TextUtils.isEmpty(playType)) {
		}
	}

	/**
	 * Estimates an N-in-1 prize when more matches are selected than N. The high end multiplies the
	 * dan max SPs once and combines the remaining max SPs passCount minus dan-count at a time; the
	 * low end uses dan minimums first and fills up from the non-dan minimums.
	 */
	private void calSingleAwardMoney(ArrayList<Float> maxSps, int passCount, int betCount) {
		if (maxSps != null) {
			try {
				ArrayList<Float> danMaxSps = mTouzhuAdapter.getDanMaxSps();
				ArrayList<Float> maxSpsWithoutDan = new ArrayList<Float>();
				for (int i = 0; i < maxSps.size(); i++) {
					maxSpsWithoutDan.add(maxSps.get(i));
				}
				float danProduct = 1.0F;
				for (int i = 0; i < danMaxSps.size(); i++) {
					danProduct *= danMaxSps.get(i);
					// Removing by value takes out the first Float equal to the dan SP; which of
					// several equal values goes does not matter, since the remaining values are
					// the same.
					maxSpsWithoutDan.remove(danMaxSps.get(i));
				}
				double maxMoney = 0.0 + (float) (danProduct
						* Utility.combinationSpSum((List) maxSpsWithoutDan, passCount - danMaxSps.size()));

				ArrayList<Float> danMinSps = mTouzhuAdapter.getDanMinSps();
				double minMoney = 1.0;
				// With more dan minimums than passCount only the first passCount are used.
				// Example: passCount 3, dan minimums 1.2 and 1.5, non-dan minimums [1.1, 2.0] give
				// 1.2*1.5*1.1 = 1.98.
				if (passCount < danMinSps.size()) {
					for (int i = 0; i < passCount && i < danMinSps.size(); i++) {
						minMoney *= danMinSps.get(i);
					}
				} else {
					for (int i = 0; i < danMinSps.size(); i++) {
						minMoney *= danMinSps.get(i);
					}
					ArrayList<Float> minSpsWithOutDan = mTouzhuAdapter.getMinSpsWithOutDan();
					for (int i = 0; i < passCount - danMinSps.size() && i < minSpsWithOutDan.size(); i++) {
						minMoney *= minSpsWithOutDan.get(i);
					}
				}
				DecimalFormat format = new DecimalFormat("#.00");
				Message message = Message.obtain();
				message.what = 0;
				// Both ends get 0.65 here and 2 and mBeishu at formatting; e.g. 1.98 gives 1.287,
				// above 1, so with mBeishu 1 the low end prints 2.57.
				double minAward = minMoney * 0.65;
				double maxAward = maxMoney * 0.65;
				// shows a range only when the minimum award is above 1
				if (minAward > 1.0) {
					message.obj = format.format(minAward * 2.0 * mBeishu) + "~"
							+ format.format(maxAward * 2.0 * mBeishu) + "元";
				} else {
					message.obj = format.format(maxAward * 2.0 * mBeishu) + "元";
				}
				mHandler.sendMessage(message);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Used when the selection has no more matches than the N of an N-in-1 type. The low end is the
	 * product of every minimum SP; the high end is combinationSpSum over all max SPs at full size.
	 * It sends the range form in every case, and exceptions reach the runnable's catch.
	 */
	private void calSingleChoiceAwardMoney(ArrayList<Float> maxSps, int passCount) {
		if (maxSps != null) {
			ArrayList<Float> minSps = mTouzhuAdapter.getMinSps();
			double minMoney = 1.0;
			for (int i = 0; i < minSps.size(); i++) {
				minMoney *= minSps.get(i);
			}
			double maxMoney = Utility.combinationSpSum((List) maxSps, maxSps.size()) * 2.0 * mBeishu;
			DecimalFormat format = new DecimalFormat("#.00");
			Message message = Message.obtain();
			message.what = 0;
			// Example: minimum SPs [1.5, 2.0] with mBeishu 1 give 3.0*0.65*2 = 3.90 as the low
			// end.
			message.obj = format.format(minMoney * 0.65 * 2.0 * mBeishu) + "~"
					+ format.format(maxMoney * 0.65) + "元";
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Product of matchCount SPs taken first from minSps, which the runnable fills with its dan
	 * list, and then from allSps. Example: minSps [1.2], allSps [1.5, 1.8], matchCount 2 give
	 * 1.2*1.5 = 1.8.
	 */
	private double getMinMonye(ArrayList<Float> minSps, ArrayList<Float> allSps, int matchCount){
		double result=1;
		// When minSps alone has at least matchCount entries, only its first matchCount entries are
		// used and allSps is ignored.
		if(minSps.size()>matchCount-1){
			for(int i=0;i<matchCount;i++){
				result *= minSps.get(i);
			}
		}else{
			for(int i=0;i<minSps.size();i++){
				result*=minSps.get(i);
			}
			for(int i=0;i<matchCount-minSps.size()&&i<allSps.size();i++){
				result*=allSps.get(i);
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the pass-type popup is showing; the flag check comes first, so the
		// popup is only queried after showGuoguan has run.
		if(mGuoguanShowing && stylePopuWindow.isShowing()){
			return ;
		}
		super.onBackPressed(); 
	}

	@Override
	protected void onDestroy() {
		// Resets the static pass-type positions shared with the popup so the next visit starts
		// empty, unregisters the receiver and stops the estimate worker.
		super.onDestroy();
		mFreePositions.clear();
		mMultiPosition = -1;
		if (mCloaseReceiver != null)
			unregisterReceiver(mCloaseReceiver);
		if (computeThread != null && computeThread.isAlive()) {
			computeThread.interrupt();
			computeThread = null;
		}

		// shutdownNow interrupts a running estimate and drops queued ones; the handler is cleared
		// afterwards.
		if (mExecutor instanceof ExecutorService)
			((ExecutorService) mExecutor).shutdownNow();
		if (mHandler != null)
			mHandler.clear();

	}
	
	
	/**
	 * 当比赛的场次发生变化时
	 * 
	 * @param currentMatchCount
	 * @param dragedMatchCount
	 */
	@Override
	public void matchCountChange(int currentMatchCount, int dragedMatchCount) {
		// Rebuilds the popup lists for the new count first, and resetGuoguanData may already set
		// the pass type to '单关' or '1串1'. If the count did not fall below dragedMatchCount, or
		// nothing is chosen, the label is refreshed and an estimate queued; otherwise each chosen
		// type is kept only if it needs no more matches than remain.
		mMatchAdd.setText("添加赛事(已选" + currentMatchCount + "场)");
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		boolean tipWrongGuoguan = false;
		String oldGuoguan = mSelectedGuoguan;
		this.resetGuoguanData();
		if(currentMatchCount>=dragedMatchCount||"1串1".equals(mSelectedGuoguan)){
			this.setGuoguanText();
			this.setGuoGuan();
			return ;
		}
		// Example: '2串1,3串1,4串1' with 3 matches left keeps '2串1,3串1'. If nothing survives, the
		// value becomes '1串1', and any change shows the toast.
		String []sps = mSelectedGuoguan.split(",");
		ArrayList<String> mPassTypeList = new ArrayList<String>();
		for(final String sp : sps){
			if(sp.equals("单关") && currentMatchCount >= 1){
				mPassTypeList.add(sp);
				continue;
			}
			int index = sp.indexOf("串");
			// A type without '串' returns at once, leaving the label and the estimate as they were.
			if(index == -1){
				return ;
			}
			String number = sp.substring(0, index);
			try{
				int currentCount = Integer.parseInt(number);
				if(currentCount <= currentMatchCount){
					mPassTypeList.add(sp);
				}
			}catch (NumberFormatException e) {}
		}

		StringBuilder builder = new StringBuilder();
		for(int i = 0 ; i < mPassTypeList.size(); i++){
			String temp = mPassTypeList.get(i);
			if(i == 0){
				builder.append(temp);
				continue;
			}
			builder.append("," + temp);
		}
		String result = builder.toString();
		if(result.length() > 0){
			mSelectedGuoguan = result;
		}else{

			mSelectedGuoguan = "1串1";
		}
		if(!oldGuoguan.equals(mSelectedGuoguan)){
			tipWrongGuoguan = true;
		}
		if(tipWrongGuoguan)
			showToast("过关方式已发生变化");
		this.setGuoguanText();
		this.setGuoGuan();
	}

	/**
	 * Resets the popup for the current count and does nothing until initData has built both the
	 * adapter and the popup. One match forces '单关' at free position 0; no matches clear every
	 * position, set '1串1' and warn; otherwise the lists are re-sliced with initData's caps and the
	 * current positions kept.
	 */
	private void resetGuoguanData(){
		if(mTouzhuAdapter != null && stylePopuWindow != null){
			int currentCount = mTouzhuAdapter.getSelectedMatches();
			if(currentCount == 1){
				mFreePositions.clear();
				mMultiPosition = -1;
				mFreePositions.add(0);
				mSelectedGuoguan = "单关";
				stylePopuWindow.resetData(new String[]{"单关"}, new String[]{}, mFreePositions, mMultiPosition);
			}else{
				int count = mTouzhuAdapter.getSelectedMatches();
				if(count < 1){
					mFreePositions.clear();
					mMultiPosition = -1;
					mSelectedGuoguan = "1串1";

					stylePopuWindow.resetData(new String[]{}, new String[]{}, mFreePositions, mMultiPosition);
					showToast(this.getString(R.string.bd_touzhu_atleaset));
					return ;
				}

				switch(BdBuycenterFragment.pos){
					case 0: {
						int duoChuanCount = count;
						if(duoChuanCount > 6){
							duoChuanCount = 6;
						}
						// Example: 9 matches use row 8 of BJDC_GUOGUAN and row 4 of BJDC_DUOCHUAN,
						// as in initData.
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[duoChuanCount -2], mFreePositions, mMultiPosition);
						break;
					}
					case 1:
						if(count > 3){
							count = 3;
						}
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[count -2], mFreePositions, mMultiPosition);
						break;
					case 2:
						if(count > 6){
							count = 6;
						}
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[count -2], mFreePositions, mMultiPosition);
						break;
					case 3:
					case 4:
						if(count > 6){
							count = 6;
						}
						stylePopuWindow.resetData(BJDC_GUOGUAN[count -1], BJDC_DUOCHUAN[count -2], mFreePositions, mMultiPosition);
						break;
				}

			}
		}
	}

	
	
	/**
	 * 胆中的球有的进行过添加和删除
	 */
	@Override
	public void onDanSet() {
		// A dan change alters both the dan part of the code and the estimate, so a new run is
		// queued.
		this.setGuoGuan();
	}

	@Override
	public void onContentChange() {
		// Any selection change inside the adapter queues a new estimate.
		this.setGuoGuan();
	}

	@Override
	public void ChoiceCallBack(int position, int type, String desc) {

	}

	private void refreshMuitliGuoguanHint(TextView guoguanText, String guoguanHint) {
		if (guoguanText == null || TextUtils.isEmpty(guoguanHint))
			return;

		if (TextUtils.isEmpty(guoguanHint))
			return;
		
		mMuitliHint.setText(guoguanHint);
	}

	// 胆拖过关方式发生变化
	@Override
	public void changeMuitliChuan(String mGuoguanCount) {
		// Updates the stored pass type, label and adapter but queues no estimate; an empty value
		// is ignored.
		if (!TextUtils.isEmpty(mGuoguanCount)) {
			mSelectedGuoguan = mGuoguanCount;
			setGuoguanText();
			mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		}
	}

	@Override
	public void onClick(View v) {
		// The shortcut buttons only set text; the watcher validates the value and queues the
		// estimate.
		switch (v.getId()) {
		case R.id.touzhu_edit_qi:
		case R.id.iv_touzhu_edit_qi:
			switchGuoguan();
			break;
		case R.id.beishu1:
			mBeishuView.setText(String.valueOf(5));
			break;
		case R.id.beishu2:
			mBeishuView.setText(String.valueOf(10));
			break;
		case R.id.beishu3:
			mBeishuView.setText(String.valueOf(20));
			break;
		case R.id.beishu4:
			mBeishuView.setText(String.valueOf(50));
			break;
		case R.id.touzhu_confirm:
			// The purchase path checks in order: pass type chosen, at least one match, the
			// multiple, network, the latest estimate finished, and off-sale status, before sending
			// the status request.
			if (!mGuoguanSet) {
				showToast(getString(R.string.guoguan_tip));
				showGuoguan();
				return;
			}

			if(mTouzhuAdapter.getSelectedMatches() < 1){
				showToast(this.getString(R.string.bd_touzhu_atleaset));
				return ;
			}

			if (dealBeforConfirm())
				return;
			if (!Utility.isNetworkAvailable(this)) {
				showToast(getString(R.string.network_not_connected));
				break;
			}
			// Blocks while the progress bar is up or the worker has not finished the latest
			// request, because touzhuCode and mPrice would still belong to an older state.
			if (mProgressbar.isShown() || mCodeReady != mCodeRequest) {
				showToast("请稍等，正在计算注数");
				break;
			}
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)
					&& mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				break;
			}
			mStatusCheckType = StatusCheckType.TouZhu;
			// The last argument differs per path, '3' here and '1' for joint purchase; the reply
			// arrives as message 139.
			OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "3");
			showLoadingProgress();
			break;
		case R.id.touzhu_hemai_btn:
			// The joint-purchase branch runs the same checks, with network checked before the
			// multiple.
			if (!mGuoguanSet) {
				showToast(getString(R.string.guoguan_tip));
				showGuoguan();
				return;
			}
			if(mTouzhuAdapter.getSelectedMatches() < 1){
				showToast(this.getString(R.string.bd_touzhu_atleaset));
				return ;
			}

			if (!Utility.isNetworkAvailable(this)) {
				showToast(getString(R.string.network_not_connected));
				break;
			}
			if (dealBeforConfirm())
				return;
			if (mProgressbar.isShown() || mCodeReady != mCodeRequest) {
				showToast("请稍等，正在计算注数");
				break;
			}
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)
					&& mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				break;
			}
			mStatusCheckType = StatusCheckType.Hemai;
			OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "1");
			showLoadingProgress();
			break;
		case R.id.match_add:
			// Writes the adapter's current selection back into the buy centre's static collections
			// before finishing, so removals made here carry over; onKeyUp does the same for the
			// back key.
			BdBuycenterFragment.mSelectedMatches.clear();
			BdBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
			BdBuycenterFragment.mSelectedMatchesID.clear();
			BdBuycenterFragment.mSelectedMatchesID.putAll(mTouzhuAdapter.getSelectedIds());
			BdBuycenterFragment.isMatchChanedByUser = true;
			finish();
			break;
		case R.id.touzhu_xieyi_title:
			Intent intent = new Intent(this, TouzhuXieyiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", AppConfig.getInstance(this)
					.getRechargeChannelUrl());
			startActivity(intent);
			break;
		case R.id.commen_header_back:
			finish();
			break;
		}

	}
	
	/**
	 * Returns true after resetting the field to the minimum when it is empty, '0' or below the
	 * minimum, and the caller then stops. Example: minimum 5 and text '3' show the toast and write
	 * '5'.
	 */
	private boolean dealBeforConfirm(){
		if (!TextUtils.isEmpty(mBeishuView.getText())
				&& !"0".equals(mBeishuView.getText().toString())) {
			if (Integer.valueOf(mBeishuView.getText().toString()) < mMinBeishu) {
				showToast("亲，最少输入" + mMinBeishu);
				mBeishuView.setText(String.valueOf(mMinBeishu));
				mBeishuView.setSelection(mBeishuView.length());
				return true;
			}
		} else {
			showToast("亲，最少输入" + mMinBeishu);
			mBeishuView.setText(String.valueOf(mMinBeishu));
			mBeishuView.setSelection(mBeishuView.length());
			return true;
		}
		return false;
	}

	/**
	 * Packs the pass label, ticket code, type, multiple, total mBeishu*mPrice and bet count
	 * mPrice/2 into the order intent. Without an app id from AppConfig the same extras go to the
	 * login screen with login_source 20, opened through the animated start.
	 */
	private void gotoTouzhu(){
		boolean toLogin = false;
		Intent intent = new Intent();
		intent.putExtra("key_is_jingcai", true);
		intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());
		intent.putExtra("jingcai_touzhu_info", touzhuCode);
		intent.putExtra("key_type", mLotteryType);
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		intent.putExtra("touzhu_total_price", mBeishu * mPrice);
		intent.putExtra("touzhu_total_zhu", mPrice/2);
		intent.putExtra("key_dingdan_title", "自购-支付");
		intent.putExtra("touzhu_zhuijia", false);
		intent.putExtra("touzhu_total_qi", 1);
		intent.putExtra("key_dingdan_source", 20);
		intent.putExtra("key_current_pid", mPid);
		if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
			intent.setClass(this, DingDanActivity.class);
		} else {
			toLogin = true;
			intent.putExtra("login_source", 20);
			intent.setClass(this, NewLoginActivity.class);
		}
		if (toLogin) {
			StartActvitiyWithAnim(intent);
		} else {
			startActivity(intent);
		}
	}
	
	/**
	 * Same extras as gotoTouzhu with the joint-purchase title and source 22, opening
	 * CreateHemaiActivity without the app-id check.
	 */
	private void gotoHemai(){
		Intent hemai = new Intent(this, CreateHemaiActivity.class);
		hemai.putExtra("key_is_jingcai", true);
		hemai.putExtra("jingcai_play_info", mGuoguan.getText()
				.toString());
		hemai.putExtra("jingcai_touzhu_info", touzhuCode);
		hemai.putExtra("key_type", mLotteryType);
		hemai.putExtra("touzhu_total_bei", String
				.valueOf(mBeishu));
		hemai.putExtra("touzhu_total_price", mBeishu * mPrice);
		hemai.putExtra("touzhu_total_zhu", mPrice / 2);
		hemai.putExtra("key_dingdan_title", "合买-支付");
		hemai.putExtra("touzhu_zhuijia", false);
		hemai.putExtra("touzhu_total_qi", 1);
		hemai.putExtra("key_dingdan_source", 22);
		hemai.putExtra("key_current_pid", mPid);
		startActivity(hemai);
	}

	public void switchGuoguan() {
		showGuoguan();
	}

	/**
	 * Hides the keyboard and opens the popup with the current positions; stylePopuWindow is built
	 * in initData only when at least one match was selected.
	 */
	private void showGuoguan(){
		Utility.hideSoftInput(this, mBeishuView);
		stylePopuWindow.show(mFreePositions, mMultiPosition);
		mGuoguanShowing = true;
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On release of the back key the selection is written back to the buy centre like the
		// add-match button, then the default handling runs.
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				BdBuycenterFragment.mSelectedMatches.clear();
				BdBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				BdBuycenterFragment.mSelectedMatchesID.clear();
				BdBuycenterFragment.mSelectedMatchesID.putAll(mTouzhuAdapter.getSelectedIds());
				BdBuycenterFragment.isMatchChanedByUser = true;
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void doCancel() {
		// Copies this screen's positions into the popup's static fields and refreshes the popup's
		// list.
		GuoguanStylePopuWindow.mMultiPosition = mMultiPosition;
		GuoguanStylePopuWindow.mFreePositions.addAll(mFreePositions);
		stylePopuWindow.notifyDataSetChanged();
	}

	@Override
	public void doConfirm(int multiPosition, int freePositionSize, String value) {
		// The parameters are only logged; the positions are taken from the popup's static fields,
		// then the value is stored, passed to the adapter and label, and an estimate is queued.
		Logger2.debug("TouzhuBeiDanActivity", "GuoguanStylePopuWindow:"+multiPosition);
		Logger2.debug("TouzhuBeiDanActivity", "GuoguanStylePopuWindow:"+freePositionSize);
		Logger2.debug("TouzhuBeiDanActivity", "GuoguanStylePopuWindow:"+value);
		mMultiPosition = GuoguanStylePopuWindow.mMultiPosition;
		mFreePositions.clear();
		mFreePositions.addAll(GuoguanStylePopuWindow.mFreePositions);
		mSelectedGuoguan = value;
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		this.setGuoguanText();
		setGuoGuan();
	}
}
