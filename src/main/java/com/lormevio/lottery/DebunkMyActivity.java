/*
 * Shows two paged lists of DebunkData in a two-page ViewPager: page 0 is filled by an owner
 * request and page 1 by a participate request, both built as DebunkListRequest objects that are
 * handed mHandler. onCreate registers a login receiver, builds both pages, then either opens the
 * login dialog when the app id is empty or loads page 0. Each list keeps its own RecordCount for
 * paging, its own data list, adapter and footer, and its own last-update time in the activity's
 * preferences. Pull-to-refresh resets the visible page's RecordCount and refetches page 1, the
 * footer button asks for the next page, and page 1 loads again whenever pageChange reports it.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.DebunkListAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.DebunkData;
import com.lormevio.data.RecordCount;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.DebunkListRequest;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements the adapter, login, switch-title, click and XListView callbacks itself, so both
 * lists, both footers and the receiver report back to this one object.
 */
public class DebunkMyActivity extends BaseActivity implements View.OnClickListener, DebunkListAdapter.DebunkCallBack,
        LoginReceiver.OnLoginCallBack, LormevioSwitchTitle.PageChangeListener, XListView.IXListViewListener {

    private static final String TAG = "DebunkMyActivity";

    private SharedPreferences mSharedPreferences;
    /**
     * One editor shared by updateList and updateListP; each write is committed right away.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Preference keys that hold the formatted time of the last load for page 0 and page 1; they
     * are read back into each XListView's refresh label.
     */
    private static final String DEBUNK_MY_LAST_UPDATE_TIME_KEY = "DEBUNK_MY_LAST_UPDATE_TIME_KEY";

    private static final String DEBUNK_IN_LAST_UPDATE_TIME_KEY = "DEBUNK_IN_LAST_UPDATE_TIME_KEY";

    private ViewPager mViewPager;
    private LormevioSwitchTitle mSwitchTitle;
    /**
     * emptyView1 belongs to page 0 (mList) and emptyView2 to page 1 (mListIn);
     * Utility.updateEmptyView is always called with the matching adapter.
     */
    private EmptyView emptyView1, emptyView2;
    /**
     * Created and dismissed in initViews, shown by loadData and loadParticipateData, and dismissed
     * again by the handler cases.
     */
    private ProgressDialog mProgressDialog;
    // 登陆Dialog
    private TwoButtonDialog.Builder mDialog;

    /**
     * Registered in initBroadcast during onCreate and unregistered in onDestroy.
     */
    private LoginReceiver mRefreshReceiver;

    /**
     * mList shows page 0 and mListIn shows page 1; both use the same XListView listener, so
     * onRefresh picks the list by the pager's current item.
     */
    private XListView mList;
    private XListView mListIn;

    /**
     * Footer of mList, inflated lazily by addFooterLoadMore; it stays null until the first
     * record-count message, which is why the error case checks mFooterView first.
     */
    private View mFooterProgressBar;// 底部旋转进度条
    private View mFooterView;
    private TextView mFooterText;// 底部加载更多文字

    /**
     * Page 1 counterparts of the footer fields above, created by addFooterLoadMoreP.
     */
    private View mFooterViewP;
    private View mFooterProgressBarP;// 底部旋转进度条
    private TextView mFooterTextP;// 底部加载更多文字

    /**
     * Backing lists for the two adapters; updateList and updateListP change them in place and then
     * pass them to resetData.
     */
    private ArrayList<DebunkData> mListData = new ArrayList<DebunkData>();
    private ArrayList<DebunkData> mListInData = new ArrayList<DebunkData>();
    /**
     * Paging state per page: page size 10 and page number 1 at start, replaced whole by the
     * RecordCount carried in a what 89 message.
     */
    private RecordCount mRcOwner;
    private RecordCount mRcParticipate;
    private DebunkListAdapter mListAdapter;
    private DebunkListAdapter mListInAdapter;
    /**
     * Receives request results; msg.what selects the action and msg.arg1 selects the page (0 for
     * mList, 1 for mListIn) in every case except the error case.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ignores every message while isStop() returns true, before any view or dialog is
            // touched.
            if (isStop()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // what 71 replaces the page's rows (addMore false) and stops its pull header; the
                // empty view is updated even when obj is not a list.
                case 71:
                    mProgressDialog.dismiss();
                    switch (msg.arg1) {
                        case 0:
                            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                                onLoad();
                                updateList((ArrayList<DebunkData>) msg.obj, false);
                            }
                            Utility.updateEmptyView(mListAdapter, emptyView1);

                            break;
                        case 1:
                            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                                onLoadP();
                                updateListP((ArrayList<DebunkData>) msg.obj, false);
                            }
                            Utility.updateEmptyView(mListInAdapter, emptyView2);
                            break;
                    }
                    break;
                // what 88 appends the rows to what is already shown (addMore true); the pull
                // header is not touched here.
                case 88:
                    mProgressDialog.dismiss();
                    switch (msg.arg1) {
                        case 0:
                            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                                updateList((ArrayList<DebunkData>) msg.obj, true);
                            }
                            Utility.updateEmptyView(mListAdapter, emptyView1);
                            break;
                        case 1:
                            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                                updateListP((ArrayList<DebunkData>) msg.obj, true);
                            }
                            Utility.updateEmptyView(mListInAdapter, emptyView2);
                            break;
                    }
                    break;
                // what 1 and 2 share one error path: a null obj shows no toast, an empty text
                // shows the generic load-failure string, any other text is shown as is.
                case 1:
                case 2:
                    mProgressDialog.dismiss();
                    mProgressDialog.cancel();
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            showToast(getString(R.string.data_load_faild));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    // Picks the list from the visible page rather than arg1, stops its header and
                    // turns its footer back from spinner to text.
                    switch (mViewPager.getCurrentItem()) {
                        case 0:
                            onLoad();
                            if (mFooterView != null) {
                                mFooterProgressBar.setVisibility(View.GONE);
                                mFooterText.setVisibility(View.VISIBLE);
                            }
                            Utility.updateEmptyView(mListAdapter, emptyView1);
                            break;
                        case 1:
                            onLoadP();
                            if (mFooterViewP != null) {
                                mFooterProgressBarP.setVisibility(View.GONE);
                                mFooterTextP.setVisibility(View.VISIBLE);
                            }
                            Utility.updateEmptyView(mListInAdapter, emptyView2);
                            break;
                    }
                    break;
                // what 63 closes the dialog, tells the user they are not logged in and opens the
                // login dialog.
                case 63:
                    mProgressDialog.dismiss();
                    showToast(getString(R.string.debunk_not_login_my));
                    gotoLogin();
                    break;
                // what 89 stores the page's RecordCount and rebuilds its footer; a null obj or a
                // non-RecordCount obj changes nothing.
                case 89:
                    if (msg.obj != null) {
                        switch (msg.arg1) {
                            case 0:
                                if (msg.obj instanceof RecordCount) {
                                    // The whole object is replaced, so the next load-more request
                                    // reads its page number and size from this response.
                                    mRcOwner = (RecordCount) msg.obj;
                                    showFooterView();
                                }

                                break;
                            case 1:
                                if (msg.obj instanceof RecordCount) {
                                    mRcParticipate = (RecordCount) msg.obj;
                                    showFooterViewP();
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData, which sets adapters on the lists created in initViews.
        setContentView(R.layout.activity_newsmsg);
        initBroadcast();
        initViews();
        initData();
    }

    private void initViews() {
        // getPreferences gives a preference file private to this activity, so both update-time
        // keys live only here.
        mSharedPreferences = getPreferences(MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        ArrayList<View> listViews = new ArrayList<View>();

        // 设置titlebar
        TextView actbarTitle = (TextView) findViewById(R.id.label_center);
        actbarTitle.setText(getString(R.string.debunk_my));
        actbarTitle.setOnClickListener(this);
        // 设置viewpager
        mViewPager = (ViewPager) findViewById(R.id.newspush_pager);
        // Both pages inflate the same layout, so each looks up its own emptyview and list ids
        // within its own root view.
        View moneyView = LayoutInflater.from(this).inflate(R.layout.debunk_my_main, null);
        emptyView1 = (EmptyView) moneyView.findViewById(R.id.emptyview);
        mList = (XListView) moneyView.findViewById(R.id.list);
        emptyView1.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mList.HandleRefresh();
            }
        });
        mList.setXListViewListener(this);

        // An empty string is used as the label when no load has been recorded yet.
        mList.setRefreshTime(mSharedPreferences.getString(DEBUNK_MY_LAST_UPDATE_TIME_KEY, ""));
        listViews.add(moneyView);

        // This LayoutParams object is also given to mListIn below, so both lists share one
        // instance with zero margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mList.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mList.setLayoutParams(params);

        View logView = LayoutInflater.from(this).inflate(R.layout.debunk_my_main, null);
        emptyView2 = (EmptyView) logView.findViewById(R.id.emptyview);
        mListIn = (XListView) logView.findViewById(R.id.list);
        emptyView2.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mListIn.HandleRefresh();
            }
        });
        listViews.add(logView);
        mListIn.setLayoutParams(params);
        mListIn.setXListViewListener(this);
        mListIn.setRefreshTime(mSharedPreferences.getString(DEBUNK_IN_LAST_UPDATE_TIME_KEY, ""));

        ViewPagerWithviewsAdapter myfragmentStatePagerAdapter = new ViewPagerWithviewsAdapter(listViews);
        mViewPager.setAdapter(myfragmentStatePagerAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 2 keeps both pages attached while either is showing.
        mViewPager.setOffscreenPageLimit(2);
        // 设置switcher
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        List<String> acts = Arrays.asList(getResources().getStringArray(R.array.debunk_my));
        // Binds the switch title to the pager; it calls pageChange on this activity.
        mSwitchTitle.setParams(mViewPager, acts, this);

        mProgressDialog = Utility.createProgressDialog(this);
        // Cancelable so the user can dismiss it with back; it is kept hidden until a load starts.
        mProgressDialog.setCancelable(true);
        mProgressDialog.dismiss();

    }

    private void initData() {
        // Same defaults as onRefresh: page size 10, page 1.
        mRcOwner = new RecordCount();
        mRcOwner.setPageSize(10);
        mRcOwner.setPageNum(1);
        mRcParticipate = new RecordCount();
        mRcParticipate.setPageSize(10);
        mRcParticipate.setPageNum(1);
        mListAdapter = new DebunkListAdapter(this, mListData, this, true);
        mList.setAdapter(mListAdapter);
        mListInAdapter = new DebunkListAdapter(this, mListInData, this, true);
        mListIn.setAdapter(mListInAdapter);
        // An empty app id is treated as not logged in, so the login dialog opens instead of a
        // load; page 1 waits for pageChange in both cases.
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            gotoLogin();
        } else {
            loadData();
        }
    }

    /**
     * Loads only page 0. Offline it closes the dialog, shows a toast, stops the header and updates
     * the empty view; online it shows the dialog and asks for the first page.
     */
    private void loadData() {
        if (!Utility.isNetworkAvailable(this)) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            showToast(getString(R.string.network_not_connected));
            mList.stopRefresh();
            Utility.updateEmptyView(mListAdapter, emptyView1);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            getDebunkMyOwner(false);
        }

    }

    /**
     * Page 1 version of loadData, with the same offline and online branches.
     */
    private void loadParticipateData() {
        if (!Utility.isNetworkAvailable(this)) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            showToast(getString(R.string.network_not_connected));
            mListIn.stopRefresh();
            Utility.updateEmptyView(mListInAdapter, emptyView2);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            getDebunkMyParticipate(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRefreshReceiver != null) {// 反注册接收者
            unregisterReceiver(mRefreshReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // label_center is the title text, and tapping it closes the screen. Only the page 0 footer
        // routes load_more here; the page 1 footer has its own listener.
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.load_more:
                mFooterText.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                getDebunkMyOwner(true);
                break;
        }
    }

    @Override
    public void onMsgBack(int unreadCount, DebunkData data) {

    }

    @Override
    public void pageChange(int page) {
        switch (page) {
            case 1:
                loadParticipateData();
                break;
        }
    }

    /**
     * Stores the current time under the page 0 key even when list is null. With addMore, 10 shown
     * rows plus 10 new give 20; without it, the rows are cleared first, so 20 shown and 10 new
     * give 10.
     */
    private void updateList(ArrayList<DebunkData> list, boolean addMore) {
        // The pattern comes from the time_fortmat string resource and is formatted with the
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat));
        String updateTime = formatter.format(new Date());
        mEditor.putString(DEBUNK_MY_LAST_UPDATE_TIME_KEY, updateTime);
        mEditor.commit();
        if (list != null) {
            if (addMore) {
                mListData.addAll(list);
                mListAdapter.resetData(mListData);
            } else {
                mListData.clear();
                mListData.addAll(list);
                mListAdapter.resetData(mListData);
            }
        }
    }

    /**
     * Page 1 twin of updateList, writing to mListInData and the page 1 time key.
     */
    private void updateListP(ArrayList<DebunkData> list, boolean addMore) {
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.time_fortmat));
        String updateTime = formatter.format(new Date());
        mEditor.putString(DEBUNK_IN_LAST_UPDATE_TIME_KEY, updateTime);
        mEditor.commit();
        if (list != null) {
            if (addMore) {
                mListInData.addAll(list);
                mListInAdapter.resetData(mListInData);
            } else {
                mListInData.clear();
                mListInData.addAll(list);
                mListInAdapter.resetData(mListInData);
            }
        }
    }

    /**
     * Adds a footer only when the list reports no footer views. It is shown while pageCount
     * exceeds pageNum: pageCount 3 and pageNum 1 show it, while pageCount 1 and pageNum 1 remove
     * it.
     */
    private void showFooterView() {
        if (mList.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        if (mRcOwner.getPageCount() > mRcOwner.getPageNum()) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    /**
     * Any exception from removeFooterView is only logged, so the caller always continues.
     */
    private void hideFooterView() {
        try {
            mList.removeFooterView(mFooterView);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Each call inflates a new footer and replaces the three footer fields; its load_more button
     * routes to onClick.
     */
    private void addFooterLoadMore() {
        mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mList.addFooterView(mFooterView);
    }

    /**
     * Page 1 twin of showFooterView, using mRcParticipate and the P footer fields.
     */
    private void showFooterViewP() {
        if (mListIn.getFooterViewsCount() == 0) {
            addFooterLoadMoreP();
        }
        if (mRcParticipate.getPageCount() > mRcParticipate.getPageNum()) {
            mFooterViewP.setVisibility(View.VISIBLE);
            mFooterProgressBarP.setVisibility(View.GONE);
            mFooterTextP.setVisibility(View.VISIBLE);
        } else {
            hideFooterViewP();
        }
    }

    private void hideFooterViewP() {
        try {
            mListIn.removeFooterView(mFooterViewP);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Unlike the page 0 footer, this one gets an inline listener, so load more on page 1 never
     * passes through onClick.
     */
    private void addFooterLoadMoreP() {
        mFooterViewP = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBarP = mFooterViewP.findViewById(R.id.footer_progressbar);
        mFooterTextP = (TextView) mFooterViewP.findViewById(R.id.load_more_txt);
        mFooterViewP.findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 底部加载更多
                mFooterTextP.setVisibility(View.GONE);
                mFooterProgressBarP.setVisibility(View.VISIBLE);
                getDebunkMyParticipate(true);
            }
        });
        mListIn.addFooterView(mFooterViewP);
    }

    /**
     * The last request per page; it is kept so a second call can see it is still running.
     */
    private DebunkListRequest mDoDebunkOwnerThread;
    private DebunkListRequest mDoDebunkParticipateThread;

    /**
     * Returns at once while the previous request is running. A finished request that reports
     * needsAuth gets onComplete and is dropped. The page is "1" unless addMore, in which case it
     * is pageNum plus one, so pageNum 2 gives "3". Page size is sent as text, "10" by default.
     */
    private void getDebunkMyOwner(boolean addMore) {
        if (mDoDebunkOwnerThread != null && mDoDebunkOwnerThread.isRunning()) {
            return;
        }
        if (mDoDebunkOwnerThread != null) {
            if (mDoDebunkOwnerThread.needsAuth()) {
                mDoDebunkOwnerThread.onComplete();
                mDoDebunkOwnerThread = null;
            }
        }
        String url = AppConfig.getInstance(this).getQueryAltUrl();
        String pageNum = "1";
        if (addMore) {
            pageNum = "" + (mRcOwner.getPageNum() + 1);
        }
        mDoDebunkOwnerThread = new DebunkListRequest(this, mHandler, url, addMore, 0, -1, pageNum,
                "" + mRcOwner.getPageSize(), "53");
        mDoDebunkOwnerThread.register2();
    }

    /**
     * Same steps as getDebunkMyOwner, using mRcParticipate, page index 1 and the last argument
     * "55".
     */
    private void getDebunkMyParticipate(boolean addMore) {

        if (mDoDebunkParticipateThread != null && mDoDebunkParticipateThread.isRunning()) {
            return;
        }
        if (mDoDebunkParticipateThread != null) {
            if ((mDoDebunkParticipateThread).needsAuth()) {
                mDoDebunkParticipateThread.onComplete();
                mDoDebunkParticipateThread = null;
            }
        }
        String url = AppConfig.getInstance(this).getQueryAltUrl();
        String pageNum = "1";
        if (addMore) {
            pageNum = "" + (mRcParticipate.getPageNum() + 1);
        }
        mDoDebunkParticipateThread = new DebunkListRequest(this, mHandler, url, addMore, 1, -1, pageNum, ""
                + mRcParticipate.getPageSize(), "55");
        mDoDebunkParticipateThread.register2();
    }

    /**
     * The builder is created once and kept; every call, including later ones, creates and shows a
     * new dialog from it.
     */
    private void gotoLogin() {
        if (mDialog == null) {
            mDialog = new TwoButtonDialog.Builder(this);
            mDialog.setTitle(R.string.debunk_not_login_my);
            mDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mDialog.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(DebunkMyActivity.this, NewLoginActivity.class);
                    // NEW_TASK is set on the intent before it is passed to StartActvitiyWithAnim.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StartActvitiyWithAnim(loginIntent);
                }
            });
            mDialog.create().show();
        } else {
            mDialog.create().show();
        }
    }

    private void initBroadcast() {
        // Listens for the login-success action; the receiver calls onLoginSuccess on this
        // activity.
        mRefreshReceiver = new LoginReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.lottery.loginsuccess");
        registerReceiver(mRefreshReceiver, intentFilter);
    }

    /**
     * 登陆成功回调，重新加载数据
     */
    @Override
    public void onLoginSuccess() {
        // Reloads only page 0, with the same network check as the first load.
        loadData();
    }

    /**
     * 刷新/获取最新数据
     */
    @Override
    public void onRefresh() {
        // Resets the visible page's RecordCount to page 1 and size 10, then fetches the first
        // page, which replaces its rows; unlike loadData there is no network check here.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                mRcOwner = new RecordCount();
                mRcOwner.setPageSize(10);
                mRcOwner.setPageNum(1);
                getDebunkMyOwner(false);
                break;
            case 1:
                mRcParticipate = new RecordCount();
                mRcParticipate.setPageSize(10);
                mRcParticipate.setPageNum(1);
                getDebunkMyParticipate(false);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the pull header of mList and sets its label from the stored page 0 time; the null
     * check covers calls that arrive before initViews.
     */
    private void onLoad() {
        if (mList != null) {
            mList.stopRefresh();
            mList.setRefreshTime(mSharedPreferences.getString(DEBUNK_MY_LAST_UPDATE_TIME_KEY, ""));
        }
    }

    /**
     * Page 1 twin of onLoad, reading the page 1 time key.
     */
    private void onLoadP() {
        if (mListIn != null) {
            mListIn.stopRefresh();
            mListIn.setRefreshTime(mSharedPreferences.getString(DEBUNK_IN_LAST_UPDATE_TIME_KEY, ""));

        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 跟新列表的空视图属性
     */
    private void updateEmptyViewVisibility() {
        // Refreshes both empty views from their adapters in one call.
        Utility.updateEmptyView(mListAdapter, emptyView1);
        Utility.updateEmptyView(mListInAdapter, emptyView2);
    }

}
