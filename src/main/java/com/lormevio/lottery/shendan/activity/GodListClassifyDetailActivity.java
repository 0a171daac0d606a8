/*
 * Displays the detail screen for one god-list classification passed in the launching intent.
 * onCreate reads the tab index and classify type from the intent, folds them into range, and then
 * initViews builds one of two layouts. Classify types 2 and 3 get a three-tab ViewPager, and every
 * other type gets a single fragment in a frame layout. Each tab fragment is created from the same
 * classify type plus its tab number, and the tab titles come from UPTYPETITLES. The centre title
 * label shows the classification title and closes the screen when tapped.
 */
package com.lormevio.lottery.shendan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodListClassify;
import com.lormevio.lottery.shendan.fragment.GodListClassifyDetailFragment;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 大神榜分类详情，可切换标签
 */
public class GodListClassifyDetailActivity extends BaseActivity implements View.OnClickListener, LormevioSwitchTitle.PageChangeListener {
	private static final String TAG = "GodListClassifyDetailActivity";

	/**
	 * Tab titles for the paged mode; the length also sets the page count, the offscreen limit and
	 * the range that queryPosition is folded into.
	 */
	public static final String[] UPTYPETITLES = {"七日榜", "十五日", "三十日"};

	/**
	 * Tab to open first; it defaults to 0 and dealIntent reduces it modulo the title count.
	 */
	private int queryPosition = 0;
	private GodListClassify classify;
	/**
	 * Index read from the classify extra and kept below 6 by dealIntent.
	 */
	private int classifyType; 
	private ViewPager mViewPager;
	private LormevioSwitchTitle mSwitchTitle;//大神排行榜--切换标题栏

	/**
	 * Opens the bonus classification on its first tab.
	 */
	public static Intent getStartIntent(Context resource) {
		return getStartIntent(resource, GodListClassify.CLASSIFY_BONUS);
	}
	
	/*
	 * 传标志来切换标签.
	 */
	public static Intent getStartIntent(Context resource, GodListClassify classify) {
		Intent intent = new Intent(resource, GodListClassifyDetailActivity.class);
		intent.putExtra("tag_index", 0);
		intent.putExtra("tag_classify", classify);
		return intent;
	}
	
	/*
	 * 传标志来切换标签.
	 */
	public static Intent getStartIntent(Context resource, GodListClassify classify, int index) {
		Intent intent = new Intent(resource, GodListClassifyDetailActivity.class);
		intent.putExtra("tag_index", index);
		intent.putExtra("tag_classify", classify);
		return intent;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_godlist_classifydetail);
		dealIntent(getIntent());
		initViews();
	}

	/**
	 * 处理界面传入参数
	 * 
	 * @param intent
	 */
	private void dealIntent(Intent intent) {
		if (intent != null) {
			queryPosition = intent.getIntExtra("tag_index", 0);
			classify = (GodListClassify) intent.getSerializableExtra("tag_classify");
			if (classify != null) {
				classifyType = classify.getIndex();
			}
			
		}

		// Folds oversized values back into range: a tab index of 4 becomes 4 % 3 = 1, and a
		// classify type of 7 becomes 1.
		int length = UPTYPETITLES.length;
		if (queryPosition >= length) {
			queryPosition %= length;
		}
		if (classifyType >= 6) {
			classifyType %= 6;
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		String title = classify.getTitle();
		Logger2.log(TAG, "标题：" + title);
		TextView label = (TextView) findViewById(R.id.label_center);
		label.setText(title);
		label.setOnClickListener(this);

		if (showUpType(classifyType)) {
			mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.godlist_switchtitle);
			mViewPager = (ViewPager) findViewById(R.id.godlist_viewpager);
			mSwitchTitle.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
			findViewById(R.id.godlist_divider).setVisibility(View.VISIBLE);

			List<GodListClassifyDetailFragment> fragmentList = new ArrayList<GodListClassifyDetailFragment>();
			
			fragmentList.add(GodListClassifyDetailFragment.newInstance(classifyType, 0));
			fragmentList.add(GodListClassifyDetailFragment.newInstance(classifyType, 1));
			fragmentList.add(GodListClassifyDetailFragment.newInstance(classifyType, 2));
			
			TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList);
			mViewPager.setAdapter(adapter);
			// With three pages, a limit of three keeps every tab's fragment alive while the user
			// switches tabs.
			mViewPager.setOffscreenPageLimit(UPTYPETITLES.length);

			mSwitchTitle.setParams(mViewPager, Arrays.asList(UPTYPETITLES), this);
			// Opens the tab requested through the intent.
			mViewPager.setCurrentItem(queryPosition);
		} else {
			findViewById(R.id.godlist_framelayout).setVisibility(View.VISIBLE);
			// After recreation the fragment manager restores the earlier fragment into this
			// container, so a new one is added only when the container is empty.
			if (getSupportFragmentManager().findFragmentById(R.id.godlist_framelayout) == null) {
				GodListClassifyDetailFragment classifyDetailFragment = GodListClassifyDetailFragment.newInstance(classifyType);
				getSupportFragmentManager().beginTransaction().add(R.id.godlist_framelayout, classifyDetailFragment).commit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Only classify types 2 and 3 get the period tabs.
	 */
	private boolean showUpType(int classifyType){
		if (classifyType == 3 || classifyType == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Tab changes need no handling here beyond what the ViewPager already does.
	 */
	@Override
	public void pageChange(int position) {
	}

	/**
	 * Serves the prebuilt fragment list, but reads the page count and titles from UPTYPETITLES, so
	 * the list must hold one fragment per title.
	 */
	public class TabFragmentAdapter extends FragmentPagerAdapter {


		private List<GodListClassifyDetailFragment> mFragments;

		public TabFragmentAdapter(FragmentManager fm, List<GodListClassifyDetailFragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		
		@Override
		public int getCount() {
			return UPTYPETITLES.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Generate title based on item position
			return UPTYPETITLES[position];
		}
		
	}
}
