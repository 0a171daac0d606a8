/*
 * Hosts a three-digit lottery screen as a ViewPager of fragments for buying, joint purchase, draw
 * results, charts, an optional forecast page and play rules. onCreate reads the lottery type and
 * play type from the extras, then initView builds the header, menus and pages, and only after that
 * can handleIntent run, because it drives those views and the buy-center fragment. handleIntent
 * copies selection data from each incoming intent into public static fields, picks the play type
 * and selects a page. pageChange swaps the header label and buttons to match the visible page. A
 * connectivity receiver forwards network availability to the buy center.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * Receives play-menu picks, hemai filter picks and page changes from the custom header widgets
 * through the three callback interfaces.
 */
public class ThreeDActivity extends LotteryBuyBaseActivity implements View.OnClickListener, 
				LormevioFilterMenu.FilterMenuSelectedCallbak, LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener  {
	
	private static final String TAG = "ThreeDActivity";
	private static final boolean DEBUG = false;
	/**
	 * Static, so every call to handleIntent overwrites it and it outlives this activity instance.
	 */
	public static boolean isFromTozhu = false;

	/**
	 * Defaults until handleIntent runs; afterwards getStringExtra leaves mPlay and mRed null when
	 * the extras are absent.
	 */
	public static String mPlay = "";
	public static int mOldId = -1;
	public static String mRed = null;
	public static String mYilou = null;
	public static String mCurrentPid;
	public static String mCurrentPool; //奖池金额
	public static String mCurrentPEndTime; //下一期截止时间
	
	/**
	 * Hemai sort labels; the position chosen in the filter menu is passed unchanged to
	 * DCHemaiFragment.setSortType.
	 */
	private static final String[] FILTER_NAMES = new String[]{"返奖率高", "进度最快", "金额最高", "参与人数"};
    /**
     * Index 3 makes "参与人数" the default filter entry.
     */
    private static final int HM_DEF_POS = 3;
	/**
	 * Reads the static pager, so it reflects whichever instance last set mViewPager in initView or
	 * onResume.
	 */
	public static int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}
	/**
	 * Static and shared across instances; onDestroy clears it only when it still refers to this
	 * instance's own pager.
	 */
	private static ViewPager mViewPager;
	private DCHemaiFragment mHmFragement;
	private DoubleChromosphereAdapter mDCAdapter;
	private TextView mBackView;
	private TextView mLabel;
	private ImageView zoushitu;
	private ImageView mSearchView;
	private ImageView mHmFilterView;
	private ImageView labelRight;
	
	private LormevioFilterMenu mFilterMenu;
	private ShuZiChartFragment mTDLotteryChart;
	private TD_BuyCenterFragment mTDBuyCenter;
	private LotteryResultFragment mResultFragment;
	
	private LormevioGridMenu mPopMenu;
	private TDPlayType mPlayType;
	private LormevioSwitchTitle mSwitchTitle;
	
	private String mLotteryType;
	private String mLotteryName;
	private PlayFragment mTDPlay;
	
	
	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
		   // The buy center may not exist yet, hence the null check before forwarding the
		   // availability flag.
		   if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
			   if (mTDBuyCenter != null)
				   mTDBuyCenter.netChangedCallBack(Utility.isNetworkAvailable(getApplicationContext()));
		   }
	    };
	};
	
	
	/**
	 * Play types in declaration order; each mPos equals its ordinal (0 to 5), so the menu index,
	 * the ordinal and getPos all agree.
	 */
	public enum TDPlayType {
		zhixuan("直选", 0),
		zhixuanhezhi("直选和值", 1), 
		zu3danshi("组三单式", 2),
		zu3fushi("组三复式", 3), 
		zu6("组六单式", 4),
		zu6fushi("组六复式", 5);

		private String mName;
		private int mPos;

		TDPlayType(String name, int pos) {
			this.mName = name;
			this.mPos = pos;
		}

		public String getName() {
			return this.mName;
		}

		public int getPos() {
			return mPos;
		}

		/**
		 * Names come out in declaration order, which is the order of the grid menu, so a menu
		 * position maps straight back through getTypeByPos.
		 */
		public static String[] getNames() {
			TDPlayType[] vals = TDPlayType.values();
			String[] names = new String[vals.length];
			for (int i = 0; i < vals.length; i++) {
				names[i] = vals[i].getName();
			}
			return names;
		}

		/**
		 * Linear search on mPos; any position outside 0 to 5, such as 6, yields null.
		 */
		public static TDPlayType getTypeByPos(int pos) {
			for (TDPlayType type : TDPlayType.values()) {
				if (type.mPos == pos) {
					return type;
				}
			}
			return null;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_eleven_five);
		
		// The extras are dereferenced without a check, so the launching intent must carry them;
		// key_play_type, when present, must be an exact constant name such as "zu6", or valueOf
		// throws.
		Bundle argus = getIntent().getExtras();
		mLotteryType = argus.getString("key_type");
		getNetLotteryQishuBeishuControl(mLotteryType);
		String playType = argus.getString("key_play_type");
		if(TextUtils.isEmpty(playType)){
			mPlayType = TDPlayType.zhixuan;
		}else{
			mPlayType = TDPlayType.valueOf(playType);
		}
		
		mLotteryName = LotteryLookup.getPlayName(mLotteryType);
		
	    // initView must come before handleIntent, which uses mPopMenu, mLabel, mSwitchTitle and
	    // mTDBuyCenter.
	    initView();
	    IntentFilter mNetWork = new IntentFilter();  
	    mNetWork.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
	    registerReceiver(mNetChangedListener,mNetWork); 
	    
	    handleIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
	}
	
    private void handleIntent(Intent intent){
    	if( intent == null){
    		return;
    	}
    	isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
		mPlay = intent.getStringExtra("from_touzhu_play");
		mOldId = intent.getIntExtra("from_touzhu_ids", -1);
		mRed = intent.getStringExtra("key_redball");
		
		String playTypePos = intent.getStringExtra("key_play_type");
		
		// These two keys are read from the intent being handled.
		String poskey = intent.getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
		String tabIdx = intent.getStringExtra("PAGEJUMP_TAB_POS");
		
		if(!TextUtils.isEmpty(poskey)){
			try {
				TDPlayType.valueOf(poskey).ordinal();
				playTypePos = poskey;
			} catch (Exception e) {
			}
		}
		
        if(!TextUtils.isEmpty(playTypePos)){
			TDPlayType playTypeNow = TDPlayType.valueOf(playTypePos);
			
			// The menu, label and buy center are touched only when the type really changes, so
			// repeating the current type leaves the buy center alone.
			if(playTypeNow != mPlayType){
				mPlayType = playTypeNow;
				mPopMenu.setSelectedPos(mPlayType.ordinal());
				mLabel.setText(mPlayType.getName());
				mTDBuyCenter.setPlayType(mPlayType);
			}
		}
        
        // tabIdx is a constant name of Utility.LOTTERYTAB01 whose ordinal is used as the page
        // index; an unknown name throws inside the try and leaves the page unchanged.
        if(!TextUtils.isEmpty(tabIdx)){
        	try {
        		int intpos = -1;
        		intpos = Utility.LOTTERYTAB01.valueOf(tabIdx).ordinal();
				mSwitchTitle.refreshPos(intpos);
			} catch (Exception e) {
			}
        }
		//带有红球时，填入投注页
		if (mRed != null && mTDBuyCenter != null) {
			mTDBuyCenter.handleIntent(getWindow().getDecorView());
		}
        
        // Runs before the checks below, so a forecast, hemai or kaijiang flag in the same intent
        // still moves the pager after this jump to page 0.
        boolean needTz = intent.getBooleanExtra("FLAG_NEEDTOUZHU", false);
        if(needTz){
           mSwitchTitle.refreshPos(0);
        }
        
        // Page 4 is the forecast page only when app type is not 3, since initFragments adds it
        // only then; the first matching flag wins and also sets the header label.
        if(intent.getBooleanExtra("FORECAST_TOUZHU", false) && Utility.getAppType() != 3){
            mSwitchTitle.refreshPos(4);
            mLabel.setText("预测");
        }else if(intent.getBooleanExtra("focus_hemai", false)){
		    mSwitchTitle.refreshPos(1);
            mLabel.setText("合买");
        }else if(intent.getBooleanExtra("FOCUS_KAIJIANG", false)){
            mSwitchTitle.refreshPos(2);
            mLabel.setText("开奖");
        }
        else{
       	    // With no focus flag, the touzhu and ball extras are removed from the intent once they
       	    // have been copied into the static fields above.
       	    intent.removeExtra("from_touzhu");
        	intent.removeExtra("from_touzhu_play");
        	intent.removeExtra("from_touzhu_ids");
        	intent.removeExtra("key_redball");
        	intent.removeExtra("key_blueball");
        }
    }

	/**
	 * Needs mPlayType already set by onCreate; the pager is looked up before initFragments, which
	 * attaches the adapter to it.
	 */
	private void initView() {
		zoushitu = (ImageView) findViewById(R.id.commen_header_zoushitu);
		zoushitu.setVisibility(View.VISIBLE);
		zoushitu.setOnClickListener(this);
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		mSwitchTitle.setParams(mViewPager, null, this);
		
		this.initFragments();
	    
	    mBackView = (TextView) findViewById(R.id.commen_header_back);
	    mBackView.setOnClickListener(this);
	    labelRight = (ImageView)findViewById(R.id.top_label_triangle);
	    mLabel = (TextView) findViewById(R.id.commen_header_label);
	    // The triangle image is given to the grid menu as well as acting as a click target that
	    // opens it.
	    mPopMenu = new LormevioGridMenu(this, TDPlayType.getNames(), this, labelRight);
	    mPopMenu.setSelectedPos(mPlayType.ordinal());
	    mLabel.setOnClickListener(this);
	    labelRight.setOnClickListener(this);
	    mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
	    mBackView.setText(mLotteryName);
	    
	    mSearchView = (ImageView)findViewById(R.id.commen_header_search);
	    mSearchView.setOnClickListener(this);
	    mHmFilterView = (ImageView)findViewById(R.id.commen_header_filter);
	    mHmFilterView.setOnClickListener(this);
	    //合买过滤菜单
	    mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
	    mFilterMenu.setDefPos(HM_DEF_POS);
	 }
	
    /**
     * Page order is 0 buy center, 1 hemai, 2 results, 3 chart, 4 forecast when app type is not 3,
     * then play rules at 5, or at 4 without the forecast page; pageChange relies on these indices.
     */
    private void initFragments() {
    	
    	//buycenter
    	mTDBuyCenter = new TD_BuyCenterFragment();
    	
        mTDLotteryChart = new ShuZiChartFragment(); 
        mTDLotteryChart.setGid(mLotteryType);
        
        mResultFragment = new LotteryResultFragment();
        Bundle args = new Bundle();
        args.putString("gid", mLotteryType);
        args.putBoolean("canExpand", true);
        mResultFragment.setArguments(args);
        
        
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        
		//合买
        mHmFragement = new DCHemaiFragment();
		mHmFragement.setGid(mLotteryType);
        
        
        fragments.add(mTDBuyCenter);
        fragments.add(mHmFragement);
        fragments.add(mResultFragment);
        fragments.add(mTDLotteryChart);
        if (Utility.getAppType() != 3){
        	FragmentForecast mCtffrFragment = new FragmentForecast();
        	mCtffrFragment.setGid(mLotteryType);
			fragments.add(mCtffrFragment);
		}
        mTDPlay = new PlayFragment();
        // Type "03" loads one rules URL; every other type gets the other.
        if (mLotteryType.equals("03")){
        	mTDPlay.setUrl(UrlConfig.fucai3dRuleUrl);
        }else{
        	mTDPlay.setUrl(UrlConfig.p3RulesUrl);
        }
        fragments.add(mTDPlay);
        
        mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(mDCAdapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.commen_header_back:
		    	ClickStatistics.record(getApplicationContext(), "190", "0");
		    	this.finish();
		        break;
		    // The triangle and the label share one handler, so either opens the play-type menu.
		    case R.id.top_label_triangle:
		    case R.id.commen_header_label:
		    	ClickStatistics.record(getApplicationContext(), "190", "1");
		    	mPopMenu.showMenu(v);
		    	break;
		    case R.id.commen_header_search:
		        AnalyticsHelper.onEvent(this, "10019");
		    	
		    	Intent intent = new Intent(this, HemaiSearchActivity.class);
		    	intent.putExtra("Search_key", mLotteryType);
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(intent);
		        break;
		    case R.id.commen_header_filter:
		    	AnalyticsHelper.onEvent(this, "10020");
		        mFilterMenu.showMenu(v);
		        break;
		    case R.id.commen_header_zoushitu:
		    	Intent trendintent;
		    	
		    	trendintent= new Intent(this, LotteryTrendThreeDActivity.class);
		    	trendintent.putExtra("TREND_LOTTERY_PID", mLotteryType);
		    	// Passes the numeric position of the play type, not its name.
		    	trendintent.putExtra("TREND_PLAY_TYPE", mPlayType.getPos());
		    	startActivity(trendintent);
		    	break;
		    default:
		    	break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the pager so the static field points at the resumed instance when several
		// instances exist.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregister failures are only logged, so onDestroy still reaches the pager cleanup.
		try {
			unregisterReceiver(mNetChangedListener);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// The reference check keeps a newer instance's pager from being cleared by an older
		// instance being destroyed.
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key-up events stop here; only Back finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return true;
	}

	@Override
	public void onMenuSelected(int menuItemPos, View anchorView) {
		// A position outside the enum returns null and the pick is ignored.
		TDPlayType selectedType = TDPlayType.getTypeByPos(menuItemPos);
		if (selectedType != null) {
			mPlayType = selectedType;
			mLabel.setText(selectedType.getName());
			mTDBuyCenter.setPlayType(mPlayType);
		}
	}

	@Override
	public void pageChange(final int pos) {
		ClickStatistics.record(getApplicationContext(), "191", "" + pos);
		switch(pos){
		    case 0:
		    	mLabel.setClickable(true);
		    	zoushitu.setVisibility(View.VISIBLE);
		    	labelRight.setVisibility(View.VISIBLE);
		    	mSearchView.setVisibility(View.GONE);
		        mHmFilterView.setVisibility(View.GONE);
		        mLabel.setText(LotteryLookup.getPlayKeyName(mPlayType.name()));
				mTDBuyCenter.setPlayType(mPlayType);
		    	mBackView.setText(mLotteryName);
		    	break;
		     case 1:
			    mLabel.setClickable(false);
			    mLabel.setText("合买");
			    mBackView.setText(mLotteryName);
			    labelRight.setVisibility(View.GONE);
			    zoushitu.setVisibility(View.GONE);
			    mSearchView.setVisibility(View.VISIBLE);
		        mHmFilterView.setVisibility(View.VISIBLE);
		    	break;
		     case 2:
			    	mLabel.setClickable(false);
			 	    mLabel.setText("开奖");
			 	    mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			 	    labelRight.setVisibility(View.GONE);
			 		zoushitu.setVisibility(View.GONE);
			 	    mSearchView.setVisibility(View.GONE);
			        mHmFilterView.setVisibility(View.GONE);
			    	break;
		     case 3:
			    	mLabel.setClickable(false);
			 	    mLabel.setText("排行榜");
			 	    mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			 		labelRight.setVisibility(View.GONE);
			 		mSearchView.setVisibility(View.GONE);
			 		zoushitu.setVisibility(View.GONE);
			        mHmFilterView.setVisibility(View.GONE);
			    	break;
		      case 4:
			    	mLabel.setClickable(false);
			    	// With app type 3 there is no forecast page, so index 4 is the rules page and
			    	// gets its title.
			    	mLabel.setText(Utility.getAppType() != 3 ? "预测" : "玩法规则");
			        mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
			        labelRight.setVisibility(View.GONE);
			        zoushitu.setVisibility(View.GONE);
			        mSearchView.setVisibility(View.GONE);
			        mHmFilterView.setVisibility(View.GONE);
			    	break;
		    	case 5:
				    mLabel.setClickable(false);
				    mLabel.setText("玩法规则");
				    mBackView.setText(LotteryLookup.getPlayName(mLotteryType));
				    labelRight.setVisibility(View.GONE);
				    zoushitu.setVisibility(View.GONE);
				    mSearchView.setVisibility(View.GONE);
					mHmFilterView.setVisibility(View.GONE);
					break;
		    default:
		    	// Positions beyond 5 hide every header action and leave the label text as it was.
		    	mLabel.setClickable(false);
		    	labelRight.setVisibility(View.GONE);
		        zoushitu.setVisibility(View.GONE);
		        mSearchView.setVisibility(View.GONE);
		        mHmFilterView.setVisibility(View.GONE);
		    	break;
		}
	}

	@Override
	public void onFilterMenuSelected(int pos) {
		mHmFragement.setSortType(pos);
	}

}
