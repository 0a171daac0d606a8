/*
 * Lists the usage records of one red packet, whose id arrives as the HB_ID Intent extra, one page
 * at a time. loadData builds a RedPacketListRequest for the current or next page, and the request
 * reports to mHandler: code 18 replaces mRc, whose page number and total pages drive both the next
 * request and the footer, while 176 and 19 replace or extend the rows. Pull-to-refresh resets mRc
 * and reloads, and the footer's load-more button fetches the next page. After each outcome the
 * empty view is updated from the adapter, and its action button retries the current page.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.RedPacketDettailAdapter;
import com.lormevio.data.RecordCount;
import com.lormevio.net.RedPacketListRequest;
import com.lormevio.net.RedPacketListRequest.RedPacketDetail;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RedPacketDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "RedPacketDetailActivity";

    /**
     * Handler code handled below: the list stops refreshing and a toast says the packet has no
     * usage records.
     */
    private static final int NO_RECODE_CODE=1000;
    public static final String HB_ID = "HB_ID";

    /**
     * Key in this activity's own preferences for the time of the last completed load.
     */
    private static final String LAST_UPDATE_TIME_KEY = "HDETAIL_LAST_UPDATE_TIME_KEY";
    /**
     * The id of the red packet shown by this screen.
     */
    private String mHongBaoId;

    private EmptyView emptyView;

    private XListView mList;
    private RedPacketListRequest mGetRedPacketThread;

    private SharedPreferences mSharedPreferences;

    private View mFooterView;
    private View mFooterProgressBar;
    private TextView mFooterText;

    /**
     * Paging state; replaced by each code-18 message and by onRefresh, and read for the next page
     * number and footer visibility.
     */
    private RecordCount mRc = new RecordCount();

    /**
     * Backing list given to the adapter; updateData clears and refills this same instance.
     */
    private ArrayList<RedPacketDetail> mData = new ArrayList<RedPacketDetail>();
    private RedPacketDettailAdapter mAdapter;

    private SharedPreferences.Editor mEditor;

    private WeakHandler mHandler = new WeakHandler(
            this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Messages arriving once the activity is finishing or destroyed are dropped after
            // clear() is called on the handler, so no toast or view update runs.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            switch (msg.what) {
                // request failed
                case 2:
                    // A null obj skips the toast but still stops the refresh and updates the empty
                    // view.
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            Utility.showToast(RedPacketDetailActivity.this,
                                getString(R.string.data_load_faild));
                        } else {
                            Utility.showToast(RedPacketDetailActivity.this,
                                msg.obj.toString());
                        }
                    }
                    onLoad();
                    Utility.updateEmptyView(mAdapter, emptyView);

                    break;
                // page info
                case 18:
                    if (msg.obj != null) {
                        // The received RecordCount replaces mRc outright rather than being merged
                        // into it.
                        updatePageInfo((RecordCount)msg.obj);
                    }
                    break;
                // first page loaded
                case 176:
                    onLoad();
                    if (msg.obj != null) {
                        ArrayList<RedPacketDetail> list = (ArrayList<RedPacketDetail>)msg.obj;
                        updateData(list);
                    }else {
                        Utility.showToast(RedPacketDetailActivity.this,
                            getString(R.string.data_load_faild));

                    }
                    Utility.updateEmptyView(mAdapter, emptyView);

                    break;
                case NO_RECODE_CODE:
                    onLoad();
                    showToast("没有该红包的使用明细");
                    Utility.updateEmptyView(mAdapter, emptyView);

                    break;
                // next page loaded
                case 19:
                    onLoad();
                    if (msg.obj != null) {
                        ArrayList<RedPacketDetail> list = (ArrayList<RedPacketDetail>)msg.obj;
                        updateMoreData(list);
                    }else{
                        showToast(getString(R.string.data_load_faild));
                    }
                    break;
                // login required
                case 63:
                    onLoad();
                    Utility.showToast(RedPacketDetailActivity.this,
                        "请先登录");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_right);

        setContentView(R.layout.activity_red_packet_detail);
        // initViews must run first because initData uses mList and the preferences it sets, and
        // dealIntent comes last since it starts a load that needs the adapter and listener.
        initViews();
        initData();
        dealIntent();

    }

    private void initViews() {
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        mList = (XListView) findViewById(R.id.detail_lsit);
        // Retry from the empty view reloads page mRc.getPageNum() without resetting mRc, unlike
        // onRefresh.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                loadData(false);
            }
        });
        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText(getString(R.string.hb_use_detail));
        title.setOnClickListener(this);

        // getPreferences gives a file private to this activity, so the key is not shared with
        // other screens.
        mSharedPreferences = getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    private void initData() {
        mAdapter = new RedPacketDettailAdapter(this, mData);
        mList.setAdapter(mAdapter);
        mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY,
            ""));
        mList.setXListViewListener(this);
    }

    private void dealIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // An absent extra leaves mHongBaoId null and the request is still built with it.
            mHongBaoId = intent.getStringExtra(HB_ID);
            mList.setFirstShowHeader(true);
            mList.HandleRefresh();
            // loadData returns at its running check while a request is in flight, so a second call
            // then starts nothing.
            loadData(false);
        } else {
            showToast(getString(R.string.data_load_faild));
        }
    }

    private void loadData(boolean loadmore) {

        // Without a network the call stops the refresh, updates the empty view and returns before
        // touching the request.
        if (!Utility.isNetworkAvailable(RedPacketDetailActivity.this)) {
            showToast(R.string.network_not_connected);
            mList.stopRefresh();
            Utility.updateEmptyView(mAdapter, emptyView);
            return;
        }

        if ((mGetRedPacketThread != null && mGetRedPacketThread.isRunning())) {
            return;
        }

        if (mGetRedPacketThread != null && mGetRedPacketThread.needsAuth()) {
            mGetRedPacketThread.onComplete();
            mGetRedPacketThread = null;
        }

        String getHbListUrl = AppConfig.getInstance(RedPacketDetailActivity.this)
            .getRedPacketDetailBaseUrl();

        // For example with mRc at page 2, load more requests page 3 while a refresh or retry
        // requests page 2 again.
        if (loadmore) {
            mGetRedPacketThread = new RedPacketListRequest(
                RedPacketDetailActivity.this, mHandler, getHbListUrl,
                mHongBaoId, loadmore, mRc.getPageNum() + 1);
        } else {
            mGetRedPacketThread = new RedPacketListRequest(
                RedPacketDetailActivity.this, mHandler, getHbListUrl,
                mHongBaoId, loadmore, mRc.getPageNum());
        }

        mGetRedPacketThread.register2();
    }

    /**
     * Builds the detail URL from the packet id, page size and the same page rule as loadData: the
     * next page when loadmore is true, else the current one.
     */
    private String getUrl(boolean loadmore) {
        int number;
        if (loadmore) {
            number = mRc.getPageNum() + 1;
        } else {
            number = mRc.getPageNum();
        }
        return AppConfig.getInstance(this).getRedPacketDetailUrl(mHongBaoId,
            number, mRc.getPageSize());
    }

    private void onLoad() {
        mList.stopRefresh();
        mList.HideHeader();
        mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY,
            ""));
    }

    private void updatePageInfo(RecordCount mRc) {
        this.mRc = mRc;
    }

    private void updateData(ArrayList<RedPacketDetail> mData) {
        if (mData == null) {
            return;
        }
        onLoad();
        SimpleDateFormat df = new SimpleDateFormat(
            getString(R.string.time_fortmat));
        mEditor.putString(LAST_UPDATE_TIME_KEY, df.format(new Date()));
        mEditor.commit();
        this.mData.clear();
        if (mData != null) {
            this.mData.addAll(mData);
        }
        // The adapter is reset with this.mData, the same list it was created with, now holding
        // only the new rows.
        mAdapter.resetData(this.mData);
        showFooterView();
    }

    private void updateMoreData(ArrayList<RedPacketDetail> moreData) {
        onLoad();
        SimpleDateFormat df = new SimpleDateFormat(
            getString(R.string.time_fortmat));
        mEditor.putString(LAST_UPDATE_TIME_KEY, df.format(new Date()));
        mEditor.commit();
        // Rows are appended through the adapter, and the footer is then shown or removed from the
        // current mRc.
        mAdapter.addMore(moreData);
        showFooterView();
    }

    @Override
    public void onRefresh() {
        // A fresh RecordCount discards the old page numbers, so loadData(false) asks for the page
        // a new RecordCount starts on.
        mRc = new RecordCount();
        loadData(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.load_more:
                // Mirrors loadData's network and running checks so the progress bar replaces the
                // footer text only when a request will really be started.
                boolean willLoad = Utility.isNetworkAvailable(RedPacketDetailActivity.this)
                    && !(mGetRedPacketThread != null && mGetRedPacketThread.isRunning());
                loadData(true);
                if (willLoad) {
                    mFooterProgressBar.setVisibility(View.VISIBLE);
                    mFooterText.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void showFooterView() {
        if (mList.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        // With total pages 3 and page 1 the footer shows its text; at 3 and 3 it is removed.
        if (mRc.getTotalPages() > mRc.getPageNum()) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        mList.removeFooterView(mFooterView);
    }

    private void addFooterLoadMore() {
        mFooterView = getLayoutInflater().inflate(
            R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView)mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mList.addFooterView(mFooterView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // clear() is the same call handleMessage makes when it drops late messages.
            mHandler.clear();
        }
    }

}
