/*
 * Shows the confirmation screen for single-match (1*1) football or basketball bets. The user sets
 * a stake per match, or one batch amount for all matches, and then buys, starts a group buy or
 * saves the order. The selected matches come from static collections on FbBuycenterFragment or
 * BBFragment, chosen by the LOTTERY_TYPE extra, and are handed to FbDanguanTouzhuAdapter, which
 * reports totals back through onContentChange, matchCountChange and itemDelete. The buy and
 * group-buy buttons first validate locally, then send a status request through OrderUtil; the
 * reply arrives in mHandler as message 139 and continues in gotoTouzhu or gotoHemai according to
 * mStatusCheckType. Stake limits read from LotteryQiShuBeiShuControl are written into the
 * adapter's static bounds, which the batch field's watcher and the pre-submit check then enforce.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FbDanguanTouzhuAdapter;
import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.data.CallResult;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.lottery.base.utils.NumberParser;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.DoTouzhuRunnable;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.BetUrlBuilder;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the click listener for every button on the screen and receives delete, match-count and
 * content-change callbacks from the adapter.
 */
public class TouzhuFbDanguanActivity extends BaseActivity implements View.OnClickListener,
        FbDanguanTouzhuAdapter.IDeleteItemCallBack, FootBallTouzhuAdapter.TouzhuBallCallBack {
    private static final boolean DEBUG = false;
    private static final String TAG = "TouzhuFbDanguanActivity";

    /**
     * Records which button started the pending status request, so that the 139 reply knows whether
     * to open the group-buy screen (Hemai) or run the purchase flow (TouZhu).
     */
    private enum StatusCheckType {
        Hemai, TouZhu;
    }

    /**
     * Stake-limit row for the current play, chosen in getDetailItem. It stays null when no row
     * matches, and initBeiShu then leaves the adapter's static bounds untouched.
     */
    private BeiShuLimit mLotteryBeiShu;
    TextView mTitleView;
    /**
     * A single toast that showError reuses, so repeated range errors replace the text instead of
     * stacking new toasts.
     */
    Toast mToast;

    private Button mMatchAdd, mTouzhuBtn; // 添加比赛
    private TextView mPrice, mAwardMoney; // 价格,奖金
    private ListView mList;
    private View mPiliangView;
    private EditText mPiliangEdit; // 修改金额
    /**
     * Quick-amount bar (10/50/100/500). The layout listener in initJinE shows it only while the
     * bottom bar sits at least 200 px above its first measured position.
     */
    private View kj_jinE;

    private FbDanguanTouzhuAdapter mTouzhuAdapter;

    /**
     * Dialog shown while saveOrder's request runs. Handler cases 2 and 9 dismiss it and null it,
     * so a later save creates a fresh one.
     */
    private ProgressDialog mProgressDialog;

    private StatusCheckType mStatusCheckType;

    /**
     * Registered in onCreate for the close action and the user-level action, and unregistered in
     * onDestroy.
     */
    private CloseReceiver mCloseReceiver = new CloseReceiver();

    /**
     * True when LOTTERY_TYPE is LOTTERY_TYPE_BASKETBALL. It selects BBFragment's selection
     * collections, type "71" and limit type "74" instead of the football values.
     */
    private boolean mIsBasket;

    // 网络请求回调
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread creating the activity, so
        // these cases can touch views directly. Case 2 is a failed save, case 9 a save result and
        // case 139 the status check started in onClick.
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 2:
                    // Failure path: the dialog is dismissed only if it is still showing, and the
                    // failure toast is shown either way.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    showToast("保存订单失败");
                    break;
                case 9: // 保存订单
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    // Case 9 gets a String[] whose first three entries are a status ("0" means
                    // saved), an order id and an error message.
                    String[] returnData = (String[]) msg.obj;
                    // Default text. When returnData is null or has fewer than three entries, no
                    // toast is shown at all; only the dialog is closed.
                    String message = "保存订单失败";
                    if (returnData != null && returnData.length >= 3) {
                        if ("0".equals(returnData[0])) {
                            message = "保存成功";
                            String order_hid = returnData[1];
                            String touzhu_type;
                            // Basketball always saves under type "71". Football derives the type
                            // from the selected play through getTouzhuType.
                            if (mIsBasket) {
                                touzhu_type = "71";
                            } else {
                                touzhu_type = getTouzhuType();
                            }
                            showToast(message);

                            Intent intent = new Intent();
                            intent.setClass(TouzhuFbDanguanActivity.this, DingDanFBDetailActivity.class);
                            intent.putExtra("key_detail_gid", touzhu_type);
                            intent.putExtra("key_detail_hid", order_hid);
                            startActivity(intent);
                            // CloseReceiver handles this action by finishing this activity after
                            // the detail screen has been started.
                            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                            // 刷新用户中心界面
                            UserCenterFragment.needRefresh = true;
                        } else {
                            // For any status other than "0", the third entry is shown, or the
                            // generic failure text when that entry is empty.
                            message = returnData[2];
                            if (TextUtils.isEmpty(message)) {
                                message = "保存订单失败";
                            }
                            showToast(message);
                        }
                    }
                    break;
                case 139:
                    hideLoadingProgress();
                    // A payload that is not a CallResult is ignored; the spinner is still hidden
                    // above.
                    if (msg.obj instanceof CallResult) {
                        CallResult res = (CallResult) msg.obj;
                        if (res.code == 0) {
                            // The flow continues only when both code and resultType are 0. Every
                            // other combination only shows res.message.
                            if (res.resultType == 0) {
                                // mStatusCheckType was set in onClick just before the request, so
                                // it names the button that started this check.
                                switch (mStatusCheckType) {
                                    case Hemai:
                                        gotoHemai();
                                        break;
                                    case TouZhu:
                                        gotoTouzhu();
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
            }
        }
    };

    /**
     * Formats award amounts with two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat mFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touzhu_danguan);
        // Type codes that are off sale. The buy and group-buy paths check getTouzhuType() against
        // this list.
        mOffsaleData = LotteryOffsaleControl.getInstance(this).buildLotteryDescSql();
        mIsBasket = false;
        // A missing intent or extra leaves mIsBasket false, so football is the default.
        Intent intent = getIntent();
        if (intent != null) {
            String lottery = intent.getStringExtra("LOTTERY_TYPE");
            if (!TextUtils.isEmpty(lottery)) {
                if (lottery.equals("LOTTERY_TYPE_BASKETBALL")) {
                    mIsBasket = true;
                }
            }
        }

        // initView must run before the adapter is built, because the adapter receives mList, and
        // hidePiLiangEdit and initJinE need the footer views that initView creates.
        initView();
        if (mIsBasket) {
            // Each sport passes its own fragment's static selection list and id map. onClick later
            // writes the adapter's current selection back into the same statics.
            mTouzhuAdapter = new FbDanguanTouzhuAdapter(mList, getLayoutInflater(), BBFragment.SELECTED_MATCHES,
                    BBFragment.SELECTED_MATCHES_ID, this, mIsBasket);
        } else {
            mTouzhuAdapter = new FbDanguanTouzhuAdapter(mList, getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
                    FbBuycenterFragment.mSeletcedMatchIds, this, mIsBasket);
        }
        mTouzhuAdapter.setmDeleteCallBack(this);
        mList.setAdapter(mTouzhuAdapter);
        // Order matters here. hidePiLiangEdit needs the adapter count. The batch watcher is
        // already attached, so the default text that initQiShuBeiShu may set also reaches the
        // adapter. onContentChange then paints the totals from that state.
        hidePiLiangEdit();
        // 初始 快捷输入 数据的设置
        initJinE();
        initQiShuBeiShu();
        onContentChange();

        // 初始化监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.lottery.closeactivity");
        intentFilter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
        this.registerReceiver(mCloseReceiver, intentFilter);
    }

    /**
     * 比赛不多于两场时隐藏批量设置金额
     */
    private void hidePiLiangEdit() {
        Logger2.debug(TAG, "count :" + mTouzhuAdapter.getCount());
        // With two or fewer matches, the batch footer and the award text are hidden. The footer is
        // removed only while more than one footer is attached (both footers added in initView), so
        // a repeated call does not remove it again.
        if (mTouzhuAdapter != null && mTouzhuAdapter.getCount() <= 2) {
            if (mList.getFooterViewsCount() > 1) {
                mList.removeFooterView(mPiliangView);
            }
            mPiliangView.setVisibility(View.GONE);
            mAwardMoney.setVisibility(View.GONE);
        }
    }

    /**
     * Screen Y of the bottom bar on the first layout pass; 0 means it has not been measured yet.
     */
    private double mPriceInfoY; // 底部的价格信息的Y轴坐标

    private void initJinE() {

        final View bottomView = findViewById(R.id.touzhu_bottom);
        kj_jinE = findViewById(R.id.touzhu_kj_jine);
        // 设置快捷金额的控制click事件
        findViewById(R.id.touzhu_jine_10).setOnClickListener(new QuickAmountListener());
        findViewById(R.id.touzhu_jine_50).setOnClickListener(new QuickAmountListener());
        findViewById(R.id.touzhu_jine_100).setOnClickListener(new QuickAmountListener());
        findViewById(R.id.touzhu_jine_500).setOnClickListener(new QuickAmountListener());
        // 设置布局layout监听,判断是否显示快捷金额布局
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The first pass stores the baseline Y. Later passes compare against it: with
                // baseline 1800, a current Y of 1500 gives 300 and shows the bar, while 1700 gives
                // 100, which is under 200, and hides it.
                int[] intArr = new int[2];
                bottomView.getLocationOnScreen(intArr);
                int y = intArr[1];
                if (0 == mPriceInfoY) {
                    mPriceInfoY = y;
                } else {
                    Logger2.debug(TAG, mPriceInfoY - y + "");
                    if (mPriceInfoY - y < 200) {
                        kj_jinE.setVisibility(View.GONE);
                        Logger2.debug(TAG, "快捷金额不显示！");
                    } else {
                        kj_jinE.setVisibility(View.VISIBLE);
                        int selectedPos = 0;
                        // When the bar shows, the list scrolls to keep the edited field in view.
                        // It goes to the end of the list (the batch footer) if the batch field has
                        // focus, otherwise to the adapter's last focused row, or to row 0 when
                        // that value is -1.
                        if (mPiliangEdit.isFocused()) {
                            mList.setSelection(mTouzhuAdapter.getCount());

                        } else {
                            // 调整快捷金额输入的时候,列表显示的位置.
                            selectedPos = mTouzhuAdapter.mLastFocusPosition != -1 ? mTouzhuAdapter.mLastFocusPosition
                                    : selectedPos;
                            mList.setSelection(selectedPos);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 取消监听
        if (mCloseReceiver != null) {
            try {
                this.unregisterReceiver(mCloseReceiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    private ArrayList<String> mOffsaleData; // 封售的彩种列表
    /**
     * Formatted minimum and maximum theoretical award from onContentChange. They stay null until
     * the adapter reports msg[1] == -1, and they are passed to the payment screen and the bet URL.
     */
    private String mMaxMoney, mMinMoney;

    /**
     * 处理配置信息(限制倍数)
     */
    private void initQiShuBeiShu() {
        LotteryQiShuBeiShuControl c = LotteryQiShuBeiShuControl.getInstance(TouzhuFbDanguanActivity.this);
        // The stake limit is looked up only when buildDebunkSql() returns true. Otherwise the
        // adapter keeps the static bounds it already has.
        if (c.buildDebunkSql()) {
            String type;
            if (mIsBasket) {
                type = "74";
            } else {
                type = "73";
            }
            // abbr and code are compared against each returned row in getDetailItem.
            String abbr = c.getLotteryAbbr(type);
            String code = dealWanFa(c, type);
            // 倍数
            getDetailItem(c, type, abbr, code, "BS");
            initBeiShu();
        }
    }

    /**
     * 处理玩法的字段信息
     * 
     * @param c
     * @param lotteryType
     */
    private String dealWanFa(LotteryQiShuBeiShuControl c, String lotteryType) {
        // Basketball always uses "dghh". Football uses sJCZQDanguanPos when sDanguanType is 0 and
        // sDanguanPos when it is 1. Any other type leaves pos at 0, which gives "danspf".
        // Positions outside 0..5 fall back to "danht", the same as 5.
        String danguanWanfa;
        if (mIsBasket) {
            danguanWanfa = "dghh";
        } else {
            int pos = 0;
            if (FbBuycenterFragment.sDanguanType == 0) {
                pos = FbBuycenterFragment.sJCZQDanguanPos;
            } else if (FbBuycenterFragment.sDanguanType == 1) {
                pos = FbBuycenterFragment.sDanguanPos;
            }

            switch (pos) {
                case 0:
                    danguanWanfa = "danspf";
                    break;
                case 1:
                    danguanWanfa = "danrqspf";
                    break;
                case 2:
                    danguanWanfa = "danbf";
                    break;
                case 3:
                    danguanWanfa = "danzjq";
                    break;
                case 4:
                    danguanWanfa = "danbqc";
                    break;
                case 5:
                    danguanWanfa = "danht";
                    break;
                default:
                    danguanWanfa = "danht";
                    break;
            }
        }
        return c.getPlayCode(lotteryType, danguanWanfa);
    }

    /***
     * 获取彩种的某项限制信息
     */
    private void getDetailItem(LotteryQiShuBeiShuControl c, String type, String lotteryAbbr, String code,
            String limitType) {
        // Takes the first row whose abbreviation, limit type "BS" and play code all match; the
        // loop checks the literal "BS" whatever limitType was passed. If no row matches,
        // mLotteryBeiShu keeps its earlier value.
        ArrayList<BeiShuLimit> list = c.queryItems(type, code, limitType);
        if (null != list && list.size() <= 0) {
        }
        for (BeiShuLimit item : list) {
            if (lotteryAbbr.equals(item.getLotteryAbbr()) && "BS".equals(item.getLimitType())
                    && code.equals(item.getPlayCode())) {
                mLotteryBeiShu = item;
                Logger2.debug(TAG, lotteryAbbr + "：的倍数限制为：" + item.toString());
                break;
            }
        }
    }

    /**
     * 设置倍数的限制范围
     */
    private void initBeiShu() {
        // Writes the limits into FbDanguanTouzhuAdapter's static fields, which the batch watcher
        // and dealBeforConfirmEdit read. If one of the three strings is not numeric, the method
        // logs and stops, and fields parsed before the failure keep their new values.
        if (mLotteryBeiShu != null) {
            try {
                FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY = Integer.parseInt(mLotteryBeiShu.getMinValue());
                FbDanguanTouzhuAdapter.DG_TOUZHU_DEF_MONEY = Integer.parseInt(mLotteryBeiShu.getDefaultValue());
                FbDanguanTouzhuAdapter.DG_TOUZHU_MAX_MONEY = Integer.parseInt(mLotteryBeiShu.getMaxValue());
                // vip 用户直接修改为最少1块
                if (AppConfig.getInstance(getApplicationContext()).isVipLevel()) {
                    FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY = 1;
                }
                // Setting the text fires the batch watcher, so the default stake is also passed to
                // the adapter's piliangUpdateTouzhu.
                mPiliangEdit.setText(String.valueOf(FbDanguanTouzhuAdapter.DG_TOUZHU_DEF_MONEY));
            } catch (NumberFormatException e) {
                Logger2.error(TAG, " 彩种的限制倍数 错误！");
            }
        }
    }

    private void initView() {

        mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
        mTouzhuBtn.setOnClickListener(this);
        findViewById(R.id.touzhu_hemai_btn).setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.label_right);
        save.setVisibility(View.GONE);

        mMatchAdd = (Button) findViewById(R.id.match_add);
        mMatchAdd.setOnClickListener(this);
        View mgEffect = findViewById(R.id.top_label_triangle);
        mgEffect.setVisibility(View.GONE);

        mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);
        mPrice = (TextView) findViewById(R.id.touzhu_total_price);
        mTitleView = (TextView) findViewById(R.id.commen_header_back);
        mTitleView.setOnClickListener(this);
        if (mIsBasket) {
            mMatchAdd.setText("+ 添加赛事" + "(已选" + BBFragment.SELECTED_MATCHES.size() + "场" + ")");
            mTitleView.setText(getString(R.string.touzhu_jclq_title));
        } else {
            mMatchAdd.setText("+ 添加赛事" + "(已选" + FbBuycenterFragment.mSelectedMatches.size() + "场)");
            mTitleView.setText(getString(R.string.touzhu_football_title));
        }
        mList = (ListView) findViewById(R.id.match_list);
        // footer批量设置部分布局
        mPiliangView = getLayoutInflater().inflate(R.layout.touzhu_danguan_piliang, mList, false);
        mList.addFooterView(mPiliangView);
        // footer 协议部分布局
        LinearLayout footer = (LinearLayout) getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox, mList, false);
        footer.setGravity(Gravity.CENTER);
        footer.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);
        mList.addFooterView(footer);

        // 批量设置部分的内容
        View dec = mPiliangView.findViewById(R.id.tv_fbdanguan_piliang_dec);
        View inc = mPiliangView.findViewById(R.id.tv_fbdanguan_piliang_inc);
        mPiliangEdit = (EditText) mPiliangView.findViewById(R.id.et_fbdanguan_piliang_num);
        // Starts with the adapter's current static default; initBeiShu may replace it once limits
        // are loaded.
        mPiliangEdit.setText("" + FbDanguanTouzhuAdapter.DG_TOUZHU_DEF_MONEY);
        // The step buttons act on the field's text, so their changes reach the adapter through the
        // watcher below.
        dec.setOnClickListener(new FbDanguanTouzhuAdapter.MoneyStepClickListener(mPiliangEdit, false));
        inc.setOnClickListener(new FbDanguanTouzhuAdapter.MoneyStepClickListener(mPiliangEdit, true));

        mPiliangEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, list-row focus is cleared with setFocusPos(-1, false) and the batch
                // field takes focus, so quick amounts then go to the batch field. Returning false
                // lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mList.clearFocus();
                    mTouzhuAdapter.setFocusPos(-1, false);
                    mPiliangEdit.requestFocus();
                }
                return false;
            }
        });

        mPiliangEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger2.debug(TAG, "hasFocus");
                } else {
                    Logger2.debug(TAG, "lost Focus");
                }
            }
        });

        TextWatcher pili = new TextWatcher() { // 批量金额输入框的输入监听

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // Strips one leading zero when more digits follow, e.g. "05" becomes "5".
                    // setText re-enters the watcher, so "005" loses its second zero on the nested
                    // pass.
                    if (s.toString().startsWith("0") && s.length() > 1) { // 防止0开头
                        s = s.toString().subSequence(1, s.toString().length());
                        mPiliangEdit.setText(s);
                        mPiliangEdit.setSelection(mPiliangEdit.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is replaced by the minimum. A positive value under the minimum only
                // shows an error and is still sent on. A value over the maximum is clamped and
                // returns, because the nested setText has already sent the clamped value. Text
                // that is not an int, such as digits beyond int range, shows the maximum error and
                // is not sent. With min 2 and max 10000, "1" warns but sends 1, and "20000"
                // becomes "10000".
                int value = 0;
                if (!TextUtils.isEmpty(mPiliangEdit.getText())) {
                    try {
                        value = Integer.valueOf(mPiliangEdit.getText().toString());
                        if ("0".equals(mPiliangEdit.getText().toString().trim())) {
                            mPiliangEdit.setText(String.valueOf(FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY)); // 赋值为最小值
                            mPiliangEdit.setSelection(mPiliangEdit.length());
                        } else {
                            if (value != 0 && value < FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY) {
                                showError("最少" + FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY + "倍",
                                        mPiliangEdit);
                            } else if (value > FbDanguanTouzhuAdapter.DG_TOUZHU_MAX_MONEY) {
                                mPiliangEdit.setText(String.valueOf(FbDanguanTouzhuAdapter.DG_TOUZHU_MAX_MONEY));
                                mPiliangEdit.setSelection(mPiliangEdit.length());
                                showError("最多" + FbDanguanTouzhuAdapter.DG_TOUZHU_MAX_MONEY + "倍",
                                        mPiliangEdit);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        showError("最多" + FbDanguanTouzhuAdapter.DG_TOUZHU_MAX_MONEY + "倍", mPiliangEdit);
                        return;
                    }
                }
                // 右边金额输入框
                int amount = !TextUtils.isEmpty(mPiliangEdit.getText()) ? Integer.valueOf(mPiliangEdit.getText()
                        .toString()) : 0;
                mTouzhuAdapter.piliangUpdateTouzhu(amount, false);
            }
        };
        mPiliangEdit.addTextChangedListener(pili);
        // The watcher is stored as the tag so that onContentChange can detach it while it writes
        // the total back into the field.
        mPiliangEdit.setTag(pili);

        updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
    }

    /**
     * 根据用户标签等级显示 添加预约或者彩种名称
     * 
     * @param mUserLevel
     */
    private void updateUIByUserLevel(int mUserLevel) {
        // Level 1 and above shows the appointment label on the confirm button and passes the title
        // to OrderUtil.replaceBetLabel. Lower levels get the normal confirm text. CloseReceiver
        // also calls this when the level changes.
        if (mUserLevel >= 1) {
            mTouzhuBtn.setText(R.string.makeappointment);
            OrderUtil.replaceBetLabel(mTitleView);
        } else {
            mTouzhuBtn.setText(R.string.touzhu_confirm);
        }
    }

    private void showError(CharSequence error, EditText et) {
        // Nothing happens when error is null and no toast exists yet. Empty text updates the toast
        // but does not show it.
        if (error != null || mToast != null) {
            if (mToast != null && error == null) {
                mToast.cancel();
            }
            if (mToast == null) {

                mToast = Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(error);
            }

            int left = et.getLeft();
            // x is the field's horizontal centre measured from its parent's left. y is the list
            // top plus the batch footer's top plus the field's top, minus one field height, so the
            // toast sits just above the field. Only the batch footer's offset is added, so the
            // position assumes et lives in mPiliangView.
            int x = ((View) et.getParent()).getLeft() + left + et.getWidth() / 2;
            int y = mList.getTop() + mPiliangView.getTop() + et.getTop() - et.getHeight();
            mToast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);

            if (!TextUtils.isEmpty(error))
                mToast.show();
        }

    }

    // FootBallTouzhuAdapter.TouzhuBallCallBack
    @Override
    public void matchCountChange(int selectedMatches, int dan) {
        // Dropping to exactly one match hides the batch footer. Dropping to zero clears this
        // sport's static selection, sets isMatchChanedByUser and finishes the screen.
        if (selectedMatches > 0) {
            mMatchAdd.setText("+ 添加赛事" + "(已选" + selectedMatches + "场)");
            if (selectedMatches == 1) {
                hidePiLiangEdit();
            }
        } else {
            showToast("请选择比赛！");
            if (mIsBasket) {
                BBFragment.SELECTED_MATCHES_ID.clear();
                BBFragment.SELECTED_MATCHES.clear();
                BBFragment.isMatchChanedByUser = true;
            } else {
                FbBuycenterFragment.mSelectedMatches.clear();
                FbBuycenterFragment.mSeletcedMatchIds.clear();
                FbBuycenterFragment.isMatchChanedByUser = true;
            }
            finish();
        }
    }

    @Override
    public void onDanSet() {

    }

    @Override
    public void onContentChange() {
        SpannableString span;
        Resources res = getResources();

        // In msg, [0] is the total price and [1] is -1 under the same condition that gotoTouzhu
        // needs to submit. Only in that case are [2] and [3] formatted as the award range and
        // cached for submission.
        float[] msg = mTouzhuAdapter.getAllTouzhuMsg();
        span = new SpannableString("共" + (int) msg[0] + "元");
        // The span from 1 to length-1 colours only the number, e.g. in "共20元" only "20".
        span.setSpan(new ForegroundColorSpan(res.getColor(R.color.football_selected_num)), 1, span.length() - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mPrice.setText(span);
        if (msg[1] == -1) {
            mMaxMoney = mFormat.format(msg[3]);
            mMinMoney = mFormat.format(msg[2]);
            SpannableString ss = null;
            ss = new SpannableString("理论奖金：" + mFormat.format(msg[2]) + "~" + mFormat.format(msg[3]));

            // index is 0 because the string starts with the label, so the colour covers only the
            // range after it, e.g. "12.00~36.50".
            int index = ss.toString().indexOf("理论奖金：");
            int len = index + "理论奖金：".length();
            SpannableString span2 = new SpannableString(ss);
            span2.setSpan(new ForegroundColorSpan(res.getColor(R.color.football_selected_num)), len,
                    ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            mAwardMoney.setText(span2);
        } else {
            mAwardMoney.setText(R.string.touzhu_jiangjin);
        }

        // With a single match, the batch field shows the total price. The watcher is removed
        // around setText so that this write does not feed back into piliangUpdateTouzhu.
        if (mTouzhuAdapter.getSelectedMatches() == 1) {
            TextWatcher pili = (TextWatcher) mPiliangEdit.getTag();
            mPiliangEdit.removeTextChangedListener(pili);
            mPiliangEdit.setText(String.valueOf((int) msg[0]));
            mPiliangEdit.addTextChangedListener(pili);
        }
    }

    /**
     * @return 返回彩种的类型标识
     */
    private String getTouzhuType() {
        // Maps the football play position to a type code string, choosing the position the same
        // way as dealWanFa. An unknown sDanguanType leaves pos at -1, and any position outside
        // 0..5 returns null.
        String type = null;

        int pos = -1;
        if (FbBuycenterFragment.sDanguanType == 0) {
            pos = FbBuycenterFragment.sJCZQDanguanPos;
        } else if (FbBuycenterFragment.sDanguanType == 1) {
            pos = FbBuycenterFragment.sDanguanPos;
        }

        switch (pos) {
            case 0:
                type = "72";
                break;
            case 1:
                type = "90";
                break;
            case 2:
                type = "91";
                break;
            case 3:
                type = "93";
                break;
            case 4:
                type = "92";
                break;
            case 5:
                type = "70";
                break;
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.label_right: // 保存订单
                saveOrder();
                break;
            // Checks run in this order: at least one match, a valid batch amount, network, then
            // off-sale status. Only then is the status request sent, and gotoTouzhu runs later
            // from handler case 139.
            case R.id.touzhu_confirm: // 点击投注按钮
                com.lormevio.statistics.ClickStatistics.record(getApplicationContext(), "40", "1");
                if (mTouzhuAdapter.getSelectedMatches() < 1) {
                    showToast(getString(R.string.touzhu_atleasetone));
                    return;
                }
                // dealBeforConfirmEdit returns true after resetting an invalid batch amount, which
                // stops the purchase here.
                if (dealBeforConfirmEdit()) {
                    return;
                }

                if (!Utility.isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_not_connected));
                    return;
                }
                // A null or empty type skips the off-sale check; getTouzhuType() may be evaluated
                // twice.
                if (mOffsaleData != null && !TextUtils.isEmpty(getTouzhuType())
                        && mOffsaleData.contains(getTouzhuType())) {
                    showToast(getString(R.string.lottery_offsale_hint));
                    return;
                }
                String touzhu_type;
                if (mIsBasket) {
                    touzhu_type = "71";
                } else {
                    touzhu_type = getTouzhuType();
                }

                // Set before the request so that the 139 reply goes to gotoTouzhu. The last
                // argument is "3" here and "1" for the group-buy request.
                mStatusCheckType = StatusCheckType.TouZhu;
                OrderUtil.sendActivityRequest(this, mHandler, touzhu_type, "3");
                showLoadingProgress();
                break;
            case R.id.touzhu_hemai_btn: // 合买
                // The group-buy path skips the batch-amount and off-sale checks here; gotoHemai
                // does the off-sale check after the status reply.
                com.lormevio.statistics.ClickStatistics.record(getApplicationContext(), "40", "0");
                if (mTouzhuAdapter.getSelectedMatches() < 1) {
                    showToast(getString(R.string.touzhu_atleasetone));
                    return;
                }
                if (!Utility.isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_not_connected));
                    return;
                }
                String touzhu;
                if (mIsBasket) {
                    touzhu = "71";
                } else {
                    touzhu = getTouzhuType();
                }

                mStatusCheckType = StatusCheckType.Hemai;
                OrderUtil.sendActivityRequest(this, mHandler, touzhu, "1");
                showLoadingProgress();
                break;
            case R.id.match_add: // 返回上级
                // Copies the adapter's current selection, including deletions made on this screen,
                // back into the fragment statics, sets isMatchChanedByUser and finishes.
                com.lormevio.statistics.ClickStatistics.record(getApplicationContext(), "40", "2");
                if (mIsBasket) {
                    BBFragment.SELECTED_MATCHES.clear();
                    BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
                    BBFragment.SELECTED_MATCHES_ID.clear();
                    BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
                    BBFragment.isMatchChanedByUser = true;
                } else {
                    FbBuycenterFragment.mSelectedMatches.clear();
                    FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
                    FbBuycenterFragment.mSeletcedMatchIds.clear();
                    FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
                    FbBuycenterFragment.isMatchChanedByUser = true;
                }
                finish();
                break;
            case R.id.touzhu_xieyi_title: // 查看投注协议
                com.lormevio.statistics.ClickStatistics.record(getApplicationContext(), "40", "3");
                intent = new Intent(this, TouzhuXieyiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", AppConfig.getInstance(this).getRechargeChannelUrl());
                startActivity(intent);
                break;
            case R.id.commen_header_back: // 返回上级选号界面
                // Same write-back as match_add, so leaving through the header keeps the edits made
                // here.
                com.lormevio.statistics.ClickStatistics.record(getApplicationContext(), "40", "5");
                if (mIsBasket) {
                    BBFragment.SELECTED_MATCHES.clear();
                    BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
                    BBFragment.SELECTED_MATCHES_ID.clear();
                    BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
                    BBFragment.isMatchChanedByUser = true;
                } else {
                    FbBuycenterFragment.mSelectedMatches.clear();
                    FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
                    FbBuycenterFragment.mSeletcedMatchIds.clear();
                    FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
                    FbBuycenterFragment.isMatchChanedByUser = true;
                }
                finish();
                break;
        }
    }

    /*
     * 投注按钮点击前进行的数值判断
     */
    private boolean dealBeforConfirmEdit() {
        boolean result;
        Integer i = NumberParser.parseIntOrZero(mPiliangEdit.getText().toString());
        // Empty text, 0, or any value under the minimum resets the field to the minimum and
        // returns true. With min 2 and text "1", a toast appears, the field becomes "2" and the
        // purchase stops; the reset also reaches the adapter through the watcher.
        if (TextUtils.isEmpty(mPiliangEdit.getText()) || i == 0
                || FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY > i) {
            showToast("亲，最少输入" + FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY);
            mPiliangEdit.setText(String.valueOf(FbDanguanTouzhuAdapter.DG_TOUZHU_MIN_MONEY));
            mPiliangEdit.setSelection(mPiliangEdit.length());
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    // 投注关键代码//
    private void gotoTouzhu() {
        float[] msg = mTouzhuAdapter.getAllTouzhuMsg();
        // When msg[1] holds a row position, that row is focused instead of submitting. The row is
        // redrawn if it is on screen; otherwise the list scrolls to it.
        if (msg[1] != -1) { // 定位到需要处理的赛事
            int focusPos = (int) msg[1];
            mTouzhuAdapter.setFocusPos(focusPos, true);
            if (mList.getFirstVisiblePosition() <= focusPos && mList.getLastVisiblePosition() >= focusPos) {
                mTouzhuAdapter.notifyDataSetChanged();
            } else {
                mList.setSelection(focusPos);
            }
            return;
        }

        // The adapter's code parts go into the payment intent: dds[0] as the touzhu info, dds[1]
        // as touzhucode and dds[2] as matchids, with a fixed multiple of 1 and one period.
        String[] dds = mTouzhuAdapter.getTouzhuCode();
        Intent intent = new Intent();
        intent.putExtra("JINGCAI_TYPE_FB_DANGUAN", true);
        intent.putExtra("JINGCAI_TYPE_IS2X1", false);
        intent.putExtra("key_is_jingcai", true);
        intent.putExtra("jingcai_play_info", "1*1");
        intent.putExtra("jingcai_touzhu_info", dds[0]);
        intent.putExtra("touzhucode", dds[1]);
        intent.putExtra("matchids", dds[2]);
        if (mIsBasket) {
            intent.putExtra("key_type", "71");
        } else {
            intent.putExtra("key_type", getTouzhuType());
        }
        intent.putExtra("touzhu_total_bei", String.valueOf(1));
        intent.putExtra("touzhu_total_price", (int) msg[0]);
        intent.putExtra("touzhu_total_zhu", mTouzhuAdapter.getSelectedMatches());
        intent.putExtra("key_dingdan_title", "自购-支付");
        intent.putExtra("touzhu_zhuijia", false);
        intent.putExtra("touzhu_total_qi", 1);
        intent.putExtra("key_dingdan_source", 20);
        // These values come from the last onContentChange, not from msg here; the check above only
        // confirms that the current state also has msg[1] == -1.
        intent.putExtra("dingdan_min_range", mMinMoney);
        intent.putExtra("TOUZHU_MONEY_RANGE", mMaxMoney);
        Logger2.debug(TAG, "min money: " + mMinMoney + ", max money: " + mMaxMoney);
        boolean isNeedAnim = false;
        // A non-empty app id counts as logged in and goes straight to DingDanActivity. Otherwise
        // the same extras go to NewLoginActivity with login_source 20, started through the
        // animated start.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {// 判断用户是否登录
            intent.setClass(TouzhuFbDanguanActivity.this, DingDanActivity.class);
        } else {
            intent.putExtra("login_source", 20);
            intent.setClass(TouzhuFbDanguanActivity.this, NewLoginActivity.class);
            isNeedAnim = true;
        }
        if (isNeedAnim) {
            StartActvitiyWithAnim(intent);
        } else {
            startActivity(intent);
        }
    }

    /*
     * 合买，投注的判断是否合法的逻辑
     */
    private void gotoHemai() {
        // Same row-focusing step as gotoTouzhu, then the off-sale check, then CreateHemaiActivity
        // with source 22. Unlike gotoTouzhu, it sends no award range and does no login check.
        float[] msg = mTouzhuAdapter.getAllTouzhuMsg();
        if (msg[1] != -1) {
            int focusPos = (int) msg[1];
            mTouzhuAdapter.setFocusPos(focusPos, true);
            if (mList.getFirstVisiblePosition() <= focusPos && mList.getLastVisiblePosition() >= focusPos) {
                mTouzhuAdapter.notifyDataSetChanged();
            } else {
                mList.setSelection(focusPos);
            }
            return;
        }

        if (mOffsaleData != null && !TextUtils.isEmpty(getTouzhuType()) && mOffsaleData.contains(getTouzhuType())) {
            showToast(getString(R.string.lottery_offsale_hint));
            return;
        }
        String[] dds = mTouzhuAdapter.getTouzhuCode();

        Intent intent = new Intent(this, CreateHemaiActivity.class);
        intent.putExtra("JINGCAI_TYPE_FB_DANGUAN", true);
        intent.putExtra("JINGCAI_TYPE_IS2X1", false);
        intent.putExtra("key_is_jingcai", true);
        intent.putExtra("jingcai_play_info", "1*1");
        intent.putExtra("jingcai_touzhu_info", dds[0]);
        intent.putExtra("touzhucode", dds[1]);
        intent.putExtra("matchids", dds[2]);
        if (mIsBasket) {
            intent.putExtra("key_type", "71");
        } else {
            intent.putExtra("key_type", getTouzhuType());
        }
        intent.putExtra("touzhu_total_bei", String.valueOf(1));
        intent.putExtra("touzhu_total_price", (int) msg[0]);
        intent.putExtra("touzhu_total_zhu", mTouzhuAdapter.getSelectedMatches());
        intent.putExtra("key_dingdan_title", "合买-支付");
        intent.putExtra("touzhu_zhuijia", false);
        intent.putExtra("touzhu_total_qi", 1);
        intent.putExtra("key_dingdan_source", 22);
        startActivity(intent);
    }

    /*
     * 保存投注数据的逻辑
     */
    private void saveOrder() {
        // Requires network and isAtlBound(); an unbound user gets the login dialog. Rows flagged
        // by msg[1] are focused before any request is made.
        if (!Utility.isNetworkAvailable(TouzhuFbDanguanActivity.this)) {
            showToast("无网络连接");
            return;
        }
        if (!AppConfig.getInstance(TouzhuFbDanguanActivity.this).isAtlBound()) {
            gotoLogin();
            return;
        }
        float[] msg = mTouzhuAdapter.getAllTouzhuMsg();
        if (msg[1] != -1) { // 定位到需要处理的赛事
            int focusPos = (int) msg[1];
            mTouzhuAdapter.setFocusPos(focusPos, true);
            if (mList.getFirstVisiblePosition() <= focusPos && mList.getLastVisiblePosition() >= focusPos) {
                mTouzhuAdapter.notifyDataSetChanged();
            } else {
                mList.setSelection(focusPos);
            }
            return;
        }
        mProgressDialog = Utility.showProgressDialog(TouzhuFbDanguanActivity.this);

        String touzhu_type;
        if (mIsBasket) {
            touzhu_type = "71";
        } else {
            touzhu_type = getTouzhuType();
        }
        // DoTouzhuRunnable is given mHandler, whose cases 2 and 9 dismiss the dialog created
        // above.
        new DoTouzhuRunnable(this, mHandler, null, getReqCodeByType(touzhu_type), false, false, true)
                .register2();
    }

    String getReqCodeByType(String touzhu_type) { // 获取单关投注信息

        // Builds the save request from the adapter's code parts. Every "=" in the touzhu info
        // becomes "^^", the multiple is "1" and the price is msg[0] cut to an int. Every "upay=0"
        // in the built string becomes "upay=1".
        String dds[] = mTouzhuAdapter.getTouzhuCode();
        float msg[] = mTouzhuAdapter.getAllTouzhuMsg();
        String touzhuInfo = dds[0].replaceAll("=", "^^");
        String reqCode = BetUrlBuilder
                .buildZhushuBetUrl(TouzhuFbDanguanActivity.this, touzhu_type, "", String.valueOf(1), touzhuInfo, dds[2],
                        dds[1], (int) msg[0], false, "", "", 0, 0, 0, 0, 0, null,
                        mTouzhuAdapter.getSelectedMatches(), mMaxMoney, mMinMoney)
                .replace("upay=0", "upay=1");
        return reqCode;
    }

    private void gotoLogin() {
        // Shows a two-button dialog. Confirming opens NewLoginActivity through the animated start;
        // cancelling only closes the dialog.
        PopTextDialog.Builder builder = null;
        if (null == builder) {
            builder = new PopTextDialog.Builder(TouzhuFbDanguanActivity.this);
            builder.setTitle("温馨提示").setShowClose(true);
        }
        builder.setMessage(getString(R.string.saveorder_gotologin));

        builder.setPositiveButton(getString(R.string.login),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(TouzhuFbDanguanActivity.this, NewLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        StartActvitiyWithAnim(intent);
                    }
                });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();

    }

    @Override
    public void itemDelete() {
        // After a row is deleted, the batch footer is checked again and hidden once two or fewer
        // matches remain.
        hidePiLiangEdit();
    }

    /**
     * 对于输入快捷金额输入的处理，如果焦点不在批量输入的EditText上 需要更改当前焦点获取焦点的EditText
     * 
     */
    private void dealKuaiJieJinEShuRu(int money) {
        // The quick amount goes to the batch field only when the footer is visible and that field
        // has focus. In every other case it is handed to the adapter's SetCurrentFocusEdit.
        if (mPiliangView.getVisibility() != View.VISIBLE) {
            mTouzhuAdapter.SetCurrentFocusEdit(money);
        } else {
            if (mPiliangEdit.isFocused()) {
                // The adapter is updated directly as well as through the watcher, using the value
                // the watcher left in the field.
                mPiliangEdit.setText(String.valueOf(money));
                mPiliangEdit.setSelection(mPiliangEdit.length());
                mTouzhuAdapter.piliangUpdateTouzhu(NumberParser.parseIntOrZero(mPiliangEdit.getText().toString()), false);
            } else {
                mTouzhuAdapter.SetCurrentFocusEdit(money);
            }
        }
    }

    /**
     * The view id picks the amount, so a new quick-amount button needs a case here as well as a
     * listener in initJinE.
     */
    class QuickAmountListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.touzhu_jine_10:
                    dealKuaiJieJinEShuRu(10);
                    break;
                case R.id.touzhu_jine_50:
                    dealKuaiJieJinEShuRu(50);
                    break;
                case R.id.touzhu_jine_100:
                    dealKuaiJieJinEShuRu(100);
                    break;
                case R.id.touzhu_jine_500:
                    dealKuaiJieJinEShuRu(500);
                    break;
            }
        }
    }

    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Marks both fragments' selections as changed, whichever sport this screen shows, then
            // finishes.
            if ("com.lormevio.lottery.closeactivity".equals(action)) { // 关闭activity
                FbBuycenterFragment.isMatchChaned = true;
                BBFragment.isMatchChaned = true;
                TouzhuFbDanguanActivity.this.finish();
            } else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) { // 当用户等级刷新时候
                // A missing extra gives level 0, which restores the normal confirm label.
                int level = intent.getIntExtra("KEY_USER_LEVEL", 0);
                updateUIByUserLevel(level);
            }
        }
    }

}
