/*
 * Runs a per-match chat screen: onCreate reads rid and sid from the arguments, and doGetMatchInfo
 * sends sid to the tribe info URL, with mHandler passed to the request. Handler messages then pick
 * between the chat view and the not-started view. A nonzero tribe id opens the room and stores the
 * returned user id and password. Posting goes through doCheckComment, which checks the trimmed
 * input and submits it to the chat filter URL. A successful CallResult clears the input, appends
 * the text locally and passes it to doSendComment.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.adapters.MatchChatAdapter;
import com.lormevio.data.CallResult;
import com.lormevio.data.TimedRecord;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.TribeLoginRequest;
import com.lormevio.net.XmlResultRequest;
import com.lormevio.net.ExecutorManager;
import com.lormevio.ui.CustomFrameLayout;
import com.lormevio.ui.CustomInputView;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FragmentMatchChat extends BaseFragment {
    private static final String TAG = "FragmentMatchChat";

    private static final boolean DEBUG = false;

    /**
     * Action the chat receiver listens for; it is public so other classes can build the matching
     * Intent.
     */
    public static final String ACTION_CHAT_RECEIVED = "com.lormevio.lottery.action_chat_received";
    /**
     * Longest comment doCheckComment accepts, counted with String.length(); 500 characters pass
     * and 501 are rejected.
     */
    private static final int MAX_COUNT = 500;

    /**
     * Both ids come from the fragment arguments in onCreate; only mSid is sent with the match info
     * request.
     */
    private String mRid;
    private String mSid;
    View mChatNotBeginView;
    View mChatView;
    XListView mChatList;
    private MatchChatAdapter mChatAdapter;
    private TextView mMsgTip;
    Button mSwitchToPredictBtn;
    CustomInputView mInputView;
    /**
     * True once a match info reply carried a nonzero tribe id; while it is false, showing the
     * fragment again calls doGetMatchInfo.
     */
    boolean mOpened = false;
    /**
     * Messages shown in the list; showUserComment appends to it and hands the whole list to the
     * adapter.
     */
    private List<TimedRecord> mChats = new ArrayList<>();
    /**
     * Zero means there is no chat room; pull-to-refresh only loads history when this is nonzero.
     */
    private long mTribeId = 0;
    private int mFirstVisiblePosition;
    private XmlResultRequest mSubmitThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here: the fragment has to be created with a Bundle
        // holding "rid" and "sid", or this line throws.
        Bundle args = getArguments();
        mRid = args.getString("rid");
        mSid = args.getString("sid");

        // Registered here and removed in onDestroy, so the registration lasts for the fragment's
        // whole lifetime, not just its view's.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matchchat, container, false);

        mChatNotBeginView = view.findViewById(R.id.chatnotbeginview);
        mChatView = view.findViewById(R.id.chatview);
        EmptyView empty = (EmptyView) view.findViewById(R.id.emptyview);
        mChatList = (XListView) view.findViewById(R.id.chatlist);
        empty.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                mChatList.HandleRefresh();
            }
        });
        mChatList.setEmptyView(empty);
        mChatList.setDividerHeight(0);
        mChatAdapter = new MatchChatAdapter(getActivity());
        mChatList.setAdapter(mChatAdapter);
        mChatList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Without a tribe id there is no room to fetch history for, so the pull does
                // nothing.
                if (mTribeId != 0) {
                    loadMoreHistoryData();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        mMsgTip = (TextView) view.findViewById(R.id.msgtip);
        mSwitchToPredictBtn = (Button) view.findViewById(R.id.switchtopredict);
        mSwitchToPredictBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPredict();
            }
        });

        mInputView = (CustomInputView) view.findViewById(R.id.inputview);
        mInputView.setOnButtonClickListener(new CustomInputView.OnButtonClickListener() {
            @Override
            public void onInputButtonClick(View view) {
                // The text is trimmed first, so input made only of spaces counts as empty in
                // doCheckComment.
                String text = mInputView.getText().trim();
                doCheckComment(text);
            }
        });

        mInputView.setInputFocusChangeListener(new CustomInputView.OnInputFocusChangeListener() {
            @Override
            public void onInputFocusChange(View view, boolean isFocus) {
                // Static flag on CustomFrameLayout, shared by every instance, so it holds the
                // focus state of whichever input changed last.
                CustomFrameLayout.inShowingInputMethod = isFocus;
            }
        });

        // Blocks the selection menu and long press on the field so that text cannot be pasted in.
        disableCopyPaste(mInputView.getInputView());
        // Match info is requested as soon as the view exists; onHiddenChanged asks again later if
        // the room did not open.
        doGetMatchInfo();

        return view;
    }

    private void switchToPredict() {
        // Asks the host to switch to tab position 1; setPackage limits delivery to receivers in
        // this app's own package.
        Intent intent = new Intent("com.lormevio.lottery.switchtab");
        intent.putExtra("key_tab_position", 1);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refetch only while the room is closed, so an open chat does not send a new request
            // each time it is shown.
            if (!mOpened) {
                doGetMatchInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, before the superclass teardown runs.
        unregisterReceiver();
        deinitOpenIM();
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHAT_RECEIVED);
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    PopTextDialog mLoginFailDialog;

    public final static int MSG_INFO_SUCCESS = 103;
    public final static int MSG_NOT_START = 104;
    public final static int MSG_INFO_FAIL = 105;
    public final static int MSG_LIVE_BROADCAST = 109;//有直播
    public final static int MSG_NO_LIVE_BROADCAST = 110;//无直播
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment, so messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment is detached, since the views and
            // getActivity() used below would no longer be usable.
            if (!isAdded()) {
                return;
            }
            // Every message, of any type, ends the loading progress started by doGetMatchInfo or
            // doCheckComment.
            hideLoadingProgress();
            switch (msg.what) {
                case MSG_INFO_SUCCESS: {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    try {
                        // A missing or non-numeric tribeId throws NumberFormatException
                        // (Long.parseLong(null) does too) and falls back to 0; for example "abc"
                        // or "0" both leave the room closed.
                        mTribeId = Long.parseLong(map.get("tribeId"));
                    } catch (NumberFormatException e) {
                        mTribeId = 0;
                    }
                    if (mTribeId != 0) {
                        setChatRoomOpened(true);
                        mOpenIMUserId = map.get("userId");
                        mOpenIMPassword = map.get("password");
                        registerMsgListener();
                    } else {
                        setChatRoomOpened(false);
                    }
                    break;
                }
                case MSG_NOT_START: {
                    setChatRoomOpened(false);
                    break;
                }
                case MSG_INFO_FAIL: {
                    // A failure that arrives while the fragment is not resumed is dropped, so no
                    // retry dialog is offered in that case.
                    if (!isResumed()) {
                        break;
                    }
                    PopTextDialog.Builder builder = new PopTextDialog.Builder(getActivity());
                    builder.setMessage("获取场次信息失败！");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doGetMatchInfo();
                        }
                    });
                    builder.create().show();
                    break;
                }
                case 143: {
                    // Acts only when obj is a CallResult; code 0 with resultType 0 counts as
                    // success, types 2, 3 and 5 each open the bind dialog with their own text, and
                    // anything else shows the server message.
                    if (msg.obj instanceof CallResult) {
                        CallResult result = (CallResult) msg.obj;
                        if (result.code == 0) {
                            int type = result.resultType;
                            if (type == 0) {
                                mInputView.setText("");
                                Utility.hideSoftInput(getActivity(),
                                        mInputView.getInputView());
                                showToast("发表成功");
                                // mComment was saved by doCheckComment before the request, so this
                                // is the text that was checked, not whatever the input now holds.
                                showUserComment(mComment);
                                doSendComment(mComment);
                            } else if (type == 2) {
                                showBindDialog("您未绑定身份证，无法发表评论");
                            } else if (type == 3) {
                                showBindDialog("您未绑定手机号，无法发表评论");
                            } else if (type == 5) {
                                showBindDialog("您未绑定身份证和手机号，无法发表评论");
                            } else {
                                showToast(result.message);
                            }

                        } else {
                            showToast(result.message);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    private void showLoginFailDialog() {
        // Built once and then reused; the isShowing check keeps repeated calls from showing the
        // same dialog twice.
        if (mLoginFailDialog == null) {
            PopTextDialog.Builder builder = new PopTextDialog.Builder(getActivity());
            builder.setMessage("加入聊天室失败!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mLoginFailDialog = builder.create();
        }

        if (!mLoginFailDialog.isShowing()) {
            mLoginFailDialog.show();
        }
    }

    private void registerMsgListener() {
    }

    private void deinitOpenIM() {
    }

    private void loadHistoryData() {
        if (!mUserOnline) {
            return;
        }

    }

    private int mMsgCount = 20;
    private final static int DEFAULT_MSG_COUNT = 20;

    //获取历史聊天记录
    private void loadMoreHistoryData() {
        // When offline the header is hidden at once, so the pull indicator does not stay on
        // screen.
        if (!mUserOnline) {
            mChatList.HideHeader();
            return;
        }
        // Each call doubles the count, so starting from DEFAULT_MSG_COUNT of 20, successive pulls
        // give 40, 80 and 160.
        mMsgCount = mMsgCount * 2;
    }

    /**
     * 去除粘贴功能
     *
     * @param editText
     */
    @SuppressLint("NewApi")
    private void disableCopyPaste(EditText editText) {
        // Below API 11 there is no selection action mode, so the context menu is emptied instead.
        if (Build.VERSION.SDK_INT < 11) {
            editText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.clear();
                }
            });
        } else {
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false cancels the action mode, so the copy and paste toolbar never
                    // appears.
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        // Long press is turned off on both branches, in addition to the menu handling above.
        editText.setLongClickable(false);
    }

    /**
     * Shows exactly one of the chat view and the not-started view, and records which one in
     * mOpened.
     */
    public void setChatRoomOpened(boolean flag) {
        mOpened = flag;
        if (flag) {
            mChatView.setVisibility(View.VISIBLE);
            mChatNotBeginView.setVisibility(View.GONE);
        } else {
            mChatNotBeginView.setVisibility(View.VISIBLE);
            mChatView.setVisibility(View.GONE);
        }
    }

    private String mOpenIMUserId;
    private String mOpenIMPassword;
    private boolean mUserOnline = false;

    private void doGetMatchInfo() {
        // Guard needed because getActivity() is used below; this method also runs from
        // onHiddenChanged and from the retry dialog.
        if (!isAdded()) {
            return;
        }
        if (!Utility.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_not_connected);
            return;
        }
        String url = AppConfig.getInstance(getActivity()).getTribeInfoUrl();
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", mSid);
        // The request gets mHandler, whose handleMessage hides the progress shown just after
        // submission.
        final TribeLoginRequest request = new TribeLoginRequest(getActivity(), mHandler, url, param);
        ExecutorManager.getInstance().submit(request);
        showLoadingProgress();
    }
    private String mComment;

    private void doCheckComment(String text) {
        if (!isAdded()) {
            return;
        }
        // Checks run in this order, so a 600-character post made offline gets the length message,
        // not the network one.
        if (TextUtils.isEmpty(text)) {
            showToast("发表内容不能为空");
        } else if (text.length() > MAX_COUNT) {
            showToast("发表内容最多"+MAX_COUNT+"字，请修改");
        } else if (!Utility.isNetworkAvailable(getActivity())) {
            showToast("无网络链接");
        } else if (!(AppConfig.getInstance(getActivity()).isAtlBound())) {
            gotoLogin();
        } else {
            // Kept for the handler, which shows and sends this exact text once the server check
            // succeeds.
            mComment = text;
            final String url = AppConfig.getInstance(getActivity()).getChatFilterUrl();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("message", text);
            mSubmitThread = new XmlResultRequest(getActivity(), mHandler, url, params);
            mSubmitThread.register2();
            showLoadingProgress();
        }
    }

    private void doSendComment(String text) {
    }

    private void showUserComment(String text) {
        TimedRecord record = new TimedRecord();
        String name = AppConfig.getInstance(getActivity()).getUserName();
        // With no stored user name, the record's label and username stay unset.
        if (!TextUtils.isEmpty(name)) {
            record.setLabel(name);
            record.setUsername(name);
        }
        record.setNote(text);
        record.setTimestamp(0);
        // Record id and display time are both the current time in epoch milliseconds, while the
        // timestamp is set to 0.
        record.setRecordId(new Date().getTime());
        record.setContent(text);
        record.setTime(record.getRecordId());
        mChats.add(record);
        mChatAdapter.resetData(mChats);
        // Scrolls to the newly appended last row after the adapter has been given the full list
        // again.
        mChatList.setSelection(mChatAdapter.getCount() - 1);
    }

    PopTextDialog.Builder mDialog;
    private void gotoLogin() {
        // Only the builder is cached; create() builds a new dialog on every call.
        if (mDialog == null) {
            mDialog = new PopTextDialog.Builder(getActivity());
            mDialog.setTitle("温馨提示").setShowClose(true);
            mDialog.setMessage(getString(R.string.debunk_gotologin));
            mDialog.setPositiveButton(getString(R.string.login),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 调用登录界面
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActvitiyWithAnim(intent);
                        }
                    });
            mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        mDialog.create().show();
    }


    private void showBindDialog(String msg) {
        // Skipped unless the fragment is resumed, so a late result does not open a dialog over a
        // background screen.
        if (!isResumed()) {
            return;
        }
        PopTextDialog.Builder builder = new PopTextDialog.Builder(getActivity());
        builder.setTitle("温馨提示").setShowClose(false);
        builder.setMessage(msg);
        builder.setPositiveButton("去绑定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AccountSecurityActivity.class);
                        getActivity().startActivity(intent);
                        // Sets a static flag on FragmentMatchPredict right after opening the
                        // account security screen.
                        FragmentMatchPredict.needRefresh = true;
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
