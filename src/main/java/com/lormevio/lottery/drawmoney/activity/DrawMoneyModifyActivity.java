/*
 * Lets the user edit a withdrawal card that is already bound (modify mode) or enter a new card for
 * an application (apply mode), chosen by the "type" extra. The form state lives in mBindingInfo,
 * which the bank, city and branch pickers and the server replies keep updating. Requests are
 * started with register2 and are given mHandler, whose message cases update the form, open pickers
 * or finish the screen. Picker screens return through onActivityResult, keyed by request code. In
 * modify mode submit is enabled only when the tracked bank fields differ from the starting
 * snapshot; in apply mode the text watchers enable it from the card and phone lengths.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.drawmoney.bank.BankCodeChecker;
import com.lormevio.lottery.drawmoney.binding.BankBranchRequest;
import com.lormevio.lottery.drawmoney.binding.BankCardBindRequest;
import com.lormevio.lottery.drawmoney.binding.BankCardImageUploadRequest;
import com.lormevio.lottery.drawmoney.binding.BankCardInfoRequest;
import com.lormevio.lottery.drawmoney.binding.BankListRequest;
import com.lormevio.lottery.drawmoney.data.BankCardListInfo;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 功能描述：提款卡信息修改/申请页面
 * 
 */
public class DrawMoneyModifyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Values of the "type" extra and of the type field; a missing extra falls back to TYPE_MODIFY.
	 * Elsewhere the literal 1 is compared with type, which is the same as TYPE_APPLYFOR.
	 */
	public static final int TYPE_MODIFY = 0;
	public static final int TYPE_APPLYFOR = 1;

	/**
	 * Only set in apply mode, from the "hosterName" extra, and shown masked by setHosterName.
	 */
	private String hosterName;
	/**
	 * Replaced by the "photoLocation" extra in apply mode and handed unchanged to the image upload
	 * request in applyModifyBankCard.
	 */
	private String[] mPhotoLocation = new String[3];
	/**
	 * Working copy of the card details that the pickers and the card-BIN replies write into; it is
	 * the object sent on submit and returned to the caller after a successful modify.
	 */
	private IDBankBindingInfo mBindingInfo;
	private TextView mModifyTitle;
	private TextView mHosterName;
	private EditText mCardNum;
	private TextView mBankName;
	private EditText mBankPhone;
	private ProgressBar mBankNameProgress;
	private TextView mBankCity;
	private TextView mBankBranch;
	private ProgressBar mBankBranchProgress;
	private EditText mInputBranch;
	private Button mSubmit;
	private Dialog mInputDialog;
	/**
	 * Latest branch query; interruptQuerySubBankRunnable cancels it before a new one is made, so
	 * at most one branch query is kept.
	 */
	private BankBranchRequest mQuerySubBankRunnable;
	private List<String> mBranchList;
	/**
	 * "1" shows the bound-phone row and, in apply mode, makes a phone number of at least 11 digits
	 * a condition for submit; any other value hides the row and leaves mBankPhone null.
	 */
	private String authSwitch;
	/**
	 * These two flags are only written by setBankListProgressVisible and
	 * setBankBranchProgressVisible, so they mirror whether each spinner is showing; the error case
	 * in mHandler reads them to decide which spinner to hide.
	 */
	private boolean isQueryBankName = false;
	private boolean isQueryBankBranch = false;
	/**
	 * False until the first card-BIN reply (84, 86 or 88) arrives; while false in apply mode,
	 * tapping the bank name runs the BIN check instead of opening the bank list.
	 */
	private boolean isSecondCheck = false;
	/**
	 * Set by reply 86 and cleared when the card number drops to 9 digits or fewer; while set,
	 * apply-mode submit shows hintMessage in a dialog chosen by hintCode instead of sending.
	 */
	private boolean isShowHint = false;
	private String hintMessage = null;
	private int hintCode = 0;
	/**
	 * Card-BIN request; kept so that a request still running is not duplicated and a pending one
	 * can be cancelled.
	 */
	private BankCardInfoRequest mCarBinRunnable;
	/**
	 * 界面类型
	 */
	private int type;

	/**
	 * Five slots in a fixed order: BCode, bank code, province, city, branch name. newBankInfo uses
	 * the same order, and checkIsModifyBankInfo compares them slot by slot.
	 */
	private String[] curBankInfo = new String[5];
	private String[] newBankInfo = new String[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_drawmoney_modify);
		mStackManager.pushActivity(this);
		// dealIntent has to run before initViews because initViews reads authSwitch to decide
		// whether the phone row and its watcher exist; setTitleAndBindingInfo runs last because it
		// writes into those views.
		dealIntent(getIntent());
		initViews();
		setTitleAndBindingInfo();
	}

	private void dealIntent(Intent intent) {
		// In modify mode mBindingInfo comes from the caller's parcelable; in apply mode it starts
		// empty and is filled as the user picks values.
		type = intent.getIntExtra("type", TYPE_MODIFY);
		if (type == TYPE_APPLYFOR) {
			hosterName = intent.getStringExtra("hosterName");
			mPhotoLocation = intent.getStringArrayExtra("photoLocation");
			mBindingInfo = new IDBankBindingInfo();
		} else if (type == TYPE_MODIFY) {
			mBindingInfo = (IDBankBindingInfo) intent
					.getParcelableExtra("bindingBankCardInfo");
		}
		authSwitch = AppConfig.getInstance(getApplicationContext()).getAuthSwitch();
		Logger2.log("鉴权开关(0-关；1-开)---->" + authSwitch + "---->" + ("1".equals(authSwitch) ? "开" : "关"));
	}

	private void initViews() {
		mModifyTitle = (TextView) findViewById(R.id.label_center);
		mModifyTitle.setOnClickListener(this);

		mHosterName = (TextView) findViewById(R.id.tikuan_hostername);
		mCardNum = (EditText) findViewById(R.id.tikuan_bankcard);
		mCardNum.addTextChangedListener(new CardNumWatcher());
		mBankName = (TextView) findViewById(R.id.tikuan_bankname);
		mBankName.setOnClickListener(this);
		mBankNameProgress = (ProgressBar) findViewById(R.id.tikuan_bankname_progress);
		mBankCity = (TextView) findViewById(R.id.tikuan_bankcity);
		mBankCity.setOnClickListener(this);
		mBankBranch = (TextView) findViewById(R.id.tikuan_bankbranch);
		mBankBranch.setOnClickListener(this);
		// mBankPhone is only looked up here, so with the switch off it stays null and every later
		// use checks authSwitch or null first.
		if ("1".equals(authSwitch)) {
			findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.VISIBLE);
			mBankPhone = (EditText) findViewById(R.id.tikuan_bankphone);
			mBankPhone.addTextChangedListener(new BankPhoneWatcher());
		} else {
			findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.GONE);
		}

		mBankBranchProgress = (ProgressBar) findViewById(R.id.tikuan_bankbranch_progress);
		mSubmit = (Button) findViewById(R.id.tikuan_modify_submit);
		mSubmit.setOnClickListener(this);
		// Starts disabled; the card and phone watchers (apply mode) or checkIsModifyBankInfo
		// (modify mode) enable it later.
		mSubmit.setEnabled(false);
	}

	/**
	 * 设置界面显示属性等
	 */
	public void setTitleAndBindingInfo() {
		if (type == TYPE_MODIFY) {
			// 修改
			mModifyTitle.setText(R.string.drawmoney_modify_title);
			mSubmit.setText(R.string.drawmoney_action_save);
			// In modify mode the card number is shown masked and cannot be edited, so only bank,
			// city and branch can change.
			Utility.setEditable(mCardNum, false);
			mCardNum.setTextColor(getResources().getColor(
					R.color.drawmoney_edithint));

			findViewById(R.id.tikuan_modify_hint).setVisibility(View.GONE);
			String cardBinFlag = mBindingInfo.getCardBinFlag();
			// A flag of "1" locks the bank name against edits; any other value, including empty,
			// leaves it selectable.
			if (!TextUtils.isEmpty(cardBinFlag) && "1".equals(cardBinFlag)) {
				// 不能修改
				mBankName.setEnabled(false);
				mBankName.setTextColor(getResources().getColor(
						R.color.drawmoney_edithint));
			} else {
				// 能修改
				mBankName.setEnabled(true);
				mBankName.setTextColor(getResources().getColor(
						R.color.drawmoney_texthint));
			}

			// 填充绑定卡信息
			setBindingInfo();
			// Snapshot of the starting values, in the slot order used by checkIsModifyBankInfo.
			curBankInfo[0] = mBindingInfo.getBCode();
			curBankInfo[1] = mBindingInfo.getBankCode();
			curBankInfo[2] = mBindingInfo.getProvince();
			curBankInfo[3] = mBindingInfo.getCity();
			curBankInfo[4] = mBindingInfo.getBranchName();

			// newBankInfo starts equal to curBankInfo, so submit stays disabled until a picker
			// result changes one of the slots.
			System.arraycopy(curBankInfo, 0, newBankInfo, 0, curBankInfo.length);

		} else if (type == TYPE_APPLYFOR) {
			// 申请
			String title = getString(R.string.drawmoney_modify_title2);
			// The first four characters of the title get the main-title style and the rest the
			// subtitle style; a title of ten characters is styled as 0–4 and 4–10.
			Spannable sb = new SpannableString(title);
			sb.setSpan(
					new TextAppearanceSpan(this, R.style.head_maintitle_text),
					0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(
					new TextAppearanceSpan(this, R.style.head_subtitle_text),
					4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mModifyTitle.setText(sb);
			mSubmit.setText(R.string.drawmoney_action_submitapply);
			Utility.setEditable(mCardNum, true);
			mCardNum.setTextColor(getResources()
					.getColor(R.color.drawmoney_text));
			findViewById(R.id.tikuan_modify_hint).setVisibility(View.VISIBLE);

			mBankName.setEnabled(true);
			mBankName.setTextColor(getResources().getColor(
					R.color.drawmoney_texthint));
			setHosterName(hosterName);
		}
	}

	private void setBindingInfo() {
		// Guards only the modify path; apply mode never calls this method.
		if (mBindingInfo == null)
			return;
		// 账号
		setHosterName(mBindingInfo.getRealName());
		// 银行卡号
		String cardBankCard = mBindingInfo.getBankCard();
		if (!TextUtils.isEmpty(cardBankCard)) {
			// Shows twelve asterisks and then the last four characters, so a stored card ending in
			// 4321 is displayed as ************4321.
			String maskedCard = "************"
					+ cardBankCard.substring(cardBankCard.length() - 4,
							cardBankCard.length());
			mCardNum.setText(maskedCard);
		}
		Utility.setEditable(mCardNum, false);
		// 开户行
		String bankName = mBindingInfo.getBankName();
		if (!TextUtils.isEmpty(bankName)) {
			mBankName.setText(bankName);
		}
		// 开户地
		String city = mBindingInfo.getCity();
		if (!TextUtils.isEmpty(city)) {
			mBankCity.setText(city);
		}
		// 支行
		setBankBranchVisible();
		String branchName = mBindingInfo.getBranchName();
		if (!TextUtils.isEmpty(branchName)) {
			mBankBranch.setText(branchName);
		}
		// 绑定手机
		String cardMobile = mBindingInfo.getCardMobile();
		if (!TextUtils.isEmpty(cardMobile) && "1".equals(authSwitch)) {
			findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.VISIBLE);
			// A number that already holds '*' is shown as it is. Otherwise the first three and
			// last four characters are kept and the digits between them become '*'; for
			// 12345678901 the middle "4567" gives 123****8901.
			if (cardMobile.contains("*")) {
				mBankPhone.setText(cardMobile);
			} else {
				String middle = cardMobile.substring(3,
						cardMobile.length() - 4);
				if (!TextUtils.isEmpty(middle)) {
					middle = middle.replaceAll("[0-9]", "*");
					cardMobile = cardMobile.substring(0, 3) + middle
							+ cardMobile.substring(cardMobile.length() - 4,
									cardMobile.length());
				}
				mBankPhone.setText(cardMobile);
			}
			// Once a bound phone is shown it is read-only and greyed, like the card number.
			Utility.setEditable(mBankPhone, false);
			mBankPhone.setTextColor(getResources().getColor(
					R.color.drawmoney_edithint));
		} else {
			findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.GONE);
		}
	}

	/**
	 * 设置开户人姓名
	 */
	private void setHosterName(String hosterName) {
		if (!TextUtils.isEmpty(hosterName)) {
			// Replaces the first character with '*', so "ABC" is shown as "*BC"; an empty or null
			// name leaves the field unchanged.
			mHosterName.setText("*" + hosterName.substring(1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.tikuan_bankname:
			// In apply mode, until a BIN reply has come back, tapping the bank name runs the BIN
			// check on the typed card (reply in mHandler case 84, 86 or 88); after that, or in
			// modify mode, it loads the bank list (case 178).
			if (type == 1 && !isSecondCheck) {
				if (isNetConneted()) {
					String cardNum = mCardNum.getText().toString().trim()
							.replace(" ", "");
					showLoadingProgress();
					checkDrawCardBin(cardNum);
				}
			} else {
				setBankListProgressVisible(true);
				queryBankCardList();
			}

			break;
		case R.id.tikuan_bankcity:
			gotoBankCardSelectorPage(1);
			break;
		case R.id.tikuan_bankbranch:
			// The branch list is looked up from the bank and the city, so both must be chosen
			// before querying.
			if (TextUtils.isEmpty(mBindingInfo.getBankName())) {
				showToast(R.string.drawmoney_bank_name_hint);
			} else if (TextUtils.isEmpty(mBindingInfo.getCity())) {
				showToast(R.string.drawmoney_bank_city_hint);
			} else {
				setBankBranchProgressVisible(true);
				querySubBranchBankList();
			}
			break;
		case R.id.tikuan_modify_submit:
			// Checks are made in order and only the first failure is reported: card number,
			// pending BIN hint (apply only), bank name, city, branch (skipped for banks accepted
			// by isTopFiveBank), then phone when the switch is on in apply mode.
			String cardNum = mCardNum.getText().toString().trim()
					.replace(" ", "");
			String bankPhone = null;
			if (type == 1 && "1".equals(authSwitch) && mBankPhone != null) {
				bankPhone = mBankPhone.getText().toString().trim()
						.replace(" ", "");
			}

			if (TextUtils.isEmpty(cardNum)) {
				showToast(R.string.drawmoney_bank_cardnum_hint);
			} else if (type == 1 && isShowHint) {
				showMessageHintDialog();
			} else if (TextUtils.isEmpty(mBindingInfo.getBankName())) {
				showToast(R.string.drawmoney_bank_name_hint);
			} else if (TextUtils.isEmpty(mBindingInfo.getCity())) {
				showToast(R.string.drawmoney_bank_city_hint);
			} else if (!BankCodeChecker.isTopFiveBank(mBindingInfo.getBCode())
					&& TextUtils.isEmpty(mBindingInfo.getBranchName())) {
				showToast(R.string.drawmoney_bank_branch_hint);
			} else if (type == 1 && "1".equals(authSwitch)
					&& TextUtils.isEmpty(bankPhone)) {
				showToast(R.string.drawmoney_bank_phone_hint);
			} else {
				if (type == TYPE_MODIFY) {
					bindBankCard();
				} else if (type == TYPE_APPLYFOR) {
					// In apply mode the typed card number and phone are copied into mBindingInfo
					// only here, right before the upload; in modify mode the card number is the
					// masked one and is not copied.
					mBindingInfo.setBankCard(cardNum);
					if (type == 1 && "1".equals(authSwitch)
							&& !TextUtils.isEmpty(bankPhone)) {
						mBindingInfo.setCardMobile(bankPhone);
					}
					applyModifyBankCard();
				}
			}
			break;

		case R.id.tikuan_input_submit:
			// Entered in the manual branch dialog, which opens when the branch picker returns an
			// empty branch; the dialog stays open until some text is given.
			String branch = mInputBranch.getText().toString().trim();
			if (TextUtils.isEmpty(branch)) {
				showToast("请输入支行信息");
			} else {
				mBankBranch.setText(branch);
				mBindingInfo.setBranchName(branch);
				Utility.hideSoftInput(this, mInputBranch);
				mInputDialog.dismiss();
				checkIsModifyBankInfo();
			}
			break;
		default:
			break;
		}
	}

	private void showMessageHintDialog() {
		// Only codes -1 and -2 produce a dialog; -2 also offers a way to the supported-bank web
		// page. Any other code shows nothing.
		if (hintCode == -1) {
			DialogUtils.showDialog(this, "温馨提示", hintMessage, "确定");
		} else if (hintCode == -2) {
			DialogUtils.showConfirmCancelDialog(this, "温馨提示", hintMessage, "取消", "支持银行",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoSupportBankListPage();
						}
					});
		}

	}

	private void gotoSupportBankListPage() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.SUPPORT_BANK_URL);
		intent.putExtra("WEBPAGE_TITLE", "提款支持银行");
		intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
		intent.putExtra("FLAG_FROM_RECHARGE", true);
		intent.putExtra("FLAG_SHOW_SHARE", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Clears the bank fields set by a BIN reply or the bank pickers, and the branch with them,
	 * since a branch belongs to a bank.
	 */
	private void resetBankInfo() {
		mBindingInfo.setBankName(null);
		mBindingInfo.setBankCode(null);
		mBindingInfo.setBCode(null);
		mBindingInfo.setCardType(null);
		mBankName.setText(R.string.drawmoney_bank_name_hint);
		resetBranchInfo();
	}

	/**
	 * Every request in this screen reports here. After the activity is destroyed or finishing,
	 * messages are dropped and the handler is cleared so that no view is touched.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			if (DrawMoneyModifyActivity.this.isDestroy()
					|| DrawMoneyModifyActivity.this.isFinishing()) {
				clear();
				return;
			}
			// Each message hides the loading overlay first, so any request that showed it also
			// removes it, whatever the result.
			hideLoadingProgress();
			switch (msg.what) {
			case 1:
			case 2:
				if (msg.what == 1) {
					DialogUtils.showRefreshDialog(DrawMoneyModifyActivity.this);
				} else
					DialogUtils.showServerErrorDialogWithCode((Context) DrawMoneyModifyActivity.this,
							msg.arg1, (View.OnClickListener) null);
				// arg1 of 5 is treated as the bank-list request failing and any other value as the
				// branch request failing; only the spinner that is actually showing is hidden.
				if (msg.arg1 == 5) {
					// 后台银行列表请求
					if (isQueryBankName) {
						setBankListProgressVisible(false);
					}
				} else {
					// 后台子银行列表请求
					if (isQueryBankBranch) {
						setBankBranchProgressVisible(false);
					}
				}
				break;
			// arg1 of 0 is success and obj is an optional message. Modify mode returns the updated
			// mBindingInfo to the caller as RESULT_OK; apply mode opens the submit-state screen.
			case 176:
				// 绑定/申请银行卡结果
				String message = null;
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					message = msg.obj.toString();
				}
				if (msg.arg1 == 0) {
					UserCenterFragment.needRefresh = true;
					showToast(message);
					if (type == TYPE_MODIFY) {
						// 修改回调
						mBindingInfo.setCode("1001");
						Intent data = new Intent();
						data.putExtra("bindingBankCardInfo", mBindingInfo);
						setResult(RESULT_OK, data);
						onBackClick();
					} else if (type == TYPE_APPLYFOR) {
						// 申请回调
						gotoSubmitStatePage();
					}
				} else {
					showErrorMsg(message);
				}
				break;
			// An empty map opens the plain bank-name picker (request 1); otherwise the grouped
			// card list is shown (request 5).
			case 178:
				BankCardListInfo cardListInfo = (BankCardListInfo) msg.obj;
				HashMap<String, ArrayList<IDBankBindingInfo>> hashMap = cardListInfo
						.getHashMap();
				if (hashMap == null || hashMap.isEmpty()) {
					gotoBankCardSelectorPage(0);
				} else {
					gotoBankCardListPage(cardListInfo);
				}
				setBankListProgressVisible(false);
				break;
			// The branch list is taken from msg.obj and sent to the branch picker; with a null obj
			// no picker opens, but the spinner is still hidden.
			case 3:
				if (msg.obj != null) {
					if (mBranchList != null) {
						mBranchList.clear();
					}
					mBranchList = (List<String>) msg.obj;
					gotoBankCardSelectorPage(3);
				}
				setBankBranchProgressVisible(false);
				break;
			// Opens the branch picker with an empty list, which lets the user pick an empty branch
			// and then type it in.
			case 6:
				if (mBranchList != null) {
					mBranchList.clear();
				} else {
					mBranchList = new ArrayList<String>();
				}
				gotoBankCardSelectorPage(3);
				setBankBranchProgressVisible(false);
				break;
			case 84:
				isSecondCheck = true;
				break;
			// The card was not accepted: the bank fields are cleared, and the code and message are
			// kept so that submit shows them until the card number is changed.
			case 86:
				if (msg.obj != null
						&& !TextUtils.isEmpty(msg.obj.toString())) {
					hintMessage = msg.obj.toString();
					showToast(hintMessage);
				}
				resetBankInfo();

				hintCode = msg.arg1;
				isShowHint = true;
				isSecondCheck = true;
				break;
			// A null obj means no bank was found. The first time this only clears the fields; once
			// isSecondCheck is set, as after a user tap, it opens the bank-name picker. A bank
			// result fills the four bank fields and shows or hides the branch row for that bank.
			case 88:
				if (msg.obj == null) {
					resetBankInfo();
					if (isSecondCheck) {
						hideLoadingProgress();
						gotoBankCardSelectorPage(0);
					}
				} else if (msg.obj instanceof IDBankBindingInfo) {
					IDBankBindingInfo bankBindingInfo = (IDBankBindingInfo) msg.obj;
					mBindingInfo.setBankName(bankBindingInfo.getBankName());
					mBindingInfo.setBankCode(bankBindingInfo.getBankCode());
					mBindingInfo.setBCode(bankBindingInfo.getBCode());
					mBindingInfo.setCardType(bankBindingInfo.getCardType());
					mBankName.setText(mBindingInfo.getBankName());
					setBankBranchVisible();
				}
				isSecondCheck = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The result comes back in onActivityResult with request code 5 and a "bankBindingInfo"
	 * parcelable.
	 */
	private void gotoBankCardListPage(BankCardListInfo cardListInfo) {
		Intent intent = new Intent(this, DrawMoneyBankCardListActivity.class);
		intent.putExtra("keyList", cardListInfo.getKeyList());
		intent.putExtra("bankCardMap", cardListInfo.getHashMap());
		startActivityForResult(intent, 5);
	}

	/**
	 * type：0-银行名称，1-开户城市，3-支行
	 */
	private void gotoBankCardSelectorPage(int type) {
		// Maps the selector kind to a title and request code: 0 gives request 1 (bank name), 1
		// gives 2 (city), 3 gives 3 (branch).
		int titleRes = 0;
		int requestCode = 0;
		switch (type) {
		case 0:
			titleRes = R.string.drawmoney_bank_name_hint;
			requestCode = 1;
			break;
		case 1:
			titleRes = R.string.drawmoney_bank_city_hint;
			requestCode = 2;
			break;
		case 3:
			titleRes = R.string.drawmoney_bank_branch_hint;
			requestCode = 3;
			break;

		default:
			break;
		}
		Intent intent = new Intent(this, DrawMoneySelectorActivity.class);
		intent.putExtra("title", getString(titleRes));
		intent.putExtra("type", type);
		// Only the branch selector gets a list; it is the one saved from handler case 3 or 6.
		if (type == 3) {
			if (mBranchList != null) {
				intent.putExtra("branchArray",
						mBranchList.toArray(new String[mBranchList.size()]));
			}
		}
		startActivityForResult(intent, requestCode);
	}

	private void querySubBranchBankList() {
		if (!Utility.isNetworkAvailable(this)) {
			DialogUtils.showNoNetworkDialog(this);
			setBankBranchProgressVisible(false);
			return;
		}
		// Cancels any earlier branch query so that an older reply cannot follow a newer one.
		interruptQuerySubBankRunnable();
		String url = AppConfig.getInstance(this).getQuerySubBankUrl();
		mQuerySubBankRunnable = new BankBranchRequest(this, mHandler, url,
				mBindingInfo);
		mQuerySubBankRunnable.register2();
	}

	private void interruptQuerySubBankRunnable() {
		if (mQuerySubBankRunnable != null
				&& (mQuerySubBankRunnable.isPending() || mQuerySubBankRunnable
						.isRunning())) {
			mQuerySubBankRunnable.cancel();
		}
		// Cleared even when nothing was cancelled, so a finished request is not kept.
		mQuerySubBankRunnable = null;
	}

	/**
	 * Modify-mode submit; the result arrives as handler case 176.
	 */
	private void bindBankCard() {
		if (!Utility.isNetworkAvailable(this)) {
			DialogUtils.showNoNetworkDialog(this);
		} else {
			showLoadingProgress();
			String url = AppConfig.getInstance(this).getNewIdBankBindUrl();
			BankCardBindRequest bindCardReq = new BankCardBindRequest(this,
					mHandler, url, 2, mBindingInfo);
			bindCardReq.register2();
		}
	}

	/**
	 * Apply-mode submit: sends mBindingInfo together with the photo locations; the result also
	 * arrives as case 176.
	 */
	private void applyModifyBankCard() {
		if (!Utility.isNetworkAvailable(this)) {
			DialogUtils.showNoNetworkDialog(this);
		} else {
			showLoadingProgress();
			String url = AppConfig.getInstance(this).getApplyModifyBankCardUrl();
			BankCardImageUploadRequest request = new BankCardImageUploadRequest(
					this, mHandler, url, mPhotoLocation, mBindingInfo);
			request.register2();
		}
	}

	private void queryBankCardList() {
		if (!Utility.isNetworkAvailable(this)) {
			DialogUtils.showNoNetworkDialog(this);
			setBankListProgressVisible(false);
		} else {
			String url = AppConfig.getInstance(this).getDrawMoneyBankUrl();
			BankListRequest request = new BankListRequest(this, mHandler, url);
			request.register2();
		}
	}

	private void checkDrawCardBin(String cardnum) {
		if (!isNetConneted()) {
			return;
		}
		// A request already running is left alone and no new one is sent, so a second call during
		// it is ignored; a request still pending is cancelled and replaced with one for the new
		// number.
		if (mCarBinRunnable != null && mCarBinRunnable.isRunning()) {
			return;
		}
		if (mCarBinRunnable != null && mCarBinRunnable.isPending()) {
			mCarBinRunnable.cancel();
		}
		mCarBinRunnable = null;
		String url = AppConfig.getInstance(this).getCheckDrawCardBinUrl();
		mCarBinRunnable = new BankCardInfoRequest(this, mHandler, url, cardnum);
		mCarBinRunnable.register2();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Results from the grouped card list (request 5) set the bank fields; the branch row
			// follows the picked item's needbranch value, where anything but "NO" (case ignored)
			// shows it.
			if (requestCode == 5 && data != null) {
				// 选择的银行卡列表
				// 1.初始化银行卡bindingInfo--BANK_NAME、BANK_CODE、BANK_BCode
				IDBankBindingInfo newBankBindingInfo = data
						.getParcelableExtra("bankBindingInfo");
				String bankName = newBankBindingInfo.getBankName();
				String bankCode = newBankBindingInfo.getBankCode();
				String BCode = newBankBindingInfo.getBCode();

				mBindingInfo.setBankName(bankName);
				mBindingInfo.setBankCode(bankCode);
				mBindingInfo.setBCode(BCode);
				newBankInfo[0] = BCode;
				newBankInfo[1] = bankCode;
				if (TextUtils.isEmpty(bankName)) {
					mBankName.setText(R.string.drawmoney_bank_name_hint);
				} else {
					mBankName.setText(bankName);
				}
				// 2.改变银行卡的支行/支行按钮显示或者隐藏
				if (!"NO".equalsIgnoreCase(newBankBindingInfo.getNeedbranch())) {
					findViewById(R.id.tikuan_bankbranch_divider).setVisibility(
							View.VISIBLE);
					findViewById(R.id.tikuan_bankbranch_container)
							.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.tikuan_bankbranch_divider).setVisibility(
							View.GONE);
					findViewById(R.id.tikuan_bankbranch_container)
							.setVisibility(View.GONE);
					resetBranchInfo();
				}
				// 3.取消支行查询请求
				interruptQuerySubBankRunnable();
				setBankBranchProgressVisible(false);
				// 4.重置银行卡的支行-展示/信息
				resetBranchInfo();
				// 5.检查是否更改银行卡信息
				checkIsModifyBankInfo();
			} else if (requestCode == 1 && data != null) {
				// 选择的银行卡名称
				// 1.初始化银行卡bindingInfo--BANK_NAME、BANK_CODE、BANK_BCode
				String bankCode = data.getStringExtra("bankCode");
				String bankName = data.getStringExtra("bankName");
				String BCode = data.getStringExtra("bCode");
				newBankInfo[0] = BCode;
				newBankInfo[1] = bankCode;

				mBindingInfo.setBankName(bankName);
				mBindingInfo.setBankCode(bankCode);
				mBindingInfo.setBCode(BCode);
				if (TextUtils.isEmpty(bankName)) {
					mBankName.setText(R.string.drawmoney_bank_name_hint);
				} else {
					mBankName.setText(bankName);
				}
				// 2.改变银行卡的支行/支行按钮显示或者隐藏
				setBankBranchVisible();
				// 3.取消支行查询请求
				interruptQuerySubBankRunnable();
				setBankBranchProgressVisible(false);
				// 4.重置银行卡的支行-展示/信息
				resetBranchInfo();
				// 5.检查是否更改银行卡信息
				checkIsModifyBankInfo();
			} else if (requestCode == 2 && data != null) {
				// 选择的开户城市
				// 1.初始化银行卡bindingInfo--BANK_PROVINCE，BANK_CITY
				String province = data.getStringExtra("bankProvince");
				String city = data.getStringExtra("bankCity");
				newBankInfo[2] = province;
				newBankInfo[3] = city;
				mBindingInfo.setProvince(province);
				mBindingInfo.setCity(city);
				// Shown as province, one space, city.
				mBankCity.setText(province + " " + city);
				// 2.取消支行查询请求
				interruptQuerySubBankRunnable();
				setBankBranchProgressVisible(false);
				// 3.重置银行卡的支行-展示/信息
				resetBranchInfo();
				// 4.检查是否更改银行卡信息
				checkIsModifyBankInfo();
			} else if (requestCode == 3 && data != null) {
				// 选择的开户行
				// 1.初始化银行卡bindingInfo--BANK_BRANCH
				String branch = data.getStringExtra("bankBranch");
				newBankInfo[4] = branch;
				mBindingInfo.setBranchName(branch);
				// An empty branch opens the manual input dialog; the typed branch is stored when
				// its button is pressed in onClick.
				if (TextUtils.isEmpty(branch)) {
					mBankBranch.setText(R.string.drawmoney_bank_branch_hint);
					showInputBranchDialog();
				} else {
					mBankBranch.setText(branch);
				}
				// 2.检查是否更改银行卡信息
				checkIsModifyBankInfo();
			}

		}
	}

	/**
	 * Only modify mode uses this: submit is enabled when any of the five slots differs from the
	 * snapshot. Picking a value and then picking the original back disables it again.
	 */
	private void checkIsModifyBankInfo() {
		if (type == TYPE_MODIFY) {
			boolean isChanged = false;
			for (int i = 0; i < curBankInfo.length; i++) {
				if (!isEquals(curBankInfo[i], newBankInfo[i])) {
					isChanged = true;
					break;
				}
			}
			if (isChanged) {
				mSubmit.setEnabled(true);
			} else {
				mSubmit.setEnabled(false);
			}
		}
	}

	/**
	 * Null-aware equality: two nulls are equal, and null against any string is not.
	 */
	public boolean isEquals(String originStr, String destinationStr) {
		return (originStr == destinationStr)
				|| (originStr != null && originStr.equals(destinationStr));
	}

	private void resetBranchInfo() {
		// 重置银行卡的支行-展示/信息
		mBindingInfo.setBranchName(null);
		mBankBranch.setText(R.string.drawmoney_bank_branch_hint);
	}

	/**
	 * The dialog is built once and reused; each time it opens, the input is cleared and the width
	 * is set to 80% of the display width, so a 1080-pixel display gives 864. The width is set
	 * after show.
	 */
	private void showInputBranchDialog() {
		if (mInputDialog == null) {
			mInputDialog = new Dialog(this, R.style.dialog);
			mInputDialog.setContentView(R.layout.drawmoney_input_branch_dialog);
			mInputBranch = (EditText) mInputDialog
					.findViewById(R.id.tikuan_input_branch);
			mInputDialog.findViewById(R.id.tikuan_input_submit)
					.setOnClickListener(this);
			mInputDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					Utility.showSoftInput(DrawMoneyModifyActivity.this, mInputBranch);
				}
			});
		}
		mInputBranch.setText("");
		mInputDialog.show();
		int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		Window window = mInputDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = width;
		window.setAttributes(wlp);
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * Both the title tap and the back key leave through the activity stack manager instead of
	 * calling finish directly.
	 */
	private void onBackClick() {
		mStackManager.popActivity(this);
	}

	/**
	 * Hides the branch row and clears the branch for banks accepted by isTopFiveBank, and shows it
	 * for all others.
	 */
	private void setBankBranchVisible() {
		if (BankCodeChecker.isTopFiveBank(mBindingInfo.getBCode())) {
			findViewById(R.id.tikuan_bankbranch_divider).setVisibility(
					View.GONE);
			findViewById(R.id.tikuan_bankbranch_container).setVisibility(
					View.GONE);
			// 重置银行卡的支行-展示/信息
			resetBranchInfo();
		} else {
			findViewById(R.id.tikuan_bankbranch_divider).setVisibility(
					View.VISIBLE);
			findViewById(R.id.tikuan_bankbranch_container).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Swaps the bank name for its spinner and keeps isQueryBankName in step with it.
	 */
	private void setBankListProgressVisible(boolean visible) {
		this.isQueryBankName = visible;
		if (visible) {
			mBankName.setVisibility(View.GONE);
			mBankNameProgress.setVisibility(View.VISIBLE);
		} else {
			mBankName.setVisibility(View.VISIBLE);
			mBankNameProgress.setVisibility(View.GONE);
		}
	}

	private void setBankBranchProgressVisible(boolean visible) {
		this.isQueryBankBranch = visible;
		if (visible) {
			mBankBranch.setVisibility(View.GONE);
			mBankBranchProgress.setVisibility(View.VISIBLE);
		} else {
			mBankBranch.setVisibility(View.VISIBLE);
			mBankBranchProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Opened after a successful application.
	 */
	private void gotoSubmitStatePage() {
		Intent intent = new Intent(this, DrawMoneySubmitStateActivity.class);
		startActivity(intent);
	}

	/**
	 * Null or empty messages show nothing.
	 */
	private void showErrorMsg(String info) {
		if (!TextUtils.isEmpty(info)) {
			PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(info);
			builder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Groups the card digits in fours and, in apply mode, starts the card-BIN check and enables
	 * submit. beforeTextChanged empties buffer and counts the old spaces, onTextChanged puts the
	 * whole new text into buffer, and afterTextChanged rebuilds the spacing from it.
	 */
	class CardNumWatcher implements TextWatcher {
		int beforeIndex = 0;
		int currentIndex = 0; // 标记
		boolean bFlag = false; // 标志位

		int nLocation = 0; // 用于限制光标位置
		boolean bBankCheck = false;// 卡BIN校验标志位

		private StringBuffer buffer = new StringBuffer();
		int space = 0;
		private char[] dataLocal;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentIndex = s.length();
			buffer.append(s.toString());// 从之前保存到的字串后面添加新的字串
			// The setText in afterTextChanged calls these callbacks again while bFlag is still
			// true, so that inner pass sets bFlag false and does not reformat the text just
			// written. Texts of three characters or fewer, and changes that keep the length, are
			// not reformatted.
			if (currentIndex != beforeIndex && currentIndex > 3 && !bFlag) {
				bFlag = true;
			} else {
				bFlag = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeIndex = s.length(); // 保存之前EditText对象中字串的长度
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			space = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					space++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 校验卡bin
			String cardnum = null;
			// Runs in apply mode only. Once the number has more than 9 digits, one BIN check is
			// sent, and bBankCheck stops repeats while it stays longer. Dropping back to 9 or
			// fewer resets the BIN state, cancels the request and clears the bank fields, so the
			// next crossing checks again.
			if (mSubmit != null && type == TYPE_APPLYFOR) {
				cardnum = s.toString().trim().replace(" ", "");
				boolean bankCheck = false;
				if (!TextUtils.isEmpty(cardnum) && cardnum.length() > 9) {
					if (!bBankCheck) {
						bBankCheck = true;
						checkDrawCardBin(s.toString().trim().replace(" ", ""));
					}
					bankCheck = true;
				} else {
					if (bBankCheck && mCarBinRunnable != null) {
						bBankCheck = false;
						isSecondCheck = false;
						isShowHint = false;
						if (mCarBinRunnable.isPending()
								|| mCarBinRunnable.isRunning()) {
							mCarBinRunnable.cancel();
						}
						mCarBinRunnable = null;
						resetBankInfo();
						Logger2.info("卡bin校验重置");
					}
					bankCheck = false;
				}
				String phoneNum = null;
				if ("1".equals(authSwitch) && mBankPhone != null) {
					phoneNum = mBankPhone.getText().toString().trim()
							.replace(" ", "");
				}
				// With the switch on, submit also needs at least 11 phone characters once spaces
				// are removed; with it off, the card length alone decides.
				if (bankCheck
						&& (!"1".equals(authSwitch) || phoneNum.length() >= 11)) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
			}

			// Strips all spaces from buffer and then inserts one before every fifth position. For
			// 123456789 a space goes in at index 4, giving "1234 56789", and then at index 9,
			// giving "1234 5678 9".
			if (bFlag) {
				nLocation = mCardNum.getSelectionEnd();
				// 通过一个循环来去掉所有空格
				int index = 0;
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int nCount1 = 0; // 插入的空格个数
				// 通过循环重新往buffer里添加空格
				while (index < buffer.length()) {

					if ((index + 1) % 5 == 0) {
						buffer.insert(index, ' ');
						nCount1++;
					}
					index++;

				}
				// 限制光标位置
				if (nCount1 > space) {
					nLocation += (nCount1 - space);
				}

				// 获取内存中的字串到处理数组里
				dataLocal = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), dataLocal, 0);
				// EditText中显示输出
				String spacedText = buffer.toString();

				int max = getResources().getInteger(R.integer.max_cardnum);

				// Keeps the first max digits and the spaces between them; trim drops a space
				// left at the cut.
				if (spacedText.replace(" ", "").length() > max) {
					spacedText = Utility.cutToDigits(spacedText, max);
				}
				// 检查索引位置时候越界，并且重新定位
				if (nLocation > spacedText.length()) {
					nLocation = spacedText.length();
				} else if (nLocation < 0) {
					nLocation = 0;
				}

				// Writing the text back calls these callbacks again; bFlag stays true until the
				// next line, so that pass does not reformat.
				mCardNum.setText(spacedText);
				Editable editable = mCardNum.getText();
				Selection.setSelection(editable, nLocation);// 设置光标位置

				bFlag = false;
			}

		}

	}

	/**
	 * Same spacing scheme as CardNumWatcher but with groups of 3, 4 and 4, and no BIN check; in
	 * apply mode with the switch on it also enables submit.
	 */
	class BankPhoneWatcher implements TextWatcher {
		int beforeIndex = 0;
		int currentIndex = 0; // 标记
		boolean bFlag = false; // 标志位

		int nLocation = 0; // 用于限制光标位置

		private StringBuffer buffer = new StringBuffer();
		int space = 0;
		private char[] dataLocal;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentIndex = s.length();
			buffer.append(s.toString());// 从之前保存到的字串后面添加新的字串
			// As in the card watcher, this toggle keeps the setText in afterTextChanged from
			// reformatting its own output.
			if (currentIndex != beforeIndex && currentIndex > 3 && !bFlag) {
				bFlag = true;
			} else {
				bFlag = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeIndex = s.length(); // 保存之前EditText对象中字串的长度
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			space = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					space++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 根据卡号和手机号长度设置提交按钮是否可用
			if ((mSubmit != null) && (type == TYPE_APPLYFOR)
					&& "1".equals(authSwitch)) {
				String cardnum = mCardNum.getText().toString().trim()
						.replace(" ", "");
				boolean bankCheck = false;
				if (!TextUtils.isEmpty(cardnum) && cardnum.length() > 9) {
					bankCheck = true;
				}
				// Here the card needs more than 9 digits and the phone at least 11 digits, both
				// counted without spaces.
				if (s.toString().trim().replace(" ", "").length()>=11&&bankCheck) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
			}

			if (bFlag) {
				nLocation = mBankPhone.getSelectionEnd();
				// 通过一个循环来去掉所有空格
				int index = 0;
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int nCount1 = 0; // 插入的空格个数
				// 通过循环重新往buffer里添加空格
				while (index < buffer.length()) {

					// Inserts a space at index 3 and then every fifth index. For 12345678901 this
					// gives "123 45678901" and then "123 4567 8901"; index 0 gives -3 % 5, which
					// is -3, so no space is put at the start.
					if ((index - 3) % 5 == 0) {
						buffer.insert(index, ' ');
						nCount1++;
					}
					index++;

				}
				// 限制光标位置
				if (nCount1 > space) {
					nLocation += (nCount1 - space);
				}

				// 获取内存中的字串到处理数组里
				dataLocal = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), dataLocal, 0);
				// EditText中显示输出
				String spacedText = buffer.toString();

				// The phone length limit comes from a resource, as the card limit does, and extra
				// digits are cut by the same helper.
				int max = getResources().getInteger(R.integer.max_phonenum);

				if (spacedText.replace(" ", "").length() > max) {
					spacedText = Utility.cutToDigits(spacedText, max);
				}
				// 检查索引位置时候越界，并且重新定位
				if (nLocation > spacedText.length()) {
					nLocation = spacedText.length();
				} else if (nLocation < 0) {
					nLocation = 0;
				}

				mBankPhone.setText(spacedText);
				Editable editable = mBankPhone.getText();
				Selection.setSelection(editable, nLocation);// 设置光标位置

				bFlag = false;
			}

		}

	}
}
