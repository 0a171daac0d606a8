/*
 * Shows a discount balance handed in by the caller and counts it up from zero while a circle image
 * spins; the user can move the whole balance into the lottery account. The amount arrives as the
 * MONEY string extra in onCreate and is stored in money. onResume posts a delayed message, so
 * updateMoney runs through the same handler that receives network replies. The transfer button
 * opens a confirm dialog, and startTransfer then sends a form request whose replies reach
 * mHandler, which shows either a success dialog or an error dialog. After the success dialog is
 * dismissed, the user center is flagged for refresh and the screen closes.
 */
package com.lormevio.lottery.user.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.request.VMoneyRequest;
import com.lormevio.net.PlainFormRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.DecimalFormat;

public class PreferentialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Local message code, posted from onResume and handled in the same switch as the request
     * replies, so it must stay distinct from 1, 2, 4, 75, 76 and 176.
     */
    private static final int MSG_UPDATE_MONEY = 10000;
    /**
     * Intent extra key read with getStringExtra, so the amount must be put as a String; an extra
     * of another type reads as null and shows as 0.
     */
    public static final String MONEY = "MONEY";
    private static final int DEFAULT_MONEY_TEXYSIZE_DP = 55;//默认金额字体大小
    /**
     * updateMoney compares against this as a string, so only the exact text "0" counts as no
     * balance; "0.00" takes the animation path.
     */
    private static final String DEFAULT_MONEY = "0";//默认优惠金额

    private String money = DEFAULT_MONEY;
    private TextView tvMoney;
    private Button btnTurnOut;
    private ImageView ivCircle;
    private AppConfig mConfig;
    private static final int MAX_CIRCLE_ROTATION_COUNT = 1;
    private static final int MAX_ANIMATION_TIME = 1200;//数字动画时长
    private static final int CIRCLE_ROTATION_START_DELAY = 100;//圈圈旋转动画延迟启动时间

    private static final float DEFAULT_PERCENT = 0.9f;//字号逐步缩小的比例
    /**
     * Always two decimals and at least one integer digit, e.g. 0.5 becomes "0.50" and 12.3 becomes
     * "12.30".
     */
    private static final DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Pixel value computed once in onCreate; each setSumMoneyTxt call shrinks from here again, so
     * a shorter number can get larger text back.
     */
    float mDefSumTxtSize;//默认字体大小,用于重置适该值

    /**
     * Runs on the main thread. Once the activity is destroyed or finishing it clears itself and
     * drops the message, so no view is touched after teardown; otherwise the loading spinner is
     * hidden before any case runs.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int senderId, Message msg) {
            super.handleMessage(senderId, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {
                case 4:
                    showToast(R.string.network_not_connected);
                    break;
                case 1:
                case 2:
                    if (msg.obj != null) {
                        // A null obj shows nothing; empty text or the literal string "null" falls
                        // back to the generic request error.
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                case 176:
                    // Replaces the stored balance and replays the count-up; a null or empty obj
                    // keeps the old value.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        money = msg.obj.toString();
                        updateMoney();
                    }
                    break;
                case 75:
                    dealSuccess();
                    break;
                case 76:
                    String errMsg = "转账失败";
                    // Same null, empty and "null" filtering as above, but with a fixed default
                    // text, so the dialog always has a message.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                        errMsg = msg.obj.toString();
                    }
                    DialogUtils.showDialog(PreferentialActivity.this, "温馨提示", errMsg, "知道了");
                    break;
                case MSG_UPDATE_MONEY:
                    updateMoney();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferential);
        setTranslucentStatusBar();
        mConfig = AppConfig.getInstance(this.getApplicationContext());
        // Converts the dp constant to pixels, e.g. density 3 gives 55 × 3 = 165 px.
        mDefSumTxtSize = DEFAULT_MONEY_TEXYSIZE_DP * getResources().getDisplayMetrics().density;//默认字体大小,用于重置适该值
        // Must run before onResume posts the update, because updateMoney reads money; a missing
        // extra leaves money null, which updateMoney shows as 0.
        dealIntent(getIntent());
        initViews();
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            money = intent.getStringExtra(MONEY);
        }
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.label_center);
        tvTitle.setText(R.string.usercenter_preferential);
        tvTitle.setOnClickListener(this);

        ivCircle = (ImageView) findViewById(R.id.preferential_circle);
        tvMoney = (TextView) findViewById(R.id.preferential_money);
        btnTurnOut = (Button) findViewById(R.id.preferential_turn_out);
        btnTurnOut.setOnClickListener(this);
        findViewById(R.id.preferential_contact_service).setOnClickListener(this);
        // Stays disabled until updateMoney finds a non-zero balance.
        btnTurnOut.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen replays the animation; setSumMoneyTxt
        // only fits the text once tvMoney has a width, otherwise it uses the default size.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MONEY, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.preferential_turn_out:
                // The transfer is sent only from this dialog's confirm button; the listener is
                // attached to "确定".
                DialogUtils.showConfirmCancelDialog(this, "温馨提示",
                        "优惠余额全部转入购彩账户中，确定转款吗？", "取消", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startTransfer();
                            }
                        });
                break;
            case R.id.preferential_contact_service:
                Utility.openKefu(this, AppConfig.getInstance(this.getApplicationContext()).getKefuUrl());
                break;
        }
    }

    private void updateMoney() {
        if (TextUtils.isEmpty(money) || DEFAULT_MONEY.equals(money)) {//默认
            tvMoney.setText(DEFAULT_MONEY);
            btnTurnOut.setEnabled(false);
        } else {
            // Text that is not a number throws NumberFormatException here.
            float sumMoney = Float.parseFloat(money);
            //开始动画
            btnTurnOut.setEnabled(true);

            // Always counts up from 0, whatever was on screen before.
            runNumberAnimation(0, sumMoney);
        }
    }

    private void dealSuccess() {
        DialogUtils.showSuccessDialog(this, "优惠已转入\n账户余额", new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Sets the static flag on UserCenterFragment before finishing, so it is already
                // set when the user center shows again.
                UserCenterFragment.needRefresh = true;
                money = DEFAULT_MONEY;
                tvMoney.setText(money);
                btnTurnOut.setEnabled(false);
                PreferentialActivity.this.finish();
            }
        });
    }

    private void queryDiscount() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
        } else {
            showLoadingProgress();
            String url = mConfig.getMyDiscountUrl();
            new VMoneyRequest(PreferentialActivity.this, mHandler, url).register2();
        }
    }

    private void startTransfer() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
        } else {
            // The spinner stays until mHandler receives any message, which hides it first.
            showLoadingProgress();
            String url = mConfig.getTransferUrl();
            // Carries no amount from this screen, only the configured transfer URL.
            new PlainFormRequest(PreferentialActivity.this, mHandler, url).register2();
        }
    }

    /**
     * 设置沉侵式状态栏
     */
    private void setTranslucentStatusBar() {
        // Below API 19 nothing changes and the layout keeps its declared sizes.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //由窗口绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            //获得状态栏高度
            int statusbarHeight = Utility.getStatusBarHeight(this);
            //修改标题栏遮罩高度
            RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.preferential_titlebar_container);
            if (rlTitle != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
                // Pushes the title bar down by the status bar height, because the translucent
                // status bar now overlaps the window content.
                params.topMargin = statusbarHeight;
                rlTitle.setLayoutParams(params);
            }
            //修改back_ll遮罩高度
            LinearLayout llBackLyout = (LinearLayout) findViewById(R.id.preferential_top_container);
            if (llBackLyout != null) {
                llBackLyout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBackLyout.getLayoutParams();
                // Grows the header by the status bar height so its background reaches under the
                // bar, e.g. 200 px + 72 px = 272 px.
                params.height += statusbarHeight;
                llBackLyout.setLayoutParams(params);
            }
        }
    }

    /**
     * 数字文本动画效果
     */
    private void runNumberAnimation(float from, float to) {

        // Repeats without end so it lasts as long as the count-up; it is stopped from the number
        // animator's end listener, not by the set.
        final ObjectAnimator rotation = ObjectAnimator.ofFloat(ivCircle, "rotation", 0f, 360f);
        rotation.setDuration(1100);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setRepeatMode(ObjectAnimator.RESTART);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotation.setStartDelay(CIRCLE_ROTATION_START_DELAY);

        ValueAnimator number = ValueAnimator.ofFloat(from, to);
        number.setDuration(MAX_ANIMATION_TIME);
        number.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float x = (Float) animation.getAnimatedValue();
                // Each frame formats the interpolated value, e.g. 6.4 on the way to 12.8 shows
                // "6.40".
                setSumMoneyTxt(format.format(x));
            }
        });
        number.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Without this call the infinite rotation would keep spinning after the number
                // reaches its target.
                rotation.end();
            }
        });

        final AnimatorSet set = new AnimatorSet();
        // Applies 1200 ms to both child animators.
        set.setDuration(MAX_ANIMATION_TIME);
        set.playTogether(number, rotation);
        set.start();
    }

    /**
     * 根据字符长度显示,自动适应 大小
     *
     * @param sumMoney 要显示的金额文本
     */
    private void setSumMoneyTxt(String sumMoney) {
        // Width is 0 before layout; then the text keeps the default size and no fitting is done.
        if (tvMoney.getWidth() > 0) {
            float rateTextSize = mDefSumTxtSize;
            while (true) {
                TextPaint paint = new TextPaint();
                paint.setTextSize(rateTextSize);
                // Shrinks by 0.9 per step until the text fits, e.g. text 400 px wide at 165 px in
                // a 300 px view: 400 × 0.9³ ≈ 292 px fits, giving about 120 px.
                if (tvMoney.getWidth() > paint.measureText(sumMoney)) {
                    tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);
                    break;
                }
                rateTextSize = rateTextSize * DEFAULT_PERCENT;
            }
        } else {
            tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefSumTxtSize);
        }
        //重新设置文本显示
        tvMoney.setText(sumMoney);
    }
}
