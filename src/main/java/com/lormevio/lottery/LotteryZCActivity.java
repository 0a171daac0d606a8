/*
 * Shows the football pool screen for two play types picked by the static pot field: 0 for 胜负彩 and
 * 1 for 任九. pot is set from the key_type extra before initView builds the header and initFragments
 * builds the pager pages (betting, group-buy, results, chart, an optional forecast page, rules).
 * pageChange keeps the header text and buttons in step with the current page. The static qici
 * array of issue names and ZcBuycenterFragment.num are shared with the betting fragment, which
 * gets this activity as its PIDLOADSUCCESS callback. Picking an issue in the grid menu updates the
 * label and passes the index to that fragment.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;

import java.util.ArrayList;

public class LotteryZCActivity extends LotteryBuyBaseActivity implements View.OnClickListener,
		ZcBuycenterFragment.PIDLOADSUCCESS, LormevioFilterMenu.FilterMenuSelectedCallbak, LormevioGridMenu.MenuSelectedCallbak,
		LormevioSwitchTitle.PageChangeListener
{
	private static final boolean DEBUG = false;
	private static final String TAG = "LotteryZCActivity";

	private LormevioSwitchTitle mSwitchTitle;
	private ViewPager mViewPager;
	private FragmentKeepAdapter mDCAdapter;
	private DCHemaiFragment mHmFragement;
	private LotteryResultFragment mResultFragment;
	private ShengfuChartFragment mChart;
	private LormevioFilterMenu mFilterMenu;
	private ImageView mHmFilterView;
	private TextView mBackView;
	public TextView mLabel;
	private ImageView mLabelImg;
	private LormevioGridMenu mPopupLottery;
	private ImageView mSearchView;
	private ZcBuycenterFragment mBuycenter;

	/**
	 * Stays null until issues are known, and every reader checks for null first. The header label
	 * joins the first three characters of an entry with its last three, cut at the length of
	 * qici[0]. So every entry needs at least three characters and should be as long as qici[0].
	 * For a 10-character entry ABCDEFGHIJ the label reads ABCHIJ.
	 */
	public static String[] qici=null;//期次

	/**
	 * Static, so it keeps its value across activity instances. Only the key_type values 80 and 81
	 * change it; any other value leaves whatever the last screen set.
	 */
	public static int pot=0;//0：胜负彩 ,1：任九

	/**
	 * Index into FILTER_NAMES, so 3 preselects 参与人数, the last entry.
	 */
	private static final int HM_DEF_POS = 3; // 合买筛选菜单默认选中的位置
	private static final String[] FILTER_NAMES =
	{
			"返奖率高", "进度最快", "金额最高", "参与人数"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom,R.anim.hold,R.anim.hold,R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lottery_football);
		// 从key_type传来的数据进行转换
		String type = getIntent().getStringExtra("key_type");
		// An empty or unknown key_type leaves pot unchanged.
		if (!TextUtils.isEmpty(type))
		{
			if ("80".equals(type)) // 胜负彩
			{
				pot = 0;
			} else
			{
				// 任九购彩
				if ("81".equals(type))
				{
					pot = 1;
				}
			}
		}
		// Must run after pot is set, because initFragments reads pot to pick the gid, the titles
		// and the rules URL.
		initView();
		// 外部传来的数据在initView()后处理，防止出现空指针。
		String posName = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		if (!TextUtils.isEmpty(posName))
		{
			try
			{
				// valueOf throws on an unknown name, and the empty catch then leaves the default
				// page. The enum ordinal is used as the page index, so the enum order must match
				// the page order built in initFragments.
				Utility.LOTTERYTAB01 tab = Utility.LOTTERYTAB01.valueOf(posName);
				int pos = tab.ordinal();
				// 切换到指定的标签页
				mSwitchTitle.refreshPos(pos);
			} catch (Exception e)
			{
			}
		}

		// 预测直接跳到预测的界面
		if (getIntent().getBooleanExtra("FORECAST_TOUZHU", false) && Utility.getDisplayMode() != 3)
		{
			// Page 4 is the forecast page only when display mode is not 3, which is why the same
			// test guards this branch.
			mSwitchTitle.refreshPos(4);
			mLabelImg.setVisibility(View.GONE);
			mLabel.setText("预测");
		} else if (getIntent() != null)
		{
			// focus_hemai is checked first, so it wins when both it and FOCUS_KAIJIANG are set.
			if (getIntent().getBooleanExtra("focus_hemai", false))
			{
				mSwitchTitle.refreshPos(1);
				mLabel.setText("合买");
			} else if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false))
			{
				mSwitchTitle.refreshPos(2);
				mLabel.setText("开奖");
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent != null
				&& intent.getBooleanExtra("FLAG_NEEDTOUZHU", false))
		{
			// FLAG_NEEDTOUZHU brings the pager back to the betting page at index 0.
			mSwitchTitle.refreshPos(0);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initView()
	{
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		mSwitchTitle.setParams(mViewPager, null, this);
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mLabel.setOnClickListener(this);
		mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);

		mSearchView = (ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);
		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);

		// The menu reports the chosen index back through onFilterMenuSelected.
		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
		mFilterMenu.setDefPos(HM_DEF_POS);

		initFragments();
	}

	private void initFragments()
	{
		String gid="";
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		//投注
		mBuycenter = new ZcBuycenterFragment(this);
		list.add(mBuycenter);
			//合买
			mHmFragement = new DCHemaiFragment();
			// pot decides the gid (80 or 81) shared by the group-buy, chart, forecast and rules
			// pages, and the play name shown on the back button.
			if(pot==0){
				gid="80";
				mHmFragement.setGid("80");
				mLabel.setText("");
				mBackView.setText("胜负彩");
				mChart = new ShengfuChartFragment();
				mChart.setGid("80");
			}else{
				gid="81";
				mHmFragement.setGid("81");
				mLabel.setText("");
				mBackView.setText("任选九");
				mChart = new ShengfuChartFragment();
				mChart.setGid("81");
			}
			getNetLotteryQishuBeishuControl(gid);
			list.add(mHmFragement);		//合买
			//开奖
			mResultFragment = new LotteryResultFragment();
			Bundle bundle = new Bundle();
			// The results page gets its gid through fragment arguments rather than a setter, along
			// with canExpand.
			bundle.putString("gid", pot==0?"80":"81");
			bundle.putBoolean("canExpand", true);
			mResultFragment.setArguments(bundle);
			list.add(mResultFragment);
			 // Added after the results page, so it sits at index 3, the page pageChange labels
			 // 排行榜.
			 list.add(mChart);
			 //预测
			 if(Utility.getDisplayMode() != 3){
				 FragmentForecast fragment = new FragmentForecast();
				 fragment.setGid(gid);
				 list.add(fragment);
			 }
			 PlayFragment fragment = new PlayFragment();
			 if(pot == 0){
				 fragment.setUrl(UrlConfig.sfcRulesUrl);
			 }else{
				 fragment.setUrl(UrlConfig.r9RulesUrl);
			 }
			 list.add(fragment);

		mDCAdapter = new FragmentKeepAdapter(getSupportFragmentManager(),
				list);
		mViewPager.setAdapter(mDCAdapter);
		// Keeps one page on each side of the current one alive in the pager.
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Records the click event and then closes the screen.
			case R.id.commen_header_back: {
				ClickStatistics.record(this, "130", "0");
				finish();
			}
			break;

			case R.id.commen_header_label:
			// The label and the triangle both open the issue menu, and nothing happens while qici
			// is null. The menu is built from qici on the first open only. Each open marks the
			// betting fragment's current issue.
			case R.id.top_label_triangle: {
				ClickStatistics.record(this, "130", "1");
				if (qici != null) {
					if (mPopupLottery == null) {
						mPopupLottery = new LormevioGridMenu(this, qici, this, mLabelImg);
						mPopupLottery.setGridItemSize(2);
					}

					mPopupLottery.setSelectedPos(ZcBuycenterFragment.num);
					mPopupLottery.showMenu(view);
				}

			}
			break;

			case R.id.commen_header_search:
				AnalyticsHelper.onEvent(this, "10019");
				Intent intent = new Intent(this, HemaiSearchActivity.class);
				// 根据彩种传入搜索的彩种ID
				if (pot == 0) {
					intent.putExtra("Search_key", "80");
				} else {
					intent.putExtra("Search_key", "81");
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;

			case R.id.commen_header_filter:
				AnalyticsHelper.onEvent(this, "10020");
				// Opens the group-buy sort menu. The choice comes back in onFilterMenuSelected.
				mFilterMenu.showMenu(view);
				break;

			default:
				break;
		}
	}

	@Override
	public void pageChange(int position)
	{
		// Records the page index. backText stays empty if pot is neither 0 nor 1.
		ClickStatistics.record(this, "131", position + "");
		String backText = "";
		switch (pot)
		{
			case 0:
				backText = "胜负彩";
				break;
			case 1:
				backText = "任选九";
				break;
		}
		switch (position)
		{
			case 0://投注
				// Only the betting page leaves the label clickable, so the issue menu can be
				// opened from it.
				mLabel.setClickable(true);
				mSearchView.setVisibility(View.GONE);
				mHmFilterView.setVisibility(View.GONE);
				if(pot == 0){
					if(qici!=null){
						// The label shows the shortened issue at ZcBuycenterFragment.num. If num
						// is outside qici, no entry matches and the label keeps its old text.
						for(int i=0;i<qici.length;i++){
							if(i==ZcBuycenterFragment.num){
								mLabel.setText(qici[i].substring(0, 3)+qici[i].substring(qici[0].length()-3));
								mBackView.setText("胜负彩");
							}
						}

					}else{
						mLabel.setText("");
						mBackView.setText("胜负彩");
					}
				}else{
					if(qici!=null){
						for(int i=0;i<qici.length;i++){
							if(i==ZcBuycenterFragment.num){
								mLabel.setText(qici[i].substring(0, 3)+qici[i].substring(qici[0].length()-3));
								mBackView.setText("任选九");
							}
						}

					}else{
						mLabel.setText("");
						mBackView.setText("任选九");
					}
				}
				mLabelImg.setVisibility(View.VISIBLE);

				break;

			case 1://合买
				// The search and filter buttons are shown only on the group-buy page.
				mLabel.setClickable(false);
				mLabel.setText("合买");
				mBackView.setText(backText);
				mLabelImg.setVisibility(View.GONE);
				mSearchView.setVisibility(View.VISIBLE);
				mHmFilterView.setVisibility(View.VISIBLE);
				break;
			case 2://开奖
				mLabel.setClickable(false);
				mLabel.setText("开奖");
				mBackView.setText(backText);
				mLabelImg.setVisibility(View.GONE);
				mSearchView.setVisibility(View.GONE);
				mHmFilterView.setVisibility(View.GONE);
				break;
			case 3://排行
				mLabel.setClickable(false);
				mLabel.setText("排行榜");
				mBackView.setText(backText);
				mLabelImg.setVisibility(View.GONE);
				mSearchView.setVisibility(View.GONE);
				mHmFilterView.setVisibility(View.GONE);
				break;
			case 4://预测
				mLabel.setClickable(false);
				// With display mode 3 there is no forecast page, so index 4 is the rules page.
				mLabel.setText(Utility.getDisplayMode() != 3 ? "预测" : "玩法规则");
				mBackView.setText(backText);
				mSearchView.setVisibility(View.GONE);
				mHmFilterView.setVisibility(View.GONE);
				break;
			case 5://玩法
				mLabel.setClickable(false);
				mLabel.setText("玩法规则");
				mBackView.setText(backText);
				mSearchView.setVisibility(View.GONE);
				mHmFilterView.setVisibility(View.GONE);
				break;
			// Any other index locks the label and hides every header button.
			default:
				mLabel.setClickable(false);
				mLabelImg.setVisibility(View.GONE);
				mSearchView.setVisibility(View.GONE);
				mHmFilterView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onMenuSelected(int position, View view)
	{
		// Only a position inside qici matches. It sets the shortened label, then forwards the
		// index to the betting fragment so it switches issue; an out-of-range position does
		// nothing.
		if(qici!=null){
			for(int i=0,size=qici.length;i<size;i++){
				if(position==i){
			if (pot == 0) {
				mLabel.setText(qici[i].substring(0, 3)
						+ qici[i].substring(qici[0].length() - 3));
				mBackView.setText("胜负彩");
			} else {
				mLabel.setText(qici[i].substring(0, 3)
						+ qici[i].substring(qici[0].length() - 3));
				mBackView.setText("任选九");
			}
			mBuycenter.onMenuSelected(position);
				}}}
	}

	/**
	 * Lets other code set the header label directly.
	 */
	public void setTitleText(String text)
	{
		mLabel.setText(text);
	}



	private void refreshFilterView()
	{
		switch (mHmFragement.getSorType())
		{
			default:
				break;
		}
	}

	@Override
	public void onFilterMenuSelected(int pos)
	{
		// The menu index is passed straight through as the group-buy sort type.
		mHmFragement.setSortType(pos);
		refreshFilterView();
	}

	@Override
	public void onSuccess(int length)
	{
		int num = ZcBuycenterFragment.num;
		if (pot == 0)
		{

			if(qici!=null){
				// length is used as an index into qici, so it must lie between 0 and qici.length -
				// 1. With no issue list, the label falls back to the play name.
				mLabel.setText(qici[length].substring(0, 3)
						+ qici[length].substring(qici[0].length() - 3));}
			else{

				mLabel.setText("胜负彩");
			}
		} else
		{


			if(qici!=null){
				mLabel.setText(qici[length].substring(0, 3)
						+ qici[length].substring(qici[0].length() - 3));}
			else{

				mLabel.setText("任选九");
			}
		}
	}

}
