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
import com.jalvatia.plugin.model.BetOrder;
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

/**
 * 北单投注界面
 */
public class TouzhuBeiDanActivity extends BaseActivity implements View.OnClickListener,
        BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack, BeiDanGuoguanAdapter.ChoiceClickBD,
        GuoguanStylePopuWindow.GuoguanStyleChange {

    /** 关闭此Activity的Action */
    public static final String ACTION = "com.lormevio.lottery.closeactivity";

    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                // The static flag is set before finish() so it is already visible once this screen
                // closes.
                BdBuycenterFragment.isMatchChaned = true;
                finish();
            } else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
                // A missing level extra is treated as level 0.
                int newLevel = intent.getIntExtra("KEY_USER_LEVEL", 0);
                updateUIByUserLevel(newLevel);
            }
        }
    }

    public static final String BEIDAN_CURRENTPID = "key_current_pid";

    private static final int MAX_DUO_SIZE = 6;
    private static final int MAX_DAN_SIZE = 6;

    private enum StatusCheckType {
        Hemai, TouZhu
    }

    private float mHemaiBtnYLocation = 0;
    private AbstractBeiDanTouzhuAdapter<BeiDanMatchData> mTouzhuAdapter; // 投注adapter
    // 显示参考奖金
    private TextView mAwardMoney;
    private ImageView mGuoguanTrig;
    private ListView mList;
    private ExpandableListView mExpandList;
    private int mBeishu = 1; // 需要投注的倍数

    private int mMaxBeishu = 50000;
    private int mMinBeishu = 1;
    private int mDefaultBeishu = 1;
    private String mLotteryType; // 彩种类型
    private int mPrice; // 单倍方案金额
    private TextView mTouzhuTotalPrice; // 总投注的价格
    private TextView mTouzhuTotalZhu; // 投注的注数
    private Button mTouzhuBtn;
    private String touzhuCode; // 当前投注的投注内容
    private String choice;
    private Button mMatchAdd; // 比赛添加项
    private TextView mTitleView; // 标题
    private ProgressBar mProgressbar; // 获取参考奖金时，显示的进度条
    private ArrayList<String> mOffsaleData;
    private FrameLayout mHolderView;
    private LinearLayout mBeishuChoiceView;
    private EditText mBeishuView;
    /**
     * Positions 0 to 3 map to codes in reverse order, 3 down to 0.
     */
    private static final HashMap<String, String> POS_TO_CODE = new HashMap<String, String>() {
        private static final long serialVersionUID = -737559779848727029L;
        {
            put("0", "3");
            put("1", "2");
            put("2", "1");
            put("3", "0");
        }
    };

    private static final String TAG = "TouzhuBeiDanActivity";

    private CloseReceiver mCloaseReceiver = new CloseReceiver();

    private static final String[] GUOGUAN_FREE = { "自由过关", "多串过关" };
    /**
     * These are static, so they outlive this activity and every instance shares them.
     */
    public static ArrayList<Integer> mFreePositions = new ArrayList<Integer>();

    public static int mMultiPosition = -1;

    private TextView mGuoguan;
    private static final int SXDS = 4;
    private static final int BQC = 3;

    /** 过关方式弹出框 **/
    private GuoguanStylePopuWindow stylePopuWindow;
    private TextView mMuitliHint;

    /**
     * The forward reference to DEFAULT_GUOGUAN compiles because it is a static final String
     * constant, which is inlined.
     */
    private String mSelectedGuoguan = DEFAULT_GUOGUAN; // 过关方式
    private static final String DEFAULT_GUOGUAN = "1串1";

    /**
     * 过关弹出框是否初始化和过关弹出框的显示状态
     */
    private boolean mGuoguanSet = false;
    private boolean mGuoguanShowing = false;

    private static String[][] BJDC_GUOGUAN;
    private static String[][] BJDC_DUOCHUAN;

    private static final boolean DEBUG = false;
    public static String mPid; // 期次
    private static final String[] win_item = new String[] { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1",
            "4:2", "9:0" };
    private static final String[] ping_item = new String[] { "0:0", "1:1", "2:2", "3:3", "9:9" };
    private static final String[] lose_item = new String[] { "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
            "2:4", "0:9" };

    /**
     * These are all nine ordered pairs of 3, 1 and 0, grouped by the first value.
     */
    private static final String[] BQC_TOUZHU = new String[] { "3-3", "3-1", "3-0", "1-3", "1-1", "1-0", "0-3", "0-1",
            "0-0" };

    private BeiShuLimit mLotteryBeiShu;

    private Thread computeThread;
    private Executor mExecutor;
    private StatusCheckType mStatusCheckType;
    private BetOrder gcc;
    
    private TextView mHemai;
	private TextView mBeishu1;
	private TextView mBeishu2;
	private TextView mBeishu3;
	private TextView mBeishu4;

    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Every message is dropped once the activity is finishing or destroyed, so no view is
            // touched after teardown; clear() also discards whatever is still queued.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            switch (msg.what) {
                case 0:
                    // 显示参考奖金、合计金额和注数
					mProgressbar.setVisibility(View.GONE);
					// An empty result falls back to the default prize text instead of showing a
					// bare label.
					if (!TextUtils.isEmpty(msg.obj.toString())) {
						String score = msg.obj.toString().trim();
						String str0;
						// A "~" in the score marks a range, which switches the label text.
						if (score.contains("~")) {
							str0 = "参考奖金范围：";
						} else {
							str0 = "参考奖金：";
						}
						// str1 always starts with str0, so index is 0 and mBeforeLen equals the
						// label length. The colour span then covers only the score, e.g. 5 to the
						// end for "参考奖金：".
						String str1 = str0+score;
						int index = str1.indexOf(str0);
						int mBeforeLen = str0.length();
						mBeforeLen += index;
						SpannableStringBuilder style = new SpannableStringBuilder(
								str1);
						style.setSpan(
								new ForegroundColorSpan(TouzhuBeiDanActivity.this.getResources().getColor(R.color.football_selected_num)),
								mBeforeLen, str1.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mAwardMoney.setText(style);
					} else {
						mAwardMoney.setText(R.string.touzhu_zhongjiang2);
					}
					
					// The total is the single-multiple price times the multiple. For example,
					// mPrice 4 and mBeishu 3 give "合计 12 元". The red span runs from 3, just after
					// "合计 ", up to " 元" at 5, so it colours only "12".
					String mNums = "合计 " + mPrice * mBeishu +" 元";
					int futherNums =mNums.indexOf("合计 ");
					int mLen = "合计 ".length(); 
					futherNums+=mLen;
					int lastNums = mNums.indexOf(" 元");
					SpannableString ms = new SpannableString(mNums);
					ms.setSpan(new ForegroundColorSpan(Color.parseColor("#f34649")), futherNums, 
							lastNums,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTouzhuTotalPrice.setText(ms);
					// The bet count comes from the single-multiple price at 2 per bet, so mPrice 6
					// shows "共3注". The multiple does not change the count.
					String mZhus = "共"+(mPrice/2)+"注";
					mTouzhuTotalZhu.setText(mZhus);
                    
                    break;
                // The flow continues only when both code and resultType are 0, and it is routed by
                // mStatusCheckType, which must be set before the check is sent. Any other result
                // shows its message, and a non-CallResult obj is ignored.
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

}
