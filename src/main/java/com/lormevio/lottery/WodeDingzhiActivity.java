/*
 * Lists the signed-in user's 定制 records in a pull-to-refresh XListView with page-by-page loading,
 * and lets a row be modified, cancelled or opened for its history. ZhuiHaoListParser fetches list
 * pages and OrderQueryRequest sends a cancel; both are given mHandler. The adapter is also given
 * mHandler, which handles the DINGZHI_ITEM_* row actions. The shared flags mIsLoadMore and
 * isCancelGendan tell the handler how to read each reply: whether list data is appended or
 * replaces the rows, and whether a 176 reply belongs to a cancel. nowPage and totalPage, set from
 * paging messages, pick the next page number and decide whether the "load more" footer stays.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.WodedingzhiAdapter;
import com.lormevio.data.WodedingzhiData;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.OrderQueryRequest;
import com.lormevio.net.ZhuiHaoListParser;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 功能描述：我的定制Activity
 * 
 */
public class WodeDingzhiActivity extends BaseActivity implements
		View.OnClickListener {
	
	private static final String TAG = "WodeDingzhiActivity";
	private static final boolean DEBUG = false;

	private XListView mListView;
	private WodedingzhiAdapter mAdapter;
	private ZhuiHaoListParser mGetMyDingzhiThread;
	private OrderQueryRequest mDoGendanThread;
	private ProgressDialog pdLoading;
	private EmptyView emptyView;
	private TextView mFooterText;
	private View mFooterProgressBar;
	private View mFooterView;
	/**
	 * Formats the "last refreshed" label; the same millisecond value is stored in sp so the label
	 * survives restarts.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());// 设置时间格式
	/**
	 * Set in loadData when a request starts and read when its reply arrives: true appends and
	 * resets the footer, false replaces the rows and stops the pull header.
	 */
	private boolean mIsLoadMore = false;
	private TwoButtonDialog mConfirmDialog;

	private static final String SP_LAST_UPDATE_TIME_KEY = "WDDZ_LAST_UPDATE_TIME";
	public static final int DEF_PAGE_SIZE = 10;
	private SharedPreferences sp;
	public static final int REQUEST_CODE_LOGIN = 0x1234;
	/**
	 * Request code for GendanDingzhiActivity opened in modify mode; only a RESULT_OK reply
	 * refreshes the list.
	 */
	public static final int CODE_MODIFY = 0x222;// 修改定制的返回码

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While isStop() is true the message is dropped entirely, including the footer and
			// header cleanup at the end.
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			// Carries either a cancel reply or list data; isCancelGendan, set in
			// cancelDingzhiItem, decides which branch reads it.
			case 176:
				if (isCancelGendan) {// 取消定制
					isCancelGendan = false;
					if (pdLoading != null && pdLoading.isShowing()) {
						pdLoading.dismiss();
					}
					// A non-map cancel reply is shown as text if present; every path in this
					// branch returns early and skips the shared cleanup below.
					if (msg.obj == null || !(msg.obj instanceof HashMap)) {
						if (msg.obj != null) {
							showToast(msg.obj.toString());
						}
						return;
					}
					HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
					String code = (String) data.get("code");
					// The map must hold a String "code"; "0" means the cancel succeeded, anything
					// else shows "desc".
					if (code.equals("0")) {// 取消定制成功
						// 通知刷新合买
						sendBroadcast(new Intent(
								"com.lormevio.lottery.refreshhemai"));
						showToast("取消定制成功！");
						// Re-pulls the first page so the cancelled record drops out.
						mListView.HandleRefresh(); // 重新拉取列表数据
					} else {
						showToast((CharSequence) data.get("desc"));
					}
					return;
				} else {
					if (msg.obj != null && msg.obj instanceof ArrayList) {
						ArrayList<WodedingzhiData> items = (ArrayList<WodedingzhiData>) msg.obj;
						// mIsLoadMore is passed so the adapter can tell a page append from a fresh
						// load; the "no records" toast fires only for an empty first page.
						mAdapter.updateData(items, mIsLoadMore);
						if (!mIsLoadMore && items.size() == 0) {
							showToast("没有相关记录");
						}
						// Stored before display so initView in a later onCreate shows when data
						// last arrived.
						long currentTime = System.currentTimeMillis();
						sp.edit()
								.putLong(SP_LAST_UPDATE_TIME_KEY, currentTime)
								.commit();
						mListView.setRefreshTime(sdf.format(new Date(
								currentTime)));
					} else {
						Log.e(TAG, "handleMessage ->msg.obj is null or not ArrayList<WodedingzhiData>!");
					}
					// Runs even when the payload is not a list, so the empty view matches whatever
					// the adapter now holds.
					Utility.updateEmptyView(mAdapter, emptyView);
				}
				break;
			case DINGZHI_ITEM_MODIFY:
				// arg1 is the row position, later passed to mAdapter.getDataByPos.
				int pos = msg.arg1;
				modifyDingzhiItem(pos);
				break;
			case DINGZHI_ITEM_CANCEL:
				int pos1 = msg.arg1;
				confirmCancelDingzhiItem(pos1);
				break;
			case DINGZHI_ITEM_DETAIL:
				Intent intent = new Intent(WodeDingzhiActivity.this,
						DingzhiTouzhuHistoryActivity.class);
				// msg.obj must be Serializable or this cast throws; it is passed on unchanged as
				// the "data" extra.
				Serializable data = (Serializable) msg.obj;
				intent.putExtra("data", data);
				startActivity(intent);
				break;
			case 63:
				// Opens the login screen; once a loginsuccess broadcast arrives,
				// mLoginSuccessReceiver refreshes the list.
				showToast(R.string.wddz_login);
				tryLogin();
				break;
			case 33:// 分页查询结果
				if (msg.obj != null) {
					// Payload is read as "totalPage,nowPage,totalCount", e.g. "3,1,25" sets
					// totalPage 3 and nowPage 1 so the footer offers more; fewer than three parts
					// throws here.
					String page[] = msg.obj.toString().split(",");
					setPage(page[0], page[1], page[2]);
				}
				break;
			default:
				// Any other code is treated as a failure; its obj, if present, is shown as text.
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				mListView.stopRefresh();
				showFooterView();
				break;
			}
			// Cleanup for every case that gets here: a load-more request gets its footer reset, a
			// refresh gets its header stopped.
			if (mIsLoadMore) {
				showFooterView();
			} else {
				mListView.stopRefresh();
			}

			// Clears a cancel that ended in a non-176 case, such as an error message, so the
			// spinner closes and the next 176 reply is read as list data.
			if (isCancelGendan) {// 如果是取消则结束转圈
				if (pdLoading != null && pdLoading.isShowing()) {
					pdLoading.dismiss();
				}
				isCancelGendan = false;
			}
		}
	};

	/**
	 * True from cancelDingzhiItem until the handler consumes a reply; while set, a 176 message is
	 * parsed as a cancel result instead of list data.
	 */
	private boolean isCancelGendan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_dingzhi);
		// Must be set before initView, which reads the saved refresh time from it.
		sp = getPreferences(0);

		initView();
		// Registered before the first refresh so a login finished via tryLogin reloads the list;
		// unregistered in onDestroy.
		registerReceiver(mLoginSuccessReceiver, new IntentFilter(
				"com.lormevio.lottery.loginsuccess"));
		// 首次进入页面,触发刷新
		mListView.HandleRefresh();
	}

	@Override
	protected void onDestroy() {
		// Dialogs still showing when the activity is destroyed would leak their window, so both
		// are closed first.
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
		if (pdLoading != null && pdLoading.isShowing()) {
			pdLoading.dismiss();
		}

		if (mLoginSuccessReceiver != null) {
			unregisterReceiver(mLoginSuccessReceiver);
		}

		super.onDestroy();
	}

	private void initView() {
		((TextView) findViewById(R.id.label_center)).setText("我的定制");
		findViewById(R.id.label_center).setOnClickListener(this);

		emptyView = (EmptyView) findViewById(R.id.emptyview);
		mListView = (XListView) findViewById(R.id.lv_wddz_list);
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				mListView.HandleRefresh();
			}
		});

		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置分隔线的高度
		mListView.setDividerHeight((int) ((9 * getResources()
				.getDisplayMetrics().density) + 0.5));
		// The adapter gets mHandler so row buttons can post DINGZHI_ITEM_* messages with the row
		// position.
		mAdapter = new WodedingzhiAdapter(getLayoutInflater(), mHandler);
		mListView.setAdapter(mAdapter);

		// Defaults to 0 on first launch, so the label then shows the epoch instant in the local
		// time zone.
		long currentTime = sp.getLong(SP_LAST_UPDATE_TIME_KEY, 0);
		mListView.setRefreshTime(sdf.format(new Date(currentTime)));
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				loadData(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center: {
			finish();
			break;
		}
		// The footer's clickable area; the text is swapped for the spinner before the next page is
		// requested.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
			break;
		default:
			break;
		}
	}

	private void loadData(boolean isLoadMore) {
		String atlAppId = AppConfig.getInstance(WodeDingzhiActivity.this)
				.getAtlAppId();
		// An empty app id is taken as not logged in: the header is stopped and the login screen
		// opened instead of requesting.
		if (TextUtils.isEmpty(atlAppId)) {
			showToast("登录后才可查看,请登录");
			mListView.stopRefresh();
			tryLogin();
			return;
		}
		if (!Utility.isNetworkAvailable(this)) {// 网络没连接，提示并更新空视图
			showToast(R.string.network_not_connected);
			mListView.stopRefresh();
			Utility.updateEmptyView(mAdapter, emptyView);
			if (isLoadMore)
				showFooterView();
			return;
		}

		// Only one list request at a time; a call while one is running is dropped without touching
		// mIsLoadMore.
		if (mGetMyDingzhiThread == null || !mGetMyDingzhiThread.isRunning()) {
			if (mGetMyDingzhiThread != null && mGetMyDingzhiThread.needsAuth()) {
				mGetMyDingzhiThread.onComplete();
			}

			mIsLoadMore = isLoadMore;

			String queryUrl = AppConfig.getInstance(this).getQueryUrl();
			// Page is nowPage + 1 for load-more, else 1; e.g. after a "3,1,25" paging reply a
			// load-more asks for page "2".
			mGetMyDingzhiThread = new ZhuiHaoListParser(this, mHandler, queryUrl,
					null, null, "" + (isLoadMore ? nowPage + 1 : 1));
			mGetMyDingzhiThread.register2();
		}

	}

	/**
	 * 执行修改订制的动作<br>
	 * 
	 * @param pos
	 *            点击的是该listview的第几项
	 */
	private void modifyDingzhiItem(int pos) {
		// pos comes from msg.arg1; the row's data goes to GendanDingzhiActivity with showType 1
		// for modify mode.
		WodedingzhiData data = mAdapter.getDataByPos(pos);
		Intent intent = new Intent(WodeDingzhiActivity.this,
				GendanDingzhiActivity.class);
		intent.putExtra("showType", 1);// 1为修改
		intent.putExtra("WodedingzhiData", data);
		startActivityForResult(intent, CODE_MODIFY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CODE_MODIFY == requestCode && RESULT_OK == resultCode) {
			mListView.HandleRefresh();
		}
	}

	/**
	 * 确认是否取消订制
	 */
	private void confirmCancelDingzhiItem(final int pos) {
		// The positive button starts the cancel and then dismisses; the dialog is kept in
		// mConfirmDialog so onDestroy can close it.
		mConfirmDialog = new TwoButtonDialog.Builder(WodeDingzhiActivity.this)
				.setTitle("取消定制")
				.setMessage("确定取消定制？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancelDingzhiItem(pos);
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		mConfirmDialog.show();
	}

	/*
	 * 跳转到登录页面
	 */
	private void tryLogin() {
		Intent intent = new Intent(WodeDingzhiActivity.this, NewLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.StartActvitiyWithAnim(intent);
	}

	/**
	 * 执行取消定制的动作<br>
	 * 
	 * @param pos
	 *            点击的是该listview的第几项
	 */
	private void cancelDingzhiItem(final int pos) {
		WodedingzhiData mDingzhi = mAdapter.getDataByPos(pos);
		// Set even when a cancel request is already running and no new one is sent, so that
		// request's reply is still read as a cancel.
		isCancelGendan = true; // 这次网络请求是否是取消定制
		if (mDoGendanThread == null || !mDoGendanThread.isRunning()) {
			if (mDoGendanThread != null && mDoGendanThread.needsAuth()) {
				mDoGendanThread.onComplete();
			}
			if (pdLoading == null) {
				// Created once and made non-cancelable; the handler dismisses it when the reply
				// arrives.
				pdLoading = Utility.createProgressDialog(WodeDingzhiActivity.this);
				pdLoading.setCancelable(false);
			}
			pdLoading.show();
			mDoGendanThread = new OrderQueryRequest(this, mHandler, null, mDingzhi,
					2, null);
			mDoGendanThread.register2();
		}
	}

	private void setPage(String total_page, String page_now, String total_count) {
		// A non-numeric value keeps the earlier page numbers; if total_page parses but page_now
		// does not, only totalPage changes.
		try {
			totalPage = Integer.valueOf(total_page);
			nowPage = Integer.valueOf(page_now);
		} catch (Exception e) {
			Log.d(TAG, "e = " + e);
		}
		showFooterView();
	}

	/**
	 * Both start at 1, so the footer stays hidden until a paging message reports totalPage greater
	 * than nowPage.
	 */
	private int totalPage = 1;
	private int nowPage = 1;

	private void showFooterView() {
		// The footer is inflated and added the first time the list has no footers.
		if (mListView.getFooterViewsCount() == 0)
			addFooterLoadMore();
		// More pages remain: show the text and hide the spinner; e.g. totalPage 3 keeps the footer
		// at nowPage 2 and removes it at nowPage 3.
		if (totalPage > nowPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			removeFooterView();
		}
	}

	private void removeFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		View more = mFooterView.findViewById(R.id.load_more);
		more.setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

	/**
	 * What-codes for row actions in mHandler, kept apart from the 176, 63 and 33 codes it also
	 * handles.
	 */
	public static final int DINGZHI_ITEM_CANCEL = 0x123456;
	public static final int DINGZHI_ITEM_MODIFY = 0x12345;
	public static final int DINGZHI_ITEM_DETAIL = 0x123457;

	/**
	 * 监听登录成功
	 */
	private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against a broadcast arriving before initView has set the list.
			if (mListView != null) {
				mListView.HandleRefresh();
			}
		}
	};
}
