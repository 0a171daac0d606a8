/*
 * Lets the user post a comment and an optional win/draw/loss pick for the item given by key_rid.
 * onCreate exits at once when key_rid is empty; otherwise initViews wires the three choice pairs,
 * caps the comment at MAX_LENGTH characters and preselects a choice from key_option. Tapping the
 * right label runs doSubmitComment, which starts a CommentRequest that reports to mHandler and
 * locks the choices. On success the handler broadcasts the chosen option within this app's package
 * and closes; on failure it shows the message and unlocks the choices. mCurrentOption holds the
 * one selected choice, or null when none is picked.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.net.CommentRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class SubmitMatchPredictActivity extends BaseActivity implements
		View.OnClickListener {

	TextView mTitle;

	TextView mSubmitBtn;

	ImageView mShengImage;
	ImageView mPingImage;
	ImageView mFuImage;

	TextView mShengText;
	TextView mPingText;
	TextView mFuText;

	EditText mCommentView;
	TextView mCommentLengthView;

	ProgressDialog mProgress;

	FragmentMatchPredict.OPTION mCurrentOption;

	private String mRid;

	/**
	 * what codes this activity's handler acts on; any other value is ignored.
	 */
	public static final int MSG_SUBMIT_SUCCESS = 21;

	public static final int MSG_SUBMIT_FAIL = 22;

	private static final int MAX_LENGTH = 500;

	private CommentRequest mSubmitThread;

	private static final String TAG = SubmitMatchPredictActivity.class
			.getSimpleName();

	private static final boolean DEBUG = false;

	private String mUserid;
	
	/**
	 * Path appended to AppConfig's normal domain to form the request URL.
	 */
	private static final String NEW_COMMENT_URL = "/trade/reply.go";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitmatchpredict);

		mRid = getIntent().getStringExtra("key_rid");
		mUserid = getIntent().getStringExtra("key_userid");
		if (TextUtils.isEmpty(mRid)) {
			showToast("参数错误");
			finish();
			return;
		}

		initViews();

	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden only when the input method reports itself active.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			Utility.hideSoftInput(this, mCommentView);
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		mTitle = (TextView) findViewById(R.id.label_center);
		mTitle.setText("发条球评");
		mTitle.setOnClickListener(this);

		mSubmitBtn = (TextView) findViewById(R.id.label_right);
		mSubmitBtn.setVisibility(View.VISIBLE);
		mSubmitBtn.setText("发布球评");
		mSubmitBtn.setOnClickListener(this);

		mShengImage = (ImageView) findViewById(R.id.shengimage);
		mPingImage = (ImageView) findViewById(R.id.pingimage);
		mFuImage = (ImageView) findViewById(R.id.fuimage);

		mShengText = (TextView) findViewById(R.id.shengtext);
		mPingText = (TextView) findViewById(R.id.pingtext);
		mFuText = (TextView) findViewById(R.id.futext);

		mShengText.setOnClickListener(this);
		mPingText.setOnClickListener(this);
		mFuText.setOnClickListener(this);

		mCommentView = (EditText) findViewById(R.id.comment);
		mCommentLengthView = (TextView) findViewById(R.id.commentlength);

		mShengImage.setOnClickListener(this);
		mPingImage.setOnClickListener(this);
		mFuImage.setOnClickListener(this);

		mCommentView.addTextChangedListener(new TextWatcher() {

			private String previousText;
			private boolean rejectEdit = false;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Projected length after the edit is current length plus inserted minus replaced.
				// E.g. 498 characters with 5 pasted and 0 replaced gives 503, which is over 500,
				// so the text before the edit is saved for restoring.
				if (s.length() + after - count > MAX_LENGTH) {
					rejectEdit = true;
					previousText = s.toString();
					showToast("最多输入" + MAX_LENGTH + "字");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// rejectEdit is cleared before setText because setText re-enters this watcher; the
				// re-entry sees 503 + 498 - 503 = 498, within the limit, and updates the counter
				// to the restored length.
				if (rejectEdit) {
					rejectEdit = false;
					mCommentView.setText(previousText);
				} else {
					int length = s.length();
					mCommentLengthView.setText(length + "/" + MAX_LENGTH);
				}
			}
		});

		// Intent codes 0, 1 and 3 preselect FU, PING and SHENG; any other code, including the
		// default -1, leaves no choice selected.
		initOption(getIntent().getIntExtra("key_option", -1));
		
	}

	private void initOption(int option) {
		switch (option) {
		case 0:
			setSelected(FragmentMatchPredict.OPTION.FU);
			break;
		case 1:
			setSelected(FragmentMatchPredict.OPTION.PING);
			break;
		case 3:
			setSelected(FragmentMatchPredict.OPTION.SHENG);
			break;
		default:
			// Do nothing
			break;
		}
	}

	/**
	 * The image and text of each choice share one action; the title closes the screen after hiding
	 * the keyboard.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			Utility.hideSoftInput(this, mCommentView);
			finish();
			break;
		case R.id.label_right:
			String comment = mCommentView.getText().toString();
			 doSubmitComment(mCurrentOption, comment);
			break;
		case R.id.shengimage:
		case R.id.shengtext:
			setSelected(FragmentMatchPredict.OPTION.SHENG);
			break;
		case R.id.pingimage:
		case R.id.pingtext:
			setSelected(FragmentMatchPredict.OPTION.PING);
			break;
		case R.id.fuimage:
		case R.id.futext:
			setSelected(FragmentMatchPredict.OPTION.FU);
			break;
		default:
			// Do nothing
			break;
		}
	}

	private void doSubmitComment(FragmentMatchPredict.OPTION option, String comment) {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络链接");
			return;
		}

		// 上一次提交仍在进行时忽略
		if ((mSubmitThread != null && mSubmitThread.isRunning())) {
			return;
		}

		// Either a comment or a choice is enough; only a submission with both empty is refused.
		if (TextUtils.isEmpty(comment) && option == null) {
			showToast("评论和赛果预测不能全部为空");
			return;
		}

		String url = AppConfig.getInstance(this).getNormalDomain() + NEW_COMMENT_URL;
		// Null when no choice is made, else the option's value as a string.
		String opt = getOptionString(option);

		mSubmitThread = new CommentRequest(this, mHandler, url, mRid, comment,
		null, "1", opt, mUserid);

		mSubmitThread.register2();

		mProgress = Utility.createProgressDialog(this);
		mProgress.setCancelable(true);
		mProgress.show();

		// Only the six choice views are locked; the handler unlocks them on failure, and success
		// closes the screen.
		switchClickable(false);

	}

	private String getOptionString(FragmentMatchPredict.OPTION option) {
		if (option == null) {
			return null;
		}

		return option.value() + "";
	}

	/**
	 * Receives CommentRequest's reports; on failure, obj is the message shown as the toast text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUBMIT_SUCCESS:
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
				showToast("发布成功");
				// 发送更新内容的广播
				Intent intent = new Intent("com.lormevio.lottery.action.change_option");
				intent.putExtra("key_new_option",
						getOptionString(mCurrentOption));
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

				Utility.hideSoftInput(SubmitMatchPredictActivity.this,
						mCommentView);
				finish();
				break;
			case MSG_SUBMIT_FAIL:
				String errorMsg = (String) msg.obj;
				
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
				
				showToast(errorMsg);
				switchClickable(true);
				break;
			default:
				// Do nothing
				break;
			}
		}

	};

	/**
	 * The old choice is greyed by setUnSelected while mCurrentOption still names it, so the
	 * assignment must come last. E.g. going from PING to SHENG greys PING, leaves FU untouched,
	 * then stores SHENG.
	 */
	private void setSelected(FragmentMatchPredict.OPTION option) {

		// 相同被选择，则忽略
		if (option == mCurrentOption) {
			return;
		}

		switch (option) {
		case SHENG:
			mShengImage.setImageResource(R.drawable.choice_sheng_selected);
			mShengText.setTextColor(getResources().getColor(R.color.choice_sheng_text_color));

			setUnSelected(FragmentMatchPredict.OPTION.PING);
			setUnSelected(FragmentMatchPredict.OPTION.FU);
			break;
		case PING:
			mPingImage.setImageResource(R.drawable.choice_ping_selected);
			mPingText.setTextColor(getResources().getColor(R.color.choice_ping_text_color));

			setUnSelected(FragmentMatchPredict.OPTION.SHENG);
			setUnSelected(FragmentMatchPredict.OPTION.FU);
			break;
		case FU:
			mFuImage.setImageResource(R.drawable.choice_fu_selected);
			mFuText.setTextColor(getResources().getColor(R.color.choice_fu_text_color));

			setUnSelected(FragmentMatchPredict.OPTION.SHENG);
			setUnSelected(FragmentMatchPredict.OPTION.PING);
			break;
		default:
			// Do nothing
			break;
		}

		mCurrentOption = option;

	}

	private void setUnSelected(FragmentMatchPredict.OPTION option) {
		// Only the option matching mCurrentOption is changed; the other options are already grey.
		if (option == mCurrentOption) {
			switch (option) {
			case SHENG:
				mShengImage.setImageResource(R.drawable.choice_unselected);
				mShengText.setTextColor(getResources().getColor(R.color.choice_gray_text_color));
				break;
			case PING:
				mPingImage.setImageResource(R.drawable.choice_unselected);
				mPingText.setTextColor(getResources().getColor(R.color.choice_gray_text_color));
				break;
			case FU:
				mFuImage.setImageResource(R.drawable.choice_unselected);
				mFuText.setTextColor(getResources().getColor(R.color.choice_gray_text_color));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Covers the six choice views, not the title or the submit label.
	 */
	private void switchClickable(boolean clickable) {
		mShengImage.setClickable(clickable);
		mPingImage.setClickable(clickable);
		mFuImage.setClickable(clickable);
		mShengText.setClickable(clickable);
		mPingText.setClickable(clickable);
		mFuText.setClickable(clickable);

	}
}
