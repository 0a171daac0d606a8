/*
 * Shows a paged list of bonus items under a header with the running bonus total, and lets the user
 * join an item, collect its bonus, log in or share the total. List, header and join/collect
 * requests are started here and report back through mHandler, which updates the adapter, the
 * header, the footer and the empty view on the main thread. The header map from the last header
 * message is shared state: the next page number, the login state and the total are all read from
 * it. A collected bonus floats from its row towards the header in a small window, and then the
 * total counts up by that amount.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.AllotMoneyAdapter;
import com.lormevio.data.AllotMoneyData;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.listener.IJoinOrGetCallBack;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.AwardStatusRequest;
import com.lormevio.net.BonusListRequest;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.NumberAnimation;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AllotMoneyActivity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner, IJoinOrGetCallBack, XListView.IXListViewListener {

    private static final String TAG = "AllotMoneyActivity";

    private static final boolean DEBUG = false;

    private TextView tvSumMoney;
    private View descview;
    private TextView tvLoginMsg;
    private TextView tvLogin;
    private TextView tvMyAwardHeader;
    private ImageView ivShare;
    private View mFooterView;

    private XListView lvList;
    private EmptyView emptyView;
    private TextView mFooterText;
    private View mFooterProgressBar;

    /**
     * Header values from the last header reply, read by key: islogin, terminate, tmybouns, tbouns,
     * tp (page count) and pn (current page); null until the first header reply arrives.
     */
    private HashMap<String, String> mHeaderMsg;
    private BonusListRequest mDoGetDataThread;
    private AwardStatusRequest mDoJoinOrGetThread;
    /**
     * Item of the latest join or collect request, kept so the success cases in mHandler know which
     * row to update and what amount to float.
     */
    private AllotMoneyData mJoinOrGetData;

    private AllotMoneyAdapter mAdapter;

    private MoveAnimation mMoveAnimation;
    TextView tvSumMoneyDesc;
    private TextPaint mTp = new TextPaint();
    /**
     * Each shrink step multiplies the total's text size by this factor.
     */
    final float mSumTxtDec = 0.9f;
    private boolean mIsLogin = false;

    public static final int MSG_GET_SUCCESS = 513;
    public static final int MSG_JOIN_SUCCESS = 514;
    public static final int MSG_GET_SUCCESS_DETAIL = 515;
    public static final int MSG_GET_OR_JOIN_FAILED = 516;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen has stopped are dropped before any view is
            // touched.
            if (isStop())
                return;

            // Every reply ends a load, so the footer spinner, the pull-to-refresh state and the
            // loading dialog are all cleared first, whatever the message.
            hideFooterLoadMore();
            lvList.stopRefresh();
            hideLoadingProgress();
            switch (msg.what) {
                case 2:
                    String errorMsg;
                    if (msg.obj != null) {
                        errorMsg = (String) msg.obj;
                    } else {
                        errorMsg = "加载数据失败！";
                    }
                    showToast(errorMsg);
                    mIsLogin = false;
                    break;
                case 23:
                    @SuppressWarnings("unchecked")
                    ArrayList<AllotMoneyData> datas = (ArrayList<AllotMoneyData>) msg.obj;
                    // The flag is false when the reply follows a return from login or when the
                    // stored header says page 1; a missing map or a page value that will not parse
                    // throws inside the try, and the flag then stays !mIsLogin.
                    boolean isRefresh = !mIsLogin;
                    try {
                        if (Integer.valueOf(mHeaderMsg.get("pn")) == 1) {//如果是第一页，则覆盖整个list。
                            isRefresh = false;
                        }
                    } catch (Exception e) {
                    }
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                    lvList.setRefreshTime(currentTime);
                    mAdapter.updateData(datas, isRefresh);
                    mIsLogin = false;
                    break;
                case 93:
                    // Replacing the map changes the page number that later list replies and the
                    // load-more click read.
                    mHeaderMsg = (HashMap<String, String>) msg.obj;
                    updateHeader();
                    break;

                case MSG_GET_SUCCESS_DETAIL:
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> data = (HashMap<String, String>) msg.obj;
                    // Only the map is changed here; the header text is redrawn from it on the next
                    // header reply.
                    mHeaderMsg.put("tmybouns", data.get("totalbouns"));
                    break;
                case MSG_JOIN_SUCCESS:
                    mAdapter.onJoinOrGetSuccess(mJoinOrGetData, true);
                    break;
                case MSG_GET_SUCCESS:
                    int position = mAdapter.onJoinOrGetSuccess(mJoinOrGetData, false);
                    int itemHeight = getResources().getDimensionPixelSize(R.dimen.allot_money_item_height);
                    // Turns the adapter position of the collected row into its index among the
                    // visible rows, counting header rows. Example: position 5, first visible 3,
                    // one header view gives 5 - (3 - 1) = 3.
                    int fromY = position - (lvList.getFirstVisiblePosition() > 0 ? lvList.getFirstVisiblePosition() - lvList.getHeaderViewsCount() : lvList.getFirstVisiblePosition());
                    // Continuing the example with item height 100, list top 200 and first child
                    // top -20: (3 + 0.5) * 100 + 200 - 20 = 530, the vertical middle of that row;
                    // toY is then 530 - 50 = 480.
                    fromY = (int) ((fromY + 0.5F) * itemHeight + lvList.getTop() + lvList.getChildAt(0).getTop());
                    int fromX = tvMyAwardHeader.getLeft() + tvMyAwardHeader.getWidth() / 3;
                    int toY = fromY - (itemHeight / 2);
                    int toX = fromX;
                    runMoveAnimation("+" + mJoinOrGetData.getMyBonus(), fromX, fromY, toX, toY);
                    break;
                case MSG_GET_OR_JOIN_FAILED:
                    if (msg.obj != null)
                        showToast(msg.obj.toString());
                    else {
                        // With no message text, arg2 picks the wording (0 for a join, any other
                        // value for a collect) and arg1 is shown as the code.
                        if (msg.arg2 == 0)
                            showToast("参与失败！code=" + msg.arg1);
                        else
                            showToast("领取奖金失败！code=" + msg.arg1);
                    }
                    break;

                case 10000: {
                    // Clears the stored login value; a message that is empty or the literal "null"
                    // is replaced by the login-again string, and a null message shows no toast.
                    AppConfig.getInstance(AllotMoneyActivity.this).clearAtl();
                    if (msg.obj != null) {
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.login_again));
                        }
                    }
                }
                break;
            }
            // Runs after every handled message, so the empty view follows whatever the adapter now
            // holds.
            Utility.updateEmptyView(lvList.getAdapter(), emptyView);
        }
    };
    /**
     * Duration in milliseconds of the count-up on the total.
     */
    private final int maxAnimationTime = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 80 dp default size is turned into pixels here, because setSumMoneyTxt applies sizes
        // in pixel units.
        mDefSumTxtSize = getResources().getDisplayMetrics().density * mDefSumTxtSizeDp;
        setContentView(R.layout.activity_allot_money);

        setPremissionBack(this);
        initView();

        // Starting a refresh through the list calls onRefresh, which loads page 1.
        if (Utility.isNetworkAvailable(this)) {
            lvList.HandleRefresh();
        } else {
            showToast(R.string.network_not_connected);
            Utility.updateEmptyView(mAdapter, emptyView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mIsLogin is set when the login screen is opened and cleared by the next list reply or
        // error, or on return without a login. On return, the list reloads only if login left an
        // id behind.
        if (mIsLogin && !TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId()))
            lvList.HandleRefresh();
        else
            mIsLogin = false;
    }

    @Override
    protected void onDestroy() {
        if (mMoveAnimation != null) {
            // finish2 does nothing once it has already run, because it nulls the window and view
            // it checks.
            mMoveAnimation.finish2();
        }
        super.onDestroy();
    }

    private void initView() {

        TextView tvTitle = (TextView) findViewById(R.id.commen_header_back);
        tvTitle.setText("天天分钱");
        tvTitle.setOnClickListener(this);

        TextView rule = (TextView) findViewById(R.id.label_right);
        rule.setText("规则");
        rule.setOnClickListener(this);
        rule.setVisibility(View.VISIBLE);
        findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

        tvSumMoney = (TextView) findViewById(R.id.tv_allot_money_summoney);

        descview = findViewById(R.id.rl_allot_money_desc);
        tvLoginMsg = (TextView) findViewById(R.id.tv_allot_money_login_msg);
        tvLogin = (TextView) findViewById(R.id.tv_allot_money_login);
        ivShare = (ImageView) findViewById(R.id.iv_allot_money_share);

        tvMyAwardHeader = (TextView) findViewById(R.id.tv_allot_money_myAward_head);
        tvSumMoneyDesc = (TextView) findViewById(R.id.tv_allot_money_sum_desc);

        tvLogin.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        emptyView = (EmptyView) findViewById(R.id.emptyview);
        lvList = (XListView) findViewById(R.id.lv_allot_money_list);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

            @Override
            public void onActionClick() {
                lvList.HandleRefresh();
            }
        });


        // A zero-colour drawable with zero height removes the gaps between rows.
        lvList.setDivider(new ColorDrawable(0));
        lvList.setDividerHeight(0);
        lvList.setRefreshTime("");

        // The activity is passed to the adapter as its join/collect callback, so row actions come
        // back through onJoinOrGet.
        mAdapter = new AllotMoneyAdapter(getLayoutInflater(), this);
        lvList.setAdapter(mAdapter);
        lvList.setXListViewListener(this);
    }

    private void updateHeader() {
        // Three header states: a non-empty terminate text takes priority, then logged in, then
        // logged out with a login prompt.
        boolean islogin = "1".equals(mHeaderMsg.get("islogin"));
        boolean isStop = !TextUtils.isEmpty(mHeaderMsg.get("terminate"));
        if (mAdapter != null)
            mAdapter.setStop(isStop);
        if (isStop) {
            tvLoginMsg.setVisibility(View.VISIBLE);
            tvLoginMsg.setText(mHeaderMsg.get("terminate"));
            tvLoginMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvLogin.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        } else if (islogin) {
            tvLoginMsg.setVisibility(View.VISIBLE);
            tvLoginMsg.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tvLogin.setVisibility(View.GONE);
            // For app type 0 the share button is shown; for every other type the whole description
            // row is hidden.
            if (Utility.getAppType() == 0) {
                tvLoginMsg.setText("点击分享");
                ivShare.setVisibility(View.VISIBLE);
            } else {
                descview.setVisibility(View.GONE);
            }

            tvSumMoneyDesc.setText("累计领取奖金（元）");
        } else {
            tvLoginMsg.setVisibility(View.VISIBLE);
            tvLoginMsg.setText("亲，需要登录后才能领奖哦！");
            tvLoginMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvLogin.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
            tvSumMoneyDesc.setText("累计活动奖金（元）");
        }
        // A missing or unparsable amount leaves the total at 0; logged-in users see their own
        // total, others the overall total.
        float tmybonus = 0;
        try {
            if (islogin)
                tmybonus = Float.valueOf(mHeaderMsg.get("tmybouns"));
            else
                tmybonus = Float.valueOf(mHeaderMsg.get("tbouns"));
        } catch (Exception e) {
        }

        int totalPages = 1;
        int pageNo = 1;
        try {
            totalPages = Integer.valueOf(mHeaderMsg.get("tp"));
            pageNo = Integer.valueOf(mHeaderMsg.get("pn"));
        } catch (Exception e) {
        }
        // The count-up from 0 runs only for page 1, so loading later pages does not replay it.
        if (pageNo == 1) {
            runNumAnimation(0, tmybonus);
        }
        // Example: tp 3 and pn 2 keep the load-more footer; pn 3 removes it. If either value fails
        // to parse, both may stay at 1, and the footer is removed.
        if (totalPages > pageNo) {
            addFooterLoadMore();
        } else {
            removeFooterLoadMore();
        }
    }

    private void runMoveAnimation(String text, int fromX, int fromY, int toX, int toY) {
        mMoveAnimation = new MoveAnimation(this, text, fromX, fromY, toX, toY);
        // Posting to mHandler starts the first frame on the main thread; run then schedules every
        // later frame itself.
        mHandler.post(mMoveAnimation);
    }


    float mDefSumTxtSize;
    final int mDefSumTxtSizeDp = 80;

    final int mDefTxtSize = 16;

    // Shrinks the text size until the amount fits the view's width.
    private void setSumMoneyTxt(String text) {
        // Width is 0 before layout, and then the default size is used unshrunk. Example at density
        // 2: 160 px, then 144, then 129.6 and so on, until the text is narrower than the view.
        if (tvSumMoney.getWidth() > 0) {
            float txtSize = mDefSumTxtSize;
            mTp.setTextSize(txtSize);
            while (tvSumMoney.getWidth() <= mTp.measureText(text)) {
                txtSize *= mSumTxtDec;
                mTp.setTextSize(txtSize);
            }
            tvSumMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        } else {
            tvSumMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefSumTxtSize);
        }
        tvSumMoney.setText(text);
    }

    private void runNumAnimation(float from, float to) {
        // US symbols keep '.' as the decimal point, which finish2 needs, because it parses the
        // shown total back with Float.valueOf.
        final DecimalFormat dec = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        final NumberAnimation numAni = new NumberAnimation(from, to, new NumberAnimation.AnimationListener() {

            @Override
            public void onAnimation(float currentValue) {
                // Each frame of the count-up reformats the value to two decimals and refits the
                // text size.
                setSumMoneyTxt(dec.format(currentValue));
            }
        });
        numAni.setDuration(maxAnimationTime);
        // Fill-after keeps the animation's final state once it ends.
        numAni.setFillAfter(true);
        // Posting defers the start to the view's message queue instead of starting it inside the
        // current call.
        tvSumMoney.post(new Runnable() {
            @Override
            public void run() {
                tvSumMoney.startAnimation(numAni);
            }
        });
    }

    private void showFooterLoadMore() {
        // Adds the footer first when none is attached, so the views used below exist.
        if (lvList.getFooterViewsCount() == 0 || mFooterView == null) {
            addFooterLoadMore();
        }
        mFooterView.setVisibility(View.VISIBLE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterText.setVisibility(View.GONE);

    }

    private void hideFooterLoadMore() {
        // Once loading ends, the footer stays visible with its text in place of the spinner.
        if (lvList.getFooterViewsCount() != 0 && mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        }
    }

    private void addFooterLoadMore() {
        // Inflated only when the list has no footer, so repeated calls do not stack footers.
        if (lvList.getFooterViewsCount() == 0) {
            mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, lvList, false);
            mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
            mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
            mFooterText.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
            mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
            lvList.addFooterView(mFooterView);
        }
    }

    private void removeFooterLoadMore() {
        if (lvList.getFooterViewsCount() != 0 && mFooterView != null) {
            lvList.removeFooterView(mFooterView);
        }
    }

    private void loadData(final int pageNo) {
        if (Utility.isNetworkAvailable(this)) {
            // Only one list request runs at a time; while one is running, further refresh or
            // load-more calls are dropped. A finished request is completed and released before a
            // new one is built.
            if (mDoGetDataThread == null || !mDoGetDataThread.isRunning()) {
                if (mDoGetDataThread != null) {
                    mDoGetDataThread.onComplete();
                    mDoGetDataThread = null;
                }

                String url = AppConfig.getInstance(this).getTtfqUrl();
                mDoGetDataThread = new BonusListRequest(this, mHandler, url, pageNo);
                mDoGetDataThread.register2();
            }
        } else {
            // Offline, the pull-to-refresh indicator is stopped here, because no reply will reach
            // mHandler to stop it.
            lvList.stopRefresh();
            showToast(R.string.network_not_connected);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commen_header_back:
                finish();
                break;
            case R.id.label_right:
                Intent rule = new Intent(this, WebActivity.class);
                rule.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.ALLOT_MONEY_RULE_URL);
                rule.putExtra("WEBPAGE_TITLE", "规则");
                rule.putExtra("FLAG_SHOW_SHARE", false);
                startActivity(rule);
                break;
            case R.id.tv_allot_money_login:
                Intent login = new Intent(this, NewLoginActivity.class);
                // Marks a pending login, which onStart checks on return and mHandler clears on the
                // next list reply or error.
                mIsLogin = true;
                super.StartActvitiyWithAnim(login);
                break;
            case R.id.iv_allot_money_share:
                checkPermission();
                break;
            case R.id.load_more:
                showFooterLoadMore();
                // The next page is the stored page plus one; this reads mHeaderMsg, which the
                // footer only appears after, since updateHeader adds it.
                loadData(Integer.valueOf(mHeaderMsg.get("pn")) + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onJoinOrGet(AllotMoneyData data, boolean isJoin) {
        // A request still running is completed before it is replaced by the new one.
        if (mDoJoinOrGetThread != null && mDoJoinOrGetThread.isRunning()) {
            mDoJoinOrGetThread.onComplete();
        }
        showLoadingProgress();
        // Stored before the request starts, so the success case in mHandler refers to this item.
        mJoinOrGetData = data;
        if (isJoin) {
            String url = AppConfig.getInstance(this).getTtfqJoinUrl();
            // A join sends the item's hid and gid, while a collect sends only hid, in the last
            // argument.
            mDoJoinOrGetThread = new AwardStatusRequest(this, mHandler, url, isJoin, data.getHid(), data.getGid(), null);
        } else {
            String url2 = AppConfig.getInstance(this).getGetBonusUrl();
            mDoJoinOrGetThread = new AwardStatusRequest(this, mHandler, url2, isJoin, null, null, data.getHid());
        }
        mDoJoinOrGetThread.register2();
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    /**
     * Further pages load only through the footer click, not through this list callback.
     */
    @Override
    public void onLoadMore() {
    }

    public void shareUsingUmeng(Activity activity, String shareContent, String url) {
        UMImage umImage = new UMImage(this, R.drawable.share_logo);
        // Shares the given text and URL with the app's logo image.
        Utility.share(this, "", shareContent, umImage, url, 0);
    }

    private void share() {
        String money = "0.00";

        try {
            // The user's own total, formatted to two decimals; a missing value or one that will
            // not parse leaves "0.00".
            money = new DecimalFormat("0.00").format(Double.valueOf(mHeaderMsg.get("tmybouns")));
        } catch (Exception e) {
        }
        String kbUrl = UrlConfig.getKbUrl(money);
        int type = Utility.getAppType();
        // The share text depends on the app type; types other than 0, 1 and 2 share nothing.
        if (type == 2) {
            shareUsingUmeng(this, "没有做不到，只有想不到，样例应用天天免费分钱，千万大奖等你来拿！", kbUrl);
        } else if (type == 0 || type == 1) {
            shareUsingUmeng(this, "没有做不到，只有想不到，示例应用天天免费分钱，千万大奖等你来拿！", kbUrl);
        }
    }

    @Override
    public void requestSuccess(int requestCode) {
        // Runs once permission is granted, and then shares.
        share();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }

    private void checkPermission() {
        // On systems with runtime permissions, missing storage permission is requested with code
        // 1007 and sharing waits for the grant; otherwise sharing starts at once.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            List<String> lackedPermission = findDeniedPermissions("android.permission.WRITE_EXTERNAL_STORAGE");

            if (lackedPermission.size() > 0) {
                String[] needPermissions = lackedPermission.toArray(new String[lackedPermission.size()]);
                ActivityCompat.requestPermissions(this, needPermissions, 1007);
                return;
            }
            share();
        } else {
            share();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the share library so it can finish its share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // Floats the won amount from the list item towards the header, then adds it to the total.
    private class MoveAnimation implements Runnable {
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        long startTime;
        int duration = 1000;
        /**
         * The text fades from alpha 255 to 50 over the move.
         */
        final int minAlpha = 50;
        final int maxAlpha = 255;
        Interpolator interpolator;
        WindowManager windowManager;
        TextView textView;
        WindowManager.LayoutParams layoutParams;
        final int winColor = getResources().getColor(R.color.allot_money_txt_win);

        MoveAnimation(Context context, String text, int startX, int startY, int endX, int endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;

            textView = new TextView(context);
            textView.setTextColor(winColor);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(text);
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // A panel window that does not take focus, so touches and keys stay with the activity
            // while the text floats; positions are in pixels from the top left.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = startX;
            layoutParams.y = startY;
            windowManager.addView(textView, layoutParams);

            startTime = System.currentTimeMillis();
            duration = 1000;
            interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Once the duration has passed, the text is snapped to the end point at the lowest
            // alpha before it is removed.
            if (now >= startTime + duration) {
                layoutParams.x = endX;
                layoutParams.y = endY;

                textView.setTextColor(Color.argb(minAlpha, Color.red(winColor), Color.green(winColor), Color.blue(winColor)));
                windowManager.updateViewLayout(textView, layoutParams);
                finish2();
            } else {

                // Elapsed time as a fraction of the duration, eased so that the move slows towards
                // its end.
                float by = interpolator.getInterpolation((now - startTime) / (float) duration);
                layoutParams.x = (int) (startX + (endX - startX) * by);
                layoutParams.y = (int) (startY + (endY - startY) * by);
                // Alpha is 255 - by * 205. It is 255 when by is 0, 153 when by is 0.5, and
                // 50 when by is 1.
                textView.setTextColor(Color.argb(maxAlpha - (int) (by * (maxAlpha - minAlpha)), Color.red(winColor), Color.green(winColor),
                        Color.blue(winColor)));

                windowManager.updateViewLayout(textView, layoutParams);
                // Removing before re-posting keeps a single frame pending, about every 10 ms.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 10);
            }
        }

        public void finish2() {
            mHandler.removeCallbacks(this);
            if (windowManager != null && textView != null) {
                windowManager.removeView(textView);
                // Counts the total up from its shown value by the floated amount; Float.valueOf
                // accepts the leading "+", so "+1.50" over a total of "3.00" counts from 3.0 to
                // 4.5.
                runNumAnimation(Float.valueOf(tvSumMoney.getText().toString()), Float.valueOf(tvSumMoney.getText().toString()) + Float.valueOf(textView.getText().toString()));
                // Clearing these makes later calls skip the removal and the count-up.
                textView = null;
                windowManager = null;
                layoutParams = null;
            }
        }
    }
}
