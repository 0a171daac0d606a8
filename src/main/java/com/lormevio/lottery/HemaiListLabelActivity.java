/*
 * Shows a paged list of co-buy entries for one label, whose code and title arrive in the LABEL_KEY
 * and LABEL_KEY_NAME intent extras. The loading flow is the same as the hot-user list: a refresh
 * calls loadAllData(false) for page 1, the footer click calls loadAllData(true) for mCurrentPage +
 * 1, and mHandler applies the results by message code. A label description shows only after a
 * non-empty first page. onDestroy cancels any pending request and drops queued handler messages.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.CoBuyData;
import com.lormevio.net.HemaiListLabelRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HemaiListLabelActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "HemaiListLabelActivity";
	private static final boolean DEBUG = false;

	private static final String PREFS_NAME = "Userinfo";
	private static final String LAST_UPDATE_TIME_KEY = "hmlabel_lastupdatetime";

	public static final String LABEL_KEY = "label_key";
	public static final String LABEL_KEY_NAME = "label_key_name";

	private String mLabel = "";
	private String mTitle = "";
	private XListView mListView;
	private HmListAdapter mAllAdapter;
	private HemaiListLabelRequest mHemaiAllThread;
	private EmptyView emptyView;
	private TextView mAllHintNullTxt;
	private SharedPreferences.Editor mEditor;

	private TextView mTitleView;

	private TextView mLabelDesView;

	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgressBar;

	private int mTotalPage = 0;
	private int mCurrentPage = 0;

	ArrayList<CoBuyData> mRestData = new ArrayList<CoBuyData>();

	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_hemailistlabel);

		// LABEL_KEY must be present, because getDesByType calls equals on this value during
		// initView.
		mLabel = getIntent().getStringExtra(LABEL_KEY);
		mTitle = getIntent().getStringExtra(LABEL_KEY_NAME);

		mSharedPreferences = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		initView();
		loadData();
	}

	private void initView() {
		mTitleView = (TextView) this.findViewById(R.id.label_center);
		mTitleView.setText(mTitle);
		mTitleView.setOnClickListener(this);

		mLabelDesView = (TextView) findViewById(R.id.hemailabel_des);
		mLabelDesView.setText(getDesByType(mLabel));
		// The description stays hidden until updateList receives a non-empty page, and it is
		// hidden again when a page comes back empty.
		mLabelDesView.setVisibility(View.GONE);

		emptyView = (EmptyView) this.findViewById(R.id.emptyview);
		mListView = (XListView) this.findViewById(R.id.together_buy_money);

		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				mListView.HandleRefresh();
			}
		});

		mAllAdapter = new HmListAdapter(this);

		mListView.setAdapter(mAllAdapter);

		mListView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		}
	}

	private void loadData() {

		if (Utility.isNetworkAvailable(this.getApplicationContext())) {
			mListView.setFirstShowHeader(true);
			mListView.HandleRefresh();
		} else {
			mListView.HideHeader();
			mHandler.sendEmptyMessage(4);
			this.showToast(R.string.network_not_connected);
			Utility.updateEmptyView(mAllAdapter, emptyView);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the request and clearing queued messages before super.onDestroy keeps late
		// results from reaching views of a finished activity.
		if (mHemaiAllThread != null) {
			mHemaiAllThread.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Appends a further page to the adapter and records the update time shown in the refresh
	 * header.
	 */
	private void loadMoreReuslt(ArrayList<CoBuyData> list) {
		onLoad();

		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mAllAdapter.addMore(list);
		showFooterView();

		// 保存上次更新的时间
		mEditor.putString(LAST_UPDATE_TIME_KEY,
				format.format(new Date()));
		mEditor.commit();
	}

	private void updateList(ArrayList<CoBuyData> list) {
		onLoad();
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));

		mEditor.putString(LAST_UPDATE_TIME_KEY,
				format.format(new Date()));
		mEditor.commit();
		mRestData.clear();
		// A null or empty first page clears the adapter instead of resetting it, and the footer is
		// left untouched.
		if (list != null && list.size() > 0) {
			mRestData.addAll(list);
			mAllAdapter.resetData(mRestData);
			mAllAdapter.notifyDataSetChanged();
			showFooterView();
			mLabelDesView.setVisibility(View.VISIBLE);
		} else {
			mAllAdapter.cleanData();
			
			//清空标签数据后，不显示标签描述
			if(mLabelDesView.getVisibility() != View.GONE){
				mLabelDesView.setVisibility(View.GONE);
			}

		}

	}

	private void showFooterView() {
		// The footer is inflated once, and again after hideFooterView has removed it; it is shown
		// only while pages remain.
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mTotalPage > mCurrentPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			// 刷新lastdatetime
			mListView.setRefreshTime(mSharedPreferences.getString(
					LAST_UPDATE_TIME_KEY, ""));
		}
	}

	/**
	 * Parses "total,current", so "4,1" gives total 4 and current 1. Any parse failure or a missing
	 * second part resets both to 0, which hides the footer. pageInfo must not be null.
	 */
	private void updatePageInfo(String pageInfo) {
		String[] parts = pageInfo.split(",");
		try {
			this.mTotalPage = Integer.valueOf(parts[0]).intValue();
			this.mCurrentPage = Integer.valueOf(parts[1]).intValue();
		} catch (Exception e) {
			this.mTotalPage = 0;
			this.mCurrentPage = 0;
		}
	}

	private void loadAllData(boolean isLoadMore) {
		// A request already running makes this call a no-op; a request that is not running but
		// still active is cancelled before a new one replaces it.
		if (mHemaiAllThread == null || !mHemaiAllThread.isRunning()) {
			if (mHemaiAllThread != null && mHemaiAllThread.isActive()) {
				mHemaiAllThread.cancel();
			}

			mHemaiAllThread = null;
			String qgzsj = AppConfig.getInstance(this).getQlabelUrl();
			// For load-more, mCurrentPage 1 sends "2"; a refresh always asks for page "1".
			if (isLoadMore) {
				mHemaiAllThread = new HemaiListLabelRequest(this, mHandler, qgzsj, mLabel,
						String.valueOf(mCurrentPage + 1), true);
			} else {
				mHemaiAllThread = new HemaiListLabelRequest(this, mHandler, qgzsj, mLabel,
						String.valueOf(1), false);
			}

			mHemaiAllThread.register2();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 31:
				onLoad();
				if (msg.obj != null) {
					updateList((ArrayList<CoBuyData>) msg.obj);
					showFooterView();
				}

				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case 2:
				onLoad();
				// mFooterText exists only after a page has inflated the footer; this swaps the
				// spinner back to the text so the user can retry.
				if (mFooterText != null) {
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
				}
				showToast(getString(R.string.error_loaddatafailed));
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;

			case 32:
				onLoad();
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<CoBuyData>) msg.obj);
					showFooterView();
				}
				break;

			case 1:
				onLoad();
				if (mFooterText != null) {
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
				}
				if (!Utility.isNetworkAvailable(HemaiListLabelActivity.this)) {
					showToast(getString(R.string.network_not_connected));
				} else {
					String resultString = String.valueOf(msg.obj);
					// String.valueOf turns a null msg.obj into "null", which gets the generic
					// network error instead.
					if (TextUtils.isEmpty(resultString) || "null".equals(resultString)) {
						showToast(getString(R.string.error_network));
					} else {
						showToast(resultString);
					}
				}
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case 4:
				showToast(getString(R.string.network_not_connected));
				Utility.updateEmptyView(mAllAdapter, emptyView);
				break;
			case 33:
				updatePageInfo((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Maps label codes "1" to "8" to their description strings. Any other code falls back to the
	 * same text as "1", and type must not be null.
	 */
	private String getDesByType(String type) {
		int resId = R.string.hm_label_renqiwang;
		if (type.equals("1")) {
			resId = R.string.hm_label_renqiwang;
		} else if (type.equals("2")) {
			resId = R.string.hm_label_zhongdajiang;
		} else if (type.equals("3")) {
			resId = R.string.hm_label_fanjianggao;
		} else if (type.equals("4")) {
			resId = R.string.hm_label_shouqihao;
		} else if (type.equals("5")) {
			resId = R.string.hm_label_shuzi;
		} else if (type.equals("6")) {
			resId = R.string.hm_label_jingji;
		} else if (type.equals("7")) {
			resId = R.string.hm_label_dadanwang;
		} else if (type.equals("8")) {
			resId = R.string.hm_label_gaohuoyue;
		}
		return getResources().getString(resId);
	}
}
