/*
 * Shows the points packages a user can buy, with the user's balance and points, and places a
 * purchase. Loading starts in initData, which runs a GetBalanceThread whose replies come back to
 * mHandler. Message 29 carries the package list for updateJifenData, 65 a comma-separated balance
 * line for updataJifenYue, and 2 a failure text. A grid tap stores the chosen index in mPosition.
 * The buy button checks the cached balance in mUserYue against that package's cost, then either
 * sends a PurchaseRequest or offers a recharge for the shortfall. A purchase success (30) reloads
 * the data and sets mIsReLoading so the next balance reply shows a success dialog.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.LotteryResultBallMenuAdapter;
import com.lormevio.data.JifenData;
import com.lormevio.lottery.recharge.utils.RechargeMoneyLauncher;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.GetBalanceThread;
import com.lormevio.net.PurchaseRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.AppConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class JifenActivity extends BaseActivity implements
		View.OnClickListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "JifenActivity";
	
	private static final String USERJIFEN_LABEL = "积分:";
	private static final String USERYUE_LABEL = "账户余额:";

	/**
	 * Created on the first load or purchase and reused afterward; it is cancelable, and the
	 * handler dismisses it only on messages 2 and 29.
	 */
	private ProgressDialog mProgressDialog;

	private ExpandGridView mGrid;
	private LotteryResultBallMenuAdapter mAdapter;
	private EmptyView mEmptyView;

	/**
	 * Backs the grid one-to-one, so a grid position is also an index into this list and mPosition
	 * indexes it directly.
	 */
	private ArrayList<JifenData> mData = new ArrayList<JifenData>();

	private GetBalanceThread mJifenThread;
	private PurchaseRequest mBuyJifenThread;

	private TextView mUserName;
	private TextView mYue;
	private TextView mJifen;
	private TextView mPickTitle;
	private FrameLayout mJifenFL;
	private LinearLayout mInfoLL;
	private TextView mJifenPrice;
	private TextView mJifenPriceHint;
	private TextView mjifenNote;
	private Button mBuyJifen;

	/**
	 * Index of the selected package in mData, or -1 when none is selected; the buy button refuses
	 * to proceed while it is negative.
	 */
	private int mPosition;
	/**
	 * Stays null until the first well-formed balance line arrives; until then the buy button skips
	 * the balance check.
	 */
	private String mUserYue;// 账户余额，购买积分前用于判断余额是否足够

	/**
	 * Set by message 30 and cleared by the next 65 once the success dialog is shown.
	 */
	private boolean mIsReLoading = false;// 购买积分后，是否重新加载积分余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen);
		initView();
		// Set to -1 before the first load so updateJifenData shows a price of 0 until the user
		// taps a package.
		mPosition = -1;
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message 30 sets this flag, so returning here after a purchase reloads packages and
		// balance.
		if (UserCenterFragment.needRefresh) {
			initData();
		}
	}
	
	
	private void initView() {

		mEmptyView = (EmptyView) findViewById(R.id.emptyview);
		mGrid = (ExpandGridView) findViewById(R.id.jifengrid);
		mGrid.setSelector(R.drawable.top_menu_item_selector);
		mGrid.setNeedDrawLine(false);
		mInfoLL = (LinearLayout) findViewById(R.id.yuejifen);
		mJifenFL = (FrameLayout) findViewById(R.id.jifen_pick_fl);
		mYue = (TextView) findViewById(R.id.useryue);
		mJifen = (TextView) findViewById(R.id.userjifen);
		mUserName=(TextView)findViewById(R.id.username);
		String username=AppConfig.getInstance(this).getUserName();
		mUserName.setText(TextUtils.isEmpty(username)?"":username);
		mPickTitle = (TextView) findViewById(R.id.jifen_pick_title);

		TextView titleTxt = (TextView) findViewById(R.id.label_center);
		titleTxt.setText(getString(R.string.jifen_buy_action));
		titleTxt.setOnClickListener(this);
		
		mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				initData();
			}
		});

		TextView rightTxt = (TextView) findViewById(R.id.label_right);
		rightTxt.setText(getString(R.string.help));
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);

		mJifenPrice = (TextView) findViewById(R.id.jifen_price);
		mJifenPriceHint = (TextView) findViewById(R.id.jifen_price_hint);
		mjifenNote = (TextView) findViewById(R.id.jifen_note);
		mBuyJifen = (Button) findViewById(R.id.jifen_buy);
		mBuyJifen.setOnClickListener(this);
	}

	private void setJifenDataEmpty(boolean empty) {
		if (empty) {
			mEmptyView.setVisibility(View.VISIBLE);
			mUserName.setVisibility(View.GONE);
			mInfoLL.setVisibility(View.GONE);
			mJifenFL.setVisibility(View.GONE);
			mJifenPrice.setVisibility(View.GONE);
			mJifenPriceHint.setVisibility(View.GONE);
			mjifenNote.setVisibility(View.GONE);
			mBuyJifen.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mUserName.setVisibility(View.VISIBLE);
			mInfoLL.setVisibility(View.VISIBLE);
			mJifenFL.setVisibility(View.VISIBLE);
			mJifenPrice.setVisibility(View.VISIBLE);
			mJifenPriceHint.setVisibility(View.VISIBLE);
			mjifenNote.setVisibility(View.VISIBLE);
			mBuyJifen.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// Without network the empty view is shown; its action button calls initData again.
		if (!Utility.isNetworkAvailable(this)) {
			showToast(getString(R.string.network_not_connected));
			setJifenDataEmpty(true);
		} else {
			if (mProgressDialog == null) {
				mProgressDialog = Utility.createProgressDialog(this);
				mProgressDialog.setCancelable(true);
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}

			// A request that is still running is left alone and no second one starts, though the
			// dialog is still shown; a finished thread that is still active is stopped before
			// being replaced.
			if (mJifenThread == null || !mJifenThread.isRunning()) {
				if (mJifenThread != null && mJifenThread.isActive()) {
					mJifenThread.stopThread();
				}
				mJifenThread = null;
				mJifenThread = new GetBalanceThread(this, mHandler,
						AppConfig.getInstance(this)
								.getPointsRuleUrl());
				mJifenThread.register2();
			}
		}
	}

	/**
	 * Expects exactly three comma-separated fields: balance, points, then points per yuan. For
	 * example "12.5,300,100" shows 积分:300, 账户余额:12.5 and (100积分/元) and caches "12.5". Empty input
	 * or any other field count changes nothing.
	 */
	private void updataJifenYue(String info) {
		if (!TextUtils.isEmpty(info)) {
			String data[] = info.split(",");
			if (data.length==3) {
				mJifen.setText(USERJIFEN_LABEL + data[1]);
				mYue.setText(USERYUE_LABEL + data[0]);
				mUserYue=data[0];
				mJifenPriceHint.setText("("+data[2]+"积分/元)");
			}
		}
	}

	/**
	 * A null or empty list leaves mData and the screen as they were. The adapter is rebuilt on
	 * every load, so its cell labels are the keys from the latest list loaded.
	 */
	private void updateJifenData(ArrayList<JifenData> data) {
		if (data != null && data.size() > 0) {
			mData.clear();
			mData.addAll(data);
			String[] values = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				values[i] = data.get(i).getJifenKey();
			}

			mAdapter = new LotteryResultBallMenuAdapter(values, this);
			mGrid.setAdapter(mAdapter);

			if (mPickTitle.getVisibility() != View.VISIBLE) {
				mPickTitle.setVisibility(View.VISIBLE);
			}

			// mPosition survives reloads and is applied to the new mData by index, or cleared
			// when the new list is too short.
			if (mPosition >= mData.size()) {
				mPosition = -1;
			}
			mAdapter.setSelectedItem(mPosition);
			// With no selection the price reads 0元; otherwise it shows the kept index's cost from
			// the new list.
			if (mPosition < 0) {
				mJifenPrice.setText("售价:" + "0元");
			} else {
				mJifenPrice.setText("售价:" + mData.get(mPosition).getJifenCost()
						+ "元");
			}

			setJifenDataEmpty(false);
		}
		// A tap updates the highlight, the price line and mPosition together, so the buy button
		// acts on the package whose price is shown.
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setSelectedItem(position);
				mJifenPrice.setText("售价:"
						+ mData.get(position).getJifenCost() + "元");
				mPosition = position;
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 2:// 数据加载失败
				dismissDialog();
				if(!TextUtils.isEmpty(msg.obj.toString())){
					showToast(msg.obj.toString());
				} else {
					showToast(getString(R.string.data_load_faild));
				}
				break;
			case 29:// 积分规则
				dismissDialog();
				try {
					// A payload that is not an ArrayList throws ClassCastException, which the
					// catch below reports as a load failure.
					if (msg.obj != null) {
						ArrayList<JifenData> jifen = (ArrayList<JifenData>) msg.obj;
						updateJifenData(jifen);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					showToast(getString(R.string.data_load_faild));
				}
				break;
			case 65:// 积分与余额
				updataJifenYue(msg.obj.toString());
				// Only true right after a purchase, so an ordinary reload shows no dialog.
				if (mIsReLoading) {
					showBuySucDialog(getString(R.string.jifen_buy_success));
					mIsReLoading = false;
				}
				break;
			case 30:// 购买积分成功
				// Both messages run on this handler's thread, so any 65 reply from this reload is
				// handled after this method returns and already sees the flag set below.
				initData();
				mIsReLoading = true;
				//set user center refresh true;
				UserCenterFragment.needRefresh = true;
				break;
			}
		}
	};

	private void dismissDialog() {
		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.label_right:
			Intent intent = new Intent(JifenActivity.this, WebActivity.class);
			intent.putExtra("WEBPAGE_TITLE", "积分帮助");
			intent.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.jifenHelperUrl);
			startActivity(intent);
			break;
		case R.id.jifen_buy:
			if (mPosition < 0) {
				showToast("请选择您要购买的积分!");
			} else {
				// Compares the two decimal strings as floats; for example balance "8.5" against
				// cost "10.9" opens the recharge dialog. With no balance known yet, the purchase
				// is sent without a local check.
				if(!TextUtils.isEmpty(mUserYue)){
					if(Float.parseFloat(mUserYue)<Float.parseFloat(mData.get(mPosition).getJifenCost())){
						showGoChongzhiDialog();
					}else{
						doBuyJifen();
					}
				}else{
					doBuyJifen();
				}
				
			}
			break;
		}
	}

	private void doBuyJifen() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast(getString(R.string.network_not_connected));
		} else {
			if (mProgressDialog == null) {
				mProgressDialog = Utility.createProgressDialog(this);
				mProgressDialog.setCancelable(true);
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			// Same guard as in initData: a running purchase blocks a second one, and a finished
			// but active thread is stopped first.
			if (mBuyJifenThread == null || !mBuyJifenThread.isRunning()) {
				if (mBuyJifenThread != null && mBuyJifenThread.isActive()) {
					mBuyJifenThread.stopThread();
				}
				mBuyJifenThread = null;
				// Sends the selected package's cost and key, so mPosition must still index mData
				// at this point.
				mBuyJifenThread = new PurchaseRequest(this, mHandler,
						AppConfig.getInstance(this).getBuyPointsUrl(),
						mData.get(mPosition).getJifenCost(),
						mData.get(mPosition).getJifenKey());
				mBuyJifenThread.register2();
			}
		}
	}
	
	private void showBuySucDialog(String msg){
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle("温馨提示").setShowClose(true);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		PopTextDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private void showGoChongzhiDialog(){
		PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
		builder.setTitle("温馨提示").setShowClose(true);
		builder.setMessage("账户余额不足，积分购买失败!");
		builder.setPositiveButton("去充值",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads mPosition when the button is pressed, not when the dialog was
						// built.
						gotoChongzhi(mData.get(mPosition).getJifenCost());
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		PopTextDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * The preset is the shortfall, rounded up to whole yuan after subtracting.
	 * For example, cost "10.9" and balance "8.5" give 2.4, preset "3".
	 */
	private void gotoChongzhi(String cost){
		// Reached only from the insufficient-balance path, where mUserYue was non-empty, so it has
		// a value to trim.
		if(!TextUtils.isEmpty(cost)){
			BigDecimal useryuemoney=new BigDecimal(mUserYue.trim());
			BigDecimal needmoney=new BigDecimal(cost.trim());
			// CEILING rounds any fraction up, so a shortfall of 2.01 presets 3, while an exact 2
			// stays 2.
			String preset=(needmoney.subtract(useryuemoney).setScale(0, RoundingMode.CEILING).intValue()+"");
			RechargeMoneyLauncher.openRechargeMoney(this,"积分-充值", preset, false);
		}
	}
}
