/*
 * Hosts a four-page lottery screen for one lottery type: buy center, draw results, charts and play
 * rules, switched through a title bar bound to a ViewPager. onCreate reads the lottery type and
 * play type from the intent and builds the views and fragments in initView. Only after that does
 * it apply the tab and intent extras, because those steps need the views to exist. The header
 * label opens a grid menu of play types; a pick flows through onMenuSelected into the buy-center
 * fragment, and each page change rewrites the header. A connectivity receiver, registered in
 * onCreate and removed in onDestroy, forwards network state to the buy center, while static fields
 * hold the pager and the selection data taken from the intent.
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
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryLookup;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstantlyActivity extends LotteryBuyBaseActivity implements
		View.OnClickListener, LormevioGridMenu.MenuSelectedCallbak,
		LormevioSwitchTitle.PageChangeListener {
	private static final String TAG = ConstantlyActivity.class.getSimpleName();
	private static final boolean DEBUG = false;
	private DoubleChromosphereAdapter mDCAdapter;
	private LormevioGridMenu mPopMenu;

	/**
	 * Static so that getCurrentPosition can read it without an instance; onResume reassigns it and
	 * onDestroy clears it.
	 */
	private static ViewPager mViewPager;
	private String mLotteryType;
	private String mLotteryName;
	private PlayFragment mCSPlay;
	private CSBuyCenterFragment mCSBuyCenter;
	private CSPlayType mPlayType;

	private LormevioSwitchTitle mSwitchTitle;
	private ImageView ivTrendChart;
	private TextView mBackView;
	private TextView mLabel;
	private ImageView labelTriangle;
	private LotteryResultFragment mResultFragment;
	private KuaiPinChartsFragment mCSLotteryChart;
	private String mTrendChartUrl;

	public static final String[] DANSHUANG  = new String[]{"单","双","大","小"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_constantly);
		Bundle bundle = getIntent().getExtras();
		mLotteryType = bundle.getString("key_type");
		getNetLotteryQishuBeishuControl(mLotteryType);
		String pt = bundle.getString("key_play_type");
		String posName = getIntent().getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
		String tabName = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		// The page-jump extra overrides key_play_type only when valueOf accepts it as a constant
		// name; otherwise the exception is swallowed and pt is kept.
		if(!TextUtils.isEmpty(posName)){
			try {
				CSPlayType.valueOf(posName) ;
				pt = posName;
			} catch (Exception e) {
				//ignore
			}
		}
		// With no play type, default to star1zhixuan; a non-empty pt must name a CSPlayType
		// constant here, since valueOf throws otherwise.
		if (TextUtils.isEmpty(pt)) {
			mPlayType = CSPlayType.star1zhixuan;
		} else {
			mPlayType = CSPlayType.valueOf(pt);
		}
		mLotteryName = LotteryLookup.getPlayName(mLotteryType) ;
		initView();

		// Runs after initView because refreshPos needs mSwitchTitle; an unknown tab name is
		// ignored.
		if(!TextUtils.isEmpty(tabName)){
			try {
				int pos = Utility.LOTTERYTAB02.valueOf(tabName).ordinal();
				mSwitchTitle.refreshPos(pos);
			} catch (Exception e) {
				//ignore
			}
		}

		IntentFilter filter = new IntentFilter() ;
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION) ;
		registerReceiver(mNetChangedListener, filter) ;

		// handleIntent comes last since it touches mSwitchTitle and mLabel, which initView sets.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}


	/**
	 * Static, so the values from the last handled intent outlive this instance and are shared by
	 * every instance.
	 */
	public static boolean isFromTozhu = false;
	public static String mCurrentPid = null;
	public static String mCurrentPool = null;
	public static String mCurrentPEndTime = null;
	public static String mPlay = "";
	public static int mOldId = -1;
	public static String mRed, mRed2, mBlue;
	public static String mYilou;
	private void handleIntent(Intent intent) {
		if (intent != null) {
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mPlay = intent.getStringExtra("from_touzhu_play");
			mOldId = intent.getIntExtra("from_touzhu_ids", -1);
			mRed = intent.getStringExtra("key_redball");
			mRed2 = intent.getStringExtra("key_redballtuo");
			mBlue = intent.getStringExtra("key_blueball");

			boolean isFocusKaijiang = intent.getBooleanExtra("FOCUS_KAIJIANG", false);
			// A focus request jumps to page 1 and consumes only its own flag; otherwise the
			// purchase extras are stripped, so a later read of the same intent does not see them
			// again.
			if(isFocusKaijiang) {
				mSwitchTitle.refreshPos(1);
				mLabel.setText("开奖");
				intent.removeExtra("FOCUS_KAIJIANG");
			} else {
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

		List<String> switchList = Arrays.asList(getResources().getStringArray(R.array.LotteryTitles)) ;
		mSwitchTitle.setParams(mViewPager, switchList, this);

		initFragments();

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		labelTriangle = (ImageView) findViewById(R.id.top_label_triangle);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		String[] bonus ;
		// Type "04" uses the BONUS_CQ table; every other type uses BONUS_JX.
		if("04".equals(mLotteryType)) {
			bonus = CSPlayType.BONUS_CQ ;
		} else {
			bonus = CSPlayType.BONUS_JX ;
		}
		mPopMenu = new LormevioGridMenu(this, CSPlayType.getNames(), this,
				labelTriangle);
		mPopMenu.setLotteryGidAndBonus(mLotteryType, bonus) ;
		// The selected index is the ordinal, which equals mPos for every constant, so it lines up
		// with getTypeByPos in onMenuSelected.
		mPopMenu.setSelectedPos(mPlayType.ordinal());
		mLabel.setOnClickListener(this);
		labelTriangle.setOnClickListener(this);
		mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name())) ;
		mBackView.setText(mLotteryName);
		ivTrendChart = (ImageView)findViewById(R.id.commen_header_zoushitu);
		
		ivTrendChart.setOnClickListener(this);
	}

	public void setTrendChartUrl(String url) {
		mTrendChartUrl = url;
		// The icon is hidden for null, empty or whitespace-only URLs; e.g. "  " trims to "" and
		// gives GONE.
		if (TextUtils.isEmpty(mTrendChartUrl)|| TextUtils.isEmpty(mTrendChartUrl.trim())) {
			ivTrendChart.setVisibility(View.GONE);
		} else {
			ivTrendChart.setVisibility(View.VISIBLE);
		}
	}

	// 初始化fragment
	private void initFragments() {
		mCSBuyCenter = new CSBuyCenterFragment();
		mCSLotteryChart = new KuaiPinChartsFragment();
		mCSLotteryChart.setGid(mLotteryType);
		mCSPlay = new PlayFragment();
		// Only types "04" and "20" get a rules URL; any other type leaves PlayFragment without
		// one.
		if(mLotteryType.equals("04")){
			mCSPlay.setUrl(UrlConfig.sscRulesUrl);
		}else if(mLotteryType.equals("20")){
			mCSPlay.setUrl(UrlConfig.jxsscRulesUrl);
		}

		mResultFragment = new LotteryResultFragment();
		Bundle arguments = new Bundle();
		arguments.putString("gid", mLotteryType);
		arguments.putBoolean("canExpand", false);
		mResultFragment.setArguments(arguments);

		// The order here fixes the page indices 0 to 3 that pageChange switches on.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mCSBuyCenter);
		list.add(mResultFragment);
		list.add(mCSLotteryChart);
		list.add(mCSPlay);
		mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(),
				list);
		mViewPager.setAdapter(mDCAdapter);
		// A limit of 4 covers every other page, so no fragment is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(4);
	}

	public void updateAwards(String[] awards){
		if(mPopMenu != null){
			mPopMenu.setLotteryAwards(awards);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			ClickStatistics.record(this, "90", "0");
			finish();
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			ClickStatistics.record(this, "90", "1");
			mPopMenu.showMenu(v);
			break;
		case R.id.commen_header_zoushitu:
			if (!TextUtils.isEmpty(mTrendChartUrl)) {
				Utility.openWebPage(this, mTrendChartUrl, "时时彩走势图");
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pointing the static field at this activity's pager on resume keeps it on the foreground
		// instance.
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetChangedListener) ;
		// Cleared only if it still references this activity's pager, so an instance resumed since
		// then keeps its own.
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
	}
	/**
	 * Acts only on connectivity broadcasts, passing the current availability to the buy center if
	 * it exists.
	 */
	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction() ;
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if(mCSBuyCenter != null){
                	mCSBuyCenter.netChangedCallBack( Utility.isNetworkAvailable(getApplicationContext()));
                }
            }
           
        }
    };


	/**
	 * Each mPos equals the constant's declaration index (0 to 9), which keeps getNames, menu
	 * positions, ordinals and the bonus tables aligned.
	 */
	public enum CSPlayType {
		star2zuxuan("二星组选", 0),
		star3zu3("三星组三", 1),
		star3zu6("三星组六", 2),
		star1zhixuan("一星直选", 3),
		star2zhixuan("二星直选", 4),
		star3zhixuan("三星直选", 5),
		star5zhixuan("五星直选", 6),
		star5tongxuan("五星通选", 7),
		star2zuxuanhezhi("二星组选和值", 8),
		daxiaodanshuang("大小单双", 9) ;
		private String mName;
		private int mPos;
		private CSPlayType(String name, int pos) {
			mName = name;
			mPos = pos;
		}
		public String getName() {
			return mName;
		}
		public int getPos() {
			return mPos;
		}
		
		/**
		 * Ten entries, one per constant, indexed by mPos.
		 */
		private static final String[] BONUS_CQ = new String[]{"50","320","160","10","100","1000","100000","20440","50","4"};
		private static final String[] BONUS_JX = new String[]{"58","385","190","11","116","1160","116000","20460","58","4"};
		/**
		 * E.g. star1zhixuan (mPos 3) gives "10" for type "04" and "11" for any other type.
		 */
		public String getBonus(String type){
			String bonus;
			if("04".equals(type))
				bonus = BONUS_CQ[mPos];
			else
				bonus = BONUS_JX[mPos];
			return bonus;
		}
		/**
		 * Names come out in declaration order, so a menu index equals the matching mPos.
		 */
		public static String[] getNames() {
			CSPlayType[] values = CSPlayType.values();
			String[] names = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				names[i] = values[i].getName();
			}
			return names;
		}
		
		/**
		 * Linear scan by mPos; returns null when no constant has that pos.
		 */
		public static CSPlayType getTypeByPos(int pos){
			CSPlayType[] types = CSPlayType.values() ;
			CSPlayType type = null ;
			for (CSPlayType csPlayType : types) {
				if(pos == csPlayType.mPos) {
					type = csPlayType ;
					break ;
				}
			}
			return type ;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns true for every key, so all key-up events are consumed here.
		return true;
	}

	public static int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}
	@Override
	public void onMenuSelected(int pos, View v) {
		mPlayType = CSPlayType.getTypeByPos(pos) ;
		// The label changes only for a known position; the buy center receives the type only once
		// its fragment is attached.
		if(mPlayType != null) {
			mLabel.setText(mPlayType.getName());
		}
		if(mCSBuyCenter.isAdded()) {
            mCSBuyCenter.setPlayType(mPlayType);
        }
	}

	@Override
	public void pageChange(int pos) {
		ClickStatistics.record(this, "91", pos + "");
		switch (pos) {
		// Page 0 restores the play-type label and the menu triangle and re-sends the current type
		// to the buy center; the other pages make the label unclickable.
		case 0:
			mLabel.setClickable(true);
			labelTriangle.setVisibility(View.VISIBLE);
			mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
			mBackView.setText(mLotteryName);
			mCSBuyCenter.setPlayType(mPlayType);
			break;
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType)) ;
			labelTriangle.setVisibility(View.GONE);
			break;
		case 2:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText(LotteryLookup.getPlayName(mLotteryType)) ;
			labelTriangle.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText(mLotteryName) ;
			labelTriangle.setVisibility(View.GONE);
			break;
		// Covers positions beyond 3, which the four-page adapter does not produce.
		default:
			mLabel.setClickable(false);
			labelTriangle.setVisibility(View.GONE);
			break;
		}
	}

}
