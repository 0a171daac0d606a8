/*
 * Shows the user's zhuihao records in a three-page ViewPager, where page index 0, 1 and 2 each has
 * its own XListView, adapter, backing list, ZhuiHaoRecordParser, RecordCount and saved refresh
 * time. A pull-to-refresh, a tab selection, an empty-view tap or a footer tap calls one of the
 * loadXxxData methods, which start a parser with that page index. Results come back to mHandler as
 * messages whose arg1 is that page index, so every handler branch updates only that page.
 * RecordCount replies set the page number used for the next "load more" request and decide whether
 * the footer shows. Only page 0 loads at start; pages 1 and 2 load when first selected.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.adapters.ZhuihaoDetailAdapter;
import com.lormevio.data.RecordCount;
import com.lormevio.data.ZhuihaoRecord;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ZhuiHaoRecordParser;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 追号详情
 * 
 */
public class ZhuihaoDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * SharedPreferences keys holding the formatted time of the last successful load for pages 0, 1
	 * and 2; the stored string is shown as each list's refresh time.
	 */
	private static final String ZHUIHAO_LAST_UPDATE_TIME_KEY = "ZHtouzhu_lastupdatetime";
	private static final String ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY = "JXtouzhu_lastupdatetime";
	private static final String ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY = "TZtouzhu_lastupdatetime";
	private SharedPreferences mSharedPreferences;
	/**
	 * One editor is shared by every page and committed straight after each put, so a time is saved
	 * even if the activity is closed soon after.
	 */
	private SharedPreferences.Editor mEditor;
	private static final String PREFS_NAME = "Userinfo";
	private static final String TAG = "ZhuihaoDetailActivity";
	private static final boolean DEBUG = false;
	/**
	 * Intent extra read into mFlag; the value "43" picks the zhuihao title, any other value picks
	 * the taocan title, and mFlag is passed to every parser request.
	 */
	public static final String ZH_TC = "zhuihao_or_taocan";
	/**
	 * Broadcasts with this action make RefreshReceiver refresh page 0.
	 */
	public static final String RECORD_REFRESH_ACTION = "RECORD_REFRESH_ACTION";
	public String mFlag;
	private Bundle mbundle;
	private TextView mTabAll;
	private TextView mTabJinxing;
	private TextView mTabYitingzhi;
	private TextView mLabel;
	private ViewPager mViewPager;
	private ImageView mTabBottomline;
    private EmptyView emptyView1;

    private EmptyView emptyView2;

    private EmptyView emptyView3;

	/**
	 * The activity owns these lists and gives each to its adapter; updateList clears and refills
	 * them in place instead of replacing them.
	 */
	private ArrayList<ZhuihaoRecord> mAllData = new ArrayList<ZhuihaoRecord>();
	private ArrayList<ZhuihaoRecord> mJinXing = new ArrayList<ZhuihaoRecord>();
	private ArrayList<ZhuihaoRecord> mTingzhi = new ArrayList<ZhuihaoRecord>();

	private XListView mAllList;
	private XListView mJinxingzhong;
	private XListView mYitingzhi;
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private View mTingzhiFooter;
	private View mJinxingFooter;
	private View mFooterTingzhiProgressBar;
	private View mFooterJinxingProgressBar;
	private TextView mFooterTingzhiTxt;
	private TextView mFooterJinxingTxt;
	private ZhuihaoDetailAdapter mAllAdapter;
	private ZhuihaoDetailAdapter mJinxingAdapter;
	private ZhuihaoDetailAdapter mTingzhiAdapter;
	/**
	 * One parser per page, kept so that a new request is not started while the previous one on the
	 * same page is still running.
	 */
	private ZhuiHaoRecordParser mDoGetAllThread;
	private ZhuiHaoRecordParser mDoGetJinxingThread;
	private ZhuiHaoRecordParser mDoGetTingzhiThread;
	/**
	 * Paging state per page, replaced whole by message 18; getPageNum()+1 is the next page to
	 * request, and getTotalPages() > getPageNum() keeps the footer shown.
	 */
	private RecordCount mRcAll;
	private RecordCount mRcJinxing;
	private RecordCount mRcYitingzhi;
	/**
	 * Becomes true once page 1 has received any list, even an empty one, so selecting page 1 again
	 * does not start another automatic load.
	 */
	private boolean mIsJxLoaded;
	
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver(); 

	/**
	 * Every message carries the page index (0, 1 or 2) in arg1, and the what code picks the
	 * branch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive while isStop() is true are dropped, so no list, toast or dialog
			// is touched then.
			if(isStop()) return;
			switch (msg.what) {
			// 分页信息
			case 18: {
				if (msg.obj != null) {
					updatePageInfo((RecordCount)msg.obj, msg.arg1);
				}
			}
				break;
			// 列表数据
			case 11: {
				if (msg.obj != null) {
					updateList((ArrayList<ZhuihaoRecord>) msg.obj, msg.arg1);
				} else {
					updateEmptyViewVisibility(msg.arg1);
				}
			}
				break;
			// 加载更多数据
			case 19: {
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<ZhuihaoRecord>) msg.obj,
							msg.arg1);
				}
			}
				break;
			// 请求出错
			case 1:
			case 2:
				if (msg != null) {
					onLoad(msg.arg1);
				}
				hideLoadingProgress();
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				updateEmptyViewVisibility(msg.arg1);
				break;
			// 显示加载进度
			case 3:
				showLoadingProgress();
				break;
			// 网络未连接
			case 4:
				showToast(getString(R.string.network_not_connected));
				updateEmptyViewVisibility(msg.arg1);
				break;
			// 停止追号成功
			case 22: {
				if (msg != null) {
					onLoad(msg.arg1);
				}
				showToast("停止追号成功");
				hideLoadingProgress();
				loadAllData(false);
				loadJinxingData(false);
				loadTingzhiData(false);
			}
				break;
			// 停止追号回调
			case 26: {
				hideLoadingProgress();
				String code = String.valueOf(msg.obj);
				if (TextUtils.isEmpty(code)) {
					touzhuFailedDialog("取消追号失败", "请稍后再试");
					return;
				}
				if (code.equals("0")) {
					loadAllData(false);
					loadJinxingData(false);
					loadTingzhiData(false);
					TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
							ZhuihaoDetailActivity.this);
					builder.setTitle("操作成功");
					builder.setMessage("此追号方案已停止");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									hideLoadingProgress();
								}
							});
					builder.create().show();
					UserCenterFragment.needRefresh = true;
				} else if (code.equals("1")) {
					touzhuFailedDialog("取消追号失败", "账户已禁用");
				} else if (code.equals("1010")) {
					touzhuFailedDialog("取消追号失败", "账户不存在");
				} else if (code.equals("1011")) {
					touzhuFailedDialog("取消追号失败", "密码不正确");
				} else if (code.equals("-1")) {
					touzhuFailedDialog("取消追号失败", "您好,没有可停止的期次");
				} else {
					touzhuFailedDialog("取消追号失败", "请稍后再试");
				}
			}
				break;
			// 获取追号列表出错
			case 12: {
				if (msg.obj != null) {
					String error = (String) msg.obj;
					if (!TextUtils.isEmpty(error)) {
						showToast("获取追号列表数据异常：" + error);
					}
				}
				updateEmptyViewVisibility(msg.arg1);
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuihao_detail);
		// Reset before initViews, because initViews starts the first load.
		mIsJxLoaded = false;
		initViews();
		
		// Registered after initViews and unregistered in onDestroy; the receiver reaches mAllList,
		// which initViews creates.
		IntentFilter filter = new IntentFilter();  
		filter.addAction(RECORD_REFRESH_ACTION);
		registerReceiver(mRefreshReceiver,filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mRefreshReceiver != null){
			// unregisterReceiver throws if the receiver is not registered, so the exception is
			// logged instead of ending the teardown.
			try {
				unregisterReceiver(mRefreshReceiver);
			}catch(Exception e){
				Log.e(TAG,e.toString());
			}
		}
	}

	/**
	 * Needs intent extras; without them the activity shows a toast and finishes before any list or
	 * pager is built.
	 */
	private void initViews() {
		mSharedPreferences = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		
		mTabAll = (TextView) findViewById(R.id.zhuihao_all);
		mTabAll.setOnClickListener(this);
		mTabAll.setTextColor(getResources().getColor(
				R.color.header_title_yellow));
		mTabJinxing = (TextView) findViewById(R.id.zhuihao_jinxing);
		mTabJinxing.setOnClickListener(this);
		mTabYitingzhi = (TextView) findViewById(R.id.zhuihao_yitingzhi);
		mTabYitingzhi.setOnClickListener(this);
		if (getIntent() != null) {
			mbundle = getIntent().getExtras();
			if (mbundle == null) {
				showToast("抱歉,读取数据失败");
				finish();
			} else {
				mFlag = mbundle.getString(ZH_TC);
				mLabel = (TextView) findViewById(R.id.label_center);
				if (mFlag.equals("43")) {
					mLabel.setText(getString(R.string.zhuihao_record));
				} else {
					mLabel.setText(getString(R.string.user_taocan));
				}
				mLabel.setOnClickListener(this);
				mViewPager = (ViewPager) findViewById(R.id.pager);
				initBottomLine();
				initTabViews();
				// Fresh RecordCount objects exist before the first load, so the footer checks and
				// the page math in loadXxxData have something to read before message 18 arrives.
				mRcAll = new RecordCount();
				mRcJinxing = new RecordCount();
				mRcYitingzhi = new RecordCount();
				loadData();
			}
		} else {
			showToast("抱歉,读取数据失败");
			finish();
		}
	}

	/**
	 * The three pages are inflated from the same layout, and the order they are added sets pager
	 * positions 0, 1 and 2, which must match the indexes used by the handler, onRefresh and the
	 * loaders.
	 */
	private void initTabViews() {
		ArrayList<View> listViews = new ArrayList<View>();
		LayoutInflater mInflater1 = LayoutInflater.from(this);
		View allTabView = mInflater1.inflate(R.layout.usercenter_touzhu_list,
				null);
        emptyView1 = (EmptyView) allTabView.findViewById(R.id.emptyview);

        mAllList = (XListView) allTabView.findViewById(R.id.touzhu_list);
		emptyView1.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // Tapping the empty view's action triggers the pull-to-refresh of that list, the
                // same as a manual pull.
                mAllList.HandleRefresh();
            }
        });

		// An empty string is shown when this page has never loaded.
		mAllList.setRefreshTime(mSharedPreferences.getString(ZHUIHAO_LAST_UPDATE_TIME_KEY, ""));
		// Each adapter gets mHandler, the same handler the parsers post to, along with the list it
		// displays.
		mAllAdapter = new ZhuihaoDetailAdapter(mHandler,
				ZhuihaoDetailActivity.this, mAllData);
		mAllList.setAdapter(mAllAdapter);
		mAllList.setXListViewListener(this);

		View jinxingTabView = mInflater1.inflate(R.layout.usercenter_touzhu_list,
				null);
        emptyView2 = (EmptyView) jinxingTabView.findViewById(R.id.emptyview);

        mJinxingzhong = (XListView) jinxingTabView.findViewById(R.id.touzhu_list);
		emptyView2.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mJinxingzhong.HandleRefresh();
            }
        });

		mJinxingzhong.setRefreshTime(mSharedPreferences.getString(ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY, ""));
		mJinxingAdapter = new ZhuihaoDetailAdapter(mHandler,
				ZhuihaoDetailActivity.this, mJinXing);
		mJinxingzhong.setAdapter(mJinxingAdapter);
		mJinxingzhong.setXListViewListener(this);

		View tingzhiTabView = mInflater1.inflate(R.layout.usercenter_touzhu_list,
				null);
        emptyView3 = (EmptyView) tingzhiTabView.findViewById(R.id.emptyview);

        mYitingzhi = (XListView) tingzhiTabView.findViewById(R.id.touzhu_list);
		emptyView3.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mYitingzhi.HandleRefresh();
            }
        });

		mYitingzhi.setRefreshTime(mSharedPreferences.getString(ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY, ""));
		mTingzhiAdapter = new ZhuihaoDetailAdapter(mHandler,
				ZhuihaoDetailActivity.this, mTingzhi);
		mYitingzhi.setAdapter(mTingzhiAdapter);
		mYitingzhi.setXListViewListener(this);
		listViews.add(allTabView);
		listViews.add(jinxingTabView);
		listViews.add(tingzhiTabView);

		ViewPagerWithviewsAdapter pagerAdapter = new ViewPagerWithviewsAdapter(
				listViews);
		mViewPager.setAdapter(pagerAdapter);

	}

	/**
	 * Only page 0 is fetched here. When offline, no request is made: every header is hidden and
	 * message 4 updates page 0's empty view.
	 */
	private void loadData() {
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			mAllList.setFirstShowHeader(true);
			mAllList.HandleRefresh();
		} else {
			mAllList.HideHeader();
			mJinxingzhong.HideHeader();
			mYitingzhi.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * 加载追号列表数据
	 */
	private void loadMoreReuslt(ArrayList<ZhuihaoRecord> resultsList, int currIndex) {
		onLoad(currIndex);
		SimpleDateFormat fmt = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		switch (currIndex) {
		case 0:
			mAllAdapter.addMore(resultsList);
			showFooterView();
			mEditor.putString(ZHUIHAO_LAST_UPDATE_TIME_KEY, fmt.format(new Date()));
			mEditor.commit();
			break;
		case 1:
			mJinxingAdapter.addMore(resultsList);
			showJinxingFooterView();
			mEditor.putString(ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY, fmt.format(new Date()));
			mEditor.commit();
			break;
		case 2:
			mTingzhiAdapter.addMore(resultsList);
			showTingzhiFooterView();
			mEditor.putString(ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY, fmt.format(new Date()));
			mEditor.commit();
			break;
		}
	}

	/**
	 * Replaces a page's rows with a fresh first page; a null result leaves that page empty, and
	 * its empty view then shows.
	 */
	private void updateList(ArrayList<ZhuihaoRecord> resultList, int currIndex) {
		onLoad(currIndex);
		SimpleDateFormat fmt = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		switch (currIndex) {
		case 0:
			mEditor.putString(ZHUIHAO_LAST_UPDATE_TIME_KEY, fmt.format(new Date()));
			mEditor.commit();
			mAllData.clear();
			if(resultList != null){
				mAllData.addAll(resultList);
			}
			mAllAdapter.resetData(mAllData);
			showFooterView();
            Utility.updateEmptyView(mAllAdapter, emptyView1);
			break;
		case 1:
			// Marked loaded before the list is checked, so an empty reply still counts as loaded
			// for onPageSelected.
			mIsJxLoaded = true;
			mEditor.putString(ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY, fmt.format(new Date()));
			mEditor.commit();
			mJinXing.clear();
			if(resultList != null){
				mJinXing.addAll(resultList);
			}
			mJinxingAdapter.resetData(mJinXing);
			showJinxingFooterView();
            Utility.updateEmptyView(mJinxingAdapter, emptyView2);
			break;
		case 2:
			mEditor.putString(ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY, fmt.format(new Date()));
			mEditor.commit();
			mTingzhi.clear();
			if(resultList != null){
				mTingzhi.addAll(resultList);
			}
			mTingzhiAdapter.resetData(mTingzhi);
			showTingzhiFooterView();
            Utility.updateEmptyView(mTingzhiAdapter, emptyView3);
			break;
		}
	}

	/**
	 * Adds the page-0 footer once, when the list reports no footers, then shows it only while more
	 * pages remain. For example, totalPages 3 and pageNum 1 shows it; 1 and 1 removes it, and the
	 * next call inflates a new footer.
	 */
	private void showFooterView() {
		boolean show = false;
		if (mAllList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mRcAll.getTotalPages() > mRcAll.getPageNum()) {
			show = true;
		}

		if (show) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mAllList.removeFooterView(mFooterView);
	}

	/**
	 * Inflates a new footer and rebinds mFooterView, mFooterProgressBar and mFooterText; its
	 * load_more click goes to the activity's onClick, unlike the anonymous listeners on pages 1
	 * and 2.
	 */
	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		View loadMore = mFooterView.findViewById(R.id.load_more);
		loadMore.setOnClickListener(this);
		mAllList.addFooterView(mFooterView);
	}

	/**
	 * Page-2 counterpart of showFooterView, driven by mRcYitingzhi.
	 */
	private void showTingzhiFooterView() {
		boolean show = false;
		if (mYitingzhi.getFooterViewsCount() == 0) {
			addTingzhiFooterLoadMore();
		}
		if (mRcYitingzhi.getTotalPages() > mRcYitingzhi.getPageNum()) {
			show = true;
		}

		if (show) {
			mTingzhiFooter.setVisibility(View.VISIBLE);
			mFooterTingzhiProgressBar.setVisibility(View.GONE);
			mFooterTingzhiTxt.setVisibility(View.VISIBLE);
		} else {
			hideTingzhiFooterView();
		}
	}

	private void hideTingzhiFooterView() {
		mYitingzhi.removeFooterView(mTingzhiFooter);
	}

	/**
	 * The footer tap swaps the text for the progress bar before asking for the next page of page
	 * 2.
	 */
	private void addTingzhiFooterLoadMore() {
		mTingzhiFooter = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterTingzhiProgressBar = mTingzhiFooter
				.findViewById(R.id.footer_progressbar);
		mFooterTingzhiTxt = (TextView) mTingzhiFooter
				.findViewById(R.id.load_more_txt);
		View loadMore = mTingzhiFooter.findViewById(R.id.load_more);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mFooterTingzhiTxt.setVisibility(View.GONE);
				mFooterTingzhiProgressBar.setVisibility(View.VISIBLE);
				loadTingzhiData(true);
			}
		});
		mYitingzhi.addFooterView(mTingzhiFooter);
	}

	/**
	 * Page-1 counterpart of showFooterView, driven by mRcJinxing.
	 */
	private void showJinxingFooterView() {
		boolean show = false;
		if (mJinxingzhong.getFooterViewsCount() == 0) {
			addJinxingFooterLoadMore();
		}
		if (mRcJinxing.getTotalPages() > mRcJinxing.getPageNum()) {
			show = true;
		}

		if (show) {
			mJinxingFooter.setVisibility(View.VISIBLE);
			mFooterJinxingProgressBar.setVisibility(View.GONE);
			mFooterJinxingTxt.setVisibility(View.VISIBLE);
		} else {
			hideJinxingFooterView();
		}
	}

	private void hideJinxingFooterView() {
		mJinxingzhong.removeFooterView(mJinxingFooter);
	}

	/**
	 * The footer tap swaps the text for the progress bar before asking for the next page of page
	 * 1.
	 */
	private void addJinxingFooterLoadMore() {
		mJinxingFooter = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterJinxingProgressBar = mJinxingFooter
				.findViewById(R.id.footer_progressbar);
		mFooterJinxingTxt = (TextView) mJinxingFooter
				.findViewById(R.id.load_more_txt);
		View loadMore = mJinxingFooter.findViewById(R.id.load_more);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mFooterJinxingTxt.setVisibility(View.GONE);
				mFooterJinxingProgressBar.setVisibility(View.VISIBLE);
				loadJinxingData(true);
			}
		});
		mJinxingzhong.addFooterView(mJinxingFooter);
	}

	/**
	 * Ends the pull-to-refresh of the given page and re-reads its saved time. The null checks
	 * cover calls made before initTabViews, and any index outside 0 to 2 does nothing.
	 */
	private void onLoad(int currentPageIndex) {
		switch (currentPageIndex) {
		case 0:
			if (mAllList != null) {
				mAllList.stopRefresh();
				mAllList.setRefreshTime(mSharedPreferences.getString(ZHUIHAO_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 1:
			if (mJinxingzhong != null) {
				mJinxingzhong.stopRefresh();
				mJinxingzhong.setRefreshTime(mSharedPreferences.getString(ZHUIHAOJINXING_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 2:
			if (mYitingzhi != null) {
				mYitingzhi.stopRefresh();
				mYitingzhi.setRefreshTime(mSharedPreferences.getString(ZHUIHAOTINGZHI_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		}
	}
	
	/**
	 * The whole object is replaced, and a null or out-of-range index leaves the stored paging
	 * state unchanged.
	 */
	private void updatePageInfo(RecordCount rc, int currIndex){
		if(rc != null){
			switch(currIndex){
				case 0:
					mRcAll = rc;
					break;
				case 1:
					mRcJinxing = rc;
					break;
				case 2:
					mRcYitingzhi = rc;
					break;
			}
		}
	}

	/**
	 * Starts nothing while page 0's parser is still running, so repeated taps do not send
	 * duplicate requests. A finished parser that needsAuth gets onComplete before it is dropped.
	 * The page is "1" for a refresh and pageNum+1 for load more, so pageNum 2 requests "3". Page 0
	 * passes null as the last argument.
	 */
	private void loadAllData(boolean loadMore) {
		if (mDoGetAllThread == null || !mDoGetAllThread.isRunning()) {
			if (mDoGetAllThread != null) {
				if (mDoGetAllThread.needsAuth()) {
					mDoGetAllThread.onComplete();
				}
			}
			mDoGetAllThread = null;
			String p = "1";
			if(loadMore){
				p = (mRcAll.getPageNum()+1) + "";
			}
			String url = AppConfig.getInstance(this)
					.getQueryRecordUrl();
			mDoGetAllThread = new ZhuiHaoRecordParser(this, mHandler, url,
					loadMore, 0, p, mFlag, null);
			mDoGetAllThread.register2();
		}
	}

	/**
	 * Same flow as loadAllData for page 2, with page index 2 and "1" as the last argument.
	 */
	private void loadTingzhiData(boolean loadMore) {
		if (mDoGetTingzhiThread == null || !mDoGetTingzhiThread.isRunning()) {
			if (mDoGetTingzhiThread != null) {
				if (mDoGetTingzhiThread.needsAuth()) {
					mDoGetTingzhiThread.onComplete();
				}
			}
			mDoGetTingzhiThread = null;
			String p = "1";
			if(loadMore){
				p = (mRcYitingzhi.getPageNum()+1) + "";
			}
			String url = AppConfig.getInstance(this)
					.getQueryRecordUrl();
			mDoGetTingzhiThread = new ZhuiHaoRecordParser(this, mHandler, url,
					loadMore, 2, p, mFlag, "1");
			mDoGetTingzhiThread.register2();
		}
	}

	/**
	 * Same flow as loadAllData for page 1, with page index 1 and "0" as the last argument.
	 */
	private void loadJinxingData(boolean loadMore) {
		if (mDoGetJinxingThread == null || !mDoGetJinxingThread.isRunning()) {
			if (mDoGetJinxingThread != null) {
				if (mDoGetJinxingThread.needsAuth()) {
					mDoGetJinxingThread.onComplete();
				}
			}
			mDoGetJinxingThread = null;
			String p = "1";
			if(loadMore){
				p = (mRcJinxing.getPageNum()+1) + "";
			}
			String url = AppConfig.getInstance(this)
					.getQueryRecordUrl();
			mDoGetJinxingThread = new ZhuiHaoRecordParser(this, mHandler, url,
					loadMore, 1, p, mFlag, "0");
			mDoGetJinxingThread.register2();
		}
	}

	/**
	 * Shows a one-button dialog with the given title and message, and hides the loading indicator.
	 */
	private void touzhuFailedDialog(String title, String message) {

		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(
				ZhuihaoDetailActivity.this);
		builder.setTitle(title);

		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		hideLoadingProgress();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.zhuihao_all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.zhuihao_jinxing:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.zhuihao_yitingzhi:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.load_more: {
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
		}
			break;
		}

	}

	/**
	 * The last selected pager position, where the next underline animation starts.
	 */
	private int currIndex = 0;
	private int offset;// 动画图片偏移量
	private int width;// 动画图片宽度

	/**
	 * Reads the underline's original width before widening it to a third of the screen. For
	 * example, with screenW 1080 and width 120, offset = (360 - 120) / 2 = 120 and the layout
	 * width becomes 360. The listener is created last because its fields are computed from offset
	 * and width when it is built.
	 */
	private void initBottomLine() {
		mTabBottomline = (ImageView) findViewById(R.id.bottom_arrow);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;// 获取分辨率宽度
		width = mTabBottomline.getLayoutParams().width;
		offset = (screenW / 3 - width) / 2;// 计算偏移量
		ViewGroup.LayoutParams lp = mTabBottomline.getLayoutParams();
		lp.width = screenW / 3;
		mTabBottomline.setLayoutParams(lp);
		mViewPager.setOnPageChangeListener(new TabLinearPageChangeListener());
	}

	class TabLinearPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The distance from one tab to the next: offset*2 + width, which equals screenW/3, for
		 * example 120*2 + 120 = 360.
		 */
		int one = offset * 2 + width;// 页卡1 -> 页卡2 偏移量
		int two = offset * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves the underline from the old tab's position to the new one, for example from tab
			// 0 to tab 2 means 0 to 720 pixels. setFillAfter keeps it there after the animation
			// ends.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			mTabBottomline.startAnimation(animation);
			switch (arg0) {
			case 0:
				mTabAll.setTextColor(getResources().getColor(
						R.color.header_title_yellow));
				mTabJinxing.setTextColor(getResources().getColor(
						R.color.kuai3_default));
				mTabYitingzhi.setTextColor(getResources().getColor(
						R.color.kuai3_default));
				break;
			case 1:
				mTabAll.setTextColor(getResources().getColor(
						R.color.kuai3_default));
				mTabJinxing.setTextColor(getResources().getColor(
						R.color.header_title_yellow));
				mTabYitingzhi.setTextColor(getResources().getColor(
						R.color.kuai3_default));
				// Page 1 loads itself only when its list is empty and it has never received a
				// list.
				if(mJinXing != null && mJinXing.size() == 0 && !mIsJxLoaded){
					mJinxingzhong.setFirstShowHeader(true);
					mJinxingzhong.HandleRefresh();
					loadJinxingData(false);
				}
				break;
			case 2:
				// Page 2 has no loaded flag, so whenever its list is empty, each time it is
				// selected starts another load.
				if(mTingzhi != null && mTingzhi.size() == 0){
					mYitingzhi.setFirstShowHeader(true);
					mYitingzhi.HandleRefresh();
					loadTingzhiData(false);
				}
				mTabAll.setTextColor(getResources().getColor(
						R.color.kuai3_default));
				mTabJinxing.setTextColor(getResources().getColor(
						R.color.kuai3_default));
				mTabYitingzhi.setTextColor(getResources().getColor(
						R.color.header_title_yellow));
				break;
			}

		}

	}

	@Override
	public void onRefresh() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			loadAllData(false);
			break;
		case 1:
			loadJinxingData(false);
			break;
		case 2:
			loadTingzhiData(false);
			break;
		}
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Any matching broadcast refreshes page 0 only, through the same pull-to-refresh path.
	 */
	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent != null && intent.getAction().equals(RECORD_REFRESH_ACTION)) {
				mAllList.HandleRefresh();
			}
		}
	}
	
	/**
	 * Re-evaluates both the empty view and the footer of the given page; any other index does
	 * nothing.
	 */
	private void updateEmptyViewVisibility(int currentPager){
		switch (currentPager){
			case 0:
				Utility.updateEmptyView(mAllAdapter, emptyView1);
				showFooterView();
				break;
			case 1:
				Utility.updateEmptyView(mJinxingAdapter, emptyView2);
				showJinxingFooterView();
				break;
			case 2:
				Utility.updateEmptyView(mTingzhiAdapter, emptyView3);
				showTingzhiFooterView();
		}
	}

}
