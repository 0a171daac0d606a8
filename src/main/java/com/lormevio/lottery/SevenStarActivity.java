/*
 * Hosts the seven-star lottery screens as five fragments in a ViewPager driven by a switch title:
 * buying, joint purchase (合买), draw results, chart and rules. onCreate fixes the lottery type to
 * "51", builds the views and fragments, and registers a connectivity receiver that forwards
 * network availability to the buy fragment. It then applies intent extras that pick the starting
 * tab and fill public static fields that this class only writes. pageChange swaps the header text
 * and shows search and filter only on the joint-purchase page; a chosen filter is passed to that
 * fragment as its sort type.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioFilterMenu.FilterMenuSelectedCallbak;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.LormevioSwitchTitle.PageChangeListener;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SevenStarActivity extends LotteryBuyBaseActivity implements
		OnClickListener, FilterMenuSelectedCallbak, PageChangeListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "SevenStarActivity";

	private QX_BuyCenterFragment mQXBuyCenter;
	private ShuZiChartFragment mQXLotteryChart;
	private PlayFragment mQXPlay;
	private DCHemaiFragment mHmFragement;
	private LotteryResultFragment mResultFragment;
	private LormevioSwitchTitle mSwitchTitle;
	/**
	 * Static so that getCurrentPosition works without an instance; onDestroy clears it only if it
	 * still refers to this activity's pager.
	 */
	private static ViewPager mViewPager;
	private DoubleChromosphereAdapter mDCAdapter;
	private String mLotteryType;
	private String mLotteryName;
	private ImageView labelRight;
	private ImageView mSearchView;
	private LormevioFilterMenu mFilterMenu;
	private ImageView mHmFilterView;
	private TextView mLabel;// 标题
	private TextView mBackView;
	/**
	 * The filter menu starts on HM_DEF_POS, index 3, the last label.
	 */
	private static final String[] FILTER_NAMES = { "返奖率高", "进度最快", "金额最高",
			"参与人数" };
	// 合买默认按照参与人数。
	private static final int HM_DEF_POS = 3;

	/**
	 * Static state shared by all instances; each handled intent overwrites it, and missing extras
	 * set it to false, null or -1.
	 */
	public static boolean isFromTozhu = false;
	public static int mOldId = -1;

	public static String mRed;
	public static String mYilou;
	public static String mRed2;
	public static String mBlue;
	public static String mPlay = "";
	public static String mCurrentPid;
	public static String mCurrentPEndTime;
	public static String mCurrentPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_sevenstar);
		mLotteryType = "51";
		mLotteryName = LotteryLookup.getPlayName(mLotteryType);
		getNetLotteryQishuBeishuControl(mLotteryType);
		// initView must run before handleIntent, which uses mSwitchTitle and mLabel.
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onDestroy, where an IllegalArgumentException from a receiver that is not
		// registered is logged.
		registerReceiver(mNetChangedListener, filter);

		handleIntent(getIntent());

		// The tab extra is the name of a Utility.LOTTERYTAB01 constant, and its ordinal becomes
		// the page. It runs after handleIntent, so it overrides the page chosen there; an unknown
		// name makes valueOf throw, and the exception is ignored.
		String tab = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		if (!TextUtils.isEmpty(tab)) {
			try {
				Utility.LOTTERYTAB01 ss = Utility.LOTTERYTAB01.valueOf(tab);
				mSwitchTitle.refreshPos(ss.ordinal());
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * FLAG_NEEDTOUZHU selects page 0. focus_hemai or FOCUS_KAIJIANG then move to page 1 or 2 and
	 * return early, leaving the purchase extras on the intent. Otherwise the copied purchase
	 * extras are removed from it.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mPlay = intent.getStringExtra("from_touzhu_play");
			mOldId = intent.getIntExtra("from_touzhu_ids", -1);
			mRed = intent.getStringExtra("key_redball");
			mRed2 = intent.getStringExtra("key_redballtuo");
			mBlue = intent.getStringExtra("key_blueball");
			if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {//彩种跳转，回到投注页面
				mSwitchTitle.refreshPos(0);
			}
			if (getIntent() != null) {
				if (intent.getBooleanExtra("focus_hemai", false)) {
					mSwitchTitle.refreshPos(1);
					mLabel.setText("合买");
					return;
				} else if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
					mSwitchTitle.refreshPos(2);
					mLabel.setText("开奖");
					return;
				}
			}// 清空搞购进来的intent数据
			intent.removeExtra("from_touzhu");
			intent.removeExtra("from_touzhu_play");
			intent.removeExtra("from_touzhu_ids");
			intent.removeExtra("key_redball");
			intent.removeExtra("key_blueball");
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		List<String> titleList = Arrays.asList(getResources().getStringArray(
				R.array.LotteryTitlesNoFst));
		mSwitchTitle.setParams(mViewPager, titleList, this);
		initFragments();

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		labelRight = (ImageView) findViewById(R.id.top_label_triangle);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		labelRight.setOnClickListener(this);
		mLabel.setText("");
		mBackView.setText(mLotteryName);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

		mSearchView = (ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);
		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);
		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
		mFilterMenu.setDefPos(HM_DEF_POS);
	}

	/**
	 * The list order fixes the page indices used by pageChange and handleIntent: 0 buy, 1 joint
	 * purchase, 2 results, 3 chart, 4 rules. An offscreen limit of 1 keeps one neighbour page on
	 * each side.
	 */
	private void initFragments() {
		mQXBuyCenter = new QX_BuyCenterFragment();

		mQXLotteryChart = new ShuZiChartFragment();
		mQXLotteryChart.setGid(mLotteryType);

		mResultFragment = new LotteryResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gid", mLotteryType);
		bundle.putBoolean("canExpand", true);
		mResultFragment.setArguments(bundle);

		mQXPlay = new PlayFragment();
		mQXPlay.setUrl(UrlConfig.qxcRulesUrl);

		mHmFragement = new DCHemaiFragment();
		mHmFragement.setGid("51");

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mQXBuyCenter);
		fragmentList.add(mHmFragement);
		fragmentList.add(mResultFragment);
		fragmentList.add(mQXLotteryChart);
		fragmentList.add(mQXPlay);
		mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(mDCAdapter);
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back: {
			ClickStatistics.record(getApplicationContext(), "170", "0");
			finish();
			break;
		}
		case R.id.commen_header_search: {
			AnalyticsHelper.onEvent(this, "10019");
			Intent intent = new Intent(this, HemaiSearchActivity.class);
			intent.putExtra("Search_key", "51");
			// Opens the joint-purchase search in a new task, with "51" as the search key.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.commen_header_filter: {
			AnalyticsHelper.onEvent(this, "10020");
			mFilterMenu.showMenu(v);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-binds the static pager to this instance, since another instance may have replaced it.
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mNetChangedListener);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.toString());
		}
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes every key-up by returning true; only Back finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * Needs a bound pager: the field is null before the first onCreate and after onDestroy clears
	 * it.
	 */
	public static int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public void pageChange(int pos) {
		ClickStatistics.record(getApplicationContext(), "171", pos + "");
		switch (pos) {
		// Only page 0 shows the lottery name in the back view and leaves the label clickable.
		case 0: {
			mLabel.setClickable(true);
			mLabel.setText("");
			mBackView.setText(mLotteryName);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		}
		// The only page with search and filter visible.
		case 1: {
			mLabel.setClickable(false);
			mLabel.setText("合买");
			mBackView.setText("七星彩");
			mSearchView.setVisibility(View.VISIBLE);
			mHmFilterView.setVisibility(View.VISIBLE);
			break;
		}
		case 2: {
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText("七星彩");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		}
		case 3: {
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText("七星彩");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		}
		case 4: {
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText("七星彩");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		}
		default: {
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mLabel.setClickable(false);
			break;
		}
		}
	}

	@Override
	public void onFilterMenuSelected(int type) {
		mHmFragement.setSortType(type);
	}

	/**
	 * Ignores other actions and the time before the buy fragment exists; otherwise it passes the
	 * current network availability to it.
	 */
	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)&&mQXBuyCenter!=null) {
				mQXBuyCenter.netChangedCallBack(Utility
						.isNetworkAvailable(getApplicationContext()));
			}
		}
	};
}
