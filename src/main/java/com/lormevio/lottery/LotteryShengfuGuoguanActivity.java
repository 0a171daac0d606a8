/*
 * Hosts the 胜负过关 screen for gid "84" as a ViewPager of fragments under a LormevioSwitchTitle.
 * initFragments fixes the page order, and pageChange updates the header texts and tool buttons for
 * each page. Intent extras pick the start page once initView has built the pager. Header clicks
 * open search, show the hemai sort menu or go to the buy center's filter. Grid menu selections are
 * routed to the results or chart fragment according to the current page. The pager is held in a
 * static field that onDestroy clears only when it belongs to this instance.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class LotteryShengfuGuoguanActivity extends LotteryBuyBaseActivity implements View.OnClickListener, LormevioFilterMenu.FilterMenuSelectedCallbak, LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener{
	
	private static final String TAG = "LotteryShengfuGuoguanActivity";
	private static final boolean DEBUG = false;
	
	/**
	 * Static, so it outlives the activity. onResume re-reads it, and onDestroy clears it only if
	 * it still points at this activity's pager, leaving another instance's pager in place.
	 */
	private static ViewPager mViewPager;
	//Title view
    private LormevioSwitchTitle mSwitchTitle;  
    private TextView mBackView,mLabel;  
    private ImageView mSearchView,mHmFilterView,mBackViewImg;
    private View mTouzhuFilterView;
    private LormevioFilterMenu mFilterMenu;
    private DCHemaiFragment mHmFragement;
    private LotteryResultballFragment mResultFragment; 
    private JingcaiChartFragment mChart;
    private FragmentKeepAdapter mDCAdapter;
    
    private IFilterGameListener mFilterGameListener;
    
    /**
     * Labels for the hemai sort menu. HM_DEF_POS 3 makes the fourth label, "参与人数", the default.
     */
    private static final String[] FILTER_NAMES = new String[]{
		"返奖率高","进度最快","金额最高","参与人数"
	};
    //合买筛选默认选择项
    private static final int HM_DEF_POS = 3;
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private BdSFGGBuycenterFragment mBuycenter;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置跳入动画
        this.setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
                R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lottery_football);
		mSp = this.getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		//获取期号起始和追号控制
		getNetLotteryQishuBeishuControl("84");
		//初始化界面
		initView();
		// Runs after initView, which creates mSwitchTitle. The extra must name an LOTTERYTAB01
		// constant, whose ordinal becomes the page index. An unknown name makes valueOf throw, and
		// that exception is swallowed, so the default page stays.
		String pos = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		Utility.LOTTERYTAB01 lotterytab = null;

		if (!TextUtils.isEmpty(pos)) {
			try {
				lotterytab = Utility.LOTTERYTAB01.valueOf(pos);
				int nPos = lotterytab.ordinal();
				mSwitchTitle.refreshPos(nPos);
			} catch (Exception e) {
			}
		}

		// Page 4 is the forecast page only when the visitor type is not 3, matching initFragments,
		// so the jump is guarded the same way. These flags are checked after PAGEJUMP_TAB_POS and
		// override it.
		if (Utility.getVisitorType() != 3 && getIntent().getBooleanExtra("FORECAST_TOUZHU", false)) {
			mSwitchTitle.refreshPos(4);
			mLabel.setText("预测");
		} else {
			if (getIntent() != null) {
				if (getIntent().getBooleanExtra("focus_hemai", false)) {
					mSwitchTitle.refreshPos(1);
					mLabel.setText("合买");
				} else if(getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)){
					mSwitchTitle.refreshPos(2);
					mLabel.setText("开奖");
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Brings an existing instance back to page 0, the buy center.
			if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
				mSwitchTitle.refreshPos(0);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the static pager on resume, so it points at this instance's pager again after
		// another instance has replaced it.
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
	}

	private void initView(){
		mViewPager = (ViewPager) findViewById(R.id.pager);
		//头部初始化
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		mSwitchTitle.setParams(mViewPager, null, this);
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mBackView.setText("胜负过关");
		mBackViewImg = (ImageView) findViewById(R.id.top_label_triangle);
		mBackViewImg.setVisibility(View.GONE);
		
		mTouzhuFilterView = (ImageView) findViewById(R.id.commen_header_filtergame);
		mTouzhuFilterView.setOnClickListener(this);
		mTouzhuFilterView.setVisibility(View.VISIBLE);
		
		mSearchView = (ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);
		
		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);
		mHmFilterView.setVisibility(View.GONE);
		// Built once here and shown from onClick. Its callback is onFilterMenuSelected.
		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
		mFilterMenu.setDefPos(HM_DEF_POS);
		
		initFragments();
	}
	
	/**
	 * 设置fragment
	 */
	private void initFragments(){
		// This order defines the page indexes used by pageChange, onMenuSelected and onCreate: 0
		// buy center, 1 hemai, 2 results, 3 chart, then 4 forecast and 5 rules. When the visitor
		// type is 3 the forecast page is left out, so the rules page is 4.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		mBuycenter = new BdSFGGBuycenterFragment();
		// The cast requires BdSFGGBuycenterFragment to implement IFilterGameListener, otherwise it
		// throws ClassCastException here.
		mFilterGameListener = (IFilterGameListener)mBuycenter;
		fragmentList.add(mBuycenter);
		
		//合买
		mHmFragement = new DCHemaiFragment();
		mHmFragement.setGid("84");
		fragmentList.add(mHmFragement);
		
		//开奖结果
		mResultFragment = new LotteryResultballFragment();
		Bundle bdR= new Bundle();
		// The results fragment reads this "gid" in its onCreate and throws if it is missing or not
		// accepted. "84" also gives it the shengfuguoguan sort and no date header.
		bdR.putString("gid", "84");
		mResultFragment.setArguments(bdR);
		fragmentList.add(mResultFragment);
		
		//排行榜
		mChart = new JingcaiChartFragment();
		mChart.setJingcaiChartGid("84");
		fragmentList.add(mChart);
		
		if(Utility.getVisitorType()!=3){
	        //预测
			FragmentForecast forecast =  new FragmentForecast();
			forecast.setGid("84");
			fragmentList.add(forecast);
		}
		
		//玩法规则
		PlayFragment playfragment = new PlayFragment();
		playfragment.setUrl(UrlConfig.sfggRulesUrl);
		fragmentList.add(playfragment);
		
		mDCAdapter=new FragmentKeepAdapter(getSupportFragmentManager(),fragmentList);
		mViewPager.setAdapter(mDCAdapter);
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.commen_header_back:
			//胜负过关_返回
			ClickStatistics.record(this.getApplicationContext(),"150","0");
			finish();
			break;
		// dc_header_label and top_label_triangle fall through to the search case, so all three
		// open the search screen.
		case R.id.dc_header_label:
		case R.id.top_label_triangle:
		case R.id.commen_header_search:
			//搜索
			AnalyticsHelper.onEvent(this,"10019");
			Intent intent = new Intent(this, HemaiSearchActivity.class);
			intent.putExtra("Search_key", "85,86,87,88,89");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.commen_header_filter:
			//筛选
			AnalyticsHelper.onEvent(this,"10020");
			mFilterMenu.showMenu(v);
			break;
		case R.id.commen_header_filtergame:
			// Forwards to the buy center fragment set in initFragments.
			if(mFilterGameListener != null){
				mFilterGameListener.onFilterClick();
			}
			break;
		default:
			break;
		}
			
	}
	
    @Override
    public void pageChange(int pos) {	
    	// Records the new page index as a string.
    	ClickStatistics.record(this.getApplicationContext(),"151",pos+"");
		// Only page 0 shows the game filter, and only page 1 shows search and the hemai filter.
		// Every other index, including default, hides all three tools.
		switch (pos) {
		case 0:
			mBackViewImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mTouzhuFilterView.setVisibility(View.VISIBLE);
			mBackView.setText("胜负过关");
			mLabel.setText("");
			break;
		case 1:
			mBackView.setText("胜负过关");
			mLabel.setText("合买");
			mBackViewImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.VISIBLE);
			mHmFilterView.setVisibility(View.VISIBLE);
			mTouzhuFilterView.setVisibility(View.GONE);
			break;
		case 2:
			mBackViewImg.setVisibility(View.GONE);
			mBackView.setText("胜负过关");
			mLabel.setText("开奖");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mTouzhuFilterView.setVisibility(View.GONE);
			break;
		case 3:
			mBackViewImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mTouzhuFilterView.setVisibility(View.GONE);
			mBackView.setText("胜负过关");
			mLabel.setText("排行榜");
			break;
		case 4:
			mBackView.setText("胜负过关");
			// Page 4 is the rules page when the visitor type is 3, because the forecast page is
			// omitted then.
			mLabel.setText(Utility.getVisitorType() != 3 ? "预测" : "玩法规则");
			mBackViewImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mTouzhuFilterView.setVisibility(View.GONE);
			break;
		case 5:
			mBackView.setText("胜负过关");
			mLabel.setText("玩法规则");
			
			mBackViewImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mTouzhuFilterView.setVisibility(View.GONE);
			break;
			
		default:
			mBackViewImg.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			mTouzhuFilterView.setVisibility(View.GONE);
			break;
		}
		
    }
    
    
    @Override
	public void onMenuSelected(int position, View v) {
		
		// Dispatches by the page shown, not by the menu. Page 2 forwards to the results fragment,
		// whose gid "84" only records the position there, and page 3 forwards to the chart. Page 0
		// only resets the labels, and other pages are ignored.
		switch (mSwitchTitle.getNowPageId()) {
		case 0:
			mBackView.setText("胜负过关");
			mLabel.setText("");
			break;
		case 2://开奖
			mBackView.setText("胜负过关");
			mLabel.setText("开奖");
			mResultFragment.onMenuSelected(position);
			break;
		case 3://排行榜
			mBackView.setText("胜负过关");
			mLabel.setText("排行榜");
			mChart.onMenuSelected(position);
			break;
		}
	}
    
	@Override
	public void onFilterMenuSelected(int type) {
		// Passes the chosen sort type unchanged to the hemai fragment.
		mHmFragement.setSortType(type);
	}

	
}
