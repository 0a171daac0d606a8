/*
 * Shows the detail of one group-buy record: onCreate reads the lottery type and hid from the
 * intent, shows a cancellable progress dialog and starts a TicketDetailRequest that reports back
 * through mHandler. A success message (what 23) reveals the main view and passes the OrderDetail
 * to showDetailMsg, while failure messages (1, 2, 27) dismiss the dialog and show a toast.
 * showDetailMsg picks one of two layouts depending on whether the order's getScale() value is
 * empty: with it, the open code and the win amount are shown; without it, the draw time is shown
 * instead.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.adapters.TouzhuNumAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.OrderDetail;
import com.lormevio.data.StateFlagData;
import com.lormevio.net.TicketDetailRequest;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.PriceUtil;

import java.util.ArrayList;

/**
 * 合买大厅记录单
 */
public class ShareMoneyTouzhuDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "ShareMoneyTouzhuDetailActivity";

	public static final String SHAREMONEY_TOUZHUDETAIL_GID = "SHAREMONEY_TOUZHUDETAIL_GID";// 彩种ID
	public static final String SHAREMONEY_TOUZHUDETAIL_HID = "SHAREMONEY_TOUZHUDETAIL_HID";// 合买ID

	private TextView mBackView;// 标题栏

	private View mMainView;// 主界面

	private TextView mLotteryView;

	private TextView mPidView;

	private TextView mTouzhuMoneyView;

	private TextView mZhongjiangView;

	private TextView mKaijiangtimeView;

	private View mKaijiangtimeTitleView;

	private InnerGridView mKaijiangnumView;

	private InnerListView mCodeListView;

	private TextView mJoinNumView;

	private TouzhuNumAdapter mCodeNumAdapter;

	private ProgressDialog mProgressDialog;

	private String mLotterytype;// 彩种

	private String mHid;// 合买ID

	private TicketDetailRequest mDoGetDataThread;

	/**
	 * Messages are ignored once isStop() is true, so a late response cannot touch views of a
	 * stopped screen; each handled case dismisses the progress dialog first.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isStop()) {
				switch (msg.what) {
				case 23:// 获取详情成功
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					mMainView.setVisibility(View.VISIBLE);
					// For what 23 the request puts an OrderDetail in msg.obj; the main view is
					// made visible only on this path.
					OrderDetail order = (OrderDetail) msg.obj;

					showDetailMsg(order);

					break;
				case 1:
				case 2:// 请求失败

					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					// Falls back to the generic load-failed string when the error object is null,
					// empty or the literal text "null"; otherwise the server's text is shown as
					// is.
					if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.error_loaddatafailed));
					} else {
						showToast(msg.obj.toString());
					}

					break;
				case 27:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showToast("没有获取到网络信息");
					break;
				default:
					break;
				}

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharemoney_touzhudetail);
		mCodeNumAdapter = new TouzhuNumAdapter(this);
		// Both extras must be read before getDetailInfo, because the request is built from them; a
		// missing extra leaves the field null and null is passed on.
		mLotterytype = getIntent().getStringExtra(SHAREMONEY_TOUZHUDETAIL_GID);
		mHid = getIntent().getStringExtra(SHAREMONEY_TOUZHUDETAIL_HID);
		initView();

		mProgressDialog = Utility.createProgressDialog(this);
		// Cancelling only closes the dialog; the request keeps running and mHandler still handles
		// its result.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		getDetailInfo();// 请求详情
	}

	private void initView() {
		mBackView = (TextView) findViewById(R.id.label_center);
		mBackView.setText("方案详情");
		mBackView.setOnClickListener(this);

		mLotteryView = (TextView) findViewById(R.id.sharemoney_touzhudetail_lotteryname);
		mPidView = (TextView) findViewById(R.id.sharemoney_touzhudetail_pid);
		mTouzhuMoneyView = (TextView) findViewById(R.id.sharemoney_touzhudetail_touzhumoeny);
		mZhongjiangView = (TextView) findViewById(R.id.sharemoney_touzhudetail_zhongjianginfo);
		mKaijiangtimeView = (TextView) findViewById(R.id.sharemoney_touzhudetail_kaijiangtime);
		mKaijiangtimeTitleView = findViewById(R.id.sharemoney_touzhudetail_kaijiangtimetitle);
		mKaijiangnumView = (InnerGridView) findViewById(R.id.sharemoney_touzhudetail_kaijiangnum);
		mKaijiangnumView.setAdapter(mCodeNumAdapter);
		mCodeListView = (InnerListView) findViewById(R.id.sharemoney_touzhudetail_touzhunum);

		mMainView = findViewById(R.id.sharemoney_touzhudetail_main);

		mJoinNumView = (TextView) findViewById(R.id.sharemoney_touzhudetail_joinnum);

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving the activity window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取详情
	 */
	private void getDetailInfo() {
		// A new request starts only when none is running; a finished earlier request gets
		// onComplete and is dropped before being replaced.
		if (mDoGetDataThread == null || !mDoGetDataThread.isRunning()) {
			if (mDoGetDataThread != null) {
				mDoGetDataThread.onComplete();
				mDoGetDataThread = null;
			}
			String url = AppConfig.getInstance(this).getTtfqDetailUrl();
			mDoGetDataThread = new TicketDetailRequest(this, mHandler, url, mLotterytype,
					mHid);
			mDoGetDataThread.register2();
		}
	}

	private void showDetailMsg(OrderDetail orderDetail) {
		mLotteryView.setText(LotteryLookup.getPlayName(mLotterytype));
		// getBetAmount() fills the issue label, getOrderNo() the bet amount and getDeadline() the
		// participant count.
		mPidView.setText("第" + orderDetail.getBetAmount() + "期");
		mTouzhuMoneyView.setText(orderDetail.getOrderNo() + "元");
		mJoinNumView.setText(orderDetail.getDeadline() + "人参与");

		// The open code is parsed from getScale() and set on the adapter even when empty, so the
		// grid never keeps numbers from an earlier call.
		ArrayList<StateFlagData> numCode = Utility.parseOpenCode(mLotterytype,
				orderDetail.getScale());
		mCodeNumAdapter.setListData(numCode);
		// A non-empty scale selects the drawn layout: draw time hidden (INVISIBLE keeps its
		// space), and the win amount shown only when isZhongjiang finds a non-zero entry in
		// getRemark().
		if(!TextUtils.isEmpty(orderDetail.getScale())){
			mCodeNumAdapter.notifyDataSetChanged();
			mKaijiangtimeTitleView.setVisibility(View.INVISIBLE);
			mKaijiangtimeView.setVisibility(View.INVISIBLE);
			if(isZhongjiang(orderDetail.getRemark())){//中奖
				mZhongjiangView.setText(orderDetail.getBettingType()+"元");
			}else{//未中奖
				mZhongjiangView.setText("--");
			}
		}else{
			// Empty scale selects the undrawn layout: getMatchId() is shown as the draw time and
			// the win field shows "--".
			mKaijiangtimeTitleView.setVisibility(View.VISIBLE);
			mKaijiangtimeView.setVisibility(View.VISIBLE);
			mKaijiangtimeView.setText(orderDetail.getMatchId());
			mZhongjiangView.setText("--");
		}

		// The bet lines come from getIssue(), and the scale string is handed to the row adapter
		// together with them.
		ArrayList<LotteryRecord> listData = PriceUtil.parseRecords(orderDetail.getIssue(), mLotterytype);
		DingdanCodeAdapter adapter = new DingdanCodeAdapter(this, listData,orderDetail.getScale());
		mCodeListView.setAdapter(adapter);
	}

	/**
	 * Splits on commas and returns true at the first entry not exactly equal to "0": "0,0,5" gives
	 * true, "0,0" gives false, and null or empty gives false; " 0" with a space counts as
	 * non-zero.
	 */
	private boolean isZhongjiang(String scale){
		if(TextUtils.isEmpty(scale)){
			return false;
		}else{
			String[] result = scale.split(",");
			for(String num : result){
				if(!"0".equals(num)){
					return true;
				}
			}
			return false;
		}
	}

}
