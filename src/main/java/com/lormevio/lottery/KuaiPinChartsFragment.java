/*
 * Shows a ranking list for one gid over a period (today, week or all) chosen with three tabs.
 * bindThread starts a KuaipinChartTask that gets the period name, and its results come back
 * through mHandler, which fills the adapter, closes the progress dialog and updates the header and
 * empty view. A tab click clears the list, slides the arrow from the old tab to the new one and
 * requests the new period. Any request still running for the old period is dropped at that point.
 * The inflated view is kept in rootView for later onCreateView calls.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.KuaipinChartAdapter;
import com.lormevio.data.TextValueHolder;
import com.lormevio.net.KuaipinChartTask;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class KuaiPinChartsFragment extends BaseFragment implements View.OnClickListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "KuaiPinChartsFragment";
	/**
	 * Sent with every request; setGid must run before onCreateView for a different value to be
	 * used in the first request.
	 */
	private String mGid = "54";
	private ListView mListView;
	private View rootView;
	private KuaipinChartTask mChartThread;
	private TextView mTypeDayView;
	private TextView mTypeWeekView;
	private TextView mTypeAllView;

	private ImageView mTopView;
	private LinearLayout mTitleMain;
	private EmptyView emptyView;

	/**
	 * The selected period; its ordinal (0, 1, 2) is also the tab index used to place the arrow.
	 */
	private SelType mSelType;
	private ProgressDialog mProgressDialog;
	private KuaipinChartAdapter mChartAdapter;
        private ImageView mBottomArrowView;
        /**
         * Both are set in initView; width is the arrow's layout width read before it is widened to
         * a third of the screen.
         */
        private int offset ;
        private int width;

	public void setGid(String gid) {
		mGid = gid;
	}

	private enum SelType {
		today, week, all,
	}
	
	public KuaiPinChartsFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The handler keeps this copy so that it shows toasts only while the fragment is visible.
		this.isVisibleToUser = isVisibleToUser;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// reuse the existing view only while it is still attached to a parent
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
				return rootView;
			}
		}
		rootView = inflater.inflate(R.layout.fragment_kuaipin_chart, null);
		initView(rootView);
		// Each fresh inflation starts on today; the tab text colours are not set here.
		mSelType = SelType.today;
		mChartAdapter = new KuaipinChartAdapter(getActivity().getLayoutInflater());
		mListView.setAdapter(mChartAdapter);
		mProgressDialog = Utility.createProgressDialog(getActivity());
		DialogDismiss();
		mProgressDialog.setCancelable(true);
		bindThread();

		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogDismiss();
	}
	
	private void initView(View rootView) {
		emptyView = (EmptyView) rootView.findViewById(R.id.emptyview);
		mListView = (ListView) rootView.findViewById(R.id.kuaipin_chart_list);
		
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				bindThread();
			}
		});
		
		mTypeDayView = (TextView) rootView.findViewById(R.id.kuaipin_chart_day);
		mTypeDayView.setOnClickListener(this);
		mTypeWeekView = (TextView) rootView.findViewById(R.id.kuaipin_chart_week);
		mTypeWeekView.setOnClickListener(this);
		mTypeAllView = (TextView) rootView.findViewById(R.id.kuaipin_chart_all);
		mTypeAllView.setOnClickListener(this);
		mTopView = (ImageView) rootView.findViewById(R.id.chart_top);
		mTitleMain = (LinearLayout) rootView.findViewById(R.id.chart_title_main);

                DisplayMetrics dm = getResources().getDisplayMetrics();

                mBottomArrowView = (ImageView) rootView.findViewById(R.id.bottom_arrow);
                // For example, a 1080 px screen with a 60 px arrow gives offset (360 - 60) / 2 =
                // 150.
                width = mBottomArrowView.getLayoutParams().width;
                int screenWidth = dm.widthPixels;
                // arrow is centered within one third of the screen width
                offset = (screenWidth / 3 - width) / 2;
                ViewGroup.LayoutParams p = mBottomArrowView.getLayoutParams();
		// The arrow view itself is then widened to a third of the screen, after width was read.
		p.width = dm.widthPixels/3;
		mBottomArrowView.setLayoutParams(p);
	}

	private void bindThread() {
		// With no network no task starts; the header parts are hidden and the empty view is
		// updated at once.
		if (!Utility.isNetworkAvailable(getActivity())) {
			DialogDismiss();
			showToast(R.string.network_not_connected);
                        updateTopState();
			Utility.updateEmptyView(mListView.getAdapter(), emptyView);
		} else {
			// A task is started only when none is running; a finished one is completed and dropped
			// first.
			if (mChartThread == null || !mChartThread.isRunning()) {
				if (mChartThread != null) {
					mChartThread.onComplete();
					mChartThread = null;
				}
				String url = AppConfig.getInstance(getActivity()).getRankingUrl();
				mChartThread = new KuaipinChartTask(getActivity(), mHandler, url, mGid, getName());				
				mChartThread.register2();
			}
		}
	}

        private void updateTopState() {
            if (Utility.isNetworkAvailable(getActivity())) {
                mBottomArrowView.setVisibility(View.VISIBLE);
                mTopView.setVisibility(View.VISIBLE);
                mTitleMain.setVisibility(View.VISIBLE);
            } else {
                mBottomArrowView.setVisibility(View.GONE);
                mTopView.setVisibility(View.GONE);
                mTitleMain.setVisibility(View.GONE);
            }
        }

	private void DialogDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Maps the period to the name sent with the request; "all" reaches default, which changes
	 * nothing.
	 */
	private String getName() {
		String name = "";
		switch (mSelType) {
		case today:
			name = "today";
			break;
		case week:
			name = "week";
			break;
		case all:
			name = "all";
		default:
			break;
		}
		return name;
	}
	
	private static final int MSG_NET_ERROR 	 = 1;
	private static final int MSG_NET_FAILED	 = 2;	
	private static final int MSG_NET_NOT_CONNECTED = 4;
	
	private static final int MSG_GET_CHART_LIST = 0x00b0;
	private boolean isVisibleToUser = false;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached, so nothing is done unless it is
			// added.
			if (isAdded()) {
				DialogDismiss();
				switch (msg.what) {
				case MSG_NET_ERROR:
					if (isVisibleToUser) {
						showToast(getString(R.string.error_loaddatafailed));
					}
					break;			
				case MSG_NET_NOT_CONNECTED:
					if (isVisibleToUser) {
						showToast(R.string.network_not_connected);
					}
					break;
				case MSG_NET_FAILED:
					if (isVisibleToUser) {
						showToast(getString(R.string.error_loaddatafailed));
					}
					break;
				case MSG_GET_CHART_LIST:
					if (msg.obj != null) {
						notifyDataChaged((ArrayList<TextValueHolder>)msg.obj);
					}
					break;
				}
				super.handleMessage(msg);
				// After every message the header visibility follows the network state and the
				// empty view follows the adapter.
				updateTopState();
				Utility.updateEmptyView(mListView.getAdapter(), emptyView);						
			}
		}

	};

	private void notifyDataChaged(ArrayList<TextValueHolder> result) {
		mChartAdapter.setChartList(result);
		mChartAdapter.notifyDataSetChanged();
		// Scrolls back to the first row after the new list is set.
		if (mChartAdapter.getCount() > 0) {
			mListView.setSelection(0);
		}
	}

	@Override
	public void onClick(View v) {
		// The old period's rows are cleared at once, so they do not show while the new period
		// loads.
		mChartAdapter.clearChartList();
		mChartAdapter.notifyDataSetChanged();
		
		SelType from = mSelType;

		switch (v.getId()) {
		case R.id.kuaipin_chart_day:
			mSelType = SelType.today;
                        mTypeDayView.setTextColor(getActivity().getResources().getColor(R.color.background_light));
                        mTypeWeekView.setTextColor(getActivity().getResources().getColor(R.color.chart_title_color));
                        mTypeAllView.setTextColor(getActivity().getResources().getColor(R.color.chart_title_color));
			break;
		case R.id.kuaipin_chart_week:
			mSelType = SelType.week;
                        mTypeDayView.setTextColor(getActivity().getResources().getColor(R.color.chart_title_color));
                        mTypeWeekView.setTextColor(getActivity().getResources().getColor(R.color.background_light));
                        mTypeAllView.setTextColor(getActivity().getResources().getColor(R.color.chart_title_color));
			break;
		case R.id.kuaipin_chart_all:
			mSelType = SelType.all;
                        mTypeDayView.setTextColor(getActivity().getResources().getColor(R.color.chart_title_color));
                        mTypeWeekView.setTextColor(getActivity().getResources().getColor(R.color.chart_title_color));
                        mTypeAllView.setTextColor(getActivity().getResources().getColor(R.color.background_light));
			break;
		default:
			break;
		}

		// dstPos is the distance between tab positions, e.g. 150 * 2 + 60 = 360; moving from week
		// (1) to all (2) goes from 360 to 720.
		int dstPos = offset * 2 + width;
                Animation animation = new TranslateAnimation(from.ordinal() * dstPos, dstPos * mSelType.ordinal(), 0, 0);
                // The translation does not move the view itself, so fillAfter keeps the arrow
                // drawn at its end position.
                animation.setFillAfter(true);
                animation.setDuration(300);
                mBottomArrowView.startAnimation(animation);

		mProgressDialog.show();
		// A request still running for another period is completed and dropped so the new period
		// is requested and the old rows are not delivered.
		if (from != mSelType && mChartThread != null && mChartThread.isRunning()) {
			mChartThread.onComplete();
			mChartThread = null;
			// Also discards a chart message already queued for the old period, so it cannot fill
			// the list after the switch.
			mHandler.removeMessages(MSG_GET_CHART_LIST);
		}
		bindThread();
	}
}
