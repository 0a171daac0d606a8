/*
 * Shows a paged list of CoBuyData rows for the user and group ids from the launching intent,
 * reusing the win-history layout with its header row hidden. A refresh through the XListView
 * starts a SearchHemaiRequest for page 1, and the footer's "load more" button requests the next
 * page. The request reports back through mHandler: 33 carries "total,current" page info, 31
 * replaces the adapter's rows, 32 appends them, and 1, 2 and 4 show toasts. Each successful load
 * stores a formatted time under its own preferences key, and onLoad shows that time in the list
 * header.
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

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.CoBuyData;
import com.lormevio.net.SearchHemaiRequest;
import com.lormevio.ui.XListView;
import com.lormevio.ui.XListView.IXListViewListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FaqirenNowHemaiActivity extends BaseActivity implements OnClickListener,
        IXListViewListener {

    private static final boolean DEBUG = false;

    private static final String TAG = "FaqirenNowHemaiActivity";

    /**
     * Filled from the "intent_gid" and "intent_user" extras. Both go into every request, and mUid
     * also builds the title.
     */
    private String mGid = "";
    private String mUid = "";

    private XListView mListView;
    private View mFooterView;
    private TextView mFooterText;
    private View mFooterProgressBar;
    private SharedPreferences mSharedPreferences;
    private Editor mEditor;

    private TextView mTitleView;
    /**
     * Written only by updatePageInfo. The footer stays while mTotalPage exceeds mCurrentPage, and
     * load-more requests page mCurrentPage + 1.
     */
    private int mTotalPage = 0, mCurrentPage = 0;

    /**
     * A different key from the win-history screen, so each list keeps its own refresh time in the
     * shared "Userinfo" file.
     */
    private static final String LAST_UPDATE_TIME_KEY = "faqirenhemai_lastupdatetime";

    private static final String PREFS_NAME = "Userinfo";

    /**
     * The single current request. A new one is created only once this is null or has stopped
     * running.
     */
    private SearchHemaiRequest mHemaiAllThread;

    private HmListAdapter mAllAdapter;

    /**
     * Dispatches result codes from the request on the main thread. Case 1 only shows a toast,
     * while the other result cases also call onLoad.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!Utility.isNetworkAvailable(FaqirenNowHemaiActivity.this)) {
                        showToast(getString(R.string.network_not_connected));
                    } else {
                        // A null obj becomes the text "null", which the check below treats like an
                        // empty message and answers with the generic network error.
                        String tmpString = String.valueOf(msg.obj);
                        if (TextUtils.isEmpty(tmpString)
                                || "null".equals(tmpString)) {
                            showToast(getString(R.string.error_network));
                        } else {
                            showToast(tmpString);
                        }
                    }                    
                    break;
                case 2:
                    onLoad();
                    // The footer only exists after an earlier result added it. Restoring its text
                    // lets the user press "load more" again.
                    if (mFooterView != null) {
                        mFooterProgressBar.setVisibility(View.GONE);
                        mFooterText.setVisibility(View.VISIBLE);
                    }
                    showToast(getString(R.string.error_loaddatafailed));
                    break;
                case 4:
                    showToast(R.string.network_not_connected);
                    break;
                // A refresh result. The rows are replaced only when obj is not null.
                case 31:
                    onLoad();
                    if (msg.obj != null) {
                        updateList((ArrayList<CoBuyData>) msg.obj);
                        showFooterView();
                    }
                    break;
                // A next-page result, which is appended to the rows already shown.
                case 32:
                    onLoad();
                    if (msg.obj != null) {
                        loadMoreReuslt(((ArrayList<CoBuyData>)msg.obj));
                        showFooterView();
                    }
                    break;
                // Page info is stored here and read when showFooterView next runs.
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
        mSharedPreferences = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        initView();
        loadData();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.label_center);
        mTitleView.setText(mUid + "-进行中合买");
        mTitleView.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.lv_faqiren_history_list);
        // The shared layout's header row is hidden on this screen.
        findViewById(R.id.ll_faqiren_history_header).setVisibility(View.GONE);
        mAllAdapter = new HmListAdapter(this);
        mListView.setAdapter(mAllAdapter);
        mListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            // Shows the spinner in place of the footer text until the next-page result or an error
            // arrives.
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
     * With a network, the list shows its header and starts a refresh, which reaches onRefresh.
     * Without one, code 4 shows a "not connected" toast and no request is made.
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
    public void onRefresh() {
        loadAllData(false);
    }
    
    /**
     * Intentionally empty: paging is driven by the footer button instead.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Adds the page to the adapter, checks the footer again and saves the current time, formatted
     * with time_fortmat, as the last update time.
     */
    private void loadMoreReuslt(ArrayList<CoBuyData> result) {
        onLoad();
        SimpleDateFormat format = new SimpleDateFormat(
                getString(R.string.time_fortmat), Locale.getDefault());
        mAllAdapter.addMore(result);
        showFooterView();
        mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
        mEditor.commit();
    }

    /**
     * 设置刷新的数据结果
     */
    private void updateList(ArrayList<CoBuyData> result) {
        onLoad();
        SimpleDateFormat format = new SimpleDateFormat(
                getString(R.string.time_fortmat), Locale.getDefault());
        mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
        mEditor.commit();
        // The adapter is reset from the message's list itself, with no local copy.
        mAllAdapter.resetData(result);
        mAllAdapter.notifyDataSetChanged();
        showFooterView();
    }

    /**
     * Creates the footer if the list reports none, then keeps it while pages remain. With page
     * info "4,2" it stays visible, and with "2,2" it is removed.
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
     * With the footer removed the list reports none, so the next showFooterView inflates a fresh
     * one.
     */
    private void hideFooterView() {
        mListView.removeFooterView(mFooterView);
    }

    /**
     * 添加footer加载更多View
     */
    private void addFooterLoadMore() {
        // Inflating with the list as parent but not attached gives the footer layout params taken
        // from the list before addFooterView adds it.
        mFooterView = getLayoutInflater().inflate(
                R.layout.lottery_result_load_more_footer, mListView, false);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mListView.addFooterView(mFooterView);
    }

    /**
     * Stops the refresh animation and shows the stored update time, or an empty string before the
     * first successful load. Does nothing if the list is not set yet.
     */
    private void onLoad() {
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.setRefreshTime(mSharedPreferences.getString(
                    LAST_UPDATE_TIME_KEY, ""));
        }
    }

    /**
     * Reads "total,current". For example, "6,1" sets 6 and 1, while a missing second part or a
     * non-number throws and resets both to 0, hiding the footer.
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
     * Ignored while a request is running. A finished request that needsAuth gets onComplete before
     * a new one is built.
     */
    private void loadAllData(boolean loadMode) {
        if (mHemaiAllThread == null || !mHemaiAllThread.isRunning()) {
            if (mHemaiAllThread != null && mHemaiAllThread.needsAuth()) {
                mHemaiAllThread.onComplete();
            }
            mHemaiAllThread = null;
            String url = AppConfig.getInstance(this).getHlistUrl(); 
            // The page argument comes before mGid here. loadMode true asks for page mCurrentPage +
            // 1, false asks for "1", and the last argument mirrors loadMode.
            if (loadMode) {
                mHemaiAllThread = new SearchHemaiRequest(this, mHandler, url, mUid,
                        String.valueOf(mCurrentPage + 1),mGid, true);
            } else {
                mHemaiAllThread = new SearchHemaiRequest(this, mHandler, url, mUid,
                        "1",mGid, false);
            }
            // Starts the request, whose result codes arrive at mHandler.
            mHemaiAllThread.register2();
        }
    }
}
