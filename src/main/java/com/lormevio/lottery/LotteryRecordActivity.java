/*
 * Shows the user's bet records in four ViewPager tabs, indexed 0 to 3. Each tab has its own
 * XListView, adapter, backing list, RecordCount, BetRecordRequest and load-more footer. Each load
 * builds a BetRecordRequest bound to mHandler. The handler reads the tab index from msg.arg1 and
 * routes page counts to updatePageInfo, first pages to updateList, further pages to
 * loadMoreReuslt, and errors to toasts and empty views. The selected game id mGid is shared by all
 * four tabs, and each tab's last update time is kept in the "Userinfo" SharedPreferences.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.LotteryTouzhuDetailAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.RecordCount;
import com.lormevio.data.TouzhuRecord;
import com.lormevio.net.BetRecordRequest;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Acts as its own click listener for the header and the first tab's footer, as the grid menu
 * callback for picking a game, and as the XListView listener whose refresh and load-more calls go
 * to whichever tab is currently shown.
 */
public class LotteryRecordActivity extends BaseActivity implements
		View.OnClickListener, LormevioGridMenu.MenuSelectedCallbak,
		XListView.IXListViewListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "LotteryRecordActivity";
	/**
	 * Each entry is "menu label,game id"; the first entry has no comma, so it gets an empty id,
	 * which stands for all games.
	 */
	private static final String[] CATEGORY = { "全部彩种", "双色球,01", "大乐透,50",
			"福彩3D,03", "排列三,53", "排列五,52", "七星彩,51", "七乐彩,07", "11选5,54",
			"沪11选5,57", "十一运夺金,56", "时时彩,04", "新时时彩,20", "快3,06", "江苏快3,09",
			"福彩快3,08", "快乐扑克3,58", "竞彩足球,900", "竞彩篮球,940", "北京单场,850", "任选九,81",
			"胜负彩,80" };

	/**
	 * Parallel to mMenuArray, indexed by menu position, so onMenuSelected can turn a tapped
	 * position straight into the id sent with every request.
	 */
	private String[] mGidArray;
	private String[] mMenuArray;
	private XListView mAllList;
	private XListView mHemaiList;
	private LotteryTouzhuDetailAdapter mHemaiAdapter;
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgressBar;
	private LotteryTouzhuDetailAdapter mAllAdapter;
	/**
	 * Created in onCreate before initViews, because initTabViews hands this list to the first
	 * adapter.
	 */
	private ArrayList<TouzhuRecord> mAllData;
	private ArrayList<TouzhuRecord> mZhongjiangData = new ArrayList<TouzhuRecord>();
	private ArrayList<TouzhuRecord> mWeizhongjiangData = new ArrayList<TouzhuRecord>();
	private LotteryTouzhuDetailAdapter mZhongjiangAdapter;
	private LotteryTouzhuDetailAdapter mWeizhongjiangAdapter;
	private XListView mZhongjiangList;
	private XListView mWeizhongjiangList;
	private TextView mLabel;
	private ImageView mTriangleView;
	private LormevioGridMenu mPopupLottery;
	private TextView mCategory;
	private ArrayList<TouzhuRecord> mHemaiData = new ArrayList<TouzhuRecord>();
	/**
	 * Starts empty, matching the first menu entry's empty id, so the first load covers all games.
	 */
	private String mGid = "";
	private EmptyView emptyView1;
	private EmptyView emptyView2;
	private EmptyView emptyView3;
	private EmptyView emptyView4;
	/**
	 * One request per tab; a new one is built only when the tab has none or its previous one is no
	 * longer running.
	 */
	private BetRecordRequest mMyLotteryThread;
	private BetRecordRequest mZhongjiangThread;
	private BetRecordRequest mWeizhongjiangThread;
	private BetRecordRequest mHemaiThread;
	/**
	 * Paging state for tab 0; load-more asks for getPageNum() + 1, and showFooterView compares it
	 * to getTotalPages(); replaced whenever a non-null count arrives.
	 */
	private RecordCount mRc;
	private View mZhongjiangFooterView;
	private View mWeizhongjiangFooterView;
	private View mFooterZhongjiangProgressBar;
	private View mFooterWeizhongjiangProgressBar;
	private TextView mFooterZhongjiangText;
	private TextView mFooterWeizhongjiangText;
	
	private View mHemaiFooterView;
	private View mFooterHemaiProgressBar;
	private TextView mFooterHemaiText;
	
	
	private RecordCount mRCZhongjiang;
	private RecordCount mRCWeiZhongjaing;
	private RecordCount mRCHemai;
	private ViewPager mViewPager;

	/**
	 * Preference keys for each tab's last update time, written when results arrive and shown by
	 * setRefreshTime.
	 */
	private static final String TOUZHU_LAST_UPDATE_TIME_KEY = "lrtouzhu_lastupdatetime";
	private static final String TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY = "ZHONGJIANGlrtouzhu_lastupdatetime";
	private static final String TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY = "WEIZHONGJIANGlrtouzhu_lastupdatetime";
	private static final String TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY = "HEMAI_lastupdatetime";

	private static final String PREFS_NAME = "Userinfo";
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
	/**
	 * Action that other components broadcast to make the first tab reload itself.
	 */
	public final static String RECORD_REFRESH_ACTION = "RECORD_REFRESH_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lottery_record);
		mAllData = new ArrayList<TouzhuRecord>();

		mMenuArray = new String[CATEGORY.length];
		mGidArray = new String[CATEGORY.length];

		// Splits each entry on its comma, e.g. "双色球,01" gives label "双色球" and id "01", while
		// "全部彩种" gives itself and "".
		for (int i = 0; i < CATEGORY.length; i++) {
			if (CATEGORY[i].contains(",")) {
				String[] temp = CATEGORY[i].split(",");
				mMenuArray[i] = temp[0];
				mGidArray[i] = temp[1];
			} else {
				mMenuArray[i] = CATEGORY[i];
				mGidArray[i] = "";
			}
		}

		// Must run after the arrays are filled, since initViews shows mMenuArray[0] and builds the
		// game menu from mMenuArray.
		initViews();

		IntentFilter refreshfilter = new IntentFilter();
		refreshfilter.addAction(RECORD_REFRESH_ACTION);
		// Registered here and unregistered in onDestroy.
		registerReceiver(mRefreshReceiver, refreshfilter);
	}

	private void initViews() {

		// Has to be set before initTabViews, which reads each tab's stored refresh time from it.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mLabel = (TextView) findViewById(R.id.commen_header_back);
		mLabel.setText(getString(R.string.touzhu_record));
		mLabel.setOnClickListener(this);
		mCategory = (TextView) findViewById(R.id.commen_header_label);
		mCategory.setVisibility(View.VISIBLE);
		mCategory.setOnClickListener(this);
		mCategory.setText(mMenuArray[0]);

		mTriangleView = (ImageView) findViewById(R.id.top_label_triangle);
		mTriangleView.setVisibility(View.VISIBLE);
		mPopupLottery = new LormevioGridMenu(this, mMenuArray, this, mTriangleView);
		mPopupLottery.setGridItemSize(3);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		LormevioSwitchTitle topSwitch = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		// The title order must match the page order in initTabViews and the tab indices 0 to 3
		// used everywhere else.
		topSwitch.setParams(mViewPager, Arrays.asList("全部", "中奖", "待开奖", "合买"),
				null);

		initTabViews();

		// The counters must exist before any result or load-more arrives, because the footer and
		// next-page code read them without null checks.
		mRc = new RecordCount();
		mRCWeiZhongjaing = new RecordCount();
		mRCHemai = new RecordCount();
		mRCZhongjiang = new RecordCount();
		loadData();
	}

	private void loadData() {
		// When online, reloads all four tabs from page 1. When offline, hides every header and
		// posts message 4, whose arg1 defaults to 0, so the handler also stops tab 0 and shows the
		// no-network toast.
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			loadAllData(false);
			loadWeizhongjiangData(false);
			loadZhongjiangData(false);
			loadHemaiData(false);
		} else {
			mAllList.HideHeader();
			mZhongjiangList.HideHeader();
			mWeizhongjiangList.HideHeader();
			mHemaiList.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Replaces a tab's contents with a freshly loaded first page, keyed by the tab index in state.
	 * A null list leaves the tab empty.
	 */
	private void updateList(ArrayList<TouzhuRecord> data, int state) {
		// onLoad runs before the new time is saved, so the header label shows the time stored by
		// the previous update.
		onLoad(state);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.time_fortmat));

		switch (state) {
		case 0:
			mEditor.putString(TOUZHU_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();

			// The adapter was built around this same list, so it is cleared and refilled in place
			// before resetData.
			mAllData.clear();
			if (null != data)
				mAllData.addAll(data);
			mAllAdapter.resetData(mAllData);
			showFooterView();
			Utility.updateEmptyView(mAllAdapter, emptyView1);
			break;
		case 1:
			mEditor.putString(TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();

			mZhongjiangData.clear();
			if (null != data)
				mZhongjiangData.addAll(data);
			mZhongjiangAdapter.resetData(mZhongjiangData);
			showZhongjiangFooterView();
			Utility.updateEmptyView(mZhongjiangAdapter, emptyView2);
			break;
		case 2:
			mEditor.putString(TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();

			mWeizhongjiangData.clear();
			if (null != data)
				mWeizhongjiangData.addAll(data);
			mWeizhongjiangAdapter.resetData(mWeizhongjiangData);
			showWeiZhongjiangFooterView();
			Utility.updateEmptyView(mWeizhongjiangAdapter, emptyView3);
			break;
		case 3:
			mEditor.putString(TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();

			mHemaiData.clear();
			 if (null != data)
			 mHemaiData.addAll(data);
			 mHemaiAdapter.resetData(mHemaiData);
			 showHemaiFooterView();
			 Utility.updateEmptyView(mHemaiAdapter, emptyView4);
			 break;
		}
	}

	/**
	 * Appends a further page to the tab's adapter through addMore instead of touching the backing
	 * list. The handler filters out a null list before calling this.
	 */
	private void loadMoreReuslt(ArrayList<TouzhuRecord> data, int state) {
		onLoad(state);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		switch (state) {
		case 0:
			mAllAdapter.addMore(data);
			showFooterView();

			mEditor.putString(TOUZHU_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();
			break;
		case 1:
			mZhongjiangAdapter.addMore(data);
			showZhongjiangFooterView();

			mEditor.putString(TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();
			break;
		case 2:
			mWeizhongjiangAdapter.addMore(data);
			showWeiZhongjiangFooterView();

			mEditor.putString(TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();
			break;
		case 3:
			mHemaiAdapter.addMore(data);
			showHemaiFooterView();

			mEditor.putString(TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY,
					dateFormat.format(new Date()));
			mEditor.commit();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.commen_header_label:
			mPopupLottery.showMenu(v);
			break;
		// Only the first tab's footer uses this activity as its listener; the other footers have
		// their own listeners.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			onLoadMore();
			break;
		}
	}

	/**
	 * Inflates the same list layout four times, wiring each copy's empty view, list, adapter and
	 * stored refresh time. The pages are then added in index order 0 to 3.
	 */
	private void initTabViews() {
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View allTab = inflater.inflate(R.layout.usercenter_touzhu_list, null);
		emptyView1 = (EmptyView) allTab.findViewById(R.id.emptyview);
		mAllList = (XListView) allTab.findViewById(R.id.touzhu_list);
		// Tapping the empty view's action triggers the list's own refresh.
		emptyView1.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				mAllList.HandleRefresh();
			}
		});
		mAllList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_LAST_UPDATE_TIME_KEY, ""));
		mAllAdapter = new LotteryTouzhuDetailAdapter(this, mAllData);
		mAllList.setAdapter(mAllAdapter);
		mAllList.setXListViewListener(this);

		View zhongjiangTab = inflater.inflate(R.layout.usercenter_touzhu_list, null);
		emptyView2 = (EmptyView) zhongjiangTab.findViewById(R.id.emptyview);
		mZhongjiangList = (XListView) zhongjiangTab.findViewById(R.id.touzhu_list);
		emptyView2.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				mZhongjiangList.HandleRefresh();
			}
		});
		mZhongjiangList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));
		mZhongjiangAdapter = new LotteryTouzhuDetailAdapter(this,
				mZhongjiangData);
		mZhongjiangList.setAdapter(mZhongjiangAdapter);
		mZhongjiangList.setXListViewListener(this);

		View weizhongjiangTab = inflater.inflate(R.layout.usercenter_touzhu_list, null);
		emptyView3 = (EmptyView) weizhongjiangTab.findViewById(R.id.emptyview);
		mWeizhongjiangList = (XListView) weizhongjiangTab.findViewById(R.id.touzhu_list);
		emptyView3.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				mWeizhongjiangList.HandleRefresh();
			}
		});
		mWeizhongjiangAdapter = new LotteryTouzhuDetailAdapter(this,
				mWeizhongjiangData);
		mWeizhongjiangList.setAdapter(mWeizhongjiangAdapter);
		mWeizhongjiangList.setXListViewListener(this);
		mWeizhongjiangList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));

		View hemaiTab = inflater.inflate(R.layout.usercenter_touzhu_list, null);
		emptyView4 = (EmptyView) hemaiTab.findViewById(R.id.emptyview);
		mHemaiList = (XListView) hemaiTab.findViewById(R.id.touzhu_list);
		emptyView4.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				mHemaiList.HandleRefresh();
			}
		});

		mHemaiAdapter = new LotteryTouzhuDetailAdapter(this, mHemaiData);
		mHemaiList.setAdapter(mHemaiAdapter);
		mHemaiList.setXListViewListener(this);
		mHemaiList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY, ""));

		// This order defines the tab indices used by onLoad, the handler and the load methods.
		views.add(allTab);
		views.add(zhongjiangTab);
		views.add(weizhongjiangTab);
		views.add(hemaiTab);
		ViewPagerWithviewsAdapter adapter = new ViewPagerWithviewsAdapter(views);
		mViewPager.setAdapter(adapter);
	}

	/**
	 * Ends the refresh animation for the tab in state and shows its stored update time. The null
	 * checks cover handler messages that arrive before initTabViews has built the lists, and
	 * unknown states do nothing.
	 */
	private void onLoad(int state) {
		switch (state) {
		case 0:
			if (mAllList != null) {
				mAllList.stopRefresh();
				mAllList.HideHeader();
				mAllList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 1:
			if (mZhongjiangList != null) {
				mZhongjiangList.stopRefresh();
				mZhongjiangList.HideHeader();
				mZhongjiangList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 2:
			if (mWeizhongjiangList != null) {
				mWeizhongjiangList.stopRefresh();
				mWeizhongjiangList.HideHeader();
				mWeizhongjiangList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 3:
			if (mHemaiList != null) {
				mHemaiList.stopRefresh();
				mHemaiList.HideHeader();
				mHemaiList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		}
	}

	/**
	 * Loads the next page for the tab currently on screen: page index 1 goes to loadZhongjiangData
	 * and 2 to loadWeizhongjiangData.
	 */
	@Override
	public void onLoadMore() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			loadAllData(true);
			break;
		case 1:
			loadZhongjiangData(true);
			break;
		case 2:
			loadWeizhongjiangData(true);
			break;
		case 3:
			loadHemaiData(true);
		}

		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterText.setVisibility(View.GONE);
	}

	/**
	 * Stores the page counts for one tab. A null count is ignored, so the tab keeps its previous
	 * counts.
	 */
	private void updatePageInfo(RecordCount data, int state) {
		if (data != null) {
			switch (state) {
			case 0:
				mRc = data;
				break;
			case 1:
				mRCZhongjiang = data;
				break;
			case 2:
				mRCWeiZhongjaing = data;
				break;
			case 3:
				mRCHemai = data;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pull-to-refresh reloads page 1 of the visible tab only.
	 */
	@Override
	public void onRefresh() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			loadAllData(false);
			break;
		case 1:
			loadZhongjiangData(false);
			break;
		case 2:
			loadWeizhongjiangData(false);
			break;
		case 3:
			loadHemaiData(false);
			break;
		}
	}

	/**
	 * Adds the footer when the list reports none, then shows it only while pages remain. With
	 * getTotalPages() 3 and getPageNum() 1 it shows "load more"; at page 3 the footer is removed.
	 */
	private void showFooterView() {
		if (mAllList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mRc.getTotalPages() > mRc.getPageNum()) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	/**
	 * Removing the footer lets showFooterView inflate a new one on a later call.
	 */
	private void hideFooterView() {
		mAllList.removeFooterView(mFooterView);
	}

	/**
	 * Each call inflates a new footer and replaces the stored footer, progress bar and text
	 * references.
	 */
	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				(R.layout.lottery_result_load_more_footer), null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mAllList.addFooterView(mFooterView);
	}

	private void hideZhongjiangFooterView() {
		mZhongjiangList.removeFooterView(mZhongjiangFooterView);
	}

	/**
	 * Same rule as showFooterView, using tab 1's counts and footer.
	 */
	private void showZhongjiangFooterView() {
		if (mZhongjiangList.getFooterViewsCount() == 0) {
			addZhongjiangFooterLoadMore();
		}
		if (mRCZhongjiang.getTotalPages() > mRCZhongjiang.getPageNum()) {
			mZhongjiangFooterView.setVisibility(View.VISIBLE);
			mFooterZhongjiangProgressBar.setVisibility(View.GONE);
			mFooterZhongjiangText.setVisibility(View.VISIBLE);
		} else {
			hideZhongjiangFooterView();
		}
	}

	/**
	 * This footer's listener loads tab 1 directly instead of going through onLoadMore.
	 */
	private void addZhongjiangFooterLoadMore() {
		mZhongjiangFooterView = getLayoutInflater().inflate(
				(R.layout.lottery_result_load_more_footer), null);
		mFooterZhongjiangProgressBar = mZhongjiangFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterZhongjiangText = (TextView) mZhongjiangFooterView
				.findViewById(R.id.load_more_txt);
		mZhongjiangFooterView.findViewById(R.id.load_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterZhongjiangText.setVisibility(View.GONE);
						mFooterZhongjiangProgressBar
								.setVisibility(View.VISIBLE);
						loadZhongjiangData(true);
					}
				});
		mZhongjiangList.addFooterView(mZhongjiangFooterView);
	}

	private void hideWeiZhongjiangFooterView() {
		mWeizhongjiangList.removeFooterView(mWeizhongjiangFooterView);
	}

	/**
	 * Same rule as showFooterView, using tab 2's counts and footer.
	 */
	private void showWeiZhongjiangFooterView() {
		if (mWeizhongjiangList.getFooterViewsCount() == 0) {
			addWeiZhongjiangFooterLoadMore();
		}
		if (mRCWeiZhongjaing.getTotalPages() > mRCWeiZhongjaing.getPageNum()) {
			mWeizhongjiangFooterView.setVisibility(View.VISIBLE);
			mFooterWeizhongjiangProgressBar.setVisibility(View.GONE);
			mFooterWeizhongjiangText.setVisibility(View.VISIBLE);
		} else {
			hideWeiZhongjiangFooterView();
		}
	}

	/**
	 * This footer's listener always loads tab 2.
	 */
	private void addWeiZhongjiangFooterLoadMore() {
		mWeizhongjiangFooterView = getLayoutInflater().inflate(
				(R.layout.lottery_result_load_more_footer), null);
		mFooterWeizhongjiangProgressBar = mWeizhongjiangFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterWeizhongjiangText = (TextView) mWeizhongjiangFooterView
				.findViewById(R.id.load_more_txt);
		mWeizhongjiangFooterView.findViewById(R.id.load_more)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterWeizhongjiangText.setVisibility(View.GONE);
						mFooterWeizhongjiangProgressBar
								.setVisibility(View.VISIBLE);
						loadWeizhongjiangData(true);
					}
				});
		mWeizhongjiangList.addFooterView(mWeizhongjiangFooterView);
	}
	
	private void hideHemaiFooterView() {
		mHemaiList.removeFooterView(mHemaiFooterView);
	}

	/**
	 * Same rule as showFooterView, using the fourth tab's counts and footer.
	 */
	private void showHemaiFooterView() {
		if (mHemaiList.getFooterViewsCount() == 0) {
			addHemaiFooterLoadMore();
		}
		if (mRCHemai.getTotalPages() > mRCHemai.getPageNum()) {
			mHemaiFooterView.setVisibility(View.VISIBLE);
			mFooterHemaiProgressBar.setVisibility(View.GONE);
			mFooterHemaiText.setVisibility(View.VISIBLE);
		} else {
			hideHemaiFooterView();
		}
	}

	/**
	 * This footer's listener always loads tab 3.
	 */
	private void addHemaiFooterLoadMore() {
		mHemaiFooterView = getLayoutInflater().inflate(
				(R.layout.lottery_result_load_more_footer), null);
		mFooterHemaiProgressBar = mHemaiFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterHemaiText = (TextView) mHemaiFooterView
				.findViewById(R.id.load_more_txt);
		mHemaiFooterView.findViewById(R.id.load_more)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterHemaiText.setVisibility(View.GONE);
						mFooterHemaiProgressBar.setVisibility(View.VISIBLE);
						loadHemaiData(true);
					}
				});
		mHemaiList.addFooterView(mHemaiFooterView);
	}

	/**
	 * Builds and hands off tab 0's request, using page size 10. A load-more asks for the next
	 * page, e.g. from page 2 it asks for 3, and a plain load asks for page 1. Calls made while the
	 * previous request is still running are dropped.
	 */
	private void loadAllData(boolean isLoadMore) {
		if (mMyLotteryThread == null || !mMyLotteryThread.isRunning()) {
			// A finished request that reports needsAuth gets onComplete before being replaced.
			if (null != mMyLotteryThread && mMyLotteryThread.needsAuth()) {
				mMyLotteryThread.onComplete();
			}
			mMyLotteryThread = null;
			if (isLoadMore)
				mMyLotteryThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPlainUrl(),
						mGid, true, 0, 10, mRc.getPageNum() + 1);
			else {
				mMyLotteryThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPlainUrl(),
						mGid, false, 0, 10, 1);
			}
			mMyLotteryThread.register2();
		}
	}

	/**
	 * 加载中奖记录
	 */
	private void loadZhongjiangData(boolean isLoadMore) {
		// Same steps as loadAllData for tab 1; its load-more page comes from mRCZhongjiang.
		if (mZhongjiangThread == null || !mZhongjiangThread.isRunning()) {
			if (null != mZhongjiangThread && mZhongjiangThread.needsAuth()) {
				mZhongjiangThread.onComplete();
			}
			mZhongjiangThread = null;
			if (isLoadMore)
				mZhongjiangThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPlainUrl(),
						mGid, true, 1, 10,
						mRCZhongjiang.getPageNum() + 1);
			else {
				mZhongjiangThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPlainUrl(),
						mGid, isLoadMore, 1, 10, 1);
			}
			mZhongjiangThread.register2();
		}
	}

	/**
	 * 加载未中奖记录
	 */
	private void loadWeizhongjiangData(boolean isLoadMore) {
		// Same steps as loadAllData for tab 2; its load-more page comes from mRCWeiZhongjaing.
		if (mWeizhongjiangThread == null || !mWeizhongjiangThread.isRunning()) {
			if (null != mWeizhongjiangThread && mWeizhongjiangThread.needsAuth()) {
				mWeizhongjiangThread.onComplete();
			}
			mWeizhongjiangThread = null;
			if (isLoadMore)
				mWeizhongjiangThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPlainUrl(),
						mGid, true, 2, 10,
						mRCWeiZhongjaing.getPageNum() + 1);
			else {
				mWeizhongjiangThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPlainUrl(),
						mGid, false, 2, 10, 1);
			}
			mWeizhongjiangThread.register2();
		}
	}

	/**
	 * 合买列表
	 */
	private void loadHemaiData(boolean isLoadMore) {
		// Same steps as loadAllData for tab 3, but its address comes from getQueryTouzhuUrl
		// instead of getQueryTouzhuPlainUrl.
		if (mHemaiThread == null || !mHemaiThread.isRunning()) {
			if (null != mHemaiThread && mHemaiThread.needsAuth()) {
				mHemaiThread.onComplete();
			}
			mHemaiThread = null;
			if (isLoadMore)
				mHemaiThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid,
						true, 3, 10, mRCHemai.getPageNum() + 1);
			else {
				mHemaiThread = new BetRecordRequest(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid,
						false, 3, 10, 1);
			}
			mHemaiThread.register2();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the failure is only logged.
		if (mRefreshReceiver != null) {
			try {
				unregisterReceiver(mRefreshReceiver);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Changing the game updates the header label and id, then reloads page 1 of every tab with the
	 * new id.
	 */
	@Override
	public void onMenuSelected(int position, View anchor) {
		mCategory.setText(mMenuArray[position]);
		mGid = mGidArray[position];
		loadData();
	}

	/**
	 * Used after errors and load-more results, when any tab's list may be empty.
	 */
	private void updateEmptyViewVisibility() {
		Utility.updateEmptyView(mAllAdapter, emptyView1);
		Utility.updateEmptyView(mZhongjiangAdapter, emptyView2);
		Utility.updateEmptyView(mWeizhongjiangAdapter, emptyView3);
		Utility.updateEmptyView(mHemaiAdapter, emptyView4);
	}

	/**
	 * Built during construction on the main thread, so request results reach the views on the UI
	 * thread; msg.arg1 names the tab.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failure toast shows msg.obj's text, or a generic message when the object is null,
			// empty or the literal "null".
			case 1:
			case 2:
				onLoad(msg.arg1);
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())
						|| "null".equals(msg.obj.toString())) {
					showToast(getString(R.string.error_loaddatafailed));
				} else {
					showToast(msg.obj.toString());
				}
				updateEmptyViewVisibility();
				break;
			// Message 4 reports no network.
			case 4:
				onLoad(msg.arg1);
				showToast(getString(R.string.network_not_connected));
				updateEmptyViewVisibility();
				break;
			// Message 9 empties one tab's adapter and shows its empty view.
			case 9: {
				onLoad(msg.arg1);
				switch (msg.arg1) {
				case 0:
					mAllAdapter.cleanData();
					Utility.updateEmptyView(mAllAdapter, emptyView1);
					break;
				case 1:
					mZhongjiangAdapter.cleanData();
					Utility.updateEmptyView(mZhongjiangAdapter, emptyView2);
					break;
				case 2:
					mWeizhongjiangAdapter.cleanData();
					Utility.updateEmptyView(mWeizhongjiangAdapter, emptyView3);
					break;
				case 3:
					mHemaiAdapter.cleanData();
					Utility.updateEmptyView(mHemaiAdapter, emptyView4);
					break;
				}
			}
				break;
			// Message 12 shows the error text with a prefix, and stays silent when the text is
			// empty.
			case 12:
				onLoad(msg.arg1);
				String errMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errMsg)) {
					showToast("获取投注列表数据失败：" + errMsg);
				}
				updateEmptyViewVisibility();
				break;
			// Message 11 carries a first page. The footer decision in updateList reads the tab's
			// current RecordCount, so it is only current if message 18 arrived earlier.
			case 11:
				if (msg.obj == null) {
					showToast(getString(R.string.data_load_empty));
					updateEmptyViewVisibility();
				} else {
					updateList((ArrayList<TouzhuRecord>) msg.obj, msg.arg1);
				}
				break;
			// Message 18 carries the page counts for the tab in arg1.
			case 18:
				if (msg.obj != null) {
					RecordCount data = (RecordCount) msg.obj;
					updatePageInfo(data, msg.arg1);
				}
				break;
			// Message 19 carries a further page, which is appended; a null page only shows the
			// empty-data toast.
			case 19:
				if (msg.obj == null) {
					showToast(getString(R.string.data_load_empty));
				} else {
					ArrayList<TouzhuRecord> lotteryResults = (ArrayList<TouzhuRecord>) msg.obj;
					loadMoreReuslt(lotteryResults, msg.arg1);
				}
				updateEmptyViewVisibility();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The broadcast refreshes only the first tab, through the list's HandleRefresh.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent
					&& intent.getAction().equals(RECORD_REFRESH_ACTION)) {
				mAllList.HandleRefresh();
				return;
			}
		}
	}
}
