/*
 * Hosts one lottery game's pages in a ViewPager (buy, group-buy list, results, chart, an optional
 * forecast page and a rules page), with a switch title that moves between them. The header is
 * rebuilt on every page change: pageChange sets the label text and shows or hides the search,
 * filter, chart and number-filter buttons. The play type (common, dantuo or spinmatrix) is chosen
 * from the grid menu or from launch intent extras, kept in mPlay and mPlayType, and pushed to the
 * buy fragment. Intent values are copied into public static fields, so they outlive the intent
 * they came from. onCreate must build the views and read the preferences before handleIntent runs,
 * because handleIntent touches both.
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
import com.lormevio.lottery.DcBuyFragment.DCPLAYTYPE;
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

/**
 * Serves as the header click handler, the group-buy sort callback, the play-menu callback and the
 * switch-title page-change listener.
 */
public class DoubleChromosphereActivity extends LotteryBuyBaseActivity implements OnClickListener,
        FilterMenuSelectedCallbak, MenuSelectedCallbak, PageChangeListener {

    private static final String TAG = "DoubleChromosphereActivity";
    private static final boolean DEBUG = false;
    private LormevioSwitchTitle mSwitchTitle;
    /**
     * Static so that the static getCurrentPosition can read it; onResume and onDestroy keep it
     * tied to the live instance's pager.
     */
    private static ViewPager mViewPager;
    private LormevioGridMenu mPopupLottery;
    private TextView mLabel;
    private DoubleChromosphereAdapter mDCAdapter;

    private DcBuyFragment mDCBuyCenter;
    private ShuZiChartFragment mChartFragment;
    private DCHemaiFragment mHmFragement;
    private LotteryResultFragment mResultFragment;
    private PlayFragment mSSQ;
    private TextView mBackView;
    private ImageView mLabelImg;

    private ImageView mSearchView;
    private ImageView mHmFilterView;
    private LormevioFilterMenu mFilterMenu;
    private ImageView mZoushitu;
    private ImageView mFilterNum;
    /**
     * Holds "putong", "dantuo" or "spinmatrix" once a play is resolved, and is passed on to
     * FilterNumActivity.
     */
    public static String mPlay = "";
    
    /**
     * Index into FILTER_NAMES, so the fourth entry is the filter menu's default choice.
     */
    private static final int HM_DEF_POS = 3;
    /**
     * Stays -1 when the intent carries no "from_touzhu_ids" extra.
     */
    public static int mOldId = -1;

    private Editor mEditor;

    private SharedPreferences mSp;

    private static final String GUIDE_ZST = "GUIDE_ZST";

    private View mViewStub;

    public static boolean isFromTozhu = false;
    public static String mRed;
    public static String mRed2;
    public static String mBlue;
    public static String mCurrentFullPid;
    public static String mCurrentPEndTime;
    public static String mCurrentPid;
    public static String mCurrentPool;
    public static String mCurrentState;
    /**
     * Order matches the positions used by onMenuSelected and setSelectedPos: 0 common, 1 dantuo, 2
     * spinmatrix.
     */
    private static final String[] MENU_NAMES = new String[] { "普通","胆拖","旋转矩阵" };
    private static final String[] FILTER_NAMES = new String[] { "返奖率高", "进度最快",
            "金额最高", "参与人数" };

    /**
     * Reapplied to the buy fragment each time page 0 is shown, so the play survives switching
     * tabs.
     */
    private DCPLAYTYPE mPlayType = DCPLAYTYPE.common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_double_chromosphere);
        // Must come before handleIntent, which dereferences the label, the menu and the switch
        // title.
        initView();
        // Set before handleIntent because checkSsqHint reads mSp and mEditor.
        mSp = getPreferences(MODE_PRIVATE);
        mEditor = mSp.edit();
        getNetLotteryQishuBeishuControl("01");
        IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, with any failure there only logged.
		registerReceiver(mNetChangedListener, filter);
		handleIntent(getIntent());
    }

    /**
     * Forwards each connectivity change to the buy fragment as a plain available or unavailable
     * flag.
     */
    private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if(mDCBuyCenter != null){
					mDCBuyCenter.netChangedCallBack(Utility.isNetworkAvailable(getApplicationContext()));
				}
			}
		}
	};
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	handleIntent(intent);
    }
    
    /**
     * Precedence runs as follows: a forecast jump goes to page 4, but only when the forecast page
     * exists (screen type not 3). Otherwise a group-buy jump goes to page 1, then a results jump
     * to page 2, and failing all of these the play and tab extras are applied. FLAG_NEEDTOUZHU
     * moves to page 0 first, and a later jump can override that.
     */
    private void handleIntent(Intent intent){
    	if (intent != null) {
            isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
            mPlay = intent.getStringExtra("from_touzhu_play");
            boolean flag = intent.getBooleanExtra("FLAG_NEEDTOUZHU", false);
            // A spinmatrix bet coming from the betting flow locks the play menu by hiding its
            // arrow and disabling the label.
            if(isFromTozhu && "spinmatrix".equals(mPlay)){
            	mLabelImg.setVisibility(View.GONE);
            	mLabel.setClickable(false);
            }else{
            	mLabelImg.setVisibility(View.VISIBLE);
            	mLabel.setClickable(true);
            }
            if(flag){
            	mSwitchTitle.refreshPos(0);
            }
            boolean isForecastJump = intent.getBooleanExtra("FORECAST_TOUZHU", false);
            if(isForecastJump && Utility.getScreenType() != 3){
            	mSwitchTitle.refreshPos(4);
            	mLabel.setText("预测");
            }else{
            	boolean isHemaiJump = intent.getBooleanExtra("focus_hemai", false);
                boolean isKaijiangJump = intent.getBooleanExtra("FOCUS_KAIJIANG", false);
                if(isHemaiJump){
                	mSwitchTitle.refreshPos(1);
                	mLabel.setText("合买");
                }else if(isKaijiangJump){
                	mSwitchTitle.refreshPos(2);
                	mLabel.setText("开奖");
                }else{
                	// The guide overlay is only offered while the buy page is showing.
                	if(mViewPager.getCurrentItem() == 0){
                		checkSsqHint();
                	}
                	
                	// Play and tab are read from the intent being handled.
                	String play = intent.getStringExtra(
                			"PAGEJUMP_LOTTERY_PLAY_POS");
                	String tag = intent.getStringExtra("PAGEJUMP_TAB_POS");
                	// valueOf throws on any unknown name, and the empty catch then leaves mPlay as
                	// it is. The enum name common maps to "putong"; other valid names are kept
                	// verbatim, so "dantuo" selects the dantuo branch below.
                	if(!TextUtils.isEmpty(play)){
                		try{
                			DCPLAYTYPE playtype = DCPLAYTYPE.valueOf(play);
                			if(playtype != null){
                				mPlay = playtype == DCPLAYTYPE.common ? "putong" : play;
                			}
                		}catch(Exception e){}
                	}
                	// Any non-empty value other than "dantuo" or "putong" falls through to
                	// spinmatrix. For example, "abc" becomes "spinmatrix" with menu position 2.
                	if(TextUtils.isEmpty(mPlay)){
                		mPlay = "putong";
            			mPlayType = DCPLAYTYPE.common;
            			mLabel.setText("普通");
            			mBackView.setText("双色球");
            			mPopupLottery.setSelectedPos(0);
                	}else if(mPlay.equals("dantuo")){
                		mPlayType = DCPLAYTYPE.dantuo;
                		mLabel.setText(getString(R.string.dc_dantuo));
                		mBackView.setText("双色球");
                		mPopupLottery.setSelectedPos(1);
                	}else if(mPlay.equals("putong")){
                		mPlayType = DCPLAYTYPE.common;
                		mLabel.setText("普通");
                		mBackView.setText("双色球");
                		mPopupLottery.setSelectedPos(0);
                	} else {
                		mPlay = "spinmatrix";
                		mPlayType = DCPLAYTYPE.spinmatrix;
                		mLabel.setText(MENU_NAMES[2]);
                		mBackView.setText("双色球");
                		mPopupLottery.setSelectedPos(2);
                	}
                	if(!TextUtils.isEmpty(tag)){
                		try{
                			// The tab extra must name a LOTTERYTAB01 constant, and its ordinal is
                			// used directly as the page index.
                			int loc = Utility.LOTTERYTAB01.valueOf(tag).ordinal();
                			mSwitchTitle.refreshPos(loc);
	                	}catch(Exception e){
	            	        
	                	}
                	}
                	// Ball selections and the old id are copied into static fields before the
                	// extras are stripped.
                	mOldId = intent.getIntExtra("from_touzhu_ids", -1);
                	mRed = intent.getStringExtra("key_redball");
                	mRed2 = intent.getStringExtra("key_redballtuo");
                	mBlue = intent.getStringExtra("key_blueball");
                	
                	// The extras are removed from the intent object, so later handling of the same
                	// intent, or reading it through getIntent, no longer sees the betting values.
                	intent.removeExtra("from_touzhu");
                	intent.removeExtra("from_touzhu_play");
                	intent.removeExtra("from_touzhu_ids");
                	intent.removeExtra("key_redball");
                	intent.removeExtra("key_redballtuo");
                	intent.removeExtra("key_blueball");
                	
                	// Runs after the static fields above are filled in.
                	if(mDCBuyCenter != null){
                		mDCBuyCenter.handleIntent(mViewPager);
            	    }
                }
            }
        }
    }
    
    /**
     * Shows the chart guide until it is dismissed once. The preference defaults to true. The stub
     * is inflated at most once per activity, because mViewStub is kept after inflation. A tap
     * hides the guide and commits false, so later launches skip it.
     */
    private void checkSsqHint() {
        if (mSp.getBoolean(GUIDE_ZST, true)) {
            if (mViewStub == null) {
                mViewStub = ((ViewStub) findViewById(R.id.viewstub_ssq))
                        .inflate();
                if (mViewStub != null) {
                    mViewStub.findViewById(R.id.vs_ssq).setOnClickListener(
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mViewStub.setVisibility(View.GONE);
                                    mEditor.putBoolean(GUIDE_ZST, false);
                                    mEditor.commit();
                                }
                            });
                }
            }
        }
    }
    
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        mSwitchTitle.setParams(mViewPager, null, this);
        
        // The fragments are created before initFragments, which adds these same instances to the
        // pager list.
        mDCBuyCenter = new DcBuyFragment();
        // 走势图
        mChartFragment = new ShuZiChartFragment();
        mChartFragment.setGid("01");
        // 开奖
        mResultFragment = new LotteryResultFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("gid", "01");
        mBundle.putBoolean("canExpand", true);
        mResultFragment.setArguments(mBundle);
        initFragments();

        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);
        mLabel = (TextView) findViewById(R.id.commen_header_label);
        mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
        mLabel.setOnClickListener(this);
        mLabelImg.setOnClickListener(this);
        mPopupLottery = new LormevioGridMenu(this, MENU_NAMES, this, mLabelImg);
        mPopupLottery.setGridItemSize(2);
        
        mSearchView = (ImageView) findViewById(R.id.commen_header_search);
        mSearchView.setOnClickListener(this);
        mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
        mHmFilterView.setOnClickListener(this);
        mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
        mFilterMenu.setDefPos(HM_DEF_POS);
        mZoushitu = (ImageView) findViewById(R.id.commen_header_zoushitu);
        mZoushitu.setOnClickListener(this);
        mZoushitu.setVisibility(View.VISIBLE);
        mFilterNum = (ImageView) findViewById(R.id.commen_header_filterNum);
        mFilterNum.setOnClickListener(this);
        mFilterNum.setVisibility(View.VISIBLE);
    }
    
    /**
     * Page order is 0 buy, 1 group-buy, 2 results, 3 chart, then forecast at 4 unless the screen
     * type is 3, then rules. Rules therefore sits at 5, or at 4 on screen type 3, which is why
     * pageChange case 4 checks the screen type.
     */
    private void initFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(mDCBuyCenter);
        mHmFragement = new DCHemaiFragment();
        fragments.add(mHmFragement);
        fragments.add(mResultFragment);
        fragments.add(mChartFragment);
        int screen = Utility.getScreenType();
        // 屏幕类型为 3 时不加预测页
        if(screen != 3){
            FragmentForecast fragmentForecast = new FragmentForecast();
            fragmentForecast.setGid("01");
            fragments.add(fragmentForecast);
        }
        mSSQ = new PlayFragment();
        mSSQ.setUrl(UrlConfig.ssqRulesUrl);
        fragments.add(mSSQ);
        mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mDCAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        if (getIntent() != null) {
            try {
                // The buy fragment receives all launch extras as its arguments, and any exception
                // from setArguments is ignored.
                mDCBuyCenter.setArguments(getIntent().getExtras());
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-points the static field at this instance's pager, in case another instance replaced
        // it while this one was in the background.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
        	unregisterReceiver(mNetChangedListener);
        }catch(Exception e){
        	Log.e(TAG, e.toString());
        }
        // Only clears the static field if it still refers to this instance's pager, so a newer
        // instance's reference is left in place.
        if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.commen_header_back:
            ClickStatistics.record(getApplicationContext(), "60", "0");
            (this).finish();
            break;
        // The arrow and the label both open the same play menu.
        case R.id.top_label_triangle:
        case R.id.commen_header_label:
            ClickStatistics.record(getApplicationContext(), "60", "1");
            mPopupLottery.showMenu(v);
            break;

        case R.id.commen_header_search:
            AnalyticsHelper.onEvent(this, "10019");
            Intent mIntentHm = new Intent(this, HemaiSearchActivity.class);
            mIntentHm.putExtra("Search_key", "01");
            // Launched with FLAG_ACTIVITY_NEW_TASK.
            mIntentHm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(mIntentHm);
            break;
            
        case R.id.commen_header_filter:
            AnalyticsHelper.onEvent(this, "10020");
            mFilterMenu.showMenu(v);
            break;
            
        case R.id.commen_header_zoushitu:
            Intent mIntent = new Intent();
            AnalyticsHelper.onEvent(this, "10009");
            mIntent.setClass(this, LottoTrendActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(mIntent);
            break;
        case R.id.commen_header_filterNum:
            Intent toFilter = new Intent(this,FilterNumActivity.class);
            // Passes on the current play so the number filter can match it.
            toFilter.putExtra("from_touzhu_play", mPlay);
            startActivity(toFilter);
            break;
        }
    }

    /**
     * Requires a live instance; once onDestroy has cleared mViewPager, this call throws
     * NullPointerException.
     */
    public static int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            (this).finish();
        }
        return true;
    }

	@Override
	public void onMenuSelected(int pos, View anchor) {
		switch (pos) {
		case 0:
			mPlay = "putong";
			mPlayType = DCPLAYTYPE.common;
			mDCBuyCenter.setPlayType(DCPLAYTYPE.common);
			mLabel.setText(getString(R.string.dc_putong));
			mBackView.setText("双色球");
			mFilterNum.setVisibility(View.VISIBLE);
			break;
		case 1:
			mPlay = "dantuo";
			mPlayType = DCPLAYTYPE.dantuo;
			mDCBuyCenter.setPlayType(DCPLAYTYPE.dantuo);
			mLabel.setText(getString(R.string.dc_dantuo));
			mBackView.setText("双色球");
			mFilterNum.setVisibility(View.GONE);
			break;
		case 2:
			mPlay = "spinmatrix";
			mPlayType = DCPLAYTYPE.spinmatrix;
			mDCBuyCenter.setPlayType(DCPLAYTYPE.spinmatrix);
			mLabel.setText(MENU_NAMES[2]);
			mBackView.setText("双色球");
			mFilterNum.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void pageChange(int position) {
		ClickStatistics.record(getApplicationContext(), "61", position + "");
		switch (position) {
		case 0:
			// Page 0 restores the label from mPlayType rather than from mPlay.
			checkSsqHint();
			mLabel.setClickable(true);
			mLabelImg.setVisibility(View.VISIBLE);
			mBackView.setText("双色球");
			mDCBuyCenter.setPlayType(mPlayType);
			switch (mPlayType) {
			case common:
				mLabel.setText("普通");
				break;

			case dantuo:
				mLabel.setText("胆拖");
				break;
			case spinmatrix:
				mLabel.setText("旋转矩阵");
				break;
			default:
				break;
			}
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.VISIBLE);
			if (mPlayType != DCPLAYTYPE.dantuo) {
				mFilterNum.setVisibility(View.VISIBLE);
			} else {
				mFilterNum.setVisibility(View.GONE);
			}
			break;
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("合买");
			mBackView.setText("双色球");
			mLabelImg.setVisibility(View.GONE);
			// Search and sort filter are shown only on the group-buy page.
			mSearchView.setVisibility(View.VISIBLE);
			mHmFilterView.setVisibility(View.VISIBLE);
			mZoushitu.setVisibility(View.GONE);
			mFilterNum.setVisibility(View.GONE);
			break;
		case 2:
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText("双色球");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			mFilterNum.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText("双色球");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			mFilterNum.setVisibility(View.GONE);
			break;

		case 4:
			mLabel.setClickable(false);
			// Position 4 is the rules page when the screen type is 3, because the forecast page
			// was not added.
			mLabel.setText(Utility.getScreenType() != 3 ? "预测" : "玩法规则");
			mBackView.setText("双色球");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			mFilterNum.setVisibility(View.GONE);
			break;
		// Reachable only when the forecast page exists, which pushes rules to position 5.
		case 5:
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText("双色球");
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			mFilterNum.setVisibility(View.GONE);
			break;
			
		// Any other position hides every header button and locks the label without changing its
		// text.
		default:
			mLabel.setClickable(false);
			mLabelImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mZoushitu.setVisibility(View.GONE);
			mFilterNum.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onFilterMenuSelected(int sortType) {
		mHmFragement.setSortType(sortType);
	}

}
