/*
 * Hosts the 排列五 screen for lottery type "52": a ViewPager of five fragments (buying, 合买, 开奖
 * results, chart and play rules) driven by a switch-title bar. onCreate loads the per-type
 * controls, builds the views and fragments, and registers a connectivity receiver that forwards
 * network state to the buying fragment. It then applies the intent extras and an optional start
 * tab. Intent extras are copied into public static fields that any code can read without an
 * instance. pageChange keeps the header label, the back text and the 合买 search and filter icons in
 * step with the visible page.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Arrange5Activity extends LotteryBuyBaseActivity implements View.OnClickListener, LormevioFilterMenu.FilterMenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "Arrange5Activity";

	public static String mCurrentPid;
	public static String mCurrentPEndTime;
	public static String mCurrentPool;

	public static String mRed;
	public static String mBlue;
	public static String mRed2;// 拖码
	public static String mYilou;// 遗漏数据

	/**
	 * Static so that getCurrentPosition can read it without an instance; onResume and onDestroy
	 * keep it pointing at the live activity's pager.
	 */
	private static ViewPager mViewPager;

	// <--- for from touzhu results through haoma
	public static boolean isFromTozhu;
	/**
	 * -1 means no id was passed; handleIntent resets it from each intent.
	 */
	public static int mOldId = -1;
	public static String mPlay = "";
	// --->
	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// On every connectivity change the buy fragment receives the current availability
				// as true or false.
				if (mP5BuyCenter != null) {
					mP5BuyCenter.netChangedCallBack(Utility.isNetworkAvailable(getApplicationContext()));
				}
			}

		}
	};

	/***** 视图相关 */
	private LormevioSwitchTitle mSwitchTitle;
	private DoubleChromosphereAdapter mDCAdapter;

	private P5_BuyCenterFragment mP5BuyCenter;

	private ShuZiChartFragment mP5LotteryChart;
	private LotteryResultFragment mResultFragment;
	private PlayFragment mP5Play;
	private DCHemaiFragment mHmFragement;

	private String mLotteryType;
	private String mLotteryName;


	private TextView mBackView;
	private TextView mLabel;
	private ImageView mSearchView;
	private ImageView mHmFilterView;
	private LormevioFilterMenu mFilterMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_arrange5);
		mLotteryType = "52";
		// The type must be set before these calls, because both look up data by it.
		getNetLotteryQishuBeishuControl(mLotteryType);
		mLotteryName = LotteryLookup.getPlayName(mLotteryType);
		initView();

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetChangedListener, iFilter);

		handleIntent(getIntent());

		// 跳转到指定的标签页
		String p = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		if (!TextUtils.isEmpty(p)) {
			// The extra must be the name of a Utility.LOTTERYTAB01 constant, and its ordinal
			// becomes the page index, so the enum order has to match the fragment order in
			// initFragments. An unknown name throws from valueOf and is ignored, which leaves the
			// page chosen by handleIntent.
			try {
				Utility.LOTTERYTAB01 tab = Utility.LOTTERYTAB01.valueOf(p);
				int pos = tab.ordinal();
				mSwitchTitle.refreshPos(pos);

			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			// Each call overwrites the static touzhu and ball fields, so extras missing from a new
			// intent reset them to null, false or -1.
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mPlay = intent.getStringExtra("from_touzhu_play");
			mOldId = intent.getIntExtra("from_touzhu_ids", -1);
			mRed = intent.getStringExtra("key_redball");
			mRed2 = intent.getStringExtra("key_redballtuo");
			mBlue = intent.getStringExtra("key_blueball");

			// FLAG_NEEDTOUZHU selects the buy page first; a 合买 or 开奖 focus flag, checked next,
			// overrides it.
			if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false))
				mSwitchTitle.refreshPos(0);
			if (intent.getBooleanExtra("focus_hemai", false)) {
				mSwitchTitle.refreshPos(1);
				mLabel.setText("合买");
			} else if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
				mSwitchTitle.refreshPos(2);
				mLabel.setText("开奖");
			} else {
				// Without either focus flag, the touzhu and ball extras are removed from the
				// intent, so a later read of the same intent does not pick them up again; the
				// static copies made above stay set.
				intent.removeExtra("from_touzhu");
				intent.removeExtra("from_touzhu_play");
				intent.removeExtra("from_touzhu_ids");
				intent.removeExtra("key_redball");
				intent.removeExtra("key_blueball");
			}
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		List<String> titles = Arrays.asList(getResources().getStringArray(R.array.LotteryTitlesNoFst));
		// setParams links the title bar to the pager before initFragments gives the pager its
		// adapter.
		mSwitchTitle.setParams(mViewPager, titles, this);

		initFragments();
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mLabel.setText("");
		mBackView.setText(mLotteryName);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mSearchView = (ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);
		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);

		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
		// HM_DEF_POS is 3, the index of 参与人数 in FILTER_NAMES.
		mFilterMenu.setDefPos(HM_DEF_POS);
	}

	private static final String[] FILTER_NAMES = { "返奖率高", "进度最快", "金额最高", "参与人数" };
	private static final int HM_DEF_POS = 3;

	private void initFragments() {
		mP5BuyCenter = new P5_BuyCenterFragment();
		mP5LotteryChart = new ShuZiChartFragment();
		mP5LotteryChart.setGid(mLotteryType);
		mResultFragment = new LotteryResultFragment();
		Bundle data = new Bundle();
		data.putString("gid", mLotteryType);
		data.putBoolean("canExpand", true);
		mResultFragment.setArguments(data);
		mP5Play = new PlayFragment();
		mP5Play.setUrl(UrlConfig.p5RulesUrl);
		mHmFragement = new DCHemaiFragment();
		mHmFragement.setGid("52");

		// The list order fixes the page indices used by pageChange and handleIntent: 0 buy, 1 合买,
		// 2 results, 3 chart, 4 rules.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mP5BuyCenter);
		fragments.add(mHmFragement);
		fragments.add(mResultFragment);
		fragments.add(mP5LotteryChart);
		fragments.add(mP5Play);
		mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mDCAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			ClickStatistics.record(getApplicationContext(), "180", "0");
			finish();
			break;
		case R.id.commen_header_search:
			AnalyticsHelper.onEvent(this, "10019");
			Intent intent = new Intent(this, HemaiSearchActivity.class);
			intent.putExtra("Search_key", "52");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.commen_header_filter:
			AnalyticsHelper.onEvent(this, "10020");
			mFilterMenu.showMenu(v);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching the pager again points the static field back at this activity's view on return,
		// in case another instance replaced it.
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetChangedListener);
		// The static field is cleared only if it still holds this activity's pager, so a pager set
		// by a newer instance is kept.
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the screen, and returning true for every key consumes all key-up events
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * Needs a live instance: after onDestroy clears the static pager, this field is null.
	 */
	public static int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public void pageChange(int currentPosition) {
		// The page index is sent as a string; for example, the 合买 page records "1".
		ClickStatistics.record(getApplicationContext(), "181", currentPosition + "");
		switch (currentPosition) {
		case 0:
			mLabel.setClickable(false);
			mLabel.setText("");
			mBackView.setText(mLotteryName);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("合买");
			mBackView.setText(mLotteryName);
			mSearchView.setVisibility(View.VISIBLE);
			mHmFilterView.setVisibility(View.VISIBLE);
			break;
		// Pages 2 to 4 show the fixed name 排列五 in the back view, while pages 0 and 1 use the
		// looked-up name.
		case 2:
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText("排列五");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText("排列五");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 4:
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText("排列五");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;

		// Out-of-range indexes only hide the icons and leave both texts as they were.
		default:
			mLabel.setClickable(false);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onFilterMenuSelected(int id) {
		// The selected menu id goes straight to the 合买 fragment as its sort type.
		mHmFragement.setSortType(id);
	}
}
