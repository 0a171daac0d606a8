/*
 * Shows the ticket-detail list for one plan, identified by a game id and a plan id taken from the
 * intent. onCreate rejects missing ids and closes; otherwise initView builds the list, the total
 * label and a notice whose first point depends on LotteryLookup's ball type. loadData starts a
 * GameDetailRequest that replies through mHandler. A reply with value 176 fills the list and the
 * total through setData, while any other reply shows its text and closes the screen.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.ChupiaoMingxiAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.net.GameDetailRequest;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ChupiaoMingxiActivity extends BaseActivity implements View.OnClickListener {
	private static final boolean DEBUG = false;// 调试用
	private static final String TAG = "ChupiaoMingxiActivity";

	private GameDetailRequest mGetCpmxThread;
	private ChupiaoMingxiAdapter mAdapter;
	private TextView tvSum;
	private View vContent;

	private String mGid;// 彩种id
	private String mHid;// 方案id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mGid = intent.getStringExtra("key_detail_gid");
		mHid = intent.getStringExtra("key_detail_hid");
		// Both ids are needed by the request, so the layout is never inflated without them.
		if (TextUtils.isEmpty(mGid) || TextUtils.isEmpty(mHid)) {
			showToast("参数错误");
			finish();
			return;
		}
		setContentView(R.layout.activity_chupiaomingxi);
		this.initView();
		this.loadData();
	}

	/**
	 * 初始化Title,listView,(底部布局)
	 */
	private void initView() {
		View view = findViewById(R.id.v_cpmx_header);
		view.setBackgroundResource(R.color.fb_color_top_bg);
		TextView mLabel = (TextView) findViewById(R.id.label_center);
		mLabel.setText("出票明细");
		mLabel.setOnClickListener(this);

		
		InnerListView listView = (InnerListView) findViewById(R.id.lv_cpmx_content);
		mAdapter = new ChupiaoMingxiAdapter(getLayoutInflater());
		listView.setAdapter(mAdapter);

		tvSum = (TextView) findViewById(R.id.tv_cpmx_sum);
		
		TextView wvNotice = (TextView) findViewById(R.id.wv_cpmx_notice);
		int ballType = LotteryLookup.getBallType(mGid);
		StringBuilder sb = new StringBuilder();
		sb.append("<p>温馨提示：<br>");
		// Ball types 1 and 2 each get their own first notice point; any other type shows a toast
		// and closes the screen.
		if (ballType == 1) {
			sb.append("1、方案奖金为所有明细奖金总和，每条明细中的赔率值为实际出票票面赔率，以此作为算奖依据，比赛场次取消时，算奖赔率值按1.0计算");
		} else if (ballType == 2) {
			sb.append("1、方案奖金为所有明细奖金总和，每条明细中的赔率值、让分值、预设总分为实际出票票面值，以此作为算奖依据，比赛场次取消时，算奖赔率值按1.0计算");
		} else {
			showToast("无出票明细！");
			finish();
		}
		sb.append("<br>2、官方计算竞彩奖金时先计算单注的奖金，并根据“四舍六入五成双”的原则保留2位小数，然后再乘以中奖倍数即为总奖金");
		wvNotice.setText(Html.fromHtml(sb.toString()));
		
		vContent = findViewById(R.id.v_cpmx_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		}
	}

	/**
	 * 给ListView,底部布局赋值
	 * 
	 * @param list
	 */
	private void setData(ArrayList<HashMap<String, String>> list) {
		// Adds up each row's "tax" field as the plan total. Empty values are logged and skipped,
		// and values that fail to parse are skipped silently.
		float sum = 0;
		String tax;
		for (HashMap<String, String> item : list) {
			tax = item.get("tax");
			try {
				if (!TextUtils.isEmpty(tax)) {
					sum += Float.valueOf(tax);
				} else {
					Logger2.log(TAG, "奖金格式错误！-> tax :" + tax);
				}
			} catch (NumberFormatException e) {
			}
		}
		// Keeps at most two decimals and drops trailing zeros. For example, 12.5 + 3.456 shows as
		// "￥15.96", and 2.0 shows as "￥2".
		DecimalFormat df = new DecimalFormat("#.##");
		tvSum.setText("￥" + df.format(sum));
		mAdapter.setData(list);
	}

	/**
	 * 从网络获取数据
	 */
	private void loadData() {
		// Starts a fetch only when none is running. A finished request that still reports
		// needsAuth gets onComplete before it is replaced.
		if (!(mGetCpmxThread == null ? false : mGetCpmxThread.isRunning())) {
			if (mGetCpmxThread != null && mGetCpmxThread.needsAuth()) {
				mGetCpmxThread.onComplete();
			}
			mGetCpmxThread = null;
			String url = AppConfig.getInstance(this).getAiUrl();
			mGetCpmxThread = new GameDetailRequest(this, mHandler, url, mGid, mHid);
			mGetCpmxThread.register2();
			setLoading(true);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unlike a deferral, replies arriving while the activity is stopped are discarded, so
			// the data is not refreshed after resuming.
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			case 176:
				// A payload that is not an ArrayList is ignored, but loading still ends and the
				// content area is shown.
				if (msg.obj != null && (msg.obj instanceof ArrayList<?>)) {
					setData((ArrayList<HashMap<String, String>>) msg.obj);
				}
				setLoading(false);
				break;
			// Any other reply is treated as a failure: its text, if any, is shown and the screen
			// closes.
			default:
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				finish();
				break;
			}
		}
	};

	private void setLoading(boolean isloading) {
		// The content area is hidden while loading so the stale or empty list isn't shown behind
		// the spinner.
		if (isloading) {
			showLoadingProgress();
			vContent.setVisibility(View.GONE);
		} else {
			hideLoadingProgress();
			vContent.setVisibility(View.VISIBLE);
		}
	}
}
