/*
 * Shows a paged list of DebunkData entries for the question type passed in the launching intent,
 * lets the user post new text, and lets them toggle zan on entries, caching fetched pages through
 * DebunkControl. DebunkListRequest and QuestionSubmitRequest objects report back through mHandler.
 * The handler's message codes dismiss the progress dialog, merge or replace list data, update the
 * load-more footer from a RecordCount, and adjust zan counts. onCreate must run dealIntent before
 * initView, because the title depends on mTitle, and initView before initData, which uses the
 * list, input view and progress dialog.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DebunkListAdapter;
import com.lormevio.data.DebunkData;
import com.lormevio.data.RecordCount;
import com.lormevio.database.DebunkControl;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.DebunkListRequest;
import com.lormevio.net.QuestionSubmitRequest;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.ui.CustomInputView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 吐槽列表
 */
public class DebunkListActivity extends BaseActivity implements
        View.OnClickListener, DebunkListAdapter.DebunkCallBack, LoginReceiver.OnLoginCallBack,
        CustomInputView.OnButtonClickListener, XListView.IXListViewListener {

    private static final String TAG = DebunkListActivity.class.getSimpleName();
    /**
     * 是否输出log
     */
    private final static boolean DEBUG = false;

    /**
     * Intent extra keys: DEBUNK_TAG carries the int question type (read with default -1) and
     * DEBUNK_TAG_NAME the title text; dealIntent removes both after reading them.
     */
    public static final String DEBUNK_TAG = "DEBUNK_TAG";
    public static final String DEBUNK_TAG_NAME = "DEBUNK_TAG_NAME";

    /**
     * 为 true 时在 onResume 中重新加载一次列表数据
     */
    public static boolean sFlagContentChanged = false;

    /**
     * Backing list handed to mListAdapter; updateList mutates it and then calls resetData so the
     * adapter shows the new contents.
     */
    private ArrayList<DebunkData> mListData = new ArrayList<DebunkData>();
    /**
     * Stays -1 when the intent carried no type, and in that case initData skips preloading cached
     * entries.
     */
    private int mQtype = -1;
    private String mTitle;
    private XListView mList;
    private DebunkListAdapter mListAdapter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static final String PREFS_NAME = "Userinfo";
    private View mFooterProgressBar, mFooterView;
    private TextView mFooterText;
    /**
     * Paging state, reset to page 1 of size 10 on every refresh and replaced wholesale by the
     * RecordCount delivered with message 89.
     */
    private RecordCount mRc;
    /**
     * Preference key for the formatted time of the last successful list load, shown by the list's
     * refresh header.
     */
    private static final String DEBUNK_LAST_UPDATE_TIME_KEY = "DEBUNK_LAST_UPDATE_TIME_KEY";
    private EmptyView emptyView;
    private LoginReceiver mRefreshReceiver;
    private CustomInputView mInputView;
    ProgressDialog mProgressDialog;
    /**
     * Requests in flight are kept so a new call can be ignored while one is running, or can cancel
     * one that has started.
     */
    private QuestionSubmitRequest mDoToastThread;
    private DebunkListRequest mDoDebunkThread;
    /**
     * Entry targeted by the last onMsgBack call; messages 11 and 21 update it in place once the
     * server answers.
     */
    private DebunkData mCallBackChanged;
    private PopTextDialog.Builder mDialog;
    private DebunkControl mDebunkControl;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Returns early when isStop() is true, so late network replies do not touch the views
            // of a stopped screen.
            if (isStop())
                return;
            super.handleMessage(msg);
            switch (msg.what) {
            case 88:// 加载更多吐槽成功
                mProgressDialog.dismiss();
                if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                    // Appends the page (isMore true); arg2 is passed on as the type, and a value
                    // of -1 makes updateList cache the page.
                    updateList((ArrayList<DebunkData>) msg.obj, true, msg.arg2);
                }
                break;
            case 1:// 获取吐槽列表失败
                // Ends the pull-to-refresh animation and restores the footer label that load_more
                // swapped for a spinner.
                onLoad();
                mProgressDialog.dismiss();
                if (mFooterView != null) {
                    mFooterProgressBar.setVisibility(View.GONE);
                    mFooterText.setVisibility(View.VISIBLE);
                }
                if (msg.obj != null) {
                    // A non-empty error string is shown as is, an empty one falls back to the
                    // generic text, and a null obj shows nothing.
                    if (TextUtils.isEmpty(msg.obj.toString()))
                        showToast(getString(R.string.data_load_faild));
                    else
                        showToast(msg.obj.toString());
                }
                break;
            case 71:// 刷新吐槽列表成功
                mProgressDialog.dismiss();
                onLoad();
                if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                    updateList((ArrayList<DebunkData>) msg.obj, false, msg.arg2);
                }
                // After a refresh, the empty view is toggled according to what the adapter now
                // holds.
                Utility.updateEmptyView(mListAdapter, emptyView);
                break;
            case 63:
                mProgressDialog.dismiss();
                onLoad();
                showToast(getString(R.string.debunk_not_login));
                break;
            case 2:
                mProgressDialog.dismiss();
                onLoad();
                break;
            case 89:
                // The new RecordCount replaces mRc, so the next load-more asks for the page after
                // the server's page number.
                if (msg.obj != null && msg.obj instanceof RecordCount) {
                    mRc = (RecordCount) msg.obj;
                    showFooterView();
                }
                break;
            case 176:
                mProgressDialog.dismiss();
                showToast(getString(R.string.debunk_toast_success));
                // Clears the typed text only after the server accepted the post.
                if (mInputView!=null) {
                    mInputView.setText("");
                }
                break;
            case 19:
                showToast(getString(R.string.debunk_toast_reply_success));
                break;

            case 11:
                mProgressDialog.dismiss();
                showToast(getString(R.string.debunk_toast_zansuccess));
                if (mCallBackChanged != null) {
                    mCallBackChanged.setZaned(true);
                    // The zan count is stored as a string, so "5" becomes 6 and is saved as "6";
                    // an empty count is left unchanged. Adapter and database are both updated so
                    // the cached copy matches the screen.
                    if (!TextUtils.isEmpty(mCallBackChanged.getCountOfZan()))
                        mCallBackChanged.setCountOfZan((Integer
                                .valueOf(mCallBackChanged.getCountOfZan()) + 1)
                                + "");
                    mListAdapter.updateItem(mCallBackChanged);
                    mDebunkControl.updateZan(mCallBackChanged);
                }
                break;
            case 21:
                mProgressDialog.dismiss();
                showToast(getString(R.string.debunk_toast_dismiss_success));
                if (mCallBackChanged != null) {
                    mCallBackChanged.setZaned(false);
                    // Mirrors message 11 for removing a zan: "6" becomes "5".
                    if (!TextUtils.isEmpty(mCallBackChanged.getCountOfZan()))
                        mCallBackChanged.setCountOfZan((Integer
                                .valueOf(mCallBackChanged.getCountOfZan()) - 1)
                                + "");
                    mListAdapter.updateItem(mCallBackChanged);
                    mDebunkControl.updateZan(mCallBackChanged);
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Listens for the login-success broadcast so onLoginSuccess can reload the list; onDestroy
     * unregisters the receiver.
     */
    private void initBroadcast() {
        mRefreshReceiver = new LoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.loginsuccess");
        registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debunk_list);
        dealIntent(getIntent());
        initBroadcast();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefreshReceiver != null)
            unregisterReceiver(mRefreshReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The public static flag is cleared before reloading, so each time it is set causes
        // exactly one reload from page 1.
        if (sFlagContentChanged) {
            sFlagContentChanged = false;
            mRc = new RecordCount();
            mRc.setPageSize(10);
            mRc.setPageNum(1);
            getDebunkList(false);
        }
    }

    /**
     * Removing the extras means a later read of the same Intent yields -1 and null instead of the
     * old values.
     */
    private void dealIntent(Intent data) {
        if (data != null) {
            mQtype = data.getIntExtra(DEBUNK_TAG, -1);
            mTitle = data.getStringExtra(DEBUNK_TAG_NAME);
            data.removeExtra(DEBUNK_TAG);
            data.removeExtra(DEBUNK_TAG_NAME);
        }
    }

    private void initView() {
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        mList = (XListView) findViewById(R.id.taglist);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

            @Override
            public void onActionClick() {
                // The empty view's action button hands the retry over to the list's own refresh
                // handling.
                mList.HandleRefresh();
            }
        });
        mList.setXListViewListener(this);
        findViewById(R.id.play_tone).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.label_center);
        titleView.setOnClickListener(this);
        if (TextUtils.isEmpty(mTitle)) {
            titleView.setText(getString(R.string.debunk_title));
        } else {
            titleView.setText(mTitle);
        }
        mInputView = (CustomInputView) findViewById(R.id.inputview_container);
        mInputView.setOnButtonClickListener(this);
        // The input bar stays hidden until entries exist; initData and updateList make it visible.
        mInputView.setVisibility(View.GONE);
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);
        // Same view as play_tone above; it is restyled here and gets the same click listener
        // again.
        ImageView debunkMy = (ImageView) findViewById(R.id.play_tone);
        debunkMy.setVisibility(View.VISIBLE);
        debunkMy.setBackgroundResource(R.drawable.top_click_selector);
        debunkMy.setImageResource(R.drawable.debunk_me);
        debunkMy.setOnClickListener(this);


    }

    /**
     * Saves the current time as the last update time before looking at the result, so even an
     * empty reply moves the header time. An empty list only shows a toast and keeps the current
     * data. isMore appends, otherwise the data is replaced. Caching happens only when type is -1:
     * saveAll gets true on a replace and false on an append.
     */
    private void updateList(ArrayList<DebunkData> list, boolean isMore, int type) {

        SimpleDateFormat simpleFormat = new SimpleDateFormat(
                getString(R.string.time_fortmat));
        mEditor.putString(DEBUNK_LAST_UPDATE_TIME_KEY,
                simpleFormat.format(new Date()));
        mEditor.commit();
        if (list != null) {
            if (list.size() == 0) {
                showToast(getString(R.string.debunk_data_empty));
            } else if (isMore) {
                mListData.addAll(list);
                mListAdapter.resetData(mListData);
                if (-1 == type) {
                    mDebunkControl.saveAll(list, false);
                }
            } else {
                if (list != null && list.size() > 0) {
                    mListData.clear();
                    mListData.addAll(list);
                    mListAdapter.resetData(mListData);
                    mInputView.setVisibility(View.VISIBLE);
                    if (-1 == type) {
                        mDebunkControl.saveAll(list, true);
                    }
                } else {
                    mListAdapter.cleanData();
                    if (mInputView.getVisibility() != View.GONE) {
                        mInputView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Stops the refresh animation and shows the saved update time, or an empty string if none was
     * saved yet.
     */
    private void onLoad() {
        if (mList != null) {
            mList.stopRefresh();
            mList.setRefreshTime(mSharedPreferences.getString(
                    DEBUNK_LAST_UPDATE_TIME_KEY, ""));
        }
    }

    private void initData() {
        // Preferences and the editor must exist before any handler message reaches updateList or
        // onLoad, which both use them.
        mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mList.setRefreshTime(mSharedPreferences.getString(
                DEBUNK_LAST_UPDATE_TIME_KEY, ""));
        mRc = new RecordCount();
        mRc.setPageSize(10);
        mRc.setPageNum(1);
        mDebunkControl = DebunkControl.getInstance(this);
        ArrayList<DebunkData> temp = mDebunkControl.getAll();
        // Cached entries are shown at once, before the network reply arrives, but only when a
        // question type was given.
        if (temp != null && mQtype != -1) {
            mListData.clear();
            mListData.addAll(temp);
            if (temp.size() > 0) {
                mInputView.setVisibility(View.VISIBLE);
            }
        }
        mListAdapter = new DebunkListAdapter(this, mListData, this, false);
        mList.setAdapter(mListAdapter);
        // When offline, the cached or empty list stays and the empty view is updated instead of
        // sending a request.
        if (!Utility.isNetworkAvailable(this)) {
            showToast(getString(R.string.network_not_connected));
            mProgressDialog.dismiss();
            Utility.updateEmptyView(mListAdapter, emptyView);
        } else {
            getDebunkList(false);
        }
    }

    /**
     * Offline calls stop the refresh and return. A request that is still running makes the new
     * call a no-op, while one that has started but is not running is cancelled and replaced.
     */
    private void getDebunkList(boolean isMore) {

        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            mList.stopRefresh();
            Utility.updateEmptyView(mListAdapter, emptyView);
            return;
        }
        if (mDoDebunkThread != null && mDoDebunkThread.isRunning()) {
            return;
        } else if (mDoDebunkThread != null && mDoDebunkThread.isStarted()) {
            mDoDebunkThread.cancel();
            mDoDebunkThread = null;
        }

        String url = AppConfig.getInstance(this).getFeedbackListUrl();
        String pageNum = "1";
        if (isMore)
            pageNum = (mRc.getPageNum() + 1) + "";
        mDoDebunkThread = new DebunkListRequest(this, mHandler, url, isMore,
                -1, mQtype, pageNum, mRc.getPageSize()+"", null);
        mDoDebunkThread.register2();

    }

    /**
     * The footer is inflated on first use. Example: totalPages 3 and pageNum 1 shows "load more";
     * pageNum 3 removes the footer.
     */
    private void showFooterView() {
        if (mList.getFooterViewsCount() == 0)
            addFooterLoadMore();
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

    /**
     * The footer's load_more button routes to onClick, which fetches the next page.
     */
    private void addFooterLoadMore() {
        mFooterView = View.inflate(this, R.layout.lottery_result_load_more_footer,
                null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mList.addFooterView(mFooterView);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.label_center:
            finish();
            break;
        case R.id.play_tone: {
            Intent intent = new Intent();
            intent.setClass(this, DebunkMyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
            break;
        case R.id.load_more:
            // The label is swapped for a spinner; the failure message swaps them back.
            mFooterText.setVisibility(View.GONE);
            mFooterProgressBar.setVisibility(View.VISIBLE);
            getDebunkList(true);
            break;
        default:
            break;
        }

    }

    /**
     * Checks run in order: empty text shows a hint, a missing app id opens the login dialog, and
     * text over 1000 characters shows the limit; only then is the keyboard hidden and the text
     * sent with tag 1.
     */
    private void submitMessage() {
        String message = mInputView.getText().trim();
        if (TextUtils.isEmpty(message.trim())) {
            showToast(getString(R.string.debunk_toast_hint));
        } else if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            gotoLogin();

        } else if (message.length() > 1000) {
            showToast(getString(R.string.debunk_toast_maxsize) + "1000字符");
        } else {
            Utility.hideSoftInput(this, mInputView.getInputView());
            if (Utility.isNetworkAvailable(this)) {
                mProgressDialog.show();
                mProgressDialog.setTitle(getString(R.string.debunk_fb_toast));
                publishDebunkWithToken(message, 1);
            } else {
                showToast(getString(R.string.network_not_connected));
            }

        }

    }

    /**
     * Content is required only for tag 1; tags 2 and 3 carry an entry's fbid. Uses the same
     * running or started rule as getDebunkList.
     */
    private void publishDebunkWithToken(String content, int tag) {

        if (!TextUtils.isEmpty(content) || tag != 1) {
            if (mDoToastThread != null && mDoToastThread.isRunning()) {
                return;
            } else if (mDoToastThread != null && mDoToastThread.isStarted()) {
                mDoToastThread.cancel();
                mDoToastThread = null;
            }
            String url = AppConfig.getInstance(this).getFeedbackUrl();
            mDoToastThread = new QuestionSubmitRequest(this, mHandler, url,
                    content, tag, null);
            mDoToastThread.register2();
        }

    }

    @Override
    public void onMsgBack(int method, DebunkData msg) {

        // Without an app id, the login dialog opens. Otherwise the entry is remembered and methods
        // 2 and 3 send its fbid with that tag; any other method sends nothing.
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
             gotoLogin();
        } else {
            mCallBackChanged = msg;
            switch (method) {
            case 2:
                mProgressDialog.show();
                publishDebunkWithToken(msg.getFbid(),2);
                break;
            case 3:
                mProgressDialog.show();
                publishDebunkWithToken(msg.getFbid(),3);
                break;
            default:
                break;
            }
        }

    }

    private void gotoLogin() {
        // The builder is made once and reused; each call creates and shows a fresh dialog from it.
        if (mDialog == null) {
            mDialog = new PopTextDialog.Builder(this);
            mDialog.setTitle("温馨提示").setShowClose(true);
            mDialog.setMessage(getString(R.string.debunk_gotologin));
            mDialog.setPositiveButton(getString(R.string.login),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(DebunkListActivity.this, NewLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The login screen opens in a new task; a successful login triggers
                            // the broadcast registered in initBroadcast.
                            StartActvitiyWithAnim(intent);
                        }
                    });
            mDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        mDialog.create().show();
    }

    @Override
    public void onLoginSuccess() {
        getDebunkList(false);
    }

    /**
     * Pull-to-refresh starts again from page 1, size 10, and replaces the list when the reply
     * arrives.
     */
    @Override
    public void onRefresh() {
        mRc = new RecordCount();
        mRc.setPageSize(10);
        mRc.setPageNum(1);
        getDebunkList(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onInputButtonClick(View v) {
        submitMessage();
    }
}
