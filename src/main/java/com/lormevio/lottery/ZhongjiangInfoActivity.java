/*
 * Shows the bet list for one lottery issue. The issue's type, id, description, draw code and state
 * come from intent extras. onCreate starts a ZhuiHaoCodeParser request, and mHandler either fills
 * the ListView through ZhongjiangInfoAdapter or shows an error, hiding the progress bar in both
 * cases. Tapping the close button or the outer view finishes the activity.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.adapters.ZhongjiangInfoAdapter;
import com.lormevio.data.LotteryCodeInfo;
import com.lormevio.net.ZhuiHaoCodeParser;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;

/**
 * 彩种中奖详情
 */
public class ZhongjiangInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "ZhongjiangInfoActivity";

	private ListView mListView;
	private ZhuiHaoCodeParser mDoGetZjThread;
	private String mLotteryType;
	private String mCurrentPid;
	private String mPidDes;
	private String mKaijiangnum;
	private String mState;

	/**
	 * Extra keys callers put in the launching intent. Without extras every field stays null.
	 */
	public static final String ZHONGJIANGINFO_PIDDIS = "key_zhongjianginfo_piddis";
	public static final String ZHONGJIANGINFO_PID = "key_zhongjianginfo_pid";
	public static final String ZHONGJIANGINFO_TYPE = "key_zhongjianginfo_type";
	public static final String ZHONGJIANGINFO_CODE = "key_zhongjianginfo_code";
	public static final String ZHONGJIANGINFO_STATE = "key_zhongjianginfo_state";
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjiang_info);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mLotteryType = bundle.getString(ZHONGJIANGINFO_TYPE);
			mCurrentPid = bundle.getString(ZHONGJIANGINFO_PID);
			mPidDes = bundle.getString(ZHONGJIANGINFO_PIDDIS);
			mKaijiangnum = bundle.getString(ZHONGJIANGINFO_CODE);
			mState = bundle.getString(ZHONGJIANGINFO_STATE);
		}

		findViewById(R.id.zhongjiang_info_outview).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.zhongjiang_info_touzhulist);

		TextView titleTextView = (TextView) findViewById(R.id.zhongjiang_info_title);
		// The title is the issue description followed by the list label.
		titleTextView.setText(mPidDes + "投注列表");

		findViewById(R.id.close_btn).setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.zhongjianginfo_progressbar);

		getKjData();
	}

	private void getKjData() {
		// A running request blocks a new one. A finished one reporting needsAuth is completed
		// before the reference is dropped and replaced.
		if(mDoGetZjThread == null || !mDoGetZjThread.isRunning()){
			if(mDoGetZjThread != null && mDoGetZjThread.needsAuth()){
				mDoGetZjThread.onComplete();
			}
			mDoGetZjThread = null;
			String url = AppConfig.getInstance(this).getQueryCastDetailUrl();
			// The draw code, lottery type and issue id are sent with the query.
			mDoGetZjThread = new ZhuiHaoCodeParser(this, mHandler, url, mKaijiangnum, mLotteryType, mCurrentPid);
			mDoGetZjThread.register2();
		}

	}

	/**
	 * The adapter also receives the type and state, so rows can be rendered per lottery and per
	 * issue state.
	 */
	private void showDetailMsg(ArrayList<LotteryCodeInfo> list) {
		ZhongjiangInfoAdapter adapter = new ZhongjiangInfoAdapter(this, list,
				mLotteryType, mState);
		mListView.setAdapter(adapter);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// An error text that is empty or "null" becomes the generic request-error string. A
			// null obj only hides the bar.
			case 1:
			case 2:
				mProgressBar.setVisibility(View.INVISIBLE);
				if (msg.obj != null) {
					String exception = msg.obj.toString();
					if (TextUtils.isEmpty(exception)
							|| "null".equals(exception)) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}

				break;

			case 55:
				Logger2.debug(TAG, "receive MSG_HISTORY_ZHONGJIANGINFO");
				mProgressBar.setVisibility(View.INVISIBLE);
				// The request's result list arrives in msg.obj and is cast without a check.
				showDetailMsg((ArrayList<LotteryCodeInfo>) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close_btn:
		// Touching outside the content closes the screen, the same as the close button.
		case R.id.zhongjiang_info_outview:
			finish();
			break;

		default:
			break;
		}
	}

}
