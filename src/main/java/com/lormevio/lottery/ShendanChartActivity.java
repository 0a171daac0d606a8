/*
 * Leaderboard screen with three tabs in a ViewPager, each backed by a ChartFragment that loads
 * pages of ranking data through RankingListRequest. The tab position selects a type code from
 * mType, and only tab 0 loads as soon as its view is built; other tabs load when pageChange finds
 * them without data. If a fragment receives an empty list, it asks the activity to move to the
 * next tab, which happens at most once per activity. On first entry a tip dialog is shown, and a
 * SharedPreferences flag, written when the dialog is dismissed, keeps it from showing again.
 */
package com.lormevio.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.ShendanChartAdapter;
import com.lormevio.adapters.ViewCache;
import com.lormevio.data.RecordCount;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.RankingListRequest;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class ShendanChartActivity extends BaseActivity implements View.OnClickListener, LormevioSwitchTitle.PageChangeListener {

	
	/**
	 * Key in the "AppStartInfo" preferences; its default of true means the tip shows until the
	 * dismiss listener stores false.
	 */
	private static final String SP_FIRST_IN_SHENDAN_CHART="SP_FIRST_IN_SHENDAN_CHART";
	
	private String[] mTitles = new String[] { "推荐榜", "周榜", "月榜" };
	/**
	 * Maps tab position to the request type code: position 0 sends 2, position 1 sends 0, position
	 * 2 sends 1.
	 */
	private static int[] mType = new int[] { 2, 0, 1 };
	/**
	 * Filled lazily by MPageAdapter.getItem; a null entry means that tab's fragment has not been
	 * created yet, which pageChange checks.
	 */
	private ChartFragment[] mFragments = new ChartFragment[mTitles.length];

	private LormevioSwitchTitle mSwitchTitle;
	/**
	 * One-shot guard so an empty list moves the user to the next tab only the first time.
	 */
	private boolean mFirstJump=true; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shendan_chart);

		initViews();

		SharedPreferences preferences = getSharedPreferences("AppStartInfo", MODE_PRIVATE);
		boolean isFirst = preferences.getBoolean(SP_FIRST_IN_SHENDAN_CHART, true);
		if(isFirst){
			PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
			builder.setTitle("温馨提示").setShowClose(true);
			builder.setMessage("亲，自购分享神单还能获取额外奖励哦！");
			builder.setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoRule();
				}
			});
			builder.setNegativeButton("去自购", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ShendanChartActivity.this, LotteryFootballActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			PopTextDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The flag is written only in onDismiss, so the tip keeps appearing on later
					// visits until this dialog has actually been dismissed.
					getSharedPreferences("AppStartInfo", MODE_PRIVATE).edit().putBoolean(SP_FIRST_IN_SHENDAN_CHART, false).commit();
				}
			});
			dialog.show();
		}
	}

	private void initViews() {
		ImageView play_shendan = (ImageView) findViewById(R.id.play_tone);
		play_shendan.setImageResource(R.drawable.shendan_persion);
		play_shendan.setVisibility(View.VISIBLE);
		play_shendan.setOnClickListener(this);
		ImageView query_shendan = (ImageView) findViewById(R.id.commen_header_datepicker);
		query_shendan.setImageResource(R.drawable.shendan_question);
		query_shendan.setVisibility(View.VISIBLE);
		query_shendan.setOnClickListener(this);
		TextView tv_headertitle = (TextView) findViewById(R.id.commen_header_back);
		tv_headertitle.setText("排行榜");
		tv_headertitle.setOnClickListener(this);

		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		findViewById(R.id.label_right).setVisibility(View.GONE);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MPageAdapter(getSupportFragmentManager()));

		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		mSwitchTitle.setParams(pager, Arrays.asList(mTitles), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.play_tone:
			// An empty app id is treated as not logged in and leads to the login screen instead of
			// the personal list.
			if(TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())){
				Intent intent = new Intent(this, NewLoginActivity.class);
				showToast("请先登录");
				StartActvitiyWithAnim(intent);
			}else{
				Intent intent = new Intent(this, ShendanListActivity.class);
				String nickname = AppConfig.getInstance(this).getUserName();
				// The same nickname is passed under both extra keys.
				intent.putExtra("FLAG_NICK_NAME", nickname);
				intent.putExtra("FLAG_HIDE_NICK_NAME", nickname);
				startActivity(intent);
			}
			break;
		case R.id.commen_header_datepicker:
			gotoRule();
			break;
		default:
			break;
		}
	}

	private void gotoRule() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("key_dingdan_chongzhi_wap_url", AppConfig.getInstance(this).getSdbzUrl());
		intent.putExtra("WEBPAGE_TITLE", "帮助说明");
		intent.putExtra("FLAG_SHOW_SHARE", false);
		startActivity(intent);
	}

	private class MPageAdapter extends FragmentPagerAdapter {

		public MPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Tab 0 gets FLAG_CHART_SHOW_CHECK false, so its filter check box is hidden and its
			// filter stays on; the other tabs show the box.
			if (mFragments[position] == null) {
				mFragments[position] = new ChartFragment();
				Bundle b = new Bundle();
				b.putInt(ChartFragment.FLAG_CHART_TYPE_POS, position);
				b.putBoolean(ChartFragment.FLAG_CHART_SHOW_CHECK, position != 0);
				mFragments[position].setArguments(b);
			}
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}
	}

	/**
	 * 用户换到下一个标签
	 */
	public void changeToNextTitle() {
		// Moves one tab right of the current page, e.g. from tab 0 to tab 1, on the first call
		// only; later calls do nothing.
		if(mFirstJump){
			mSwitchTitle.refreshPos(mSwitchTitle.getNowPageId()+1);
			mFirstJump=false;
		}
		
	}

	public static class ChartFragment extends Fragment {
		public static final String FLAG_CHART_TYPE_POS = "FLAG_CHART_TYPE_POS";
		public static final String FLAG_CHART_SHOW_CHECK = "FLAG_CHART_SHOW_CHECK";

		private boolean mOnlyDoing;
		private View mRootView;
		private XListView mList;
		private int mTypePos;
		private View mFooterView;
		private RankingListRequest mThread;
		private RecordCount mRecordCount;
		private ShendanChartAdapter mAdapter;
		

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// When the pager rebuilds an existing fragment, the old root is detached from its
			// parent and returned, keeping the list, adapter and footer instead of inflating
			// again.
			if (mRootView != null && mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
				return mRootView;
			}

			mRootView = inflater.inflate(R.layout.shendan_chart_item, container, false);
			boolean isShow = getArguments().getBoolean(FLAG_CHART_SHOW_CHECK);
			// The filter starts on exactly when the check box is hidden; toggling it later flips
			// the flag, updates the icon and reloads from page 1.
			mOnlyDoing = !isShow;

			final TextView check = (TextView) mRootView.findViewById(R.id.check);
			check.setVisibility(isShow ? View.VISIBLE : View.GONE);
			check.setCompoundDrawablesWithIntrinsicBounds(mOnlyDoing ? R.drawable.shendan_check_checked
					: R.drawable.shendan_check_nor, 0, 0, 0);
			check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnlyDoing = !mOnlyDoing;
					check.setCompoundDrawablesWithIntrinsicBounds(mOnlyDoing ? R.drawable.shendan_check_checked
							: R.drawable.shendan_check_nor, 0, 0, 0);
					mList.HandleRefresh();
				}
			});

			EmptyView emptyView = (EmptyView) mRootView.findViewById(R.id.emptyview);
			mList = (XListView) mRootView.findViewById(R.id.list);
			emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

				@Override
				public void onActionClick() {
					mList.HandleRefresh();
				}
			});
			mList.setEmptyView(emptyView);
			mAdapter = new ShendanChartAdapter(inflater);
			mList.setAdapter(mAdapter);
			mList.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					loadData(false);
				}

				@Override
				public void onLoadMore() {
				}
			});

			mTypePos = getArguments().getInt(FLAG_CHART_TYPE_POS);
			// Only the first tab loads on creation; the others wait for pageChange.
			if (mTypePos == 0) {
				mList.HandleRefresh();
			}
			return mRootView;
		}

		public boolean hasData() {
			// False before onCreateView has set the adapter, so pageChange then triggers a
			// refresh.
			return this.mAdapter != null && this.mAdapter.getCount() > 0;
		}

		public void refreshData() {
			this.mList.HandleRefresh();
		}

		private void loadData(boolean toNextPage) {
			// Skips loading when the fragment is no longer attached, and when a request is still
			// running, so repeated refreshes do not start parallel requests.
			if (getActivity() == null || !isAdded())
				return;
			if (mThread != null && mThread.isRunning())
				return;
			if (mThread != null && mThread.needsAuth()) {
				mThread.onComplete();
			}
			// A refresh always asks for page "1"; the next page is the last reported page plus
			// one, e.g. page 2 gives "3". This path needs mRecordCount, which is set when the
			// footer is added in message 89.
			String pageno = toNextPage ? mRecordCount.getPageNum() + 1 + "" : "1";
			String url = AppConfig.getInstance(getActivity()).getGodRankListUrl();
			mThread = new RankingListRequest(getActivity(), mHandler, url, mType[mTypePos], pageno, mOnlyDoing);
			mThread.register2();
		}

		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message ends the pull-to-refresh state, but only while the fragment is
				// attached.
				if (isAdded()) {
					mList.stopRefresh();
					switch (msg.what) {
					case 89:// 分页信息
						RecordCount r = (RecordCount) msg.obj;
						mRecordCount = r;
						// E.g. page 1 of 3 adds the load-more footer, or resets an existing one to
						// its text state; page 3 of 3 removes it.
						if (r.getPageNum() < r.getTotalPages()) {
							if (mList.getFooterViewsCount() == 0) {
								addFooterLoadMore();
							} else {
								hideFooterLoadMore();
							}
						} else {
							removeFooterLoadMore();
						}
						break;
					case 176:// 榜单数据
						ArrayList list = (ArrayList) msg.obj;
						// An empty or null list asks the activity to switch tabs, then still goes
						// to the adapter.
						if (list == null || list.size() == 0) {
							((ShendanChartActivity) getActivity()).changeToNextTitle();
						}
						// The second argument is true only past page 1, using mRecordCount from an
						// earlier 89 message.
						mAdapter.updateData(list, mRecordCount.getPageNum() > 1);
						break;
					case 1:
					case 2:
						// Errors are toasted only when msg.obj is non-null; empty or "null" text
						// falls back to a generic message.
						if (msg.obj != null) {
							if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
								Toast.makeText(getActivity(), R.string.exception_request_data, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}

				}
			}
		};

		private void showFooterLoadMore() {
			// Adds the footer first if there is none, then switches it to the progress state.
			if (mList.getFooterViewsCount() == 0 || mFooterView == null) {
				addFooterLoadMore();
			}
			mFooterView.setVisibility(View.VISIBLE);
			ViewCache.findCachedView(mList, R.id.footer_progressbar).setVisibility(View.VISIBLE);
			ViewCache.findCachedView(mList, R.id.load_more_txt).setVisibility(View.GONE);
		}

		private void hideFooterLoadMore() {
			// Does nothing without a footer; otherwise switches it back to the clickable text
			// state.
			if (mList.getFooterViewsCount() == 0 || mFooterView == null) {
				return;
			}
			mFooterView.setVisibility(View.VISIBLE);
			ViewCache.findCachedView(mList, R.id.footer_progressbar).setVisibility(View.GONE);
			ViewCache.findCachedView(mList, R.id.load_more_txt).setVisibility(View.VISIBLE);
		}

		private void addFooterLoadMore() {
			// The footer is inflated against mList, and its click handler shows progress and
			// requests the next page.
			if (isDetached() || getActivity() == null) {
				return;
			}
			mFooterView = getActivity().getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, mList,
					false);
			ViewCache.findCachedView(mFooterView, R.id.footer_progressbar);
			TextView loadMoreTxt = (TextView) ViewCache.findCachedView(mFooterView, R.id.load_more_txt);
			loadMoreTxt.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
			ViewCache.findCachedView(mFooterView, R.id.load_more).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showFooterLoadMore();
					loadData(true);
				}
			});
			mList.addFooterView(mFooterView);
		}

		private void removeFooterLoadMore() {
			// Removal is skipped when no footer has been added.
			if (mList.getFooterViewsCount() == 0 || mFooterView == null) {
				return;
			}
			mList.removeFooterView(mFooterView);
		}
	}

	@Override
	public void pageChange(int newPos) {
		// Loads a tab lazily the first time it is shown, or whenever its adapter is still empty.
		if (mFragments[newPos] != null && !mFragments[newPos].hasData()) {
			mFragments[newPos].refreshData();
		}
	}

}
