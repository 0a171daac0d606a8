/*
 * Shows the outcome of a recharge from intent extras. State "0" shows the success image and an
 * optional description; any other state shows the failure image, the charge_fail text and a
 * separate failure block with the amount and description. The amount is shown with two decimals,
 * and the order number and channel replace the layout's text only when present. Both the title
 * button and submit close the screen, first broadcasting refresh and close events when the charge
 * succeeded.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ChargeConfirmSuccessful extends BaseActivity implements
		View.OnClickListener {

	private String mState;
	private int mChargeVlue;
	private String mChannel;
	private String mDingdanhao;
	private String mChargeDes;
	private ImageView mChargeImage;
	private TextView mStateText;
	private TextView mValueText;
	private TextView mDefaultVaule;
	private TextView mChargeChannel;
	private TextView mChargeDingdanhao;
	private Button mComfirm;

	private View mDeaultView;
	private RelativeLayout mDefaultLayout;
	private TextView mDefaultDesTextView;
	public static final String CHATGE_STATE = "CHONGZI_STATE";
	public static final String CHARGE_VALUE = "CHONGZI_VALUE";
	public static final String CHARGE_CHANNEL = "CHONGZI_CHANNEL";
	public static final String CHARGE_DINGDAN = "CHONGZI_DINGDAN";
	public static final String CHARGE_DES = "CHONGZI_DES";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_charge_confirm_successful);
		// Extras must be read before initView, which uses them to choose what to show.
		dealIntent(getIntent());
		initView();
	}

	private void initView() {
		mChargeImage = (ImageView) findViewById(R.id.image_charge_state);
		mStateText = (TextView) findViewById(R.id.text_charge_state);
		mValueText = (TextView) findViewById(R.id.charge_value);
		mChargeChannel = (TextView) findViewById(R.id.charge_channel);
		mChargeDingdanhao = (TextView) findViewById(R.id.charge_dingdanhao);
		mComfirm = (Button) findViewById(R.id.submit);
		mComfirm.setOnClickListener(this);
		findViewById(R.id.label_center).setOnClickListener(this);

		// Formats the integer amount with two decimals, so 50 becomes "50.00"; if formatting
		// throws, the plain integer is shown instead.
		DecimalFormat df = new DecimalFormat("0.00");

		mDeaultView = findViewById(R.id.view_default);
		mDefaultDesTextView = (TextView) findViewById(R.id.charge_desc);
		mDefaultLayout = (RelativeLayout) findViewById(R.id.Rlayout_default);
		mDefaultVaule = (TextView) findViewById(R.id.default_charge_value);
		try {
			mValueText.setText("" + df.format(Float.valueOf(mChargeVlue)));
		} catch (Exception e) {
			mValueText.setText("" + mChargeVlue);
		}

		// Only state "0" counts as success; a missing or null state takes the failure branch.
		if ("0".equals(mState)) {
			mChargeImage.setImageResource(R.drawable.charge_confirm_successful);
			if (!TextUtils.isEmpty(mChargeDes)) {
				mStateText.setText(mChargeDes);
			}
		} else {
			mChargeImage.setImageResource(R.drawable.charge_confirm_default);
			mStateText.setText(getResources().getString(R.string.charge_fail));
			try {
				mDefaultVaule.setText("" + df.format(Float.valueOf(mChargeVlue)));
			} catch (Exception e) {
				mDefaultVaule.setText("" + mChargeVlue);
			}
			mValueText.setVisibility(View.GONE);
			mDeaultView.setVisibility(View.VISIBLE);
			mDefaultLayout.setVisibility(View.VISIBLE);
			mDefaultDesTextView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mChargeDes)) {
				mDefaultDesTextView.setText(mChargeDes);
			}
		}

		// The order number is skipped when it is empty or the literal text "null".
		if (!TextUtils.isEmpty(mDingdanhao) && !"null".equals(mDingdanhao)) {
			mChargeDingdanhao.setText(mDingdanhao);
		}
		if (!TextUtils.isEmpty(mChannel)) {
			mChargeChannel.setText(mChannel);
		}
	}

	private void dealIntent(Intent intent) {
		if (intent != null) {
			mState = intent.getStringExtra(CHATGE_STATE);
			// The amount defaults to 0 when the extra is missing.
			mChargeVlue = intent.getIntExtra(CHARGE_VALUE, 0);
			mChannel = intent.getStringExtra(CHARGE_CHANNEL);
			mDingdanhao = intent.getStringExtra(CHARGE_DINGDAN);
			mChargeDes = intent.getStringExtra(CHARGE_DES);
		}

	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.label_center:
		case R.id.submit:
			// On failure the buttons just close the screen. On success a refresh broadcast and a
			// close-charge broadcast are sent, and if DingDanActivity.sIsCharge is set, a close
			// broadcast goes out and MainActivity is started in a new task.
			if ("0".equals(mState)) {
				sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
				sendBroadcast(new Intent("com.lormevio.lottery.closechargeactivity"));

				if (DingDanActivity.sIsCharge) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
					startActivity(intent);
				}
			}
			finish();
			break;
		}
	}

}
