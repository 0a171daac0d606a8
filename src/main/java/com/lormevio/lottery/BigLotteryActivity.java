/*
 * Hosts a ViewPager of fragments for one game id ("50"): buy center, group buy, results, chart, an
 * optional forecast page and a rules page. pageChange keeps the header label, back text and
 * search, filter and trend icons matched to the current page. handleIntent reads each incoming
 * Intent, picks a page and play mode, and copies ball selections into public static fields before
 * calling the buy-center fragment's handleIntent. A connectivity receiver registered in onCreate
 * and unregistered in onDestroy forwards the network type to the buy center. The grid menu
 * switches between ordinary and dantuo play, and the filter menu passes a sort index to the
 * group-buy fragment.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioFilterMenu.FilterMenuSelectedCallbak;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioGridMenu.MenuSelectedCallbak;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.LormevioSwitchTitle.PageChangeListener;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class BigLotteryActivity extends LotteryBuyBaseActivity implements OnClickListener , FilterMenuSelectedCallbak , MenuSelectedCallbak , PageChangeListener  {

	private static final String TAG = "BigLotteryActivity";
	private static final String GUIDE_ZST = "GUIDE_ZST" ;
	/**
	 * Static, so it is shared by every instance; getCurrentPosition reads it, and onDestroy clears
	 * it only while it still points at this activity's own pager.
	 */
	private static ViewPager mViewPager;
	private DoubleChromosphereAdapter mDCAdapter;
	/**
	 * True for ordinary play and false for dantuo; handleIntent and onMenuSelected set it, and
	 * pageChange case 0 reads it to restore the label.
	 */
	private boolean mIsPutong = true;
	private TextView mLabel;
	private ImageView mLabelImg;
	private View mViewStub;
	private TextView mBackView;
	// 搜索图标
	private ImageView mSearchView;
	// 筛选图标
	private ImageView mHmFilterView;
	// 走势图图标
	private ImageView mZoushitu;
	private LormevioGridMenu mPopupLottery;
	/**
	 * Indexes match onMenuSelected and setSelectedPos: 0 is ordinary, 1 is dantuo.
	 */
	private static final String[] MENU_NAMES = { "普通", "胆拖" };
	private static final String[] FILTER_NAMES = { "返奖率高", "进度最快", "金额最高", "参与人数" };

	private LormevioFilterMenu mFilterMenu;
	/**
	 * Index into FILTER_NAMES, so 3 makes the last of the four entries the default.
	 */
	private static final int HM_DEF_POS = 3;

	 private SharedPreferences mSp;
	 private Editor mEditor;
	
	private LotteryResultFragment mResultFragment;
	private BLBuyCenterFragment mBLBuyCenter;
	private DCHemaiFragment mHmFragement;
	private ShuZiChartFragment mBLLotteryChart;
	private PlayFragment mBLPlay;
	private LormevioSwitchTitle mSwitchTitle;

	/**
	 * -1 when the incoming Intent has no "from_touzhu_ids" extra; this and the ball fields below
	 * are set only in handleIntent's fallback branch.
	 */
	public static int mOldId = -1;
	public static String mRed;
	public static String mBlue;
	public static boolean isFromTozhu;
	public static String mPlay = "";
	public static String mRed2;
	public static String mBlue2;
	/**当前玩法 对应 的 期号 **/
	public static String mCurrentPid;
	/**当前玩法 对应 的 完整期号 **/
	public static String mCurrentFullPid;

	public static String mCurrentPEndTime;

	public static String mCurrentPool;

	public static String mCurrentState;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_big_lottery);
		
		// Activity-scoped preferences; they hold only the GUIDE_ZST first-run flag.
		mSp = getPreferences(MODE_PRIVATE);
		mEditor = mSp.edit();
		
		getNetLotteryQishuBeishuControl("50");

		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mNetChangedListener, filter);

		// Must come after initView, because handleIntent dereferences mSwitchTitle, mLabel,
		// mBackView, mPopupLottery and mViewPager.
		handleIntent(getIntent());
		
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity gets the new Intent here and applies it exactly as onCreate does.
		handleIntent(intent);
	}


	private void handleIntent(Intent intent){
		if (intent != null) {
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mPlay = intent.getStringExtra("from_touzhu_play");
			// Selects page 0 but does not end the chain, so a following branch can still move to
			// another page.
			if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
				mSwitchTitle.refreshPos(0);
			} 
			// Page 4 is the forecast page only when the theme type is not 3, because initFragments
			// adds that fragment only then.
			if (intent.getBooleanExtra("FORECAST_TOUZHU", false) && Utility.getThemeType() != 3) {
				mSwitchTitle.refreshPos(4);
				mLabel.setText("预测");
			}else if (intent.getBooleanExtra("focus_hemai", false)) {
				mSwitchTitle.refreshPos(1);
				mLabel.setText("合买");
			}else if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
				mSwitchTitle.refreshPos(2);
				mLabel.setText("开奖");
			} else {
				// The trend-chart guide is offered only while the buy-center page is showing.
				if (mViewPager.getCurrentItem() == 0) {
					checkSsqHint();
				}
				
				// These two extras come from the intent being handled.
				String jumpedPlayString = intent.getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
				String pageCategory = intent.getStringExtra("PAGEJUMP_TAB_POS");

				// A non-empty page-jump play value overrides the one read from "from_touzhu_play".
				if (!TextUtils.isEmpty(jumpedPlayString)) {
					mPlay = jumpedPlayString;
				} 
				
				// Null or empty play becomes "putong" at menu position 0, and "dantuo" clears
				// mIsPutong and selects position 1. Any other value is shown as ordinary but keeps
				// its own string in mPlay.
				mIsPutong = true;
				if (TextUtils.isEmpty(mPlay)) {
					mPlay = "putong";
					mLabel.setText("普通");
					mBackView.setText("大乐透");
					mPopupLottery.setSelectedPos(0);
				} else if(mPlay.equals("dantuo")){
					mIsPutong = false;
					mLabel.setText(getString(R.string.dc_dantuo));
					mBackView.setText("大乐透");
					mPopupLottery.setSelectedPos(1);
				}else{
					mLabel.setText("普通");
					mBackView.setText("大乐透");
					mPopupLottery.setSelectedPos(0);
				}

				if(!TextUtils.isEmpty(pageCategory)){
					int pos = -1;
					try {
						// The tab name is looked up in the enum and its ordinal becomes the page
						// index; an unknown name makes valueOf throw, the exception is swallowed
						// and the page stays as it was.
						pos = Utility.LOTTERYTAB01.valueOf(pageCategory).ordinal();
						mSwitchTitle.refreshPos(pos);
					} catch (Exception e) {
					}
					
				}

				mOldId = intent.getIntExtra("from_touzhu_ids", -1);
				mRed = intent.getStringExtra("key_redball");
				mRed2 = intent.getStringExtra("key_redballtuo");
				mBlue = intent.getStringExtra("key_blueball");
				mBlue2 = intent.getStringExtra("key_blueball2");
				// After removal, later reads of this same Intent object find these extras absent,
				// so the selection is not applied twice.
				intent.removeExtra("from_touzhu");
				intent.removeExtra("from_touzhu_play");
				intent.removeExtra("from_touzhu_ids");
				intent.removeExtra("key_redball");
				intent.removeExtra("key_redballtuo");
				intent.removeExtra("key_blueball");
				intent.removeExtra("key_blueball2");
				if(mBLBuyCenter!=null){
					// Runs after the static fields above are filled, so the fragment is called
					// with the values just copied from this Intent.
					mBLBuyCenter.handleIntent(mViewPager);
				}
			}
		}
	}
	

	private void checkSsqHint() {
		// Defaults to true, so the guide appears until it is dismissed. The mViewStub null check
		// limits inflation to once per instance, because a ViewStub can be inflated only once.
		boolean isFirst = mSp.getBoolean(GUIDE_ZST, true);
		if (isFirst && mViewStub == null) {
			mViewStub = ((ViewStub) findViewById(R.id.viewstub_ssq)).inflate();
			if (mViewStub != null) {
				mViewStub.findViewById(R.id.vs_ssq).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewStub.setVisibility(View.GONE);
						
						// Once this is committed, getBoolean returns false and checkSsqHint never
						// inflates the guide again.
						mEditor.putBoolean(GUIDE_ZST, false);
						mEditor.commit();
					}
				});
			}
		}
	}

	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only CONNECTIVITY_ACTION, so this check passes for every
			// broadcast delivered here.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if(mBLBuyCenter != null){
					int netType = Utility.getNetworkType(getApplicationContext());
					mBLBuyCenter.netChangedCallBack(netType);
				}
			}
		}
	};

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);

		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);

		// Passing this registers the activity as the PageChangeListener, which routes page swipes
		// to pageChange.
		mSwitchTitle.setParams(mViewPager, null, this);

		initBottomLine();
        
		initFragments();

		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		mLabel.setText(getString(R.string.bl_putong));
		mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);

		mLabel.setOnClickListener(this);
		mLabelImg.setOnClickListener(this);

		// Two-column menu anchored to the triangle icon; selections come back through
		// onMenuSelected.
		mPopupLottery = new LormevioGridMenu(this, MENU_NAMES, this, mLabelImg);
		mPopupLottery.setGridItemSize(2);

		// 搜索按钮
		mSearchView = (ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);

		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);

		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
		mFilterMenu.setDefPos(HM_DEF_POS);

		// 走势图按钮
		mZoushitu = (ImageView) findViewById(R.id.commen_header_zoushitu);
		mZoushitu.setOnClickListener(this);
		mZoushitu.setVisibility(View.VISIBLE);
	}

	private void initFragments() {
		// List order fixes the page indexes: 0 buy center, 1 group buy, 2 results, 3 chart, then
		// forecast at 4 and rules at 5. With theme type 3 there is no forecast page, so rules sit
		// at 4, which pageChange case 4 takes into account.
		mBLBuyCenter = new BLBuyCenterFragment();

		mResultFragment = new LotteryResultFragment();
		 Bundle bundle = new Bundle();
		 bundle.putString("gid", "50");
		 bundle.putBoolean("canExpand", true);
		 mResultFragment.setArguments(bundle);

		mHmFragement = new DCHemaiFragment();
		mHmFragement.setGid("50");

		mBLLotteryChart = new ShuZiChartFragment();
		mBLLotteryChart.setGid("50");

		mBLPlay = new PlayFragment();
		mBLPlay.setUrl(UrlConfig.dltRulesUrl);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mBLBuyCenter);
		fragments.add(mHmFragement);
		fragments.add(mResultFragment);
		fragments.add(mBLLotteryChart);
		if (Utility.getThemeType() != 3) {
			FragmentForecast mDcForecast = new FragmentForecast();
			mDcForecast.setGid("50");
			fragments.add(mDcForecast);
		}
		fragments.add(mBLPlay);

		mDCAdapter = new DoubleChromosphereAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mDCAdapter);
		// Besides the current page, keeps one neighbouring page on each side attached.
		mViewPager.setOffscreenPageLimit(1);
	}

	private void initBottomLine() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			ClickStatistics.record(getApplicationContext(), "70", "0");
			finish();
			break;
		case R.id.commen_header_label:
			mPopupLottery.showMenu(v);
			break;
		case R.id.commen_header_search:
			AnalyticsHelper.onEvent(BigLotteryActivity.this, "10019");		//点击合买搜索
			Intent mIntent = new Intent(BigLotteryActivity.this,
					HemaiSearchActivity.class);
			// The same game id given to the fragments is handed to the search screen.
			mIntent.putExtra("Search_key", "50");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			break;
		case R.id.commen_header_filter:
			AnalyticsHelper.onEvent(BigLotteryActivity.this, "10020");		//点击合买筛选
			mFilterMenu.showMenu(v);
			break;
		case R.id.commen_header_zoushitu:
			AnalyticsHelper.onEvent(BigLotteryActivity.this, "10010");		//点击走势图
			Intent intent = new Intent();
			intent.setClass(this, LottoTrendActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("TREND_LOTTERY_PID",
					"50");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the pager into the static field so getCurrentPosition refers to the activity
		// now in front, even if another instance replaced or cleared it.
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
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the exception is logged instead of propagated.
			unregisterReceiver(mNetChangedListener);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// true is returned for every key release, so every key-up is consumed; only Back also
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	public static int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public void pageChange(int position) {
		// Records the page index as a string before the header is updated.
		ClickStatistics.record(this, "71", position+"");
		switch (position) {
		// Only the buy-center page keeps the label clickable and shows the play-mode triangle and
		// trend icon.
		case 0:
			//投注中心
			checkSsqHint();
			mLabel.setClickable(true);
			mLabelImg.setVisibility(View.VISIBLE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.VISIBLE);
			if(mIsPutong){
				mLabel.setText("普通");
				mBackView.setText("大乐透");
			} else {
				mLabel.setText("胆拖");
				mBackView.setText("大乐透");
			}
			break;
		// Only the group-buy page shows the search and filter icons, whose menus act on
		// mHmFragement.
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("合买");
			mBackView.setText("大乐透");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.VISIBLE);
			mHmFilterView.setVisibility(View.VISIBLE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 2:
			//开奖
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText("大乐透");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText("大乐透");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 4:
			//预测
			mLabel.setClickable(false);
			// The text depends on the theme because the rules page moves to index 4 when there is
			// no forecast page.
			mLabel.setText(Utility.getThemeType() != 3 ? "预测" : "玩法规则");
			mBackView.setText("大乐透");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 5:
			// 玩法
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText("大乐透");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		// Positions outside 0 to 5 hide every icon but leave the label text unchanged.
		default:
			mLabel.setClickable(false);
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onMenuSelected(int pos, View view) {
		
		// pos is the tapped MENU_NAMES index.
		switch (pos) {
		case 0:
			mIsPutong = true;
			mBLBuyCenter.setIsDanTuo(false);
			mLabel.setText(getString(R.string.dc_putong));
			mBackView.setText("大乐透");
			// Re-applies the bet carried in by the Intent only when it came from betting, its
			// saved play matches the chosen mode, and the fragment is attached.
			if(isFromTozhu && mBLBuyCenter.isAdded() && mPlay != null && mPlay.equals("putong")){
				mBLBuyCenter.handleIntent(view);	
			}
			break;
		case 1:
			mIsPutong = false;
			mBLBuyCenter.setIsDanTuo(true);
			mLabel.setText(getString(R.string.dc_dantuo));
			mBackView.setText("大乐透");
			if(isFromTozhu && mBLBuyCenter.isAdded() && mPlay != null && mPlay.equals("dantuo")){
				mBLBuyCenter.handleIntent(view);	
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onFilterMenuSelected(int pos) {
		// pos indexes FILTER_NAMES and is passed through to the group-buy fragment unchanged.
		mHmFragement.setSortType(pos);
	}

}
