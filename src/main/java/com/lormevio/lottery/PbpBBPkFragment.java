/*
 * Shows three sections of a basketball strength comparison (team PK, player PK and Shangting) from
 * one PbpPkData that a TeamInfoParser fetches for mItemId. loadData starts the request. mHandler
 * receives the parsed result, stores it in mData, and calls showTeamData, showPlayerData and
 * showShangtingData, which each fill an adapter and switch between a list and its hint view.
 * Because mData outlives the view, onCreateView redraws from it and only fetches when nothing is
 * held yet. Failures and missing network show the empty view only when all three sections are
 * empty. The fragment also times how long it is visible, combining onResume/onPause with
 * setUserVisibleHint, and reports an event when the scroll view reaches the bottom.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.PbpBBPkPlayerAdapter;
import com.lormevio.adapters.PbpBBPkTeamAdapter;
import com.lormevio.adapters.ViewCache;
import com.lormevio.data.PbpPkData;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.net.TeamInfoParser;
import com.lormevio.ui.LormevioScrollView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.PlayerPkDataView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 篮球详情页 实力PK
 */
public class PbpBBPkFragment extends BaseFragment implements
		View.OnClickListener, LormevioScrollView.OnScrollToBottomListener {

	public static final String TAG = "PbpBBPkFragment";
	static final boolean DEBUG = false;
	private int mHeadColor;
	
	/**
	 * Each flag gates whether its section is drawn; when a flag is false, both the section and its
	 * hint are hidden.
	 */
	private boolean isTeamPk = true;
	private boolean isPlayer = true;
	private boolean isShangting = true;
	/**
	 * Starts true, so the bottom event needs the view to leave the bottom and come back before it
	 * fires.
	 */
	private boolean lastIsBottom = true;


	
	private TextView mTeamPkName;
	private TextView mPlayerPkName;
	private TextView mShangtingView;
	
	private InnerListView mTeamPkListview;
	private InnerListView mPlayerPkKeListView;
	private InnerListView mPlayerPkZhuListView;
	private InnerListView mStListView;
	
	private LinearLayout mLayoutPk;
	private EmptyView mEmptyView;

	private TextView mTeamView;
	private TextView mPlayerView;
	
	private LinearLayout mPlayerLayout;
	private LinearLayout mShangtingLayout;
	private TextView mKeName;
	private TextView mZhuName;
	private PlayerPkDataView mZhuPkDataView;
	private PlayerPkDataView mKePkDataView;
	
	
	private PbpBBPkTeamAdapter mPkTeamAdapter;
	private PbpBBPkPlayerAdapter mKeadapter;
	private PbpBBPkPlayerAdapter mZhuadapter;
	private ShangtingAdapter mShangtingAdapter;
	
	
	private ProgressDialog mLoading;
	private String mItemId;
	/**
	 * Last parsed result. It is kept across view recreation so onCreateView can redraw without a
	 * new request.
	 */
	private PbpPkData mData;
	
	
	private View mRootView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView=inflater.inflate(R.layout.fragment_pbp_bbpk, container, false);
		mHeadColor=Color.parseColor("#999999");
		initView();
		isPlayer = true;
		isTeamPk = true;
		isShangting = true;
		// Data kept from an earlier view is redrawn directly; otherwise a fetch starts.
		if (mData != null) {
			mLayoutPk.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			showTeamData();
			showPlayerData();
			showShangtingData();
		} else {
			loadData();
		}
		return mRootView;
	}

	/**
	 * The request in flight or the last one finished. loadData checks it so that a second request
	 * never starts while one is running.
	 */
	private TeamInfoParser mPkRunnable;

	private void initView() {
		mPlayerLayout = (LinearLayout) ViewCache.findCachedView(mRootView, R.id.bpb_bb_pk_playerlayout);
		mShangtingLayout = (LinearLayout) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_shangtingneirong);
		mTeamView = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_teamtitle);
		mPlayerView = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_playertitle);
		mShangtingView = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_shangtingtitle);
		mKeName = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_playerg);
		mZhuName = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_playerh);

		mZhuPkDataView = (PlayerPkDataView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_teamnameg);
		mKePkDataView = (PlayerPkDataView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_teamnameh);

		mPlayerPkKeListView = (InnerListView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_playerlistk);
		mPlayerPkZhuListView = (InnerListView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_playerlistz);
		
		
		// These use the same ids as mTeamView and mPlayerView, so setting a section title changes
		// the clickable header itself.
		mTeamPkName = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_teamtitle);
		mPlayerPkName = (TextView) ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_playertitle);
		mTeamView.setOnClickListener(this);
		mPlayerView.setOnClickListener(this);
		mShangtingView.setOnClickListener(this);

		
		mTeamPkListview = (InnerListView) mRootView.findViewById(R.id.pbp_bb_pk_listview);
		mStListView = (InnerListView) mRootView.findViewById(R.id.pbp_bb_pk_stlistview);

		mPkTeamAdapter = new PbpBBPkTeamAdapter(LayoutInflater.from(getContext()));
		mKeadapter = new PbpBBPkPlayerAdapter(getContext());
		mZhuadapter = new PbpBBPkPlayerAdapter(getContext());
		mShangtingAdapter = new ShangtingAdapter();

		mTeamPkListview.setAdapter(mPkTeamAdapter);
		mPlayerPkKeListView.setAdapter(mKeadapter);
		mPlayerPkZhuListView.setAdapter(mZhuadapter);
		mStListView.setAdapter(mShangtingAdapter);

		mLayoutPk = (LinearLayout) mRootView.findViewById(R.id.layout_pk);
		mEmptyView = (EmptyView) mRootView.findViewById(R.id.emptyview);
		// The empty view's action retries the whole load.
		mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

			@Override
			public void onActionClick() {
				loadData();
			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void loadData() {
		// Without network the dialog is dismissed, a toast is shown, and the empty view appears
		// only if no section has data.
		if (!Utility.isNetworkAvailable(getActivity())) {
			hideLoading();
			showToast(R.string.network_not_connected);
			updateEmptyViewVisibility();
			return;
		}

		// A call made while a request is still running is ignored. A finished request that reports
		// needsAuth gets onComplete before it is replaced.
		if (mPkRunnable == null || !mPkRunnable.isRunning()) {
			if (mPkRunnable != null && mPkRunnable.needsAuth()) {
				mPkRunnable.onComplete();
			}
			showLoading();
			AppConfig mAppConfig = AppConfig.getInstance(getActivity());
			// The URL is built from mItemId, and the parser posts its result to mHandler.
			mPkRunnable = new TeamInfoParser(
					getActivity(), mHandler, mAppConfig.getPkUrl(mItemId));
			mPkRunnable.register2();
		}

	}

	private void showLoading() {
		// One dialog is created on first use and shown again on later loads.
		if (mLoading == null) {
			mLoading = Utility.showProgressDialog(getActivity());
		} else {
			if (!mLoading.isShowing()) {
				mLoading.show();
			}
		}

	}

	private void showTeamData() {
		// Team rows are copied into a fresh list before they are handed to the adapter.
		List<PbpPkData.TechInfo.TechData> team = new ArrayList<PbpPkData.TechInfo.TechData>();
		View view = ViewCache.findCachedView(mRootView, R.id.pbp_bb_pk_teamhint);
		List<PbpPkData.TechInfo.TechData> mTeamData = mData.getTeam().getTeamDatas();
		if (mData != null&& mTeamData!=null) {
			team.addAll(mTeamData);
		}

		// An empty team list shows the hint and hides the list; otherwise the adapter is refilled
		// and the title takes the team description.
		if (isTeamPk) {
			if (mData == null||team.size() == 0) {
				view.setVisibility(View.VISIBLE);
				mTeamPkListview.setVisibility(View.GONE);
			} else {
				mPkTeamAdapter.updateData(team);
				view.setVisibility(View.GONE);
				mTeamPkListview.setVisibility(View.VISIBLE);
				mTeamPkName.setText(mData.getTeam().getDesc());
			}
		} else {
			view.setVisibility(View.GONE);
			mTeamPkListview.setVisibility(View.GONE);
		}

	}

	private void showPlayerData() {
		View view = ViewCache.findCachedView(mRootView, R.id.pbp_bb_playerpk_hint);
		// The head string is split on commas, and the same array goes to both data views; a null
		// head passes null. For example, "a,b" gives two entries.
		String[] mLogo = null;
		String mPlayerHead = null;
		if (mData != null) {
			mPlayerHead = mData.getPlayer().getHead();
		}

		if (mPlayerHead != null) {

			mLogo = mPlayerHead.split(",");
		}

		if (isPlayer) {
			if (mData == null || mData.getPlayer() == null || mData.getPlayer().getPinfoDatas() == null
					|| mData.getPlayer().getPinfoDatas().size() == 0) {
				view.setVisibility(View.VISIBLE);
				mPlayerLayout.setVisibility(View.GONE);

			} else {
				// Index 0 fills the Ke side and index 1 the Zhu side; with one group the Zhu side
				// is left empty.
				boolean hasZhu = mData.getPlayer().getPinfoDatas().size() > 1;
				mKeName.setText(mData.getPlayer().getPinfoDatas().get(0).getDesc());
				mZhuName.setText(hasZhu ? mData.getPlayer().getPinfoDatas().get(1).getDesc() : "");
				mZhuPkDataView.setData(mHeadColor, mLogo);
				mKePkDataView.setData(mHeadColor, mLogo);
				mKeadapter.updateData(mData.getPlayer().getPinfoDatas()
						.get(0).getPlayerDatas());
				mZhuadapter.updateData(hasZhu ? mData.getPlayer().getPinfoDatas()
						.get(1).getPlayerDatas() : null);
				view.setVisibility(View.GONE);
				mPlayerLayout.setVisibility(View.VISIBLE);
				mPlayerPkName.setText(mData.getPlayer().getDesc());

			}
		} else {
			view.setVisibility(View.GONE);
			mPlayerLayout.setVisibility(View.GONE);
		}

	}

	private void showShangtingData() {

		View view = ViewCache.findCachedView(mRootView, R.id.pbp_bb_latest_hint);
		if (isShangting) {

			if (mData == null || mData.getInjury().getAbsenceDatas() == null
					|| mData.getInjury().getAbsenceDatas().size() == 0) {

				mShangtingLayout.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);

			} else {
				mShangtingAdapter.updataData(mData.getInjury()
						.getAbsenceDatas());
				mShangtingLayout.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
			}
		} else {
			// When hidden, the Shangting title shows the score_down drawable on its right.
			mShangtingView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.score_down, 0);
			mShangtingLayout.setVisibility(View.GONE);
			view.setVisibility(View.GONE);

		}

	}

	private void hideLoading() {

		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	public void setItemId(String itemId) {
		mItemId = itemId;
		// The id is stored first. A fetch starts at once only when the fragment is visible;
		// otherwise onCreateView loads later if mData is still null.
		if (isVisible()) {
			loadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume only count when this page holds the user-visible hint.
		// setUserVisibleHint only counts while resumed, so switching pages and pausing each open
		// or close one timing period.
		if(getUserVisibleHint()){
			this.onVisibilityChangedToUser(false,false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint()){
			this.onVisibilityChangedToUser(true, false);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isResumed()){
			this.onVisibilityChangedToUser(isVisibleToUser,true);
		}
	}

	private long startTime = 0;
	private long endTime = 0;

	/**
	 * Becoming visible records startTime. Becoming hidden reports the elapsed milliseconds and
	 * resets startTime to 0, so a second hide without a show reports nothing. For example, a start
	 * at 10000 and an end at 25000 sends 15000.
	 */
	public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHint) {
		if(isVisibleToUser){
			startTime = System.currentTimeMillis();
			AnalyticsHelper.onPageStart("shiliPK_fangwenshichang");
		}else if(startTime != 0){
			endTime = System.currentTimeMillis();
			long costTime = endTime - startTime;
			startTime = 0;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shiliPK", "\u5b9e\u529bPK\u8bbf\u95ee\u65f6\u957f");
			AnalyticsHelper.onEventValue(getActivity(),
					"shiliPK_fangwenshichang",map,(int)costTime);
			AnalyticsHelper.onPageEnd("shiliPK_fangwenshichang");
		}
	}
	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// Fires only on the change from not-bottom to bottom. The sequence false, true, true fires
		// once.
		if(!lastIsBottom && isBottom){
			AnalyticsHelper.onEvent(getContext(),
					"shiliPK_dibufangwenshichang");
		}
		lastIsBottom = isBottom;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is dismissed for every message, including unknown codes.
			hideLoading();
			switch (msg.what) {
				case 176:
					// When what is 176, obj is cast to PbpPkData. A null obj clears mData and
					// leaves the screen as it was.
					mData = (PbpPkData) msg.obj;
					if (mData != null) {
						mLayoutPk.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
						showTeamData();
						showPlayerData();
						showShangtingData();
					}
					break;
				case 1:
				case 2:
					// Codes 1 and 2 show the empty view only if every section lacks data.
					updateEmptyViewVisibility();
					break;
				default:
					break;
			}
		}
	};

	private void updateEmptyViewVisibility() {
		boolean isEmptyTeam = isTeamEmpty();
		boolean isEmptyPlayer = isPlayerEmpty();
		boolean isEmptyShangting = isShangtingEmpty();
		if (isEmptyTeam && isEmptyPlayer && isEmptyShangting) {
			mLayoutPk.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mLayoutPk.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 球队PK 是否没数据
	 */
	private boolean isTeamEmpty() {
		// Any of null data, null rows or zero rows counts as empty.
		return mData == null || mData.getTeam().getTeamDatas() == null || mData.getTeam().getTeamDatas().size() <= 0;
	}

	/**
	 * 球员PK 是否没数据
	 */
	private boolean isPlayerEmpty() {
		// Empty unless at least one group holds players. Groups whose lists are all empty count as
		// empty here, even though showPlayerData still shows the player layout for them.
		if (mData == null || mData.getPlayer() == null || mData.getPlayer().getPinfoDatas() == null) {
			return true;
		}

		for (PbpPkData.PlayerInfo.PlayerGroup playerGroup : mData.getPlayer().getPinfoDatas()) {
			if (playerGroup.getPlayerDatas() != null && playerGroup.getPlayerDatas().size() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 总的伤停 是否没数据
	 */
	public boolean isShangtingEmpty() {
		return mData == null || mData.getInjury().getAbsenceDatas() == null || mData.getInjury().getAbsenceDatas().size() <= 0;
	}

	class ShangtingAdapter extends BaseAdapter {
		/**
		 * Never null; updataData replaces its contents in place.
		 */
		private List<PbpPkData.Absence.AbsenceEntry> datas = new ArrayList<PbpPkData.Absence.AbsenceEntry>();

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_pbpbbpk_shangbing, parent, false);
			}
			TextView mPlayerName = (TextView) ViewCache.findCachedView(convertView,
					R.id.pbp_bb_pk_player);
			TextView mPlayerTeam = (TextView) ViewCache.findCachedView(convertView,
					R.id.pbp_bb_pk_team);
			TextView mPlayerCouase = (TextView) ViewCache.findCachedView(convertView,
					R.id.pbp_bb_pk_cause);
			if (datas.size() > 0) {
				// Names longer than five characters are cut to their first four. A six-character
				// name shows four characters, and a five-character name is shown whole.
				if (datas.get(position).getPlayerName().length() > 5) {

					mPlayerName.setText(datas.get(position)
							.getPlayerName().substring(0, 4));

				} else {
					mPlayerName.setText(datas.get(position).getPlayerName());

				}
			}
			mPlayerTeam.setText(datas.get(position).getTeamName());
			mPlayerCouase.setText(datas.get(position).getReason());
			return convertView;
		}
		
		public void updataData(List<PbpPkData.Absence.AbsenceEntry> absences) {
			// Clearing before adding means a null list leaves the adapter empty rather than stale.
			datas.clear();
			if (absences != null) {
				datas.addAll(absences);
			}
			notifyDataSetChanged();
		}

	}
}
