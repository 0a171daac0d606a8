/*
 * Loads a list of co-buy records from the configured fate URL through HemaiRecordListRequest and
 * shows it in a ListView. bindThread starts a request, and the request reports back through
 * mHandler. The handler dismisses the progress dialog, then either fills the adapter or shows an
 * error toast, and finally refreshes the empty view. The hint and exchange button appear only
 * while the list has entries; the button or the empty view's action fetches again. mDestroyed and
 * onDestroy keep late replies from touching the UI once the screen is gone.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.CoBuyData;
import com.lormevio.net.HemaiRecordListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 随机合买
 * 
 */
public class HemaiRandomActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "HemaiRandomActivity";
	private final static boolean DEBUG = false;

	private ListView mListView;
	private EmptyView emptyView;
	private HmListAdapter mAdapter;
	private Button mExchangeView;
	private TextView mHint;

	private ProgressDialog mProgressDialog;
	private TextView mTitleView;

	private HemaiRecordListRequest mThread;
	private boolean mDestroyed;
	/**
	 * Created during construction on the main thread, so replies are handled there; a reply
	 * arriving after onDestroy is ignored because the dialog and views are being torn down.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDestroyed) {
				return;
			}
			mProgressDialog.dismiss();
			switch (msg.what) {
			// Code 176 carries the record list in msg.obj; codes 1, 4 and 2 only produce toasts.
			case 176:
				showListData((ArrayList<CoBuyData>) msg.obj);
				break;
			case 1:
				if (!Utility.isNetworkAvailable(HemaiRandomActivity.this)) {
					showToast(getString(R.string.network_not_connected));
					break;
				}
				// String.valueOf turns a null obj into the text "null", which the check below
				// replaces with the generic network error.
				String err = String.valueOf(msg.obj);
				if (TextUtils.isEmpty(err) || "null".equals(err)) {
					err = getString(R.string.error_network);
				}

				showToast(err);
				break;

			case 4:
				showToast(R.string.network_not_connected);
				break;

			case 2:
				showToast(getString(R.string.error_loaddatafailed));
				break;

			default:
				break;
			}
			// Runs after every handled code, so the empty view matches whatever the adapter now
			// holds.
			Utility.updateEmptyView(mAdapter, emptyView);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemairandom);
		initView();
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		bindThread();
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setText("随缘");
		mTitleView.setOnClickListener(this);
		mHint = (TextView) findViewById(R.id.hemairandom_hint);
		mExchangeView = (Button) findViewById(R.id.hemairandom_exchange);
		mExchangeView.setOnClickListener(this);
		mHint.setVisibility(View.GONE);
		mExchangeView.setVisibility(View.GONE);
		emptyView = (EmptyView) findViewById(R.id.emptyview);
		mListView = (ListView) findViewById(R.id.hemairandom_list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				bindThread();
			}
		});
		mAdapter = new HmListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		// Set first so that any message already queued is dropped by the handler's check.
		mDestroyed = true;
		if (mThread != null) {
			mThread.onComplete();
			mThread = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.hemairandom_exchange:
			mProgressDialog.show();
			bindThread();
			break;
		default:
			break;
		}
	}

	private void showListData(ArrayList<CoBuyData> list) {
		// Null and empty lists are treated alike: the adapter is cleared and both the hint and the
		// exchange button are hidden.
		if (list != null && list.size() > 0) {
			mAdapter.resetData(list);
			mAdapter.notifyDataSetChanged();
			mHint.setVisibility(View.VISIBLE);
			mExchangeView.setVisibility(View.VISIBLE);
		} else {
			mAdapter.cleanData();
			if (mHint.getVisibility() != View.GONE) {
				mHint.setVisibility(View.GONE);
			}
			if (mExchangeView.getVisibility() != View.GONE) {
				mExchangeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Offline, it returns early and dismisses the dialog that the exchange button may have opened.
	 * A request that is still running is left alone, so repeated taps never start a second one; a
	 * finished request is completed and replaced by a new one.
	 */
	private void bindThread() {
		if (!Utility.isNetworkAvailable(this)) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			showToast(R.string.network_not_connected);
			Utility.updateEmptyView(mAdapter, emptyView);
			return;
		}

		if (mThread == null || !mThread.isRunning()) {
			if (mThread != null) {
				mThread.onComplete();
				mThread = null;
			}
			mThread = new HemaiRecordListRequest(this, mHandler, AppConfig.getInstance(this).getFateUrl());
			mThread.register2();
		}
	}
}
