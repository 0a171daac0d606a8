/*
 * Shows the bet confirmation screen for two play modes, 14-match and pick-nine (任九), chosen by the
 * static LotteryZCActivity.pot. onCreate reads the encoded bet and its amount from the intent
 * extras, loads multiple limits from LotteryQiShuBeiShuControl and draws the totals. Later
 * selection changes from ZCTouZhuAdapter come back through onSelected and onDanSet, which rebuild
 * touzhuCode, price it with ShengFuCaiParser or RjBetCalculator and refresh the totals. The
 * multiple field's watcher and both order buttons share mBeishu, zhushu and the over-limit price
 * text as state, with amount = mBeishu × zhushu × 2 capped at MONEY. An order button sends an
 * activity check, and mHandler routes the reply to the self-buy or joint-buy screen according to
 * mStatusCheckType.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvatia.plugin.ShengFuCaiParser;
import com.jalvatia.plugin.RjBetCalculator;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.lormevio.adapters.ZCTouZhuAdapter;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.data.CallResult;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 足彩投注
 */
public class TouzhuZuCaiActivity extends BaseActivity implements View.OnClickListener, ZCTouZhuAdapter.NotifyCallback,
        ZCTouZhuAdapter.TouzhuJiSuan {
    private static final boolean DEBUG = false;
    private static final String TAG = "TouzhuBallActivity";

    /**
     * Multiple (倍数) input; its watcher keeps mBeishu in step with the text and clamps values above
     * mMaxBeishu.
     */
    private EditText mBeishuView;
    ZCTouZhuAdapter mAdapter;

    /**
     * "80" for 14-match mode and "81" for pick-nine, set by dealIntent; it selects the limit rows
     * and is sent with the activity check and the order extras.
     */
    private String mLotteryType;

    /**
     * Current multiple; set by the watcher, reset when selections drop below the required count,
     * and multiplied into every total and order price.
     */
    private int mBeishu = 1;
    /**
     * Upper limit for the multiple until initBeiShu replaces it with the stored limit.
     */
    private int mMaxBeishu =50000;
    private Button mTouzhuBtn;
    private ListView mList;
    /**
     * Encoded bet string, first taken from the "code" extra and later rebuilt by onSelected and
     * onDanSet as comma-separated selections plus a ":1:1" or ":1:5" suffix; passed unchanged to
     * the order screens.
     */
    private String touzhuCode = "";

    private Button mMatchAdd;
    /**
     * While this is shown, both order buttons refuse to proceed.
     */
    private ProgressBar mProgressbar;
    private FrameLayout mHolderView;

    private TextView mAwardMoney;
    private TextView mTouzhuTotalPrice; // 合计多少元
    private TextView mTouzhuTotalZhu; // 共多少注
    private TextView mTitleView;
    /**
     * Registered in initData and unregistered in onDestroy; the two calls must stay paired.
     */
    private CloseReceiver mCloaseReceiver = new CloseReceiver();
    public static final String LOTTERY_TYPE_ZCBALL = "LOTTERY_TYPE_ZCETBALL";
    /**
     * Broadcast action that closes this screen and marks the match list as changed.
     */
    public static final String ACTION = "com.lormevio.lottery.closeactivity";
    /**
     * Amount cap of 1,000,000, compared against mBeishu × zhushu × 2.
     */
    private int MONEY = 1000000;
    /**
     * Snapshot of match id to selection value, copied from the adapter before each code rebuild.
     */
    private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
    /**
     * Bet count for one multiple, derived as amount / 2; e.g. an amount of 18 gives 9 bets. It
     * becomes 0 when selections fall below the required count.
     */
    private int zhushu = 1;
    /**
     * Default multiple from initBeiShu, forced to 1 for VIP users.
     */
    private int mDefaultBeishu = 1;
    private int mMinBeishu = 1;
    /**
     * Read when building the order intents and passed under BEIDAN_CURRENTPID.
     */
    public static String mPid;
    public static final String LOTTERY_TYPE = "LOTTERY_TYPE";
    public static final String BEIDAN_CURRENTPID = "key_current_pid";

    /**
     * Records which order button started the pending activity check, so mHandler knows which
     * screen to open.
     */
    private enum StatusCheckType {
        Hemai, TouZhu
    }

    // 自购或合买的enum
    private StatusCheckType mStatusCheckType;
    /**
     * Created during construction with the no-argument Handler, so it runs on the thread that
     * built the activity and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 139: { // 检查活动的回调
                    // Hidden first so the loading state clears on both success and error.
                    hideLoadingProgress();
                    if (msg.obj instanceof CallResult) {
                        CallResult result = (CallResult) msg.obj;
                        // Only code 0 with resultType 0 continues; onClick sets mStatusCheckType
                        // just before sending the request.
                        if (result.code == 0 && result.resultType == 0) {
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
                            // Returning here skips the error toast below.
                            return;
                        }
                        // 会话过期 或者其他错误
                        showToast(result.message);
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Limit row matched in initQiShuBeiShu; while null the field defaults stay in force.
     */
    private BeiShuLimit mLotteryBeiShu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_touzhu_ball);

        // dealIntent must run before initQiShuBeiShu because the limit query uses mLotteryType;
        // initViews must run before initData, which sets the adapter on mList, and before
        // initBeiShu, which writes mBeishuView.
        dealIntent(getIntent());
        initViews();
        initData();
        initQiShuBeiShu();
        // The caller must supply the extras "code" and "money".
        Bundle data = getIntent().getExtras();
        touzhuCode = data.getString("code");
        int money = data.getInt("money");
        // e.g. money 28 gives zhushu 14; the first totals are drawn with mDefaultBeishu.
        zhushu = money / 2;
        updateTouzhuInfo(money, mDefaultBeishu);

    }

    private void dealIntent(Intent intent) {
        // The mode comes from the static LotteryZCActivity.pot; the intent argument is not read.
        if (LotteryZCActivity.pot == 0) { // 14场单关
            mLotteryType = "80";
        } else { // 任九单关
            mLotteryType = "81";
        }
    }

    /**
     * 彩种的限制期数和倍数
     */
    private void initQiShuBeiShu() {
        LotteryQiShuBeiShuControl instance = LotteryQiShuBeiShuControl.getInstance(this);
        String lotteryAbbr = instance.getLotteryAbbr(mLotteryType);
        // Rows are queried only when buildDebunkSql returns true; otherwise the field defaults
        // stay.
        if (instance.buildDebunkSql()) {
            ArrayList<BeiShuLimit> queryItems = instance.queryItems(mLotteryType, "pt", "BS");
            if (queryItems != null && queryItems.size() != 0) {
                for (BeiShuLimit tmpItems : queryItems) {
                    // Each row matching the lottery abbreviation with play type BS is applied in
                    // turn, so the last matching row wins.
                    if (lotteryAbbr.equals(tmpItems.getLotteryCode()) && "BS".equals(tmpItems.getPlayType())) {
                        mLotteryBeiShu = tmpItems;
                        initBeiShu();
                    }
                }
            }
        }
    }

    private void initBeiShu() {
        if (mLotteryBeiShu != null) {
            mLotteryBeiShu.getMinBeishu();
            try {
                // The three values are parsed in order; if one fails, the earlier ones keep their
                // new values, the later ones keep their old ones, and the error is only logged.
                mMinBeishu = Integer.parseInt(mLotteryBeiShu.getMinBeishu());
                mDefaultBeishu = Integer.parseInt(mLotteryBeiShu.getDefaultBeishu());
                mMaxBeishu = Integer.parseInt(mLotteryBeiShu.getMaxBeishu());

                // VIP users keep the stored maximum but may go down to a multiple of 1.
                if (AppConfig.getInstance(getApplicationContext()).isVipLevel()) {
                    mDefaultBeishu = 1;
                    mMinBeishu = 1;
                }

                // Setting the text runs the multiple watcher, which updates mBeishu.
                mBeishuView.setText(String.valueOf(mDefaultBeishu));
                mBeishuView.setSelection(mBeishuView.length());
            } catch (NumberFormatException e) {
                Logger2.error(TAG, " 彩种的限制倍数 错误！");
            }
        }
    }

    private void initViews() {

        mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
        mTouzhuBtn.setOnClickListener(this);
        findViewById(R.id.touzhu_hemai_btn).setOnClickListener(this);

        // Controls the shared layout offers for other lottery types are hidden on this screen.
        findViewById(R.id.iv_touzhu_edit_qi).setVisibility(View.GONE);
        findViewById(R.id.touzhu_guoguan_separator).setVisibility(View.GONE);
        mMatchAdd = (Button) findViewById(R.id.match_add);
        mMatchAdd.setVisibility(View.GONE);
        findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);
        mAwardMoney.setVisibility(View.GONE);
        mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
        mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);

        mTitleView = (TextView) findViewById(R.id.commen_header_back);
        mTitleView.setOnClickListener(this);

        if (LotteryZCActivity.pot == 0) {
            mTitleView.setText(getString(R.string.touzhu_sfc_title));
        } else {
            mTitleView.setText(getString(R.string.touzhu_rejiu_title));
        }

        mList = (ListView) findViewById(R.id.match_list);
        // Footers are added before initData calls setAdapter, which older ListView versions
        // require; the agreement title inside this footer is routed to onClick.
        View xiyei = getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox, null);
        ImageView footer = (ImageView) getLayoutInflater().inflate(R.layout.touzhuball_footer, null);
        mList.addFooterView(footer);
        xiyei.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);
        mList.addFooterView(xiyei);
        mBeishuView = (EditText) findViewById(R.id.touzhu_edit_bei);
        mHolderView = (FrameLayout) findViewById(R.id.holderview);
        mHolderView.setOnClickListener(this);
        mBeishuView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Drops one leading zero, e.g. "05" becomes "5"; setText runs the watcher again,
                // so "005" is reduced one zero per pass until "5" remains.
                if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() > 1) {
                    s = s.toString().subSequence(1, s.toString().length());
                    mBeishuView.setText(s);
                    mBeishuView.setSelection(mBeishuView.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text leaves i at 0.
                int i = 0;
                try {
                    i = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.toString());
                }
                // A lone "0" is replaced by the minimum, and i follows it.
                if ("0".equals(s.toString().trim())) {
                    mBeishuView.setText(String.valueOf(mMinBeishu));
                    mBeishuView.setSelection(mBeishuView.length());
                    i = mMinBeishu;
                } else {
                    // Below the minimum only a toast is shown and the value is still taken. Above
                    // the maximum the text is clamped; the nested watcher pass applies the clamped
                    // value, so this pass returns.
                    if (i != 0 && i < mMinBeishu) {
                        showToast("最小输入" + mMinBeishu);
                    } else if (i > mMaxBeishu) {
                        mBeishuView.setText(String.valueOf(mMaxBeishu));
                        mBeishuView.setSelection(mBeishuView.length());
                        showToast("最大投注" + mMaxBeishu + "倍");
                        return;
                    }
                }
                mBeishu = i;

                // The over-limit text acts as a lock. While it is shown, only a multiple that brings
                // the amount within the cap recalculates it. The same literal is written and
                // compared in several places and must stay identical.
                if (!"投注金额已超过100万！".equals(mTouzhuTotalPrice.getText().toString()) || mBeishu * zhushu * 2 <= MONEY) {
                    // An empty price text means no totals have been drawn, so mBeishu is only
                    // re-read from the field.
                    if (!TextUtils.isEmpty(mTouzhuTotalPrice.getText().toString())) {
                        updateTouzhuInfo(zhushu * 2, mBeishu);
                    } else {
                        mBeishu = Integer.valueOf(mBeishuView.getText().toString());
                    }
                }
            }
        });
        // The button label depends on the user level; later level changes arrive through
        // CloseReceiver.
        int level = AppConfig.getInstance(this).getUserLevel();
        updateUIByUserLevel(level);
    }

    /**
     * Level 1 or above shows the appointment label and relabels the title through OrderUtil; lower
     * levels show the normal confirm label.
     */
    private void updateUIByUserLevel(int level) {
        if (level >= 1) {
            mTouzhuBtn.setText(R.string.makeappointment);
            OrderUtil.replaceBetLabel(mTitleView);
        } else {
            mTouzhuBtn.setText(R.string.touzhu_confirm);
        }
    }

    private void initData() {
        // The adapter is built on ZcBuycenterFragment's static SELECTED_MATCHES and
        // SELECTED_MATCH_IDS, and this activity is passed as both adapter callbacks, which arrive
        // as onSelected and onDanSet.
        mAdapter = new ZCTouZhuAdapter(getLayoutInflater(),
                ZcBuycenterFragment.SELECTED_MATCHES, ZcBuycenterFragment.SELECTED_MATCH_IDS, this, this);
        mList.setAdapter(mAdapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
        // One receiver handles both the close action and user level changes; see CloseReceiver.
        registerReceiver(mCloaseReceiver, filter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: enough matches (14, or at least 9 for pick-nine), a valid
            // multiple, network, no calculation in progress, and the amount cap; only then is the
            // activity check sent.
            case R.id.touzhu_confirm: {
                if (LotteryZCActivity.pot == 0) { // 14场单关
                    if (mAdapter.getSelectedMatchs().size() < 14 || mAdapter.getSelectedMatchs() == null) {
                        showToast(getString(R.string.touzhu_atleaset_sfc));
                        break;
                    }
                } else { // 任九
                    if (mAdapter.getSelectedMatchs().size() < 9 || mAdapter.getSelectedMatchs() == null) {
                        showToast(getString(R.string.touzhu_atleaset_rj));
                        break;
                    }
                }

                // A true result means the field was reset to the minimum, and the user must
                // confirm again.
                if (dealBeforConfirmEdit()) {
                    return;
                }

                if (!Utility.isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_not_connected));
                    break;
                }

                if (mProgressbar.isShown()) {
                    showToast("请稍等，正在计算注数");
                    break;

                }

                // Refused if the amount exceeds MONEY or the over-limit text is already showing;
                // e.g. 10,000 bets × 60 × 2 = 1,200,000 is refused and the bet count shown becomes
                // 600,000.
                if (mBeishu * zhushu * 2 > MONEY || "投注金额已超过100万！".equals(mTouzhuTotalPrice.getText().toString())) {
                    Utility.showDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");

                    mTouzhuTotalPrice.setText("投注金额已超过100万！");
                    mTouzhuTotalZhu.setText(String.valueOf(zhushu * mBeishu));
                    return;
                }
                // The type must be set before the request because mHandler reads it when the reply
                // arrives.
                mStatusCheckType = StatusCheckType.TouZhu;
                OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "3");
                showLoadingProgress();

            }
                break;
            case R.id.commen_header_back:
                finish();
                break;
            // The joint-buy path runs the match, network, progress and cap checks, then sends its
            // activity check with type Hemai.
            case R.id.touzhu_hemai_btn:
                if (LotteryZCActivity.pot == 0) { // 14场单关
                    if (mAdapter.getSelectedMatchs().size() < 14 || mAdapter.getSelectedMatchs() == null) {
                        showToast(getString(R.string.touzhu_atleaset_sfc));
                        break;
                    }
                } else { // 任九
                    if (mAdapter.getSelectedMatchs().size() < 9 || mAdapter.getSelectedMatchs() == null) {
                        showToast(getString(R.string.touzhu_atleaset_rj));
                        break;
                    }
                }
                if (!Utility.isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_not_connected));
                    break;
                }
                if (mProgressbar.isShown()) {
                    showToast("请稍等，正在计算注数");
                    break;
                }

                if (mBeishu * zhushu * 2 > MONEY || "投注金额已超过100万！".equals(mTouzhuTotalPrice.getText().toString())) {
                    Utility.showDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");

                    mTouzhuTotalPrice.setText("投注金额已超过100万！");
                    mTouzhuTotalZhu.setText(String.valueOf(zhushu * mBeishu));
                    return;
                }

                mStatusCheckType = StatusCheckType.Hemai;
                OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "1");
                showLoadingProgress();

                break;
            case R.id.touzhu_xieyi_title: { // 投注协议
                Intent intent = new Intent(this, TouzhuXieyiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppConfig config = AppConfig.getInstance(this);
                intent.putExtra("url", config.getRechargeChannelUrl());
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    /**
     * 进入支付界面前检查输入的倍数。
     *
     * @return 倍数为空、为0或小于最小倍数时返回true
     */
    private boolean dealBeforConfirmEdit() {
        // e.g. with a minimum of 5, an entry of 3 is reset to 5 and true is returned; an empty
        // field or 0 is handled the same way.
        boolean flag = false;
        if (TextUtils.isEmpty(mBeishuView.getText()) || Integer.valueOf(mBeishuView.getText().toString()) == 0) {
            flag = true;
            showToast("亲，最少输入" + mMinBeishu);
            mBeishuView.setText(String.valueOf(mMinBeishu));
            mBeishuView.setSelection(mBeishuView.length());
        } else if (Integer.valueOf(mBeishuView.getText().toString()) < mMinBeishu) {
            flag = true;
            showToast("亲，最少输入" + mMinBeishu);
            mBeishuView.setText(String.valueOf(mMinBeishu));
            mBeishuView.setSelection(mBeishuView.length());
        }
        return flag;
    }

    private void gotoTouzhu() {
        boolean needLogin = true;
        Intent intent = new Intent();
        intent.putExtra("key_is_jingcai", true);
        intent.putExtra("jingcai_touzhu_info", touzhuCode);
        intent.putExtra("key_type", mLotteryType);
        intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
        // The price is recomputed from mBeishu and zhushu rather than read from the price text.
        intent.putExtra("touzhu_total_price", mBeishu * zhushu * 2);
        intent.putExtra("touzhu_total_zhu", zhushu);
        intent.putExtra("key_dingdan_title", "自购" + "-" + "支付");
        intent.putExtra("touzhu_zhuijia", false);
        intent.putExtra("touzhu_total_qi", 1);
        intent.putExtra(BEIDAN_CURRENTPID, mPid);
        intent.putExtra("key_dingdan_source", 20);
        AppConfig config = AppConfig.getInstance(this);
        // A non-empty app id from AppConfig opens DingDanActivity directly; otherwise the login
        // screen gets the same extras plus login_source 20 and opens with the slide animation.
        if (!TextUtils.isEmpty(config.getAtlAppId())) {
            needLogin = false;
            intent.setClass(this, DingDanActivity.class);
        } else {
            intent.putExtra("login_source", 20);
            intent.setClass(this, NewLoginActivity.class);
        }
        if (needLogin) {
            StartActvitiyWithAnim(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Builds the same extras as gotoTouzhu with the joint-buy title and source 22, and always
     * opens CreateHemaiActivity with no login branch.
     */
    private void gotoHemai() {
        Intent intent = new Intent(this, CreateHemaiActivity.class);
        intent.putExtra("key_is_jingcai", true);
        intent.putExtra("jingcai_touzhu_info", touzhuCode);
        intent.putExtra("key_type", mLotteryType);
        intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
        intent.putExtra("touzhu_total_price", mBeishu * zhushu * 2);
        intent.putExtra("touzhu_total_zhu", zhushu);
        intent.putExtra("key_dingdan_title", "合买" + "-" + "支付");
        intent.putExtra("touzhu_zhuijia", false);
        intent.putExtra("touzhu_total_qi", 1);
        intent.putExtra(BEIDAN_CURRENTPID, mPid);
        intent.putExtra("key_dingdan_source", 22);

        startActivity(intent);
    }

    @Override
    public void onSelected(int selectNum) {
        // size is the row count of ZCFBDATAS and bounds the 14-match and plain pick-nine code
        // loops.
        int size = ZcBuycenterFragment.ZCFBDATAS.size();

        if (LotteryZCActivity.pot == 0) {// 14单关
            // 14-match mode needs exactly 14 selections; any other count resets the totals to
            // placeholders and the multiple to its default.
            if (14 == selectNum) {
                mSelectedMatches = mAdapter.getSelectedMatchs();
                String code = "";
                for (int i = 0; i < size; i++) {
                    // Selections are joined with commas in list order and ":1:1" is appended, e.g.
                    // selections a, b, …, n give "a,b,…,n:1:1".
                    String string = mSelectedMatches.get(ZcBuycenterFragment.SELECTED_MATCHES.get(i).getItemid());
                    if (i != size - 1)
                        code += string + ",";
                    else
                        code += string;
                }
                if (!TextUtils.isEmpty(touzhuCode))
                    touzhuCode = null;
                touzhuCode = code + ":" + "1" + ":" + "1";

                ShengFuCaiParser parser = new ShengFuCaiParser();
                int shengFuCaiMoney = 0;
                try {

                    // A CodeFormatException leaves the amount at 0, which takes the over-limit
                    // branch below.
                    shengFuCaiMoney = parser.parse(touzhuCode).getMoney();
                    zhushu = shengFuCaiMoney / 2;

                } catch (CodeFormatException e) {

                }
                // e.g. an amount of 2,000 at multiple 600 is 1,200,000 and is refused; the bet
                // count shown is 2,000 × 600 / 2 = 600,000.
                if (mBeishu * shengFuCaiMoney > MONEY || shengFuCaiMoney == 0) {
                    Utility.showDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
                    mTouzhuTotalPrice.setText("投注金额已超过100万！");
                    mTouzhuTotalZhu.setText(String.valueOf(shengFuCaiMoney * mBeishu / 2));
                    return;
                }

                updateTouzhuInfo(shengFuCaiMoney, mBeishu);
            } else {
                zhushu = 0;
                mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
                mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
                mBeishuView.setText(String.valueOf(mDefaultBeishu));
                mBeishu = mDefaultBeishu;

            }
        } else {// 任九单式
            // Pick-nine needs at least 9 selections; banker (dan) matches switch to the two-part
            // code.
            if (selectNum >= 9) {
                String code = "";
                mSelectedMatches = mAdapter.getSelectedMatchs();
                ArrayList<String> danMatches = mAdapter.getDanMap();

                if (danMatches.size() > 0) {
                    ArrayList<LotteryFootBall> dataSource = ZcBuycenterFragment.ZCFBDATAS;
                    int matchesSize = dataSource.size();

                    String danCode = "";
                    // danCode has 14 comma-separated slots: the selection for each selected banker
                    // match and "#" for all others, closed by "$".
                    for (int i = 0; i < 14; i++) {
                        if (matchesSize >= i) {
                            String sid = dataSource.get(i).getItemid();
                            if (mSelectedMatches.containsKey(sid) && danMatches.contains(sid)) {
                                String string = mSelectedMatches.get(sid);
                                if (i != 13)
                                    danCode += string + ",";
                                else
                                    danCode += string + "$";
                            } else {
                                if (i != 13)
                                    danCode += "#" + ",";
                                else
                                    danCode += "#" + "$";
                            }
                        }
                    }

                    // code fills the same 14 slots the other way round: "#" for banker matches and
                    // the selection or "#" for the rest; e.g. a banker "x" on the first match and
                    // "y" on the second gives "x,#,…,#$" followed by "#,y,…".
                    for (int i = 0; i < 14; i++) {
                        if (matchesSize >= i) {
                            String sid = dataSource.get(i).getItemid();
                            if (mSelectedMatches.containsKey(sid) && danMatches.contains(sid)) {
                                if (i != 13)
                                    code += "#" + ",";
                                else
                                    code += "#";
                            } else {
                                String string = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
                                if (TextUtils.isEmpty(string)) {
                                    string = "#";
                                }
                                if (i != 13)
                                    code += string + ",";
                                else
                                    code += string;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(touzhuCode))
                        touzhuCode = null;

                    // The banker form ends in ":1:5", the plain form below in ":1:1".
                    touzhuCode = danCode + code + ":" + "1" + ":" + "5";
                    RjBetCalculator rjParser = new RjBetCalculator();
                    int renjiuMoney = 0;
                    try {
                        renjiuMoney = rjParser.parse(touzhuCode).getMoney();
                        zhushu = renjiuMoney / 2;

                    } catch (CodeFormatException e) {

                    }

                    if (mBeishu * renjiuMoney > MONEY || renjiuMoney == 0) {
                        Utility.showDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");

                        mTouzhuTotalPrice.setText("投注金额已超过100万！");
                        mTouzhuTotalZhu.setText(String.valueOf(renjiuMoney / 2 * mBeishu));
                        return;
                    }
                    updateTouzhuInfo(renjiuMoney, mBeishu);

                } else {
                    // Without bankers, every row contributes its selection, or "#" when it has
                    // none.
                    String string = "";
                    for (int i = 0; i < size; i++) {
                        string = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
                        if (TextUtils.isEmpty(string)) {
                            string = "#";
                        }
                        if (i != size - 1)
                            code += string + ",";
                        else
                            code += string;
                    }

                    if (!TextUtils.isEmpty(touzhuCode))
                        touzhuCode = null;

                    touzhuCode = code + ":" + "1" + ":" + "1";
                    RjBetCalculator rjParser = new RjBetCalculator();
                    int renjiuMoney = 0;
                    try {
                        renjiuMoney = rjParser.parse(touzhuCode).getMoney();
                        zhushu = renjiuMoney / 2;
                    } catch (CodeFormatException e) {
                    }
                    if (mBeishu * renjiuMoney > MONEY || renjiuMoney == 0) {
                        Utility.showDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");

                        mTouzhuTotalPrice.setText("投注金额已超过100万！");
                        mTouzhuTotalZhu.setText(String.valueOf(renjiuMoney * mBeishu / 2));
                        return;
                    }
                    updateTouzhuInfo(renjiuMoney, mBeishu);
                }
            } else { // 任九选择不足9场
                // Fewer than 9 selections clears the bet count and restores the placeholders and
                // default multiple.
                zhushu = 0;
                mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
                mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
                mBeishuView.setText(String.valueOf(mDefaultBeishu));
                mBeishu = mDefaultBeishu;
            }
        }

    }

    /**
     * Colours the two numbers in text such as "共5注10元" and sets zhushu from it: 共, 注 and 元 sit at
     * indexes 0, 2 and 5, so the spans 1–2 and 3–5 cover "5" and "10", and zhushu becomes 5. A
     * missing marker counts as index 0.
     */
    public void changeColer(TextView view, String s) {
        if (!TextUtils.isEmpty(s)) {
            int[] color = new int[]{s.indexOf("共"), s.indexOf("注"), s.indexOf("元")};
            if (color[0] < 0) color[0] = 0;
            if (color[1] < 0) color[1] = 0;
            if (color[2] < 0) color[2] = 0;

            SpannableStringBuilder style = new SpannableStringBuilder(s);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), color[0] + 1, color[1],
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), color[1] + 1, color[2],
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            view.setText(style);
            // The text between 共 and 注 must be an integer, or parseInt throws.
            zhushu = Integer.parseInt(s.substring(color[0] + 1, color[1]).trim());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in initData.
        if (mCloaseReceiver != null)

            unregisterReceiver(mCloaseReceiver);

    }

    /**
     * ACTION sets ZcBuycenterFragment.mIsMatchChanged and closes the screen; a user level change
     * relabels the button from KEY_USER_LEVEL, which defaults to 0.
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                ZcBuycenterFragment.mIsMatchChanged = true;
                finish();
            } else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
                int level = intent.getIntExtra("KEY_USER_LEVEL", 0);
                updateUIByUserLevel(level);
            }
        }
    }

    @Override
    public void onDanSet() {
        if (mAdapter.getSelectedMatchs().size() < 9) {
            mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
            mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
            mBeishuView.setText("1");
            mBeishu = 1;
            return;
        }
        String code = "";
        mSelectedMatches = mAdapter.getSelectedMatchs();
        ArrayList<String> danMatches = mAdapter.getDanMap();

        if (danMatches.size() > 0) {

            String danCode = "";
            for (int i = 0; i < 14; i++) {
                if (mSelectedMatches.containsKey(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())
                        && danMatches.contains(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())) {
                    String string = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
                    if (i != 13)
                        danCode += string + ",";
                    else
                        danCode += string + "$";
                } else {
                    if (i != 13)
                        danCode += "#" + ",";
                    else
                        danCode += "#" + "$";
                }
            }

            for (int i = 0; i < 14; i++) {
                if (mSelectedMatches.containsKey(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())
                        && danMatches.contains(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())) {
                    if (i != 13)
                        code += "#" + ",";
                    else
                        code += "#";
                } else {
                    String string = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
                    if (TextUtils.isEmpty(string)) {
                        string = "#";
                    }
                    if (i != 13)
                        code += string + ",";
                    else
                        code += string;
                }
            }

            if (!TextUtils.isEmpty(touzhuCode))
                touzhuCode = null;

            touzhuCode = danCode + code + ":" + "1" + ":" + "5";
            RjBetCalculator rjParser = new RjBetCalculator();
            // The amount is a long here and goes straight to updateTouzhuInfo with no over-limit
            // dialog on this path; a parse failure leaves 0, which updateTouzhuInfo ignores.
            long renjiuMoney = 0;
            try {
                renjiuMoney = rjParser.parse(touzhuCode).getMoney();
                zhushu = (int) (renjiuMoney / 2);
            } catch (CodeFormatException e) {

            }
            updateTouzhuInfo(renjiuMoney, mBeishu);
        } else {
            onSelected(mAdapter.getSelectedMatchs().size());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back copies the adapter's match list and selections into ZcBuycenterFragment's static
        // collections and flags them as changed by the user, so the list screen picks up the edits
        // made here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ZcBuycenterFragment.SELECTED_MATCHES.clear();
            ZcBuycenterFragment.SELECTED_MATCHES.addAll(mAdapter.getMatchData());
            ZcBuycenterFragment.SELECTED_MATCH_IDS.clear();
            ZcBuycenterFragment.SELECTED_MATCH_IDS.putAll(mAdapter.getSelectedMatchs());
            ZcBuycenterFragment.mIsMatchChanedByUser = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Draws the totals from the amount for one multiple; e.g. moneyNum 8 and beishu 3 give "合计 24
     * 元" with "24" (indexes 3–5) in red, and "共12注". A zero amount returns early and keeps the
     * previous text, including the over-limit text.
     */
    private void updateTouzhuInfo(long moneyNum, int beishu) {

        if (moneyNum == 0) {
            return;
        }

        String jine = "合计 " + (beishu * moneyNum) + " 元";
        int postion1 = jine.indexOf("合计 ");
        int postion2 = "合计 ".length() + postion1;
        int postion3 = jine.indexOf(" 元");
        SpannableString moneySigle = new SpannableString(jine);
        moneySigle.setSpan(new ForegroundColorSpan(Color.parseColor("#f34649")), postion2, postion3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTouzhuTotalPrice.setText(moneySigle);

        // moneyNum / 2 is taken before multiplying, so for an odd amount the remainder is dropped,
        // e.g. 7 at multiple 3 shows 9 bets.
        String zhu = "共" + (moneyNum / 2 * beishu) + "注";
        mTouzhuTotalZhu.setText(zhu);
    }

}
