/*
 * Shows one feedback post, passed in as the FID extra, in a list header above a two-tab list of
 * replies. Tab 0 holds the post's replies and tab 1 the user's own replies, and the post can be
 * liked or replied to. Each network request is a DebunkReplyListRequest or QuestionSubmitRequest
 * that reports back through mHandler. The handler then refills the list, stores paging info and
 * updates the like count. mPos picks the tab, which decides which RecordCount (mRc or mRcMy)
 * drives paging and the footer. Login is judged by a non-empty app id in AppConfig, and a
 * login-success broadcast reloads the replies.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.DebunkReplayAdapter;
import com.lormevio.data.DebunkData;
import com.lormevio.data.DebunkReplyData;
import com.lormevio.data.RecordCount;
import com.lormevio.database.DebunkControl;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.DebunkReplyListRequest;
import com.lormevio.net.QuestionSubmitRequest;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.CustomInputView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DebunkReplyActivity extends BaseActivity implements View.OnClickListener, LoginReceiver.OnLoginCallBack,
        LormevioSwitchTitle.OnClickCallback, LormevioSwitchTitle.PageChangeListener,
        CustomInputView.OnButtonClickListener, XListView.IXListViewListener {

    private static final String TAG = "DebunkReplyActivity";

    /**
     * Intent extra key whose value is the DebunkData post shown on this screen; dealIntent reads
     * it into mDbunk.
     */
    public static final String FID = "FID";
    /**
     * Each request slot holds at most one live request; the fetch methods start a new one only
     * when the slot is empty or its request has stopped running.
     */
    private DebunkReplyListRequest mDoGetDebunkThread;
    private DebunkReplyListRequest mDoGetDebunkMyThread;
    private QuestionSubmitRequest mDoToastThread;

    /**
     * Backs the adapter for both tabs: updateList writes every result here, whichever tab asked
     * for it.
     */
    private ArrayList<DebunkReplyData> mListData = new ArrayList<DebunkReplyData>();
    /**
     * Only read by pageChange; none of the shown code adds to it.
     */
    private ArrayList<DebunkReplyData> mListMyData = new ArrayList<DebunkReplyData>();

    private DebunkReplayAdapter mListAdapter;
    private TextView mTitle;
    private TextView mUserNameAndTime;
    private TextView mDevices;
    private TextView mReply;
    private TextView mZan;
    private TextView mEmptyHint;
    private LormevioSwitchTitle mSwitchTitle;
    private CustomInputView mInputView;
    private XListView mList;
    ProgressDialog mProgressDialog;
    private DebunkData mDbunk;
    /**
     * Current tab: 0 for the post's replies, 1 for the user's replies. It picks the fetch method
     * in onClick, onRefresh and refreshPos, and the RecordCount in showFooterView.
     */
    private int mPos;

    /**
     * Paging state for tab 0, as reported by handler message 89; getDebunkList asks for
     * getPageNum() + 1 when loading more.
     */
    private RecordCount mRc;
    private RecordCount mRcMy;
    private View mFooterView;
    private View mFooterProgressBar;
    private TextView mFooterText;

    private static final String PREFS_NAME = "SP_FINDER";
    /**
     * Preference key holding the formatted time of the last list update; it is shown as the
     * pull-to-refresh time.
     */
    private static final String DEBUNK_REPLY_ALL_UPDATE_TIME = "DEBUNK_REPLY_ALL_UPDATE_TIME";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Lets pageChange load tab 1 on its own only once; it is cleared after the first fetch.
     */
    private boolean mMyLoad = true;

    private PopTextDialog.Builder mDialog;
    private LoginReceiver mRefreshReceiver;
    private DebunkControl mDebunkControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debunk_reply);
        // dealIntent must run before initData, which reads mDbunk to fill the header and decide
        // whether to fetch. initView must also come first, because initData writes into the views
        // it finds.
        dealIntent(getIntent());
        initBroadcast();
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only swaps mDbunk; the header views and the list keep showing the old post until
        // something reloads them.
        dealIntent(intent);
    }

    private void initBroadcast() {
        // LoginReceiver calls back onLoginSuccess on the login-success action. The receiver is
        // registered here and unregistered in onDestroy.
        mRefreshReceiver = new LoginReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.lottery.loginsuccess");
        registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefreshReceiver != null) {
            unregisterReceiver(mRefreshReceiver);
        }
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            mDbunk = intent.getParcelableExtra(FID);
        }
    }

    private void initView() {
        // The post details and the tab switch live in a header view added to the list, so they
        // scroll together with the replies.
        View view = getLayoutInflater().inflate(R.layout.debunk_reply_header, null);
        mTitle = (TextView) view.findViewById(R.id.debunk_msg_title);
        mUserNameAndTime = (TextView) view.findViewById(R.id.debunk_sub_msg);
        mDevices = (TextView) view.findViewById(R.id.debunk_device);
        mReply = (TextView) view.findViewById(R.id.debunk_msgcount);
        mZan = (TextView) view.findViewById(R.id.debunk_zancount);
        mEmptyHint = (TextView) view.findViewById(R.id.empty);
        mZan.setOnClickListener(this);

        mSwitchTitle = (LormevioSwitchTitle) view.findViewById(R.id.topswitch);
        List<String> datas = Arrays.asList(getResources().getStringArray(R.array.debunk_participate));
        mSwitchTitle.setParams(datas, this);
        mInputView = (CustomInputView) findViewById(R.id.inputview);
        mInputView.setOnButtonClickListener(this);

        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText(getString(R.string.debunk_tiezi));
        title.setOnClickListener(this);

        mList = (XListView) findViewById(R.id.list);
        mList.addHeaderView(view);
        // The progress dialog is built once and hidden here; later code only sets its title, shows
        // it or dismisses it.
        mProgressDialog = Utility.createProgressDialog(this, getString(R.string.debunk_fb_toast));
        mProgressDialog.dismiss();
    }

    /**
     * Created during construction on the main thread, so the request results handled here run on
     * that thread and may touch views directly. Each case is keyed by msg.what.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when isStop() is true, so views are not touched while that holds.
            if (isStop()) return;
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure report: a blank message text falls back to the generic load-failed
                // string, and a null obj shows no toast at all.
                case 1:
                    mProgressDialog.dismiss();
                    onLoad();
                    mProgressDialog.cancel();
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            showToast(getString(R.string.data_load_faild));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                // Submit success: clears the input box so the sent text is not left behind.
                case 176:
                    mProgressDialog.dismiss();
                    showToast(getString(R.string.debunk_toast_success));
                    if (mInputView != null) {
                        mInputView.setText("");
                    }
                    break;
                // A first page of replies replaces the list (isLoadMore false). Both arg1 values,
                // 0 for post replies and 1 for my replies, feed the same mListData.
                case 71:// 获取回复列表
                    mProgressDialog.dismiss();
                    onLoad();
                    switch (msg.arg1) {
                        case 0:
                            onLoad();
                            if (msg.obj instanceof ArrayList) {
                                updateList((ArrayList<DebunkReplyData>) msg.obj, false);
                            }
                            break;
                        case 1:
                            if (msg.obj instanceof ArrayList) {
                                updateList((ArrayList<DebunkReplyData>) msg.obj, false);
                            }
                            break;
                    }
                    break;
                // A later page is appended to the list rather than replacing it; a null obj leaves
                // the list alone.
                case 88:// 加载更多
                    mProgressDialog.dismiss();
                    onLoad();
                    if (msg.obj != null) {
                        switch (msg.arg1) {
                            case 0:
                                if (msg.obj instanceof ArrayList) {
                                    updateList((ArrayList<DebunkReplyData>) msg.obj, true);
                                }
                                break;
                            case 1:
                                if (msg.obj instanceof ArrayList) {
                                    updateList((ArrayList<DebunkReplyData>) msg.obj, true);
                                }
                                break;
                        }
                    }
                    break;
                // Paging info goes to mRc for arg1 0 or mRcMy for arg1 1. showFooterView then
                // checks whichever one mPos selects.
                case 89:// 分页信息
                    if (msg.obj != null) {
                        switch (msg.arg1) {
                            case 0:
                                if (msg.obj instanceof RecordCount) {
                                    mRc = (RecordCount) msg.obj;
                                    showFooterView();
                                }
                                break;
                            case 1:
                                if (msg.obj instanceof RecordCount) {
                                    mRcMy = (RecordCount) msg.obj;
                                    showFooterView();
                                }
                                break;
                        }
                    }
                    break;
                // After a successful reply the screen moves to tab 1 (mPos and the switch title)
                // and reloads the user's replies from page 1 so the new reply shows.
                case 19:// 发帖
                    mProgressDialog.dismiss();
                    onLoad();
                    showToast(getString(R.string.debunk_toast_reply_success));
                    mInputView.setText("");
                    mPos = 1;
                    mSwitchTitle.refreshPos(1);
                    getDebunkMy(false);
                    break;
                // Unlike result; it mirrors the like branch below, but lowers the count and sets
                // the plain icon.
                case 21:// 取消赞
                    mProgressDialog.dismiss();
                    DebunkListActivity.sFlagContentChanged = true;
                    showToast(getString(R.string.debunk_toast_dismiss_success));
                    if (mDbunk != null) {
                        // The like count is kept as a string and must parse as an integer. For
                        // example "7" becomes "6" here and "8" in the like branch; a blank count
                        // stays blank. The change is written back through DebunkControl so the
                        // local copy matches.
                        if (!TextUtils.isEmpty(mDbunk.getCountOfZan()))
                            mDbunk.setCountOfZan((Integer.valueOf(mDbunk.getCountOfZan()) - 1) + "");
                        mZan.setText(mDbunk.getCountOfZan());
                        mDbunk.setZaned(false);
                        mZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finder_zan, 0, 0, 0);
                        mDebunkControl.updateZan(mDbunk);
                    }
                    break;
                // Like result: raises the count by one, marks the post liked, sets the highlighted
                // icon and saves the change through DebunkControl.
                case 11:// 赞
                    mProgressDialog.dismiss();
                    DebunkListActivity.sFlagContentChanged = true;
                    showToast(getString(R.string.debunk_toast_zansuccess));
                    if (mDbunk != null) {
                        if (!TextUtils.isEmpty(mDbunk.getCountOfZan()))
                            mDbunk.setCountOfZan((Integer.valueOf(mDbunk.getCountOfZan()) + 1) + "");
                        mZan.setText(mDbunk.getCountOfZan());
                        mDbunk.setZaned(true);
                        mZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finder_zan_click, 0, 0, 0);
                        mDebunkControl.updateZan(mDbunk);
                    }
                    break;
                // The request reported that no user is logged in; the spinner and refresh state
                // are cleared and a hint is shown.
                case 63:
                    mProgressDialog.dismiss();
                    onLoad();
                    showToast(getString(R.string.debunk_not_login));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the centre title closes the screen.
            case R.id.label_center:
                finish();
                break;
            case R.id.label_right:
                Intent intent = new Intent();
                intent.setClass(this, DebunkMyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // A like tap needs a login (non-empty app id) and a network. Request type 3 is sent
            // when the post is already liked and type 2 when it is not; the handler's 21 and 11
            // branches then adjust the count.
            case R.id.debunk_zancount:
                if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
                    gotoLogin();
                } else {
                    if (Utility.isNetworkAvailable(this)) {
                        if (mDbunk != null) {
                            if (mDbunk.isZaned()) {
                                mProgressDialog.setTitle(getString(R.string.debunk_fb_toast));
                                mProgressDialog.show();
                                publishDebunkWithToken(mDbunk.getFbid(), 3);
                            } else {
                                mProgressDialog.setTitle(getString(R.string.debunk_fb_toast));
                                mProgressDialog.show();
                                publishDebunkWithToken(mDbunk.getFbid(), 2);
                            }
                        }
                    } else {
                        showToast(getString(R.string.network_not_connected));
                    }
                }
                break;
            // Footer tap: the text is swapped for the progress bar, then the next page of the
            // current tab is fetched.
            case R.id.load_more:
                mFooterText.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                if (mPos == 1) {
                    getDebunkMy(true);
                } else {
                    getDebunkList(true);
                }
                break;
        }
    }

    /**
     * The checks run in order: empty text, then login, then length, then network. So an empty
     * message shows the hint even when logged out. Only a fully passing message is sent, as
     * request type 4.
     */
    private void submitMessage() {
        String content = mInputView.getText().trim();
        if (TextUtils.isEmpty(content.trim())) {
            showToast(getString(R.string.debunk_toast_hint));
        } else if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
            gotoLogin();
        } else {
            // The limit counts Java chars: 1000 is accepted and 1001 is rejected with the max-size
            // toast.
            if (content.length() > 1000) {
                showToast(getString(R.string.debunk_toast_maxsize) + "1000字符");
            } else {
                Utility.hideSoftInput(this, mInputView.getInputView());
                if (Utility.isNetworkAvailable(this)) {
                    mProgressDialog.show();
                    mProgressDialog.setTitle(getString(R.string.debunk_laoding_data));
                    publishDebunkWithToken(content, 4);
                } else {
                    showToast(getString(R.string.network_not_connected));
                }
            }
        }
    }

    private void publishDebunkWithToken(String content, int requestType) {
        // The empty-content check only applies to request type 1. The like calls pass the post id
        // as content, and replies have already been checked for blank text.
        if (TextUtils.isEmpty(content) && requestType == 1) {
            return;
        }
        // While a submit is running, further calls are dropped without feedback, so double taps
        // send one request.
        if (mDoToastThread == null || !mDoToastThread.isRunning()) {
            // A finished request that reports needsAuth is completed and released before a new one
            // takes the slot.
            if (mDoToastThread != null && mDoToastThread.needsAuth()) {
                mDoToastThread.onComplete();
                mDoToastThread = null;
            }
            String url = AppConfig.getInstance(this).getFeedbackUrl();
            // fid stays null when no post was passed in; the request is built anyway.
            String fid = null;
            if (mDbunk != null) {
                fid = mDbunk.getFbid();
            }
            mDoToastThread = new QuestionSubmitRequest(this, mHandler, url, content,
                    requestType, fid);
            mDoToastThread.register2();
        }
    }

    /**
     * 获取帖子
     */
    private void getDebunkList(boolean isLoadMore) {
        // Same single-flight rule as the submit path: a call made while a list request runs is
        // ignored.
        if (mDoGetDebunkThread == null || !mDoGetDebunkThread.isRunning()) {
            if (mDoGetDebunkThread != null && mDoGetDebunkThread.needsAuth()) {
                mDoGetDebunkThread.onComplete();
                mDoGetDebunkThread = null;
            }
            String srv_url = AppConfig.getInstance(this).getNormalDomain()
                    + "/user/queryfeedbackcommentlist.go";
            // Example: after page 2 was reported through message 89, a load-more asks for "3"; a
            // normal load always asks for "1".
            String page = "1";
            if (isLoadMore) {
                page = (mRc.getPageNum() + 1) + "";
            }
            //0:文章详情回复 1：我的回复
            mDoGetDebunkThread = new DebunkReplyListRequest(this, mHandler, srv_url, isLoadMore,
                    0, page,
                    "54", mDbunk.getFbid());
            mDoGetDebunkThread.register2();
        }
    }

    /**
     * 获取我的帖子
     */
    private void getDebunkMy(boolean isLoadMore) {
        // Twin of getDebunkList for tab 1: it uses its own request slot and mRcMy for paging, and
        // passes type 1 in place of 0.
        if (mDoGetDebunkMyThread == null || !mDoGetDebunkMyThread.isRunning()) {
            if (mDoGetDebunkMyThread != null && mDoGetDebunkMyThread.needsAuth()) {
                mDoGetDebunkMyThread.onComplete();
                mDoGetDebunkMyThread = null;
            }
            String srv_url = AppConfig.getInstance(this).getNormalDomain()
                    + "/user/queryfeedbackcommentlist.go";
            String page = "1";
            if (isLoadMore) {
                // Reads mRcMy, so load-more on tab 1 pages independently of tab 0.
                page = (mRcMy.getPageNum() + 1) + "";
            }
            //0:文章详情回复 1：我的回复
            mDoGetDebunkMyThread = new DebunkReplyListRequest(this, mHandler, srv_url, isLoadMore,
                    1, page,
                    "56", mDbunk.getFbid());
            mDoGetDebunkMyThread.register2();
        }
    }

    private void initData() {
        // Mode 0 is Context.MODE_PRIVATE; the editor is kept for updateList to save the refresh
        // time.
        mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        mEditor = mSharedPreferences.edit();
        // Both tabs start at page 1 with 10 items per page until the server reports real paging.
        mRc = new RecordCount();
        mRc.setPageSize(10);
        mRc.setPageNum(1);
        mRcMy = new RecordCount();
        mRcMy.setPageSize(10);
        mRcMy.setPageNum(1);

        // Shows the last stored update time, or an empty string if none was saved yet.
        mList.setRefreshTime(mSharedPreferences
                .getString(DEBUNK_REPLY_ALL_UPDATE_TIME, ""));
        mList.setXListViewListener(this);

        mDebunkControl = DebunkControl.getInstance(this);

        if (mDbunk != null) {
            mTitle.setText(mDbunk.getTitle());

            if (!TextUtils.isEmpty(mDbunk.getUsername())) {
                mUserNameAndTime.setText(mDbunk.getUsername());
                try {
                    if (!TextUtils.isEmpty(mDbunk.getPublishTime())) {
                        // The four spaces matter: the span ends are computed as name length + 4 +
                        // time length. Example: name "Ann" and time "12:30" give "Ann    12:30"
                        // (length 12). Characters 0–3 get the sub-message colour, and 3–12 get the
                        // device colour and 12dp size (true means dip units).
                        SpannableStringBuilder spannablestrTotal = new SpannableStringBuilder(
                                mDbunk.getUsername() + "    " + mDbunk.getPublishTime());
                        spannablestrTotal.setSpan(new ForegroundColorSpan(
                                        getResources().getColor(R.color.finder_debunk_submsg)), 0,
                                mDbunk.getUsername().length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannablestrTotal
                                .setSpan(new ForegroundColorSpan(
                                                getResources().getColor(
                                                        R.color.finder_debunk_devices)), mDbunk.getUsername()
                                                .length(),
                                        mDbunk.getUsername().length() + 4
                                                + mDbunk.getPublishTime().length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置字体颜色
                        spannablestrTotal.setSpan(
                                new AbsoluteSizeSpan(12, true),
                                mDbunk.getUsername().length(),
                                (mDbunk.getUsername().length() + 4 + mDbunk
                                        .getPublishTime().length()),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mUserNameAndTime.setText(spannablestrTotal);
                    } else {
                        mUserNameAndTime.setText(mDbunk.getUsername());
                    }
                } catch (Resources.NotFoundException nfe) {
                    mUserNameAndTime.setText(mDbunk.getUsername());
                }

            } else {
                mUserNameAndTime.setText("");
            }
            if (!TextUtils.isEmpty(mDbunk.getCountOfMsg())) {
                mReply.setText(mDbunk.getCountOfMsg());
            } else {
                mReply.setText("");
            }
            if (!TextUtils.isEmpty(mDbunk.getCountOfZan())) {
                mZan.setText(mDbunk.getCountOfZan());
            } else {
                mZan.setText("");
            }
            if (mDbunk.isZaned()) {
                mZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finder_zan_click, 0, 0, 0);
            } else {
                mZan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finder_zan, 0, 0, 0);
            }
            if (!TextUtils.isEmpty(mDbunk.getPublishDevice())) {
                mDevices.setText("来自于:" + mDbunk.getPublishDevice());
            } else {
                mDevices.setText("");
            }

        } else {
            mTitle.setText("");
        }
        // The adapter always wraps mListData. The first fetch runs only with a network and a post;
        // otherwise a toast explains why nothing loads.
        mListAdapter = new DebunkReplayAdapter(this, mListData);
        mList.setAdapter(mListAdapter);
        if (!Utility.isNetworkAvailable(this)) {
            showToast(getString(R.string.network_not_connected));
            mProgressDialog.dismiss();
        } else {
            if (mDbunk != null) {
                getDebunkList(false);
            } else {
                showToast(getString(R.string.debunk_error_nofid));
            }
        }
    }

    private void updateList(ArrayList<DebunkReplyData> listData, boolean isLoadMore) {
        // The refresh time is stamped on every call, before the null check, so even an empty or
        // null result updates the time shown by onLoad.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat));
        mEditor.putString(DEBUNK_REPLY_ALL_UPDATE_TIME, dateFormat.format(new Date()));
        mEditor.commit();
        if (listData != null) {
            // An empty result shows the tab's empty hint, and on a first-page load it also clears
            // the list. A load-more that returns nothing still shows the hint but keeps the old
            // rows.
            if (listData.size() == 0) {
                mEmptyHint.setVisibility(View.VISIBLE);
                switch (mPos) {
                    case 0:
                        mEmptyHint.setText(getString(R.string.debunk_empty_art));
                        break;
                    case 1:
                        mEmptyHint.setText(getString(R.string.debunk_empty_user));
                        break;
                }
                if (isLoadMore) {
                    mListData.addAll(listData);
                    mListAdapter.resetData(mListData);
                } else {
                    mListData.clear();
                    mListData.addAll(listData);
                    mListAdapter.resetData(mListData);
                }
            } else {
                // Non-empty results hide the hint. A first page replaces the rows and a load-more
                // appends them, and either way the adapter is reset with the full list.
                mEmptyHint.setVisibility(View.GONE);
                if (isLoadMore) {
                    mListData.addAll(listData);
                    mListAdapter.resetData(mListData);
                } else {
                    mListData.clear();
                    mListData.addAll(listData);
                    mListAdapter.resetData(mListData);
                }
            }
        }
    }

    private void showFooterView() {
        // The footer is inflated lazily. After hideFooterView removes it the count drops back to
        // zero, so the next call inflates a fresh one.
        if (mList.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        RecordCount rc = mPos == 1 ? mRcMy : mRc;
        // The footer stays while pages remain. Example: with 3 total pages it shows on page 2 and
        // is removed on page 3.
        if (rc.getTotalPages() > rc.getPageNum()) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }

    private void hideFooterView() {
        // Removal is wrapped so a failure is logged and does not crash the screen.
        try {
            mList.removeFooterView(mFooterView);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void addFooterLoadMore() {
        // The footer's load_more view routes clicks to onClick, which fetches the next page.
        mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterView.setBackgroundResource(R.color.lighter_gray);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mList.addFooterView(mFooterView);
    }

    private void gotoLogin() {
        // The builder is made once and reused, but each call creates and shows a new dialog from
        // it.
        if (mDialog == null) {
            mDialog = new PopTextDialog.Builder(this);
            mDialog.setTitle("温馨提示").setShowClose(true);
            mDialog.setMessage(getString(R.string.debunk_gotologin));
            mDialog.setPositiveButton(getString(R.string.login),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The positive button closes the dialog and opens NewLoginActivity; a
                            // successful login comes back through the receiver to onLoginSuccess.
                            arg0.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(DebunkReplyActivity.this, NewLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            StartActvitiyWithAnim(intent);
                        }
                    });
            mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
        }
        mDialog.create().show();
    }

    @Override
    public void onLoginSuccess() {
        // Always reloads tab 0's first page, whichever tab is showing.
        getDebunkList(false);
    }

    @Override
    public void pageChange(int postion) {
        // Switching to tab 1 starts a fetch of the user's replies and shows the spinner. Because
        // mMyLoad is then cleared, this happens only the first time.
        switch (postion) {
            case 1:
                if (mListMyData != null) {
                    if (mListMyData.size() == 0 && mMyLoad) {
                        getDebunkMy(false);
                        if (null != mProgressDialog) {
                            mProgressDialog.setTitle(getString(R.string.debunk_laoding_data));
                            mProgressDialog.show();
                        }
                        mMyLoad = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down resets the current tab's paging to page 1 with size 10 before reloading, so a
        // later load-more counts from the new first page.
        switch (mPos) {
            case 0:
                mRc = new RecordCount();
                mRc.setPageSize(10);
                mRc.setPageNum(1);
                getDebunkList(false);
                break;
            case 1:
                mRcMy = new RecordCount();
                mRcMy.setPageSize(10);
                mRcMy.setPageNum(1);
                getDebunkMy(false);
                break;
        }
    }

    private void onLoad() {
        // Stops the pull-to-refresh animation and shows the time that updateList last saved.
        if (mList != null) {
            mList.stopRefresh();
            mList.setRefreshTime(mSharedPreferences
                    .getString(DEBUNK_REPLY_ALL_UPDATE_TIME, ""));
        }
    }

    /**
     * The list's own load-more callback does nothing; paging runs through the footer's load_more
     * click.
     */
    @Override
    public void onLoadMore() {

    }

    private void refreshPos(int postion) {
        // Acts only when the tab really changes. It resets that tab's paging and fetches its first
        // page behind the progress dialog, so tapping the current tab again does nothing.
        if (this.mPos != postion) {
            mPos = postion;
            mProgressDialog.setTitle(getString(R.string.debunk_laoding_data));
            mProgressDialog.show();
            switch (postion) {
                case 0:
                    mRc = new RecordCount();
                    mRc.setPageSize(10);
                    mRc.setPageNum(1);
                    getDebunkList(false);
                    break;
                case 1:
                    mRcMy = new RecordCount();
                    mRcMy.setPageSize(10);
                    mRcMy.setPageNum(1);
                    getDebunkMy(false);
                    break;
            }
        }
    }

    @Override
    public void onTitleClick(int position) {
        refreshPos(position);
    }

    @Override
    public void onInputButtonClick(View v) {
        submitMessage();
    }
}
