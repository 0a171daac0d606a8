/*
 * A bottom popup listing recharge ways for a money amount. loadRechargeWayList formats the amount,
 * shows a loading indicator and submits a RechargeWayRequest on the shared executor, which reports
 * back through mHandler. A successful result stores the real-name info and the way list, then
 * sorts, binds and sizes the list before showing the popup. Tapping an item dismisses the popup
 * and routes to the bank-card presenter, the bind-card flow or the third-party helper. A broadcast
 * receiver can re-enter the bind-card flow, and the owner must call onDestroy to unregister it and
 * release the helpers.
 */
package com.lormevio.lottery.recharge.widget;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.common.app.MoneyFormatter;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.recharge.adapter.RechargeWayListAdapter;
import com.lormevio.lottery.recharge.data.RealNameInfo;
import com.lormevio.lottery.recharge.data.RechargeData;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.interfaces.OnWindowStateChangedListener;
import com.lormevio.lottery.recharge.request.RechargeWayRequest;
import com.lormevio.lottery.recharge.utils.BankRechargePresenter;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.recharge.utils.ThirdPartyRechargeWayHelper;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.net.ExecutorManager;
import com.lormevio.recycleview.DividerListItemDecoration;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.Collections;
import java.util.List;

public class RechargePopupWindow extends PopupWindow implements View.OnClickListener, OnItemClickListener {

    /**
     * The activity window fades to this alpha while the popup shows, and fades back to 1 on
     * dismiss.
     */
    private static final float DEFAULT_WINDOW_ALPHA = 0.7f;
    private static final String TAG = "RechargePopupWindow";
    private int mRechargeType;

    private BaseActivity activity;
    private AppConfig mConfig;
    private ViewGroup rootView;
    private TextView tvMoney;
    private List<RechargeWay> rechargeWayList;
    private RechargeWayListAdapter rechargeWayAdapter;
    private RecyclerView mRecyclerView;
    private OnWindowStateChangedListener stateChangedListener;
    private String mRechargeMoney;
    private int maxRechargeWayHeight;
    private int titleHeight;
    private RealNameInfo realNameInfo;
    private BankRechargePresenter bankCardRechargeWayHelper;
    private RechargeReceiver mRechargeReceiver;
    private ThirdPartyRechargeWayHelper thirdPartyRechargeWayHelper;

    public RechargePopupWindow(BaseActivity activity, TextView tvMoney) {
        this.activity = activity;
        this.tvMoney = tvMoney;
        // The whole popup is capped at 68% of the display height, and the list gets that cap minus
        // the title bar. For a 2000 px display, the cap is 1360; if dip2px(55) gives 165, then
        // titleHeight is 164 and maxRechargeWayHeight is 1196.
        int availableHeight = (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.68);
        this.titleHeight = Utility.dip2px(activity, 55f) - 1;
        this.maxRechargeWayHeight = availableHeight - titleHeight;
        mConfig = AppConfig.getInstance(activity.getApplicationContext());
        initContentView();
        initPopWindow();
        // The receiver is registered as soon as the popup is built and stays registered until
        // onDestroy.
        registerReceiver();
    }

    private void initContentView() {
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_popup_recharge, null, false);
        rootView.findViewById(R.id.recharge_list_close).setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recharge_way_list);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //高度固定，固定列表中条目高度
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollListener());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerListItemDecoration(activity, 1, R.drawable.divider_inner_item_recycleview));
    }

    private void initPopWindow() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.BottomUpStyle);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setTouchable(true);
        // The popup is not focusable and ignores outside touches, so it closes only through the
        // close button, an item click, or an explicit dismiss call.
        setFocusable(false);
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dismissal reverses the dimming from show, animating 0.7 back to 1, then notifies the
        // state listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                updateWindowAlpha(DEFAULT_WINDOW_ALPHA, 1);
                if (stateChangedListener != null) {
                    stateChangedListener.onDismiss();
                }
            }
        });
    }

    private void registerReceiver() {
        mRechargeReceiver = new RechargeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.actin.GOTOBINDBANK_ACTION");
        // From API 33, the registerReceiver overload with RECEIVER_NOT_EXPORTED is used, so
        // broadcasts from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(mRechargeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mRechargeReceiver, filter);
        }
    }

    private void updateRechargeWayList() {
        if (rechargeWayList != null && !rechargeWayList.isEmpty()) {
            // Sorts in place using RechargeWay's natural ordering, which reorders the list taken
            // from the RechargeData result.
            Collections.sort(rechargeWayList);
        }
        // The adapter is created and attached once; later results reuse it through refresh.
        if (rechargeWayAdapter == null) {
            rechargeWayAdapter = new RechargeWayListAdapter(rechargeWayList);
            rechargeWayAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(rechargeWayAdapter);
        } else {
            rechargeWayAdapter.refresh(rechargeWayList);
        }
        // Scrolls back to the first item so a reloaded list does not open mid-scroll. The height
        // is then recomputed for the new item count.
        mRecyclerView.scrollToPosition(0);
        updateWindowHeight();
    }

    public void show() {
        updateWindowAlpha(1, DEFAULT_WINDOW_ALPHA);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (stateChangedListener != null) {
            stateChangedListener.onShow();
        }
    }

    private void updateWindowHeight() {
        int windowHeight = 0;
        if (rechargeWayList != null && !rechargeWayList.isEmpty()) {
            // Each row is counted as 66.6 dp. For example, 3 ways at 200 px each give 600, which
            // is under the 1196 cap, so the height becomes 600 + 164 = 764. 10 ways give 2000,
            // which exceeds the cap, so the height becomes 1196 + 164 = 1360 and the list scrolls.
            // An empty or null list falls back to WRAP_CONTENT.
            windowHeight = rechargeWayList.size() * Utility.dip2px(activity, 66.6f);
        }

        windowHeight = windowHeight > 0
                ? (windowHeight > maxRechargeWayHeight ? maxRechargeWayHeight + titleHeight : windowHeight + titleHeight)
                : ViewGroup.LayoutParams.WRAP_CONTENT;

        setHeight(windowHeight);
    }

    public void setRechargeType(int type) {
        // The type is also pushed into RechargeConfig, so code elsewhere sees the same value. It
        // picks the analytics event in loadRechargeWayList.
        mRechargeType = type;
        RechargeConfig.setRechargeType(type);
    }

    public void setOnWindowStateChangedListener(OnWindowStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    public void loadRechargeWayList(String rechargeMoney) {
        // The analytics event fires even when there is no network. Types other than 1 and 2 log
        // nothing.
        if (mRechargeType == 1) {
            AnalyticsHelper.onEvent(activity, "cz_recharge");
        } else if (mRechargeType == 2) {
            AnalyticsHelper.onEvent(activity, "cz_payment");
        }

        if (!Utility.isNetworkAvailable(activity)) {
            DialogUtils.showNoNetworkDialog(activity);
            // Returns before showing the loading indicator or sending a request, so no handler
            // message follows.
            return;
        }

        String money = MoneyFormatter.format(rechargeMoney);
        // The formatted amount is kept for the later startRecharge and openAddCard calls and is
        // the same string sent in the request.
        mRechargeMoney = money;
        // The height is reset to WRAP_CONTENT; the real height is set again in updateWindowHeight
        // once the result arrives.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        RechargeConfig.setRechargeMoney(mRechargeMoney);
        showLoadingProgress();
        String rechargeRouteUrl = mConfig.getRechargeRouteNewUrl();
        RechargeWayRequest request = new RechargeWayRequest(activity, mHandler, rechargeRouteUrl, money);
        ExecutorManager.getInstance().submit(request);
    }

    private void updateWindowAlpha(float sourceAlpha, float targetAlpha) {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // FLAG_DIM_BEHIND is added on every call. Each animation frame writes the interpolated
        // alpha into the same LayoutParams over 350 ms.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sourceAlpha, targetAlpha);
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curAlpha = (Float) animation.getAnimatedValue();
                layoutParams.alpha = curAlpha;
                window.setAttributes(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_list_close:
                dismiss();
                AnalyticsHelper.onEvent(activity, "cz_cancle");
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Clicks from any other adapter type, or positions with no item, do nothing. The popup is
        // dismissed before the next step, so it is closed when the recharge screen or dialog
        // appears.
        if (adapter instanceof RechargeWayListAdapter) {
            RechargeWay rechargeWay = ((RechargeWayListAdapter) adapter).getItem(position);
            if (rechargeWay != null) {
                dismiss();
                if (rechargeWay.isBankCard()) {
                    if (bankCardRechargeWayHelper == null) {
                        bankCardRechargeWayHelper = new BankRechargePresenter(activity, tvMoney);
                    }
                    BankInfo bankInfo = rechargeWay.getBankInfo();
                    bankCardRechargeWayHelper.setRealNameInfo(realNameInfo);
                    bankCardRechargeWayHelper.startRecharge(mRechargeMoney, bankInfo);
                    Logger2.debug(TAG, "银行卡信息：" + bankInfo.toString());
                } else {
                    // A non-bank-card way with id "4" (case-insensitive) starts the bind-card flow
                    // instead of a third-party recharge.
                    if ("4".equalsIgnoreCase(rechargeWay.getId())) {
                        handleBingBankCard();
                    } else {
                        if (thirdPartyRechargeWayHelper == null) {
                            thirdPartyRechargeWayHelper = new ThirdPartyRechargeWayHelper(activity, tvMoney);
                        }
                        thirdPartyRechargeWayHelper.setRealNameInfo(realNameInfo);
                        thirdPartyRechargeWayHelper.startRecharge(mRechargeMoney, rechargeWay);
                        Logger2.debug(TAG, "充值方式信息：" + rechargeWay.toString());
                    }
                }
            }
        }
    }

    private void handleBingBankCard() {
        // realNameInfo must already be set, either from a successful result in mHandler or by
        // RechargeReceiver. If the name or ID number is empty, a dialog leads to identity binding.
        // Otherwise the add-card screen opens with the amount, and mRechargeMoney must be an
        // integer string, since Integer.parseInt throws NumberFormatException otherwise.
        String name = realNameInfo.getName();
        String idNumber = realNameInfo.getIdNumber();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            String hint = getString(R.string.bind_idcard_hint);
            DialogUtils.showDialogWithAction(activity, "温馨提示", hint, "好", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeNavigator.openBindCardIdentity(activity);
                }
            });
        } else {
            RechargeNavigator.openAddCard(activity, Integer.parseInt(mRechargeMoney), name);
        }
    }

    protected String getString(@StringRes int id) {
        return activity.getString(id);
    }

    public void showLoadingProgress() {
        activity.showLoadingProgress();
    }

    public void hideLoadingProgress() {
        activity.hideLoadingProgress();
    }

    /**
     * Results from RechargeWayRequest arrive here. If the activity is gone or finishing, pending
     * messages are cleared and nothing is shown. Otherwise the loading indicator is hidden before
     * any branch.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (activity == null || activity.isDestroy() || activity.isFinishing()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {
                case 1:
                    DialogUtils.showBadNetworkDialog(activity);
                    break;

                case 2:
                    // arg1 carries the code shown in the server-error dialog.
                    DialogUtils.showServerErrorDialogWithCode(activity, msg.arg1, null);
                    break;
                case 180:
                case 181:
                case 183:
                case 189:
                    // These result codes share one branch: they show msg.obj's text only when it
                    // is present and non-empty; otherwise nothing is shown.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        DialogUtils.showDialog(activity, "温馨提示", msg.obj.toString(), "知道了");
                    }
                    break;
                case 182:
                    // The popup is shown only after the list is sorted and bound and the height is
                    // set, so it opens at its final size. A non-RechargeData payload is ignored.
                    if (msg.obj != null && msg.obj instanceof RechargeData) {
                        RechargeData rechargeData = (RechargeData) msg.obj;
                        realNameInfo = rechargeData.getRealNameInfo();
                        rechargeWayList = rechargeData.getRechargeWays();
                        updateRechargeWayList();
                        show();
                    }
                    break;
            }
        }

    };

    /**
     * Must be called by the owner before the activity goes away, or the receiver stays registered.
     * The helpers are released only if an item click created them.
     */
    public void onDestroy() {
        if (mRechargeReceiver != null) {
            activity.unregisterReceiver(mRechargeReceiver);
        }
        if (bankCardRechargeWayHelper != null) {
            bankCardRechargeWayHelper.release();
        }
        if (thirdPartyRechargeWayHelper != null) {
            thirdPartyRechargeWayHelper.release();
        }
    }

    private class RechargeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // realNameInfo is overwritten even when the extra is missing. The bind-card flow runs
            // only when the new value is non-null.
            if (intent != null && "com.lormevio.actin.GOTOBINDBANK_ACTION".equals(intent.getAction())) {
                realNameInfo = intent.getParcelableExtra("real_name_info");
                if (realNameInfo != null) {
                    handleBingBankCard();
                }
            }
        }
    }

}
