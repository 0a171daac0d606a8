/*
 * Shows odds for one match in five switchable panels (EUROPANPEI, ASIAN, DAXIAO and KAILI lists,
 * and a BIFA chart panel) and fetches each panel's data on demand. Tapping a title sets mType and
 * calls refreshContent, which either shows data already held by that panel's adapter or calls
 * loadData. loadData builds a FootballOddsRunnable from mType and the match key and hands it
 * mHandler. The handler's message codes then fill an adapter, build the BIFA pie, rows and line
 * chart, or show one of the EmptyView states. Views must exist before adapters are attached, so
 * onCreateView runs initView, then initAdapter, then the first refreshContent; onDetach clears the
 * handler and cancels the runnable.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.AsianOddsAdapter;
import com.lormevio.adapters.DaXiaoOddsAdapter;
import com.lormevio.adapters.EuropanOddsAdapter;
import com.lormevio.adapters.KaiLiOddsAdapter;
import com.lormevio.data.ProfileData;
import com.lormevio.match.data.BifaData;
import com.lormevio.match.interfaces.IFormData;
import com.lormevio.match.utils.ChartLabelFormat;
import com.lormevio.match.widget.FormPieView;
import com.lormevio.match.widget.LineChartView;
import com.lormevio.net.FootballOddsRunnable;
import com.lormevio.ui.LormevioScrollView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.ScoreExplainPop;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 亚盘，欧赔，大小球切换
 */
public class PBPLostFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Panel ids stored in mType and passed to adjustVisibile, which shows only the panel whose id
	 * matches.
	 */
	public static final int EUROPANPEI = 1;
	public static final int ASIAN = 2;
	public static final int DAXIAO = 3;
	public static final int KAILI = 4;
	public static final int BIFA = 5;
	/**
	 * Matches no panel, so adjustVisibile(EMPTY_VISIBLE) hides all five panels and leaves only the
	 * EmptyView area to be shown.
	 */
	public static final int EMPTY_VISIBLE = 6;
	public static final int ERUP_DATA = 10;
	public static final int ASIAN_DATA = 11;
	private static final String TAG = "PBP_EuropeLostFragment";
	private static final boolean DEBUG = false;

	/**
	 * Currently selected panel. It is written by onClick and onCreateView, read by loadData when
	 * it builds the runnable, and read by the handler's cases 2 and 1016 to decide what to show.
	 */
	private volatile int mType;
	private int mLostType;

	/**
	 * Match key used when isBd is false. When it is empty at view creation, nothing is loaded.
	 */
	private String itemId;
	/**
	 * Together with sort, forms the match key "qiHaoId_sort" used when isBd is true.
	 */
	private String qiHaoId;
	private String sort;

	@Retention(RetentionPolicy.SOURCE)
	public @interface TYPE {
	}

	private InnerListView mEuropanPeilvListView = null;
	private ArrayList<ProfileData> mPeilvData = new ArrayList<>();

	private InnerListView mAsianListView = null;
	private InnerListView mDaxiaoListView = null;
	private InnerListView mKailiListView = null;

	private EuropanOddsAdapter mEuropanPeilvAdapter;
	private AsianOddsAdapter mAsianOddsAdapter;
	private DaXiaoOddsAdapter mDaXiaoOddsAdapter;
	private KaiLiOddsAdapter mKailiAdapter;

	private ArrayList<ProfileData> mKailiData = new ArrayList<>();
	private ArrayList<ProfileData> mGailvData = new ArrayList<>();

	private FrameLayout mBifaFrameLayout;

	private LormevioScrollView mScrollView;

	private TextView mEuropanPeilvTitle;
	private TextView mASIANTitle;
	private TextView mBifaTitle;
	private TextView mKailiTitle;
	private TextView mDaxiaoTitle;
	private TextView tvTotalVolume;
	private EmptyView emptyView;

	private FormPieView mFormPieView;
	private LineChartView lineChartView;
	private TextView tvNoBifaChart;
	private TextView tvNoBifaData;
	private TextView tvNoBifaLine;
	private LinearLayout lyBfChart;
	private LinearLayout lyBfData;
	private LinearLayout lyBfLine;
	private FrameLayout frame_content;
	private LinearLayout lyBifaTrade;
	/**
	 * Last BIFA result received. refreshContent treats it as cached only while its date list is
	 * non-empty, so a result without a list is fetched again on the next tab tap.
	 */
	private BifaData bifaData;
	private Dialog mProgressDialog;
	/**
	 * The single fetch in flight. loadData and onDetach cancel it before replacing or dropping it.
	 */
	private FootballOddsRunnable mELThread;
	private ScoreExplainPop mExplainView;

	private boolean isBd;


	/**
	 * The bundle keys written here must match the keys onCreate reads back; "isbd" is lower-case
	 * in both places.
	 */
	public static PBPLostFragment newInstance(@NonNull String itemId, @NonNull String qihaoid, @NonNull String sort, @NonNull boolean isBd) {
		PBPLostFragment fragment = new PBPLostFragment();
		Bundle args = new Bundle();
		args.putString("itemId", itemId);
		args.putString("qiHaoId", qihaoid);
		args.putString("sort", sort);
		args.putBoolean("isbd", isBd);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent when the fragment is built without newInstance; the fields then
		// stay null until setItemId or setQiHaoId assign them.
		if (this.getArguments() != null) {
			itemId = this.getArguments().getString("itemId");
			qiHaoId = this.getArguments().getString("qiHaoId");
			sort = this.getArguments().getString("sort");
			isBd = this.getArguments().getBoolean("isbd");
		}
	}

	public void setType(int lostType) {
		this.mLostType = lostType;
	}

	/**
	 * Receives the fetch results. Most codes come in triples per panel: a data code carries an
	 * ArrayList in msg.obj, and two more codes show EmptyView states 0 and 1 for that panel.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int msgId, Message msg) {

			// Messages can still arrive after the fragment has left its activity, and the views
			// below would then not be usable.
			if (!isAdded()) return;

			// Every reply ends the wait, so the progress dialog shown by loadData is closed before
			// any case runs.
			if (mProgressDialog.isShowing()) mProgressDialog.dismiss();

			switch (msg.what) {
				case 2:
					// adjustVisibile sets emptyView INVISIBLE, so it runs before the empty view is
					// made visible again below.
					adjustVisibile(mType);
					if (mType == BIFA) {
						mBifaFrameLayout.setVisibility(View.GONE);
					}
					emptyView.setEmptyState(1);
					emptyView.setVisibility(View.VISIBLE);
					break;

				case 1001:
					// The cast assumes the runnable sends an ArrayList<ProfileData> for this code.
					// This local hides the field of the same name, so the field is not updated.
					ArrayList<ProfileData> mPeilvData = (ArrayList<ProfileData>) msg.obj;
					mEuropanPeilvAdapter.updateData(mPeilvData);
					adjustVisibile(EUROPANPEI);
					break;

				case 1004:
					ArrayList<ProfileData> mAsianData = (ArrayList<ProfileData>) msg.obj;
					mAsianOddsAdapter.updateData(mAsianData);
					adjustVisibile(ASIAN);
					break;

				case 1002:
					adjustVisibile(EUROPANPEI);
					emptyView.setEmptyState(0);
					emptyView.setVisibility(View.VISIBLE);
					break;

				case 1003:
					adjustVisibile(EUROPANPEI);
					emptyView.setEmptyState(1);
					emptyView.setVisibility(View.VISIBLE);
					break;

				case 1005:
					adjustVisibile(ASIAN);
					emptyView.setEmptyState(0);
					emptyView.setVisibility(View.VISIBLE);
					break;
				case 1006:
					adjustVisibile(ASIAN);
					emptyView.setEmptyState(1);
					emptyView.setVisibility(View.VISIBLE);
					break;

				case 1007:
					ArrayList<ProfileData> mDaXiaoData = (ArrayList<ProfileData>) msg.obj;
					mDaXiaoOddsAdapter.updateData(mDaXiaoData);
					adjustVisibile(DAXIAO);
					break;
				case 1008:
					emptyView.setEmptyState(0);
					emptyView.setVisibility(View.VISIBLE);
					adjustVisibile(DAXIAO);
					break;
				case 1009:
					adjustVisibile(DAXIAO);
					emptyView.setEmptyState(1);
					emptyView.setVisibility(View.VISIBLE);
					break;
				case 1010:
					ArrayList<ProfileData> mKaiLi = (ArrayList<ProfileData>) msg.obj;
					mKailiAdapter.updateData(mKaiLi);
					adjustVisibile(KAILI);
					break;
				case 1011:
					adjustVisibile(KAILI);
					emptyView.setEmptyState(0);
					emptyView.setVisibility(View.VISIBLE);
					break;
				case 1012:
					adjustVisibile(KAILI);
					emptyView.setEmptyState(1);
					emptyView.setVisibility(View.VISIBLE);
					break;
				// BIFA data is handled separately because it fills charts and rows rather than an
				// adapter.
				case 1013:
					updataBifa(msg);
					break;
				case 1014:
					adjustVisibile(EMPTY_VISIBLE);
					emptyView.setEmptyState(0);
					emptyView.setVisibility(View.VISIBLE);
					mBifaFrameLayout.setVisibility(View.GONE);
					break;
				case 1015:
					adjustVisibile(EMPTY_VISIBLE);
					emptyView.setEmptyState(1);
					emptyView.setVisibility(View.VISIBLE);
					break;
				// Sent by loadData itself when no network is available. It shows state 2 over
				// whichever panel is selected.
				case 1016:
					adjustVisibile(mType);
					if (mType == BIFA) {
						mBifaFrameLayout.setVisibility(View.GONE);
					}
					emptyView.setEmptyState(2);
					emptyView.setVisibility(View.VISIBLE);
					break;
				default:
					break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mType is reset here, so a recreated view always opens on EUROPANPEI regardless of the
		// earlier selection.
		View root = inflater.inflate(R.layout.pbp_odds, null);
		mType = EUROPANPEI;

		initView(root);
		initAdapter();
		// Without an itemId the fetch is skipped and empty state 0 is shown. This check holds even
		// when isBd would use qiHaoId instead.
		if (!TextUtils.isEmpty(itemId)) {
			refreshContent();
		} else {
			adjustVisibile(mType);
			emptyView.setEmptyState(0);
			emptyView.setVisibility(View.VISIBLE);
		}

		return root;
	}

	/**
	 * Each adapter starts with an empty list, so getCount() is 0 and refreshContent fetches on the
	 * first visit to each panel. The isBd flag is passed through to every adapter.
	 */
	private void initAdapter() {

		mEuropanPeilvAdapter = new EuropanOddsAdapter(getActivity(), new ArrayList<ProfileData>(), EUROPANPEI, isBd);
		View peilvHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_eurp_odds, null);
		// The inflated header is added to the list before the adapter is set, and a blank footer
		// View after it, for every list.
		mEuropanPeilvListView.addHeaderView(peilvHeader);
		mEuropanPeilvListView.setAdapter(mEuropanPeilvAdapter);
		View peilvFooter = new View(getActivity());
		mEuropanPeilvListView.addFooterView(peilvFooter);

		mAsianOddsAdapter = new AsianOddsAdapter(getActivity(), new ArrayList<ProfileData>(), ASIAN, isBd);
		View asianHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_asian_odds, null);
		mAsianListView.addHeaderView(asianHeader);
		mAsianListView.setAdapter(mAsianOddsAdapter);
		View asianFooter = new View(getActivity());
		mAsianListView.addFooterView(asianFooter);

		mDaXiaoOddsAdapter = new DaXiaoOddsAdapter(getActivity(), new ArrayList<ProfileData>(), DAXIAO, isBd);
		View diaxiaoHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_daxiao_odds, null);
		mDaxiaoListView.addHeaderView(diaxiaoHeader);
		mDaxiaoListView.setAdapter(mDaXiaoOddsAdapter);
		View daxiaoFooter = new View(getActivity());
		mDaxiaoListView.addFooterView(daxiaoFooter);

		mKailiAdapter = new KaiLiOddsAdapter(getActivity(), new ArrayList<ProfileData>(), KAILI, isBd);
		View kailiHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_kaili_odds, null);
		mKailiListView.addHeaderView(kailiHeader);
		mKailiListView.setAdapter(mKailiAdapter);
		View kailiFooter = new View(getActivity());
		mKailiListView.addFooterView(kailiFooter);


	}

	/**
	 * One pie slice: a trade volume plus the colour FormPieView draws it with.
	 */
	public class FormPoint implements IFormData {
		public int tradeVolume;
		public int colorInt;

		public FormPoint(int tradeVolume, int colorInt) {
			this.tradeVolume = tradeVolume;
			this.colorInt = colorInt;
		}

		@Override
		public int getTradeVolume() {
			return tradeVolume;
		}

		@Override
		public int getColorInt() {
			return colorInt;
		}
	}

	/**
	 * Looks up every view the other methods use, so it must run before initAdapter, adjustVisibile
	 * or the handler touch any of them.
	 */
	private void initView(View root) {
		mExplainView = new ScoreExplainPop(getActivity());
		mScrollView = (LormevioScrollView) root.findViewById(R.id.scrollview);
		mProgressDialog = Utility.createProgressDialog(getActivity());
		// A cancelled dialog does not stop the running fetch; the later reply still goes through
		// mHandler.
		mProgressDialog.setCancelable(true);

		mEuropanPeilvTitle = (TextView) root.findViewById(R.id.odd_title_peilv);
		mEuropanPeilvTitle.setOnClickListener(this);
		mASIANTitle = (TextView) root.findViewById(R.id.odd_title_asian);
		mASIANTitle.setOnClickListener(this);
		mBifaTitle = (TextView) root.findViewById(R.id.odd_title_bifa);
		mBifaTitle.setOnClickListener(this);

		mKailiTitle = (TextView) root.findViewById(R.id.odd_title_kaili);
		mKailiTitle.setOnClickListener(this);
		mDaxiaoTitle = (TextView) root.findViewById(R.id.odd_title_daxiao);
		mDaxiaoTitle.setOnClickListener(this);

		mEuropanPeilvListView = (InnerListView) root.findViewById(R.id.oddsList_peilv);
		// All four lists are set not focusable; they sit inside the LormevioScrollView, which
		// refreshContent scrolls to the top.
		mEuropanPeilvListView.setFocusable(false);
		mKailiListView = (InnerListView) root.findViewById(R.id.oddsList_kaili);
		mKailiListView.setFocusable(false);
		mAsianListView = (InnerListView) root.findViewById(R.id.oddsList_asian_peilv);
		mAsianListView.setFocusable(false);
		mDaxiaoListView = (InnerListView) root.findViewById(R.id.oddsList_daxiao);
		mDaxiaoListView.setFocusable(false);

		mBifaFrameLayout = (FrameLayout) root.findViewById(R.id.oddsList_bifa);

		tvTotalVolume = (TextView) root.findViewById(R.id.total_volume);

		emptyView = (EmptyView) root.findViewById(R.id.no_battle);

		tvNoBifaChart = (TextView) root.findViewById(R.id.no_bifa_pie);
		tvNoBifaLine = (TextView) root.findViewById(R.id.no_bifa_line);
		tvNoBifaData = (TextView) root.findViewById(R.id.no_bifa_data);
		lyBfLine = (LinearLayout) root.findViewById(R.id.ly_bf_line);
		lyBfChart = (LinearLayout) root.findViewById(R.id.ly_bf_chart);
		lyBfData = (LinearLayout) root.findViewById(R.id.ly_bf_data);

		// The EmptyView action retries the fetch for the current mType with the dialog shown.
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				loadData(true);
			}
		});

		mFormPieView = (FormPieView) root.findViewById(R.id.form_pie_view);
		lineChartView = (LineChartView) root.findViewById(R.id.form_line_view);
		lyBifaTrade = (LinearLayout) root.findViewById(R.id.lyTrade);
		frame_content = (FrameLayout) root.findViewById(R.id.frame_content);
		// This second listener also hides frame_content before retrying.
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				frame_content.setVisibility(View.INVISIBLE);
				loadData(true);
			}
		});


	}

	private void loadData(boolean showDialog) {

		// With no network, no runnable is created; message 1016 goes through the handler so the
		// empty view is shown the same way as other failures.
		if (!Utility.isNetworkAvailable(getActivity())) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
			showToast(R.string.network_not_connected);
			mHandler.sendEmptyMessage(1016);
		} else {
			// The dialog is shown before the isAdded check, so on an early return it stays up
			// until the next handler message or onDetach.
			if (showDialog && !mProgressDialog.isShowing()) mProgressDialog.show();
			if (!this.isAdded() || this.getActivity() == null) {
				return;
			}
			// Any earlier fetch is cancelled first, so a fast tab switch leaves only the latest
			// request able to report through mHandler.
			if (mELThread != null && mELThread.isRunning()) {
				mELThread.cancel();
				mELThread = null;
			}
			// For example, qiHaoId "201" and sort "3" give the key "201_3"; otherwise itemId alone
			// is sent. mType is captured now, so a later tab switch does not change this request.
			if (isBd) {
				mELThread = new FootballOddsRunnable(getActivity(), mHandler, qiHaoId + "_" + sort, mType, isBd);

			} else {
				mELThread = new FootballOddsRunnable(getActivity(), mHandler, itemId, mType, isBd);

			}
			// The runnable is given mHandler, and its replies reach the handler's message codes.
			mELThread.register2();

		}

	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}


	public void setQiHaoId(String qiHaoId) {
		this.qiHaoId = qiHaoId;
	}


	public void setRid(String sort) {

	}


	/**
	 * Resets all five titles to the normal text colour and a transparent background (colour 0),
	 * then highlights only the given title.
	 */
	private void selectTitle(TextView view) {

		int normalColor = ContextCompat.getColor(getActivity(), R.color.title_odds_normal_color);
		mEuropanPeilvTitle.setTextColor(normalColor);
		mEuropanPeilvTitle.setBackgroundColor(0);
		mASIANTitle.setTextColor(normalColor);
		mASIANTitle.setBackgroundColor(0);
		mEuropanPeilvTitle.setTextColor(normalColor);

		mDaxiaoTitle.setBackgroundColor(0);
		mDaxiaoTitle.setTextColor(normalColor);

		mDaxiaoTitle.setBackgroundColor(0);
		mKailiTitle.setTextColor(normalColor);
		mKailiTitle.setBackgroundColor(0);

		mBifaTitle.setTextColor(normalColor);
		mBifaTitle.setBackgroundColor(0);
		int mSelecttionColor = ContextCompat.getColor(getActivity(), R.color.title_odds_sel_color);
		view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.match_odds_title_sel_bg));
		view.setTextColor(mSelecttionColor);

	}


	/**
	 * Fetch-or-show step for the selected panel. A panel whose adapter already has rows is shown
	 * from memory without a network call.
	 */
	private void refreshContent() {

		switch (mType) {
			case EUROPANPEI:
				if (mEuropanPeilvAdapter.getCount() == 0) {
					loadData(true);
				} else {
					adjustVisibile(EUROPANPEI);
				}
				selectTitle(mEuropanPeilvTitle);
				break;
			case ASIAN:
				if (mAsianOddsAdapter.getCount() == 0) {
					loadData(true);
				} else {
					adjustVisibile(ASIAN);
				}
				selectTitle(mASIANTitle);
				break;
			case DAXIAO:
				if (mDaXiaoOddsAdapter.getCount() == 0) {
					loadData(true);
				} else {
					adjustVisibile(DAXIAO);
				}
				selectTitle(mDaxiaoTitle);
				break;
			case KAILI:
				if (mKailiAdapter.getCount() == 0) {
					loadData(true);
				} else {
					adjustVisibile(KAILI);
				}
				selectTitle(mKailiTitle);
				break;
			case BIFA:
				// BIFA counts as loaded only when the whole chain down to a non-empty list exists.
				// Element data alone does not stop a refetch.
				if (bifaData == null || bifaData.getDate() == null || bifaData.getDate().getList() == null || bifaData.getDate().getList().size() == 0) {
					loadData(true);
				} else {
					adjustVisibile(BIFA);
				}
				selectTitle(mBifaTitle);
				break;
			default:
				break;
		}
		// The scroll to the top is posted with a 100 ms delay so it runs after the visibility
		// changes above have been applied. All three scroll calls target the top.
		mScrollView.postDelayed(new Runnable() {
			public void run() {
				mScrollView.scrollTo(0, 0);
				mScrollView.smoothScrollTo(0, 0);
				mScrollView.fullScroll(View.FOCUS_UP);
			}
		}, 100);
	}

	/**
	 * Shows at most one panel. For example, unit 2 shows only mAsianListView, and unit 6 shows
	 * none. It also hides emptyView, so callers that want it visible must set it afterwards.
	 */
	private void adjustVisibile(int unit) {
		frame_content.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		mEuropanPeilvListView.setVisibility(unit == EUROPANPEI ? View.VISIBLE : View.GONE);
		mAsianListView.setVisibility(unit == ASIAN ? View.VISIBLE : View.GONE);
		mKailiListView.setVisibility(unit == KAILI ? View.VISIBLE : View.GONE);
		mDaxiaoListView.setVisibility(unit == DAXIAO ? View.VISIBLE : View.GONE);
		mBifaFrameLayout.setVisibility(unit == BIFA ? View.VISIBLE : View.GONE);
	}

	/**
	 * The reverse of adjustVisibile: hides the matching panel, shows the other four and removes
	 * emptyView from layout.
	 */
	private void adjustUpVisibile(int unit) {
		emptyView.setVisibility(View.GONE);
		mEuropanPeilvListView.setVisibility(unit == EUROPANPEI ? View.GONE : View.VISIBLE);
		mAsianListView.setVisibility(unit == ASIAN ? View.GONE : View.VISIBLE);
		mKailiListView.setVisibility(unit == KAILI ? View.GONE : View.VISIBLE);
		mDaxiaoListView.setVisibility(unit == DAXIAO ? View.GONE : View.VISIBLE);
		mBifaFrameLayout.setVisibility(unit == BIFA ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// An id not listed here leaves mType unchanged, and the current panel is simply refreshed
		// again.
		switch (v.getId()) {
			case R.id.odd_title_peilv:
				mType = EUROPANPEI;
				break;
			case R.id.odd_title_asian:
				mType = ASIAN;
				break;
			case R.id.odd_title_daxiao:
				mType = DAXIAO;
				break;
			case R.id.odd_title_kaili:
				mType = KAILI;
				break;
			case R.id.odd_title_bifa:
				mType = BIFA;
				break;
			default:
				break;
		}
		refreshContent();
	}

	public enum DATATYPE {
		peilv, kaili, gailv
	}


	/**
	 * Stores the result in bifaData for refreshContent's cache check, then fills two independent
	 * sections. The pie and trade rows need element P1, P2 and P3; the line chart needs a
	 * non-empty date list, so one can show while the other shows its placeholder.
	 */
	private void updataBifa(Message msg) {
		bifaData = (BifaData) msg.obj;
		List<IFormData> datas = new ArrayList<>();
		adjustVisibile(BIFA);
		// A null result means the request returned nothing usable: the BIFA frame is hidden and
		// empty state 0 is shown instead.
		if (bifaData != null) {
			if (bifaData.getDate() == null || bifaData.getDate().getElement() == null || bifaData.getDate().getElement().getP1() == null || bifaData.getDate().getElement().getP2() == null || bifaData.getDate().getElement().getP3() == null) {

				tvNoBifaData.setVisibility(View.VISIBLE);
				tvNoBifaChart.setVisibility(View.VISIBLE);
				lyBfChart.setVisibility(View.GONE);
				lyBfData.setVisibility(View.GONE);
			} else {

				tvNoBifaData.setVisibility(View.GONE);
				tvNoBifaChart.setVisibility(View.GONE);
				lyBfChart.setVisibility(View.VISIBLE);
				lyBfData.setVisibility(View.VISIBLE);

				// Old rows are removed first so repeated updates do not stack duplicate rows.
				lyBifaTrade.removeAllViews();
				datas.clear();
				// P1, P2 and P3 must be integer strings, because Integer.parseInt throws on
				// anything else. Their slice colours follow the zs, pj, ks order used by the line
				// chart colours.
				datas.add(new FormPoint(Integer.parseInt(bifaData.getDate().getElement().getP1()), getResources().getColor(R.color.default_linechart_zs_color)));
				datas.add(new FormPoint(Integer.parseInt(bifaData.getDate().getElement().getP2()), getResources().getColor(R.color.default_linechart_pj_color)));
				datas.add(new FormPoint(Integer.parseInt(bifaData.getDate().getElement().getP3()), getResources().getColor(R.color.default_linechart_ks_color)));
				mFormPieView.updateData(datas, true);
				View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_bifa_trade, null);
				TradeRowHolder holder = new TradeRowHolder(item);
				// One row each for home win (P1), draw (P2) and away win (P3). Odds are formatted
				// to 2 decimals; volume and profit to 0.
				holder.tvName.setText("主胜");
				holder.tvPeilv.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP1_odds(), 2));
				holder.tvVolume.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP1(), 0));
				holder.tvProfit.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP1_profit(), 0));
				setTextColor(holder, bifaData.getDate().getElement(), 0);
				// The hot value is parsed as a double before formatting, so it must be numeric
				// here, just as setTextColor requires.
				holder.tvHot.setText(ChartLabelFormat.formatHot(Double.parseDouble(bifaData.getDate().getElement().getP1_hot()), 0));
				lyBifaTrade.addView(item);
				View item1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_bifa_trade, null);
				TradeRowHolder holder1 = new TradeRowHolder(item1);
				holder1.tvName.setText("平局");
				holder1.tvPeilv.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP2_odds(), 2));
				holder1.tvVolume.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP2(), 0));
				holder1.tvProfit.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP2_profit(), 0));
				holder1.tvHot.setText(ChartLabelFormat.formatHot(Double.parseDouble(bifaData.getDate().getElement().getP2_hot()), 0));
				setTextColor(holder1, bifaData.getDate().getElement(), 1);
				lyBifaTrade.addView(item1);
				View item2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_bifa_trade, null);
				TradeRowHolder holder2 = new TradeRowHolder(item2);
				holder2.tvName.setText("客胜");
				holder2.tvPeilv.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP3_odds(), 2));
				holder2.tvVolume.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP3(), 0));
				holder2.tvProfit.setText(ChartLabelFormat.format(bifaData.getDate().getElement().getP3_profit(), 0));
				holder2.tvHot.setText(ChartLabelFormat.formatHot(Double.parseDouble(bifaData.getDate().getElement().getP3_hot()), 0));
				setTextColor(holder2, bifaData.getDate().getElement(), 2);
				lyBifaTrade.addView(item2);


				// The total is the sum of the three integer volumes. For example, "120", "30" and
				// "50" give 200, shown as "200".
				int totalvoluem = Integer.parseInt(bifaData.getDate().getElement().getP1())
						+ Integer.parseInt(bifaData.getDate().getElement().getP2())
						+ Integer.parseInt(bifaData.getDate().getElement().getP3());
				tvTotalVolume.setText(totalvoluem + "");
				adjustVisibile(BIFA);

			}

			// The date null check is repeated here because this branch also runs when the element
			// check above failed.
			if (bifaData.getDate() == null || bifaData.getDate().getList() == null || bifaData.getDate().getList().size() == 0) {
				tvNoBifaLine.setVisibility(View.VISIBLE);
				lyBfLine.setVisibility(View.GONE);
			} else {
				lineChartView.updateData(bifaData.getDate().getList());
				tvNoBifaLine.setVisibility(View.GONE);
				lyBfLine.setVisibility(View.VISIBLE);
			}

		} else {
			adjustVisibile(BIFA);
			mBifaFrameLayout.setVisibility(View.GONE);
			emptyView.setEmptyState(0);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Colours a row's profit and hot text by sign; position 0, 1 and 2 pick the P1, P2 or P3
	 * fields. For example, a profit of "-3.5" is negative and gets the ks colour, while "0" is not
	 * negative and gets the zs colour.
	 */
	private void setTextColor(TradeRowHolder holder, BifaData.DateBean.ElementBean data, int position) {
		boolean profitNegative = false;
		boolean hotNegative = false;
		switch (position) {
			case 0:
				profitNegative = Double.parseDouble(data.getP1_profit()) < 0 ? true : false;
				hotNegative = Double.parseDouble(data.getP1_hot()) < 0 ? true : false;
				break;
			case 1:
				profitNegative = Double.parseDouble(data.getP2_profit()) < 0 ? true : false;
				hotNegative = Double.parseDouble(data.getP2_hot()) < 0 ? true : false;
				break;
			case 2:
				profitNegative = Double.parseDouble(data.getP3_profit()) < 0 ? true : false;
				hotNegative = Double.parseDouble(data.getP3_hot()) < 0 ? true : false;
				break;
		}
		holder.tvProfit.setTextColor(getColor(profitNegative));
		holder.tvHot.setTextColor(getColor(hotNegative));
	}

	/**
	 * Returns the ks colour when the value is negative and the zs colour otherwise.
	 */
	private int getColor(boolean lowPrice) {
		return lowPrice ? ContextCompat.getColor(getActivity(), R.color.default_linechart_ks_color) :
				ContextCompat.getColor(getActivity(), R.color.default_linechart_zs_color);
	}


	/**
	 * Holds the five text views of one inflated item_bifa_trade row so updataBifa can fill them.
	 */
	private class TradeRowHolder {
		public TextView tvName;
		public TextView tvPeilv;
		public TextView tvVolume;
		public TextView tvProfit;
		public TextView tvHot;

		public TradeRowHolder(View view) {
			this.tvName = (TextView) view.findViewById(R.id.tv_name);
			this.tvPeilv = (TextView) view.findViewById(R.id.tv_peilv);
			this.tvVolume = (TextView) view.findViewById(R.id.tv_volume);
			this.tvProfit = (TextView) view.findViewById(R.id.tv_profit);
			this.tvHot = (TextView) view.findViewById(R.id.tv_hot);
		}
	}

	@Override
	public void onDetach() {

		// The handler is cleared first so queued replies are dropped, then the fetch is cancelled
		// so no new ones are posted.
		if (mHandler != null) {
			mHandler.clear();
		}
		if (mELThread != null && mELThread.isRunning()) {
			mELThread.cancel();
			mELThread = null;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
		super.onDetach();
	}


}
