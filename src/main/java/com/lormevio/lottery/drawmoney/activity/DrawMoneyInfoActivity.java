/*
 * Shows the user's bound bank card with the name, card number and phone masked, and offers
 * different actions depending on the card state and on where the screen was opened from. onCreate
 * reads the intent extras into state, type, fromDrawMoney and mBindingInfo, binds the views, then
 * renders the card through setBindingInfo. Each network request reports back through mHandler,
 * which re-renders the card, caches the answer to the review-exemption check or shows an error.
 * Tapping the card number opens a dialog that sends the re-entered number for checking. When the
 * modify screen returns a changed card, refreshDrawMoney is set so that going back reports
 * RESULT_OK.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.drawmoney.bank.BankCodeChecker;
import com.lormevio.net.BankBindingInfoRequest;
import com.lormevio.net.BankCardRunnable;
import com.lormevio.net.ResultCodeRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

/**
 * 提款-银行卡管理
 */
public class DrawMoneyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log tag when the re-entered card number is logged in onClick.
	 */
	private static final String TAG = "DrawMoneyInfoActivity";

    /** 当前绑定的银行卡 */
	public static final int STATE_ISBINDING = 0;

    /** 银行卡正在审核中 */
	public static final int STATE_ISREVIEWING = 1;

	/**
	 * Possible values of the "type" extra; they only matter when state is STATE_ISBINDING, where
	 * they choose between the modify controls and the withdraw button.
	 */
	public static final int TYPE_TIKUAN = 0;
	public static final int TYPE_MODIFY = 1;

    /** 发起修改银行卡资料码 */
	public static final int REQUEST_MODIFYBANKCARDINFO = 101;
	/**
	 * These views are filled by setBindingInfo each time new card data arrives.
	 */
	private TextView mBankState;
	private TextView mHosterName;
	private TextView mCardNum;
	private TextView mBankName;
	private TextView mBankCity;
	private TextView mBankBranch;
	private TextView mBankPhone;
	/**
	 * Visible only when state is STATE_ISBINDING and type is TYPE_TIKUAN.
	 */
	private Button mSubmitTiKuan;
	/**
	 * Container holding the modify and apply-for-exemption buttons; visible only when state is
	 * STATE_ISBINDING and type is TYPE_MODIFY.
	 */
	private RelativeLayout mBankModify;

	/**
	 * Taken from the "state" extra, defaulting to STATE_ISBINDING; it selects the status icon and
	 * text and which action controls appear.
	 */
	private int state;

	/**
	 * Taken from the "type" extra, defaulting to TYPE_MODIFY when the extra is absent.
	 */
	private int type;
	/** 是否从提款页面过来的 */
	private boolean fromDrawMoney = false;
	/** 当银行卡资料修改时，即时刷新 */
	private boolean refreshDrawMoney = false;
	/**
	 * Server message that came with the exemption response code; shown in the dialog for codes 1
	 * to 4.
	 */
	private String mApplyForResponseMsg;
	/**
	 * Replaced by handler messages 29 and 157 and by the modify screen's result;
	 * setBankBranchVisible may clear its branch name in place.
	 */
	private IDBankBindingInfo mBindingInfo;
	/**
	 * -1 means the exemption check has not been answered yet; once message 108 sets it, later taps
	 * reuse the cached code and message without another request.
	 */
	private int mApplyForResponseCode = -1;
	/**
	 * Only the value "1" makes the reserved-phone row visible in setBindingInfo.
	 */
	private String authSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: dealIntent must run before setBindingInfo because it sets
		// mBindingInfo, state and type, and initViews must run first because setBindingInfo writes
		// into the views it looks up.
		super.onCreate(savedInstanceState);
		// 底出顶替效果
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);

		setContentView(R.layout.activity_drawmoney_info);

		// Registers the screen with the stack manager, which onBackClick later uses to pop it.
		mStackManager.pushActivity(this);

		dealIntent(getIntent());
		initViews();

		// Without a "bindingBankCardInfo" extra this only shows a toast, and the views keep their
		// layout defaults.
		setBindingInfo(mBindingInfo);
	}

    /**
     * Copies the launch extras into fields and reads the auth switch from AppConfig once per
     * launch.
     */
    private void dealIntent(Intent intent) {
        state = intent.getIntExtra("state", 0);
        type = intent.getIntExtra("type", TYPE_MODIFY);

        fromDrawMoney = intent.getBooleanExtra("fromDrawMoney", false);

        mBindingInfo = intent.getParcelableExtra("bindingBankCardInfo");

        // 鉴权开关：1-开，其他-关
        authSwitch = AppConfig.getInstance(getApplicationContext()).getAuthSwitch();
        Logger2.info("鉴权开关(0-关；1-开)---->" + authSwitch + "---->"
                + ("1".equals(authSwitch) ? "开" : "关"));
    }

	private void initViews() {

		// The centre label also serves as the back control; onClick routes its taps to
		// onBackClick.
		TextView label = (TextView) findViewById(R.id.label_center);
		label.setOnClickListener(this);
		label.setText(R.string.drawmoney_info_title);

		mBankState = (TextView) findViewById(R.id.tikuan_bankcard_state);
		mHosterName = (TextView) findViewById(R.id.tikuan_hostername);
		mCardNum = (TextView) findViewById(R.id.tikuan_bankcard);
		mBankName = (TextView) findViewById(R.id.tikuan_bankname);
		mBankCity = (TextView) findViewById(R.id.tikuan_bankcity);
		mBankBranch = (TextView) findViewById(R.id.tikuan_bankbranch);
		mBankPhone = (TextView) findViewById(R.id.tikuan_bankphone);

		mBankModify = (RelativeLayout) findViewById(R.id.tikuan_bankinfo_modify_ll);
		mSubmitTiKuan = (Button) findViewById(R.id.tikuan_submit_tikuan);

		// mCardNum is display-only, but the watcher still groups the masked number into blocks of
		// four, and tapping it opens the verification dialog.
		mCardNum.addTextChangedListener(new BankCardNumberWatcher(mCardNum));
		mCardNum.setOnClickListener(this);
		mBankPhone.addTextChangedListener(new PhoneNumberWatcher());
	}

	/**
	 * A null argument shows a toast and returns without touching any view; otherwise the status
	 * and actions are set first, then each non-empty field is written, masked where needed.
	 */
	private void setBindingInfo(IDBankBindingInfo bindingInfo) {
		if (bindingInfo == null) {
			showToast("未获取到信息，请稍后再试");
			return;
		}

		// Logs mBindingInfo rather than the parameter; every caller in this class passes
		// mBindingInfo, so both refer to the same object.
		Logger2.log("银行卡信息：" + mBindingInfo);

		setBankCardState();

		setActionVisibility();

		String hosterName = bindingInfo.getRealName();
		if (!TextUtils.isEmpty(hosterName)) {
			// A name that already starts with '*' counts as masked; otherwise the first character
			// is replaced, for example "张三" becomes "*三".
			if (hosterName.startsWith("*")) {
				mHosterName.setText(hosterName);

			} else {
				// 持卡姓名掩码处理。规则：隐藏姓名第一个字符。
				mHosterName.setText("*" + hosterName.substring(1));
			}

		}

		// 获取银行卡号
		String cardNum = bindingInfo.getBankCard();
		// Numbers of 9 characters or fewer are not written. Example: "6222021234567890" becomes
		// "************7890", and BankCardNumberWatcher then displays it as "**** **** **** 7890".
		if (!TextUtils.isEmpty(cardNum)) {
            if (cardNum.length() > 9) {
                // 银行卡号掩码处理：显示12个*加卡号后4位
                cardNum = "************" + cardNum.substring(cardNum.length() - 4, cardNum.length());
                mCardNum.setText(cardNum);
            }
		}

		// 获取银行名称
		String bankName = bindingInfo.getBankName();
		if (!TextUtils.isEmpty(bankName)) {
			mBankName.setText(bankName);
		}

		// 获取银行所在城市
		String bankCity = bindingInfo.getCity();
		if (!TextUtils.isEmpty(bankCity)) {
			mBankCity.setText(bankCity);
		}

        setBankBranchVisible();

        // 获取银行支行名称
        String bankBranch = bindingInfo.getBranchName();
        if (!TextUtils.isEmpty(bankBranch)) {
            mBankBranch.setText(bankBranch);
        }

        // 预留手机号(银行卡绑定手机号)
        String cardPhone = bindingInfo.getCardMobile();
        // The phone row is hidden unless the number is non-empty, is not the literal "(null)", has
        // at least 11 characters and authSwitch is "1".
        if (!TextUtils.isEmpty(cardPhone)
                && !"(null)".equals(cardPhone)
                && cardPhone.length() >= 11
                && "1".equals(authSwitch)) {
            findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.VISIBLE);
            if (cardPhone.contains("*")) {
                //手机号已经掩码，直接显示
                mBankPhone.setText(cardPhone);
            } else {
                // Takes the part between the first 3 and last 4 characters. For "13812345678" the
                // middle "1234" becomes "****", giving "138****5678", which PhoneNumberWatcher
                // then groups with spaces. Only digits in the middle part are masked.
                String maskPhones = cardPhone.substring(3, cardPhone.length() - 4);
                if (!TextUtils.isEmpty(maskPhones)) {
                    //手机号掩码处理规则：保留前三位、后四位，中间用*替换。
                    maskPhones = maskPhones.replaceAll("[0-9]", "*");
                    maskPhones = cardPhone.substring(0, 3) +
                            maskPhones + cardPhone.substring(cardPhone.length() - 4, cardPhone.length());

                    mBankPhone.setText(maskPhones);
                }
            }
        } else {
            findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the status text and top icon for state. setBounds is needed because
     * setCompoundDrawables draws using the drawable's current bounds and does not size it from its
     * intrinsic dimensions.
     */
    private void setBankCardState() {
        int stateDrawable = 0;
        int stateStr = 0;

        switch (state) {
            case STATE_ISBINDING:
                stateDrawable = R.drawable.drawmoney_bankinfo_isbinding;
                stateStr = R.string.drawmoney_bankcard_isbinding;
                break;
            case STATE_ISREVIEWING:
                stateDrawable = R.drawable.drawmoney_bankinfo_isreviewing;
                stateStr = R.string.drawmoney_bankcard_isreviewing;
                break;
        }

        mBankState.setText(getString(stateStr));
        Drawable topDrawable = getResources().getDrawable(stateDrawable);
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        }
        mBankState.setCompoundDrawables(null, topDrawable, null, null);
    }

    /**
     * 提款页面过来 和 银行卡修改页面过来的界面按钮显示控制
     */
	private void setActionVisibility() {

		// Reviewing hides both kinds of action. The modify and apply-for-exemption listeners are
		// registered only in the binding and modify case, so those buttons respond only after this
		// branch has run.
		switch (state) {
		case STATE_ISBINDING:
			switch (type) {
			case TYPE_MODIFY:
				mBankModify.setVisibility(View.VISIBLE);
				mSubmitTiKuan.setVisibility(View.GONE);
				findViewById(R.id.tikuan_modify_info).setOnClickListener(this);
				findViewById(R.id.tikuan_applyfor_info).setOnClickListener(this);
				break;
			case TYPE_TIKUAN:
				mBankModify.setVisibility(View.GONE);
				mSubmitTiKuan.setVisibility(View.VISIBLE);
				mSubmitTiKuan.setOnClickListener(this);
				break;
			}

			break;
		case STATE_ISREVIEWING:
			mBankModify.setVisibility(View.GONE);
			mSubmitTiKuan.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks for this activity's views and also for the dialog's cancel and confirm
		// buttons, which register this same listener in showCheckBankCardDialog.
		switch (v.getId()) {
		case R.id.label_center:// 返回界面
			onBackClick();
			break;
		case R.id.tikuan_submit_tikuan:// 开始提款
			gotoTikuanPage();
			break;
		case R.id.tikuan_modify_info:// 修改银行卡资料
			gotoBankCardModifyPage();
			break;
		case R.id.tikuan_applyfor_info:// 申请免审核
			// 判断申请是否可用
			if (mApplyForResponseCode == -1) {
				// The first tap asks the server whether exemption is allowed; the handler's 108
				// case stores the answer and then calls dealApplyForResponse.
				checkApplyForPermission();
			} else {
				dealApplyForResponse();
			}
			break;
		case R.id.tikuan_bankcard:
            // This is the masked, space-grouped display text, so the dialog shows the masked
            // number as the reference.
            String cardNumber = mCardNum.getText().toString();
            if (!TextUtils.isEmpty(cardNumber))
                showCheckBankCardDialog(cardNumber);
			break;
		case R.id.tv_cancel:
			// Hides the keyboard before dismissing so it does not stay open over the activity.
			Utility.hideSoftInput(this, mCancel);
			mCheckDialog.dismiss();
			break;
		case R.id.tv_confirm:
			Utility.hideSoftInput(this, mCheckSubmit);
			// Removes the spaces the watcher inserted so that only digits are sent to the check
			// request.
			String etCardNumber = mEtCheckBankCard.getText().toString().replaceAll(" ","");
			if (!TextUtils.isEmpty(etCardNumber)) {
				// 日志中只保留卡号后4位
				Logger2.log(TAG,"输入的卡号 ： "  + (etCardNumber.length() > 4
						? "****" + etCardNumber.substring(etCardNumber.length() - 4) : "****"));
				// The dialog closes even when checkBankCardNumber stops early for lack of network;
				// empty input leaves the dialog open.
				checkBankCardNumber(etCardNumber);
				mCheckDialog.dismiss();
			}
			break;
		}

	}

	/**
	 * Dialog and its views are created lazily on the first card tap and reused after that.
	 */
	private Dialog mCheckDialog;
	private TextView mTvBankcard;
	private EditText mEtCheckBankCard;
	private TextView mCancel;
	private TextView mCheckSubmit;
	
	/**
	 * Builds the dialog only on first use; every call refreshes the reference label and clears the
	 * input before showing.
	 */
	private void showCheckBankCardDialog(String bankCard) {
		if (mCheckDialog == null) {
			mCheckDialog = new Dialog(this, R.style.TwoButtonDialog);
			// Opens the soft keyboard on the input once the dialog is actually visible.
			mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					Utility.showSoftInput(DrawMoneyInfoActivity.this, mEtCheckBankCard);
					
				}
			});
			mCheckDialog.setContentView(R.layout.layout_check_card_dialog);
			Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
	        android.view.WindowManager.LayoutParams p = mCheckDialog.getWindow().getAttributes();  //获取对话框当前的参数值
	        // Sets the dialog width to 80% of the display width; on a 1080-pixel-wide screen that
	        // is 864 pixels.
	        p.width = (int) (d.getWidth() * 0.8F);    //宽度设置为屏幕的0.8
	        mCheckDialog.getWindow().setAttributes(p);     //设置生效
	        
			mTvBankcard = (TextView) mCheckDialog.findViewById(R.id.tv_bankcard);
			mCancel = (TextView) mCheckDialog.findViewById(R.id.tv_cancel);
			mEtCheckBankCard = (EditText) mCheckDialog.findViewById(R.id.et_bankcard);
			// The same formatter as the card number view, here on an EditText, so typed digits are
			// grouped in fours and the cursor is restored.
			mEtCheckBankCard.addTextChangedListener(new BankCardNumberWatcher(mEtCheckBankCard));
			mCheckSubmit = (TextView) mCheckDialog.findViewById(R.id.tv_confirm);
			mCheckSubmit.setOnClickListener(this);
			mCancel.setOnClickListener(this);
		}
		mTvBankcard.setText("您绑定的卡号：" + bankCard);
		mEtCheckBankCard.setText("");
		mCheckDialog.show();
	}

	/**
	 * Holds the most recent card-check request, so a new check can be refused while that request
	 * is still running.
	 */
	private BankCardRunnable mBankCardNumberRunnable;

	private void checkBankCardNumber(String cardNumber) {
		if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }

		// A confirm tap while a check is still running is ignored without feedback; the result
		// reaches mHandler.
		if (mBankCardNumberRunnable == null || !mBankCardNumberRunnable.isRunning()) {
			showLoadingProgress();
			String url = AppConfig.getInstance(this).getCheckBankCardUrl();
			mBankCardNumberRunnable = new BankCardRunnable(this, mHandler, url, cardNumber);
			mBankCardNumberRunnable.register2();
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * Opened from the withdrawal screen: sets RESULT_OK only if the card was changed here, then
	 * pops this screen. Otherwise it pops whatever is on top of the stack.
	 */
	private void onBackClick() {
		if (fromDrawMoney) {
			if (refreshDrawMoney) {
				// 刷新提款界面
				setResult(RESULT_OK);
			}

			mStackManager.popActivity(this);
		} else {
			mStackManager.popActivity(mStackManager.getTopActivity());
		}
	}

    /**
     * 支行名称是否可见
     */
    private void setBankBranchVisible() {
        // For banks that BankCodeChecker counts among the top five, the branch row is hidden and
        // the branch name is nulled on mBindingInfo itself. That object is what the modify page
        // later receives, and the branch text that follows in setBindingInfo is then skipped.
        if (!BankCodeChecker.isTopFiveBank(mBindingInfo.getBCode())) {
            findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.VISIBLE);
        } else {
            //清空支行名称信息
            findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.GONE);
            findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.GONE);
            mBindingInfo.setBranchName(null);
            mBankBranch.setText(R.string.drawmoney_bank_branch_hint);
        }
    }

    /**
     * The answer returns through onActivityResult with REQUEST_MODIFYBANKCARDINFO.
     */
    private void gotoBankCardModifyPage() {
        Intent intent = new Intent(this, DrawMoneyModifyActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("bindingBankCardInfo", mBindingInfo);
        startActivityForResult(intent, REQUEST_MODIFYBANKCARDINFO);
    }

    private void gotoTikuanPage() {
        Intent tiKuanIntent = new Intent(this, DrawMoneyTiKuanActivity.class);
        tiKuanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(tiKuanIntent);
    }

    private void gotoSubmitIDCardPage() {
        Intent idCardIntent = new Intent(this, DrawMoneyIDCardActivity.class);
        // Passes the unmasked real name from mBindingInfo, while the screen shows only the masked
        // name.
        idCardIntent.putExtra("hosterName", mBindingInfo.getRealName());
        idCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(idCardIntent);
    }

    /**
     * 处理申请免审核返回
     */
    private void dealApplyForResponse() {
        // Code 0 means exemption is allowed and opens the ID card page; codes 1 to 4 show the
        // server message; any other code, including -1, does nothing.
        switch (mApplyForResponseCode) {
            case 0:
                gotoSubmitIDCardPage();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                DialogUtils.showDialog(this, "提示", "无法修改:" + mApplyForResponseMsg, "知道了");
                break;
        }

    }

    /**
     * Receives the results of all requests started here. Messages that arrive after the screen is
     * finishing or destroyed clear the handler and are dropped; every other message first hides
     * the loading indicator.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(int tag, Message msg) {
			super.handleMessage(tag, msg);
			if (isDestroy() || isFinishing()) {
				this.clear();
				return;
			}

			hideLoadingProgress();
			switch (msg.what) {
			// Error results show the message text, or a generic message when the text is empty or
			// "null"; a null obj shows nothing.
			case 1:
			case 2:
				if (msg.obj != null) {
					if (!TextUtils.isEmpty(msg.obj.toString()) &&  !"null".equals(msg.obj.toString())){
						showToast(msg.obj.toString());
					}else{
						showToast(getString(R.string.exception_request_data));
					}

				}
				break;
			// arg1 carries the eligibility code and obj the server message; both are cached for
			// later taps.
			case 108:
				// 处理申请免审核请求结果
				mApplyForResponseCode = msg.arg1;
				mApplyForResponseMsg = (String) msg.obj;

				dealApplyForResponse();
				break;
			case 29:// 更新银行卡绑定信息
			case 157:
				// A null obj reaches setBindingInfo, which then only shows its toast.
				mBindingInfo = (IDBankBindingInfo) msg.obj;
				setBindingInfo(mBindingInfo);
				break;
			case 110:
				if (msg.obj != null) {
					DialogUtils.showDialog(DrawMoneyInfoActivity.this,
							"温馨提示", msg.obj.toString(), "知道了");
				}
				break;
			}
		}
	};

	/**
	 * Only a RESULT_OK reply from the modify screen that carries data is used; it replaces the
	 * card, re-renders it and marks refreshDrawMoney so onBackClick reports the change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_MODIFYBANKCARDINFO && data != null) {
				// 刷新提款界面
				refreshDrawMoney = true;
				mBindingInfo = data.getParcelableExtra("bindingBankCardInfo");
				setBindingInfo(mBindingInfo);
				Logger2.log("银行卡信息已修改成功，页面信息已刷新");
			}
		}

	}

    /**
     * Queries the bound card using the BankBindingInfoRequest from the drawmoney.binding package;
     * the reply reaches mHandler.
     */
    private void loadBindingBankCardInfo() {
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String url = AppConfig.getInstance(this).getNewQueryIdBankBindingUrl();
            com.lormevio.lottery.drawmoney.binding.BankBindingInfoRequest bankBindingInfoRequest = new com.lormevio.lottery.drawmoney.binding.BankBindingInfoRequest(this, mHandler, url);
            bankBindingInfoRequest.register2();
        } else {
            showToast(getString(R.string.network_not_connected));
        }
    }

    /**
     * Same pattern, but with the imported net BankBindingInfoRequest and the change-bind URL.
     */
    private void loadChangeBankCardInfo() {
        if (Utility.isNetworkAvailable(this)) {
            showLoadingProgress();
            String url = AppConfig.getInstance(this).getChangeBindBankCardUrl();
            BankBindingInfoRequest bankBindingInfoRequest = new BankBindingInfoRequest(this, mHandler, url);
            bankBindingInfoRequest.register2();
        } else {
            showToast(getString(R.string.network_not_connected));
        }
    }

	/**
	 * 判定免审核申请是否可用
	 */
	private void checkApplyForPermission() {
		// Without network no request is made and mApplyForResponseCode stays -1, so the next tap
		// tries again.
		if (!Utility.isNetworkAvailable(this)) {
			showToast(getString(R.string.network_not_connected));
			return;
		}

		showLoadingProgress();
		String url = AppConfig.getInstance(this).getCheckApplyEligibleUrl();
		ResultCodeRequest resultCodeRequest = new ResultCodeRequest(this, mHandler, url);
		resultCodeRequest.register2();
	}


    /**
     * 银行卡号格式化输入(每4位一个空格)
     */
    class BankCardNumberWatcher implements TextWatcher {
        /**
         * State shared across the three TextWatcher callbacks, which Android calls in the order
         * before, on, after for each edit.
         */
        int mPrevLength = 0;
        int mCurLength = 0;
        boolean mFormatPending = false;
        int mSelectionPos = 0;
        private char[] mCharBuffer;
        private StringBuffer mTextBuffer = new StringBuffer();
        int mSpaceCount = 0;

        private TextView mTextView;

        /**
         * Takes its target view so one class can serve both the display view and the dialog input.
         */
        public BankCardNumberWatcher(TextView textView) {
            mTextView = textView;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            mCurLength = charSequence.length(); // 当前字符数
            // beforeTextChanged has just cleared the buffer, so after this append it holds exactly
            // the new text.
            mTextBuffer.append(charSequence.toString()); // 缓存输入值
            // 字符数有变化且超过3位时标记待格式化；格式化自身触发的回调则取消标记
            if (mCurLength != mPrevLength && mCurLength > 3) {
                // Toggling rather than setting is what stops recursion: setText in
                // afterTextChanged re-enters while the flag is still true, so the nested call
                // flips it to false and the nested afterTextChanged does nothing.
                mFormatPending = !mFormatPending; // 标记待处理
            } else {
                mFormatPending = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Records the old length and its space count, which afterTextChanged uses to tell how
            // many spaces the reformat adds.
            mPrevLength = charSequence.length(); // 原来的字符数
            if (mTextBuffer.length() > 0) {
                mTextBuffer.delete(0, mTextBuffer.length());
            }

            mSpaceCount = 0;

            for (int index = 0; index < charSequence.length(); index++) {
                if (charSequence.charAt(index) == ' ') {
                    mSpaceCount++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mFormatPending) {
                // A plain TextView may report a negative position here; the clamp below turns it
                // into 0.
                mSelectionPos = mTextView.getSelectionEnd();
                // 缓冲区中去除空格（空格为单独字符）
                for (int index = 0; index < mTextBuffer.length(); ) {
                    if (mTextBuffer.charAt(index) == ' ') {
                        mTextBuffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                // 在空格应该出现的位置插入空格
                int makeUpSpaceCount = 0;
                // The loop re-reads the growing length, so spaces land at indexes 4, 9, 14 and so
                // on; "12345678" becomes "1234 5678", with no trailing space.
                for (int index = 0; index < mTextBuffer.length(); index++) {
                    if ((index + 1) % 5 == 0) {
                        mTextBuffer.insert(index, ' ');
                        makeUpSpaceCount++;
                    }
                }

                // Moves the cursor past any added spaces. Example: typing "5" after "1234" leaves
                // the cursor at 5; "1234 5" has one space against none before, so the cursor moves
                // to 6.
                if (makeUpSpaceCount > mSpaceCount) {
                    mSelectionPos = mSelectionPos + (makeUpSpaceCount - mSpaceCount);
                }

                mCharBuffer = new char[mTextBuffer.length()];
                mTextBuffer.getChars(0, mTextBuffer.length(), mCharBuffer, 0);
                String formatted = mTextBuffer.toString();

                // 超过最大位数时截断
                int maxLength = getResources().getInteger(R.integer.max_cardnum);
                if ((formatted.replace(" ", "")).length() > maxLength) {
                    // The cut keeps the characters up to and including the maxLength-th digit,
                    // then trims a trailing space.
                    formatted = Utility.cutToDigits(formatted, maxLength);
                }

                // Keeps the cursor inside the text, which may have been shortened by the cut.
                if (mSelectionPos > formatted.length()) {
                    mSelectionPos = formatted.length();
                } else if (mSelectionPos < 0) {
                    mSelectionPos = 0;
                }

                mTextView.setText(formatted);
                // Only an EditText has its selection restored; the display-only card view just
                // gets the text.
                if (mTextView instanceof EditText)
                    ((EditText) mTextView).setSelection(mSelectionPos);
                // Cleared only after setText, so the callbacks that setText triggers still see it
                // as true and cancel themselves.
                mFormatPending = false;
            }
        }
    }

	/**
     * 手机号格式化输入(中间有空格)：xxx xxxx xxxx
     */
    class PhoneNumberWatcher implements TextWatcher {
        /**
         * Same toggle mechanism as BankCardNumberWatcher, but it always reads and writes
         * mBankPhone and groups the digits as 3-4-4.
         */
        int mPrevLength = 0;
        int mCurLength = 0;
        boolean mFormatPending = false;
        int mSelectionPos = 0;
        private char[] mCharBuffer;
        private StringBuffer mTextBuffer = new StringBuffer();
        int mSpaceCount = 0;

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            mCurLength = charSequence.length(); // 当前字符数
            mTextBuffer.append(charSequence.toString()); // 缓存输入值
            // 字符数有变化且超过3位时标记待格式化；格式化自身触发的回调则取消标记
            if (mCurLength != mPrevLength && mCurLength > 3) {
                mFormatPending = !mFormatPending; // 标记待处理
            } else {
                mFormatPending = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            mPrevLength = charSequence.length(); // 原来的字符数
            if (mTextBuffer.length() > 0) {
                mTextBuffer.delete(0, mTextBuffer.length());
            }

            mSpaceCount = 0;

            for (int index = 0; index < charSequence.length(); index++) {
                if (charSequence.charAt(index) == ' ') {
                    mSpaceCount++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mFormatPending) {
                mSelectionPos = mBankPhone.getSelectionEnd();
                // 缓冲区中去除空格（空格为单独字符）
                for (int index = 0; index < mTextBuffer.length();) {
                    if (mTextBuffer.charAt(index) == ' ') {
                        mTextBuffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                // 在第3位之后，以及之后每4位插入空格
                int makeUpSpaceCount = 0;
                for (int index = 0; index < mTextBuffer.length(); index++) {
                    // Spaces go at indexes 3, 8 and 13; "13812345678" becomes "138 1234 5678".
                    if ((index - 3) % 5 == 0) {
                        mTextBuffer.insert(index, ' ');
                        makeUpSpaceCount++;
                    }
                }

                // Same cursor shift as in the card watcher: one shift for each space added beyond
                // those in the old text.
                if (makeUpSpaceCount > mSpaceCount) {
                    mSelectionPos = mSelectionPos + (makeUpSpaceCount - mSpaceCount);
                }

                mCharBuffer = new char[mTextBuffer.length()];
                mTextBuffer.getChars(0, mTextBuffer.length(), mCharBuffer, 0);
                String formatted = mTextBuffer.toString();

                // 超过最大位数时截断
                int maxLength = getResources().getInteger(R.integer.max_phonenum);
                if ((formatted.replace(" ", "")).length() > maxLength) {
                    formatted = Utility.cutToDigits(formatted, maxLength);
                }

                if (mSelectionPos > formatted.length()) {
                    mSelectionPos = formatted.length();
                } else if (mSelectionPos < 0) {
                    mSelectionPos = 0;
                }

                // This setText re-enters the watcher while mFormatPending is still true, so the
                // nested pass toggles it off and does not reformat again.
                mBankPhone.setText(formatted);
                mFormatPending = false;
            }
        }
	}

}
