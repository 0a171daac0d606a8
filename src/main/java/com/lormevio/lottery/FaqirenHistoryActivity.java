/*
 * Shows a paged list of win-history rows for the user and group ids passed in the launching
 * intent. A refresh on the XListView calls onRefresh, which starts a FaqirenHistoryRunnable for
 * page 1, and the footer's "load more" button starts one for the next page. Results come back as
 * Handler messages: code 33 stores a "total,current" page pair, 31 replaces the rows, 32 appends
 * them, and 1, 2 and 4 show toasts. The page pair decides whether the footer stays. Each
 * successful load stores a formatted time in shared preferences, and the list header shows it as
 * the refresh time.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lormevio.adapters.FaqirenWinHistoryAdapter;
import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.net.FaqirenHistoryRunnable;
import com.lormevio.ui.XListView;
import com.lormevio.ui.XListView.IXListViewListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FaqirenHistoryActivity extends BaseActivity implements OnClickListener,
        IXListViewListener {

    private static final boolean DEBUG = false;

    private static final String TAG = "FaqirenHistoryActivity";

    /**
     * Both ids come from the "intent_gid" and "intent_user" extras and go into every request; mUid
     * also forms the title text.
     */
    private String mGid = "";
    private String mUid = "";

    private XListView mListView;
    private View mFooterView;
    private TextView mFooterText;
    private View mFooterProgressBar;
    private SharedPreferences mSharedPreferences;
    private Editor mEditor;

    public static final String LABEL_KEY = "label_key";
    public static final String LABEL_KEY_NAME = "label_key_name";

    private TextView mTitleView;
    /**
     * Only updatePageInfo sets these. The footer stays while mTotalPage is larger than
     * mCurrentPage, and a load-more asks for page mCurrentPage + 1.
     */
    private int mTotalPage = 0, mCurrentPage = 0;

    private static final String LAST_UPDATE_TIME_KEY = "faqirenlist_lastupdatetime";

    private static final String PREFS_NAME = "Userinfo";

    /**
     * Holds at most one request. loadAllData starts a new one only when this is null or no longer
     * running.
     */
    private FaqirenHistoryRunnable mHemaiAllThread;

    private FaqirenWinHistoryAdapter mAllAdapter;

    /**
     * Backs the adapter after a refresh, so the adapter is reset from this list and not from the
     * message's list.
     */
    ArrayList<FaqirenWinHistoryData> mRestData = new ArrayList<FaqirenWinHistoryData>();

    /**
     * Receives the request's result codes on the main thread. Most result cases call onLoad first
     * so that the list's refresh header is stopped.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onLoad();
                    if (!Utility.isNetworkAvailable(FaqirenHistoryActivity.this)) {
                        showToast(getString(R.string.network_not_connected));
                    } else {
                        // String.valueOf turns a null obj into "null". The next check therefore
                        // catches a missing message as well as an empty one and falls back to the
                        // generic network error.
                        String tmpString = String.valueOf(msg.obj);
                        if (TextUtils.isEmpty(tmpString)
                                || "null".equals(tmpString)) {
                            showToast(getString(R.string.error_network));
                        } else {
                            showToast(tmpString);
                        }
                    }
                    // The footer exists only after a result has added it. Here its spinner is
                    // swapped back for the "load more" text so the user can try again.
                    if (mFooterView != null) {
                        mFooterProgressBar.setVisibility(View.GONE);
                        mFooterText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    onLoad();
                    if (mFooterView != null) {
                        mFooterProgressBar.setVisibility(View.GONE);
                        mFooterText.setVisibility(View.VISIBLE);
                    }
                    showToast(getString(R.string.error_loaddatafailed));
                    break;
                case 4:
                    showToast(R.string.network_not_connected);
                    break;
                // A full refresh result. A null obj leaves the current rows as they are.
                case 31:
                    onLoad();
                    if (msg.obj != null) {
                        updateList((ArrayList<FaqirenWinHistoryData>) msg.obj);
                        showFooterView();
                    }
                    break;
                // A next-page result, which is appended after the rows already shown.
                case 32:
                    onLoad();
                    if (msg.obj != null) {
                        loadMoreReuslt(((ArrayList<FaqirenWinHistoryData>) msg.obj));
                        showFooterView();
                    }
                    break;
                // Page info arrives as its own message, and its values only take effect at the
                // next showFooterView call.
                case 33:
                    updatePageInfo((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_faqiren_history);
        mGid = getIntent().getStringExtra("intent_gid");
        mUid = getIntent().getStringExtra("intent_user");
        if (mGid == null || mUid == null) {
            finish();
        }
        // The same preferences file holds the last-update time that onLoad writes into the list
        // header.
        mSharedPreferences = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        initView();
        loadData();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.label_center);
        mTitleView.setText(mUid + "-中奖纪录");
        mTitleView.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.lv_faqiren_history_list);
        mAllAdapter = new FaqirenWinHistoryAdapter(getLayoutInflater());
        mListView.setAdapter(mAllAdapter);
        // Registering this activity as the listener makes the list's refresh call onRefresh.
        mListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            // The footer button hides the text and shows the spinner, which stays until the
            // handler gets a result or an error for the next page.
            case R.id.load_more:
                mFooterText.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                loadAllData(true);
                break;
            default:
                break;
        }
    }

    /**
     * With a network, the list is told to show its header and start refreshing. Without one, the
     * header is hidden and code 4 posts a "not connected" toast, and no request is made.
     */
    private void loadData() {
        if (Utility.isNetworkAvailable(getApplicationContext())) {
            mListView.setFirstShowHeader(true);
            mListView.HandleRefresh();
        } else {
            mListView.HideHeader();
            mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadAllData(false);
    }

    /**
     * Left empty, because next pages are requested through the footer button in onClick.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Appends one page to the adapter, then checks the footer again and stores the current time,
     * formatted with the time_fortmat string, as the last update time.
     */
    private void loadMoreReuslt(ArrayList<FaqirenWinHistoryData> restData) {
        onLoad();
        SimpleDateFormat format = new SimpleDateFormat(
                getString(R.string.time_fortmat), Locale.getDefault());
        mAllAdapter.addMore(restData);
        showFooterView();
        mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
        mEditor.commit();
    }

    /**
     * 设置刷新的数据结果
     */
    private void updateList(ArrayList<FaqirenWinHistoryData> restData) {
        onLoad();
        SimpleDateFormat format = new SimpleDateFormat(
                getString(R.string.time_fortmat), Locale.getDefault());
        mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
        mEditor.commit();
        // Clearing before addAll means a refresh never keeps rows from earlier pages, and a null
        // list leaves the adapter empty.
        mRestData.clear();
        if (restData != null) {
            mRestData.addAll(restData);
        }
        mAllAdapter.resetData(mRestData);
        mAllAdapter.notifyDataSetChanged();
        showFooterView();
    }

    /**
     * Adds a footer when the list reports none, then keeps it while pages remain. For example,
     * page info "3,1" keeps it visible, while "3,3" or "0,0" removes it.
     */
    private void showFooterView() {
        if (mListView.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        if (mTotalPage > mCurrentPage) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    /**
     * After removal the list reports no footer, so the next showFooterView inflates and adds a new
     * one.
     */
    private void hideFooterView() {
        mListView.removeFooterView(mFooterView);
    }

    /**
     * 添加footer加载更多View
     */
    private void addFooterLoadMore() {
        // The button with id load_more is wired to onClick. The spinner and text fields kept here
        // are what the handler and onClick toggle.
        mFooterView = getLayoutInflater().inflate(
                R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mListView.addFooterView(mFooterView);
    }

    /**
     * Does nothing before the list exists. Otherwise it stops the refresh animation and shows the
     * stored update time, or an empty string if none was saved yet.
     */
    private void onLoad() {
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.setRefreshTime(mSharedPreferences.getString(
                    LAST_UPDATE_TIME_KEY, ""));
        }
    }

    /**
     * Parses "total,current": "5,2" gives mTotalPage 5 and mCurrentPage 2. Text with no comma or a
     * non-numeric part throws inside the try, which resets both to 0 and so hides the footer.
     */
    private void updatePageInfo(String result) {
        String[] results = result.split(",");
        try {
            mTotalPage = Integer.valueOf(results[0]);
            mCurrentPage = Integer.valueOf(results[1]);
        } catch (Exception e) {
            mTotalPage = 0;
            mCurrentPage = 0;
        }
    }

    /**
     * loadMode true requests page mCurrentPage + 1, and false requests page "1". The last
     * constructor argument mirrors loadMode. A call made while a request is running starts
     * nothing.
     */
    private void loadAllData(boolean loadMode) {
        if (mHemaiAllThread == null || !mHemaiAllThread.isRunning()) {
            // A finished request that reports needsAuth gets onComplete before it is dropped.
            if (mHemaiAllThread != null && mHemaiAllThread.needsAuth()) {
                mHemaiAllThread.onComplete();
            }
            mHemaiAllThread = null;
            if (loadMode) {
                mHemaiAllThread = new FaqirenHistoryRunnable(this, mHandler,
                        AppConfig.getInstance(this).getTqueryUrl(),
                        mUid, mGid,
                        String.valueOf(mCurrentPage + 1), true);
            } else {
                mHemaiAllThread = new FaqirenHistoryRunnable(this, mHandler,
                        AppConfig.getInstance(this).getTqueryUrl(),
                        mUid, mGid, "1", false);
            }
            // register2 starts the new request, and its results come back through mHandler.
            mHemaiAllThread.register2();
        }
    }

}
