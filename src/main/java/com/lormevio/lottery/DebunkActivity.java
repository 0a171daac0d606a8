/*
 * Runs a feedback screen with a grid of tags, a short list of recent posts, an input box for new
 * posts, and like/unlike actions on list items. onCreate registers a login broadcast receiver,
 * builds the views, and fills the list from the local database, or from two built-in sample posts
 * when the database returns null. When the network is up it then requests the list from the
 * server. Both network requests are given mHandler, whose handleMessage dispatches on msg.what to
 * refresh the list, store tags, or report post and vote outcomes. Posting and voting need a
 * non-empty user id, otherwise gotoLogin shows a login prompt, and a login-success broadcast
 * reloads the list.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DebunkListAdapter;
import com.lormevio.adapters.DebunkTagAdapter;
import com.lormevio.data.DebunkData;
import com.lormevio.database.DebunkControl;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.net.DebunkListRequest;
import com.lormevio.net.QuestionSubmitRequest;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.ui.CustomInputView;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class DebunkActivity extends BaseActivity implements View.OnClickListener,
		DebunkListAdapter.DebunkCallBack, LoginReceiver.OnLoginCallBack, CustomInputView.OnButtonClickListener {
	private static final String TAG = "BaseActivity";
	/**
	 * 数据存取标记位
	 */
	private static final String DEBUNK_TAG = "DEBUNK_TAG";

	/**
	 * Boolean intent extra read in onCreate and onNewIntent; when true, the "me" icon shows the
	 * new-hint drawable.
	 */
	public static final String DEBUNK_TAG_NEW = "DEBUNK_TAG_NEW";

	/**
	 * 初始标签
	 */
	private static final String INITAL_TAGS = "1:安全/密码;2:银行卡;3:充值/提款;4:购彩记录;5:派奖/兑奖;6:红包;7:合买;8:其他;9:吐个槽";
	/**
	 * 默认数据
	 */
	private static final List<DebunkData> INITAL_DEBUNKS = new ArrayList<DebunkData>();
	static {
		// These sample entries are used only when getFirstThree returns null in initData.
		DebunkData br = new DebunkData();
		br.setId("1");
		br.setTitle("当期任九只有结果没有对阵表，不人性化。想点击详情都没有，只有历史期的。要改改");
		br.setCountOfMsg("20");
		br.setPublishBrand("HTC");
		br.setPublishTime("2014.05.28 10:10");
		br.setPublishReleaseSdk("4.1.2");
		br.setPublishDevice("HTC-W816");
		br.setCountOfZan("10");
		br.setUsername("南方航空");
		INITAL_DEBUNKS.add(br);
		DebunkData br2 = new DebunkData();
		br2.setId("2");
		br2.setTitle("如果在这里买双色球中一等奖委托你们带领我我怎么领奖呀");
		br2.setCountOfMsg("20");
		br2.setPublishBrand("LG");
		br2.setPublishTime("2014.05.28 08:10");
		br2.setPublishReleaseSdk("2.3.7");
		br2.setPublishDevice("G2");
		br2.setCountOfZan("100");
		br2.setUsername("东方航空");
		INITAL_DEBUNKS.add(br2);
	}
	/**
	 * 存储标记文件名
	 */
	private String mSharedFileName = "AppStartInfo";
	private InnerListView mList;
	private DebunkListAdapter mListAdapter;

	private ExpandGridView mTagGrid;

	/**
	 * 标签列表适配器
	 */
	private DebunkTagAdapter mTagAdapter;
	/**
	 * 发布吐槽时用户输入信息
	 */
	private CustomInputView mInputView;
	/**
	 * 登录返回刷新receiver
	 */
	private LoginReceiver mRefreshReceiver;
	private boolean mIsNewHint;
	private ImageView mMe;
	/**
	 * 数据库操作类
	 */
	private DebunkControl mDebunkControl;
	/**
	 * Preferences file named by mSharedFileName; the editor stores the server tag string under
	 * DEBUNK_TAG when code 72 arrives.
	 */
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private AppConfig mConfig;
	/**
	 * Built lazily on the first gotoLogin call and reused on later calls.
	 */
	private PopTextDialog.Builder mDialog;
	/**
	 * At most one list request runs at a time; getDebunkList returns early while this one is
	 * running.
	 */
	private DebunkListRequest mDoDebunkThreadk;
	/**
	 * Shared by posting and voting, so a vote tapped while a post is in flight is ignored, and the
	 * reverse.
	 */
	private QuestionSubmitRequest mDoToastThread;
	/**
	 * Item whose like or unlike is pending; codes 11 and 21 change its vote state and count.
	 */
	private DebunkData mCallBackChanged;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while isStop() is true are dropped entirely, including the
			// progress-dialog dismissal in the cases below.
			if (!isStop()) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Code 1 shows the message text, or the load-failure string when the text is
					// empty; a null obj shows no toast.
					mProgressDialog.dismiss();
					mProgressDialog.cancel();
					if (msg.obj != null) {
						if (TextUtils.isEmpty(msg.obj.toString())) {
							showToast(getString(R.string.data_load_faild));
						} else {
							showToast(msg.obj.toString());
						}
					}
					break;
				case 71:
					// Code 71 replaces the adapter data and persists the list through updateList.
					if (msg.obj != null && msg.obj instanceof ArrayList) {
						updateList((ArrayList<DebunkData>) msg.obj);
					}
					break;
				case 72:
					// A non-empty tag string is committed so the next initView builds the grid
					// from it instead of INITAL_TAGS, then the grid reloads at once.
					if (msg.obj != null && msg.obj instanceof String
							&& !TextUtils.isEmpty(msg.obj.toString())) {
						mEditor.putString(DEBUNK_TAG, msg.obj.toString());
						mEditor.commit();
						mTagAdapter.resetData(msg.obj.toString());
					}
					break;
				// Code 176 reports a successful post and clears the input box so the same text is
				// not resent.
				case 176:
					// 手动发布
					mProgressDialog.dismiss();
					showToast(getString(R.string.debunk_toast_success));
					// 清空用户输入内容
					if (mInputView != null) {
						mInputView.setText("");
					}
					break;
				case 19:
					// 回复
					showToast(getString(R.string.debunk_toast_reply_success));
					break;
				case 11:
					// 赞
					mProgressDialog.dismiss();
					showToast(getString(R.string.debunk_toast_zansuccess));
					// Like success: a count of "10" becomes "11"; an empty count is left as is.
					// The same object updates both the adapter and the database.
					if (mCallBackChanged != null) {
						mCallBackChanged.setZaned(true);
						if (!TextUtils.isEmpty(mCallBackChanged.getCountOfZan()))
							mCallBackChanged.setCountOfZan((Integer.valueOf(mCallBackChanged
									.getCountOfZan()) + 1) + "");
						mListAdapter.updateItem(mCallBackChanged);
						mDebunkControl.updateZan(mCallBackChanged);
					}
					break;
				case 21:
					// 踩
					mProgressDialog.dismiss();
					showToast(getString(R.string.debunk_toast_dismiss_success));
					// Unlike success: a count of "10" becomes "9", then the adapter and database
					// are updated.
					if (mCallBackChanged != null) {
						mCallBackChanged.setZaned(false);
						if (!TextUtils.isEmpty(mCallBackChanged.getCountOfZan()))
							mCallBackChanged.setCountOfZan((Integer.valueOf(mCallBackChanged
									.getCountOfZan()) - 1) + "");
						mListAdapter.updateItem(mCallBackChanged);
						mDebunkControl.updateZan(mCallBackChanged);
					}
					break;
				// Code 63 means the server rejected the user as not logged in, so the login prompt
				// is shown.
				case 63:
					mProgressDialog.dismiss();
					showToast(getString(R.string.debunk_not_login));
					gotoLogin();
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Created and immediately dismissed in initView, then shown before each post or vote.
	 */
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.activity_debunk);
		if (getIntent() != null) {
			mIsNewHint = getIntent().getBooleanExtra(DEBUNK_TAG_NEW, false);
		}
		// initView must run before initData, because initData uses mList, and getDebunkList uses
		// mConfig, both set in initView.
		initBroadcast();
		initView();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			mIsNewHint = intent.getBooleanExtra(DEBUNK_TAG_NEW, false);
		}
		// Only a true extra changes the icon; a false extra leaves the current drawable in place.
		if (mIsNewHint && mMe != null) {
			mMe.setImageResource(R.drawable.debunk_me_new);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initBroadcast.
		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
		}
	}

	private void initBroadcast() {
		mRefreshReceiver = new LoginReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.loginsuccess");
		registerReceiver(mRefreshReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list from the database on each resume; a null or empty result keeps what the
		// adapter already shows.
		if (mDebunkControl != null) {
			ArrayList<DebunkData> list = mDebunkControl.getFirstThree();
			if (list != null && list.size() > 0) {
				mListAdapter.resetData(list);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.play_tone).setOnClickListener(this);
		TextView textCenter = (TextView) findViewById(R.id.label_center);
		textCenter.setText(getString(R.string.debunk_title));
		textCenter.setOnClickListener(this);
		// Same view as play_tone above, so its click goes to onClick's play_tone case.
		mMe = (ImageView) findViewById(R.id.play_tone);
		mMe.setVisibility(View.VISIBLE);
		mMe.setImageResource(R.drawable.debunk_me);
		mMe.setOnClickListener(this);
		if (mIsNewHint) {
			mMe.setImageResource(R.drawable.debunk_me_new);
		} else {
			mMe.setImageResource(R.drawable.debunk_me);
		}
		mInputView = (CustomInputView) findViewById(R.id.inputview);
		mInputView.setOnButtonClickListener(this);
		mTagGrid = (ExpandGridView) findViewById(R.id.topgrid);
		mSp = getSharedPreferences(mSharedFileName, Activity.MODE_PRIVATE);
		mEditor = mSp.edit();
		// Uses the tag string stored by code 72, falling back to INITAL_TAGS when nothing is
		// stored yet.
		mTagAdapter = new DebunkTagAdapter(this, mSp.getString(DEBUNK_TAG,
				INITAL_TAGS));
		mTagGrid.setAdapter(mTagAdapter);
		mTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tag has the form "id:name"; "2:name" opens DebunkListActivity with the
				// integer 2 under DEBUNK_TAG and the name under DEBUNK_TAG_NAME. A non-numeric id
				// is logged and nothing opens.
				String selectedTag = mTagAdapter.getTag(position);
				String[] ids = selectedTag.split(":");
				if (ids == null || ids.length < 1) {
					return;
				}
				try {
					Intent intents = new Intent(DebunkActivity.this,
							DebunkListActivity.class);
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intents.putExtra(DEBUNK_TAG, Integer.valueOf(ids[0]));
					intents.putExtra("DEBUNK_TAG_NAME",
							ids[1]);
					startActivity(intents);
				} catch (NumberFormatException e) {
					Log.e(TAG, e.toString());
				}
			}
		});

		mList = (InnerListView) findViewById(R.id.taglist);
		TextView loadMore = (TextView) findViewById(R.id.loadmore);
		loadMore.setOnClickListener(this);

		mProgressDialog = Utility.createProgressDialog(this,
				getString(R.string.debunk_fb_toast));
		mProgressDialog.dismiss();
		mConfig = AppConfig.getInstance(this);
	}

	/**
	 * 初始化
	 */
	private void initData() {
		mDebunkControl = DebunkControl.getInstance(this);
		// Null selects the built-in samples; an empty list is passed to the adapter as is.
		ArrayList<DebunkData> list = mDebunkControl.getFirstThree();
		if (list == null) {
			mListAdapter = new DebunkListAdapter(this, INITAL_DEBUNKS, this,
					false);
		} else {
			mListAdapter = new DebunkListAdapter(this, list, this, false);
		}

		mList.setAdapter(mListAdapter);
		// With no network the cached or sample list stays and no request is made.
		if (!Utility.isNetworkAvailable(this)) {
			showToast(getString(R.string.network_not_connected));
		} else {
			getDebunkList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title closes the screen.
		case R.id.label_center:
			finish();
			break;
		case R.id.play_tone:
			// Opening the personal page resets the new-hint icon to the plain drawable.
			mMe.setImageResource(R.drawable.debunk_me);
			Intent intentme = new Intent();
			intentme.setClass(this, DebunkMyActivity.class);
			intentme.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentme);
			break;
		case R.id.loadmore:
			// Opens the full list with no tag extra.
			Intent intentmore = new Intent(this, DebunkListActivity.class);
			intentmore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentmore);
			break;
		default:
			break;
		}
	}

	/**
	 * 输入框发送按钮点击
	 */
	@Override
	public void onInputButtonClick(View v) {
		submitMessage();
	}

	/**
	 * 提交发送 */
	private void submitMessage() {
		// Checks run in order: empty text, missing user id, length above 1000, then network. A
		// 1001-character message gets the size toast and is never sent.
		String message = mInputView.getText().trim();
		if (TextUtils.isEmpty(message)) {
			showToast(getString(R.string.debunk_toast_hint));
		} else {
			String userid = AppConfig.getInstance(DebunkActivity.this)
					.getAtlAppId();
			if (TextUtils.isEmpty(userid)) {
				gotoLogin();
			} else {
				if (message.length() > 1000) {
					showToast(getString(R.string.debunk_toast_maxsize) + "1000字符");
				} else {
					Utility.hideSoftInput(this, mInputView.getInputView());// 隐藏键盘
					if (Utility.isNetworkAvailable(DebunkActivity.this)) {
						mProgressDialog.show();
						mProgressDialog.setTitle("小九正在努力反馈...");
						publishDebunkWithToken(message, 1);
					} else {
						showToast(getString(R.string.network_not_connected));
					}
				}
			}
		}

	}

	/**
	 * Null lists are ignored; otherwise the adapter and database both get the server list.
	 */
	private void updateList(ArrayList<DebunkData> list) {
		if (list != null) {
			mListAdapter.resetData(list);
			DebunkControl.getInstance(this).saveAll(list, true);
		}
	}

	/**
	 * 获取列表
	 */
	private void getDebunkList() {
		// A finished request that needs auth is completed and dropped before a new one is built.
		if (mDoDebunkThreadk != null && mDoDebunkThreadk.isRunning()) {
			return;
		}
		if (mDoDebunkThreadk != null && mDoDebunkThreadk.needsAuth()) {
			mDoDebunkThreadk.onComplete();
			mDoDebunkThreadk = null;
		}
		String httpUrl = mConfig.getFeedbackIndexUrl();
		mDoDebunkThreadk = new DebunkListRequest(this, mHandler, httpUrl,
				false, -1, -1, "1", "3", null);
		mDoDebunkThreadk.register2();
	}

	@Override
	public void onMsgBack(int flag, DebunkData data) {
		// The network check comes before the user-id check, so offline users get the network toast
		// rather than the login prompt.
		if (Utility.isNetworkAvailable(DebunkActivity.this)) {
			String userid = AppConfig.getInstance(DebunkActivity.this)
					.getAtlAppId();
			if (TextUtils.isEmpty(userid)) {
				gotoLogin();
				return;
			}
		} else {
			showToast(getString(R.string.network_not_connected));
			return;
		}
		// Returning before mCallBackChanged is set keeps a pending vote's item from being replaced
		// by another tap.
		if (mDoToastThread != null && mDoToastThread.isRunning()) {
			return;
		}
		mCallBackChanged = data;
		// Flags 2 and 3 send type 2 (like) and type 3 (unlike) with the item's feedback id; other
		// flags send nothing.
		switch (flag) {
		case 2:
			// 赞一下
			mProgressDialog.show();
			publishDebunkWithToken(data.getFbid(), 2);
			break;
		case 3:
			// 踩一下
			mProgressDialog.show();
			publishDebunkWithToken(data.getFbid(), 3);
			break;
		default:
			break;
		}
	}

	/**
	 * The first argument is the message text for type 1 and a feedback id for types 2 and 3; empty
	 * text with type 1 returns without sending.
	 */
	private void publishDebunkWithToken(String fbid, int isSubmit) {
		if (TextUtils.isEmpty(fbid) && isSubmit == 1) {
			return;
		}
		if (mDoToastThread != null && mDoToastThread.isRunning()) {
			return;
		}

		if (mDoToastThread != null && mDoToastThread.needsAuth()) {
			mDoToastThread.onComplete();
			mDoToastThread = null;
		}
		AppConfig config = AppConfig.getInstance(DebunkActivity.this);
		String httpUrl = config.getFeedbackUrl();
		mDoToastThread = new QuestionSubmitRequest(this, mHandler, httpUrl,
				fbid, isSubmit, null);
		mDoToastThread.register2();
	}

	private void gotoLogin() {
		// The builder is configured once, but create() makes a fresh dialog for each prompt.
		if (mDialog == null) {
			mDialog = new PopTextDialog.Builder(this);
			mDialog.setTitle("温馨提示").setShowClose(true);
			mDialog.setMessage(getString(R.string.debunk_gotologin));
			mDialog.setPositiveButton(getString(R.string.login),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(DebunkActivity.this,
									NewLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							StartActvitiyWithAnim(intent);
						}
					});
			mDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		mDialog.create().show();
	}

	@Override
	public void onLoginSuccess() {
		// Runs when the login-success broadcast arrives, so the list is fetched again for the
		// logged-in user.
		getDebunkList();
	}
}
