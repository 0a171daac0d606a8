/*
 * Shows a pull-to-refresh list of lottery types fed by two network requests whose replies arrive
 * on a shared handler. onCreate wires the views, registers a broadcast receiver and starts an
 * automatic refresh when the network is up; otherwise it swaps in the empty view. Each refresh
 * runs loadLotteryDatas, whose requests post messages that the handler turns into toasts or
 * adapter updates. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.BuycenterAdapter;
import com.lormevio.net.HomeInfoRequest;
import com.lormevio.net.AppStartInfoRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import java.util.ArrayList;

public class MoreLotteryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private EmptyView emptyView;
	private BuycenterAdapter mBuycenterAdapter;
	public static final String ACTION_NEED_REFRESH_BUYCENTER_DATA = "ACTION_NEED_REFRESH_BUYCENTER_DATA";

	private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(int threadId, Message msg) {
			super.handleMessage(threadId, msg);
			// Messages that arrive after the activity is finishing or destroyed are dropped and
			// clear() is called, so no view is touched.
			if (isDestroy() || isFinishing()) {
				clear();
				return;
			}
			// Every reply ends the refresh indicator, whether it carries data or an error.
			mListView.stopRefresh();
			switch (msg.what) {
			case 1:
			case 2:
				if (msg.obj != null) {
					String textMsg = msg.obj.toString();
					// For what 1 and 2, blank text or the literal string "null" falls back to the
					// generic request-error message, and a null obj shows nothing.
					if (!TextUtils.isEmpty(textMsg) && !"null".equals(textMsg)){
						showToast(msg.obj.toString());
					}else {
						showToast(getString(R.string.exception_request_data));
					}
				}
				break;
			// what 176 carries the list for the adapter in obj.
			case 176:
				// 彩种列表数据
				mBuycenterAdapter.updateInfoData((ArrayList) msg.obj);
				break;
			}
		};
	};

	private BroadcastReceiver mRefreshDataListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mListView.stopRefresh();
			// Any broadcast stops the refresh indicator, but only the refresh action reloads the
			// adapter.
			if (ACTION_NEED_REFRESH_BUYCENTER_DATA.equals(intent.getAction())) {
				// 如果有活动数据更新 则刷新一次数据
				mBuycenterAdapter.reloadData();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_morelottery);
		initViews();
		registReceiver();
		if (Utility.isNetworkAvailable(this)) {
			mListView.startAutoRefresh();
		} else {
			mListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setEmptyState(2);
		}
	}

	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.label_center);
		tvTitle.setText("更多彩种");
		tvTitle.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.morelottery_list);
		emptyView = (EmptyView) findViewById(R.id.emptyview);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				mListView.startAutoRefresh();
			}
		});
		// An empty footer is added while load-more is disabled, which is why onLoadMore has no
		// body.
		mListView.addFooterView(new View(this));
		mListView.setPullLoadEnable(false);
		mListView.setFooterLoadMoreEnabled(false);
		mListView.setXListViewListener(this);
		mBuycenterAdapter = new BuycenterAdapter(getLayoutInflater());
		mListView.setAdapter(mBuycenterAdapter);
	}

	private void registReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NEED_REFRESH_BUYCENTER_DATA);
		registerReceiver(mRefreshDataListener, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with registReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mRefreshDataListener);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新时加载彩种信息
		loadLotteryDatas();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 加载彩种，ＴＡＢ数据
	 */
	private void loadLotteryDatas() {
		// Without a network no reply will arrive to stop the pull indicator, so it is stopped here
		// after the dialog is shown.
		if (!Utility.isNetworkAvailable(this)) {
			DialogUtils.showNoNetworkDialog(this);
			mListView.stopRefresh();
			return;
		}
		String appStartUrl = AppConfig.getInstance(getApplicationContext()).getStartTradeUrl();
		// Both requests report to mHandler and run independently, so their messages can arrive in
		// either order.
		new AppStartInfoRequest(this, mHandler, appStartUrl).register2();

		String allLotteryUrl = AppConfig.getInstance(this).getIndexDescUrl();
		new HomeInfoRequest(this, mHandler, allLotteryUrl).register2();
	}
}
