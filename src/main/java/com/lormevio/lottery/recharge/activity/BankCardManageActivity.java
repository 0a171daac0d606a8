/*
 * Shows the user's bank cards in a list and keeps it in step with deletions. onCreate builds the
 * views, starts a QueryBankListTask and registers a broadcast receiver. The task reports back
 * through mHandler, whose message code chooses between a dialog, a toast, or updating the
 * real-name info and the card list. Tapping a card remembers it in bankInfo and opens its limit
 * page. When a DELETE_BANKCARD broadcast later arrives, that remembered card is removed from the
 * adapter in place, or the whole list is fetched again if that is not possible.
 */
package com.lormevio.lottery.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.adapter.BankCardManageAdapter;
import com.lormevio.lottery.recharge.data.RealNameInfo;
import com.lormevio.lottery.recharge.request.QueryBankListTask;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.recycleview.DividerListItemDecoration;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.List;

/**
 * 银行卡管理页面
 */
public class BankCardManageActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    private static final String TAG = "BankCardManageActivity";

    /**
     * Broadcast action meaning the card last opened from this list has been deleted;
     * RefreshReceiver listens for it.
     */
    public final static String DELETE_BANKCARD = "delete_bankcard";

    private RecyclerView mRecyclerView;
    private BankCardManageAdapter bankCardManageAdapter;
    private RealNameInfo realNameInfo;
    /**
     * Card most recently tapped; the delete broadcast removes this entry, so it is set before the
     * limit page is opened.
     */
    private BankInfo bankInfo;
    private RefreshReceiver mRechargeReceiver;
    private EmptyView emptyView;

    /**
     * Receives results posted by QueryBankListTask; the what code picks the reaction: 1 means no
     * network, 2 a server error whose code is in arg1, 184 card data in obj, 109 a text to toast.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Once the activity is finishing or destroyed, pending messages are cleared and
            // ignored, so no dialog is shown on a dead window.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Hides the progress shown by loadBankCardList for every message code, including codes
            // the switch does not handle.
            hideLoadingProgress();
            switch (what) {
                case 1:
                    DialogUtils.showNoNetworkDialog(getContext());
                    break;
                case 2://错误码
                    DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1, null);
                    break;
                case 184://成功查询银行卡
                    // A 184 message without an LDBankData object leaves the list and real-name
                    // info unchanged.
                    if (msg.obj != null && msg.obj instanceof LDBankData) {
                        LDBankData ldBankData = (LDBankData) msg.obj;
                        updateUserRealInfo(ldBankData.getUserName(), ldBankData.getUserId());
                        updateBankCardList(ldBankData.getBankInfos());
                    }
                    break;
                case 109:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        showToast(msg.obj.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_manage);
        initViews();
        // initViews must run first because the handler's list update touches emptyView and
        // mRecyclerView.
        loadBankCardList();
        registerReceiver();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText("银行卡管理");
        title.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.bankcard_manage_list);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollListener());
        mRecyclerView.addItemDecoration(new DividerListItemDecoration(this, 1, R.drawable.divider_space_bankcard));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));

        emptyView = (EmptyView) findViewById(R.id.emptyview);
        emptyView.setBackgroundColor(Color.TRANSPARENT);
        // Retry from the empty state: the list is shown again before the request, and an empty
        // result switches back to emptyView in updateBankCardList.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                emptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                loadBankCardList();
            }
        });
    }

    private void loadBankCardList() {
        // Without a network only a dialog is shown; no loading progress is started, so there is
        // nothing for the handler to hide.
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
        } else {
            showLoadingProgress();
            String url = AppConfig.getInstance(getApplicationContext()).getRechargeListUrl();
            QueryBankListTask task = new QueryBankListTask(this, mHandler, url);
            task.register2();
        }
    }

    /**
     * Keeps the previous name and ID unless both new values are non-empty, but still creates
     * realNameInfo on the first call.
     */
    private void updateUserRealInfo(String realName, String idNumber) {
        if (realNameInfo == null) {
            realNameInfo = new RealNameInfo();
        }
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber)) {
            realNameInfo.setName(realName);
            realNameInfo.setIdNumber(idNumber);
        }
    }

    /**
     * A null or empty list shows emptyView; the adapter is built once from the first non-empty
     * list and refreshed afterwards, so the click listener is attached only once.
     */
    private void updateBankCardList(List<BankInfo> bankInfos) {
        if (bankInfos == null || bankInfos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (bankCardManageAdapter == null) {
                bankCardManageAdapter = new BankCardManageAdapter(bankInfos);
                bankCardManageAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(bankCardManageAdapter);
            } else {
                bankCardManageAdapter.refresh(bankInfos);
            }
        }
    }

    private void registerReceiver() {
        mRechargeReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DELETE_BANKCARD);
        registerReceiver(mRechargeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is set only by registerReceiver in onCreate; the null check covers a
        // destroy before that ran.
        if (mRechargeReceiver != null) {
            unregisterReceiver(mRechargeReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The centre title label also acts as the back button.
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The cast relies on this listener being attached only to BankCardManageAdapter.
        BankCardManageAdapter adapter1 = (BankCardManageAdapter) adapter;
        BankInfo bankInfo = adapter1.getItem(position);
        if (bankInfo != null) {
            this.bankInfo = bankInfo;
            RechargeNavigator.openBankCardLimit(this, bankInfo);
        }
    }


    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DELETE_BANKCARD.equals(intent.getAction())){
                // With no remembered card or no adapter yet, nothing can be removed locally, so
                // the list is reloaded from the server.
                if (bankInfo != null && bankCardManageAdapter != null){
                    boolean removeBank = bankCardManageAdapter.removeBank(bankInfo);
                    // removeBank returning false, for example when the card is no longer in the
                    // adapter, also falls back to a full reload.
                    if (removeBank){
                        // Removing the last card switches to the empty view, the same state
                        // updateBankCardList shows for an empty result.
                        if (bankCardManageAdapter.getItemCount() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }else {
                        loadBankCardList();
                    }
                }else {
                    loadBankCardList();
                }
            }
        }
    }

}
