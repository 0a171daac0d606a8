/*
 * Shows the user's paged account records, filtered by a category picked from a grid menu in the
 * header. A menu choice or a refresh calls loadData, which starts a BillListRequest whose private
 * handler forwards messages to mHandler only while its generation still equals mRequestGen, so
 * replies from a replaced request are dropped. mHandler then replaces the list, stores the page
 * count in mRc, or appends a further page. The static mFlag, mSort and mSelectedMenuPos are shared
 * by all instances and can be set through the static setters before launch. The load-more footer
 * is shown only while mRc reports pages beyond the current one.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.AccountAdapter;
import com.lormevio.adapters.AccountAdapter.SORT_WAY_CZ;
import com.lormevio.data.AccountRecord;
import com.lormevio.data.RecordCount;
import com.lormevio.net.BillListRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioGridMenu.MenuSelectedCallbak;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.EmptyView.OnActionClickListener;
import com.lormevio.ui.XListView;
import com.lormevio.ui.XListView.IXListViewListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 账户明细
 */

public class AccountDetailActivity extends BaseActivity implements
		OnClickListener, MenuSelectedCallbak, IXListViewListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "AccountDetailActivity";
	/**
	 * Each TYPE value is passed to the request as its flag and chooses the header label and the
	 * empty-list toast; mFlag starts at 13, the same as TYPE_ACCOUNT_DETAIL.
	 */
	private static final int TYPE_ACCOUNT_DETAIL = 13;
	private static final int TYPE_CHONGZHI = 14;
	private static final int TYPE_TIKUAN = 15;
	private static final int TYPE_GOUCAI = 16;
	private static final int TYPE_ZHONGJIANG = 17;
	private static final int TYPE_DASHANG = 37;
	private static final int TYPE_FANKUAN = 38;
	private ArrayList<AccountRecord> mData = new ArrayList<AccountRecord>();
	private XListView mList;
	private EmptyView emptyView;
	private TextView mCategory;
	private ImageView mTriangleView;
	private SharedPreferences mSharedPreferences;
	private Editor mEditor;
	private static final String PREFS_NAME = "Userinfo";
	private static final String LAST_UPDATE_TIME_KEY = "ac_lastupdatetime";
	/**
	 * An index here is a menu position: onMenuSelected turns it into a flag and a sort, and
	 * setupDefaultPosition matches the intent extra against these labels.
	 */
	private static final String[] CATEGORY = new String[] { "全部", "充值", "提款",
			"购彩", "中奖", "中奖打赏", "返款明细" };
	private LormevioGridMenu mGridType;
	
	/** 表示默认的类型 **/
	public static final String DEFAULT_TYPE = "default_type";


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideLoadingProgress();
			switch (msg.what) {
			case 176:
				updateList((ArrayList<AccountRecord>) msg.obj);
				break;
			case 18:
				mRc = (RecordCount) msg.obj;
				onLoad();
				break;
			case 19:
				loadMoreReuslt((ArrayList<AccountRecord>) msg.obj);
				break;
			// 请求失败
			case 1:
			// Failure codes stop the refresh and put the footer back to its text, so the user can
			// tap to retry; a null obj shows no toast, and an empty or literal "null" text shows
			// the generic error string.
			case 2:
				onLoad();
				if (mFooterView != null) {
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
				}
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString()))
						showToast(getString(R.string.exception_request_data));
					else
						showToast(msg.obj.toString());
				}
				break;
			}
			
			Utility.updateEmptyView(mAdapter, emptyView);
		}
	};

	private AccountAdapter mAdapter;
	private BillListRequest mAccountThread;
	/**
	 * Incremented once per started request; the wrapper handlers compare against it to ignore
	 * stale replies.
	 */
	private int mRequestGen;
	private RecordCount mRc;
	/** 下拉列表的位置初始位置 **/
	private static int mSelectedMenuPos = 0;
	/** 排序方式 **/
	private static SORT_WAY_CZ mSort = SORT_WAY_CZ.zhanghuxq;
	/**
	 * Static, so it outlives the activity and is read by initViews of the next instance.
	 */
	private static int mFlag = 13;
	private View mFooterView, mFooterProgressBar;
	private TextView mFooterText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 创建时引入动画 */
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_account_detail);

		initViews();

	}

	private void initViews() {

		mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mCategory = (TextView) findViewById(R.id.commen_header_label);
		mCategory.setVisibility(View.VISIBLE);
		mCategory.setOnClickListener(this);
		mTriangleView = (ImageView) findViewById(R.id.top_label_triangle);
		mTriangleView.setVisibility(View.VISIBLE);

		// 设置上下文本为界面分类
		switch (mFlag) {
		case TYPE_ACCOUNT_DETAIL:
			mCategory.setText(CATEGORY[0]);
			break;
		case TYPE_CHONGZHI:
			mCategory.setText(CATEGORY[1]);
			break;
		case TYPE_TIKUAN:
			mCategory.setText(CATEGORY[2]);
			break;
		case TYPE_GOUCAI:
			mCategory.setText(CATEGORY[3]);
			break;
		case TYPE_ZHONGJIANG:
			mCategory.setText(CATEGORY[4]);
			break;
		case TYPE_DASHANG:
			mCategory.setText(CATEGORY[5]);
			break;
		case TYPE_FANKUAN:
			mCategory.setText(CATEGORY[6]);
			break;
		}

		mGridType = new LormevioGridMenu(this, CATEGORY, this, mTriangleView);
		mGridType.setGridItemSize(3);
		
		/**
		 * 初始化默认item
		 */
		setupDefaultPosition();

		TextView backText = (TextView) findViewById(R.id.commen_header_back);
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(this);
		backText.setText("账户明细");

		mRc = new RecordCount();

		emptyView = (EmptyView) findViewById(R.id.emptyview);
		mList = (XListView) findViewById(R.id.touzhu_list);
		emptyView.setOnActionClickListener(new OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				mList.HandleRefresh();
			}
		});
		mList.setXListViewListener(this);
		mAdapter = new AccountAdapter(this, mData);
		mList.setAdapter(mAdapter);

		mAdapter.setSortWay(mSort);
		
		// Restores the stored refresh time, or an empty string if none was ever saved.
		mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));

		// With no network, no request is made; the header is hidden and the empty view is updated
		// at once.
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			mList.setFirstShowHeader(true);
			mList.HandleRefresh();
		} else {
			mList.HideHeader();
			showToast(getString(R.string.network_not_connected));
			Utility.updateEmptyView(mAdapter, emptyView);
		}
	}
	
	/**
	 * 设置默认item
	 */
	private void setupDefaultPosition() {
		String defaultType = getIntent().getStringExtra(DEFAULT_TYPE);
		// Stays 0 when the extra is missing or matches no label, and position 0 is never pushed to
		// the menu.
		int selectedPos = 0;
		for (int i = 0, size = CATEGORY.length; i < size; i++) {
			if(CATEGORY[i].equals(defaultType)) {
				selectedPos = i;
				break;
			}
		}

		if(selectedPos != 0) {
			mGridType.setSelectedPos(selectedPos);
		}
	}

	@Override
	public void onMenuSelected(int which, View view) {
		SORT_WAY_CZ sort = mSort;
		mSelectedMenuPos = which;
		switch (which) {
		case 0:
			sort = SORT_WAY_CZ.zhanghuxq;
			mFlag = TYPE_ACCOUNT_DETAIL;
			break;
		case 1:
			sort = SORT_WAY_CZ.chongzhixq;
			mFlag = TYPE_CHONGZHI;
			break;
		case 2:
			sort = SORT_WAY_CZ.tikuanxq;
			mFlag = TYPE_TIKUAN;
			break;
		case 3:
			sort = SORT_WAY_CZ.goucaixq;
			mFlag = TYPE_GOUCAI;
			break;
		case 4:
			sort = SORT_WAY_CZ.zhongjiangxq;
			mFlag = TYPE_ZHONGJIANG;
			break;
		case 5:
			sort = SORT_WAY_CZ.dashangxq;
			mFlag = TYPE_DASHANG;
			break;
		case 6:
			sort = SORT_WAY_CZ.fankuan;
			mFlag = TYPE_FANKUAN;
			break;
		}

		// 隐藏底部view
		hideFooterView();
		mData.clear();
		mAdapter.resetData(mData);

		if (mAccountThread != null && mAccountThread.isRunning()) {
			// Dropping the reference lets loadData pass its guard; the old request is not stopped,
			// but its replies fail the generation check.
			mAccountThread = null;
		}
		loadData(false);
		if (mSort != sort) {
			mAdapter.setSortWay(sort);
			mSort = sort;
		}
		mCategory.setText(CATEGORY[which]);
	}

	/**
	 * 刷新列表
	 * 
	 * @param data
	 */
	private void updateList(ArrayList<AccountRecord> data) {
		// Saves the refresh time, replaces mData (left empty when data is null), and for a
		// non-null empty list hides the footer and toasts a category message, with TYPE_DASHANG
		// sharing the winnings text.
		onLoad();
		SimpleDateFormat formatter = new SimpleDateFormat(
				getString(R.string.time_fortmat), Locale.CHINA);
		mEditor.putString(LAST_UPDATE_TIME_KEY, formatter.format(new Date()));
		mEditor.commit();

		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		mAdapter.resetData(mData);

		// 添加FooterView
		showFooterView();

		if (data != null && data.size() == 0) {
			hideFooterView();
			String text = "";
			switch (mFlag) {
			case TYPE_ACCOUNT_DETAIL:
				text = "亲，您还没有账户明细";
				break;
			case TYPE_CHONGZHI:
				text = "亲，您还没有充值明细";
				break;
			case TYPE_TIKUAN:
				text = "亲，您还没有提款明细";
				break;
			case TYPE_GOUCAI:
				text = "亲，您还没有购彩明细";
				break;
			case TYPE_ZHONGJIANG:
			case TYPE_DASHANG:
				text = "亲，您还没有中奖明细";
				break;
			case TYPE_FANKUAN:
				text = "亲，您还没有返款明细";
				break;
			}

			onLoad();

			showToast(text);

		}

	}

	/**
	 * 显示FoorterView
	 */
	private void showFooterView() {
		// The footer is inflated and attached only when the list has none.
		if (mList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}

		// 更多按钮
		if (mRc.getTotalPages() > mRc.getPageNum()) {
			mFooterView.setVisibility(View.VISIBLE);

			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	/**
	 * 隐藏底部view
	 */
	private void hideFooterView() {
		mList.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		LayoutInflater inflater = getLayoutInflater();
		mFooterView = inflater.inflate(R.layout.lottery_result_load_more_footer, mList, false);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mList.addFooterView(mFooterView);
	}

	private void loadData(boolean loadmore) {

		// Runs only when no request is in flight, so a load-more tap during a refresh is ignored.
		if ((mAccountThread == null || !mAccountThread.isRunning())) {

			if (mAccountThread != null && mAccountThread.needsAuth()) {
				// A finished request that reports needsAuth gets onComplete before it is replaced.
				mAccountThread.onComplete();
			}

			mAccountThread = null;
			// Captured per request; a newer loadData call makes this handler drop everything it
			// receives.
			final int gen = ++mRequestGen;
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (gen == mRequestGen) {
						mHandler.handleMessage(msg);
					}
				}
			};
			String url = AppConfig.getInstance(this).getQueryAccountUrl();
			if (loadmore) {
				// Load-more asks for the page after the one in mRc, e.g. pageNum 2 requests 3; a
				// refresh always asks for page 1.
				mAccountThread = new BillListRequest(this, handler, url, true, mFlag, mRc.getPageNum() + 1);
			} else {
				mAccountThread = new BillListRequest(this, handler, url, false, mFlag, 1);
			}
			showLoadingProgress();
			mAccountThread.register2();
		}
	}

	/**
	 * 更多的处理结果
	 * 
	 * @param data
	 */
	private void loadMoreReuslt(ArrayList<AccountRecord> data) {
		// Appends through the adapter rather than resetting it, then re-evaluates the footer and
		// saves the refresh time.
		onLoad();
		SimpleDateFormat formatter = new SimpleDateFormat(
				getString(R.string.time_fortmat), Locale.CHINA);

		mAdapter.addMore(data);

		// 显示底部view
		showFooterView();

		mEditor.putString(LAST_UPDATE_TIME_KEY, formatter.format(new Date()));
		mEditor.commit();
	}

	private String getUrl(int flag, int pn) {
		AppConfig bc = AppConfig.getInstance(this);
		// Example: flag 14 and pn 2 append "flag=14&pn=2&ps=20" to the account URL.
		String result = bc.getQueryAccountUrl() + "flag=" + flag + "&pn=" + pn
				+ "&ps=20";
		return result;
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Stops the refresh animation and shows the last saved refresh time; it does nothing before
	 * mList is set.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSharedPreferences.getString(
					LAST_UPDATE_TIME_KEY, ""));
		}
	}

	@Override
	public void onClick(View v) {
		// Each handled click records a statistic under "200" before acting; load_more swaps the
		// footer text for the progress bar before loading.
		switch (v.getId()) {
		case R.id.commen_header_back:
			ClickStatistics.record(getApplicationContext(), "200", "0");
			finish();
			break;
		case R.id.load_more:
			ClickStatistics.record(getApplicationContext(), "200", "2");
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
			break;
		case R.id.commen_header_label:
			ClickStatistics.record(getApplicationContext(), "200", "1");
			mGridType.showMenu(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes effect for the next instance, whose initViews reads mFlag to set the label.
	 */
	public static final void setmFlag(int flag) {
		mFlag = flag;
	}
	
	public static final void setmSort(SORT_WAY_CZ sort) {
		mSort = sort;
	}
	
	public static final void setmPos(int pos) {
		mSelectedMenuPos = pos;
	}

}
