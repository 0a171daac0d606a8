/*
 * Hosts the betting screen for one lottery type as four swipeable pages: betting, results, charts
 * and rules. A header menu chooses one of eight play types. onCreate registers a connectivity
 * receiver, builds the views and fragments in initView, then applies the launch intent through
 * handleIntent; onNewIntent reapplies it. The chosen play type and the ball strings from the
 * intent live in static fields, so they outlast this instance and are read through the class by
 * other code. Changing the play type always updates the header label, the menu selection and the
 * betting fragment together.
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
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class KuaiThreeActivity extends LotteryBuyBaseActivity implements
		View.OnClickListener, LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {
	private static final String TAG = "KuaiThreeActivity";
	private static final boolean DEBUG = false;
	/**
	 * Static so getCurrentPosition can read it without an instance; onResume re-points it at the
	 * resumed instance's pager.
	 */
	private static ViewPager mViewPager;
	/**
	 * Kept across instances: onCreate falls back to hezhi only when it is still null, so a
	 * reopened screen keeps the last play type.
	 */
	public static KtPlayTypeDetail mPlayType;
	public static boolean isFromTozhu = false;
	public static String mLotteryType;
	public static String mRed = null;
	public static String mRed2 = null;
	public static String mBlue = null;
	public static String mCurrentPid;
	public static String mCurrentPEndTime;
	public static String mCurrentPool;
	public static String mYilou;
	public static int mOldId = -1;

	private DoubleChromosphereAdapter mDCAdapter;
	private ImageView mZoushitu;

	private TextView mLabel;
	private TextView mBackView;
	private LormevioGridMenu mPopMenu;
	private ImageView labelRight;
	/**
	 * Forwards each connectivity change to the betting fragment, but only once that fragment
	 * exists and while isStop() is false.
	 */
	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (null != mktBuyCenter && !isStop()) {
					mktBuyCenter
							.netChangedCallBack(Utility.getNetworkType(getApplicationContext()));
				}
			}
		}
	};
	private LormevioSwitchTitle mSwitchTitle;
	private KtBuyCenterFragment mktBuyCenter;

	private KuaiPinChartsFragment mEFLotteryChart;
	private LotteryResultFragment mResultFragment;
	private String mLotteryName;
	private PlayFragment mEFPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_kuaithree);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetChangedListener, filter);

		mLotteryType = getIntent().getStringExtra("key_type");
		// Defaulted before handleIntent and the label setup, which index MENU_NAMES by
		// mPlayType.ordinal() and would fail on null.
		if (null == mPlayType) {
			mPlayType = KtPlayTypeDetail.hezhi;
		}

		getNetLotteryQishuBeishuControl(mLotteryType);
		// Must run before handleIntent, which uses mPopMenu, mLabel and mktBuyCenter.
		initView();
		handleIntent(getIntent());
		mLabel.setText(MENU_NAMES[mPlayType.ordinal()]);
		mBackView.setText(this.mLotteryName);
		mPopMenu.setSelectedPos(mPlayType.ordinal());
		String tabPosJump = getIntent().getStringExtra(
				"PAGEJUMP_TAB_POS");
		if (!TextUtils.isEmpty(tabPosJump)) {
			try {
				// The extra must match a LOTTERYTAB02 constant name exactly; any other value
				// throws inside the try and is ignored, so the pager keeps its default page.
				final int pos = Utility.LOTTERYTAB02.valueOf(tabPosJump).ordinal();
				mSwitchTitle.refreshPos(pos);
			} catch (Exception e) {

			}
		}
		if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)) {
			// Page 1 is the results fragment, the second one added in initFragments.
			mSwitchTitle.refreshPos(1);
			mViewPager.setCurrentItem(1);
			mLabel.setText("开奖");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void initMapData() {
	}

	static public String mPlay = "";
	private void handleIntent(Intent intent) {
		if (null == intent) {
			return;
		}
		// Read again here because onNewIntent also calls this method, and the new intent may name
		// another lottery type.
		mLotteryType = intent.getStringExtra("key_type");

		mLotteryName = LotteryLookup.getPlayName(mLotteryType);

		isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
		String playstr = intent.getStringExtra("key_play_type");
		mPlay = intent.getStringExtra("from_touzhu_play");
		mOldId = intent.getIntExtra("from_touzhu_ids", -1);
		mRed = intent.getStringExtra("key_redball");
		mRed2 = intent.getStringExtra("key_redballtuo");
		mBlue = intent.getStringExtra("key_blueball");
		Logger2.info(TAG, "handleIntent");
		Logger2.debug(TAG, "mOldId:" + mOldId);
		Logger2.debug(TAG, "mRed=" + mRed);
		Logger2.debug(TAG, "mRed2:" + mRed2);
		Logger2.debug(TAG, "mBlue:" + mBlue);
		Logger2.debug(TAG, "mPlay:" + mPlay);
		Logger2.debug(TAG, "playstr:" + playstr);
		String tabPosJump = intent
				.getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
		int showIndex = -1;
		if (!TextUtils.isEmpty(tabPosJump)) {
			try {
				// valueOf checks the name against the coarse KtPlayType enum; the later lookup
				// needs a detail-level key. For example "hezhi" passes both and selects hezhi,
				// while "santonghao" passes here but is not a key in the detail map, so the play
				// type stays unchanged.
				showIndex = KtPlayType.valueOf(tabPosJump).ordinal();
				playstr = tabPosJump;

			} catch (Exception e) {
				Logger2.warn(TAG, "DO NOTING:" + e.toString());
			}
		}
		Logger2.warn(TAG, "playstr=" + playstr);

		if (!TextUtils.isEmpty(mPlay)) {
			// Values containing these characters are treated as display names and looked up by
			// their text; all others are treated as enum-style keys.
			if (mPlay.contains("号") || mPlay.contains("值")) {
				mPlayType = getKTPlayTypeByCn(mPlay);
			} else {
				mPlayType = getKtPlayTypeByString(mPlay);
			}
		}

		// The menu, label and betting fragment are refreshed only when the intent asks for a
		// specific play type, so all three stay in step.
		if (isFromTozhu || -1 != showIndex) {
			KtPlayTypeDetail jumpType = getKtPlayTypeByString(playstr);
			if (null != jumpType) {
				mPlayType = jumpType;
			}
			mPopMenu.setSelectedPos(mPlayType.ordinal());
			mLabel.setText(MENU_NAMES[mPlayType.ordinal()]);
			mktBuyCenter.setPlayType(mPlayType);
		}

		if (null != mRed && null != mktBuyCenter) {
			mktBuyCenter.handleIntent(getWindow().getDecorView());
		}

		// Removes the one-time extras so they are not applied again when this intent is handled
		// later.
		intent.removeExtra("from_touzhu");
		intent.removeExtra("from_touzhu_play");
		intent.removeExtra("from_touzhu_ids");
		intent.removeExtra("key_redball");
		intent.removeExtra("key_blueball");

		// 走势图按钮
		mZoushitu = (ImageView) findViewById(R.id.commen_header_zoushitu);
		mZoushitu.setOnClickListener(this);
		mZoushitu.setVisibility(View.VISIBLE);
	}

	/**
	 * Indexed by KtPlayTypeDetail ordinal, so this order must match that enum and its BONUS array.
	 * For example, ordinal 0 gives hezhi, the first label, and bonus "9~240".
	 */
	private final String[] MENU_NAMES = { "和值", "三同号单选",
			"三不同号", "二同号单选",
			"二不同号", "二同号复选",
			"三同号通选",
			"三连号通选", };

	/**
	 * Coarse names used only to check the PAGEJUMP_LOTTERY_PLAY_POS extra in handleIntent.
	 */
	public enum KtPlayType {
		hezhi, santonghao, ertonghao, sanbutonghao, erbutonghao
	};

	public enum KtPlayTypeDetail {
		hezhi, santonghaodanxuan, sanbutonghao, ertonghaodanxuan, erbutonghao, ertonghaofuxuan, santonghaotongxuan, sanlianhaotongxuan;
		/**
		 * One entry per constant in declaration order; getBonus reads it by ordinal, and initView
		 * passes the whole array to the menu.
		 */
		private final static String[] BONUS = { "9~240", "240", "40", "80", "8",
				"15", "40", "10" };

		public String getBonus() {
			return BONUS[this.ordinal()];
		}
	};

	private static HashMap<String, KtPlayTypeDetail> MAP_TYPE_PLAY_DETAIL = new HashMap<String, KtPlayTypeDetail>();

	/**
	 * Fills the map on the first call, when it is empty, then returns null for any text it does
	 * not list. Two display texts map to sanbutonghao.
	 */
	public static KtPlayTypeDetail getKTPlayTypeByCn(String cn) {
		if (MAP_TYPE_PLAY_DETAIL.size() == 0) {
			MAP_TYPE_PLAY_DETAIL.put("和值", KtPlayTypeDetail.hezhi);

			MAP_TYPE_PLAY_DETAIL.put("三同号单选",
					KtPlayTypeDetail.santonghaodanxuan);
			MAP_TYPE_PLAY_DETAIL.put("三同号通选",
					KtPlayTypeDetail.santonghaotongxuan);
			MAP_TYPE_PLAY_DETAIL.put("二同号单选",
					KtPlayTypeDetail.ertonghaodanxuan);
			MAP_TYPE_PLAY_DETAIL.put("二同号复选",
					KtPlayTypeDetail.ertonghaofuxuan);
			MAP_TYPE_PLAY_DETAIL.put("三不同号单选",
					KtPlayTypeDetail.sanbutonghao);
			MAP_TYPE_PLAY_DETAIL.put("三不同号",
					KtPlayTypeDetail.sanbutonghao);
			MAP_TYPE_PLAY_DETAIL.put("三连号通选",
					KtPlayTypeDetail.sanlianhaotongxuan);
			MAP_TYPE_PLAY_DETAIL.put("二不同号",
					KtPlayTypeDetail.erbutonghao);
		}

		return MAP_TYPE_PLAY_DETAIL.get(cn);
	}

	private static HashMap<String, KtPlayTypeDetail> MAP_PLAY_DETAIL_BY_TYPE = new HashMap<String, KtPlayTypeDetail>();

	/**
	 * Keys are the KtPlayTypeDetail constant names, filled on first use; an unknown key or null
	 * returns null.
	 */
	public static KtPlayTypeDetail getKtPlayTypeByString(String type) {
		if (MAP_PLAY_DETAIL_BY_TYPE.size() == 0) {
			MAP_PLAY_DETAIL_BY_TYPE.put("hezhi", KtPlayTypeDetail.hezhi);

			MAP_PLAY_DETAIL_BY_TYPE.put("santonghaodanxuan",
					KtPlayTypeDetail.santonghaodanxuan);
			MAP_PLAY_DETAIL_BY_TYPE.put("santonghaotongxuan",
					KtPlayTypeDetail.santonghaotongxuan);
			MAP_PLAY_DETAIL_BY_TYPE.put("ertonghaodanxuan",
					KtPlayTypeDetail.ertonghaodanxuan);
			MAP_PLAY_DETAIL_BY_TYPE.put("ertonghaofuxuan",
					KtPlayTypeDetail.ertonghaofuxuan);
			MAP_PLAY_DETAIL_BY_TYPE.put("sanbutonghao",
					KtPlayTypeDetail.sanbutonghao);
			MAP_PLAY_DETAIL_BY_TYPE.put("sanlianhaotongxuan",
					KtPlayTypeDetail.sanlianhaotongxuan);
			MAP_PLAY_DETAIL_BY_TYPE.put("erbutonghao",
					KtPlayTypeDetail.erbutonghao);
		}

		return MAP_PLAY_DETAIL_BY_TYPE.get(type);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		List<String> titles = Arrays.asList(getResources().getStringArray(
				R.array.LotteryTitles));
		// Ties the title tabs to the pager; tab changes come back through pageChange.
		mSwitchTitle.setParams(mViewPager, titles, this);

		initBottomLine();
		initFragments();
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);

		labelRight = (ImageView) findViewById(R.id.top_label_triangle);

		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mPopMenu = new LormevioGridMenu(this, MENU_NAMES, this, labelRight);

		// Gives the menu the per-play bonus texts in menu order.
		mPopMenu.setLotteryGidAndBonus(mLotteryType,KtPlayTypeDetail.BONUS);


		mLabel.setOnClickListener(this);
		labelRight.setOnClickListener(this);
	}

	private void initFragments() {
		mktBuyCenter = new KtBuyCenterFragment();
		mEFLotteryChart = new KuaiPinChartsFragment();
		mEFLotteryChart.setGid(mLotteryType);
		mResultFragment = new LotteryResultFragment();
		Bundle ds = new Bundle();
		ds.putString("gid", mLotteryType);
		ds.putBoolean("canExpand", false);
		mResultFragment.setArguments(ds);
		mEFPlay = new PlayFragment();
		// Only these lottery type codes get a rules URL; for any other code the rules page is left
		// without one.
		if ("06".equals(mLotteryType)) {
			mEFPlay.setUrl(UrlConfig.ahk3RulesUrl);
		} else if ("08".equals(mLotteryType)) {
			mEFPlay.setUrl(UrlConfig.nmk3RulesUrl);
		} else if ("09".equals(mLotteryType)) {
			mEFPlay.setUrl(UrlConfig.jsk3RulesUrl);
		} else if ("10".equals(mLotteryType)) {
			mEFPlay.setUrl(UrlConfig.xink3RulesUrl);
		}

		// The order of this list sets the page indices that pageChange and the FOCUS_KAIJIANG jump
		// depend on: 0 betting, 1 results, 2 charts, 3 rules.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mktBuyCenter);
		list.add(mResultFragment);
		list.add(mEFLotteryChart);
		list.add(mEFPlay);
		mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(mDCAdapter);
		// A limit of 4 exceeds the 3 off-screen pages, so no page is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(4);
	}

	private void initBottomLine() {
	}

	/**
	 * Does nothing if called before initView has created the menu.
	 */
	public void updateAwards(String[] awards) {
		if (mPopMenu != null) {
			mPopMenu.setLotteryAwards(awards);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.commen_header_back:
            ClickStatistics.record(this, "100", "0");
            finish();
			break;
		case R.id.commen_header_zoushitu:
			Intent intent = new Intent(KuaiThreeActivity.this,
					KuaiThreeTrendActivity.class);
			intent.putExtra("TREND_LOTTERY_PID", mLotteryType);

			String strIndex = MENU_NAMES[KuaiThreeActivity.mPlayType.ordinal()];

			// The trend screen receives the play type as its ordinal, matching the MENU_NAMES and
			// KtPlayTypeDetail order.
			intent.putExtra("TREND_PLAY_TYPE", KuaiThreeActivity.mPlayType.ordinal());
			startActivity(intent);
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			ClickStatistics.record(this, "100", "1");
			mPopMenu.showMenu(v);
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Clears the static pager only if it still belongs to this instance, so a newer instance's
		// pager is kept.
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		}
		// Returns true for every key, so key-up events never reach the default handling; back
		// finishes the activity directly.
		return true;
	}

	/**
	 * Reads the static pager, so it reports the page of the most recently resumed instance.
	 */
	public static int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public void onMenuSelected(int pos, View view) {
		// pos is a menu index that matches the KtPlayTypeDetail ordinal, because the menu was
		// built from MENU_NAMES.
		mPlayType = KtPlayTypeDetail.values()[pos];
		mLabel.setText(MENU_NAMES[pos]);
		mktBuyCenter.setPlayType(mPlayType);

		mPopMenu.setSelectedPos(mPlayType.ordinal());
		Logger2.debug(TAG, "menu pos:" + pos);
		Logger2.debug(TAG, "menu type:" + KtPlayTypeDetail.values()[pos].name());
		Logger2.debug(TAG, "menu name:" + MENU_NAMES[pos]);
	}

	@Override
	public void pageChange(int arg0) {
		ClickStatistics.record(this, "101", "" + arg0);
		// Only page 0, the betting page, shows the clickable play-type menu and the trend button;
		// the other pages hide both and show a fixed title.
		switch (arg0) {
		case 0:
			mLabel.setClickable(true);
			labelRight.setVisibility(View.VISIBLE);
			mLabel.setText(MENU_NAMES[mPlayType.ordinal()]);
			mBackView.setText(this.mLotteryName);
			mZoushitu.setVisibility(View.VISIBLE);
			// Passes the current type to the betting fragment again on return to page 0.
			mktBuyCenter.setPlayType(mPlayType);
			break;
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 2:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText(this.mLotteryName);
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		default:
			mLabel.setClickable(false);
			labelRight.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Walks the TreeSet in ascending order and puts info1 after each number, the last one
	 * included. For example {3, 1} with "," gives "1,3,"; an empty set gives "".
	 */
	private String getSelectedBallStr(TreeSet<Integer> selectedBalls,
			String info1) {
		String ballStr = "";
		StringBuilder ballsBuilder = new StringBuilder();
		if (!selectedBalls.isEmpty()) {
			Iterator<Integer> iterator = selectedBalls.iterator();
			while (iterator.hasNext()) {
				ballsBuilder.append(String.valueOf(iterator.next())
						+ info1);
			}
			ballStr = ballsBuilder.toString();
		}
		return ballStr;
	}
}
