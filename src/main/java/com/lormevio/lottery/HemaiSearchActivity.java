/*
 * Drives a screen that searches co-buy plans (合买) and the users who start them by a typed name,
 * next to recommended names, three label shortcuts and a search history. Typing switches between
 * the default view (recommendations, history) and the result view. startSearch reads the trimmed
 * name, stores it in history and starts two separate requests, one for plans and one for users;
 * neither starts while an earlier request of its kind is still running. Replies come back through
 * mHandler, whose message codes set page info and then fill or extend each list. A footer offers
 * "load more" while the total page count exceeds the current page, and history is kept in
 * SharedPreferences as one comma-joined string.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HemaiUserAdapter;
import com.lormevio.adapters.HistoryAdapter;
import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.CoBuyData;
import com.lormevio.data.ContactDetail;
import com.lormevio.net.HemaiSearchUserRequest;
import com.lormevio.net.RecommendSearchRequest;
import com.lormevio.net.SearchHemaiRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.FixedGridView;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HemaiSearchActivity extends BaseActivity implements View.OnClickListener, HistoryAdapter.HistoryCallBack {
	private static final String TAG = "HemaiSearchActivity";
	private static final boolean DEBUG = false;
	private static final String PREFS_NAME = "Userinfo";
	/**
	 * Intent extra holding the lottery type; it is passed to both searches and to the
	 * recommendation URL, and becomes an empty string when missing.
	 */
	public static final String SEARCH_KEY = "Search_key";
	/**
	 * Intent extra with a starting name; when non-empty, onCreate fills the box and searches at
	 * once.
	 */
	public static final String SEARCH_WORD = "search_word";
	/**
	 * Preferences key for the history, stored as names joined by commas with spaces removed.
	 */
	private static final String HMSEARCH_HISTORY = "hmsearch_history";
	/**
	 * Preferences key that gets the current time, formatted with R.string.time_fortmat, whenever
	 * plan results arrive.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "hmsearch_lastupdatetime";
	private String mLotteryType;

	private TextView mTip1View;
	private TextView mTip2View;
	private TextView mTip3View;
	private FixedGridView mTuijianView;
	private Button mSearchBtnView;
	private View mExchangeView;
	private ImageView mClearView;
	private View mMingrenMainView;
	private ListView mHistoryList;
	private EditText mEditNameView;
	private View mResultMainView;
	private TextView mResultMsg;

	private TextView mAllHintNullTxt;
	private SearchHemaiRequest mHemaiAllThread;

	private ProgressDialog mProgressDialog;

	private HistoryAdapter mHistoryAdapter;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private String mHistoryStr;
	private ArrayList<String> mHistoryData;

	/**
	 * Label values and names bound to the three tip views; exchangeTip changes them and onClick
	 * sends them to HemaiListLabelActivity.
	 */
	private String mTip1Info = "";
	private String mTip2Info = "";
	private String mTip3Info = "";
	private String mTip1InfoName = "";
	private String mTip2InfoName = "";
	private String mTip3InfoName = "";

	/**
	 * Three options per tip slot, read by the same index randomTip, so each list needs at least
	 * three entries.
	 */
	private ArrayList<TipEntry> mTip1Array = new ArrayList<TipEntry>();
	private ArrayList<TipEntry> mTip2Array = new ArrayList<TipEntry>();
	private ArrayList<TipEntry> mTip3Array = new ArrayList<TipEntry>();

	private ArrayList<ContactDetail> userListData = new ArrayList<ContactDetail>();
	/**
	 * User-search paging, parsed from the message-80 string by updateUserPageInfo.
	 */
	private int mUserTotalPage = 0;
	private int mUserCurrentPage = 0;
	private String mUserTotalRecordNum;
	/**
	 * Trimmed name of the current search; load-more requests reuse it, and only startSearch
	 * changes it.
	 */
	private String mName;

	// Search result view
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private InnerListView mListView;
	private ArrayList<CoBuyData> mHmAllData = new ArrayList<CoBuyData>();
	private HmListAdapter mAllAdapter;
	/**
	 * True while the box is empty, making the button finish the activity instead of searching; it
	 * starts true to match the empty box.
	 */
	private boolean mbIsCancle = true;
	/**
	 * Plan-search paging from message 33; for "3,1,25" the total is 3 and the current page is 1,
	 * so the next load-more asks for page 2.
	 */
	private int mTotalPage = 0;
	private int mCurrentPage = 0;
	private String mTotalRecordNum;
	private View mResultHeader;

	// User search result view
	private View mUserFooterView;
	private TextView mUserFooterText;
	private LinearLayout mUserFooterProgressBar;
	private InnerListView mUserListView;
	private TextView mUserResultMsg;
	private View mUserResultHeader;
	private HemaiUserAdapter mUserAdapter;
	private HemaiSearchUserRequest mUserThread;
	
	// 保存查询结果
	ArrayList<CoBuyData> mRestData = new ArrayList<CoBuyData>();
	/**
	 * Index of the tip option exchangeTip shows next; it cycles 0, 1, 2.
	 */
	private int randomTip = 0;
	/**
	 * Recommended names split from the message-176 string.
	 */
	private ArrayList<String> mTuijianList = new ArrayList<String>();
	private String mSearchWord = "";
	private RecommendSearchRequest mTuijianThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_hemai_search);

		mLotteryType = getIntent().getStringExtra(SEARCH_KEY);
		if (TextUtils.isEmpty(mLotteryType)) {
			mLotteryType = "";
		}
		// May be null; the isEmpty check below covers both null and empty.
		mSearchWord = getIntent().getStringExtra(SEARCH_WORD);
		mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// A stored "a,b,c" becomes entries a, b and c; a missing or empty value gives an empty
		// list.
		mHistoryStr = mSharedPreferences.getString(HMSEARCH_HISTORY, "");
		mHistoryData = new ArrayList<String>();
		if (!TextUtils.isEmpty(mHistoryStr)) {
			String[] strTemp = mHistoryStr.split(",");
			for (int k = 0; k < strTemp.length; k++) {
				mHistoryData.add(strTemp[k]);
			}
		}

		// initData must run before initView, which reads the first entry of each tip list.
		initData();
		initView();

		// The activity is both context and HistoryCallBack, so taps and deletions in the history
		// list come back to itemCallBack and delCallBack.
		mHistoryAdapter = new HistoryAdapter(this, this);
		mHistoryList.setAdapter(mHistoryAdapter);
		mHistoryAdapter.resetList(mHistoryData);
		mHistoryAdapter.notifyDataSetChanged();

		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		// Recommendations load on every open; the reply is handled as message 176.
		bindTuijian();
		// Setting the text first makes the TextWatcher switch the button to search mode, and
		// startSearch then reads the word from the box.
		if(!TextUtils.isEmpty(mSearchWord)){
			mEditNameView.setText(mSearchWord);
			mEditNameView.setSelection(mSearchWord.length());
			startSearch();
		}
	}

	private void initData() {
		mTip1Array.add(new TipEntry("人气王", "1"));
		mTip1Array.add(new TipEntry("中大奖", "2"));
		mTip1Array.add(new TipEntry("高活跃", "8"));

		mTip2Array.add(new TipEntry("专注数字彩", "5"));
		mTip2Array.add(new TipEntry("专注竞技彩", "6"));
		mTip2Array.add(new TipEntry("专注数字彩", "5"));

		mTip3Array.add(new TipEntry("大单王", "7"));
		mTip3Array.add(new TipEntry("返奖高", "3"));
		mTip3Array.add(new TipEntry("手气好", "4"));

		// Each slot starts on option 0, matching the texts initView sets.
		mTip1Info = mTip1Array.get(0).getValue();
		mTip2Info = mTip2Array.get(0).getValue();
		mTip3Info = mTip3Array.get(0).getValue();

		mTip1InfoName = mTip1Array.get(0).getName();
		mTip2InfoName = mTip2Array.get(0).getName();
		mTip3InfoName = mTip3Array.get(0).getName();
	}

	private void initView() {
		mSearchBtnView = (Button) findViewById(R.id.hmsearch_btn);
		mSearchBtnView.setOnClickListener(this);

		mTip1View = (TextView) findViewById(R.id.hmsearch_tip1);
		mTip1View.setOnClickListener(this);

		mTip2View = (TextView) findViewById(R.id.hmsearch_tip2);
		mTip2View.setOnClickListener(this);

		mTip3View = (TextView) findViewById(R.id.hmsearch_tip3);
		mTip3View.setOnClickListener(this);

		mTip1View.setText(mTip1Array.get(0).getName());
		mTip2View.setText(mTip2Array.get(0).getName());
		mTip3View.setText(mTip3Array.get(0).getName());

		mExchangeView = findViewById(R.id.hmsearch_exchange);
		mExchangeView.setOnClickListener(this);
		// Stays hidden until a non-empty recommendation reply makes refreshNameList show it.
		mExchangeView.setVisibility(View.GONE);

		mMingrenMainView = findViewById(R.id.hmsearch_mingren_main);
		mEditNameView = (EditText) findViewById(R.id.hmsearch_editname);
		mClearView = (ImageView) findViewById(R.id.hmsearch_clear);
		mClearView.setOnClickListener(this);
		mTuijianView = (FixedGridView) findViewById(R.id.hmsearch_tuijian);

		mHistoryList = (ListView) findViewById(R.id.hmsearch_history);

		mResultMainView = findViewById(R.id.hmsearch_resultmain);
		mResultMainView.setVisibility(View.GONE);

		mEditNameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box goes back to the default view, drops plan results and makes the
				// button a cancel button; any text shows the clear icon and makes it a search
				// button.
				if (TextUtils.isEmpty(s.toString())) {
					mClearView.setVisibility(View.GONE);
					mMingrenMainView.setVisibility(View.VISIBLE);
					mResultMainView.setVisibility(View.GONE);

					clearResultData();
					mbIsCancle = true;
					mSearchBtnView.setText("取消");
				} else {
					mClearView.setVisibility(View.VISIBLE);
					mbIsCancle = false;
					mSearchBtnView.setText("搜索");
				}
			}
		});

		// 初始化合买搜索页
		EmptyView emptyView = (EmptyView) findViewById(R.id.emptyview);
		mListView = (InnerListView) findViewById(R.id.together_buy_money);
		// The empty view's action reruns the whole search for the name in the box.
		emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				startSearch();
			}
		});
		mListView.setEmptyView(emptyView);

		// Inflated without a parent and added as a list header so it scrolls with the results.
		mResultHeader = getLayoutInflater().inflate(R.layout.search_result_header, null);
		mResultMsg = (TextView) mResultHeader.findViewById(R.id.search_result_header_num);
		mResultMsg.setText("搜索中...");

		mListView.addHeaderView(mResultHeader);

		mAllAdapter = new HmListAdapter(this);
		mListView.setAdapter(mAllAdapter);

		// The user list has its own header, adapter and footer, managed apart from the plan list.
		mUserListView = (InnerListView) findViewById(R.id.hmsearch_namelist);
		mUserResultHeader = getLayoutInflater().inflate(R.layout.search_result_header, null);
		mUserResultMsg = (TextView) mUserResultHeader.findViewById(R.id.search_result_header_num);
		mUserResultMsg.setText("搜索中...");
		mUserListView.addHeaderView(mUserResultHeader);

		mUserAdapter = new HemaiUserAdapter(this);
		mUserListView.setAdapter(mUserAdapter);
	}

	@Override
	public void onClick(View v) {
		// One Intent per click; only the three tip cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.hmsearch_btn:
			if (mbIsCancle) {
				finish();
			} else {
				startSearch();
			}
			break;
		case R.id.hmsearch_tip1:
			intent.setClass(HemaiSearchActivity.this, HemaiListLabelActivity.class);
			intent.putExtra("label_key", mTip1Info);
			intent.putExtra("label_key_name", mTip1InfoName);
			// Launches the label list in a new task with the chosen label value and its display
			// name.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.hmsearch_tip2:
			intent.setClass(HemaiSearchActivity.this, HemaiListLabelActivity.class);
			intent.putExtra("label_key", mTip2Info);
			intent.putExtra("label_key_name", mTip2InfoName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.hmsearch_tip3:
			intent.setClass(HemaiSearchActivity.this, HemaiListLabelActivity.class);
			intent.putExtra("label_key", mTip3Info);
			intent.putExtra("label_key_name", mTip3InfoName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.hmsearch_clear:
			mEditNameView.setText("");
			break;
		case R.id.hmsearch_exchange:
			// The dialog is dismissed by mHandler on the next message of any code.
			mProgressDialog.show();
			bindTuijian();
			exchangeTip();
			break;
		// Hides the footer text and shows its spinner until the next page's message redraws the
		// footer through showUserFooterView.
		case R.id.user_load_more:
			 //加载更多
			mUserFooterText.setVisibility(View.GONE);
			mUserFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllUserData(true);
			break;
		// Same for the plan list; showFooterView restores the text when page 32 arrives.
		case R.id.load_more:
			//加载更多
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// When offline, no request is made; the header shows a failure text and message 4 shows a
		// toast.
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			loadAllData(false);
		} else {
			mResultMsg.setText("搜索失败");
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pairs a label's display name with the value sent as label_key.
	 */
	private class TipEntry {
		TipEntry(String name, String value) {
			mName = name;
			mValue = value;
		}

		String mName;
		String mValue;

		public String getName() {
			return mName;
		}

		public String getValue() {
			return mValue;
		}
	}

	/**
	 * Handles request results on the main thread; each message dismisses the progress dialog
	 * first, whatever its code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 1:
				// String.valueOf turns a null obj into "null", so that text is handled like an
				// empty one and replaced by the generic network error.
				String errorMsg = String.valueOf(msg.obj);
				if (Utility.isNetworkAvailable(HemaiSearchActivity.this)) {
					if(TextUtils.isEmpty(errorMsg) || "null".equals(errorMsg)){
						showToast(getString(R.string.error_network));
					}else{
						showToast(errorMsg);
					}
				} else {
					showToast(getString(R.string.network_not_connected));
				}
				break;
			case 4:
				showToast(R.string.network_not_connected);
				break;
			case 2:
				showToast(getString(R.string.error_loaddatafailed));
				break;
			// Names arrive comma-joined; an empty string hides the grid and the exchange button,
			// otherwise the grid is rebuilt from the new list.
			case 176: {
				String name = (String) msg.obj;
				if (TextUtils.isEmpty(name)) {
					mTuijianView.setVisibility(View.GONE);
					mExchangeView.setVisibility(View.GONE);
				} else {
					String[] strTemp = name.split(",");
					mTuijianList.clear();
					for (int i = 0; i < strTemp.length; i++) {
						mTuijianList.add(strTemp[i]);
					}
					refreshNameList();
				}
			}
				break;
			// Codes 31, 32 and 33 serve the plan search: 31 replaces the first page, 32 appends a
			// page and 33 carries "total,current,records"; a null list is ignored.
			case 31:
				if (msg.obj != null) {
					updateList((ArrayList<CoBuyData>) msg.obj);
					showFooterView();
				}
				break;
			case 32:
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<CoBuyData>) msg.obj);
					showFooterView();
				}
				break;
			case 33:
				updatePageInfo((String) msg.obj);
				break;
			// Codes 78, 79 and 80 mirror 31, 32 and 33 for the user search.
			case 78:
				if (msg.obj != null) {
					updateUserList((ArrayList<ContactDetail>) msg.obj);
					showUserFooterView();
				}
				break;
			case 79:
				if (msg.obj != null) {
					loadMoreUserReuslt((ArrayList<ContactDetail>) msg.obj);
					showUserFooterView();
				}
				break;
			case 80:
				updateUserPageInfo((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Appends a further page of plans and records the time of this update.
	 */
	private void loadMoreReuslt(ArrayList<CoBuyData> list) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		mAllAdapter.addMore(list);
		showFooterView();

		mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
		mEditor.commit();
	}

	private void updateList(ArrayList<CoBuyData> list) {
		mResultHeader.setVisibility(View.VISIBLE);
		// The count comes from mTotalRecordNum, so message 33 must be handled before 31 for the
		// header to show this search's count.
		mResultMsg.setText("共搜索到" + mTotalRecordNum + "条合买记录");
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, dateFormat.format(new Date()));
		mEditor.commit();

		// Copies into mRestData so the adapter gets a list this activity owns and can clear later.
		mRestData.clear();
		if(list != null){
			mRestData.addAll(list);
		}
		mAllAdapter.resetData(mRestData);
		mAllAdapter.notifyDataSetChanged();
		showFooterView();
	}

	/**
	 * Adds the footer the first time, and again after hideFooterView removed it, since the list
	 * then has no footer; it then shows load more only while pages remain, e.g. total 3 and
	 * current 3 removes it.
	 */
	private void showFooterView() {
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mTotalPage > mCurrentPage) {
			// 显示加载更多
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			// 隐藏加载更多
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

	/**
	 * Parses "total,current,records"; "4,2,37" gives 4 pages, page 2 and 37 records. A non-numeric
	 * page value resets both pages to 0, which hides the footer, and a missing or empty third
	 * field becomes "0".
	 */
	private void updatePageInfo(String pageInfo) {
		String[] strArray = pageInfo.split(",");
		try {
			mTotalPage = Integer.valueOf(strArray[0]);
			mCurrentPage = Integer.valueOf(strArray[1]);
		} catch (Exception e) {
			mTotalPage = 0;
			mCurrentPage = 0;
		}
		mTotalRecordNum = strArray.length > 2 ? strArray[2] : "";
		if (TextUtils.isEmpty(mTotalRecordNum)) {
			mTotalRecordNum = "0";
		}
	}

	/**
	 * Does nothing while a plan request is running, so repeated taps never stack requests; a
	 * finished request that reports needsAuth gets onComplete before it is dropped. Load-more asks
	 * for mCurrentPage + 1, a fresh search for page 1.
	 */
	private void loadAllData(boolean isLoadMore) {
		if (mHemaiAllThread == null || !mHemaiAllThread.isRunning()) {
			if (mHemaiAllThread != null && mHemaiAllThread.needsAuth()) {
				mHemaiAllThread.onComplete();
			}
			mHemaiAllThread = null;
			if (isLoadMore) {
				mHemaiAllThread = new SearchHemaiRequest(this, mHandler,
						AppConfig.getInstance(this).getHlistUrl(), mName, String.valueOf(mCurrentPage + 1), mLotteryType, true);
			} else {
				mHemaiAllThread = new SearchHemaiRequest(this, mHandler,
						AppConfig.getInstance(this).getHlistUrl(), mName, "1", mLotteryType, false);
			}
			mHemaiAllThread.register2();
		}
	}
	
	private void bindTuijian() {
		if(mTuijianThread == null || !mTuijianThread.isRunning()){
			if(mTuijianThread != null && mTuijianThread.needsAuth()){
				mTuijianThread.onComplete();
			}
			mTuijianThread = null;
			// Adds the lottery type as the gid query value; the same running and needsAuth guard
			// as the searches applies.
			mTuijianThread = new RecommendSearchRequest(this, mHandler, AppConfig.getInstance(this).getQtuserUrl()+"?gid="+mLotteryType);
			mTuijianThread.register2();
		}
	}

	/**
	 * Empties the plan list and removes its footer; the user list is cleared separately in
	 * startSearch.
	 */
	private void clearResultData() {
		mRestData.clear();
		mAllAdapter.resetData(mRestData);
		mAllAdapter.notifyDataSetChanged();
		hideFooterView();
	}

	/**
	 * Switches to the result view before checking the name, so an empty name shows the result area
	 * with its searching text plus a toast. A valid name goes to history first, then both searches
	 * restart from page 1 with the name set as each adapter's keyword.
	 */
	private void startSearch() {
		Utility.hideSoftInput(this, mEditNameView);
		mResultMsg.setText("搜索中...");
		mUserResultMsg.setText("搜索中...");
		mResultMainView.setVisibility(View.VISIBLE);
		mMingrenMainView.setVisibility(View.GONE);
		mName = mEditNameView.getEditableText().toString().trim();
		if (TextUtils.isEmpty(mName)) {
			showToast("发单人姓名不能为空!");
		} else {
			refreshHistory(mName);
			clearResultData();
			mAllAdapter.setKeyWord(mName);
			loadData();
			mUserAdapter.clearAllData();
			mUserAdapter.notifyDataSetChanged();
			hideUserFooterView();
			mUserAdapter.setKeyWord(mName);
			loadUserData();
		}
	}

	/**
	 * Replaces the grid's children with one inflated item per recommended name.
	 */
	private void refreshNameList() {
		mTuijianView.setVisibility(View.VISIBLE);
		mExchangeView.setVisibility(View.VISIBLE);
		mTuijianView.removeAllViews();
		View tuijianView;
		int size = mTuijianList.size();
		for (int i = 0; i < size; i++) {
			tuijianView = getLayoutInflater().inflate(R.layout.search_tuijian_item, null);
			((TextView) tuijianView.findViewById(R.id.search_tuijian_item_name)).setText(mTuijianList.get(i));
			tuijianView.setOnClickListener(new SearchClickListener(mTuijianList.get(i)));
			mTuijianView.addView(tuijianView);
		}
	}
	
	/**
	 * Holds one recommended name; a tap puts it in the box, moves the cursor to its end and
	 * searches.
	 */
	private class SearchClickListener implements View.OnClickListener { 
		
		private String keyword;
		public SearchClickListener(String keyword){
			this.keyword = keyword;
		}
		
		@Override
		public void onClick(View v) {
			mEditNameView.setText(keyword);
			mEditNameView.setSelection(keyword.length());
			startSearch();
		}
	}

	/**
	 * Shows option randomTip of each slot, then advances it modulo 3: the first press shows option
	 * 0, as initData does, then 1, then 2, then 0 again.
	 */
	private void exchangeTip() {
		mTip1View.setText(mTip1Array.get(randomTip).getName());
		mTip2View.setText(mTip2Array.get(randomTip).getName());
		mTip3View.setText(mTip3Array.get(randomTip).getName());

		mTip1Info = mTip1Array.get(randomTip).getValue();
		mTip2Info = mTip2Array.get(randomTip).getValue();
		mTip3Info = mTip3Array.get(randomTip).getValue();

		mTip1InfoName = mTip1Array.get(randomTip).getName();
		mTip2InfoName = mTip2Array.get(randomTip).getName();
		mTip3InfoName = mTip3Array.get(randomTip).getName();

		randomTip = (randomTip + 1) % 3;
	}

	/**
	 * Rebuilds history from the adapter's list so deletions made there are kept. An equal entry is
	 * removed so a repeat search moves it to the front; if more than four remain the last is
	 * dropped, so five stored names plus a new one keep the newest five.
	 */
	private void refreshHistory(String newName) {
		ArrayList<String> temp = new ArrayList<String>();
		mHistoryData.clear();
		mHistoryData.addAll(mHistoryAdapter.getDataList());
		for (int i = 0; i < mHistoryData.size(); i++) {
			if (mHistoryData.get(i).equals(newName)) {
				mHistoryData.remove(i);
				break;
			}
		}
		if (mHistoryData.size() > 4) {
			mHistoryData.remove(mHistoryData.size() - 1);
		}
		temp.clear();
		temp.add(newName);
		temp.addAll(mHistoryData);
		mHistoryAdapter.resetList(temp);
		mHistoryAdapter.notifyDataSetChanged();
		// The list's toString gives "[a, b]"; stripping spaces and brackets yields "a,b", the form
		// onCreate splits. Spaces inside a name are removed from the stored copy too.
		mHistoryStr = temp.toString().replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", "");
		mEditor.putString(HMSEARCH_HISTORY, mHistoryStr);
		mEditor.commit();
	}

	/**
	 * Runs after the adapter deletes an entry; stores what remains in the same comma form, or an
	 * empty string when nothing remains.
	 */
	@Override
	public void delCallBack() {
		if (mHistoryAdapter.getDataList().size() < 1) {
			mHistoryStr = "";
		} else {
			mHistoryStr = mHistoryAdapter.getDataList().toString().replaceAll(" ", "").replaceAll("\\[", "")
					.replaceAll("\\]", "");
		}
		mEditor.putString(HMSEARCH_HISTORY, mHistoryStr);
		mEditor.commit();
	}

	/**
	 * A tapped history entry is put in the box and searched, which also moves it to the front of
	 * the history.
	 */
	@Override
	public void itemCallBack(String name) {
		mEditNameView.setText(name);
		mEditNameView.setSelection(name.length());
		startSearch();
	}
	
	/**
	 * Back first clears a non-empty box, which the TextWatcher turns into the default view; only
	 * with an empty box does back leave the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!TextUtils.isEmpty(mEditNameView.getEditableText().toString())){
				mEditNameView.setText("");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same offline handling as loadData, but for the user header.
	 */
	private void loadUserData() {
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			loadAllUserData(false);
		} else {
			mUserResultMsg.setText("搜索失败");
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Appends a further page of users; unlike the plan list, no update time is stored.
	 */
	private void loadMoreUserReuslt(ArrayList<ContactDetail> list) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
		mUserAdapter.addMore(list);
		showUserFooterView();
	}

	private void updateUserList(ArrayList<ContactDetail> list) {
		mUserResultHeader.setVisibility(View.VISIBLE);
		// The count comes from message 80, which must be handled before 78 for this search's total
		// to show.
		mUserResultMsg.setText("共搜索到" + mUserTotalRecordNum + "位合买发起人");
		if(list != null){
			mUserAdapter.resetAllData(list);
		}
		mUserAdapter.notifyDataSetChanged();
		showUserFooterView();
	}

	private void showUserFooterView() {
		if (mUserListView.getFooterViewsCount() == 0) {
			addUserFooterLoadMore();
		}
		if (mUserTotalPage > mUserCurrentPage) {
			// 显示加载更多
			mUserFooterView.setVisibility(View.VISIBLE);
			mUserFooterProgressBar.setVisibility(View.GONE);
			mUserFooterText.setVisibility(View.VISIBLE);
		} else {
			// 隐藏加载更多
			hideUserFooterView();
		}
	}

	private void hideUserFooterView() {
		mUserListView.removeFooterView(mUserFooterView);
	}

	/**
	 * Unlike the plan footer, this one starts hidden, and showUserFooterView makes it visible
	 * while pages remain.
	 */
	private void addUserFooterLoadMore() {
		mUserFooterView = getLayoutInflater().inflate(R.layout.user_list_more_footer, null);
		mUserFooterProgressBar = (LinearLayout) mUserFooterView.findViewById(R.id.user_footer_progressbar);
		mUserFooterText = (TextView) mUserFooterView.findViewById(R.id.user_load_more_txt);
		mUserFooterView.findViewById(R.id.user_load_more).setOnClickListener(this);
		mUserListView.addFooterView(mUserFooterView);
		mUserFooterView.setVisibility(View.GONE);
	}

	/**
	 * Same "total,current,records" format and fallbacks as updatePageInfo, for the user search.
	 */
	private void updateUserPageInfo(String pageInfo) {
		String[] strArray = pageInfo.split(",");
		try {
			mUserTotalPage = Integer.valueOf(strArray[0]);
			mUserCurrentPage = Integer.valueOf(strArray[1]);
		} catch (Exception e) {
			mUserTotalPage = 0;
			mUserCurrentPage = 0;
		}
		mUserTotalRecordNum = strArray.length > 2 ? strArray[2] : "";
		if (TextUtils.isEmpty(mUserTotalRecordNum)) {
			mUserTotalRecordNum = "0";
		}
	}

	/**
	 * Same guard as loadAllData, using the user-search URL; load-more asks for mUserCurrentPage +
	 * 1.
	 */
	private void loadAllUserData(boolean isLoadMore) {
		if (mUserThread == null || !mUserThread.isRunning()) {
			if (mUserThread != null && mUserThread.needsAuth()) {
				mUserThread.onComplete();
			}
			mUserThread = null;
			String url = AppConfig.getInstance(this).getHuserUrl();
			if (isLoadMore) {
				mUserThread = new HemaiSearchUserRequest(this,
						mHandler, url, mName, String.valueOf(mUserCurrentPage + 1), mLotteryType, true);
			} else {
				mUserThread = new HemaiSearchUserRequest(this,
						mHandler, url, mName, "1", mLotteryType, false);
			}
			mUserThread.register2();
		}
	}
}
